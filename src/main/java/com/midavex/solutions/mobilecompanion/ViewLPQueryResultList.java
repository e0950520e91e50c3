/*
 * Shows paged license-plate search results in a list, lets the user page backward and forward,
 * open a result, open the map view, save the search, and delete selected rows. previewData
 * (reached through reloadData) is the hub: it reads the current page set from the application
 * object store, drops rows deleted earlier, recomputes totals and per-page counts, rebuilds the
 * adapter and header/footer paging buttons, and restores the scroll position. Forward paging sends
 * an MCLPQuerySearch request whose completed callback reloads. Backward paging reads cached XML
 * page files and reloads after a delayed local message. The request object, holding PageIndex and
 * the per-page count list ListRecordToPage, is shared with other screens through the application
 * store.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterLPQ;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.MCLPQuerySearch;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SearchType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VEventInfo;
import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.xml.VListPlateInfoParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the dismiss listener for its child views and as the API listener for the page search
 * request it starts.
 */
public class ViewLPQueryResultList extends VView implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {
    public VSearchPlateRequest m_pSearchPlateRequest;
	VListPlateInfo m_pListPlateInfo;
	
	ListView m_pListResult;
	VListAdapterLPQ m_pAdapter;
	Button m_pButtonBackToLPQuery, m_pButtonFilterResult, m_pButtonSaveSearched, m_pButtonDeleteLPQuery;
	Button m_pButtonMapView, m_pButtonLoadPreviousPage;
	Button m_pButtonLoadNextPage;
	
	TextView m_pLabelTitle, m_pLabelTotal, m_pLabelPageIndex;
	
	/**
	 * m_nTotalRecords starts at -1 and is fixed by the first load; m_nLastPageIndex holds
	 * PageIndex from before a page change so a failed load can restore it.
	 */
	int m_nLastPageIndex, m_nTotalRecords, m_nTotalPages, m_nPostionSelect, m_nCurrentIndex, m_nCurrentPageIndex;
	
	ViewLPQueryResultInfo m_pResultInfo;
	ViewLPQuerySaveFilter m_pSaveFilter;
	ViewCommonMenu m_pViewMenu;
	
	DfcThreadDownload m_pThreadDownloadImage;
	DfcThreadDownloadAddress m_pThreadDownloadAddress;
	
	/**
	 * List row to scroll to after a reload, saved before paging and adjusted for rows added above
	 * it and for the header button.
	 */
	int m_nCurrentPosition;
	
	/**
	 * m_bDeleteLPQuery switches row taps from opening details to toggling selection;
	 * m_bHavePreviousButton records whether the list has the "previous" header row, which shifts
	 * tap positions by one.
	 */
	boolean m_bDeleteLPQuery, m_bHavePreviousButton;
	CheckBox m_pCheckBoxDeleteAllLPQuery;
	Button m_pButtonConfirmCancelDeleteLPQuery, m_pButtonConfirmDeleteLPQuery;
	/**
	 * EventIDs removed by the user; loadPagesData filters them out of every later page set so
	 * deleted rows stay hidden after paging.
	 */
	List<String> m_pListRecordDelete;
	
	/**
	 * Positions of selected rows in m_pListPlateInfo, without duplicates; only valid while delete
	 * mode is on.
	 */
	List<Integer> m_pListSelectedIndex;
	/**
	 * m_nCountCurrentPageShowToList is the number of distinct pages in the list before a page
	 * change; m_nPageIndexFirstDelete is the page of the lowest deleted row, used when a delete
	 * empties the list.
	 */
	int m_nCountCurrentPageShowToList,m_nPageIndexFirstDelete;
	
	public ViewLPQueryResultList(Activity pActivity, VInterface.onViewDismissListenner pListener){
		super(pActivity, pListener);
	}
	
	@Override 
	protected void alertPositiveButtonClick(int nAlertTag){
		// The logged-out alert dismisses with CodeLogout so parent views also close; the delete
		// alert's Yes runs the deletion, and the cancel alert leaves delete mode and restores the
		// paging buttons.
		if(nAlertTag == AlertTag.ALERT_LOGGED_OUT.ordinal()){
			dismiss(SubActivityReturnCode.CodeLogout.ordinal());
		}else if(nAlertTag == AlertTag.ALERT_LPQUERY_DELETE_RECORD.ordinal()){
			processDeleteRecord();
		}else if(nAlertTag == AlertTag.ALERT_LPQUERY_CANCEL_DELETE.ordinal()){
			cancelDeleteLPQuery(true);
		}
	}
	
	@Override 
	protected void alertNegativeButtonClick(int nAlertTag){}
	
