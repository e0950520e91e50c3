/*
 * Holds a list of alert entries under one source and turns them into a comma-joined id string or a
 * list. Each alert id that has no underscore is qualified with this source's id.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.List;

public class VSource extends VData {
	public List<VData>		Alerts;

	public VSource(){
		Alerts = new ArrayList<VData>();}
	public VSource(String id,String data){
		super(id,data);
		Alerts = new ArrayList<VData>();}

	/**
	 * Ids that already contain an underscore are kept as they are, and others become id_sourceId.
	 * For source "S1" with alerts "A" and "B_X", the result is "A_S1,B_X". Any exception returns
	 * "".
	 */
	public String getAllAlert() {
		String str = "";
		try {
			java.util.Iterator<VData> iterator = Alerts.iterator();
			while (iterator.hasNext()) {
				VData alert = iterator.next();
				if (alert._id.contains("_") == true)
					str += alert._id;
				else
					str += alert._id + "_" + this._id;
				str += ",";
			}

			if (str.length() > 0)
				str = str.substring(0, str.length() - 1);
		}
		catch (Exception e) {
			str = "";
		}
		return str;
	}

	/**
	 * Unlike getAllAlert, this rewrites each bare alert's own _id. A later call then finds the
	 * underscore and does not append the suffix a second time.
	 */
	public List<VData> getAllAlertList() {
		List<VData> list = new ArrayList<VData>();
		try {
			java.util.Iterator<VData> iterator = Alerts.iterator();
			while (iterator.hasNext()) {
				VData alert = iterator.next();
				if (alert._id.contains("_") == false)
					alert._id += "_" + this._id;
				list.add(alert);

			}
		}
		catch (Exception e) {
			list = new ArrayList<VData>();
		}
		return list;
	}

	public void add(VData alert) {
		if (alert != null)
			Alerts.add(alert);
	}
}
