/*
 * Stores the wallpaper's user options as public ints and maps each to a SharedPreferences key.
 * loadCustom reads every key with a default and saveCustom writes the same keys back, so a field
 * added to one method needs the same key in the other to survive a reload.
 */
package com.fenrovo.spacetravel3d;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.glwallpaper.Settings;

public class CustomSettings extends Settings{
	
	public int particleCount, particle, particleConcentration, projectileCount, cloudIntensity, electroMagneticField, particleSize;
	public int rotation;
	public int background;
	public int colorCycleSpeed, randomColor, red, green, blue;
	
	public CustomSettings(Context c) {
		super(c);
	}

	@Override
	public void loadCustom(SharedPreferences sp) {
		background = sp.getInt("background", Helper.BG_NEBULA_NGC_6302);
		particle = sp.getInt("particle", Helper.PARTICLE_SPHERE);
		rotation = sp.getInt("rotation", 7);
		speed = sp.getInt("speed", 30);
        // speed is inherited; values below 1 are raised to 1 on load, but saveCustom writes
        // whatever the field holds.
        if( speed < 1 ) speed = 1;
		
		// No other value is range-checked here, so stored values come back exactly as saved.
		particleCount = sp.getInt("particle_count", 100);
		particleConcentration = sp.getInt("particle_concentration", 70);
		projectileCount = sp.getInt("projectile_count", 30);
		particleSize = sp.getInt("particle_size", 50);
		cloudIntensity = sp.getInt("cloud_intensity", 60);
		electroMagneticField = sp.getInt("electromagnetic_field", 50);
		
		red = sp.getInt("red", 100);
		green = sp.getInt("green", 100);
		blue = sp.getInt("blue", 100);
		// getInt throws ClassCastException when the key holds a non-int value; this key alone then
		// falls back to 100, while the other reads have no such guard.
		try{
			randomColor = sp.getInt("random_color", 100);
		}catch(Exception e){
			randomColor = 100;
		}
		colorCycleSpeed = sp.getInt("color_cycle_speed", 0);
	}
	
	@Override
	public void saveCustom(SharedPreferences.Editor e){
		e.putInt("background", background);
		e.putInt("particle", particle);
		e.putInt("rotation", rotation);
		e.putInt("speed", speed);
		
		e.putInt("particle_count", particleCount);
		e.putInt("particle_concentration", particleConcentration);
		e.putInt("projectile_count", projectileCount);
		e.putInt("particle_size", particleSize);
		e.putInt("cloud_intensity", cloudIntensity);
		e.putInt("electromagnetic_field", electroMagneticField);
		
		e.putInt("red", red);
		e.putInt("green", green);
		e.putInt("blue", blue);
		e.putInt("random_color", randomColor);
		e.putInt("color_cycle_speed", colorCycleSpeed);
	}
	
	
}
