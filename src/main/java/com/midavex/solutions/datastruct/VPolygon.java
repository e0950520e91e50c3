/*
 * Provides a List of map coordinates that forwards every List operation to an inner ArrayList, so
 * ordering, duplicates, null entries and index errors behave as ArrayList defines them. equals and
 * hashCode are not overridden, so two instances holding the same points compare by identity rather
 * than content.
 */
package com.midavex.solutions.datastruct;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VPolygon implements List<LatLng> {

	public LatLng center;
	public float radiuss;
	LatLng lefttop;
	LatLng righttop;
	LatLng rightbottom;
	LatLng leftbottom;

	/**
	 * Backing list. subList and the iterators are views onto it, so edits made through them change
	 * this polygon.
	 */
	List<LatLng> m_pDataList;

	public VPolygon() {
		m_pDataList = new ArrayList<LatLng>();

	}

	public void validate(){


	}

	@Override
	public boolean add(LatLng object) {
		return m_pDataList.add(object);
	}

	/**
	 * location must be between 0 and size(), inclusive, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void add(int location, LatLng object) {
		m_pDataList.add(location, object);
	}

	@Override
	public boolean addAll(Collection<? extends LatLng> arg0) {
		return m_pDataList.addAll(arg0);
	}

	@Override
	public boolean addAll(int arg0, Collection<? extends LatLng> arg1) {
		return m_pDataList.addAll(arg0, arg1);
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
	public boolean containsAll(Collection<?> arg0) {
		return m_pDataList.containsAll(arg0);
	}

	@Override
	public LatLng get(int location) {
		return m_pDataList.get(location);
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
	public Iterator<LatLng> iterator() {
		return m_pDataList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return m_pDataList.lastIndexOf(object);
	}

	@Override
	public ListIterator<LatLng> listIterator() {
		return m_pDataList.listIterator();
	}

	@Override
	public ListIterator<LatLng> listIterator(int location) {
		return m_pDataList.listIterator(location);
	}

	/**
	 * Removes by index and returns the removed point; remove(Object) below removes the first equal
	 * point instead.
	 */
	@Override
	public LatLng remove(int location) {
		return m_pDataList.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return m_pDataList.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> arg0) {
		return m_pDataList.removeAll(arg0);
	}

	@Override
	public boolean retainAll(Collection<?> arg0) {
		return m_pDataList.retainAll(arg0);
	}

	@Override
	public LatLng set(int location, LatLng object) {
		return m_pDataList.set(location, object);
	}

	@Override
	public int size() {
		return m_pDataList.size();
	}

	@Override
	public List<LatLng> subList(int start, int end) {
		return m_pDataList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return m_pDataList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		// If array is too small, a new one of the same type is allocated; if it is larger, the
		// slot after the last point is set to null.
		return m_pDataList.toArray(array);
	}
}
