package app.game2;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import framework.TouchInput;

/**
 * Collects the touches of a view as events, scaled to the back buffer. The UI thread adds them and
 * the render thread takes them with getEvents.
 */
public class TouchHandler implements TouchInput, View.OnTouchListener {
	/**
	 * Events are reused through the pool rather than allocated per touch.
	 */
	public final ObjectPool pool;
	public final List buffer = new ArrayList();
	public final List events = new ArrayList();
	public final float scaleX;
	public final float scaleY;

	public TouchHandler(View view, float scaleX, float scaleY) {
		ObjectPool.Factory factory = new ObjectPool.Factory() {
			@Override
			public TouchInput.Event create() {
				return new TouchInput.Event();
			}
		};
		this.pool = new ObjectPool(factory, 100);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The UI thread writes buffer here while getEvents reads it on the render thread, so both
		// lock this.
		synchronized (this) {
			TouchInput.Event touchEvent = (TouchInput.Event) pool.obtain();
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					touchEvent.type = 0;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				// A cancel is reported as an up, so a pressed control gets released.
				case MotionEvent.ACTION_CANCEL:
					touchEvent.type = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					touchEvent.type = 2;
					break;
				default:
					// Other actions are dropped, and their event goes straight back to the pool.
					pool.recycle(touchEvent);
					return true;
			}
			// getX with no index reads pointer 0, so a pointer down or up reports the first
			// pointer's position.
			touchEvent.x = (int) (event.getX() * scaleX);
			touchEvent.y = (int) (event.getY() * scaleY);
			buffer.add(touchEvent);
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	/**
	 * Returns the events gathered since the last call; the events returned by that call go back
	 * to the pool.
	 */
	@Override
	public List getEvents() {
		synchronized (this) {
			// The previous batch is recycled here, so callers must not keep events past their next
			// call.
			for (int i = 0; i < events.size(); i++)
				pool.recycle(events.get(i));
			events.clear();
			events.addAll(buffer);
			buffer.clear();
			// Always the same list instance; the next call refills it.
			return events;
		}
	}
}
