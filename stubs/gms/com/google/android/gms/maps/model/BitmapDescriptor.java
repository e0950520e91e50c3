// Stand-in for the Google Maps SDK's BitmapDescriptor: remembers the drawable resource or the hue of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int m_nResourceId;
	private final float m_fHue;

	BitmapDescriptor(int nResourceId, float fHue) {
		m_nResourceId = nResourceId;
		m_fHue = fHue;
	}

	/** The drawable resource, or 0 for a default marker. */
	public int getResourceId() {
		return m_nResourceId;
	}

	/** The hue of a default marker. */
	public float getHue() {
		return m_fHue;
	}
}
