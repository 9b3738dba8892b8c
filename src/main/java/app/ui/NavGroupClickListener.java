/*
 * Handles group clicks in the navigation drawer's expandable list. A group with no children and a
 * shortcut id launches that shortcut without animations, saves drawer state and closes the drawer;
 * a group header toggles its expanded flag and keeps a comma-separated list of expanded group
 * indices in preferences. The activity is held weakly, and the return value decides whether the
 * list also runs its default expand or collapse.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drawer_layout;

public final class NavGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Weak so the listener does not keep the activity alive; once cleared, clicks fall through to
     * default handling.
     */
    public final WeakReference activityRef;
    public final ExpandableListView groupList;
    public final lib3c_drawer_layout drawer;

    @Override
    public final boolean onGroupClick(ExpandableListView el, View view, int index, long id) {
        WeakReference weakReference = this.activityRef;
        ExpandableListView expandableListView = this.groupList;
        DrawerLayout drawerLayout = this.drawer;
        Log.d("3c.ui", StringUtils.startBuilder("Group clicked ").append(view.getTag()).append(" @ position ").append(index).append(" from view ").append(el).toString());
        boolean handled = false;
        Activity context = (Activity) weakReference.get();
        if (context != null) {
            NavDrawerAdapter adapter = (NavDrawerAdapter) el.getExpandableListAdapter();
            // A non-selectable adapter makes the method return true, consuming the click so the
            // group neither expands nor collapses; every other path returns false.
            if (adapter == null || adapter.selectable) {
                Shortcut shortcut = (Shortcut) view.getTag();
                // Launches only for a group without children whose shortcut id is not -1, and only
                // when an adapter is present.
                if (shortcut != null && shortcut.id != -1 && adapter != null && adapter.getChildrenCount(index) == 0) {
                    el.getExpandableListAdapter();
                    UiUtils2.startShortcutById(context, shortcut.id);
                    context.getWindow().setWindowAnimations(0);
                    context.overridePendingTransition(0, 0);
                    NavDrawerAdapter.saveDrawerState(context);
                    expandableListView.setSelectedGroup(index);
                    drawerLayout.closeDrawer(expandableListView);
                } else if (shortcut != null && shortcut.isGroup) {
                    shortcut.expanded = !shortcut.expanded;
                    String name = shortcut.label;
                    if (name == null) {
                        name = shortcut.title;
                    }
                    Log.d("3c.ui", StringUtils.startBuilder("Header ").append(name).append(" state changed to expanded: ").append(shortcut.expanded).toString());
                    String prefValue = Prefs.getString("PREFS.NAV.BAR.HIDDEN.EXPANDED", "");
                    String newValue = "";
                    // Appends the index: for index 3, an empty value becomes "3" and "1" becomes
                    // "1,3".
                    if (shortcut.expanded) {
                        if (prefValue.length() != 0) {
                            prefValue = StringUtils.concat(prefValue, ",");
                        }
                        newValue = StringUtils.concatInt(prefValue, index);
                    } else if (prefValue.contains(",")) {
                        newValue = ("," + prefValue + ",").replace("," + index + ",", ",").replaceAll("^,+|,+$", "");
                    }
                    Prefs.putString("PREFS.NAV.BAR.HIDDEN.EXPANDED", newValue);
                    Log.d("3c.ui", "New headers expanded list: " + newValue);
                }
            } else
                handled = true;
        }
        return handled;
    }

    public NavGroupClickListener(WeakReference activityRef, ExpandableListView groupList, lib3c_drawer_layout drawer) {
        this.activityRef = activityRef;
        this.groupList = groupList;
        this.drawer = drawer;
    }

}
