/*
 * Holds the wallpaper options in public fields, with load() filling them from a shared-preferences
 * file and save() writing them back. The file's name comes from the sharedPrefs string resource.
 * load() reads the unlock flag first, because that flag picks which integer resource supplies the
 * default particle count and time of day. loadCustom and saveCustom are empty hooks that a
 * subclass can override; they are called last, with the open preferences or the editor.
 */
package com.fenrovo.glwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Settings {
	public Context context;
	
	// fields
	public boolean unlockSettings;
	public int particleCount;
	public int speed;
	public int timeOfDay;
	public boolean silhouette;
	public boolean trueColor;
	
	public Settings(Context context) {
		this.context = context;
	}
	
	public void load() {
		Log.d("glwallpaper", "loading settings: "+context.getString(R.string.sharedPrefs));
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedPrefs), 0);

		// A true unlockSettings already in memory is kept, so a stored false never relocks an
		// unlocked instance.
		if (!unlockSettings)
			unlockSettings = settings.getBoolean("unlock_settings", false);
		
		// Used only when the key is absent: an unlocked instance defaults to ParticleCountFull, a
		// locked one to ParticleCountFree.
		if (unlockSettings)
			particleCount = settings.getInt("particle_count", context.getResources().getInteger(R.integer.ParticleCountFull));
		else 
			particleCount = settings.getInt("particle_count", context.getResources().getInteger(R.integer.ParticleCountFree));

		if (unlockSettings)
			timeOfDay = settings.getInt("time_of_day", context.getResources().getInteger(R.integer.TimeOfDayFull));
		else
			timeOfDay = settings.getInt("time_of_day", context.getResources().getInteger(R.integer.TimeOfDayFree));

		silhouette = settings.getBoolean("silhouette", false);


		trueColor = settings.getBoolean("true_color", false);
		
		loadCustom(settings);
	}

	public void loadCustom(SharedPreferences settings) { }

	public void save() {
		Log.d("glwallpaper", "saving settings: "+context.getString(R.string.sharedPrefs));
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedPrefs), 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("unlock_settings", unlockSettings);
		editor.putInt("particle_count", particleCount);
		editor.putInt("time_of_day", timeOfDay);

		editor.putBoolean("silhouette", silhouette);
		editor.putBoolean("true_color", trueColor);

		// The hook runs before commit, so its puts go out in the same write.
		saveCustom(editor);
		 
        // commit() writes synchronously; its boolean result is not checked.
        editor.commit();
	}
	
	public void saveCustom(SharedPreferences.Editor editor) { }
}
