// Stand-in for the Google Maps SDK's MarkerOptions: collects what GoogleMap.addMarker puts on the map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng m_pPosition;
	BitmapDescriptor m_pIcon;
	String m_strTitle;
	float m_fAnchorU = 0.5f;
	float m_fAnchorV = 1.0f;
	boolean m_bDraggable;

	public MarkerOptions position(LatLng position) {
		m_pPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_pIcon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		m_strTitle = title;
		return this;
	}

	/**
	 * Kept but never read here; the SDK places the icon by it.
	 */
	public MarkerOptions anchor(float u, float v) {
		m_fAnchorU = u;
		m_fAnchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		m_bDraggable = draggable;
		return this;
	}
}
