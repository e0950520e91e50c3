/*
 * Alert record that either passes an id and name to VData or keeps only a Source_ID.
 */
package com.midavex.solutions.datastruct;

public class VAlert extends VData {
	public String Source_ID;
	
	public VAlert(String sID, String sName) {
		super(sID, sName);
	}

	public VAlert(String sID) {
		Source_ID = sID;
	}
}
