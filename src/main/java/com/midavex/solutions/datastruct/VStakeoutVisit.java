/*
 * Holds one stakeout visit's display and selection state and turns it into a get-info request for
 * that visit.
 */
package com.midavex.solutions.datastruct;

public class VStakeoutVisit {
	public int vsID;
	public String strDate;
	public int nPlScan;
	public int nTargetNum;
	public int tabID;
	public String strTagScan;
	public String strPlate;
	public boolean bHaveInfo;
	public boolean bSelected;
	public boolean bUseTargetNum;

	public VStakeoutVisit() {
		vsID = -1;
		strDate = "";
		nPlScan = 0;
		nTargetNum = 0;
		strTagScan = "";
		strPlate ="";
		bHaveInfo = false;
		bSelected = false;
		bUseTargetNum = true;
	}
	
	/**
	 * Copies tabID and vsID into the request's tab and visit ids and uses nPlScan as the page
	 * size; tabID is 0 unless set, because the constructor leaves it.
	 */
	public VStakeoutGetInfoRequest createRequest() {
		VStakeoutGetInfoRequest vStakeOutReq = new VStakeoutGetInfoRequest();
		vStakeOutReq.nTabID = tabID;
		vStakeOutReq.nVisitID = vsID;
		vStakeOutReq.nRecordPerPage = nPlScan;
		return vStakeOutReq;
	}
}
