/*
 * Creates LWPService under Robolectric and walks its wallpaper engine through the host's start-up
 * calls in order: create, surface created, surface changed to 480x800, then visible. gameEngine
 * reaches through that engine's renderer to the running GameEngine.
 */
package com.fenrovo.glwallpaper;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.fenrovo.glspacetravellwp.LWPService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The system wallpaper host's part: LWPService created, its engine given a 480x800 surface and
 * shown.
 */
public class WallpaperHost {
	public final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder();
	public final WallpaperService.Engine engine = Robolectric.setupService(LWPService.class).onCreateEngine();

	public WallpaperHost() {
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
	}

	public GameEngine gameEngine() {
		// The cast needs LWPService's engine to be a GLLWPService.MyEngine.
		return ((GLLWPService.MyEngine) engine).renderer.engine;
	}
}
