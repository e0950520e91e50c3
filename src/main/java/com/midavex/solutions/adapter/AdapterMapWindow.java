package com.midavex.solutions.adapter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.app.VApplication;

/**
 * Adapter for map info window
 * */
public abstract class AdapterMapWindow implements GoogleMap.InfoWindowAdapter
{
	/**
	 * Context for application
	 * */
	protected Context m_pContext	= null;
	/**
	 * Application
	 * */
	protected VApplication m_pApplication = null;
	/**
	 * View for the window
	 * */
	protected View m_pView	= null;
	/**
	 * Adapter for cursor
	 * */
	protected AdapterCursor m_pAdapter = null;
	/**
	 * Data directory for capture
	 * */
	protected String m_strDataDirectory = null;
	
	/**
	 * Initializer for the object
	 * 
	 * @param context Application Context
	 * @param application Application
	 * @param adapter handle adapter
	 * 
	 */
	public AdapterMapWindow(Context context, VApplication application, AdapterCursor adapter, String dataDirectory) {
		// The constructor only stores references. Subclasses build the view and fill it in
		// fillInfo.
		super();
		
		m_pContext = context;
		m_pApplication = application;
		m_pAdapter = adapter;
		m_strDataDirectory = dataDirectory;
	}

	/**
	 * see super
	 * @param marker
	 */	
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes GoogleMap use its default window frame and ask getInfoContents for
		// the contents.
		return null;
	}

	/**
	 * Fill information to view
	 * @param marker Focused Marker
	 * */
	protected abstract void fillInfo(Marker marker);
}
