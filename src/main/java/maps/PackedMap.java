/*
 * Builds an insertion-ordered, read-only map from a flat array of alternating keys and values.
 * create either returns the map or, on a repeated key, returns null and leaves a DuplicateEntry in
 * the builder for its caller to report.
 */
package maps;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.connection.TaggedLogger;

/** An unmodifiable map that keeps its pairs in the order given. */
public final class PackedMap extends AbstractMap {
    public final Map map;

    private PackedMap(Map map) {
        // Wrapping the map means entrySet cannot be used to change it.
        this.map = Collections.unmodifiableMap(map);
    }

    /** Maps the first size pairs; a key given twice leaves a DuplicateEntry in builder.prefix. */
    public static PackedMap create(int size, Object[] keysAndValues, TaggedLogger builder) {
        LinkedHashMap map = new LinkedHashMap();
        // Reads only the first size pairs: size 2 reads indices 0 and 1, then 2 and 3. Slots past
        // size * 2 are ignored.
        for (int i = 0; i < size * 2; i += 2) {
            Object previous = map.put(keysAndValues[i], keysAndValues[i + 1]);
            // A null previous value counts as a new key; a non-null one stops the build at the
            // first repeat.
            if (previous != null) {
                builder.prefix = new DuplicateEntry(keysAndValues[i], previous, keysAndValues[i + 1]);
                return null;
            }
        }
        return new PackedMap(map);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Set entrySet() {
        return map.entrySet();
    }
}
