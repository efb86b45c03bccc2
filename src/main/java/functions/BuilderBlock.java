/*
 * A block that buildIterator runs once, handing it the accumulator to fill.
 */
package functions;

public interface BuilderBlock {
    void invoke(util.sequences.Accumulator accumulator, coroutines.ContinuationHandle continuation);
}
