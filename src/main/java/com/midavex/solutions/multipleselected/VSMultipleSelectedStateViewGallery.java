/*
 * Shows a popup list of data entries in which the user ticks several items, and keeps the chosen
 * set in the application store between openings. It has two modes, chosen by the
 * FRKey.ViewWatchList flag, and each mode uses its own set of fields and store keys. setData must
 * run before the dialog is built. afterCreate then fills the list, and afterShow wires the click
 * handler and syncs the tick marks. Each click updates the list of selected ids through
 * ConfigureSelected(int, boolean), then rebuilds the flags, the selected-data list and the
 * ListView checks through ConfigureSelected(). OK saves the selection and Cancel restores the
 * saved one.
 */
package com.midavex.solutions.multipleselected;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VActivity.VAlertDismissListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Every mode-specific step branches on checkActivity(), so GL fields serve one mode and WL fields
 * the other, and only one set is filled for a given instance.
 */
@SuppressLint("ResourceAsColor")
public class VSMultipleSelectedStateViewGallery extends VPopup {
	/**
	 * Each list view is given an AdapterData whose items are added in the same order as the
	 * matching data list, so a click position also indexes that data list.
	 */
	ListView m_pListViewStateGL, m_pListViewStateWL;
	LayoutInflater m_pLayoutInflaterGL,m_pLayoutInflaterWL; 
	AdapterData m_pAdapterGL,m_pAdapterWL;
	/**
	 * Copied from the FlagListState store flags when the dialog is built; when true, the stored
	 * selection is ignored and the dialog opens from an empty one.
	 */
	boolean m_bFlagStateGL = false ,m_bFlagStateWL = false;
	/**
	 * ListData holds the de-duplicated entries, ListState holds the selection loaded from the
	 * store, and ListSelectedData holds the selected entries rebuilt by ConfigureSelected(), which
	 * OK writes back to the store.
	 */
	List<FSData> m_pListDataGL ,m_pListDataWL ,m_pListStateGL,m_pListStateWL,m_pListSelectedDataGL,m_pListSelectedDataWL;
	FSData m_pFSDataSelectedWL;
	/**
	 * Selected ids for this mode; id 0 is the whole-list entry, added first by addAll and dropped
	 * whenever any single id is unticked.
	 */
	List<Integer> m_pListSelectedWL;
	FSData m_pFSDataSelectedGL;
	List<Integer> m_pListSelectedGL;
	/**
	 * Unlike the two-argument form, this assigns no application and allocates neither selection
	 * list.
	 */
	public VSMultipleSelectedStateViewGallery(VActivity activity) {
		super(activity);
	}
	
	/**
	 * The application is assigned before checkActivity() runs, because that call reads from it;
	 * the mode in effect at this point decides which selection list exists.
	 */
	public VSMultipleSelectedStateViewGallery(VActivity activity,VApplication _application) {
		super(activity);
		m_pApplication = _application;
		if(checkActivity()){
			m_pFSDataSelectedWL = new FSData();
			m_pListSelectedWL = new ArrayList<Integer>();
		}else{
			m_pFSDataSelectedGL = new FSData();
			m_pListSelectedGL = new ArrayList<Integer>();
		}
	}

	/**
	 * Builds and shows the dialog for the current mode; setData must already have filled that
	 * mode's data list.
	 */
	@Override
	public void afterCreate() {
		if(checkActivity()){
			showSearchWatchList();
		}else{
			showActivitySearchGallery();
		}
	}

	/**
	 * Runs once the dialog is up: it attaches the click handler and syncs the ListView checks with
	 * the selection already loaded.
	 */
	@Override
	public void afterShow() {
		if(checkActivity()){
			setOnItemListViewSearchWL();
		}else{
			setOnItemListView();
		}
	}

	/**
	 * Cancel and OK both go through these overrides, so each mode's handler is reached from the
	 * dialog buttons.
	 */
	@Override
	public void popupPositiveButtonClick() {
		if(checkActivity()){
			positiveButtonClickWL();
		}else{
			positiveButtonClick();
		}	
	}

	@Override
	public void popupNeutralButtonClick() {
	}

	@Override
	public void popupNegativeButtonClick() {
		if(checkActivity()){
			negativeButtonClickWL();
		}else{
			negativeButtonClick();
		}	
	}

