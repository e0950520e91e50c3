/*
 * Lists the Records rows whose _status equals the normal RecordStatus ordinal; the caller must
 * close the returned cursor.
 */
package com.midavex.solutions.database;

import android.database.Cursor;

import com.midavex.solutions.data.VEnum;

public class DatabaseStakeoutSaveSearch extends VDatabaseMC {
	public DatabaseStakeoutSaveSearch(String db_path, String db_name, String sql_create, boolean clear) {
		super(db_path, db_name, sql_create, clear);
	}
	
	public DatabaseStakeoutSaveSearch(VDatabaseMC existing) {
		super(existing);
	}
	
	public Cursor getAllRecords() {
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM Records"
						  + " WHERE _status = " + VEnum.RecordStatus.StatusNormal.ordinal();
		Cursor allCursor = this.select(strSQL);
		return allCursor;
	}
}
