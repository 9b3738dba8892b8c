/*
 * BrowseDialog callback that only keeps a reference to its owning dialog.
 */
package app.ui;

public final class SessionHandler implements BrowseDialog.BrowseCallback {
    public final BrowseDialog owner;

    public SessionHandler(BrowseDialog owner) {
        this.owner = owner;
    }
}
