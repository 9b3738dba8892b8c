/*
 * Base activity for screens that show fragments as tabs in a pager, with an optional title strip
 * at the top or bottom. Subclasses call addTab after setContentView has bound the pager. Hidden
 * tab ids are kept in preferences under getManagerId() as one "|"-joined string, and copied into
 * each TabInfo's hidden flag. A long press on a strip tab stores its index in selectedTab and
 * opens a menu to hide that tab or show them all; selectedTab is reset when the menu closes.
 * Pause, resume and help find the visible fragment by mapping the pager position through the
 * adapter's getRealPosition.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import ccc71.um.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public abstract class TabbedActivity extends DrawerActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener, FilterScreen {

    /**
     * Holds every tab, hidden ones included, in the order they were added; selectedTab and the
     * positions from getRealPosition index into this list.
     */
    public ArrayList<TabInfo> tabs = new ArrayList<>();
    public lib3c_view_pager pager = null;
    public lib3c_pager_tab_strip tabStrip = null;
    /**
     * -1 whenever no tab menu is open; onCreateContextMenu uses it to choose between the tab menu
     * and the superclass menu.
     */
    public int selectedTab = -1;
    /**
     * addTab and onCreateContextMenu read its length, so it must be loaded first, as onCreate
     * does.
     */
    public String[] hiddenTabs;

    /**
     * The strip is laid out again so it matches the new configuration.
     */
    @Override
    public void onConfigChanged(Configuration config) {
        Log.v("3c.ui", "Changing configuration to " + config);
        super.onConfigChanged(config);

        if (tabStrip != null)
            tabStrip.refreshLayout();
    }

    /**
     * The child index in the strip is a visible position, and getRealPosition maps it to an index
     * in tabs. Registering the view only around showContextMenu opens the menu now without leaving
     * the view registered. Returns false when there is no strip or the adapter is empty.
     */
    @Override
    public boolean onLongClick(View v) {
        if (tabStrip == null) return false;
        selectedTab = tabStrip.indexOfChild(v);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            selectedTab = adapter.getRealPosition(selectedTab);
            Log.v("3c.ui", "Received long-click on " + v + " - selected tab " + selectedTab);
            registerForContextMenu(v);
            v.showContextMenu();
            unregisterForContextMenu(v);
            return true;
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_hide_tab) {
            if (LimitPolicy.isAllowed(this, AppSettings.getInAppIDs().getManageTabsID())) {
                String tab = tabs.get(selectedTab).id;

                String tabids = Prefs.getSharedPreferences().loadValue(getManagerId(), "", false);
                // Appends the tab id to the stored list: "a|b" plus tab "c" becomes "a|b|c", and
                // an empty value becomes just "c".
                if (tabids.length() == 0) {
                    tabids = String.valueOf(tab);
                } else {
                    tabids = tabids + "|" + tab;
                }
                DbPreferences prefs = Prefs.getSharedPreferences();
                PrefsEditor editor = new PrefsEditor(prefs);
                editor.putValue(getManagerId(), tabids);
                Prefs.commitEditor(editor);
                hiddenTabs = ManagerIds.load(getManagerId());
                refreshHiddenFlags();

                TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
                if (adapter != null) {
                    tabs.get(selectedTab).hidden = true;
                    adapter.refreshItems();
                    adapter.notifyDataSetChanged();

                    int current = pager.getCurrentItem();
                    // When the hidden tab sat before the current page, stepping back one keeps the
                    // same page shown; if the current page is 3 and the tab was at 1, the page
                    // becomes 2.
                    if (adapter.getVisiblePosition(selectedTab) < current && current > 0) {
                        pager.setCurrentItem(current - 1);
                    }
                }
                if (tabStrip != null) {
                    tabStrip.refreshTabs();
                }
            }
            return true;
        } else if (id == R.id.menu_show_all_tabs) {
            // Clears the stored list and the in-memory array, so refreshHiddenFlags marks every
            // tab visible before the adapter and strip are refreshed.
            DbPreferences prefs = Prefs.getSharedPreferences();
            PrefsEditor editor = new PrefsEditor(prefs);
            editor.putValue(getManagerId(), "");
            Prefs.commitEditor(editor);

            hiddenTabs = new String[]{};
            refreshHiddenFlags();

            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null) {
                int size = tabs.size();
                for (int i = 0; i < size; i++) {
                    if (!tabs.get(i).hidden) {
                        tabs.get(i).hidden = false;
                        adapter.refreshItems();
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (tabStrip != null) {
                tabStrip.refreshTabs();
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Resetting to -1 sends later context menus from other views to the superclass.
     */
    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        selectedTab = -1;
    }

    /**
     * Hidden ids are loaded before super.onCreate runs. tabs is still empty here, so
     * refreshHiddenFlags returns at once and addTab applies the flags as tabs arrive.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hiddenTabs = ManagerIds.load(getManagerId());
        refreshHiddenFlags();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (selectedTab != -1) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.at_menu_tabs, menu);
            // "Show all" is offered only when something is hidden. "Hide" is dropped when there is
            // a single tab, or when the hidden count is one less than the tab count (for example 3
            // hidden of 4), since hiding then could leave no tab visible.
            if (hiddenTabs.length == 0)
                menu.removeItem(R.id.menu_show_all_tabs);
            if (hiddenTabs.length == tabs.size() - 1 || tabs.size() == 1)
                menu.removeItem(R.id.menu_hide_tab);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Clears the static FilterFragment filter state and stops this activity listening to page
     * changes before normal teardown.
     */
    @Override
    public void onDestroy() {
        FilterFragment.currentFilter = null;
        FilterFragment.screenFilters.clear();

        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Uses the current fragment's help URL, with a fixed URL when getLabel throws. Without a
        // fragment, the item goes to the superclass.
        if (id == R.id.menu_help) {
            if (pager != null) {
                FilterFragment fragment = null;
                int currentItem = pager.getCurrentItem();
                TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
                if (adapter != null)
                    currentItem = adapter.getRealPosition(currentItem);
                if (currentItem != -1 && currentItem < tabs.size()) {
                    fragment = tabs.get(currentItem).fragment;
                }
                if (fragment != null) {
                    Log.v("3c.ui", "Using current fragment #" + currentItem + " to show help page");
                    String url;
                    try {
                        url = fragment.getLabel();
                    } catch (Exception e) {
                        url = "https://docs.example/android/?q=node/456";
                    }
                    UiUtils.openUrlWithCampaign(getApplicationContext(), url);
                    return true;
                } else {
                    Log.w("3c.ui", "Could not find current fragment for help page");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells the visible fragment it is hidden. The bounds check covers getRealPosition returning
     * -1 or an index past the end of tabs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            FilterFragment fragment = null;
            int currentItem = pager.getCurrentItem();
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null)
                currentItem = adapter.getRealPosition(currentItem);

            if (currentItem >= 0 && currentItem < tabs.size()) {
                fragment = tabs.get(currentItem).fragment;
            }
            if (fragment != null) {
                fragment.onHidden();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null) {
            resumeCurrentFragment();
        }
    }

    // Stores only a marker entry; the default state saving is skipped
    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        state.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    /**
     * Needs pager to be bound by setContentView first. The tab's hidden flag comes from
     * hiddenTabs. With an adapter, the tab is added to its list, a fragment is built and attached
     * when none exists, and the adapter is refreshed; without one, only tabs changes.
     */
    public void addTab(String id, String title, Class<?> fragment, Bundle arguments) {
        int size;
        TabInfo tab = new TabInfo(id, title, fragment, arguments);
        tabs.add(tab);
        size = hiddenTabs.length;
        for (int i = 0; i < size; i++) {
            if (hiddenTabs[i].equals(id)) {
                tab.hidden = true;
                break;
            }
        }
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        if (adapter != null) {
            adapter.fragmentInfos.add(tab);
            FragmentManager fm = adapter.activityRef.get().getSupportFragmentManager();
            if (tab.fragment == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                // Builds the fragment by class name through the manager's factory; the cast
                // requires fragmentClass to be a FilterFragment subclass.
                tab.fragment = (FilterFragment) fm.getFragmentFactory().instantiate(getClassLoader(), tab.fragmentClass.getName());
                if (tab.args != null) {
                    tab.fragment.setArguments(tab.args);
                }
                Log.v("3c.ui", "Adding new fragment " + tab.fragment);
                transaction.attach(tab.fragment);
                // Unlike commit, commitAllowingStateLoss does not throw when the activity state
                // has already been saved.
                transaction.commitAllowingStateLoss();
            }
            adapter.refreshItems();
            Log.v("3c.ui", "Adding new tab to existing adapter, total " + adapter.getCount());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Key for both the hidden-tab preference and the screen id; a subclass overriding it gets its
     * own hidden-tab list.
     */
    public String getManagerId() {
        return "ccc71.tm.manager";
    }

    @Override
    public String getScreenId() {
        return getManagerId();
    }

    /**
     * Looks up the pager again on every call. Tab style 0 uses the top strip, 1 the bottom strip,
     * and 2 skips the strip lookup so tabStrip keeps its previous value. The stored style must
     * parse as an integer.
     */
    public final void initPager() {
        boolean resume = (pager == null);
        pager = super.findViewById(R.id.realtabcontent);

        Context _context = getApplicationContext();

        int tabstyle = Integer.parseInt(Prefs.getSharedPreferences().getString(_context.getString(R.string.PREFSKEY_TAB_STYLE), "0"));
        if (tabstyle != 2) {
            tabStrip = super.findViewById(tabstyle == 0 ? R.id.pager_title_strip : R.id.pager_title_strip_bottom);
            if (tabStrip != null) {
                if (tabstyle == 1)
                    tabStrip.setBottomStrip(true);
                tabStrip.setBackgroundColor(Prefs.getBackgroundColor());
            }
        }
        // resume is true only when no pager was bound before, so later setContentView calls don't
        // show the fragment again.
        if (resume && pager != null)
            resumeCurrentFragment();
    }

    /**
     * When the fragment has no root view yet, onShown is deferred through showPending. Indexes out
     * of range of tabs are ignored.
     */
    public final void resumeCurrentFragment() {
        if (pager != null) {
            FilterFragment fragment = null;
            int currentItem = pager.getCurrentItem();
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null)
                currentItem = adapter.getRealPosition(currentItem);

            if (currentItem >= 0 && currentItem < tabs.size()) {
                fragment = tabs.get(currentItem).fragment;
            }
            if (fragment != null) {
                // When the fragment's view does not exist yet, showPending is set instead of
                // calling onShown.
                if (fragment.rootView != null) {
                    fragment.onShown();
                } else {
                    Log.w("3c.ui", "resume - call_onshow set to fragment " + fragment);
                    fragment.showPending = true;
                }
            }
        }
    }

    /**
     * Each setContentView overload binds the pager and strip right after the layout is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initPager();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initPager();
    }

    @Override /** Required override */
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Sets every tab's flag from whether its id is in hiddenTabs, clearing it for the rest: with
     * hiddenTabs {"x"}, tab x is hidden and tab y visible. It returns at once while there are no
     * tabs.
     */
    public final void refreshHiddenFlags() {
        int len = tabs.size();
        if (len == 0)
            return;
        len = tabs.size();
        Log.v("3c.ui", "Refreshing " + len + " visible and hidden tabs flag from " + hiddenTabs.length + " hidden tabs");
        for (int i = 0; i < len; i++) {
            TabInfo t = this.tabs.get(i);
            int j;
            boolean hidden = false;
            for (j = 0; j < this.hiddenTabs.length; j++) {
                if (this.hiddenTabs[j].equals(t.id)) {
                    hidden = true;
                    break;
                }
            }
            if (hidden) {
                t.hidden = true;
            } else {
                t.hidden = false;
            }
        }
    }
}
