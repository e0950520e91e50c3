// Stand-in for the Google Maps SDK's UiSettings: keeps which map controls and gestures are on.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean m_bZoomControlsEnabled = true;
	private boolean m_bRotateGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		m_bZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return m_bZoomControlsEnabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		m_bRotateGesturesEnabled = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return m_bRotateGesturesEnabled;
	}
}
