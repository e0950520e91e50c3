/*
 * Result wrapper around one MSA list, with lookups by id or by name that each scan the list
 * linearly.
 */
package com.midavex.solutions.data;

public class ResultGetMSA extends ResultBase {
	public static class MSAData {
		public FSList.FSDataList   lstMSA;
	}
	
	public MSAData data;
	public String getName(int id) {
		FSList.FSDataList filter = data.lstMSA;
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
		FSList.FSDataList filter = data.lstMSA;
		if(filter != null) {
			for(FSData one: filter) {
				if(one.name.compareToIgnoreCase(name) == 0)
					return one.id;
			}
		}
		
		return 0;
	}

	/**
	 * Returns the list's own spelling of a case-insensitive match. It gives "" when nothing
	 * matches and null when the list is missing.
	 */
	public String getName(String name) {
		FSList.FSDataList filter = data.lstMSA;
		if(filter != null) {
			for(FSData one: filter) {
				if(one.name.compareToIgnoreCase(name) == 0)
					return one.name;
			}
			
			return "";
		}
		
		return null;
	}
	
	public FSData get(int id) {
		FSList.FSDataList filter = data.lstMSA;
		if(filter != null) {
			for(FSData one: filter) {
				if(one.id == id)
					return one;
			}
		}
		
		return null;
	}
}
