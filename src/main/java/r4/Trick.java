package r4;

import java.util.AbstractList;
import java.util.List;

/**
 * A list whose size and removal by index are given by subclasses.
 *
 * @param <T> Element type of the list.
 */
public abstract class Trick<T> extends AbstractList<T> implements List<T> {

    public abstract T removeAt(int index);

    public abstract int count();

    @Override
    public final int size() {
        // Size always comes from the subclass count.
        return count();
    }

    @Override
    public final T remove(int index) {
        // Index removal always goes to the subclass removeAt.
        return removeAt(index);
    }
}
