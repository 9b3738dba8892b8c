/*
 * Holds an ApiManager.Callback under the ClientConnection.Listener type.
 */
package app.ui;

public final class ListenerHolder implements ClientConnection.Listener {
    public final ApiManager.Callback listener;

    public ListenerHolder(ApiManager.Callback listener) {
        this.listener = listener;
    }
}
