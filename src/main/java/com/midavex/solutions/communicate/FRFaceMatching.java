/*
 * Sends a face-matching search and records its ranked matches. process turns the FSDataRequest
 * under "RequestData" into XML bytes, passes them with the similarxml URL (token, language and
 * version in the query) to the inherited request(...), and directs the reply into the service
 * temporary file. request then parses that file as ResultGalleries JSON. On code 0 with matches,
 * it saves a short copy in the application, inserts one VRecordFacialRecognition per match into
 * the VDatabase from "RequestDB", and writes each match as JSON beside the database.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRFaceMatching extends FRRequest {

	public FRFaceMatching(VApplication pApplication,
			onAPIRequestListener pListener) {
		super(pApplication, pListener);
	}
	
	/**
	 * Returns false only when reading or parsing the reply throws. A failed connection, a server
	 * error code and an empty result all return true, with ResponseResult set to
	 * ret_code_general_error, so callers must check the bundle rather than the return value.
	 */
	@Override
	protected boolean request(VBundle pBundle) {
		int nResultRequest = process(pBundle);
		
		boolean bResult = false;
		
		if(nResultRequest == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			try {
				Gson gs = new Gson();
				String strData = Global.readTextFile(getServiceTemporaryPath());
				ResultGalleries rgdResult = gs.fromJson(strData, ResultGalleries.class);
				
				// Stamped after parsing but before the code check, so EndSearch is also set for
				// error replies. An empty file parses to null and still gets the stamp, then fails
				// at the code check into the catch.
				m_pApplication.putLong(FRKey.EndSearch, System.currentTimeMillis());
				
				if(rgdResult.code == 0){
					if(rgdResult.data == null 
							|| rgdResult.data.ArrayResult == null
							|| rgdResult.data.ArrayResult.size() == 0){
						pBundle.putString("ResponseData", m_pApplication.getString(R.string.str_no_result));
						pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
					}else{
						m_pApplication.putObject(FRKey.MatchingResponseData, rgdResult.data.copyShort());
						
						VDatabase db = (VDatabase)pBundle.get("RequestDB");
						
						int nSize = rgdResult.data.ArrayResult.size();
						
						// Store each match ranked by its position in the result list
						for (int nIndex = 0; nIndex < nSize; nIndex++) {
							ResultGalleries.GalleryItem giInfo = rgdResult.data.ArrayResult.get(nIndex);
							
							// Ranks are 1-based: three matches at indexes 0, 1 and 2 get ranks 1,
							// 2 and 3, and the same rank goes into the database record.
							giInfo.Rank = nIndex + 1;
							
							VRecordFacialRecognition rcdFRInfo = new VRecordFacialRecognition(giInfo.HListInfo.ObjectID, nIndex + 1);
							rcdFRInfo._id = db.insertRecord(rcdFRInfo);
							
							// The file name comes from ObjectID alone, so two matches with the
							// same ObjectID share one path.
							String strPath = db.m_strDBPath + "/" + giInfo.HListInfo.ObjectID + ".json"; 
							Global.writeJSON(strPath, giInfo);
						}
						
						// On success ResponseData holds the int totalrecord, but every error
						// branch stores a String under that key, so readers must check
						// ResponseResult before choosing a getter.
						pBundle.putInt("ResponseData", rgdResult.totalrecord);
						pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
					}
					
					m_pApplication.putObject(FRKey.FSMCheckInMatchingResult, rgdResult);
					bResult = true;
				}else{
					pBundle.putString("ResponseData", rgdResult.msg);
					pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
					pBundle.putInt("ResponseDataCode", rgdResult.code);
					bResult = true;
				}
			} catch (Exception e) {
				pBundle.putString("ResponseData", "The returned data is invalid!");
				pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
			}
		}else{
			pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
			bResult = true;
		}

		return bResult;
	}

	/**
	 * Returns ConnectionOpenOutput if the temporary file cannot be opened. Otherwise it returns
	 * the code from request(...), which becomes ConnectionWriteOutput if flushing or closing the
	 * file fails.
	 */
	protected int process(VBundle pBundle) {
		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();

		String strTemporaryPath = getServiceTemporaryPath();
		String strServerAddress = m_pApplication.getString("NFLSAddress") 
								+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);

		FSDataRequest fsdData = (FSDataRequest) pBundle.get("RequestData");

		String strOutput = strTemporaryPath;
		pBundle.put("TemporaryPath", strOutput);

		String strLocation = "/api/similarxml.aspx?";
		String strLanguageCode = m_pApplication.getString("DeviceLanguage");
		String strParams = "";
		strParams += "token=" + strToken;
		strParams += "&lng=" + strLanguageCode;
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strURL = strServerAddress + strLocation + strParams;

		byte[] byteRequest = fsdData.toXML().getBytes();
		
		OutputStream fos;
		try {
			fos = new FileOutputStream(strOutput);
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

		return nResponseCode;
	}
}
