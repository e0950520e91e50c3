/*
 * Stores face captures in one CapturedInfo table, one row per capture with image, times, user,
 * location and a status ordinal. A new capture is inserted and gets its row id back. getRecord(-1)
 * then finds the oldest row still marked just captured, and updateRecord changes only the status.
 * updateJustCaptured moves every remaining just-captured row to last captured, and getAllCaptureds
 * lists one user's rows that are not marked deleted.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VFRCapturedInfo;

public class FacialRecognitionDB extends VSQLiteMC {
	public FacialRecognitionDB(String db_path, String sql_create) {
		super(db_path, sql_create);
	}

	/**
	 * Every column besides _id is NOT NULL, so each capture must carry every value.
	 */
	public static final String createDB() {
		String my_db = "";
		my_db+= ""+
				"CREATE  TABLE CapturedInfo (" +
				"_id " +
				"			INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"FaceImage " +
				"		TEXT NOT NULL , " +
				"GMTDateTime " +
				"	TEXT NOT NULL , " +
				"DateTime " +
				"		TEXT NOT NULL , " +
				"TimeZone " +
				"		TEXT NOT NULL , " +
				"UserName " +
				"		TEXT NOT NULL, " +
				"Longitude " +
				"		TEXT NOT NULL , " +
				"Latitude " +
				"		TEXT NOT NULL , " +
				"Status " +
				"		INTEGER NOT NULL)";
		return my_db;
	}
	
	@Override
	public void clear() {
	}

	public void updateJustCaptured() {
		// records still marked as just captured become last captured
		String rowClause = "status ="+VEnum.CapturedStatus.StatusJustCaptured.ordinal();
		ContentValues initialValues = new ContentValues();
		initialValues.put("status", VEnum.CapturedStatus.StatusLastCaptured.ordinal());
		// SQLite column names ignore case, so status here addresses the Status column.
		this.update("CapturedInfo", rowClause, initialValues);
	}
	
	public void insertRecord(VFRCapturedInfo capturedInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("FaceImage", capturedInfo.FaceImage);
		initialValues.put("GMTDateTime", capturedInfo.GMTDateTime);
		initialValues.put("DateTime", capturedInfo.DateTime);
		initialValues.put("TimeZone", capturedInfo.TimeZone);
		initialValues.put("UserName", capturedInfo.UserName);
		initialValues.put("Longitude", capturedInfo.Longitude);
		initialValues.put("Latitude", capturedInfo.Latitude);
		initialValues.put("Status", capturedInfo.Status);
		
		long rowID = this.insert("CapturedInfo", initialValues);
		// Keeps the new row id on the object so later updateRecord calls hit this row.
		capturedInfo._id = rowID;
	}
	
	public void updateRecord(VFRCapturedInfo capturedInfo) {
		ContentValues initialValues = new ContentValues();
		// Only Status is written; the row's image, times and location stay as first inserted.
		initialValues.put("Status", capturedInfo.Status);
		
		String rowClause = "_id="+capturedInfo._id;
		this.update("CapturedInfo", rowClause, initialValues);
	}
	
	/**
	 * String.valueOf turns a null username into the text null, so a null argument matches only
	 * rows stored with that name.
	 */
	public Cursor getAllCaptureds(String username) {
		// double quotes are doubled so the user name stays inside the quoted value
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM CapturedInfo"
						  + " WHERE UserName = " + "\""+String.valueOf(username).replace("\"", "\"\"")+"\""
						  + " AND Status <>" + VEnum.CapturedStatus.StatusDeleted.ordinal();
		Cursor allCursor = this.select(strSQL);
		return allCursor;
	}
	
	public VFRCapturedInfo getRecord(long currentId) {
		VFRCapturedInfo capturedRecord = null;
		String strSQL = "SELECT *  FROM CapturedInfo WHERE _id = " + currentId;
		// -1 selects the just-captured row with the lowest _id. Any other value looks up that
		// exact _id.
		if (currentId == -1) {
			strSQL   = "SELECT"
					 + " * "
					 + " FROM CapturedInfo"
					 + " WHERE status = " + VEnum.CapturedStatus.StatusJustCaptured.ordinal()
					 + " ORDER BY _id ASC LIMIT 1";
		} else {
			strSQL = "SELECT *  FROM CapturedInfo WHERE _id = " + currentId;
		}
		Cursor allCursor = this.select(strSQL);
		if (allCursor != null) {
			// Returns null when the query matches nothing; a non-null cursor is closed either way.
			if (allCursor.getCount() > 0) {
				allCursor.moveToFirst();
				capturedRecord = new VFRCapturedInfo();
				capturedRecord._id = allCursor.getLong(allCursor.getColumnIndex("_id"));
				capturedRecord.FaceImage = allCursor.getString(allCursor.getColumnIndex("FaceImage"));
				capturedRecord.GMTDateTime = allCursor.getString(allCursor.getColumnIndex("GMTDateTime"));
				capturedRecord.DateTime = allCursor.getString(allCursor.getColumnIndex("DateTime"));
				capturedRecord.TimeZone = allCursor.getString(allCursor.getColumnIndex("TimeZone"));
				capturedRecord.UserName = allCursor.getString(allCursor.getColumnIndex("UserName"));
				capturedRecord.Longitude = allCursor.getString(allCursor.getColumnIndex("Longitude"));
				capturedRecord.Latitude = allCursor.getString(allCursor.getColumnIndex("Latitude"));
				capturedRecord.Status = allCursor.getInt(allCursor.getColumnIndex("Status"));
			}
			allCursor.close();
		}
		return capturedRecord;
	}
}
