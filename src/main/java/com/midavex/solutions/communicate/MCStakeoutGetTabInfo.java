/*
 * Fetches the visit list for one stakeout tab and publishes it on the application. request deletes
 * any response file left at the fixed path before sending. That lets processData use the file's
 * existence, rather than the return code, as its success test. processData parses the visits,
 * stamps each with the tab id from the same VStakeoutGetTabInfoRequest, and stores the list under
 * "SO_SearchResults".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import java.io.File;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListStakeoutVisit;
import com.midavex.solutions.datastruct.VStakeoutGetTabInfoRequest;
import com.midavex.solutions.datastruct.VStakeoutVisit;

public class MCStakeoutGetTabInfo extends VAPIRequestMC {

	public MCStakeoutGetTabInfo(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		// Parses the response file only when this request produced one.
		if (!new File(bundle.getString("TemporaryPath")).exists()) {
			// No file means the extension wrote no response for this call, so nothing is parsed or
			// stored.
			return false;
		}
		VStakeoutGetTabInfoRequest request = (VStakeoutGetTabInfoRequest) (bundle.get("RequestData"));
		VListStakeoutVisit listVisit = VListStakeoutVisit.fromXml(bundle.getString("TemporaryPath"));
		for (VStakeoutVisit visit : listVisit) {
			// The tab id comes from the request object, so the parsed XML need not carry it.
			visit.tabID = request.nTabID;
		}
		
		// Stored on the application object rather than in the bundle.
		m_pApplication.putObject("SO_SearchResults", listVisit);
		
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutGetTabInfo.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		// Without this delete, a file from an earlier call would let processData parse old results
		// after a call that wrote nothing.
		new File(strTemporaryPath).delete();

		VStakeoutGetTabInfoRequest request = (VStakeoutGetTabInfoRequest) (bundle.get("RequestData"));

		String strDataRequest = request.createRequest(m_pApplication);
		String strDataRequestBase64 = Base64.encodeToString(
				strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath
				+ "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64
				+ "]]></DataBase64>";
		strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface
				.Request(
						LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(),
						strRequest);
		// The code is recorded, but processData in this class does not read it.
		bundle.putInt("ResponseResult", ret);

		return true;
	}

}
