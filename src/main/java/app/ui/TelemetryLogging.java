package app.ui;

/**
 * Client that sends telemetry data.
 */
public interface TelemetryLogging {
}
