/*
 * Maps the public fields of a plain object onto one SQLite table named by tbl_Records, using
 * reflection to build the CREATE TABLE text, the insert and update values, and the select strings.
 * A public field becomes a column only if its name starts with an underscore, and a field named
 * _id in any letter case becomes the autoincrement key. create produces the text that the VSQLite
 * constructor runs. insertRecord and update then fill ContentValues through putValue, which
 * matches the same four boxed number types as getType, before handing them to the locked helpers
 * in VSQLite.
 */
package com.midavex.solutions.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VList;

import java.lang.reflect.Field;

public class VDatabase extends VSQLite
{
		public static String DEFAULT_DB_NAME = "temp.db";

		public static String tbl_Records = "Records";
		
    @Override
    public void clear() 
    {
    	// A null where clause makes the base delete remove every row while keeping the table
    	// itself.
    	delete (tbl_Records, null);
    }

       public VDatabase (VDatabase vdb)
        {
    		super(vdb);
        }

	public VDatabase (String strDBPath, String strDBName, String strCreate, boolean bClearBeforeConnecting) {	
		super(strDBPath, strDBName, strCreate, bClearBeforeConnecting);
	}

	
	/**
	 * Only the boxed classes are matched, so a primitive long or int field falls through to TEXT,
	 * as does every other type.
	 */
	public static String getType (Field f)
    {
		if (f.getType() == Long.class)
			return "INTEGER";
    	else if (f.getType() == Integer.class)
    		return "INTEGER";
    	else if (f.getType() == Float.class)
    		return "FLOAT";
    	else if (f.getType() == Double.class)
    		return "FLOAT";
    	return "TEXT";
    }
    
    public static void putValue (ContentValues values, Field f, Object o)
    {
    	try {
			// Each branch casts to the matching wrapper so the right ContentValues.put overload is
			// chosen. A field of any other type is cast to String, and if that cast throws, the
			// exception is printed and the column is left out of values.
			if (f.getType() == Long.class)
				values.put(f.getName(), (Long)f.get(o));
	    	else if (f.getType() == Integer.class)
	    		values.put(f.getName(), (Integer)f.get(o));
	    	else if (f.getType() == Float.class)
	    		values.put(f.getName(), (Float)f.get(o));
	    	else if (f.getType() == Double.class)
	    		values.put(f.getName(), (Double)f.get(o));
	    	else
	    		values.put(f.getName(),(String)f.get(o));
    	} catch (Exception e)  {
			e.printStackTrace();
		}
    }
	
	public final static String create (Class<?> pClass)
	{
		String strCreate = "";
		Field[] iFields = pClass.getFields();
		VList.ListString columns = new VList.ListString();
		String strCol = "";
		for (Field iField : iFields) {
			strCol = "";
			String fName = iField.getName(); 
			// Example: fields _id, _s_plate (String), _l_time (Long) and name give "CREATE TABLE
			// Records(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, _s_plate TEXT NOT NULL,
			// _l_time INTEGER NOT NULL)", and name is skipped because it lacks the underscore.
			if (fName.compareToIgnoreCase("_id") == 0) {
				strCol = "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
			}
			else if  (!fName.startsWith("_", 0))
				continue;
			else {
				strCol = fName + " " + getType (iField) + " NOT NULL";
			}
			columns.add(strCol);
		}
		int Size = columns.size ();
		if (Size > 0) {
			String strNewCreate = "CREATE TABLE " + tbl_Records + "(";
			String strEnd = ")";
			String strMidle = "";
			for (int i = 0; i < Size; i++) {
				String col = columns.get (i);
				strMidle += col;
				if (i != Size - 1) 
					strMidle += ", ";
			}
			strCreate += strNewCreate;
			strCreate += strMidle;
			strCreate += strEnd;
			return strCreate;
		}
		// With no qualifying fields the empty string is returned.
		return strCreate;
	}
	
	public static String getAllRecords (int iOrderID)
	{
		String str_sort = "";
		// The order id is compared with enum ordinals, and any other value adds no ORDER BY. Rows
		// whose _i_status equals the StatusDelete ordinal are always left out.
		if (iOrderID == VEnum.RecordOrder.Plate_ASC.ordinal())
			str_sort = " ORDER BY _s_plate ASC";
		else if (iOrderID == VEnum.RecordOrder.Plate_DESC.ordinal())
			str_sort = " ORDER BY _s_plate DESC";
		else if (iOrderID == VEnum.RecordOrder.Time_ASC.ordinal())
			str_sort = " ORDER BY _l_time ASC";
		else if (iOrderID == VEnum.RecordOrder.Time_DESC.ordinal())
			str_sort = " ORDER BY _l_time DESC";
		
		String str_select = "SELECT * FROM " + tbl_Records + 
						" WHERE _i_status <>" + VEnum.RecordStatus.StatusDelete.ordinal() + str_sort;
		return str_select;
	}
	
	public Cursor getRecord (String strPlate)
	{
		Cursor c = null;
		try {
			// strPlate is placed after WHERE as it stands, so the caller supplies a whole
			// condition; a failed select gives a null cursor.
			String strSelect = "SELECT * FROM " + tbl_Records + " WHERE " + strPlate;
			c = select (strSelect);
		} catch (Exception e) {
			
			return c;
		}
		return c;
	}

	public int update (Object o)
	{
		int iNoRaffected = 0;
		try {
			Class<?> pClass = o.getClass ();
			Field[] iFields = pClass.getFields();
			ContentValues values = new ContentValues();
			String strWhere = null;
			for (Field iField : iFields) 
			{
				String fName = iField.getName (); 
				
				if (fName.compareToIgnoreCase("_id") == 0) 
				{
					// The row is picked by the object's _id value, and _id itself is never put
					// into values, so it is not rewritten.
					strWhere = "_id = " + iField.getLong(o);;
				}
				else if (fName.startsWith("_", 0))
				{
					putValue (values, iField, o);
				}
			}
			// If no _id field exists, strWhere stays null and the update applies to every row.
			iNoRaffected = update (tbl_Records, strWhere, values);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			iNoRaffected = -1;
		}
		return iNoRaffected;
	}
	
	public long insertRecord (Object o)
	{
        Class<?> pClass = o.getClass ();
        Field[] iFields = pClass.getFields();
        ContentValues values = new ContentValues();
		for (Field iField : iFields) { 
			String fName = iField.getName ();
			// _id is skipped so SQLite assigns the key, which insert returns, or -1 when no row
			// was written.
			if (fName.compareToIgnoreCase("_id") == 0) {
			} 
			else if (fName.startsWith("_", 0))
					{
						putValue (values, iField, o);
			} 
		}
		return insert (tbl_Records, values);
	}

	public String getStructure ()
	{
		String strTable = "";
		String strCheck = 	 		
			   "SELECT sql FROM sqlite_master WHERE tbl_name='" + tbl_Records + "'";
		Cursor ret = select(strCheck);
		if (ret != null) {
			try {
				ret.moveToFirst();
				strTable = ret.getString(0);
			} catch (Exception e) {
			
			}
			ret.close();
		}
		return strTable;
	}
}
