/*
 * Loads favorite names and paths from FavoritesDatabase in the background, then shows a cancelable
 * dialog listing them. doInBackground fills result and closes the database. onPostExecute builds
 * the adapter from result, so the list is shown only once loading is done. A tap goes to
 * FavoritesClickListener with this task, the adapter and callback.
 */
package app.ui;

import android.app.Activity;

import ccc71.um.R;

public final class LoadFavoritesTask extends BackgroundTask<Void, Void, Void> {
    public final Activity activity;
    public final BrowseDialog.BrowseCallback callback;
    public FavoritesAdapter.FavoritesData result = new FavoritesAdapter.FavoritesData();

    public LoadFavoritesTask(Activity activity, BrowseDialog.BrowseCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void[] parms) {
        FavoritesDatabase db = new FavoritesDatabase(activity);
        result.labels = db.getFavoriteNames();
        result.paths = db.getFavoritePaths();
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Void ret) {
        DialogBuilder builder = UiUtils2.createDialog(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.text_favs);

        final FavoritesAdapter adapter = new FavoritesAdapter(activity, result);
        builder.setAdapter(adapter, new FavoritesClickListener(this, adapter, callback));

        // finally, show the dialog
        builder.show();
    }

}
