package app.ui;

import android.content.DialogInterface;

/**
 * Pick in the favorites list: row 0 is the "add" row, row n browses favorite n - 1 in the dialog
 * the callback belongs to.
 */
public final class FavoritesClickListener implements DialogInterface.OnClickListener {
    public final LoadFavoritesTask task;
    public final FavoritesAdapter adapter;
    public final BrowseDialog.BrowseCallback callback;

    public FavoritesClickListener(LoadFavoritesTask task, FavoritesAdapter adapter, BrowseDialog.BrowseCallback callback) {
        this.task = task;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which < 1 || which > adapter.favorites.paths.length || !(callback instanceof SessionHandler))
            return;
        ((SessionHandler) callback).owner.browse(FileFactory.openSource(adapter.favorites.paths[which - 1]));
    }
}
