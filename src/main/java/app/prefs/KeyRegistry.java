/*
 * Holds one shared, insertion-ordered, mutable set, reached through a static field or getter.
 */
package app.prefs;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class KeyRegistry {
    public static final Set values = new LinkedHashSet();

    public static final Set getValues() {
        return values;
    }
}
