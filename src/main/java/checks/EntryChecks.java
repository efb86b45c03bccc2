/*
 * Rejects a null key or value and names which one. The key is checked first, so key "a" with a
 * null value gives "null value in entry: a=null".
 */
package checks;

public abstract class EntryChecks {
    public static void checkEntry(Object key, Object value) {
        if (key == null || value == null) {
            throw new NullPointerException("null " + (key == null ? "key" : "value") + " in entry: " + key + "=" + value);
        }
    }
}
