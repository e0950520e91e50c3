/*
 * Holds two things: a list of bases, each with its own alerts and checked flags, and several lists
 * of VData options that are looked up by the FR_ keys. Bases and alerts are also addressed as one
 * flat list of rows, where each base row is followed by that base's alert rows. arrBoolean marks
 * which rows are base rows, and getBase, getAlert, getPreviousBase and setCheck(int) turn a flat
 * position back into objects by counting. The names or IDs of checked bases and alerts are read
 * back as comma-joined strings.
 */
package com.midavex.solutions.datastruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VFRBaseFilters {

	public static final String BaseName = "BaseName";
	public static final String BaseGuid = "BaseGuid";
	public static final String Description = "Description";
	public static final String IsOwner = "IsOwner";
	
	public static final String AlertList = "AlertList";
	
	/**
	 * Keys accepted, in any letter case, by getFilterById, getFilter and getFilterId to choose
	 * which option list to search; arrImageQuality has no key here.
	 */
	public static final String FR_FilterState		= "FR_FilterState"; 
	public static final String FR_FilterCountry		= "FR_FilterCountry";
	public static final String FR_FilterCounty		= "FR_FilterCounty";
	public static final String FR_FilterGalleryType = "FR_FilterGalleryType";
	public static final String FR_FilterRace		= "FR_FilterRace";
	public static final String FR_FilterSource		= "FR_FilterSource";
	public static final String FR_FilterGender		= "FR_FilterGender";
	public static final String FR_LevelSearch		= "FR_LevelSearch";

	
	
	public int UploadHotList;
	public int AllowSearchHotlist;
	public int SearchFace;
	public int Verify;
	
	
	/**
	 * One entry per flat row: true for a base row and false for each of its alert rows, filled by
	 * add(Base) and read by getPreviousBase and setCheck(int).
	 */
	List<Boolean> arrBoolean = new ArrayList<Boolean>();	
	List<Base> arrBase = new ArrayList<Base>();
	public List<VData> arrCountry = new ArrayList<VData>();
	public List<VData> arrState = new ArrayList<VData>();
	public List<VData> arrCounty = new ArrayList<VData>();
	public List<VData> arrRace = new ArrayList<VData>();
	public List<VData> arrSource = new ArrayList<VData>();
	public List<VData> arrGalleryType = new ArrayList<VData>();
	public List<VData> arrGender = new ArrayList<VData>();
	public List<VData> arrLevelSearch = new ArrayList<VData>();
	public List<VData> arrImageQuality = new ArrayList<VData>();
	
	

	/**
	 * These getters hand back the field lists themselves, so a caller that fills or changes a
	 * returned list changes this object's options.
	 */
	public List<VData> getCountry() {
		return arrCountry;
	}

	public List<VData> getState() {
		return arrState;
	}

	public List<VData> getGalleryType() {
		return arrGalleryType;
	}

	public List<VData> getCounty() {
		return arrCounty;
	}

	public List<VData> getRace() {
		return arrRace;
	}

	public List<VData> getSource() {
		return arrSource;
	}

	public List<VData> getGender() {
		return arrGender;
	}

	public List<VData> getLevelSearch() {
		return arrLevelSearch;
	}

	
	public List<VData> getImageQuality() {
		return arrImageQuality;
	}
	
	
	/**
	 * One selectable alert, holding its ID, its display name and whether it is checked.
	 */
	public class Alert
	{
		String strID = "";
		String strName = "";
		boolean bChecked = false;
		
		public Alert(String name, String ID, boolean checked)
		{
			strName = name;
			strID = ID;
			bChecked = checked;
		}
	}
	
	/**
	 * A base with a checked flag and its own alerts; the base flag and the alert flags are kept in
	 * step by setCheck here and by the outer setCheck(int).
	 */
	public class Base
	{
		public String strName = "";
		public boolean bChecked = false;
		public String strBaseGuid = "";
		public String strDescription = "";
		public int bOwner = 0;
		
		public List<Alert> arrAlert = new ArrayList<Alert>();
		
		public Base(String name, boolean checked)
		{
			strName = name;
			bChecked = checked;
		}
		/**
		 * Adds a new alert, already checked, unless the name is All or an alert with the same name
		 * in any letter case exists; returns true only when one was added.
		 */
		public boolean add(String strAlert, String ID)
		{
			if(strAlert.compareToIgnoreCase("All") == 0)
				return false;
			
			// i ends equal to the list size only when the loop ran to the end without a name
			// match.
			int i = 0;
			for(Alert alert:arrAlert)
			{
				if(alert.strName.compareToIgnoreCase(strAlert) == 0)
					break;
				
				i++;
			}
			
			if(i >= arrAlert.size())
			{
				arrAlert.add(new Alert(strAlert, ID, true));
				
				return true;
			}
			
			return false;
		}
		
		/**
		 * Unlike add(String, String), this does not look for duplicate names; only an alert named
		 * All is dropped.
		 */
		public void add(Alert alert)
		{
			if(alert.strName.compareToIgnoreCase("All") == 0)
				return;
			
			arrAlert.add(alert);
		}
		
		int size()
		{
			return arrAlert.size();
		}
		
		public Alert get(int position)
		{
			return arrAlert.get(position);
		}
		
		/**
		 * Sets the base flag and copies the same value to every alert of this base.
		 */
		public void setCheck(boolean checked)
		{
			bChecked = checked;
			
			for(int i=0; i<size(); i++){
				Alert alert = get(i);
				alert.bChecked = bChecked;
			}
			
		}
		
		public Alert [] getArrAlerts(){
			
			Alert [] al = new Alert[arrAlert.size()];
			return arrAlert.toArray(al);
		}
		
		public void setCheck(int position, boolean bCheck){
			arrAlert.get(position).bChecked = bCheck;
		}
		
		/**
		 * A base with no alerts counts as not all checked.
		 */
		public boolean isCheckAll(){
			if(arrAlert.size() == 0)
				return false;
			
			for(int i=0; i<arrAlert.size(); i++){
				if(arrAlert.get(i).bChecked == false)
					return false;
			}
			return true;
		}
		
		/**
		 * Joins the names of checked alerts with commas and drops the last comma, so checked x and
		 * z with y unchecked give "x,z"; with none checked the result is an empty string.
		 */
		public String getSelectedAlert(){
			String strAlerts = "";
			for(int i=0; i<arrAlert.size(); i++){
				if(arrAlert.get(i).bChecked)
					strAlerts += (arrAlert.get(i).strName + ",");
			}
			
			if(strAlerts.length() > 0)
				strAlerts = strAlerts.substring(0, strAlerts.length() - 1);
			
			return strAlerts;
		}
	
		/**
		 * Works like getSelectedAlert but joins the alert IDs instead of the names.
		 */
		public String getSelectedAlertID(){
			String strAlerts = "";
			for(int i=0; i<arrAlert.size(); i++){
				if(arrAlert.get(i).bChecked)
					strAlerts += (arrAlert.get(i).strID + ",");
			}
			
			if(strAlerts.length() > 0)
				strAlerts = strAlerts.substring(0, strAlerts.length() - 1);
			
			return strAlerts;
		}
	}
	
	/**
	 * Appends one true flag for the base row and one false flag for each alert the base holds at
	 * this moment, so its alerts must be added before this call for flat positions to line up. For
	 * base A with two alerts and base B with one, arrBoolean becomes true, false, false, true,
	 * false.
	 */
	public void add(Base base)
	{
		
		arrBoolean.add(true);
		arrBase.add(base);
		
		for(int i=0; i<base.size(); i++)
			arrBoolean.add(false);
	}
	
	/**
	 * Comma-joined names of checked bases, with the last comma dropped; empty when no base is
	 * checked.
	 */
	String getSelectedBase()
	{
		String strSelectedBase = "";
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			if(base.bChecked)
			{
				strSelectedBase += base.strName;
				strSelectedBase += ",";
			}
		}
		if(strSelectedBase.length() > 0)
			strSelectedBase = strSelectedBase.substring(0, strSelectedBase.length() - 1);
		
		return strSelectedBase;
	}
	
	/**
	 * Works like getSelectedBase but joins the strBaseGuid values.
	 */
	public String getSelectedBaseID()
	{
		String strSelectedBase = "";
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			if(base.bChecked)
			{
				strSelectedBase += base.strBaseGuid;
				strSelectedBase += ",";
			}
		}
		if(strSelectedBase.length() > 0)
			strSelectedBase = strSelectedBase.substring(0, strSelectedBase.length() - 1);
		
		return strSelectedBase;
	}

	/**
	 * Alerts are collected only under checked bases, so a checked alert whose base is unchecked is
	 * left out.
	 */
	public String getSelectedAlert()
	{
		String strSelectedAlert = "";
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			if(base.bChecked)
			{
				for(int j=0; j<base.size(); j++)
				{
					Alert alert = base.get(j);
					if(alert.bChecked)
					{
						strSelectedAlert += alert.strName;
						strSelectedAlert += ",";
					}
				}
			}
		}
		
		if(strSelectedAlert.length() > 0)
			strSelectedAlert = strSelectedAlert.substring(0, strSelectedAlert.length() - 1);
		
		return strSelectedAlert;
	}

	/**
	 * An index outside the base list gives false rather than an exception.
	 */
	boolean isSelected(int idx)
	{
		boolean bSelected = false;
		if(idx >= 0 && idx < arrBase.size())
		{
			bSelected = arrBase.get(idx).bChecked;
		}
		
		return bSelected;
		
	}
	
	/**
	 * Both indexes point into the base list and that base's alerts, not at flat rows; either one
	 * out of range gives false.
	 */
	boolean isSelected(int idx, int subIdx)
	{
		boolean bSelected = false;
		if(idx >= 0 && idx < arrBase.size())
		{
			if(subIdx >= 0 && subIdx < arrBase.get(idx).arrAlert.size())
				bSelected = arrBase.get(idx).arrAlert.get(subIdx).bChecked;
		}
		
		return bSelected;
		
	}

	public List<Boolean> getArrBoolean() {
		return arrBoolean;
	}
	
	
	/**
	 * Returns the base that owns a flat row: the base itself for a base row, else the nearest base
	 * row above it. In the A/B example, position 2 walks back to 0 and gives A. If no base row is
	 * found, the loop stops at 0 and getBase(0) is returned.
	 */
	public Base getPreviousBase(int position)
	{
		if(arrBoolean.get(position))
			return getBase(position);
		
		while(position > 0)
		{
			position--;
			if(arrBoolean.get(position))
				return getBase(position);
		}
		
	
		return getBase(position);
	}
	
	/**
	 * nCount steps through the flat position of each base row by adding that base's alert count
	 * plus one. With A holding two alerts and B one, position 0 gives A, 3 gives B, and an alert
	 * row such as 1 gives null.
	 */
	public Base getBase(int position)
	{
		int nCount = 0;
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			
			if(nCount == position)
				return base;
			
			nCount += base.size() + 1;
		}
		return null;
	}
	
	/**
	 * The name All builds a new unnamed, checked base holding every alert of every base. These are
	 * the same alert objects the real bases hold, so changing their flags changes the originals.
	 */
	public Base getBase(String strBaseName)
	{
		if(strBaseName.compareToIgnoreCase("All") == 0){
			Base base = new Base("", true);
			for(int i=0; i<arrBase.size(); i++){
				Base temp = arrBase.get(i);
				for(Alert alert:temp.arrAlert){
					base.add(alert);
				}
			}
			return base;
		}
		
		// Otherwise returns the first base whose name matches in any letter case, or null.
		for(int i=0; i<arrBase.size(); i++){
			Base base = arrBase.get(i);
			
			if(base.strName.compareToIgnoreCase(strBaseName) == 0)
				return base;
		}
		return null;
	}
	
	/**
	 * Counts one per alert row and one more after each base to step past the next base row. In the
	 * A/B example, position 2 gives A's second alert and 4 gives B's only alert; base rows and
	 * out-of-range positions give null.
	 */
	public Alert getAlert(int position)
	{
		int nCount = 0;
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			for(int j=0; j<base.size(); j++)
			{
				nCount++;
				Alert alert = base.get(j);
				if(nCount == position)
				{
					return alert;
				}
			}
			nCount++;
		}
		return null;
	}
	
	public void setCheckAll(boolean checked){
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			base.setCheck(checked);
		}
	}
	
	/**
	 * Toggles one flat row, which must lie within arrBoolean. On a base row the base flag flips
	 * and is copied to all its alerts. On an alert row the alert flips, and its owning base is
	 * then checked if any of its alerts is checked and unchecked if none is.
	 */
	public void setCheck(int position)
	{
		if(arrBoolean.get(position))
		{
			Base base = getBase(position);
			if(base.bChecked)
				base.bChecked = false;
			else
				base.bChecked = true;
			
			for(int i=0; i<base.size(); i++)
			{
				Alert alert = base.get(i);
				alert.bChecked = base.bChecked;
			}
		}
		else
		{
			Alert alert = getAlert(position);
			if(alert.bChecked)
				alert.bChecked = false;
			else
				alert.bChecked = true;
			
			Base base = getPreviousBase(position);
			base.bChecked = false;
			for(int i=0; i<base.size(); i++)
			{
				alert = base.get(i);
				if(alert.bChecked)
				{
					base.bChecked = true;
					break;
				}
			}
		}
	}
	
	/**
	 * True only when every base and every alert is checked; with no bases at all it returns true.
	 */
	public boolean IsSelectedAll()
	{
		for(int i=0; i<arrBase.size(); i++)
		{
			Base base = arrBase.get(i);
			if(base.bChecked == false)
				return false;
			
			for(int j=0; j<base.size(); j++)
			{
				Alert alert = base.get(j);
				if(alert.bChecked == false)
					return false;
			}
		}
		return true;
		
	}
	
	/**
	 * Only the base rows and flags are reset; the filter option lists and the int fields keep
	 * their values.
	 */
	public void Clear()
	{
		arrBoolean = new ArrayList<Boolean>();
		arrBase = new ArrayList<Base>();
	}
	
	/**
	 * Throws when no base has been added.
	 */
	public String getFirstBase()
	{
		return arrBase.get(0).strName;
	}
	
	/**
	 * The array is one longer than the base count: All at index 0, then the base names in order.
	 * getBase(String) treats that All entry as every alert combined.
	 */
	public String[] getArrBase()
	{
		String[] arrAgency = new String[arrBase.size() + 1];
		int index = 0;
		arrAgency[index++] = "All";
		for(Base base:arrBase)
		{
			arrAgency[index++] = base.strName;
		}
		
		return arrAgency;
	}
	
	public int size()
	{
		return arrBase.size();
	}
	
	public String export()
	{
		String strResult = "";
		for(int i=0; i<arrBase.size(); i++)
		{
			
		}
		return strResult;
	}
	
	
	/**
	 * Chooses the list by key in any letter case; an unknown key, or no item with that id, gives
	 * null.
	 */
	public VData getFilterById(String strKey, int id)
	{
		List<VData> list = null;
		
		if(strKey.compareToIgnoreCase(FR_FilterState) == 0)
			list = arrState;
		else if(strKey.compareToIgnoreCase(FR_FilterCountry) == 0)
			list = arrCountry;
		else if(strKey.compareToIgnoreCase(FR_FilterGalleryType) == 0)
			list = arrGalleryType;
		else if(strKey.compareToIgnoreCase(FR_FilterCounty) == 0)
			list = arrCounty;
		else if(strKey.compareToIgnoreCase(FR_FilterGender) == 0)
			list = arrGender;
		else if(strKey.compareToIgnoreCase(FR_FilterRace) == 0)
			list = arrRace;
		else if(strKey.compareToIgnoreCase(FR_FilterSource) == 0)
			list = arrSource;
		else if(strKey.compareToIgnoreCase(FR_LevelSearch) == 0)
			list = arrLevelSearch;
		
		if(list != null)
			for(VData data:list)
			{
				if(data.getId() == id)
					return data;
			}
		
		
		return null;
	}
	
	/**
	 * Only the item at pos is examined: it is returned if its _data matches strSelected in any
	 * letter case, else null is returned. A pos outside the list throws.
	 */
	public VData getFilter(String strKey, String strSelected, int pos)
	{
		List<VData> list = null;
		
		if(strKey.compareToIgnoreCase(FR_FilterState) == 0)
			list = arrState;
		else if(strKey.compareToIgnoreCase(FR_FilterCountry) == 0)
			list = arrCountry;
		else if(strKey.compareToIgnoreCase(FR_FilterGalleryType) == 0)
			list = arrGalleryType;
		else if(strKey.compareToIgnoreCase(FR_FilterCounty) == 0)
			list = arrCounty;
		else if(strKey.compareToIgnoreCase(FR_FilterGender) == 0)
			list = arrGender;
		else if(strKey.compareToIgnoreCase(FR_FilterRace) == 0)
			list = arrRace;
		else if(strKey.compareToIgnoreCase(FR_FilterSource) == 0)
			list = arrSource;
		else if(strKey.compareToIgnoreCase(FR_LevelSearch) == 0)
			list = arrLevelSearch;
		
		if(list == null)
			return null;
		
		VData data = list.get(pos);
		if(data._data.compareToIgnoreCase(strSelected) == 0)
			return data;
		
		
		return null;
	}
	
	/**
	 * A pos of -1 searches the whole list by _data, and any other pos checks only that one item. A
	 * miss or an unknown key returns 0, so an item whose id is 0 cannot be told apart from no
	 * match.
	 */
	public int getFilterId(String strKey, String strSelected, int pos)
	{
		List<VData> list = null;
		
		if(strKey.compareToIgnoreCase(FR_FilterState) == 0)
			list = arrState;
		else if(strKey.compareToIgnoreCase(FR_FilterCountry) == 0)
			list = arrCountry;
		else if(strKey.compareToIgnoreCase(FR_FilterGalleryType) == 0)
			list = arrGalleryType;
		else if(strKey.compareToIgnoreCase(FR_FilterCounty) == 0)
			list = arrCounty;
		else if(strKey.compareToIgnoreCase(FR_FilterGender) == 0)
			list = arrGender;
		else if(strKey.compareToIgnoreCase(FR_FilterRace) == 0)
			list = arrRace;
		else if(strKey.compareToIgnoreCase(FR_FilterSource) == 0)
			list = arrSource;
		else if(strKey.compareToIgnoreCase(FR_LevelSearch) == 0)
			list = arrLevelSearch;
		
		if(list == null)
			return 0;
		
		if(pos == -1)
			for(VData data:list)
			{
				if(data._data.compareToIgnoreCase(strSelected) == 0)
					return data.getId();
			}
		else
		{
			VData data = list.get(pos);
			if(data._data.compareToIgnoreCase(strSelected) == 0)
				return data.getId();
		}
		
		
		return 0;
	}
	
	
	
}
