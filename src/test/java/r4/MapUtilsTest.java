/*
 * MapUtils.getValue returns a present key's value even when that value is null, and throws
 * NoSuchElementException for an absent key, unless the map is a MapWithDefault, which supplies its
 * own default.
 */
package r4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class MapUtilsTest {
    static class Defaulted extends HashMap<String, Integer> implements MapWithDefault<String, Integer> {
        @Override
        public Integer getOrImplicitDefault(String key) {
            // Any absent key gives 0.
            return getOrDefault(key, 0);
        }
    }

    @Test
    public void missingKeysThrowUnlessTheMapHasADefault() {
        Map<String, Integer> map = new HashMap<>();
        map.put("one", 1);
        // "none" is present with a null value, unlike "two", which is absent and throws.
        map.put("none", null);
        assertEquals(Integer.valueOf(1), MapUtils.getValue(map, "one"));
        assertNull(MapUtils.getValue(map, "none"));
        assertThrows(NoSuchElementException.class, () -> MapUtils.getValue(map, "two"));
        assertEquals(Integer.valueOf(0), MapUtils.getValue(new Defaulted(), "two"));
    }
}
