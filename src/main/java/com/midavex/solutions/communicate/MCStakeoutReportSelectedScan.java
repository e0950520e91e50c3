/*
 * Sends one stakeout report request for a selected scan and keeps only the command's return code.
 * It reads the VStakeoutReportSelectScanRequest stored under "RequestData" in the bundle and
 * Base64-encodes the text it builds. It wraps that text, with a temporary output path, in a
 * RequestData XML envelope and sends it as the stakeout command. prepareData and processData do
 * nothing and return false, so no response file is read here.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VStakeoutReportSelectScanRequest;

public class MCStakeoutReportSelectedScan extends VAPIRequestMC
{
	public MCStakeoutReportSelectedScan(VApplication pApplication, VInterface.VAPIRequestListener listener)
	{
		super(pApplication, listener);
	}

	@Override
	protected boolean request(VBundle dData)
	{
		return requestSO_ReportSelectedScan(dData);
	}

	@Override
	protected boolean prepareData(VBundle dData)
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle dData)
	{
		return false;
	}

	private boolean requestSO_ReportSelectedScan(VBundle dData)
	{
		String		strRequestData	= "";
		// The file name is appended directly, so the "TemporaryDirectory" value must end with a
		// separator; for example "dir/" gives "dir/MCStakeoutReportSelectedScan.xml".
		String		strTemporaryPath	= m_pApplication.getString("TemporaryDirectory") + "MCStakeoutReportSelectedScan.xml";

		dData.putString("TemporaryPath", strTemporaryPath);
		
		// The cast throws ClassCastException if "RequestData" holds another type, and the next
		// line throws NullPointerException if it is absent.
		VStakeoutReportSelectScanRequest	srequest		= (VStakeoutReportSelectScanRequest)dData.get("RequestData");
		strRequestData							= srequest.createRequest(m_pApplication);

		// Base64.DEFAULT inserts line breaks into long output, and the CDATA section below carries
		// them through unchanged.
		String	strDataRequestBase64		= Base64.encodeToString(strRequestData.getBytes(), Base64.DEFAULT);
		
		//Create request
		strRequestData		= "<RequestData>";
		strRequestData		+= "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestData		+= "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
		strRequestData		+= "</RequestData>";
		
		// The enum ordinal is what is sent as the command code, so reordering RequestCommand
		// changes the number sent.
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequestData);
		
		//Save result 
		dData.putInt("ResponseResult", ret);

		return true;
	}

}
