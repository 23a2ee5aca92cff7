/*
 * Drives CompassActivity under Robolectric in landscape and checks its labels, settings, 3D scene,
 * stereo mode and ads. Each test registers shadow sensors with the shared ShadowSensorManager,
 * launches the activity, then pushes readings through send, which also runs one frame so the
 * activity's per-frame update turns them into label text that labels() collects. Settings go into
 * the default shared preferences and only take effect after a pause and resume, so tests cycle the
 * controller after each edit. Ad behaviour is checked through the log lines under the "Ads" tag.
 */
package info.alritec.mycompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.view.DisplaySetting;

import min3d.Stereo;
import min3d.core.Object3dContainer;
import min3d.objectPrimitives.Box;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CompassActivityTest {
	/**
	 * Gravity straight down the screen's z axis: a device lying flat, which the tests expect to
	 * read pitch 0 and roll 0.
	 */
	private static final float[] FLAT = { 0, 0, 9.8f };
	/**
	 * Same magnitude as FLAT, about 9.8, tipped about 30° towards y; the tests expect it to read
	 * as pitch -29.
	 */
	private static final float[] TILTED = { 0, 4.9f, 8.49f };
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * One sensor manager per application, so sensors added here stay registered across every
	 * launch in the same test.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	private final Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	private CompassActivity activity;

	/**
	 * Sensors must be added before setup(), since the activity registers its listeners while it
	 * resumes.
	 */
	private ActivityController<CompassActivity> launch(Sensor... present) {
		for (Sensor sensor : present) {
			sensors.addSensor(sensor);
		}
		ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
		activity = controller.get();
		return controller;
	}

	private void send(Sensor sensor, float... values) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
		// Idling 16 ms lets RendererActivity's frame runnable, posted every 16 ms, call
		// onUpdateScene so the labels reflect the reading.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
	}

	/** Magnetic north at the given angle from the device's y axis, towards x. */
	private void north(int degrees) {
		double angle = Math.toRadians(degrees);
		// A horizontal field of 20 rotated by the angle plus a downward component of -40; for
		// example north(90) gives (20, 0, -40).
		send(magnetometer, (float) (20 * Math.sin(angle)), (float) (20 * Math.cos(angle)), -40);
	}

	/** The three labels, a hidden one in brackets. */
	private String labels() {
		String shown = "";
		for (int id : new int[] { R.id.azimuth, R.id.pitch, R.id.roll }) {
			TextView label = activity.findViewById(id);
			String text = label.getText().toString().trim();
			// Example result: "Azimuth: 270° W|(Pitch: 0)|(Roll: 0)|" when pitch and roll are
			// hidden.
			shown += label.getVisibility() == View.VISIBLE ? text + "|" : "(" + text + ")|";
		}
		return shown;
	}

	/** What the ad stand-ins were asked to do, in order. */
	private static List<String> ads() {
		List<String> ads = new ArrayList<String>();
		// Robolectric clears ShadowLog between tests, so this lists only the current test's ad
		// calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			ads.add(item.msg);
		}
		return ads;
	}

	@Test
	public void launcherOpensTheCompassScreenWithItsParts() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(CompassActivity.class, launch).setup().get();

		assertEquals(CompassActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				app.getPackageManager().getActivityInfo(launch.getComponent(), 0).screenOrientation);
		RelativeLayout holder = activity.findViewById(R.id.holder);
		assertTrue(holder.getChildAt(0) instanceof SurfaceView);
		// No readings have been sent yet, so all three labels are expected to be empty but
		// visible.
		assertEquals("|||", labels());
		assertTrue(activity.findViewById(R.id.btnMenu) != null && activity.findViewById(R.id.adView) != null);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The interstitial is expected to be requested with the banner_ad_unit_id string, twice,
		// and then shown once at launch.
		String interstitial = "interstitial requested for " + activity.getString(R.string.banner_ad_unit_id);
		assertEquals(List.of("banner requested", interstitial, interstitial, "interstitial shown"), ads());
	}

	@Test
	public void orientationNeedsGravityOrAccelerometerAndMagnetometerWhileResumed() {
		ActivityController<CompassActivity> controller = launch(gravity, accelerometer, magnetometer);
		send(gravity, TILTED);
		// Gravity alone is not enough: the labels stay empty until a magnetic reading arrives.
		assertEquals("|||", labels());
		north(0);
		// With north along +y the heading is expected to be 270° W, and the tilted gravity gives
		// pitch -29.
		assertEquals("Azimuth: 270° W|Pitch: -29|Roll: 0|", labels());
		send(accelerometer, FLAT);
		send(gravity, 0, 0, 0);
		// With gravity present, neither the flat accelerometer reading nor an all-zero gravity
		// reading is expected to change the labels.
		assertEquals("Azimuth: 270° W|Pitch: -29|Roll: 0|", labels());
		controller.pause();
		assertFalse(sensors.hasListener(activity));
		controller.resume();
		send(gravity, FLAT);
		assertEquals("Azimuth: 270° W|Pitch: 0|Roll: 0|", labels());
		controller.pause().stop().destroy();

		sensors.removeSensor(gravity);
		// Only accelerometer and magnetometer remain registered, so this launch must fall back to
		// the accelerometer for tilt.
		launch();
		send(accelerometer, TILTED);
		north(0);
		assertEquals("Azimuth: 270° W|Pitch: -29|Roll: 0|", labels());
	}

	@Test
	public void headingWordsFollowTheSectors() {
		launch(gravity, magnetometer);
		send(gravity, FLAT);
		String[] expected = { "270° W", "315° NW", "345° N", "0° N", "15° N", "45° NE", "90° E", "135° SE", "180° S", "225° SW" };
		// Heading is north's angle plus 270, modulo 360: 0 gives 270 W, 90 gives 0 N; 75 and 105
		// give 345 and 15, both still named N.
		int[] angles = { 0, 45, 75, 90, 105, 135, 180, 225, 270, 315 };
		for (int i = 0; i < angles.length; i++) {
			north(angles[i]);
			assertEquals("Azimuth: " + expected[i] + "|Pitch: 0|Roll: 0|", labels());
		}
	}

	@Test
	public void displaySettingsApplyWhenTheScreenResumes() {
		ActivityController<CompassActivity> controller = launch(gravity, magnetometer);
		settings.edit().putBoolean("show_pitch_and_roll", false).commit();
		controller.pause().resume();
		send(gravity, FLAT);
		north(0);
		assertEquals("Azimuth: 270° W|(Pitch: 0)|(Roll: 0)|", labels());
		settings.edit().putBoolean("show_pitch_and_roll", true).putBoolean("keep_horizontally_checkbox", false).commit();
		controller.pause().resume();
		send(gravity, TILTED);
		// With keep_horizontally_checkbox off, pitch and roll are expected to stay hidden and at 0
		// even though show_pitch_and_roll is on.
		assertEquals("Azimuth: 270° W|(Pitch: 0)|(Roll: 0)|", labels());
		north(90);
		// The tilt now shifts the heading: north(90) reads 315° NW here, where a flat device reads
		// 0° N.
		assertEquals("Azimuth: 315° NW|(Pitch: 0)|(Roll: 0)|", labels());
	}

	@Test
	public void sceneHoldsTheModelsBoxAndCamera() {
		launch();
		// The first child is the container for the parsed model, holding it as its only child; the
		// second is the box.
		Object3dContainer compass = activity.scene.children.get(0);
		assertEquals(1, compass.children.size());
		assertTrue(activity.scene.children.get(1) instanceof Box);
		assertEquals(7.5f, activity.scene.camera().position.z, 0);
		// Default eye separation when no stereoscopic depth is set.
		assertEquals(0.2f, activity.scene.camera().frustum.eyeSeparation(), 1e-6);
	}

	@Test
	public void settingsOpenFromMenuButtonAndItemAndApplyOnReturn() {
		ActivityController<CompassActivity> controller = launch(gravity, magnetometer);
		activity.findViewById(R.id.btnMenu).performClick();
		// getNextStartedActivity removes the intent it returns, so the check below sees only the
		// one started by the menu item.
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

		// Pausing first mirrors leaving the compass screen, so the unchecked setting is read on
		// resume.
		controller.pause();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
		assertEquals(5, screen.getPreferenceScreen().getPreferenceCount());
		for (String key : new String[] { "stereoscopic_mode", "stereoscopic_dept", "show_azimuth_checkbox", "show_pitch_and_roll", "keep_horizontally_checkbox" }) {
			assertTrue(key, screen.findPreference(key) != null);
		}
		((CheckBoxPreference) screen.findPreference("show_azimuth_checkbox")).setChecked(false);
		controller.resume();
		send(gravity, FLAT);
		north(0);
		// Show_azimuth_checkbox off is expected to hide the azimuth as well as pitch and roll.
		assertEquals("(Azimuth: 270° W)|(Pitch: 0)|(Roll: 0)|", labels());
	}

	@Test
	public void stereoModeComesFromTheSettingOrTheHardware() {
		ActivityController<CompassActivity> controller = launch();
		assertEquals(Stereo.HW_HTC, Stereo.getMode());
		assertEquals(Stereo.HW_HTC, DisplaySetting.format);
		controller.pause();
		// Pausing is expected to turn the HTC display back to NO_STEREO, and resuming to set it
		// again.
		assertEquals(Stereo.NO_STEREO, DisplaySetting.format);
		controller.resume();
		assertEquals(Stereo.HW_HTC, DisplaySetting.format);
		Stereo.setMode(Stereo.SW_SIDE_BY_SIDE, new SurfaceView(activity).getHolder());
		// Switching to a software mode is expected to reset the HTC display format.
		assertEquals(Stereo.NO_STEREO, DisplaySetting.format);

		settings.edit().putString("stereoscopic_mode", "4").putString("stereoscopic_dept", "3").commit();
		controller.pause().resume();
		assertEquals(Stereo.SW_MAGENTA_GREEN, Stereo.getMode());
		// Depth "3" is expected to raise the eye separation from the default 0.2 to 0.5.
		assertEquals(0.5f, activity.scene.camera().frustum.eyeSeparation(), 1e-6);
		settings.edit().putString("stereoscopic_mode", "3D").commit();
		controller.pause().resume();
		// A value that is not one of the numeric modes is expected to leave stereo off.
		assertEquals(Stereo.NO_STEREO, Stereo.getMode());
	}

	@Test
	public void backShowsTheLoadedInterstitialThenClosesOnReturn() {
		ActivityController<CompassActivity> controller = launch();
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back shows the interstitial without closing; the activity is expected to finish only
		// when it resumes after the ad.
		assertFalse(activity.isFinishing());
		controller.pause().resume();
		assertTrue(activity.isFinishing());

		controller = launch();
		// A back key with repeat count 1 is expected to be ignored, so resuming does not close the
		// activity.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		controller.pause().resume();
		assertFalse(activity.isFinishing());
		// One show at each of the two launches plus one for the first back press; the repeated
		// press adds none.
		assertEquals(3, Collections.frequency(ads(), "interstitial shown"));
	}
}
