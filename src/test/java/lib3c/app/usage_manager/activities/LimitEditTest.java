/*
 * Drives the limits tab of usage_manager and its two editors: task_limit for a limit and
 * edit_period for a period. Each editor is built as its own activity from the intent the tab
 * started, and its result is handed back through receiveResult as the system would. Limits live in
 * lib3c_limits_table and are also written as lines to the config file of the "at_limit_apps"
 * controls; periods live in lib3c_periods_table. setUp resets static state, lists the limit
 * accessibility service as enabled and installs the game under the label "Game", which the editor
 * and the rows then show.
 */
package lib3c.app.usage_manager.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import app.ui.AppSettings;
import app.ui.CountedDatabase;
import app.ui.FileFactory;
import app.ui.Idle;
import app.ui.TestStatics;
import ccc71.um.R;
import lib3c.app.usage_manager.services.limit_accessibility;
import lib3c.controls.xposed.LimitsTab;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;
import lib3c.controls.xposed.db.lib3c_period;
import lib3c.controls.xposed.db.lib3c_periods_table;
import lib3c.controls.xposed.lib3c_controls_xposed;
import lib3c.ui.widgets.lib3c_drop_down;

@RunWith(RobolectricTestRunner.class)
public class LimitEditTest {
    private static final String GAME = "com.example.game";
    private Context app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // the user has turned the limit accessibility service on
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + limit_accessibility.class.getName());
        usage_managerTest.install(GAME, "Game");
    }

    @Test
    public void aLimitAddedFromTheTabIsListedAndEnforced() throws Exception {
        usage_manager tab = openLimitsTab();
        // The new-limit menu item starts task_limit for a result instead of editing in place.
        shadowOf(tab).clickMenuItem(R.id.menu_new);
        Idle.settle();
        // The same request is handed back to the tab below, so the tab can match the result to it.
        Intent request = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(task_limit.class.getName(), request.getComponent().getClassName());

        task_limit editor = Robolectric.buildActivity(task_limit.class, request).setup().get();
        editor.findViewById(R.id.b_apps).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The app picker's answer carries the chosen package under "ccc71.at.packagename".
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("ccc71.at.packagename", GAME));
        // Each call names the limit widget and the picker inside it: 1 hour daily, 2 days 3 hours
        // monthly, and 30 minutes on Monday.
        setPicker(editor, R.id.limit_day, R.id.np_daily_hour, 1);
        setPicker(editor, R.id.limit_month, R.id.np_monthly_day, 2);
        setPicker(editor, R.id.limit_month, R.id.np_monthly_hour, 3);
        setPicker(editor, R.id.limit_monday, R.id.np_daily_minute, 30);
        // 1d6h is 30 hours, less than the 51 hours of the 2d3h monthly limit.
        assertEquals("Up to 1d6h per month", ((TextView) editor.findViewById(R.id.monthly_average)).getText().toString());
        editor.findViewById(R.id.button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // No data comes back, and the tab shows the saved row after settling.
        shadowOf(tab).receiveResult(request, Activity.RESULT_OK, null);
        Idle.settle();
        View row = row(tab, 0);
        assertEquals("Game", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Daily 1h, monthly 2d3h, monday 30m", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        String config = new lib3c_controls_xposed(app, "at_limit_apps").config_file;
        // In the written line, 60 is the one daily hour in minutes, 3060 is the 51 hours of 2d3h
        // in minutes and 30 is Monday's minutes. Six zeros follow, then -1, the same trailing
        // value that a limit created in the default period carries.
        assertArrayEquals(new String[]{GAME + "_1_60_3060_30_0_0_0_0_0_0_-1"}, FileFactory.readFileLines(config));
    }

    @Test
    public void aSecondLimitNeedsTheMultiLimitsPurchase() throws Exception {
        // One enabled limit already exists, which makes the next one a second limit.
        saveLimit(-1, true);
        usage_manager tab = openLimitsTab();
        shadowOf(tab).clickMenuItem(R.id.menu_new);
        Idle.settle();
        // Without the purchase no editor starts; an alert is shown instead.
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Adding the multi-limits id to purchasedSkus is enough for the same menu item to open the
        // editor.
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getMultiLimits());
        shadowOf(tab).clickMenuItem(R.id.menu_new);
        Idle.settle();
        assertEquals(task_limit.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPeriodAddedAndRenamedFromTheTabShowsInTheDropDown() throws Exception {
        usage_manager tab = openLimitsTab();
        tab.findViewById(R.id.iv_add_period).performClick();
        Intent add = shadowOf(tab).getNextStartedActivityForResult().intent;
        edit_period editor = Robolectric.buildActivity(edit_period.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("School");
        // Drop-down indices count from zero: month 1 and day 2 give February 3, and month 2 and
        // day 3 give March 4, as the entry below shows.
        editor.dd_begin_month.setSelected(1);
        editor.dd_begin_day.setSelected(2);
        editor.dd_end_month.setSelected(2);
        editor.dd_end_day.setSelected(3);
        editor.findViewById(R.id.button_ok).performClick();
        shadowOf(tab).receiveResult(add, Activity.RESULT_OK, null);
        Idle.settle();
        lib3c_drop_down periods = tab.findViewById(R.id.dd_period);
        // Entry 0 is the default period, so the new period is entry 1.
        assertEquals("School (February 3 - March 4)", periods.getEntries()[1]);

        // The period must be selected before the edit button opens it.
        choose(periods, 1);
        tab.findViewById(R.id.iv_edit_period).performClick();
        Intent edit = shadowOf(tab).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(edit_period.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.et_name);
        assertEquals("School", name.getText().toString());
        name.setText("Holidays");
        editor.findViewById(R.id.button_ok).performClick();
        shadowOf(tab).receiveResult(edit, Activity.RESULT_OK, null);
        Idle.settle();
        assertArrayEquals(new String[]{"Default period", "Holidays (February 3 - March 4)"}, periods.getEntries());
    }

    @Test
    public void aPeriodOverTheNewYearEndsAfterItStarts() {
        // An intent with no extras opens the editor for a new period.
        edit_period editor = Robolectric.buildActivity(edit_period.class, new Intent()).setup().get();
        // December 20 to January 5: 12 days to January 1 plus 4 more, 16 days in all, so the end
        // must fall after the start and not a year before it.
        editor.dd_begin_month.setSelected(11);
        editor.dd_begin_day.setSelected(19);
        editor.dd_end_month.setSelected(0);
        editor.dd_end_day.setSelected(4);
        editor.findViewById(R.id.button_ok).performClick();
        lib3c_periods_table table = new lib3c_periods_table(app);
        lib3c_period period = table.getPeriods().get(0);
        table.close();
        // The comparison allows one hour either way.
        assertEquals(16L * 24 * 3600 * 1000, period.end - period.start, 3600 * 1000);
    }

    @Test
    public void deletingTheShownPeriodRemovesItsLimitsAndShowsTheDefaultPeriod() throws Exception {
        lib3c_periods_table table = new lib3c_periods_table(app);
        // The old Date constructor counts months from zero, so months 1 and 2 are February and
        // March.
        table.insertPeriod(0, "School", new Date(100, 1, 3).getTime(), new Date(100, 2, 4).getTime());
        int id = table.getPeriods().get(0).id;
        table.close();
        saveLimit(id, true);
        // A second limit for another package, later listed under the default period, gives the
        // config file two lines.
        LimitsTab.save("com.example.music", 60);
        String config = new lib3c_controls_xposed(app, "at_limit_apps").config_file;
        assertEquals(2, FileFactory.readFileLines(config).length);
        usage_manager tab = openLimitsTab();
        lib3c_drop_down periods = tab.findViewById(R.id.dd_period);
        choose(periods, 1);
        // Only the game's limit belongs to the chosen period.
        assertEquals(1, ((ListView) tab.findViewById(R.id.lv_limits)).getAdapter().getCount());

        periods.performClick();
        ListView popup = (ListView) ((ViewGroup) periods.popup.getContentView()).getChildAt(0);
        ViewGroup periodRow = (ViewGroup) popup.getAdapter().getView(1, null, popup);
        // The popup row is built from the drop-down's adapter; clicking its second child asks to
        // delete that period, and confirm accepts.
        periodRow.getChildAt(1).performClick();
        confirm();
        Idle.settle();
        assertArrayEquals(new String[]{"Default period"}, periods.getEntries());
        // The limits database lock count is back to 0, so the deletion left no lock held.
        assertEquals(0, (int) CountedDatabase.lockCounts.get("lib3c_limits.db"));
        lib3c_limits_table limits = new lib3c_limits_table(app);
        assertEquals(0, limits.getLimits(id).size());
        limits.close();
        String[] lines = FileFactory.readFileLines(config);
        assertEquals(1, lines.length);
        // Only the other package's line is left, and its limit is what the default period now
        // lists.
        assertTrue(lines[0], lines[0].startsWith("com.example.music_"));
        assertEquals("com.example.music", ((lib3c_limit) ((ListView) tab.findViewById(R.id.lv_limits)).getAdapter().getItem(0)).packageName);
        // The default period cannot be edited, so its edit button is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_edit_period).getVisibility());
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getMultiLimits());
        shadowOf(tab).clickMenuItem(R.id.menu_new);
        Idle.settle();
        // A limit created now belongs to the default period, whose id -1 ends the "limit" extra.
        assertTrue(shadowOf(tab).getNextStartedActivity().getStringExtra("limit").endsWith("_-1"));
    }

    @Test
    public void theRowMenuEnablesALimitAndAsksForTheAccessibilityService() throws Exception {
        saveLimit(-1, false);
        // The service is turned off again so that enabling the limit has something to ask for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, null);
        usage_manager tab = openLimitsTab();
        // A disabled limit shows a disabled title.
        assertFalse(row(tab, 0).findViewById(R.id.title).isEnabled());
        row(tab, 0).findViewById(R.id.menu).performClick();
        tab.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_enable));
        Idle.settle();
        assertTrue(row(tab, 0).findViewById(R.id.title).isEnabled());
        // an enabled limit needs the accessibility service: the tab asks for it
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancellingThePickerOrAnEditorChangesNothing() throws Exception {
        lib3c_limit limit = new lib3c_limit();
        limit.packageName = GAME;
        // The limit is passed in the "limit" extra as its toString form, and the app button shows
        // the package's label.
        task_limit editor = Robolectric.buildActivity(task_limit.class, new Intent().putExtra("limit", limit.toString())).setup().get();
        TextView apps = editor.findViewById(R.id.b_apps);
        assertEquals("Game", apps.getText().toString());
        apps.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled picker leaves the chosen app as it was.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Game", apps.getText().toString());
        editor.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        edit_period period = Robolectric.buildActivity(edit_period.class, new Intent()).setup().get();
        ((EditText) period.findViewById(R.id.et_name)).setText("School");
        period.findViewById(R.id.button_cancel).performClick();
        assertTrue(period.isFinishing());
        lib3c_limits_table limits = new lib3c_limits_table(app);
        lib3c_periods_table periods = new lib3c_periods_table(app);
        // Neither editor saved anything: there is no limit in the default period and no period at
        // all.
        assertEquals(0, limits.getLimits(-1).size() + periods.getPeriods().size());
        limits.close();
        periods.close();
    }

    /** Turns a picker of a limit widget as the user would (the widget hears the change). */
    private static void setPicker(Activity editor, int widget, int picker, int value) {
        // The picker is looked up inside its widget because the same picker ids occur in several
        // widgets, such as np_daily_minute under limit_monday.
        NumberPicker numbers = editor.findViewById(widget).findViewById(picker);
        int old = numbers.getValue();
        numbers.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(numbers).getOnValueChangeListener();
        // setValue does not notify the listener, so the helper calls it with the old and new
        // values, as a user's turn would.
        if (listener != null) listener.onValueChange(numbers, old, value);
    }

    private void saveLimit(int periodId, boolean enabled) {
        lib3c_limit limit = new lib3c_limit();
        limit.enabled = enabled;
        limit.packageName = GAME;
        limit.dayLimit = 30;
        limit.periodId = periodId;
        // Written directly to the table, without going through the tab or an editor.
        lib3c_limits_table table = new lib3c_limits_table(app);
        table.setLimit(GAME, limit);
        table.close();
    }

    private static usage_manager openLimitsTab() throws InterruptedException {
        usage_manager tab = Robolectric.buildActivity(usage_manager.class,
                new Intent(Intent.ACTION_MAIN).putExtra("ccc71.at.tm_id", "limits")).setup().get();
        Idle.settle();
        return tab;
    }

    private static View row(Activity tab, int position) {
        ListView list = tab.findViewById(R.id.lv_limits);
        // Rows only exist after a layout pass, and a 480 by 800 pixel frame gives them room.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static void choose(lib3c_drop_down dropDown, int position) throws InterruptedException {
        dropDown.performClick();
        ListView popup = (ListView) ((ViewGroup) dropDown.popup.getContentView()).getChildAt(0);
        // The popup's list is the first child of its content view; the position is passed as both
        // the position and the row id.
        popup.performItemClick(null, position, position);
        Idle.settle();
    }

    private static void confirm() {
        // Assumes the latest alert is the confirmation that was just asked for.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
