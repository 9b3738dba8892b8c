package app.ui;

import java.util.Comparator;

/**
 * Same order as SortOrders, applied again once the daily pass has added its minutes.
 */
public final class UsageOrders implements Comparator<UsageFragment.AppUsage> {
    public static final UsageOrders INSTANCE = new UsageOrders();

    @Override
    public int compare(UsageFragment.AppUsage a, UsageFragment.AppUsage b) {
        return SortOrders.INSTANCE.compare(a, b);
    }
}
