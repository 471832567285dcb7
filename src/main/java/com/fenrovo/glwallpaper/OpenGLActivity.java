/*
 * Base settings screen of a GL wallpaper: a preview GLSurfaceView that runs the wallpaper's
 * engine through a GLRenderer, above the settings controls. A subclass sets engineClass before
 * onCreate, and overrides populateSpinners and setValues to bind its controls to the settings.
 */
package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

public class OpenGLActivity extends Activity {
	public Class<? extends GameEngine> engineClass;
	public GLRenderer renderer;
	public Settings settings;
	public long activityStartTime;

	private GLSurfaceView glView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStartTime = SystemClock.uptimeMillis();

		setContentView(R.layout.main);
		initRenderer();

		settings = new Settings(this);
		settings.load();

		populateSpinners();
		setValues();
	}

	public void initRenderer() {
		renderer = new GLRenderer(this, engineClass);
		glView = (GLSurfaceView) findViewById(R.id.glview);
		glView.setRenderer(renderer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		renderer.release();
	}

	public void populateSpinners() {
	}

	public void setValues() {
	}

	public void btnUnlockSettingsClick(View v) {
	}
}
