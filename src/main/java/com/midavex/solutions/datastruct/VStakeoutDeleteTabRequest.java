/*
 * Builds the XML body for a tab-delete request from the session token, the audit fields read from
 * application settings, the fixed type SO_DeleteTab and nTabID.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VStakeoutDeleteTabRequest extends VRequest {
	public int nTabID;

	public VStakeoutDeleteTabRequest() {
		super();
		// The tab id defaults to 1 here, while the other stakeout requests in this package start
		// theirs at 0.
		nTabID = 1;
	}

	public String createRequest(VApplication application) {
		String strRequest = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "<Data>";
		strRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strRequest += "<AuditInfo>";
		strRequest += "<Type>" + application.getInt("AuditType") + "</Type>";
		strRequest += "<Name>" + escape(application.getString("AuditName")) + "</Name>";
		strRequest += "<CaseNumber>" + escape(application.getString("AuditCaseNumber")) + "</CaseNumber>";
		strRequest += "<Reason>" + escape(application.getString("AuditPurpose")) + "</Reason>";

		strRequest += "</AuditInfo>";
		strRequest += "<Type>SO_DeleteTab</Type>";

		strRequest += "<TabID>" + nTabID + "</TabID>";

		strRequest += "</Data>";
		strRequest += "</Request>";
		return strRequest;

	}

	/**
	 * String.valueOf runs before HTML-encoding, so a null setting is written as the literal text
	 * null.
	 */
	private static String escape(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
