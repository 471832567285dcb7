/*
 * Small working replacement for the outside GL wallpaper library, which no registry serves: a
 * wallpaper service whose engines run a renderer on their own GL thread, written from this
 * project's calls alone. Once the engine has a surface and is visible, the thread hands the
 * renderer onSurfaceCreated, then onSurfaceChanged with the surface's size (again whenever it
 * changes), then onDrawFrame frame after frame in continuous render mode, about sixty a second.
 * It draws nothing while the wallpaper is hidden, and onDestroy ends the thread. There is no EGL
 * here: the renderer draws on a StandInGL, and the chosen EGL config is only kept in eglConfig.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL11;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends WallpaperService.Engine {
		/** Red, green, blue, alpha, depth and stencil sizes asked for; null for the default. */
		public int[] eglConfig;
		private Renderer renderer;
		private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		private Thread glThread;
		private final Object lock = new Object();
		private boolean hasSurface, visible, dirty, done;
		private int width, height;

		public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
			eglConfig = new int[] { red, green, blue, alpha, depth, stencil };
		}

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
			glThread = new Thread(this::runFrames, "GLThread");
			glThread.start();
		}

		public void setRenderMode(int renderMode) {
			synchronized (lock) {
				this.renderMode = renderMode;
				dirty = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			synchronized (lock) {
				hasSurface = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (lock) {
				this.width = width;
				this.height = height;
				dirty = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (lock) {
				this.visible = visible;
				dirty = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (lock) {
				done = true;
				lock.notifyAll();
			}
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		private void runFrames() {
			GL11 gl = new StandInGL().gl();
			boolean created = false;
			int drawnWidth = 0, drawnHeight = 0;
			try {
				while (true) {
					int w, h;
					synchronized (lock) {
						while (!done && !(hasSurface && visible && width > 0
								&& (dirty || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)))
							lock.wait();
						if (done)
							return;
						dirty = false;
						w = width;
						h = height;
					}
					if (!created) {
						Log.d("GLWallpaperService", "surface created, EGL config " + Arrays.toString(eglConfig));
						renderer.onSurfaceCreated(gl, null);
						created = true;
					}
					if (drawnWidth != w || drawnHeight != h) {
						drawnWidth = w;
						drawnHeight = h;
						renderer.onSurfaceChanged(gl, w, h);
					}
					renderer.onDrawFrame(gl);
					Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				Log.d("GLWallpaperService", "GL thread interrupted");
			}
		}
	}
}
