/* Stand-in for LG's Real3D display settings. */
package com.lge.real3d;

public class Real3DInfo {
	public Real3DInfo(boolean enabled, int type, int order) {
	}
}
