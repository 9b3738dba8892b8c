/*
 * A row with a "New" button and, on Android 5.0 and later, a "from provider" button, both used to
 * add favorites. The listener is declared as the empty OnNewListener, but onClick casts it to
 * FavoritesAdapter, so only that adapter works as the listener. New opens an empty favorite
 * dialog. The provider button stores a FavoriteUriCallback in UiUtils2.pendingResultCallback and
 * then starts the document-tree picker, so the callback is in place when the result comes back.
 * The button icon is scaled down to 18dp.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.FavoritesAdapter;
import app.ui.HueDrawables;
import app.ui.ListRefreshCallback;
import app.ui.Prefs;
import app.ui.UiUtils2;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_button;

/**
 *         Browse Dialog New Button Entry
 */
public class lib3c_browse_new_fav_item extends LinearLayout implements View.OnClickListener {
    public lib3c_button newButton;
    public lib3c_button providerButton;
    public OnNewListener listener = null;

    @SuppressWarnings("unused")
    public lib3c_browse_new_fav_item(Context context) {
        // An icon id of 0 means no compound drawable, so the icon resizing below is skipped.
        this(context, 0);
    }

    @SuppressWarnings("SameParameterValue")
    public lib3c_browse_new_fav_item(Context context, int iconid) {
        super(context);
        float scale = getResources().getDisplayMetrics().density;
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (scale * 5);
        setPadding(padding, padding, padding, padding);

        newButton = new lib3c_button(context);
        newButton.setText(R.string.text_new);
        newButton.setCompoundDrawablesWithIntrinsicBounds(iconid, 0, 0, 0);

        this.addView(newButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams)newButton.getLayoutParams()).setMargins(padding, padding, padding, padding);
        ((LayoutParams)newButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        newButton.setOnClickListener(this);

        // Index 0 is the left drawable, the one set just above.
        Drawable icon = newButton.getCompoundDrawables()[0];
        if (icon != null) {
            Rect bounds = icon.getBounds();
            Log.d("3c.ui.browse", "Actual bounds: " + bounds + " size: " + (int)(18 * scale));
            // Shrinks the bounds evenly on each side to 18dp around the same center. For example,
            // at density 2 with bounds 0..48, the difference is (48-36)/2 = 6, giving 6..42, which
            // is 36 px wide.
            float widthdiff = (bounds.width() - 18*scale) / 2;
            bounds.right = (int) (bounds.right - widthdiff);
            bounds.left = (int) (bounds.left + widthdiff);
            float heightdiff = (bounds.height() - 18*scale) / 2;
            bounds.bottom = (int) (bounds.bottom - heightdiff);
            bounds.top = (int) (bounds.top + heightdiff);
            Log.d("3c.ui.browse", "New bounds: " + bounds);
            icon.setBounds(bounds);

            // The relative setter keeps the bounds set above, where the intrinsic-bounds setter
            // would reset them.
            newButton.setCompoundDrawablesRelative(icon, null, null, null);
        }

        // OPEN_DOCUMENT_TREE needs API 21, so on older devices providerButton stays null and
        // onClick never matches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            providerButton = new lib3c_button(context);
            providerButton.setText(R.string.from_provider);
            // Weight 1 stretches this button over the width left after the New button.
            this.addView(providerButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
            ((LayoutParams) providerButton.getLayoutParams()).setMargins(padding, padding, padding, padding);
            ((LayoutParams) providerButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

            providerButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on either button are ignored.
        if (listener != null) {
            if (v == newButton) {
                FavoritesAdapter adapter = (FavoritesAdapter) listener;
                // Empty name and path open the dialog for a new entry; ListRefreshCallback is
                // built around the adapter.
                FavoritesAdapter.showFavoriteDialog(adapter.activity, "", "", new ListRefreshCallback(adapter));
            }
            else if (v == providerButton) {
                FavoritesAdapter adapter = (FavoritesAdapter) listener;
                try {
                    // handler receives the picked document tree
                    UiUtils2.pendingResultCallback = new FavoritesAdapter.FavoriteUriCallback(adapter.activity, adapter, adapter.favorites);
                    // Any exception while starting the picker, such as no app handling the intent,
                    // is caught and logged; the pending callback stays set.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Request code 10001 goes to the adapter's activity, which receives the
                    // result.
                    adapter.activity.startActivityForResult(intent, 10001);
                } catch (Exception e) {
                    Log.e("3c.ui.browse", "Failed to open document tree");
                }
            }
        }
    }

    /**
     * Has no methods; onClick casts the listener to FavoritesAdapter.
     */
    public interface OnNewListener {
    }

    public void setOnNewListener(OnNewListener listener) {
        this.listener = listener;
    }

    public void setIcon(Bitmap bitmap) {
        throw null;
    }

    /**
     * @param resid resource id of icon to show
     */
    public void setIcon(int resid) {
        Context context = getContext();
        if (!Prefs.useTintedIcons())
            throw null;
        // load hue icon
        HueDrawables.loadHueIcon(context, null, resid, 0);
    }

    public void setTextColor(int color) {
        // Text color and size change only the New button, not providerButton.
        newButton.setTextColor(color);
    }

    public void setTextSize(float size) {
        newButton.setTextSize(size);
    }
}
