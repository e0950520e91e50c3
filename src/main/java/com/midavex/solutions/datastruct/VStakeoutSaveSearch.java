/*
 * Holds one saved stakeout search with a default for each field. It also builds an object of a
 * caller-chosen class from a database cursor row by turning the row into text and mapping that
 * text with Gson.
 */
package com.midavex.solutions.datastruct;

import android.database.Cursor;

import com.google.gson.Gson;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VStakeoutSaveSearch {
    public long _id;
    public Integer _SSID;
    public String _name;
    public String _dateTime;
    public Integer _tabNum;
    public Integer _status;
    public String _listTab;
    public String _path;


    public VStakeoutSaveSearch() {
    	this._id = -1L;
    	this._SSID = -1;
    	this._name = "";
    	this._dateTime = "";
    	this._tabNum = 0;
    	// Status is stored as the enum's ordinal, so it depends on the order of the RecordStatus
    	// constants.
    	this._status = VEnum.RecordStatus.StatusNormal.ordinal();
    	this._listTab = "";
    	this._path = "";
    }

    /**
     * The caller must cast the result; Gson fills only the fields of clss whose names match keys
     * in the row text.
     */
    public static Object fromCursor(Cursor cursor, Class<?> clss) {
        Gson gs = new Gson();
        Object obj = gs.fromJson(DfcGlobalFunctions.cursorToString(cursor), clss);
        return obj;
    }
}
