/*
 * Queries hits inside a map rectangle after pushing the current settings to the service. request
 * builds the rectangle and filter XML and sends the settings as Base64 JSON with
 * Cmd_SettingsUpdate. It then sends Cmd_MHHGetHitInRectManual, and both requests name the same
 * temporary path, which is saved under "TemporaryPath". processData reads that path and the stored
 * return code, drops hits the service reports as saved, prepares the rest and publishes them as
 * "MHH_ListNewHitAlert". Both methods return false whatever happens.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VListHitAlertParser;

import java.util.List;

public class MCMHHGetHits extends VAPIRequestMC {


	public MCMHHGetHits(VApplication app, VInterface.VAPIRequestListener listener) {
		super(app, listener);
	}

	@Override
	protected boolean request( VBundle bundle ) {
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")
									+ "MCMHHGetHits.xml";

		bundle.putString("TemporaryPath", strTemporaryPath );

		
		double left = bundle.getDouble("MHH_Left");
		double right = bundle.getDouble("MHH_Right");
		double top = bundle.getDouble("MHH_Top");
		double bottom = bundle.getDouble("MHH_Bottom");
		
		String strRequestData;
		strRequestData = "<RequestData>";
		strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestData += "<Left>" + left + "</Left>";
		strRequestData += "<Top>" + top + "</Top>";
		strRequestData += "<Right>" + right + "</Right>";
		strRequestData += "<Bottom>" + bottom + "</Bottom>";
		strRequestData += "<MHH_HitVolume>" + m_pApplication.getInt("MHH_HitVolume") + "</MHH_HitVolume>";
		strRequestData += "<MHH_HitHistory>" + m_pApplication.getInt("MHH_HitHistory") + "</MHH_HitHistory>";
		strRequestData += "<MHH_State>" + m_pApplication.getString("MHH_State") +"</MHH_State>";
		strRequestData += "<MHH_Hotlist>" + m_pApplication.getString("MHH_SelectedHotlist") +"</MHH_Hotlist>";
		


		List<String> arrSeleted = (List<String>) m_pApplication.getObject("MHH_SelectedAlertType");
		String strSeletedAlert = "";

		// A null or empty selection, or one containing "-1", becomes "-1". Otherwise the values
		// are joined with commas and substring trims the trailing comma, e.g. ["2","5"] gives
		// "2,5," and then "2,5".
		if( arrSeleted == null || arrSeleted.size() == 0 || arrSeleted.contains("-1")) {
			strSeletedAlert = "-1";
		}
		else {
			for( String s : arrSeleted ) {
				strSeletedAlert += s ;

				strSeletedAlert += ",";
			}	

			strSeletedAlert = strSeletedAlert.substring( 0, strSeletedAlert.length() - 1);
		}
		

		strRequestData += "<MHH_AlertTypes>" + strSeletedAlert +"</MHH_AlertTypes>";

		strRequestData += "</RequestData>";

		// Keeps the exact alert-type string sent, so other code can read it from the application.
		m_pApplication.putString("MHH_SelectedAlertTypeString", strSeletedAlert);
		
		
		VSettings settings = new VSettings( m_pApplication );
		String strSettingsData = settings.toJson();
		byte[] binData = strSettingsData.getBytes();

		String strDataBase64 = Base64.encodeToString(binData, Base64.DEFAULT);
						
		String strSettingsRequestData;
		strSettingsRequestData = "<RequestData>";
		strSettingsRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strSettingsRequestData += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
		strSettingsRequestData += "</RequestData>";

		int ret;
		
		ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsUpdate.ordinal(), strSettingsRequestData );
		
				
		// The settings result is only printed together with the temporary file's text; a failed
		// update does not stop the hit query.
		System.out.println( ret + " : " + DfcGlobalFunctions.readTextFile( strTemporaryPath ) );
		
		
		
		ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHGetHitInRectManual.ordinal(), strRequestData );
		
		// processData reads this back with getInt, so it must hold the int return code of the
		// rectangle query.
		bundle.put("ResponseResult", ret );
		
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		String strTemporaryPath = bundle.getString("TemporaryPath");
		
		int ret = bundle.getInt("ResponseResult");
		
		if( ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal() ) {
			VListHitAlertParser parser = null;
			
			try {
				parser = new VListHitAlertParser( strTemporaryPath );
			} catch (Exception e) {
				e.printStackTrace();
			}

			if( parser == null ) {
				return false;
			}
			try {
				VArrayHitAlert arrData = (VArrayHitAlert) parser.parse();

				if( arrData.size() > 0 ) {

					// Drop hits that are already saved
					for( int i = 0; i < arrData.size();) {
						VHitAlertInfo hi = arrData.get(i);

						if (checkSaved(hi))
							arrData.remove(hi);
						else i++;
					}

					int len = arrData.size();

					// Each remaining hit is validated and then given its directories before the
					// list is published.
					for( int i = 0 ; i < len; i++ ) {
						VHitAlertInfo hi = arrData.get(i);

						hi.validate( m_pApplication );
						hi.setDirectory( m_pApplication );
					}

					// Published whenever the parser returned at least one hit, even if filtering
					// left the list empty.
					m_pApplication.putObject("MHH_ListNewHitAlert", arrData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Asks Cmd_MHHGetHitStatus about one hit id. A return code of exactly 1 counts as saved, and
	 * any other code counts as not saved. The temporary path is TemporaryDirectory plus
	 * "MCLogout..xml".
	 */
	boolean checkSaved( VHitAlertInfo hitInfo ){
		boolean b = false;
		String strTemporaryPath_Logout = m_pApplication.getString("TemporaryDirectory")
				+ "MCLogout.";
		strTemporaryPath_Logout += ".xml";

		String strRequestData_Logout = "<RequestData>";
		strRequestData_Logout += "<TemporaryPath><![CDATA[";
		strRequestData_Logout += strTemporaryPath_Logout;
		strRequestData_Logout += "]]></TemporaryPath>";
		strRequestData_Logout += "<ID><![CDATA[";
		strRequestData_Logout +=  hitInfo.id;
		strRequestData_Logout += "]]></ID>";
		strRequestData_Logout += "</RequestData>";

		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHGetHitStatus.ordinal(),
				strRequestData_Logout );
		if ( ret == 1 ) // is saved
			b = true;

		return b;
	}
}
