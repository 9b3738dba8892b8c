package app.ui;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Collection kept in the order of its comparator; equal items keep their insertion order.
 */
public class ProcessCollection<T> extends AbstractCollection<T> {
    public final Comparator<T> comparator;
    public final ArrayList<T> items = new ArrayList<>();

    public ProcessCollection(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public synchronized boolean add(T item) {
        int i = items.size();
        while (i > 0 && comparator.compare(items.get(i - 1), item) > 0) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    /**
     * Adds the item unless contains() already finds it.
     */
    public synchronized void addProcess(T item) {
        if (!contains(item)) {
            add(item);
        }
    }
}
