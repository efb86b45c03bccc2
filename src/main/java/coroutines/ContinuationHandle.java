/*
 * Declares no methods; SequenceBuilders passes its Collector where one is required.
 */
package coroutines;

public interface ContinuationHandle {
}
