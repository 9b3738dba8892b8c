package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteringIterator<T> implements Iterator<T>
{
    public final Iterator<? extends T> source;
    public final ItemMatcher<? super T> predicate;
    public boolean peeked;
    public boolean hasPending;
    public T pending;

    /**
     * @param source        An iterator which provides items to be filtered.
     * @param predicate     The predicate is used to test items from the source iterator.
     *                      Only those for which the predicate returns true will be provided
     *                      by this iterator.
     */
    public FilteringIterator(Iterator<? extends T> source, ItemMatcher<? super T> predicate)
    {
        this.source = source;
        this.predicate = predicate;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext()
    {
        // peeked makes hasNext repeatable: a pending item is fetched once, and further calls
        // neither consume the source nor retest the predicate.
        if (!peeked)
        {
            // Pulls items until one matches or the source runs out. A null item is still passed to
            // the predicate.
            do
            {
                if (source.hasNext())
                {
                    pending = source.next();
                    hasPending = predicate.test(pending);
                }
                else
                {
                    hasPending = false;
                }
            } while (!hasPending && source.hasNext());
            peeked = true;
        }

        return hasPending;
    }

    /** {@inheritDoc} */
    @Override
    public T next()
    {
        if (!peeked)
            hasPending = hasNext();
        if (!hasPending)
            throw new NoSuchElementException();
        // Clearing peeked makes the following hasNext fetch a new item instead of returning this
        // one again.
        peeked = false;
        return pending;
    }

    /** {@inheritDoc} */
    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("remove not supported");
    }
}
