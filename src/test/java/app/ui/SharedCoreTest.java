/*
 * Checks two shared services. Settings written through a Prefs editor survive into a freshly built
 * DbPreferences. With no root available, a plain shell still runs a command and returns its
 * output.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib3c.lib3c;

@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {
    @Test
    public void settingsWrittenThroughTheEditorAreReadBackFromANewDatabase() {
        PrefsEditor editor = Prefs.openEditor();
        editor.putString("test.name", "limits");
        editor.putInt("test.count", 7);
        Prefs.commitEditor(editor);

        // A new DbPreferences reads from the database, so the values must have been committed and
        // not merely cached.
        Prefs.prefs = new DbPreferences(RuntimeEnvironment.getApplication());
        assertEquals("limits", Prefs.getString("test.name", null));
        assertEquals(7, Prefs.getInt("test.count", 0));
    }

    @Test
    public void rootIsAbsentAndThePlainShellAnswers() {
        assertFalse(lib3c.requestRoot());
        ShellRunner runner = new ShellRunner("echo usage manager", false).execute(0);
        // The output is the assertion message, so it is printed when the check fails.
        assertTrue(runner.output.toString(), runner.output.contains("usage manager"));
    }
}
