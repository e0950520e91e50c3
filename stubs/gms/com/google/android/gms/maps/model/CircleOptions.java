// Stand-in for the Google Maps SDK's CircleOptions: collects what GoogleMap.addCircle puts on the map.
package com.google.android.gms.maps.model;

public final class CircleOptions {
	LatLng m_pCenter;
	double m_dbRadius;
	int m_nStrokeColor = 0xff000000;
	int m_nFillColor;

	public CircleOptions center(LatLng center) {
		m_pCenter = center;
		return this;
	}

	/** Radius in metres. */
	public CircleOptions radius(double radius) {
		m_dbRadius = radius;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		m_nStrokeColor = color;
		return this;
	}

	public CircleOptions fillColor(int color) {
		m_nFillColor = color;
		return this;
	}

	public LatLng getCenter() {
		return m_pCenter;
	}
}
