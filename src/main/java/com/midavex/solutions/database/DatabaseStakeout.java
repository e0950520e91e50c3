/*
 * Reads stakeout rows from a Records table, filtered by tab and vs ids and optionally by an exact
 * plate.
 */
package com.midavex.solutions.database;

import android.database.Cursor;

public class DatabaseStakeout extends VDatabaseMC {
	public DatabaseStakeout(String db_path, String db_name, String sql_create, boolean clear) {
		super(db_path, db_name, sql_create, clear);
	}
	
	public DatabaseStakeout(VDatabaseMC existing) {
		super(existing);
	}
	
	/**
	 * Returns the open cursor to the caller, who must close it.
	 */
	public Cursor getAllRecords(int tabID, int vsID) {
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM Records"
						  + " WHERE _tabID ="+tabID
						  + " AND _vsID ="+vsID;
		Cursor allCursor = this.select(strSQL);
		return allCursor;
	}
	
	public Cursor getAllRecords(int tabID, int vsID, String platenumber) {
		// Because the plate is upper-cased before the exact = comparison, only rows whose _Plate
		// is stored in upper case can match. A null plate throws here.
		platenumber = platenumber.toUpperCase();
		// single quotes are doubled so the plate stays inside the SQL literal
		String strSQL   = "SELECT"
						  + " * "
						  + " FROM Records"
						  + " WHERE _tabID ="+tabID
						  + " AND _vsID ="+vsID
						  + " AND _Plate ='"+platenumber.replace("'", "''")+"'";
		Cursor allCursor = this.select(strSQL);
		return allCursor;
	}
}
