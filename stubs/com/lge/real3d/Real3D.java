/* Stand-in for LG's Real3D display: it accepts the call. */
package com.lge.real3d;

import android.view.SurfaceHolder;

public class Real3D {
	public Real3D(SurfaceHolder holder) {
	}

	public void setReal3DInfo(Real3DInfo info) {
	}
}
