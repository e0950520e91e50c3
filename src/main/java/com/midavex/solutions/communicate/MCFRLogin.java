/*
 * Logs in to the FR service through the LEARNInterface bridge and caches the base filters that
 * come back. request builds an XML RequestData string with a temporary file path, the NFLS
 * address, user name and password, the LEARN address and a timeout. It sends that string as
 * Cmd_FRLogin and stores the path and the numeric result in the bundle. processData reads those
 * two bundle keys back, so it has something to parse only after request has run. On success it
 * parses the file at that path and stores the result under FR_BaseFilters.
 */
package com.midavex.solutions.communicate;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VFRBaseFilters;
import com.midavex.solutions.xml.VFRBaseFiltersParser;

public class MCFRLogin extends VAPIRequestMC {

	public MCFRLogin(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return true;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int result = bundle.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VFRBaseFiltersParser baseparser = null;
			try {
				baseparser = new VFRBaseFiltersParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the parser constructor threw, the exception is only printed and nothing is stored
			// under FR_BaseFilters.
			if (baseparser != null) {
				VFRBaseFilters base = (VFRBaseFilters) baseparser.parse();
				m_pApplication.putObject("FR_BaseFilters", base);
			
			}

		}
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		int result = LEARNInterface.RETURN_CODE.ret_code_success.ordinal();
		// The file name is appended directly, so the TemporaryPath setting has to end with a path
		// separator.
		String strTemporaryPath = m_pApplication
				.getString("TemporaryPath") + "MCFRLogin.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strRequest = "<RequestData>";
		strRequest += ("<TemporaryPath><![CDATA["
				+ strTemporaryPath + "]]></TemporaryPath>");
		// String.valueOf turns a null bundle value into the text "null" instead of throwing, and
		// htmlEncode escapes characters such as < and & before they go into the XML.
		strRequest += "<NFLSAddress>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("NFLSAddress"))) + "</NFLSAddress>";
		strRequest += "<NFLSUserName>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("NFLSUserName"))) + "</NFLSUserName>";
		strRequest += "<NFLSPassword>" + TextUtils.htmlEncode(String.valueOf(bundle.getString("NFLSPassword")))+ "</NFLSPassword>";
		strRequest += "<LEARNAddress>" + m_pApplication.getString("LEARNAddress") + "</LEARNAddress>";
	    strRequest += "<Timeout>" + bundle.getString("ServerTimeOut") + "</Timeout>";
		strRequest += "</RequestData>";

		result = LEARNInterface.Request(
				LEARNInterface.RequestCommand.Cmd_FRLogin.ordinal(), strRequest);
		bundle.putInt("ResponseResult", result);
		return true;
	}
}
