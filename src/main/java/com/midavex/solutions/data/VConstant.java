/*
 * Shared constants: two integer codes and a reference screen density, width and height.
 */
package com.midavex.solutions.data;

public class VConstant {
	public static final int VIEW_CANCEL  = 1000;
	public static final int BUTTON_BACK  = 1001;
	public static final float STD_DENSITY = 1.5f;
	public static final int STD_WIDTH     = 480;
	public static final int STD_HEIGHT    = 800;
}
