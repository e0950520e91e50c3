/*
 * Pushes the current application settings to the extension. request builds a VSettings from the
 * application, takes its request text, wraps it in a RequestData envelope with a fixed response
 * path, and sends Cmd_SettingsUpdate. prepareData and processData do nothing and return false.
 * Unlike the stakeout requests, the return code is not stored in the bundle; it is only printed
 * with the response file's text.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class MCSettingsUpdate extends VAPIRequestMC {

	public MCSettingsUpdate(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
		
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		// temporary path.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCSettingsUpdate.xml";
		
		// Base 64 data
		VSettings settings = new VSettings(m_pApplication);
		// This output goes straight into the DataBase64 element, and this class applies no
		// encoding of its own.
		String strSettingsBase64 = settings.toRequest();
		
		String strRequestSettings = "<RequestData>";
				strRequestSettings += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequestSettings += "<DataBase64><![CDATA[" + strSettingsBase64 + "]]></DataBase64>";
				strRequestSettings += "</RequestData>";
		// Request to extension
		int result = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsUpdate.ordinal(), strRequestSettings);
		System.out.println(result + " : " + DfcGlobalFunctions.readTextFile(strTemporaryPath));
		// Returns true whatever code the extension returned.
		return true;
	}

}
