package app.ui;

import com.google.android.gms.common.internal.zaaa;

/**
 * The telemetry data a TaskCall sends.
 */
public final class TelemetryCall {
    public final zaaa data;

    public TelemetryCall(zaaa data) {
        this.data = data;
    }
}
