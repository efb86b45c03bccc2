/*
 * Walks the array held by a SequenceSource from index 0 upward. The source must hold an Object[],
 * or the constructor fails with a ClassCastException.
 */
package util.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceSourceIterator implements Iterator {
    public final Object[] array;
    public int index;

    public SequenceSourceIterator(SequenceSource source) {
        this.array = (Object[]) source.source;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            // Past the end, next throws as the Iterator contract requires.
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
