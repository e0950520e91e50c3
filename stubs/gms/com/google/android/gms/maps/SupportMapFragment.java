// Stand-in for the Google Maps SDK's SupportMapFragment: a support Fragment holding a plain view, with the old synchronous getMap() giving one GoogleMap stand-in per fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap m_pMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout pView = new FrameLayout(inflater.getContext());
		if (m_pMap == null) {
			m_pMap = new GoogleMap(pView);
		} else {
			m_pMap.m_pView = pView;
		}
		return pView;
	}

	/**
	 * Null until the fragment has made its view.
	 */
	public GoogleMap getMap() {
		return m_pMap;
	}
}
