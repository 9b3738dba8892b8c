/*
 * When notified, rereads favorite names and paths into the adapter's favorites holder from a newly
 * created database helper and redraws the list; the boolean argument is ignored.
 */
package app.ui;

/**
 * Reloads the adapter's favorites and refreshes the list.
 */
public class ListRefreshCallback extends AbstractActionListener {
  public final FavoritesAdapter adapter;

  public ListRefreshCallback(FavoritesAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged(boolean value) {
    FavoritesDatabase favoritesDb = new FavoritesDatabase(adapter.activity);
    adapter.favorites.labels = favoritesDb.getFavoriteNames();
    adapter.favorites.paths = favoritesDb.getFavoritePaths();
    adapter.notifyDataSetChanged();
  }
}
