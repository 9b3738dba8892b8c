package app.ui;

/**
 * Settings of an asset-pack request.
 */
public class RequestConfig {
}
