/*
 * Turns a license-plate scan record into an XML upload document and sends it to LEARNInterface as
 * an upload-detection command. request takes the VLPScanInfo from the bundle's "RequestObject"
 * entry and serializes it with toXML. It Base64-encodes that text and wraps it in a RequestData
 * envelope together with a temporary file path. The native return code goes back into the bundle
 * as "ResponseResult", and the path as "TemporaryPath". prepareData and processData do no work
 * here.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.utilities.Global;

public class MCLPScanUpload extends VAPIRequestMC
{
	public MCLPScanUpload(VApplication pApplication, VInterface.VAPIRequestListener pListener)
	{
		super(pApplication, pListener);
	}
	
	@Override
	protected boolean prepareData(VBundle pBundle)
	{
		return false;
	}
	
	@Override
	protected boolean processData(VBundle pBundle)
	{
		return false;
	}

	@Override
	protected boolean request(VBundle pBundle)
	{
		// "RequestObject" must hold a VLPScanInfo: any other type fails the cast, and a null entry
		// fails later when toXML reads its fields.
		VLPScanInfo pInfo = (VLPScanInfo)pBundle.get("RequestObject");		
		String strDataRequest = toXML(pInfo, m_pApplication.getString("ApplicationVersion"));
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCLPScanUpload.xml"; 		
		pBundle.putString("TemporaryPath", strTemporaryPath);		
		// The text is turned into bytes with the platform default charset, and Base64.DEFAULT
		// breaks the encoded output into lines; the CDATA section carries it as element text.
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";	
		strRequest += "</RequestData>";		
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPScan_UploadDetection.ordinal(), strRequest);
        pBundle.putInt("ResponseResult", nResult);
        return false;
	}

	String toXML(VLPScanInfo pInfo, String strVersion)
	{
		// Cuts the zone text down to its signed offset and drops the colons, e.g. "GMT+07:00"
		// gives "+0700" and "GMT-05:30" gives "-0530". The string must contain a + or a - so that
		// indexOf finds a start.
		String strTimezone = LEARNInterface.GetTimeZone();
		String strChar = "+";
		if(strTimezone.contains("-")) { strChar = "-"; }
		int nIndex = strTimezone.indexOf(strChar);
		strTimezone = strTimezone.substring(nIndex, strTimezone.length());
		strTimezone = strTimezone.replace(":", "");
		
		String strXML = "";
		strXML += "<PlateUpload CDType=\"CDM\" User=\"" + pInfo.UserName + "\" Client=\"\" Version=\"" + strVersion + "\" Update=\"0\" TimeZone=\"" + strTimezone + "\" ImageType=\"Base64\">";
		strXML += "<InfoCar>";
		strXML += "<Record>";
		
		// The event ID is wrapped in braces inside the CDATA, and the plate is sent twice, as
		// CarNumber and as CarNumber_2.
		strXML += "<EventID><![CDATA[{" + pInfo.EventID + "}]]></EventID>";
		strXML += "<CarNumber><![CDATA[" + pInfo.Plate + "]]></CarNumber>";
		strXML += "<CarNumber_2><![CDATA[" + pInfo.Plate + "]]></CarNumber_2>";
		strXML += "<Issue><![CDATA[" + pInfo.Province + "]]></Issue>";
		strXML += "<X><![CDATA[" + pInfo.Latitude + "]]></X>"; // latitude
		strXML += "<Y><![CDATA[" + pInfo.Longitude + "]]></Y>"; // longitude
		strXML += "<CarColor></CarColor>";
		strXML += "<CarSpeed><![CDATA[0]]></CarSpeed>";
		strXML += "<Datetime><![CDATA[" + pInfo.DateTime + "]]></Datetime>";
		strXML += "<GMTDatetime><![CDATA[ " + pInfo.GMTDateTime + "]]></GMTDatetime>";		
		strXML += "<Notes></Notes>";
		strXML += "<Status><![CDATA[ ]]></Status>";
		strXML += "<OwnerName></OwnerName>";
		strXML += "<PlateImage><![CDATA[" + pInfo.getPlateImage() + "]]></PlateImage>";
		strXML += "<CarImage><![CDATA[" + pInfo.getCarImage() + "]]></CarImage>";
		strXML += "<Source><![CDATA[MC]]></Source>";
		strXML += "<HitID><![CDATA[ ]]></HitID>";
		strXML += "<HotID><![CDATA[ ]]></HotID>";
		strXML += "<CameraName><![CDATA[MobileCompanion]]></CameraName>";
		strXML += "<Accuracy><![CDATA[100]]></Accuracy>";
		// PlateType and Province both carry the ID that Global.getProVinceID returns for the
		// scan's province, while Issue above carries the raw province value.
		strXML += "<PlateType><![CDATA[" + Global.getProVinceID(pInfo.Province) + "]]></PlateType>";
		strXML += "<Province><![CDATA[" + Global.getProVinceID(pInfo.Province) + "]]></Province>";
		strXML += "<HeightCharacter><![CDATA[" + pInfo.CharHeight + "]]></HeightCharacter>";
		
		strXML += "</Record>";
		strXML += "</InfoCar>";
		strXML += "</PlateUpload>";
		
		return strXML;
	}
	
}
