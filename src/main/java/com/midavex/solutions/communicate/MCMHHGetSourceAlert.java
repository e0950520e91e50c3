/*
 * Fetches the source alert list with the session token and, on success, stores it as "MHHFilter".
 * It then pulls the service settings into a separate SettingsGet.xml and applies them.
 * prepareData, request and processData each return true.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VListSourceAlertMHHParser;

import java.util.List;

public class MCMHHGetSourceAlert extends VAPIRequestMC {


	public MCMHHGetSourceAlert(VApplication app, VInterface.VAPIRequestListener listener) {
		super(app, listener);
	}

	@Override
	protected boolean prepareData( VBundle bundle ) {
		return true;
	}

	@Override
	protected boolean request( VBundle bundle ) {
		// processData reads the response back through another getServiceTemporaryPath call instead
		// of a bundle entry.
		String strTemporaryPath = getServiceTemporaryPath();

		String strRequestData;
		strRequestData = "<RequestData>";
		strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		
		strRequestData += "<Token><![CDATA[";
		strRequestData += m_pApplication.getString("Token");
		strRequestData += "]]></Token>";
		strRequestData += "</RequestData>";
		
				
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MCMHHGetSourceAlert.ordinal(), strRequestData );
		
		// processData does nothing unless this code equals ret_code_success.
		bundle.putInt("ResponseResult", ret );
		
		return true;
	}

	@Override
	protected boolean processData( VBundle bundle ) {
		int ret = bundle.getInt("ResponseResult");

		if( ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal() ) {
			VListSourceAlertMHHParser parser = null;

			try {
				parser = new VListSourceAlertMHHParser( getServiceTemporaryPath() );
			} catch (Exception e) {
				e.printStackTrace();
			}

			if( parser != null ) {
				List<VSource> arrData = (List<VSource>) parser.parse();

				m_pApplication.putObject("MHHFilter", arrData );
			}

			// The settings are fetched only after a successful source-alert request, even if the
			// list could not be parsed. Their return code is only printed, and update runs on the
			// file whatever the code.
			String strTemporaryPathSettings = m_pApplication.getString("TemporaryDirectory") + "SettingsGet.xml";

			String strRequestDataSettings = "<RequestData>";
			strRequestDataSettings += "<TemporaryPath><![CDATA[" + strTemporaryPathSettings + "]]></TemporaryPath>";
			strRequestDataSettings += "</RequestData>";


			int ret_settings = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsGet.ordinal(), strRequestDataSettings);
			System.out.println( ret_settings + " : " + DfcGlobalFunctions.readTextFile( strTemporaryPathSettings ) );

			VSettings setting = new VSettings( m_pApplication );
			setting.update(strTemporaryPathSettings, m_pApplication);
		}
		return true;
	}

}
