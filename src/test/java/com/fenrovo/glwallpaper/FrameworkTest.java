/*
 * Robolectric tests of the shared wallpaper parts: the digit display, the time-of-day colour
 * fader, the rising triangle particles and the bitmap loader thread. Drawing goes to a
 * RecordingGL, and the assertions read its list of draws with the texture bound, the
 * texture-coordinate offset and the last translation of each. The loader test instead polls the
 * thread from the test thread, because decoding happens on the loader's own thread.
 */
package com.fenrovo.glwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.fenrovo.spacetravel3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance of the class for each test, so every test starts with an empty
	 * list of draws.
	 */
	private final RecordingGL rec = new RecordingGL();

	@Test
	public void digitsDrawTheGlyphsOfANumberLeftToRight() {
		Digits digits = new Digits(rec.gl, 3, 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 0.1f);
		digits.setValue(12.5f);
		digits.draw(rec.gl);

		// With three whole digits and one decimal, 12.5 is expected as glyphs 0, 1, 2, then 11,
		// then 5. Each draw's texture coordinates start 8 floats per glyph into the buffer, and
		// glyphs step 0.1 wide plus a tenth more.
		int[] glyphs = { 0, 1, 2, 11, 5 };
		assertEquals(glyphs.length, rec.draws.size());
		for (int i = 0; i < glyphs.length; i++) {
			assertEquals(glyphs[i] * 8, rec.draws.get(i).texCoordPosition);
			assertEquals(digits.x + i * 0.1f * 1.1f, rec.draws.get(i).translate[0], 1e-6);
		}
	}

	@Test
	public void dayFaderBlendsFromThePreviousIntervalsColour() {
		DayFader fader = new DayFader();
		fader.add(6, 1, 0, 0, 1);
		fader.add(12, 0, 1, 0, 1);
		fader.add(24, 0, 0, 1, 0);
		Interval color = new Interval();

		// Keys are hours. At 3 h the colour is halfway from the 24 h entry (0, 0, 1, 0) to the 6 h
		// entry (1, 0, 0, 1), so red, blue and alpha are each 0.5. At 9 h it is halfway from the 6
		// h entry to the 12 h one.
		fader.getColor(3 * 3600000, color);
		assertEquals(0.5f, color.red, 1e-6);
		assertEquals(0.5f, color.blue, 1e-6);
		assertEquals(0.5f, color.alpha, 1e-6);
		fader.getColor(9 * 3600000, color);
		assertEquals(0.5f, color.red, 1e-6);
		assertEquals(0.5f, color.green, 1e-6);
		assertEquals(0, color.blue, 1e-6);
		fader.getColor(25 * 3600000, color);
		assertEquals(0.5f, color.green, 1e-6);
	}

	/**
	 * Sets the triangles to fade in between startZ -30 and nonTransparentZ -25, with fullVisibleZ
	 * at -10. Every triangle is emitted once and given speed 10.
	 */
	private TriangleParticles particles(int count) {
		GameEngine engine = new GameEngine();
		engine.setSettings(new Settings(context));
		engine.aspect = 0.6f;
		TriangleParticles tp = new TriangleParticles(count, new Texture(rec.gl, null), engine);
		tp.startZ = -30;
		tp.nonTransparentZ = -25;
		tp.fullVisibleZ = -10;
		for (int i = 0; i < count; i++) {
			tp.emit(i);
			tp.triangles[i].speed = 10;
		}
		return tp;
	}

	@Test
	public void triangleParticlesRiseTowardTheViewerAndAreEmittedAgainOutOfView() {
		TriangleParticles tp = particles(20);
		for (Triangle t : tp.triangles) {
			// Emitted triangles start at startZ inside this x and y box, heading up (yDir > 0) and
			// toward the viewer (zDir at least 0.04).
			assertTrue(t.x >= -6.2f && t.x <= -2.4f && t.y >= -5.7f && t.y <= -3.2f);
			assertEquals(-30, t.z, 0);
			assertTrue(t.yDir > 0 && t.zDir >= 0.04f);
		}
		Triangle t = tp.triangles[0];
		float x = t.x, y = t.y, z = t.z;
		// At speed 10, one draw moves each coordinate by a tenth of its direction.
		tp.draw(rec.gl);
		assertEquals(x + t.xDir / 10, t.x, 1e-5);
		assertEquals(y + t.yDir / 10, t.y, 1e-5);
		assertEquals(z + t.zDir / 10, t.z, 1e-5);

		// At z 1 the triangle is out of view, so the next draw emits it again at -30 and moves it
		// one step.
		t.z = 1;
		tp.draw(rec.gl);
		assertEquals(-30 + t.zDir / 10, t.z, 1e-5);
	}

	@Test
	public void trianglesAreColouredByDepthOrBlackAsSilhouettes() {
		TriangleParticles tp = particles(1);
		tp.startColor = Color.RED;
		tp.endColor = Color.BLUE;
		Triangle t = tp.triangles[0];
		t.xDir = t.yDir = t.zDir = 0;

		// -20 is halfway from -30 to -10. Going from RED to BLUE gives 127.5 on red and blue,
		// rounded to 128.
		t.z = -20;
		t.draw(rec.gl);
		assertEquals(128 / 255f, t.r, 1e-6);
		assertEquals(0, t.g, 1e-6);
		assertEquals(128 / 255f, t.b, 1e-6);
		// At -28 the alpha is (-28 + 30) / (-25 + 30) = 0.4. Red, a tenth of the way to BLUE, is
		// 229.5 rounded to 230, then premultiplied by that alpha.
		t.z = -28;
		t.draw(rec.gl);
		assertEquals(0.4f, t.a, 1e-5);
		assertEquals(230 / 255f * 0.4f, t.r, 1e-5);
		// Nearer than -10 the triangle is expected plain white, with each channel at 1.
		t.z = -5;
		t.draw(rec.gl);
		assertEquals(1, t.r * t.g * t.b, 0);

		// Silhouette mode turns the depth colouring into black.
		tp.engine.settings.silhouette = true;
		t.draw(rec.gl);
		assertEquals(0, t.r + t.g + t.b, 0);
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, for the loader's bitmap, and returns null if none
	 * arrives.
	 */
	private static Bitmap await(BackgroundThread bt) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Bitmap bmp = bt.getBitmap();
			if (bmp != null)
				return bmp;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void theLoaderThreadDecodesOffTheGlThreadOnceAndPauses() throws Exception {
		BackgroundThread bt = new BackgroundThread(context);
		bt.load(R.drawable.earth, 48);
		Bitmap bmp = await(bt);
		// The decoded bitmap is 48 wide as asked, while bmpWidth keeps the drawable's width of 64.
		// getBitmap hands a bitmap over once and returns null after that.
		assertEquals(48, bmp.getWidth());
		assertEquals(64, bt.bmpWidth);
		assertNull(bt.getBitmap());

		// A 40 by 30 JPEG tagged with a 90 degree EXIF rotation.
		File jpeg = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// While paused, the thread takes the request but delivers nothing. After unpause it
		// delivers, reporting the file's stored width of 40 and its orientation.
		bt.pause();
		Thread.sleep(50);
		bt.load(jpeg.getPath(), 64);
		Thread.sleep(100);
		assertNull(bt.getBitmap());
		bt.unpause();
		assertNotNull(await(bt));
		assertEquals(40, bt.bmpWidth);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, bt.bmpOrientation);

		// Clearing running ends the loop, so the thread can be joined.
		bt.running = false;
		bt.join(1000);
	}
}
