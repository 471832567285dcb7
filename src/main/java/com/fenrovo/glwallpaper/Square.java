/*
 * Describes a flat width-by-height rectangle centred on the origin in the XY plane and draws it
 * with OpenGL ES 1.0 as two indexed triangles. Vertices, indices and per-vertex colours live in
 * native-order direct buffers, which the GL pointer calls read. setSize rebuilds the vertex
 * buffer. Colour edits to the array reach the GL only through copyColorsToBuffer. Once setColor is
 * called, draw() uses one flat colour instead of the colour array.
 */
package com.fenrovo.glwallpaper;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Square {
	private float vertices[];
	public FloatBuffer vertexBuffer;
	
	public FloatBuffer colorBuffer;
	public float red=1f;
	public float green=1f;
	public float blue=1f;
	public float alpha=0f;
	public float width;
	public float height;
	
	public float x=0;
	public float y=0;
	public float z=1;
	
	public boolean staticColor=false;

	public float xDir=0.1f;
	public float yDir=0.13f;
	public float zDir=0;
	public  long mod=4000;
	
	private ShortBuffer indexBuffer;
	
	/**
	 * Triangles 0-1-2 and 0-2-3 cover the corners in the order top-left, bottom-left,
	 * bottom-right, top-right, which is counterclockwise as seen from +Z.
	 */
	private short[] indices = { 0, 1, 2, 0, 2, 3 };
	private float[] colors = { 0, 0, 1,.5f, 
			1, 0, 0.1f, 1f, 
			1f, 0.9f, 0, 1f, 
			0, 0f, .5f, .5f, 
	};
	
	public Square(float width, float height) {
		this.width = width;
		this.height = height;
		setupVertices();
		copyVerticesToBuffer();

		// Setup indices
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		// Two bytes per short index; native byte order is needed so the GL reads the values
		// correctly.
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
	
		// setup colors
		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		colorBuffer = cbb.asFloatBuffer();
		colorBuffer.put(colors);
		colorBuffer.position(0);
	}
	
	public void setupVertices() {
		vertices=new float[] {
			-width/2,height/2,0,   
			-width/2,-height/2,0,   
			width/2,-height/2,0,
			width/2,height/2,0
		};
	}
	
	public void copyVerticesToBuffer() {
		// Setup vertices
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
	}
	
	public void setSize(float width, float height) {	
		this.width=width;
		this.height=height;
		
		setupVertices();
		copyVerticesToBuffer();
	}
	
	/**
	 * Writes only the backing array, four floats per vertex (position 0..3); copyColorsToBuffer
	 * must follow for draw() to see the change.
	 */
	public void changeColor(int position, float red, float green, float blue, float alpha) {
		colors[(position*4)+0] = red;
		colors[(position*4)+1] = green;
		colors[(position*4)+2] = blue;
		colors[(position*4)+3] = alpha;
	}
	
	/**
	 * Alpha is the fourth float of each vertex group, at indices 3, 7, 11 and 15.
	 */
	public void setOpacity(float opacity) {
		colors[3] = opacity;
		colors[7] = opacity;
		colors[11] = opacity;
		colors[15] = opacity;
		
		copyColorsToBuffer();
	}
	
	public void copyColorsToBuffer() {
		colorBuffer.position(0);
		colorBuffer.put(colors);
		colorBuffer.position(0);
	}
	
	/**
	 * Scales each 0..255 channel to 0..1, e.g. a channel of 0x80 becomes 128/255 ≈ 0.502.
	 */
	public void setColor(int color) {
		setColor(
			Color.red(color)/255.0f, 
			Color.green(color)/255.0f, 
			Color.blue(color)/255.0f, 
			Color.alpha(color)/255.0f);
			
	}
	
	public void setColor(float red, float green, float blue, float alpha) {
		this.red=red;
		this.green=green;
		this.blue=blue;
		this.alpha=alpha;
		this.staticColor=true;
	}
	
	public void draw(GL10 gl) {
		gl.glFrontFace(GL10.GL_CCW);
		
		// Enable vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		// The static colour is premultiplied by alpha: red 1 with alpha 0.5 is sent as 0.5.
		if (!staticColor) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}
		else
			gl.glColor4f(red*alpha, green*alpha, blue*alpha, alpha);
	
		gl.glVertexPointer(3,GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	
		// Disable buffers
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Both arrays are switched off whichever branch ran, so no client state carries over to
		// the next draw.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
