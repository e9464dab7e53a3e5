/*
 * Records each glitter draw instead of rendering it, keeping the centre after the draw matrix, the
 * rotation in whole degrees and the paint's alpha. The tests then fix slot reuse when the pool is
 * full, the per-frame fall, fade and turn with death at age 100, scatter on press only, and
 * nothing drawn after free.
 */
package melmevio.lwp.glowingwoman;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MbmpGlitterTest {

	// Each glitter drawn, as {centre x, centre y, angle, alpha}
	private final List<float[]> drawn = new ArrayList<>();
	private final Canvas canvas = new Canvas() {
		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			float[] m = new float[9], centre = { bitmap.getWidth() / 2, bitmap.getHeight() / 2 };
			matrix.mapPoints(centre);
			matrix.getValues(m);
			// For a rotation matrix, skew-y over scale-x is sine over cosine, so atan2 gives the
			// angle; adding 360 and rounding modulo 360 maps negatives into 0 to 359.
			double angle = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
			drawn.add(new float[] { centre[0], centre[1], Math.round(angle + 360) % 360, paint.getAlpha() });
		}
	};

	private MbmpGlitter glitter(int count) {
		return new MbmpGlitter(RuntimeEnvironment.getApplication(), R.drawable.h0, R.drawable.h3, count);
	}

	private void frames(Mbmp layer, int n) {
		for (int i = 0; i < n; i++) {
			layer.draw(canvas);
		}
	}

	@Test
	public void touchTakesFirstDeadSlotAndIsDroppedWhenAllAlive() {
		MbmpGlitter layer = glitter(2);
		// With two slots, 10 takes slot 0 and 20 takes slot 1. Fifty frames later slot 0 reaches
		// age 100 and dies, so 30 takes slot 0 and 40 is dropped while slot 1 lives. Each drawn x
		// is the touch x plus 8.
		layer.touch(10, 0);
		frames(layer, 50);
		layer.touch(20, 0);
		frames(layer, 50); // the first dies
		layer.touch(30, 0);
		layer.touch(40, 0);
		drawn.clear();
		layer.draw(canvas);
		assertEquals(2, drawn.size());
		assertEquals(38, drawn.get(0)[0], 0.01);
		assertEquals(28, drawn.get(1)[0], 0.01);
	}

	@Test
	public void eachFrameFallsFadesTurnsAndDiesAt100() {
		MbmpGlitter layer = glitter(1);
		layer.touch(50, 50);
		frames(layer, 100);
		// A hundred frames give 99 draws: ages 1 to 99 draw, and the hundredth frame ends the
		// glitter without one.
		assertEquals(99, drawn.size());
		for (int n = 1; n < 100; n++) {
			float[] g = drawn.get(n - 1);
			assertEquals(58, g[0], 0.01);
			// At age n, y has fallen 3n, the angle grown 30n degrees and alpha dropped 5n from
			// 255, held at 0 from n = 51; e.g. n = 10 gives y 88, angle 300, alpha 205.
			assertEquals(58 + 3 * n, g[1], 0.01);
			assertEquals(30 * n % 360, g[2], 0.01);
			assertEquals(Math.max(255 - 5 * n, 0), g[3], 0.01);
		}
	}

	@Test
	public void pressIsScatteredMoveAndLiftAreNot() {
		Mbmp layer = glitter(12);
		for (int i = 0; i < 10; i++) {
			// Ten presses fill ten slots scattered within 70 px down and right of the usual
			// offset; the move and the lift fill the last two at the offset itself.
			layer.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		}
		layer.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		layer.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		layer.draw(canvas);
		float scattered = 0;
		for (int i = 0; i < 12; i++) {
			float dx = drawn.get(i)[0] - 108, dy = drawn.get(i)[1] - 111;
			assertTrue(dx >= 0 && dx < 70 && dy >= 0 && dy < 70 && (i < 10 || dx + dy == 0));
			scattered += dx + dy;
		}
		// Fails if every press landed exactly on the offset, which the range check above would
		// allow.
		assertNotEquals(0, scattered, 0.01);
	}

	@Test
	public void drawsNothingAfterFree() {
		Mbmp layer = glitter(1);
		layer.touch(10, 10);
		layer.free();
		layer.draw(canvas);
		assertTrue(drawn.isEmpty());
	}
}
