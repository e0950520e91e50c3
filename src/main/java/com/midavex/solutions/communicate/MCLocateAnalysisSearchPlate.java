/*
 * Issues the Cmd_LASearchPlate command and turns its response file into a VLASearchResult. request
 * Base64-encodes the bundle's "RequestData" string, sends it with a temporary path, and leaves
 * both the path and the return code in the bundle. processData must then be called with that same
 * bundle so it can find the file. Only a success code leads to parsing, and the result is stored
 * in the application under "LA_SearchPlateResult".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.xml.VLAParser;

public class MCLocateAnalysisSearchPlate extends VAPIRequestMC {

	public MCLocateAnalysisSearchPlate(VApplication app, VInterface.VAPIRequestListener listenerReport) {
		super(app, listenerReport);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int nResult = bundle.getInt("ResponseResult");
		if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VLAParser search = null;
			try {
				search = new VLAParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (search != null) {
				// parse() is cast without a check, so it must yield a VLASearchResult here; any
				// other type makes a ClassCastException escape processData.
				VLASearchResult pLASearchPlate = (VLASearchResult) search.parse();
				m_pApplication.putObject("LA_SearchPlateResult", pLASearchPlate);
			}
		} 
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")+ "MCLAPlateSearch.xml";
		
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strData = bundle.getString("RequestData");
		String strDataRequestBase64 = Base64.encodeToString(strData.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LASearchPlate.ordinal(), strRequest);
		
		bundle.putInt("ResponseResult", nResult);
		return true;
	}

}
