/*
 * Sequence whose iterator comes from one of three sources chosen by kind: a
 * SequenceSourceIterator, a builder block, or a stored iterator.
 */
package util.sequences;

import java.util.Iterator;

import functions.BuilderBlock;

public final class SequenceSource implements Sequence {
    public final int kind;
    public final Object source;

    public SequenceSource(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // util.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SequenceSourceIterator(this);
            case 1:
                return SequenceBuilders.buildIterator((BuilderBlock) this.source);
            default:
                // The same iterator object is returned on every call, so such a sequence yields
                // its elements only once.
                return (Iterator) this.source;
        }
    }
}
