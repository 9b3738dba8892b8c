/*
 * Plain value holder that ties an ApiClient to its ClientKey and an integer slot; it has no
 * behavior.
 */
package app.ui;

public final class ClientHolder {
    public final ClientKey key;
    public final int slot;
    public final ApiClient<?> client;

    public ClientHolder(final ClientKey key, final int slot, final ApiClient<?> client) {
        this.key = key;
        this.slot = slot;
        this.client = client;
    }
}
