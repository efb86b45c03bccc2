/*
 * Computes a grown capacity; for example, current 10 and needed 11 give max(11, 10 + 5 + 1) = 16.
 */
package capacity;

public abstract class Capacity {

    /** Grows by about half, so that adding one pair at a time stays cheap, and to at least needed. */
    public static int expand(int current, int needed) {
        return Math.max(needed, current + (current >> 1) + 1);
    }
}
