/*
 * Maps the integer codes for background and particle choices to display names, drawable resources
 * and list positions, using two sets of parallel arrays that are matched by index.
 */
package com.fenrovo.spacetravel3d;

public class Helper {
	public static final int BG_NOTHING = 0;
	public static final int BG_NEBULA_NGC_6302 = 1;
	public static final int BG_SOLAR_ECLIPSE = 2;
	public static final int BG_EARTH = 3;
	public static final int BG_CRAB_NEBULA = 4;
	public static final int BG_ARP_273 = 5;
	public static final int BG_VESTA = 9;
	
	public static final int PARTICLE_SPHERE = 6;
	public static final int PARTICLE_FUZZ = 7;
	public static final int PARTICLE_STAR = 8;
	
	/**
	 * Entry i of bg_texts, bg_values and bg_resources describes the same background, so all three
	 * must keep the same order and length.
	 */
	public static final String[] bg_texts = {"Nothing", "Nebula NGC 6302", "Solar Eclipse", "Earth", "Crab Nebula", "Arp 273", "Vesta"};
	public static final int[] bg_values = {BG_NOTHING, BG_NEBULA_NGC_6302, BG_SOLAR_ECLIPSE, BG_EARTH, BG_CRAB_NEBULA, BG_ARP_273, BG_VESTA}; 
	/**
	 * BG_NOTHING maps to -1 because it has no image.
	 */
	public static final int[] bg_resources = {-1, R.drawable.space1, R.drawable.eclipse, R.drawable.earth, R.drawable.crabnebula, R.drawable.arp273, R.drawable.vesta}; 
	
	public static final String[] particle_texts = {"Sphere", "Fuzz", "Star"};
	public static final int[] particle_values = {PARTICLE_SPHERE, PARTICLE_FUZZ, PARTICLE_STAR};
	public static final int[] particle_resources = {R.drawable.sphere, R.drawable.fuzz, R.drawable.star}; 
	
	/**
	 * The background table is searched first, then the particle table. The two sets of codes do
	 * not overlap, so the search order cannot pick the wrong table. For example, 9 (BG_VESTA)
	 * matches index 6 and returns R.drawable.vesta. An unknown code falls back to
	 * R.drawable.space1.
	 */
	public static int getResource(int value) {
		for(int i=0; i<bg_values.length; i++) {
			if(bg_values[i] == value) {
				return bg_resources[i];
			}
		}
		for(int i=0; i<particle_values.length; i++) {
			if(particle_values[i] == value) {
				return particle_resources[i];
			}			
		}
		return R.drawable.space1;
	}
	
	/**
	 * Returns the array index of a background code, for example 9 gives 6, and falls back to
	 * position 1 when the code is not listed.
	 */
	public static int bgPosition(int value) {
		for(int i=0; i<bg_values.length; i++) {
			if(bg_values[i] == value) {
				return i;
			}
		}         
		return 1;
	}
	
	/**
	 * Works like bgPosition but over the particle codes, so 8 (PARTICLE_STAR) gives 2.
	 */
	public static int particlePosition(int value) {
		for(int i=0; i<particle_values.length; i++) {
			if(particle_values[i] == value) {
				return i;
			}
		}         
		return 1;
	}

}
