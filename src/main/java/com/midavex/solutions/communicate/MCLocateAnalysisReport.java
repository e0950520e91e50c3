/*
 * Builds a Cmd_LAReport request and turns its response file into a string. request Base64-encodes
 * the caller's "RequestData" string and wraps it, with a fixed temporary file path, in an XML
 * envelope for LEARNInterface.Request. It keeps that path as "TemporaryPath" and the return code
 * as "ResponseResult" in the shared bundle, so request must run before processData. On success,
 * processData parses the file at that path and stores the parsed result's string form in the
 * application under "ResponseData".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.xml.VLAReportParser;

public class MCLocateAnalysisReport extends VAPIRequestMC {

	public MCLocateAnalysisReport(VApplication app, VInterface.VAPIRequestListener listenerReport) {
		super(app, listenerReport);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int nResult = bundle.getInt("ResponseResult");
		// Any other code leaves "ResponseData" untouched, and processData still returns true.
		if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VLAReportParser report = null;
			try {
				report = new VLAReportParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (report != null) {
				String strRespone = report.parse().toString();
				m_pApplication.putString("ResponseData", strRespone);
			}
		} 
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLAReport.xml";

		bundle.putString("TemporaryPath", strTemporaryPath);
		String strDataRequest = bundle.getString("RequestData");
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LAReport.ordinal(), strRequest);

		bundle.putInt("ResponseResult", nResult);
		
		return true;
	}
}
