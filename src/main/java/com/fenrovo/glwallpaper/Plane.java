/*
 * A flat width-by-height grid of cols by rows cells, centred on its origin in the XY plane, with
 * a bitmap spread over the whole grid as its texture. The vertices lie row after row, three
 * floats each, so a caller can move single grid points and copy them to the GL buffer with
 * copyVerticesToBuffer. draw() places the plane at its own x, y and z from a fresh modelview,
 * turned by zRot about the view axis and by yRot about Y, in its colour premultiplied by alpha.
 * Where zAlphaInvisible and zAlphaVisible are set, the alpha also fades in with depth.
 */
package com.fenrovo.glwallpaper;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Plane {
	public float[] vertices;
	public FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;

	public Texture texture;

	public int cols, rows;
	public float width, height;

	public float x = 0, y = 0, z = 0;
	public float yRot, zRot;

	public float red = 1f, green = 1f, blue = 1f, alpha = 1f;
	public float zAlphaInvisible, zAlphaVisible;

	public Plane(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows) {
		this.width = width;
		this.height = height;
		this.cols = cols;
		this.rows = rows;

		// (cols+1)*(rows+1) vertices from the top-left corner, row after row; the texture
		// coordinates follow them, so the bitmap spans the whole grid.
		vertices = new float[(cols + 1) * (rows + 1) * 3];
		float[] textureCoordinates = new float[(cols + 1) * (rows + 1) * 2];
		for (int row = 0; row <= rows; row++) {
			for (int col = 0; col <= cols; col++) {
				int i = row * (cols + 1) + col;
				vertices[i * 3 + 0] = -width / 2 + width * col / cols;
				vertices[i * 3 + 1] = height / 2 - height * row / rows;
				vertices[i * 3 + 2] = 0;
				textureCoordinates[i * 2 + 0] = (float) col / cols;
				textureCoordinates[i * 2 + 1] = (float) row / rows;
			}
		}
		copyVerticesToBuffer();

		// Two triangles a cell, counterclockwise as in Square: top-left, bottom-left,
		// bottom-right and top-left, bottom-right, top-right.
		short[] indices = new short[cols * rows * 6];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				int topLeft = row * (cols + 1) + col;
				int bottomLeft = topLeft + cols + 1;
				int n = (row * cols + col) * 6;
				indices[n + 0] = (short) topLeft;
				indices[n + 1] = (short) bottomLeft;
				indices[n + 2] = (short) (bottomLeft + 1);
				indices[n + 3] = (short) topLeft;
				indices[n + 4] = (short) (bottomLeft + 1);
				indices[n + 5] = (short) (topLeft + 1);
			}
		}
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);

		// Uploaded here, before the caller recycles the bitmap.
		texture = new Texture(gl, bmp, textureCoordinates);
	}

	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void copyVerticesToBuffer() {
		if (vertexBuffer == null) {
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
		}
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}

	public void draw(GL10 gl) {
		// The alpha fades from none at zAlphaInvisible to full at zAlphaVisible, e.g. a cloud
		// halfway between -1000 and -400 is drawn at half its alpha.
		float a = alpha;
		if (zAlphaInvisible != zAlphaVisible)
			a *= Math.min(1f, Math.max(0f, (z - zAlphaInvisible) / (zAlphaVisible - zAlphaInvisible)));

		gl.glFrontFace(GL10.GL_CCW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);

		// Premultiplied, as the engine blends GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
		gl.glColor4f(red * a, green * a, blue * a, a);

		gl.glLoadIdentity();
		gl.glTranslatef(0, 0, z);
		gl.glRotatef(zRot, 0, 0, 1);
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(yRot, 0, 1, 0);

		gl.glDrawElements(GL10.GL_TRIANGLES, indexBuffer.capacity(), GL10.GL_UNSIGNED_SHORT, indexBuffer);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
