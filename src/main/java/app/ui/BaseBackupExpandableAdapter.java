/*
 * Adapts BaseExpandableListAdapter so subclasses build rows without the expanded and last-child
 * flags. onClick climbs from the clicked view to its ExpandableListView and turns the row's flat
 * position into a packed one. It forwards child rows to the listener set through
 * setOnChildClickListener.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable adapter whose rows may take clicks themselves. A row that routes its click here is
 * reported as a child click to the listener given by lib3c_expandable_list_view. Subclasses build
 * their rows without the expanded and last-child flags.
 */
public abstract class BaseBackupExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    public final Context context;
    /**
     * When false, onClick ignores every click; the constructor that takes only a context sets it
     * to true.
     */
    public boolean isClickable;
    public ExpandableListView.OnChildClickListener childClickListener;

    public BaseBackupExpandableAdapter(Context context) {
        this(context, true);
    }

    public BaseBackupExpandableAdapter(Context context, boolean clickable) {
        this.context = context;
        this.isClickable = clickable;
    }

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGroupView(groupPosition, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildView(groupPosition, childPosition, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        // False, so ids from getChildId are not promised to stay with the same item when the data
        // changes.
        return false;
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
        childClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (!isClickable || childClickListener == null)
            return;
        ViewParent parent = view.getParent();
        // Walks up the view tree because the clicked view may sit deep inside a row. A view that
        // is not inside any ExpandableListView is ignored.
        while (parent != null && !(parent instanceof ExpandableListView))
            parent = parent.getParent();
        if (parent == null)
            return;
        ExpandableListView list = (ExpandableListView) parent;
        // getPositionForView gives the flat list position, and getExpandableListPosition packs it
        // into group and child parts.
        long position = list.getExpandableListPosition(list.getPositionForView(view));
        // Clicks on group headers are dropped. Only child rows reach the listener, together with
        // the id from getChildId.
        if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int group = ExpandableListView.getPackedPositionGroup(position);
            int child = ExpandableListView.getPackedPositionChild(position);
            childClickListener.onChildClick(list, view, group, child, getChildId(group, child));
        }
    }
}
