/*
 * Builds an and-condition from two lib3c_condition_app members and turns it into text. It then
 * parses that text back through lib3c_condition.fromString and evaluates it against the static
 * running_app field. tearDown sets that field back to null, because it is shared by every
 * condition and would leak into later tests.
 */
package lib3c.service.watcher.data.conditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib3c.service.watcher.data.conditions.multi.lib3c_and_conditions;

@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {
    @After
    public void tearDown() {
        lib3c_condition_app.running_app = null;
    }

    @Test
    public void andConditionParsesAndMatches() {
        lib3c_condition_app apps = new lib3c_condition_app();
        // The data names two packages joined by '+', with a display name after the colon;
        // getAppName later returns that name.
        apps.fromData("com.a+com.b:Games");
        lib3c_condition_app one = new lib3c_condition_app();
        one.fromData("com.b");
        lib3c_and_conditions and = new lib3c_and_conditions();
        and.conditions = new lib3c_condition[]{apps, one};

        String text = and.toString();
        lib3c_condition parsed = lib3c_condition.fromString(text);
        assertTrue(parsed instanceof lib3c_and_conditions);
        // The parsed form prints the same text, so the round trip keeps both members and their
        // data.
        assertEquals(text, parsed.toString());
        assertEquals("Games", ((lib3c_condition_app) ((lib3c_and_conditions) parsed).conditions[0]).getAppName(null));

        // With no running app neither member holds. With "com.a" only the first holds. "com.b"
        // satisfies both, since the first list includes it.
        assertFalse(parsed.isTrue());
        lib3c_condition_app.running_app = "com.a";
        assertFalse(parsed.isTrue());
        lib3c_condition_app.running_app = "com.b";
        assertTrue(parsed.isTrue());
        // The compound reports the kinds of its members: it depends on the app, not on the
        // battery.
        assertTrue(parsed.onApp());
        assertFalse(parsed.onBattery());
    }

    @Test
    public void unknownClassOrMissingSeparatorGivesNoCondition() {
        // An unknown class name and text with no separator both give null rather than throwing.
        assertNull(lib3c_condition.fromString("no.such.condition_x"));
        assertNull(lib3c_condition.fromString("nodata"));
    }
}
