/*
 * Holds the fields of one hot-plate entry and turns them into an XML request string. The
 * constructor runs clear, which blanks the hot-plate text fields and stamps both date fields with
 * the current time, so a new or reset request always carries dates. Callers set the public fields
 * after that and then call createRequest, which takes the audit details from settings held by
 * VApplication and writes every hot-plate field in a fixed element order.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VAddHotPlateRequest extends VRequest {
	public String HotPlate;
	public String State;
	public String Alert;
	public String Owner;
	public String Make;
	public String Model;
	public String Year;
	public String VIN;
	public String DateOfLoad;
	public String DateOfOrder;	
	public String AssignAlertLevel;
	public String Distribution;
	public String UserDistribution;
	public String EmailRecipient;
	public String MakeInactiveAfter;
	public String GenerateHistoricalHitsForLast;
	public String TitleNode1;
	public String DataNode1;
	public String TitleNode2;
	public String DataNode2;
	public String TitleNode3;
	public String DataNode3;
	public String TitleNode4;
	public String DataNode4;
	public String TitleNode5;
	public String DataNode5;
	public String TitleNode6;
	public String DataNode6;
	public String SubjectComment;
	public String ContentComment;
	public int nAuditType;
	public String strOnBehalfName;
	public String strOnBehalfNumber;
	public String strOnBehalfReason;
		
	/**
	 * Because clear runs here, DateOfLoad and DateOfOrder hold the construction time until a
	 * caller overwrites them.
	 */
	public VAddHotPlateRequest() {
		super();
		clear();		
	}
	
	/**
	 * Resets the object for reuse, but nAuditType and the three strOnBehalf fields keep whatever
	 * they held before.
	 */
	public void clear(){
		HotPlate = "";
		State = ""; 
		Alert = ""; 
		Owner = "";
		Make = ""; 
		Model = ""; 
		Year = ""; 
		VIN = "";
		// The pattern gives a 19-character value with 24-hour hours (HH), so two in the afternoon
		// is written as 14, followed by zero-padded minutes and seconds.
		DateOfLoad = 
		DfcGlobalFunctions.getLocalTime(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"); 
		// Copies the string instead of reading the clock a second time, so both dates are equal
		// right after clear.
		DateOfOrder = DateOfLoad; 	
		AssignAlertLevel = ""; 
		Distribution = "";
		UserDistribution = "";
		EmailRecipient = "";
		MakeInactiveAfter = "";
		GenerateHistoricalHitsForLast = "";
		TitleNode1 = "";
		DataNode1 = ""; 
		TitleNode2 = ""; 
		DataNode2 = ""; 
		TitleNode3 = ""; 
		DataNode3 = ""; 
		TitleNode4 = ""; 
		DataNode4 = ""; 
		TitleNode5 = ""; 
		DataNode5 = ""; 
		TitleNode6 = ""; 
		DataNode6 = ""; 
		SubjectComment = "";
		ContentComment = ""; 
	}
	
	/**
	 * Builds the whole request as one string with no line breaks; the tabs are only text. The
	 * audit block is read from pApp settings, not from nAuditType or the strOnBehalf fields, which
	 * are never written. Each hot-plate value is placed inside CDATA, so characters like < and &
	 * go in as they are, and cdata splits any "]]>" in it.
	 */
	public String createRequest(VApplication pApp){
		String sContent = "";			
		// The declaration names UTF-8, so whoever sends this string must encode its bytes as UTF-8
		// to match.
		sContent +=  "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		sContent +=  "<Request>";
		sContent +=  "\t<Data>";
		sContent +=  "\t\t<AuditInfo>";
		sContent +=  "\t\t\t<Type>" + pApp.getInt("AuditType") + "</Type>";
		// Audit values are escaped with htmlEncode rather than wrapped in CDATA, so an audit name
		// of A&B is written as A&amp;B.
		sContent +=  "\t\t\t<Name>" + TextUtils.htmlEncode(pApp.getString("AuditName")) +"</Name>";		
		sContent +=  "\t\t\t<CaseNumber>" + TextUtils.htmlEncode(pApp.getString("AuditCaseNumber")) +"</CaseNumber>";
		sContent +=  "\t\t\t<Reason>" +TextUtils.htmlEncode(pApp.getString("AuditPurpose")) + "</Reason>";
		sContent +=  "\t\t</AuditInfo>";		
		// HotInfo opens inside Data once AuditInfo has closed, which makes the two blocks siblings
		// under Data.
		sContent +=  "\t<HotInfo>";
		sContent +=  "\t\t<HotPlate><![CDATA[" + cdata(HotPlate) + "]]></HotPlate>";
		sContent +=  "\t\t<State><![CDATA[" + cdata(State) + "]]></State>";
		sContent +=  "\t\t<Alert><![CDATA[" + cdata(Alert) + "]]></Alert>";
		sContent +=  "\t\t<Owner><![CDATA[" + cdata(Owner) + "]]></Owner>";
		sContent +=  "\t\t<Make><![CDATA[" + cdata(Make) + "]]></Make>";
		sContent +=  "\t\t<Model><![CDATA[" + cdata(Model) + "]]></Model>";
		sContent +=  "\t\t<Year><![CDATA[" + cdata(Year) + "]]></Year>";
		sContent +=  "\t\t<VIN><![CDATA[" + cdata(VIN) + "]]></VIN>";
		sContent +=  "\t\t<DateOfLoad><![CDATA[" + cdata(DateOfLoad) + "]]></DateOfLoad>";
		sContent +=  "\t\t<DateOfOrder><![CDATA[" + cdata(DateOfOrder) + "]]></DateOfOrder>";		
		// From here on the elements have no leading tabs; whitespace between elements does not
		// change any element's value.
		sContent +=  "\t<AssignAlertLevel><![CDATA[" + cdata(AssignAlertLevel) + "]]></AssignAlertLevel>";
		sContent +=  "<Distribution><![CDATA[" + cdata(Distribution) + "]]></Distribution>";
		sContent +=  "<UserDistribution><![CDATA[" + cdata(UserDistribution) + "]]></UserDistribution>";
		sContent +=  "<EmailRecipient><![CDATA[" + cdata(EmailRecipient) + "]]></EmailRecipient>";
		sContent +=  "<MakeInactiveAfter><![CDATA[" + cdata(MakeInactiveAfter) + "]]></MakeInactiveAfter>";
		sContent +=  "<GenerateHistoricalHitsForLast><![CDATA[" + cdata(GenerateHistoricalHitsForLast) + "]]></GenerateHistoricalHitsForLast>";
		sContent +=  "<TitleNode1><![CDATA[" + cdata(TitleNode1) + "]]></TitleNode1>";
		sContent +=  "<DataNode1><![CDATA[" + cdata(DataNode1) + "]]></DataNode1>";
		sContent +=  "<TitleNode2><![CDATA[" + cdata(TitleNode2) + "]]></TitleNode2>";
		sContent +=  "<DataNode2><![CDATA[" + cdata(DataNode2) + "]]></DataNode2>";
		sContent +=  "<TitleNode3><![CDATA[" + cdata(TitleNode3) + "]]></TitleNode3>";
		sContent +=  "<DataNode3><![CDATA[" + cdata(DataNode3) + "]]></DataNode3>";
		sContent +=  "<TitleNode4><![CDATA[" + cdata(TitleNode4) + "]]></TitleNode4>";
		sContent +=  "<DataNode4><![CDATA[" + cdata(DataNode4) + "]]></DataNode4>";
		sContent +=  "<TitleNode5><![CDATA[" + cdata(TitleNode5) + "]]></TitleNode5>";
		sContent +=  "<DataNode5><![CDATA[" + cdata(DataNode5) + "]]></DataNode5>";
		sContent +=  "<TitleNode6><![CDATA[" + cdata(TitleNode6) + "]]></TitleNode6>";
		sContent +=  "<DataNode6><![CDATA[" + cdata(DataNode6) + "]]></DataNode6>";
		sContent +=  "<SubjectComment><![CDATA[" + cdata(SubjectComment) + "]]></SubjectComment>";
		sContent +=  "<ContentComment><![CDATA[" + cdata(ContentComment) + "]]></ContentComment>";
		sContent +=  "</HotInfo>";
		sContent +=  "</Data>";
		sContent +=  "</Request>";
		return sContent;
	}
	
	/**
	 * Returns false whatever the field values are.
	 */
	public boolean isChangeData(){
		return false;
	}

}
