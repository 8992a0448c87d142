package r4;

import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapUtils {
    /**
     * Get map value, special case for maps with default.
     */
    @SuppressWarnings("unchecked")
    public static final <K, V> V getValue(Map<K, V> map, K key) {
        // Maps with their own default answer directly, with no missing-key check.
        if (map instanceof MapWithDefault) {
            return ((MapWithDefault<K, V>) map).getOrImplicitDefault(key);
        }
        V value = map.get(key);
        // NB: if not found, and there is no default, throws:
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return value;
    }
}
