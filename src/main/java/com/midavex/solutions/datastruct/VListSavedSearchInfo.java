/*
 * Presents an ArrayList of VSavedSearchInfo as a List, forwarding each call unchanged; unlike the
 * other list wrappers in this package, it carries no record count.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VListSavedSearchInfo implements List<VSavedSearchInfo> {
    /**
     * Created once in the constructor and package-private; clear() empties it in place rather than
     * replacing it.
     */
    List<VSavedSearchInfo> m_pList;
    
    public VListSavedSearchInfo() {
        m_pList = new ArrayList<VSavedSearchInfo>();
    }

    @Override
    public boolean add(VSavedSearchInfo object) {
        return m_pList.add(object);
    }

    @Override
    public void add(int location, VSavedSearchInfo object) {
        // Inserting at an index shifts later elements right; the index may equal size() to append.
        m_pList.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends VSavedSearchInfo> collection) {
        // Returns true only if the list changed, so an empty collection gives false.
        return m_pList.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends VSavedSearchInfo> collection) {
        return m_pList.addAll(location, collection);
    }

    @Override
    public void clear() {
        m_pList.clear();
    }

    @Override
    public boolean contains(Object object) {
        // Matching uses VSavedSearchInfo's equals method.
        return m_pList.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return m_pList.containsAll(collection);
    }

    @Override
    public VSavedSearchInfo get(int location) {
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
    public Iterator<VSavedSearchInfo> iterator() {
        return m_pList.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return m_pList.lastIndexOf(object);
    }

    @Override
    public ListIterator<VSavedSearchInfo> listIterator() {
        return m_pList.listIterator();
    }

    @Override
    public ListIterator<VSavedSearchInfo> listIterator(int location) {
        return m_pList.listIterator(location);
    }

    @Override
    public VSavedSearchInfo remove(int location) {
        // Removing by index shifts later elements left, so a loop that removes at ascending
        // indexes skips the element after each removal.
        return m_pList.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        // Removes only the first match and returns false when there is none.
        return m_pList.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return m_pList.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        // Keeps only the elements found in the given collection and returns true if any were
        // dropped.
        return m_pList.retainAll(collection);
    }

    @Override
    public VSavedSearchInfo set(int location, VSavedSearchInfo object) {
        // Returns the element that was at the index before the replacement.
        return m_pList.set(location, object);
    }

    @Override
    public int size() {
        return m_pList.size();
    }

    @Override
    public List<VSavedSearchInfo> subList(int start, int end) {
        return m_pList.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return m_pList.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        // If the given array is large enough it is filled and returned; otherwise a new array of
        // the same runtime type is created.
        return m_pList.toArray(array);
    }
}
