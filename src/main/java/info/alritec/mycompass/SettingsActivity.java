package info.alritec.mycompass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the stereoscopic and display settings that CompassActivity reads in initScene.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
