package com.evrotia.gosms.wallpaperplugin.log;

import android.view.MotionEvent;

/**
 * Compatibility wrapper for multi-touch functions.
 * <br>
 * <br>
 * Call isSupported() to determine whether multi-touch supporting is available
 * in current SDK.
 */
public class MultiTouchCompat {

	/**
	 * Written only by the static block below, once per class load.
	 */
	private static boolean supported = false;

	static {
		// The presence of this field is the test for multi-touch support. If the lookup fails,
		// supported stays false and a single warning is logged.
		try {
			Class.forName("android.view.MotionEvent").getField(
					"ACTION_POINTER_2_DOWN");
			supported = true;
		} catch (Exception e) {
			supported = false;
			Logger
					.warn(
							"WrapMotionEvent",
							"Current Android verson is under 2.0 without multi-touch supported");
		}
	}

	/**
	 * Determines whether current multi-touch supporting is available in current
	 * SDK.
	 * 
	 * @return true if multi-touch is supported.
	 */
	public static boolean isSupported() {
		return supported;
	}

	/**
	 * Gets the current X coordinate of the pointer.
	 * 
	 * @param event
	 *            Source event object.
	 * @param pointerIndex
	 *            The index of the pointer.
	 * @return the current x coordinate.
	 */
	public static float getX(MotionEvent event, int pointerIndex) {
		// There is no support check here. The pointer index must be valid for the event.
		return event.getX(pointerIndex);
	}

	/**
	 * Gets the current Y coordinate of the pointer.
	 * 
	 * @param event
	 *            Source event object.
	 * @param pointerIndex
	 *            The index of the pointer.
	 * @return the current y coordinate.
	 */
	public static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
