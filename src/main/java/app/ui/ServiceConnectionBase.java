package app.ui;

/**
 * Work on the asset-pack service connection; each subclass does one step (unbind, syncPacks).
 */
public abstract class ServiceConnectionBase {
    public final ClientSettings source;

    public ServiceConnectionBase() {
        this(null);
    }

    public ServiceConnectionBase(ClientSettings source) {
        this.source = source;
    }

    public void unbind() {
    }

    public void syncPacks() {
    }
}
