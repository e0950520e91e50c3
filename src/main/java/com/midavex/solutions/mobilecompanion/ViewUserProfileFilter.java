/*
 * Presents a titled checklist of VData entries and keeps it in step with a list of selected id
 * strings, in which "-1" marks a select-all state. setData must run before the view is shown;
 * postShow then sets the title, previewData fills the list and applies the selection, and each tap
 * flips one entry, updates the ids through the two-argument ConfigureSelected, then redraws every
 * check mark through the no-argument one. customBack refuses to leave, with an alert, while
 * nothing is selected and more than one entry exists. The menu key, the menu button and showMenu
 * each open a ViewCommonMenu, and viewDismiss passes on its menu dismiss codes.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VFilterAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewUserProfileFilter extends VView implements VInterface.onViewDismissListenner {
	
	TextView m_pLabelTitle;
	ListView m_pListFilter;
	ViewCommonMenu m_pViewMenu;
	
	
	String m_strTitle;
	List<VData> m_pListData = null;
	/**
	 * Selected ids, compared with VData._id; "-1" stands for every entry at once.
	 */
	List<String> m_pListSelected = new ArrayList<String>();
	List<String> m_pListUnSelected = new ArrayList<String>();
	/**
	 * Edit flag from setData; 0 makes the list read-only in previewData.
	 */
	int per_profile;
	
	public ViewUserProfileFilter(Activity pActivity,
			VInterface.onViewDismissListenner listener) {
		super(pActivity, listener);
	}

	
	@Override
	protected boolean customBack() {
		boolean ret = false;
		if(m_pListSelected.size() == 0 && m_pListData.size()>1){
			showAlert(R.string.message_select_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else{
			ret = true;
		}

		return ret;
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
		boolean ret = false;
		
		if( keyCode == KeyEvent.KEYCODE_MENU ){
			// A new menu is built on each press; cancelAllChild closes whichever one is stored
			// last.
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag  = VEnum.ActivityName.ActivityUserProfile;
			m_pViewMenu.show();
			ret = true;
		}
		
		return ret;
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
		}else if (v == m_pButtonNavigationMenu) {
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag  = VEnum.ActivityName.ActivityUserProfile;
			m_pViewMenu.show();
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
	 * Rebuilds the entries and the selection from the caller's lists; pSelected and pData must not
	 * be null, and pParent only picks how entries are built.
	 */
	public void setData(String strTitle, List<VData> pData, List<String> pSelected, List<VData> pParent, int enableEdit){
		per_profile = enableEdit;
		m_strTitle = strTitle;
		m_pListData = new ArrayList<VData>();

		if(pParent != null){		
			List<String> list_alert_appeare_2_times = new ArrayList<String>();
			VData alerti;
			VData alertj;
			VData alert;

			int count1;
			int count2 = 0;
			// collect names that repeat in consecutive entries
			for (count1 = 0; count1 < pData.size(); count1 = count2) {

				alerti = pData.get(count1);
				count2 = count1 + 1;
				for (; count2 < pData.size(); count2++) {
					alertj = pData.get(count2);
					if (alerti._data.compareToIgnoreCase(alertj._data) == 0) {
						if(!list_alert_appeare_2_times.contains(alerti._data)){
							list_alert_appeare_2_times.add(alerti._data);
						}
					}else{
						break;
					}
				}
			}

			for(Iterator<VData> iterator = pData.iterator(); iterator.hasNext(); ) {

				alert = iterator.next();
				// Entries are copied here so that the suffix added below leaves pData unchanged.
				VData alert_new = new VData(alert._id, alert._data);

				if(list_alert_appeare_2_times.contains(alert_new._data)){

					VData parent = null;
					// The second part of the id names the parent: id "7_3" with text "Door" and a
					// parent whose id is "3" named "Lobby" becomes "Door (Lobby)".
					String[] ids = alert_new._id.split("_");
					for (Iterator<VData> iterator_parent = pParent.iterator(); iterator_parent.hasNext(); ) {
						VData source = iterator_parent.next();
						if (source._id.compareToIgnoreCase(ids[1]) == 0) {
							parent = source;
							break;
						}
					}
					alert_new._data += " (" + parent._data + ")";

				}
				m_pListData.add(alert_new);
			}

		}else{
			// Without parents, duplicate ids are dropped, keeping the first, and the caller's own
			// objects are listed.
			List<String> pListAdd = new ArrayList<String>();
			for(Iterator<VData> iterator = pData.iterator(); iterator.hasNext(); ) {
				VData data = iterator.next();
				
				boolean contains = pListAdd.contains(data._id);
				if(!contains) {
					m_pListData.add(data);
					pListAdd.add(data._id);
				}	
			}

		}
		if(pSelected.contains("-1")){
			addAll();
		}else {
			// Each selected id is kept only when an entry has that id, ignoring case.
			for (Iterator<String> iterator = pSelected.iterator(); iterator.hasNext(); ) {
				String select = iterator.next();
				String ids[] = select.split("_");

				if (ids[0] != null) {
					for (Iterator<VData> iterator1 = m_pListData.iterator(); iterator1.hasNext(); ) {
						VData data = iterator1.next();
						if (data._id.compareToIgnoreCase(select) == 0) {
							m_pListSelected.add(select);
						}
					}
				}
			}
		}
		// With one entry short of all, taken to be the select-all row, the marker is added: 5
		// entries with 4 ids selected gains "-1".
		boolean contain = m_pListSelected.contains("-1");
		if (m_pListSelected.size() == m_pListData.size()-1 && !contain) {
			m_pListSelected.add("-1");
		}
	}
	
	/**
	 * Adds the id at most once and marks the entries that carry it as checked.
	 */
	void addSelected(String id){
		if( !m_pListSelected.contains(id)){
			m_pListSelected.add(id);
		}
		for(Iterator<VData> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			if( data._id == id ){
				data.checked = true;
			}
		}
	}
	
	/**
	 * Clears the selection, then adds "-1" followed by every entry id, so the selection ends up
	 * holding all of them.
	 */
	void addAll(){
		m_pListSelected.clear();
		addSelected("-1");
		for(Iterator<VData> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			addSelected(data._id);
		}
	}
	
	void removeAll(){
		m_pListSelected.clear();
		for(Iterator<VData> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
			data.checked=false;
		}
	}
	
	/**
	 * Deselecting "-1" also unchecks the entry at position 0, the row that stands for the whole
	 * list.
	 */
	void removeSelected(String id){
		if(id.compareToIgnoreCase("-1") == 0) m_pListData.get(0).checked = false;
		m_pListSelected.remove(id);
	}
	
	/**
	 * Copies the selection onto each entry's flag and onto the ListView row at the same index;
	 * this relies on previewData having added rows in m_pListData order and on postShow having set
	 * m_pListFilter.
	 */
	protected void ConfigureSelected(){
		boolean checked;
		int idx = 0;
		for(Iterator<VData> iterator = m_pListData.iterator(); iterator.hasNext(); ) {
			VData data = iterator.next();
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
	 * "-1" clears everything and refills it when selected. For any other id, the id is added, or
	 * it is removed together with "-1". The check below then restores "-1": with 4 entries and 2
	 * ids selected, checking a third gives 3 = 4-1, so addAll runs and 4 ids result.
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
				removeSelected(id);
				removeSelected("-1");
			}
			if(m_pListSelected.size() == m_pListData.size()-1 && !m_pListData.contains("-1")){
				addAll();
			}else{
				removeSelected("-1");
			}
		}
	}
	
	@Override
	protected void previewData() {
		m_pListFilter.setVisibility(View.VISIBLE);
		VFilterAdapter adapter = new VFilterAdapter(m_pActivity, android.R.layout.simple_list_item_multiple_choice, per_profile);
		for(Iterator<VData> iterator = m_pListData.iterator(); iterator.hasNext(); ){
			VData agency = iterator.next();
			adapter.add(agency);	
		}
		m_pListFilter.setAdapter(adapter);
		// With editing off, rows cannot be checked and taps change nothing.
		if (per_profile == 0){
			m_pListFilter.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}else{
			m_pListFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		m_pListFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Every tap records the time in LastCommunicate, even when editing is off.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());		//for update disconnect time

				if(per_profile != 0) {
					VData data = m_pListData.get(position);

					// check
					data.checked = !data.checked;
					ConfigureSelected(data._id, data.checked);

					ConfigureSelected(); // reset UI
				}
			}
		});
		
		ConfigureSelected();
	}
	@Override
	public void viewDismiss(VView pView, int nDismissCode) {
		
		// catch from menu
		if( nDismissCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && nDismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal() ){
			dismiss(nDismissCode);
		}
	}
	
	@Override
	public void cancelAllChild() {
		// Closes the stored menu and drops it, so a second call does nothing.
		if( m_pViewMenu != null ){
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag  = VEnum.ActivityName.ActivityUserProfile;
		m_pViewMenu.show();
	}
	
}
