/*
 * Lists a group's saved search strings and filters them as the user types. Two cursors are kept:
 * cursor, the full history, and the superclass's mCursor, which after filtering is a FilterCursor
 * wrapping cursor. runQuery builds that wrapper, changeCursor swaps it in and closes replaced
 * cursors other than the full one, and releaseCursors closes what is left. Tapping a row's image
 * deletes its string from search_history and swaps in a reloaded history.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cursoradapter.widget.CursorAdapter;

import ccc71.um.R;

@SuppressWarnings("WeakerAccess")
public class SearchHistoryAdapter extends CursorAdapter implements FilterQueryProvider, View.OnClickListener {
    public TextView textView;
    public Cursor cursor;
    public final String groupId;
    public final Context context;
    
    public SearchHistoryAdapter(Context context, Cursor c, String group) {
        super(context, c, false);
        this.context = context;
        groupId = group;
        cursor = c;
        // Registering itself routes CursorAdapter filtering through runQuery.
        setFilterQueryProvider(this);
        Log.w("app.ui.utils", "Creating " + this);
    }
    
    @SuppressLint("RestrictedApi")
    public String getSearchString(int position) {
        if (mCursor != null) {
            mCursor.moveToPosition(position);
            // With a FilterCursor, position counts filtered rows and is mapped to the source row.
            return mCursor.getString(mCursor.getColumnIndex("search_string"));
        }
        return "";
    }
    
    @SuppressLint("RestrictedApi")
    public void releaseCursors() {
        try {
            super.swapCursor(null);
        } catch (Throwable ignored) {
            
        }
        // The full cursor is closed here unless the superclass still holds that same object, so
        // the block below never closes it a second time.
        if (cursor != mCursor && cursor != null)
            // close the original full cursor
            cursor.close();
        // swapCursor(null) clears mCursor when it succeeds, so this branch runs only if that call
        // threw first.
        if (mCursor != null) {
            // this is the cursor that may be a filter cursor
            Log.d("app.ui.utils", "Releasing superclass cursor " + mCursor);
            mCursor.close();
        }
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            String str = cursor.getString(cursor.getColumnIndex("search_string"));
            TextView text = view.findViewById(R.id.text);
            text.setText(str);
            // Position and count come from the bound cursor, so with a FilterCursor the shadow
            // follows the filtered list.
            applyDropShadow(view, cursor.getPosition(), cursor.getCount());
        }
    }
    
    @Override
    public void changeCursor(Cursor c) {
        try {
            Cursor oldCursor = super.swapCursor(c);
            // The full history cursor is kept open because runQuery wraps it again for later
            // filters.
            if (oldCursor != null && oldCursor != c && oldCursor != cursor)
                oldCursor.close();
            notifyDataSetChanged();
        }
        catch (Throwable e) {
            Log.w("app.ui.utils", "Failed to set filter " + c, e);
        }
    }
    
    /**
     * Chooses the background from the row's place in a light or dark variant. For count 3: row 0
     * gets the parent shadow, row 1 childs, row 2 child. A single row gets the plain shadow.
     */
    public final void applyDropShadow(View view, int position, int count) {
        if (position == 0) {
            if (position == count - 1) {
                if (Prefs.isLightTheme()) {
                    view.setBackgroundResource(R.drawable.drop_shadow_light);
                }
                else {
                    view.setBackgroundResource(R.drawable.drop_shadow_dark);
                }
            }
            else if (Prefs.isLightTheme()) {
                view.setBackgroundResource(R.drawable.drop_shadow_parent_light);
            }
            else {
                view.setBackgroundResource(R.drawable.drop_shadow_parent_dark);
            }
        }
        else if (position == count - 1) {
            if (Prefs.isLightTheme()) {
                view.setBackgroundResource(R.drawable.drop_shadow_child_light);
            }
            else {
                view.setBackgroundResource(R.drawable.drop_shadow_child_dark);
            }
        }
        else if (Prefs.isLightTheme()) {
            view.setBackgroundResource(R.drawable.drop_shadow_childs_light);
        }
        else {
            view.setBackgroundResource(R.drawable.drop_shadow_childs_dark);
        }
    }
    
    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.at_search_item, parent, false);
        // textView holds only the latest inflated row's text; deletion uses each image's tag
        // instead.
        textView = root.findViewById(R.id.text);
        AppCompatImageView img = root.findViewById(R.id.img);
        // The tag is this row's TextView, which onClick reads to learn which string to delete.
        img.setTag(textView);
        img.setOnClickListener(this);
        UiUtils.themeViews(context, (ViewGroup) root);
        if (c != null)
            applyDropShadow(root, c.getPosition(), c.getCount());
        return root;
    }
    
    @Override
    public void onClick(View v) {
        String text = ((TextView) v.getTag()).getText().toString();
        SearchHistoryStore ds = new SearchHistoryStore(context);
        Log.w("app.ui.utils", "Removing " + text + " from search list for id " + groupId);
        String group = groupId;
        try {
            // A failed delete is only logged, and the list is reloaded anyway.
            ds.getDB().delete("search_history", "group_id=? and search_string=?", new String[] { group, text });
        }
        catch (Exception e) {
            Log.d("app.ui.utils", "Failed to delete search string " + group + " / " + text, e);
        }
        // The reload becomes the new full cursor before changeCursor runs, so it is the base for
        // later filters and is not closed there.
        cursor = ds.findHistory(groupId, "");
        ds.close();
        changeCursor(cursor);
    }
    
    @Override
    public Cursor runQuery(CharSequence constraint) {
        if (constraint == null) {
            // A null constraint returns the full cursor itself, which changeCursor leaves open.
            return cursor;
        }
        if (cursor != null) {
            // Each constraint gets a new wrapper over the same full cursor, scanning column index
            // 1.
            FilterCursor res =  new FilterCursor(cursor, constraint.toString(), 1);
            Log.w("app.ui.utils", "Created filter cursor " + res + " from " + cursor + " and " + constraint.toString());
            return res;
        }
        return null;
    }
    
    @SuppressWarnings("EmptyMethod")
    public static class FilterCursor extends CursorWrapper {
        public final int[] indices;
        public int position = 0;
        public int count;
        /**
         * Create a wrapper cursor that applies a simple filter on a column for string
         * @param cursor The source cursor to filter around
         * @param filter The string to look for
         * @param idx The column index to scan
         */
        public FilterCursor(Cursor cursor, String filter, @SuppressWarnings("SameParameterValue") int idx) {
            super(cursor);
            filter = filter.toLowerCase();
            if (filter.length() != 0) {
                count = super.getCount();
                indices = new int[count];
                Log.d("app.ui.utils", "Filter has " + count + " items");
                for (int i=0; i<count; i++) {
                    super.moveToPosition(i);
                    // Example: rows "Apple", "grape", "Kiwi" with filter "AP" give indices [0,1]
                    // and count 2; unused slots at the end stay 0.
                    if (getString(idx).toLowerCase().contains(filter))
                        indices[position++] = i;
                }
                // position served as the write counter, so it holds the match count before being
                // reset.
                count = position;
                position = 0;
                Log.d("app.ui.utils", "Filtered items has " + count + " items");
                super.moveToFirst();
            }
            else {
                int i;
                position = 0;
                indices = new int[count = super.getCount()];
                for (i=0; i<count; i++) {
                    indices[i] = i;
                }
            }
        }
        
        @Override
        public void close() {
            // the wrapped cursor stays open; the adapter closes it
        }
        
        @Override
        public int getCount() {
            return count;
        }
        
        @Override
        public int getPosition() {
            return position;
        }
        
        @Override
        public boolean move(int offset) {
            return moveToPosition(position+offset);
        }
    
        @Override
        public boolean moveToFirst() {
            return moveToPosition(0);
        }
    
        @Override
        public boolean moveToLast() {
            return moveToPosition(count-1);
        }
    
        @Override
        public boolean moveToNext() {
            return moveToPosition(position+1);
        }
    
        @Override
        public boolean moveToPosition(int position) {
            // Only filtered positions 0 to count-1 move, via indices (with [0,2], position 1 is
            // source row 2); others return false without moving, and every move method comes
            // through here.
            if (position < count && position >= 0) {
                int ptr = indices[position];
                this.position = position;
                return super.moveToPosition(ptr);
            }
            return false;
        }
    
        @Override
        public boolean moveToPrevious() {
            return moveToPosition(position-1);
        }
    }

}
