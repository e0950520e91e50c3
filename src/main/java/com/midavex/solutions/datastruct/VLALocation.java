/*
 * Summarizes one location where a vehicle was seen, together with its last detection.
 * createDownloadImageData builds a GetImage request from the location's own hit flag and link name
 * plus the last detection's IDs. setDirectory derives the map, address, plate and thumb file paths
 * from the coordinates and the detection, and it also sets the detection's own paths. The address
 * methods read a cached address file from disk. When that file is missing or unusable, the
 * four-argument getAddress queues a download on one shared address thread, which is stored in the
 * application under "Thread_DownloadAddress".
 */
package com.midavex.solutions.datastruct;

import android.os.Handler;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VAddressParser;

import java.util.Locale;

public class VLALocation {
	public String strAddressType;
	/**
	 * Holds "lat,long"; getLatitude and getLongitude split it on the comma.
	 */
	public String strPosition;
	public int nVSighted;
	public String strLastSeen;
	public boolean bThumbImage;
	public boolean bDownloadedImage;
	public String strFullImageURL;
	public VLADetection pLastDetection;
	public String strLinkName;
	public String strDRNSource;
	public int IsHit;
	public boolean bSelect;

	public String MapImagePath;		//ImageDirectory + "lat_long" + ".png"
	public String AddressPath;		//AddressDirectory + "lat_long" + ".dat"
	public String PlateImagePath;	//Folder + EventID + "_" + GMTDateTimeID + "_Plate.jpg"
	public String ThumbImagePath;	//Folder + EventID + "_" + GMTDateTimeID + "_Thumb.jpg"
	
	public VLALocation() {
		this.strAddressType = "";
		this.strPosition = "";
		this.nVSighted = 0;
		this.strLastSeen = "";
		this.bThumbImage = false;
		this.bDownloadedImage = false;
		this.strFullImageURL = "";
		// Created here so that setDirectory and the request builder can dereference it without a
		// null check.
		this.pLastDetection = new VLADetection();
		this.strLinkName = "-2";
		this.strDRNSource = "";
		this.IsHit = 0;
		this.bSelect = false;
	}
	
	public String createDownloadImageData()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<GetImage>";
		strData += "\t<IsHitsOnly>" + this.IsHit + "</IsHitsOnly>";
		strData += "\t<EventID>" + this.pLastDetection.strEventID + "</EventID>";
		strData += "\t<GMTDateTimeID>" + this.pLastDetection.nGMTDateTimeID + "</GMTDateTimeID>";
		strData += "\t<GMTDateTime>" + this.pLastDetection.strGMTDateTime + "</GMTDateTime>";
		strData += "\t<LinkName>"	+ this.strLinkName + "</LinkName>";
		strData += "\t<DRNSource>" + this.pLastDetection.nDRNSource + "</DRNSource>";
		strData += "</GetImage>";
		
