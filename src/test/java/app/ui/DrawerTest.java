/*
 * Drives the main usage_manager screen under Robolectric and checks its navigation drawer through
 * the rows of the ExpandableListView it shows. setUp resets TestStatics and calls start(), which
 * builds a fresh activity and waits until the list has an adapter. The activity, drawer and list
 * fields are replaced on every start() call, so the helpers always act on the latest screen. Rows
 * are found by their visible label: labels() reads each child's R.id.text, and row() takes the
 * child at that label's index. contextMenu long-presses a row and picks an entry of the resulting
 * AlertDialog by position, idling the main looper between steps.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ccc71.um.R;
import ccc71.um.settings;
import lib3c.app.usage_manager.activities.usage_manager;
import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.widgets.lib3c_drawer_layout;

/**
 * The navigation drawer of the main screen: the shortcut catalogue, starting a shortcut, the
 * long-press menu (hide item behind the gate, hide the drawer) and the settings reset.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Reassigned by each start(), including the second call in the reset test, so helpers never
     * touch a stale screen.
     */
    private usage_manager activity;
    /**
     * Both views are looked up after setup; once the drawer is removed, findViewById returns null
     * for them.
     */
    private lib3c_drawer_layout drawer;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        start();
    }

    @Test
    public void theDrawerListsTheCatalogueAndATapStartsTheScreen() throws Exception {
        // The home menu item opens the drawer; slide() then plays the frames so isDrawerOpen
        // reflects the finished animation rather than its start.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide();
        assertTrue(drawer.isDrawerOpen(list));
        // sibling apps that are not installed stay listed under their own name
        assertEquals(Arrays.asList("Task Manager", "Task Recorder", "Usage manager", "Settings"), labels());

        // Clicking a row both starts the screen and closes the drawer; the second slide() lets the
        // close animation end before the drawer state is checked.
        row("Settings").performClick();
        slide();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(settings.class.getName(), started.getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(list));
    }

    @Test
    public void hidingAnItemAsksForThePurchaseUntilAProductIsOwned() throws Exception {
        // Entry 0 is the hide-item action; with no purchased product it shows the purchase dialog,
        // and the hidden-items preference stays unset.
        contextMenu("Settings", 0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(activity.getString(R.string.purchase_title), shadowOf(offer).getTitle().toString());
        assertNull(Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", null));
        assertTrue(labels().contains("Settings"));

        // Dismissed so that the later isShowing check on the latest dialog cannot pass or fail
        // because of this offer.
        offer.dismiss();
        // Owning the multi-limits SKU lets the same action through: no dialog is left showing and
        // the preference now holds a value.
        AppSettings.purchasedSkus.add(AppSettings.getInAppIDs().getMultiLimits());
        contextMenu("Settings", 0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(Prefs.getString("PREFS.NAV.BAR.HIDDEN.ITEMS", "").startsWith("-"));
    }

    @Test
    public void theDrawerIsRemovedOnConfirmationAndTheSettingsResetBringsItBack() throws Exception {
        // Entry 2 removes the drawer only after a yes/no confirmation, answered here through
        // YesNoDialog.current.
        contextMenu("Settings", 2);
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.findViewById(R.id.left_drawer));
        // A newly built usage_manager has no drawer layout either, so the removal outlives the
        // activity.
        assertNull(Robolectric.buildActivity(usage_manager.class).setup().get().findViewById(R.id.drawer_layout));

        // EXTRA_SHOW_FRAGMENT opens settings on the general page, and idle() lets that fragment
        // attach before it is found by tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_general_fragment.class.getName());
        settings prefs = Robolectric.buildActivity(settings.class, intent).setup().get();
        idle();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentByTag("lib3c_general_fragment");
        page.findPreference("reset_nav_bar").performClick();
        // A fresh start() is needed because the current activity was built without the drawer;
        // after the reset all four entries are listed again.
        start();
        assertEquals(4, labels().size());
    }

    @Test
    public void aMissingSiblingAppOffersItsInstall() throws Exception {
        // With checkActivities(true), startActivity fails for intents no activity resolves, so
        // tapping a sibling app that is not installed ends in the install offer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row("Task Manager").performClick();
        idle();
        assertTrue(YesNoDialog.current.dialog.isShowing());

        // Turned off before Yes so the store VIEW intent is recorded even though no activity
        // resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(AppPackages.tmPackage));
    }

    /**
     * setup() runs the activity through create, start and resume; the rows exist only once the
     * adapter is set, hence the wait.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(usage_manager.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        list = activity.findViewById(R.id.left_drawer);
        Idle.until(() -> list.getExpandableListAdapter() != null);
    }

    // plays the draw passes that move the drawer
    private void slide() {
        // 40 passes of 16 ms advance the main looper clock by 640 ms, and computeScroll after each
        // pass moves the drawer to its scroller's position for that time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * item is a position in the long-press dialog's list, not a resource id.
     */
    private void contextMenu(String label, int item) {
        row(label).performLongClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * Only children currently laid out are read, in display order, so a row scrolled out of view
     * would be missing.
     */
    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return labels;
    }

    private View row(String label) {
        // An unknown label gives index -1, for which getChildAt returns null.
        return list.getChildAt(labels().indexOf(label));
    }

    private static void idle() {
        // Runs only the tasks already due; unlike slide() it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
