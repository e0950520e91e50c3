/*
 * Shows a list of locate-analysis locations in a dialog-style view where the user ticks entries,
 * then closes with a return code telling the caller to merge, delete, send a report or cancel.
 * setData copies the locations and clears their flags, preShow inflates the layout, postShow binds
 * widgets and labels the Execute button by mode, and previewData attaches the adapter, wires row
 * clicks and queues thumbnail downloads. Selection is kept twice, as each location's bSelect flag
 * and as row positions in m_pListSelectedIndex, and every handler that changes one changes the
 * other. Download results come back through the local handler and redraw the list.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterSelectLocation;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.thread.DfcThreadDownload;

import java.util.ArrayList;
import java.util.List;

public class ViewLocateAnalysisSelectLocation extends VView {

	//services
	DfcThreadDownload m_pThreadDownloadImage;
	
	//View Component
	TextView m_pLabelTotalSelect;
	Button m_pButtonExecute, m_pButtonCancel;
	CheckBox m_pCheckSelectAll;
	ListView m_pListViewSelectLocation;
	
	//Adapter
	VListAdapterSelectLocation m_pAdapter;
	
	//Data
	VLASearchResult m_pListData;
	/**
	 * Positions of the selected rows; its size drives the "selected" label and whether Select All
	 * shows as checked.
	 */
	List <Integer>m_pListSelectedIndex;
	int m_nCurrentPage;
	/**
	 * Picks the Execute action: 0 merge, 1 delete, 2 send report; for any other value Execute does
	 * nothing and the button keeps its layout text.
	 */
	int nDeleteOrMerge;
	
	//Constructor
	public ViewLocateAnalysisSelectLocation(Activity pActivity,
			VInterface.onViewDismissListenner pCallBack) 
	{
		super(pActivity, pCallBack);
	}

	//Virtual Function
	@Override
	protected void alertPositiveButtonClick(int nAlertTag) {
		
	}

	@Override
	protected void alertNegativeButtonClick(int nAlertTag) {
		
	}
	
	@Override
	protected boolean customBack() {
		return false;
	}

	@Override
	protected int customOnCancel(DialogInterface mInterface) {
		return 0;
	}

	@Override
	protected int customDismiss(int nResult) {
		return 0;
	}

	@Override
	protected void customButtonClickListener(View pSource) {

		if(pSource == m_pCheckSelectAll){
			
			if(m_pCheckSelectAll.isChecked()){
				
				// The first entry always uses index 0; following entries are offset by page (10 per page)
				int nGlobalIndex = 0, nCount = 0;
				for(VLALocation pLocation:m_pListData){
					pLocation.bSelect = true;
					// The contains check stops duplicates when some rows were already picked one
					// by one.
					if(!m_pListSelectedIndex.contains(nGlobalIndex))
						m_pListSelectedIndex.add(nGlobalIndex);
					
					nCount++;
					// With m_nCurrentPage at 1, as setData sets it, this gives 1, 2, 3 after each
					// row, so three rows yield indexes 0, 1, 2, matching the positions that row
					// clicks store.
					nGlobalIndex = (m_nCurrentPage - 1) * 10 + nCount;
				}
				
				m_pCheckSelectAll.setText(m_pApplication.getString(R.string.label_uncheck_all));
				
			}else{
				
				for(VLALocation pLocation:m_pListData){
					pLocation.bSelect = false;
				}
				
				// A new empty list drops every stored position along with the cleared flags.
				m_pListSelectedIndex = new ArrayList<Integer>();
				
				m_pCheckSelectAll.setText(m_pApplication.getString(R.string.label_check_all));
			}
			
			m_pAdapter.notifyDataSetChanged();
			
			m_pLabelTotalSelect.setText(String.valueOf(m_pListSelectedIndex.size()) + " " 
									  + m_pActivity.getString(R.string.label_selected));
			
		}else if(pSource == m_pButtonExecute){	
			// Merge and delete only refuse an empty selection; send report dismisses without
			// checking it.
			if(nDeleteOrMerge == 0){
				if(m_pListSelectedIndex.size() == 0){
					showAlert(R.string.message_select_two_locations_required, R.string.button_ok, 0, 
							  VEnum.AlertTag.ALERT_COMMON.ordinal());
				}else{
					//EVENT MERGE LOCATIONS
					dismiss(VEnum.SubActivityReturnCode.CodeLAMergeLocation.ordinal());
				}
			}else if(nDeleteOrMerge == 1){
				if(m_pListSelectedIndex.size() == 0){
					showAlert(R.string.message_select_one_location_required, R.string.button_ok, 0, 
							  VEnum.AlertTag.ALERT_COMMON.ordinal());
				}else{
					//EVENT DELETE LOCATIONS
					dismiss(VEnum.SubActivityReturnCode.CodeLADeleteLocation.ordinal());
				}
			}else if(nDeleteOrMerge == 2){
				dismiss(VEnum.SubActivityReturnCode.CodeLASendLAReport.ordinal());
			}
			
		}else if(pSource == m_pButtonCancel){
			// Flags and positions are reset before dismissing so the shared location objects carry
			// no ticks back to the caller.
			for(VLALocation pLocation:m_pListData){
				pLocation.bSelect = false;
			}
			m_pListSelectedIndex = new ArrayList<Integer>();
			
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}
	}
	
	@Override
	public void cancelAllChild() {
		
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {

		return false;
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
	protected void preShow() {
	
		// m_pView must exist here because postShow looks up every widget in it.
		m_pView = m_pLayoutInflate.inflate(
				R.layout.view_06_locate_analysis_select_location, null);
		
		// These four controls join the inherited m_arrViewResizeFollowRatio list.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckSelectAll));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTotalSelect));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonExecute));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonCancel));
		
	}

	@Override
	protected boolean postShow() {
		
		m_pCheckSelectAll = (CheckBox) m_pView.findViewById(R.id.CheckSelectAll);
		m_pLabelTotalSelect = (TextView) m_pView.findViewById(R.id.LabelTotalSelect);
		m_pButtonExecute = (Button) m_pView.findViewById(R.id.ButtonExecute);
		m_pButtonCancel = (Button) m_pView.findViewById(R.id.ButtonCancel);
		m_pListViewSelectLocation = (ListView) m_pView.findViewById(R.id.ListViewSelectLocation);
		
		// All three share one listener; customButtonClickListener tells them apart by comparing
		// the source with these fields.
		m_pCheckSelectAll.setOnClickListener(m_pButtonClickListener);
		m_pButtonExecute.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);
		
		if(nDeleteOrMerge == 0){
			m_pButtonExecute.setText(m_pActivity.getString(R.string.button_merge));
		}else if(nDeleteOrMerge == 1){
			m_pButtonExecute.setText(m_pActivity.getString(R.string.button_delete));
		}else if(nDeleteOrMerge == 2){
			m_pButtonExecute.setText(m_pActivity.getString(R.string.button_send));
		}
		
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg) {

		// The adapter is given the same local handler, so both thumbnail and address downloads end
		// in a list redraw.
		if(msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal()
		 ||msg.what == VEnum.MessageType.Download_Address.ordinal())
		{
			m_pAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void reloadData() {
		
	}

	@Override
	protected void previewData() {
		// Needs m_pListData from setData and m_pListViewSelectLocation from postShow to be set
		// already.
		m_pAdapter = new VListAdapterSelectLocation(m_pApplication, 
													R.layout.list_item_select_location, 
													m_pListData.toArray(),  
													getLocalHandler(), 1);
		m_pAdapter.setParams(m_pApplication);
		
		m_pListViewSelectLocation.setAdapter(m_pAdapter);
		m_pListViewSelectLocation.setFastScrollEnabled(true);
		
		m_pListViewSelectLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> pParent, View pView, int nPosition,
					long lId) 
			{
				VLALocation pCurrentLocation = m_pListData.get(nPosition);
				
				if(pCurrentLocation.bSelect){
					
					// The Integer cast makes remove drop the matching value, not the element at
					// that index; with [0, 3] selected, clicking row 3 removes 3, whereas
					// remove(3) by index would throw.
					if(m_pListSelectedIndex.contains(nPosition))
						m_pListSelectedIndex.remove((Integer)nPosition);
					
					pCurrentLocation.bSelect = false;
					
				}else{
					
					if(!m_pListSelectedIndex.contains(nPosition))
						m_pListSelectedIndex.add(nPosition);
					
					pCurrentLocation.bSelect = true;
				}
				
				int nTotalSelect = m_pListSelectedIndex.size();
				
				m_pLabelTotalSelect.setText(String.valueOf(nTotalSelect) + " " 
									  + m_pActivity.getString(R.string.label_selected));
				
				// setChecked does not fire the box's OnClickListener, so this only syncs the check
				// mark and does not rerun the select-all branch.
				if(nTotalSelect == m_pListData.size()){
					m_pCheckSelectAll.setChecked(true);
				}else{
					m_pCheckSelectAll.setChecked(false);
				}
				
				m_pAdapter.notifyDataSetChanged();
				
			}
		});
		
		downloadThumbImage();
	}
	
	@Override
	protected void showMenu() {
		
	}
	
	//--- Utility ---
	void setData(VLASearchResult pData, List <Integer>pListSelectedIndex, int nCurrentPage){
		// Fresh containers mean the view always opens with no selection, whatever the caller had
		// ticked.
		m_pListData = new VLASearchResult();
		m_pListSelectedIndex = new ArrayList<Integer>();
		
		for(VLALocation pObject:pData){
			pObject.bSelect = false;
			m_pListData.add(pObject);
		}
		
		m_nCurrentPage = 1;
	}
	
	void downloadThumbImage(){
		
		//Get Thread
		m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		if(m_pThreadDownloadImage == null){
			
			m_pThreadDownloadImage = new DfcThreadDownload(null, m_pActivity);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
			
		}
		
		//Add List Task
		List <VDownloadParams> pList = new ArrayList<VDownloadParams>();
		// Only locations still lacking a thumbnail get a task; if all have one, an empty list is
		// passed to addList.
		for(VLALocation pInfo:m_pListData.arrLocation){
			
			// setDirectory runs first because isHaveThumbImage and ThumbImagePath are read right
			// after it.
			pInfo.setDirectory(m_pApplication);
			
			if(!pInfo.isHaveThumbImage()){
				// The request URL is the configured base followed by "&ClientCall=3&Version=" and
				// the application version.
				String imageUrl = m_pApplication.getString("Common_DownloadThumbImageURL") + "&ClientCall=3";
				imageUrl += "&Version=" + m_pApplication.getString("ApplicationVersion");
				String data = pInfo.createDownloadImageData();
				
				// Each task saves to the location's ThumbImagePath and posts
				// Download_Thumbnail_Image to this view's handler when done.
				VDownloadParams pDownload = new VDownloadParams(imageUrl,
						data, 
						pInfo.ThumbImagePath,
						getLocalHandler(), 
						VEnum.MessageType.Download_Thumbnail_Image.ordinal());
				pList.add(pDownload);
			}
		}
		
		//Add List
		m_pThreadDownloadImage.addList(pList);
	}

}
