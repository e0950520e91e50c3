/*
 * Performs an automatic login by sending the NFLS address, user name and password from the bundle,
 * the application's LEARN address and a timeout to the backend as Cmd_FRLogin. request() builds
 * the RequestData envelope directly, with no Base64 payload, and stores the returned code under
 * "ResponseResult" along with the temporary path; prepareData and processData do nothing and
 * return false.
 */
package com.midavex.solutions.communicate;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCFRAutoLogin extends VAPIRequestMC
{
	public MCFRAutoLogin(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	@Override
	protected boolean prepareData(VBundle pData) 
	{
		//nothing to do
		return false;
	}
	@Override
	protected boolean processData(VBundle pData) 
	{
		int nResultCode = pData.getInt("ResponseResult");
		if( nResultCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			//nothing to do
		}
		return false;
	}
	@Override
	protected boolean request(VBundle pData) 
	{
		int nMinResultCode = LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
		// Unlike the other requests here, the directory comes from the application's
		// "TemporaryPath" value rather than "TemporaryDirectory".
		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryPath"))).append("MCFRLogin.xml").toString();
		pData.putString("TemporaryPath", strTemporaryPath);
		String strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		// These values are inserted as text without CDATA, so their XML markup characters are
		// escaped.
		strRequest = new StringBuilder(strRequest).append("<NFLSAddress>").append(TextUtils.htmlEncode(String.valueOf(pData.getString("NFLSAddress")))).append("</NFLSAddress>").toString();
		// String.valueOf turns a null value into the text "null" before it is escaped.
		strRequest = new StringBuilder(strRequest).append("<NFLSUserName>").append(TextUtils.htmlEncode(String.valueOf(pData.getString("NFLSUserName")))).append("</NFLSUserName>").toString();
		strRequest = new StringBuilder(strRequest).append("<NFLSPassword>").append(TextUtils.htmlEncode(String.valueOf(pData.getString("NFLSPassword")))).append("</NFLSPassword>").toString();
		// These two values are appended without escaping; the timeout is read from the bundle's
		// "ServerTimeOut" key.
		strRequest = new StringBuilder(strRequest).append("<LEARNAddress>").append(m_pApplication.getString("LEARNAddress")).append("</LEARNAddress>").toString();
		strRequest = new StringBuilder(strRequest).append("<Timeout>").append(pData.getString("ServerTimeOut")).append("</Timeout>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_FRLogin.ordinal(), strRequest);
		pData.putInt("ResponseResult", nRet);
		// request() returns true whatever the result code, so callers must check "ResponseResult"
		// to learn whether the login succeeded.
		return true;
	}
}
