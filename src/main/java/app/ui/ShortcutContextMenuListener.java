/*
 * Builds the context menu for a navigation shortcut from an activity held only weakly; nothing
 * happens once that activity is gone.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import ccc71.um.R;

import java.lang.ref.WeakReference;

public final class ShortcutContextMenuListener implements View.OnCreateContextMenuListener {
	public final WeakReference activityRef;

	public ShortcutContextMenuListener(WeakReference activityRef) {
		this.activityRef = activityRef;
	}

	@Override // android.view.View.OnCreateContextMenuListener
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		Log.w("3c.ui", "Opening context menu for shortcut " + view.getTag() + " (" + view + ") - ");
		Activity activity = (Activity) this.activityRef.get();
		if (activity != null) {
			// The activity's own callback runs first, then the menu is cleared and refilled, so
			// only the nav bar item entries remain; the view must be a ListView.
			activity.onCreateContextMenu(menu, (ListView) view, info);
			menu.clear();
			activity.getMenuInflater().inflate(R.menu.at_menu_nav_bar_item, menu);
			Shortcut shortcut = (Shortcut) view.getTag();
			// A shortcut with id -1 is offered no hide entry.
			if (shortcut != null && shortcut.id == -1) {
				menu.removeItem(R.id.menu_hide_item);
			}
		}
	}
}
