/*
 * Creates an OpenGL ES texture object from a Bitmap and keeps its id, with optional texture
 * coordinates in a native-order float buffer. The coordinates can be given directly or laid out as
 * a grid of equal cells, so one bitmap can serve as a sheet of tiles. Constructors that take
 * coordinates build them before uploading the image. The plain constructor leaves buffer null.
 * Every method that touches gl needs a current GL context.
 */
package com.fenrovo.glwallpaper;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
	public int textureId = -1;

	public FloatBuffer buffer;	// buffer holding the texture coordinates
	
	public Texture(GL10 gl, Bitmap bitmap) {
		loadGLTexture(gl, bitmap);
	}
	
	public Texture(GL10 gl, Bitmap bitmap, float[] texture_coordinates) {
		setTextureCoordinates(texture_coordinates);
		loadGLTexture(gl, bitmap);
	}
	
	/**
	 * Grid cell n ends up at float offset n*8 when cells are counted row by row.
	 */
	public Texture(GL10 gl, Bitmap bitmap, int columns, int rows) {
		setTextureCoordinates(columns, rows);
		loadGLTexture(gl, bitmap);
	}
	
	public void setTextureCoordinates(float texture_coordinates[]) {
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texture_coordinates.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		
		buffer = byteBuf.asFloatBuffer();
		buffer.put(texture_coordinates);
		buffer.position(0);
		
	}
	
	/**
	 * Each cell gets four (u,v) corners: left-top, left-bottom, right-bottom, right-top, matching
	 * Square's vertex order. For example, with 4 columns and 2 rows the cell at column 1, row 1
	 * spans u 0.25 to 0.5 and v 0.5 to 1.0, and it starts at float 48.
	 */
	public void setTextureCoordinates(int columns, int rows) {
		float[] texture_coordinates = new float[columns * rows * 8];
		
		for (int row=0; row<rows; row++) {
			for (int col=0; col<columns; col++) {
				texture_coordinates[(row*columns*8) + (col*8) + 0] = col * (1.0f/columns);
				texture_coordinates[(row*columns*8) + (col*8) + 1] = (row * (1.0f/rows));
				
				texture_coordinates[(row*columns*8) + (col*8) + 2] = (col * (1.0f/columns));
				texture_coordinates[(row*columns*8) + (col*8) + 3] = (row * (1.0f/rows)) + 1f/rows;

				texture_coordinates[(row*columns*8) + (col*8) + 4] = (col * (1.0f/columns)) + (1f/columns);
				texture_coordinates[(row*columns*8) + (col*8) + 5] = (row * (1.0f/rows)) + 1f/rows;

				texture_coordinates[(row*columns*8) + (col*8) + 6] = (col * (1.0f/columns)) + (1f/columns);
				texture_coordinates[(row*columns*8) + (col*8) + 7] = (row * (1.0f/rows));
			}
		}
		
		setTextureCoordinates(texture_coordinates);
	}

	/**
	 * The new id is bound before the filter and wrap parameters are set so that they apply to this
	 * texture. Edges are clamped so sampling at cell borders does not wrap to the opposite side.
	 */
	public void loadGLTexture(GL10 gl, Bitmap bitmap) {
		int[] tmp_texture = new int[1];
 
		gl.glGenTextures(1, tmp_texture, 0);
		textureId = tmp_texture[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// Create Linear Filtered Texture (looks smoother because it fades between pixels)
		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
		   GL10.GL_TEXTURE_MIN_FILTER,
		   GL10.GL_LINEAR );

		gl.glTexParameterf( GL10.GL_TEXTURE_2D,
		   GL10.GL_TEXTURE_MAG_FILTER,
		   GL10.GL_LINEAR );

		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		   GL10.GL_TEXTURE_WRAP_S,
		   GL10.GL_CLAMP_TO_EDGE );
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
		   GL10.GL_TEXTURE_WRAP_T,
		   GL10.GL_CLAMP_TO_EDGE );

		// A null bitmap still yields a generated, configured texture id, but no image is uploaded.
		if (bitmap != null)
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		if (bitmap != null)
			Log.d("gl", "texture added bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}
