/*
 * Holds one hot-plate record as public fields, plus a list of comments attached to it. fromCursor
 * fills every field from the current row of a database Cursor, looking each column up by name. The
 * comment list can be written to a file as Gson JSON with saveComment and read back with
 * reloadComment. reloadComment swaps in a whole new list rather than merging, so comments added
 * before a reload are lost unless they were saved first. VComments is a List<VComment> that
 * forwards every call to an ArrayList it owns, and it is the type reloadComment asks Gson to
 * build.
 */
package com.midavex.solutions.datastruct;

import android.database.Cursor;

import com.google.gson.Gson;
import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VHotPlateInfo {
	/**
	 * Row id read with getLong in fromCursor; the other fields are read with getString except
	 * _Status, which uses getInt.
	 */
	public long _id = 0;
	public int _Status = 0;
	public String T_User = "";
	public String T_Agency = "";
	public String T_Status = "";
	public String HotID = "";
	public String CarNumber = "";
	public String DateTime = "";
	public String OwnerName = "";
	public String StateID = "";
	public String Note = "";

	public String OrderNo = "";
	public String Source = "";
	public String Year = "";
	public String Model = "";
	public String VIN = "";
	public String Phone = "";
	public String Status = "";
	public String UserName = "";
	public String DeadLine = "";
	public String EventUploadID = "";
	public String ID = "";
	public String Type = "";
	public String SearchType = "";
	public String IsCheck = "";
	public String LimitDay = "";
	public String Date_of_load = "";
	public String INFRACTION = "";
	public String Notes2 = "";
	public String Notes3 = "";
	public String Notes4 = "";
	public String Notes5 = "";
	public String Notes6 = "";
	public String TypeHotList = "";
	public String TypeUpload = "";
	public String Make = "";
	public String Level = "";
	public String UserID = "";
	public String AgencyID = "";
	public String Style = "";
	public String T_TypeHotlist = "";
	public String hotlistsource = "";
	public String Title1 = "";
	public String Title2 = "";
	public String Title3 = "";
	public String Title4 = "";
	public String Title5 = "";
	public String Title6 = "";

	/**
	 * Starts as a plain ArrayList, but after reloadComment it holds whatever Gson returned: a
	 * VComments, or null when the file text is empty. hasComments and addComment both cope with
	 * the null case.
	 */
	public List<VComment> 	comments 	= new ArrayList<VComment>();
	
	/**
	 * The cursor must already be positioned on a row, and every named column must be in its
	 * projection, because getColumnIndex returns -1 for a missing name. A SQL NULL column gives a
	 * null string here, which replaces the empty-string default.
	 */
	public void fromCursor(Cursor cursor) {
		_id 			= cursor.getLong(cursor.getColumnIndex("_id"));
		_Status 		= cursor.getInt(cursor.getColumnIndex("_Status"));
		T_User 			= cursor.getString(cursor.getColumnIndex("T_User"));
		T_Agency 		= cursor.getString(cursor.getColumnIndex("T_Agency"));
		T_Status 		= cursor.getString(cursor.getColumnIndex("T_Status"));
		HotID 			= cursor.getString(cursor.getColumnIndex("HotID"));
		CarNumber 		= cursor.getString(cursor.getColumnIndex("CarNumber"));
		DateTime 		= cursor.getString(cursor.getColumnIndex("DateTime"));
		OwnerName 		= cursor.getString(cursor.getColumnIndex("OwnerName"));
		StateID 		= cursor.getString(cursor.getColumnIndex("StateID"));
		Note 			= cursor.getString(cursor.getColumnIndex("Note"));

		OrderNo 		= cursor.getString(cursor.getColumnIndex("OrderNo"));
		Source 			= cursor.getString(cursor.getColumnIndex("Source"));
		Year 			= cursor.getString(cursor.getColumnIndex("Year"));
		Model 			= cursor.getString(cursor.getColumnIndex("Model"));
		VIN 			= cursor.getString(cursor.getColumnIndex("VIN"));
		Phone 			= cursor.getString(cursor.getColumnIndex("Phone"));
		Status 			= cursor.getString(cursor.getColumnIndex("Status"));
		UserName 		= cursor.getString(cursor.getColumnIndex("UserName"));
		DeadLine 		= cursor.getString(cursor.getColumnIndex("DeadLine"));
		EventUploadID 	= cursor.getString(cursor.getColumnIndex("EventUploadID"));
		ID 				= cursor.getString(cursor.getColumnIndex("ID"));
		Type 			= cursor.getString(cursor.getColumnIndex("Type"));
		SearchType 		= cursor.getString(cursor.getColumnIndex("SearchType"));
		IsCheck 		= cursor.getString(cursor.getColumnIndex("IsCheck"));
		LimitDay 		= cursor.getString(cursor.getColumnIndex("LimitDay"));
		Date_of_load 	= cursor.getString(cursor.getColumnIndex("Date_of_load"));
		INFRACTION 		= cursor.getString(cursor.getColumnIndex("INFRACTION"));
		Notes2 			= cursor.getString(cursor.getColumnIndex("Notes2"));
		Notes3 			= cursor.getString(cursor.getColumnIndex("Notes3"));
		Notes4 			= cursor.getString(cursor.getColumnIndex("Notes4"));
		Notes5 			= cursor.getString(cursor.getColumnIndex("Notes5"));
		Notes6 			= cursor.getString(cursor.getColumnIndex("Notes6"));
		TypeHotList 	= cursor.getString(cursor.getColumnIndex("TypeHotList"));
		TypeUpload 		= cursor.getString(cursor.getColumnIndex("TypeUpload"));
		Make 			= cursor.getString(cursor.getColumnIndex("Make"));
		Level 			= cursor.getString(cursor.getColumnIndex("Level"));
		UserID 			= cursor.getString(cursor.getColumnIndex("UserID"));
		AgencyID 		= cursor.getString(cursor.getColumnIndex("AgencyID"));
		Style 			= cursor.getString(cursor.getColumnIndex("Style"));
		T_TypeHotlist 	= cursor.getString(cursor.getColumnIndex("T_TypeHotlist"));
		hotlistsource 	= cursor.getString(cursor.getColumnIndex("hotlistsource"));
		Title1 			= cursor.getString(cursor.getColumnIndex("Title1"));
		Title2 			= cursor.getString(cursor.getColumnIndex("Title2"));
		Title3 			= cursor.getString(cursor.getColumnIndex("Title3"));
		Title4 			= cursor.getString(cursor.getColumnIndex("Title4"));
		Title5 			= cursor.getString(cursor.getColumnIndex("Title5"));
		Title6 			= cursor.getString(cursor.getColumnIndex("Title6"));
	}

	/**
	 * Returns true only when the list exists and holds at least one comment. A null list makes
	 * size() throw, and the empty catch turns that into false.
	 */
	public boolean hasComments()
	{
		try
		{
			if (comments.size() > 0) return true;
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	
	/**
	 * Creates the list on first use if it is null, so a comment can still be added after a reload
	 * that produced no list.
	 */
	public void addComment(VComment comment)
	{
		if(comments == null) comments = new VComments();
		comments.add(comment);
	}
	
	/**
	 * Does nothing when the file is missing, which keeps the current list. When the file exists,
	 * its contents replace the list completely.
	 */
	public void reloadComment(String path)
	{
		if(DfcGlobalFunctions.checkExist(path))
		{
			Gson gs = new Gson();
			comments = gs.fromJson(DfcGlobalFunctions.readTextFile(path), VComments.class);
		}
	}
	
	/**
	 * Serializes the current list, including null, and writes it only if CFile opens the path for
	 * writing. An IOException is printed and not rethrown, so the caller cannot tell whether the
	 * save worked.
	 */
	public void saveComment(String strPath)
	{
		try
		{			
			Gson gs = new Gson();
			String json = gs.toJson(comments);
			
			CFile f = new CFile();
			if(f.Open(strPath, CFile.ModeWrite))
			{
				f.Write(json);
				f.Close();
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Forwards each List method unchanged to datas, so ordering, index ranges and exceptions are
	 * those of ArrayList.
	 */
	public static class VComments implements List<VComment>{
		List<VComment> datas = new ArrayList<VComment>();
		public boolean add(VComment object) {
			return datas.add(object);
		}

		public void add(int location, VComment object) {
			datas.add(location, object);
			
		}

		public boolean addAll(
				Collection<? extends VComment> collection) {
			
			return datas.addAll(collection);
		}

		public boolean addAll(int index,
				Collection<? extends VComment> collection) {
			return datas.addAll(index, collection);
		}

		public void clear() {
			datas.clear();
			
		}

		public boolean contains(Object object) {
			return datas.contains(object);
		}

		public boolean containsAll(Collection<?> collection) {
			return datas.containsAll(collection);
		}

		public VComment get(int location) {
			return datas.get(location);
		}

		public int indexOf(Object object) {
			
			return datas.indexOf(object);
		}

		public boolean isEmpty() {
			
			return datas.isEmpty();
		}

		public Iterator<VComment> iterator() {

			return datas.iterator();
		}

		public int lastIndexOf(Object object) {
			return datas.lastIndexOf(object);
		}

		public ListIterator<VComment> listIterator() {
			return datas.listIterator();
		}

		public ListIterator<VComment> listIterator(int location) {
			return datas.listIterator(location);
		}

		public VComment remove(int location) {
			return datas.remove(location);
		}

		public boolean remove(Object object) {
			return datas.remove(object);
		}

		public boolean removeAll(Collection<?> collection) {
			return datas.removeAll(collection);
		}

		public boolean retainAll(Collection<?> collection) {
			return datas.retainAll(collection);
		}

		public VComment set(int location, VComment object) {
			return datas.set(location, object);
		}

		public int size() {
			return datas.size();
		}

		/**
		 * Returns a view backed by datas, so changes through the sublist also change this list.
		 */
		public List<VComment> subList(int start, int end) {
			return datas.subList(start, end);
		}

		public Object[] toArray() {
			return datas.toArray();
		}

		public <T> T[] toArray(T[] array) {
			return datas.toArray(array);
		}
		
	}
}
