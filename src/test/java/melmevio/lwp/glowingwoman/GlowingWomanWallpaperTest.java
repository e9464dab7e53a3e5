/*
 * Drives the wallpaper engine against a 180 by 320 bitmap and checks its pixels. The tests cover
 * four cases: the first picture fills the screen with glitter where touched, frames stop once
 * hidden, the picture changes after the time chosen in settings, and a crash is written to a file
 * named by the current date and passed on to the previous default handler. Native graphics mode
 * makes drawing really change the bitmap.
 */
package melmevio.lwp.glowingwoman;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlowingWomanWallpaperTest {

	private static final int W1 = Color.rgb(60, 20, 90), W2 = Color.rgb(20, 40, 110);

	private final Bitmap screen = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);

	// Started as the host starts it, on a surface whose canvas is over the screen bitmap
	private WallpaperService.Engine showWallpaper() {
		// A dynamic proxy implements SurfaceHolder: lockCanvas gives a new Canvas over the screen
		// bitmap and every other method returns null, so posting does nothing and the drawing
		// stays in the bitmap.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
		// setupService runs the service's onCreate, which installs the crash handler. The engine
		// calls then follow the host's order, so the first frame finds the surface already set.
		WallpaperService.Engine engine = Robolectric.setupService(GlowingWomanWallpaper.class).onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, screen.getWidth(), screen.getHeight());
		engine.onVisibilityChanged(true);
		return engine;
	}

	private void idle(long millis) {
		// Advances the main looper's clock, running every frame posted within that time; at 40 ms
		// per frame, idle(40) runs one more frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void drawsWomanScaledToSurfaceAndGlitterWhereTouched() {
		WallpaperService.Engine engine = showWallpaper();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 60, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 200, 0));
		idle(40);
		assertEquals(W1, screen.getPixel(1, 1));
		assertEquals(W1, screen.getPixel(179, 319));
		// after one frame a 16 px glitter's centre is 8 px right and 11 px down of the touch
		assertNotEquals(W1, screen.getPixel(48, 71));
		assertNotEquals(W1, screen.getPixel(128, 211));

		engine.onVisibilityChanged(false); // frames stop
		screen.eraseColor(Color.BLACK);
		// Once hidden, no frame is reposted, so a second of looper time leaves the black fill
		// untouched.
		idle(1000);
		assertEquals(Color.BLACK, screen.getPixel(1, 1));
	}

	@Test
	public void chosenTimeTurnsToNextWoman() {
		WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
		ListPreference time = (ListPreference) settings.findPreference("time");
		assertArrayEquals(settings.getResources().getStringArray(R.array.time_names), time.getEntries());
		time.setValue("5000");
		showWallpaper();
		// Frames run every 40 ms from the first. After 4960 ms less than 5000 has passed, so the
		// first picture stays; in the next 80 ms the frame at 5000 ms decodes the second.
		idle(4960);
		assertEquals(W1, screen.getPixel(1, 1));
		idle(80);
		assertEquals(W2, screen.getPixel(1, 1));
	}

	@Test
	public void crashIsLoggedToDatedFileAndHandedOn() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The crash must reach this handler, set before the service starts, which records it in
		// handedOn.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		File log = new File("/mnt/sdcard/beauty/" + DateFormat.getDateInstance().format(new Date()));
		try {
			Robolectric.setupService(GlowingWomanWallpaper.class);
			RuntimeException crash = new RuntimeException("glitter crash");
			// Called directly rather than thrown, so the test thread keeps running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("glitter crash"));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("glitter crash"));
		} finally {
			// Restored so the crash handler does not carry over into other tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
			log.delete();
			log.getParentFile().delete();
			log.getParentFile().getParentFile().delete();
		}
	}
}
