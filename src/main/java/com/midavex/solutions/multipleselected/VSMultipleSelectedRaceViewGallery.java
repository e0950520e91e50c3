/*
 * Shows a multi-select list of FSData entries in an AlertDialog and keeps the chosen ids across
 * showings through values stored on the application object. Each mode-dependent method branches on
 * checkActivity(), which reads the FRKey.ViewWatchList flag afresh on every call, so one instance
 * works in either of two modes: the WL fields when the flag is set and the GL fields otherwise.
 * setData fills and de-duplicates the source list, afterCreate builds the dialog from it and
 * restores the stored choice, and afterShow attaches the click handler. Clicks edit an id list,
 * and ConfigureSelected() mirrors that list into FSData.checked, the list view and the
 * selected-data list that OK stores; Cancel rebuilds the id list from the stored value.
 */
package com.midavex.solutions.multipleselected;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

public class VSMultipleSelectedRaceViewGallery extends VPopup
{
	AdapterData			   				m_pAdapterGL;
	/**
	 * Stored selection read back when the gallery dialog is built; set to a new empty list when
	 * FlagListRaceGallery is true.
	 */
	List<FSData> 		   				m_pListRaceGL;

	AdapterData			   				m_pAdapterWL;
	
	List<FSData> 		   				m_pListRaceWL;

	/**
	 * Ids currently ticked in gallery mode, including 0 when the "All" entry is ticked;
	 * addSelected keeps each id at most once.
	 */
	List<Integer>                    	m_pListSelectedGL;
	
	/**
	 * Ids currently ticked in watch-list mode, kept in step with FSData.checked by the add and
	 * remove helpers.
	 */
	List<Integer>                    	m_pListSelectedWL;
	
	FSData 								m_pFSDataSelectedGL;
	FSData 								m_pFSDataSelectedWL;
	/**
	 * Rebuilt by ConfigureSelected() from the ticked ids; this is the list that OK stores under
	 * MultipleSelectedRaceGallery.
	 */
	List<FSData>                    	m_pListSelectedDataGL;
	List<FSData>                    	m_pListSelectedDataWL; 
	 
	/**
	 * De-duplicated source entries from setData; item clicks look up entries here by position, so
	 * its order must match the adapter's.
	 */
	List<FSData>                        m_pListDataGL;

	List<FSData>                        m_pListDataWL;

	LayoutInflater         	   			m_pLayoutInflaterGL;
	
	LayoutInflater         	   			m_pLayoutInflaterWL;

	ListView               	   			m_pListViewRaceGL;
	
	ListView               	   			m_pListViewRaceWL;

	/**
	 * Copy of FlagListRaceGallery; when true, the stored selection is ignored and the dialog opens
	 * with no stored choice.
	 */
	boolean                    			m_bFlagRaceGL 	 					= false;
	
	boolean                    			m_bFlagRaceWL 	= false;
	
	public VSMultipleSelectedRaceViewGallery(VActivity _pActivity) {
		super(_pActivity);
	}
	
	/**
	 * Allocates the selection list and holder only for the mode that is active at construction
	 * time.
	 */
	public VSMultipleSelectedRaceViewGallery(VActivity _pActivity,VApplication application)
	{
		super(_pActivity);

		m_pApplication = application;
		
	    	if(checkActivity()){
	    		m_pFSDataSelectedWL = new FSData();

	    		m_pListSelectedWL = new ArrayList<Integer>();
	    	}else{
	    		m_pFSDataSelectedGL = new FSData();

	    		m_pListSelectedGL = new ArrayList<Integer>();
	    	}		
	}
    @Override
	public void afterCreate()
	{
    	if(checkActivity()){
    		showActivitySearchWatchList();
    	}else{
    		showActivitySearchGallery();
    	}
		
	}

    @Override
	public void afterShow()
	{
    	if(checkActivity()){
    		setOnItemListViewSearchWL();
    	}else{
    		setOnItemListView();
    	}
		
	}
	
    @Override
	public void popupPositiveButtonClick()
	{
    	if(checkActivity()){
    		positiveButtonClickWL();
    	}else{
    		positiveButtonClick();
    	}
	}
	
	@Override
	public void popupNeutralButtonClick()
	{

	}
	
