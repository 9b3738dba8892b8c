/*
 * Drives apps_selection, the app picker, against two fake packages installed by
 * usage_managerTest.install. A single tap finishes the picker with the app's name and icon bytes,
 * and the task_limit editor then shows that name on its button. With "ccc71.at.multi.select", the
 * packages preset in "selection" and any newly ticked ones come back joined by '|' under a generic
 * name. "ccc71.at.exclude.self" drops this app from the list, and OK with nothing ticked cancels
 * unless "empty_ok" is set. The helpers call Idle.settle because the list and the icons load in
 * the background.
 */
package lib3c.ui.select_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.Idle;
import app.ui.TestStatics;
import app.ui.YesNoDialogTest;
import ccc71.um.R;
import lib3c.app.usage_manager.activities.task_limit;
import lib3c.app.usage_manager.activities.usage_managerTest;
import lib3c.controls.xposed.db.lib3c_limit;

@RunWith(RobolectricTestRunner.class)
public class AppsSelectionTest {
    private Context app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        usage_managerTest.install("com.example.game", "Game");
        usage_managerTest.install("com.example.mail", "Mail");
    }

    @Test
    public void anAppPickedInTheListComesBackToTheLimitEditor() throws Exception {
        // The editor starts from an empty lib3c_limit in its string form, so its app button shows
        // the placeholder text.
        task_limit editor = Robolectric.buildActivity(task_limit.class,
                new Intent().putExtra("limit", new lib3c_limit().toString())).setup().get();
        Button apps = editor.findViewById(R.id.b_apps);
        assertEquals("Select apps", apps.getText().toString());
        apps.performClick();
        // The picker is built from the very intent the editor started for a result, so it sees
        // what the editor sent.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;

        apps_selection picker = Robolectric.buildActivity(apps_selection.class, request).setup().get();
        ListView list = list(picker);
        int game = position(picker, "com.example.game");
        // The position doubles as the item id; the row view may be null for this call.
        list.performItemClick(null, game, game);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Game", result.getStringExtra("ccc71.at.app.name"));
        assertNotNull(result.getByteArrayExtra("ccc71.at.icon"));

        // Handing the result back to the editor is what updates its button.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("Game", apps.getText().toString());
    }

    @Test
    public void checkedAppsComeBackJoinedWithoutThisApp() throws Exception {
        Intent request = new Intent(app, apps_selection.class).putExtra("ccc71.at.multi.select", true)
                .putExtra("ccc71.at.exclude.self", true).putExtra("selection", new String[]{"com.example.game"});
        apps_selection picker = Robolectric.buildActivity(apps_selection.class, request).setup().get();
        // The picker lists no row for this app's own package.
        assertEquals(-1, position(picker, app.getPackageName()));
        // getView builds the row directly, so its checkbox can be clicked without depending on
        // what is laid out.
        ViewGroup mail = (ViewGroup) picker.adapter.getView(position(picker, "com.example.mail"), null, list(picker));
        mail.findViewById(R.id.cb_enable).performClick();
        picker.findViewById(android.R.id.button1).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(app.getString(R.string.text_multi_apps), result.getStringExtra("ccc71.at.app.name"));
        // The preset game and the ticked mail are joined into one string with '|'.
        assertEquals("com.example.game|com.example.mail", result.getStringExtra("ccc71.at.packagename"));
    }

    @Test
    public void nothingCheckedCancelsUnlessEmptyIsAllowed() throws Exception {
        Intent request = new Intent(app, apps_selection.class).putExtra("ccc71.at.multi.select", true);
        apps_selection picker = Robolectric.buildActivity(apps_selection.class, request).setup().get();
        Idle.settle();
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // The same request again, now with empty_ok added.
        picker = Robolectric.buildActivity(apps_selection.class, request.putExtra("empty_ok", true)).setup().get();
        Idle.settle();
        picker.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // When an empty selection is allowed, the result is OK with an empty package list rather
        // than a cancel.
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("ccc71.at.packagename"));
    }

    /** Waits for the list, lays it out (rows start their icon loads) and waits for the icons. */
    private static ListView list(apps_selection picker) throws InterruptedException {
        Idle.settle();
        ListView list = YesNoDialogTest.find(picker.getWindow().getDecorView(), ListView.class);
        // An exact 480 by 2000 measure and layout make the ListView create rows. Without it no row
        // exists, and no icon load starts.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        Idle.settle();
        return list;
    }

    private static int position(apps_selection picker, String packageName) throws InterruptedException {
        Idle.settle();
        // A linear search of the adapter's items by package name; -1 when none matches.
        for (int i = 0; i < picker.adapter.getCount(); i++)
            if (packageName.equals(picker.adapter.items.get(i).packageName)) return i;
        return -1;
    }
}
