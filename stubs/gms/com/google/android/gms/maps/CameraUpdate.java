// Stand-in for the Google Maps SDK's CameraUpdate: the camera position a move or animation goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition m_pPosition;

	CameraUpdate(CameraPosition position) {
		m_pPosition = position;
	}
}
