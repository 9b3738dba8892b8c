/*
 * Iterator that, on the first hasNext or next call, drains the source into a list, sorts it with
 * the comparator and then serves the elements in order. It keeps one element of lookahead in
 * nextValue and hasNextValue, which fillSorted refills after each next. remove is not supported.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SortedIterator implements Iterator {
        public final Iterator source;
        public final Comparator comparator;
        public Iterator sortedIterator;
        public boolean sorted;
        public Object nextValue;
        public boolean hasNextValue;

        public SortedIterator(Iterator source, Comparator comparator) {
            this.source = source;
            this.comparator = comparator;
        }

        /**
         * The first call builds the sorted copy, and every call advances the lookahead by one.
         * Example: a source of 3, 1, 2 sorts to 1, 2, 3, with 1 as the first lookahead.
         */
        public void fillSorted() {
            if (!sorted) {
                Iterator source2 = source;
                ArrayList result = new ArrayList<>();
                while (source2.hasNext()) {
                    result.add(source2.next());
                }
                // A null comparator sorts by natural order.
                Collections.sort(result, comparator);
                sortedIterator = result.iterator();
            }
            hasNextValue = sortedIterator.hasNext();
            if (hasNextValue) {
                nextValue = sortedIterator.next();
            }
        }

        @Override
        public boolean hasNext() {
            if (!sorted) {
                fillSorted();
                // The flag is set only after fillSorted returns, so later calls skip the drain and
                // only advance.
                sorted = true;
            }
            return hasNextValue;
        }

        @Override
        public Object next() {
            Object next;
            if (!sorted) {
                hasNext();
            }
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            next = nextValue;
            fillSorted();
            if (!hasNextValue) {
                // Drops the reference to the element just returned once nothing follows it.
                nextValue = null;
            }
            return next;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove not supported");
        }
    }
