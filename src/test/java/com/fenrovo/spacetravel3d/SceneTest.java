/*
 * Drives a GLRenderer for SpaceTravelEngine frame by frame on the test thread with a RecordingGL.
 * It checks the scene the saved preferences produce: which objects are drawn and how, the
 * background's distortion by the electromagnetic field, the stars' path and the colour cycle.
 * Objects are found among the recorded draws by the texture id bound when each draw was made.
 */
package com.fenrovo.spacetravel3d;

import static com.fenrovo.spacetravel3d.LiveWallpaperTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovo.glwallpaper.GLRenderer;
import com.fenrovo.glwallpaper.Plane;
import com.fenrovo.glwallpaper.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	private final RecordingGL rec = new RecordingGL();
	private GLRenderer renderer;

	/**
	 * Calls surface created, the 480x800 size and one frame, in the order the GL thread calls
	 * them.
	 */
	private SpaceTravelEngine firstFrame() {
		renderer = new GLRenderer(RuntimeEnvironment.getApplication(), SpaceTravelEngine.class);
		renderer.onSurfaceCreated(rec.gl, null);
		renderer.onSurfaceChanged(rec.gl, 480, 800);
		renderer.onDrawFrame(rec.gl);
		return (SpaceTravelEngine) renderer.engine;
	}

	private int drawsOf(Plane[] planes) {
		int n = 0;
		for (Plane p : planes)
			n += rec.drawsWith(p.texture.textureId).size();
		return n;
	}

	@Test
	public void aFrameDrawsTheSavedScene() {
		prefs().edit().putInt("particle_count", 50).putInt("particle", Helper.PARTICLE_FUZZ).putInt("projectile_count", 12)
				.putInt("cloud_intensity", 60).putInt("background", Helper.BG_EARTH).commit();
		SpaceTravelEngine engine = firstFrame();

		// All 50 stars go out in one draw of 50, and the particle texture is already loaded by
		// then.
		List<RecordingGL.Draw> stars = rec.drawsWith(engine.txParticle.textureId);
		assertEquals(1, stars.size());
		assertEquals(50, stars.get(0).count);
		assertFalse(engine.loadParticle);

		List<RecordingGL.Draw> background = rec.drawsWith(engine.background.texture.textureId);
		assertEquals(1, background.size());
		// The background is a Plane of 9 by 9 cells with two triangles of 6 indices per cell, so
		// 486 indices in one draw.
		assertEquals(9 * 9 * 6, background.get(0).count);

		assertEquals(12, drawsOf(engine.projectiles.planes));
		assertEquals(10, drawsOf(engine.clouds.planes));
		// Each cloud's alpha is the intensity 0.6 times its depth fade from z -1000 to -400, as
		// Plane.draw computes it. A cloud at -700 fades by 0.5 to alpha 0.3, and its red is
		// premultiplied by that alpha.
		for (Plane cloud : engine.clouds.planes) {
			float fade = Math.min(1, Math.max(0, (cloud.z + 1000) / 600));
			float[] color = rec.drawsWith(cloud.texture.textureId).get(0).color;
			assertEquals(0.6f * fade, color[3], 1e-5);
			assertEquals(cloud.red * color[3], color[0], 1e-5);
		}

		// At intensity 0 no cloud is drawn, while the 12 projectiles still are.
		prefs().edit().putInt("cloud_intensity", 0).commit();
		rec.draws.clear();
		renderer.onDrawFrame(rec.gl);
		assertEquals(0, drawsOf(engine.clouds.planes));
		assertEquals(12, drawsOf(engine.projectiles.planes));
	}

	@Test
	public void theFieldMovesTheBackgroundWithinItsBoundAndBackAtZero() {
		prefs().edit().putInt("electromagnetic_field", 100).commit();
		SpaceTravelEngine engine = firstFrame();
		// origBgVertices holds the undistorted grid that the field moves away from.
		float[] start = engine.origBgVertices;
		for (int i = 0; i < 300; i++)
			renderer.onDrawFrame(rec.gl);

		float[] moved = engine.background.vertices;
		boolean anyMoved = false;
		for (int i = 0; i < moved.length; i++) {
			// The grid has 10 by 10 vertices of three floats, 30 floats a row, so x is the column
			// and y the row. Border vertices never move, inner ones stay within 10 of their start,
			// and the GL buffer matches the array.
			int x = i / 3 % 10, y = i / 30;
			assertTrue(Math.abs(moved[i] - start[i]) <= 10);
			if (x == 0 || x == 9 || y == 0 || y == 9)
				assertEquals(start[i], moved[i], 0);
			anyMoved |= moved[i] != start[i];
			assertEquals(moved[i], engine.background.vertexBuffer.get(i), 0);
		}
		assertTrue(anyMoved);

		// Back at field 0, the next frame restores the grid exactly.
		prefs().edit().putInt("electromagnetic_field", 0).commit();
		renderer.onDrawFrame(rec.gl);
		assertArrayEquals(start, engine.background.vertices, 0);
	}

	@Test
	public void starsFlyAtTheViewerAndComeBackFromTheFarPlane() {
		prefs().edit().putInt("speed", 30).putInt("rotation", 0).putInt("particle_count", 1).commit();
		Points points = firstFrame().points;
		Points.Point star = points.points[0];
		// Placed on its origin at z -3, with speed 30 and no rotation, the star gains 2 in z each
		// tick. The tick after it reaches 1 sends it back to the far plane at -1000.
		star.x = star.origoX;
		star.y = star.origoY;
		star.z = -3;
		points.tick();
		assertEquals(-1, star.z, 1e-5);
		points.tick();
		assertEquals(1, star.z, 1e-5);
		points.tick();
		assertEquals(-1000, star.z, 0);
	}

	@Test
	public void theColourCycleRunsThroughItsBandsWithoutAJump() {
		prefs().edit().putInt("color_cycle_speed", 100).putInt("random_color", 0).commit();
		Points points = firstFrame().points;
		// getColorCycleMax is the counter value that closes the cycle.
		int max = points.getColorCycleMax();
		// These are the colours at each fifth of the cycle, in order: white, red, yellow, green,
		// cyan. The fifth of five lands on white again.
		float[][] corners = { { 1, 1, 1 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 }, { 0, 1, 1 } };
		float[] last = null;
		for (int k = 0; k <= max; k++) {
			points.colorCycleCounter = k;
			// With random colours at 0, a newly generated point takes the shared colour for the
			// current counter.
			points.generatePoint(0);
			float[] color = { points.points[0].red, points.points[0].green, points.points[0].blue };
			assertArrayEquals(new float[] { points.red, points.green, points.blue }, color, 0);
			if (k * 5 % max == 0)
				assertArrayEquals(corners[k * 5 / max % 5], color, 1e-5f);
			// Adjacent counter values may change a channel by at most 6 / max; with a max of 500
			// that is 0.012.
			if (last != null)
				for (int c = 0; c < 3; c++)
					assertEquals(last[c], color[c], 6f / max);
			last = color;
		}
	}
}
