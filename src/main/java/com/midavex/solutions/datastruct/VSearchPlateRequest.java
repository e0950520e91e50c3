/*
 * Builds the XML request strings for a plate search from the public fields below. The constructor
 * calls clear, which sets the defaults: page 1, 50 records per page, all time, and each selection
 * list seeded with one ID. The server-link ID is taken from the user profile. createRequest picks
 * one of two layouts from nSearchType: a full PlateQuery with filters and an audit block, or a
 * short Request that names a saved filter. createSaveRequest wraps the same query under a Name and
 * Subject. clearInfo resets the naming and paging fields but keeps the selections and the time
 * range.
 */
package com.midavex.solutions.datastruct;

import android.text.TextUtils;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;

import java.util.ArrayList;
import java.util.List;

public class VSearchPlateRequest extends VRequest
{
	/**
	 * Holds an ordinal of VEnum.SearchType; createRequest compares it against the
	 * SearchByGUIFilterInfo and SearchBySavedFilterInfo ordinals, so reordering that enum changes
	 * what a stored value means.
	 */
	public int nSearchType;
	public int nAuditType;
	public String strOnBehalfName;
	public String strOnBehalfNumber;
	public String strOnBehalfReason;
	public boolean m_bIsSaveFilter;
	
	/**
	 * Written as RecordsToShow and PageIndex; clear sets them to 50 and 1, and clearInfo resets
	 * only PageIndex.
	 */
	public int RecordsPerPage;
	public int PageIndex;
	/**
	 * Sent as an integer flag inside TimeRange; clear sets it to 1 and leaves TimeFrom and TimeTo
	 * empty, and both are emitted exactly as stored.
	 */
	public int AllTime;
	public String SavedFilterName;
	public String strSaveName;
	public String strSaveSubject;
	public String TimeFrom;
	public String TimeTo;
	public String PlateNumber;
	public String TimeZone;
	
	/**
	 * Each selection list holds ID strings, and each entry becomes one child element with the ID
	 * in CDATA and an empty CDATA Name; an empty list yields only the opening and closing
	 * container tags.
	 */
	public List<String> SelectedAgencies;
	public List<String> SelectedUsers;
	public List<String> SelectedSystems;
	public List<String> SelectedServerLinks;
	public List<String> SelectedSources;
	public List<String> SelectedAlerts;
	
	/**
	 * Replaced with a new empty list by clear and clearListRecordToPage.
	 */
	public List<Integer> ListRecordToPage;
	
	/**
	 * pUserProfile must be non-null, because clear iterates its ServerLinks.
	 */
	public VSearchPlateRequest(VUserProfile pUserProfile)
	{
		clear(pUserProfile);
	}

	/**
	 * Builds the same query body as the GUI-filter branch of createRequest, but under Request/Data
	 * with Name and Subject taken from strSaveName and strSaveSubject. It has no AuditInfo block
	 * and ignores nSearchType. The tabs are concatenated with no newlines, so the result is one
	 * line.
	 */
	public String createSaveRequest()
	{
		String strRequest = "";
		
		strRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "\t<Data>";
		strRequest += "\t\t<Name>" + strSaveName + "</Name>";
		strRequest += "\t\t<Subject>" + strSaveSubject + "</Subject>";
		strRequest += "\t\t<PlateQuery>";
		strRequest += "\t\t\t<Plate>" + PlateNumber + "</Plate>";
		strRequest += "\t\t\t<RecordsToShow>" + RecordsPerPage + "</RecordsToShow>";
		strRequest += "\t\t\t<PageIndex>" + PageIndex + "</PageIndex>";
		// These five values are fixed constants, identical to those createRequest sends.
		strRequest += "\t\t\t<DetectionsWithGPS>1</DetectionsWithGPS>";
		strRequest += "\t\t\t<HitsOnly>0</HitsOnly>";
		strRequest += "\t\t\t<MultiMatchLimit>All</MultiMatchLimit>";
		strRequest += "\t\t\t<MatchType>Plate1</MatchType>";
		strRequest += "\t\t\t<CameraName></CameraName>";
		strRequest += "\t\t\t<TimeRange>";
		strRequest += "\t\t\t\t<AllTime>" + AllTime + "</AllTime>";
		strRequest += "\t\t\t\t<TimeFrom>" + TimeFrom + "</TimeFrom>";
		strRequest += "\t\t\t\t<TimeTo>" + TimeTo + "</TimeTo>";
		strRequest += "\t\t\t</TimeRange>";
		strRequest += "\t\t\t<Selected>";
		
		strRequest += "\t\t\t\t<AgencyList>";
		// With the default ["-1"] this loop appends
		// <Agency><ID><![CDATA[-1]]></ID><Name><![CDATA[]]></Name></Agency>; the other five lists
		// follow the same pattern with their own tag names.
		for (String nID : SelectedAgencies)
		{
			strRequest += "\t\t\t\t\t<Agency><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></Agency>";
		}
		strRequest += "\t\t\t\t</AgencyList>";
		
		strRequest += "\t\t\t\t<UserList>";
		for (String nID : SelectedUsers)
		{
			strRequest += "\t\t\t\t\t<User><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></User>";
		}
		strRequest += "\t\t\t\t</UserList>";
		
		strRequest += "\t\t\t\t<SystemList>";
		for (String nID : SelectedSystems)
		{
			strRequest += "\t\t\t\t\t<System><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></System>";
		}
		strRequest += "\t\t\t\t</SystemList>";
		
		strRequest += "\t\t\t\t<SourceList>";
		for (String nID : SelectedSources)
		{
			strRequest += "\t\t\t\t\t<Source><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></Source>";
		}
		strRequest += "\t\t\t\t</SourceList>";
		
		strRequest += "\t\t\t\t<AlertList>";
		for (String nID : SelectedAlerts)
		{
			strRequest += "\t\t\t\t\t<Alert><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></Alert>";
		}
		strRequest += "\t\t\t\t</AlertList>";
		
		strRequest += "\t\t\t\t<ServerLinkList>";
		for (String nID : SelectedServerLinks)
		{
			strRequest += "\t\t\t\t\t<ServerLink><ID><![CDATA[" + nID + "]]></ID>" + 
					  "<Name><![CDATA[]]></Name></ServerLink>";
		}
		strRequest += "\t\t\t\t</ServerLinkList>";
		
		strRequest += "\t\t\t</Selected>";
		strRequest += "\t\t</PlateQuery>";
		strRequest += "\t</Data>";
		strRequest += "</Request>";
		
		return strRequest;
	}

