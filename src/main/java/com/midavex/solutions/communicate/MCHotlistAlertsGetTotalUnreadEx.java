/*
 * Pushes the current app settings to the LEARN interface, then asks it for hotlist alert hits, and
 * leaves the response path and result code in the caller's bundle. request reads a
 * VHotlistAlertRequest from "RequestObject" and records the chosen alert types in the application
 * store. It then sends two RequestData envelopes in order: a settings update followed by the hit
 * request. prepareData and processData do nothing and return false.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class MCHotlistAlertsGetTotalUnreadEx extends VAPIRequestMC {

	public MCHotlistAlertsGetTotalUnreadEx(VApplication pApplication, VInterface.VAPIRequestListener listener) {
		super(pApplication, listener);
	}

	@Override
	protected boolean prepareData(VBundle params) {
		return false;
	}

	@Override
	protected boolean processData(VBundle params) {
		return false;
	}

	@Override
	protected boolean request(VBundle params) {
		VHotlistAlertRequest request = (VHotlistAlertRequest)params.get("RequestObject");
		String strTemporaryPath = getServiceTemporaryPath();
		params.putString("TemporaryPath", strTemporaryPath);
		// The hit request is turned into XML and Base64-encoded before the settings push, and is
		// sent only after it.
		String strDataRequestBase64 = Base64.encodeToString(request.createRequest(m_pApplication).getBytes(), Base64.DEFAULT);
		
		m_pApplication.putString("HotlistAlertsSelectedAlertType", request.getSelectedAlertTypes(true));
		
		// Push the current settings before requesting the hits
		VSettings settings = new VSettings(m_pApplication);
		String strSettingsBase64 = settings.toRequest();
		String strRequestSettings = "<RequestData>";
		strRequestSettings += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestSettings += "<DataBase64><![CDATA[" + strSettingsBase64 + "]]></DataBase64>";
		strRequestSettings += "</RequestData>";
		// The settings update reuses the hit request's temporary path. Its error code is only
		// printed, so the hit request below is sent whether or not the update succeeded.
		int nErrorCode = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsUpdate.ordinal(), strRequestSettings);
		System.out.println(nErrorCode + " : " + DfcGlobalFunctions.readTextFile(strTemporaryPath));
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequest += "</RequestData>";
		
		int nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_HAGetHit.ordinal(), strRequest);
		// Only the hit command's code is kept in "ResponseResult"; the "TemporaryPath" entry names
		// the path both commands were given.
		params.putInt("ResponseResult", nResponseResult);
		return true;
	}

}
