package info.alritec.mycompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CompassActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherOpensTheCompassScreenWithItsParts() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		CompassActivity activity = Robolectric.buildActivity(CompassActivity.class, launch).setup().get();

		assertEquals(CompassActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				app.getPackageManager().getActivityInfo(launch.getComponent(), 0).screenOrientation);
		RelativeLayout holder = activity.findViewById(R.id.holder);
		assertTrue(holder.getChildAt(0) instanceof SurfaceView);
		for (int id : new int[] { R.id.azimuth, R.id.pitch, R.id.roll }) {
			assertTrue(activity.findViewById(id) instanceof TextView);
		}
		assertTrue(activity.findViewById(R.id.btnMenu) != null && activity.findViewById(R.id.adView) != null);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		List<String> ads = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			ads.add(item.msg);
		}
		String interstitial = "interstitial requested for " + activity.getString(R.string.banner_ad_unit_id);
		assertEquals(List.of("banner requested", interstitial, interstitial, "interstitial shown"), ads);
	}
}
