package app.ui;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

/**
 * Holds the root telemetry configuration, null until one is received.
 */
public final class RootTelemetryConfigManager {
    private static final RootTelemetryConfigManager instance = new RootTelemetryConfigManager();

    public RootTelemetryConfiguration config;

    public static RootTelemetryConfigManager getInstance() {
        return instance;
    }
}
