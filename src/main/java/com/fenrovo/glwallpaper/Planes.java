/*
 * A set of planes drawn together. Only the first visibleCount of them are drawn; it is all of
 * them until a caller sets it.
 */
package com.fenrovo.glwallpaper;

import javax.microedition.khronos.opengles.GL10;

public class Planes {
	public Plane[] planes;
	public int visibleCount;

	public Planes(int count) {
		planes = new Plane[count];
		visibleCount = count;
	}

	public void draw(GL10 gl) {
		for (int i = 0; i < Math.min(visibleCount, planes.length); i++)
			planes[i].draw(gl);
	}
}