	@Override
	protected void preShow(){
		// The views registered here are resized in proportion to the screen by the base class.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_05_03_lp_query_result_list, null);
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelNavigationTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLPQueryTotal));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLPQueryPageIndex));		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonLPQueryFilterResult));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonLPQuerySaveSearched));
	}
	
	@Override
	protected boolean postShow(){
		m_pListPlateInfo = new VListPlateInfo();
		// The search request must already be in the application store under this key; every paging
		// method reads and updates it.
		m_pSearchPlateRequest = (VSearchPlateRequest) m_pApplication.getObject("LPQuerySearchPlateRequest");
		m_pButtonBackToLPQuery = (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryBack);		
		m_pButtonMapView = (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryMapView);
		m_pLabelTitle = (TextView) m_pView.findViewById(R.id.LabelNavigationTitle);
		m_pLabelTotal = (TextView) m_pView.findViewById(R.id.LabelLPQueryTotal);
		m_pLabelPageIndex = (TextView) m_pView.findViewById(R.id.LabelLPQueryPageIndex);		
		m_pListResult = (ListView) m_pView.findViewById(R.id.ListLPQueryResult);
		m_pButtonFilterResult = (Button) m_pView.findViewById(R.id.ButtonLPQueryFilterResult);
		m_pButtonSaveSearched = (Button) m_pView.findViewById(R.id.ButtonLPQuerySaveSearched);
		m_pButtonDeleteLPQuery = (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryDelete);
		m_pCheckBoxDeleteAllLPQuery = (CheckBox) m_pView.findViewById(R.id.CheckAllDeleteAllLPQuery);
		m_pButtonConfirmDeleteLPQuery = (Button) m_pView.findViewById(R.id.ButtonConfirmDeleteLPQuery);
		m_pButtonConfirmCancelDeleteLPQuery = (Button) m_pView.findViewById(R.id.ButtonConfirmCancelDeleteLPQuery);
		
		m_pButtonBackToLPQuery.setOnClickListener(m_pButtonClickListener);
		m_pButtonMapView.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilterResult.setOnClickListener(m_pButtonClickListener);
		m_pButtonSaveSearched.setOnClickListener(m_pButtonClickListener);
		m_pButtonDeleteLPQuery.setOnClickListener(m_pButtonClickListener);
		m_pCheckBoxDeleteAllLPQuery.setOnClickListener(m_pButtonClickListener);
		m_pButtonConfirmDeleteLPQuery.setOnClickListener(m_pButtonClickListener);
		m_pButtonConfirmCancelDeleteLPQuery.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonBackToLPQuery.setVisibility(View.VISIBLE);
		m_pButtonMapView.setVisibility(View.VISIBLE);
		m_pButtonDeleteLPQuery.setVisibility(View.VISIBLE);
		showControlDeleteLPQuery(View.GONE);
		// The next and previous buttons are created in code, not in the layout, because they are
		// added to the ListView as footer and header rows only when such pages exist.
		m_pButtonLoadNextPage = new Button(m_pActivity);
		m_pButtonLoadNextPage.setText(m_pActivity.getString(R.string.button_next));
		m_pButtonLoadNextPage.setOnClickListener(m_pButtonClickListener);
		m_pButtonLoadPreviousPage = new Button(m_pActivity);
		m_pButtonLoadPreviousPage.setText(m_pActivity.getString(R.string.button_previous));
		m_pButtonLoadPreviousPage.setOnClickListener(m_pButtonClickListener);
		m_pLabelPageIndex.setVisibility(View.VISIBLE);
		
		// -1 marks "not loaded yet", so the first previewData takes the total from the server
		// response and later reloads keep it.
		m_nTotalRecords = -1;
		
		m_pListRecordDelete = new ArrayList<String>();
		
		m_pButtonFilterResult.setVisibility(View.GONE);
		
		return true;
	}
	
	
	@Override
	protected int customDismiss(int nDismissCode){
		return 0;
	}
	
	@Override
	protected void customButtonClickListener(View pTarget){
		if(pTarget==m_pButtonBackToLPQuery){
			dismiss(SubActivityReturnCode.CodeOK.ordinal());
		}else if(pTarget==m_pButtonMapView)
			showMapView();			
		else if(pTarget==m_pButtonSaveSearched)
			showSaveSearched();
		else if(pTarget==m_pButtonLoadNextPage)
			showNextPage();
		else if(pTarget==m_pButtonLoadPreviousPage)
			showPreviousPage();
		else if(pTarget==m_pButtonDeleteLPQuery)
			showSelectDeleteLPQuery();
		else if(pTarget==m_pCheckBoxDeleteAllLPQuery)
			processCheckAllDeleteLPQuery();
		else if(pTarget==m_pButtonConfirmDeleteLPQuery){
			// Deleting with nothing selected only shows a notice; this also guarantees
			// processDeleteRecord gets at least one index.
			if(m_pListSelectedIndex.size()==0)
				showAlert(R.string.message_select_required, R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
			else
				showAlert(R.string.message_delete_records_confirm, R.string.button_yes, R.string.button_no, AlertTag.ALERT_LPQUERY_DELETE_RECORD.ordinal());
		}else if(pTarget==m_pButtonConfirmCancelDeleteLPQuery)
			cancelDeleteLPQuery(true);
	}
	
	@Override
	protected void processLocalMessage(Message pMsg){
		// Background downloads only need the adapter to redraw. The previous-page message arrives
		// after loadPages has put the cached pages in the store, so the list is rebuilt here.
		if(pMsg.what==MessageType.Download_Thumbnail_Image.ordinal() || pMsg.what==MessageType.Download_Address.ordinal()){
			m_pAdapter.notifyDataSetChanged();
		}else if(pMsg.what==MessageType.LPQuery_ShowPreviousPage.ordinal()){
			hideProgress();
			reloadData();
		}
	}
	
	@Override
	protected void reloadData(){
		previewData();
	}

	@Override
	public void cancelAllChild(){
		// Closes any open child view and clears the reference so it is not reused.
		if(m_pSaveFilter!=null){
			m_pSaveFilter.cancel();
			m_pSaveFilter = null;
		}
		if(m_pResultInfo!=null){
			m_pResultInfo.cancel();
			m_pResultInfo = null;
		}
	}

	void showResultInfo(int nIndex){
		m_nCurrentIndex = nIndex;
		// The detail view shares the same list object, so it can step through the other rows and
		// its changes appear here when it closes.
		m_pResultInfo = new ViewLPQueryResultInfo(m_pActivity, this);
		m_pResultInfo.m_pListPlateInfo = m_pListPlateInfo;
		m_pResultInfo.m_nCurrentPosition = nIndex;
		m_pResultInfo.show();
	}
	
	@Override
	public void viewDismiss(VView pTarget, int nResultCode){
		// Logout and any menu choice in the UserProfile..Logout ordinal range pass up to this
		// view's own parent.
		if(nResultCode==SubActivityReturnCode.CodeLogout.ordinal())
			dismiss(nResultCode);
		else if(nResultCode>=SubActivityReturnCode.CodeMenuUserProfile.ordinal() && nResultCode<=SubActivityReturnCode.CodeMenuLogout.ordinal())
			dismiss(nResultCode);
		else if(pTarget==m_pResultInfo){
			// Return to search closes this list as well; a list-view result only redraws rows; a
			// map-view result opens the map activity.
			if(nResultCode==SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal()){
				dismiss(SubActivityReturnCode.CodeOK.ordinal());
			}else if(nResultCode==SubActivityReturnCode.CodeLPQueryShowListView.ordinal()){
				m_pAdapter.notifyDataSetChanged();
			}else if(nResultCode==SubActivityReturnCode.CodeLPQueryShowMapView.ordinal()){
				showMapView();
			}
		}else if(pTarget==m_pSaveFilter){
			// Only a confirmed save copies name, subject and flag into the request, which
			// previewData writes back to the application store.
			if(nResultCode==SubActivityReturnCode.CodeOK.ordinal()){
				m_pSearchPlateRequest.strSaveName = m_pSaveFilter.m_strSaveName;
				m_pSearchPlateRequest.strSaveSubject = m_pSaveFilter.m_strSaveSubject;
				m_pSearchPlateRequest.m_bIsSaveFilter = m_pSaveFilter.m_pSearchPlateRequest.m_bIsSaveFilter;
			}
		}
	}
	
	@Override
	protected boolean onKeyDownAction(int pKeyCode, KeyEvent pEvent){
		boolean bResult = false;
		// The menu key opens the common menu and consumes the event; other keys fall through to
		// default handling.
		if(pKeyCode==KeyEvent.KEYCODE_MENU){
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = ActivityName.ActivityLicensePlateQuery;
			m_pViewMenu.show();
			bResult = true;
		}
		return bResult;
	}
	
	void downloadThumbImage(){
		m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		// The download thread is kept in the application store so all screens share one instance:
		// it is created and started the first time, and resumed after that.
		if(m_pThreadDownloadImage==null){
			m_pThreadDownloadImage = new DfcThreadDownload(null, m_pActivity);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage",m_pThreadDownloadImage);
		}else
			m_pThreadDownloadImage.Resume();
		
		m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
		if(m_pThreadDownloadAddress==null){
			m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, m_pActivity);
			m_pThreadDownloadAddress.Start();
			m_pApplication.putObject("Thread_DownloadAddress",m_pThreadDownloadAddress);
		}
		
		List<VDownloadParams> listDownload = new ArrayList<VDownloadParams>();
		List<VDownloadParams> listAddress = new ArrayList<VDownloadParams>();
		// Only plates without a local thumbnail are queued. Each finished download posts
		// Download_Thumbnail_Image to this view's handler, and processLocalMessage then redraws
		// the list.
		for(VPlateInfo pPlateInfo:m_pListPlateInfo){
			pPlateInfo.setDirectory(m_pApplication);
			if(!pPlateInfo.isHaveThumbImage()){
				String strUrl;
				strUrl = m_pApplication.getString("Common_DownloadThumbImageURL");
				// The thumbnail URL is the configured base plus a fixed ClientCall=0 parameter and
				// the application version; the per-plate request body comes from
				// createDownloadImageData.
				strUrl += "&ClientCall=0";
				strUrl += "&Version="+m_pApplication.getString("ApplicationVersion");
				String strData = pPlateInfo.createDownloadImageData();
				VDownloadParams pDownloadParams = new VDownloadParams(strUrl,strData,pPlateInfo.ThumbImagePath,getLocalHandler(),MessageType.Download_Thumbnail_Image.ordinal());
				listDownload.add(pDownloadParams);
			}
		}
		m_pThreadDownloadImage.addList(listDownload);
		m_pThreadDownloadAddress.addList(listAddress);
	}
	
	void showMapView(){
		// The map activity reads the plate list from the application store under this key, so it
		// must be stored before the activity starts.
		m_pApplication.putObject("LPQueryListPlateInfo", m_pListPlateInfo);
		((VActivity)m_pActivity).startOtherActivityForResult(m_pActivity.getPackageName(), 
			ActivityLPQueryMapView.class.getName(),
			ActivityName.ActivityLPQueryResultMap.ordinal());
	}
	
	void showSaveSearched(){
		m_pSaveFilter  = new ViewLPQuerySaveFilter(m_pActivity, this);
		m_pSaveFilter.setData(m_pSearchPlateRequest);
		m_pSaveFilter.show();
	}
	
	void loadPagesData(){
		// This list is the stored object itself, so removing rows here also changes what other
		// readers of that key see.
		m_pListPlateInfo = (VListPlateInfo) m_pApplication.getObject("LPQuerySearchPlateResponse");
		// Each match is removed in place with i-- so the next row, which moved into slot i, is
		// checked too. The scan stops once as many rows as there are recorded IDs have been
		// removed.
		if(m_pListRecordDelete!=null && m_pListRecordDelete.size()>0){
			int nCountDeleteCurr = 0;
			for(int i=0;i<m_pListPlateInfo.size();i++){
				VPlateInfo pPlateInfo = m_pListPlateInfo.get(i);
				if(m_pListRecordDelete.contains(pPlateInfo.EventID)){
					m_pListPlateInfo.remove(i);
					i--;
					
					nCountDeleteCurr++;
					if(nCountDeleteCurr==m_pListRecordDelete.size())
						return;
				}
			}
		}
	}
	
	void loadPages(int nIncreaseCurrentIndex){
		// The first visible position is saved before anything changes so previewData can scroll
		// back near the same rows.
		m_nCurrentPosition = m_pListResult.getFirstVisiblePosition();
		System.out.println("ViewLPQueryResultList.loadPages() "+m_nCurrentPosition);
		m_nLastPageIndex = m_pSearchPlateRequest.PageIndex;
		
		int nCurrent = m_pSearchPlateRequest.PageIndex;
		nCurrent += nIncreaseCurrentIndex;
		// A target outside 1..m_nTotalPages does nothing: no progress dialog and no reload.
		if(nCurrent>m_nTotalPages || nCurrent<1){
			//page out of range, nothing to load
		}else{
			// Going back adds rows above the current ones, so the saved position moves down by
			// RecordsPerPage-1. For example, first visible 1 with 20 per page becomes 20, and
			// previewData adds 1 more for the header.
			if(nIncreaseCurrentIndex<0)
				m_nCurrentPosition += (m_pSearchPlateRequest.RecordsPerPage-1);
			System.out.println("ViewLPQueryResultList.loadPages() "+m_nCurrentPosition);
			m_pSearchPlateRequest.PageIndex = nCurrent;
			showProgress(R.string.message_loading);
			if(nIncreaseCurrentIndex<0){
				//previous pages are read back from the temporary files
				VListPlateInfo pList = new VListPlateInfo();
				int nPageIndexCurrent = 0, nPageCountShow=0;
				
				// Reads pages from the target up to the previously last page, taking at most four.
				// Pages whose count is 0 (emptied) or -1 (never loaded) are skipped. For example,
				// shown pages 3..5 going back to 2 reads 2, 3, 4 and 5.
				for(int i=m_pSearchPlateRequest.PageIndex;i<=m_nLastPageIndex&&nPageCountShow<4;i++){
					if(m_pSearchPlateRequest.ListRecordToPage.get(i)>0 && i>=1){
						String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")+"MCLPQuerySearch_"+i+".xml";
						VListPlateInfoParser pPlateParser=null;
						try{
							pPlateParser = new VListPlateInfoParser(strTemporaryPath);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						if(pPlateParser!=null){
							VListPlateInfo pagei = (VListPlateInfo) pPlateParser.parse();
							// Each parsed page is tagged with its page number so paging, deletion
							// counting and the page label can tell which page a row came from.
							pList.TotalRecords = pagei.TotalRecords;
							
							for(VPlateInfo pPlateInfo:pagei)
								pPlateInfo.nPageIndex = i;
							pList.addAll(pagei);
							
							nPageIndexCurrent = i;
							nPageCountShow++;
						}
					}
				}
				// PageIndex becomes the highest page read; it stays 0 if no cached file was read.
				m_pSearchPlateRequest.PageIndex = nPageIndexCurrent;
				
				m_pApplication.putObject("LPQuerySearchPlateResponse", pList);
				
				// The reload is posted to the local handler with a 200 ms delay instead of running
				// inline, and processLocalMessage hides the progress dialog there.
				Message pMsg = getLocalMessage();
				pMsg.what = MessageType.LPQuery_ShowPreviousPage.ordinal();
				sendLocalMessage(pMsg,200);
			}else{
				VBundle pBundle = new VBundle();
				pBundle.put("RequestObject", m_pSearchPlateRequest);
				new MCLPQuerySearch(m_pApplication, this).execute(pBundle);
			}
		}
	}
	
	void showNextPage(){
		// Counts the pages shown before loading, so completed can adjust the scroll position.
		countCurrentPageShow();
		
		// Skips pages whose rows were all deleted (count 0); pages with -1 are still requested.
		// For example, PageIndex 2 with counts [_,20,20,0,-1] moves to page 4, a delta of 2.
		int nCurrent = m_pSearchPlateRequest.PageIndex+1;
		while (nCurrent<m_pSearchPlateRequest.ListRecordToPage.size()
				&& m_pSearchPlateRequest.ListRecordToPage.get(nCurrent)==0)
			nCurrent++;
		
		loadPages(nCurrent-m_pSearchPlateRequest.PageIndex);
	}
	
	void showPreviousPage(){
		countCurrentPageShow();
		
		int nPageIndexFirst;
		// The first row gives the lowest page shown. If a delete emptied the list, the page of the
		// last deleted row is used instead.
		if(m_pListPlateInfo.size()>0)
			nPageIndexFirst = m_pListPlateInfo.get(0).nPageIndex;
		else
			nPageIndexFirst = m_nPageIndexFirstDelete;
		
		int nCurrent = nPageIndexFirst-1;
		// Stops at 0, so when no earlier page has rows the target is 0 and loadPages ignores it.
		// The delta is measured from PageIndex, the highest page shown, so it can be below -1.
		while (nCurrent>0 && m_pSearchPlateRequest.ListRecordToPage.get(nCurrent)==0)
			nCurrent--;
		
		loadPages(nCurrent-m_pSearchPlateRequest.PageIndex);
	}
	
	/*------Begin APIRequest Interface------*/
	@Override
	public void step(VAPIRequestMC pRequest, int nStep) {}
	
	@Override
	public void receiving(VAPIRequestMC pRequest, int nCurrentStep) {}
	
	@Override
	public void completed(VAPIRequestMC pRequest, VBundle pResponse){
		int nResult = pResponse.getInt("ResponseResult");
		// An expired session or invalid token shows the session-ended alert, whose OK button logs
		// out through alertPositiveButtonClick.
		if(nResult==RETURN_CODE.ret_code_timed_out.ordinal()){
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		}else if (nResult==RETURN_CODE.ret_code_invalid_token.ordinal()
				|| nResult==RETURN_CODE.ret_code_timed_out.ordinal()){
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		}else{
			hideProgress();
			// If the user cancelled while the request ran, the response is dropped once and the
			// flag is reset.
			if(m_bCancelRequest)
				m_bCancelRequest = false;
			else {
				if(pRequest instanceof MCLPQuerySearch){
					if (nResult==RETURN_CODE.ret_code_success.ordinal()) {
						VListPlateInfo pListPlateInfo = (VListPlateInfo) m_pApplication.getObject("LPQuerySearchPlateResponse");
						// An empty page counts as a failed load: a notice is shown and PageIndex
						// is put back to the page before the request.
						if(pListPlateInfo.size()==0){
							showAlert(R.string.message_load_more_failed, R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
							m_pSearchPlateRequest.PageIndex = m_nLastPageIndex;
						}else{
							// When four pages were already shown, the saved position moves up by
							// one page of rows, matching the four-page window used when reading
							// previous pages.
							if(m_nCountCurrentPageShowToList==4)
								m_nCurrentPosition -= m_pSearchPlateRequest.RecordsPerPage;
						}
					}else{
						showAlert(R.string.message_load_more_failed, R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
						m_pSearchPlateRequest.PageIndex = m_nLastPageIndex;
					}
					// Reloads on both success and failure, so the list and paging buttons always
					// match the current PageIndex.
					reloadData();
				}
			}
		}
	}
	
	/*------End APIRequest Interface------*/
	
	@Override
	protected boolean customBack(){
		return true;
	}

	@Override
	protected void previewData() {
		// Writes the request back so other screens see the updated PageIndex and ListRecordToPage.
		m_pApplication.putObject("LPQuerySearchPlateRequest", m_pSearchPlateRequest);
		
		// The header and footer are removed first so setButtonNextPrePage can add them again
		// without creating duplicates.
		m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
		m_pListResult.removeFooterView(m_pButtonLoadNextPage);
		
		m_pLabelTitle.setText(m_pActivity.getString(R.string.label_list_view));
		loadPagesData();
		// The total is kept from the first response and stamped onto later ones, so deletes and
		// paging do not change the total label.
		if(m_nTotalRecords==-1){
			m_nTotalRecords = m_pListPlateInfo.TotalRecords;
		}else
			m_pListPlateInfo.TotalRecords = m_nTotalRecords;
		
		// Page count is rounded up: 45 records at 20 per page gives 45/20 = 2, and 2*20 < 45 makes
		// it 3.
		m_nTotalPages = m_nTotalRecords/m_pSearchPlateRequest.RecordsPerPage;
		if(m_nTotalPages*m_pSearchPlateRequest.RecordsPerPage < m_nTotalRecords)
			m_nTotalPages++;
		updateListRecordToPage();
		// updateListRecordToPage must run before setButtonNextPrePage, which decides on the header
		// and footer from those counts.
		m_pAdapter = new VListAdapterLPQ(m_pActivity,R.layout.list_item_common,m_pListPlateInfo.toArray(), getLocalHandler());
		m_pAdapter.setParams(m_pApplication);
		
		setButtonNextPrePage();
		
		m_pListResult.setAdapter(m_pAdapter);
		m_pListResult.setFastScrollEnabled(true);
		m_pListResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> pParent, View pTarget,int nIndex, long id) {
				// Outside delete mode a tap opens the detail view and refreshes the
				// LastCommunicate timestamp.
				if(!m_bDeleteLPQuery){
					m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
					// The header button takes ListView position 0, so data rows are shifted down
					// by one.
					if(m_bHavePreviousButton){
						showResultInfo(nIndex-1);
					}else
						showResultInfo(nIndex);
				}else{
					// In delete mode no header or footer is attached (showControlDeleteLPQuery
					// removes them), so the tapped position is the data index directly.
					VEventInfo pEventInfo = (VEventInfo) m_pListPlateInfo.get(nIndex);
					if(pEventInfo.bSelect){ //deselect
						// The cast to Integer makes remove delete the value, not the element at
						// that position.
						if(m_pListSelectedIndex.contains(nIndex))
							m_pListSelectedIndex.remove((Integer)nIndex);
						pEventInfo.bSelect = false;
					}else { //select
						if(!m_pListSelectedIndex.contains(nIndex))
							m_pListSelectedIndex.add(nIndex);
						pEventInfo.bSelect = true;
					}
					
					// The check-all box is ticked only when every row is selected.
					int nTotalSelect = m_pListSelectedIndex.size();
					if(nTotalSelect==m_pListPlateInfo.size())
						m_pCheckBoxDeleteAllLPQuery.setChecked(true);
					else
						m_pCheckBoxDeleteAllLPQuery.setChecked(false);
					m_pAdapter.notifyDataSetChanged();
				}
			}
		});
		m_pListResult.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView pView, int nState) {}
			
			@Override
			public void onScroll(AbsListView pView, int nFirstVisibleItem, int nVisibleItemCount,
					int nTotalItemCount) {
				// The page label follows the page number stored on the top visible row.
				if(m_pListPlateInfo.size()>nFirstVisibleItem){
					VPlateInfo pPlateInfo = m_pListPlateInfo.get(nFirstVisibleItem);
					String strPageIndex = String.format(m_pActivity.getString(R.string.label_page_index), pPlateInfo.nPageIndex, m_nTotalPages);
					m_pLabelPageIndex.setText(strPageIndex);
				}
				
			}
		});
		
		String strTotal = String.format(m_pActivity.getString(R.string.label_total_result), m_nTotalRecords);
		m_pLabelTotal.setText(strTotal);
		
		downloadThumbImage();
		
		if(m_pSearchPlateRequest.nSearchType==SearchType.SearchBySavedFilterInfo.ordinal())
			m_pButtonSaveSearched.setVisibility(View.GONE);
		else
			m_pButtonSaveSearched.setVisibility(View.VISIBLE);
				
		// A negative position (for example after an adjustment in completed) is clamped to the
		// top; the header adds one row above the data.
		if(m_nCurrentPosition<0)
			m_nCurrentPosition=0;
		
		if(m_bHavePreviousButton)
			m_nCurrentPosition++;
		
		System.out.println("ViewLPQueryResultList.loadPages() "+m_nCurrentPosition);
		m_pListResult.setSelectionFromTop(m_nCurrentPosition, 0);		
		// The shown position is also stored in the application store under
		// Common_CurrentShowIndex.
		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent pEvent){
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pDialog, MotionEvent pEvent) {
		return false;
	}

	@Override
	protected int customOnCancel(DialogInterface arg0) {
		return 0;
	}
	
	@Override
	protected void showMenu(){
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = ActivityName.ActivityLicensePlateQuery;
		m_pViewMenu.show();
	}
	
	/**
	 * Delete mode hides the back, map and save buttons, the total label, and the paging header and
	 * footer. Leaving it restores all of these except the header and footer, which callers add
	 * back through setButtonNextPrePage.
	 */
	public void showControlDeleteLPQuery(int iView){
		m_pCheckBoxDeleteAllLPQuery.setVisibility(iView);
		m_pButtonConfirmDeleteLPQuery.setVisibility(iView);
		m_pButtonConfirmCancelDeleteLPQuery.setVisibility(iView);
		if(iView==View.VISIBLE){
			if(m_pButtonSaveSearched.getVisibility()==View.VISIBLE)
				m_pButtonSaveSearched.setVisibility(View.GONE);
			m_pLabelTotal.setVisibility(View.GONE);
			m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
			m_pListResult.removeFooterView(m_pButtonLoadNextPage);
			m_pButtonBackToLPQuery.setVisibility(View.GONE);
			m_pButtonMapView.setVisibility(View.GONE);
		}else{
			//do not show Save Filter if the search came from a saved filter
			if(m_pSearchPlateRequest.nSearchType==SearchType.SearchBySavedFilterInfo.ordinal())
				m_pButtonSaveSearched.setVisibility(View.GONE);
			else
				m_pButtonSaveSearched.setVisibility(View.VISIBLE);
			m_pLabelTotal.setVisibility(View.VISIBLE);
			m_pButtonBackToLPQuery.setVisibility(View.VISIBLE);
			m_pButtonMapView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showSelectDeleteLPQuery(){
		// Repeated taps while in delete mode do nothing; entering it starts an empty selection.
		if(!m_bDeleteLPQuery){
			m_bDeleteLPQuery = true;
			m_pListSelectedIndex = new ArrayList<Integer>();
			m_pListSelectedIndex.clear();
			showControlDeleteLPQuery(View.VISIBLE);
		}
	}
	
	public void processCheckAllDeleteLPQuery(){
		// The checkbox has already changed state when the click arrives. Checking selects every
		// row by position; unchecking clears every flag and the index list.
		if(m_pCheckBoxDeleteAllLPQuery.isChecked()){//select all
			int nIndex = 0;
			for(VPlateInfo pPlateInfo: m_pListPlateInfo){
				 ((VEventInfo) pPlateInfo).bSelect = true;
				 if(!m_pListSelectedIndex.contains(nIndex))
					 m_pListSelectedIndex.add(nIndex);
				 nIndex++;
			}
			m_pCheckBoxDeleteAllLPQuery.setText(m_pActivity.getString(R.string.label_uncheck_all));
		}else{//deselect all
			for(VPlateInfo pPlateInfo: m_pListPlateInfo)
				 ((VEventInfo) pPlateInfo).bSelect = false;
			m_pListSelectedIndex = new ArrayList<Integer>();
			m_pCheckBoxDeleteAllLPQuery.setText(m_pActivity.getString(R.string.label_check_all));
		}
		m_pAdapter.notifyDataSetChanged();
	}
	
	/**
	 * bAddBtnNextPre is false when the caller moves to another page right away, since the reload
	 * adds the buttons itself. A new adapter is set so rows redraw without selection marks.
	 */
	public void cancelDeleteLPQuery(boolean bAddBtnNextPre){
		m_bDeleteLPQuery = false;
		m_pCheckBoxDeleteAllLPQuery.setChecked(false);
		m_pCheckBoxDeleteAllLPQuery.setText(m_pActivity.getString(R.string.label_check_all));
		showControlDeleteLPQuery(View.GONE);
		for(VPlateInfo pPlateInfo: m_pListPlateInfo)
			 ((VEventInfo) pPlateInfo).bSelect = false;
		m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
		m_pListResult.removeFooterView(m_pButtonLoadNextPage);
		if(bAddBtnNextPre)
			setButtonNextPrePage();
		m_pAdapter = new VListAdapterLPQ(m_pActivity,R.layout.list_item_lpq,m_pListPlateInfo.toArray(), getLocalHandler());
		m_pAdapter.setParams(m_pApplication);
		m_pListResult.setAdapter(m_pAdapter);
		m_pAdapter.notifyDataSetChanged();
	}
	
	public void processDeleteRecord(){
		showProgress(R.string.message_processing);
		// Sorting indices in descending order makes each remove(pos) leave the lower indices still
		// to be removed unchanged; removing 2 first would shift index 5 to 4.
		Collections.sort(m_pListSelectedIndex, new Comparator<Integer>(){
		    public int compare(Integer x, Integer y){
		        return y - x;
		    }
		});
		
		// Rows are in ascending page order and indices descend, so rows from one page come one
		// after another. Deletions are counted per page and subtracted from ListRecordToPage when
		// the page changes.
		int nPageIndexCurrent = m_pListPlateInfo.get(m_pListSelectedIndex.get(0)).nPageIndex;
		int nCountRecordDelete=0;
		for(int pos:m_pListSelectedIndex){
			if(m_pListPlateInfo.size()>pos){
				m_pListRecordDelete.add(m_pListPlateInfo.get(pos).EventID);
				// Ends as the page of the lowest selected row, which showPreviousPage uses if the
				// list becomes empty.
				m_nPageIndexFirstDelete = m_pListPlateInfo.get(pos).nPageIndex;
				if(nPageIndexCurrent != m_pListPlateInfo.get(pos).nPageIndex){
					int nCountCurrent = m_pSearchPlateRequest.ListRecordToPage.get(nPageIndexCurrent);
					nCountCurrent -= nCountRecordDelete;
					m_pSearchPlateRequest.ListRecordToPage.set(nPageIndexCurrent, nCountCurrent);
					
					nPageIndexCurrent = m_pListPlateInfo.get(pos).nPageIndex;
					nCountRecordDelete = 1;
				}else //nPageIndexCurrent == m_pListPlateInfo.get(pos).nPageIndex
					nCountRecordDelete++;
				m_pListPlateInfo.remove(pos);
			}
		}
		// The loop only subtracts when the page changes, so the last page's deletions are
		// subtracted here. For example, rows 25, 3 and 1 (pages 3, 2, 2) take 1 from page 3 in the
		// loop and 2 from page 2 here.
		if(nCountRecordDelete>0){
			int nCountCurrent = m_pSearchPlateRequest.ListRecordToPage.get(nPageIndexCurrent);
			nCountCurrent -= nCountRecordDelete;
			m_pSearchPlateRequest.ListRecordToPage.set(nPageIndexCurrent, nCountCurrent);
		}
		
		hideProgress();
		System.out.println("List size = "+m_pListPlateInfo.size());
		if(m_pListPlateInfo.size()<=0){
			//auto dismiss view 
			boolean bHavePage = false;
			// Page 0 is unused. Any page with a nonzero count (including -1, not yet loaded) means
			// there is more to show; otherwise the view closes.
			for(int i=1;i<m_pSearchPlateRequest.ListRecordToPage.size();i++){
				if(m_pSearchPlateRequest.ListRecordToPage.get(i)!=0){
					bHavePage = true;
					break;
				}
			}
			System.out.println("bHavePage = "+bHavePage);
			if(!bHavePage)
				dismiss(SubActivityReturnCode.CodeOK.ordinal());
			else{
				// With earlier pages the view goes back; otherwise it moves forward.
				if(m_bHavePreviousButton){//if there is a previous button, show previous page data
					cancelDeleteLPQuery(false);
					showPreviousPage();
				}else {
					cancelDeleteLPQuery(false);
					showNextPage();
				}
			}
		}else{
			// The header button is added only for an earlier page with a positive count, which is
			// stricter than setButtonNextPrePage, where -1 also counts.
			boolean bHavePreviousButton=false;
			cancelDeleteLPQuery(true);
			if(m_pListPlateInfo.size()>0){
				int nPageIndexFirst = m_pListPlateInfo.get(0).nPageIndex;
				
				int nCurrent = nPageIndexFirst-1;
				while (nCurrent>0){
					if(m_pSearchPlateRequest.ListRecordToPage.size()>nCurrent
							&& m_pSearchPlateRequest.ListRecordToPage.get(nCurrent)>0){
						bHavePreviousButton = true;
						break;
					}
					nCurrent--;
				}
				if(bHavePreviousButton){
					m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
					m_pListResult.addHeaderView(m_pButtonLoadPreviousPage);
				}
			}
		}
	}
	
	public void setButtonNextPrePage(){
		//add button next and previous
		m_bHavePreviousButton = false;
		boolean bHaveNextPrevious = false, bHaveNextPage=false;
		
		// With no rows the first page is 0, so no previous button can be added.
		int nPageIndexFirst=0;
		if(m_pListPlateInfo.size()>0){
			nPageIndexFirst = m_pListPlateInfo.get(0).nPageIndex;
		}
		
		if(m_pSearchPlateRequest.ListRecordToPage.size()>m_pSearchPlateRequest.PageIndex){
			// Any earlier page whose count is not 0 (including -1, unknown) adds the previous
			// header.
			int nCurrent = nPageIndexFirst-1;
			while (nCurrent>0){
				if(m_pSearchPlateRequest.ListRecordToPage.get(nCurrent)!=0){
					bHaveNextPrevious = true;
					break;
				}
				nCurrent--;
			}
			if(bHaveNextPrevious){
				m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
				m_pListResult.addHeaderView(m_pButtonLoadPreviousPage);
				m_bHavePreviousButton = true;
			}
		}
		
		// The next footer appears if any later page in the count list is not known to be empty.
		int nCurrent = m_pSearchPlateRequest.PageIndex+1;
		while (nCurrent<m_pSearchPlateRequest.ListRecordToPage.size()){
			if(m_pSearchPlateRequest.ListRecordToPage.get(nCurrent)!=0){
				bHaveNextPage = true;
				break;
			}
			nCurrent++;
		}
		if(bHaveNextPage){
			m_pListResult.removeFooterView(m_pButtonLoadNextPage);
			m_pListResult.addFooterView(m_pButtonLoadNextPage);
		}
	}
	
	public void updateListRecordToPage(){
		if(m_pSearchPlateRequest.ListRecordToPage==null
				|| m_pSearchPlateRequest.ListRecordToPage.size()==0){
			// Pages are 1-based, so the list has m_nTotalPages+1 slots, with slot 0 unused; -1
			// means the page's row count is not known yet.
			m_pSearchPlateRequest.ListRecordToPage = new ArrayList<Integer>(m_nTotalPages+1);
			for(int i=0;i< m_nTotalPages+1;i++)
				m_pSearchPlateRequest.ListRecordToPage.add(-1);
		}
		int nCountRecordToPage=0;
		int nPageIndexCurrent = 0;
		if(m_pListPlateInfo.size()>0){
			nPageIndexCurrent = m_pListPlateInfo.get(0).nPageIndex;
		}
		// Counts runs of rows with the same page and stores each run's length. For example, pages
		// [3,3,4] set page 3 to 2 and page 4 to 1; pages not in the list keep their old counts.
		for(VPlateInfo pPlateInfo:m_pListPlateInfo){
			if(nPageIndexCurrent != pPlateInfo.nPageIndex){
				if(m_pSearchPlateRequest.ListRecordToPage.size()>nPageIndexCurrent)
					m_pSearchPlateRequest.ListRecordToPage.set(nPageIndexCurrent, nCountRecordToPage);
				nCountRecordToPage = 1;
				nPageIndexCurrent = pPlateInfo.nPageIndex;
			}else
				nCountRecordToPage++;
		}
		
		// The last run is written after the loop; an empty list writes nothing.
		if(nCountRecordToPage>0)
			m_pSearchPlateRequest.ListRecordToPage.set(nPageIndexCurrent, nCountRecordToPage);
	}
	
	public void countCurrentPageShow(){
		m_nCountCurrentPageShowToList = 0;
		// Starts at page 0, so the first row always counts as a new page. Pages [2,2,3,4] give 3.
		int nPageCurrentIndex = 0;
		for(VPlateInfo pPlateInfo:m_pListPlateInfo){
			if(pPlateInfo.nPageIndex!=nPageCurrentIndex){
				nPageCurrentIndex = pPlateInfo.nPageIndex;
				m_nCountCurrentPageShowToList++;
			}
		}
	}
}
