/*
 * Colour and range helpers for particles.
 */
package com.zenmevia.game;

import android.graphics.Color;

public class Util {
	/**
	 * The colour fraction of the way from startColor to endColor, channel by channel: startColor
	 * at 0, endColor at 1.
	 */
	public static int colorTransition(int startColor, int endColor, float fraction) {
		return Color.argb(
				channel(Color.alpha(startColor), Color.alpha(endColor), fraction),
				channel(Color.red(startColor), Color.red(endColor), fraction),
				channel(Color.green(startColor), Color.green(endColor), fraction),
				channel(Color.blue(startColor), Color.blue(endColor), fraction));
	}

	private static int channel(int start, int end, float fraction) {
		return Math.round(start + (end - start) * fraction);
	}

	/**
	 * How far value lies from min to max: 0 at min, 1 at max.
	 */
	public static float rangePercent(float value, float min, float max) {
		return (value - min) / (max - min);
	}

	/**
	 * One less rangePercent: 1 at min, 0 at max.
	 */
	public static float invertedRangePercent(float value, float min, float max) {
		return 1f - rangePercent(value, min, max);
	}
}
