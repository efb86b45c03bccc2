/*
 * Anything that hands out an iterator over its elements.
 */
package util.sequences;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
