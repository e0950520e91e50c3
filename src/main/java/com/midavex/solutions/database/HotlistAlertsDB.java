/*
 * Opens a database from a path and create SQL; its clear does nothing.
 */
package com.midavex.solutions.database;

public class HotlistAlertsDB extends VSQLiteMC {
	public HotlistAlertsDB(String db_path, String sql_create) {
		super(db_path, sql_create);
	}
	
	@Override
	public void clear() {
	}
}
