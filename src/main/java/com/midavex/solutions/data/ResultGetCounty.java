/*
 * Result wrapper around one county list, with lookups by id and by name.
 */
package com.midavex.solutions.data;

public class ResultGetCounty extends ResultBase {
	public static class CountyData {
		public FSList.FSDataList   lstCounty;
	}
	
	public CountyData data;
	public String getName(int id) {
		FSList.FSDataList filter = data.lstCounty;
		// An absent id gives an empty string, while a missing list gives null, so callers can tell
		// the two cases apart.
		if(filter != null) {
			for(FSData one: filter) {
				if(one.id == id)
					return one.name;
			}
			
			return "";
		}
		
		return null;
	}

	/**
	 * No match or no list gives 0.
	 */
	public int getId(String name) {
		FSList.FSDataList filter = data.lstCounty;
		if(filter != null) {
			for(FSData one: filter) {
				if(one.name.compareToIgnoreCase(name) == 0)
					return one.id;
			}
		}
		
		return 0;
	}
	
	public FSData get(int id) {
		FSList.FSDataList filter = data.lstCounty;
		if(filter != null) {
			for(FSData one: filter) {
				if(one.id == id)
					return one;
			}
		}
		
		return null;
	}
}
