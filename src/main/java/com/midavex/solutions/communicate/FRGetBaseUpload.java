/*
 * Fetches upload reference data and stores it in the application. getBase requests the uploadinfo
 * endpoint with token, language and version and streams the reply into the service temporary file.
 * request then parses that same file as ResultGetBaseUpload JSON and saves it under
 * FilterUploadData.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultGetBaseUpload;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetBaseUpload extends FRRequest {

	public FRGetBaseUpload(VApplication pApplication, onAPIRequestListener pListener) {
		super(pApplication, pListener);
	}

	/**
	 * Always returns false. ResponseResult is set to ret_code_success only when the parse
	 * succeeds. A connection failure or a parse exception leaves ResponseResult and ResponseData
	 * as they already were in the bundle, and the exception is only printed.
	 */
	@Override
	protected boolean request(VBundle pBundle) {
		int nResponse = getBase(pBundle);	
				
		if(nResponse == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			try {
				Gson gs = new Gson();
				String strData = Global.readTextFile(getServiceTemporaryPath());
				ResultGetBaseUpload rgbResult = gs.fromJson(strData, ResultGetBaseUpload.class);
				m_pApplication.putObject(FRKey.FilterUploadData, rgbResult);
				pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns ConnectionOpenOutput if the file cannot be opened. Otherwise it returns the code
	 * from the inherited request(...), which becomes ConnectionWriteOutput when flush or close
	 * fails; the file is kept after any failure.
	 */
	protected int getBase(VBundle pBundle){
		String strTemporaryPath = getServiceTemporaryPath();
		String strServerAddress = m_pApplication.getString("NFLSAddress") 
								+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		
		byte[] byteRequest = null;
		
		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();
		
		String strOutput = strTemporaryPath;
		
		String strLocation = "/api/uploadinfo.aspx?";
		String strLanguageCode = m_pApplication.getString("DeviceLanguage");
		String strParams = "";
		strParams += "token=" + strToken;
		strParams += "&lng=" + strLanguageCode;
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strURL = strServerAddress + strLocation + strParams;
		
		OutputStream fos;
		try {
			fos = new FileOutputStream(strOutput);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return VEnum.CommunicationCode.ConnectionOpenOutput.ordinal();
		}
		
		pBundle.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
		
		nResponseCode = request(strURL, fos, byteRequest ,pBundle);
		
		if(fos != null){
			try {
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				nResponseCode = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
			}
		}
		
		return nResponseCode;
	}
}
