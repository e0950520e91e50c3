/*
 * Agency record on top of VData that holds two lists of VData items, Users and Systems. Both
 * constructors create the lists empty, so callers can add to them without a null check.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.List;

public class VAgency extends VData {

	public List<VData> Users;
	public List<VData> Systems;
	public VAgency(String id, String sName) {
		super(id, sName);
		Users = new ArrayList<VData>();
		Systems = new ArrayList<VData>();
	}

	public VAgency() {
		super();
		Users = new ArrayList<VData>();
		Systems = new ArrayList<VData>();
	}

}
