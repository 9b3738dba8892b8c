/*
 * Named time range in milliseconds, stored in the periods table. Equality and hashing use only
 * start and end, so periods with different ids or names but the same range are equal. Ordering
 * compares start alone.
 */
package lib3c.controls.xposed.db;

import androidx.annotation.Nullable;

/*
 * Definition of a period
 */
@SuppressWarnings("WeakerAccess")
public class lib3c_period implements Comparable<lib3c_period> {
    public int id;
    public String name; /* period name */
    public long start; /* period start time in ms */
    public long end; /* period end time in ms */

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof lib3c_period) {
            lib3c_period period2 = (lib3c_period) obj;
            return (period2.start == start && period2.end == end);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the start+end sum, so equal periods always share a hash.
        return String.valueOf(start + end).hashCode();
    }

    @Override
    public int compareTo(lib3c_period period2) {
        // Two periods with the same start compare as 0 even when their ends differ, although
        // equals reports them unequal.
        if (start > period2.start)
            return +1;
        if (start < period2.start)
            return -1;
        return 0;
    }
}
