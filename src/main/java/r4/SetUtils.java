/*
 * Builds sets; setOf returns an immutable one-element set.
 */
package r4;

import java.util.Collections;
import java.util.Set;

public abstract class SetUtils {
    public static final <E> Set<E> setOf(E e) {
        return Collections.singleton(e);
    }
}
