/*
 * Sends the caller's "RequestData" string, Base64-encoded, to LEARNInterface.Request as the
 * Cmd_LASaveSearch command, together with a temporary file path, and stores the returned code in
 * the bundle under "ResponseResult". Only request does work: prepareData and processData return
 * false without touching the bundle, so no response file is read here.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCLocateAnalysisSaveSearch extends VAPIRequestMC  {
	public MCLocateAnalysisSaveSearch(VApplication app, VInterface.VAPIRequestListener listenerReport) {
		super(app, listenerReport);
	}
	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}
	
	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}
	
	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")+ "MCLASaveSearch.xml";
		
		// The path is also kept in the bundle under "TemporaryPath", though nothing in this class
		// reads it back.
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strDataRequest = bundle.getString("RequestData");
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LASaveSearch.ordinal(), strRequest);
		
		bundle.putInt("ResponseResult", nResult);
		
		return true;
	}
}
