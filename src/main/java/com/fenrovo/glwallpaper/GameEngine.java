package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/*
 * Base engine, providing the basic functionality of handling
 * settings, drawing etc.
 */
public class GameEngine 
	implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	
	public Random rand = new Random();
    
	public float farZ = 500.0f;
	
	public int width, height;
    public boolean initialized;
    
    /** The aspect ratio */
    public float aspect;
    
    public boolean landscapeMode;
    public boolean orientationChanged, hasBeenInLandscapeMode;
    public boolean orientationLockedPortraitMode;
    
    public int scrollDelay;
    
    public int benchmarkCounter;
    public int maxBenchmarks = 30;

	public int accDelay;
	public long lastUpdate = SystemClock.uptimeMillis();
	public Context context;
	public long counter;
	public Settings settings;
	
	public float density;
	
	public BackgroundThread bt;
	
	public static final int CLOCK_STATIC_TIME = 1;
	public static final int CLOCK_REAL_TIME = 2;
	public static final int CLOCK_TIME_LAPSE = 3;
	
	/** Variables for real time clock */
	public long lastMidnight;
	public long timeSinceMidnight;
	public int clock;
	public int timer;
	
	public float offsetX, offsetY;
	public float realOffsetX, realOffsetY;
	
	public GameEngine()
	{	
        this.initialized = false;

		// defaults, can be changed after class initialization
        clock = CLOCK_STATIC_TIME;
		
		lastUpdate = SystemClock.uptimeMillis();
	}
	
	public float getY(float ratio, float z, float height)
	{
		// The 0.415 factor is close to tan(22.5°), half of the 45° field of view set in setSize,
		// so ratio 0..1 spans the visible height at depth z. For example, z=-10 and height 0 give
		// -4.15 at ratio 0 and 4.15 at ratio 1.
		return height/2 + -0.415f*Math.abs(z) + 0.415f*2.f*Math.abs(z)*ratio; 		
	}
	
	public float getY(float ratio, float z, Plane p)
	{
		return getY(ratio, z, p.height); 		
	}	
	
	public float getX(float ratio, float z, float width)
	{
		// This is the horizontal version of getY, widened by aspect. With aspect 0.5 and z=-10,
		// ratio 0..1 spans -2.075..2.075 around width/2.
		return width/2 + -0.415f*aspect*Math.abs(z) + 0.415f*aspect*2.f*Math.abs(z)*ratio; 		
	}	
	
	public float getX(float ratio, float z, Plane p)
	{
		return getX(ratio, z, p.width); 		
	}
	
	/*
	 * Check if the object is visible (to decide if it
	 * needs to be drawn)
	 */
	public boolean isVisible(float x, float y, float z, float width, float height){
		return isVisible(x, y, z, width, height, 0, 0);
	}
	
	public boolean isVisible(float x, float y, float z, float width, float height, float offsX, float offsY)
	{
		// Only negative z lies in front of the camera, so anything at z >= 0 counts as not
		// visible.
		if (z < 0)
		{
			// The x test uses the half width of the object against the half width of the view at
			// depth z. The y tests compare only the centre point and do not use height.
			if (x-offsX+width*0.5f > z*aspect*0.5f &&
					x-offsX-width*0.5f < -z*aspect*0.5f &&
					y-offsY < -z*0.5f &&
					y-offsY > z*0.5f)
				return true;
			else 
				return false;
		}
		else
			return false;		
	}
	
	/*
	 * Different engines need different particle counts
	 * to run at the desired speed.
	 */
    public void setParticleCount(int count){}
	
	/**
	 * Called when the engine starts, can be used to create 
	 * new objects etc
	 */
    public void start(Context c)
    {
    	this.context = c;
    	bt = new BackgroundThread(this.context);
    	
    	DisplayMetrics dm = c.getResources().getDisplayMetrics();
    	
    	this.density = dm.density;
    	
    	Log.i("wallpaper", "density: " + this.density);

    	SharedPreferences prefs = c.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
    	prefs.registerOnSharedPreferenceChangeListener(this);
    	
    	// 86400000 - 61200000 = 25200000 ms, which is seven hours into a day.
    	this.timer = 86400000 - 1000*60*60*17;
    }
    
    public void setSettings(Settings s){
    	this.settings = s;
    }

	/**
	 * Called when the engine (re)loads textures etc
	 * @param gl
	 */
    public void init(GL10 gl)
    {
    	
    }

	/**
	 * Called every time the OpenGL surface size is changed
	 * @param gl
	 */
    public void setSize(GL10 gl, int width, int height)
	{			
		// A width of 0 means this is the first surface, so the first call always marks the
		// orientation as changed.
		if (this.width == 0)			
			this.orientationChanged = true;
				
		this.width = width ;				
		this.height = height;				
		
		this.aspect = (float) this.width / (float) this.height;
		
		// The flags flip only on a real switch between portrait and landscape. A square surface
		// counts as portrait.
		if (this.width <= this.height && this.landscapeMode) {
			this.orientationChanged = true;
			this.landscapeMode = false;
		}
		else if (this.width > this.height && !this.landscapeMode) {
			this.orientationChanged = true;
			this.landscapeMode = true;
			this.hasBeenInLandscapeMode = true;
		}																																
			
		// make sure textures etc are loaded the first time the surface is created
		if (!this.initialized) {				
			this.init(gl);
			this.loadSettings();
			this.applySettings();
		}		
		
		gl.glViewport(0, 0, this.width, this.height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// we want perspective projection (3d!)
		GLU.gluPerspective(gl, 45.0f, (float)this.width /
				(float)this.height, 1.0f, farZ);		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
    
    public void loadSettings(){
    	this.settings.load();
    }
    
    public void applySettings(){
    	
    }
    
    public void tick(){
    	// This clamp keeps the divisor at 1 or more, so the easing below never divides by zero.
    	if (this.scrollDelay < 1)
    		this.scrollDelay = 1;
    	
		// Each tick covers 1/scrollDelay of the remaining gap. With scrollDelay 4 and a gap of
		// 100, the offset moves 25, then 18.75, and so on.
		this.realOffsetX += (this.offsetX - this.realOffsetX)/this.scrollDelay;
		this.realOffsetY += (this.offsetY - this.realOffsetY)/this.scrollDelay;
		    	
    	counter++;
    }

	/**
	 * Called to render the screen.
	 * Override to draw objects.
	 * @param gl
	 */
    public void draw(GL10 gl)
    {
    	// accDelay holds the milliseconds summed over the current batch of up to maxBenchmarks
    	// frames.
    	this.accDelay += (int)(SystemClock.uptimeMillis() - this.lastUpdate);
    	this.lastUpdate = SystemClock.uptimeMillis();
    	    	
    	this.benchmarkCounter++;
    	
    	// Both sums restart every maxBenchmarks frames, so accDelay never spans more than one
    	// batch.
    	if (this.benchmarkCounter == this.maxBenchmarks){
    		// reset the counter
    		this.benchmarkCounter = 0;
    		this.accDelay = 0;
    	}
    	
    	tick();    	
    }
    
    public void pause()
    {
    	
    }
    
    public void setOffset(float x, float y)
    {
    	Log.d("gameengine", "setOffset");
    	this.offsetX = x;
    	this.offsetY = y;
    }
    
    public void swipe(float x, float y)
    {
    	
    }
    
    public void setLastMidnight()
    {
    	Calendar c = Calendar.getInstance();
    	Log.d("twintrees", " H: " + c.get(Calendar.HOUR_OF_DAY));
    	Log.d("twintrees", " M: " + c.get(Calendar.MINUTE));
    	Log.d("twintrees", " S: " + c.get(Calendar.SECOND));
    	Log.d("twintrees", "MS: " + c.get(Calendar.MILLISECOND));
    	
    	this.timeSinceMidnight 	=  c.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
    	this.timeSinceMidnight += c.get(Calendar.MINUTE) * 60 * 1000;
    	this.timeSinceMidnight += c.get(Calendar.SECOND) * 1000;
    	this.timeSinceMidnight += c.get(Calendar.MILLISECOND); 
    	    	
    	// The result is the epoch milliseconds of today's local midnight.
    	this.lastMidnight = System.currentTimeMillis() - this.timeSinceMidnight;    	
    }
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Apply the new settings
		this.loadSettings();
		this.applySettings();
	}
		
	/*
	 * Clear/free a texture
	 */
    public void clearTexture(GL10 gl, Texture t)
    {
    	this.clearTexture(gl, t.textureId);
    }
    
    public void clearTexture(GL10 gl, int textureId)
    {
    	// GL needs a direct buffer in native byte order. Four bytes hold one int id.
    	IntBuffer buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
    	buf.put(0, textureId);        
        
    	gl.glDeleteTextures(1, buf);     
    	buf.clear();
    }
    
    /*
     * Get a bitmap from drawables folder
     */
    public Bitmap loadBitmap(int id)
    {
    	return this.loadBitmap(id, -1);
    }
    
    /*
     * Get a bitmap from a file
     */
    public Bitmap loadBitmap(String file)
    {
    	return this.loadBitmap(file, -1);
    }
    
    /*
     * Get a bitmap from drawables folder and scale it
     */
    public Bitmap loadBitmap(int id, int size)
    {
    	return this.loadBitmap(null, id, size);
    }
    
    /*
     * Get a bitmap from a file and scale it
     */
    public Bitmap loadBitmap(String file, int size)
    {
    	return this.loadBitmap(file, -1, size);
    }
    
    /*
     * Get a bitmap from a file or drawables folder and scale it
     */
    public Bitmap loadBitmap(String file, int id, int size)
    {    	
    	Bitmap tmp = null;
    	
    	try {
    		BitmapFactory.Options opts = getOptions(file, id, size);
    		
    		if (file != null){
        		Log.i("wallpaper", "loading bmp: " + file);
    			tmp = BitmapFactory.decodeFile(file, opts);
        	}
        	else
        		tmp = BitmapFactory.decodeResource(context.getResources(), id, opts);
        	
        	if (tmp == null)
        		return null;
        	
        	// size less than 0 means get the size from the bitmap
        	if (size < 0)
        		size = tmp.getWidth();
        	
        	// possibly resize the bitmap to make a POT texture of the right size
    		if (tmp.getWidth() > size || tmp.getWidth() < size)
    			tmp = Bitmap.createScaledBitmap(tmp, size, size, true);
    		
    	} catch (Exception e){
    		e.printStackTrace();
    		return null;
    	}
    	return tmp;
    }
    
	/**
	 * Get the options to use when decoding a bitmap depending on wanted size.
	 * If needed, override to handle specific engines.
	 * 
	 * @param file
	 * @param size
	 */
    public BitmapFactory.Options getOptions(String file, int size)
    {
    	return getOptions(file, -1, size);
    }
    
    public BitmapFactory.Options getOptions(int id, int size)
    {
    	return getOptions(null, id, size);
    }
    
	/**
	 * Get the options to use when decoding a bitmap depending on wanted size.
	 * If needed, override to handle specific engines.
	 * 
	 * @param file
	 * @param id
	 * @param size
	 */
    public BitmapFactory.Options getOptions(String file, int id, int size)
    {
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	// This first pass reads only outWidth and outHeight, without allocating pixels.
    	o.inJustDecodeBounds = true;
    	o.inScaled = false;
    	
    	if (file != null)	
    		BitmapFactory.decodeFile(file, o);    	
    	else if (id > -1)
        	BitmapFactory.decodeResource(context.getResources(), id, o);
    		
    	
    	if (size < 1){
    		// With no size requested, the target becomes the width rounded up to a power of two.
    		size = getNextPOT(o.outWidth);
    	}
    	
    	// Integer truncation applies here: a width of 1000 with size 256 gives inSampleSize 3.
    	if (o.outWidth <= size)
    		o.inSampleSize = 1;
    	else
    		o.inSampleSize = (int)((float)o.outWidth / (float)size);
    	
    	// TODO calculate this instead of hardcoding
    	long estimateBmpSize = size * size * 32;
    	
    	long maxMem = Runtime.getRuntime().maxMemory();
    	
    	Log.d("glwallpaper", "max memory:   " + maxMem);
    	Log.d("glwallpaper", "estimate bmp: " + estimateBmpSize);    	
    	
    	// If the bitmap would be larger than all available memory, we try a smaller size
    	if (estimateBmpSize > maxMem){
    		Log.d("glwallpaper", "too large for memory - trying to reduce");
    		o = getOptions(file, id, size/2);
    	}    		
    	else
    		o.inJustDecodeBounds = false;
    	
    	return o;
    }
    
    /*
     * Get the right POT size, rounding up to the next POT (capped at 4096)
     */
    public int getNextPOT(int size)
    {
    	// Widths of 0 and 1 give 1, widths of 2 and 3 give 4, and anything above 2048 is capped at
    	// 4096.
    	if (size < 2)
    		size = 1;
    	else if (size <= 4)
    		size = 4;
    	else if (size <= 8)
    		size = 8;
    	else if (size <= 16)
    		size = 16;
    	else if (size <= 32)
    		size = 32;
    	else if (size <= 64)
    		size = 64;
    	else if (size <= 128)
    		size = 128;
    	else if (size <= 256)
    		size = 256;
    	else if (size <= 512)
    		size = 512;
    	else if (size <= 1024)
    		size = 1024;
    	else if (size <= 2048)
    		size = 2048;
    	else
    		size = 4096;
    	
    	return size;
    }
    
    public int getMaxSize()
    {
    	// The texture limit follows the longer screen side. For example, 1280 gives 2048.
    	int maxSize = 512;
    	int max = Math.max(width, height);
    	
    	if (max > 512)
    		maxSize = 1024;
    	if (max > 1024)
    		maxSize = 2048;
    	if (max > 2048)
    		maxSize = 4096;
    	
    	return maxSize;    	
    }
        
}