		return strData;
	}
	
	public void setDirectory(VApplication app)
	{
		// Locale.US makes sure a dot is used as the decimal separator on every device. Position
		// "12.5,-3.25" gives the name "12.500000_-3.250000".
		String name = String.format(Locale.US, "%.06f_%.06f", getLatitude(), getLongitude());
		MapImagePath = app.getString("ImageDirectory") + name + ".png";
		AddressPath = app.getString("AddressDirectory") + name + ".dat";
		PlateImagePath = app.getString("ImageDirectory") + pLastDetection.strEventID + "_" + pLastDetection.nGMTDateTimeID + "_Plate.jpg";	
		ThumbImagePath = app.getString("ImageDirectory") + pLastDetection.strEventID + "_" + pLastDetection.nGMTDateTimeID + "_Thumb.jpg";	
		// Gives the detection paths that match the plate and thumb paths built here.
		pLastDetection.setDirectory(app);
	}
	
	/**
	 * An empty position gives 0; otherwise the text before the first comma is parsed.
	 */
	public double getLatitude()
	{
		if(strPosition.length() > 0)
			return DfcGlobalFunctions.atod(strPosition.split(",")[0]);
		return 0;
	}
	
	/**
	 * A non-empty position must contain a comma, because element 1 of the split is read.
	 */
	public double getLongitude()
	{
		if(strPosition.length() > 0)
			return DfcGlobalFunctions.atod(strPosition.split(",")[1]);
		return 0;
	}
	
	/**
	 * Needs setDirectory first, since ThumbImagePath is read without a null check.
	 */
	public boolean isHaveThumbImage()
	{
		if(ThumbImagePath.length()==0)
			return false;
		if(!DfcGlobalFunctions.checkExist(ThumbImagePath))
			return false;
		if(DfcGlobalFunctions.isImage(ThumbImagePath) == 0)
			return false;		
		return true;
	}
	
	public boolean isPlateImage()
	{
		if(PlateImagePath.length()==0)
			return false;
		if(!DfcGlobalFunctions.checkExist(PlateImagePath))
			return false;
		if(DfcGlobalFunctions.isImage(PlateImagePath) == 0)
			return false;		
		return true;
	}

	public boolean isHaveAddress()
	{
		if(AddressPath.length() == 0)
			return false;
		return DfcGlobalFunctions.checkExist(AddressPath);
	}
	
	/**
	 * Returns "Loading..." when the cache file is absent. Otherwise it returns the parsed address,
	 * or "N/A" if the parser can't be built, parsing throws, or the result is empty.
	 */
	public String getAddress()
	{
		String name = "N/A";
		if(!DfcGlobalFunctions.checkExist(AddressPath))
		{
			return "Loading...";
		}
		else
			try {
				// Reset to empty so that a parser that failed to build falls through to the "N/A"
				// check below.
				name = "";
				VAddressParser parser = null;
				try {
					parser = new VAddressParser(AddressPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (parser != null) {
					name = (String) parser.parse();
				}
				
				if(name.length() == 0)
					name = "N/A";
			} catch(Exception e) {
				name = "N/A";
			}
		return name;
	}

	/*
	 * Returns the cached geocoded address for this position if available;
	 * otherwise queues a download on the shared address thread and
	 * returns the "getting address" label.
	 */
	public String getAddress(VApplication app, Handler h, Marker marker, boolean isPrime)
	{
		// Refreshes AddressPath from the current position before the cache is checked.
		setDirectory(app);
		String name = "N/A";
		String pos = String.format(Locale.US, "%.06f,%.06f", this.getLatitude(), this.getLongitude());
		// A zero or empty position gives "N/A" straight away, and nothing is queued.
		if(pos.compareTo("0.000000,0.000000") == 0) return name;
		
		if(!DfcGlobalFunctions.checkExist(AddressPath))
		{
			name = "Getting address...";
		}
		else
		{
			GeoAddress info = null;
			Gson gs = new Gson();
			try
			{
				// Any read or parse failure leaves info null, which is handled like a missing file
				// and leads to a new download.
				info = gs.fromJson(DfcGlobalFunctions.readTextFile(AddressPath), GeoAddress.class);
			}
			catch(Exception ex)
			{
				
			}
			if(info == null)
			{
				name = "Getting address...";
			}
			else
			{
				// An "OK" status with no results settles on "N/A" without downloading again; any
				// other status queues a new download.
				if(info.status != null && info.status.compareTo("OK") == 0)
				{
					if(info.results.size() == 0)
						name = "N/A";
					else
						name = info.results.get(0).formatted_address;
				}
				else
					name = "Getting address...";
			}
		}
		
		// No download can be queued without an application object, so in that case the literal
		// "Getting address..." label is returned.
		if(name.compareToIgnoreCase("Getting address...") == 0 && app!=null)
		{
			DfcThreadDownloadAddress m_pThreadDownloadAddress = (DfcThreadDownloadAddress)app.getObject("Thread_DownloadAddress");
			// The thread is created and started only once, then stored in the application so later
			// calls reuse it.
			if(m_pThreadDownloadAddress == null)
			{
				m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, null);
				m_pThreadDownloadAddress.Start();
				app.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
			}

			name = "";
			String strName = String.format(Locale.US, "%.06f,%.06f", this.getLatitude(), this.getLongitude());
			// The request is keyed by the six-decimal "lat,long" string and writes to AddressPath.
			// Its result is reported to handler h as a Download_Address message, with the marker
			// attached as extra data.
			VDownloadParams param = new VDownloadParams(strName, name, AddressPath, h, VEnum.MessageType.Download_Address.ordinal());
			param._extra_data = marker;
			m_pThreadDownloadAddress.add(param, isPrime);
			// The text returned is the string resource, not the literal label compared above.
			name = app.getString(R.string.label_getting_address);
		}

		return name;
	}
}
