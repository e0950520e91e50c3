/*
 * Requests the detections of type detc_all and stores the parsed result in the application.
 * request builds a small XML request carrying the session token from LEARNInterface.GetToken. It
 * Base64-encodes that request into a RequestData envelope and keeps the return code and temporary
 * path in the bundle. On a success code, processData parses that file with parseGetAllDetection
 * and publishes the VLAResultInfo under "LA_GetAllDetection".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLAResultInfo;
import com.midavex.solutions.xml.VLAGetResultInfoParser;

public class MCLocateAnalysisGetAllDetection extends VAPIRequestMC 
{
	public MCLocateAnalysisGetAllDetection(VApplication pApplication, VInterface.VAPIRequestListener pListener) 
	{
		super(pApplication, pListener);
	}

	@Override
	protected boolean prepareData(VBundle pBundle) 
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle pBundle) 
	{
		int nResult = pBundle.getInt("ResponseResult");
        if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{  
			VLAGetResultInfoParser pParser = null;
			// If the parser cannot be created, any earlier "LA_GetAllDetection" value stays in
			// place; true is returned whatever the outcome.
			try { pParser = new VLAGetResultInfoParser(pBundle.getString("TemporaryPath")); } 
			catch (Exception e) { e.printStackTrace(); }
			if (pParser != null)
			{
				VLAResultInfo pLASearchInfo = (VLAResultInfo) pParser.parseGetAllDetection();	
				m_pApplication.putObject("LA_GetAllDetection", pLASearchInfo);			
			}
		}
		return true;
	 }

	@Override
	protected boolean request(VBundle pBundle) 
	{	
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLAGetAllDetection.xml";
		pBundle.putString("TemporaryPath", strTemporaryPath);
		
		// The inner request needs no bundle input and is built entirely here.
		String strDataRequest = "";
		strDataRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strDataRequest += "<Request>";
		strDataRequest += "<Data>";
		strDataRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strDataRequest += "<Type>detc_all</Type>";
		strDataRequest += "</Data>";
		strDataRequest += "</Request>";		
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";	
		strRequest += "</RequestData>";		
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LAGetAllDetection.ordinal(), strRequest);
        pBundle.putInt("ResponseResult", nResult);
		return true;
	}
}
