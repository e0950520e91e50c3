/*
 * Builds the XML body for an SO_GetVisitInfo request. It combines the session token and the audit
 * fields from application settings with the tab, visit and paging values held in the public
 * fields. Callers set those fields before calling createRequest, and the values are not checked
 * here.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VStakeoutGetInfoRequest extends VRequest {
	public int  nTabID;
	public int  nVisitID;
	public int  nPageIndex;
	public int  nRecordPerPage;

	public VStakeoutGetInfoRequest(){
		super();
		nTabID = 0;
		nVisitID = 0;
		nPageIndex = 0;
		// By default, tab and visit ids are 0 and paging starts at page 0 with 100 records per
		// page.
		nRecordPerPage = 100;
	}

	public String createRequest(VApplication application) {
		String strRequest = "";
		strRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "<Data>";
		strRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strRequest += "<AuditInfo>";
		strRequest += "<Type>" + application.getInt("AuditType") + "</Type>";
		strRequest += "<Name>" + escape(application.getString("AuditName")) + "</Name>";
		strRequest += "<CaseNumber>" + escape(application.getString("AuditCaseNumber")) + "</CaseNumber>";
		strRequest += "<Reason>" + escape(application.getString("AuditPurpose")) + "</Reason>";
		strRequest += "</AuditInfo>";
		strRequest += "<Type>SO_GetVisitInfo</Type>";

		strRequest += "<TabID>" + nTabID  + "</TabID>";
		strRequest += "<VisitID>" + nVisitID  + "</VisitID>";
		// These tags are capitalised as PageIndex and Record, unlike the lowercase pageindex and
		// record used by the tab-info and search requests. Each element name must stay exactly as
		// written.
		strRequest += "<PageIndex>" + nPageIndex + "</PageIndex>";
		strRequest += "<Record>" + nRecordPerPage + "</Record>";
		strRequest += "</Data>";
		strRequest += "</Request>";
		return strRequest;
	}

	private static String escape(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
