/*
 * Bundles the inputs of one download request: URL, payload, target path, reply handler, a caller
 * code and optional extra data.
 */
package com.midavex.solutions.datastruct;

import android.os.Handler;

public class VDownloadParams
{
	public int 		_code;
	public String 	_url;
	public String 	_data;
	public String 	_path;
	public Handler  _listener;
	public Object   _extra_data;
	
	public VDownloadParams( String url, String data, String path, Handler listener,int code )
	{
		_code		= code;
		_url 		= url;
		_data		= data;
		_path		= path;
		_listener 	= listener;
	}
	
	/**
	 * Two requests match when their URLs are equal ignoring case and they share the same Handler
	 * instance; a null _url throws.
	 */
	public boolean compare( VDownloadParams other )
	{
		if ( (_url.compareToIgnoreCase( other._url ) == 0 ) && ( _listener == other._listener ) )
		{
			return true;
		}
		
		return false;
	}
}
