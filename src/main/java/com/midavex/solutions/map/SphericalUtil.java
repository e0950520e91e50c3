package com.midavex.solutions.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Geometry on a sphere the size of the Earth.
 */
public class SphericalUtil
{
	/** Mean radius of the Earth in metres. */
	static final double EARTH_RADIUS = 6371009;

	/**
	 * Returns the point reached by going distance metres from "from" along the great circle that
	 * leaves it at heading degrees clockwise from north (0 north, 90 east, 180 south, 270 west).
	 */
	public static LatLng computeOffset(LatLng from, double distance, double heading)
	{
		double angle = distance / EARTH_RADIUS;
		double bearing = Math.toRadians(heading);
		double lat1 = Math.toRadians(from.latitude);
		double lng1 = Math.toRadians(from.longitude);

		double sinLat2 = Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(bearing);
		double lat2 = Math.asin(sinLat2);
		double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat1), Math.cos(angle) - Math.sin(lat1) * sinLat2);

		return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
	}
}
