package app.ui;

public class ThemeChangeListener2 extends AbstractActionListener {
	public final FavoritesAdapter adapter;

	public ThemeChangeListener2(FavoritesAdapter adapter) {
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
