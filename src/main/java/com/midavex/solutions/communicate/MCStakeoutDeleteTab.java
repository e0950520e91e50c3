/*
 * Asks the extension to delete a stakeout tab. request takes the VStakeoutDeleteTabRequest under
 * "RequestData", lets it build its own request XML, and Base64-encodes that into the usual
 * RequestData envelope. It sends the envelope under the Cmd_Stakeout command and records the
 * return code and response path in the bundle. processData reads the code, does nothing with it,
 * and returns true.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VStakeoutDeleteTabRequest;

public class MCStakeoutDeleteTab extends VAPIRequestMC {

	public MCStakeoutDeleteTab(VApplication application,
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
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutDeleteTab.xml";
		// Stored in the bundle as well as sent, so later stages can find the response file.
		bundle.putString("TemporaryPath", strTemporaryPath);
		
		// The cast throws ClassCastException if the caller put another type under "RequestData".
		VStakeoutDeleteTabRequest request = (VStakeoutDeleteTabRequest) bundle.get("RequestData");
		
		String strDataRequest = request.createRequest(m_pApplication);
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
				strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequest);
		// Several classes send Cmd_Stakeout, so the command alone does not tell these requests
		// apart; only the encoded body differs.
		bundle.putInt("ResponseResult", ret);
		
		return true;
	}

}
