/*
 * Robolectric tests that launch the usage_manager activity through its launcher intent and check
 * its two-page pager, the hidden-tab preference, the tab context menu and the purchase gate in
 * front of it, the help menu item and the usage page built from faked usage stats. setUp clears
 * static state before each test. start() opens the activity on an optional named tab and lets
 * queued work settle before the assertions run. install() adds a labelled package to the shadow
 * package manager so that a list row can show its name.
 */
package lib3c.app.usage_manager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Calendar;

import app.ui.AppSettings;
import app.ui.Idle;
import app.ui.Prefs;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;

@RunWith(RobolectricTestRunner.class)
public class usage_managerTest {
    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The optional extra names the tab to open. setup() runs the activity through create, start
     * and resume, and Idle.settle lets posted work finish so that pager and list contents are
     * final when the test reads them.
     */
    private static ActivityController<usage_manager> start(String tab) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (tab != null) intent.putExtra("ccc71.at.tm_id", tab);
        ActivityController<usage_manager> controller = Robolectric.buildActivity(usage_manager.class, intent).setup();
        Idle.settle();
        return controller;
    }

    /** Another app on the device, with its label (null for none). */
    public static void install(String pkg, String label) {
        // The label comes only from nonLocalizedLabel, so with a null label the package manager
        // has no fixed label to show.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /**
     * Throws ClassCastException if the view with that id in the row is not a TextView.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    @Test
    public void startsWithBothTabsAndSelectsTheNamedOne() throws Exception {
        usage_manager activity = start("limits").get();
        // With no tabs hidden, both pages exist and "limits" is index 1, so naming it in the
        // intent selects page 1.
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals("Limits", activity.pager.getAdapter().getPageTitle(1));
        assertEquals(1, activity.pager.getCurrentItem());
    }

    @Test
    public void namedTabIsUnhiddenOthersStayHidden() throws Exception {
        // Hidden tabs are stored as '|'-joined names. Opening "limits" by name removes it from the
        // stored list, so only "usage" stays hidden and Limits becomes the one page, at index 0.
        Prefs.putString("ccc71.tm.manager", "usage|limits");
        usage_manager activity = start("limits").get();
        assertEquals(1, activity.pager.getAdapter().getCount());
        assertEquals("Limits", activity.pager.getAdapter().getPageTitle(0));
        assertEquals("usage", Prefs.getString("ccc71.tm.manager", null));
    }

    @Test
    public void lastTabIsSelectedAgain() throws Exception {
        // The page is chosen by hand and the activity is fully torn down. A fresh launch with no
        // tab extra lands on page 1 again, so the selection must outlive the activity.
        ActivityController<usage_manager> controller = start(null);
        controller.get().pager.setCurrentItem(1);
        controller.pause().stop().destroy();
        assertEquals(1, start(null).get().pager.getCurrentItem());
    }

    // Tab hiding has no product of its own: unpaid, the gate offers all products and hides nothing;
    // any owned product opens it
    @Test
    public void hidingATabAsksTheGateUntilAProductIsOwned() throws Exception {
        usage_manager activity = start(null).get();
        // Unpaid, picking Hide opens a second dialog whose list has one entry per in-app ID, and
        // neither the pager nor the stored hidden list changes.
        AlertDialog menu = longPressAndPick(activity, 0, "Hide");
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(menu, gate);
        assertTrue(gate.isShowing());
        assertEquals(AppSettings.getInAppIDs().getAllIDs().length, gate.getListView().getAdapter().getCount());
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals("", Prefs.getString("ccc71.tm.manager", ""));

        gate.dismiss();
        // Owning the shortcut product is enough: Hide then acts at once with no new dialog, tab 0
        // ("usage") is stored as hidden, and one page remains.
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getShortcutID());
        menu = longPressAndPick(activity, 0, "Hide");
        assertSame(menu, ShadowDialog.getLatestDialog());
        assertEquals(1, activity.pager.getAdapter().getCount());
        assertEquals("usage", Prefs.getString("ccc71.tm.manager", ""));
        // With a single page left, its menu offers only Show all, and picking it restores both
        // pages.
        longPressAndPick(activity, 0, "Show all");
        assertEquals(2, activity.pager.getAdapter().getCount());
    }

    @Test
    public void showAllBringsBackHiddenTabs() throws Exception {
        // Starts with "usage" already hidden. Show all must store an empty string, not remove the
        // key, because the assertion reads with a null default.
        Prefs.putString("ccc71.tm.manager", "usage");
        usage_manager activity = start(null).get();
        assertEquals(1, activity.pager.getAdapter().getCount());
        longPressAndPick(activity, 0, "Show all");
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals("", Prefs.getString("ccc71.tm.manager", null));
    }

    // The tab's context menu must offer exactly the one item
    private static AlertDialog longPressAndPick(usage_manager activity, int tab, String item) {
        // Long-pressing a child of the tab strip opens the context menu as the latest dialog.
        activity.tabStrip.getChildAt(tab).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, menu.getListView().getAdapter().getCount());
        assertEquals(item, menu.getListView().getAdapter().getItem(0).toString());
        // Idling the main looper runs work posted by the click before the caller reads pager or
        // preference state.
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void helpOpensTheCurrentTabsPage() throws Exception {
        usage_manager activity = start("limits").get();
        // clickMenuItem returns true only if the activity handled the help item. Only the prefix
        // of the started VIEW intent's data is checked, so query text may follow it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_help));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://help.example/android/?q=node/2780"));
    }

    @Test
    public void usageTabShowsMinutesFromStats() throws Exception {
        install("com.example.game", "Game");
        // now and weekday are read before the calendar is moved to today's midnight and then to
        // midnight on the month's first day.
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long today = cal.getTimeInMillis();
        cal.set(Calendar.DATE, 1);
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The monthly record holds 90 foreground minutes and the daily one 30, each starting 1 ms
        // after its period's boundary.
        usm.addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                .setFirstTimeStamp(cal.getTimeInMillis() + 1).setLastTimeStamp(now).setTotalTimeInForeground(90 * 60000L).build());
        usm.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName("com.example.game")
                .setFirstTimeStamp(today + 1).setLastTimeStamp(now).setTotalTimeInForeground(30 * 60000L).build());
        // A default limit row is saved for the package so that its summary ends in "- limited".
        lib3c_limits_table table = new lib3c_limits_table(app);
        table.setLimit("com.example.game", new lib3c_limit());
        table.close();

        usage_manager activity = start("usage").get();
        // the usage task can still be queued behind the tab's own start
        Idle.until(() -> !"Usage".contentEquals(activity.pager.getAdapter().getPageTitle(0)));
        // 90 monthly minutes give "1h30m" in the page title. The game is the only package with
        // usage, so its summary reads 100% of all.
        assertEquals("Usage 1h30m", activity.pager.getAdapter().getPageTitle(0));
        ExpandableListView lv = activity.findViewById(R.id.process_list);
        View row = lv.getExpandableListAdapter().getGroupView(0, false, null, lv);
        assertEquals("Game", text(row, R.id.title));
        assertEquals("Today 30m, this month 1h30m, 100% of all - limited", text(row, R.id.summary));
        // today's weekday is the busiest: its bar is full
        View day = lv.getExpandableListAdapter().getChildView(0, weekday - 1, false, null, lv);
        assertEquals("30m", text(day, R.id.value));
        LinearLayout.LayoutParams level = (LinearLayout.LayoutParams) day.findViewById(R.id.level).getLayoutParams();
        LinearLayout.LayoutParams empty = (LinearLayout.LayoutParams) day.findViewById(R.id.empty).getLayoutParams();
        // The bar's filled and empty parts share the row by layout weight, and a full bar needs
        // more weight on the filled part.
        assertTrue(level.weight > empty.weight);
    }
}
