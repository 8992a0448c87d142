/*
 * Reuses objects. obtain returns the most recently recycled one or asks the factory for a new one.
 * recycle keeps a returned object only while fewer than capacity are stored and drops it
 * otherwise.
 */
package app.game2;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool {
	public final List items;
	public final Factory factory;
	public final int capacity;

	public interface Factory {
		public Object create();
	}

	public ObjectPool(Factory factory, int capacity) {
		this.factory = factory;
		this.capacity = capacity;
		items = new ArrayList(capacity);
	}

	public void recycle(Object object) {
		if (items.size() < capacity)
			items.add(object);
	}

	public Object obtain() {
		return items.size() == 0 ? factory.create() : items
				.remove(items.size() - 1);
	}
}
