/*
 * Adapts a GameEngine to the GL wallpaper renderer interface. The engine is built with its
 * no-argument constructor and started with the context, and frame, size and offset calls are
 * passed straight to it.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class GLRenderer implements GLWallpaperService.Renderer
{
	public Context context;
	public GameEngine engine;
	
	public GLRenderer(Context context, Class<? extends GameEngine> engineClass)
	{
		this.context = context;
		Log.d("glwallpaper","constructor");
		
		try
		{
			engine = engineClass.newInstance();
			engine.start(context);
		}
		catch (Exception ex)
		{
			// If creation or start throws, the error is printed and engine may stay null.
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		engine.draw(gl);
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		engine.setSize(gl, w, h);
	}

	public void release()
	{
		// Clearing running makes the loader thread's loop exit after its current pass; a paused
		// loop (the wallpaper is hidden before it is removed) is woken up to see it.
		engine.bt.running = false;
		engine.bt.unpause();
		engine.bt = null;
		// The engine stops following the settings it registered for in start().
		context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE)
			.unregisterOnSharedPreferenceChangeListener(engine);
	}
	
	public void changeOffset(float xOffset, float yOffset)
	{
		engine.setOffset(xOffset, yOffset);
	}
	
}
