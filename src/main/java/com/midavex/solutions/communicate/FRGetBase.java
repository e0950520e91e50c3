/*
 * Loads reference data in three stages that stop at the first failure. request first downloads the
 * base list into the service temporary file, stores the parsed ResultGetBase as FilterData, and
 * builds gallery, watch-list and matching request objects from it. It then gets msa.json and
 * county.json in the data directory, each reused if already present and downloaded otherwise, and
 * stores them as "ListMSA" and "ListCounty". Each fetch passes its file path to the parser through
 * the bundle key "TemporaryPath", so each parse must follow its own fetch directly.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetCounty;
import com.midavex.solutions.data.ResultGetMSA;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetBase extends FRRequest {

	public FRGetBase(VApplication pApplication, onAPIRequestListener pListener) {
		super(pApplication, pListener);
	}
	
	/**
	 * Always returns false. Success is signalled only by ResponseResult becoming ret_code_success,
	 * which happens once the county list parses. A failed base or MSA stage returns before later
	 * stages run, and a county failure is reported the same way without an early return.
	 */
	@Override
	protected boolean request(VBundle pBundle) {
		boolean bResult = false;
		int nResponseResultCode = getBase(pBundle);
		String strResponseData = "";
		
		if(nResponseResultCode == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			try {
				Gson gs = new Gson();
				String strData = Global.readTextFile(getServiceTemporaryPath());
				ResultGetBase rgbResult = gs.fromJson(strData, ResultGetBase.class);
				m_pApplication.putObject(FRKey.FilterData, rgbResult);
				
				// Three separate FSDataRequest instances are built from the same base result, one
				// per key; only the matching one receives "5" as its second argument.
				FSDataRequest fsdGL_Request = new FSDataRequest(rgbResult, null);
				m_pApplication.putObject(FRKey.ViewGalleryRequestData, fsdGL_Request);
				FSDataRequest fsdWL_Request = new FSDataRequest(rgbResult, null);
				m_pApplication.putObject(FRKey.ViewWatchListRequestData, fsdWL_Request);
				FSDataRequest fsdFM_Request = new FSDataRequest(rgbResult, "5"); 
				m_pApplication.putObject(FRKey.MatchingRequestData, fsdFM_Request);
				
			} catch (Exception e) {
				// With the "Debug" flag set, the exception message becomes ResponseData; otherwise
				// a fixed message is used. The MSA and county stages follow the same pattern.
				if(m_pApplication.getBoolean("Debug")){
					pBundle.putString("ResponseData", e.getMessage());
				}else{	
					pBundle.putString("ResponseData", "The returned data is invalid!");
				}
				pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
				return false;
			}
			
			nResponseResultCode = getMSA(pBundle);
			
			if(nResponseResultCode == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
				try {
					Gson gs = new Gson();
					// getMSA has just put the msa.json path under "TemporaryPath", so this reads
					// either the cached file or the one just downloaded.
					String strData = Global.readTextFile(pBundle.getString("TemporaryPath"));
					ResultGetMSA rgmResult = gs.fromJson(strData, ResultGetMSA.class);
					m_pApplication.putObject("ListMSA", rgmResult);
				} catch (Exception e) {
					// A cached or fresh file that does not parse is removed so the next call fetches it.
					new File(pBundle.getString("TemporaryPath")).delete();
					if(m_pApplication.getBoolean("Debug")){
						pBundle.putString("ResponseData", e.getMessage());
					}else{	
						pBundle.putString("ResponseData", "The returned data is invalid!");
					}
					pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
					return false;
				}
				
			}else{
				// ResponseData is read and written back unchanged, and ResponseResult gets the raw
				// connection code from getMSA rather than a ret_code value.
				strResponseData = pBundle.getString("ResponseData");
				pBundle.putString("ResponseData", strResponseData);
				pBundle.putInt("ResponseResult", nResponseResultCode);
				return false;
			}
			
			nResponseResultCode = getCounty(pBundle);
			
			if(nResponseResultCode == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
				try {
					Gson gs = new Gson();
					// Reads county.json, because getCounty replaced the path under "TemporaryPath"
					// just before.
					String strData = Global.readTextFile(pBundle.getString("TemporaryPath"));
					ResultGetCounty rgcResult = gs.fromJson(strData, ResultGetCounty.class);
					m_pApplication.putObject("ListCounty", rgcResult);
					pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
				} catch (Exception e) {
					new File(pBundle.getString("TemporaryPath")).delete();
					if(m_pApplication.getBoolean("Debug")){
						pBundle.putString("ResponseData", e.getMessage());
					}else{	
						pBundle.putString("ResponseData", "The returned data is invalid!");
					}
					pBundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
				}
				
			}else{
				strResponseData = pBundle.getString("ResponseData");
				pBundle.putString("ResponseData", strResponseData);
				pBundle.putInt("ResponseResult", nResponseResultCode);
			}
		}else{
			// A base-list failure skips both the MSA and county stages.
			strResponseData = pBundle.getString("ResponseData");
			pBundle.putString("ResponseData", strResponseData);
			pBundle.putInt("ResponseResult", nResponseResultCode);
		}
		
		return bResult;
	}
	
	/**
	 * Unlike getMSA and getCounty, this always downloads afresh and leaves the file in place on
	 * failure. request reads the file back through the same getServiceTemporaryPath() call.
	 */
	protected int getBase(VBundle pBundle){
		String strTemporaryPath = getServiceTemporaryPath();
		String strServerAddress = m_pApplication.getString("NFLSAddress") 
								+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		
		byte[] byteRequest = null;
		
		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();
		
		String strOutput = strTemporaryPath;
		
		String strLocation = "/api/getbaselist.aspx?";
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
	
	protected int getMSA(VBundle pBundle){
		String strTemporaryPath = new StringBuilder()
									.append(m_pApplication.getString("DataDirectory"))
									.append("msa.json").toString();
		String strServerAddress = m_pApplication.getString("NFLSAddress") 
								+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		
		byte[] byteRequest = null;
		
		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();
		
		String strOutput = strTemporaryPath;
		// The path is published before the existence check, so when the early success is returned
		// the caller still knows which file to read.
		pBundle.putString("TemporaryPath", strOutput);
		
		String strLocation = "/api/getmsa.aspx?";
		String strLanguageCode = m_pApplication.getString("DeviceLanguage");
		String strParams = "";
		strParams += "token=" + strToken;
		strParams += "&lng=" + strLanguageCode;
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strURL = strServerAddress + strLocation + strParams;
		
		// A previously downloaded file is reused instead of requesting again
		if(Global.checkExist(strTemporaryPath)){
			return VEnum.CommunicationCode.ConnectionSuccess.ordinal();
		}
		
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
		
		// Deleting after a failed transfer stops a partial msa.json from passing the existence
		// check on the next call.
		if(nResponseCode != VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			new File(strOutput).delete();
		}
		
		return nResponseCode;
	}
	
	protected int getCounty(VBundle pBundle){
		String strTemporaryPath = new StringBuilder()
									.append(m_pApplication.getString("DataDirectory"))
									.append("county.json").toString();
		String strServerAddress = m_pApplication.getString("NFLSAddress") 
								+ "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		
		byte[] byteRequest = null;
		
		int nResponseCode = VEnum.CommunicationCode.ret_code_success.ordinal();
		
		String strOutput = strTemporaryPath;
		// Same scheme as getMSA but with county.json. This overwrites the MSA path left under
		// "TemporaryPath".
		pBundle.putString("TemporaryPath", strOutput);
		
		String strLocation = "/api/getcounty.aspx?";
		String strLanguageCode = m_pApplication.getString("DeviceLanguage");
		String strParams = "";
		strParams += "token=" + strToken;
		strParams += "&lng=" + strLanguageCode;
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strURL = strServerAddress + strLocation + strParams;
		
		// A previously downloaded file is reused instead of requesting again
		if(Global.checkExist(strTemporaryPath)){
			return VEnum.CommunicationCode.ConnectionSuccess.ordinal();
		}
		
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
		
		// As with msa.json, removal stops a partial county.json from being reused as cached data
		// on the next call.
		if(nResponseCode != VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			new File(strOutput).delete();
		}
		
		return nResponseCode;
	}
}
