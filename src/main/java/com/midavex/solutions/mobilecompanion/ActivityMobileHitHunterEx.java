package com.midavex.solutions.mobilecompanion;

/**
 * The Mobile Hit Hunter screen as ActivityLoader.showMobileHitHunterEx names it. It adds only the
 * display modes that ActivityMobileHitHunter switches between.
 */
public class ActivityMobileHitHunterEx extends ActivityMobileHitHunter
{
	/**
	 * DisplayMap: the map with the hit-hunting buttons. DrawZone: a zone being drawn on the map,
	 * with its apply, clear and cancel buttons.
	 */
	enum DisplayMode
	{
		DisplayMap,
		DrawZone
	}
}
