/*
 * A List of VFRHistoryInfo that passes each operation straight to an ArrayList, adding no checks
 * or behavior of its own. Iterators and subList return views of that inner list, so edits made
 * through them change this list too.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * equals and hashCode are not overridden, so two instances compare by identity even when they hold
 * the same entries in the same order.
 */
public class VFRListHistory implements List<VFRHistoryInfo>  {

	/**
	 * Sole storage, created in the constructor and not reassigned anywhere in this class.
	 */
	List<VFRHistoryInfo> m_pDataList;
	
	public VFRListHistory() {
		m_pDataList = new ArrayList<VFRHistoryInfo>();
	}

	@Override
	public boolean add(VFRHistoryInfo object) {
		return m_pDataList.add(object);
	}

	/**
	 * Index-based methods throw as ArrayList does for an out-of-range index; inserting at index
	 * size() appends.
	 */
	@Override
	public void add(int index, VFRHistoryInfo object) {
		m_pDataList.add(index, object);
		
	}

	@Override
	public boolean addAll(Collection<? extends VFRHistoryInfo> collection) {
		return m_pDataList.addAll(collection);
	}

	@Override
	public boolean addAll(int index,
			Collection<? extends VFRHistoryInfo> collection) {
		return m_pDataList.addAll(index, collection);
	}

	@Override
	public void clear() {
		m_pDataList.clear();
	}

	@Override
	public boolean contains(Object object) {
		return m_pDataList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return m_pDataList.containsAll(collection);
	}

	@Override
	public VFRHistoryInfo get(int index) {
		return m_pDataList.get(index);
	}

	@Override
	public int indexOf(Object object) {
		return m_pDataList.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return m_pDataList.isEmpty();
	}

	@Override
	public Iterator<VFRHistoryInfo> iterator() {
		return m_pDataList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return m_pDataList.lastIndexOf(object);
	}

	@Override
	public ListIterator<VFRHistoryInfo> listIterator() {
		return m_pDataList.listIterator();
	}

	@Override
	public ListIterator<VFRHistoryInfo> listIterator(int index) {
		return m_pDataList.listIterator(index);
	}

	@Override
	public VFRHistoryInfo remove(int index) {
		return m_pDataList.remove(index);
	}

	@Override
	public boolean remove(Object object) {
		return m_pDataList.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return m_pDataList.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return m_pDataList.retainAll(collection);
	}

	@Override
	public VFRHistoryInfo set(int index, VFRHistoryInfo object) {
		return m_pDataList.set(index, object);
	}

	@Override
	public int size() {
		return m_pDataList.size();
	}

	@Override
	public List<VFRHistoryInfo> subList(int start, int end) {
		// The returned list shares storage with this one; structural changes made directly to this
		// list afterwards invalidate it, as with any ArrayList subList.
		return m_pDataList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return m_pDataList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		// Follows the Collection contract: the given array is filled if large enough, otherwise a
		// new array of the same type is returned.
		return m_pDataList.toArray(array);
	}

}
