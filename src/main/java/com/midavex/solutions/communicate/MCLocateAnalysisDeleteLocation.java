/*
 * Sends caller-built delete-location request text through LEARNInterface and publishes the parsed
 * report. request clears the temporary file, sends the Base64-encoded "RequestData" and records
 * the return code. processData parses the file left at "TemporaryPath" and stores its text form as
 * the application string "ResponseData".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import java.io.File;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.xml.VLAReportParser;

public class MCLocateAnalysisDeleteLocation extends VAPIRequestMC 
{	
	public MCLocateAnalysisDeleteLocation(VApplication pApplication, VInterface.VAPIRequestListener pListener)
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
		// Whether the file exists, not the return code, decides if a report is read; false is
		// returned when no file was written.
		if (!new File(pBundle.getString("TemporaryPath")).exists())
			return false;
		VLAReportParser pParser = null;
		try { pParser = new VLAReportParser(pBundle.getString("TemporaryPath")); }
		catch (Exception e) { e.printStackTrace(); }
		if (pParser != null)
		{
			String strRespone = pParser.parse().toString();
			m_pApplication.putString("ResponseData", strRespone);
		}	
		return true;
	}

	@Override
	protected boolean request(VBundle pBundle) 
	{
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLADeleteLocation.xml";
		pBundle.putString("TemporaryPath", strTemporaryPath);
		// Removing the old file first means that any file processData finds was written by this
		// call.
		new File(strTemporaryPath).delete();
		
		String strDataRequest = pBundle.getString("RequestData");																	
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";	
		strRequest += "</RequestData>";	
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LADeleteLocation.ordinal(), strRequest);
		
		pBundle.putInt("ResponseResult", nResult);
		return true;
	}
}
