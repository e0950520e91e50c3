/*
 * Sends a caller-built hotlist alert status update to the LEARN interface. request Base64-encodes
 * the "RequestData" text into a RequestData envelope that points at the fixed MCHAUpdateStatus.xml
 * temporary file. It issues Cmd_HAUpdateStatus and stores the path and result code in the bundle;
 * the other two methods are empty.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCHotlistAlertsUpdateStatus extends VAPIRequestMC {

	public MCHotlistAlertsUpdateStatus(VApplication pApplication, VInterface.VAPIRequestListener listener) {
		super(pApplication, listener);
	}
	
	@Override
	protected boolean prepareData(VBundle params) {
		return false;
	}

	@Override
	protected boolean processData(VBundle params) {
		return false;
	}

	@Override
	protected boolean request(VBundle params) {
		String strRequest = params.getString("RequestData");
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCHAUpdateStatus.xml";
		params.putString("TemporaryPath", strTemporaryPath);
		// strRequest first holds the caller's payload, which must be encoded here before the
		// variable is overwritten with the envelope.
		String strDataRequestBase64 = Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		
		strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_HAUpdateStatus.ordinal(), strRequest);
		params.putInt("ResponseResult", nResponseResult);
		return false;
	}
	
}
