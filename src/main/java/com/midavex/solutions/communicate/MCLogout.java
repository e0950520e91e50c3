/*
 * Ends the session by sending Cmd_Logout with a temporary path and the application's stored
 * "Token", and records the return code in the bundle as "ResponseResult". Only request acts; the
 * other two steps return false and read no response.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCLogout extends VAPIRequestMC {

	public MCLogout(VApplication app, VInterface.VAPIRequestListener listenerLogout) {
		super(app, listenerLogout);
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
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA["+m_pApplication.getString("TemporaryDirectory")+"MCLogout.xml]]></TemporaryPath>";
		strRequest += "<Token><![CDATA["+m_pApplication.getString("Token")+"]]></Token>";
		strRequest += "</RequestData>";
		bundle.putString("RequestData", strRequest);
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Logout.ordinal(), bundle.getString("RequestData"));
		bundle.putInt("ResponseResult", nResult);
		return true;
	}
}
