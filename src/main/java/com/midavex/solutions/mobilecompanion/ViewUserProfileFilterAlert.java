/*
 * Shows a titled checklist of VAlert entries with the same select-all scheme as the profile
 * filter, where "-1" in the selected id list means every entry, but without a menu. setData fills
 * the entries and the selection before showing; previewData binds them to a VFilterAlertAdapter,
 * and each tap flips an entry, updates the ids through the two-argument ConfigureSelected, then
 * redraws every row from the ids. On back, leaving is refused while nothing is selected and more
 * than one entry exists; otherwise entry ids are gathered into m_pListUnSelected.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VFilterAlertAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAlert;
import com.midavex.solutions.datastruct.VData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewUserProfileFilterAlert extends VView {
	
	TextView m_pLabelTitle;
	ListView m_pListFilter;
	
	String m_strTitle;
	List<VAlert> m_pListData = null;
	/**
	 * Selected alert ids; "-1" stands for all entries.
	 */
	List<String> m_pListSelected = new ArrayList<String>();
	/**
	 * Filled by customBack; it keeps growing across calls because it is never cleared.
	 */
	List<String> m_pListUnSelected = new ArrayList<String>();
	
	public ViewUserProfileFilterAlert(Activity pActivity,
			VInterface.onViewDismissListenner listener) {
		super(pActivity, listener);
	}

	
	@Override
	protected boolean customBack() {

		if(m_pListSelected.size() == 0 && m_pListData.size()>1){
			showAlert(R.string.message_select_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return false;
		}

		// When the select-all marker is absent, the id of every entry other than "-1" is appended,
		// checked or not.
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VAlert data = iterator.next();
			boolean check = m_pListSelected.contains("-1");
			if(!check) {
				if(data._id.compareToIgnoreCase("-1") != 0) {
					m_pListUnSelected.add(data._id);
				}
			}
		}
		return true;
	}

	@Override
	public void cancelAllChild() {
		return;
	}

	@Override
	protected int customDismiss(int nDismissCode) {
		return 0;
	}
	
	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}
	
	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent msg) {
		return false;
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
		
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
	
	}

	@Override
	protected void customButtonClickListener(View v) {
		
		if (v == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		
	}

	@Override
	protected void preShow() {
		m_pView = m_pLayoutInflate.inflate(R.layout.page_01_01_01_filter, null);
		
		m_arrViewResizeFollowRatio.add( (View)m_pView.findViewById(R.id.ListFilter) );
	}

	@Override
	protected boolean postShow() {
		
		m_pLabelTitle=(TextView)m_pView.findViewById(R.id.LabelTitle);
		m_pListFilter=(ListView)m_pView.findViewById(R.id.ListFilter);
		m_pLabelTitle.setText( m_strTitle );
		
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg) {
		
	}

	@Override
	protected void reloadData() {
		
	}
	
	/**
	 * Duplicate ids are dropped, keeping the first. Selected ids are copied without being checked
	 * against the entries, and no "-1" is derived from the count, unlike the profile filter.
	 */
	public void setData(String strTitle, List<VAlert> pData, List<VAlert> pSelected){
		m_strTitle = strTitle;
		m_pListData = new ArrayList<VAlert>();
		List<String> m_pListAdd = new ArrayList<String>();
		m_pListSelected.clear();

		for(Iterator<VAlert> iterator = pData.iterator(); iterator.hasNext(); ) {
			VAlert data = iterator.next();
			
			boolean contains = m_pListAdd.contains(data._id);
			if(!contains) {
				m_pListData.add(data);
				m_pListAdd.add(data._id);
			}	
		}

		for(Iterator<VAlert> iterator = pSelected.iterator(); iterator.hasNext(); ) {
			VAlert select = iterator.next();
			
			// Meeting "-1" replaces whatever ids were copied so far with the full selection and
			// stops the loop.
			if(select._id.compareToIgnoreCase("-1") == 0){
				addAll();
				break;
			}else{
				m_pListSelected.add(select._id);
			}
		}

	}
	
	/**
	 * Adds the id once, then sets checked on each entry whose id matches, ignoring case.
	 */
	void addSelected(String id){
		if( !m_pListSelected.contains(id)){
			m_pListSelected.add(id);
		}
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			if( data._id.compareToIgnoreCase(id) == 0 ){
				data.checked = true;
			}
		}
	}
	
	void addAll(){
		m_pListSelected.clear();
		addSelected("-1");
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			addSelected(data._id);
		}
	}
	
	void removeAll(){
		m_pListSelected.clear();
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			data.checked=false;
		}
	}
	
	/**
	 * Takes a number and removes its decimal string form, so "-1" also unchecks the row at
	 * position 0.
	 */
	void removeSelected(Integer id){
		if(id == -1) m_pListData.get(0).checked = false;
		m_pListSelected.remove(String.valueOf(id));
	}
	
	protected void ConfigureSelected(){
		boolean checked;
		int idx = 0;
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VAlert data = iterator.next();
			checked = (m_pListSelected.contains(data._id) );
			if(checked) {
				data.checked = true;
				m_pListFilter.setItemChecked(idx, true);
			}else{
				data.checked = false;
				m_pListFilter.setItemChecked(idx, false);
			}
			idx++;
			System.out.println("onItemConfigure "+data._id+" : "+data._data+" : "+checked );
		}
		
	}
	
	/**
	 * For a deselected id other than "-1", the id must parse as an integer; Integer.valueOf turns
	 * "7" into 7, and then "7" is removed. Otherwise this follows the profile filter: select-all
	 * toggles every entry, and being one short of all restores "-1".
	 */
	protected void ConfigureSelected(String id, boolean selected){
		if(id.compareToIgnoreCase("-1") == 0){
			removeAll();
			if(selected){
				addAll();
			}
		}else{
			if(selected){
				addSelected(id);
			}else{
				removeSelected(Integer.valueOf(id));
				removeSelected(-1);
			}
			if(m_pListSelected.size() == m_pListData.size()-1 && !m_pListData.contains(-1)){
				addAll();
			}else{
				removeSelected(-1);
			}
		}
	}
	
	@Override
	protected void previewData() {
		m_pListFilter.setVisibility(View.VISIBLE);
		VFilterAlertAdapter adapter = new VFilterAlertAdapter(m_pActivity, android.R.layout.simple_list_item_multiple_choice);
		for(Iterator<VAlert> iterator = m_pListData.iterator(); iterator.hasNext(); ){
			VAlert agency = iterator.next();
			adapter.add(agency);	
		}
		m_pListFilter.setAdapter(adapter);
		// Unlike the profile filter, the alert list is always editable.
		m_pListFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());		//for update disconnect time

				// The row view is cast only for the log line; rows from
				// simple_list_item_multiple_choice are CheckedTextView.
				CheckedTextView ctv = (CheckedTextView) arg1;

				VAlert data = m_pListData.get(position);

				// check
				data.checked = !data.checked;
				ConfigureSelected(data._id, data.checked);

				System.out.println("onItemClick "+data._id+" : "+data._data+" : "+ctv.isChecked() );
				ConfigureSelected(); // reset UI
				
			}
		});
		
		// Applies the selection from setData to the rows just bound.
		ConfigureSelected();
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected void showMenu() {
		
	}
	
}
