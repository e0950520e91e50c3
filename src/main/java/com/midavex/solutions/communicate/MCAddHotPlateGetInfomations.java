/*
 * Loads the reference data the hot-plate screens need, all inside request(), by chaining up to
 * five backend calls that each write an XML file which is then parsed. In order it fetches alert
 * types, states, the user list (only with PermissionAddHotPlatePrivate), emails marked not
 * supported and supported emails, publishing each result on the application object under its own
 * "AddHotPlateList..." key. A failed call or unreadable file stops the chain, records a code in
 * "ResponseResult" and returns false, except the supported-email call, whose failure just stores
 * an empty list. processData does nothing.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDataList;
import com.midavex.solutions.xml.VListDataParser;

import java.util.List;

public class MCAddHotPlateGetInfomations extends VAPIRequestMC
{
	public MCAddHotPlateGetInfomations(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	@Override
	protected boolean prepareData(VBundle pData) 
	{
		return false;
	}
	@Override
	protected boolean processData(VBundle pData) 
	{
		return true;
	}
	@Override
	protected boolean request(VBundle pData) 
	{
		// The alert-type and state calls share this one file name; each result is parsed before
		// the next call reuses the path.
		String strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCGetAlertTypes.xml").toString();

		String strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		
		int nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetAlertTypes.ordinal(), strRequest);
		
		if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			pData.putInt("ResponseResult", nRet);
			return false;
		}
			
		VListDataParser pParser;
		try {
			pParser = new VListDataParser(strTemporaryPath);
		} catch (Exception e) {
			e.printStackTrace();
			pData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
			return false;
		}
		if( pParser != null )
		{
			VDataList DataList = (VDataList) pParser.parse("AlertList", "Alert");
			// A null alert list is replaced by an empty VDataList, so "AddHotPlateListAlert" never
			// holds null after this step.
			if(DataList == null)
				DataList = new VDataList();

			m_pApplication.putObject("AddHotPlateListAlert", DataList);
		}
		
		// The same envelope is sent again; only the command differs.
		nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetStates.ordinal(), strRequest);
		if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			pData.putInt("ResponseResult", nRet);
			return false;

		}
			
		try {
			pParser = new VListDataParser(strTemporaryPath);
		} catch (Exception e) {
			e.printStackTrace();
			pData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
			return false;
		}
		if( pParser != null )
		{
			List<String> pListState = (List<String>) pParser.parseStateList();
			m_pApplication.putObject("AddHotPlateListState", pListState);
		}
		
		// A permission value of 1 enables the user-list call; any other value skips it and leaves
		// "AddHotPlateListUser" untouched.
		int nPermission = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionAddHotPlatePrivate.ordinal());
		if(nPermission == 1)
		{
			strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCGetUserList.xml").toString();

			strRequest = "<RequestData>";
			strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
			strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
			
			nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetUser.ordinal(), strRequest);
			if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				pData.putInt("ResponseResult", nRet);
				return false;
			}
			try {
				pParser = new VListDataParser(strTemporaryPath);
			} catch (Exception e) {
				e.printStackTrace();
				pData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}
			if( pParser != null )
			{
				VDataList DataList = (VDataList) pParser.parse("UserList", "User");
				m_pApplication.putObject("AddHotPlateListUser", DataList);
			}
		}
		
		// On the success path this records the code of the last call made so far, the state call
		// or the user-list call; the later email calls do not change it unless they fail.
		pData.putInt("ResponseResult", nRet);
		
		// strRequest here is whichever envelope was built last: the user-list one when permission
		// was 1, otherwise the alert-type one, and the not-supported email list is parsed from
		// that same path.
		nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetNotSupportEmail.ordinal(), strRequest);
		if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			pData.putInt("ResponseResult", nRet);
			return false;
		}
			
		try {
			pParser = new VListDataParser(strTemporaryPath);
		} catch (Exception e) {
			e.printStackTrace();
			pData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
			return false;
		}

		if( pParser != null )
		{
			VDataList DataList = (VDataList) pParser.parseEmailNotSupport();
			m_pApplication.putObject("AddHotPlateListEmailNotSupport", DataList);
		}
			

		strTemporaryPath = new StringBuilder(String.valueOf(m_pApplication.getString("TemporaryDirectory"))).append("MCAHPGetSupportEmail.xml").toString();

		strRequest = "<RequestData>";
		strRequest = new StringBuilder(strRequest).append("<TemporaryPath>").append("<![CDATA[").append(strTemporaryPath).append("]]>").append("</TemporaryPath>").toString();
		strRequest = new StringBuilder(strRequest).append("</RequestData>").toString();
		
		nRet = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_AHPGetSupportEmail.ordinal(), strRequest);
		// A failed supported-email call is not treated as an error: an empty list is stored and
		// the method still returns true.
		if( nRet != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			VDataList DataList = new VDataList();
			m_pApplication.putObject("AddHotPlateListEmailSupport", DataList);
		}
		else
		{	
			try {
				pParser = new VListDataParser(strTemporaryPath);
			} catch (Exception e) {
				e.printStackTrace();
				pData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}
			if( pParser != null )
			{
				// The supported-email file is read with the same parseEmailNotSupport routine used
				// for the not-supported list.
				VDataList DataList = (VDataList) pParser.parseEmailNotSupport();
				m_pApplication.putObject("AddHotPlateListEmailSupport", DataList);
			}
		}

		return true;
	}	
}
