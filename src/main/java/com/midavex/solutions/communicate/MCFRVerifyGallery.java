/*
 * Reports a verification decision for a face-gallery match through the LEARNInterface bridge.
 * request reads the event ID, object ID, event token and accuracy from a VFRGaleryInfo under
 * RequestObject, plus FR_VerifyStatus from the bundle. It joins them into an ampersand-separated
 * query string ending in lng=en, Base64-encodes it and sends it with an output file path as
 * Cmd_FRVerify. The path and the result code are stored in the bundle. prepareData and processData
 * do nothing and return false, so no response file is parsed here.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VFRGaleryInfo;

public class MCFRVerifyGallery extends VAPIRequestMC {

	public MCFRVerifyGallery(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {

		VFRGaleryInfo info = (VFRGaleryInfo) bundle.get("RequestObject");
		String strAccuracy = info.strAccuracy;
		String strEventID = info.strEventID;
		String strObjID = info.strObjectID;
		String strEventToken = info.strEventToken;
		String strVerifyStatus = bundle.getString("FR_VerifyStatus");

		String strDataRequest = "";
		// Every pair is prefixed with &, so the string starts with one, as in
		// &eventid=5&objectID=9. Values are inserted as they are, without URL encoding.
		strDataRequest += "&eventid=" + strEventID;
		strDataRequest += "&objectID=" + strObjID;
		strDataRequest += "&eventtoken=" + strEventToken;
		strDataRequest += "&accuracy=" + strAccuracy;
		strDataRequest += "&verifystt=" + strVerifyStatus;
		strDataRequest += "&lng=en";

		String strTemporaryPath = m_pApplication
				.getString("TemporaryDirectory")
				+ "MCFRVerify.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);

		// getBytes uses the platform default charset, which is UTF-8 on Android.
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), android.util.Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += ("<TemporaryPath><![CDATA["
				+ strTemporaryPath + "]]></TemporaryPath>");
		strRequest += ("<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>");
		strRequest += "</RequestData>";

		int result = LEARNInterface.Request(
				LEARNInterface.RequestCommand.Cmd_FRVerify.ordinal(),
				strRequest);
		bundle.putInt("ResponseResult", result);
		return false;
	}
}
