/*
 * Downloads detections for one stakeout visit and saves them to the local database. request
 * encodes the XML built by the VStakeoutGetInfoRequest under "RequestData", sends it as
 * Cmd_Stakeout, and stores the return code and response path. On success, processData parses the
 * detections file and gives each one a directory from the application plus the tab and visit ids
 * from the same request. It then inserts each through the VDatabaseMC under "RequestDatabase". The
 * caller must also put the current VStakeoutVisit under "RequestObject", because that visit is
 * updated.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.database.VDatabaseMC;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListStakeoutDetection;
import com.midavex.solutions.datastruct.VStakeoutDetection;
import com.midavex.solutions.datastruct.VStakeoutGetInfoRequest;
import com.midavex.solutions.datastruct.VStakeoutVisit;

public class MCStakeoutGetVisitInfo extends VAPIRequestMC {

	public MCStakeoutGetVisitInfo(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int result = bundle.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VStakeoutVisit currentVisit = (VStakeoutVisit) bundle.get("RequestObject");
			VStakeoutGetInfoRequest request = (VStakeoutGetInfoRequest) bundle.get("RequestData");
			VDatabaseMC db = (VDatabaseMC) bundle.get("RequestDatabase");
			VListStakeoutDetection listDetection = VListStakeoutDetection
					.fromXml(bundle.getString("TemporaryPath"));

			for (VStakeoutDetection detection : listDetection) {
				// Runs before insertRecord, so whatever setDirectory sets is already on the object
				// when it is inserted.
				detection.setDirectory(m_pApplication);
				detection._tabID = request.nTabID;
				detection._vsID = request.nVisitID;				
				// The returned id is checked below; only a positive id counts as an insert.
				detection._id = db.insertRecord(detection);
				
				if (detection._id > 0) {
					// One positive id is enough to flag the visit, and nothing here sets the flag
					// back to false.
					currentVisit.bHaveInfo = true;
				}
				
			}
		}

		// Returns true whether or not the request succeeded.
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutGetVisitInfo.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);

		VStakeoutGetInfoRequest request = (VStakeoutGetInfoRequest) (bundle.get("RequestData"));

		String strDataRequest = request.createRequest(m_pApplication);
		String strDataRequestBase64 = Base64.encodeToString(
				strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface
				.Request(
						LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(),
						strRequest);
		bundle.putInt("ResponseResult", ret);

		return true;
	}

}
