/*
 * A List of VHotPlateInfo that forwards every call to an ArrayList created in the constructor, and
 * carries a TotalRecords count alongside it. The count and the list are independent: no list
 * method reads or writes TotalRecords.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VListHotPlate implements List<VHotPlateInfo> {
    /**
     * Package-private, so classes in this package can reach the backing list directly and bypass
     * this wrapper.
     */
    List<VHotPlateInfo> m_pDataList;
    /**
     * Set only from outside; size() reports the elements actually held, which can differ from this
     * value.
     */
    public int  TotalRecords;
    
    public VListHotPlate() {
        m_pDataList = new ArrayList<VHotPlateInfo>();
        TotalRecords = 0;
    }
    
    @Override
    public boolean add(VHotPlateInfo object) {
        return m_pDataList.add(object);
    }

    @Override
    public void add(int location, VHotPlateInfo object) {
        m_pDataList.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends VHotPlateInfo> collection) {
        return m_pDataList.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends VHotPlateInfo> collection) {
        return m_pDataList.addAll(location, collection);
    }

    @Override
    public void clear() {
        // Empties the list but leaves TotalRecords as it was, so callers reusing the object must
        // reset that count themselves.
        m_pDataList.clear();
    }

    @Override
    public boolean contains(Object object) {
        // contains, indexOf, lastIndexOf and remove(Object) find matches through the elements'
        // equals method.
        return m_pDataList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return m_pDataList.containsAll(collection);
    }

    @Override
    public VHotPlateInfo get(int location) {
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
    public Iterator<VHotPlateInfo> iterator() {
        // The iterators and subList are live views, so edits through them change this list.
        // ArrayList iterators fail fast if the list is changed some other way during iteration.
        return m_pDataList.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return m_pDataList.lastIndexOf(object);
    }

    @Override
    public ListIterator<VHotPlateInfo> listIterator() {
        return m_pDataList.listIterator();
    }

    @Override
    public ListIterator<VHotPlateInfo> listIterator(int location) {
        return m_pDataList.listIterator(location);
    }

    @Override
    public VHotPlateInfo remove(int location) {
        return m_pDataList.remove(location);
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
    public VHotPlateInfo set(int location, VHotPlateInfo object) {
        return m_pDataList.set(location, object);
    }

    @Override
    public int size() {
        // Counts only the elements in the backing list.
        return m_pDataList.size();
    }

    @Override
    public List<VHotPlateInfo> subList(int start, int end) {
        return m_pDataList.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return m_pDataList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return m_pDataList.toArray(array);
    }
}
