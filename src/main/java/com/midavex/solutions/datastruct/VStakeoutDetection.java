/*
 * Holds one record's event id, plate text, times and coordinates, and links them to local files.
 * setDirectory derives an address cache path from the coordinates and image paths from _tabID,
 * _vsID and _EventID. The check methods test those files. getAddress and getThumImage queue
 * downloads on worker threads kept in the application's object store and created on first use, and
 * results return through the given Handler tagged with a message type ordinal.
 */
package com.midavex.solutions.datastruct;

import android.database.Cursor;
import android.os.Handler;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VStakeoutDetection{

	/**
	 * Passes the cursor text from DfcGlobalFunctions.cursorToString to Gson as JSON for classOfT.
	 * The caller casts the returned Object.
	 */
	public static Object fromCursor(Cursor cursor, Class<?> classOfT) {
		Gson gs = new Gson();
		Object obj = gs.fromJson(DfcGlobalFunctions.cursorToString(cursor),
				classOfT);
		return obj;
	}

	public void setDirectory(VApplication application) {

		// Six decimals in the US locale keep the name the same on every device locale. For
		// example, latitude 12.5 and longitude -3.25 give 12.500000_-3.250000.dat, so records at
		// the same coordinates share one cache file.
		String strID = String.format(Locale.US,"%.06f_%.06f", _latitude, _lngitude);
		_AddressPath = application.getString("AddressDirectory") + strID
				+ ".dat";
		_ThumbImagePath = application.getString("ImageDirectory") + _tabID
				+ "_" + _vsID + "_" + _EventID + "_Thumb.jpg";

		_PlateImagePath = application.getString("ImageDirectory") + _tabID
				+ "_" + _vsID + "_" + _EventID + "_Plate.jpg";
	}

	public boolean isHaveThumbImage() {
		if (_ThumbImagePath.length() == 0)
			return false;
		boolean isExist = DfcGlobalFunctions.checkExist(_ThumbImagePath);
		if (isExist == false)
			return false;

		if (DfcGlobalFunctions.isImage(_ThumbImagePath)==0)
			return false;

		return true;
	}

	public boolean isHaveAddress() {
		if (_AddressPath.length() == 0)
			return false;
		return DfcGlobalFunctions.checkExist(_AddressPath);
	}

	/**
	 * Calls setDirectory first so that _AddressPath matches the current coordinates. Coordinates
	 * that both round to zero give N/A with no download. A cached file with status OK returns its
	 * first formatted_address, or N/A when results are empty, without queuing anything. A missing,
	 * unreadable or non-OK file yields the placeholder and queues a download.
	 */
	public String getAddress(VApplication application,Handler handle,TextView labelAddress,boolean isFirst){
		setDirectory(application);
		String strResult = "";

		String strPlate = String.format(Locale.US,"%.06f,%.06f", _latitude, _lngitude);
		if (strPlate.compareTo("0.000000,0.000000")==0)
			strResult = "N/A";
		else{
			boolean b = DfcGlobalFunctions.checkExist(_AddressPath);
			if (b == false)
				strResult = "Getting address...";
			else{
				GeoAddress geo = null;

				Gson gson = new Gson();
				try {
					geo = gson.fromJson(DfcGlobalFunctions.readTextFile(_AddressPath),GeoAddress.class);
				}
				catch (Exception ex) {
					geo = null;
				}

				if (geo == null)
					strResult = "Getting address...";
				else{
					strResult = geo.status;
					if (strResult.compareTo("OK") == 0){
						if (geo.results.size() == 0)
							strResult = "N/A";
						else
							strResult = geo.results.get(0).formatted_address;
						return strResult;
					}
					else
						strResult = "Getting address...";
				}
			}
		}
		
		// The placeholder text also acts as the trigger for the download, so it must match the
		// strings assigned above, ignoring case.
		if (strResult.compareToIgnoreCase("Getting address...") == 0){
			if (application != null){
				DfcThreadDownloadAddress m_pThreadDownloadAddress = (DfcThreadDownloadAddress)application.getObject("Thread_DownloadAddress");
				if (m_pThreadDownloadAddress == null){
					// One address download thread is shared through the application object store.
					// It is built and started only when none is stored yet.
					m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, null);
					m_pThreadDownloadAddress.Start();
					application.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
				}
				
				String strLatLng = String.format(Locale.US,"%.06f,%.06f", _latitude, _lngitude);
				VDownloadParams params = new VDownloadParams(strLatLng, "", _AddressPath, handle,VEnum.MessageType.Download_Address.ordinal());
				params._extra_data = labelAddress;
				m_pThreadDownloadAddress.add(params,isFirst);
			}
		}
		return strResult;
	}

	public long _id;
	public String _EventID = "";
	public String _Plate = "";
	public String _LocalTime = "";
	public String _GMTTime = "";
	public Integer _IsDay = 0;
	public Double _latitude = 0.0;
	public Double _lngitude = 0.0;
	public String _ThumbImagePath = "";
	public String _AddressPath = "";
	public String _PlateImagePath = "";
	public String _LinkName = "-2";
	public Integer _DRNSource = 1;
	public Integer _IsHit = 0;
	public Integer _GMTDateTimeID = 0;
	public Integer _tabID = 0;
	public Integer _vsID = 0;

	
	/**
	 * Builds the POST body for an image download from the hit flag, event id, GMT id and time,
	 * link name and source. Each value is written in its plain string form.
	 */
	public String createDownloadImageData() {
		String strRet = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRet += "<GetImage>";
		strRet += "\t<IsHitsOnly>" + _IsHit + "</IsHitsOnly>";
		strRet += "\t<EventID>" + _EventID + "</EventID>";
		strRet += "\t<GMTDateTimeID>" + _GMTDateTimeID + "</GMTDateTimeID>";
		strRet += "\t<GMTDateTime>" + _GMTTime + "</GMTDateTime>";
		strRet += "\t<LinkName>" + _LinkName + "</LinkName>";
		strRet += "\t<DRNSource>" + _DRNSource + "</DRNSource>";
		strRet += "</GetImage>";
		return strRet;
	}

	public boolean isPlateImage() {
		if (_PlateImagePath.length() == 0)
			return false;
		boolean isExist = DfcGlobalFunctions.checkExist(_PlateImagePath);
		if (isExist == false)
			return false;

		if (DfcGlobalFunctions.isImage(_PlateImagePath)==0)
			return false;

		return true;
	}

	/**
	 * Returns without doing anything when a valid thumbnail is already on disk. Otherwise it
	 * reuses or creates the shared image thread, setting its application before Start, and queues
	 * one request targeting _ThumbImagePath. setDirectory must have run first, or that path is
	 * empty.
	 */
	public void getThumImage(VApplication application, Handler handle) {

		if (this.isHaveThumbImage() == false) {
			DfcThreadDownload m_pThreadDownloadImage = (DfcThreadDownload) application
					.getObject("Thread_DownloadImage");
			if (m_pThreadDownloadImage == null) {
				m_pThreadDownloadImage = new DfcThreadDownload(null, null);
				m_pThreadDownloadImage.application = application;
				m_pThreadDownloadImage.Start();
				application.putObject("Thread_DownloadImage",
						m_pThreadDownloadImage);
			}

			List<VDownloadParams> list = new ArrayList<VDownloadParams>();
			String strDownloadUrl = (String) application
					.getString("Common_DownloadThumbImageURL");
			// The & prefix assumes the configured URL already carries a query string.
			strDownloadUrl += "&ClientCall=4";

			String strLocalFile = this._ThumbImagePath;
			String strPostData = this.createDownloadImageData();
			VDownloadParams params = new VDownloadParams(strDownloadUrl,
					strPostData, strLocalFile, handle,
					VEnum.MessageType.Download_Thumbnail_Image.ordinal());
			list.add(params);

			m_pThreadDownloadImage.addList(list);
		}
	}
}
