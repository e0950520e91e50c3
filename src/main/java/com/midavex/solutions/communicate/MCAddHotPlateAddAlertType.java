/*
 * Adds a hot-plate alert type and keeps the server's answer. request() Base64-encodes the raw
 * request string taken from "RequestData", wraps it with a temporary path in a RequestData
 * envelope and sends it as Cmd_AHPAddAlertType, storing the code in "ResponseResult" and the path
 * in "TemporaryPath". processData then reads those two keys: on success it parses the file at that
 * path and publishes the result on the application object under "AddHotPlateAddAlertType".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.xml.VListDataParser;

public class MCAddHotPlateAddAlertType extends VAPIRequestMC{
	public MCAddHotPlateAddAlertType(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	
	@Override
	protected boolean prepareData(VBundle pData) 
	{
		return false;
	}
	@Override
	protected boolean processData(VBundle pData) 
	{
		// processData depends on request() having run first, since both the result code and the
		// file path come from bundle keys that request() fills in.
		int nResultCode = pData.getInt("ResponseResult");
		if( nResultCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			System.out.println(pData.getString("TemporaryPath"));
			VListDataParser pParser = null;
			try {
				pParser = new VListDataParser(pData.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the parser could not be created, nothing is stored under
			// "AddHotPlateAddAlertType", yet the method still returns true.
			if(pParser != null)
			{
				VData Data = pParser.ReadResultAddNewAlert();
				m_pApplication.putObject("AddHotPlateAddAlertType", Data);
			}		
		}
		
		return true;
	}
	@Override
	protected boolean request(VBundle pData)
	{
		String strRequest = pData.getString("RequestData");

		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCCreateHotlistAddAlertType.xml").toString();
		pData.putString("TemporaryPath", strTemporaryPath);
		String strDataBase64= Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		
		strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("<DataBase64>").append("<![CDATA[").append(strDataBase64).append("]]>").append("</DataBase64>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		
		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPAddAlertType.ordinal(), strRequest);

		pData.putInt("ResponseResult", nRet);
		return false;
	}
}
