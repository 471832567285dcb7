/*
 * Animates a space scene as a live wallpaper engine with OpenGL ES 1.x: a background plane whose
 * mesh can shimmer, drifting cloud planes, thin stripe projectiles and a particle field. init
 * builds the textures and plane sets once. tick moves clouds and projectiles toward the viewer and
 * jitters the background mesh. draw first reloads the background or particle image when
 * loadSettings has flagged a change, then renders the scene. applySettings pushes CustomSettings
 * values into points, projectiles and clouds, so it needs init to have created them first.
 */
package com.fenrovo.spacetravel3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;

import com.fenrovo.glwallpaper.GameEngine;
import com.fenrovo.glwallpaper.Plane;
import com.fenrovo.glwallpaper.Planes;
import com.fenrovo.glwallpaper.Settings;
import com.fenrovo.glwallpaper.Texture;
import com.talronex.R;

import javax.microedition.khronos.opengles.GL10;

public class SpaceTravelEngine extends GameEngine {
	public CustomSettings cs;
	Planes clouds;
	Planes projectiles;
	Points points;
	
	Plane background;
	/**
	 * Rest position of every background vertex; the field jitter is clamped around these values
	 * and reset to them when the field is off.
	 */
	float[] origBgVertices;
	
	Bitmap particle;
	
	Texture txNumbers, txParticle;
	
	Bitmap globe;
	
	public boolean second;
	
	/**
	 * Set by loadSettings and consumed in draw, where a GL context is available for loading the
	 * new image.
	 */
	public boolean loadBg;
	public boolean loadParticle;

	public int bufferSize;
	public boolean frameBufferOES;
		
	@Override
	public void start(Context context) {
		super.start(context);	
		
		farZ = 1000;
		
		setSettings(new CustomSettings(context));
	}

	@Override
	public void setSettings(Settings settings) {
		super.setSettings(settings);
		
		cs = (CustomSettings)this.settings;
	}
	
	@Override
	public void init(GL10 gl) {
		// Keeps the particle, cloud and projectile objects from being rebuilt on a second init
		// call.
		if (!this.initialized)
		{
			scrollDelay = 20;
			particle = loadBitmap(R.drawable.particle1);
			
			Bitmap bmpCloud = loadBitmap(R.drawable.cloud);
			Bitmap bmpStripe = loadBitmap(R.drawable.stripe);
						
			Bitmap bmp = loadBitmap(R.drawable.sphere);
			// The particle texture starts from the sphere image; draw later replaces its contents
			// in place when a particle choice is loaded.
			txParticle = new Texture(gl, bmp, 1, 1);			
			bmp.recycle();
			
			points = new Points(10, this);	
			points.setTexture(txParticle);
			
			clouds = new Planes(10);				
			for (int i = 0; i < clouds.planes.length; i++)
			{
				clouds.planes[i] = new Plane(gl, bmpCloud, 1000, 25, 1, 1);
				clouds.planes[i].setColor(1, rand.nextFloat(), rand.nextFloat(), 0.6f);
				// Clouds are spread over z in [-2000, 0); tick wraps them from past 500 back to
				// -2000, so one lap at 2.5 per tick takes 1000 ticks.
				clouds.planes[i].z = rand.nextFloat() * -2000; 
				clouds.planes[i].yRot = 90;
				clouds.planes[i].zRot = rand.nextFloat() * 360;
				// Places each cloud at x in (-15, -10].
				clouds.planes[i].x = rand.nextFloat() * -5 - 10;
				clouds.planes[i].zAlphaInvisible = -1000;
				clouds.planes[i].zAlphaVisible = -400;
			}
						
			projectiles = new Planes(100);				
			for (int i = 0; i < projectiles.planes.length; i++)
			{
				projectiles.planes[i] = new Plane(gl, bmpStripe, 10, 0.03f, 1, 1);
				projectiles.planes[i].setColor(1, 1, rand.nextFloat(), 0.5f);
				projectiles.planes[i].z = rand.nextFloat() * -1000; 
				projectiles.planes[i].yRot = 90;
				projectiles.planes[i].zRot = rand.nextFloat() * 360;
				// Places each projectile at x in (-2, -1].
				projectiles.planes[i].x = rand.nextFloat() * -1 - 1;
			}
			
			initialized = true;
		}
	}

