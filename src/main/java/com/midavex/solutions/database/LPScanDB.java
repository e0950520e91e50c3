/*
 * Stores licence-plate scans in a CapturedInfo table. Each row keeps the original, plate and car
 * images, capture times, user, location, recognised plate and province, plus status and
 * upload-status ordinals. insertRecord adds a scan and writes its row id back, and updateRecord
 * later rewrites the recognition results, images and statuses of that row. getRecord(-1) returns
 * the oldest scan still marked just captured, and updateJustCaptured marks all such rows as last
 * captured. getAllCaptureds lists a user's undeleted scans, newest first.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VLPScanInfo;

public class LPScanDB extends VSQLiteMC {
	public LPScanDB(String db_path, String sql_create) {
		super(db_path, sql_create);
	}

	/**
	 * Plate, PlateImage and CharHeight are the only columns without NOT NULL, so a scan can be
	 * saved before a plate is read.
	 */
	public static final String createDB() {
		String my_db = "";
		my_db+= ""+
				"CREATE  TABLE CapturedInfo (" +
				"_id " +
				"				INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"OriginalImage " +
				"		TEXT NOT NULL , " +
				"Orientation" +
				"	 	INTEGER NOT NULL , " +
				"NightMode" +
				"	 		INTEGER NOT NULL , " +
				"EventID" +
				"	 		TEXT NOT NULL , " +
				"Plate " +
				"				TEXT , " +
				"GMTDateTime " +
				"		TEXT NOT NULL , " +
				"DateTime " +
				"			TEXT NOT NULL , " +
				"TimeZone " +
				"			TEXT NOT NULL , " +
				"PlateImage " +
				"		TEXT , " +
				"CarImage " +
				"			TEXT NOT NULL , " +
				"UserName " +
				"			TEXT NOT NULL, " +
				"Longitude " +
				"			TEXT NOT NULL , " +
				"Latitude " +
				"			TEXT NOT NULL , " +
				"CharHeight " +
				"		INTEGER , " +
				"Status " +
				"				INTEGER NOT NULL, " +
				"UploadStatus " +
				"			INTEGER NOT NULL, " +
				"Province " +
				"				TEXT NOT NULL)";
		return my_db;
	}
	
	@Override
	public void clear() {
	}
	
	public void insertRecord(VLPScanInfo capturedInfo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("OriginalImage", capturedInfo.OriginalImage);
		initialValues.put("Orientation", capturedInfo.Orientation);
		initialValues.put("NightMode", capturedInfo.NightMode);
		initialValues.put("EventID", capturedInfo.EventID);
		initialValues.put("Plate", capturedInfo.Plate);
		initialValues.put("GMTDateTime", capturedInfo.GMTDateTime);
		initialValues.put("DateTime", capturedInfo.DateTime);
		initialValues.put("TimeZone", capturedInfo.TimeZone);
		initialValues.put("PlateImage", capturedInfo.PlateImage);
		initialValues.put("CarImage", capturedInfo.CarImage);
		initialValues.put("UserName", capturedInfo.UserName);
		initialValues.put("Longitude", capturedInfo.Longitude);
		initialValues.put("Latitude", capturedInfo.Latitude);
		initialValues.put("CharHeight", capturedInfo.CharHeight);
		initialValues.put("Status", capturedInfo.Status);
		initialValues.put("UploadStatus", capturedInfo.UploadStatus);
		initialValues.put("Province", capturedInfo.Province);
		
		// The new row id is written back so updateRecord can later address this same row.
		long rowID = this.insert("CapturedInfo", initialValues);
		capturedInfo._id = rowID;
	}
	
	public void updateRecord(VLPScanInfo capturedInfo) {
		ContentValues initialValues = new ContentValues();
		// Original image, orientation, night mode, event id, times, user and location are not
		// written here, so they keep their inserted values.
		initialValues.put("Plate", capturedInfo.Plate);
		initialValues.put("PlateImage", capturedInfo.PlateImage);
		initialValues.put("CarImage", capturedInfo.CarImage);
		initialValues.put("CharHeight", capturedInfo.CharHeight);
		initialValues.put("Status", capturedInfo.Status);
		initialValues.put("UploadStatus", capturedInfo.UploadStatus);
		initialValues.put("Province", capturedInfo.Province);
		
		// Only the row with this _id changes; if no row matches, nothing is updated.
		String rowClause = "_id="+capturedInfo._id;
		this.update("CapturedInfo", rowClause, initialValues);
	}
	
	/**
	 * Quotes the user name the same way as the face store, but sorts by _id descending so the
	 * latest insert comes first. A null user name becomes the text null.
	 */
	public Cursor getAllCaptureds(String username) {
		// double quotes are doubled so the user name stays inside the quoted value
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM CapturedInfo"
						  + " WHERE UserName = " + "\""+String.valueOf(username).replace("\"", "\"\"")+"\""
						  + " AND Status <>" + VEnum.CapturedStatus.StatusDeleted.ordinal()
						  + " ORDER BY _id DESC";
		Cursor allCursor = this.select(strSQL);
		return allCursor;
	}
	
	public VLPScanInfo getRecord(long currentId) {
		VLPScanInfo capturedRecord = null;
		String strSQL = "SELECT *  FROM CapturedInfo WHERE _id = " + currentId;
		// -1 stands for the just-captured row with the smallest _id, which is the earliest pending
		// scan. Any other value looks up that exact _id.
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
			if (allCursor.getCount() > 0) {
				// Only the first row is read. Null is returned when nothing matched, and a
				// non-null cursor is always closed.
				allCursor.moveToFirst();
				capturedRecord = new VLPScanInfo();
				capturedRecord._id = allCursor.getLong(allCursor.getColumnIndex("_id"));
				capturedRecord.OriginalImage = allCursor.getString(allCursor.getColumnIndex("OriginalImage"));
				capturedRecord.Orientation = allCursor.getInt(allCursor.getColumnIndex("Orientation"));
				capturedRecord.NightMode = allCursor.getInt(allCursor.getColumnIndex("NightMode"));
				capturedRecord.EventID = allCursor.getString(allCursor.getColumnIndex("EventID"));
				capturedRecord.Plate = allCursor.getString(allCursor.getColumnIndex("Plate"));
				capturedRecord.GMTDateTime = allCursor.getString(allCursor.getColumnIndex("GMTDateTime"));
				capturedRecord.DateTime = allCursor.getString(allCursor.getColumnIndex("DateTime"));
				capturedRecord.TimeZone = allCursor.getString(allCursor.getColumnIndex("TimeZone"));
				capturedRecord.PlateImage = allCursor.getString(allCursor.getColumnIndex("PlateImage"));
				capturedRecord.CarImage = allCursor.getString(allCursor.getColumnIndex("CarImage"));
				capturedRecord.UserName = allCursor.getString(allCursor.getColumnIndex("UserName"));
				capturedRecord.Longitude = allCursor.getString(allCursor.getColumnIndex("Longitude"));
				capturedRecord.Latitude = allCursor.getString(allCursor.getColumnIndex("Latitude"));
				capturedRecord.CharHeight= allCursor.getInt(allCursor.getColumnIndex("CharHeight"));
				capturedRecord.Status = allCursor.getInt(allCursor.getColumnIndex("Status"));
				capturedRecord.UploadStatus = allCursor.getInt(allCursor.getColumnIndex("UploadStatus"));
				capturedRecord.Province = allCursor.getString(allCursor.getColumnIndex("Province"));
			}
			allCursor.close();
		}
		return capturedRecord;
	}
	
	/**
	 * Moves every row at the just-captured ordinal to last captured, after which getRecord(-1) no
	 * longer finds them.
	 */
	public void updateJustCaptured() {

		// records still marked as just captured become last captured
		String rowClause = "status ="+VEnum.CapturedStatus.StatusJustCaptured.ordinal();
		ContentValues initialValues = new ContentValues();
		// SQLite matches column names without regard to case, so status updates the Status column.
		initialValues.put("status", VEnum.CapturedStatus.StatusLastCaptured.ordinal());
		this.update("CapturedInfo", rowClause, initialValues);
	
	}
}
