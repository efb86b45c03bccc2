/*
 * A Sequence that pairs a source sequence with a transform. Each iterator() call returns a new
 * MappingIterator over this.
 */
package util.sequences;

import java.util.Iterator;

public final class MappingSequence implements Sequence {
    public final Sequence sequence;
    public final functions.UnaryFunction transform;

    public MappingSequence(Sequence sequence, functions.UnaryFunction transform) {
        this.sequence = sequence;
        this.transform = transform;
    }

    @Override
    public Iterator iterator() {
        return new MappingIterator(this);
    }
}
