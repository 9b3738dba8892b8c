/*
 * Tests the confirmation dialog's "don't ask again" choice through the limits tab. setUp stores a
 * 30-minute daily limit for each of two installed packages. The test deletes the first row through
 * its row menu, ticks the dialog's check box and confirms, then deletes again. The choice is saved
 * in the shared preferences under a key built from the action's ordinal. YesNoDialog.current holds
 * the last dialog shown, which proves that no second dialog appeared.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import ccc71.um.R;
import lib3c.app.usage_manager.activities.usage_manager;
import lib3c.app.usage_manager.activities.usage_managerTest;
import lib3c.app.usage_manager.services.limit_accessibility;
import lib3c.controls.xposed.db.lib3c_limit;
import lib3c.controls.xposed.db.lib3c_limits_table;

@RunWith(RobolectricTestRunner.class)
public class YesNoDialogTest {
    private Context app;

    @Before
    public void setUp() {
        // The reset clears dismissedDialogs and current; without it, a choice remembered by an
        // earlier test would skip the dialog.
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // Lists the limit accessibility service as enabled, as it would be for a user who turned
        // it on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + limit_accessibility.class.getName());
        lib3c_limits_table table = new lib3c_limits_table(app);
        for (String name : new String[]{"com.example.chat", "com.example.game"}) {
            usage_managerTest.install(name, null);
            lib3c_limit limit = new lib3c_limit();
            limit.packageName = name;
            limit.dayLimit = 30;
            table.setLimit(name, limit);
        }
        // Closed here so that the tab opens the limits database itself.
        table.close();
    }

    @Test
    public void aDeleteConfirmedWithDontAskIsRememberedAndNotAskedAgain() throws Exception {
        usage_manager tab = Robolectric.buildActivity(usage_manager.class,
                new Intent(Intent.ACTION_MAIN).putExtra("ccc71.at.tm_id", "limits")).setup().get();
        Idle.settle();
        deleteFirstRow(tab);
        YesNoDialog asked = YesNoDialog.current;
        AlertDialog dialog = asked.dialog;
        // The first check box in the dialog's view tree is taken as the "don't ask" box.
        CheckBox dontAsk = find(dialog.getWindow().getDecorView(), CheckBox.class);
        dontAsk.performClick();
        // Once the box is ticked, the negative button is disabled, so only a yes can be
        // remembered.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.settle();
        assertEquals(1, rows(tab).getAdapter().getCount());
        // The key is "YesNo_Ask_" plus DELETE_SCHEDULE's ordinal; false means the question is no
        // longer asked.
        assertFalse(Prefs.getSharedPreferences().getBoolean("YesNo_Ask_" + CleanupAction.DELETE_SCHEDULE.ordinal(), true));

        deleteFirstRow(tab);
        Idle.settle();
        // The second row goes at once, answered from the stored choice.
        assertEquals(0, rows(tab).getAdapter().getCount());
        // answered from the saved choice: no new dialog was shown
        assertSame(asked, YesNoDialog.current);
    }

    private static void deleteFirstRow(usage_manager tab) {
        ListView list = rows(tab);
        // A ListView only creates row views during layout, so without measure and layout
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.menu).performClick();
        // The row's menu button opens a context menu, and its delete item is then selected
        // directly.
        tab.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.menu_delete));
    }

    private static ListView rows(usage_manager tab) {
        return tab.findViewById(R.id.lv_limits);
    }

    /**
     * Depth-first search: it returns the view itself if it matches, otherwise the first match
     * among its descendants in child order, or null when nothing matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
