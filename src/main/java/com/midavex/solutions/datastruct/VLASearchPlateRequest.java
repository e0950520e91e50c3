/*
 * Builds the XML body of a plate search request. createRequest picks the request type from the
 * page index and bSearchPlate, then adds the token and the audit fields read from the application.
 * It ends with a prs list holding the plate (first page only), the page index and the page size.
 * clearInfo resets the search fields to first-page defaults and runs from the constructor.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;

public class VLASearchPlateRequest extends VRequest {
    
    /**
     * Instance constants that supply the two possible values of the Type element.
     */
    public final String PLATE_SEACH = "Plate_Search";
    public final String LIST_VIEW = "List_View";

    public int nSearchType;
    public int nPageIndex;
    public int nRecordToShow;
    public String strPlateNumber;
    
    public boolean bSearchPlate = true;
    
    public VLASearchPlateRequest() {
        clearInfo();
    }

    // Escapes XML special characters in values placed inside the request
    private static String escapeXml(String value) {
        // A null value is written as the literal text null, not as an empty element.
        if (value == null)
            return "null";
        
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
    
    @Override
    public String createRequest(VApplication pApplication) {
        String strDataRequest = "";
        
        String strType;
        
        // Plate_Search is sent only for page 1 with bSearchPlate true; page 1 with bSearchPlate
        // false, or any later page, sends List_View.
        if (nPageIndex == 1 && bSearchPlate) {
            strType = PLATE_SEACH;
        } else
            strType = LIST_VIEW;
        
        strDataRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
        strDataRequest += "<Request>";
        
        strDataRequest += "<Data>";
        
        strDataRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
        strDataRequest += "<Type>" + strType + "</Type>";
        
        strDataRequest += "\t<AuditInfo>";
        strDataRequest += "\t\t<Type>" + Integer.toString(pApplication.getInt("AuditType")) + "</Type>";
        strDataRequest += "\t\t<Name>" + escapeXml(pApplication.getString("AuditName")) + "</Name>";
        strDataRequest += "\t\t<CaseNumber>" + escapeXml(pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
        strDataRequest += "\t\t<Reason>" + escapeXml(pApplication.getString("AuditPurpose")) + "</Reason>";
        strDataRequest += "\t</AuditInfo>";

        strDataRequest += "<prs>";

        // The parameters are positional, and the plate goes first only on page 1 when it is
        // non-empty. Page 1 with plate ABC gives ABC, 1, 150, while page 2 gives just 2, 150.
        if (nPageIndex == 1 && strPlateNumber.length() > 0) {
            strDataRequest += "<pr>" + escapeXml(strPlateNumber) + "</pr>";
        }
        
        strDataRequest += "<pr>" + Integer.toString(nPageIndex) + "</pr>";
        strDataRequest += "<pr>" + Integer.toString(nRecordToShow) + "</pr>";
        
        strDataRequest += "</prs>";
        strDataRequest += "</Data>";

        strDataRequest += "</Request>";
        
        return strDataRequest;
    }
    
    public void clearInfo() {
        nSearchType = 0;
        // Pages count from 1, which is the value the Plate_Search test in createRequest looks for.
        nPageIndex = 1;
        nRecordToShow = 150;
        strPlateNumber = "";
        
        bSearchPlate = true;
    }
}
