/*
 * Result type for upload choices. Its data holds six named lists, and get finds one by field name
 * through reflection for the lookup helpers that follow.
 */
package com.midavex.solutions.data;

import java.lang.reflect.Field;

public class ResultGetBaseUpload extends ResultBase {
	public static class BaseUploadData {
		public FSList.FSDataList   lstSource;
		public FSList.FSDataList   lstAlert;
		public FSList.FSDataList   lstGenderList;
		public FSList.FSDataList   lstRace;
		public FSList.FSDataList   lstCountry;
		public FSList.FSDataList   lstState;
	}
	
	public BaseUploadData data;
	// Looks up a list field of data by name (case-insensitive)
	@SuppressWarnings("unchecked")
	public FSList.FSDataList get(final String filtername) {
		// Matching ignores case. A null data or any reflection or cast failure is swallowed and
		// yields null.
		try{
			Class cls;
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
	
	/**
	 * Unlike the id lookups, this matches on entry name ignoring case, so value "ABC" matches an
	 * entry named "abc" and returns its id, or 0 when none matches.
	 */
	public int getId(final String filtername, final String value) {
		FSList.FSDataList filter = get(filtername);
		if(filter != null) {
			for(FSData data: filter) {
				if(data.name.compareToIgnoreCase(value) == 0)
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
