/*
 * Fetches one booking's full-size image and a static map thumbnail while the background image
 * download thread is held paused. request takes a BookingImageInfo from "RequestObject" and pauses
 * "Thread_DownloadImage". It downloads each image only if it is not already present: the full
 * image through LEARNInterface.DownloadFile, the map through getGoogleMapThumbnail. The thread is
 * resumed in a finally block, and the download's code becomes "ResponseResult" and the return
 * value.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class MCMHHGetBookingImageInfo extends VAPIRequestMC {

	public MCMHHGetBookingImageInfo(VApplication app, VInterface.VAPIRequestListener listenerReport) {
		super(app, listenerReport);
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

		BookingImageInfo pRequest = (BookingImageInfo) bundle.get("RequestObject");
		pRequest.setDirectory(m_pApplication);
		DfcThreadDownload pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");

		// Pause the image download thread and wait up to about 10 seconds for it to stop
		try {
			pThreadDownloadImage.Pause();
			// Exceptions from pausing or waiting are swallowed, so the download goes ahead even if
			// the thread is still running.
			int nTimeOut = 0;
			while (pThreadDownloadImage.isRunning()) {

				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

				nTimeOut++;
				if (nTimeOut > 100) {
					break;
				}
			}
		} catch (Exception e) {
		}
		// Starting at success means a booking that already has its full image reports success
		// without any download.
		int nResult = LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
		try {

		if (!pRequest.isHaveFullImage()) {
			String strDataBase64 = "";
			String strURLBase64 = "";
			String tempURL = "";

			String strRequest;
			pRequest.setDirectory(m_pApplication);

			// Only the part of the URL before the first "?" is kept, and "?Image_ID=" plus the ID
			// is appended. For example, "host/img?x=1" with ID 7 becomes "host/img?Image_ID=7"
			// before Base64 encoding.
			String[] _Address = pRequest.URL.split("\\?");
			tempURL += _Address[0];
			strURLBase64 = Base64.encodeToString((tempURL + "?Image_ID=" + pRequest.ID).getBytes(), Base64.DEFAULT);

			strRequest = "<RequestData>";
			strRequest += "<TemporaryPath><![CDATA[" + pRequest.FullImagePath + "]]></TemporaryPath>";
			strRequest += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
			strRequest += "<URLBase64><![CDATA[" + strURLBase64 + "]]></URLBase64>";
			strRequest += "</RequestData>";

			m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
			nResult = LEARNInterface.DownloadFile(strRequest);
		
		}
		if (!pRequest.isHaveStaticMapImage()) {
			String strURL = DfcGlobalFunctions.createDownloadStaticMapURL(pRequest.getLatitude(),pRequest.getLongitude());
			getGoogleMapThumbnail(strURL, pRequest.MapImagePath);
		}
		
		
		} finally {
		try {
			// Resumed after both downloads. The map download does not change the returned code.
			pThreadDownloadImage.Resume();
		} catch (Exception e) {
		}
		}
		
		bundle.putInt("ResponseResult", nResult);

		return nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
	}

}
