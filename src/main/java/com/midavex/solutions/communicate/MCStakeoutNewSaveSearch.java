/*
 * Sends a new saved stakeout search to the extension. request expects a VStakeoutSaveSearchRequest
 * under "RequestData" and encodes the XML it builds into the RequestData envelope. It sends
 * Cmd_Stakeout and stores the return code and response path in the bundle. processData only reads
 * the code back and returns true; the response file is not parsed here.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VStakeoutSaveSearchRequest;

public class MCStakeoutNewSaveSearch extends VAPIRequestMC {

	public MCStakeoutNewSaveSearch(VApplication application,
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
		// The response file is named MCStakeoutSaveSearch.xml rather than after this class, so
		// readers should take the path from the bundle.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutSaveSearch.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		
		VStakeoutSaveSearchRequest request = (VStakeoutSaveSearchRequest) bundle.get("RequestData");
		
		String strDataRequest = request.createRequest(m_pApplication);
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
				strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequest);
		// processData reads this code back but takes no action on it.
		bundle.putInt("ResponseResult", ret);
		
		return true;
	}

}
