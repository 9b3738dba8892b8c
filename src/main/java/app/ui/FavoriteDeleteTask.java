package app.ui;

/**
 * Removes a favorite from the database in the background; the adapter's lists are already updated.
 */
public final class FavoriteDeleteTask extends BackgroundTask<Void, Void, Void> {
    public final FavoritesAdapter adapter;
    public final String name;

    public FavoriteDeleteTask(FavoritesAdapter adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }

    @Override
    public Void doInBackground(Void... params) {
        FavoritesDatabase db = new FavoritesDatabase(adapter.activity);
        db.removeFavorite(name);
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
    }
}
