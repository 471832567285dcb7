/*
 * Draws a fixed-width number as a row of textured glyphs that share one texture. The value is
 * split into integer digits, a separator glyph and fractional digits, and the glyphs are laid out
 * left to right.
 */
package com.fenrovo.glwallpaper;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class Digits
{
	public float x = -0.49f;
	public float y = 0.67f;
	public float z = -2; 
	public float size;
	public float spacing = 1.1f;
	public Number[] numbers;
	public int length;
	public int decimals;
	public float value = 0.0f;

	public Digits(GL10 gl, int length, int decimals, Bitmap bmp, float size)
	{
		this.length = length;
		this.decimals = decimals;
		this.size = size;
		
		// Decimals add one slot for the separator plus one per fractional digit.
		if (this.decimals > 0)
			this.numbers = new Number[length + decimals + 1];
		else
			this.numbers = new Number[length];
			
		// The glyph bitmap is loaded as a texture with a 4 by 4 grid argument and shared by all
		// slots.
		Texture tx = new Texture(gl, bmp, 4, 4);			
		for (int i = 0; i < this.numbers.length; i++)
		{
			this.numbers[i] = new Number(this.size);
			this.numbers[i].txNumbers = tx; 
		}
	}
	
	/**
	 * Example: value 12.5, length 3, decimals 1 gives digits 0, 1 and 2 (rest 0.5), then glyph 11,
	 * then (int)(0.5·10) = 5.
	 */
	public void draw(GL10 gl)
	{
		float rest = value;
		for (int i = 0; i < this.numbers.length ; i++)
		{
			if (i < length)
			{
				int positionValue = (int)(Math.pow(10, length - i - 1));
				int num = (int)(rest / positionValue);
				rest = rest - positionValue * num;
				
				this.numbers[i].setNumber(num);

			}
			else if (i == length)
			{
				this.numbers[i].setNumber(11);
			}
			else if (i > length)
			{
				int val = (int)(rest * Math.pow(10, i - length));
				rest = (float)(rest - val / Math.pow(10, i - length));
				
				this.numbers[i].setNumber(val);
			}
			
			this.numbers[i].x = this.x + i * size * spacing;
			this.numbers[i].y = this.y;
			this.numbers[i].z = this.z;					
			this.numbers[i].draw(gl);
			
		}
	}
	
	public void setValue(float value)
	{
		this.value = value;
	}	
}