	@Override
	public void popupNegativeButtonClick()
	{
		if(checkActivity()){
			negativeButtonClickWL();
    	}else{
    		negativeButtonClick();
    	}
	}
	
	@Override
	protected boolean customButtonClickListener(View v)
	{
		return false;
	}
	
	@Override
	protected void processLocalMessage(Message _pMessage)
	{
	
	}
	
	/**
	 * Must run before afterCreate, because the dialog builders iterate the list filled here. In
	 * watch-list mode an entry is dropped when an earlier one has the same id and userID. In
	 * gallery mode the text forms of the ids alone are compared, ignoring case. The first
	 * occurrence is always kept.
	 */
	public void setData(List<FSData> m_pTemp)
	{
		if(checkActivity()){
			m_pListDataWL   = new ArrayList<FSData>();
			
			// An empty input leaves an empty list; each later entry is checked against every entry
			// already kept.
			for(FSData data:m_pTemp){
				
				if(m_pListDataWL.size() == 0){
					m_pListDataWL.add(data);
				}else{
					
					boolean flagEvent = false;
					
					for(FSData temp:m_pListDataWL){
						if(data.id == temp.id && data.userID == temp.userID){
							flagEvent = true;
							break;
						}else{
							flagEvent = false;
						}
					}
					
					if(!flagEvent){
						m_pListDataWL.add(data);
					}
				}
			}
		}else{
			m_pListDataGL   = new ArrayList<FSData>();
			
			for(FSData data:m_pTemp){
				
				if(m_pListDataGL.size() == 0){
					m_pListDataGL.add(data);
				}else{
					
					boolean flagEvent = false;
					
					for(FSData temp:m_pListDataGL){
						String _idAlert = data.id + "";
						String _idExist = temp.id + "";
						
						if(_idAlert.compareToIgnoreCase(_idExist) == 0){
							flagEvent = true;
							break;
						}else{
							flagEvent = false;
						}
					}
					
					if(!flagEvent){
						m_pListDataGL.add(data);
					}
				}
			}
		}
		
	}
	
	// id 0 stands for the "All" entry
	protected void ConfigureSelected(int id,boolean isChecked){
		
		// Unticking "All" clears every id, and ticking it re-adds them all. Unticking any other
		// entry also drops "All". The size test then decides whether "All" applies: with entries
		// All(0), 5 and 7 and ids [5], ticking 7 gives [5,7], whose size 2 equals 3 - 1, so addAll
		// can tick "All" as well; otherwise 0 is removed.
		if(checkActivity()){
			
			if(id == 0){
				
				removeAll();
				
				if(isChecked){
					addAll();
				}
				
			}else{
				
				if(isChecked){
					addSelected(id);
				}else{
					removeSelected(id);
					removeSelected(0);
				}
				
				if(m_pListSelectedWL.size() == m_pListDataWL.size() - 1 && m_pListDataWL.contains(0) == false){
					addAll();
				}else{
					removeSelected(0);
				}
				
			}
			
		}else{
			
			if(id == 0){
				
				removeAll();
				
				if(isChecked){
					addAll();
				}
				
			}else{
				
				if(isChecked){
					addSelected(id);
				}else{
					removeSelected(id);
					removeSelected(0);
				}
				
				if(m_pListSelectedGL.size() == m_pListDataGL.size() - 1 && m_pListDataGL.contains(0) == false){
					addAll();
				}else{
					removeSelected(0);
				}
				
			}
			
		}
		
	}
	
