/*
 * Orders ActivityTransition objects by their b field ascending and breaks ties by c_3 ascending;
 * both arguments go through Checks.checkNotNull first.
 */
package app.ui;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

public final class ActivityTransitionComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ActivityTransition activityTransition = (ActivityTransition) obj;
        ActivityTransition activityTransition2 = (ActivityTransition) obj2;
        Checks.checkNotNull(activityTransition);
        Checks.checkNotNull(activityTransition2);
        // The comparison uses relational tests rather than subtraction, so extreme int values
        // cannot overflow into the wrong sign.
        int primary = activityTransition.b;
        int otherPrimary = activityTransition2.b;
        int result = 1;
        if (primary != otherPrimary) {
            if (primary >= otherPrimary) {
                result = 1;
            } else {
                result = -1;
            }
        } else {
            // Only reached when the b values are equal; for example, b 3 against 3 with c_3 1
            // against 4 yields -1.
            int secondary = activityTransition.c_3;
            int otherSecondary = activityTransition2.c_3;
            if (secondary == otherSecondary) {
                result = 0;
            } else if (secondary >= otherSecondary) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
