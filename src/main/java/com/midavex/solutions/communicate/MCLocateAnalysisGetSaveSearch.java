/*
 * Retrieves saved searches through LEARNInterface. request Base64-encodes the caller's
 * "RequestData" string into a RequestData envelope and sends it as a get-saved-search command. It
 * stores the return code and temporary path in the bundle. On a success code, processData parses
 * that file into a VListSavedSearchInfo and publishes it under "LA_ListSaveSearch".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.xml.VLAGetSaveSearchParser;

public class MCLocateAnalysisGetSaveSearch extends VAPIRequestMC 
{
	public MCLocateAnalysisGetSaveSearch(VApplication pApplication, VInterface.VAPIRequestListener pListener)
	{
		super(pApplication, pListener);
	}
	
	@Override
	protected boolean prepareData(VBundle pBunlde)
	{
		return false;
	}
	
	@Override
	protected boolean processData(VBundle pBundle)
	{
		int nResult = pBundle.getInt("ResponseResult");
        if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
        {
            // The temporary path is printed to standard output before parsing.
            System.out.println( pBundle.getString("TemporaryPath"));
            VLAGetSaveSearchParser pParser = null;
            try { pParser = new VLAGetSaveSearchParser(pBundle.getString("TemporaryPath")); }
            catch (Exception e) { e.printStackTrace(); }
            if (pParser != null)
            {
                VListSavedSearchInfo pListLASearchSave = (VListSavedSearchInfo)pParser.parse();
                m_pApplication.putObject("LA_ListSaveSearch", pListLASearchSave);               
            }            
        }
		// processData reports false even after a successful parse, while request reports true.
		return false;
	}

	@Override
	protected boolean request(VBundle pBundle) 
	{
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLAGetSaveSearch.xml";
		pBundle.putString("TemporaryPath", strTemporaryPath);
		
		// "RequestData" must be present, since getBytes is called on it directly.
		String strDataRequest = pBundle.getString("RequestData");																	
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";	
		strRequest += "</RequestData>";	
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LAGetSaveSearch.ordinal(), strRequest);
		
		pBundle.putInt("ResponseResult", nResult);
		return true;
	}
}
