/*
 * Backs a favorites list with one extra leading row: position 0 is always the shared newFavItem
 * for adding a favorite, and positions 1 to n map to favorites.labels[position - 1]. A label may
 * start with "SD:" or "URI:", which picks its icon and is stripped for display; showFavoriteDialog
 * handles the same prefixes. Icon choice follows the mono-icon and light-theme preferences.
 * FavoriteUriCallback adds a URI favorite through FavoritesDatabase, reloads labels and paths into
 * the shared FavoritesData and invalidates the adapter.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import ccc71.um.R;

import java.lang.ref.WeakReference;

import lib3c.ui.browse.widgets.lib3c_browse_edit_item;
import lib3c.ui.browse.widgets.lib3c_browse_new_fav_item;

public class FavoritesAdapter extends BaseAdapter implements lib3c_browse_edit_item.OnEditListener, lib3c_browse_edit_item.OnDeleteListener, lib3c_browse_new_fav_item.OnNewListener {
    /**
     * Shared with FavoriteUriCallback, which swaps in new arrays; labels must be non-null for
     * getCount and getView.
     */
    public FavoritesData favorites;
    public Activity activity;
    public lib3c_browse_new_fav_item newFavItem;
    public boolean useDarkTheme;
    public boolean lightTheme;
    /**
     * Background for odd label indexes in getView; even ones are transparent.
     */
    public int rowColor;

    public FavoritesAdapter(final Activity activity, FavoritesData favorites) {
        this.favorites = favorites;
        this.activity = activity;

        // Edit icon for the add row: the mono set in its light or dark form, otherwise the flat
        // one.
        int icon;
        if (Prefs.useMonoIcons()) {
            if (Prefs.isLightTheme()) {
                icon = R.drawable.ic_action_edit_light;
            } else {
                icon = R.drawable.ic_action_edit;
            }
        } else {
            icon = R.drawable.flat_edit;
        }
        // This single instance is returned for position 0 on every getView call.
        newFavItem = new lib3c_browse_new_fav_item(activity, icon);
        newFavItem.setOnNewListener(this);
        newFavItem.setFocusable(true);
        newFavItem.setSelected(true);

        /* setup the rest */
        useDarkTheme = Prefs.useMonoIcons();
        // useDarkTheme above holds the mono-icon setting, not a theme. These cached values choose
        // row icons in getView, so later preference changes reach only adapters built afterwards.
        lightTheme = Prefs.isLightTheme();
        rowColor = Prefs.getAlternateRowColor();
    }
    
    /**
     * An empty labels array still gives 1, so the add row always shows.
     */
    @Override
    public int getCount() {
        // return the number of bookmarks
        return favorites.labels.length + 1; // first item is the "add new favorite" item
    }

    /**
     * Position 0 maps to index -1 and throws, so only positions 1 and above are valid here.
     */
    @Override
    public Object getItem(final int position) {
        // return the bookmark labels
        return favorites.labels[position - 1]; // first item is the "add new favorite" item
    }

    @Override
    public long getItemId(final int position) {
        // return the position
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // are we rendering the add item?
        if (position == 0) {
            // The add row ignores the recycled view offered and always uses newFavItem.
            if (convertView != newFavItem) {
                convertView = newFavItem;
            }
        }
        else {
            // E.g. "SD:Music" sets sdcard and displays "Music"; "URI:abc" sets uri and displays
            // "abc"; an unprefixed label shows as is.
            String filePath = favorites.labels[position - 1];

            boolean sdcard = filePath.startsWith("SD:");
            boolean uri = filePath.startsWith("URI:");
            if (sdcard)
                filePath = filePath.substring(3);
            else if (uri)
                filePath = filePath.substring(4);

            // get the "good" icon
            int res;
            // URI wins over SD, which wins over plain folder, in each of the three icon sets.
            if (useDarkTheme) {
                if (lightTheme) {
                    res = uri ? R.drawable.holo_android_light : sdcard ? R.drawable.device_access_sd_storage_light : R.drawable.collections_collection_light;
                } else {
                    res = uri ? R.drawable.holo_android : sdcard ? R.drawable.device_access_sd_storage : R.drawable.collections_collection;
                }
            }
            else {
                res = uri ? R.drawable.flat_fav_uri : sdcard ? R.drawable.flat_fav_sdcard : R.drawable.flat_fav_folder;
            }

            // check if we can recycle the view
            lib3c_browse_edit_item editItem;
            // getItemViewType keeps the add row in its own view type, so a recycled view here is
            // always an edit item and the cast holds.
            if (convertView == null) {
                // create view
                editItem = new lib3c_browse_edit_item(activity, res, filePath, true, true);
                convertView = editItem;
            }
            else {
                editItem = (lib3c_browse_edit_item) convertView;
                editItem.setFileName(filePath);
                editItem.setIcon(res);
            }
            // Position 1 is index 0, transparent; position 2 is index 1, rowColor. Both branches
            // set a color so a recycled row drops its old one.
            if ((position - 1) % 2 != 0) {
                editItem.setBackgroundColor(rowColor);
            } else {
                editItem.setBackgroundColor(Color.TRANSPARENT);
            }
            editItem.setOnEditListener(this);
            editItem.setOnDeleteListener(this);
            // The tag is the zero-based label index, one less than the position.
            convertView.setTag(position - 1);

            convertView.setClickable(false);
            convertView.setFocusable(false);
        }

        // return the view to render
        return convertView;
    }

    /**
     * Name prefixes decide the dialog state: the name field shows the name without "URI:" or
     * "SD:", the path field shows path unchanged. OK hands the original prefixed name, both flags,
     * both fields and callback to FavoriteEditListener; cancel only dismisses. name must be
     * non-null.
     */
    public static void showFavoriteDialog(final Activity activity, String name, String path, final AbstractActionListener callback) {
        // new or edit ?
        boolean sdcard = name.startsWith("SD:");
        boolean uri = name.startsWith("URI:");

        // create the fields
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, since the dialog takes the layout through setView.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.at_explorer_favs_edit, null, false);

        // edit name
        EditText edit = layout.findViewById(R.id.edit_name);
        String txt = name;
        if (uri)
            txt = txt.substring(4);
        else if (sdcard)
            txt = txt.substring(3);
        edit.setText(txt);
        edit.setContentDescription(activity.getString(R.string.text_name));

        // edit path
        EditText pathEdit = layout.findViewById(R.id.edit_path);
        pathEdit.setText(path);
        pathEdit.setContentDescription(activity.getString(R.string.text_path));
        
        // build the dialog
        DialogBuilder builder = UiUtils2.createDialog(activity);
        builder.setCancelable(true);
        builder.setView(layout);
        builder.setCancelable(true);
        // Same mono light, mono dark or flat choice as the row icons, using the folder variant.
        if (Prefs.useMonoIcons()) {
            if (Prefs.isLightTheme()) {
                builder.setIcon(R.drawable.collections_collection_light);
            }
            else {
                builder.setIcon(R.drawable.collections_collection);
            }
        }
        else {
            builder.setIcon(R.drawable.flat_fav_folder);
        }
        builder.setTitle(R.string.text_favs);
        builder.setPositiveButton(android.R.string.ok, new FavoriteEditListener(activity, name, uri, sdcard, edit, pathEdit, callback));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show(true);
    }

    /**
     * Type 0 is the add row and type 1 every favorite row, matching the two types reported by
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * labels and paths are set together from getFavoriteNames and getFavoritePaths.
     */
    public static class FavoritesData {
        public String[] labels;
        public String[] paths;
    }

    /** AbstractCommandTask to add a favorite from an Uri after user selection */
    public static class FavoriteUriCallback extends AbstractCommandTask {
        /**
         * Weak references keep a pending selection from holding the activity, data or adapter
         * alive; if any is gone, execute does nothing.
         */
        public WeakReference<Activity> activityRef;
        public WeakReference<FavoritesData> dataRef;
        public WeakReference<FavoritesAdapter> adapterRef;

        /**
         * Constructor
         *
         * @param activity Activity of caller
         * @param adapter  Adapter to refresh once the favorite is added
         * @param data     Favorites to update
         */
        public FavoriteUriCallback(Activity activity, FavoritesAdapter adapter, FavoritesData data) {
            activityRef = new WeakReference<>(activity);
            dataRef = new WeakReference<>(data);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void execute(boolean success, Object[] parameters) {
            Activity activity = activityRef.get();
            FavoritesData favorites = dataRef.get();
            FavoritesAdapter adapter = adapterRef.get();

            // Needs a successful result with exactly one parameter, which is cast to Uri.
            if (activity == null || adapter == null || favorites == null || !success || parameters == null || parameters.length != 1)
                return;

            // get back the selected Uri
            Uri uri = (Uri) parameters[0];

            FavoritesDatabase db = new FavoritesDatabase(activity);

            // create favorite name
            String name = "URI:" + uri.getLastPathSegment();
            String path = uri.toString();

            // db.favorites is filled from storage when empty before the new entry is added.
            if (db.favorites.size() == 0) db.loadFavorites();
            db.addFavorite(name, path);
            favorites.labels = db.getFavoriteNames();
            favorites.paths = db.getFavoritePaths();
            
            // The database is closed only after both arrays have been copied out of it.
            db.close();

            adapter.notifyDataSetInvalidated();
        }
    }
}
