/*
 * Sequence with no elements; the shared EMPTY instance hands out an iterator that is already
 * exhausted.
 */
package util.sequences;

import java.util.Collections;
import java.util.Iterator;

public final class EmptySequence implements Sequence {
    public static final EmptySequence EMPTY = new EmptySequence();

    @Override // util.sequences.Sequence
    public Iterator iterator() {
        return Collections.emptyIterator();
    }
}
