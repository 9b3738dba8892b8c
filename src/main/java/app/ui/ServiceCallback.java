package app.ui;

/**
 * Callback of a ServiceConnector.getService request, told when the service is ready.
 */
public interface ServiceCallback {
}
