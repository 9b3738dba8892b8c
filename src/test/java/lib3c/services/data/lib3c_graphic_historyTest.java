/*
 * Writes a history with two points, one holding a negative value, into a Parcel and rebuilds it
 * through CREATOR. It checks that the count, the order and every value come back unchanged.
 */
package lib3c.services.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class lib3c_graphic_historyTest {
    @Test
    public void pointsSurviveAParcel() {
        lib3c_graphic_history history = new lib3c_graphic_history();
        history.points.add(new int[]{10, 20});
        history.points.add(new int[]{30, -40});

        Parcel parcel = Parcel.obtain();
        history.writeToParcel(parcel, 0);
        // The read position must be rewound to the start; otherwise reading begins after the data
        // just written.
        parcel.setDataPosition(0);
        lib3c_graphic_history read = lib3c_graphic_history.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.points.size());
        assertArrayEquals(new int[]{10, 20}, read.points.get(0));
        assertArrayEquals(new int[]{30, -40}, read.points.get(1));
    }
}
