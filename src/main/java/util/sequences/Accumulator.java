/*
 * Abstract consumer taking one value along with a continuation handle.
 */
package util.sequences;

public abstract class Accumulator {
    public abstract void accumulate(Object obj, coroutines.ContinuationHandle continuation);
}