	/**
	 * Walks the source list in order, using idx as the list-view position. It sets checked and the
	 * row's tick from whether the id is in the id list, and collects the ticked entries into a
	 * fresh selected-data list. The list view for the active mode must already exist.
	 */
	void ConfigureSelected()
	{
		if(checkActivity()){
			int idx = 0;
			m_pListSelectedDataWL = new ArrayList<FSData>();
			
			for(FSData data: m_pListDataWL)
			{
				String _idItem = data.id + "";
				
				boolean checkEvent = m_pListSelectedWL.contains(Global.convertStringtoInt(_idItem));
				
				if(checkEvent){
					data.checked = true;
					m_pFSDataSelectedWL = m_pListDataWL.get(idx);
					
					// Guards against adding the same entry twice to the list that is stored on OK.
					if(!m_pListSelectedDataWL.contains(m_pFSDataSelectedWL)){
						m_pListSelectedDataWL.add(m_pFSDataSelectedWL);
						m_pListViewRaceWL.setItemChecked(idx, true);
					}
					
				}else{
					data.checked = false;
					m_pListViewRaceWL.setItemChecked(idx, false);
				}
				
				idx += 1;
			}
		}else{
			int idx = 0;
			m_pListSelectedDataGL = new ArrayList<FSData>();
			
			for(FSData data: m_pListDataGL)
			{
				String _idItem = data.id + "";
				
				boolean checkEvent = m_pListSelectedGL.contains(Global.convertStringtoInt(_idItem));
				
				if(checkEvent){
					data.checked = true;
					m_pFSDataSelectedGL = m_pListDataGL.get(idx);
					
					if(!m_pListSelectedDataGL.contains(m_pFSDataSelectedGL)){
						m_pListSelectedDataGL.add(m_pFSDataSelectedGL);
						m_pListViewRaceGL.setItemChecked(idx, true);
					}
					
				}else{
					data.checked = false;
					m_pListViewRaceGL.setItemChecked(idx, false);
				}
				
				idx += 1;
			}
		}
		
	}
	
	/**
	 * Clears the id list and every checked flag, but leaves the list view's ticks for
	 * ConfigureSelected() to update.
	 */
	void removeAll()
	{
		if(checkActivity()){
			
			m_pListSelectedWL.clear();
			
			for(FSData data: m_pListDataWL)
			{
				data.checked = false;
			}
		}else{
			
			m_pListSelectedGL.clear();
			
			for(FSData data: m_pListDataGL)
			{
				data.checked = false;
			}
		}
		
	}
	
	/**
	 * Clears first, then adds 0 followed by every entry's id. addSelected skips repeats, so an
	 * entry whose id is 0 does not put 0 in twice.
	 */
	void addAll()
	{
		if(checkActivity()){
			m_pListSelectedWL.clear();
			
			addSelected(0);
			for(FSData data: m_pListDataWL)
			{
				String _idItem = data.id + "";
				
				addSelected(Global.convertStringtoInt(_idItem));
			}
		}else{
			m_pListSelectedGL.clear();
			
			addSelected(0);
			for(FSData data: m_pListDataGL)
			{
				String _idItem = data.id + "";
				
				addSelected(Global.convertStringtoInt(_idItem));
			}
		}
		
	}
	
	/**
	 * Adds the id once and sets checked on every source entry whose converted id matches, so
	 * duplicates of that id are all ticked.
	 */
	void addSelected(int id)
	{
		if(checkActivity()){
			if(!m_pListSelectedWL.contains(id))
			{
				m_pListSelectedWL.add(id);
			}
			
			for(FSData data: m_pListDataWL)
			{
				String _idItem = data.id + "";
				
				if(Global.convertStringtoInt(_idItem) == id){
					data.checked = true;
				}
			}
		}else{
			if(!m_pListSelectedGL.contains(id))
			{
				m_pListSelectedGL.add(id);
			}
			
			for(FSData data: m_pListDataGL)
			{
				String _idItem = data.id + "";
				
				if(Global.convertStringtoInt(_idItem) == id){
					data.checked = true;
				}
			}
		}
		
	}
	
	/**
	 * Expects the source list to be non-empty when id is 0, because it treats the first entry as
	 * "All"; get(0) throws on an empty list.
	 */
	@SuppressLint("UseValueOf")
	void removeSelected(int id)
	{
		if(checkActivity()){
			if(id == 0){
				m_pListDataWL.get(0).checked = false;
			}
			
			// Boxing the id makes this call List.remove(Object), which removes the value; a plain
			// int would call remove(index) and remove by position.
			m_pListSelectedWL.remove(new Integer(id));
		}else{
			if(id == 0){
				m_pListDataGL.get(0).checked = false;
			}
			
			m_pListSelectedGL.remove(new Integer(id));
		}
		
	}
	
	boolean checkActivity()
	{
		return m_pApplication.getBoolean(FRKey.ViewWatchList);
	}
	
	private class AdapterData extends ArrayAdapter<FSData>
	{	
		public AdapterData(Context context, int resource)
		{
			super(context, resource);
		}
		
