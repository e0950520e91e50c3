/*
 * Implements List of VData by forwarding every call to an ArrayList that it creates and owns, so
 * it behaves like an ArrayList of VData under its own type name. Index rules, null handling and
 * exceptions are those of ArrayList. Iterators and subList are views on the backing list, so
 * structural changes made through this wrapper during iteration invalidate them.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VDataList implements List<VData>
{
	/**
	 * The only state; every member reads or changes it, and callers reach it directly only through
	 * iterators and subList views.
	 */
	List<VData> m_DataList;
	
	public VDataList()
	{
		m_DataList = new ArrayList<VData>();
	}
	@Override
	public boolean add(VData object) 
	{
		return m_DataList.add(object);
	}

	@Override
	public void add(int index, VData object) 
	{
		m_DataList.add(index, object);
	}

	@Override
	public boolean addAll(Collection<? extends VData> arg0) 
	{
		return m_DataList.addAll(arg0);
	}

	@Override
	public boolean addAll(int index, Collection<? extends VData> arg1) 
	{
		return m_DataList.addAll(index, arg1);
	}

	@Override
	public void clear() 
	{
		m_DataList.clear();
	}

	/**
	 * contains, indexOf, lastIndexOf and remove(Object) rely on VData.equals, which VData does not
	 * override, so they match by object identity.
	 */
	@Override
	public boolean contains(Object object) 
	{
		return m_DataList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> arg0) 
	{
		return m_DataList.containsAll(arg0);
	}

	@Override
	public VData get(int location) 
	{
		return m_DataList.get(location);
	}

	@Override
	public int indexOf(Object object) 
	{
		return m_DataList.indexOf(object);
	}

	@Override
	public boolean isEmpty() 
	{
		return m_DataList.isEmpty();
	}

	@Override
	public Iterator<VData> iterator() 
	{
		return m_DataList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) 
	{
		return m_DataList.lastIndexOf( object );
	}

	@Override
	public ListIterator<VData> listIterator() 
	{
		return m_DataList.listIterator();
	}

	@Override
	public ListIterator<VData> listIterator(int location) 
	{
		return m_DataList.listIterator(location);
	}

	@Override
	public VData remove(int location) 
	{
		return m_DataList.remove(location);
	}

	@Override
	public boolean remove(Object object) 
	{
		return m_DataList.remove( object );
	}

	@Override
	public boolean removeAll(Collection<?> arg0) 
	{
		return m_DataList.removeAll(arg0);
	}

	@Override
	public boolean retainAll(Collection<?> arg0) 
	{
		return m_DataList.retainAll(arg0);
	}

	@Override
	public VData set(int location, VData object) 
	{
		return m_DataList.set( location, object);
	}

	@Override
	public int size() 
	{
		return m_DataList.size();
	}

	/**
	 * Returns a view backed by the wrapped list: writes through it change this list, and later
	 * structural changes to this list make the view unusable.
	 */
	@Override
	public List<VData> subList(int start, int end) 
	{
		return m_DataList.subList(start, end);
	}

	@Override
	public Object[] toArray() 
	{
		return m_DataList.toArray();
	}

	/**
	 * Fills the given array when it is large enough; otherwise it allocates a new array of the
	 * same runtime type.
	 */
	@Override
	public <T> T[] toArray(T[] array) 
	{
		return m_DataList.toArray(array);
	}
}
