/*
 * Holds the criteria for a stakeout search and serialises them into an XML request body. Callers
 * fill the public fields, call createRequest, and may call clear to restore the defaults before
 * the next search. The zone ordinal in nTOZ decides which coordinate field goes into the pr
 * element.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.data.VEnum;

public class VStakeoutRequest extends VRequest {

	public int pageIndex = 0;
	public int recordPerPage = 100;
	public int nTabID = 0;
	/**
	 * This is stored as an enum ordinal, so reordering the TypeOfZone constants changes the number
	 * sent in toz.
	 */
	public int nTOZ = VEnum.TypeOfZone.DefaultRect.ordinal();
	public String strTypeSearch = "SO_Search";
	public String strPlateNumber = "";

	public String strTimeFrom = "";
	public String strMake = "";
	public String strTimeTo = "";
	public String strModel = "";
	public String strLatLong = "";
	public String strAddress = "";
	public String nYear = "";
	public int nRadius = 100;
	public int nChekdayImage = 0;
	public String strLatLongRadius = "";// "lat,long,radius"
	public Object objZoneOptions;
	public LatLng pLatLngCenter = new LatLng(0, 0);
	public String strToken;


	public VStakeoutRequest(){
		super();
	}

	public String createRequest(VApplication application) {		

		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";

		strData += "<Request>";
		strData += "<Data>";
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";

		strData += "\t<AuditInfo>";
		strData += "\t\t<Type>" + application.getInt("AuditType") +"</Type>";
		strData += "\t\t<Name>" + escape(application.getString("AuditName")) +"</Name>";
		strData += "\t\t<CaseNumber>" + escape(application.getString("AuditCaseNumber")) +"</CaseNumber>";
		strData += "\t\t<Reason>" + escape(application.getString("AuditPurpose")) +"</Reason>";
		strData += "\t</AuditInfo>";

		strData += "<Type>" + escape(this.strTypeSearch) + "</Type>";
		strData += "<TabID>" + this.nTabID + "</TabID>";
		strData += "<Plateid>" + escape(this.strPlateNumber) + "</Plateid>";

		strData += "<DateFrom>" + escape(this.strTimeFrom) + "</DateFrom>";
		strData += "<DateTo>" + escape(this.strTimeTo) + "</DateTo>";

		strData += "<Make>" + escape(this.strMake) + "</Make>";
		strData += "<Model>" + escape(this.strModel) + "</Model>";

		strData += "<Year>" + escape(this.nYear) + "</Year>";
		strData += "<ChekdayImage>" + this.nChekdayImage + "</ChekdayImage>";

		strData += "<Loc>";
		strData += "<addr>" + escape(this.strAddress) + "</addr>";
		strData += "<toz>" + this.nTOZ + "</toz>";

		// Circle and the default rectangle need a radius. If strLatLongRadius is empty, nRadius is
		// appended to strLatLong, so "40.1,-75.2" with radius 100 gives 40.1,-75.2,100. Polygon
		// and Rectangle send strLatLong alone, and any other zone type sends strLatLongRadius.
		if ((this.nTOZ == VEnum.TypeOfZone.DefaultRect.ordinal()) || (this.nTOZ == VEnum.TypeOfZone.Circle.ordinal()))
			if (this.strLatLongRadius.length() == 0)
				strData += "<pr>" + escape(this.strLatLong) + "," + this.nRadius + "</pr>";
			else
				strData += "<pr>" + escape(this.strLatLongRadius) + "</pr>";
		else if ((this.nTOZ == VEnum.TypeOfZone.Polygon.ordinal()) ||
				(this.nTOZ == VEnum.TypeOfZone.Rectangle.ordinal()))
			strData += "<pr>" + escape(this.strLatLong) + "</pr>";
		else 
			strData += "<pr>" + escape(this.strLatLongRadius) + "</pr>";

		strData += "</Loc>";
		strData += "<pageindex>" + this.pageIndex +"</pageindex>";
		strData += "<record>" + this.recordPerPage +"</record>";

		strData += "</Data>";
		strData += "</Request>";
		return strData;
	}

	/**
	 * Resets all sixteen fields that createRequest reads to their initial values. objZoneOptions,
	 * pLatLngCenter and strToken are left as they are.
	 */
	public void clear(){
		pageIndex = 0;
		recordPerPage = 100;
		nTabID = 0;
		nTOZ = VEnum.TypeOfZone.DefaultRect.ordinal();
		strTypeSearch = "SO_Search";
		strPlateNumber = "";

		strTimeFrom = "";
		strMake = "";
		strTimeTo = "";
		strModel = "";
		strLatLong = "";
		strAddress = "";
		nYear = "";
		nRadius = 100;
		nChekdayImage = 0;
		strLatLongRadius = "";
	}

	/**
	 * String.valueOf makes a null field go out as the text null before htmlEncode sees it.
	 */
	private static String escape(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
