/*
 * Builds the XML body for an SO_SelectedReport request. It holds the session token, the audit
 * fields from application settings, the view mode and map type numbers, and a selection list
 * supplied by the caller.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VStakeoutReportSelectScanRequest extends VRequest {
	public int nModeView;
	public int nMapType;
	/**
	 * Holds pre-built XML for the selected items. createRequest inserts it into ListSelected
	 * unchanged, so it must already be well-formed markup. An empty string gives an empty
	 * ListSelected element.
	 */
	public String strParams;

	public VStakeoutReportSelectScanRequest()
	{
		super();
		nModeView = 0;
		nMapType = 0;
		strParams = "";
	}

	public String createRequest(VApplication application)
	{	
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

		strData += "<Type>SO_SelectedReport</Type>";
		strData += "<ModeView>" + nModeView + "</ModeView>";
		strData += "<MapType>" + nMapType + "</MapType>";

		strData += "<ListSelected>";
		strData += strParams;		
		strData += "</ListSelected>";
		
		strData += "</Data>";
		strData += "</Request>";

		return strData;
	}

	/**
	 * Audit text passes through String.valueOf first, so a null setting is written as the text
	 * null and markup characters are entity-encoded.
	 */
	private static String escape(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
