/*
 * Result type whose data carries a base info block plus many named lookup lists. The string-keyed
 * get finds a list by field name through reflection. The getId, getName, getValue and get helpers
 * each call it and then scan that list for an entry with a matching id.
 */
package com.midavex.solutions.data;

import com.midavex.solutions.utilities.Global;

import java.lang.reflect.Field;

public class ResultGetBase extends ResultBase {
	public static class FSBaseInfo {
		public String              BaseName; 
		public String              BaseGuid;
		public FSList.FSDataList   lstAlert;
		public FSList.FSDataList   lstSource;
	}

	public static class BaseData {
		public FSBaseInfo          BaseInfo;
		public FSList.FSDataList   lstEyeColor;
		public FSList.FSDataList   lstHairColor;
		public FSList.FSDataList   lstVerifiedStatus;
		public FSList.FSDataList   lstImageQualityList;
		public FSList.FSDataList   lstLevelSearchList;
		public FSList.FSDataList   lstDataFilter;
		public FSList.FSDataList   lstGenderList;
		public FSList.FSDataList   lstRace;
		public FSList.FSDataList   lstCountry;
		public FSList.FSDataList   lstState;
	}
	
	public BaseData data;
	// Looks up a list field by name (case-insensitive), first in BaseInfo, then in data
	@SuppressWarnings("unchecked")
	public FSList.FSDataList get(final String filtername) {
		// Any failure, such as null data or a matched field that is not a list, is swallowed and
		// ends in null.
		try{
			Class cls;
			// BaseInfo fields are tried first, so a name found there wins. Matching ignores case,
			// so "LSTALERT" finds lstAlert.
			if (data.BaseInfo != null) {
				cls = data.BaseInfo.getClass();
				Field baselist[] = cls.getFields();
				
				for(Field field:baselist) {
					String name = field.getName();
					if(name.compareToIgnoreCase(filtername) == 0) {
						return (FSList.FSDataList) field.get(data.BaseInfo);
					}
				}
			}
			
			cls = data.getClass();
			Field otherlist[] = cls.getFields();
			for(Field field:otherlist) {
				String name = field.getName();
				if(name.compareToIgnoreCase(filtername) == 0) {
					return (FSList.FSDataList) field.get(data);
				}
			}

		} catch(Exception ex) {
		}
		
		return null;
	}

	public int getId(final String filtername, final String id) {
		FSList.FSDataList filter = get(filtername);
		if(filter != null) {
			for(FSData data: filter) {
				// The string id is parsed on each pass and returned only when some entry has that
				// value, else 0. A non-numeric id throws as soon as the list has an entry.
				if(data.id == Integer.parseInt(id))
					return data.id;
			}
		}
		
		return 0;
	}

	public String getName(final String filtername, final int id) {
		FSList.FSDataList filter = get(filtername);
		if(filter != null) {
			for(FSData data: filter) {
				if(data.id == id)
					return data.name;
			}
		}
		
		return null;
	}
	

	/**
	 * The matched entry's value text goes through Global.atoi; a missing list or id gives 0.
	 */
	public int getValue(String filtername, int id) {
		FSList.FSDataList filter = get(filtername);
		if(filter != null) {
			for(FSData data: filter) {
				if(data.id == id)
					return Global.atoi(data.value);
			}
		}
		
		return 0;
	}

	public FSData get(String filtername, int id) {
		FSList.FSDataList filter = get(filtername);
		if(filter != null) {
			for(FSData data: filter) {
				if(data.id == id)
					return data;
			}
		}
		
		return null;
	}
}
