/*
 * Base live-wallpaper service that runs a GameEngine through an OpenGL renderer. init() picks the
 * engine class, and subclasses override it. Each wallpaper engine builds a GLRenderer, which
 * creates and starts the engine by reflection. The engine's settings choose the EGL and surface
 * pixel format. Offset changes, touch drags, visibility changes and destruction are forwarded to
 * the renderer, the engine and the engine's background thread.
 */
package com.fenrovo.glwallpaper;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLLWPService extends GLWallpaperService
{
	public Class<? extends GameEngine> engineClass;
	
	public GLLWPService()
	{
		super();
		// Called from the constructor so that a subclass override has set engineClass before any
		// engine is created.
		init();
	}
	
	public void init()
	{
		this.engineClass = GameEngine.class;
	}

	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		return new MyEngine();
	}

	class MyEngine extends GLWallpaperService.GLEngine
	{
        GLRenderer renderer;
        float lastX;
        float lastY;

		public MyEngine()
		{
			super();

			Log.d("glwallpaper","MyEngine.constructor");

			renderer = new GLRenderer(GLLWPService.this, engineClass);
			// Settings must be loaded before setRenderer, because trueColor decides whether an
			// 8-bit-per-channel config is requested.
			renderer.engine.loadSettings();
			
			if (renderer.engine.settings.trueColor)
				this.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
		
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			Log.d("glwallpaper","MyEngine.onCreate");
			super.onCreate(surfaceHolder);
			if (renderer.engine.settings.trueColor)
			{
				Log.d("glwallpaper", "setting true color");
				// Matches the surface format to the 8888 config chosen in the constructor.
				surfaceHolder.setFormat(PixelFormat.RGBA_8888);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,	float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			renderer.changeOffset(xOffset, yOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			// Drag deltas are measured from the previous event. Because lastX and lastY are
			// updated on every action, a new touch-down resets the baseline instead of producing a
			// jump.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
				renderer.engine.swipe(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			Log.d("glwallpaper","MyEngine.onSurfaceCreated");
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			Log.d("glwallpaper","MyEngine.onSurfaceChanged");
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			Log.d("glwallpaper","MyEngine.onVisibilityChanged: " + visible);
			
			// Hidden wallpapers stop the loader loop from polling; it resumes when the wallpaper
			// is shown again.
			if (!visible)
				renderer.engine.bt.pause();
			else
				renderer.engine.bt.unpause();
			
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onDestroy()
		{
			Log.d("glwallpaper","GLLWPService.MyEngine: onDestroy");
			super.onDestroy();
			// The renderer is dropped after release, so later callbacks must not rely on it.
			if (renderer != null)
				renderer.release();
			renderer = null;
		}
	}

}
