/*
 * Runs the compass screen once with readings taken from system properties and reports what it
 * shows. It registers a tilt sensor and a magnetometer, launches CompassActivity, sends one
 * reading to each, then advances one 16 ms frame so the activity's per-frame update fills the
 * labels before they are printed and the window is rendered to a PNG.
 */
package info.alritec.mycompass;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

/**
 * Starts the compass screen under Robolectric, feeds it the readings given on the command line,
 * prints its labels and saves the screen to target/compass.png:
 * mvn -q test -Dtest=CompassExample -Dgravity=x,y,z -Dmagnetic=x,y,z
 * (-Daccelerometer=x,y,z in place of -Dgravity for a device without a gravity sensor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassExample {
	@Test
	public void run() throws Exception {
		String accelerometer = System.getProperty("accelerometer");
		// Gravity is used unless an accelerometer reading is given, so exactly one tilt sensor is
		// registered.
		Sensor first = ShadowSensor.newInstance(accelerometer == null ? Sensor.TYPE_GRAVITY : Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		sensors.addSensor(first);
		sensors.addSensor(magnetic);

		CompassActivity activity = Robolectric.setupActivity(CompassActivity.class);
		// The default gravity 0,0,9.8 is a device lying flat.
		send(sensors, first, accelerometer == null ? System.getProperty("gravity", "0,0,9.8") : accelerometer);
		// The default field points north along +y, which CompassActivityTest expects to read as
		// 270° W.
		send(sensors, magnetic, System.getProperty("magnetic", "0,20,-40"));
		// Sending does not idle the looper, so this single frame processes both readings together.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);

		for (int id : new int[] { R.id.azimuth, R.id.pitch, R.id.roll }) {
			TextView label = activity.findViewById(id);
			System.out.println(label.getText() + (label.getVisibility() == View.VISIBLE ? "" : "  (hidden)"));
		}
		View screen = activity.getWindow().getDecorView();
		// The decor view has been laid out by setupActivity, so its width and height are non-zero
		// here.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/compass.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void send(ShadowSensorManager sensors, Sensor sensor, String reading) {
		// Each reading needs at least three comma-separated numbers: fewer throws
		// ArrayIndexOutOfBoundsException, extra parts are ignored, and non-numbers throw
		// NumberFormatException.
		String[] parts = reading.split(",");
		float[] values = new float[3];
		for (int i = 0; i < 3; i++) {
			values[i] = Float.parseFloat(parts[i].trim());
		}
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
	}
}
