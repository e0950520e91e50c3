/*
 * Downloads the alert list for one country and one type and caches it in the application. getAlert
 * builds the URL from the token, the country id in FRKey.DataRequest, the raw FRKey.DataRequest1
 * string, the language and the version. It streams the reply into a working file named per country
 * and type, and deletes that file if the transfer fails. readAlert rebuilds the same path from the
 * same bundle keys, parses the file as ResultGetAlert JSON, and stores it under FilterAlert or
 * FilterAlertUpload.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultGetAlert;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetAlert extends FRRequest {
	public FRGetAlert(VApplication pApplication,
			onAPIRequestListener pListener) {
		super(pApplication, pListener);
	}

	/**
	 * bResult is never set, so this always returns false and the outcome is reported only through
	 * the bundle. On a connection failure, ResponseResult gets the raw connection code, and
	 * ResponseData and ResponseDataCode are written back with the values the bundle already held.
	 */
	@Override
	protected boolean request(VBundle pBundle) {
		boolean bResult = false;
		int nResponseResultCode = getAlert(pBundle);
		String strResponseData = "";
		int nResponseDataCode = VEnum.CommunicationCode.ret_code_success.ordinal();

		if (nResponseResultCode == VEnum.CommunicationCode.ConnectionSuccess.ordinal()) {
			readAlert(pBundle);

		} else {
			strResponseData = pBundle.getString("ResponseData");
			nResponseDataCode = pBundle.getInt("ResponseDataCode");

			pBundle.putString("ResponseData", strResponseData);
			pBundle.putInt("ResponseResult", nResponseResultCode);
			pBundle.putInt("ResponseDataCode", nResponseDataCode);
		}

		return bResult;
	}

	protected int getAlert(VBundle pBundle) {
		int nCountryID = pBundle.getInt(FRKey.DataRequest);
		String strServerAddress = m_pApplication.getString("NFLSAddress")
				+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		byte[] byteRequest = null;

		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();

		String strTemporaryPath = getWorkingPath(nCountryID,
				pBundle.getString(FRKey.DataRequest1));

		String strLocation = "/api/getAlert.aspx?";
		String strLangCode = m_pApplication.getString("DeviceLanguage");
		String strParams = "";
		strParams += "token=" + strToken;
		strParams += "&countryid=" + nCountryID;
		// DataRequest1 is appended as-is, so it must carry its own leading '&', as in "&type=0".
		strParams += pBundle.getString(FRKey.DataRequest1);
		strParams += "&lng=" + strLangCode;
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strURL = strServerAddress + strLocation + strParams;
		OutputStream fos;
		try {
			fos = new FileOutputStream(strTemporaryPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return VEnum.CommunicationCode.ConnectionOpenOutput.ordinal();
		}

		pBundle.putInt("RequestTimeout",
				m_pApplication.getInt(FRKey.NFLSTimeout));
		nResponseCode = request(strURL, fos, byteRequest, pBundle);

		if (fos != null) {
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				nResponseCode = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
			}
		}

		if (nResponseCode != VEnum.CommunicationCode.ConnectionSuccess.ordinal()) {
			new File(strTemporaryPath).delete();
		}

		return nResponseCode;
	}
	
	/**
	 * Must run after a successful getAlert with the bundle unchanged, because the path is
	 * recomputed from DataRequest and DataRequest1 rather than passed in.
	 */
	private void readAlert(VBundle pBundle) {
		int nCountryID = pBundle.getInt(FRKey.DataRequest);
		String strTemporaryPath = getWorkingPath(nCountryID,
				pBundle.getString(FRKey.DataRequest1));

		try {
			Gson gs = new Gson();
			String strData = Global.readTextFile(strTemporaryPath);
			ResultGetAlert lstAlert = gs.fromJson(strData, ResultGetAlert.class);

			// Only a DataRequest1 equal to "&type=0", in any letter case, selects FilterAlert.
			// Every other value, including one with extra parameters, goes to FilterAlertUpload.
			if (pBundle.getString(FRKey.DataRequest1).compareToIgnoreCase(
					"&type=0") == 0) {
				m_pApplication.putObject(FRKey.FilterAlert, lstAlert);
			} else {
				m_pApplication.putObject(FRKey.FilterAlertUpload, lstAlert);
			}

			pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());

		} catch (Exception e) {
			if (m_pApplication.getBoolean("Debug")) {
				pBundle.putString("ResponseData", e.getMessage());
			} else {
				pBundle.putString("ResponseData", "The returned data is invalid!");
			}
			pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
		}
	}
	
	/**
	 * The directory setting is joined with no separator added. Country 12 with type "&type=0"
	 * gives <dir>FRGetAlert_12_&type=0.xml, where the class name comes from the runtime class.
	 */
	private String getWorkingPath(int pCountryID, String pType){
		String strPath = new StringBuilder()
		.append(m_pApplication.getString("FRAlertDerectory"))
		.append(getClass().getSimpleName())
		.append("_").append(pCountryID).append("_").append(pType).append(".xml").toString();
		
		return strPath;
	}
}
