/*
 * Base activity that wraps every content view in a navigation drawer and keeps the drawer toggle
 * in step with the lifecycle and configuration changes. Long-pressing a view tagged with a
 * Shortcut stores it in pendingShortcut. The context menu then hides that item, shows all hidden
 * items, or asks for confirmation in a YesNoDialog. pendingShortcut is cleared on other choices
 * and when the menu closes. In the options menu, home opens a popup activity and the help item
 * opens a help page.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class DrawerActivity extends BaseActivity2 {
    /**
     * Only assigned from setupDrawer, so it stays null until setContentView runs; every use checks
     * for null.
     */
    public ActionBarDrawerToggle drawerToggle;

    // The contextual menu must remember what was clicked in the nav drawer
    public Shortcut pendingShortcut = null;
    

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // The drawer views are looked up only once drawerToggle has been set; the list is then
        // resized and a layout requested for the new configuration.
        if (drawerToggle != null) {
        	drawerToggle.onConfigurationChanged(newConfig);

            lib3c_drawer_layout	drawerLayout = this.findViewById(R.id.drawer_layout);
            ListView nav = this.findViewById(R.id.left_drawer);
            NavDrawerAdapter.resizeDrawer(this, nav);
            drawerLayout.requestLayout();
        }
    }

    @SuppressWarnings("SameReturnValue")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// HIDE or SHOW ALL
		int id = item.getItemId();
		if (id == R.id.menu_hide_item) {
			if (pendingShortcut == null) {
				Log.e("app.ui", "Context menu item HIDE selected without shortcut");
				return true;
			}
			// Hiding needs permission for the manage-tabs ID. When that is refused,
			// pendingShortcut is kept and the item is still reported as handled.
			if (LimitPolicy.isAllowed(this, AppSettings.getInAppIDs().getManageTabsID())) {
				NavDrawerAdapter.hideItem(this, pendingShortcut.id);
				Log.w("app.ui", "Context menu item HIDE selected shortcut " + pendingShortcut.id);
				// The drawer is rebuilt so the hidden item disappears, and its new toggle replaces
				// the old one.
				drawerToggle = NavDrawerAdapter.setupDrawer(this);
				pendingShortcut = null;
			}
			return true;
		}
		if (id == R.id.menu_show_all_items) {
			Log.w("app.ui", "Context menu item SHOW ALL selected");
			// Stores null under the hidden-items key, then saves state and rebuilds the drawer so
			// all items reappear.
			Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
			NavDrawerAdapter.saveDrawerState(this);
			pendingShortcut = null;
			drawerToggle = NavDrawerAdapter.setupDrawer(this);
			return true;
		}
		// ReleaseCallback receives the answer; pendingShortcut is left as is on this path.
		if (id == R.id.menu_hide_all_item) {
			// ask for confirmation
			new YesNoDialog(this, R.string.text_confirm_remove_nav_bar, new ReleaseCallback(this));
			return true;
		}

		// Any other item drops the remembered shortcut before the default handling.
		pendingShortcut = null;
		return super.onContextItemSelected(item);
	}

	@Override
    public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
       	pendingShortcut = null;        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that views created there use it.
        setTheme(UiUtils.getThemeStyle());
        super.onCreate(savedInstanceState);
        
		ActionBar actionBar = getSupportActionBar();
		// The mask includes DISPLAY_USE_LOGO but the options do not, so the logo flag is cleared
		// while home and up are turned on.
		if (actionBar != null)
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP,
					ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	Object tag = v.getTag();
		if (tag instanceof Shortcut) {
			Log.w("app.ui", "Context menu opened for shortcut");
			Shortcut def = (Shortcut) tag;
			pendingShortcut = def;
		} else
			super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		if (Prefs.isLightTheme())
			getMenuInflater().inflate(R.menu.at_menu_light, menu);
		else
			getMenuInflater().inflate(R.menu.at_menu, menu);
        return true;
    }

	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar home/up action should open or close the drawer.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;

		int id = item.getItemId();
		if (id == android.R.id.home) {
			Log.w("app.ui", "Showing main popup now!");

			// Just launch the popup window with elements
			try {
				// A null class or any exception is only logged; home is reported as handled either
				// way.
				Class<?> clazz = UiUtils.getActivityProvider().getMainActivityPopupClass();
				if (clazz != null) {
					Intent i = new Intent(getApplicationContext(), clazz);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Passes on the widget ID from the starting intent, or -1 when that intent had
					// none.
					i.putExtra("ccc71.at.current_widget_id", getIntent().getIntExtra("ccc71.at.current_widget_id", -1));
					i.putExtra("ccc71.at.popup", true);
					i.putExtra("ccc71.at.autoclose", true);
					startActivity(i);
				} else
					Log.v("app.ui", "Cannot find main class");
			} catch (Exception e) {
				Log.e("app.ui", "Failed to find main class", e);
			}
			return true;
		}
		if (id == R.id.menu_help) {
			Log.v("app.ui", "Using current fragment activity  to show help page");
			String screen = "https://help.example/android/?q=node/456";
			try {
				screen = getLabel();
			} catch (Exception ignored) {
			}
			UiUtils.openUrlWithCampaign(getApplicationContext(), screen);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    	// Syncing after onPostCreate lets the indicator match the drawer state restored during
    	// creation.
    	if (drawerToggle != null)
    		drawerToggle.syncState();
    }

	@Override
	public void onResume() {
		super.onResume();
		
		ExpandableListView left_drawer = this.findViewById(R.id.left_drawer);
		NavDrawerAdapter.createDrawerToggle(this, null, left_drawer);
	}

	@Override
	public void setContentView(int layoutResId) {
		LayoutInflater	inflater = getLayoutInflater();
		// Inflating with no parent and routing through setContentView(View) gives layout resources
		// the same drawer wrapping as views.
		View view = inflater.inflate(layoutResId, null, false);
		setContentView(view);
	}

	@Override
	public void setContentView(View aView) {
		// attachNavBar wraps the view before it becomes the content; setupDrawer then runs on the
		// wrapped content.
		super.setContentView(NavDrawerAdapter.attachNavBar(this, aView));
		drawerToggle = NavDrawerAdapter.setupDrawer(this);
		
		// add background
		ViewGroup layoutMain = findViewById(R.id.layoutMain);
		// The shadow background goes on layoutMain or, failing that, layoutMainNoAds; with neither
		// present, nothing is set.
		if (layoutMain == null)
			layoutMain = findViewById(R.id.layoutMainNoAds);
		if (layoutMain != null)
			layoutMain.setBackgroundResource(UiUtils.getThemeDrawable(this, R.attr.toolbarShadow));
	}
}
