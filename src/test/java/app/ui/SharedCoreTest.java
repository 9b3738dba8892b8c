package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib3c.lib3c;

@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {
    @Test
    public void rootIsAbsentAndThePlainShellAnswers() {
        assertFalse(lib3c.requestRoot());
        ShellRunner runner = new ShellRunner("echo usage manager", false).execute(0);
        assertTrue(runner.output.toString(), runner.output.contains("usage manager"));
    }
}
