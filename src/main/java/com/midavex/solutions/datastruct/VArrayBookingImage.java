/*
 * A List of BookingImageInfo that passes each List method it declares to an internal ArrayList. It
 * adds helpers that work on the ID field: saveAll writes each item as JSON to a file named by its
 * ID, and getByID and removeByID find the first item whose ID matches without regard to case. No
 * method here reads or updates TotalRecords, so its value can differ from size().
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VArrayBookingImage implements	List<BookingImageInfo> {
	public int TotalRecords;
	/**
	 * Package-private, so classes in the same package can change the items without going through
	 * these methods.
	 */
	List<BookingImageInfo> m_pList = new ArrayList<BookingImageInfo>();

	public boolean add(BookingImageInfo object) {
		return m_pList.add(object);
	}

	public void add(int location, BookingImageInfo object) {
		m_pList.add(location, object);
	}

	public boolean addAll(Collection<? extends BookingImageInfo> collection) {
		return m_pList.addAll(collection);
	}

	public boolean addAll(int location,
			Collection<? extends BookingImageInfo> collection) {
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

	public BookingImageInfo get(int location) {
		return m_pList.get(location);	
	}

	public int indexOf(Object object) {
		return m_pList.indexOf(object);	
	}

	public boolean isEmpty() {
		return m_pList.isEmpty();	
		
	}

	public Iterator<BookingImageInfo> iterator() {
		return m_pList.iterator();	
	}

	public int lastIndexOf(Object object) {
		return m_pList.lastIndexOf(object);	
	}

	public ListIterator<BookingImageInfo> listIterator() {
		return m_pList.listIterator();	
	}

	public ListIterator<BookingImageInfo> listIterator(int location) {
		return m_pList.listIterator(location);	
	}

	public BookingImageInfo remove(int location) {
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

	public BookingImageInfo set(int location, BookingImageInfo object) {
		return m_pList.set(location, object);
	}

	public int size() {
		return m_pList.size();
	}

	/**
	 * The sublist is a view backed by m_pList, so changes made through it also change this list.
	 */
	public List<BookingImageInfo> subList(int start, int end) {
		return m_pList.subList(start, end);
	}

	public Object[] toArray() {
		return m_pList.toArray();
	}

	public <T extends Object> T[] toArray(T[] array) {
		return m_pList.toArray(array);
	}
	
	/**
	 * Files are named by ID, so when two items share an ID only the first one is written. An
	 * exception on one item is caught and ignored, and the loop moves on to the next item.
	 */
	public void saveAll(String sPath){
		Iterator<BookingImageInfo> pIt=m_pList.iterator();
		while(pIt.hasNext())
		{
			BookingImageInfo pInfo=pIt.next();
			CFile pFile=new CFile();
			try {				
				String sPathFile=sPath + "/" + pInfo.ID;
				String sJson=DfcGlobalFunctions.toJSON(pInfo);
				// existing files are left untouched
				if(!DfcGlobalFunctions.checkExist(sPathFile)){
					pFile.Open(sPathFile,CFile.ModeWrite);
					pFile.Write(sJson);
				} 
			}catch (Exception e) {
			}finally{
				// Close runs for every item, including items that were skipped because their file
				// already existed.
				pFile.Close();
			}
		}		
	}
	
	
	/**
	 * Scans from the start and returns the first item whose ID matches sID without regard to case,
	 * so "ab12" finds an item with ID "AB12". Returns null if nothing matches. A null sID throws
	 * NullPointerException once the list has an item.
	 */
	public BookingImageInfo getByID(String sID){
		BookingImageInfo hInfo=null;
		for(int i=0;i<m_pList.size();i++){
			if(m_pList.get(i).ID.compareToIgnoreCase(sID)==0){
				hInfo=m_pList.get(i);
				break;
			}
		}
		return hInfo;
	}
	
	/**
	 * Removes only the first match, so any later items with the same ID stay in the list. Does
	 * nothing if no item matches.
	 */
	public void removeByID(String sID){
		for(int i=0;i<m_pList.size();i++){
			if(m_pList.get(i).ID.compareToIgnoreCase(sID)==0){
				m_pList.remove(i);			
				break;
			}
		}
	}	
	
}
