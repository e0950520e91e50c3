/*
 * Runs a stakeout location search and loads its results. request builds the text from the
 * VStakeoutRequest under "RequestData", Base64-encodes it and wraps it with a temporary output
 * path. It sends this as the stakeout command, then records the path and return code in the
 * bundle. processData needs both of those values, so request must have run on the same bundle
 * first. On success processData reads the visit list from that file, tags each visit with the
 * request's tab ID and stores the list in the application as "SO_SearchResults".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListStakeoutVisit;
import com.midavex.solutions.datastruct.VStakeoutRequest;
import com.midavex.solutions.datastruct.VStakeoutVisit;

public class MCStakeoutSearchLocation extends VAPIRequestMC
{

	public MCStakeoutSearchLocation(VApplication pApplication, VInterface.VAPIRequestListener listener)
	{
		super(pApplication, listener);
	}

	@Override
	protected boolean request(VBundle dData)
	{
		return requestSO_SearchLocation(dData);
	}

	@Override
	protected boolean prepareData(VBundle dData)
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle dData)
	{
		//Get input
		int result = dData.getInt("ResponseResult");
		
		//Process data
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			VStakeoutRequest requestData = (VStakeoutRequest) dData.get("RequestData");
			VListStakeoutVisit listVisit = VListStakeoutVisit.fromXml(dData.getString("TemporaryPath"));
			// Every visit gets the same nTabID, taken from the request object, which must still be
			// in the bundle under "RequestData".
			for (VStakeoutVisit i : listVisit)
			{
				i.tabID = requestData.nTabID;
			}
			m_pApplication.putObject("SO_SearchResults", listVisit);
		}

		// true is returned for both success and failure; the outcome is only in "ResponseResult".
		return true;
	}

	private boolean requestSO_SearchLocation(VBundle dData)
	{
		String strRequestData = "";
		// Each search writes to the same fixed file name, so a new search overwrites the previous
		// response file.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutSearchLocation.xml";
		dData.putString("TemporaryPath", strTemporaryPath);

		VStakeoutRequest request = (VStakeoutRequest) dData.get("RequestData");
		strRequestData = request.createRequest(m_pApplication);
		
		String strDataRequestBase64 = Base64.encodeToString(strRequestData.getBytes(), Base64.DEFAULT);
		
		// Create the XML Body for the communication
		strRequestData	= "<RequestData>";
		strRequestData		+= "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestData		+= "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequestData		+= "</RequestData>";
		
		//Send request
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequestData);
		
		//Save result
		dData.putInt("ResponseResult", ret);

		return true;
	}
}
