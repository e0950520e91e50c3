/*
 * Holds the result of a plate search: a list of locations that the class exposes through the List
 * interface, plus a separate detection list and plate and count fields. Every List method forwards
 * to arrLocation. arrDetection is filled only through AddAllDetection and is otherwise read
 * directly. The status helpers scan arrLocation for download flags, and getFullImageURLs collects
 * each location's full image URL.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VLASearchResult implements List<VLALocation>{
    public String strPlateNumber;
    /**
     * Plain values set by callers; adding or removing locations does not update either count.
     */
    public int nTotalDetections;
    public int nNumberOfLocation;

    public List<VLALocation> arrLocation;			// danh sach cac LPR location
    public List<VLADetection> arrDetection;		// danh sach cac detection thuoc tim thay khi quet bien
    public VLASearchResult() {
        strPlateNumber = "";
        nTotalDetections = 0;
        nNumberOfLocation = 0;

        arrLocation = new ArrayList<VLALocation>();
        arrDetection = new ArrayList<VLADetection>();
    }

    /**
     * Replaces the target's locations with this object's locations, so both share the same
     * VLALocation objects; detections, plate and counts are not copied. Returns false when this
     * list is empty, because addAll then changes nothing.
     */
    public boolean clone(VLASearchResult pObject) {
        pObject.arrLocation.clear();
        return pObject.arrLocation.addAll(arrLocation);
    }

    // Tra ve trang thai download cua cac location (true la da download toan bo,
    // false la chua download het cac anh thumbnail)
    public boolean isDownloadedThumbImage() {
        // An empty location list counts as fully downloaded, since the loop never runs.
        for (VLALocation pLoc:arrLocation) {
            if (!pLoc.bThumbImage)
                return false;
        }

        return true;
    }

    /**
     * Same scan as isDownloadedThumbImage but on bDownloadedImage, and it is likewise true for an
     * empty list.
     */
    public boolean isDownloadedFullImage() {
        for (VLALocation pLoc:arrLocation) {
            if (!pLoc.bDownloadedImage)
                return false;
        }

        return true;
    }

    // Ham tra ve danh sach tat ca cac full url cua location tim thay
    public List<String> getFullImageURLs() {
        List<String> arrURL;
        // Returns null, not an empty list, when there are no locations, so callers must check for
        // null.
        if (arrLocation.size() == 0)
            return null;

        arrURL = new ArrayList<String>();

        for (VLALocation pLoc:arrLocation) {
            // Adds whatever strFullImageURL holds, in location order, so the result has exactly
            // one entry per location.
            arrURL.add(pLoc.strFullImageURL);
        }

        return arrURL;
    }

    @Override
    public boolean add(VLALocation object) {
        return arrLocation.add(object);
    }

    @Override
    public void add(int location, VLALocation object) {
        arrLocation.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends VLALocation> collection) {
        return arrLocation.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends VLALocation> collection) {
        return arrLocation.addAll(location, collection);
    }

    @Override
    public void clear() {
        strPlateNumber = "";
        nTotalDetections = 0;
        nNumberOfLocation = 0;

        // Installs a fresh list instead of emptying the old one, so a list taken earlier from
        // arrLocation, subList or an iterator keeps its elements. arrDetection is left untouched.
        arrLocation = new ArrayList<VLALocation>();
    }

    @Override
    public boolean contains(Object object) {
        return arrLocation.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return arrLocation.containsAll(collection);
    }

    @Override
    public VLALocation get(int location) {
        return arrLocation.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return arrLocation.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return arrLocation.isEmpty();
    }

    @Override
    public Iterator<VLALocation> iterator() {
        // Iterators, list iterators and subList are views of arrLocation, so changes made through
        // them change this result.
        return arrLocation.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return arrLocation.lastIndexOf(object);
    }

    @Override
    public ListIterator<VLALocation> listIterator() {
        return arrLocation.listIterator();
    }

    @Override
    public ListIterator<VLALocation> listIterator(int location) {
        return arrLocation.listIterator(location);
    }

    @Override
    public VLALocation remove(int location) {
        return arrLocation.remove(location);
    }

    @Override
    public boolean remove(Object object) {
        return arrLocation.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return arrLocation.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return arrLocation.retainAll(collection);
    }

    @Override
    public VLALocation set(int location, VLALocation object) {
        return arrLocation.set(location, object);
    }

    @Override
    public int size() {
        return arrLocation.size();
    }

    @Override
    public List<VLALocation> subList(int start, int end) {
        return arrLocation.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return arrLocation.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return arrLocation.toArray(array);
    }

    public void AddAllDetection(List<VLADetection> pDetection) {
        // Clears first, so each call replaces the detection list rather than appending to it.
        arrDetection.clear();
        arrDetection.addAll(pDetection);
    }
}