	@Override
	protected boolean customButtonClickListener(View pView) {
		return false;
	}
	@Override
	protected void processLocalMessage(Message _message) {
		
	}
	// Keeps only the first entry for each (id, userID) pair
	public void setData(List<FSData> pData){
		// Each input entry is checked against every kept entry, so input of (1,a), (2,a), (1,a),
		// (1,b) keeps three entries; a null pData would throw on iteration.
		if(checkActivity()){
			m_pListDataWL = new ArrayList<FSData>();
			for(FSData alert : pData){
				if(m_pListDataWL.size() == 0){
					m_pListDataWL.add(alert);
				}else{
					boolean contain = false;
					for(FSData alerts : m_pListDataWL){
						if(alert.id == alerts.id && alert.userID == alerts.userID){
							contain = true;
							break;
						}else{
							contain =false;
						}
					}
					if(!contain){
						m_pListDataWL.add(alert);
					}
				}
			}
		}else{
			m_pListDataGL = new ArrayList<FSData>();
			for(FSData alert : pData){
				if(m_pListDataGL.size() == 0){
					m_pListDataGL.add(alert);
				}else{
					boolean contain = false;
					for(FSData alerts : m_pListDataGL){
						if(alert.id == alerts.id && alert.userID == alerts.userID){
							contain = true;
							break;
						}else{
							contain =false;
						}
					}
					if(!contain){
						m_pListDataGL.add(alert);
					}
				}
			}
		}
		
	}
	/**
	 * Updates only the id list and the checked flags; ConfigureSelected() must follow to refresh
	 * the selected-data list and the ListView.
	 */
	protected void ConfigureSelected(int id,boolean selected){
		if(checkActivity()){
			if (id == 0){
				removeAll();
				if(selected){
					addAll();				
				} //Else No Need Do anything
			}else{
				if(selected){
					addSelected(id);
					
				}else{
					removeSelected(id);
					removeSelected(0);
				}
				// When every entry but one is ticked, addAll also ticks id 0. With entries 0, 5
				// and 7, ticking 5 and then 7 gives [5,7], size 2 equals 3−1, so the list becomes
				// [0,5,7]; unticking 5 then leaves [7], which fails the test, so 0 stays out.
				if(m_pListSelectedWL.size()==m_pListDataWL.size()-1 && !m_pListDataWL.contains(0)){
					addAll();
				}else{
					removeSelected(0);
				}
			}
		}else{
			if (id == 0){
				removeAll();
				if(selected){
					addAll();				
				} //Else No Need Do anything
			}else{
				if(selected){
					addSelected(id);
					
				}else{
					removeSelected(id);
					removeSelected(0);
				}
				if(m_pListSelectedGL.size()==m_pListDataGL.size()-1 && !m_pListDataGL.contains(0)){
					addAll();
				}else{
					removeSelected(0);
				}
			}
		}
		
	}
	
	/**
	 * Walks the data list by index, so each index matches the ListView row that holds the same
	 * entry.
	 */
	void ConfigureSelected(){
		if(checkActivity()){
			int idx=0;
			m_pListSelectedDataWL = new ArrayList<FSData>();
			for (FSData data : m_pListDataWL){
				boolean checked = m_pListSelectedWL.contains(data.id);
				if (checked){
					data.checked = true;
					m_pFSDataSelectedWL = m_pListDataWL.get(idx);
					// Checks for duplicates so a repeated call adds each selected entry only once.
					if(!m_pListSelectedDataWL.contains(m_pFSDataSelectedWL)){
						m_pListSelectedDataWL.add(m_pFSDataSelectedWL);
						m_pListViewStateWL.setItemChecked(idx, true);			
					}
				}else{
					data.checked = false;
					m_pListViewStateWL.setItemChecked(idx, false);			
				}
				idx++;
			}
		}else{
			int idx = 0;
			m_pListSelectedDataGL = new ArrayList<FSData>();
			for (FSData data : m_pListDataGL) {
				boolean checked = m_pListSelectedGL.contains(data.id);
				if (checked) {
					data.checked = true;
					m_pFSDataSelectedGL = m_pListDataGL.get(idx);
					if (!m_pListSelectedDataGL.contains(m_pFSDataSelectedGL)) {
						m_pListSelectedDataGL.add(m_pFSDataSelectedGL);
						m_pListViewStateGL.setItemChecked(idx, true);
					}
				} else {
					data.checked = false;
					m_pListViewStateGL.setItemChecked(idx, false);
				}
				idx++;
			}
		}
		
	}
	/**
	 * Clears the ids and every checked flag but leaves the ListView checks until
	 * ConfigureSelected() runs.
	 */
	void removeAll(){
		if(checkActivity()){
			m_pListSelectedWL.clear();
			for (FSData data : m_pListDataWL){
				data.checked = false;
			}
		}else{
			m_pListSelectedGL.clear();
			for (FSData data : m_pListDataGL){
				data.checked = false;
			}
		}
		
	}
	
