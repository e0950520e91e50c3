/*
 * Holds one captured face record whose time, location and image fields are strings, and splits
 * DateTime into a date and a time reformatted through DfcGlobalFunctions.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VFRCapturedInfo {
	public long _id;
	public String GMTDateTime = "";
	public String DateTime = "";
	public String TimeZone = "";
	public String FaceImage = "";
	public String UserName = "";
	public String Longitude = "";
	public String Latitude = "";
	
	public int Status = VEnum.CapturedStatus.StatusJustCaptured.ordinal();
	
	public CharSequence getAddress()
	{
		return "";
	}
	
	public String getDate()
	{
		String strDate = "";
		try {
			// DateTime is taken as date and time separated by a space. Any exception gives an
			// empty string, or the raw date part if only the reformatting fails.
			strDate = DateTime.split(" ")[0];
			strDate = DfcGlobalFunctions.ChangeDate(strDate);
		} catch (Exception e) {
			
		}
		
		return strDate;
	}
	
	public String getTime()
	{
		String strTime = "";
		try {
			// DateTime with no space makes index 1 throw, so an empty string is returned.
			strTime = DateTime.split(" ")[1];
			strTime = DfcGlobalFunctions.ChangeTime(strTime);
		} catch (Exception e) {
			
		}
		
		return strTime;
	}
}
