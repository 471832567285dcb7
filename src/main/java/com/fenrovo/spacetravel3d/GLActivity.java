/*
 * Builds a settings screen for the space-travel visuals on top of OpenGLActivity, binding two
 * spinners and thirteen seek bars to a CustomSettings instance. Creation loads those settings and
 * names SpaceTravelEngine as the engine class, and initRenderer then keeps a typed reference to
 * the engine the base renderer holds. When the user releases a control, its listener writes the
 * value into the settings, passes it to the running engine by a direct field write or an engine
 * setter, and saves. If settings are locked, the listener shows a message and calls setValues
 * instead, which puts the stored values back into every control.
 */
package com.fenrovo.spacetravel3d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.OpenGLActivity;

public class GLActivity extends OpenGLActivity {
	
	/**
	 * The screen's copy of the settings. Listeners write to it and save it, and setValues reads
	 * from it to position the controls.
	 */
	public CustomSettings cs;
	/**
	 * Typed view of the renderer's engine, set in initRenderer and null until then. Every seek-bar
	 * commit goes through it.
	 */
	public SpaceTravelEngine engine;
	/**
	 * Holds the color controls. btnToggleColorSettingsClick shows and hides it.
	 */
	public LinearLayout llColorSettings;
	public Button btnToggleColorSettings;
	public Spinner spnBackground;
	public Spinner spnParticle;
	public TextView txtRotation;
	public SeekBar sbRotation;
	public TextView txtSpeed;
	public TextView txtColorCycleSpeed;
	public TextView txtParticleCount;
	public TextView txtParticleConcentration;
	public TextView txtParticleSize;
	public TextView txtProjectileCount;
	public TextView txtCloudIntensity;
	public TextView txtElectroMagneticField;
	public TextView txtRandomColor;
	public SeekBar sbSpeed;
	public SeekBar sbColorCycleSpeed;
	public SeekBar sbParticleCount;
	public SeekBar sbParticleConcentration;
	public SeekBar sbParticleSize;
	public SeekBar sbProjectileCount;
	public SeekBar sbCloudIntensity;
	public SeekBar sbElectroMagneticField;
	public TextView txtRed;
	public TextView txtGreen;
	public TextView txtBlue;
	public SeekBar sbRandomColor;
	public SeekBar sbRed;
	public SeekBar sbGreen;
	public SeekBar sbBlue;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class has the engine type while it creates the
		// screen. The cast in initRenderer depends on this value.
		super.engineClass = SpaceTravelEngine.class;
		// The screen's own settings, apart from the engine's: the engine sees a saved change
		// through its preference listener, which compares the values it held with the new ones.
		cs = new CustomSettings(this);
		cs.load();
		// Called last, after cs is loaded, so cs already holds saved values for anything the base
		// class does during creation.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initRenderer() {
		super.initRenderer();
		// The cast holds only because onCreate named SpaceTravelEngine as the engine class. The
		// seek-bar listeners reach the engine through this field, so it must be set before the
		// user releases any control.
		engine = (SpaceTravelEngine)renderer.engine;
	}
		
	@Override
	public void populateSpinners() {
		super.populateSpinners();
		
		// find layout views
		llColorSettings = (LinearLayout)findViewById(R.id.llColorSettings);
		btnToggleColorSettings = (Button)findViewById(R.id.btnToggleColorSettings);
		
		// background
		if (spnBackground == null) { // not previously initialized
			spnBackground = (Spinner)findViewById(R.id.spnBackground);
			spnBackground.setPrompt(getString(R.string.selectBackground));
			spnBackground.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Helper.bg_texts));
			spnBackground.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Selections within 600 ms of activityStartTime count as the spinner's own
					// initial selection and are ignored. Example: with a start time of 10000 ms,
					// an event at 10400 gives 10000 > 9800, so it is ignored; an event at 10700
					// gives 10000 > 10100, which is false, so it is handled.
					if (activityStartTime > SystemClock.uptimeMillis() - 600) {
						 Log.d("wallpaper", "spinner auto select");
					}
					else {
						// This check reads cs.unlockSettings, while the seek bars below read
						// settings.unlockSettings.
						if (cs.unlockSettings) {
							// A position past the end of the values table is clamped to the last
							// entry. With five values, position 7 becomes 4.
							if (position >= Helper.bg_values.length) position = Helper.bg_values.length - 1;
							int bg = Helper.bg_values[position];
							setBackground(bg);
						}
						else {
							Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
							// Moves the spinner back to the stored background, undoing the
							// rejected choice.
							setValues();
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) { }
			});
		}
		
		// particle
		if (spnParticle == null) { // not previously initialized
			spnParticle = (Spinner)findViewById(R.id.spnParticle);
			spnParticle.setPrompt(getString(R.string.selectParticle));
			spnParticle.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Helper.particle_texts));
			spnParticle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					// Uses the same 600 ms start-up window as the background spinner.
					if (activityStartTime > SystemClock.uptimeMillis() - 600) {
						 Log.d("wallpaper", "spinner auto select");
					}
					else {
						if (cs.unlockSettings) {
							// Clamps to the last particle entry in the same way as for
							// backgrounds.
							if (position >= Helper.particle_values.length) position = Helper.particle_values.length - 1;
							int particle = Helper.particle_values[position];
							setParticle(particle);
						}
						else {
							Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
							setValues();
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) { }
			});
		}
		
		// Rotation
		txtRotation = (TextView)findViewById(R.id.txtRotation);
		if (sbRotation == null) {
			sbRotation = (SeekBar)findViewById(R.id.sbRotation);		
			sbRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					// A value is committed only when the thumb is released. Dragging alone changes
					// just the label, through onProgressChanged.
					if (settings.unlockSettings) {				
						cs.rotation = seekBar.getProgress();
						// Rotation is written straight into the engine's own settings object, so
						// the running engine has the new value before save runs.
						engine.cs.rotation = cs.rotation;
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}			
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Also runs when setValues sets the progress in code, so the label follows
					// restored values. A value of 0 shows the no-rotation text instead of a
					// number.
					if (progress > 0) txtRotation.setText(getString(R.string.rotation) + ": " + progress);
					else txtRotation.setText(getString(R.string.noRotation));
				}
			});
		}
		
		// Speed
		txtSpeed = (TextView)findViewById(R.id.txtSpeed);
		if (sbSpeed == null) {
			sbSpeed = (SeekBar)findViewById(R.id.sbSpeed);
			sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						Log.d("spacetravel", "speed: " + seekBar.getProgress());
						cs.speed = seekBar.getProgress();
						// Like rotation, speed is assigned directly into engine.cs.
						engine.cs.speed = cs.speed;
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}		
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// A value of 0 shows the no-speed text instead of a number.
					if (progress > 0) txtSpeed.setText(getString(R.string.speed) + ": " + progress);
					else txtSpeed.setText(getString(R.string.noSpeed));
				}
			});
		}
		
		// particle count
		txtParticleCount = (TextView)findViewById(R.id.txtParticleCount);
		if (sbParticleCount == null) {
			sbParticleCount = (SeekBar)findViewById(R.id.sbParticleCount);
			sbParticleCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {	
						cs.particleCount = seekBar.getProgress();
						// Unlike rotation and speed, particle count goes through an engine setter
						// instead of a field write.
						engine.setParticleCount(cs.particleCount);
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtParticleCount.setText(getString(R.string.particleCount) + ": " + progress);
				}
			});
		}
		
		// particle concentration
		txtParticleConcentration = (TextView)findViewById(R.id.txtParticleConcentration);
		if (sbParticleConcentration == null) {
			sbParticleConcentration = (SeekBar)findViewById(R.id.sbParticleConcentration);
			sbParticleConcentration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {	
						cs.particleConcentration = seekBar.getProgress();
						engine.setParticleConcentration(cs.particleConcentration);
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtParticleConcentration.setText(getString(R.string.particleConcentration) + ": " + progress);
				}
			});
		}
		
		// particle size
		txtParticleSize = (TextView)findViewById(R.id.txtParticleSize);
		if (sbParticleSize == null) {
			sbParticleSize = (SeekBar)findViewById(R.id.sbParticleSize);
			sbParticleSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						int size = seekBar.getProgress();
						// A size of 0 is stored as 1.
						if (size < 1) size = 1;
						cs.particleSize = size;
						engine.setParticleSize(cs.particleSize);
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Uses the same floor as the commit above, so a thumb at 0 reads 1 and the
					// label matches what would be saved.
					if (progress < 1) progress = 1;
					txtParticleSize.setText(getString(R.string.particleSize) + ": " + progress);
				}
			});
		}
		
		// projectile count 
		txtProjectileCount = (TextView)findViewById(R.id.txtProjectileCount);
		if (sbProjectileCount == null) {
			sbProjectileCount = (SeekBar)findViewById(R.id.sbProjectileCount);
			sbProjectileCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {	
						cs.projectileCount = seekBar.getProgress();
						// Projectile count, like particle count, goes through an engine setter.
						engine.setProjectileCount(cs.projectileCount);
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtProjectileCount.setText(getString(R.string.projectileCount) + ": " + progress);
				}
			});
		}
		
		// cloud intensity
		txtCloudIntensity = (TextView)findViewById(R.id.txtCloudIntensity);
		if (sbCloudIntensity == null) {
			sbCloudIntensity = (SeekBar)findViewById(R.id.sbCloudIntensity);
			sbCloudIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {	
						cs.cloudIntensity = seekBar.getProgress();
						// Cloud intensity also goes through an engine setter.
						engine.setCloudIntensity(cs.cloudIntensity);
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtCloudIntensity.setText(getString(R.string.cloudIntensity) + ": " + progress);
				}
			});
		}
		
		// electro magnetic field
		txtElectroMagneticField = (TextView)findViewById(R.id.txtElectroMagneticField);
		if (sbElectroMagneticField == null) {
			sbElectroMagneticField = (SeekBar)findViewById(R.id.sbElectroMagneticField);
			sbElectroMagneticField.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {				
						cs.electroMagneticField = seekBar.getProgress();
						// Written directly into engine.cs, like rotation and speed.
						engine.cs.electroMagneticField = cs.electroMagneticField;
						cs.save();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}				
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtElectroMagneticField.setText(getString(R.string.electroMagneticField) + ": " + progress);
				}
			});
		}
		
		// random color
		txtRandomColor = (TextView)findViewById(R.id.txtRandomColor);
		if (sbRandomColor == null) {
			sbRandomColor = (SeekBar)findViewById(R.id.sbRandomColor);
			sbRandomColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						// Releasing any of the four color bars commits all four together through
						// setColor.
						setColor();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}				
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Shown as a percentage, while the stored value is the raw progress number.
					txtRandomColor.setText(getString(R.string.randomColors) + ": " + progress + "%");
				}
			});
		}
		
		// colorCycleSpeed
		txtColorCycleSpeed = (TextView)findViewById(R.id.txtColorCycleSpeed);
		if (sbColorCycleSpeed == null) {
			sbColorCycleSpeed = (SeekBar)findViewById(R.id.sbColorCycleSpeed);
			sbColorCycleSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {				
						cs.colorCycleSpeed = seekBar.getProgress();
						// Written directly into engine.cs before saving.
						engine.cs.colorCycleSpeed = cs.colorCycleSpeed;
						cs.save();
						// Runs after saving so the red, green and blue bars are enabled or
						// disabled to match the new cycle speed.
						checkColorLock();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtColorCycleSpeed.setText(getString(R.string.colorCycleSpeed) + ": " + progress);
				}
			});
		}
		
		// Red
		txtRed = (TextView)findViewById(R.id.txtRed);
		if (sbRed == null) {
			sbRed = (SeekBar)findViewById(R.id.sbRed);
			sbRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						// Red, green and blue are not stored separately; each one commits through
						// setColor.
						setColor();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}				
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtRed.setText(getString(R.string.red) + ": " + progress + "%");
				}
			});
		}
		
		// Green
		txtGreen = (TextView)findViewById(R.id.txtGreen);
		if (sbGreen == null) {
			sbGreen = (SeekBar)findViewById(R.id.sbGreen);
			sbGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						setColor();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}				
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtGreen.setText(getString(R.string.green) + ": " + progress + "%");
				}
			});
		}
		
		// Blue
		txtBlue = (TextView)findViewById(R.id.txtBlue);
		if (sbBlue == null) {
			sbBlue = (SeekBar)findViewById(R.id.sbBlue);
			sbBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
				@Override public void onStopTrackingTouch(SeekBar seekBar) {
					if (settings.unlockSettings) {
						setColor();
					} else {
						Toast.makeText(GLActivity.this, getString(R.string.lockedSettingsMessage), Toast.LENGTH_LONG).show();
						setValues();
					}				
				}
				@Override public void onStartTrackingTouch(SeekBar seekBar) {}			
				@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					txtBlue.setText(getString(R.string.blue) + ": " + progress + "%");
				}
			});
		}
		
	}

	/**
	 * Only stores and saves the background. Unlike the seek-bar commits, there is no engine call
	 * here.
	 */
	public void setBackground(int bg) {		
		cs.background = bg;
		cs.save();
	}
	
	/**
	 * Only stores and saves the particle type, with no engine call, like setBackground.
	 */
	public void setParticle(int particle) {		
		cs.particle = particle;
		cs.save();
	}
	
	/**
	 * Reads all four bars at once, so the engine gets a full color whichever bar was moved. The
	 * values are the raw progress numbers that the labels show as percentages.
	 */
	public void setColor() {
		cs.red = sbRed.getProgress();
		cs.green = sbGreen.getProgress();
		cs.blue = sbBlue.getProgress();
		cs.randomColor = sbRandomColor.getProgress();
		engine.setColor(cs.red, cs.green, cs.blue, cs.randomColor);
		cs.save();
	}
	
	@Override
	public void setValues() {
		// populateSpinners must have run first, because every control field below is used without
		// a null check.
		super.setValues();
		// Helper turns the stored background value into a spinner position.
		spnBackground.setSelection(Helper.bgPosition(cs.background));
		spnParticle.setSelection(Helper.particlePosition(cs.particle));
		// Each setProgress call triggers onProgressChanged, so the labels refresh too. Nothing is
		// saved here, because saving happens only when a thumb is released.
		sbRotation.setProgress(cs.rotation);
		sbSpeed.setProgress(cs.speed);
		sbParticleCount.setProgress(cs.particleCount);
		sbParticleConcentration.setProgress(cs.particleConcentration);
		sbParticleSize.setProgress(cs.particleSize);
		sbProjectileCount.setProgress(cs.projectileCount);
		sbCloudIntensity.setProgress(cs.cloudIntensity);
		sbElectroMagneticField.setProgress(cs.electroMagneticField);
		sbRandomColor.setProgress(cs.randomColor);
		sbColorCycleSpeed.setProgress(cs.colorCycleSpeed);
		sbRed.setProgress(cs.red);
		sbGreen.setProgress(cs.green);
		sbBlue.setProgress(cs.blue);
		// Runs last, so the color bars' enabled state matches the restored cycle speed.
		checkColorLock();
	}
	
	/**
	 * Takes a View so that its signature fits a click handler named in a layout's onClick
	 * attribute.
	 */
	public void btnToggleColorSettingsClick(View v) {
		// Any state other than VISIBLE, including INVISIBLE, counts as hidden and is switched to
		// VISIBLE. Hiding uses GONE, so the section gives up its layout space.
		if (llColorSettings.getVisibility() == View.VISIBLE) {
			llColorSettings.setVisibility(View.GONE);
			btnToggleColorSettings.setText(getString(R.string.showColorSettings));
		} else {
			llColorSettings.setVisibility(View.VISIBLE);
			btnToggleColorSettings.setText(getString(R.string.hideColorSettings));
		}
	}
	
	@Override
	public void btnUnlockSettingsClick(View v) {
		// Opens a store listing with an ACTION_VIEW intent. If no installed app handles the URI
		// scheme, startActivity throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.fenrovo.spacetravel3dfull"));
		startActivity(i);
	}
	
	// manual color sliders are disabled while colors cycle automatically
	public void checkColorLock() {
		// Example: a cycle speed of 3 disables all three color bars, and 0 enables them again.
		if (cs.colorCycleSpeed > 0) {
			sbRed.setEnabled(false);
			sbGreen.setEnabled(false);
			sbBlue.setEnabled(false);
		} else {
			sbRed.setEnabled(true);
			sbGreen.setEnabled(true);
			sbBlue.setEnabled(true);
		}
	}
}
