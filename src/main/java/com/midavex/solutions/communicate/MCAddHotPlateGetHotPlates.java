/*
 * Fetches the hot-plate lists and stores them in the local database. request() Base64-encodes the
 * string under "RequestObject" into a RequestData envelope with a temporary path and sends it as
 * Cmd_AHPGetHotlists. processData, on a success code, parses the file at that path into a
 * VListHotPlate, saves each entry's comment to a file beside the database, then inserts the whole
 * list through the AddHotPlateDB held by the application under "AddHotPlateDatabase".
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.database.AddHotPlateDB;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotPlateInfo;
import com.midavex.solutions.datastruct.VListHotPlate;
import com.midavex.solutions.xml.VListHotPlateParser;

import java.util.Iterator;

public class MCAddHotPlateGetHotPlates extends VAPIRequestMC{
	public MCAddHotPlateGetHotPlates(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}

	@Override
	protected boolean prepareData(VBundle pData) {
		return false;
	}

	@Override
	protected boolean processData(VBundle pData) 
	{
		int nResultCode = pData.getInt("ResponseResult");
		// Any exception from parsing, writing comment files or the insert is caught by the outer
		// catch, and the method returns false in every case.
		try
		{
			if( nResultCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				String strResponseData = pData.getString("TemporaryPath");
				VListHotPlateParser pParser = null;
				try {
					pParser = new VListHotPlateParser(strResponseData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(pParser != null)
				{
					AddHotPlateDB pDatabase = (AddHotPlateDB) m_pApplication.getObject("AddHotPlateDatabase");
					VListHotPlate pHotPlateList = (VListHotPlate)pParser.parse();
					Iterator<VHotPlateInfo> it = pHotPlateList.iterator();
					while(it.hasNext())
					{
						VHotPlateInfo pInfo = it.next();
						// Each comment file sits in the database's directory and is named by
						// HotID: with db_path "/data/x/tmp.sqlite" and HotID 42 the path becomes
						// "/data/x/42".
						String strPath = new StringBuilder(pDatabase.db_path.replace("tmp.sqlite", "")).append(pInfo.HotID).toString();
						pInfo.saveComment(strPath);
					}
					// Comments are written before the insert, so an exception inside the loop
					// skips the insert for the whole list.
					pDatabase.insert(pHotPlateList);
				}		
			}
		}
		catch(Exception e){}
		
		return false;
	}

	@Override
	protected boolean request(VBundle pData)
	{
		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCAddHotPlateGetLists.xml").toString();
		pData.putString("TemporaryPath", strTemporaryPath);
		
		String strRequestObject = pData.getString("RequestObject");
		String strDataRequestBase64 = Base64.encodeToString(strRequestObject.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("<DataBase64>").append("<![CDATA[").append(strDataRequestBase64).append("]]>").append("</DataBase64>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();

		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetHotlists.ordinal(), strRequest);
		pData.putInt("ResponseResult", nRet);
		
		return false;
	}

}
