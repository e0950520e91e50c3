/*
 * Keeps hot-plate records in a HotPlateInfo table, plus a TotalRecord table that holds a reported
 * total count. The constructor seeds TotalRecord with a zero row. insert(VListHotPlate) then
 * overwrites that total and adds each record of the list, and each record gets its new row id.
 * Readers fetch all rows whose Status differs from the deleted ordinal, one row by _id, or the
 * stored total. Status values are enum ordinals, so reordering VEnum.CapturedStatus changes which
 * stored rows count as deleted.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VHotPlateInfo;
import com.midavex.solutions.datastruct.VListHotPlate;

public class AddHotPlateDB extends VSQLiteMC {
	public String db_path;
	public AddHotPlateDB(String db_path, String sql_create) {
		super(db_path, sql_create);
		this.db_path = db_path;
		// This runs on every construction, so each new instance adds one more TotalRecord row.
		// getTotalRecord reads only the first of them, and insert(list) updates them all, which
		// keeps them equal.
		ContentValues initialValues = new ContentValues();
		initialValues.put("Total", 0);
		insert("TotalRecord", initialValues);
	}
	
	/**
	 * Returns both CREATE TABLE statements in one string, joined by a newline. Every HotPlateInfo
	 * column except _id is NOT NULL.
	 */
	public static final String createDB() {
		String my_db = "";
		my_db+= ""+
				"CREATE  TABLE HotPlateInfo (" +
				"_id " +
				"			INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"T_User " +
				"	TEXT NOT NULL , " +
				"T_Agency " +
				"	TEXT NOT NULL , " +
				"T_Status " +
				"	TEXT NOT NULL , " +
				"HotID " +
				"	TEXT NOT NULL , " +
				"CarNumber " +
				"	TEXT NOT NULL , " +
				"DateTime " +
				"	TEXT NOT NULL , " +
				"OwnerName " +
				"	TEXT NOT NULL , " +
				"StateID " +
				"	TEXT NOT NULL , " +
				"Note " +
				"	TEXT NOT NULL , " +
				"OrderNo " +
				"	TEXT NOT NULL , " +
				"Source " +
				"	TEXT NOT NULL , " +
				"Year " +
				"	TEXT NOT NULL , " +
				"Model " +
				"	TEXT NOT NULL , " +
				"VIN " +
				"	TEXT NOT NULL , " +
				"Phone " +
				"	TEXT NOT NULL , " +
				"Status " +
				"	TEXT NOT NULL , " +
				"UserName " +
				"	TEXT NOT NULL , " +
				"DeadLine " +
				"	TEXT NOT NULL , " +
				"EventUploadID " +
				"	TEXT NOT NULL , " +
				"ID " +
				"	TEXT NOT NULL , " +
				"Type " +
				"	TEXT NOT NULL , " +
				"SearchType " +
				"	TEXT NOT NULL , " +
				"IsCheck " +
				"	TEXT NOT NULL , " +
				"LimitDay " +
				"	TEXT NOT NULL , " +
				"Date_of_load " +
				"	TEXT NOT NULL , " +
				"INFRACTION " +
				"	TEXT NOT NULL , " +
				"Notes2 " +
				"	TEXT NOT NULL , " +
				"Notes3 " +
				"	TEXT NOT NULL , " +
				"Notes4 " +
				"	TEXT NOT NULL , " +
				"Notes5 " +
				"	TEXT NOT NULL , " +
				"Notes6 " +
				"	TEXT NOT NULL , " +
				"TypeHotList " +
				"	TEXT NOT NULL , " +
				"TypeUpload " +
				"	TEXT NOT NULL , " +
				"Make " +
				"	TEXT NOT NULL , " +
				"Level " +
				"	TEXT NOT NULL , " +
				"UserID " +
				"	TEXT NOT NULL , " +
				"AgencyID " +
				"	TEXT NOT NULL , " +
				"Style " +
				"	TEXT NOT NULL , " +
				"T_TypeHotlist " +
				"	TEXT NOT NULL , " +
				"hotlistsource " +
				"	TEXT NOT NULL , " +
				"Title1 " +
				"	TEXT NOT NULL , " +
				"Title2 " +
				"	TEXT NOT NULL , " +
				"Title3 " +
				"	TEXT NOT NULL , " +
				"Title4 " +
				"	TEXT NOT NULL , " +
				"Title5 " +
				"	TEXT NOT NULL , " +
				"Title6 " +
				"	TEXT NOT NULL , " +
				"_Status " +
				"		INTEGER NOT NULL)";
		my_db+= "\n";
		my_db+= ""+
				"CREATE  TABLE TotalRecord (" +
				"_id " +
				"			INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"Total	 " +
				"		INTEGER NOT NULL)";
		return my_db;
	}
	
	@Override
	public void clear() {
		// The where clause "1" is true for every row, so all hot-plate records are deleted while
		// the TotalRecord count is left as it was.
		delete("HotPlateInfo", "1");
	}
	
	public void insertRecord(VHotPlateInfo info) {
		ContentValues initialValues = new ContentValues();
		// Columns come from the fields of info as read by getObjectsData. The row id returned by
		// insert is written back so a later updateRecord can target this row.
		getObjectsData(info, VHotPlateInfo.class, initialValues);
		long rowID = this.insert("HotPlateInfo", initialValues);
		info._id = rowID;
	}
	
	public void updateRecord(VHotPlateInfo info) {
		ContentValues initialValues = new ContentValues();
		getObjectsData(info, VHotPlateInfo.class, initialValues);
		
		// Only the row whose _id equals info._id is rewritten, with every field that
		// getObjectsData collects.
		String rowClause = "_id="+info._id;
		this.update("HotPlateInfo", rowClause, initialValues);
	}
	
	public Cursor getAllRecords() {
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM HotPlateInfo"
						  + " WHERE Status <>" + VEnum.CapturedStatus.StatusDeleted.ordinal();
		Cursor res = this.select(strSQL);
		return res;
	}
	
	public int getTotalRecord() {
		int total = 0;
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM TotalRecord";
		Cursor resCursor = this.select(strSQL);
		if (resCursor != null) {
			if (resCursor.getCount() > 0) {
				resCursor.moveToFirst();
				// Reads Total from the first TotalRecord row; with no rows or a null cursor the
				// result stays 0.
				total = resCursor.getInt(resCursor.getColumnIndex("Total"));
			}
			resCursor.close();
		}
		return total;
	}
	
	public VHotPlateInfo getRecord(long currentId) {
		VHotPlateInfo item = null;
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM HotPlateInfo"
						  + " WHERE _id = " + currentId;
		Cursor resCursor = this.select(strSQL);
		if (resCursor != null) {
			if (resCursor.getCount() > 0) {
				resCursor.moveToFirst();
				item = new VHotPlateInfo();
				try {
					// A failure while copying columns is ignored, so the returned item may be only
					// partly filled. Null is returned only when no row has that _id.
					item.fromCursor(resCursor);
				} catch (Exception e) {
				}
			}
			resCursor.close();
		}
		return item;
	}
	public void insert(VListHotPlate list) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Total", list.TotalRecords);
		// A null where clause writes list.TotalRecords into every TotalRecord row; this number may
		// differ from the count of items inserted below.
		this.update("TotalRecord", null, initialValues);
		if (list.size() > 0) {
			for (VHotPlateInfo info : list) {
				insertRecord(info);
			}
		}
	}
}
