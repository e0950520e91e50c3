/*
 * Wraps an ArrayList of VStakeoutRequest and forwards almost every List operation to it unchanged.
 * The exception is get, which treats its argument as a tab ID instead of a position.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VListStakeoutRequest implements List<VStakeoutRequest> {
	
	/**
	 * Backing list; created empty in the constructor and owned by this wrapper.
	 */
	List<VStakeoutRequest> m_pList;
	
	public VListStakeoutRequest() {
		m_pList = new ArrayList<VStakeoutRequest>();
	}

	@Override
	public boolean add(VStakeoutRequest object) {
		return m_pList.add(object);
	}

	@Override
	public void add(int location, VStakeoutRequest object) {
		m_pList.add(location, object);
	}

	@Override
	public boolean addAll(Collection<? extends VStakeoutRequest> arg0) {
		return m_pList.addAll(arg0);
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends VStakeoutRequest> arg1) {
		return m_pList.addAll(arg0, arg1);
	}

	@Override
	public void clear() {
		m_pList.clear();
	}

	@Override
	public boolean contains(Object object) {
		return m_pList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> arg0) {
		return m_pList.containsAll(arg0);
	}

	/**
	 * Scans every request and keeps the last one whose nTabID equals tabID. If none match, it
	 * falls back to element 0; on an empty list that call throws IndexOutOfBoundsException.
	 * Example: with tab IDs 3, 5, 3, get(3) returns the third request and get(9) returns the
	 * first. Because set, remove(int), indexOf and listIterator still work by position, get(i) and
	 * set(i, x) can refer to different elements.
	 */
	@Override
	public VStakeoutRequest get(int tabID) {
		VStakeoutRequest ret = null;
		for(VStakeoutRequest request : m_pList) {
			if (request.nTabID == tabID)
				ret = request;
		}
		return ret==null ? m_pList.get(0) : ret;
	}

	@Override
	public int indexOf(Object object) {
		return m_pList.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return m_pList.isEmpty();
	}

	@Override
	public Iterator<VStakeoutRequest> iterator() {
		return m_pList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return m_pList.lastIndexOf(object);
	}

	@Override
	public ListIterator<VStakeoutRequest> listIterator() {
		return m_pList.listIterator();
	}

	@Override
	public ListIterator<VStakeoutRequest> listIterator(int location) {
		return m_pList.listIterator(location);
	}

	@Override
	public VStakeoutRequest remove(int location) {
		return m_pList.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return m_pList.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> arg0) {
		return m_pList.removeAll(arg0);
	}

	@Override
	public boolean retainAll(Collection<?> arg0) {
		return m_pList.retainAll(arg0);
	}

	@Override
	public VStakeoutRequest set(int location, VStakeoutRequest object) {
		return m_pList.set(location, object);
	}

	@Override
	public int size() {
		return m_pList.size();
	}

	@Override
	public List<VStakeoutRequest> subList(int start, int end) {
		// The returned list is a view backed by m_pList, so changes through it change this list.
		return m_pList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return m_pList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return m_pList.toArray(array);
	}

}
