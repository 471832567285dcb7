package com.fenrovo.glwallpaper;

import android.graphics.Color;

public class Interval {
	int start, end;
	public float red, green, blue, alpha;

	
	public Interval(int start, int end, float red, float green, float blue, float alpha){
		this.start = start;
		this.end = end;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	
	/**
	 * Creates a new interval with all values set to 0
	 */
	public Interval(){
		this.reset();
	}
	
	/**
	 * Sets all values to 0
	 */
	public void reset()
	{
		this.red = this.green = this.blue = this.alpha = 0.0f;
		this.start = this.end = 0;		
	}
	
	/**
	 * Returns the rgba values as an android color
	 */
	public int getColor()
	{
		// The components are expected to be in the range 0..1. They are truncated, so 0.5 gives
		// 127.
		return Color.argb((int)(this.alpha*255), (int)(this.red*255), (int)(this.green*255), (int)(this.blue*255));
	}
}
