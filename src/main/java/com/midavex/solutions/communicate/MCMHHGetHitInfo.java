/*
 * Loads one hit's full details, vehicle and plate images, and map thumbnail through LEARNInterface
 * while the shared image download thread is paused. The hit comes from the bundle's
 * "RequestObject". Each download is skipped when the hit already holds that piece. The download
 * thread is resumed in a finally block. The return code of the last native request made is stored
 * as "ResponseResult" and also decides the boolean result.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VDetectionImageParser;

public class MCMHHGetHitInfo extends VAPIRequestMC {


	public MCMHHGetHitInfo(VApplication app, VInterface.VAPIRequestListener listener) {
		super(app, listener);
	}

	@Override
	protected boolean prepareData( VBundle bundle ) {
		return false;
	}

	@Override
	protected boolean request( VBundle bundle ) {
		VHitAlertInfo info = (VHitAlertInfo) bundle.get("RequestObject");
		info.bReadComments = true;
		info.setDirectory( m_pApplication );
		info.validate( m_pApplication );
		DfcThreadDownload thread = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");

		int count = 0;
		int ret = 0;

		// Pause the image download thread and wait up to about 10 seconds for it to stop
		try {
			// Pausing keeps the download thread from running alongside these requests. isRunning
			// is polled every 100 ms for at most 101 checks, about 10 seconds, and then the code
			// goes on even if the thread is still running. Any exception, including a null thread,
			// is swallowed so the hit is still loaded.
			thread.Pause();
			do {
				if( thread.isRunning() == false) {
					break;
				}
				
				try {
					Thread.sleep( 100 );
				} catch (Exception e) {}
					
			} while( ++count <= 100 );
		} catch (Exception e) {
		}
		
		
		
		// Starts as success so that a hit needing no downloads reports success; the map thumbnail
		// below never changes it.
		ret = LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
		try {

		// Download information
		if( info.FullInfoPath != null && !info.isHaveFullInfo() ) {
			
			// The info file is named after the hit id in DataDirectory. readInfo runs only after a
			// successful request, or directly when no FullInfoPath exists or the info is already
			// held.
			String strTemporaryPath = m_pApplication.getString("DataDirectory") + info.id + ".xml";
			String strRequestData;
			strRequestData = "<RequestData>";
			strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
			strRequestData += "<ID>" + info.id + "</ID>";
			strRequestData += "</RequestData>";
						
			ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHGetHitInfoByIDs.ordinal(), strRequestData);

			if( ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal() ) {
				info.readInfo();
			}
		}
		else {
			info.readInfo();
		}

		if( !info.isHaveFullImage() ) {
			String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHDownloadImages.xml";
			
			// nDRNSource must be set before createDownloadImageData builds the payload: 1 when
			// UserId is positive, otherwise 0 (zero or negative).
			if( info.UserId > 0) {
				info.nDRNSource = 1;
			}
			else {
				info.nDRNSource = 0;
			}
			String strData = info.createDownloadImageData( m_pApplication );
			// getBytes uses the platform default charset. Base64.DEFAULT output contains line
			// breaks, which sit inside the CDATA block.
			String strDataBase64 = Base64.encodeToString( strData.getBytes(), Base64.DEFAULT);
			String strRequestData;
			strRequestData = "<RequestData>";
			strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
			strRequestData += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
			strRequestData += "<Version><![CDATA[" + m_pApplication.getString("ApplicationVersion") + "]]></Version>";
			strRequestData += "</RequestData>";
						
			ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Common_DownloadCarPlateImage.ordinal(), strRequestData);

			// If the image result cannot be parsed, the error is only printed and ret still
			// reports success.
			if( ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal() ) {
				VDetectionImageParser parser = null;
				
				try {
					parser = new VDetectionImageParser( strTemporaryPath );
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if( parser != null ) {
					parser.read( info.FullImagePath, info.PlateImagePath );
				}
			}
		}

		if( !info.isHaveStaticMapImage() ) {
			String strURL = DfcGlobalFunctions.createDownloadStaticMapURL( info.getLatitude(), info.getLongitude() );
			getGoogleMapThumbnail( strURL,  info.MapImagePath );
		}
		
		} finally {
		// Runs even if a request above throws, so the download thread is not left paused; a
		// failing Resume is ignored.
		try {
			thread.Resume();
		} catch (Exception e) {
		}
		}

		
		bundle.putInt("ResponseResult", ret );
		
		
		return ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

}
