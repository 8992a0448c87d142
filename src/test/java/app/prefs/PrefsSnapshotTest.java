/*
 * Checks that a preferences snapshot keeps only the keys in its allow set and hands back its own
 * copy of a string set, and that a null allow set keeps every stored key.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsSnapshotTest {
    @Test
    public void snapshotKeepsAllowedKeysAndCopiesSets() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("snap", Context.MODE_PRIVATE);
        Set<String> tags = new HashSet<>(Arrays.asList("a", "b"));
        prefs.edit().putInt("keep", 1).putStringSet("tags", tags).putString("drop", "x").commit();

        Map filtered = new PrefsSnapshot(prefs, new HashSet<>(Arrays.asList("keep", "tags"))).getFilteredPrefs();
        assertEquals(new HashSet<>(Arrays.asList("keep", "tags")), filtered.keySet());
        assertEquals(1, filtered.get("keep"));
        assertEquals(tags, filtered.get("tags"));
        // The contents are equal but the instance differs: the snapshot's tags set is not the
        // object the preferences return.
        assertNotSame(prefs.getAll().get("tags"), filtered.get("tags"));
        // With null in place of an allow set, all three stored keys come back, drop included.
        assertEquals(3, new PrefsSnapshot(prefs, null).getFilteredPrefs().size());
    }
}
