/*
 * Fills in a gallery entry's missing pieces. request() takes the VFRGaleryInfo under
 * "RequestObject"; if it lacks its full image, it sends a download of the NFLS address plus the
 * entry's full-image URL with strFullImagePath as the target, and if it lacks history, it asks the
 * backend for the history of an object id cut from the thumbnail URL and appends the parsed
 * records to info.arrHistory. A failed image download ends the call before the history step.
 * processData does nothing.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VFRGaleryInfo;
import com.midavex.solutions.datastruct.VFRListHistory;
import com.midavex.solutions.xml.VListHistoryInfoParser;

public class MCFRDownloadInfo extends VAPIRequestMC
{
	public MCFRDownloadInfo(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	@Override
	protected boolean prepareData(VBundle pData) 
	{
		//nothing to do
		return false;
	}
	@Override
	protected boolean processData(VBundle pData) 
	{		
		return false;
	}
	@Override
	protected boolean request(VBundle pData) 
	{
		VFRGaleryInfo info = (VFRGaleryInfo) pData.get("RequestObject");
		if(!info.isHaveFullImage())
		{
			String strURL = m_pApplication.getString("NFLSAddress");
			strURL = new StringBuilder(String.valueOf(strURL)).append(info.strFullImageURL).toString();
			
			String strData = "";
			String strPath = info.strFullImagePath;
			
			String strDataBase64 = Base64.encodeToString(strData.getBytes(), Base64.DEFAULT);
			// The URL is Base64-encoded so characters such as & cannot break the XML envelope.
			String strURLBase64 = Base64.encodeToString(strURL.getBytes(), Base64.DEFAULT);
			
			String strRequest = "<RequestData>";
			// The TemporaryPath element carries the entry's own full-image path instead of a file
			// in the temporary directory.
			strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strPath).append("]]>").append("</TemporaryPath>").toString();
			strRequest = new StringBuilder(strRequest).append("<DataBase64>").append("<![CDATA[").append(strDataBase64).append("]]>").append("</DataBase64>").toString();
			strRequest = new StringBuilder(strRequest).append("<URLBase64>").append("<![CDATA[").append(strURLBase64).append("]]>").append("</URLBase64>").toString();
			strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
			int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_FR_DownloadThumbImage.ordinal(), strRequest);
			if(nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				pData.put("ResponseResult", nRet);
				return false;
			}
		}
		
		if(!info.isHaveHistoryInfo())
		{
			String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCFRDownloadHistory.xml").toString();
			
			String strObjID = "";
			String strThumbImageURL = info.strThumbImageURL;
			// The object id is the second &-separated part of the thumbnail URL minus its first
			// seven characters: for "a&1234567XYZ", arr[1] is "1234567XYZ" and the id is "XYZ".
			String[] arr = strThumbImageURL.split("&");
			if(arr[1].length() > 0)
			{
				strObjID = arr[1].substring(7);
			}
			// "TemporaryPath" is set in the bundle only when history is requested.
			pData.putString("TemporaryPath", strTemporaryPath);
			String strRequest = "<RequestData>";
			strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
			strRequest = new StringBuilder(strRequest).append("<ObjectId>").append("<![CDATA[").append(strObjID).append("]]>").append("</ObjectId>").toString();
			strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
			int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_FRGetHistory.ordinal(), strRequest);
			// A failed history call records its code in "ResponseResult"; a successful one leaves
			// that key unset by this method.
			if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				pData.put("ResponseResult", nRet);
			}
			else
			{
				VListHistoryInfoParser pParser = null;
				try {
					pParser = new VListHistoryInfoParser(strTemporaryPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if( pParser != null )
				{
					VFRListHistory pList = (VFRListHistory) pParser.parse();
					// Parsed records are appended to what arrHistory already holds rather than
					// replacing it.
					info.arrHistory.addAll(pList);
				}
			}
		}		
		// The method returns false on every path, so the outcome has to be read from
		// "ResponseResult" and the info object.
		return false;
	}
}
