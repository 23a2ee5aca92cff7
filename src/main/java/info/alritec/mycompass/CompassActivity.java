/*
 * Shows a 3D compass that turns with the device, built from two OBJ models drawn by the min3d
 * renderer. Gravity (or accelerometer) and magnetometer readings go into onSensorChanged, which
 * turns them into azimuth, pitch and roll in radians. On each frame, onUpdateScene rotates the
 * models and writes the heading text from those angles. Saved preferences, read in initScene,
 * choose the stereo mode, the eye separation and which readouts show. Ads load at startup, and one
 * can be shown when the user presses back before the activity closes.
 */
package info.alritec.mycompass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import min3d.Stereo;
import min3d.core.Object3dContainer;
import min3d.core.RendererActivity;
import min3d.objectPrimitives.Box;
import min3d.parser.IParser;
import min3d.parser.Parser;
import min3d.vos.Color4;

public class CompassActivity extends RendererActivity implements SensorEventListener {
	private Object3dContainer compass;
	private Object3dContainer pointer;
	private SensorManager mSensorManager;
	private Sensor gravity = null;
	private Sensor magnetometer;
	/**
	 * Latest readings from each sensor; the rotation matrix is only computed once both have
	 * arrived.
	 */
	private float[] mGravity;
	private float[] mGeomagnetic;
	/**
	 * Angles in radians from SensorManager.getOrientation; null until the first successful
	 * computation, which onUpdateScene uses to skip frames before sensor data exists.
	 */
	private Float azimuth;
	private Float pitch;
	private Float roll;
	private int hwStereo;
	private TextView textViewAzimut;
	private TextView textViewPitch;
	private TextView textViewRoll;
	private Boolean isAzimuthVisible = true;
	private Boolean isPitchVisible = true;
	private Boolean isLeveled = true;
	/**
	 * Set when the back key shows the exit interstitial; the next onResume, after the ad closes,
	 * then finishes the activity.
	 */
	private Boolean needToFinish = false;
	private AdView adView;
	private InterstitialAd interstitial;
	private InterstitialAd start;
	
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreateSetContentView() {
		setContentView(R.layout.activity_compass);

		// The renderer's GL surface is placed into the layout holder so the buttons and text views
		// from the layout can sit around it.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.holder);
		rl.addView(_glSurfaceView);
		
		Button btnMenu = (Button) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompassActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
        });
		
	    adView = (AdView)this.findViewById(R.id.adView);
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(this.getResources().getString(R.string.banner_ad_unit_id));
	    start = new InterstitialAd(this);
	    start.setAdUnitId(this.getResources().getString(R.string.banner_ad_unit_id));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    interstitial.loadAd(adRequest);
	    // This second interstitial shows itself as soon as it finishes loading.
	    start.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            if (start != null) {
	            	start.show();
	            }
	        }
	    });
	    start.loadAd(adRequest);

	    
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The gravity sensor is only available from Gingerbread on
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			gravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		}
		// Without a gravity sensor fall back to the accelerometer
		if (gravity == null) { hasGravity = false; 	gravity = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); } 
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		// Keeping screen on while app in foreground 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		textViewAzimut = (TextView)findViewById(R.id.azimuth);
	    textViewPitch = (TextView)findViewById(R.id.pitch);
	    textViewRoll = (TextView)findViewById(R.id.roll);
	}

	@Override
	public void initScene() {
	    IParser parser = Parser.createParser(Parser.Type.OBJ, getResources(), "info.alritec.mycompass:raw/compass_obj", true);
	    parser.parse();  
	    compass = parser.getParsedObject();  
	    
	    IParser parser1 = Parser.createParser(Parser.Type.OBJ, getResources(), "info.alritec.mycompass:raw/pointer_obj", true);
	    parser1.parse();  
	    pointer = parser1.getParsedObject();  
	     
	    scene.addChild(compass);
	    // The pointer is a child of the compass, so it takes on the compass's pitch and roll tilt
	    // and adds only its own spin around Z.
	    compass.addChild(pointer);
	    scene.lightingEnabled(false);
	    scene.camera().position.z = 7.5f;
	    
	    // background box definition
	    Box background = new Box(1000, 1000, 1, new Color4(0, 0, 0, 255));
	    // A large black box far behind the models, with the camera at z 7.5, fills the view
	    // background.
	    background.position().z = -20;
	    background.lightingEnabled(false);
	    scene.addChild(background);
	    
	    // Trying to get system stereoscopic hardware support
	    hwStereo = Stereo.getHwSupport(this);
	    
	    // Read preferences
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String mode = settings.getString("stereoscopic_mode", "-1");
		// An unparseable value leaves 0, which is Stereo.NO_STEREO.
		int modeInt = 0;
		try {
			modeInt = Integer.parseInt(mode);
		} catch (Exception e) {}
		// If there is no preference set - set default system supported mode
		if (mode.equals("-1")) {
			Stereo.setMode(hwStereo, _glSurfaceView.getHolder());
		} else {
			Stereo.setMode(modeInt, _glSurfaceView.getHolder());
		}
	    String dept = settings.getString("stereoscopic_dept", "0");
	    int deptInt = 0;
	    try {
	    	deptInt = Integer.parseInt(dept);
	    } catch (Exception e) {}
	    // Maps the depth setting to eye separation: the default "0" gives 0.2, a setting of 3
	    // gives 0.5.
	    scene.camera().frustum.eyeSeparation((deptInt + 2)*0.1f);
	    isAzimuthVisible = settings.getBoolean("show_azimuth_checkbox", true);
	    isPitchVisible = settings.getBoolean("show_pitch_and_roll", true);
	    isLeveled = settings.getBoolean("keep_horizontally_checkbox", true);
	} 
	
    /**
     * Most relevant method for us. Called on each animation frame this where
     * Compass rotation is happening.
     * The key is pointer rotation around Z axis and compass model rotation around Y and X.
     */
	@Override
	public void onUpdateScene() {
		if(azimuth != null) {
			// These locals convert the radian fields to degrees and hide the pitch and roll fields
			// for the rest of this block.
			Float azimut =  (float) (((azimuth * 180.0f / Math.PI)));
			Float pitch =  (float) (((this.pitch * 180.0f / Math.PI)));
			Float roll =  (float) (((this.roll * 180.0f / Math.PI)));
 			
			pointer.rotation().z = azimut;
			compass.rotation().y = pitch;
			compass.rotation().x = roll;
			// The 90 degree offset and the wrap keep azim in 1..360, so azimR is 0..359. Example:
			// azimut -90 gives azim 0, then 360, azimR 0, sector 0, "N"; azimut -180 gives azim
			// -90, then 270, azimR 90, sector 4, "E".
			int azim = azimut.intValue() + 90;
			if (azim <= 0) {
				azim = 360 + azim;
			}
			int azimR = 360 - azim;
			// Splits the circle into sixteen 22.5 degree sectors and pairs them so each label
			// covers 45 degrees; sectors 15 and 0 both mean north, which covers 337.5 through
			// 22.5.
			int sector = (int) (azimR/22.5);
			String sign = "";
			switch(sector) {
				case 15:
				case 0: 
					sign = "N";
					break;
				case 1:	
				case 2: 
					sign = "NE"; 
					break;
				case 3:
				case 4: 
					sign = "E";
					break;
				case 5:
				case 6: 
					sign = "SE";
					break;
				case 7:
				case 8: 
					sign = "S";
					break;
				case 9:
				case 10: 
					sign = "SW";
					break;
				case 11:
				case 12: 
					sign = "W";
					break;
				case 13:
				case 14: 
					sign = "NW";
					break;
			}
			textViewAzimut.setText("Azimuth: " + Integer.toString(azimR) + "\u00b0 " + sign);
			textViewPitch.setText("  Pitch: " + Integer.toString(pitch.intValue()));
			textViewRoll.setText("   Roll: " + Integer.toString(roll.intValue()));
			if (isAzimuthVisible) {
				textViewAzimut.setVisibility(View.VISIBLE);
				// Pitch and roll text shows only when the azimuth is shown as well and tilt
				// tracking is on; with tilt off they would always read 0.
				if (isPitchVisible && isLeveled) {
					textViewPitch.setVisibility(View.VISIBLE);
					textViewRoll.setVisibility(View.VISIBLE);
				} else {
					textViewPitch.setVisibility(View.INVISIBLE);
					textViewRoll.setVisibility(View.INVISIBLE);
				}
			} else {
				textViewAzimut.setVisibility(View.INVISIBLE);
				textViewPitch.setVisibility(View.INVISIBLE);
				textViewRoll.setVisibility(View.INVISIBLE);
			}
				
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Stereo.resume(_glSurfaceView.getHolder());
		// Both listeners are registered here and removed in onPause, so sensors deliver events
		// only while the activity is in the foreground.
		mSensorManager.registerListener(this, gravity, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
		if (adView != null) {
			adView.resume();
		}
		if (needToFinish) {
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		// Removes this listener from every sensor it was registered for, before the surface and ad
		// are paused.
		mSensorManager.unregisterListener(this);
		Stereo.pause(_glSurfaceView.getHolder());
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * The field initializer runs before onCreateSetContentView, which may set this to false when
	 * there is no gravity sensor.
	 */
	private Boolean hasGravity = true;
	/**
	 * Watching for gravity and magnetometer sensors
	 * Recalculating azimuth, pitch and roll
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (hasGravity && event.sensor.getType() == Sensor.TYPE_GRAVITY) {
			mGravity = event.values;
		}
		if (hasGravity == false && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values;
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			mGeomagnetic = event.values;
		if (mGravity != null && mGeomagnetic != null) {
			float R[] = new float[9];
			float I[] = new float[9];
			// getRotationMatrix returns false for unusable input, such as near free fall; the
			// previous angles then stay unchanged.
			boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
			if (success) {
				float orientation[] = new float[3];
				SensorManager.getOrientation(R, orientation);
				azimuth = orientation[0]; // orientation contains azimut, pitch and roll
				// With tilt tracking off, pitch and roll are forced to 0 so the compass model
				// stays flat and only the pointer turns.
				if (isLeveled) {
					pitch = orientation[1];
				    roll = orientation[2];
				} else {
					pitch = 0.0f;
					roll = 0.0f;
				}
			}
		}
	}

	
	 /** menu **/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press with a loaded interstitial shows the ad; otherwise the default
	    // back handling closes the activity right away.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) 
	    		&& (event.getRepeatCount() == 0)
	    		&& (interstitial != null) 
	    		&& (interstitial.isLoaded())) {
	    	interstitial.show();
	    	needToFinish = true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
		// Returning true consumes the back press, so the activity stays open until onResume sees
		// needToFinish.
		return true;
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
