package effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.alvovan.ui.DisplayUtils;

/**
 * One star of a burst. On its first update it stands at the target point, then it flies out in a
 * random direction, slows down, sinks and fades; when its life is over it is no longer active.
 */
public class Star {
	public float targetX, targetY;
	public boolean active = true;

	public float x, y, speedX, speedY;
	public int age, life;
	public final float size;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Path path = new Path();

	/**
	 * Each star gets its own direction, a speed of 1 to under 5 dp per update, a life of 40 to 69
	 * updates and a size of 3 to under 7 dp.
	 */
	public Star() {
		double angle = Math.random() * 2 * Math.PI;
		float speed = DisplayUtils.dpToPx(1) * (float) (1 + Math.random() * 4);
		speedX = (float) Math.cos(angle) * speed;
		speedY = (float) Math.sin(angle) * speed;
		life = 40 + (int) (Math.random() * 30);
		size = DisplayUtils.dpToPx(3) + (float) Math.random() * DisplayUtils.dpToPx(4);
		// gold to pale yellow
		paint.setColor(Color.rgb(255, 200 + (int) (Math.random() * 55), (int) (Math.random() * 120)));
	}

	public void update() {
		// targetX and targetY are set after construction, so the start point is taken on the first
		// update.
		if (age == 0) {
			x = targetX;
			y = targetY;
		}
		x += speedX;
		y += speedY;
		speedX *= 0.95f;
		// Both speeds lose 5% each update; speedY also gains 0.1 dp downward, which makes the star
		// sink.
		speedY = speedY * 0.95f + DisplayUtils.dpToPx(1) * 0.1f;
		if (++age >= life) {
			active = false;
		}
	}

	public void draw(Canvas canvas) {
		// Multiplies before dividing so the integer division keeps the fraction: life 50 and age
		// 25 give 127.
		paint.setAlpha(255 * (life - age) / life);
		// five-pointed star: outer and inner corners in turn
		path.reset();
		for (int i = 0; i < 10; i++) {
			// Starts straight up, with the ten corners 36 degrees apart; inner corners sit at 0.4
			// of size.
			double a = -Math.PI / 2 + i * Math.PI / 5;
			float r = (i % 2 == 0) ? size : size * 0.4f;
			float px = x + (float) Math.cos(a) * r;
			float py = y + (float) Math.sin(a) * r;
			if (i == 0) path.moveTo(px, py);
			else path.lineTo(px, py);
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
