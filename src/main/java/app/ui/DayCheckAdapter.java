/*
 * Feeds a drop-down of labelled check boxes and keeps each row's checked state in a boolean array
 * parallel to labels. A row is a horizontal LinearLayout with a check box at child 0 and a text
 * view at child 1, and recycled rows are reused by those positions. The check box's tag holds its
 * row position and the layout's tag holds the check box. That way both row clicks and check
 * changes map back to the same array slot. The owning drop-down is held weakly, and once it is
 * gone rows fall back to blank views.
 */
package app.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_drop_days;
import lib3c.ui.widgets.lib3c_text_view;

public class DayCheckAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * Weak, so the adapter does not keep the drop-down widget alive.
     */
    public WeakReference<lib3c_drop_days> parent;
    public String[] labels;
    /**
     * One flag per label, same length as labels, all false at first.
     */
    public boolean[] checked;
    /**
     * Optional per-label text colours; when non-null the array must cover every label position,
     * and a zero entry means defaultColor.
     */
    public int[] colors;
    public float textSize;
    public int defaultColor;

    public DayCheckAdapter(lib3c_drop_days parent, String[] labels, int[] colors) {
        this.parent = new WeakReference<>(parent);
        Context context = parent.getContext();
        defaultColor = parent.getTextColors().getDefaultColor();
        // defaultColor ends up as the platform primary text colour for the dark or light theme, as
        // chosen by Prefs.isDarkTheme().
        if (Prefs.isDarkTheme())
            defaultColor = context.getResources().getColor(android.R.color.primary_text_dark);
        else
            defaultColor = context.getResources().getColor(android.R.color.primary_text_light);
        // Null labels become an empty array, so the count is zero.
        if (labels != null)
            this.labels = labels;
        else
            this.labels = new String[0];
        this.checked = new boolean[this.labels.length];
        this.colors = colors;
        // Pixel size, applied with COMPLEX_UNIT_PX so row text matches the drop-down's own text.
        this.textSize = parent.getTextSize();
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        lib3c_drop_days dd = this.parent.get();
        // Without the drop-down, a blank view is returned when nothing can be recycled and a
        // parent exists; otherwise convertView is returned as is, which may be null.
        if (dd == null) {
            if (convertView == null) {
                if (parent != null)
                    return new View(parent.getContext());
            }
            return convertView;
        }

        Context context = dd.getContext();

        TextView text;
        LinearLayout layout;
        lib3c_check_box check_box;

        // The same fallback applies when the drop-down has no context.
        if (context == null) {
            if (convertView == null) {
                if (parent != null)
                    return new View(parent.getContext());
            }
            return convertView;
        } else if (convertView != null) {
            // A recycled row is taken to be one built below, with the check box at child 0 and the
            // text at child 1.
            layout = (LinearLayout) convertView;
            check_box = (lib3c_check_box) layout.getChildAt(0);
            text = (TextView) layout.getChildAt(1);
        } else {
            layout = new LinearLayout(dd.getContext());
            check_box = new lib3c_check_box(context);
            check_box.setPreventTouch(true);
            check_box.setOnCheckedChangeListener(this);
            // The layout's tag points to its check box so onClick can reach it from the clicked
            // row.
            layout.setTag(check_box);
            layout.addView(check_box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // text view
            text = new lib3c_text_view(context);
            layout.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // text view settings
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            float density = context.getResources().getDisplayMetrics().density;
            // Padding is given in dp and converted to pixels: at density 2.0 left and bottom get
            // 10 px, top and right 30 px.
            int p1 = (int) (5 * density);
            int p2 = (int) (15 * density);
            text.setPadding(p1, p2, p2, p1);
            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // A row placed in a list needs AbsListView layout params.
            layout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }

        // common settings
        check_box.setTag(position);
        // The position tag is set again on every bind so a recycled row points at its new label.
        // It is set before setChecked because setChecked can fire onCheckedChanged, which then
        // writes the same value back to the correct slot.
        check_box.setChecked(checked[position]);
        text.setText(labels[position]);
        // e.g. colors {0, red} leaves the first label in defaultColor and paints the second red.
        if (colors != null && colors[position] != 0)
            text.setTextColor(colors[position]);
        else
            text.setTextColor(defaultColor);
        layout.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position comes from the tag set in getView.
        Integer position = (Integer) buttonView.getTag();
        checked[position] = isChecked;
    }

    @Override
    public void onClick(View v) {
        // A row click flips the stored flag and then mirrors it onto the check box; the resulting
        // onCheckedChanged writes the same value again.
        lib3c_check_box check_box = (lib3c_check_box) v.getTag();
        Integer position = (Integer) check_box.getTag();
        checked[position] = !checked[position];
        check_box.setChecked(checked[position]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events to normal handling.
        return false;
    }
}
