/* Stand-in for HTC's stereoscopic display: it keeps the format it was last given. */
package com.htc.view;

import android.view.Surface;

public class DisplaySetting {
	public static int format;

	public static void setStereoscopic3DFormat(Surface surface, int format) {
		DisplaySetting.format = format;
	}
}
