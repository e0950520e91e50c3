/*
 * Holds the filter fields of one saved-search tab and writes them as Gson JSON to a file named per
 * tab.
 */
package com.midavex.solutions.datastruct;

import com.google.gson.Gson;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VStakeoutSaveSearchTab {
	public long _TabID;
	public String _From;
	public String _To;
	public String _Plate;
	public String _Make;
	public String _Model;
	public String _Year;
	public String _locAddr;
	public String _locPr;
	public Integer _locToz;
	public int _CheckDayImage;

	public VStakeoutSaveSearchTab() {
		this._TabID = -1L;
		this._From = "";
		this._To = "";
		this._Plate = "";
		this._Make = "";
		this._Model = "";
		this._Year = "";
		this._CheckDayImage = -1;
	}

	public void writeInfo(String path, int id) {
		// Example: path "/data", id 3 and _TabID 7 give "/data/3_7.dat", so the same id and tab
		// always map to the same file.
		path += "/" + id + "_" + _TabID + ".dat";
		Gson gs = new Gson();
		String json = gs.toJson(this, getClass());
		DfcGlobalFunctions.writeTextFileModeCreate(path, json);
	}
}
