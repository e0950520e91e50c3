package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.List;

public class VAgency extends VData {

	public List<VData> Users;
	public List<VData> Systems;
	/**
	 * This constructor leaves Users and Systems null. Only the no-argument constructor creates
	 * empty lists.
	 */
	public VAgency(String id, String sName) {
		super(id, sName);
	}

	public VAgency() {
		super();
		Users = new ArrayList<VData>();
		Systems = new ArrayList<VData>();
	}

}
