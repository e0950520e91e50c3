/*
 * Runs the Cmd_LASearchInfo command. request wraps the Base64-encoded "RequestData" string and a
 * temporary path in an XML envelope and stores the return code in the bundle. processData, called
 * afterwards with the same bundle, parses the file at "TemporaryPath" when that code is success.
 * The parsed VLAResultInfo is put in the application under "LA_SearchInfoResult".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLAResultInfo;
import com.midavex.solutions.xml.VLAGetResultInfoParser;

public class MCLocateAnalysisSearchInfo extends VAPIRequestMC {
	public MCLocateAnalysisSearchInfo(VApplication app, VInterface.VAPIRequestListener listenerReport) {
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
			VLAGetResultInfoParser search = null;
			// A parser that fails to construct is only logged, and search stays null. Nothing is
			// stored and the method still returns true, so whatever was under
			// "LA_SearchInfoResult" before is left as it was.
			try {
				search = new VLAGetResultInfoParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (search != null) {
				VLAResultInfo pLASearchInfo = (VLAResultInfo) search.parse();
				
				m_pApplication.putObject("LA_SearchInfoResult", pLASearchInfo);
			}
		} 
		return true;
	}
	
	@Override
	protected boolean request(VBundle bundle) {
		
		
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")+ "MCLASearchInfo.xml";
		
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strDataRequest = bundle.getString("RequestData");
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LASearchInfo.ordinal(), strRequest);
		
		bundle.putInt("ResponseResult", nResult);
		
		return true;
	}
}
