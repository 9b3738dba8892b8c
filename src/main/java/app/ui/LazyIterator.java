package app.ui;

import java.util.Iterator;

/**
 * Iterator that obtains the iterator of its source only when first needed.
 */
public class LazyIterator<T> implements Iterator<T>
{
    public final Iterable<? extends T> source;
    /**
     * This stays null until the first hasNext, next or remove call creates it.
     */
    public Iterator<? extends T> iterator;

    /** Lazy initialise iterator, only when first needed */
    public final void initIterator()
    {
        if (iterator != null)
            return;

        // source.iterator() runs at most once per instance. source must be non-null by the first
        // call.
        iterator = source.iterator();
    }

    @Override
    /**
     * Lazily check `hasNext`. For details, see {@link Iterator#hasNext}.
     */
    public boolean hasNext()
    {
        initIterator();

        return iterator.hasNext();
    }

    @Override
    /**
     * Lazily return next value. For details, see {@link Iterator#next}.
     */
    public T next()
    {
        initIterator();

        return iterator.next();
    }

    @Override
    /**
     * Explicitly call lazy remove. For details, see {@link Iterator#remove}.
     */
    public void remove()
    {
        initIterator();

        // Calling remove before next follows the rules of the freshly created iterator.
        iterator.remove();
    }

    /**
     * Create new LazyIterator instance.
     * @param source Source iterable for lazy use.
     */
    public LazyIterator(Iterable<? extends T> source)
    {
        this.source = source;
    }
}