	/**
	 * Rebuilds the id list from scratch, starting with 0, and ticks every entry; addSelected skips
	 * ids already present, so duplicate ids in the data appear only once.
	 */
	void addAll(){
		if(checkActivity()){
			m_pListSelectedWL.clear();
			addSelected(0);
			for (FSData data : m_pListDataWL){
				addSelected(data.id);
			}
		}else{
			m_pListSelectedGL.clear();
			addSelected(0);
			for (FSData data : m_pListDataGL){
				addSelected(data.id);
			}
		}
		
	}
	
	/**
	 * Sets the checked flag on every entry with this id, not just the first.
	 */
	void addSelected(int id){
		if(checkActivity()){
			if (!m_pListSelectedWL.contains(id))
				m_pListSelectedWL.add(id);
			for (FSData data : m_pListDataWL){
				if (data.id==id)
					data.checked = true;
			}
		}else{
			if (!m_pListSelectedGL.contains(id))
				m_pListSelectedGL.add(id);
			for (FSData data : m_pListDataGL){
				if (data.id==id)
					data.checked = true;
			}
		}
		
	}
	
	/**
	 * Boxing the id makes List.remove(Object) remove the value; an int argument would remove by
	 * index instead. For id 0, the first data entry is unticked, so the data list must not be
	 * empty.
	 */
	@SuppressLint("UseValueOf")
	void removeSelected(int id){
		if(checkActivity()){
			if (id==0)
				m_pListDataWL.get(0).checked = false;
			m_pListSelectedWL.remove(new Integer(id));
		}else{
			if (id==0)
				m_pListDataGL.get(0).checked = false;
			m_pListSelectedGL.remove(new Integer(id));
		}
		
	}
	/**
	 * Read again on every call; the flag must keep its value while the popup lives, or the other
	 * mode's unallocated lists are reached.
	 */
	boolean checkActivity(){
		return m_pApplication.getBoolean(FRKey.ViewWatchList) ;
	}
	
	@SuppressLint("InflateParams")
	void showActivitySearchGallery(){
		m_pLayoutInflaterGL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflaterGL.inflate(R.layout.list_item_state,null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(true);
			
		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_state);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);
		
		m_pListViewStateGL = (ListView) m_pContentView.findViewById(R.id.ListViewState);
		m_pAdapterGL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterGL.notifyDataSetChanged();
		// A null stored object means nothing was ever saved, so everything starts ticked. An empty
		// stored list ticks everything only if FlagSelectedStateGallery is set. Otherwise, each
		// stored id is ticked.
		m_bFlagStateGL = m_pApplication.getBoolean(FRKey.FlagListStateGallery);
		boolean m_bFlag = m_pApplication.getBoolean(FRKey.FlagSelectedStateGallery);
		if(!m_bFlagStateGL){
			m_pListStateGL=(List<FSData>)m_pApplication.getObject(FRKey.MultipleSelectedStateGallery);
		}else{
			m_pListStateGL = new ArrayList<FSData>();
		}
		
