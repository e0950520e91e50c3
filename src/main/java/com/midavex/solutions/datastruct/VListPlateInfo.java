/*
 * Wraps an ArrayList of VPlateInfo behind the List interface, forwarding each method unchanged,
 * and adds a public TotalRecords field that no method here updates.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VListPlateInfo implements List<VPlateInfo> {
    /**
     * Package-private backing list, built once in the constructor and never replaced, so
     * references to it stay valid across clear().
     */
    List<VPlateInfo> m_pList;
    /**
     * Independent of size(): adding, removing or clearing items leaves it unchanged.
     */
    public int TotalRecords;
    
    public VListPlateInfo() {
        m_pList = new ArrayList<VPlateInfo>();
        TotalRecords = 0;
    }

    @Override
    public boolean add(VPlateInfo object) {
        return m_pList.add(object);
    }

    @Override
    public void add(int location, VPlateInfo object) {
        m_pList.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends VPlateInfo> collection) {
        return m_pList.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends VPlateInfo> collection) {
        return m_pList.addAll(location, collection);
    }

    @Override
    public void clear() {
        // Leaves TotalRecords untouched.
        m_pList.clear();
    }

    @Override
    public boolean contains(Object object) {
        // Lookups and remove(Object) find matches through VPlateInfo's equals.
        return m_pList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return m_pList.containsAll(collection);
    }

    @Override
    public VPlateInfo get(int location) {
        return m_pList.get(location);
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
    public Iterator<VPlateInfo> iterator() {
        // The returned iterators come straight from the ArrayList and fail fast if the list is
        // changed by other calls while iterating.
        return m_pList.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return m_pList.lastIndexOf(object);
    }

    @Override
    public ListIterator<VPlateInfo> listIterator() {
        return m_pList.listIterator();
    }

    @Override
    public ListIterator<VPlateInfo> listIterator(int location) {
        return m_pList.listIterator(location);
    }

    @Override
    public VPlateInfo remove(int location) {
        // Index arguments run from 0 to size() - 1; values outside that range throw
        // IndexOutOfBoundsException from the ArrayList.
        return m_pList.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        return m_pList.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return m_pList.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return m_pList.retainAll(collection);
    }

    @Override
    public VPlateInfo set(int location, VPlateInfo object) {
        return m_pList.set(location, object);
    }

    @Override
    public int size() {
        return m_pList.size();
    }

    @Override
    public List<VPlateInfo> subList(int start, int end) {
        // The sublist shares storage with this list, so adding or removing here while the sublist
        // is in use makes later sublist calls throw ConcurrentModificationException.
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
