/*
 * Holds one database row as plain fields. The constructor fills empty strings and zeros, and
 * fromCursor copies a row's columns into a new instance by column name.
 */
package com.midavex.solutions.datastruct;

import android.database.Cursor;

import com.midavex.solutions.app.VApplication;

public class VRecord {
	
	public long _id;
	public String _path;
	public String _fullimage;
	public String _plateimage;
	public String _thumbimage;
	public String _address;
	public double _longitude;
	public double _latitude;
	public String _platenumber;
	public String _gmtdatetime;
	public String _datetime;
	public String _timezone;
	public long ID;
	public String EventID;
	public String GMTDateTimeID;
	public int Status; 
	
	public VRecord()
	{
		_id = 0;
		_path ="";
		_fullimage ="";
		_plateimage ="";
		_thumbimage ="";
		_address = "";
		_longitude = 0.0;
		_latitude = 0.0;
		_platenumber ="";
		_gmtdatetime = "";
		_datetime = "";
		_timezone = "";
		ID = 0;
		EventID = "";
		GMTDateTimeID ="";
		Status = 0;
	}
	
	/**
	 * The cursor must already sit on a row. getColumnIndex returns -1 for a column missing from
	 * the query, so every named column must be selected. Text columns holding SQL NULL come back
	 * as null and replace the empty defaults.
	 */
	public static VRecord fromCursor(Cursor cur)
	{
		VRecord retVal = new VRecord();
		
		retVal._id = cur.getLong(cur.getColumnIndex("_id"));
		retVal._path = cur.getString(cur.getColumnIndex("_path"));
		retVal._fullimage = cur.getString(cur.getColumnIndex("_fullimage"));
		retVal._plateimage = cur.getString(cur.getColumnIndex("_plateimage"));
		retVal._thumbimage = cur.getString(cur.getColumnIndex("_thumbimage"));
		retVal._address = cur.getString(cur.getColumnIndex("_address"));
		retVal._longitude = cur.getDouble(cur.getColumnIndex("_longitude"));
		retVal._latitude = cur.getDouble(cur.getColumnIndex("_latitude"));
		retVal._platenumber = cur.getString(cur.getColumnIndex("_platenumber"));
		retVal._gmtdatetime = cur.getString(cur.getColumnIndex("_gmtdatetime"));
		retVal._datetime = cur.getString(cur.getColumnIndex("_datetime"));
		retVal._timezone = cur.getString(cur.getColumnIndex("_timezone"));
		retVal.ID = cur.getInt(cur.getColumnIndex("ID"));
		retVal.EventID = cur.getString(cur.getColumnIndex("EventID"));
		retVal.GMTDateTimeID = cur.getString(cur.getColumnIndex("GMTDateTimeID"));
		retVal.Status = cur.getInt(cur.getColumnIndex("Status"));
		return retVal;
	}
	
	public void createPath(VApplication app ){
		
	}
}
