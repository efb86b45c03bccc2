/*
 * Turns a builder block into an iterator by running the block to completion first, then iterating
 * what it accumulated.
 */
package util.sequences;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SequenceBuilders {

    /** Runs the block at once and iterates over what it accumulated, in order. */
    public static Iterator buildIterator(functions.BuilderBlock block) {
        Collector collector = new Collector();
        // The collector serves as both accumulator and continuation. Its accumulate ignores the
        // continuation and appends, so every value is in memory before iteration starts.
        block.invoke(collector, collector);
        return collector.values.iterator();
    }

    static final class Collector extends Accumulator implements coroutines.ContinuationHandle {
        final ArrayList values = new ArrayList();

        @Override
        public void accumulate(Object obj, coroutines.ContinuationHandle continuation) {
            values.add(obj);
        }
    }
}
