/*
 * Handles a tap on a navigation-drawer child row whose view tag is a Shortcut. A valid tag
 * launches that shortcut by id, saves the drawer state, marks the child selected and closes the
 * drawer. The click counts as handled only in that case.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drawer_layout;

public final class DrawerChildClickListener implements ExpandableListView.OnChildClickListener {
    public final WeakReference activityRef;
    public final ExpandableListView listView;
    public final lib3c_drawer_layout drawer;

    public DrawerChildClickListener(WeakReference activityRef, ExpandableListView listView, lib3c_drawer_layout drawerLayout) {
        this.activityRef = activityRef;
        this.listView = listView;
        this.drawer = drawerLayout;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Log.d("3c.ui", "Child clicked " + view.getTag() + " @ position " + childPosition + " from view " + parent);
        // The activity is held weakly; once it is gone, the click is left unhandled and false is
        // returned.
        Activity activity = (Activity) this.activityRef.get();
        boolean z = false;
        if (activity != null) {
            Shortcut tag = (Shortcut) view.getTag();
            // A missing tag or id -1 means there is no shortcut, so false lets the list handle the
            // click itself.
            if (!(tag == null || tag.id == -1)) {
                UiUtils2.startShortcutById(activity, tag.id);
                // Window and pending-transition animations are set to none after the shortcut is
                // started.
                activity.getWindow().setWindowAnimations(0);
                activity.overridePendingTransition(0, 0);
                Log.d("3c.ui", "Closing drawer " + this.listView + " @ position " + this.listView.getFirstVisiblePosition() + " checked @ position " + this.listView.getCheckedItemPosition());
                NavDrawerAdapter.saveDrawerState(activity);
                z = true;
                this.listView.setSelectedChild(groupPosition, childPosition, true);
                this.drawer.closeDrawer(this.listView);
            }
        }
        return z;
    }
}
