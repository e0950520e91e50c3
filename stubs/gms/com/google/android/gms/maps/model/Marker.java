// Stand-in for the Google Maps SDK's Marker: one marker on a GoogleMap stand-in, which holds its info window and removes it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap m_pMap;
	private LatLng m_pPosition;
	private BitmapDescriptor m_pIcon;
	private final String m_strTitle;
	private final boolean m_bDraggable;

	public Marker(GoogleMap map, MarkerOptions options) {
		m_pMap = map;
		m_pPosition = options.m_pPosition;
		m_pIcon = options.m_pIcon;
		m_strTitle = options.m_strTitle;
		m_bDraggable = options.m_bDraggable;
	}

	public LatLng getPosition() {
		return m_pPosition;
	}

	/** Moves the marker; the map does this while the user drags it. */
	public void setPosition(LatLng position) {
		m_pPosition = position;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public BitmapDescriptor getIcon() {
		return m_pIcon;
	}

	public void setIcon(BitmapDescriptor icon) {
		m_pIcon = icon;
	}

	public boolean isDraggable() {
		return m_bDraggable;
	}

	public void showInfoWindow() {
		m_pMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			m_pMap.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return m_pMap.getInfoWindowMarker() == this;
	}

	public void remove() {
		hideInfoWindow();
		m_pMap.getMarkers().remove(this);
	}
}
