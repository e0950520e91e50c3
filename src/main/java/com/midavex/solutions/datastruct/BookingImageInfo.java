/*
 * Holds one booking record as public string fields and derives display values from them:
 * coordinates parsed from X and Y, image file paths under the application's image directory, a
 * full name, an address, a date without its time part, and a parallel list of labels and values.
 * setDirectory must run before the image checks, because it sets the paths they test; MapImagePath
 * has no value until then.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;
import java.util.Locale;

public class BookingImageInfo {
	public String ID=""; 
	public String Agency=""; 
	public String booking_no=""; 
	public String booking_date=""; 
	public String BestFirstName=""; 
	public String BestMiddleName=""; 
	public String BestLastName=""; 
	public String BestDateOfBirth=""; 
	public String BestStreetAddress=""; 
	public String BestCity=""; 
	public String BestState=""; 
	public String BestZip=""; 
	public String offense_date=""; 
	public String offense_literal=""; 
	public String X=""; 
	public String Y=""; 
	public String Race=""; 
	public String Sex=""; 
	public String ThumbImagePath=""; 
	public String FullImagePath=""; 
	public String MapImagePath;
	
	public String URL=""; 

	
	/**
	 * X is read as the latitude and Y as the longitude.
	 */
	public double getLatitude()
	{
		return DfcGlobalFunctions.atod(X);
	}
	
	public double getLongitude()
	{
		return DfcGlobalFunctions.atod(Y);
	}
	
	public boolean isHaveThumbImage()
	{
		if(ThumbImagePath.length()==0)
			return false;
		return DfcGlobalFunctions.checkExist(ThumbImagePath);
	}
	
	public void setDirectory(VApplication application)
	{
		// Locale.US keeps '.' as the decimal mark, so latitude 34.5 and longitude -118.25 give the
		// map file name 34.500000_-118.250000.png.
		String gps=String.format(Locale.US, "%.06f_%.06f", getLatitude(),getLongitude());
		MapImagePath=application.getString("ImageDirectory")+gps+".png";
		FullImagePath=application.getString("ImageDirectory")+ID+"_Full.jpg";
		ThumbImagePath=application.getString("ImageDirectory")+ID+"_Thumb.jpg";
	}
	
	public String getFullName()
	{
		String fullname=BestLastName+", "+BestFirstName+" "+BestMiddleName;
		return fullname;
	}
	
	/**
	 * Skips null or empty values and otherwise adds the label and the value together, so both
	 * lists stay the same length and aligned by index.
	 */
	void add(List<String> labels,List<String> values,String val,String label)
	{
		if(val==null || val.length() ==0)
				return;
		values.add(val);
		labels.add(label);
	}
	
	public void getBookingInfomation(List<String> labels,List<String> values)
	{
		
		add(labels,values,ID, 				"Offender ID:");
		add(labels,values,Agency, 			"Agency:");
		add(labels,values,booking_no,		"Booking number:" );
		
		String bookingdate=getBookingDate();
		add(labels,values,bookingdate, "Arrest Date:"); 
		
		add(labels,values,Race,				"Race:"); 
		add(labels,values,Sex,				"Sex:");
		String dob=BestDateOfBirth;
		// Keeps only the text before the first space, so 1980-01-02 00:00:00 becomes 1980-01-02;
		// if the split yields no element, as for a lone space, the exception is swallowed and the
		// raw value is kept.
		try{
			dob=BestDateOfBirth.split(" ")[0];
		}catch(Exception e){}
		add(labels,values,dob,				"Date Of Birth:");
	}
	
	public boolean isHaveFullImage()
	{
		if(FullImagePath.length()==0)
			return false;
		return DfcGlobalFunctions.checkExist(FullImagePath);
	}
	
	
	public boolean isHaveStaticMapImage()
	{
		if(MapImagePath.length()==0)
			return false;
		return DfcGlobalFunctions.checkExist(MapImagePath);
	}
	
	public String getBookingDate()
	{
		String bkd=booking_date;
		try{
			bkd=booking_date.split(" ")[0];
		}catch(Exception e){}
		return bkd;
	}
	
	public String getAddress()
	{
		String address=BestStreetAddress+", "+BestCity+", "+BestState+", "+BestZip+", USA";
		// Collapses the gap one empty field leaves, so an empty city turns 12 Main St, , CA,
		// 90001, USA into 12 Main St, CA, 90001, USA.
		address=address.replace(", ,", ",");
		return address;
	}
	
	public String getID()
	{
		// Joins ID and booking number with an underscore, so 123 and B45 give 123_B45.
		String key=ID+"_"+booking_no;
		return key;
	}
}
