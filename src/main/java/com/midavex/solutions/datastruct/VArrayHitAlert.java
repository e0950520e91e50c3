/*
 * A List of VHitAlertInfo that passes its List methods to an internal ArrayList and adds helpers
 * for hit alerts. The helpers sort by alert text, timestamp or plate number, save each item as a
 * JSON file named by its id, and find or remove items by id. Others set one status on every item,
 * or drop items whose id is in the dismissed-id list that VApplication holds under
 * "MHH_ListDismissHit". No method here touches TotalRecords.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VArrayHitAlert implements List<VHitAlertInfo> {
	public int TotalRecords;
	/**
	 * Package-private, so classes in the same package can reach the items directly.
	 */
	List<VHitAlertInfo> m_pList = new ArrayList<VHitAlertInfo>();

	public boolean add(VHitAlertInfo object) {
		return m_pList.add(object);
	}

	public void add(int location, VHitAlertInfo object) {
		m_pList.add(location, object);
	}

	public boolean addAll(Collection<? extends VHitAlertInfo> collection) {
		return m_pList.addAll(collection);
	}

	public boolean addAll(int location,
			Collection<? extends VHitAlertInfo> collection) {
		return m_pList.addAll(location, collection);
	}

	public void clear() {
		m_pList.clear();		
	}

	public boolean contains(Object object) {
		return m_pList.contains(object);
	}

	public boolean containsAll(Collection<?> collection) {
		return m_pList.containsAll(collection);	
	}

	public VHitAlertInfo get(int location) {
		return m_pList.get(location);	
	}

	public int indexOf(Object object) {
		return m_pList.indexOf(object);	
	}

	public boolean isEmpty() {
		return m_pList.isEmpty();	
		
	}

	public Iterator<VHitAlertInfo> iterator() {
		return m_pList.iterator();	
	}

	public int lastIndexOf(Object object) {
		return m_pList.lastIndexOf(object);	
	}

	public ListIterator<VHitAlertInfo> listIterator() {
		return m_pList.listIterator();	
	}

	public ListIterator<VHitAlertInfo> listIterator(int location) {
		return m_pList.listIterator(location);	
	}

	public VHitAlertInfo remove(int location) {
		return m_pList.remove(location);
	}

	public boolean remove(Object object) {	
		return m_pList.remove(object);
	}

	public boolean removeAll(Collection<?> collection) {
		return m_pList.removeAll(collection);
	}

	public boolean retainAll(Collection<?> collection) {
		return m_pList.retainAll(collection);
	}

	public VHitAlertInfo set(int location, VHitAlertInfo object) {
		return m_pList.set(location, object);
	}

	public int size() {
		return m_pList.size();
	}

	public List<VHitAlertInfo> subList(int start, int end) {
		return m_pList.subList(start, end);
	}

	public Object[] toArray() {
		return m_pList.toArray();
	}

	public <T extends Object> T[] toArray(T[] array) {
		return m_pList.toArray(array);
	}
	
	/**
	 * nSort picks the key. Any value other than 1, 2 or 3 makes compare return 0 for every pair,
	 * and because Collections.sort is stable, such a sort leaves the order unchanged.
	 */
	public class SortListHitAlert implements Comparator<Object>{	
  		int  nSort=0;
  		public SortListHitAlert(int nSort){
  			this.nSort=nSort;
  		}  			
  		public int  compare(Object o1, Object o2)
  	    {
  			int nResult=0;
  			VHitAlertInfo pHitAlert=(VHitAlertInfo)o1;  			
  			VHitAlertInfo pHitAlert2=(VHitAlertInfo)o2;
  			switch(nSort){
  			case 1: //alert
  				// A null alert on the first item throws NullPointerException during the sort.
  				nResult=pHitAlert.alert.compareToIgnoreCase(pHitAlert2.alert);
  				break;
  			case 2: //timestamp, newest first
  				// The operands are swapped to get descending order. The comparison is on text,
  				// ignoring case, so the order is only chronological when gmtdatetime strings are
  				// fixed-width with the largest unit first.
  				nResult=pHitAlert2.gmtdatetime.compareToIgnoreCase(pHitAlert.gmtdatetime);
  				break;
  			case 3: //plate number
  				nResult=pHitAlert.PlateNumber.compareToIgnoreCase(pHitAlert2.PlateNumber);
  				break;
  			}
  			return nResult;
  	    }  					
		
	};

	public void sortListHitAlert(int SortType) {
		// Sorts m_pList in place. Items that compare equal keep their current relative order.
		Collections.sort(m_pList, new SortListHitAlert(SortType));
	}
	
	/**
	 * Uses the same rules as the other saveAll: one file per id, existing files kept, and an
	 * exception on one item skipped.
	 */
	public void saveAll(String sPath){
		Iterator<VHitAlertInfo> pIt=m_pList.iterator();
		while(pIt.hasNext())
		{
			VHitAlertInfo pInfo=pIt.next();
			CFile pFile=new CFile();
			try {				
				String sPathFile=sPath + "/" + pInfo.id;
				String sJson=DfcGlobalFunctions.toJSON(pInfo);
				// existing files are left untouched
				if(!DfcGlobalFunctions.checkExist(sPathFile)){
					pFile.Open(sPathFile,CFile.ModeWrite);
					pFile.Write(sJson);
				} 
			}catch (Exception e) {
			}finally{
				pFile.Close();
			}
		}
		
	}
	
	/**
	 * Scans in order and returns the first item whose id matches without regard to case, or null
	 * if none matches.
	 */
	public VHitAlertInfo getByID(String sID){
		VHitAlertInfo hInfo=null;
		for(int i=0;i<m_pList.size();i++){
			if(m_pList.get(i).id.compareToIgnoreCase(sID)==0){
				hInfo=m_pList.get(i);
				break;
			}
		}
		return hInfo;
	}
	
	/**
	 * Removes only the first item with a matching id.
	 */
	public void removeByID(String sID){
		for(int i=0;i<m_pList.size();i++){
			if(m_pList.get(i).id.compareToIgnoreCase(sID)==0){
				m_pList.remove(i);			
				break;
			}
		}
	}
	
	/**
	 * Changes the shared item objects themselves, so any code holding references to these items
	 * sees the new status.
	 */
	public void setStatus(int nStatus){
		Iterator<VHitAlertInfo> pIt=m_pList.iterator();
		while(pIt.hasNext()){
			VHitAlertInfo pHitInfo=pIt.next();
			pHitInfo.status=nStatus;
		}
	}
	
	public void clearDismiss(VApplication pApp){		
		// An unchecked cast. A stored object that is not a List throws ClassCastException, and the
		// early return covers a missing or empty list.
		List<Integer> ListDismiss=(List<Integer>)pApp.getObject("MHH_ListDismissHit");
		if((ListDismiss==null)||(ListDismiss.size()<=0)) return;
		// i advances only when nothing is removed, because remove(i) shifts the next item into
		// slot i. Example: for ids 5, 7, 9 with 5 and 7 dismissed, i=0 removes 5, then checks 7 in
		// slot 0 and removes it, then keeps 9, and the loop ends at i=1.
		for(int i=0;i<m_pList.size();){			
			boolean pScr=false;			
			VHitAlertInfo hInfo=m_pList.get(i);
			Iterator<Integer> pIt=ListDismiss.iterator();						
			while(pIt.hasNext()){
				Integer nId=pIt.next();
				// Compares id with the integer's plain decimal text, so an id of "007" does not
				// match 7, which is written as "7".
				if(hInfo.id.compareToIgnoreCase(Integer.toString(nId))==0){
					pScr=true;					
					break;
				}						
			}
			if(pScr){				
				m_pList.remove(i);				
			}else{			
				i++;								
			}			
		}
	}
	
	
}
