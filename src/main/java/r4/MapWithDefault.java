package r4;

import java.util.Map;

/**
 * A map that answers lookups through its own method, used by {@link MapUtils#getValue}.
 *
 * @param <V> value type contained in the map.
 */
public interface MapWithDefault<K, V> extends Map<K, V> {
    /**
     * Returns the value for the key, or the map's own default when it has none.
     */
    public V getOrImplicitDefault(K key);
}
