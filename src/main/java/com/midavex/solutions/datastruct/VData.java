/*
 * Carries one record of id, data, value and parent id, with a checked flag and a total-record
 * count. The id is kept as a string and parsed to an int on demand by getId.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VData
{
	public String _id;
	public String _data;
	public String _parentID;
	public String _value;
	public boolean checked;
	
	public int _TotalRecord;
	
	
	public VData()
	{
		_id 			= "-1";
		_data			= "";
		_parentID 		= "";
		_value			= "";
		checked 		= false;
		_TotalRecord		= 0;
	}
	
	/**
	 * Leaves checked false and _TotalRecord 0 by Java field defaults. Unlike the no-arg
	 * constructor, this one does not default the string fields.
	 */
	public VData( String id, String data, String value, String parentid )
	{
		_id = id;
		_data = data;
		_value = value;
		_parentID   = parentid;
	}
	
	/**
	 * Copies every field from the source, sharing its String references.
	 */
	public VData( VData ai )
	{
		_id 		= ai._id;
		_data 		= ai._data;
		_parentID 	= ai._parentID;
		_value 		= ai._value;
		checked 	= ai.checked;
		_TotalRecord	= ai._TotalRecord;
	}
	
	public VData( String id, String data )
	{
		_id = id;
		_data = data;
	}

	public int getId()
	{
		return DfcGlobalFunctions.atoi(_id);
	}
}
