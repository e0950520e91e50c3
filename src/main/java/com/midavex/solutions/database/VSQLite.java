/*
 * Wraps one SQLiteDatabase handle so that each create, query, update, insert, delete and close
 * call runs between Lock and UnLock on a DfcSem. UnLock sits in finally, so an exception still
 * releases the lock. The constructor opens or creates the file, runs each newline-separated CREATE
 * statement, and may empty the tables through the subclass's clear. Errors are printed and turned
 * into return values (false, null, -1 or 0) rather than thrown, so callers must check results.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.midavex.solutions.utilities.DfcSem;
import com.midavex.solutions.utilities.Global;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class VSQLite 
{
	/**
	 * Copied by the VDatabase-based constructor, so a copy records the same location.
	 */
	public String m_strDBPath, m_strDBName;
	// class variable.
	SQLiteDatabase m_pDatabase;
	// the lock.
	DfcSem m_pLockDB;

	/**
	 * A failure, such as CREATE TABLE on a table already present in a reopened file, is printed
	 * and reported as false; the constructor ignores this result.
	 */
	protected boolean createTable (String strCreate)
	{
		try {
			m_pLockDB.Lock();
			m_pDatabase.execSQL(strCreate);
			
		} catch (Exception e) {
			
			e.printStackTrace ();
			return false;
		} finally {
			m_pLockDB.UnLock();
		}
		return true;
	}	

	/**
	 * Close database
	 */
	public void close ()
	{
		try {
			m_pLockDB.Lock ();
			m_pDatabase.close();			
		} catch (Exception e) {
			
			e.printStackTrace ();
		} finally {
			m_pLockDB.UnLock ();
		}
	}
	
	/**
	 * Select table
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor select ( String table, String[] columns, String selection, 
	                        String[] selectionArgs, String groupBy, String having, 
	                        String orderBy )
	{
		Cursor c = null;
		try {
			m_pLockDB.Lock();
			c = m_pDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

		} catch (Exception e) {
			
			e.printStackTrace ();
			return c;
		} finally {
			m_pLockDB.UnLock();
		}
		return c;
	}
	
	/**
	 * 
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor select ( String table, String[] columns, String selection, 
            String[] selectionArgs, String groupBy, String having, 
            String orderBy, String limit )
	{
		Cursor c = null;
		try {
			m_pLockDB.Lock();
			c = m_pDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

		} catch (Exception e) {
			
			e.printStackTrace ();
			return c;
		} finally {
			m_pLockDB.UnLock();
		}
		return c;
	}
	
	/**
	 * Select table
	 * @param distinct
	 * @param table
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor select ( boolean distinct, String table, String[] columns, String selection, 
	                        String[] selectionArgs, String groupBy, String having, 
	                        String orderBy, String limit )
	{
		Cursor c = null;
		try {
			m_pLockDB.Lock();
			c = m_pDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

		} catch (Exception e) {
			
			e.printStackTrace ();
			return c;
		} finally {
			m_pLockDB.UnLock();
		}
		return c;
	}

	/**
	 * Query
	 * @param strQuery - query string
	 * @return - cursor
	 */
	public Cursor select (String strQuery)
	{
		Cursor c = null;
		try {
			m_pLockDB.Lock();
			// No bind arguments are passed, so all values must already be inside strQuery; on
			// error the cursor stays null.
			c = m_pDatabase.rawQuery(strQuery, null);

		} catch (Exception e) {
			
			e.printStackTrace ();
		} finally {
			m_pLockDB.UnLock();
		}
		return c;
	}
	
	/**
	 * Update 
	 * @param table - table name
	 * @param where - SQL key for searching
	 * @param values - update infomation
	 * @return - the number of the affect records
	 */
	public int update (String table, String where, ContentValues values)
	{
		int iNoRaffected = 0;
		try {
			m_pLockDB.Lock();
			// A null where changes every row. An exception gives -1, which callers can tell apart
			// from 0 rows matched.
			iNoRaffected = m_pDatabase.update(table, values, where, null);		
		} catch (Exception e) {
			iNoRaffected = -1;
			e.printStackTrace ();
		} finally {
			m_pLockDB.UnLock();
		}
		return iNoRaffected;
	}

    //---insert a row into the database---
    protected long insert (String table, ContentValues values)
    {
    	long id = -1;
		try {
			m_pLockDB.Lock();
			// SQLiteDatabase.insert returns -1 on failure, and -1 also stays when it throws, so -1
			// always means no row was written.
			id = m_pDatabase.insert(table, null, values); 			
		} catch (Exception e) {
			
			e.printStackTrace ();
		} finally {
			m_pLockDB.UnLock();
		}
		return id;
    }

    //---deletes the matching rows---
    protected int delete (String table, String where)
    {
    	int id = 0;
		try {
			m_pLockDB.Lock();
			// A null where deletes every row; errors leave the count at 0.
			id = m_pDatabase.delete(table, where, null);		
		} catch (Exception e) {
			
			e.printStackTrace ();
		} finally {
			m_pLockDB.UnLock();
		}
		return id;
    }
    
    abstract public void clear ();

    public VSQLite (String strDBPath, String strDBName, String strCreate, boolean bClearBeforeConnecting) {
			
			m_pLockDB = new DfcSem ();
			m_strDBPath = strDBPath;
			m_strDBName = strDBName;
			// The path is passed to Global.deleteFile before opening, so the CREATE statements
			// below build fresh tables.
			if (bClearBeforeConnecting) {
				String file = strDBPath + "/" + strDBName;
				Global.deleteFile(file);
			}
			m_pDatabase = SQLiteDatabase.openDatabase(strDBPath + "/" + strDBName,
					   null,
					   SQLiteDatabase.OPEN_READWRITE |	SQLiteDatabase.CREATE_IF_NECESSARY);
			if (strCreate != null) {
				// Each line runs as a separate statement because execSQL takes one statement; a
				// failing line is skipped and the later lines still run.
				String[] array_create_table = strCreate.split("\n");
				if (array_create_table.length > 0) {
					for (String strNew : array_create_table) {
						createTable (strNew);
					}
				}
			}
			
			// clear runs last so the tables exist. It is the subclass override, called before the
			// subclass constructor body has run.
			if (bClearBeforeConnecting)
				clear ();
		}

        public VSQLite (VDatabase o)    throws SQLiteException
        {
                // The copy shares the lock and the open handle, so both objects serialize on one
                // lock and closing either closes the database for both.
                m_pLockDB = o.m_pLockDB;
                m_strDBPath = o.m_strDBPath;
                m_strDBName = o.m_strDBName;
                m_pDatabase = o.m_pDatabase;
        }

	/**
	 * Get information from objects type
	 * @param o: Object
	 * @param pClass
	 * @return
	 */
	protected void getObjectsData (Object o, Class<?> pClass, ContentValues values) 
	{
		Field[] iFields = pClass.getFields();
		for (Field iField : iFields) 
		{ 
			try 
			{
				String fName = iField.getName ();                                                       
				// Every public field except _id is read here, not only underscore names, and each
				// value is stored as a string.
				if (fName.compareToIgnoreCase("_id") == 0)
				{} 
				else 
				{
					Object result = iField.get(o); 
					if (result instanceof Double 
							|| result instanceof Integer 
							|| result instanceof String
							|| result instanceof Boolean
							|| result instanceof Long
							|| result instanceof Float
							|| result instanceof Short)  
					{
						// Boolean true becomes "true" and Integer 7 becomes "7"; a null or any
						// type not listed is left out of values.
						values.put(fName, result.toString ());
					} else if (result instanceof Date) 
					{
						// Dates are stored as text in day/month/year hour:minute form, without
						// seconds.
						SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
						values.put(fName, simpleFormat.format((Date)result));
					}
				}
			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

}
