package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.um.R;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Rows of a lib3c_drop_down popup: the entry text, in its colour if one is given, the selected
 * entry in bold, and a delete button on deletable rows.
 */
public class DropDownAdapter extends BaseAdapter {
    public interface OnItemListener {
        void onDeleteItem(int position);
    }

    public final WeakReference<lib3c_drop_down> dropDownRef;
    public final String[] entries;
    public final int[] colors;
    public final int style;
    public int selectedItem = -1;
    public OnItemListener onItemDeletedListener;

    public DropDownAdapter(lib3c_drop_down dropDown, String[] entries, int[] colors, int style) {
        this.dropDownRef = new WeakReference<>(dropDown);
        this.entries = entries;
        this.colors = colors;
        this.style = style;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row;
        TextView text;
        AppCompatImageView delete;
        if (convertView != null) {
            row = (LinearLayout) convertView;
            text = (TextView) row.getChildAt(0);
            delete = (AppCompatImageView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            text = new lib3c_text_view(context);
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(Prefs.getBaseTextSize());
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            delete = new AppCompatImageView(context);
            delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
            delete.setImageResource(Prefs.isLightTheme() ? R.drawable.navigation_cancel_light : R.drawable.navigation_cancel);
            delete.setContentDescription(context.getString(R.string.text_delete));
            delete.setFocusable(false);
            delete.setPadding(padding, 0, padding, 0);
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        text.setText(entries[position]);
        text.setTextColor(colors != null && position < colors.length && colors[position] != 0 ? colors[position] : Prefs.getTextColor());
        text.setTypeface(Typeface.DEFAULT, position == selectedItem ? Typeface.BOLD : Typeface.NORMAL);
        row.setBackgroundColor(position == selectedItem ? Prefs.getAccentColor() & 0x40FFFFFF : Color.TRANSPARENT);

        lib3c_drop_down dropDown = dropDownRef.get();
        if (dropDown != null && dropDown.deletable && position >= dropDown.firstDeletable) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new ChargerDeleteClickListener(this, dropDown, position));
        } else {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        }
        return row;
    }
}
