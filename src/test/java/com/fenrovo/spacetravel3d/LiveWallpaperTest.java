/*
 * Runs the wallpaper service under Robolectric through WallpaperHost, with its own GL thread, and
 * checks what the host's calls do. Drawing stops while hidden, removal ends the GL and loader
 * threads, and a drag eases the view. Saved preferences reach the running engine, and true_color
 * picks the surface format. Frames arrive on another thread, so tests poll with waitFor. Each host
 * started is destroyed after its test so its threads do not carry over.
 */
package com.fenrovo.spacetravel3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.fenrovo.glwallpaper.BackgroundThread;
import com.fenrovo.glwallpaper.Plane;
import com.fenrovo.glwallpaper.WallpaperHost;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	private final List<WallpaperHost> hosts = new ArrayList<>();

	/**
	 * Returns the preferences file named by R.string.sharedPrefs, opened in mode 0. GLActivityTest
	 * and SceneTest write their settings here too.
	 */
	static SharedPreferences prefs() {
		Context c = RuntimeEnvironment.getApplication();
		return c.getSharedPreferences(c.getString(R.string.sharedPrefs), 0);
	}

	/**
	 * Returns once the engine has counted at least two frames, so drawing is under way on the GL
	 * thread.
	 */
	private SpaceTravelEngine start() throws InterruptedException {
		WallpaperHost host = new WallpaperHost();
		hosts.add(host);
		SpaceTravelEngine engine = (SpaceTravelEngine) host.gameEngine();
		waitFor(() -> engine.counter > 1);
		return engine;
	}

	@After
	public void removeWallpapers() {
		for (WallpaperHost host : hosts)
			host.engine.onDestroy();
	}

	/**
	 * Polls every 5 ms and fails with "timed out" after 5 s.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/**
	 * Looks for a live thread named GLThread among all threads.
	 */
	private static boolean glThreadRunning() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GLThread") && t.isAlive());
	}

	@Test
	public void drawsOnItsOwnThreadOnlyWhileShown() throws Exception {
		SpaceTravelEngine engine = start();
		WallpaperHost host = hosts.get(0);

		// Hiding pauses the loader at once. After a 50 ms grace for a frame already under way, the
		// frame counter must stay still for 200 ms.
		host.engine.onVisibilityChanged(false);
		assertTrue(engine.bt.paused);
		Thread.sleep(50);
		long hidden = engine.counter;
		Thread.sleep(200);
		assertEquals(hidden, engine.counter);

		// Showing the wallpaper again unpauses the loader, and frames resume.
		host.engine.onVisibilityChanged(true);
		assertFalse(engine.bt.paused);
		waitFor(() -> engine.counter > hidden + 3);
	}

	@Test
	public void removedAfterHidingEndsTheGlThreadAndTheLoaderLoop() throws Exception {
		SpaceTravelEngine engine = start();
		BackgroundThread bt = engine.bt;
		// Hidden, then destroyed: the GL thread is gone as soon as onDestroy returns, the loader
		// ends within 2 s, and the engine drops its reference to it.
		hosts.get(0).engine.onVisibilityChanged(false);
		hosts.get(0).engine.onDestroy();

		assertFalse(glThreadRunning());
		bt.join(2000);
		assertFalse(bt.isAlive());
		assertNull(engine.bt);
	}

	@Test
	public void aDragMovesTheViewEasedOverTicks() throws Exception {
		SpaceTravelEngine engine = start();
		// A move of 60 pixels right and 30 down sets the target offset at 0.15 per pixel over
		// density, with x inverted. At density 1, offsetX is -9 and offsetY is 4.5.
		hosts.get(0).engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		hosts.get(0).engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 130, 0));

		assertEquals(-60 / engine.density * 0.15f, engine.offsetX, 1e-4f);
		assertEquals(30 / engine.density * 0.15f, engine.offsetY, 1e-4f);
		// The real offsets follow over ticks. The wait ends once both are past half the target,
		// and x is then still short of it.
		waitFor(() -> engine.realOffsetX < engine.offsetX / 2 && engine.realOffsetY > engine.offsetY / 2);
		assertTrue(engine.realOffsetX > engine.offsetX);
	}

	@Test
	public void savedSettingsReachTheRunningEngine() throws Exception {
		SpaceTravelEngine engine = start();
		Plane before = engine.background;
		// The particle count applies as soon as the commit returns. The background is replaced
		// later, on the GL thread, with a new texture and loadBg cleared.
		prefs().edit().putInt("particle_count", 40).putInt("background", Helper.BG_EARTH).commit();

		assertEquals(40, engine.points.points.length);
		waitFor(() -> engine.background != before);
		assertFalse(engine.loadBg);
		assertNotSame(before.texture.textureId, engine.background.texture.textureId);
	}

	@Test
	public void trueColorAsksFor8888() throws Exception {
		// Without true_color the engine sets no eglConfig. With it, a second wallpaper asks for
		// the array below and for RGBA_8888 from its surface holder.
		start();
		assertNull(((GLWallpaperService.GLEngine) hosts.get(0).engine).eglConfig);

		prefs().edit().putBoolean("true_color", true).commit();
		start();
		assertArrayEquals(new int[] { 8, 8, 8, 8, 0, 0 }, ((GLWallpaperService.GLEngine) hosts.get(1).engine).eglConfig);
		assertEquals(PixelFormat.RGBA_8888, hosts.get(1).holder.getRequestedFormat());
	}
}
