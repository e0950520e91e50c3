// Stand-in for the Google Maps SDK's LatLngBounds: a box given by its south-west and north-east corners.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/**
	 * A box whose west edge lies east of its east edge crosses the 180th meridian.
	 */
	public boolean contains(LatLng point) {
		if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
			return false;
		}
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
		}
		return southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
	}

	public LatLng getCenter() {
		double dbLatitude = (southwest.latitude + northeast.latitude) / 2;
		double dbEast = northeast.longitude;
		if (southwest.longitude > dbEast) {
			dbEast += 360;
		}
		return new LatLng(dbLatitude, (southwest.longitude + dbEast) / 2);
	}

	/**
	 * Grows to the smallest box holding every included point.
	 */
	public static final class Builder {
		private double m_dbSouth = Double.POSITIVE_INFINITY;
		private double m_dbNorth = Double.NEGATIVE_INFINITY;
		private double m_dbWest = Double.POSITIVE_INFINITY;
		private double m_dbEast = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			m_dbSouth = Math.min(m_dbSouth, point.latitude);
			m_dbNorth = Math.max(m_dbNorth, point.latitude);
			m_dbWest = Math.min(m_dbWest, point.longitude);
			m_dbEast = Math.max(m_dbEast, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(m_dbSouth, m_dbWest), new LatLng(m_dbNorth, m_dbEast));
		}
	}
}
