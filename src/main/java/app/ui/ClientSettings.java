package app.ui;

/**
 * A request to the asset-pack service, told when it fails.
 */
public interface ClientSettings {
    void fail(Exception e);
}
