/*
 * Stores VRecord objects in a table named after this class, reflecting over VRecord's public
 * fields. createDB and selectAll use the static getTableName, while insert uses the runtime class
 * name; the two match only for an exact MobileHitHunterDB instance. The getObjectsData override
 * turns each field into a text value and leaves out _id so SQLite assigns it.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.midavex.solutions.datastruct.VRecord;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MobileHitHunterDB extends VSQLiteMC {
	public MobileHitHunterDB(String db_path, String sql_create) {
		super(db_path, sql_create);
	}

	public static String getTableName() {
		String name = MobileHitHunterDB.class.getSimpleName();
		return name;
	}
	
	public static final String createDB() {
		String my_db = "";
		my_db+= ""+
				"CREATE  TABLE " + getTableName() + " (" +
				"_id " +
				"			INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
				"_path " +
				"			TEXT  	NOT NULL , " +
				"_fullimage " +
				"	TEXT  	NOT NULL , " +
				"_plateimage " +
				"	TEXT  	NOT NULL , " +
				"_thumbimage " +
				"	TEXT  	NOT NULL , " +
				"_address " +
				"		TEXT  	NOT NULL , " +
				"_longitude " +
				"	FLOAT  	NOT NULL , " +
				"_latitude " +
				"		FLOAT  	NOT NULL , " +
				"_platenumber " +
				"	TEXT  	NOT NULL , " +
				"_gmtdatetime " +
				"	TEXT  	NOT NULL , " +
				"_datetime " +
				"		TEXT  	NOT NULL , " +
				"_timezone " +
				"		TEXT  	NOT NULL , " +
				"ID" +
				"				INTEGER NOT NULL , " +
				"EventID " +
				"		TEXT  	NOT NULL , " +
				"GMTDateTimeID " +
				"	TEXT  	NOT NULL , " +
				"Status " +
				"		INTEGER NOT NULL)";
		return my_db;
	}
	
	@Override
	protected void getObjectsData(Object obj, Class<?> cls, ContentValues initialValues) {
		Field fi[] = cls.getFields();
		for (Field f : fi) {
			try {
				String fname = f.getName();
				// _id is skipped in any letter case, so SQLite chooses the AUTOINCREMENT key,
				// which insert then writes back.
				if (fname.compareToIgnoreCase("_id") != 0) {
					Object fvalue = f.get(obj);
					// Null values fail every instanceof test and are left out, as are fields of
					// other types. Numbers are stored as text and converted by the column's type
					// affinity.
					if (	(fvalue instanceof Double)
							|| (fvalue instanceof Integer)
							|| (fvalue instanceof String)
							|| (fvalue instanceof Boolean)
							|| (fvalue instanceof Long)
							|| (fvalue instanceof Float)
							|| (fvalue instanceof Short)
							) {
						initialValues.put(fname, fvalue.toString());
					} else if (fvalue instanceof Date) {
						// Dates become day/month/year with a 24-hour hour:minute and no seconds,
						// so precision below one minute is lost.
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
						String sf = sdf.format((Date)fvalue);
						initialValues.put(fname, sf);
					}
				}
			} catch (IllegalArgumentException e) {
				// A field that cannot be read is reported and skipped; the remaining fields are
				// still copied.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void insert(VRecord record) {
		ContentValues initialValues = new ContentValues();
		getObjectsData(record, VRecord.class, initialValues);
		long rowID = this.insert(getClass().getSimpleName(), initialValues);
		record._id = rowID;
	}
	
	public Cursor selectAll() {
		// Passes null for every option after the table name.
		Cursor cursor = this.select(getTableName(), null, null, null, null, null, null);
		return cursor;
	}
	
	@Override
	public void clear() {
	}

}
