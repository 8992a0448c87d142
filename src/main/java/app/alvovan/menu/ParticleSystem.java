/*
 * Creates a fixed pool of 60 grey dots at random positions and speeds, and draw advances and
 * paints only the first activeCount of them. That count is picked from the date at construction.
 * Horizontal speed falls within ±0.35·scale; vertical speed uses the raw constructor argument
 * times 0.6-1.2.
 */
package app.alvovan.menu;

import android.graphics.Color;

import com.taldania.android.alvovan.AlvovanApplication;

import framework.Graphics;
import app.alvovan.ui.DisplayUtils;

import java.util.Calendar;
import java.util.List;

public class ParticleSystem {

	public int activeCount = 60;
	public Particle[] particles = new Particle[60];

	public float scale = 0f;

	public ParticleSystem(float scale) {
		this.scale = 0.35f*scale;
		activeCount = seasonalParticleCount();
		for (int i = 0; i < particles.length; i++) {
			int grey = randomInt(180, 255);
			int color = Color.argb(randomInt(200, 255), grey, grey, grey);
			double size = randomBetween(1.0, 2.2f);
			if (AlvovanApplication.isLargeScreen() || AlvovanApplication.isXLargeScreen()) {
				size = randomBetween(1.0, 3.2f);
			}
			// The size is in dp and becomes an integer pixel radius, drawn from 1.0-2.2dp, or
			// 1.0-3.2dp on large screens.
			int radius = DisplayUtils.dpToPx((float) size);
			
			particles[i] = new Particle(randomInt(0, DisplayUtils.screenWidth), randomInt(0, DisplayUtils.screenHeight),
					randomBetween(-this.scale, this.scale), scale*randomBetween(0.6f, 1.2f), radius, color);
		}

	}

	public double randomBetween(double min, double max) {
		// Picks either 1 - r or r for a uniform r and maps it linearly onto the range; e.g. 0.25
		// with min -0.35 and max 0.35 gives -0.175.
		return (Math.random() < 0.5 ? 1.0 - Math.random() : Math.random()) * (max - min) + min;
	}
	
	/**
	 * Ramps from 20 on 16-17 December up to 60 from 30 December to 10 January, then back down to
	 * 20 by 15 February; any other date gives 60. E.g. 22 December gives 40. The result must not
	 * exceed 60, because draw indexes particles[0..activeCount).
	 */
	public final int seasonalParticleCount() {
		
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if (month == Calendar.DECEMBER && day > 15 && day <= 17) {
			return 20;
		} else if (month == Calendar.DECEMBER && day > 17 && day <= 20) {
			return 30;
		} else if (month == Calendar.DECEMBER && day > 20 && day <= 23) {
			return 40;
		}  else if (month == Calendar.DECEMBER && day > 23 && day <= 26) {
			return 45;
		}  else if (month == Calendar.DECEMBER && day > 26 && day <= 29) {
			return 50;
		}  else if ((month == Calendar.DECEMBER && day > 29) || (month == Calendar.JANUARY && day <= 10)) {
			return 60;
		}  else if ((month == Calendar.JANUARY && day > 10 && day <= 15)) {
			return 50;
		}  else if ((month == Calendar.JANUARY && day >= 16 && day <= 20)) {
			return 40;
		}  else if ((month == Calendar.JANUARY && day >= 21 && day <= 25)) {
			return 30;
		}  else if ((month == Calendar.JANUARY && day >= 26 && day <= 31)) {
			return 25;
		}  else if (month == Calendar.FEBRUARY && day <= 15) {
			return 20;
		}
		else {
			return 60;
		}
		
	}

	public int randomInt(int min, int max) {
		// Both ends are inclusive because Math.random() stays below 1; e.g. (180, 255) yields 180
		// to 255.
		return min + (int) (Math.random() * ((max - min) + 1));
	}

	public void draw(Graphics canvas) {
		// Each drawn dot is also advanced here, so a frame that calls both draw and update moves
		// the active dots twice.
		for (int i = 0; i < activeCount; i++) {
			particles[i].update();
			canvas.drawCircle((float) particles[i].x, (float) particles[i].y, (float) particles[i].size, particles[i].paint);
		}
	}

	@SuppressWarnings("rawtypes")
	public void update(List events, float time) {
		// Advances all 60 dots, including those beyond activeCount.
		for (int i = 0; i < particles.length; i++) {
			particles[i].update();
		}

	}
}
