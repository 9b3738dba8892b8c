/*
 * Wraps an iterator, or a LazyIterator over an Iterable, and drains it into an ArrayList with
 * toList. close does nothing, and of throws NullPointerException for a null iterable.
 */
package app.ui;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class IterableWrapper<T> implements Closeable {

    public static <T> IterableWrapper<T> of(Iterable<? extends T> iterable) {
        Objects.requireNonNull(iterable);
        return new IterableWrapper<>(iterable);
    }

    public final Iterator<? extends T> source;

    public IterableWrapper(Iterator<? extends T> source) {
        this.source = source;
    }

    public IterableWrapper(Iterable<? extends T> iterable) {
        this.source = new LazyIterator<>(iterable);
    }

    @Override
    public void close() {
    }

    /**
     * Consumes source, so items taken by an earlier call do not reappear.
     */
    public List<T> toList() {
        List<T> ret = new ArrayList<>();
        while (source.hasNext())
            ret.add(source.next());
        return ret;
    }
}