		/**
		 * Styles each row and sets its text to the entry name; a row whose name matches str_all,
		 * ignoring case, is shown in bold.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			if(checkActivity() == false)
				m_pAdapterGL.notifyDataSetChanged();
			
			TextView textView = (TextView) super.getView(position, convertView, parent);
			
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setMinHeight(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);

			FSData item = getItem(position);
			
			Global.setTypeFaces(getContext(), textView);
			
			textView.setText(item.name);
			
			if(item.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0)
				textView.setTypeface(null, Typeface.BOLD);
			else
				textView.setTypeface(null, Typeface.NORMAL);
			
			return textView;
		}
	}
	
	/**
	 * Builds and shows the gallery dialog. If nothing was stored, or the stored value is null,
	 * every entry is selected. An empty stored list selects all only when FlagSelectedRaceGallery
	 * is true. Otherwise each stored id ticks the matching entry, and a stored 0 selects all. The
	 * dialog cannot be dismissed by back or outside touch, so it closes only through its buttons.
	 */
	@SuppressLint({"InflateParams", "InlinedApi" })
	void showActivitySearchGallery()
	{
		m_pLayoutInflaterGL  = LayoutInflater.from(m_pActivity);
		
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		
		m_pContentView = m_pLayoutInflaterGL.inflate(R.layout.list_item_race, null);
		
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false); 
		m_pAlertBuilder.setInverseBackgroundForced(false);
		
		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_race);
		textview.setTextColor(Color.BLACK);
		
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);

		textview.setBackgroundColor(232232232);

		m_pAlertBuilder.setCustomTitle(textview);
		
		m_pListViewRaceGL = (ListView) m_pContentView.findViewById(R.id.ListViewRace);
		
		m_pAdapterGL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterGL.notifyDataSetChanged();
		
		m_bFlagRaceGL = m_pApplication.getBoolean(FRKey.FlagListRaceGallery);
		boolean flag = m_pApplication.getBoolean(FRKey.FlagSelectedRaceGallery);
		
		// After an OK with an empty selection, FlagListRaceGallery is true, so the stored list is
		// skipped. Because FlagSelectedRaceGallery is false at that point, the dialog reopens with
		// nothing selected.
		if(m_bFlagRaceGL == false){
			
    		m_pListRaceGL = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceGallery);

    	}else{
    		
    		m_pListRaceGL = new ArrayList<FSData>();
    	}
		
		if(m_pListRaceGL == null){
			m_pListRaceGL = new ArrayList<FSData>();
			
			// Entries go into the adapter in the same order as the source list, which the click
			// handler relies on when it maps a position to an entry.
			for(FSData agency: m_pListDataGL)
			{
				m_pAdapterGL.add(agency);
			}
			
			addAll();
			
		}else{
			
			if(m_pListRaceGL.size() == 0){
				for(FSData agency: m_pListDataGL)
				{
					m_pAdapterGL.add(agency);
				}
				
				if(flag){
					addAll();
				}
			}else{
				for(FSData agency: m_pListDataGL)
				{
					for(FSData _sItem:m_pListRaceGL){
					    
					    String _id = _sItem.id + "";
					    String _idItem = agency.id + "";
					    
					    // A stored 0 means "All" was ticked, so every entry is selected regardless
					    // of which other ids were stored.
					    if(Global.convertStringtoInt(_id) == 0){
					    	addAll();
					    }
					    	
					    if(Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem)){
					    	
					    	// Only unticked entries are toggled, so a stored id that appears twice
					    	// is applied once.
					    	if(agency.checked == false){
					    		agency.checked = true;
					    		ConfigureSelected(Global.convertStringtoInt(_idItem),agency.checked);
					    		ConfigureSelected();
					    	}
					    }
					}
					
					m_pAdapterGL.add(agency);
				}
			}
		}
		
		m_pListViewRaceGL.setAdapter(m_pAdapterGL);
		
		// Multiple-choice mode lets setItemChecked keep several rows ticked at once.
		m_pListViewRaceGL.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		m_pListViewRaceGL.setItemsCanFocus(false);
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				popupPositiveButtonClick();
			}
		});
		
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				popupNegativeButtonClick();
			}
		});
		
		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		
		// Buttons exist only after show(), so the bold styling must come after it.
		Button pbuttonOk = m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		
		Button pbuttonCancel = m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Each click flips the entry's checked flag, routes the new state through
	 * ConfigureSelected(id, checked), then resyncs the rows. The final call pushes the restored
	 * selection onto the list view once the dialog is showing. Each click also records the current
	 * time under "LastCommunicate".
	 */
	void setOnItemListView()
	{
		m_pListViewRaceGL.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{	
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				
				FSData data = m_pListDataGL.get(position);
				
				if(data.checked == false){
					
					data.checked = true;
					
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),data.checked);
					ConfigureSelected();
					
				}else{
					
					data.checked = false;
					
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),data.checked);
					ConfigureSelected();
					
				}
			}
		});
		
		ConfigureSelected();
	}
	
	/**
	 * With no ids ticked and a non-empty list, an alert is shown. Confirming it sets the flags
	 * that make the next showing start empty and unselected, then shows the popup again. Otherwise
	 * the selected-data list is stored, the flags are set to restore it next time, and the
	 * listener is notified.
	 */
	void positiveButtonClick()
	{
		if(m_pListSelectedGL.size() == 0 && m_pListDataGL.size() > 0){
			
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() 
			{	
				@Override
				public void alertPositiveButtonClick()
				{
					m_pApplication.putBoolean(FRKey.FlagSelectedRaceGallery,false);
					m_pApplication.putBoolean(FRKey.FlagListRaceGallery,true);
					
					show(m_pListener);
				}
				
				@Override
				public void alertNegativeButtonClick()
				{
				}
			});
			
		}else{

			m_pApplication.putBoolean(FRKey.FlagSelectedRaceGallery,true);
			m_pApplication.putBoolean(FRKey.FlagListRaceGallery,false);
			
			m_pApplication.putObject(FRKey.MultipleSelectedRaceGallery, m_pListSelectedDataGL);
			
			if(m_pListener != null)
				m_pListener.popupPositiveButtonClick(VSMultipleSelectedRaceViewGallery.this);
		}
		
	}
	
	/**
	 * Discards unsaved clicks by rebuilding the id list from the last stored selection; with
	 * nothing stored the list stays empty. The flags are set so the next showing restores that
	 * stored selection.
	 */
	void negativeButtonClick()
	{	
		m_pListSelectedGL.clear();
		
		List<FSData> m_pListRaceGL = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceGallery);
		
		m_pApplication.putBoolean(FRKey.FlagSelectedRaceGallery,true);
		m_pApplication.putBoolean(FRKey.FlagListRaceGallery,false);
		
		if(m_pListRaceGL != null){
			for(FSData data: m_pListRaceGL){
			    String _idItem = data.id + "";
			    m_pListSelectedGL.add(Global.convertStringtoInt(_idItem));
			}
		}
		
		if(m_pListener != null)
			m_pListener.popupNegativeButtonClick(VSMultipleSelectedRaceViewGallery.this);
	}
	
	/**
	 * Mirrors the gallery builder, but uses the watch-list layout, title, flags and stored key,
	 * and forces the inverse background.
	 */
	@SuppressLint("InflateParams")
	void showActivitySearchWatchList()
	{
		m_pLayoutInflaterWL  = LayoutInflater.from(m_pActivity);
		
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		
		m_pContentView = m_pLayoutInflaterWL.inflate(R.layout.list_item_race_watch_list, null);
		
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false); 
		m_pAlertBuilder.setInverseBackgroundForced(true);
		
		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_gender);
		textview.setTextColor(Color.BLACK);
		
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);

		textview.setBackgroundColor(232232232);

		m_pAlertBuilder.setCustomTitle(textview);
		
		m_pListViewRaceWL = (ListView) m_pContentView.findViewById(R.id.ListViewRaceWatchList);
		
		m_pAdapterWL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterWL.notifyDataSetChanged();
		
		m_bFlagRaceWL = m_pApplication.getBoolean(FRKey.FlagListRaceWatchList);
		boolean flag = m_pApplication.getBoolean(FRKey.FlagSelectedRaceWatchList);
		
		// With FlagListRaceWatchList true, as after an empty OK, the stored selection is skipped
		// and the dialog opens from an empty list.
		if(m_bFlagRaceWL == false){
			
        		m_pListRaceWL = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceWatchList);
        	
        }else{
        		
        		m_pListRaceWL = new ArrayList<FSData>();
        }
		
		if(m_pListRaceWL == null){
			m_pListRaceWL = new ArrayList<FSData>();
			
			for(FSData agency: m_pListDataWL)
			{
				m_pAdapterWL.add(agency);
			}
			
			addAll();
			
		}else{
			
			if(m_pListRaceWL.size() == 0){
				for(FSData agency: m_pListDataWL)
				{
					m_pAdapterWL.add(agency);
				}
				
				if(flag){
					addAll();
				}
			}else{
				// For each source entry, every stored item is checked; a stored 0 selects all, and
				// a matching id ticks the entry once.
				for(FSData agency: m_pListDataWL)
				{
					for(FSData _sItem : m_pListRaceWL){
					    
					    String _id = _sItem.id + "";
					    String _idItem = agency.id + "";
					    
					    if(Global.convertStringtoInt(_id) == 0){
					    	addAll();
					    }
					    	
					    if(Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem)){
					    	
					    	if(agency.checked == false){
					    		agency.checked = true;
					    		ConfigureSelected(Global.convertStringtoInt(_idItem),agency.checked);
					    		ConfigureSelected();
					    	}
					    }
					}
					
					m_pAdapterWL.add(agency);
				}
			}
		}
		
		m_pListViewRaceWL.setAdapter(m_pAdapterWL);
		
		m_pListViewRaceWL.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		m_pListViewRaceWL.setItemsCanFocus(false);
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				popupPositiveButtonClick();
			}
		});
		
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				popupNegativeButtonClick();
			}
		});
		
		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		
		Button pbuttonOk = m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		
		Button pbuttonCancel = m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Watch-list twin of the gallery click handler; position indexes m_pListDataWL, so the adapter
	 * must have been filled in that order.
	 */
	void setOnItemListViewSearchWL()
	{
		m_pListViewRaceWL.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{	
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				
				FSData data = m_pListDataWL.get(position);
				
				if(data.checked == false){
					
					data.checked = true;
					
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),data.checked);
					ConfigureSelected();
					
				}else{
					
					data.checked = false;
					
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),data.checked);
					ConfigureSelected();
				}
			}
		});
		
		ConfigureSelected();
	}
	
	/**
	 * Same rule as the gallery OK, but it reads and writes the watch-list flags and the
	 * MultipleSelectedRaceWatchList key.
	 */
	void positiveButtonClickWL()
	{
		if(m_pListSelectedWL.size() == 0 && m_pListDataWL.size() > 0){
			
			showAlert(m_pApplication.getString(R.string.message_select_multiple), 
					  m_pApplication.getString(R.string.str_ok), null,
					  new VActivity.VAlertDismissListener()
			{	
				@Override
				public void alertPositiveButtonClick()
				{
					m_pApplication.putBoolean(FRKey.FlagSelectedRaceWatchList,false);
					m_pApplication.putBoolean(FRKey.FlagListRaceWatchList,true);
					
					show(m_pListener);
				}
				
				@Override
				public void alertNegativeButtonClick()
				{
				}
			});
			
		}else{

			m_pApplication.putBoolean(FRKey.FlagSelectedRaceWatchList,true);
			m_pApplication.putBoolean(FRKey.FlagListRaceWatchList,false);
			
			m_pApplication.putObject(FRKey.MultipleSelectedRaceWatchList, m_pListSelectedDataWL);
			
			if(m_pListener != null)
				m_pListener.popupPositiveButtonClick(VSMultipleSelectedRaceViewGallery.this);
		}
		
	}
	
	/**
	 * Restores the id list from the stored watch-list selection. Unlike the gallery Cancel, it
	 * sets only FlagListRaceWatchList and leaves FlagSelectedRaceWatchList as it was.
	 */
	void negativeButtonClickWL()
	{	
		m_pListSelectedWL.clear();
		
		List<FSData> m_pListRaceWL = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceWatchList);
		
		m_pApplication.putBoolean(FRKey.FlagListRaceWatchList,false);
		
		if(m_pListRaceWL != null){
			for(FSData data: m_pListRaceWL){
			    String _idItem = data.id + "";
			    m_pListSelectedWL.add(Global.convertStringtoInt(_idItem));
			}
		}
		
		if(m_pListener != null)
			m_pListener.popupNegativeButtonClick(VSMultipleSelectedRaceViewGallery.this);
	}
}
