/*
 * Result type whose data is a history list. Each HistoryInfo entry parses its coordinates and
 * thumbnail URL to build local file paths under a given directory.
 */
package com.midavex.solutions.data;

import com.midavex.solutions.utilities.Global;

public class ResultGetHistory extends ResultBase {
	public static class HistoryInfo {
    	public String Latitude;
    	public String Longitude;
    	public String Accuracy;
    	public String FullImageURL;
    	public String ThumbImageURL;
    	public String UploadDate; 
    	public String OriginalImage;
    	public String EventID;
    	
    	public String _thumbimage = "";
    	public String _fullimage = "";
    	public String _address = "";
    	public String getObjectID() {
    		// Takes the second &-separated piece and drops its first seven characters, so
    		// "x&ABCDEFG42" gives "42"; an empty piece gives "".
    		String[] arr =  ThumbImageURL.split("&");
    		String strObjID = "";
    		if(arr[1].length() > 0)
    			strObjID = arr[1].substring(7);
    		
    		return strObjID;
    	}
    	
    	public double getLatitude() {
    		double d = 0.0;
    		// Any exception, including a null Latitude, leaves the result at 0.0.
    		try{ 
    			d = Global.atod(Latitude.getBytes()); 
    		}catch(Exception ex){
    		}
    		
			return d;
    	}
    	
    	public double getLongitude() {
    		double d = 0.0;
			try{ 
				d = Global.atod(Longitude.getBytes()); 
			}catch(Exception ex){
			}
			 		
			return d;
    	}
    	
    	public void updateDirectory(String temp_dir) {
    		// Six decimals per coordinate, so 12.5 and -3.25 give "12.500000_-3.250000". This
    		// names the .gps file beside the two image paths keyed by object id.
    		String gps = String.format("%.06f_%.06f", getLatitude(), getLongitude());
    		String obj_id = getObjectID();
    		_fullimage = temp_dir + "/" + obj_id + "_Full.jpg";
    		_thumbimage = temp_dir + "/" + obj_id + "_Thumb.jpg";
    		_address =  temp_dir + "/" + gps + ".gps";
    	}

    	public String getAddress() {
    		String address = "";

    		return address;
    	}
    	
    	public String getGPS() {
    		String gps = String.format("%.06f_%.06f", getLatitude(), getLongitude());
    		return gps;
    	}

	}
	
	public FSList.FSHistoryList data;
}
