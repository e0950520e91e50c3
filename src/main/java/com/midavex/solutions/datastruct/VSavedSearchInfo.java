/*
 * Holds a saved search as public string fields, with no behavior.
 */
package com.midavex.solutions.datastruct;

public class VSavedSearchInfo {
	public String ID;
	public String UserID;
	public String SearchName;
	public String Subject;
	public String CreatedBy;
	public String SearchType;
	public String LastVisited;
}
