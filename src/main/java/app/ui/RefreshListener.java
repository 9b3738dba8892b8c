package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh: lists the dialog's current folder again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BrowseDialog dialog;

    public RefreshListener(BrowseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefresh() {
        dialog.browse(dialog.currentDir);
    }
}
