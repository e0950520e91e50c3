/*
 * Builds the XML body for an SO_GetTabInfo request from the session token, the audit settings, the
 * tab id and the paging fields. clear restores those fields so one instance can be reused for a
 * new query.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VStakeoutGetTabInfoRequest extends VRequest {

	/**
	 * The field initializers and clear hold the same defaults (50 records, page 0, tab 0), so a
	 * change to one needs the same change in the other.
	 */
	public int nRecordPerPage  = 50;
	public int nPageIndex = 0;
	public int nTabID = 0;

	public VStakeoutGetTabInfoRequest()
	{
		super();
	}
	public String createRequest(VApplication application){
		
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strData += "<AuditInfo>";
		strData += "<Type>" + application.getInt("AuditType") + "</Type>";
		strData += "<Name>" + escape(application.getString("AuditName")) + "</Name>";
		strData += "<CaseNumber>" + escape(application.getString("AuditCaseNumber")) + "</CaseNumber>";
		strData += "<Reason>" + escape(application.getString("AuditPurpose")) + "</Reason>";
		strData += "</AuditInfo>";
		strData += "<Type>SO_GetTabInfo</Type>";
		strData += "<TabID>" + nTabID + "</TabID>";
		// Tag names here are lowercase, matching the search request rather than the visit-info
		// request.
		strData += "<pageindex>" + nPageIndex + "</pageindex>";
		strData += "<record>" + nRecordPerPage + "</record>";
		strData += "</Data>";
		strData += "</Request>";

		return strData;
	}

	public void clear(){
		nRecordPerPage = 50;
		nPageIndex = 0;
		nTabID = 0;
	}

	private static String escape(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
