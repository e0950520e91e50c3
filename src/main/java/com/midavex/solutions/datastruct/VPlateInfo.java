/*
 * Holds one plate read on top of VEventInfo and turns it into display rows. GetTitles returns the
 * labels and GetDetails the matching values; each skips the same empty optional fields, so the two
 * arrays line up index by index and must be changed together. Date and time are derived from
 * GMTDateTime in local form. createDownloadImageData wraps identifying fields in an XML request
 * body.
 */
package com.midavex.solutions.datastruct;

import android.app.Activity;

import com.midavex.solutions.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class VPlateInfo extends VEventInfo {
	public String ID;
    public String IsHit;
	public String GMTDateTime;
	public String LinkName;
    public String Accuracy;
    public String RowNumber;
    public String HotID;
    public String HotlistSource;
    public String Agency; 
    public String Notes;
    public String Name_UserName;
    public String Client;
    public String EventAutoID;
    public String AlarmStatus;
    public String UserID;
    public String DRNSource;
    public String CameraType;
    public String UploadDate;  
    public String EventUploadID;
    public String TableName;
    public String seq;
    public String IsCheck;
    public String plateheight;
    public String TimeZone;
    public String Source;
    
    /**
     * Only the inherited image paths and Province get empty defaults; fields declared in this
     * class stay null until assigned.
     */
    public VPlateInfo()
    {
    	super();
    	
    	FullImagePath = "";
		ThumbImagePath = "";
		PlateImagePath = "";
		Province = "";
    }
    
    /**
     * Name_UserName, HotlistSource and Agency are read with length(), so they must be non-null
     * before this runs, as must the inherited Longitude and Latitude.
     */
    public String[] GetTitles(Activity activity)
	{
		List<String> arrTitles = new ArrayList<String>();
		
		arrTitles.add(activity.getString(R.string.label_plate_number_colon));
		
		if(Province.length() > 0)
			arrTitles.add(activity.getString(R.string.label_province_colon));
		
		arrTitles.add(activity.getString(R.string.label_date_colon));
		arrTitles.add(activity.getString(R.string.label_time_colon));
		
		if(Name_UserName.length() > 0)
			arrTitles.add(activity.getString(R.string.label_scanned_by_colon));
		
		if(HotlistSource.length() > 0)
			arrTitles.add(activity.getString(R.string.label_hitlist_source_colon));
		
		if(Agency.length() > 0)
			arrTitles.add(activity.getString(R.string.label_agency_colon));
		
		if(Longitude.length() > 0)
		{
			arrTitles.add(activity.getString(R.string.label_longitude_colon));
		}
		
		if(Latitude.length() > 0)
		{
			arrTitles.add(activity.getString(R.string.label_latitude_colon));
		}
		
		String[] array = new String[arrTitles.size()]; 
		arrTitles.toArray(array);
    	return array;
	}
    
    @Override
    public String getDate()
	{
		String retVal = "";
		
		try
		{
			// Any exception, including a null or unparsable GMTDateTime, yields an empty string
			// instead of failing the row.
			retVal = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(GMTDateTime,"yyyy-MM-dd");
		}
		catch(Exception e){}
		
		return retVal;
	}
	
	@Override
	public String getTime()
	{
		String retVal = "";
		
		try
		{
			// The pattern asks for a 12-hour clock with seconds, an AM/PM marker and a zone name,
			// using the same local conversion as getDate.
			retVal = DfcGlobalFunctions.changeGMTDateTime2LocalFormat(GMTDateTime,"h:mm:ss a zzz");
		}
		catch(Exception e){}
		
		return retVal;
	}
    
    /**
     * Order and conditions mirror GetTitles exactly. Plate number, date and time are always added,
     * so a read with every optional field empty gives three entries.
     */
    public String[] GetDetails()
	{
		List<String> arrDetails = new ArrayList<String>();
		
		arrDetails.add(PlateNumber);
		
		if(Province.length() > 0)
			arrDetails.add(Province);

		String strDate = getDate();
    	String strTime = getTime();
    	
    	arrDetails.add(strDate);
    	arrDetails.add(strTime);
    	
    	if(Name_UserName.length() > 0)
			arrDetails.add(Name_UserName);
		
		if(HotlistSource.length() > 0)
			arrDetails.add(HotlistSource);
		
		if(Agency.length() > 0)
			arrDetails.add(Agency);
		
		if(Longitude.length() > 0)
		{
			arrDetails.add(Longitude);
		}
		
		if(Latitude.length() > 0)
		{
			arrDetails.add(Latitude);
		}
		
		String[] array = new String[arrDetails.size()]; 
		arrDetails.toArray(array);
    	return array;
	}
	
	/**
	 * Builds the body by plain string concatenation, so a null field is written as the text null.
	 */
	public String createDownloadImageData()
	{
		String result = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		
		result += "<GetImage>";
		
        result += "\t<IsHitsOnly>" + IsHit + "</IsHitsOnly>";
		result += "\t<EventID>" + EventID + "</EventID>";
		result += "\t<GMTDateTimeID>" + GMTDateTimeID + "</GMTDateTimeID>";
		result += "\t<GMTDateTime>" + GMTDateTime + "</GMTDateTime>";
		result += "\t<LinkName>" + LinkName + "</LinkName>";
        result += "\t<DRNSource>" + UserID + "</DRNSource>";
		
		result += "</GetImage>";
		
		return result;
	}
	
	@Override
	public String getPlateNumber()
	{
		// Upper-cases using the default locale; a null PlateNumber throws here.
		return PlateNumber.toUpperCase();
	}
}
