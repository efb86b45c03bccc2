/*
 * Iterator that applies the mapping's transform to each element of the underlying sequence lazily,
 * one call per next; hasNext just asks the source.
 */
package util.sequences;

import java.util.Iterator;

public final class MappingIterator implements Iterator, markers.MappedMarker {
    public final MappingSequence mapping;
    public final Iterator source;

    public MappingIterator(MappingSequence mapping) {
        this.mapping = mapping;
        // The source iterator is taken once here, so each MappingIterator makes its own single
        // pass.
        this.source = mapping.sequence.iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.source.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return this.mapping.transform.invoke(this.source.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Always throws, so the mapped view cannot change its source.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
