/*
 * Shows a paged list of hotlist alerts and lets the user sort, filter, page through and open them.
 * The current result array and most shared state (request object, deleted IDs, selected alert
 * types, download threads) live in the application object store under string keys, so sub-views
 * and worker requests exchange data through it. Moving to the next page sends an
 * MCHotlistAlertsGetHits request whose completed() callback calls previewData(), while the
 * previous page is rebuilt locally from per-page XML files and redisplayed through a delayed local
 * message. previewData() is the single refresh point: it recomputes page counts, re-adds the
 * paging buttons, rebuilds the adapter and queues thumbnail downloads.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterHA;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.MCHotlistAlertsGetHits;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VConvertIndex;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.xml.VListHotlistAlertParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ActivityHotlistAlerts extends VActivity implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {

	// ListHotlistAlertsResult
	ListView m_pListHotlistAlertsResult;

	// LabelHotlistAlertsTotal
	TextView m_pLabelHotlistAlertsTotal;

	// LabelHotlistAlertsPageIndex
	TextView m_pLabelHotlistAlertsPageIndex;

	// ButtonSortByAlert
	Button m_pButtonSortByPlateNumber;

	// ButtonSortByDateTime
	Button m_pButtonSortByDateTime;

	// ButtonHotlistAlertFilterResult
	Button m_pButtonHotlistAlertFilterResult;

	// Button "Load Next Page"
	Button m_pButtonLoadNextPage;

	// Button "Load Previous Page"
	Button m_pButtonLoadPreviousPage;

	// Have Previous Button
	boolean m_bHavePreviousButton;

	// Array of hotlist alerts
	VArrayHitAlert m_pArrayHotlistAlerts;

	// Array of hotlist alerts for filter purpose
	VArrayHitAlert m_pArrayHotlistAlertsFilter;

	// Array of deleted IDs
	List<String> m_pArrayDeletedIds;

	// Alert Request Object
	VHotlistAlertRequest m_pHotlistAlertRequest;

	// Alert Information View
	ViewHotlistAlertInfo m_pViewAlertInfo;

	// Convert Index object
	VConvertIndex m_pConvertIndex = new VConvertIndex();

	// Total pages
	int m_nTotalPages;

	// Total records
	int m_nTotalRecords;

	// Page index before the last page load
	int m_nLastPageIndex;

	// Current page
	int m_nCurrentPageIndex;

	// Adapter
	VListAdapterHA m_pAdapter;

	// Background thread for download image
	DfcThreadDownload m_pThreadDownloadImage;

	// Background thread for download address
	DfcThreadDownloadAddress m_pThreadDownloadAddress;

	// Current position in list
	int m_nCurrentPosition;

	// Index of the selected alert
	int m_nCurrentIndex;

	// All alert type
	List<VData> m_pListAllAlertType;

	// Selected alert type
	List<String> m_pListSelectedAlertType;

	// View menu
	ViewCommonMenu m_pViewMenu;

	// Filter view
	ViewHotlistAlertFilters m_pViewHotlistAlertFilters;

	// Sort flags
	boolean m_bSortByDateTime = false;

	/**
	 * The two sort flags are set so that at most one is true; ReloadListResult reapplies the
	 * chosen order after every reload, and with both false the array keeps the order it arrived
	 * in.
	 */
	boolean m_bSortByPlate = false;
	
	// Button click handling
	@Override
	protected void customButtonClickListener(View v) {
		// The paging buttons are matched by reference because they are created in code and live in
		// the list as header and footer rather than in the layout.
		if(v == m_pButtonLoadNextPage)
		{
			showNextPage();
		}
		else if(v == m_pButtonLoadPreviousPage)
		{
			showPreviousPage();
		}
		else if(v == m_pButtonSortByPlateNumber)
		{
			// The flags are set before ReloadListResult so that it applies this same sort key (3)
			// again instead of the previous one.
			m_bSortByPlate = true;
			m_bSortByDateTime = false;
			m_pArrayHotlistAlerts.sortListHitAlert(3);
			ReloadListResult();
			// After a reorder the old scroll offset no longer points at the same rows, so the list
			// returns to the top.
			m_pListHotlistAlertsResult.setSelection(0);
			m_pButtonSortByPlateNumber.setBackgroundResource(R.drawable.btn_az_press);
			m_pButtonSortByDateTime.setBackgroundResource(R.drawable.btn_dt_normal);
		}
		else if(v == m_pButtonSortByDateTime)
		{
			m_bSortByDateTime = true;
			m_bSortByPlate = false;
			m_pArrayHotlistAlerts.sortListHitAlert(2);
			ReloadListResult();
			m_pListHotlistAlertsResult.setSelection(0);
			m_pButtonSortByPlateNumber.setBackgroundResource(R.drawable.btn_az_normal);
			m_pButtonSortByDateTime.setBackgroundResource(R.drawable.btn_dt_press);
		}
		else if(v == m_pButtonHotlistAlertFilterResult)
		{
			showHotlistAlertFilterResult();
		}
	}
	
	// Dismiss custom
	@Override
	protected void customDismiss(int resultCode) {
		// Closes any open menu or filter view and drops the reference so it is not cancelled a
		// second time.
		if(m_pViewMenu!=null){
			m_pViewMenu.cancel();
			m_pViewMenu=null;
		}
		if(m_pViewHotlistAlertFilters!=null){
			m_pViewHotlistAlertFilters.cancel();
			m_pViewHotlistAlertFilters=null;
		}
	}
	
	@Override
	protected void preCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_02_hotlist_alert);

		// These views are added to the base class's m_arrViewResizeFollowRatio list before
		// postCreate runs.
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelHotlistAlertsTitle));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelHotlistAlertsTotal));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelHotlistAlertsPageIndex));

		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonSortByAlert));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonSortByDateTime));

		m_strActivityName = "02_HotlistAlert";
	}

	@Override
	protected boolean postCreate(Bundle bundle) {

		// Get views
		m_pListHotlistAlertsResult = (ListView)findViewById(R.id.ListHotlistAlertsResult);
		m_pLabelHotlistAlertsTotal = (TextView)findViewById(R.id.LabelHotlistAlertsTotal);
		m_pLabelHotlistAlertsPageIndex = (TextView)findViewById(R.id.LabelHotlistAlertsPageIndex);
		m_pButtonSortByPlateNumber = (Button)findViewById(R.id.ButtonSortByAlert);
		m_pButtonSortByDateTime = (Button)findViewById(R.id.ButtonSortByDateTime);
		m_pButtonHotlistAlertFilterResult = (Button)findViewById(R.id.ButtonHotlistAlertFilterResult);

		// Get hotlist alerts from application object
		m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");

		// Init deleted IDs array
		m_pArrayDeletedIds = new ArrayList<String>();
		// A fresh deleted-ID list is published under "HotlistAlertsDeletedIds"; loadPages reads it
		// back and passes it to each page parser, and subtracts its size from the page-1 total.
		m_pApplication.putObject("HotlistAlertsDeletedIds", m_pArrayDeletedIds);

		// Get request object from application object
		m_pHotlistAlertRequest = (VHotlistAlertRequest) m_pApplication.getObject("HotlistAlertsRequest");
		// Without a stored request a default VHotlistAlertRequest is used, so RecordsPerPage and
		// PageIndex come from its defaults.
		if(m_pHotlistAlertRequest == null)
		{
			m_pHotlistAlertRequest = new VHotlistAlertRequest();
		}

		// The next and previous buttons are built here because previewData attaches them as list
		// footer and header rather than placing them in the layout.
		m_pButtonLoadNextPage = new Button(this);
		m_pButtonLoadNextPage.setText(getString(R.string.button_next));
		m_pButtonLoadNextPage.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonSortByPlateNumber.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonSortByDateTime.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonHotlistAlertFilterResult.setOnClickListener(m_pButtonClickListener);

		m_pButtonLoadPreviousPage = new Button(this);
		m_pButtonLoadPreviousPage.setText(getString(R.string.button_previous));
		m_pButtonLoadPreviousPage.setOnClickListener(m_pButtonClickListener);
		
		// -1 marks "no result shown yet" until previewData copies TotalRecords from the array.
		m_nTotalRecords = -1;
		m_pListSelectedAlertType = new ArrayList<String>();
		// "-1" is the same ID that showHotlistAlertFilterResult gives its "all alert types" entry,
		// so the initial selection means every type.
		m_pListSelectedAlertType.add("-1");
		m_pApplication.putObject("HotlistAlertsSelectedAlertType", m_pListSelectedAlertType);
		
		m_pListAllAlertType = new ArrayList<VData>();
		m_nCurrentPageIndex = 1;
		
		m_bSortByDateTime = false;
		m_bSortByPlate = false;
		
		// The user profile supplies the hotlist sources used by the filter view and by the
		// filter-save request in onActivityResult.
		m_pUserProfile = (VUserProfile) m_pApplication.getObject("LPQuerySearchFilter");
		
		return true;
	}

	@Override
	protected void reloadData() {
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
		if(tag == AlertTag.ALERT_LOGGED_OUT.ordinal())
		{
			dismiss(SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
	}

	@Override
	protected void processLocalMessage(Message msg) {
		// Both download threads report with these message types; refreshing the adapter lets the
		// rows pick up the new thumbnail or address.
		if(msg.what == MessageType.Download_Thumbnail_Image.ordinal() || msg.what == MessageType.Download_Address.ordinal())
		{
			m_pAdapter.notifyDataSetChanged();
		}
		else if(msg.what == MessageType.HA_ShowPreviousPage.ordinal())
		{
			// Posted by loadPages after it rebuilds the earlier pages; the rebuilt array is read
			// back from the store before redisplaying.
			hideProgress();
			m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");
			previewData();
		}
		else if(msg.what == MessageType.Common_InvalidToken.ordinal())
		{
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
	}

	void showAlertInfo(int position) {
		// The visible position is turned back into an array index through indexOf, which returns
		// the index of the first matching element; the info view receives it through
		// m_nCurrentPosition.
		m_nCurrentIndex = m_pArrayHotlistAlerts.indexOf(m_pArrayHotlistAlerts.get(position));
		m_pViewAlertInfo = new ViewHotlistAlertInfo(this, this);
		m_pViewAlertInfo.m_nCurrentPosition= m_nCurrentIndex;
		m_pViewAlertInfo.show();
	}

	void downloadThumbImage() {
		// Both worker threads are kept in the application store, so each is created and started
		// once and reused by later calls and screens.
		m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		if(m_pThreadDownloadImage == null)
		{
			m_pThreadDownloadImage = new DfcThreadDownload(null, this);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
		}

		m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
		if(m_pThreadDownloadAddress == null)
		{
			m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, this);
			m_pThreadDownloadAddress.Start();
			m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
		}

		// Only alerts without a thumbnail on disk are queued; the address thread is started here
		// but no list is queued to it in this method.
		List<VDownloadParams> list = new ArrayList<VDownloadParams>();
		
		for(VHitAlertInfo info : m_pArrayHotlistAlerts)
		{
			info.setDirectory(m_pApplication);
			if(!info.isHaveThumbImage())
			{
				// Download thumbnail image
				String url = m_pApplication.getString("Common_DownloadThumbImageURL");
				url += "&ClientCall=1";
				url += "&Version=" +m_pApplication.getString("ApplicationVersion");
				// nDRNSource is 1 for alerts with a positive UserId and 0 otherwise, and is set
				// before createDownloadImageData builds the request data.
				if(info.UserId>0){
					info.nDRNSource = 1;
				}else{
					info.nDRNSource = 0;
				}
				String data = info.createDownloadImageData(m_pApplication);
				// Each finished download posts Download_Thumbnail_Image to the local handler,
				// which processLocalMessage answers by refreshing the adapter.
				list.add(new VDownloadParams(url, data, info.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal()));
			}
		}
		m_pThreadDownloadImage.addList(list);
	}

	@Override
	public void viewDismiss(VView view, int code) {

		if(code == SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(code);
		}
		else if(code >= SubActivityReturnCode.CodeMenuUserProfile.ordinal()  && code <= SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			dismiss(code);
		}
		else if(view == m_pViewAlertInfo)
		{
			// After a delete the list is rebuilt from the current array through previewData.
			if(code == SubActivityReturnCode.CodeHotlistAlertsDeleteAlert.ordinal())
			{
				// Refresh list view
				previewData();
			}
			else if(code == SubActivityReturnCode.CodeHotlistAlertsShowCurrentRecordOnMap.ordinal())
			{
				showMapView();
			}
			else if(code == SubActivityReturnCode.CodeHotlistAlertsSendStakeout.ordinal())
			{
				dismiss(code);
			}
			else if(code == SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
			{
				dismiss(code);
			}
			else if(code == SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
			{
				dismiss(code);
			}
			else if(code == SubActivityReturnCode.CodeHotlistAlertsShowListView.ordinal())
			{
				m_pAdapter.notifyDataSetChanged();
			}
			else if(code == SubActivityReturnCode.CodeOK.ordinal())
			{

				m_pAdapter.notifyDataSetChanged();
			}
			
			m_nTotalRecords = m_pArrayHotlistAlerts.TotalRecords;
			// Ceiling division for the page count: 45 records at 20 per page gives 45/20 = 2, and
			// 2*20 = 40 < 45 raises it to 3. RecordsPerPage must be positive.
			m_nTotalPages = m_nTotalRecords / m_pHotlistAlertRequest.RecordsPerPage;
			if(m_nTotalPages * m_pHotlistAlertRequest.RecordsPerPage < m_nTotalRecords)
				m_nTotalPages++;

			// The array holds a window of up to four pages ending at PageIndex, so the first page
			// is PageIndex-3 clamped to 1: PageIndex 6 gives 3, PageIndex 2 gives 1.
			int firstPageIndex = Math.max(1, m_pHotlistAlertRequest.PageIndex - 3);
			m_pConvertIndex.update(m_nTotalRecords, m_pArrayHotlistAlerts.size(), firstPageIndex, m_pHotlistAlertRequest.RecordsPerPage);

			// Label total hotlist alert.
			String strTitle = String.format(getString(R.string.label_total_result), m_nTotalRecords);
			m_pLabelHotlistAlertsTotal.setText(strTitle);
			
		}else if(view == m_pViewHotlistAlertFilters)
		{
			if(code == SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal()){
				// Saving in the filter view stores a new result under "HotlistAlertsResult", which
				// is re-read before redisplaying.
				m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");
				previewData();
			}
		}
	}

	/**
	 * Moves the four-page window by increase (1 or -1). A target page outside 1..m_nTotalPages
	 * removes the matching paging button and loads nothing.
	 */
	void loadPages(int increase) {
		// current position
		m_nCurrentPosition =  m_pListHotlistAlertsResult.getFirstVisiblePosition();

		// Save last page index
		m_nLastPageIndex =  m_pHotlistAlertRequest.PageIndex;
		int current = m_pHotlistAlertRequest.PageIndex;
		current += increase;
		if(current > m_nTotalPages)
		{
			m_pListHotlistAlertsResult.removeFooterView(m_pButtonLoadNextPage);
		}
		else if(current < 1)
		{
			m_pListHotlistAlertsResult.removeHeaderView(m_pButtonLoadPreviousPage);
		}
		else
		{
			// previous page
			if(increase < 0)
			{
				// increase is negative, so this adds one page of rows: with 20 per page and
				// increase -1 the position grows by 20, because an earlier page is prepended ahead
				// of the rows the user was looking at.
				m_nCurrentPosition -= m_pHotlistAlertRequest.RecordsPerPage * increase;
			}


			m_pHotlistAlertRequest.PageIndex = current;

			// Show progress
			showProgress(R.string.message_loading);
			// Going back does not contact the server; the window PageIndex-3..PageIndex is rebuilt
			// from the per-page XML files, and indexes below 1 are skipped.
			if(increase == -1)
			{
				// Rebuild the result from the cached pages of the last four page indexes
				try {
					VArrayHitAlert listHotlistAlert= new VArrayHitAlert();
					List<String> listDeletedId = (List<String>) m_pApplication.getObject("HotlistAlertsDeletedIds");

					listHotlistAlert.clear();
					
					for(int i = m_pHotlistAlertRequest.PageIndex - 3; i <= m_pHotlistAlertRequest.PageIndex; i++)
					{
						if(i >= 1)
						{
							String strTemporaryPath = m_pApplication.getString ("TemporaryDirectory");
							// Each page's file is named after its index, e.g. page 4 reads
							// "MCHAGetHits_4.xml" from the temporary directory.
							strTemporaryPath += "MCHAGetHits_" + i + ".xml";
							VListHotlistAlertParser parser = null;
							// A file that cannot be opened leaves parser null, and that page is
							// left out of the rebuilt list.
							try {
								parser = new VListHotlistAlertParser(strTemporaryPath);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (parser != null){
								
								VArrayHitAlert pagei = (VArrayHitAlert) parser.parse(listDeletedId);
								
								// Pages are read in ascending order, so the last read page sets
								// the total: with PageIndex 1 only page 1 is read and the total is
								// its file's total minus the deleted count; with PageIndex 5 pages
								// 2..5 all use the stored last total.
								if(i==1)
									listHotlistAlert.TotalRecords = pagei.TotalRecords - listDeletedId.size();
								else
									listHotlistAlert.TotalRecords = m_pApplication.getInt("HotlistAlertsLastResultTotalRecords");
								listHotlistAlert.addAll(pagei);
							}
						}
					}

					// The rebuilt list and its total are stored so later backward steps and the
					// HA_ShowPreviousPage handler read them.
					m_pApplication.putObject("HotlistAlertsResult", listHotlistAlert);
					m_pApplication.putInt("HotlistAlertsLastResultTotalRecords", listHotlistAlert.TotalRecords);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = getLocalMessage();
				msg.what = MessageType.HA_ShowPreviousPage.ordinal();
				// The redisplay runs 200 ms later through the local handler, which also hides the
				// progress shown above.
				sendLocalMessage(msg, 200);
			}
			else
			{
				VBundle params = new VBundle();
				params.put("RequestObject", m_pHotlistAlertRequest);
				// Forward paging asks the server for the page now set in the request; the result
				// arrives in completed().
				new MCHotlistAlertsGetHits(m_pApplication, this).execute(params);
			}
		}
	}

	void showNextPage() {
		loadPages(1);
	}

	void showPreviousPage() {
		loadPages(-1);
	}

	@Override
	public void step(VAPIRequestMC request, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle bundle) {
		// Progress is hidden on every outcome, and cancellation is checked first, so a cancelled
		// request's result code is ignored.
		int result = bundle.getInt("ResponseResult");
		{
			hideProgress();
			if(m_bCancelRequest)
			{
				m_bCancelRequest = false;
				// Restore last page index
				m_pHotlistAlertRequest.PageIndex = m_nLastPageIndex;

				// Update list view
				previewData();
			}
			else if(result == RETURN_CODE.ret_code_timed_out.ordinal())
			{
				// A timeout replaces the result with an empty array, so the list shows no alerts
				// instead of stale ones.
				m_pArrayHotlistAlerts = new VArrayHitAlert();
				// Load List View
				previewData();
			}
			else if (result == RETURN_CODE.ret_code_invalid_token.ordinal()) {
				showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
			}
			else
			{
				// Hotlist alerts request
				if(request instanceof MCHotlistAlertsGetHits)
				{
					if(result == RETURN_CODE.ret_code_success.ordinal())
					{
						// Get array of hotlist alerts
						m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");
						// Load List View
						previewData();
					}
					else
					{
						// Other failure codes are turned into a message through
						// LEARNInterface.GetErrorMessageId.
						showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only receives resultCode
		if(resultCode == SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(resultCode);
		}
		else if(resultCode == SubActivityReturnCode.CodeHotlistAlertsShowCurrentRecordOnMap.ordinal())
		{
			showMapView();
		}
		else if(resultCode == SubActivityReturnCode.CodeHotlistAlertsSendStakeout.ordinal())
		{
			dismiss(resultCode);
		}
		else if(resultCode == SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
		{
			dismiss(resultCode);
		}
		else if(resultCode == SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
		{
			dismiss(resultCode);
		}
		else if (resultCode == SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal()) {
			// The request is cleared before setData so no earlier paging or filter values remain;
			// the new request uses the profile's hotlist sources and the stored selected types.
			m_pHotlistAlertRequest.clear();
			m_pListSelectedAlertType = (List<String>) m_pApplication.getObject("HotlistAlertsListSelectedAlertType");
			m_pHotlistAlertRequest.setData(m_pUserProfile.getHotlistSource(),
			m_pListSelectedAlertType);

			showProgress(R.string.message_get_hotlist_alert);
			VBundle params = new VBundle();
			params.put("RequestObject", m_pHotlistAlertRequest);
			new MCHotlistAlertsGetHits(m_pApplication, this).execute(params);
		}
		else
		{
			reloadData();
		}
	}

	void showMapView() {
		// Set hotlist alerts array in application object holder
		m_pApplication.putObject("HotlistAlertsResult", m_pArrayHotlistAlerts);
		// Start subactivity
		startOtherActivityForResult(getPackageName(), ActivityHotlistAlertsMapView.class.getName(), ActivityName.ActivityHotlistAlertsMapView.ordinal());
	}

	@Override
	protected boolean customBack() {
		return true;
	}

	@Override
	protected void previewData() {
		

		if(m_pArrayHotlistAlerts==null){
			m_pArrayHotlistAlerts = new VArrayHitAlert();
		}
		// Remove next page button
		m_pListHotlistAlertsResult.removeFooterView(m_pButtonLoadNextPage);
		// Remove previous page button
		m_pListHotlistAlertsResult.removeHeaderView(m_pButtonLoadPreviousPage);
		// Every non-empty value from the comma-separated setting is appended to the existing
		// selected-type list, which starts with "-1".
		String[] values = m_pApplication.getString("HotlistAlertsSelectedAlertType").split(",");
		if(values !=null && values.length > 0)
		{
			for(String value : values){
				if(value.length()> 0)
					m_pListSelectedAlertType.add(value);
			}
		}
		
		m_pApplication.putObject("HotlistAlertsListSelectedAlertType", m_pListSelectedAlertType);
		m_pButtonHotlistAlertFilterResult.setVisibility(View.VISIBLE);
		m_pLabelHotlistAlertsPageIndex.setVisibility(View.VISIBLE);

		// With no alerts there is no page to show, so the page label is hidden.
		if(m_pArrayHotlistAlerts.size() == 0){
			m_pLabelHotlistAlertsPageIndex.setVisibility(View.INVISIBLE);
		}
		// Total records
		m_nTotalRecords = m_pArrayHotlistAlerts.TotalRecords;

		// Update total unread hotlist alert count
		m_pApplication.putInt("HotlistAlertsTotalUnread", LEARNInterface.GetPermission(LEARNInterface.Permission.ValueTotalUnreadHotlistAlert.ordinal()));

		// Current page index
		m_nCurrentPageIndex = m_pHotlistAlertRequest.PageIndex;

		// Compute total pages
		m_nTotalPages = m_nTotalRecords / m_pHotlistAlertRequest.RecordsPerPage;
		if(m_nTotalPages * m_pHotlistAlertRequest.RecordsPerPage < m_nTotalRecords)
			m_nTotalPages++;

		// Convert index
		int firstPageIndex = Math.max(1, m_pHotlistAlertRequest.PageIndex - 3);
		m_pConvertIndex.update(m_nTotalRecords, m_pArrayHotlistAlerts.size(), firstPageIndex, m_pHotlistAlertRequest.RecordsPerPage);

		// Check and show "Load Previous Page" if possible
		m_bHavePreviousButton = false;
		// The previous button appears only when the window does not reach page 1: PageIndex 5
		// covers pages 2..5, while PageIndex 4 already includes page 1.
		if(m_pHotlistAlertRequest.PageIndex > 4)
		{
			m_pListHotlistAlertsResult.addHeaderView(m_pButtonLoadPreviousPage);
			m_bHavePreviousButton = true;
		}
		// The next button appears while the current page is below the page count, e.g. page 2 of
		// 3.
		if(m_nCurrentPageIndex < m_nTotalPages)
		{
			m_pListHotlistAlertsResult.addFooterView(m_pButtonLoadNextPage);
		}

		
		ReloadListResult();

		// Add event
		m_pListHotlistAlertsResult.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id){
				m_pApplication.putLong("LastCommunicate", (new Date()).getTime());

				// The header button takes list position 0, so row positions are shifted down by
				// one before indexing into the array.
				if(m_bHavePreviousButton)
					showAlertInfo(position - 1);
				else
					showAlertInfo(position);
			}
		});

		m_pListHotlistAlertsResult.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// m_pConvertIndex maps the first visible row to its page number, set up by the
				// update() call above, and that page is shown as "page of total".
				int page = m_pConvertIndex.SubList2Page(firstVisibleItem);
				String strPageIndex = String.format(m_pApplication.getString(R.string.label_page_index), page, m_nTotalPages);
				m_pLabelHotlistAlertsPageIndex.setText(strPageIndex);
				m_nCurrentPageIndex = page;
			}

		});

		m_pLabelHotlistAlertsTotal.setVisibility(View.VISIBLE);

		String strTitle = String.format(getString(R.string.label_total_result), m_nTotalRecords);
		m_pLabelHotlistAlertsTotal.setText(strTitle);

		// Download thumbnail image
		if(m_pArrayHotlistAlerts.size() > 0)
			downloadThumbImage();
		
		// Set position of listview
		if(m_nCurrentPosition < 0)
			m_nCurrentPosition = 0;
		// A negative saved position is clamped to 0, and one is added when a header occupies
		// position 0, so the same alert row comes back into view.
		if(m_bHavePreviousButton)
			m_nCurrentPosition++;

		m_pListHotlistAlertsResult.setSelectionFromTop(m_nCurrentPosition, 0);
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = ActivityName.ActivityHotlistAlerts;
		m_pViewMenu.show();
	}

	public void showHotlistAlertFilterResult() {
		// Alert types from every hotlist source are merged and sorted by name, then the "-1" "all
		// alert types" entry is inserted at index 0 after sorting so it always stays first.
		List<VSource> listSource = m_pUserProfile.getHotlistSource();
		m_pListAllAlertType = new ArrayList<VData>();
		for(VSource source : listSource){
			m_pListAllAlertType.addAll(source.getAllAlertList());
		}
		Collections.sort(m_pListAllAlertType, new SortVData());
		m_pListAllAlertType.add(0, new VData("-1", getString(R.string.label_all_alert_types)));
		m_pViewHotlistAlertFilters = new ViewHotlistAlertFilters(this, this);
		m_pViewHotlistAlertFilters.bShowButtonSave = true;
		m_pViewHotlistAlertFilters.setData(getString(R.string.label_filter_results_title), m_pListAllAlertType, listSource);
		m_pViewHotlistAlertFilters.show();
	}

	// Sorts VData objects by _data, ignoring case
	public class SortVData implements Comparator<Object>
	{

		@Override
		public int compare(Object lhs, Object rhs) {
			// Both arguments are cast to VData, so the comparator only accepts VData items; names
			// that differ only in case compare equal.
			return ((VData)lhs)._data.compareToIgnoreCase(((VData)rhs)._data);
		}

	}

	public void ReloadListResult(){
		// The active sort is reapplied before the adapter is built, because fresh data arrives
		// unsorted.
		if(m_bSortByDateTime)
			m_pArrayHotlistAlerts.sortListHitAlert(2);
		else if(m_bSortByPlate)
			m_pArrayHotlistAlerts.sortListHitAlert(3);
		// A new adapter is built from the array's current contents on each call, so changes to the
		// array show only after another reload or notify.
		m_pAdapter = new VListAdapterHA(this, R.layout.list_item_common, m_pArrayHotlistAlerts.toArray(), getLocalHandler());
		m_pAdapter.setParams(m_pApplication);
		m_pListHotlistAlertsResult.setAdapter(m_pAdapter);
		m_pListHotlistAlertsResult.setFastScrollEnabled(true);
		m_pAdapter.notifyDataSetChanged();
	}
}
