package com.fenrovo.glwallpaper;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.fenrovo.glspacetravellwp.LWPService;
import com.fenrovo.spacetravel3d.SpaceTravelEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the live wallpaper as the system's wallpaper host does (README: mvn -B test
 * -Dtest=StartWallpaper): the service, its engine, a 480x800 surface, shown; it draws on its own
 * GL thread for a few seconds, then is hidden and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
	@Test
	public void start() throws Exception {
		LWPService service = Robolectric.setupService(LWPService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		SpaceTravelEngine ste = (SpaceTravelEngine) ((GLLWPService.MyEngine) engine).renderer.engine;
		System.out.println("Live wallpaper started: " + service.engineClass.getSimpleName() + " on a 480x800 surface");
		Thread.sleep(3000);
		System.out.println("Frames drawn in 3 s on its own GL thread: " + ste.counter);
		System.out.println("Stars: " + ste.cs.particleCount + ", projectiles: " + ste.cs.projectileCount
				+ ", clouds: " + ste.cs.cloudIntensity + "%, background: " + ste.cs.background);
		engine.onVisibilityChanged(false);
		long hidden = ste.counter;
		Thread.sleep(500);
		System.out.println("Hidden: frames drawn while hidden: " + (ste.counter - hidden) + ", loader paused: " + ste.bt.paused);
		BackgroundThread bt = ste.bt;
		engine.onDestroy();
		bt.join(2000);
		System.out.println("Removed: loader thread alive: " + bt.isAlive());
	}
}
