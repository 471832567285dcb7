/*
 * Simulates and draws a field of points that fly toward the viewer, using OpenGL ES point sprites.
 * Each point's state lives in a Point object. On every frame, sort ranks the points by view depth
 * and copies them into parallel float arrays, then into direct float buffers that draw hands to
 * GL. tick moves and rotates the points and respawns those that pass the viewer or leave the view.
 * Resizing, ticking, sorting and copying all lock on host, so a resize cannot swap the arrays in
 * the middle of a frame.
 */
package com.fenrovo.spacetravel3d;

import com.fenrovo.glwallpaper.Texture;
import com.zenmevia.game.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Points {
	private FloatBuffer vertexBuffer;
	private FloatBuffer sizeBuffer;
	private FloatBuffer colorBuffer;
	private float[] vertices;
	private float[] dirs;
	private float[] sizes;
	private float[] colors;
	/**
	 * Point i owns vertices[i*3..i*3+2], colors[i*4..i*4+3] and sizes[i], so these arrays must
	 * always be rebuilt together.
	 */
	public Point[] points;
	/**
	 * Advanced by tick and wrapped to 0 once it passes getColorCycleMax. It sets where new points
	 * fall in the color cycle.
	 */
	public int colorCycleCounter;
	
	public float tmpZ;
	public float x = 0;
	public float y = 0;
	public float z = 1f;
	public float xDir = 0.1f;
	public float yDir = 0.13f;
	public float zDir = 0;
	public float maxZ = 500;
	public float maxX = 500;
	public float maxY = 500;
	public float offsetX = 0;
	public float red = 1f;
	public float green = 1f;
	public float blue = 1f;
	public float alpha = 0f;
	public float maxSize;
	public SpaceTravelEngine host;
	public static final float maxRadius = 20f;
	/**
	 * Sets the color spread. changeColor subtracts up to randomColors/200 from each base channel.
	 */
	public int randomColors = 100;
	private float angle;
	public Random rand = new Random();
	
	public Points(float maxsize, SpaceTravelEngine ste) {
		super();
		host = ste;
		maxSize = maxsize;
		// Starting with zero points means the arrays and buffers are never null, even before a
		// real count is set.
		setParticleCount(0);
	}
	
	public void setParticleCount(int particleCount) {		
    	synchronized (host) {
	   		points = new Point[particleCount];
			vertices = new float[points.length * 3];
			dirs = new float[points.length * 3];
			sizes = new float[points.length];
			colors = new float[points.length * 4];
	    	// Each Point must exist before generatePoint fills it in. Initial points keep their
	    	// random depth, so the field starts full.
	    	for(int i=0; i<particleCount; i++)
	    	{
	    		points[i] = new Point();
	    		generatePoint(i);
	    	}
	    	
	        // GL reads client arrays directly from memory, so the buffers are direct and use
	        // native byte order, at 4 bytes per float.
	        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
	        vbb.order(ByteOrder.nativeOrder());
			vertexBuffer = vbb.asFloatBuffer();
			vertexBuffer.put(vertices);
			((Buffer) vertexBuffer).position(0);
	        
	        ByteBuffer sbb = ByteBuffer.allocateDirect(sizes.length * 4);
	        sbb.order(ByteOrder.nativeOrder());
    		sizeBuffer = sbb.asFloatBuffer();
	    	sizeBuffer.put(sizes);
	    	((Buffer) sizeBuffer).position(0);
						
	        ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
	        cbb.order(ByteOrder.nativeOrder());
	    	colorBuffer = cbb.asFloatBuffer();
						
			colorBuffer.put(colors);
			((Buffer) colorBuffer).position(0);      
    	}	
    }
	
	public void changeAllColors()
	{
		for(int i=0; i<points.length; i++) {
        	changeColor(i);
        }
	}
	
	public void changeColor(int i)
	{
		// With randomColors 100 the spread is 0.5, so a channel becomes base + r*0.5 - 0.5, which
		// lies in [base-0.5, base]. The result is then clamped to [0,1], so it can only darken the
		// base color.
		points[i].red = Math.min(1f, Math.max(0, red + rand.nextFloat() * (randomColors/200f) - randomColors/200f));
        points[i].green = Math.min(1f, Math.max(0, green + rand.nextFloat() * (randomColors/200f) - randomColors/200f));
        points[i].blue = Math.min(1f, Math.max(0, blue + rand.nextFloat() * (randomColors/200f) - randomColors/200f));
        points[i].alpha = 1f;
	}
	
	public Texture texture = null;
	public void setTexture(Texture t) {
		texture = t;
	}
	
    public void tick()
    {
    	synchronized (host) {    		
    		colorCycleCounter++;
    		if(colorCycleCounter > getColorCycleMax()) {
    			colorCycleCounter = 0;
    		}
    		
    		for(int i=0; i<points.length; i++) {
    			// A point is respawned once it reaches z >= 0, which puts it at or behind the
    			// viewer, or once host.isVisible rejects it.
    			if(points[i].z>=0 || !inFrustum(i)) {
    	        	generatePoint(i);
    	        	// generatePoint picks a random depth, but a respawned point is placed exactly
    	        	// at the far plane so that it enters from the distance.
    	        	points[i].z = -host.farZ;
    			} else{
    	        	points[i].z += host.cs.speed / 15f;
    	        	
    	        	// rotate the point around its origin
    	        	float angle = host.cs.rotation / 100f * 0.05f;
    	        	float tmpX = points[i].x-points[i].origoX;
    	        	float tmpY = points[i].y-points[i].origoY;
    				float newX = (float)(Math.cos(angle) * tmpX - Math.sin(angle) * tmpY);
    				float newY = (float)(Math.cos(angle) * tmpY + Math.sin(angle) * tmpX);
    				points[i].x = points[i].origoX + newX;
    				points[i].y = points[i].origoY + newY;
    			}
        	}  
    	}
    }
    
    public int getColorCycleMax() {
    	// Cycle length in ticks. colorCycleSpeed 0 gives 30400, 50 gives 15400 and 100 gives 400.
    	return (int)(30000f*(1f-(host.cs.colorCycleSpeed/100f)) + 400f);
    }
    
    public boolean inFrustum(int i)
    {
    	return(host.isVisible(points[i].x, points[i].y, points[i].z, 0, 0, host.realOffsetX, host.realOffsetY));
    }
    
    public void generatePoint(int i)
    {
    	    	
    	// The cycle only overrides the base red/green/blue while colorCycleSpeed > 0. Otherwise
    	// the current field values are kept. cyclePerc runs from 0 to 1 in five 0.2-wide bands,
    	// and in each band some channels are held at 0 or 1 while the others ramp through the Util
    	// helpers.
    	if(host.cs.colorCycleSpeed > 0) {
    		float cyclePerc = (float)colorCycleCounter/getColorCycleMax();
	    	if(cyclePerc < 0.2f) {
	    		red = 1f;
	    		green = Util.invertedRangePercent(cyclePerc, 0f, 0.2f);
	    		blue = Util.invertedRangePercent(cyclePerc, 0f, 0.2f);
	    	} else if(cyclePerc < 0.4f) {
	    		red = 1f;
	    		green = Util.rangePercent(cyclePerc, 0.2f, 0.4f);
	    		blue = 0f;
	    	} else if(cyclePerc < 0.6f) {
	    		red = Util.invertedRangePercent(cyclePerc, 0.4f, 0.6f);
	    		green = 1f;
	    		blue = 0f;
	    	} else if(cyclePerc < 0.8f) {
	    		red = 0f;
	    		green = 1f;
	    		blue = Util.rangePercent(cyclePerc, 0.6f, 0.8f);
	    	} else {
	    		red = Util.rangePercent(cyclePerc, 0.8f, 1f);
	    		green = 1f;
	    		blue = 1f;
	    	}
    	}
    	
    	// Higher concentration narrows the spawn spread. For example, with maxX 500, concentration
    	// 0 gives 500 and 100 gives 50. x is then spread over [-spread/2, spread/2) around the
    	// host offset.
    	float tmpMaxX = (maxX * 0.9f) * (1f-host.cs.particleConcentration/100f) + maxX * 0.1f;
    	float tmpMaxY = (maxY * 0.9f) * (1f-host.cs.particleConcentration/100f) + maxY * 0.1f;
    	
		points[i].x = rand.nextFloat()*tmpMaxX - (tmpMaxX/2f);
		points[i].y = rand.nextFloat()*tmpMaxY - (tmpMaxY/2f);
		points[i].z = rand.nextFloat()*(-host.farZ);
		
		points[i].x += host.realOffsetX;
		points[i].y += host.realOffsetY;
		
		
    	// The offset at spawn time becomes the center that tick rotates this point around.
    	points[i].origoX = host.realOffsetX;
    	points[i].origoY = host.realOffsetY;
    	
    	points[i].zDir = 1.5f;
    	points[i].radius = rand.nextFloat() * maxRadius;
    	
    	changeColor(i);
    }
    
    public void offset(float off)
    {
    	offsetX = off;
    }
    
    /**
     * Moves each point outward on a spiral, 0.04 per call, until it reaches maxRadius. It then
     * resets the point to the origin with one of three start angles: the first draw picks 0 about
     * a third of the time, and a second draw splits the rest between 90 and 180.
     */
    public void tick_spiral()
    {
    	for(int i=0; i<points.length; i++) {
    		if(points[i].radius<maxRadius) {
    			points[i].radius += 0.04f;
    			points[i].angle += points[i].speed;
    			points[i].x = (float) (Math.cos(points[i].angle)*points[i].radius);
    			points[i].y = (float) (Math.sin(points[i].angle)*points[i].radius);
    			points[i].z += rand.nextFloat() * 0.15f;
    		} else {
    	    	if(rand.nextFloat()<0.33f)
        			points[i].angle = 0f;
        		else if(rand.nextFloat()>0.5f)
        			points[i].angle = 90f;
        		else
        			points[i].angle = 180f;
    			points[i].radius = 0f;
    			points[i].x = 0f;
    			points[i].y = 0f;
    			points[i].z = 0f;
    		}
    	}
    }
    
    /**
     * Works directly on the vertices array. A point inside radius 15 (squared length below 225)
     * steps by its dirs entry, and any other point returns to the origin. The vertex and size
     * buffers are then uploaded again.
     */
    public void tick_random_emitter()
    {
    	for(int i=0; i<points.length; i++) {
    		if(vertices[i*3] * vertices[i*3] + vertices[i*3+1] * vertices[i*3+1] + vertices[i*3+2] * vertices[i*3+2] < 225f) {
        		vertices[i*3] += dirs[i*3];
        		vertices[i*3+1] += dirs[i*3+1];
        		vertices[i*3+2] += dirs[i*3+2];
    		} else {
    			vertices[i*3] = 0f;
        		vertices[i*3+1] = 0f;
        		vertices[i*3+2] = 0f;

    		}
    	}
    	((Buffer) vertexBuffer).position(0);
    	vertexBuffer.put(vertices);
    	((Buffer) vertexBuffer).position(0);
    	
    	((Buffer) sizeBuffer).position(0);    	
		sizeBuffer.put(sizes);
		((Buffer) sizeBuffer).position(0);
    }
    
    public void draw(GL10 gl)
    {  
    	gl.glFrontFace(GL10.GL_CW);
    	if(texture != null) {
    		gl.glEnable(GL10.GL_TEXTURE_2D);
    		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    		// Point-sprite coordinate replacement spreads the whole bound texture across each
    		// point.
    		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
    		((GL11)gl).glTexEnvi(GL11.GL_POINT_SPRITE_OES,GL11.GL_COORD_REPLACE_OES,GL10.GL_TRUE);
    		gl.glEnable(GL11.GL_POINT_SPRITE_OES);
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
    	}
        
        gl.glEnable(GL10.GL_POINT_SMOOTH);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
        ((GL11)gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, sizeBuffer);
        
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        // Resetting and then translating by the negative offset follows the host offset. sort must
        // run after this, because it reads this modelview matrix.
        gl.glLoadIdentity();

        
        angle += host.cs.rotation / 60f;
		while(angle>360) {
			angle -= 360;
		}

        gl.glTranslatef(-host.realOffsetX, -host.realOffsetY, 0.0f);
        sort(gl);
        // One vertex per point, so the count equals points.length.
        gl.glDrawArrays(GL10.GL_POINTS, 0, vertices.length / 3);
                
        // Turning off the client states afterwards keeps later draws from reading these arrays.
        gl.glDisable(GL10.GL_POINT_SMOOTH);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
    }
    
    public void sort(GL10 gl) {
    	synchronized (host) {
			// depth of each point along the current view direction, sorted far to near
			float[] mat = new float[16];
			((GL11)gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mat, 0);
			// The matrix is column-major, so a, b and c are the negated third row, which is the
			// view direction. With only the translate from draw, a=0, b=0, c=-1 and d=0, so realZ
			// = -z. A point at z=-100 gets 100 and sorts before one at z=-10.
			float xd = mat[12];
			float zd = mat[14];
			float a = -mat[2], b = -mat[6], c = -mat[10];
			float d = -a * xd - b * xd - c * zd;
	
			for (Point p : points) {
				p.realZ = a * p.x + b * p.y + c * p.z + d;
			}
	
			Arrays.sort(this.points);
	
			// The copy must come after the sort so the buffer order matches the far-to-near order.
			transferPointsToBuffers();
    	}
    }
    
    public void transferPointsToBuffers() {
    	// points beyond this depth fade in towards the far plane
    	float start = -host.farZ*0.93f;
    	// total is negative. For example, farZ 100 gives start -93 and total -7. Then z=-93 gives
    	// life 1 and z=-100 gives life 1-(-7/-7)=0, scaling both color and alpha.
    	float total = -(start + host.farZ);
		synchronized (host) {
			for(int i=0; i<points.length; i++) {
				float life = 1f;
				if(points[i].z < start) {
					life = 1f-((points[i].z+Math.abs(start))/total);
				}
				vertices[i*3+0] = points[i].x;
				vertices[i*3+1] = points[i].y;
				vertices[i*3+2] = points[i].z;
				colors[i*4+0] = points[i].red * life;
				colors[i*4+1] = points[i].green * life;
				colors[i*4+2] = points[i].blue * life;
				colors[i*4+3] = points[i].alpha * life;
				
				// Size falls with distance. For example, maxSize 100 at z=-50 gives 2.
				sizes[i] = maxSize / Math.abs(points[i].z);
			}
			((Buffer) vertexBuffer).position(0);
	    	vertexBuffer.put(vertices);
	    	((Buffer) vertexBuffer).position(0);
	    		    		    		
	    	((Buffer) colorBuffer).position(0);
			colorBuffer.put(colors);
			((Buffer) colorBuffer).position(0);  
			
			((Buffer) sizeBuffer).position(0);    	
			sizeBuffer.put(sizes);
			((Buffer) sizeBuffer).position(0);
		}
    }
    
    /**
     * compareTo returns 1 when this realZ is smaller, so Arrays.sort puts the largest realZ first.
     */
    class Point implements Comparable<Point>
    {
    	float x;
    	float y;
    	float z;
    	float realZ;
    	float green;
    	float blue;
    	float red;
    	float alpha;
    	float zDir;
    	float speed;
    	float radius;
    	float angle; 
    	/**
    	 * Center of the rotation in tick, taken from the host offset when the point was generated.
    	 */
    	float origoX;
    	float origoY;
		@Override
		public int compareTo(Point another) {
			if (realZ < another.realZ) {
				return 1;
			} else if (realZ > another.realZ) {
				return -1;
			} else {
				return 0;
			}
		}
    }
}
