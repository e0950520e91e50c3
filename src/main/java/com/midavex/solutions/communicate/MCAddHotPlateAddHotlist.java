/*
 * Sends an add-hotlist request for the hot-plate feature. request() takes the VAddHotPlateRequest
 * under "RequestObject", has it build its request text from the application, Base64-encodes that
 * text into a RequestData envelope with a temporary path, and sends it as Cmd_AHPAddHotlist. Only
 * the result code is kept, in "ResponseResult"; processData reads it but takes no action on
 * success and returns true either way.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VAddHotPlateRequest;
import com.midavex.solutions.datastruct.VBundle;

public class MCAddHotPlateAddHotlist extends VAPIRequestMC{

	public MCAddHotPlateAddHotlist(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	
	@Override
	protected boolean prepareData(VBundle pData) {
		return false;
	}

	@Override
	protected boolean processData(VBundle pData) 
	{
		int nResultCode = pData.getInt("ResponseResult");
		
		if( nResultCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			
		}		
		return true;
	}

	@Override
	protected boolean request(VBundle pData) 
	{
		VAddHotPlateRequest pRequest = (VAddHotPlateRequest)pData.get("RequestObject");
		String strRequest = pRequest.createRequest(m_pApplication);
		
		// The path is also written to the bundle under "TemporaryPath", as in the other requests
		// of this package, though processData here never reads it.
		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCCreateHotlistAddHotlist.xml").toString();
		pData.putString("TemporaryPath", strTemporaryPath);
		String strDataBase64= Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		
		strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("<DataBase64>").append("<![CDATA[").append(strDataBase64).append("]]>").append("</DataBase64>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		
		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPAddHotlist.ordinal(), strRequest);

		pData.putInt("ResponseResult", nRet);
		return false;
	}

}
