/*
 * Saves an LP query through the LEARN interface. request Base64-encodes the caller's "RequestData"
 * text into a RequestData envelope, sends Cmd_LPQuery_Save and records the temporary path and
 * result code in the bundle. processData only prints that path on success; nothing is parsed or
 * stored.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCLPQuerySave extends VAPIRequestMC {

	public MCLPQuerySave(VApplication pApplication, VInterface.VAPIRequestListener listener) {
		super(pApplication, listener);
	}

	@Override
	protected boolean prepareData(VBundle params) {
		return false;
	}

	@Override
	protected boolean processData(VBundle params) {
		int nErrorCode = params.getInt("ResponseResult"); 
		if(nErrorCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			System.out.println(params.getString("TemporaryPath"));
		}
		return false;
	}

	@Override
	protected boolean request(VBundle params) {
		// Null "RequestData" would make getBytes below throw before any command is sent.
		String strRequest = params.getString("RequestData");		
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPQuerySave.xml";
		params.putString("TemporaryPath", strTemporaryPath);
		
		String strDataRequestBase64 = Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		
		strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPQuery_Save.ordinal(), strRequest);
		params.putInt("ResponseResult", nResponseResult);
		return false;
	}
	
}
