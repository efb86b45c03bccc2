/*
 * Abstract base whose only state is an element key, fixed at construction.
 */
package elements;

public abstract class ContextElement {
    public final Object key;

    public ContextElement(Object key) {
        this.key = key;
    }
}
