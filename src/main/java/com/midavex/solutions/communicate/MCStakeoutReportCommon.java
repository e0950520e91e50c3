/*
 * Sends a caller-built stakeout report request to the extension. Unlike the other stakeout
 * requests, "RequestData" holds the finished XML string itself. request Base64-encodes that string
 * into the envelope and sends it as Cmd_Stakeout. The return code and response path go into the
 * bundle, and processData reads the code and returns true without using it.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCStakeoutReportCommon extends VAPIRequestMC {

	public MCStakeoutReportCommon(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
		
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int ret = bundle.getInt("ResponseResult");
		if(ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()){
			
		}
		
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutReportCommon.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		
		// The caller must put a String here, and it is encoded exactly as given, with no escaping
		// or wrapping added.
		String strDataRequest = bundle.getString("RequestData");
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
				strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequest);
		bundle.putInt("ResponseResult", ret);
		
		return true;
	}

}
