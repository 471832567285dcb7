/*
 * Cross-fades an RGBA colour across consecutive time intervals measured in milliseconds. add()
 * appends intervals end to end, and setValue() finds the interval containing a time and blends
 * from the previous interval's colour toward its own. The result goes into the shared interval
 * field, which getColor() copies out.
 */
package com.fenrovo.glwallpaper;

import java.util.ArrayList;

public class DayFader
{
	public int step = 3600000; // value of one hour
	public ArrayList<Interval> intervals = new ArrayList<Interval>();
	
	public Interval prev = new Interval();
	public Interval interval = new Interval();
	
	/**
	 * intervalEnd is in steps (hours), so add(6,…) then add(12,…) give [0, 21600000) and
	 * [21600000, 43200000).
	 */
	public void add(float intervalEnd, float r, float g, float b, float a)
	{
		int interStart = 0;
		if (intervals.size() > 0)
			interStart = intervals.get(intervals.size() - 1).end;
		
		intervals.add(new Interval(interStart, (int)(step * intervalEnd), r, g, b, a));
	}
	
	public void setValue(int value)
	{
		// Starting from the last interval makes the first interval blend out of the final colour,
		// which wraps the cycle around.
		if (intervals.size() > 0)
			prev = intervals.get(intervals.size() - 1);
		else
			prev.reset();
		
		for (Interval i : intervals)
		{
			// A value outside every interval leaves the previous result in interval unchanged.
			if (value >= i.start && value < i.end)  // is this the relevant interval?
			{
				// Example: an interval [0, 21600000) at value 10800000 gives progress 0.5, halfway
				// between the two colours.
				float progress = (float)(value - i.start) / (float)(i.end - i.start);
				float r = prev.red + (i.red - prev.red) * progress;
				float g = prev.green + (i.green - prev.green) * progress; 
				float b = prev.blue + (i.blue - prev.blue) * progress; 
				float a = prev.alpha + (i.alpha - prev.alpha) * progress;
				
				interval.red = r;
				interval.green = g;
				interval.blue = b;
				interval.alpha = a;
			}
			prev = i;
		}
	}
	
	public void getColor(int value, Interval intv)
	{
		setValue(value);
		intv.red = interval.red;
		intv.green = interval.green;
		intv.blue = interval.blue;
		intv.alpha = interval.alpha;
	}
}