		if(m_pListStateGL==null){
			m_pListStateGL = new ArrayList<FSData>();
			for (FSData agency : m_pListDataGL){
				m_pAdapterGL.add(agency);
			}
			addAll();
		}else{
			if(m_pListStateGL.size()==0){
				for (FSData agency : m_pListDataGL){
					m_pAdapterGL.add(agency);
				}
				if(m_bFlag){
					addAll();
				}
			}else{
				for (FSData agency : m_pListDataGL){
					for (FSData selected : m_pListStateGL){
						// A stored 0 means the whole list was chosen, so addAll runs for every
						// pair checked here.
						if(selected.id == 0){
							addAll();
						}
						if(selected.id == agency.id ){
							// The flag is set before ConfigureSelected(int, boolean) runs, so an
							// entry already ticked by addAll is not processed again.
							if (!agency.checked){
								agency.checked = true;
								ConfigureSelected(agency.id,agency.checked);
								ConfigureSelected();
							}
						}
					}
					m_pAdapterGL.add(agency);
				}
				
			}
			
		}
		// Multiple-choice mode is set here so later setItemChecked calls from ConfigureSelected()
		// keep several rows ticked.
		m_pListViewStateGL.setAdapter(m_pAdapterGL);
		m_pListViewStateGL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewStateGL.setItemsCanFocus(false);
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				popupPositiveButtonClick();
			}
		});
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				popupNegativeButtonClick();
			}
		});
		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		// Buttons exist only after show(), so their typeface can be changed only after the dialog
		// is displayed.
		Button pbuttonOk = m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);

		Button pbuttonCancel = m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	void setOnItemListView(){
		m_pListViewStateGL.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3){
				// Each click records the current time in milliseconds under "LastCommunicate" in
				// the application store.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				// The position indexes the data list directly; this relies on the adapter having
				// been filled in data order.
				FSData data = m_pListDataGL.get(arg2);
				if(!data.checked){
					data.checked = true;
					ConfigureSelected(data.id,data.checked);
					ConfigureSelected();
				}else{
					data.checked =false;
					ConfigureSelected(data.id,data.checked);
					ConfigureSelected();
				}
			}
		});
		ConfigureSelected();
	}
	
	void positiveButtonClick(){
		// An empty selection over a non-empty list is refused. After the notice, the flags are set
		// so the reopened dialog ignores the stored selection and starts with nothing ticked.
		if(m_pListSelectedGL.size() ==0 && m_pListDataGL.size()>0){
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(FRKey.FlagSelectedStateGallery,false);
					m_pApplication.putBoolean(FRKey.FlagListStateGallery,true);
					show(m_pListener);
				}
				
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		}else{
			// Stores the entries, not the ids; m_pListSelectedDataGL is built by the
			// ConfigureSelected() call in afterShow, so it exists by the time OK is pressed.
			m_pApplication.putObject(FRKey.MultipleSelectedStateGallery,m_pListSelectedDataGL);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateGallery,true);
			m_pApplication.putBoolean(FRKey.FlagListStateGallery,false);
			if (m_pListener != null)
				m_pListener.popupPositiveButtonClick(this);
		}
	}
	
	/**
	 * Rebuilds the id list from the last saved selection, so ticks made in this session are
	 * discarded from it; the data entries' checked flags are left as they are.
	 */
	void negativeButtonClick(){
		m_pListSelectedGL.clear();
		List<FSData> m_pListState=(List<FSData>)m_pApplication.getObject(FRKey.MultipleSelectedStateGallery);
		m_pApplication.putBoolean(FRKey.FlagListStateGallery,false);
		if(m_pListState != null){
			for (FSData data : m_pListState) {
				m_pListSelectedGL.add(data.id);
			}
		}
		
		if (m_pListener != null)
			m_pListener.popupNegativeButtonClick(this);
	}
	
	/**
	 * Same flow as the gallery mode, but uses the watch-list layout, list view id and store keys.
	 */
	@SuppressLint("InflateParams")
	void showSearchWatchList(){
		m_pLayoutInflaterWL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflaterWL.inflate(R.layout.list_item_state_watch_list,null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(true);
			
		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_state);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);
		
		m_pListViewStateWL = (ListView) m_pContentView.findViewById(R.id.ListViewStateWatchList);
		m_pAdapterWL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterWL.notifyDataSetChanged();
		// Null, empty and non-empty stored selections are handled the same way as in the gallery
		// mode, using the watch-list flags.
		m_bFlagStateWL = m_pApplication.getBoolean(FRKey.FlagListStateWatchList);
		boolean m_bFlag = m_pApplication.getBoolean(FRKey.FlagSelectedStateWatchList);
		if(!m_bFlagStateWL){
			m_pListStateWL=(List<FSData>)m_pApplication.getObject(FRKey.MultipleSelectedStateWatchList);
		}else{
			m_pListStateWL = new ArrayList<FSData>();
		}
		
		if(m_pListStateWL==null){
			m_pListStateWL = new ArrayList<FSData>();
			for (FSData agency : m_pListDataWL){
				m_pAdapterWL.add(agency);
			}
			addAll();
		}else{
			if(m_pListStateWL.size()==0){
				for (FSData agency : m_pListDataWL){
					m_pAdapterWL.add(agency);
				}
				if(m_bFlag){
					addAll();
				}
			}else{
				for (FSData agency : m_pListDataWL){
					for (FSData selected : m_pListStateWL){
						if(selected.id == 0){
							addAll();
						}
						if(selected.id == agency.id ){
							if (!agency.checked){
								agency.checked = true;
								ConfigureSelected(agency.id,agency.checked);
								ConfigureSelected();
							}
						}
					}
					m_pAdapterWL.add(agency);
				}
				
			}
			
		}
		m_pListViewStateWL.setAdapter(m_pAdapterWL);
		m_pListViewStateWL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewStateWL.setItemsCanFocus(false);
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				popupPositiveButtonClick();
			}
		});
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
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
	 * Toggles the clicked entry and then resyncs every row, because selecting or deselecting one
	 * entry can add or drop the whole-list id 0.
	 */
	void setOnItemListViewSearchWL(){
		m_pListViewStateWL.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				FSData data = m_pListDataWL.get(arg2);
				if(!data.checked){
					data.checked = true;
					ConfigureSelected(data.id,data.checked);
					ConfigureSelected();
				}else{
					data.checked =false;
					ConfigureSelected(data.id,data.checked);
					ConfigureSelected();
				}
			}
		});
		ConfigureSelected();
	}
	
	/**
	 * On refusal, FlagListStateWatchList is set to true so that show() reopens the dialog with an
	 * empty stored selection.
	 */
	void positiveButtonClickWL(){
		if(m_pListSelectedWL.size() ==0 && m_pListDataWL.size()>0){
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(FRKey.FlagSelectedStateWatchList,false);
					m_pApplication.putBoolean(FRKey.FlagListStateWatchList,true);
					show(m_pListener);
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		}else{
			m_pApplication.putObject(FRKey.MultipleSelectedStateWatchList,m_pListSelectedDataWL);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateWatchList,true);
			m_pApplication.putBoolean(FRKey.FlagListStateWatchList,false);
			if (m_pListener != null)
				m_pListener.popupPositiveButtonClick(this);
		}
	}
	
	/**
	 * Also resets FlagListStateWatchList, so the next opening loads the stored selection again.
	 */
	void negativeButtonClickWL(){
		m_pListSelectedWL.clear();
		List<FSData> m_pListState=(List<FSData>)m_pApplication.getObject(FRKey.MultipleSelectedStateWatchList);
		m_pApplication.putBoolean(FRKey.FlagListStateWatchList,false);
		if(m_pListState != null){
			for (FSData data : m_pListState) {
				m_pListSelectedWL.add(data.id);
			}
		}
		if (m_pListener != null)
			m_pListener.popupNegativeButtonClick(this);
	}
	
	/**
	 * Uses ArrayAdapter's own row view, so the layout passed in must have a TextView as its root
	 * for the cast in getView.
	 */
	private class AdapterData extends ArrayAdapter<FSData>{
		public AdapterData(Context context, int textViewResourceId){
			super(context, textViewResourceId);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			if(checkActivity()){
				m_pAdapterWL.notifyDataSetChanged();
			}else{
				m_pAdapterGL.notifyDataSetChanged();	
			}
			// Row text comes from the entry's name field, not from toString.
			TextView textView = (TextView) super.getView(position, convertView, parent);		
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setMinHeight(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			FSData data = getItem(position);
			
			Global.setTypeFaces(getContext(), textView);
			textView.setText(data.name);
			// Both branches pass a null family, so the face set by Global.setTypeFaces is replaced
			// by the default face in bold or normal; a row whose name matches the "all" string
			// ignoring case is shown in bold.
			if(data.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all))==0){
				textView.setTypeface(null, Typeface.BOLD);
			}else{
				textView.setTypeface(null, Typeface.NORMAL);
			}
			return textView;
		}
	}
}
