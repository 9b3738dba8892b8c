/*
 * Orders ProcessInfo entries by descending sortValue with null entries last; elements of any other
 * type throw ClassCastException at the cast.
 */
package app.ui;

import java.util.Comparator;

public class DescendingComparator<K> implements Comparator<K>{


    @Override
    public int compare(K a, K b) {
        ProcessInfo c = (ProcessInfo) a;
        ProcessInfo d = (ProcessInfo) b;
        if (c == null && d == null)
        {
            return 0;
        } else if (c == null)
        {
            return 1;
        } else if (d == null)
        {
            return -1;
        }

        return d.sortValue - c.sortValue;
    }
}
