// Stand-in for the Google Maps SDK's Projection: screen points to map points by plain Web Mercator from the camera and the view size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The whole world is a square of 256 dp times 2 to the power of the zoom, with the camera target
 * at the centre of the view. A projection is taken for one camera position and view size.
 */
public final class Projection {
	private final CameraPosition m_pCamera;
	private final int m_nWidth;
	private final int m_nHeight;
	private final double m_dbWorldSize;

	Projection(CameraPosition camera, int nWidth, int nHeight, float fDensity) {
		m_pCamera = camera;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		m_dbWorldSize = 256.0 * fDensity * Math.pow(2.0, camera.zoom);
	}

	public LatLng fromScreenLocation(Point point) {
		double dbSinLat = Math.sin(Math.toRadians(m_pCamera.target.latitude));
		double dbCenterX = (m_pCamera.target.longitude + 180.0) / 360.0 * m_dbWorldSize;
		double dbCenterY = (0.5 - Math.log((1 + dbSinLat) / (1 - dbSinLat)) / (4 * Math.PI)) * m_dbWorldSize;
		double dbX = dbCenterX + point.x - m_nWidth / 2.0;
		double dbY = dbCenterY + point.y - m_nHeight / 2.0;
		double dbLongitude = dbX / m_dbWorldSize * 360.0 - 180.0;
		double dbLatitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * dbY / m_dbWorldSize))));
		return new LatLng(dbLatitude, dbLongitude);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng pTopRight = fromScreenLocation(new Point(m_nWidth, 0));
		LatLng pBottomLeft = fromScreenLocation(new Point(0, m_nHeight));
		return new VisibleRegion(new LatLngBounds(pBottomLeft, pTopRight));
	}
}
