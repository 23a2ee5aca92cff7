/* Stand-in for the Google Mobile Ads banner: there is no ad server, so it shows an empty strip. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
