/*
 * Holds the values of a login result: a token, the user's name, email and ID, permission flags and
 * audit settings, all in public mutable fields.
 */
package com.midavex.solutions.datastruct;

public class VLoginLearnResult {

	public String m_strToken = "";
	public String m_strName = "";
	public String m_strEmail = "";	
	public int m_nPermissionMHH = 0;
	public int m_nPermissionDetection = 0;	
	public int m_nPermissionHit = 0;
	public int m_nPermissionAddHotAgency = 0;
	public int m_nPermissionAddHotPrivate = 0;	
	public int m_nUserID = 0;	
	public int m_nPermissionProfile = 0;	
	public int m_nPermissionAddress = 0;	
	public int m_nPermissionBookingImage = 0;	
	
	/**
	 * This group starts at 2, while the permission fields above start at 0. A result that is never
	 * filled in keeps these defaults.
	 */
	public int m_nMyProfile = 2;	
	public int m_nLicensePlateQuery = 2;	
	public int m_nLocateAnalysis = 2;	
	public int m_nStakeOut = 2;
	public int m_nUploadHotlist = 2;
	public int m_nSearchRecord = 2;
	public int m_nUploadDetections = 2;
	public String m_strFaceSearchUser = "";
	
	/**
	 * The audit settings start at 0 until assigned.
	 */
	public int nAuditPermission = 0;
	public int nAuditPermissionRequireInput = 0;
	public int nAuditPermissionCaseLevel = 0;
}
