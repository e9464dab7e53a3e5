/*
 * Shows four pictures in turn, each stretched over the whole surface, with touch-driven glitter
 * drawn on top. Becoming visible reads the display time from the default shared preferences and
 * draws at once. Each frame then reposts itself on the engine's Handler 40 ms later while visible,
 * and hiding or losing the surface removes the pending post. The service also installs
 * CustomExceptionHandler for uncaught exceptions.
 */
package melmevio.lwp.glowingwoman;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

//The woman pictures in turn, with glitter where the screen is touched
public class GlowingWomanWallpaper extends WallpaperService {

	private static final String TIME_DEFAULT = "10000"; // android:defaultValue in prefs.xml

	private static final int GLITTER_COUNT = 50;
	private static final int FRAME_DELAY = 40;
	private static final int[] WOMEN = { R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4 };

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));
	}

	@Override
	public Engine onCreateEngine() {
		return new WomanEngine();
	}

	class WomanEngine extends Engine {
		private final Handler handler = new Handler();
		/**
		 * One Runnable instance, so removeCallbacks cancels exactly what postDelayed queued.
		 */
		private final Runnable drawRunner = this::drawFrame;
		private Mbmp glitter;
		private SurfaceHolder holder;
		private Bitmap woman;
		private int womanIndex;
		private long shownSince;
		private long showTime;
		private boolean visible;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			glitter = new MbmpGlitter(GlowingWomanWallpaper.this, R.drawable.h0, R.drawable.h3, GLITTER_COUNT);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunner);
			glitter.free();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Read again on each show, so a time changed in the settings applies the next time
				// the wallpaper becomes visible.
				showTime = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(GlowingWomanWallpaper.this)
						.getString("time", TIME_DEFAULT));
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			glitter.touch(event);
			super.onTouchEvent(event);
		}

		// The woman picture scaled to the surface, then the glitter; the next picture once the time has passed
		void drawFrame() {
			long now = SystemClock.uptimeMillis();
			// A null woman means the first frame. With showTime 10000 and shownSince 2000, the
			// picture changes on the first frame at uptime 12000 or later.
			if (woman == null || now - shownSince >= showTime) {
				if (woman != null) {
					// Recycled before the next decode so only one picture is held; the index
					// advances only here, so the first decode uses index 0.
					woman.recycle();
					womanIndex = (womanIndex + 1) % WOMEN.length;
				}
				woman = BitmapFactory.decodeResource(getResources(), WOMEN[womanIndex]);
				shownSince = now;
			}

			Canvas c = holder == null ? null : holder.lockCanvas();
			if (c != null) {
				try {
					// A null source rect takes the whole bitmap, stretched to the canvas size with
					// no regard for aspect ratio.
					c.drawBitmap(woman, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
					glitter.draw(c);
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}

			// Removing first keeps at most one frame queued when drawFrame is called from
			// onVisibilityChanged while a post is pending.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, FRAME_DELAY);
			}
		}
	}
}
