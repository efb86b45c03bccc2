/*
 * Keys are plain Object instances, so they match only by identity.
 */
package keys;

public abstract class ElementKeys {
    public static final Object EXCEPTION_HANDLER = new Object();
}
