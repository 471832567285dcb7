/*
 * Robolectric tests of the settings screen. Each test launches GLActivity and drives its preview
 * renderer by hand on the test thread with a GL from StandInGL. It then works the seek bars,
 * spinners and buttons and checks the labels, the saved preferences and the preview engine.
 * Settings stay locked unless unlock_settings is saved as true.
 */
package com.fenrovo.spacetravel3d;

import static com.fenrovo.spacetravel3d.LiveWallpaperTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.rbgrn.android.glwallpaperservice.StandInGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class GLActivityTest {
	private final GL11 gl = new StandInGL().gl();
	private GLActivity activity;

	/**
	 * setup() brings the activity to resumed. The renderer then gets a surface, a 480x800 size and
	 * one frame, so the preview engine has drawn once before the test reads it.
	 */
	private SpaceTravelEngine launch() {
		activity = Robolectric.buildActivity(GLActivity.class).setup().get();
		activity.renderer.onSurfaceCreated(gl, null);
		activity.renderer.onSurfaceChanged(gl, 480, 800);
		activity.renderer.onDrawFrame(gl);
		return activity.engine;
	}

	/**
	 * Sets the progress, then calls the listener's onStopTrackingTouch as a finished drag would.
	 * Saving and preview changes are checked only after this.
	 */
	private static void release(SeekBar sb, int progress) {
		sb.setProgress(progress);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
	}

	/**
	 * Lets a second pass on the main looper. Spinner selections made before this are not saved, as
	 * the unlocked spinner test shows.
	 */
	private static void afterStart() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Selection callbacks are posted to the main looper, so the looper is idled for them to run.
	 */
	private static void select(android.widget.Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertLabel(String expected, TextView label) {
		assertEquals(expected, label.getText().toString());
	}

	@Test
	public void everyControlShowsItsSavedValue() {
		prefs().edit().putInt("rotation", 0).putInt("speed", 12).putInt("particle_count", 250).putInt("particle_concentration", 40)
				.putInt("particle_size", 3).putInt("projectile_count", 20).putInt("cloud_intensity", 5).putInt("electromagnetic_field", 80)
				.putInt("random_color", 25).putInt("color_cycle_speed", 10).putInt("red", 90).putInt("green", 50).putInt("blue", 10)
				.putInt("background", Helper.BG_ARP_273).putInt("particle", Helper.PARTICLE_STAR).commit();
		launch();

		// BG_ARP_273 shows as spinner position 5, and PARTICLE_STAR as position 2.
		assertEquals(5, activity.spnBackground.getSelectedItemPosition());
		assertEquals(2, activity.spnParticle.getSelectedItemPosition());
		assertEquals(250, activity.sbParticleCount.getProgress());
		assertEquals(90, activity.sbRed.getProgress());
		assertLabel("No rotation", activity.txtRotation);
		assertLabel("Speed: 12", activity.txtSpeed);
		assertLabel("Stars: 250", activity.txtParticleCount);
		assertLabel("Concentration: 40", activity.txtParticleConcentration);
		assertLabel("Star size: 3", activity.txtParticleSize);
		assertLabel("Projectiles: 20", activity.txtProjectileCount);
		assertLabel("Clouds: 5", activity.txtCloudIntensity);
		assertLabel("Electromagnetic field: 80", activity.txtElectroMagneticField);
		assertLabel("Random colors: 25%", activity.txtRandomColor);
		assertLabel("Color cycle speed: 10", activity.txtColorCycleSpeed);
		assertLabel("Red: 90%", activity.txtRed);
		assertLabel("Green: 50%", activity.txtGreen);
		assertLabel("Blue: 10%", activity.txtBlue);
		// With random colours at 25 and a colour cycle at 10, the colour sliders are off.
		assertFalse(activity.sbRed.isEnabled() || activity.sbGreen.isEnabled() || activity.sbBlue.isEnabled());

		// Labels follow the progress at once, without a release. Zero speed reads "No speed".
		activity.sbSpeed.setProgress(0);
		assertLabel("No speed", activity.txtSpeed);
		activity.sbRotation.setProgress(7);
		assertLabel("Rotation: 7", activity.txtRotation);
	}

	@Test
	public void lockedChangesShowTheMessageSnapBackAndSaveNothing() {
		launch();
		afterStart();
		// While locked, a released slider shows the locked message and snaps back to the default
		// of 100.
		release(activity.sbParticleCount, 20);
		assertEquals(activity.getString(R.string.lockedSettingsMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(100, activity.sbParticleCount.getProgress());
		// With default settings the colour sliders are on.
		assertTrue(activity.sbRed.isEnabled());

		ShadowToast.reset();
		// The spinner snaps back to position 1, the engine keeps 100 points, and nothing at all is
		// saved.
		select(activity.spnBackground, 3);
		assertEquals(activity.getString(R.string.lockedSettingsMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.spnBackground.getSelectedItemPosition());
		assertEquals(100, activity.engine.points.points.length);
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void unlockedSpinnersSaveAndThePreviewLoadsTheTexture() {
		prefs().edit().putBoolean("unlock_settings", true).commit();
		SpaceTravelEngine engine = launch();
		// Made before afterStart, this selection is not saved.
		select(activity.spnBackground, 2);
		assertFalse(prefs().contains("background"));

		afterStart();
		int backgroundTexture = engine.background.texture.textureId;
		int particleTexture = engine.txParticle.textureId;
		// Position 3 saves BG_EARTH and particle position 2 saves PARTICLE_STAR. The engine only
		// flags both loads; the next frame clears the flags and gives both textures new ids.
		select(activity.spnBackground, 3);
		select(activity.spnParticle, 2);
		assertEquals(Helper.BG_EARTH, prefs().getInt("background", 0));
		assertEquals(Helper.PARTICLE_STAR, prefs().getInt("particle", 0));
		assertTrue(engine.loadBg && engine.loadParticle);

		activity.renderer.onDrawFrame(gl);
		assertFalse(engine.loadBg || engine.loadParticle);
		assertNotEquals(backgroundTexture, engine.background.texture.textureId);
		assertNotEquals(particleTexture, engine.txParticle.textureId);
	}

	@Test
	public void unlockedSlidersSaveAndChangeThePreview() {
		prefs().edit().putBoolean("unlock_settings", true).commit();
		SpaceTravelEngine engine = launch();

		release(activity.sbParticleCount, 40);
		assertEquals(40, engine.points.points.length);
		release(activity.sbParticleConcentration, 90);
		assertEquals(90, engine.cs.particleConcentration);
		// Size 0 is saved as 1. maxSize then is 1.42 × sqrt(480 × 800 × 0.015 / π) ≈ 1.42 × 42.8 ≈
		// 60.8.
		release(activity.sbParticleSize, 0);
		assertEquals(1, prefs().getInt("particle_size", 0));
		assertEquals(1.42f * Math.sqrt(480 * 800 * 0.015f / Math.PI), engine.points.maxSize, 1e-3);
		release(activity.sbProjectileCount, 7);
		assertEquals(7, engine.projectiles.visibleCount);
		// Cloud intensity is a percent, so 25 gives the first cloud an alpha of 0.25.
		release(activity.sbCloudIntensity, 25);
		assertEquals(0.25f, engine.clouds.planes[0].alpha, 1e-6);
		release(activity.sbElectroMagneticField, 5);
		assertEquals(5, engine.cs.electroMagneticField);
		release(activity.sbRotation, 33);
		assertEquals(33, engine.cs.rotation);
		release(activity.sbSpeed, 44);
		assertEquals(44, engine.cs.speed);
		// With random colours at 0, colour percents of 20, 30 and 40 become 0.2, 0.3 and 0.4.
		release(activity.sbRed, 20);
		release(activity.sbGreen, 30);
		release(activity.sbBlue, 40);
		release(activity.sbRandomColor, 0);
		assertEquals(0.2f, engine.points.red, 1e-6);
		assertEquals(0.3f, engine.points.green, 1e-6);
		assertEquals(0.4f, engine.points.blue, 1e-6);
		assertEquals(0, engine.points.randomColors);
		// A colour cycle speed above 0 turns the colour sliders off.
		release(activity.sbColorCycleSpeed, 50);
		assertEquals(50, engine.cs.colorCycleSpeed);
		assertFalse(activity.sbRed.isEnabled());

		// A fresh CustomSettings reads back what each release saved.
		CustomSettings saved = new CustomSettings(activity);
		saved.load();
		assertEquals(40, saved.particleCount);
		assertEquals(90, saved.particleConcentration);
		assertEquals(7, saved.projectileCount);
		assertEquals(25, saved.cloudIntensity);
		assertEquals(5, saved.electroMagneticField);
		assertEquals(33, saved.rotation);
		assertEquals(44, saved.speed);
		assertEquals(40, saved.blue);
		assertEquals(0, saved.randomColor);
		assertEquals(50, saved.colorCycleSpeed);
	}

	@Test
	public void theColourButtonShowsAndHidesThePanel() {
		launch();
		// Each click flips the colour panel between VISIBLE and GONE and swaps the button's label.
		activity.btnToggleColorSettings.performClick();
		assertEquals(View.VISIBLE, activity.llColorSettings.getVisibility());
		assertLabel(activity.getString(R.string.hideColorSettings), activity.btnToggleColorSettings);
		activity.btnToggleColorSettings.performClick();
		assertEquals(View.GONE, activity.llColorSettings.getVisibility());
		assertLabel(activity.getString(R.string.showColorSettings), activity.btnToggleColorSettings);
	}

	@Test
	public void theUnlockButtonOpensTheFullVersionsMarketPage() {
		launch();
		// The unlock button starts an activity whose data is the full version's store page.
		activity.findViewById(R.id.btnUnlockSettings).performClick();
		assertEquals(Uri.parse("market://details?id=com.fenrovo.spacetravel3dfull"), shadowOf(activity).getNextStartedActivity().getData());
	}
}
