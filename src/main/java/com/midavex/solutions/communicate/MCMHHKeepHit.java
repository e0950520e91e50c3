/*
 * Saves one hit on the service with Cmd_MHHKeepHit. The hit is read from the bundle's
 * "RequestData" and its id, coordinates, info path, status, event id, plate number and Base64 keep
 * data are sent. The return code goes to "ResponseResult". request and processData both return
 * false.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;

public class MCMHHKeepHit extends VAPIRequestMC {

	public MCMHHKeepHit(VApplication app, VInterface.VAPIRequestListener listener) {
		super(app, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		VHitAlertInfo info = (VHitAlertInfo) bundle.get("RequestData");
		
		// The response file MCLPQueryExecute.xml in TemporaryDirectory is also recorded under
		// "TemporaryPath" for later readers.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")
													+ "MCLPQueryExecute.xml";
		bundle.putString("TemporaryPath", strTemporaryPath );
		
		// createKeepData builds the payload, which is encoded with the platform default charset
		// and Base64.DEFAULT line breaks.
		String strData = info.createKeepData();
		String strDataBase64 = Base64.encodeToString( strData.getBytes(), Base64.DEFAULT );
		
		String strRequestData;
		strRequestData = "<RequestData>";
		strRequestData += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		
		strRequestData += "<HitID><![CDATA[";
		strRequestData +=  info.id;
		strRequestData += "]]></HitID>";
		
		strRequestData += "<Longitude><![CDATA[";
		strRequestData +=  info.Longitude;
		strRequestData += "]]></Longitude>";
		
		strRequestData += "<Latitude><![CDATA[";
		strRequestData +=  info.getLatitude();
		strRequestData += "]]></Latitude>";
		
		strRequestData += "<Path><![CDATA[";
		strRequestData +=  info.FullInfoPath;
		strRequestData += "]]></Path>";
		
		strRequestData += "<Status><![CDATA[";
		strRequestData +=  info.correct_status;
		strRequestData += "]]></Status>";
		
		strRequestData += "<SavedDate><![CDATA[";
		// The saved date is sent as raw epoch milliseconds from the device clock, not as a
		// formatted date string.
		strRequestData +=  System.currentTimeMillis();
		strRequestData += "]]></SavedDate>";
		
		strRequestData += "<EventID><![CDATA[";
		strRequestData += info.EventID ;
		strRequestData += "]]></EventID>";
		
		
		strRequestData += "<PlateNumber><![CDATA[";
		strRequestData += info.getPlateNumber();
		strRequestData += "]]></PlateNumber>";
		
		
		strRequestData += "<DataBase64><![CDATA[";
		strRequestData += strDataBase64;
		strRequestData += "]]></DataBase64>";
		strRequestData += "</RequestData>";
		
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHKeepHit.ordinal(), strRequestData );
		
		bundle.putInt( "ResponseResult", ret );
			
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

}
