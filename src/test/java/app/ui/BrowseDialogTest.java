/*
 * Robolectric tests of the data folder picker on the general settings page and of the favourites
 * list in its folder browser. Each test starts the settings activity on lib3c_general_fragment
 * with one temporary folder mounted as primary storage, fires the data path list as if its first
 * root were picked, and clicks through the BrowseDialog that opens. They check that a confirmed
 * pick is stored and the data moved, that cancelling or a refused pick keeps the earlier folder,
 * and that favourites, as typed paths or granted document trees, are stored, opened and deleted, a
 * deleted tree giving its grant back.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.Arrays;

import ccc71.um.R;

import ccc71.um.settings;
import lib3c.ui.settings.fragments.lib3c_general_fragment;

@RunWith(RobolectricTestRunner.class)
public class BrowseDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File sdcard;
    private settings activity;

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        Context context = RuntimeEnvironment.getApplication();
        sdcard = tmp.newFolder("sdcard");
        // The temporary sdcard folder becomes a mounted primary volume; openDataPathBrowser
        // expects it as the first storage root the list offers.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", sdcard, "Internal", Process.myUserHandle(), "mounted").build());
        // The page named in this extra is opened at start and tagged with its simple class name,
        // the tag openDataPathBrowser looks it up by.
        Intent intent = new Intent(context, settings.class).putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, lib3c_general_fragment.class.getName());
        activity = Robolectric.buildActivity(settings.class, intent).setup().get();
        // Runs the posted main-thread work so the page's fragment transaction is done before a
        // test looks for it.
        idle();
    }

    @Test
    public void aFolderPickedFromTheDataPathSettingIsStoredAndTheDataMovedIntoIt() throws Exception {
        File target = new File(sdcard, "Target");
        target.mkdir();
        // The data folder in use before the pick; the note written into it must end up in Target.
        File oldData = new File(Prefs.getBaseDirectory(activity));
        File note = new File(oldData, "note.txt");
        java.nio.file.Files.write(note.toPath(), "kept".getBytes());
        BrowseDialog browser = openDataPathBrowser();
        clickEntry(browser, "Target");
        // button1 is the dialog's positive button; the browser's current folder, Target, is the
        // one picked.
        browser.findViewById(android.R.id.button1).performClick();
        idle();

        assertFalse(browser.isShowing());
        // The stored path ends with a slash after the folder name.
        assertEquals(sdcard.getPath() + "/Target/", Prefs.getString(Prefs.KEY_DATA_PATH, null));
        // The move itself waits for this question; only the positive answer starts it.
        assertTrue(YesNoDialog.current.dialog.isShowing());
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        File moved = new File(target, "note.txt");
        // The move finishes off the main loop, so the test waits until the file is in Target and
        // gone from the old folder.
        Idle.until(() -> moved.exists() && !note.exists());
        assertEquals("kept", new String(java.nio.file.Files.readAllBytes(moved.toPath())));
    }

    // the storage root that opens the picker is never saved: Cancel or a refused pick leaves the
    // data folder picked before
    @Test
    public void cancellingOrARefusedPickLeavesThePreviousDataFolder() throws Exception {
        new File(sdcard, "Target").mkdir();
        new File(sdcard, "My data").mkdir();
        String picked = sdcard.getPath() + "/Target/";
        BrowseDialog browser = openDataPathBrowser();
        // The change listener returned false, so opening the browser from the root stored nothing,
        // not even the list value.
        assertNull(Prefs.getString(Prefs.KEY_DATA_PATH, null));
        clickEntry(browser, "Target");
        browser.findViewById(android.R.id.button1).performClick();
        idle();
        // Declining the move still leaves Target stored as the data path.
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals(picked, Prefs.getString(Prefs.KEY_DATA_PATH, null));

        // button2 is the negative button, Cancel, which must keep Target.
        openDataPathBrowser().findViewById(android.R.id.button2).performClick();
        idle();
        assertEquals(picked, Prefs.getString(Prefs.KEY_DATA_PATH, null));

        browser = openDataPathBrowser();
        // This pick is refused, so both the stored value and the base directory stay at Target.
        clickEntry(browser, "My data");
        browser.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(picked, Prefs.getString(Prefs.KEY_DATA_PATH, null));
        assertEquals(picked, Prefs.getBaseDirectory(activity));
    }

    @Test
    public void aFavouriteAddedFromTheBrowserOpensItsFolderAndCanBeDeleted() throws Exception {
        // a folder that isn't there, outside the storage (there the browser's write check would make it)
        File music = new File(tmp.getRoot(), "Music");
        BrowseDialog browser = openDataPathBrowser();
        AlertDialog favs = openFavourites(browser);
        FavoritesAdapter adapter = (FavoritesAdapter) favs.getListView().getAdapter();
        // The new button opens an edit dialog for name and path, found as the latest dialog shown.
        adapter.newFavItem.newButton.performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Tunes");
        ((EditText) edit.findViewById(R.id.edit_path)).setText(music.getPath());
        edit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Saving the favourite is asynchronous, so the test waits until the label shows in the
        // adapter.
        Idle.until(() -> Arrays.asList(adapter.favorites.labels).contains("Tunes"));

        // the browser tells why nothing is listed
        int row = Arrays.asList(adapter.favorites.labels).indexOf("Tunes") + 1;
        TextView error = browser.findViewById(R.id.tv_error);
        // Clicking the row opens the favourite's folder in the browser, though the folder does not
        // exist.
        favs.getListView().performItemClick(null, row, row);
        Idle.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(music.getPath(), browser.currentDir.getPath());
        // The browser stays in the missing folder and shows this message instead of a listing.
        assertEquals("Failed reading " + music.getPath(), error.getText().toString());

        // listed again from the database, then deleted from its row
        favs = openFavourites(browser);
        FavoritesAdapter stored = (FavoritesAdapter) favs.getListView().getAdapter();
        // Rows sit one place after their label's index, so a label not listed gives index -1 and
        // row 0, which this assertion rejects.
        row = Arrays.asList(stored.favorites.labels).indexOf("Tunes") + 1;
        assertTrue(row > 0);
        // The delete box in the row's view asks for confirmation before removing the favourite.
        stored.getView(row, null, favs.getListView()).findViewById(R.id.cb_browser_delete).performClick();
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The adapter drops the label once the confirmation's work has run; the database entry
        // goes later, so the test polls it.
        assertFalse(Arrays.asList(stored.favorites.labels).contains("Tunes"));
        Idle.until(() -> !Arrays.asList(new FavoritesDatabase(activity).getFavoriteNames()).contains("Tunes"));
    }

    @Test
    public void aDocumentTreeGrantedFromTheFavouritesIsKeptAndListed() throws Exception {
        FavoritesAdapter adapter = (FavoritesAdapter) openFavourites(openDataPathBrowser()).getListView().getAdapter();
        // The provider button asks the system for a document tree with ACTION_OPEN_DOCUMENT_TREE,
        // started for a result.
        adapter.newFavItem.providerButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        // The result grants read, write and persistable access to the Download tree of primary
        // storage.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        idle();

        // Handling the result took a persistable permission on the tree.
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // The favourite is labelled from the tree's document id and stored with the full tree URI
        // as its path.
        assertTrue(Arrays.asList(adapter.favorites.labels).contains("URI:primary:Download"));
        assertTrue(Arrays.asList(new FavoritesDatabase(activity).getFavoritePaths()).contains(tree.toString()));

        // deleting the favourite gives the grant back
        AlertDialog favs = openFavourites(openDataPathBrowser());
        FavoritesAdapter stored = (FavoritesAdapter) favs.getListView().getAdapter();
        // Same one-row offset between labels and list rows as in the favourites test above.
        int row = Arrays.asList(stored.favorites.labels).indexOf("URI:primary:Download") + 1;
        stored.getView(row, null, favs.getListView()).findViewById(R.id.cb_browser_delete).performClick();
        YesNoDialog.current.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // With the favourite deleted no persisted permission is left.
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
    }

    /**
     * Clicks the favourites button and waits until a dialog other than the one shown before has
     * appeared.
     */
    private AlertDialog openFavourites(BrowseDialog browser) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        browser.findViewById(R.id.button_favs).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fires the data path list as its dialog would for the first root: PathPreferenceListener
     * opens a BrowseDialog at that root and returns false, so setValue is skipped. Returns once
     * the browser's grid has its adapter.
     */
    private BrowseDialog openDataPathBrowser() throws Exception {
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("lib3c_general_fragment");
        ListPreference path = page.findPreference(Prefs.KEY_DATA_PATH);
        assertEquals(sdcard.getPath(), path.getEntryValues()[0]);
        // what the list's dialog does with the row picked
        String root = path.getEntryValues()[0].toString();
        if (path.callChangeListener(root)) path.setValue(root);
        BrowseDialog browser = (BrowseDialog) ShadowDialog.getLatestDialog();
        Idle.until(() -> browser.gridView.getAdapter() != null);
        return browser;
    }

    /**
     * Clicks the grid entry with this name and waits until the browser has entered that folder and
     * listed it; fails if no entry has the name.
     */
    private void clickEntry(BrowseDialog browser, String name) throws Exception {
        GridView grid = browser.gridView;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((FileEntry) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, i);
                Idle.until(() -> grid.getAdapter() != null && browser.currentDir.getName().equals(name));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Runs every task queued on the main looper, such as dialogs and fragment transactions posted
     * by the code under test.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
