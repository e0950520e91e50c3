// Stand-in for the Google Maps SDK's PolylineOptions: the line that GoogleMap.addPolyline keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> m_pListPoints = new ArrayList<LatLng>();
	private float m_fWidth = 10.0f;
	private int m_nColor = 0xff000000;
	private boolean m_bGeodesic;

	public PolylineOptions add(LatLng point) {
		m_pListPoints.add(point);
		return this;
	}

	public PolylineOptions width(float width) {
		m_fWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		m_nColor = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		m_bGeodesic = geodesic;
		return this;
	}

	public List<LatLng> getPoints() {
		return m_pListPoints;
	}

	public float getWidth() {
		return m_fWidth;
	}

	public int getColor() {
		return m_nColor;
	}

	public boolean isGeodesic() {
		return m_bGeodesic;
	}
}
