/*
 * Sends a get-URL command whose envelope holds only a temporary file path and no Base64 data
 * payload. request stores that path and the return code in the bundle. Nothing in this class reads
 * the file written at that path, and prepareData and processData do no work.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCLocateAnalysisGetURL extends VAPIRequestMC
{		
	public MCLocateAnalysisGetURL(VApplication pApplication, VInterface.VAPIRequestListener pListener)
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
		return false;
	}

	@Override
	protected boolean request(VBundle pBundle) 
	{
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLAGetURL.xml";
		pBundle.putString("TemporaryPath", strTemporaryPath);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "</RequestData>";	
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_GetUrlLAStakeOut.ordinal(), strRequest);
		
		pBundle.putInt("ResponseResult", nResult);
		return false;
	}
}
