/*
 * Main activity of the usage manager, showing a usage tab (on Lollipop and later) and a limits tab
 * in a view pager. At start it picks the screen to show from the intent's tm_id extra, falling
 * back to the last saved screen, and removes that screen's tag from the stored hidden-manager list
 * so the tab it wants can appear. The tabs are then added, the pager and tab strip are wired up,
 * and the chosen tab is selected. onPause stores the current tab's tag so the next start can
 * restore it.
 */
package lib3c.app.usage_manager.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.ui.CompatUtils;
import app.ui.DbPreferences;
import app.ui.LimitListFragment;
import app.ui.ManagerIds;
import app.ui.OffscreenLimitRunnable;
import app.ui.Prefs;
import app.ui.PrefsEditor;
import app.ui.TabbedActivity;
import app.ui.TabPagerAdapter;
import app.ui.UsageFragment;

import ccc71.um.R;

import lib3c.ui.widgets.lib3c_pager_tab_strip;

/**
 * usage_manager plugin main activity
 */
public class usage_manager extends TabbedActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get our layout
        setContentView(R.layout.at_fragment_tabs);

        Intent intent = getIntent();
        String lastScreenId = Prefs.getString("lastTaskManagerScreen", null);
        String selectScreenId = lastScreenId;

        // An intent's extra takes priority over the saved screen; a missing extra gives null,
        // which is replaced by the saved value below.
        if (intent != null) {
            selectScreenId = intent.getStringExtra("ccc71.at.tm_id");
        }

        if (selectScreenId == null)
            selectScreenId = lastScreenId;

        // remove specified manager from hiddens
        if (selectScreenId != null) {
            // Example: hidden list a, b, c with b selected becomes a, c and is saved as "a|c".
            // Only the first match is removed, because the loop breaks after rebuilding the list.
            String[] hiddenManagers = ManagerIds.load("ccc71.tm.manager");
            for (int i = 0; i < hiddenManagers.length; i++) {
                if (hiddenManagers[i].equals(selectScreenId)) {
                    // Entries after index i shift down by one and the entry at i is skipped, so
                    // the new array is exactly one shorter.
                    String[] newList = new String[hiddenManagers.length - 1];
                    for (int j = 0; j < hiddenManagers.length; j++) {
                        if (j > i)
                            newList[j - 1] = hiddenManagers[j];
                        else if (j != i)
                            newList[j] = hiddenManagers[j];
                    }
                    StringBuilder str = new StringBuilder();
                    for (String part : newList) {
                        if (part != null) {
                            if (str.length() != 0)
                                str.append('|');
                            str.append(part);
                        }
                    }

                    // save managers list preference
                    DbPreferences db = Prefs.getSharedPreferences();
                    PrefsEditor ed = new PrefsEditor(db);
                    ed.putString("ccc71.tm.manager", str.toString());
                    Prefs.commitEditor(ed);

                    // break loop
                    hiddenManagers = newList;
                    break;
                }
            }

            // The hidden list is applied whether or not it changed, before any tab is added.
            this.hiddenTabs = hiddenManagers;
            refreshHiddenFlags();
        }

        // Add tabs here
        if (CompatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP))
            addTab("usage", getString(R.string.button_usage), UsageFragment.class, null);
        addTab("limits", getString(R.string.task_limits), LimitListFragment.class, null);

        // get pager and use adapter
        pager.setAdapter(new TabPagerAdapter(this, tabs));
        pager.setOffscreenPageLimit(1);

        // support long press
        if (tabStrip != null) {
            tabStrip.setViewPager(pager);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setOnLongClickListener(this);
        } else {
            pager.addOnPageChangeListener(this);
        }
        // With only one tab, which happens below Lollipop where the usage tab is skipped, the
        // strip is hidden.
        if (tabs.size() <= 1) {
            tabStrip.setVisibility(View.GONE);
        }

        // Update fragment offscreen limit on a delay
        Handler handler = new Handler();
        // The handler is bound to the main thread's Looper, so the runnable runs there about half
        // a second after the pager is set up.
        handler.postDelayed(new OffscreenLimitRunnable(this), 500);

        // tell the title strip we're done
        lib3c_pager_tab_strip strip = tabStrip;
        if (strip != null) {
            strip.setupDone();
        }

        // select right tab
        Log.v("3c.ui", "get last TM screen " + selectScreenId + " / " + lastScreenId);

        for (int i = 0, tabCount = tabs.size(); i < tabCount; i++) {
            String tab_code = tabs.get(i).tag;
            if (tab_code != null && tab_code.equals(selectScreenId)) {
                TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
                // this is the position after inserting hidden items!
                int current = adapter != null ? adapter.getVisiblePosition(i) : i;
                pager.setCurrentItem(current);
                break;
            }
        }
    }

    @Override
    public String getLabel() {
        return "https://www.app-support.example/android/?q=node/2778";
    }

    @Override
    public String getManagerId() {
        // Same key that onCreate reads and rewrites for the hidden-manager list.
        return "ccc71.tm.manager";
    }

    @Override
    public void onPause() {
        super.onPause();

        // save current tab
        String current = null;
        if (pager != null) {
            int page = pager.getCurrentItem();
            TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
            if (adapter != null) {
                // this is the position before inserting hidden items!
                page = adapter.getRealPosition(page);
            }
            if (tabs.size() > page) {
                Log.w("3c.ui", "Get current page: " + tabs.get(page).tag);
                current = tabs.get(page).tag;
            }
        }
        // current stays null when there is no pager or the position falls outside tabs, and it is
        // written in that case too.
        Prefs.putString("lastTaskManagerScreen", current);
    }
}
