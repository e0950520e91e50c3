/*
 * Logs in through three steps that share one bundle. prepareData turns the addresses, user name,
 * password and timeout into an ApplicationParams XML string stored as "RequestData". request
 * passes that string to LEARNInterface.SetAppConfig, so it must run after prepareData. Only if
 * that succeeds does request log out any session named by "Token", clear the stored token and send
 * Cmd_Logon. processData then parses the logon response file into a VLoginLearnResult stored as
 * "LoginInfo".
 */
package com.midavex.solutions.communicate;

import android.text.TextUtils;
import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VLoginLearnParser;

public class MCLogin extends VAPIRequestMC {

	public MCLogin(VApplication app, VInterface.VAPIRequestListener listenerLogin) {
		super(app, listenerLogin);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		String strRequest = "<ApplicationParams>";
		// String.valueOf turns a missing address into the text "null" instead of throwing, and
		// htmlEncode escapes characters that would break the XML.
		strRequest += "<LEARNAddress>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("LEARNAddress"))) + "</LEARNAddress>";
		strRequest += "<NFLSAddress>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("NFLSAddress"))) + "</NFLSAddress>";
		strRequest += "<LPRAddress>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("LPRAddress"))) + "</LPRAddress>";
		
		String strUserName = bundle.getString("UserName");
		// Base64.DEFAULT adds line breaks, including one at the end. Removing every "\n" keeps the
		// encoded name on one line inside its element.
		String strUserNameEncode = Base64.encodeToString(strUserName.getBytes(), Base64.DEFAULT).replace("\n", "");
		strRequest += "<UserName>" + strUserNameEncode + "</UserName>";
		
		String strPassWord = bundle.getString("Password");
		// The password itself never goes into the request; only the output of createSHA_512 does.
		String strPasswordEncode = DfcGlobalFunctions.createSHA_512(strPassWord).replace("\n", "");
		strRequest += "<Password>" + strPasswordEncode + "</Password>";
		
		strRequest += "<Timeout>" + bundle.getString("ServerTimeOut") + "</Timeout>";
		strRequest += "</ApplicationParams>";
		bundle.putString("RequestData", strRequest);
		return true;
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
				// A parser that cannot be built turns a success into ret_code_invalid_data, so
				// callers reading "ResponseResult" see the failure, and processData returns false.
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
		String strRequest;
		
		int nResult = LEARNInterface.SetAppConfig(bundle.getString("RequestData"));
		if(nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()){
			
			String strToken = bundle.getString("Token");
			if (strToken != null && strToken.length() > 0 ) {
				strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA["+m_pApplication.getString("TemporaryDirectory")+"MCLogout.xml]]></TemporaryPath>";
				strRequest += "<Token><![CDATA["+strToken+"]]></Token>";
				strRequest += "</RequestData>";
				LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Logout.ordinal(), strRequest);
			} 

			m_pApplication.putString("Token" ,"");

			int nTimeZone = DfcGlobalFunctions.getTimeZone();
			strRequest = "<RequestData>";
			// This is the same getServiceTemporaryPath() file that processData later opens for the
			// logon response.
			strRequest += "<TemporaryPath><![CDATA["+getServiceTemporaryPath()+"]]></TemporaryPath>";
			strRequest += "<TimeZone><![CDATA["+nTimeZone+"]]></TimeZone>";
			strRequest += "<DeviceLanguage><![CDATA["+m_pApplication.getString("DeviceLanguageRequest")+"]]></DeviceLanguage>";
			strRequest += "</RequestData>";

			nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Logon.ordinal(), strRequest);
			bundle.putInt("ResponseResult", nResult);
		} else {
			bundle.putInt("ResponseResult", nResult);
		}
		return true;
	}

}
