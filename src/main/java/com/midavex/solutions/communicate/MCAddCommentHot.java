/*
 * Sends an add-comment-hot request. request() asks the VAddCommentRequest stored under
 * "RequestData" for its request text, Base64-encodes it, wraps it with a temporary file path in a
 * RequestData XML envelope and passes it to LEARNInterface.Request as Cmd_AddCommentHot. The
 * result code is left in the bundle as "ResponseResult"; prepareData and processData do nothing
 * and return false.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VAddCommentRequest;
import com.midavex.solutions.datastruct.VBundle;

public class MCAddCommentHot extends VAPIRequestMC{
	public MCAddCommentHot(VApplication pApplication, VInterface.VAPIRequestListener pEventListener)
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
		return false;
	}
	@Override
	protected boolean request(VBundle pData)
	{
		VAddCommentRequest RequestData = (VAddCommentRequest)pData.get("RequestData");
		String strRequest = RequestData.createRequestCommnetHot();

		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCAddCommentHot.xml").toString();
		pData.putString("TemporaryPath", strTemporaryPath);
		// The payload is Base64-encoded so that any XML markup characters in it cannot break the
		// envelope built below.
		String strDataBase64= Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		
		strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("<DataBase64>").append("<![CDATA[").append(strDataBase64).append("]]>").append("</DataBase64>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		
		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AddCommentHot.ordinal(), strRequest);
		
		pData.putInt("ResponseResult", nRet);
		return false;
	}
}
