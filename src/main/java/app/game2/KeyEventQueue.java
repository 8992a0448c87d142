/*
 * Registers itself as the view's key listener and makes the view focusable in touch mode, taking
 * focus so key events arrive. Each key action other than ACTION_MULTIPLE fills a pooled
 * TouchInput.Event and appends it to events. keyDown tracks which key codes from 1 to 126 are
 * held.
 */
package app.game2;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import framework.TouchInput;

public class KeyEventQueue implements View.OnKeyListener {
	public boolean[] keyDown = new boolean[128];
	public List events = new ArrayList();
	public List pending = new ArrayList();
	public ObjectPool pool;

	public KeyEventQueue(View view) {
		ObjectPool.Factory factory = new ObjectPool.Factory() {
			@Override
			public TouchInput.Event create() {
				return new TouchInput.Event();
			}
		};

		this.pool = new ObjectPool(factory, 100);
		view.setOnKeyListener(this);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return false;

		synchronized (this) {
			TouchInput.Event touchEvent = (TouchInput.Event) this.pool.obtain();
			touchEvent.keyCode = keyCode;
			touchEvent.keyChar = (char) event.getUnicodeChar();
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Type 0 marks a key press and 1 a release; any other action keeps whatever type
				// the pooled event already had.
				touchEvent.type = 0;
				if (keyCode > 0 && keyCode < 127)
					keyDown[keyCode] = true;
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				touchEvent.type = 1;
				if (keyCode > 0 && keyCode < 127)
					keyDown[keyCode] = false;
			}

			this.events.add(touchEvent);
		}

		// Returning false lets the view and activity handle the key as well.
		return false;
	}
}
