/*
 * Builds the XML body of a save-search request from the auth token, audit details read from the
 * application's stored values, the fixed type SO_SaveSearch and the subject. The audit name, case
 * number and reason are HTML-encoded so characters such as < or & in them cannot break the XML.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VStakeoutSaveSearchRequest extends VRequest {
	public String m_strSaveSubject;

	public VStakeoutSaveSearchRequest()
	{ 
		// Starts empty, so createRequest produces an empty Name element unless a subject is set
		// first.
		m_strSaveSubject = ""; 
	}

	@Override
	public String createRequest(VApplication app){
		String strData = "";
		strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strData += "<AuditInfo>";
		strData += "<Type>"+ app.getInt("AuditType")+"</Type>";
  		strData += "<Name>"+ TextUtils.htmlEncode(app.getString("AuditName"))+"</Name>";
  		strData += "<CaseNumber>"+ TextUtils.htmlEncode(app.getString("AuditCaseNumber"))+"</CaseNumber>";
  		strData += "<Reason>"+ TextUtils.htmlEncode(app.getString("AuditPurpose"))+"</Reason>";
		strData += "</AuditInfo>";
  		strData += "<Type>SO_SaveSearch</Type>";
		// split any "]]>" so the subject cannot close the CDATA section early
		strData += "<Name><![CDATA["+cdata(m_strSaveSubject)+"]]></Name>";
		strData += "</Data>";
		strData += "</Request>";
		return strData;
	}
}
