package min3d;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.htc.view.DisplaySetting;
import com.lge.real3d.Real3D;
import com.lge.real3d.Real3DInfo;

/**
 * Keeps the current stereoscopic mode in static state. Only the HTC and LG modes switch the
 * display; the software modes change only the stored mode.
 */
public class Stereo {
	/** No at all Stereoscopic 3D. */	
	public static final int	NO_STEREO = 0;
	
	/** HTC hardware stereoscopic display */
	public static final int	HW_HTC = 1;
	
	/** LG Real3D hardware stereoscopic display */
	public static final int	HW_LGE = 2;
	
	/** Red/Cyan */
	public static final int	SW_RED_CYAN = 3;
	
	/** Magenta/Green */
	public static final int	SW_MAGENTA_GREEN = 4;
	
	/** Side By Side */
	public static final int	SW_SIDE_BY_SIDE = 5;
	
	/** Left eye */
	public static final int	LEFT_EYE = 1;
	
	/** Right eye */
	public static final int	RIGHT_EYE = 2;
	
	/** Current mode */
	private static int mode = 0;
	
	/** Just changed flag */
	public static Boolean justChanged = false;

	/**
	 * Gets supported hardware mode
	 * 
	 * @param iac - activity context
	 * @return int indicating supported mode
	 */
	public static int getHwSupport(Activity iac) {
		// Stays NO_STEREO unless a vendor class loads and its check passes.
		int res = NO_STEREO;
		try {
			Class.forName("com.htc.view.DisplaySetting");			
			// Calling the HTC API tests that it works as well as being present; an Exception here
			// falls through to the LG check.
			DisplaySetting.setStereoscopic3DFormat(null, NO_STEREO);
			res = HW_HTC;
	    } catch (Exception e) {        
	    	try {
				Class.forName("com.lge.real3d.Real3D");
				PackageManager pm = iac.getPackageManager();
	    		// LG needs both the Real3D class and the landscape barrier feature.
	    		if (pm.hasSystemFeature("lge.hardware.real3d.barrier.landscape")) {
	    			res = HW_LGE;
	    		}
	    	} catch (ClassNotFoundException ce) {
	    		
	    	}
	    }
		return res;
	}
	
	/**
	 * Function which should be triggered when onPause is being called
	 * @param holder
	 */
	public static void pause(SurfaceHolder holder) {
		Surface surf = holder.getSurface();
		// Only hardware modes need the display switched off; software modes need nothing here.
		switch(mode) {
			case HW_HTC:
				try {
					DisplaySetting.setStereoscopic3DFormat(surf, NO_STEREO);
				} catch (NoClassDefFoundError er) {
					Log.i("Stereo", "Cannot switch off the stereoscopic mode at pause");
				} catch (UnsatisfiedLinkError er) {
					Log.i("Stereo", "Cannot switch off the stereoscopic mode at pause");
				}
				break;
			case Stereo.HW_LGE:
				try {
				    Real3D mReal3D = new Real3D(holder);
				    mReal3D.setReal3DInfo(new Real3DInfo(true, NO_STEREO, 0));
				} catch (Exception e) {
					Log.i("Stereo", "Cannot switch off the stereoscopic mode at pause");
				}
				break;
		}
	}

	/**
	 * Function which should be triggered when onResume is being called
	 * @param holder
	 */
	public static void resume(SurfaceHolder holder) {
		Surface surf = holder.getSurface();
		switch(mode) {
			case HW_HTC:
				try {
					DisplaySetting.setStereoscopic3DFormat(surf, HW_HTC); 
				} catch (NoClassDefFoundError er) {
					Log.i("Stereo", "Cannot switch on the stereoscopic mode at resume");
				} catch (UnsatisfiedLinkError er) {
					Log.i("Stereo", "Cannot switch on the stereoscopic mode at resume");
				}
				break;
			case HW_LGE:
				try {
				    Real3D mReal3D = new Real3D(holder);
				    // Uses the same arguments as setMode, so resume restores the state setMode
				    // turned on.
				    mReal3D.setReal3DInfo(new Real3DInfo(true, 1, 0));
				} catch (Exception e) {
					Log.i("Stereo", "Cannot switch on the stereoscopic mode at resume");
				}
				break;
		}
	}

	/**
	 * Gets current mode 
	 * @return int current mode
	 */
	public static int getMode() {
		return mode;
	}

	/**
	 * Set current mode 
	 * @param newMode Stereoscopic mode to be set
	 * @param holder Current surface holder to be sure that all the surfaces will be valid
	 */
	public static void setMode(int newMode, SurfaceHolder holder) {
		// Set on every call, even when switching off fails and the mode stays unchanged.
		justChanged = true;
		Surface surf = holder.getSurface();
		switch (newMode) {
		case HW_HTC:
			try {
				DisplaySetting.setStereoscopic3DFormat(surf, HW_HTC);
			} catch (NoClassDefFoundError er) {
				Log.i("Stereo", "Cannot switch on the stereoscopic mode at setMode");
			} catch (UnsatisfiedLinkError er) {
				Log.i("Stereo", "Cannot switch on the stereoscopic mode at setMode");
			}
			break;
		case HW_LGE:
			try {
			    Real3D mReal3D = new Real3D(holder);
			    mReal3D.setReal3DInfo(new Real3DInfo(true, 1, 0));
			} catch (Exception e) {
				Log.i("Stereo", "Cannot switch on the stereoscopic mode at setMode");
			}
			break;
		case NO_STEREO:
		case SW_RED_CYAN:
		case SW_MAGENTA_GREEN:
		case SW_SIDE_BY_SIDE:
		default:
			// Any non-hardware mode switches the hardware stereo off
			switch(mode) {
			case HW_HTC:
				try {
					DisplaySetting.setStereoscopic3DFormat(surf, NO_STEREO);
				} catch (Exception e) {
					Log.i("Stereo", "Cannot switch off the stereoscopic mode at setMode");
					// Returning here keeps the old hardware mode, so later pause and resume calls
					// still target it.
					return;
				}
				break;
			case Stereo.HW_LGE:
				try {
				    Real3D mReal3D = new Real3D(holder);
				    mReal3D.setReal3DInfo(new Real3DInfo(true, NO_STEREO, 0));
				} catch (Exception e) {
					Log.i("Stereo", "Cannot switch off the stereoscopic mode at setMode");
					return;
				}
				break;
			}
			break;
		}
		// Failures to switch a hardware mode on are only logged, so the mode is still recorded as
		// that hardware mode.
		mode = newMode;
	}

}
