package com.fenrovo.glwallpaper;

import com.fenrovo.spacetravel3d.Helper;
import com.fenrovo.spacetravel3d.SpaceTravelEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the live wallpaper as the system's wallpaper host does (README: mvn -B test
 * -Dtest=StartWallpaper): shown on a 480x800 surface, it draws on its own GL thread for a few
 * seconds, then is hidden and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {
	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost();
		SpaceTravelEngine engine = (SpaceTravelEngine) host.gameEngine();
		System.out.println("Live wallpaper started: SpaceTravelEngine on a 480x800 surface");
		Thread.sleep(3000);
		System.out.println("Frames drawn in 3 s on its own GL thread: " + engine.counter);
		System.out.println("Stars: " + engine.cs.particleCount + ", projectiles: " + engine.cs.projectileCount
				+ ", clouds: " + engine.cs.cloudIntensity + "%, background: " + Helper.bg_texts[Helper.bgPosition(engine.cs.background)]);
		host.engine.onVisibilityChanged(false);
		long hidden = engine.counter;
		Thread.sleep(500);
		System.out.println("Hidden: frames drawn since: " + (engine.counter - hidden) + ", loader paused: " + engine.bt.paused);
		BackgroundThread bt = engine.bt;
		host.engine.onDestroy();
		bt.join(2000);
		System.out.println("Removed: loader thread still running: " + bt.isAlive());
	}
}
