/*
 * Fetches the images of one located detection while the shared background download thread is held.
 * request pauses the "Thread_DownloadImage" thread and sends the detection's download data through
 * LEARNInterface. On success, VDetectionImageParser writes the images to the detection's
 * ThumbImagePath and PlateImagePath, and the detection is stored as "LA_DownloadPlateImg". The
 * thread is resumed in a finally block, so it restarts even when the request throws.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLADetection;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.xml.VDetectionImageParser;

public class MCLocateAnalysisDownloadImage extends VAPIRequestMC
{		
	public MCLocateAnalysisDownloadImage(VApplication pApplication, VInterface.VAPIRequestListener pListener)
	{
		super(pApplication, pListener); 
	}
	
	@Override
	protected boolean prepareData(VBundle bundle)
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) 
	{
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) 
	{
		// "RequestObject" must hold a VLADetection for the cast to succeed.
		VLADetection pInfo = (VLADetection) bundle.get("RequestObject");	
		DfcThreadDownload pThread = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");		
		// pause the background download and wait briefly for it to stop
		try 
        {
            pThread.Pause();
            // The counter rises after each poll, so the wait ends after 101 sleeps of 100 ms,
            // about 10 seconds, even if the thread is still running.
            int nTimeOut = 0;
            while (true)
            {
                if (pThread.isRunning()) 
                	{ 
                		try { Thread.sleep(100); } 
                		catch (Exception e) { } 
                	}
                else { break; }
                nTimeOut++;
                if (nTimeOut > 100) { break; }
            }
        }
        catch (Exception e) { }          
        try
        {
        // A detection whose isPlateImage is true sends nothing and leaves "ResponseResult" unset
        // in the bundle.
        if(!pInfo.isPlateImage()) 
        {
            String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLocateAnalysisDownloadImage.xml";
            String strData = pInfo.createDownloadImageData();   
            String strDataBase64 = Base64.encodeToString(strData.getBytes(), Base64.DEFAULT);

            String strRequest = "<RequestData>";
            strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
            strRequest += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";	
            // The Version element is sent empty.
            strRequest += "<Version><![CDATA[" + "]]></Version>";
            strRequest += "</RequestData>";	                            

            int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Common_DownloadCarPlateImage.ordinal(), strRequest);		
            bundle.putInt("ResponseResult", nResult);
            if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
            {
  			    VDetectionImageParser pParser = null;
			    try { pParser = new VDetectionImageParser(strTemporaryPath); }
			    catch (Exception e) { e.printStackTrace(); }
			    if (pParser != null)
                {
                    pParser.read(pInfo.ThumbImagePath, pInfo.PlateImagePath);
                    m_pApplication.putObject("LA_DownloadPlateImg", pInfo);	
                }                

            }
        }

        }
        finally
        {
        try 
        {
            // Errors from Resume are swallowed, including the one raised when no thread was
            // stored, just as errors from Pause are.
            pThread.Resume();
        }
        catch (Exception e) { }
        }
		return false;
	}
	
}
