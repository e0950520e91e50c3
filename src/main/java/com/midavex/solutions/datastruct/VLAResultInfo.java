/*
 * Holds the summary of a location result, including visit counts, percentage seen, popularity and
 * scores, along with a list of detections. getDetection and size read that list directly, and it
 * starts empty.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.List;

public class VLAResultInfo {
	public String strLType;
	public int nTotalVisits;
	public double dPercentSeen;
	public String strVPopularity;
	public String strVFirstSeen;
	public String strLastLPRVisits;
	public String strVLastSeen;
	public int nLocatorScore;	
	public int nPopularityScore;
	public String strVSeenMore;
	/**
	 * Never null after construction; getDetection throws IndexOutOfBoundsException for an index
	 * outside 0 to size()-1.
	 */
	public List<VLADetection> arrDetection;
	
	public VLAResultInfo() {
		this.strLType = "";
		this.nTotalVisits = 0;
		this.dPercentSeen = 0.0;
		this.strVPopularity = "";
		this.strVFirstSeen = "";
		this.strLastLPRVisits = "";
		this.strVLastSeen = "";
		this.nLocatorScore = 0;	
		this.nPopularityScore = 0;
		this.strVSeenMore = "";
		this.arrDetection = new ArrayList<VLADetection>();
	}
	
	public VLADetection getDetection(int idx)
	{
		return arrDetection.get(idx);
	}
	
	public int size() {
		return arrDetection.size();
	}
}
