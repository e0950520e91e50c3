/*
 * Sends a hit comment through the native API. request builds the comment XML from the bundle's
 * VAddCommentRequest and Base64-encodes it. It wraps that together with a temporary file path in a
 * RequestData envelope and passes the envelope to LEARNInterface.Request as command ordinal 61.
 * The native result is stored under ResponseResult for processData to read.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VAddCommentRequest;
import com.midavex.solutions.datastruct.VBundle;

public class MCAddCommentHit extends VAPIRequestMC
{
	public MCAddCommentHit(VApplication a_pApplication, VInterface.VAPIRequestListener a_pOnAPIRequestListener)
	{
		super(a_pApplication, a_pOnAPIRequestListener);
	}
	//---------------------------------------------------------------------------------------------
	@Override
	protected boolean processData(VBundle args)
	{
		int ret_code = args.getInt("ResponseResult");		
		
		if (ret_code != LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) 
			return false;
		
		return false;
	}
	//---------------------------------------------------------------------------------------------
	@Override
	protected boolean prepareData(VBundle b) {
		return false;
	}

	@Override
	protected boolean request(VBundle args)
	{
		VAddCommentRequest request_data = (VAddCommentRequest) args.get("RequestData");
		String request = request_data.createRequest(m_pApplication);
                
		// The path is plain concatenation, so TemporaryDirectory must end with a separator;
		// "/tmp/" gives "/tmp/MCAddCommentHit.xml".
		String temp_path = m_pApplication.getString("TemporaryDirectory") + "MCAddCommentHit.xml";
		args.putString("TemporaryPath", temp_path);
				
		// Base64 output uses only characters that cannot close the CDATA section, so any markup in
		// the inner request leaves the envelope intact. DEFAULT also inserts line breaks, which
		// the CDATA section carries through.
		String data_base64 = Base64.encodeToString(request.getBytes(), Base64.DEFAULT);
				
		request = "<RequestData>";
		request += "<TemporaryPath><![CDATA[" + temp_path + "]]></TemporaryPath>";
		request += "<DataBase64><![CDATA[" + data_base64 + "]]></DataBase64>";
		request += "</RequestData>";
		
		// The return value is a RETURN_CODE ordinal from the native side, kept as-is in
		// ResponseResult.
		int ret_code = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AddCommentHit.ordinal(), request);
		
		args.putInt("ResponseResult", ret_code);		
		
		return false;
	}
}
