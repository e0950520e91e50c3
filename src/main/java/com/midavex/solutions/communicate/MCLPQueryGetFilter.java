/*
 * Fetches the saved LP query search filter. request sends a RequestData envelope holding only a
 * temporary path and stores that path and the result code in the bundle. processData, given the
 * same bundle, reads both back, parses the file into a VUserProfile on success and publishes it as
 * "LPQuerySearchFilter". request must therefore run before processData on that bundle.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.xml.VUserProfileParser;

public class MCLPQueryGetFilter extends VAPIRequestMC {

	public MCLPQueryGetFilter(VApplication pApplication, VInterface.VAPIRequestListener listener) {
		super(pApplication, listener);
	}
	
	@Override
	protected boolean prepareData(VBundle params) {
		return false;
	}

	@Override
	protected boolean processData(VBundle params) {
		int nErrorCode = params.getInt("ResponseResult");
		if(nErrorCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			System.out.println(params.getString("TemporaryPath"));
			VUserProfileParser xmlParser = null;
			// If the parser cannot be built, the error is only printed and no filter is stored;
			// processData returns true in every case.
			try {  xmlParser = new VUserProfileParser(params.getString("TemporaryPath"));  } catch (Exception e) { e.printStackTrace(); }
			if (xmlParser != null) {
				VUserProfile userProfile = (VUserProfile) xmlParser.parse();
				m_pApplication.putObject("LPQuerySearchFilter", userProfile);
			}
		}
		return true;
	}

	@Override
	protected boolean request(VBundle params) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPQueryGetFilter.xml";
		params.putString("TemporaryPath", strTemporaryPath);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		
		strRequest += "</RequestData>";
		
		int nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPQuery_GetFilter.ordinal(), strRequest);
		params.putInt("ResponseResult", nResponseResult);
		return true;
	}
	
}
