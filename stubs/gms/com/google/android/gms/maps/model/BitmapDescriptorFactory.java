// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: makes descriptors that remember the resource or hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_GREEN = 120.0f;

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, 0);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
