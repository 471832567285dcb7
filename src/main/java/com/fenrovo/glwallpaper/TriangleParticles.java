/*
 * Keeps a fixed pool of textured triangle particles and respawns them as they leave view. Spawning
 * goes through the shared emit fields: an Emitter fills emitX/Y/Z and the direction fields, then
 * emit adjusts those values and copies them into one triangle. draw respawns any triangle the
 * engine reports as not visible before drawing it, so the pool size never changes while drawing.
 */
package com.fenrovo.glwallpaper;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class TriangleParticles {
	public Triangle[] triangles;
	
	public ArrayList<Emitter> emitters;
	
	public float startZ;
	public float nonTransparentZ;
	public float fullVisibleZ;
	
	public float emitX, emitY, emitZ;
	public float emitXDir, emitYDir, emitZDir;
	
	public int startColor, endColor;
	
	Random rand = new Random();
	
	Texture texture;
	GameEngine engine;
	
	public TriangleParticles(int particleCount, Texture tx, GameEngine ge){
		texture = tx;
		engine = ge;
		
		emitters = new ArrayList<Emitter>();
		emitters.add(new EmitterSquare(-6.2f, -3.2f, -2.4f, -5.7f, 0.05f, 0.005f));
		
		setParticleCount( particleCount );
	}
	
	/**
	 * Does nothing without a texture, and rebuilds only when the count changes; a rebuild re-emits
	 * every triangle, so existing positions are lost, while the same count keeps the current
	 * triangles.
	 */
	public void setParticleCount(int newCount){
		if( texture == null ) return;
		if( triangles == null || triangles.length != newCount ){
			triangles = new Triangle[newCount];
			for( int i = 0 ; i < triangles.length ; ++i ){
				triangles[i] = new Triangle(0.3f, i, this);
				emit(i);
				triangles[i].texture = texture;
			}
		}
	}
	
	/**
	 * The emitter call runs before the index checks, so it overwrites the shared emit fields even
	 * when no triangle receives them.
	 */
	public void emit(int index){
		emitters.get(rand.nextInt(emitters.size())).emit();
		
		if( triangles == null ) return;
		if( index >= triangles.length ) return;
		if( triangles[index] == null ) return;
		
		// A downward speed is flipped and raised: -0.03 becomes 0.01 + 0.03 = 0.04, so the y speed
		// is never negative after this; every x speed also gains 0.03.
		if( emitYDir < 0 ) emitYDir = -(emitYDir/3) + 0.03f; 
		emitXDir += 0.03f;
		
		triangles[index].x = emitX;
		triangles[index].y = emitY;
		triangles[index].z = emitZ;
		
		triangles[index].xDir = emitXDir;
		triangles[index].yDir = emitYDir;
		triangles[index].zDir = emitZDir;
		
		
		triangles[index].xRot = rand.nextInt(1500) + 500;
		if( rand.nextBoolean() ) triangles[index].reverseRotation = true; else triangles[index].reverseRotation = false;
		
		// Replaces the zDir copied above with a value of at least 0.04, e.g. emitZDir -0.02 gives
		// 0.08.
		triangles[index].zDir = Math.abs(emitZDir)*2 + 0.04f;
	}
	
	interface Emitter{
		public void emit();
		public void visualize(GL10 gl);
	}
	
	/**
	 * Spawns inside the rectangle given by two corners; the emitter built in the constructor
	 * covers x from -6.2 to -2.4 and y from -5.7 to -3.2. The Square s is used only by visualize.
	 */
	class EmitterSquare implements Emitter{
		float x1, y1;
		float x2, y2;
		float radius;
		
		float maxSpeed, minSpeed;
		
		Square s;
		EmitterSquare(float left, float top, float right, float bottom, float maxspeed, float minspeed){
			x1 = left;
			y1 = top;
			x2 = right;
			y2 = bottom;
			
			maxSpeed = maxspeed;
			minSpeed = minspeed;
			
			s = new Square(Math.abs(x2 - x1), Math.abs(y2 - y1));
			s.x = x1 + s.width/2;
			s.y = y1 - s.height/2;
			s.z = startZ;
		}
		
		@Override
		public void emit(){
			emitX = x1 + (x2 - x1) * rand.nextFloat();
			emitY = y1 + (y2 - y1) * rand.nextFloat();
			
			emitZ = startZ;
			// pick random directions until the speed lies between minSpeed and maxSpeed
			do{
				emitXDir = rand.nextFloat() * maxSpeed;
				if( rand.nextBoolean() ) emitXDir = -emitXDir;
					
				emitYDir = rand.nextFloat() * maxSpeed;
				if( rand.nextBoolean() ) emitYDir = -emitYDir;
				
				emitZDir = rand.nextFloat() * maxSpeed;
				if( rand.nextBoolean() ) emitZDir = -emitZDir;
			}while( emitXDir*emitXDir + emitYDir*emitYDir + emitZDir*emitZDir > maxSpeed*maxSpeed || emitXDir*emitXDir + emitYDir*emitYDir + emitZDir*emitZDir < minSpeed*minSpeed);
			
		}
		
		@Override
		public void visualize(GL10 gl){
			gl.glLoadIdentity();
			gl.glTranslatef( s.x, s.y, startZ );
			s.draw(gl);
		}
	}
	
	public void draw(GL10 gl){
		synchronized(triangles){
			for( int i = 0; i < triangles.length ; ++i ){
				if( i >= triangles.length ) break;
				Triangle t = triangles[i]; 
				if( triangles == null || t == null ) break;
				for( int j = 0 ; j < 6 ; ++j ){
					// An invisible triangle is respawned at once and still drawn in this pass at
					// its new position.
					if( !engine.isVisible(t.x , t.y, t.z, 0, 0) ) { emit(i); break; }
				}
				t.draw(gl);
			}
		}
	}
	
}