	/**
	 * Returns an empty string when nSearchType matches neither handled ordinal.
	 */
	@Override
	public String createRequest(VApplication vApp)
	{
		String strRequest = "";
		
		if (nSearchType == VEnum.SearchType.SearchByGUIFilterInfo.ordinal())
		{
				strRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
				strRequest += "<PlateQuery>";
				strRequest += "\t<Plate>" + PlateNumber + "</Plate>";
				strRequest += "\t<RecordsToShow>" + RecordsPerPage + "</RecordsToShow>";
				strRequest += "\t<AuditInfo>";
				// Audit values are read from the application store under AuditType, AuditName,
				// AuditCaseNumber and AuditPurpose. The three text values go through
				// TextUtils.htmlEncode, so characters such as & and < become entities.
				strRequest += "\t\t<Type>" + vApp.getInt("AuditType") + "</Type>";
				strRequest += "\t\t<Name>" + TextUtils.htmlEncode(vApp.getString("AuditName")) + "</Name>";
				strRequest += "\t\t<CaseNumber>" + TextUtils.htmlEncode(vApp.getString("AuditCaseNumber")) + "</CaseNumber>";
				strRequest += "\t\t<Reason>" + TextUtils.htmlEncode(vApp.getString("AuditPurpose")) + "</Reason>";
				strRequest += "\t</AuditInfo>";
				strRequest += "\t<PageIndex>" + PageIndex + "</PageIndex>";
				strRequest += "\t<DetectionsWithGPS>1</DetectionsWithGPS>";
				strRequest += "\t<HitsOnly>0</HitsOnly>";
				strRequest += "\t<MultiMatchLimit>All</MultiMatchLimit>";
				strRequest += "\t<MatchType>Plate1</MatchType>";
				strRequest += "\t<CameraName></CameraName>";
				strRequest += "\t<TimeRange>";
				strRequest += "\t\t<AllTime>" + AllTime + "</AllTime>";
				strRequest += "\t\t<TimeFrom>" + TimeFrom + "</TimeFrom>";
				strRequest += "\t\t<TimeTo>" + TimeTo + "</TimeTo>";
				strRequest += "\t</TimeRange>";
				strRequest += "\t<Selected>";
				
				strRequest += "\t\t<AgencyList>";
				for (String nID : SelectedAgencies)
				{
					strRequest += "\t\t\t<Agency><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></Agency>";
				}
				strRequest += "\t\t</AgencyList>";
				
				strRequest += "\t\t<UserList>";
				for (String nID : SelectedUsers)
				{
					strRequest += "\t\t\t<User><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></User>";
				}
				strRequest += "\t\t</UserList>";
				
				strRequest += "\t\t<SystemList>";
				for (String nID : SelectedSystems)
				{
					strRequest += "\t\t\t<System><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></System>";
				}
				strRequest += "\t\t</SystemList>";
				
				strRequest += "\t\t<SourceList>";
				for (String nID : SelectedSources)
				{
					strRequest += "\t\t\t<Source><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></Source>";
				}
				strRequest += "\t\t</SourceList>";
				
				strRequest += "\t\t<AlertList>";
				for (String nID : SelectedAlerts)
				{
					strRequest += "\t\t\t<Alert><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></Alert>";
				}
				strRequest += "\t\t</AlertList>";
				
				strRequest += "\t\t<ServerLinkList>";
				for (String nID : SelectedServerLinks)
				{
					strRequest += "\t\t\t<ServerLink><ID><![CDATA[" + nID + "]]></ID>" + 
							  "<Name><![CDATA[]]></Name></ServerLink>";
				}
				strRequest += "\t\t</ServerLinkList>";
				
				strRequest += "\t</Selected>";
				strRequest += "</PlateQuery>";
		}
		else if (nSearchType == VEnum.SearchType.SearchBySavedFilterInfo.ordinal())
		{
			// Saved-filter layout: no plate, time range or selection lists are sent, only the
			// audit block, paging and SavedFilterName.
			strRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
			strRequest += "<Request>";
			strRequest += "\t<Data>";
			
			strRequest += "\t<AuditInfo>";
			strRequest += "\t\t<Type>" + vApp.getInt("AuditType") + "</Type>";
			strRequest += "\t\t<Name>" + TextUtils.htmlEncode(vApp.getString("AuditName")) + "</Name>";
			strRequest += "\t\t<CaseNumber>" + TextUtils.htmlEncode(vApp.getString("AuditCaseNumber")) + "</CaseNumber>";
			strRequest += "\t\t<Reason>" + TextUtils.htmlEncode(vApp.getString("AuditPurpose")) + "</Reason>";
			strRequest += "\t</AuditInfo>";
			strRequest += "\t\t<PageIndex>" + PageIndex + "</PageIndex>";
			strRequest += "\t\t<RecordsToShow>" + RecordsPerPage + "</RecordsToShow>";
			strRequest += "\t\t<Name>" + SavedFilterName + "</Name>";
			
			strRequest += "\t</Data>";
			strRequest += "</Request>";
		}
		
		return strRequest;
	}
	
	
	/**
	 * Creates new list instances rather than emptying the old ones, so a list reference a caller
	 * held before still has its previous contents.
	 */
	public void clear(VUserProfile pUserProfile)
	{
		nSearchType = VEnum.SearchType.SearchByGUIFilterInfo.ordinal();
		nAuditType = VEnum.AuditType.AuditMyPurpose.ordinal();
		strOnBehalfName = "";
		strOnBehalfNumber = "";
		strOnBehalfReason = "";
		SavedFilterName = "";
		strSaveName = "";
		strSaveSubject = "";
		PlateNumber = "";
		RecordsPerPage = 50;
		PageIndex = 1;
		AllTime = 1;
		TimeFrom = "";
		TimeTo = "";
		
		SelectedAgencies = new ArrayList<String>();
		SelectedUsers = new ArrayList<String>();
		SelectedSystems = new ArrayList<String>();
		SelectedServerLinks = new ArrayList<String>();
		SelectedSources = new ArrayList<String>();
		SelectedAlerts = new ArrayList<String>();
		
		ListRecordToPage = new ArrayList<Integer>();
		
		// The agency, system, user, source and alert lists each start with the single ID "-1".
		SelectedAgencies.add("-1");
		SelectedSystems.add("-1");
		SelectedUsers.add("-1");
		
		// Prefer the "Local Server" link when the profile has one
		String sID = "-1";
		// The match on _data ignores case, and the loop does not stop at the first hit, so if
		// several links match, the last one's _id is used; with no match the ID stays "-1".
		for(VServerLink pVSL : pUserProfile.ServerLinks)
		{
			if (pVSL._data.compareToIgnoreCase("Local Server") == 0)
				sID = pVSL._id;
		}
		SelectedServerLinks.add(sID);
		SelectedSources.add("-1");
		SelectedAlerts.add("-1");
	}
	
	/**
	 * Unlike clear, this keeps RecordsPerPage, AllTime, TimeFrom, TimeTo and every selection list
	 * as they are, and it needs no profile.
	 */
	public void clearInfo()
	{
		nSearchType = VEnum.SearchType.SearchByGUIFilterInfo.ordinal();
		nAuditType = VEnum.AuditType.AuditMyPurpose.ordinal();
		strOnBehalfName = "";
		strOnBehalfNumber = "";
		strOnBehalfReason = "";
		SavedFilterName = "";
		strSaveName = "";
		strSaveSubject = "";
		PlateNumber = "";
		PageIndex = 1;
	}
	
	/**
	 * Swaps in a new empty list; the old list object itself is not emptied.
	 */
	public void clearListRecordToPage()
	{
		ListRecordToPage = new ArrayList<Integer>();
	}
}
