/*
 * Holds one particle's position, motion, life, blink and gravity values as public fields, and
 * orders particles by realZ from largest to smallest so a sort puts the largest realZ first.
 */
package com.fenrovo.spacetravel3d;

public class Particle implements Comparable<Particle>
{
	public float x;
	public float y;
	public float z;
	public float speed;
	public float xDir;
	public float yDir;
	public float zDir;
	public float life;
	public int blinkColor1;
	public int blinkColor2;
	public int blinkInterval1;
	public int blinkInterval2;
	public float realZ;
	public float gravity;


	@Override
	public int compareTo(Particle another) {
		if (realZ < another.realZ) {
			return 1;
		} else if (realZ > another.realZ) {
			return -1;
		} else {
			return 0;
		}
	}
	
	
}
