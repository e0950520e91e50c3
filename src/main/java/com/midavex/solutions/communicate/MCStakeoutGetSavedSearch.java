/*
 * Loads saved stakeout searches from the extension and inserts them into the local database.
 * request builds a Request XML by hand with the token, the audit fields and the type SO_LoadSS,
 * Base64-encodes it, sends it as Cmd_Stakeout, and stores the return code and response path. On
 * success, processData parses the response file at that path. It then inserts each parsed search
 * through the VDatabaseMC the caller placed under "RequestDatabase".
 */
package com.midavex.solutions.communicate;

import android.text.TextUtils;
import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.database.VDatabaseMC;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListStakeoutSaveSearch;
import com.midavex.solutions.datastruct.VStakeoutSaveSearch;

public class MCStakeoutGetSavedSearch extends VAPIRequestMC {

	public MCStakeoutGetSavedSearch(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
		
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int result = bundle.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			// Only this branch touches the database, so a request that does not return success
			// leaves it unchanged.
			VDatabaseMC db = (VDatabaseMC) bundle.get("RequestDatabase");
			// Parses the file the extension wrote at the path that request stored in the bundle.
			VListStakeoutSaveSearch listLocation = VListStakeoutSaveSearch.fromXml(bundle.getString("TemporaryPath"), db.m_strDBPath);
			
			for(VStakeoutSaveSearch ss : listLocation)
			{
				// The value insertRecord returns is written into _id, so each search object
				// carries its row id afterwards.
				ss._id = db.insertRecord(ss);
			}
		}
		
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCStakeoutGetSaveSearch.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		
		String strDataRequest = "";
		strDataRequest += "<Request>";
		strDataRequest += "<Data>";
		// The token is inserted as is, unlike the audit text fields below, which are escaped.
		strDataRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strDataRequest += "<AuditInfo>";
		strDataRequest += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
		// htmlEncode escapes characters such as < and &, so typed audit text stays inside its
		// element; for example, "A&B" becomes "A&amp;B".
		strDataRequest += "<Name>" + TextUtils.htmlEncode(m_pApplication.getString("AuditName")) + "</Name>";
		strDataRequest += "<CaseNumber>" + TextUtils.htmlEncode(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
		strDataRequest += "<Reason>" + TextUtils.htmlEncode(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		strDataRequest += "</AuditInfo>";
		// This Type element is what distinguishes this body from the other requests sent as
		// Cmd_Stakeout.
		strDataRequest += "<Type>SO_LoadSS</Type>";
		strDataRequest += "</Data>";
		strDataRequest += "</Request>";
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
				strRequest += "</RequestData>";
		// Request to extension
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Stakeout.ordinal(), strRequest);
		bundle.putInt("ResponseResult", ret);
		
		return true;
	}

}
