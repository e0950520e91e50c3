/*
 * Result type whose data holds an alert list and derives state entries from it. Each FSData it
 * produces is built from an alert's stateid and statename, and alerts with an empty statename are
 * skipped.
 */
package com.midavex.solutions.data;

import java.util.ArrayList;
import java.util.List;

public class ResultGetAlert extends ResultBase{
	public static class BaseState {
		public FSList.FSDataList lstAlert;
		public List<FSData> getState(FSData alertSelect) {
			List<FSData> datas = new ArrayList<FSData>();
			// An id of 0 takes every alert and yields each state once. Any other id keeps only
			// alerts that match both id and userID, with no de-duplication.
			if(alertSelect.id == 0) {
				boolean contain = false;
				for(FSData alert: lstAlert) {
					contain = false;
					// Linear scan of the output built so far, so stateids 5, 5, 7 with non-empty
					// names give two entries.
					for(FSData exist: datas) {
						if(alert.stateid == exist.id) {
							contain = true;
							break;
						}
					}
					if (alert.statename.length() > 0 && !contain) {
	    				datas.add(new FSData(alert.stateid, alert.statename));
	    			}
				}
				
				return datas;
			}
			for(FSData alert: lstAlert) {
				if(alert.statename.length() > 0 && alert.id == alertSelect.id
				   && alert.userID == alertSelect.userID) {
					datas.add(new FSData(alert.stateid, alert.statename));
				}
			}
			
			return datas;
		}

		/**
		 * Ignores alertSelect and builds the same de-duplicated list as the id-0 branch of
		 * getState.
		 */
		public List<FSData> getStateUpload(FSData alertSelect) {
			List<FSData> datas = new ArrayList<FSData>();
			boolean contain = false;
			for(FSData alert: lstAlert) {
				contain = false;
				for(FSData exist: datas) {
					if(alert.stateid == exist.id) {
						contain = true;
						break;
					}
				}
				if (alert.statename.length() > 0 && !contain) {
    				datas.add(new FSData(alert.stateid, alert.statename));
    			}
			}
			
			return datas;
		}
	}

	public BaseState data;
}
