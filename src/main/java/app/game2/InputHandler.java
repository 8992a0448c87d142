/*
 * Installs a key queue and a touch handler on the same view. getEvents returns only the touch
 * handler's events; key presses are collected separately in keyInput.
 */
package app.game2;

import android.content.Context;
import android.view.View;

import java.util.List;

import framework.TouchInput;

public class InputHandler implements TouchInput {
	public KeyEventQueue keyInput;
	public TouchInput touchInput;

	public InputHandler(Context context, View view, float scaleX, float scaleY) {
		keyInput = new KeyEventQueue(view);
		touchInput = new TouchHandler(view, scaleX, scaleY);
	}

	@Override
	public List getEvents() {
		return touchInput.getEvents();
	}
}
