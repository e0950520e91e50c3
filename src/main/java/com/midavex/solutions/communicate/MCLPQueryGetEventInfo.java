/*
 * Fills in missing images for one plate record taken from "RequestObject". It first pauses the
 * application's "Thread_DownloadImage" download thread. When the record lacks a full image, it
 * fetches the full and plate images through the LEARN interface, and when it lacks a static map
 * image, it downloads a map thumbnail. The thread is resumed in a finally block, so the pause
 * never outlives this call.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VDetectionImageParser;

public class MCLPQueryGetEventInfo extends VAPIRequestMC {
	
	public MCLPQueryGetEventInfo(VApplication pApplication, VInterface.VAPIRequestListener listener) {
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
		int nResponseResult = 0;
		VPlateInfo PlateInfo = (VPlateInfo)params.get("RequestObject");
		DfcThreadDownload threadDownload = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		
		// Pause the background image download and wait for it to stop
		try {
			threadDownload.Pause();
			// Polls every 100 ms until the thread stops running. count passes 100 after the 101st
			// sleep, so the wait gives up after roughly ten seconds and carries on anyway.
			int count = 0;
			while(true) {
				if(threadDownload.isRunning() == false) break;
				try { Thread.sleep(100); } catch(Exception err2) {}
				if(++count > 100) break;
			}
		} catch(Exception err) {
		}
		
		try {
		if(!PlateInfo.isHaveFullImage()) {
			String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHDownloadImages.xml"; 
			String strData = PlateInfo.createDownloadImageData();
			String strDataBase64 = Base64.encodeToString(strData.getBytes(), Base64.DEFAULT);
						
			String strRequest = "<RequestData>";
			strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
			strRequest += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
			
			strRequest += "<Version><![CDATA[" + m_pApplication.getString("ApplicationVersion") + "]]></Version>";
			
			strRequest += "</RequestData>";
			
			nResponseResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Common_DownloadCarPlateImage.ordinal(), strRequest);
			// On success, the response file at the temporary path is handed to
			// VDetectionImageParser together with the record's full and plate image paths. A
			// parser that fails to construct is only logged.
			if (nResponseResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				VDetectionImageParser xmlParser = null;
				try {  xmlParser = new VDetectionImageParser(strTemporaryPath);  } catch (Exception e) { e.printStackTrace(); }
				if (xmlParser != null) {
					xmlParser.read(PlateInfo.FullImagePath, PlateInfo.PlateImagePath);
				}
			}
		}
		
		// Runs whether or not the full-image request succeeded; the URL is built from the record's
		// latitude and longitude.
		if(!PlateInfo.isHaveStaticMapImage()) {
			String strURL = DfcGlobalFunctions.createDownloadStaticMapURL(PlateInfo.getLatitude(), PlateInfo.getLongitude());
			getGoogleMapThumbnail(strURL, PlateInfo.MapImagePath);
		}
		
		} finally {
		// Placed in finally so the download thread restarts even if the fetch throws; errors from
		// Resume itself are swallowed.
		try {
			threadDownload.Resume();
		} catch(Exception err) {
		}
		}
		// When the record already had a full image, no request is made and the result stays 0, so
		// the returned flag is just 0 compared with the success ordinal.
		params.putInt("ResponseResult", nResponseResult);
		return nResponseResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
	}
	
}
