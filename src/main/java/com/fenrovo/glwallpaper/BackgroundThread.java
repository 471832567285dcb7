/*
 * Worker thread that decodes a bitmap from a file path or an app resource off the rendering
 * thread. A caller posts a request with load(), the run loop notices the request flag on its next
 * pass (it sleeps about 10 ms between passes) and decodes, and the caller later collects the
 * result with getBitmap(). Decoding is downsampled and its size capped against the heap limit.
 * While paused, the loop blocks on the thread's own monitor until unpause() notifies it. The
 * thread starts itself in the constructor.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

public class BackgroundThread extends Thread
{
	public Context context;
	/**
	 * Clearing this ends the run loop after its current pass.
	 */
	public boolean running;
	public boolean paused;
	private String bmpPath;
	private int bmpResourceId;
	private int bmpMaxSize;
	private volatile boolean bmpLoad;
	private Bitmap bmp;
	public int bmpWidth;
	public int bmpHeight;
	public int bmpOrientation;
	
	public BackgroundThread(Context context)
	{
		this.context = context;
		this.running = true;
		this.paused = false;
		this.bmp = null;		
			
		this.start();
	}
	
	@Override
	public void run()
	{
		while (running)
		{
			// The flag is only checked at the top of each pass, so pause() takes effect once the
			// current load or sleep has finished.
			if (paused)
			{
				synchronized (this)
				{
					try
					{
						Log.d("backgroundthread","waiting...");
						// Checked again under the monitor, so an unpause() since the check above
						// is not missed.
						while (paused)
							wait();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			else
			{
				if (bmpLoad)
				{
					// Cleared before decoding, so a load() posted meanwhile is decoded next pass.
					bmpLoad = false;
					bmp = loadBitmap(bmpPath, bmpResourceId, bmpMaxSize);
				}
				try
				{
					sleep(10);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Returns the finished bitmap and clears it, so each decode is handed out once and later calls
	 * return null until the next load completes.
	 */
	public Bitmap getBitmap()
	{
		synchronized (this)
		{
			Bitmap ret = bmp;
			bmp = null;
			return ret;
		}
	}	
	
	public void load(int resourceId, int maxSize)
	{
		load(resourceId, null, maxSize);
	}
	
	public void load(String path, int maxSize)
	{
		load(-1, path, maxSize);
	}
	
	/**
	 * The flag is set last, after the path, resource id and size it refers to.
	 */
	private void load(int resourceId, String path, int maxSize)
	{
		bmpResourceId = resourceId;
		bmpPath = path;
		bmpMaxSize = maxSize;
		bmpLoad = true;
	}

	
	private Bitmap loadBitmap(String path, int resourceId, int maxSize)
	{
		try
		{
			synchronized (this)
			{	
				BitmapFactory.Options options = getOptions(path, resourceId, maxSize);
				
				Bitmap bmp;
				// A non-null path always wins; the resource id is used only when the path is null.
				if (path != null)
				{
					Log.i("wallpaper","bgthread - loading bmp: " + path);
					bmp = BitmapFactory.decodeFile(path, options);						
				}
				else
					bmp = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
				
				if (bmp != null)
				{
					bmpWidth = bmp.getWidth();
					bmpHeight = bmp.getHeight();
					
					if (bmp.getWidth() > maxSize)
						bmp = Bitmap.createScaledBitmap(bmp, maxSize, maxSize, true);
					
					// The EXIF orientation is read only for a real file; resource images and empty
					// paths report 0.
					if (path != null && !path.equals(""))
					{
						ExifInterface exif = new ExifInterface(path);
						bmpOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					}
					else
						bmpOrientation = 0;	
				}
	
				return bmp;		
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}		
		
		// Reached when decoding or EXIF reading throws, so callers see the same null as for an
		// undecodable image.
		return null;
	}
	
	/**
	 * First decodes only the bounds to get the width, then picks a whole-number sample factor; for
	 * example, outWidth 3000 and maxSize 1024 give 3000/1024 = 2.93, truncated to inSampleSize 2.
	 */
	private BitmapFactory.Options getOptions(String path, int resourceId, int maxSize)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;   		
    	if (path != null)
    		BitmapFactory.decodeFile(path, options);
    	else
    	{
    		// With a null path and resource id -1 nothing is probed, so the bounds stay unset.
    		if (resourceId > -1)
    			BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    	}
    		

    	
    	// calculate a sensible limit for the size of the image 
    	if (options.outWidth <= maxSize)
    		options.inSampleSize = 1;
    	else
    		options.inSampleSize = (int)((float)options.outWidth / (float)maxSize);
    	
    	// For maxSize 1024 this estimate is 1024·1024·32·1.5 = 50,331,648, which is compared with
    	// the VM's heap limit.
    	double bmpSize = maxSize * maxSize * 32 * 1.5;
    	long maxMem = Runtime.getRuntime().maxMemory();
    	
    	Log.d("glwallpaper","max memory:   " + maxMem);
    	Log.d("glwallpaper","estimate bmp: " + bmpSize);

    	if (bmpSize > maxMem)
    	{
    		Log.d("glwallpaper","too large - reducing...");
    		// Retries with half the size until the estimate fits. Each retry probes the bounds
    		// again, and at maxSize 0 the estimate is 0, so the recursion stops.
    		options = getOptions(path, resourceId, maxSize/2);
    	}
    	else
    		options.inJustDecodeBounds = false;
    	
    	return options;
	}
	
	public void pause()
	{
		Log.d("backgroundthread","paused");
		paused = true;
	}
	
	/**
	 * Notifying under the monitor wakes the run loop from its wait; calling this when not paused
	 * does nothing.
	 */
	public void unpause()
	{
		synchronized (this)
		{
			Log.d("backgroundthread","un-paused");
			if (paused)
			{
				paused = false;
				try
				{
					notify();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
}
