/*
 * Builds the XML body for a paged hotlist-alert request. setData first turns the caller's source
 * list and chosen alert IDs into SelectedAlertTypes. getSelectedAlertTypes joins that list with
 * commas, and createRequest wraps the result in a Filter element together with the page settings
 * and audit details read from the application. The constructor and clear reset paging to page 1
 * with 20 records and give the object a new, empty selection.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VHotlistAlertRequest extends VRequest {
	public int PageIndex;
	public int RecordsPerPage;
	/**
	 * Alert IDs sent in the filter, in the sorted order built by setData.
	 */
	public List<String> SelectedAlertTypes;
	public boolean SelectAll;
	
	public VHotlistAlertRequest ()  
	{  
		clear();
	}  
	
	/**
	 * A null or empty selection, or one containing "-1", selects every alert. Before matching, all
	 * alerts from all sources are gathered and sorted case-insensitively by _data. For example,
	 * alerts (_id "2", _data "b") and (_id "1", _data "A") with selection ["2","1"] give
	 * ["1","2"]. Matching ignores case and stores the alert's own _id, not the caller's string.
	 */
	public void setData(List<VSource> arrSource, List<String> arrAlertIDSelected)  
	{  
		if(arrAlertIDSelected == null || arrAlertIDSelected.size() == 0
			|| arrAlertIDSelected.contains("-1"))
			SelectAll = true;
		else SelectAll = false;
		// Cleared first so that calling setData again rebuilds the selection instead of adding to
		// it.
		SelectedAlertTypes.clear();
		
		// Get All Alert Names
		List<VData> arrAlert = new ArrayList<VData>();
		for(VSource source: arrSource) {
			arrAlert.addAll(source.getAllAlertList());
		}
		
		// Sort ...
		Collections.sort(arrAlert, new SortVData());
		
		// Make Selected Alert Type List
		if(arrAlert == null || arrAlert.size() <= 0) return;
		for(VData alert : arrAlert) {
			if(SelectAll) {
				SelectedAlertTypes.add(alert._id);
			} else {
				for(String id : arrAlertIDSelected) {
					if(alert._id.compareToIgnoreCase(id) == 0) {
						SelectedAlertTypes.add(alert._id);
						break;
					}
				}
			}
		}	
	} 
	
	/* @return String */  
	public String getSelectedAlertTypes(boolean isdebug)  
	{  
		// Appends a comma after each ID, then removes the final one; ["1","2"] gives "1,2", and an
		// empty list gives "".
		String strListAlertTypes = "";
		for(String id : SelectedAlertTypes) {
			strListAlertTypes = strListAlertTypes + id;
			strListAlertTypes = strListAlertTypes + ",";
		}
		if(strListAlertTypes.length() > 0)
			strListAlertTypes = strListAlertTypes.substring(0, strListAlertTypes.length() - 1);
		return strListAlertTypes;
	}  
	
	/* @return string */  
	public String createRequest(VApplication app)  
	{  
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		strData += "<PageIndex>" + PageIndex + "</PageIndex>";
		strData += "<AuditInfo>";
		strData += "<Type>" + app.getInt("AuditType") + "</Type>";
		// The audit text values are HTML-encoded before they go into the XML.
		strData += "<Name>" + TextUtils.htmlEncode(app.getString("AuditName")) + "</Name>";
		strData += "<CaseNumber>" + TextUtils.htmlEncode(app.getString("AuditCaseNumber")) + "</CaseNumber>";
		strData += "<Reason>" + TextUtils.htmlEncode(app.getString("AuditPurpose")) + "</Reason>";
		strData += "</AuditInfo>";
		strData += "<RecordsToShow>" + RecordsPerPage + "</RecordsToShow>";
		strData += "<Filter>";
		// The comma-joined IDs become the whole text of the Filter element.
		String strListAlertTypes = getSelectedAlertTypes(false);
		strData += strListAlertTypes;
		strData += "</Filter>";
		strData += "</Data>";
		strData += "</Request>";
		
		return strData;
	} 
	
	public void clear()
	{
		RecordsPerPage = 20;
		PageIndex = 1;
		SelectedAlertTypes = new ArrayList<String>();
	}
	
	/**
	 * Casts both arguments to VData, so sorting any other element type throws ClassCastException.
	 */
	public class SortVData implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			VData p1 = (VData) o1;
			VData p2 = (VData) o2;
			return p1._data.compareToIgnoreCase(p2._data);
		}
	}
}
