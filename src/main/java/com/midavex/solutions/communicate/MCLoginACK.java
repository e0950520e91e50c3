/*
 * Sends the Cmd_LogonACK command and, on success, reads the logon response into a
 * VLoginLearnResult stored under "LoginInfo", the same way MCLogin does. request builds the XML
 * from a temporary path, the device time zone and "DeviceLanguageRequest". It saves that XML as
 * "RequestData" and stores the return code as "ResponseResult" for processData.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VLoginLearnParser;

public class MCLoginACK extends VAPIRequestMC {

	public MCLoginACK(VApplication app, VInterface.VAPIRequestListener listenerLogin) {
		super(app, listenerLogin);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int nResult = bundle.getInt("ResponseResult");
		if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {

			VLoginLearnParser parser = null;
			try {
				parser  =  new VLoginLearnParser(getServiceTemporaryPath()); // File Response
			} catch (Exception  ex) {
				ex.printStackTrace();
				// A failed parser construction replaces the success code with
				// ret_code_invalid_data and makes processData return false.
				bundle.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}

			if(parser != null){
				VLoginLearnResult login =(VLoginLearnResult) parser.parse();
				m_pApplication.putObject("LoginInfo", login);	
			}
			return true;
		} else {
			return true;
		}
	}

	@Override
	protected boolean request(VBundle bundle) {
		
		int nTimeZone = DfcGlobalFunctions.getTimeZone();
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA["+m_pApplication.getString("TemporaryDirectory")+"MCLoginACK.xml]]></TemporaryPath>";
		strRequest += "<TimeZone><![CDATA["+nTimeZone+"]]></TimeZone>";
		strRequest += "<DeviceLanguage><![CDATA["+m_pApplication.getString("DeviceLanguageRequest")+"]]></DeviceLanguage>";
		strRequest += "</RequestData>";
		bundle.putString("RequestData", strRequest);
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LogonACK.ordinal(), bundle.getString("RequestData"));
		bundle.putInt("ResponseResult", nResult);
		// request returns false even after the command was sent and its code stored.
		return false;
	}

}
