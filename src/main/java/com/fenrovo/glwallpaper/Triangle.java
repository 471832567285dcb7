/*
 * A single particle shaped as a flat triangle that moves on each draw() by its direction divided
 * by speed. Its opacity and colour come from its depth compared with the host's startZ,
 * nonTransparentZ and fullVisibleZ values. When z goes above 0, the triangle passes its index to
 * host.emit. It reads shared state from the owning TriangleParticles, including the silhouette
 * setting. It can be textured and can spin on a period derived from the uptime clock.
 */
package com.fenrovo.glwallpaper;

import android.graphics.Color;
import android.os.SystemClock;

import com.zenmevia.game.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Triangle {
	private float vertices[];
	
	private float normals[];

	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	
	public float r;
	public float g;
	public float b;
	public float a;
	
	public float x=0;
	public float y=0;
	public float z=1;
	
	public Texture texture;
	
	public float xDir=0.03f;
	public float yDir=0.13f;
	public float zDir=0;
	
	public float xRot;
	public float yRot;
	public float zRot;
	
	public float speed;
	
	private float angleX;	// angle is changed in draw()
	public boolean reverseRotation;	// reverse the rotation direction
	
	private TriangleParticles host;
	private int index;
	
	private Random rand=new Random();
	
	public Triangle(float x1, float y1, float x2, float y2, float x3, float y3, int index, TriangleParticles host) {
		this.host=host;
		this.index=index;
		init(x1, y1, x2, y2, x3, y3);
	}
	
	/**
	 * Apex at (0, h/2), base corners at (±size/2, -h/2); for size 2, h ≈ 1.732, so the apex is at
	 * (0, 0.866).
	 */
	public Triangle(float size, int index, TriangleParticles host) {
		// Height of a equilateral triangle: a * sqrt(3) / 2.
		float height=(float)(size*Math.sqrt(3.0f))/2;

		this.host=host;
		this.index=index;
		init(0, height/2, -size/2, -height/2, size/2, -height/2);
	}
	
	public void init(float x1, float y1, float x2, float y2, float x3, float y3) {
		vertices=new float[] {
				x1, y1, 0,
				x2, y2, 0,
				x3, y3, 0
			};

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		// Every normal points along +Z, toward the viewer, so lighting treats the face as flat.
		normals=new float[] {
			0,0,1,	
			0,0,1,
			0,0,1
		};
		
		ByteBuffer nbb = ByteBuffer.allocateDirect(normals.length * 4);
		nbb.order(ByteOrder.nativeOrder());
		normalBuffer = nbb.asFloatBuffer();
		normalBuffer.put(normals);
		normalBuffer.position(0);
	}
	
	public void draw(GL10 gl) {
		x+=xDir/speed;
		y+=yDir/speed;
		z+=zDir/speed;
		// Emission happens on every frame while z > 0. Alpha rises linearly with depth: with
		// startZ -20, nonTransparentZ -10 and z -15, a = (20-15)/(20-10) = 0.5, and at z = startZ
		// it is 0.
		if (z>0)
			host.emit(index);
		
		// calculate alpha based on Z depth
		if (z<host.nonTransparentZ)
			a=(Math.abs(host.startZ)-Math.abs(z))/(Math.abs(host.startZ)-Math.abs(host.nonTransparentZ));
		else 
			a=1.0f;
		
		if (!host.engine.settings.silhouette) {
			// Determine color
			if (z<host.fullVisibleZ) {
				// The blend fraction is 0 at startZ and reaches 1 at fullVisibleZ, computed the
				// same way as the alpha above.
				int rgb=Util.colorTransition(host.startColor, host.endColor, (Math.abs(host.startZ)-Math.abs(z)) / (Math.abs(host.startZ)-Math.abs(host.fullVisibleZ)));
				r=Color.red(rgb)/255f;
				g=Color.green(rgb)/255f;
				b=Color.blue(rgb)/255f;
			}
			else {
				// default white
				r=1.0f;
				g=1.0f;
				b=1.0f;
			}
		} else {
			r=0.0f;
			g=0.0f;
			b=0.0f;
		}
		
		// Apply alpha to color
		r*=a;
		g*=a;
		b*=a;
		
		gl.glFrontFace(GL10.GL_CCW);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3,GL10.GL_FLOAT, 0, vertexBuffer);
		
		// Enable normals
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY); 
        gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer); 
		
		// r, g and b have already been multiplied by a, so the colour is sent premultiplied.
		gl.glColor4f(r, g, b, a);
		
		// Texture coordinates are read from texture.buffer, two floats per vertex.
		if (texture!=null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
		
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
		}
	
		// The current matrix is reset, so each triangle is placed at its absolute x, y, z rather
		// than relative to the previous draw.
		gl.glLoadIdentity();
        
		gl.glTranslatef(x, y, z);
		
		if (xRot>0) {
			// The period is xRot*speed milliseconds. With xRot 10 and speed 100 the period is 1000
			// ms, and an uptime of 1250 gives 250/1000*360 = 90°. The rotation axis is (1,1,1).
			angleX=((float)(SystemClock.uptimeMillis() % (xRot*speed)) / (xRot*speed)) * 360f;
			if (reverseRotation)
				// reverse
				angleX=360f-angleX;
			
			gl.glRotatef(angleX, 1f, 1f, 1f);
		}
		
		//draw the vertex buffer
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertices.length/3);
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Texturing and the texture-coordinate array are turned off on every draw, even if no
		// texture was bound.
		gl.glDisable(GL10.GL_TEXTURE_2D);	

		// Disable the client state before leaving
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY); 
	}
}
