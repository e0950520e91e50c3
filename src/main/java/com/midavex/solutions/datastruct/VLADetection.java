/*
 * Describes a single detection: event and time IDs, source, position and hit flag.
 * createDownloadImageData builds the GetImage XML request from these values. setDirectory derives
 * the local thumb and plate image paths from the application's ImageDirectory, the event ID and
 * the time ID. The two image checks read those paths, so setDirectory has to run first.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VLADetection {
	public String strEventID;
	public int	  nDRNSource;
	public String strDateTime;
	public String strGMTDateTime;
	public int	  nGMTDateTimeID;
	public String strLinkName;
	public String strDRNSource;
	public double dLat;
	public double dLong;
	public int	  nIsHit;
	public int nLocIndex;

	public String PlateImagePath;	//Folder + EventID + "_" + GMTDateTimeID + "_Plate.jpg"
	public String ThumbImagePath;	//Folder + EventID + "_" + GMTDateTimeID + "_Thumb.jpg"
	
	public VLADetection() {
		this.strEventID = "";
		this.nDRNSource = 0;
		this.strDateTime = "";
		this.strGMTDateTime = "";
		this.nGMTDateTimeID = 0;
		// Default LinkName value, sent as-is in the GetImage request.
		this.strLinkName = "-2";
		this.strDRNSource = "";
		this.dLat = 0.0;
		this.dLong = 0.0;
		this.nIsHit = 0;
		this.nLocIndex = 0;
	}
	
	/**
	 * Each value is inserted as raw text, without escaping, and each element is preceded by a tab.
	 */
	public String createDownloadImageData()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<GetImage>";
		strData += "\t<IsHitsOnly>" + nIsHit + "</IsHitsOnly>";
		strData += "\t<EventID>" + strEventID + "</EventID>";
		strData += "\t<GMTDateTimeID>" + nGMTDateTimeID + "</GMTDateTimeID>";
		strData += "\t<GMTDateTime>" + strGMTDateTime + "</GMTDateTime>";
		strData += "\t<LinkName>"	+ strLinkName + "</LinkName>";
		strData += "\t<DRNSource>" + nDRNSource + "</DRNSource>";
		strData += "</GetImage>";
		
		return strData;
	}
	
	/**
	 * With ImageDirectory "/img/", event "E7" and time ID 5, this gives "/img/E7_5_Thumb.jpg" and
	 * "/img/E7_5_Plate.jpg".
	 */
	public void setDirectory(VApplication app)
	{
		ThumbImagePath = app.getString("ImageDirectory") + this.strEventID + "_" + this.nGMTDateTimeID + "_Thumb.jpg";	
		PlateImagePath = app.getString("ImageDirectory") + this.strEventID + "_" + this.nGMTDateTimeID + "_Plate.jpg";	
	}
	
	/**
	 * True only if the path is set, the file exists and isImage does not return 0. It reads
	 * ThumbImagePath without a null check, so it needs setDirectory to have run.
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
	
	/**
	 * Same three checks as isHaveThumbImage, with an extra null test so it can be called before
	 * setDirectory.
	 */
	public boolean isPlateImage()
	{
		if(PlateImagePath == null || PlateImagePath.length() == 0)
			return false;
		if(!DfcGlobalFunctions.checkExist(PlateImagePath))
			return false;
		if(DfcGlobalFunctions.isImage(PlateImagePath) == 0)
			return false;		
		return true;
	}
}
