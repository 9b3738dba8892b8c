/*
 * A browse row with an icon and a name that can add fixed-size edit and delete image buttons after
 * the name. The edit and delete handlers cast their listener to FavoritesAdapter and read the
 * row's Integer tag as an index into that adapter's favorites arrays. So the adapter must be the
 * listener, and the tag must be set before any button is tapped. Edit opens the favorite dialog
 * filled with the entry. Delete asks for confirmation through YesNoDialog, which hands removal to
 * UriGrantRemover. Check-box changes are passed on to checkListener together with this row.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.UriGrantRemover;
import app.ui.CleanupAction;
import app.ui.ListRefreshCallback;
import app.ui.FavoritesAdapter;
import app.ui.Prefs;
import app.ui.YesNoDialog;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_check_box;

/**
 *         Browse Dialog Edit Entry
 *         Name, Edit, Delete
 */
public class lib3c_browse_edit_item extends lib3c_browse_item implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Has no methods; onClick casts the listener to FavoritesAdapter, so any other implementation
     * throws ClassCastException on an edit tap.
     */
    public interface OnEditListener {
    }

    public interface OnCheckListener {
        void onItemChecked(View view, boolean isChecked);
    }

    public OnEditListener editListener = null;
    public interface OnDeleteListener {
    }

    public OnDeleteListener deleteListener = null;
    public OnCheckListener checkListener = null;
    /**
     * Toggled from onClick when nameView is tapped; if it is null, those taps do nothing.
     */
    public lib3c_check_box checkBox;

    public lib3c_browse_edit_item(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_browse_edit_item(Context context) {
        super(context);
    }

    public lib3c_browse_edit_item(Context context, int iconid, String text, boolean editable, boolean deletable) {
        super(context, iconid, text);

        // Weight 1 with MATCH_PARENT lets the name take the width left after the 42dp buttons that
        // are added after it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        nameView.setLayoutParams(params);

        // add edit and delete buttons
        float scale = getResources().getDisplayMetrics().density;
        // 42dp is converted to pixels, for example 84 px at density 2.0; the button padding below
        // is 5dp, or 10 px at that density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,
                getResources().getDisplayMetrics());
        LayoutParams iconparams = new LayoutParams(size, size);
        if (editable) {
            AppCompatImageView button = new AppCompatImageView(context);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setContentDescription(context.getString(R.string.menu_edit));
            // Mono icons pick the light or dark variant to match the theme; otherwise the flat
            // icon is used.
            if (Prefs.useMonoIcons()) {
                if (Prefs.isLightTheme())
                    button.setImageResource(R.drawable.ic_action_edit_light);
                else
                    button.setImageResource(R.drawable.ic_action_edit);
            } else
                button.setImageResource(R.drawable.flat_edit);
            int padding = (int) (scale * 5);
            button.setPadding(padding, padding, padding, padding);
            this.addView(button, iconparams);
            // These ids are how onClick tells the edit and delete buttons apart.
            button.setId(R.id.cb_browser_edit);
            button.setOnClickListener(this);
        }
        if (deletable) {
            AppCompatImageView button = new AppCompatImageView(context);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setContentDescription(context.getString(R.string.text_delete));
            if (Prefs.useMonoIcons()) {
                if (Prefs.isLightTheme())
                    button.setImageResource(R.drawable.navigation_cancel_light);
                else
                    button.setImageResource(R.drawable.navigation_cancel);
            } else
                button.setImageResource(R.drawable.flat_cancel);
            int padding = (int) (scale * 5);
            button.setPadding(padding, padding, padding, padding);
            this.addView(button, iconparams);
            button.setId(R.id.cb_browser_delete);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_browser_edit && editListener != null) {
            FavoritesAdapter adapter = (FavoritesAdapter) editListener;
            // The row's tag must hold its Integer position. That position indexes both
            // favorites.paths and favorites.labels.
            int position = (Integer) getTag();
            FavoritesAdapter.FavoritesData favorites = adapter.favorites;
            String path = favorites.paths[position];
            String name = favorites.labels[position];
            FavoritesAdapter.showFavoriteDialog(adapter.activity, name, path, new ListRefreshCallback(adapter));
        } else if (v.getId() == R.id.cb_browser_delete && deleteListener != null) {
            FavoritesAdapter adapter = (FavoritesAdapter) deleteListener;
            int position = (Integer) getTag();
            // The delete text comes from labels. A leading "SD:" is stripped, and then a leading
            // "URI:" marks a URI favorite. For example, "URI:abc" gives isUri true and shows
            // "abc".
            String path = adapter.favorites.labels[position];
            if (path.startsWith("SD:"))
                path = path.substring(3);
            boolean isUri = path.startsWith("URI:");
            String shownPath = isUri ? path.substring(4) : path;
            // ask for confirmation before removing the favorite
            new YesNoDialog(adapter.activity, isUri ? CleanupAction.DELETE_FAVS_URI : CleanupAction.DELETE_FAVS,
                    adapter.activity.getString(isUri ? R.string.text_confirm_favs_uri_delete
                            : R.string.text_confirm_favs_delete) + "\n" + shownPath,
                    new UriGrantRemover(adapter, position, isUri), true, false, false);
        } else if (v == nameView && checkBox != null) {
            // Flipping the box fires onCheckedChanged, which notifies checkListener.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reports this row as the view, not the check box that changed.
        if (checkListener != null)
            checkListener.onItemChecked(this, isChecked);
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    @SuppressWarnings("SameParameterValue")
    public void setChecked(boolean checked) {
        // Looks the box up by id instead of using the checkBox field; if no view has that id,
        // nothing happens.
        lib3c_check_box box = findViewById(R.id.cb_browser_check);
        if (box != null)
            box.setChecked(checked);
    }
}
