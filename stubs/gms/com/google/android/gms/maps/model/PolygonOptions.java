// Stand-in for the Google Maps SDK's PolygonOptions: the outline that GoogleMap.addPolygon keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
	private final List<LatLng> m_pListPoints = new ArrayList<LatLng>();
	private int m_nStrokeColor = 0xff000000;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			m_pListPoints.add(point);
		}
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		m_nStrokeColor = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return m_pListPoints;
	}

	public int getStrokeColor() {
		return m_nStrokeColor;
	}
}
