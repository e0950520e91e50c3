/*
 * Requests saved hits from recent days with Cmd_MHHGetSavedHit, then parses the result file named
 * in "TemporaryPath" and publishes it as "MHH_ListSavedHitAlert". Every parsed hit is marked
 * Hit_Saved and clearDismiss is applied before publishing.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VListHitAlertParser;

import java.util.Date;

public class MCMHHGetSavedHit extends VAPIRequestMC {

	public MCMHHGetSavedHit(VApplication app, VInterface.VAPIRequestListener listener) {
		super(app, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		// The number of days comes from the bundle's "RequestData". The record count is half of
		// MHH_HitVolume by integer division, e.g. 25 gives 12.
		int nSavedHistory = bundle.getInt("RequestData");
		int nSavedVolume = m_pApplication.getInt("MHH_HitVolume") / 2;

		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")
				+ "MCMHHGetSavedHit.xml";

		bundle.putString("TemporaryPath", strTemporaryPath );
		long date = System.currentTimeMillis();
		// The current device time is sent as the reference point for PreviousDate.
		String strDate = DfcGlobalFunctions.dateToString(new Date(date), "yyyy-MM-dd HH:mm:ss.000");
		String strData = "<Request><Data>";
		strData += "<DateTime>" + strDate + "</DateTime>";
		strData += "<PreviousDate>" + nSavedHistory + "</PreviousDate>";
		strData += "<RecordToShow>" + nSavedVolume + "</RecordToShow>";
		strData += "</Data></Request>";
		String strDataBase64 = Base64.encodeToString( strData.getBytes(), Base64.DEFAULT);

		String strRequestData;
		strRequestData = "<RequestData>";
		strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestData += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
		strRequestData += "</RequestData>";

		// The return code is ignored, so processData parses whatever the temporary file holds.
		LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHGetSavedHit.ordinal(), strRequestData );
		
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		String strTemporaryPath = bundle.getString("TemporaryPath");
		
		VListHitAlertParser parser = null;
		
		try {
			parser = new VListHitAlertParser( strTemporaryPath );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if( parser != null ) {
			VArrayHitAlert arrData = (VArrayHitAlert) parser.parse();
			
			// The status is set before the list is stored, so readers of "MHH_ListSavedHitAlert"
			// always see saved hits.
			arrData.setStatus(VEnum.HitStatus.Hit_Saved.ordinal());
			arrData.clearDismiss(m_pApplication);
			m_pApplication.putObject("MHH_ListSavedHitAlert", arrData );

		}
		
		return false;
	}

}
