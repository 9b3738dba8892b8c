/*
 * Opens lib3c_filter_dialog with "filterType" and "textFilter" extras and checks how its two
 * checkboxes map to AppFilter. Unchecking user gives System, both checked gives All, and
 * unchecking system leaves User. OK returns the filter and query as result extras. The submitted
 * query is kept in the search history, which a second dialog's suggestions adapter then lists.
 */
package lib3c.ui.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.FilterFragment.AppFilter;
import app.ui.SearchHistoryAdapter;
import app.ui.TestStatics;
import ccc71.um.R;

@RunWith(RobolectricTestRunner.class)
public class FilterDialogTest {
    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void theFilterNeverHidesBothSidesAndItsTextJoinsTheHistory() {
        lib3c_filter_dialog dialog = open(AppFilter.All, "ga");
        CheckBox user = dialog.findViewById(R.id.cb_user);
        CheckBox system = dialog.findViewById(R.id.cb_system);
        assertTrue(user.isChecked() && system.isChecked());
        // The text extra is put into the search field when the dialog opens.
        assertEquals("ga", dialog.searchView.getQuery().toString());

        user.performClick();
        assertEquals(AppFilter.System, dialog.filterType);
        user.performClick();
        assertEquals(AppFilter.All, dialog.filterType);
        // From All, unchecking system leaves only user, which is returned as User.
        system.performClick();
        assertTrue(user.isChecked());
        assertFalse(system.isChecked());
        // Passing true submits the query, which is what adds it to the history.
        dialog.searchView.setQuery("game", true);
        dialog.findViewById(R.id.button_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(AppFilter.User, result.getSerializableExtra("filterType"));
        assertEquals("game", result.getStringExtra("textFilter"));

        // A null text extra leaves the field empty, but the history still holds the earlier query.
        dialog = open(AppFilter.User, null);
        assertTrue(dialog.<CheckBox>findViewById(R.id.cb_user).isChecked());
        assertFalse(dialog.<CheckBox>findViewById(R.id.cb_system).isChecked());
        SearchHistoryAdapter history = (SearchHistoryAdapter) dialog.searchView.getSuggestionsAdapter();
        // Exactly one entry: the submitted "game", not the initial "ga".
        assertEquals(1, history.getCount());
        assertEquals("game", history.getSearchString(0));
    }

    private static lib3c_filter_dialog open(AppFilter type, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), lib3c_filter_dialog.class)
                .putExtra("filterType", type).putExtra("textFilter", text);
        return Robolectric.buildActivity(lib3c_filter_dialog.class, intent).setup().get();
    }
}
