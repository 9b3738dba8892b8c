/*
 * Holds one shared zzd instance, created when the class first loads.
 */
package app.ui;

import com.google.android.gms.ads.nonagon.signalgeneration.zzd;

public final class SignalGeneratorHolder {
        public static final zzd signalGenerator = new zzd();
}
