/*
 * Acts as the YesNoDialog callback that deletes one favorite from a FavoritesAdapter. On a yes, it
 * may first release the persistable URI grant for that entry. It then rebuilds the adapter's
 * parallel label and path arrays without the entry, refreshes the list and starts a
 * FavoriteDeleteTask with the removed label. A no leaves everything as it was.
 */
package app.ui;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

public final class UriGrantRemover implements YesNoDialog.Callback {

    public final FavoritesAdapter adapter;

    public final int position;
    public final boolean persistable;

    public UriGrantRemover(FavoritesAdapter adapter, int position, boolean persistable) {
        this.adapter = adapter;
        this.position = position;
        this.persistable = persistable;
    }

    @Override
    public final void onResult(boolean accepted) {
        FavoritesAdapter adapter = this.adapter;
        int position = this.position;
        boolean persistable = this.persistable;
        if (accepted) {
            FavoritesAdapter.FavoritesData favorites = adapter.favorites;
            String name = favorites.labels[position];
            String uri = favorites.paths[position];
            // Persistable grants exist only from KitKat on. A failed release, for example when no
            // grant is held, is logged and the removal continues.
            if (persistable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.w("3c.ui.browse", "Removing grant for " + uri + " = " + Uri.parse(uri));
                try {
                    // Release read and write grants
                    adapter.activity.getContentResolver().releasePersistableUriPermission(Uri.parse(uri), 3);
                } catch (Throwable e) {
                    Log.e("3c.ui.browse", "Failed to remove grant for " + uri);
                }
            }

            // Copy all entries except the removed one
            int count = adapter.favorites.labels.length - 1;
            // Entries before position are copied as they are, and later ones shift down by one.
            // With labels [A, B, C] and position 1, count is 2, giving [A, C]. The labels and
            // paths arrays must have the same length.
            String[] names = new String[count];
            String[] uris = new String[count];
            for (int i = 0; i < count; i++) {
                if (i >= position) {
                    FavoritesAdapter.FavoritesData current = adapter.favorites;
                    names[i] = current.labels[i + 1];
                    uris[i] = current.paths[i + 1];
                } else {
                    FavoritesAdapter.FavoritesData current = adapter.favorites;
                    names[i] = current.labels[i];
                    uris[i] = current.paths[i];
                }
            }
            FavoritesAdapter.FavoritesData current = adapter.favorites;
            // The arrays are swapped on the shared FavoritesData, so the adapter shows the new
            // lists when notified.
            current.labels = names;
            current.paths = uris;
            adapter.notifyDataSetChanged();
            // name was read before the arrays were replaced, so the task gets the removed entry's
            // label.
            new FavoriteDeleteTask(adapter, name).execute();
        }
    }
}
