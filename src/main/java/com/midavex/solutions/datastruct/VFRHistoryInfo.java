/*
 * Describes one history event with image URLs, coordinates and an event ID. setDirectory derives
 * the local address and image file paths, which isHaveThumbImage, getAddress and isHaveAddress
 * then read, so it must be called first; AddressPath is null until then. getAddress reads a cached
 * geocoding reply stored as JSON and reduces it to display text.
 */
package com.midavex.solutions.datastruct;

import com.google.gson.Gson;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Locale;

public class VFRHistoryInfo {

	public String FullImageURL = "";
	public String FullImagePath = "";
	public String ThumbImageURL = "";
	public String ThumbImagePath = "";
	public String Latitude = "";
	public String Longitude = "";
	public String Accuracy = "";
	public String AddressPath;
	public String EventID = "";
	public String UploadDate = "";
	
	public void setDirectory(VApplication pApp){
		// Coordinates fixed to six decimals form the file name, e.g. 40.7 and -74 give
		// "40.700000_-74.000000.dat", appended straight after the directory setting with no
		// separator.
		String strHash = String.format(Locale.US, "%.06f_%.06f", getLatitude(), getLongitude());		
		AddressPath = pApp.getString("AddressDirectory") + strHash + ".dat";
		
		// The event ID appears twice, so "42" gives "42_42_Full.jpg" and "42_42_Thumb.jpg".
		FullImagePath = pApp.getString("ImageDirectory") + EventID + "_" + EventID + "_Full.jpg";
		ThumbImagePath = pApp.getString("ImageDirectory") + EventID + "_" + EventID + "_Thumb.jpg";
	}
	
	public boolean isHaveThumbImage(){
		return DfcGlobalFunctions.checkExist(ThumbImagePath);
	}
	
	public double getLatitude(){
		return DfcGlobalFunctions.atod(Latitude);
	}
	
	public double getLongitude(){
		return DfcGlobalFunctions.atod(Longitude);
	}
	
	public boolean isHaveAddress(){
		if(AddressPath.length() == 0)
		{
			return false;
		}
		
		// Relies on getAddress's placeholder text, so a result of "N/A" counts as having an
		// address.
		if(getAddress().compareToIgnoreCase("Getting address...") == 0){
			return false;
		}
		
		return true;
	}
	/**
	 * Returns "N/A" for a zero location or an OK reply with no results, the first result's
	 * formatted_address for an OK reply with results, and "Getting address..." when the file is
	 * missing, unreadable, unparsable or its status is not "OK".
	 */
	public String getAddress(){
		String strResult = "Getting address...";
		String strTemp = String.format(Locale.US, "%.06f,%.06f", getLatitude(), getLongitude());
		// Compares formatted text, so coordinates that round to zero at six decimals, such as
		// 0.0000004, count as no location.
		if(strTemp.compareTo("0.000000,0.000000") == 0)	{
			strResult = "N/A";
		}else{
			if(DfcGlobalFunctions.checkExist(AddressPath) == false){
				strResult = "Getting address...";
			}
			else{
				GeoAddress pGeo = null;			
				Gson g = new Gson();
				String strData = "";
				try{
					strData = DfcGlobalFunctions.readTextFile(AddressPath);
					pGeo = g.fromJson(strData, GeoAddress.class);	
				}catch(Exception e){}
				if(pGeo == null){
					strResult = "Getting address...";
				}
				else
				{
					if (pGeo.status != null && pGeo.status.compareTo("OK") == 0){
						if (pGeo.results.size() == 0){
							strResult = "N/A";
						}
						else
						{
							strResult = pGeo.results.get(0).formatted_address;
						}
					}
					else{
						strResult = "Getting address...";
					}
				}
			}
		}
			
		return strResult;
	}
}
