package app.ui;

public class FavoritesReloadListener extends AbstractActionListener {
	public final FavoritesAdapter adapter;

	public FavoritesReloadListener(FavoritesAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onChanged(boolean rootNeeded) {
		FavoritesDatabase favdb = new FavoritesDatabase(adapter.activity);
		adapter.favorites.labels = favdb.getFavoriteNames();
		adapter.favorites.paths = favdb.getFavoritePaths();
		adapter.notifyDataSetChanged();
	}
}
