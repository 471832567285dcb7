/*
 * Draws one textured square at a fixed position, picking which region of a texture it shows by an
 * offset into that texture's coordinate buffer. The constructor fills direct native-order buffers
 * for the four corners and two triangles. setNumber moves the texture coordinate buffer's
 * position, and draw reads coordinates from that position, so setNumber must run before draw and
 * needs txNumbers set.
 */
package com.fenrovo.glwallpaper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Number {

	private FloatBuffer vertexBuffer;
	public FloatBuffer colorBuffer;
	private ShortBuffer indexBuffer;

	private float[] vertices;
	public float[] colors; 

	/**
	 * Two triangles over corners listed top-left, bottom-left, bottom-right, top-right, which is
	 * counterclockwise as draw's front-face setting expects.
	 */
	private short[] indices = { 0, 1, 2, 0, 2, 3 };
	
	public float x = 0.0f, y = 0.0f, z = 1.0f, xDir = 0.1f, yDir = 0.13f, zDir = 0.0f;
	public float red = 1.0f, green = 1.0f, blue = 1.0f, alpha = 0.0f;
	
	public long mod = 4000;
	
	public Texture txNumbers = null;
	
	public Number(float size){

		vertices = new float[]{
				-size/2, size/2, 0.0f,
				-size/2, -size/2, 0.0f,
				size/2, -size/2, 0.0f,
				size/2, size/2, 0.0f,
		};

		// Four bytes per float, in native order so OpenGL can read the buffer directly.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	
	public void setNumber(int number)
	{
		// Each region takes 8 floats (4 corners times 2 coordinates), so number 3 starts at float
		// 24.
		txNumbers.buffer.position(number * 8);
	}
	
	public void setColor(float red, float green, float blue, float alpha){
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;

		colors = new float[]{
                1.0f, 1.0f, 0.0f, 1.0f,
                red,   green,   blue,   1.0f,
                red, green, blue, 1.0f,
                red, green, blue, 1.0f
                };
				
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colors);
		colorBuffer.position(0);
	
	}
	
	public void draw(GL10 gl){
		gl.glColor4f(1f,1f,1f,1f);
		
		gl.glFrontFace(GL10.GL_CCW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		if (txNumbers != null)
		{
	        gl.glEnable(GL10.GL_TEXTURE_2D);
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, txNumbers.buffer);
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, txNumbers.textureId);        
		}

		// Resets the modelview matrix so the square sits at x, y, z regardless of earlier
		// transforms.
		gl.glLoadIdentity();
		gl.glTranslatef(this.x, this.y, this.z);

		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
}
