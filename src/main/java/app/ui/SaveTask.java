/*
 * Background task that saves a favorite. It opens a FavoritesDatabase, deletes any entry for path,
 * adds an entry built from the two text fields, and closes the database. When it finishes, it
 * tells the callback that an item changed.
 */
package app.ui;

import android.app.Activity;
import android.widget.EditText;

public final class SaveTask extends BackgroundTask {
    public final Activity activity;
    public final String path;
    public final boolean useUri;
    public final boolean useSd;
    public final EditText nameField;
    public final EditText valueField;
    public final AbstractActionListener callback;

    public SaveTask(Activity activity, String path, boolean useUri, boolean useSd, EditText nameField, EditText valueField, AbstractActionListener callback) {
        this.activity = activity;
        this.path = path;
        this.useUri = useUri;
        this.useSd = useSd;
        this.nameField = nameField;
        this.valueField = valueField;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] voids) {
        // A new database instance is opened on each run and closed before returning.
        FavoritesDatabase favDb = new FavoritesDatabase(activity);
        // remove old if any (we can then add it again)
        favDb.removeFavorite(path);
        // add the new path to the favorites
        String name  = (useUri ? "URI:" : useSd ? "SD:" : "") + nameField.getText().toString();
        // Favorites are loaded only when the in-memory list is empty at this point.
        if (favDb.favorites.size() == 0) {
            favDb.loadFavorites();
        }
        // The name gets a "URI:" prefix when useUri is set, otherwise "SD:" when useSd is set,
        // otherwise no prefix; useUri wins if both are set. For example, the name "Music" with
        // only useSd set becomes "SD:Music".
        favDb.addFavorite(name, valueField.getText().toString());
        // close database
        favDb.close();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        // Without a callback, the result is dropped silently.
        if (callback != null) {
            //an item has changed
            callback.onChanged(true);
        }
    }
}
