// Stand-in for the Google Maps SDK's Circle: one circle on a GoogleMap stand-in, which removes itself from the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
	private final List<Circle> m_pListOwner;
	private final LatLng m_pCenter;
	private final double m_dbRadius;
	private final int m_nStrokeColor;
	private final int m_nFillColor;

	public Circle(List<Circle> listOwner, CircleOptions options) {
		m_pListOwner = listOwner;
		m_pCenter = options.m_pCenter;
		m_dbRadius = options.m_dbRadius;
		m_nStrokeColor = options.m_nStrokeColor;
		m_nFillColor = options.m_nFillColor;
	}

	public LatLng getCenter() {
		return m_pCenter;
	}

	/** Radius in metres. */
	public double getRadius() {
		return m_dbRadius;
	}

	public int getStrokeColor() {
		return m_nStrokeColor;
	}

	public int getFillColor() {
		return m_nFillColor;
	}

	public void remove() {
		m_pListOwner.remove(this);
	}
}
