/*
 * Builds the XML request for one page of the hotlist, with page position and size plus audit
 * details read from application settings.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;

public class VHotListRequest extends  VRequest{
	public int				RecordsPerPage;
	public int				PageIndex;
	
	public VHotListRequest() {
		clear();
	}
	
	/**
	 * Resets to page 1 with 50 records; the constructor calls it so every new request starts
	 * there.
	 */
	public void clear() {
		RecordsPerPage = 50;
		PageIndex = 1;
		
	}
	
	@Override
	public String createRequest(VApplication app) {
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "\t<Data>";
		strData += "\t\t<PageIndex>" + PageIndex + "</PageIndex>";
		strData += "\t\t<RecordsToShow>" + RecordsPerPage + "</RecordsToShow>";
	
		strData += "<AuditInfo>";
			// The text audit values go through htmlEncode, which escapes characters such as & and
			// <. The numeric type is inserted as it is.
			strData += "<Type>"+ app.getInt("AuditType")+"</Type>";
			strData += "<Name>"+TextUtils.htmlEncode(app.getString("AuditName"))+"</Name>";
			strData += "<CaseNumber>"+TextUtils.htmlEncode(app.getString("AuditCaseNumber"))+"</CaseNumber>";
			strData += "<Reason>"+TextUtils.htmlEncode(app.getString("AuditPurpose"))+"</Reason>";
		strData += "</AuditInfo>";
		strData += "\t</Data>";
		strData = strData + "</Request>";
		return strData;
	}
}
