/*
 * Sends caller-built add-location request text and merges the parsed answer into the shared search
 * result. request reads "RequestData" from the bundle, Base64-encodes it into a RequestData
 * envelope with a temporary path, and stores the return code as "ResponseResult". processData then
 * parses the file at "TemporaryPath" into a VLALocation. It appends that location to the
 * VLASearchResult held in the application under "LA_SearchPlateResult".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.xml.VLAAddLocationParser;

public class MCLocateAnalysisAddLocation extends VAPIRequestMC
{		
	public MCLocateAnalysisAddLocation(VApplication pApplication, VInterface.VAPIRequestListener pListener)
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
			// Runs only on a success code; if the parser cannot be constructed, the stored result
			// is left untouched, and true is still returned.
			VLAAddLocationParser pParser = null;
			try { pParser = new VLAAddLocationParser(pBundle.getString("TemporaryPath")); }
			catch (Exception e) { e.printStackTrace(); }
			if (pParser != null)
			{
				VLALocation pLocation = (VLALocation) pParser.parse();
				// The search result must already exist in the application. Both counters grow
				// together, e.g. 3 locations and 20 detections, plus a location sighted 5 times,
				// become 4 and 25.
				VLASearchResult m_pResultAddLocation = (VLASearchResult)m_pApplication.getObject("LA_SearchPlateResult");
				m_pResultAddLocation.nNumberOfLocation++;
				m_pResultAddLocation.nTotalDetections += pLocation.nVSighted;
				m_pResultAddLocation.add(pLocation);
				m_pApplication.putObject("LA_SearchPlateResult", m_pResultAddLocation);
			}
        }
		return true;
	}

	@Override
	protected boolean request(VBundle pBundle) 
	{
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLAAddLocation.xml";
		pBundle.putString("TemporaryPath", strTemporaryPath);
		
		String strDataRequest = pBundle.getString("RequestData");			
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";	
		strRequest += "</RequestData>";	
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LAAddLocation.ordinal(), strRequest);
		
		pBundle.putInt("ResponseResult", nResult);
		return true;
	}
}
