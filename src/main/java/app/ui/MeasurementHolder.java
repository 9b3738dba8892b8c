/*
 * Holds one zzag reference, set once in the constructor.
 */
package app.ui;

import com.google.android.gms.internal.measurement.zzag;

public class MeasurementHolder {
    public final zzag measurement;

    public MeasurementHolder(zzag measurement) {
        this.measurement = measurement;
    }
}
