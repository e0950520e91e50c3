/*
 * Parameter holder for a download request: URL, data, path, result Handler, a code and an extra
 * object.
 */
package com.midavex.solutions.data;

import android.os.Handler;

public class VDownloadParams {
	public int _code;
	public String _url;
	public Handler _listener;
	public String _data;
	public String _path;
	/**
	 * The constructor does not set this, so it stays null until assigned.
	 */
	public Object _extra_data;
	
	public VDownloadParams(String url, String data, String path, Handler listener, int code) {
		_code = code;
		_url = url;
		_data = data;
		_path = path;
		_listener = listener;
	}
	
	
	/**
	 * Equal when the URLs match ignoring case and both hold the same Handler instance; code, data
	 * and path are not compared.
	 */
	public boolean compare(VDownloadParams param) {
		return _url.compareToIgnoreCase(param._url) == 0 && _listener == param._listener;        
	}
}
