/*
 * Records each glDrawArrays and glDrawElements call made through gl, along with the texture bound,
 * the texture-coordinate buffer's position, and the last glColor4f and glTranslatef before it.
 * Every call is then passed on to super.invoke.
 */
package com.fenrovo.glwallpaper;

import net.rbgrn.android.glwallpaperservice.StandInGL;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

/** The stand-in GL, keeping each draw call with the GL state it was made in. */
public class RecordingGL extends StandInGL {
	public static class Draw {
		public int count, texture, texCoordPosition;
		public float[] color, translate;
	}

	public final List<Draw> draws = new ArrayList<>();
	public final GL11 gl = gl();
	private int texture, texCoordPosition;
	/**
	 * Each call stores a new array, so a Draw keeps the values of its own moment after later
	 * calls.
	 */
	private float[] color = new float[4], translate = new float[3];

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
			case "glBindTexture": texture = (Integer) args[1]; break;
			case "glColor4f": color = new float[] { (Float) args[0], (Float) args[1], (Float) args[2], (Float) args[3] }; break;
			case "glTranslatef": translate = new float[] { (Float) args[0], (Float) args[1], (Float) args[2] }; break;
			// The position shows which part of a shared coordinate buffer a draw reads; it is -1
			// when the pointer is null.
			case "glTexCoordPointer": texCoordPosition = args[3] == null ? -1 : ((Buffer) args[3]).position(); break;
			case "glDrawArrays":
			case "glDrawElements":
				Draw d = new Draw();
				// glDrawArrays takes mode, first and count, while glDrawElements takes mode,
				// count, type and indices.
				d.count = (Integer) args[method.getName().equals("glDrawArrays") ? 2 : 1];
				d.texture = texture;
				d.texCoordPosition = texCoordPosition;
				d.color = color;
				d.translate = translate;
				draws.add(d);
				break;
		}
		return super.invoke(proxy, method, args);
	}

	/**
	 * Returns the draws made while the given texture id was bound; this is how tests pick out one
	 * object's draws.
	 */
	public List<Draw> drawsWith(int texture) {
		List<Draw> found = new ArrayList<>();
		for (Draw d : draws)
			if (d.texture == texture)
				found.add(d);
		return found;
	}
}
