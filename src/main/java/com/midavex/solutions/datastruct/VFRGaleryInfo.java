/*
 * Holds one gallery record as public strings, with a nested VFRPersonalInfo and a VFRListHistory
 * of VFRHistoryInfo entries. setDirectory turns the thumbnail and full image URLs into local cache
 * paths, and the isHave methods then check those paths on disk, so setDirectory has to run before
 * them. getPersonalInfo, getGaleryInfo and getHistoryInfo fill two caller-supplied lists in step,
 * one label and one value per row, and skip rows whose value is null or empty.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;
import java.util.Locale;

public class VFRGaleryInfo {

	/**
	 * Key strings; each equals its constant's name except EventID and EventToken, whose values are
	 * "eventID" and "tokenEvent".
	 */
	public static final String ThumbImageURL = "ThumbImageURL";
	public static final String FullImageURL = "FullImageURL";
	public static final String OriginalImage = "OriginalImage";
	public static final String ImageGuid = "ImageGuid";
	public static final String Alert = "Alert";
	public static final String Source = "Source";
	public static final String ObjectID = "ObjectID";
	public static final String AgencyName = "AgencyName";
	public static final String Accuracy = "Accuracy";
	public static final String UserName = "UserName";
	public static final String Score = "Score";
	public static final String PersonalInfo = "PersonalInfo";
	public static final String HistoryList = "HistoryList";
	public static final String State = "State";
	public static final String UploadDate = "UploadDate";
	public static final String EventID = "eventID";
	public static final String EventToken = "tokenEvent";
	
	public String strUserName = "";
	public String strAgencyName = "";
	/**
	 * strScore and strFullImagePath start as null rather than "", so isHaveFullImage needs
	 * setDirectory to have run first.
	 */
	public String strScore;
	public String strThumbImageURL = "";
	public String strThumbImagePath = "";
	public String strOriginalImageURL = "";
	public String strFullImageURL = "";
	public String strFullImagePath;
	public String strImageGuid = "";
	public String strAccuracy = "";
	public String strAlert = "";
	public String strSource = "";
	public String strUploadDate = "";
	public VFRPersonalInfo pPersonalInfo = new VFRPersonalInfo();
	public boolean bDownloadedImage = false;
	public boolean bThumbImage = false;
	public VFRListHistory arrHistory = new VFRListHistory();
	public String strState = "";
	public String strObjectID = "";
	public String strEventID = "";
	public String strEventToken = "";
	
	public void addHistory(VFRHistoryInfo pHistory){
		arrHistory.add(pHistory);
	}
	
	/**
	 * Parses strAccuracy with DfcGlobalFunctions.atod; the result for empty or non-numeric text is
	 * whatever that helper returns.
	 */
	public double getAccuracy(){
		double d = DfcGlobalFunctions.atod(strAccuracy);
		return d;
	}
	
	/**
	 * Both paths come only from the current URLs, so call this again after either URL changes.
	 */
	public void setDirectory(VApplication pApp){
		strThumbImagePath = create(pApp, strThumbImageURL);
		strFullImagePath = create(pApp, strFullImageURL);
	}
	
	/**
	 * An empty path, which create returns when it fails, answers false without touching the disk.
	 */
	public boolean isHaveThumbImage(){
		if(strThumbImagePath.length() == 0){
			return false;
		}
		
		return DfcGlobalFunctions.checkExist(strThumbImagePath);
	}
	
	public boolean isHaveFullImage(){
		if(strFullImagePath.length() == 0){
			return false;
		}
		
		return DfcGlobalFunctions.checkExist(strFullImagePath);
	}
	
	public String createDownloadImageData(){
		
		return null;
	}
	
	/**
	 * Maps an image URL to a file under the application's "ImageDirectory" setting, named by the
	 * SHA of the lowercased URL plus ".jpg"; any exception, including a null URL, yields "".
	 */
	String create(VApplication pApp, String strURL){
		String strFullPath = "";
		try{
			String url = strURL;
			// When the URL holds "time=", everything from its last '=' is dropped so URLs
			// differing only in that trailing value share one file, e.g. "h/a.jpg?time=17" and
			// "h/a.jpg?time=42" both hash "h/a.jpg?time". The last '=' in the whole URL is used,
			// not necessarily the one after "time".
			if(strURL.indexOf("time=") != -1){
				int pos = strURL.lastIndexOf('=');
				url = strURL.substring(0, pos);
			}
			
			String sha = DfcGlobalFunctions.createSHA(url.toLowerCase(Locale.US));
			String strPathName = sha + ".jpg";
			strFullPath = pApp.getString("ImageDirectory") + "/" + strPathName;
		}catch(Exception e){
			
		}
		return strFullPath;
	}	
	
	/**
	 * Appends the value and its label together or not at all, so matching indexes in the two lists
	 * pair each label with its value.
	 */
	void add(List<String> arrName, List<String> arrValue, String value, String strName){
		if(value != null && value.length() > 0){
			arrValue.add(value);
			arrName.add(strName);
		}
	}
	
	/**
	 * Fixed label order; Source comes from this record, every other value from pPersonalInfo.
	 */
	public void getPersonalInfo(List<String> arrName, List<String> arrValue){
		add(arrName, arrValue, pPersonalInfo.strFullName, "Full Name:");
		add(arrName, arrValue, pPersonalInfo.strCountry, "Country:");
		add(arrName, arrValue, pPersonalInfo.strState, "State:");
		add(arrName, arrValue, pPersonalInfo.strCounty, "County:");
		add(arrName, arrValue, this.strSource, "Source:");
		add(arrName, arrValue, pPersonalInfo.strGender, "Gender:");
		add(arrName, arrValue, pPersonalInfo.strRace, "Race:");
		add(arrName, arrValue, pPersonalInfo.strAliasName, "Alias:");
		add(arrName, arrValue, pPersonalInfo.strBirthday, "Birthday:");
		add(arrName, arrValue, pPersonalInfo.strPlaceOfBirth, "Place Of Birth:");
		add(arrName, arrValue, pPersonalInfo.strHair, "Hair:");
		add(arrName, arrValue, pPersonalInfo.strEyes, "Eyes:");
		add(arrName, arrValue, pPersonalInfo.strHeight, "Height:");
		add(arrName, arrValue, pPersonalInfo.strWeight, "Weight:");
	}
	
	/**
	 * The "Gallery Type:" row shows strAlert; State and Birthday repeat values also shown by
	 * getPersonalInfo.
	 */
	public void getGaleryInfo(List<String> arrName, List<String> arrValue){
		add(arrName, arrValue, strAlert, "Gallery Type:");
		add(arrName, arrValue, pPersonalInfo.strState, "State:");
		add(arrName, arrValue, pPersonalInfo.strBirthday, "Birthday:");
		add(arrName, arrValue, pPersonalInfo.strReference, "Reference:");
		add(arrName, arrValue, strUploadDate, "Uploaded Date:");
		add(arrName, arrValue, strAgencyName, "Agency:");
		add(arrName, arrValue, strUserName, "User Name:");
	}
	
	public boolean isHaveHistoryInfo(){
		return arrHistory.size() > 0;
	}
	
	/**
	 * Each history entry gives its EventID as the label and its UploadDate as the value; entries
	 * with an empty upload date are left out.
	 */
	public void getHistoryInfo(List<String> arrName, List<String> arrValue){
		for(VFRHistoryInfo info : arrHistory){
			add(arrName, arrValue, info.UploadDate, info.EventID);
		}
	}
}
