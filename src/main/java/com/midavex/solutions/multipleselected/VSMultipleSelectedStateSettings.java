/*
 * Shows a dialog with a multi-choice list of states, where the row with id 0 means "All", and
 * saves the chosen rows in the application store. setData fills the rows, and the VPopup hooks
 * afterCreate and afterShow then build the dialog and attach the click handler. m_pListSelectedID
 * is the working selection, and each ConfigureSelected() call copies it into the rows' checked
 * flags, the ListView checks and m_pListSelectedData. OK saves that list and sets two FRKey flags
 * that the next showGalleryType reads, and Cancel reloads the IDs from the last saved list.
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

public class VSMultipleSelectedStateSettings extends VPopup{

	
	ListView m_pListViewState;
	LayoutInflater m_pLayoutInflater;
	
	/**
	 * Rows in display order; adapter positions match these indexes because the adapter is filled
	 * from this list in the same order.
	 */
	List<FSData> m_pListData;
	List<FSData> m_pListState;
	List<FSData> m_pListSelectedData;
	FSData m_pFSDataSelected;

	/**
	 * Working set of selected ids, kept free of duplicates by addSelected; id 0 is present only
	 * while everything is selected.
	 */
	List<Integer> m_pListSelectedID;
	
	AdapterData m_pAdapter;
	boolean m_bFlagState = false;


	public VSMultipleSelectedStateSettings(VActivity activity) {
		super(activity);
	}
	
	/**
	 * Only this constructor creates the selection list and the scratch FSData.
	 */
	public VSMultipleSelectedStateSettings(VActivity activity, VApplication initapplication) {
		super(activity);
		m_pApplication=initapplication;
		m_pFSDataSelected=new FSData();
		m_pListSelectedID=new ArrayList<Integer>();;
	}

	@Override
	public void afterCreate() {
		showGalleryType();		
	}

	@Override
	public void afterShow() {
		setOnItemListView();
	}

	@Override
	public void popupPositiveButtonClick() {
		positiveButtonClick();
	}

	@Override
	public void popupNeutralButtonClick() {
	}

	@Override
	public void popupNegativeButtonClick() {
		negativeButtonClick();
	}

	@Override
	protected boolean customButtonClickListener(View v) {
		return false;
	}


	@Override
	protected void processLocalMessage(Message msg) {
	}
	
	/**
	 * Keeps the first entry for each (id, userID) pair and drops later duplicates, so two rows may
	 * share an id if their userID differs.
	 */
	public void setData(List<FSData> pData){		
				m_pListData= new ArrayList<FSData>();
		for (FSData alert : pData) {
			if(m_pListData.size()==0)
				m_pListData.add(alert);
			else{
				boolean contain=false;
				
				for (FSData falert : m_pListData) {
		    		if(alert.id==falert.id && alert.userID==falert.userID){
		    			contain = true;
		    			break;
		    		}
		    		else
		    			contain = false;
		    	}
				
				if(!contain)
					m_pListData.add(alert);
			}
		 }
	}
	
	// id 0 stands for the "All" entry
	protected void ConfigureSelected(int id, boolean flagSelected){
		if(id==0){
			removeAll();
			
			if(flagSelected){
				addAll();
			}
		}
		else{
			if(flagSelected){
				addSelected(id);
			}
			else{
				removeSelected(id);
				removeSelected(0);
			}
				
			// Choosing the last unselected state selects "All" too; e.g. with rows All, A, B, C,
			// picking C while A and B are chosen makes the count 3 = 4 - 1, so addAll adds ids 0,
			// A, B and C.
			if(m_pListSelectedID.size()==(m_pListData.size()-1) && !m_pListData.contains(0) ){
				addAll();
			}
			else{
				removeSelected(0);
			}
				
		}
	}
	
	/**
	 * Returns the stored ViewWatchList flag as is.
	 */
	boolean checkActivity() {
		boolean __onFlagViewActivity =false;

		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		__onFlagViewActivity=true;

		return (__onFlagViewActivity);
	}	

	@SuppressLint("InflateParams")
	void showGalleryType()
	{	
		m_pLayoutInflater = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView= m_pLayoutInflater.inflate(R.layout.list_item_state_settings, null);
		m_pAlertBuilder.setView(m_pContentView); //this is set the view from XML inside AlertDialog
        m_pAlertBuilder.setCancelable(false);
        m_pAlertBuilder.setInverseBackgroundForced(true);
        TextView textview = new TextView(m_pActivity);
        textview.setText(R.string.str_select_state ); //change dialog title
        textview.setTextColor(Color.BLACK);
        textview.setTypeface(null, Typeface.BOLD);
        textview.setPadding(20, 20, 20, 20);
        textview.setGravity(Gravity.CENTER_HORIZONTAL);
        textview.setTextSize(20);
        textview.setBackgroundColor(232232232);
        
        m_pAlertBuilder.setCustomTitle(textview);
   	
        m_pListViewState=(ListView)m_pContentView.findViewById(R.id.ListViewStateSettings);
        m_pAdapter= new AdapterData(m_pActivity, R.layout.view_one_item_listview);
        
        m_pAdapter.notifyDataSetChanged();
        // FlagListStateSettings is set after an empty OK, so the reopened dialog ignores the saved
        // list and starts from an empty state list.
        m_bFlagState=m_pApplication.getBoolean(FRKey.FlagListStateSettings);
        boolean m_bFlag=m_pApplication.getBoolean(FRKey.FlagSelectedStateSettings);

    	if(!m_bFlagState)
    		m_pListState=(List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateSettings);
    	else{
   			m_pListState=new ArrayList<FSData>();   			
   		}
        	 
    	// No saved selection at all: every row is shown and everything starts selected.
    	if(m_pListState==null){
			m_pListState=new ArrayList<FSData>();
 			
 			for (FSData Falert : m_pListData) {
				m_pAdapter.add(Falert);	
			} 
 			
 			addAll();
		}
    	else{    		
    		// An empty saved list selects everything only when FlagSelectedStateSettings is true,
    		// which an empty OK sets to false.
    		if(m_pListState.size()==0){
    			for (FSData Falert : m_pListData) {
    				m_pAdapter.add(Falert);	
    			} 
    			
    			if(m_bFlag)
    				addAll();
    		}
    		else{
    	        // Restores a saved selection by id; a saved id 0 selects every row, and the
    	        // checked test stops a row from being configured twice.
    	        for (FSData alert : m_pListData) {
    	        	for (FSData lfalert : m_pListState) {
    	        		if(lfalert.id==0)
    	        			addAll();
    	        			
    	        		if(lfalert.id==alert.id && !alert.checked){
    	        			alert.checked=true;
    	        			ConfigureSelected(alert.id, alert.checked);
    	        			ConfigureSelected();
    	        		}
    	        	}
    	        	
    	        	m_pAdapter.add(alert);	
    	        }                 
    		}
    	}
        
    	m_pListViewState.setAdapter(m_pAdapter);
		m_pListViewState.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewState.setItemsCanFocus(false);
        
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
		// The buttons exist only after show(), so they are made bold here.
		Button pbuttonOk = m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		Button pbuttonCancel = m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE);	
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	void setOnItemListView()
	{	
		m_pListViewState.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Stores the time of this tap in the application store under LastCommunicate.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				
				// The list position indexes m_pListData directly, which relies on the adapter
				// holding the same rows in the same order.
				FSData data=m_pListData.get(position);
					
				if(!data.checked){
					data.checked=true;
					ConfigureSelected(data.id, data.checked);
					ConfigureSelected();
				}
				else{
					data.checked=false;
					ConfigureSelected(data.id, data.checked);
					ConfigureSelected();
				}												
			}
		});
		
		ConfigureSelected();
	}
	
	/**
	 * Rebuilds m_pListSelectedData in row order from the id set and copies each row's state to its
	 * checked flag and its ListView check; idx tracks the row position.
	 */
	void ConfigureSelected(){
		int idx=0;
		
		m_pListSelectedData=new ArrayList<FSData>();

		for (FSData alert : m_pListData) {
			boolean selected=m_pListSelectedID.contains(alert.id);
			if(selected){
				alert.checked=true; 
				m_pFSDataSelected=m_pListData.get(idx);
						
				// Two rows sharing an id are both checked, but each row object is added to the
				// result only once.
				if(!m_pListSelectedData.contains(m_pFSDataSelected)){
					m_pListSelectedData.add(m_pFSDataSelected);
					m_pListViewState.setItemChecked(idx, true);
				}				
			}
			else
			{
				alert.checked=false;
				m_pListViewState.setItemChecked(idx, false);
			}
			
			idx++;
		}			
	}
	
	void removeAll(){
		m_pListSelectedID.clear();
		
		for (FSData alert : m_pListData) {
			alert.checked=false;
		}
	}
	
	/**
	 * Clears first, so the result is id 0 plus every row id with no leftovers.
	 */
	void addAll(){		
		m_pListSelectedID.clear();
		addSelected(0);
		
		for (FSData alert : m_pListData) {
			addSelected(alert.id);
		}
	}
	
	/**
	 * Adds the id once and checks every row that has this id.
	 */
	void addSelected(int id){
		if(!m_pListSelectedID.contains(id))
			m_pListSelectedID.add(id);
      		
		for (FSData alert : m_pListData) {
           	if(alert.id==id){
        		alert.checked=true; ;
           	}
		}
	}

	@SuppressLint("UseValueOf")
	void removeSelected(int id){
		// Row 0 is treated as the "All" row, so its flag is cleared here.
		if(id==0)
			m_pListData.get(0).checked=false;	
		
		// Boxing makes this List.remove(Object), removing the id value rather than the element at
		// index id.
		m_pListSelectedID.remove(new Integer(id));
	}

	void positiveButtonClick()
	{	
		// An empty selection with rows present gives a warning, and its OK reopens the dialog with
		// nothing selected instead of saving.
		if(m_pListSelectedID.size()==0 && m_pListData.size() >0 ){
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
				
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(FRKey.FlagSelectedStateSettings, false);
					m_pApplication.putBoolean(FRKey.FlagListStateSettings, true);
					show(m_pListener);
				}
				
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		}else{
			// Saves the row objects, not the ids, and marks that a real selection exists.
			m_pApplication.putObject(FRKey.MultipleSelectedStateSettings, m_pListSelectedData);		
			m_pApplication.putBoolean(FRKey.FlagSelectedStateSettings, true);
			m_pApplication.putBoolean(FRKey.FlagListStateSettings, false);
				
			if(m_pListener!=null)
				m_pListener.popupPositiveButtonClick(this);	
		}
	}
	
	void negativeButtonClick()
	{	
		// Throws away this session's changes by rebuilding the ids from the last saved list; an
		// unsaved session leaves the ids empty.
		m_pListSelectedID.clear();
		
		@SuppressWarnings("unchecked")
		List<FSData> m_pListALert=(List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateSettings);
		
		m_pApplication.putBoolean(FRKey.FlagListStateSettings, false);
		
		if(m_pListALert!=null){
			for (FSData alert : m_pListALert) {
		        m_pListSelectedID.add(alert.id);
			 }
		}
		
		if(m_pListener!=null)
			m_pListener.popupNegativeButtonClick(this);
	}
	
	/* Adapter selection */
    private class AdapterData extends ArrayAdapter<FSData> 
	{
		public AdapterData(Context context, int textViewResourceId) {
			super(context, textViewResourceId);		 
		}
		
	    /**
	     * Styles the default row TextView, showing the name in bold when it matches the "All"
	     * string, ignoring case.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {	    	
	    	m_pAdapter.notifyDataSetChanged();	
	        TextView textView= (TextView) super.getView(position, convertView, parent); //row inflater
	 
	        textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
	        textView.setMinHeight(10);		        
	        textView.setGravity(Gravity.CENTER_VERTICAL);
	        FSData txt =getItem(position);
	        Global.setTypeFaces(getContext(), textView);
	        textView.setText(txt.name); //change value of each row
	        
	        if(txt.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all))==0)
	        	textView.setTypeface(null, Typeface.BOLD);
	        else
	        	textView.setTypeface(null, Typeface.NORMAL);

	        return textView;    
	    }
	}
}
