/*
 * Provides the shared base for the app's activities, covering theme, navigation drawer, options
 * and context menus, ads and activity tracking. onCreate picks a dialog theme for the popup
 * activity class and the preferred theme for all others, before super.onCreate. setContentView
 * wraps every layout in the navigation bar and stores the drawer toggle. Most drawer code checks
 * that toggle for null first. The shared adsShown flag decides whether pause, destroy and
 * configuration changes remove the ad view. onStart, onStop and onDestroy register, park and
 * remove the activity with lib3c_activity_control, in that order.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.um.R;

import java.lang.reflect.Method;

import lib3c.ads.AdsEnabler;
import lib3c.lib3c;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class BaseActivity extends AppCompatActivity implements ContextHost, NameProvider {
    /**
     * Stays null until setContentView runs NavDrawerAdapter.setupDrawer. Activities that never set
     * content therefore skip every drawer step guarded by a null check.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Set by onCreateContextMenu when the pressed view's tag is a Shortcut, and read by the
     * hide-item action. It is never cleared, so it keeps the last Shortcut that opened a context
     * menu.
     */
    public Shortcut menuTarget;
    /**
     * Stays null until setListener is called. Each permission result is forwarded with whatever
     * value it holds at that time.
     */
    public AbstractActionListener callback;
    /**
     * True once ads were requested through reload or onResume. It is cleared only when onResume
     * finds ads are not allowed.
     */
    public boolean adsShown = false;

    @Override
    public void setListener(AbstractActionListener listener) {
        callback = listener;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The localized context is built from the incoming base before super, so all resources the
        // activity loads come from it. The language is applied after super, once the activity has
        // a base context.
        Context localized = UiUtils.createLocalizedContext(base);
        super.attachBaseContext(localized);
        UiUtils.applyPreferredLanguage(this);
        CompatUtils.attach(this);
    }

    @Override
    public void reload() {
        // The flag is set before loading so that a later onPause or onDestroy removes the new ad
        // view.
        adsShown = true;
        AdsEnabler.loadAds(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        boolean ready = AppSettings.ready;
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("3c.ui", "lib3c_activity.onActivityResult " + requestCode + " / " + resultCode + " / " + data);
        // Only request 10001 with a non-null Intent reaches persistUriPermission, together with
        // the result code. Other requests are only logged.
        if (requestCode == 10001) {
        	if (data != null)
        		UiUtils2.persistUriPermission(this, resultCode, data);
        }
    }

    /**
     * Empty hook that onConfigurationChanged calls after super. Subclasses can override it to
     * rebuild their layout, because onConfigurationChanged itself is final.
     */
    public void refreshLayout() {
        // Stub
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration config) {
        Log.v("3c.ui", "Activity have ads:" + adsShown);
        // The ad view and interstitial are torn down before the new configuration applies. They
        // are only handed back to FlushRunnable at the end of this method.
        if (adsShown) {
        	AdsEnabler.removeAdView(this);
        	AdsEnabler.destroyInterstitial();
        }
        super.onConfigurationChanged(config);
        refreshLayout();
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(config);
            // Needs drawer_layout and left_drawer in the layout whenever drawerToggle is set. The
            // ListView cast also accepts the ExpandableListView used elsewhere, since
            // ExpandableListView extends ListView.
            lib3c_drawer_layout drawerLayout = (lib3c_drawer_layout) findViewById(R.id.drawer_layout);
            ListView drawerList = (ListView) findViewById(R.id.left_drawer);
            NavDrawerAdapter.resizeDrawer(this, drawerList);
            drawerLayout.requestLayout();
        }
        UiUtils.resetActivityTitle(this);
        if (adsShown) {
        	// new Handler() binds to the calling thread's looper, so FlushRunnable runs on this
        	// thread 50 ms after the configuration change completes.
        	new Handler().postDelayed(new FlushRunnable(this), 50);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_hide_item) {
            // Without a target nothing is hidden, but the event is still consumed by returning
            // true.
            if (menuTarget != null) {
                NavDrawerAdapter.hideItem(this, menuTarget.id);
                ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
                // The drawer is rebuilt so that the hidden shortcut disappears at once.
                NavDrawerAdapter.createDrawerToggle(this, null, drawerList);
            }
            return true;
        } else if (id == R.id.menu_show_all_items) {
            // Writing null for the hidden-items key brings every drawer entry back. The drawer
            // state is then saved and the drawer rebuilt.
            Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
            NavDrawerAdapter.saveDrawerState(this);
            ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
            NavDrawerAdapter.createDrawerToggle(this, null, drawerList);
            return true;
        } else if (id == R.id.menu_hide_all_item) {
            // Nothing is removed here. Clearing only happens in DialogClearCallback after the user
            // confirms.
            new YesNoDialog(this, R.string.text_confirm_remove_nav_bar, new DialogClearCallback(this));
            return true;
        } 
        return super.onContextItemSelected(item);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        final Class<?> popupActivityClass = UiUtils.getActivityProvider().getMainActivityPopupClass();
        // The theme must be chosen before super.onCreate creates any views. Instances of the popup
        // class get a no-title dialog theme matching the light or dark setting.
        if (popupActivityClass != null && popupActivityClass.isInstance(this)) {
            if (Prefs.isLightTheme())
                setTheme(R.style.AT_Theme_Dialog_Light_NoTitle);
            else
                setTheme(R.style.AT_Theme_Dialog_Dark_NoTitle);
        } else {
            Log.v("3c.ui", "Calling setTheme on activity " + this);
            setTheme(UiUtils.getThemeStyle());
        }

        // Init static libraries
        String suVersion = lib3c.suVersion;

        // Get current widget
        Intent intent = getIntent();
        if (intent != null) {
            // The current widget id is the default, so an Intent without the extra keeps the
            // previous UiUtils.widgetId.
            UiUtils.widgetId = intent.getIntExtra("ccc71.at.current_widget_id", UiUtils.widgetId);
        }

        super.onCreate(savedInstanceState);

        // Init UI (if needed)
        UiUtils.initAll(this);

        // Preferences are initialized only after super.onCreate and UiUtils.initAll have run.
        Prefs.initPrefs(this);

        int screenLayout = getResources().getConfiguration().screenLayout;
        float density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Object view = v.getTag();
        // Shortcut views only record their target and skip super. All other views go through the
        // normal context-menu path.
        if (view instanceof Shortcut) {
            menuTarget = (Shortcut) view;
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu that already holds more than four items is shown as is, with no default items
        // inflated into it.
        if (menu.size() > 4) {
            return true;
        }
        if (Prefs.isLightTheme())
            getMenuInflater().inflate(R.menu.at_menu_light, menu);
        else
            getMenuInflater().inflate(R.menu.at_menu, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        if (adsShown) {
            AdsEnabler.removeAdView(this);
        }

        boolean ready = AppSettings.ready;

        lib3c_activity_control.removePendingActivity(this);

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        // The menu key is swallowed when there is no support action bar. The matching check in
        // onKeyUp drops both halves of the key press.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() == null) {
            Log.w("3c.ui", "Menu key pressed (DOWN) while no action bar is present, event dismissed!");
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() == null) {
            Log.w("3c.ui", "Menu key pressed (UP) while no action bar is present, event dismissed!");
            return true;
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    @SuppressLint("InlinedApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The drawer toggle gets the item first, so the home button opens the drawer when one is
        // set up. Otherwise home falls through to the popup branch below.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        boolean result = false;
        Context context = getApplicationContext();

        if (itemId == android.R.id.home) {
            Log.w("3c.ui", "Showing main popup now!");

            try {
                final Class<?> popupActivityClass = UiUtils.getActivityProvider().getMainActivityPopupClass();
                if (popupActivityClass != null) {
                    Intent intent = new Intent(context, popupActivityClass);
                    // NO_HISTORY keeps the popup off the back stack. It receives this activity's
                    // widget id, or -1 when the extra is missing, and is flagged to close
                    // automatically.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    int widgetId = getIntent().getIntExtra("ccc71.at.current_widget_id", -1);
                    intent.putExtra("ccc71.at.current_widget_id", widgetId);
                    intent.putExtra("ccc71.at.popup", true);
                    intent.putExtra("ccc71.at.autoclose", true);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }

            // Home counts as handled even when no popup class exists or starting the popup threw,
            // because any exception is swallowed.
            result = true;
        } else if (itemId == R.id.menu_help) {
            // Uses getLabel as the target, so a subclass's override decides which help page opens.
            UiUtils.openUrlWithCampaign(context, getLabel());

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        Log.v("3c.ui", getClass().getName() + ".onPause()");
        super.onPause();
        if (adsShown) {
            AdsEnabler.removeAdView(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        // Only menus whose class is named MenuBuilder are changed. Its non-public
        // setOptionalIconsVisible is called reflectively with true so that overflow items show
        // their icons. Any failure is logged and the panel is still prepared.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Log.d("3c.ui", "Trying to set icons visible in menu");
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e("3c.ui", "Failed to set icons visible in menu", e);
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UiUtils2.onPermissionResult(grantResults, callback);
    }

    @Override
    public void onResume() {
        Log.v("3c.ui", getClass().getName() + ".onResume()");
        super.onResume();

        // When pending dialogs are shown, the rest of resume is skipped: no action bar color, no
        // drawer refresh and no ad handling.
        if (UiUtils.showPendingDialogs(this)) {
            return;
        }

        // Ensure the activity is still able to display our things
        if (this.isFinishing())
            return;

        // Use the default action bar color from preferences
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Prefs.getActionBarColor()));
        }

        // Refresh the nav bar
        ExpandableListView drawerList = (ExpandableListView) findViewById(R.id.left_drawer);
        // The drawer is rebuilt on every resume so that changes made in other activities appear.
        NavDrawerAdapter.createDrawerToggle(this, null, drawerList);

        // Ads load only once UiUtils is initialized and the ad-removal purchase is absent.
        // Otherwise any ad shown earlier is removed and the flag reset.
        if (UiUtils.initialized && !AppSettings.isPurchased(this, AppSettings.getInAppIDs().getAdsRemovalID())) {
            AdsEnabler.loadAds(this);
            adsShown = true;
        } else {
            if (adsShown) {
               AdsEnabler.removeAdView(this);
               adsShown = false;
            }
        }
    }

    @Override
    public void onStart() {
        Log.v("3c.ui", getClass().getName() + ".onStart()");
        // The activity is registered before super.onStart. onStop moves it to pending after
        // super.onStop, and onDestroy removes it.
        lib3c_activity_control.addActivity(this);

        // Start UI
        super.onStart();
        UiUtils.resetActivityTitle(this);
    }

    @Override
    public void onStop() {
        Log.v("3c.ui", getClass().getName() + ".onStop()");

        super.onStop();
        lib3c_activity_control.moveToPending(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null parent ignores the root's layout_* attributes. The view then goes
        // through the three-argument overload with null params.
        View v = inflater.inflate(layoutResID, null, false);
        setContentView(v, null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params != null) {
            // The content is always wrapped by NavDrawerAdapter.attachNavBar first. Only the
            // wrapper reaches the window, with the caller's params when they are given.
            super.setContentView(NavDrawerAdapter.attachNavBar(this, view), params);
        } else {
            super.setContentView(NavDrawerAdapter.attachNavBar(this, view));
        }

        // Setup the drawer
        drawerToggle = NavDrawerAdapter.setupDrawer(this);

        // A ViewGroup is themed directly. For a single view, the themed root is looked up as
        // layoutMain, or layoutMainNoAds when that is missing, and gets the toolbar-shadow
        // drawable as its background.
        if (view instanceof ViewGroup) {
            UiUtils.themeViews(this, (ViewGroup) view);

            // Highlight the shadow below the action bar
            ViewGroup root = (ViewGroup) findViewById(R.id.layoutMain);
            if (root == null) {
                root = (ViewGroup) findViewById(R.id.layoutMainNoAds);
            }
            if (root != null) {
                root.setBackgroundResource(UiUtils.getThemeDrawable(this, R.attr.toolbarShadow));
            }
        } else {
            // Try to find a layoutMain in case the view is not a group
            ViewGroup root = (ViewGroup) findViewById(R.id.layoutMain);
            if (root == null) {
                root = (ViewGroup) findViewById(R.id.layoutMainNoAds);
            }
            if (root != null) {
                root.setBackgroundResource(UiUtils.getThemeDrawable(this, R.attr.toolbarShadow));
            }
            UiUtils.themeViews(this, root);
        }

        // Custom colors are applied last so they override the theme applied above.
        if (Prefs.useCustomColors()) {
            UiUtils.applyActivityColors(this, null);
        }
    }
    
    @Override
    public String getLabel() {
    	// Help target used by the menu_help action. Subclasses can override it to open their own
    	// page.
    	return "https://help.example/android/?q=node/456";
    }

    @Override
    public void close() {}

}
