/*
 * Records a key given twice along with both of its values. For example, key a with 1 and then 2
 * gives "Multiple entries with same key: a=1 and a=2". The caller decides whether to throw it.
 */
package maps;

public final class DuplicateEntry {
    public final Object key;
    public final Object first;
    public final Object second;

    public DuplicateEntry(Object key, Object first, Object second) {
        this.key = key;
        this.first = first;
        this.second = second;
    }

    public IllegalArgumentException toException() {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + first + " and " + key + "=" + second);
    }
}
