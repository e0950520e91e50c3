/*
 * Keeps a list of VFRGaleryInfo results together with four metadata strings, and implements List
 * by passing each list call on to m_DataList. Helper methods read across the items: whether all
 * thumb or full images are marked downloaded, and the full image URLs of the items or of their
 * history entries.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VFRFaceResults implements List<VFRGaleryInfo>
{
	public String TotalTime;
	public String EventID;
	public String Quality;
	public String Score;
	
	public List<VFRGaleryInfo> m_DataList = new ArrayList<VFRGaleryInfo>();
	
	/**
	 * Replaces the target's items with references to this object's items and leaves the target's
	 * metadata strings untouched. It returns false when this list is empty, since addAll then adds
	 * nothing.
	 */
	public boolean clone(VFRFaceResults to)
	{
		to.m_DataList.clear();
		
		if(to.m_DataList.addAll(m_DataList)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * True for an empty list, since no item can fail the check.
	 */
	public boolean isDownloadedThumbImage(){
		for(VFRGaleryInfo data: m_DataList){
			if(data.bThumbImage == false)
				return false;
		}
		return true;
	}
	
	public boolean isDownloadedFullImage(){
		for(VFRGaleryInfo data: m_DataList){
			if(data.bDownloadedImage == false)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns null, not an empty list, when there are no items; otherwise one URL per item, in
	 * order.
	 */
	public List<String> getFullImageURLs(){
		if(m_DataList.size() == 0)
			return null;
		
		List<String> arrURLs = new ArrayList<String>();
		for(VFRGaleryInfo data:m_DataList){
			arrURLs.add(data.strFullImageURL);
		}
		
		return arrURLs;
	}
	
	/**
	 * Null only when there are no items; items whose histories are all empty give an empty list.
	 */
	public List<String> getHistoryImageURLs(){
		if(m_DataList.size() == 0)
			return null;
		
		List<String> arrURLs = new ArrayList<String>();
		for(VFRGaleryInfo data:m_DataList){
			for(VFRHistoryInfo pHistory:data.arrHistory){
				arrURLs.add(pHistory.FullImageURL);
			}
		}
		
		return arrURLs;
	}
	
	public void add(int location, VFRGaleryInfo object) {
		m_DataList.add(location, object);
	}

	public boolean addAll(Collection<? extends VFRGaleryInfo> arg0) {
		return m_DataList.addAll(arg0);
	}

	public boolean addAll(int arg0, Collection<? extends VFRGaleryInfo> arg1) {
		return m_DataList.addAll(arg0, arg1);
	}

	public boolean contains(Object object) {
		return m_DataList.contains(object);
	}

	public boolean containsAll(Collection<?> arg0) {
		return m_DataList.containsAll(arg0);
	}

	public int indexOf(Object object) {
		return m_DataList.indexOf(object);
	}

	public boolean isEmpty() {		
		return m_DataList.isEmpty();
	}

	public Iterator<VFRGaleryInfo> iterator() {
		return m_DataList.iterator();
	}

	public int lastIndexOf(Object object) {
		return m_DataList.lastIndexOf(object);
	}

	public ListIterator<VFRGaleryInfo> listIterator() {
		return m_DataList.listIterator();
	}

	public ListIterator<VFRGaleryInfo> listIterator(int location) {
		return m_DataList.listIterator(location);
	}

	public boolean remove(Object object) {
		return m_DataList.remove(object);
	}

	public boolean removeAll(Collection<?> arg0) {		
		return m_DataList.removeAll(arg0);
	}

	public boolean retainAll(Collection<?> arg0) {		
		return m_DataList.retainAll(arg0);
	}

	public VFRGaleryInfo set(int location, VFRGaleryInfo object) {		
		return m_DataList.set(location, object);
	}

	public List<VFRGaleryInfo> subList(int start, int end) {		
		return m_DataList.subList(start, end);
	}

	public Object[] toArray() {		
		return m_DataList.toArray();
	}

	public <T> T[] toArray(T[] array) {	
		return m_DataList.toArray(array);
	}

	public boolean add(VFRGaleryInfo object) {
		return m_DataList.add(object);
	}

	public VFRGaleryInfo get(int location) {
		return m_DataList.get(location);
	}

	public VFRGaleryInfo remove(int location) {
		return m_DataList.remove(location);
	}

	public int size() {
		return m_DataList.size();
	}
	
	/**
	 * Besides emptying the list, resets the four metadata strings to empty, which clone does not
	 * do.
	 */
	@Override
	public void clear() {
		m_DataList.clear();
		TotalTime = "";
		EventID = "";
		Quality = "";
		Score = "";
	}
}
