/*
 * A read-only iterator that lazily applies a Function to each element of a wrapped iterator as the
 * element is pulled.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class MappingIterator implements Iterator {
    public final Function mapper;
    public final Iterator source;

    public MappingIterator(Iterator it, Function mapper) {
        this.source = it;
        this.mapper = mapper;
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.source.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        // Checking hasNext first turns an exhausted source into NoSuchElementException before the
        // mapper ever runs.
        if (hasNext()) {
            return this.mapper.apply(this.source.next());
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
