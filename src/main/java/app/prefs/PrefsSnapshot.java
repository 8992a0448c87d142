/*
 * Builds a map from a SharedPreferences store, keeping only the keys in allowedKeys when that set
 * is non-null. Entries pass through two insertion-ordered maps: the first filters them, and the
 * second replaces any set value with a fresh set, so changing a set in the result does not touch
 * the map that getAll returned.
 */
package app.prefs;

import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PrefsSnapshot {
    public final Set allowedKeys;
    public final SharedPreferences prefs;

    public PrefsSnapshot(SharedPreferences prefs, Set allowedKeys) {
        this.prefs = prefs;
        this.allowedKeys = allowedKeys;
    }

    public final Map getFilteredPrefs() {
        Map all = this.prefs.getAll();
        LinkedHashMap filtered = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
            // A null key set keeps every entry.
            Set set = this.allowedKeys;
            if (set == null || set.contains(entry.getKey())) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        // mapCapacity sizes the second map so it holds every filtered entry without resizing.
        LinkedHashMap converted = new LinkedHashMap(MapsKt.mapCapacity(filtered.size()));
        for (Map.Entry entry : (Set<Map.Entry>) filtered.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // String sets are handed out as copies.
            if (value instanceof Set) {
                value = CollectionsKt.toSet((Iterable) value);
            }
            converted.put(key, value);
        }
        return converted;
    }
}
