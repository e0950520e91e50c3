package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.midavex.solutions.utilities.Global;

/**
 * ClassName: ThreadDownloadAddress
 * Function: Download address data thread.
 * 
 */
public class ThreadDownloadAddress extends ThreadDownload {

	//
	// Function: ThreadDownloadAddress
	// Parameters: handler - [in] used to send the message upon the request is completed.
	// Returns: none
	// Function:	Construction method.
	//
	public ThreadDownloadAddress(Handler handler, Activity activity) {
		super(handler, activity);
		
	}
	
	@Override
	public void afterDownloaded(){
		//获取控件
		TextView labelAddress = (TextView)m_pView;
		//获取地址,如果不成功，返回N/A
		String strAddress = Global.getAddress(m_strOutputPath, m_pApplication);
		if (strAddress == null){
			// A failed lookup deletes the downloaded file, so a later download is not served from
			// it, and shows "N/A".
			Global.deleteFile(m_strOutputPath);
			labelAddress.setText("N/A");
		}
		else{
			labelAddress.setText(strAddress);
		}	
	}

}