	@Override
	public void setSize(GL10 gl, int width, int height) {
		super.setSize(gl, width, height);
	}

	@Override
	public void tick() {
		super.tick();
		
		if (this.points != null)
			this.points.offsetX = this.realOffsetX;
		
		for (Plane c: this.clouds.planes)
		{			
			c.z += 2.5f;
			if (c.z > 500)
				c.z = -2000;
		}		
		
		for (Plane c: this.projectiles.planes)
		{			
			// Projectiles wrap from past 10 back to -300, so a lap takes about 310 / 0.52, roughly
			// 596 ticks.
			c.z += 0.52f;
			if (c.z > 10)
				c.z = -300;
		}	
		
		if (background != null)
		{
			if (this.cs.electroMagneticField > 0)
			{
				// Example: a field value of 50 gives factor 0.5, so each coordinate moves by a
				// random step in [-0.25, 0.25) per tick and stays within ±5 of its rest value.
				float factor = (float)this.cs.electroMagneticField / 100; 
				
				for (int y = 0; y < background.cols + 1; y++)
					for (int x = 0; x < background.rows + 1; x++)
					{
						// Block the electric field on the edges
						if (x > 0 && x < 9 && y > 0 && y < 9)
						{
							// The index assumes 10 vertices per row, as in the 9 by 9 plane built
							// in draw; the x and y bounds above keep the border ring fixed.
							int i = y * 10 + x;
							
							this.background.vertices[i * 3 + 0] += rand.nextFloat() * factor - factor / 2; 
							this.background.vertices[i * 3 + 1] += rand.nextFloat() * factor - factor / 2; 
							this.background.vertices[i * 3 + 2] += rand.nextFloat() * factor - factor / 2; 
						}
					}
								
				// Clamping keeps the random walk from drifting without limit.
				for (int i = 0; i < this.background.vertices.length; i++)
				{
					if (this.background.vertices[i] < this.origBgVertices[i] - factor * 10)
						this.background.vertices[i] = this.origBgVertices[i] - factor * 10;
					if (this.background.vertices[i] > this.origBgVertices[i] + factor * 10)
						this.background.vertices[i] = this.origBgVertices[i] + factor * 10;
				}
			}
			else
			{
				for (int i = 0; i < this.background.vertices.length; i++)
					this.background.vertices[i] = this.origBgVertices[i];
			}
			
			// Copies the edited vertices into the buffer that is drawn, so the changes show on
			// screen.
			this.background.copyVerticesToBuffer();
		}
		
		points.tick();		
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);		
		
		gl.glClearColor(0, 0, 0, 0.5f);

		gl.glShadeModel(GL10.GL_SMOOTH);              
		gl.glClearDepthf(1);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		// Reloads when the choice changed or no plane exists yet; the old GL texture is freed
		// first.
		if (this.cs.background != Helper.BG_NOTHING && (this.loadBg || this.background == null) )
		{
			if (this.background != null)
				clearTexture(gl, this.background.texture);						
			
			int id = Helper.getResource(this.cs.background);
			// Screens wider than 512 pixels load the image at up to 1024.
			int maxSize = this.width > 512 ? 1024 : 512;
			Bitmap bmp = loadBitmap(id, maxSize);			
			
			this.background = new Plane(gl, bmp, 400, 400, 9, 9);
			this.background.z = -495;
			// The snapshot is taken before any jitter, so it holds the undistorted mesh.
			this.origBgVertices = this.background.vertices.clone();

			bmp.recycle();
			loadBg = false;
		}
		
		if (this.loadParticle)
		{
			if (this.txParticle != null)
				clearTexture(gl, this.txParticle);
			
			int id = Helper.getResource(this.cs.particle);
			Bitmap bmp = loadBitmap(id, 256);
			
			// Reuses the texture object made in init, so init must have run.
			this.txParticle.loadGLTexture(gl, bmp);
			this.txParticle.setTextureCoordinates(1, 1);
			
			bmp.recycle();
			this.loadParticle = false;
		}
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		if (this.cs.background != Helper.BG_NOTHING && this.background != null)
		{
			gl.glTranslatef(0, 0, this.background.z);	
			this.background.draw(gl);
		}
		this.projectiles.draw(gl);

