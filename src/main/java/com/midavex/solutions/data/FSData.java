package com.midavex.solutions.data;

/**
 * One entry of a face-search list: a filter choice (country, state, gallery type, gender, level...)
 * or a saved face server. Gson fills it from the server's lists and from fsserver.json.
 */
public class FSData
{
	public int id;
	public String name;
	/**
	 * Depends on the list: the candidate count of a search level, the parent state id of a county
	 * or metro area.
	 */
	public String value;
	public int stateid;
	public String statename;
	public int userID;
	public boolean checked;
	
	public FSData()
	{
	}
	
	public FSData(int nID, String strName)
	{
		id = nID;
		name = strName;
	}
	
	public FSData(int nID, String strName, boolean bChecked)
	{
		id = nID;
		name = strName;
		checked = bChecked;
	}
	
	/**
	 * True when this entry bears the given name, whatever its case.
	 */
	public boolean Compare(String strName)
	{
		return name.equalsIgnoreCase(strName);
	}
	
	/**
	 * Gallery-type selection key: id in the high half and userID in the low one, so id 1 with
	 * userID 23 and id 12 with userID 3 stay apart. The All entry (0, 0) has key 0.
	 */
	public long selectionKey()
	{
		return ((long) id << 32) | (userID & 0xFFFFFFFFL);
	}
	
	/**
	 * The name, which is what a spinner of these entries shows.
	 */
	@Override
	public String toString()
	{
		return name;
	}
}
