/*
 * Launches GLActivity through Robolectric as a launcher would, then plays the GL thread itself: it
 * calls the activity's renderer for surface creation, a size change and sixty frames on a GL that
 * draws nothing. It prints what the engine and settings widgets then hold, closes the activity and
 * waits for the engine's loader thread.
 */
package com.fenrovo.spacetravel3d;

import com.fenrovo.glwallpaper.BackgroundThread;

import net.rbgrn.android.glwallpaperservice.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import javax.microedition.khronos.opengles.GL11;

/**
 * Starts the settings screen as a launcher does (README: mvn -B test -Dtest=StartSettings), and
 * drives its preview renderer with the stand-in GL as GLSurfaceView's thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSettings {
	@Test
	public void start() throws Exception {
		ActivityController<GLActivity> controller = Robolectric.buildActivity(GLActivity.class).setup();
		GLActivity activity = controller.get();
		System.out.println("Settings screen started: " + activity.getTitle() + ", settings "
				+ (activity.cs.unlockSettings ? "unlocked" : "locked"));
		// Each StandInGL keeps its own texture-id counter, so texture ids handed out here start
		// from 1.
		GL11 gl = new StandInGL().gl();
		activity.renderer.onSurfaceCreated(gl, null);
		// Created must come before changed, in the same order GLEngine's thread uses.
		activity.renderer.onSurfaceChanged(gl, 480, 800);
		// Sixty frames is about one second at the pace of GLEngine's loop.
		for (int i = 0; i < 60; i++)
			activity.renderer.onDrawFrame(gl);
		SpaceTravelEngine engine = activity.engine;
		System.out.println("Preview frames drawn: " + engine.counter + ", stars: " + engine.points.points.length
				+ ", background: " + Helper.bg_texts[activity.spnBackground.getSelectedItemPosition()]
				+ ", particle: " + Helper.particle_texts[activity.spnParticle.getSelectedItemPosition()]);
		System.out.println(activity.txtRotation.getText() + ", " + activity.txtSpeed.getText() + ", "
				+ activity.txtParticleCount.getText());
		// Kept before destroy so the thread can still be joined afterwards.
		BackgroundThread bt = engine.bt;
		controller.pause().stop().destroy();
		// Waits at most 2000 ms, so isAlive below tells whether the thread ended within that time.
		bt.join(2000);
		System.out.println("Closed: preview loader thread still running: " + bt.isAlive());
	}
}