		// Clouds are drawn only when their intensity is above zero.
		if (this.cs.cloudIntensity > 0)
			clouds.draw(gl);
		
		points.draw(gl);
	}
	
	@Override
	public void loadSettings() {
		// Captures the old choices before the reload so that a change can be detected.
		int bg = this.cs.background;
		int prt = this.cs.particle; 
		
		super.loadSettings();
		
		if (bg != this.cs.background)
			loadBg = true;
		
		if (prt != this.cs.particle)
			loadParticle = true;
	}
	
	@Override
	public void applySettings() {
		super.applySettings();				
		
		if (this.points != null)
			if (this.points.points.length != this.cs.particleCount)
				this.points.setParticleCount(this.cs.particleCount);

		// Recomputed on each apply because the size depends on the current screen area.
		this.setParticleSize(this.cs.particleSize);
		
		this.setProjectileCount(cs.projectileCount);
		this.setCloudIntensity(cs.cloudIntensity);
		
		setColor(this.cs.red, this.cs.green, this.cs.blue, this.cs.randomColor);
	}

	@Override
	public void setOffset(float xOffset, float yOffset) {		
		Log.d("spacetravel", "setOffset");
	}
	
	@Override
	public void swipe(float swipeX, float swipeY) {
		// Swipe distance is divided by screen density, so the same physical swipe gives the same
		// offset on any screen.
		offsetX -= swipeX / density * 0.15f;
		offsetY += swipeY / density * 0.15f;
	}
	
	@Override
	public void setParticleCount(int value)
	{		
		points.setParticleCount(value);
	}
	
	public void setParticleConcentration(int value)
	{	
		cs.particleConcentration = value;
	}
	
	public void setParticleSize(int value)
	{
		// Example: 480x800 gives 384000, area 5760, radius sqrt(5760/π) ≈ 42.8, so a value of 2
		// gives maxSize ≈ 121.6.
		long size = this.width * this.height;			
		
		float area = size * 0.015f;
		float radius = (float)Math.sqrt(area / Math.PI);
		
		points.maxSize = value * 1.42f * radius;
	}
	
	public void setProjectileCount(int value)
	{
		projectiles.visibleCount = value;
	}
	
	public void setColor(int r, int g, int b, int rc)
	{
		// Colours arrive as 0-100 percentages, so 50 becomes 0.5. changeAllColors runs only when a
		// value differs, and with a nonzero cycle speed only randomColors is updated.
		if (points.randomColors != rc
				|| points.red != (float)r / 100 
				|| points.green != (float)g / 100 
				|| points.blue != (float)b / 100)
		{
			points.randomColors = rc;		

			if (this.cs.colorCycleSpeed == 0)
			{
				points.red = (float)r / 100;
				points.green = (float)g / 100;
				points.blue = (float)b / 100;
				
				points.changeAllColors();
			}
		}
	}
	
	public void setCloudIntensity(int value)
	{		
		// Maps 0-100 to an alpha of 0-1; for example, 60 gives 0.6 on every cloud.
		float i = (float)value / 100;
		
		for (Plane c: this.clouds.planes)
		{			
			c.alpha = i;
		}
	}
	
	public void drawBitmaps()
	{
		int width = 32;
		this.globe = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(globe);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
    	p.setStyle(Paint.Style.FILL);
		
		// For a 32 pixel image, the gradient centre is at (8, 8), up and left of the middle, with
		// radius 41.6. This gives the disc a lit upper-left side.
		RadialGradient shader = new RadialGradient(globe.getWidth() / 2 - globe.getHeight() / 2 / 2, globe.getWidth() / 2 - globe.getWidth() / 2 / 2, globe.getWidth() * 1.3f, 0xffffffff, 0xff333333, Shader.TileMode.REPEAT);
        p.setShader(shader);
                
        // Circle radius is 32 / 2.5 * 1.2 = 15.36, just inside the 16 pixel half-width.
        c.drawCircle((float)globe.getWidth() / 2, (float)globe.getHeight() / 2, globe.getWidth() / 2.5f * 1.2f, p);
	}
}
