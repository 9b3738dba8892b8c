package app.ui;

import java.util.Collections;
import java.util.Comparator;

/**
 * Delegates comparisons to a wrapped comparator. reversed and thenComparing each return a new
 * wrapper, so chained calls keep this type.
 */
public final class ComparatorWrapper<T> implements Comparator<T> {
    public static final int DEFAULT_ORDER;
    public final Comparator<? super T> comparator;

    static {
        DEFAULT_ORDER = 0;
        Collections.reverseOrder();
    }

    public ComparatorWrapper(Comparator<? super T> comparator2) {
        this.comparator = comparator2;
    }

    @Override
    public int compare(T t1, T t2) {
        return this.comparator.compare(t1, t2);
    }

    @Override
    public Comparator reversed() {
        // Wraps Collections.reverseOrder of the inner comparator, so reversing twice yields the
        // original order.
        return new ComparatorWrapper<>(Collections.reverseOrder(this.comparator));
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        // getClass throws NullPointerException for a null argument, so a null secondary comparator
        // fails here and not later inside a compare.
        comparator.getClass();
        return new ComparatorWrapper<>(new ChainedComparator(this, comparator));
    }
}
