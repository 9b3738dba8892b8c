package app.ui;

import java.util.Comparator;

/**
 * Most used apps first, by total minutes.
 */
public final class SortOrders implements Comparator<UsageFragment.AppUsage> {
    public static final SortOrders INSTANCE = new SortOrders();

    @Override
    public int compare(UsageFragment.AppUsage a, UsageFragment.AppUsage b) {
        // The arguments are swapped to sort in descending order. For a=90 and b=30 minutes,
        // Long.compare(30, 90) is -1, so the 90-minute app comes first.
        return Long.compare(b.totalMinutes, a.totalMinutes);
    }
}
