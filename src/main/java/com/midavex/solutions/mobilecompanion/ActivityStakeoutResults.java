/*
 * Shows the results of a stakeout search on a map screen: a slide-out list of visits for the
 * current tab, the detections of one visit, and the search zones of every tab. Shared state comes
 * from application-wide keys such as SO_SearchResults, SO_ListTabID, SO_ListRequest,
 * SO_CurrentTab, SO_ZoomLevel and SO_ExeSaveSearch. previewData builds the visit list and tab
 * strip, then requests visit info; completed() dispatches on the request type and fills
 * m_pCursorDetection from a temporary SQLite database; showListDetection then draws the zones and
 * the detection path. In report mode, tapping a visit toggles it in m_pListSelectedScan as a
 * "tabID_vsID" key, and Send reports those selections.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.midavex.solutions.adapter.VAdapterStakeoutResult;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VMapInfoBubble;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCStakeoutDeleteTab;
import com.midavex.solutions.communicate.MCStakeoutGetTabInfo;
import com.midavex.solutions.communicate.MCStakeoutGetVisitInfo;
import com.midavex.solutions.communicate.MCStakeoutReportCommon;
import com.midavex.solutions.communicate.MCStakeoutReportSelectedScan;
import com.midavex.solutions.communicate.MCStakeoutSearchLocation;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.DatabaseStakeout;
import com.midavex.solutions.database.VDatabaseMC;
import com.midavex.solutions.datastruct.VAdapterStakeoutDetection;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VListStakeoutRequest;
import com.midavex.solutions.datastruct.VListStakeoutVisit;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VStakeoutDeleteTabRequest;
import com.midavex.solutions.datastruct.VStakeoutDetection;
import com.midavex.solutions.datastruct.VStakeoutGetInfoRequest;
import com.midavex.solutions.datastruct.VStakeoutGetTabInfoRequest;
import com.midavex.solutions.datastruct.VStakeoutReportSelectScanRequest;
import com.midavex.solutions.datastruct.VStakeoutRequest;
import com.midavex.solutions.datastruct.VStakeoutVisit;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for info-bubble clicks, for API request callbacks (step,
 * receiving, completed) and for dismissal of the filter, save-search and menu views it opens.
 */
public class ActivityStakeoutResults extends VMapActivity implements
		VMapInfoBubble.MapInfoBubbleClickListener, VInterface.VAPIRequestListener,
		VInterface.onViewDismissListenner {

	/**
	 * m_pLayoutAnimationResultVisit is the sliding visit-list panel; m_pLayoutContentTab holds the
	 * normal tab strip, and m_pLayoutContentTabSelect holds the copy shown inside
	 * m_pLayoutTabSelect while in report mode.
	 */
	LinearLayout m_pLayoutAnimationResultVisit, m_pLayoutContentTab,
			m_pLayoutContentTabSelect, m_pLayoutTabSelect;
	Button m_pButtonOpenListVisit, m_pButtonCloseListVisit, m_pButtonNewTab,
			m_pButtonFilter, m_pButtonMore, m_pButtonSend, m_pButtonCancel;

	TextView m_pLabelLocIndex, m_pLabelVisitIndex, m_pLabelTargetScanned,
			m_pLabelVersion;
	/**
	 * Visit whose detections are loaded, or the last visit toggled in report mode; its tabID and
	 * vsID key the database query in completed().
	 */
	VStakeoutVisit m_pCurrentVisit;
	ListView m_pListViewVisit;
	ListView m_pListViewDetection;

	ViewStakeoutFilterResults m_pViewStakeoutFilterResults;
	ViewStakeoutSaveSearch m_pViewStakeoutSaveSearch;

	ViewCommonMenu m_pViewMenu;

	/**
	 * m_pListData is the full visit list read from SO_SearchResults. m_pListDataWithFilter holds
	 * only the visits whose strTagScan equals "YES" (ignoring case), and filtered row positions
	 * are mapped back to m_pListData through indexOf.
	 */
	VListStakeoutVisit m_pListData, m_pListDataWithFilter;
	VAdapterStakeoutResult m_pAdapter;
	/**
	 * Cursor over detection rows of the temporary database; showListDetection walks it, and
	 * onMapInfoBubbleClick reads whatever row it currently points at.
	 */
	Cursor m_pCursorDetection;
	DfcThreadDownload m_pThreadDownloadImage;
	VAdapterStakeoutDetection m_pAdapterDetection;

	/**
	 * Holds a tab id, not a position: it is the key for m_pListRequest.get and is compared against
	 * the ids in m_pListTab.
	 */
	int m_nCurrentTab;
	/**
	 * Tab id sent in the last delete request, kept so completed() knows which tab view and request
	 * to remove.
	 */
	int m_nTabIDDelete;
	List<Integer> m_pListTab;
	/**
	 * Report selections as "tabID_vsID" strings, e.g. "2_3" for visit 3 of tab 2. They survive tab
	 * switches, so the report can span several tabs.
	 */
	List<String> m_pListSelectedScan;

	/**
	 * Requests of all tabs, reread from SO_ListRequest on every drawTab; m_pRequest is the current
	 * tab's entry and supplies the plate number for the filtered queries.
	 */
	VListStakeoutRequest m_pListRequest;
	VStakeoutRequest m_pRequest;

	/**
	 * Ordinal of StakeoutModeView. It is reset to AllVisit on each tab switch or saved-search run,
	 * unless report mode is on.
	 */
	int m_nModeFilterResult = VEnum.StakeoutModeView.AllVisit.ordinal();

	/**
	 * When true, taps on visit rows toggle selection instead of loading detections, and
	 * showListDetection keeps the list panel open with the selection tab strip.
	 */
	boolean m_bModeReport = false;
	/**
	 * Marker for the tapped detection. processLocalMessage compares msg.obj with it to decide
	 * between refreshing the bubble and refreshing the list.
	 */
	Marker m_pMarkerCurrentDetection;

	int m_nCurrentVisitIndex;
	//initialize current detection
	int m_nCurrentDetection = -1;

	DatabaseStakeout m_pDatabaseHandle;

	VMapInfoBubble m_MapInfoBubble;

	/********** OVERRIDE METHODS ******************/

	@Override
	public void onBackPressed() {
		// Back behaves like the navigation back button and leaves with CodeCancel.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
	}

	@Override
	protected void buttonClickListener(View v) {
		if (v == m_pButtonNavigationMenu) {
			showMenu();
		} else if (v == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		} else if (v == m_pButtonCloseListVisit) {
			closeListVisit();
		} else if (v == m_pButtonOpenListVisit) {
			openListVisit();
		} else if (v == m_pButtonNewTab) {
			dismiss(VEnum.SubActivityReturnCode.CodeSONewTab.ordinal());
		} else if (v == m_pButtonFilter) {
			showFilterResult();
		} else if (v == m_pButtonMore) {
			showMoreOptions();
		} else if (v == m_pButtonSend) {
			// Send with no selection only alerts. Otherwise the button is disabled to block
			// repeated sends; processHandleClick re-enables it one second after the report request
			// completes, whatever its result.
			if (m_pListSelectedScan.size() == 0) {
				showAlert(m_pApplication
						.getString(R.string.msg_please_select), getString(R.string.button_ok),
						null, VEnum.AlertTag.ALERT_COMMON.ordinal());
			} else {
				m_pButtonSend.setEnabled(false);
				processReportSelectedScan();
			}
		} else if (v == m_pButtonCancel) {
			// Cancel leaves report mode and hides the selection strip. previewData rebuilds the
			// list, and it marks again any visits whose keys are still in m_pListSelectedScan.
			m_bModeReport = false;
			m_pLayoutTabSelect.setVisibility(View.GONE);
			previewData();
		}
	}

	@Override
	protected void preCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_08_01_stakeout_result);
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		// Map rotation is switched off for this screen.
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		m_pListViewVisit = (ListView) findViewById(R.id.ListViewVisit);
		m_pListViewDetection = (ListView) findViewById(R.id.ListViewDetection);
		m_pButtonCloseListVisit = (Button) findViewById(R.id.ButtonCloseListVisit);
		m_pButtonOpenListVisit = (Button) findViewById(R.id.ButtonOpenListVisit);
		m_pLayoutAnimationResultVisit = (LinearLayout) findViewById(R.id.LayoutAnimationResultVisit);
		m_pButtonNewTab = (Button) findViewById(R.id.ButtonNewTab);
		m_pButtonFilter = (Button) findViewById(R.id.ButtonFilter);
		m_pButtonMore = (Button) findViewById(R.id.ButtonMore);

		m_pLayoutContentTab = (LinearLayout) findViewById(R.id.LayoutContentTab);
		m_pButtonSend = (Button) findViewById(R.id.ButtonSend);
		m_pButtonCancel = (Button) findViewById(R.id.ButtonCancel);
		m_pLayoutTabSelect = (LinearLayout) findViewById(R.id.LayoutTabSelect);
		m_pLayoutContentTabSelect = (LinearLayout) findViewById(R.id.LayoutContentTabSelect);

		m_pLabelLocIndex = (TextView) findViewById(R.id.LocIndex);
		m_pLabelVisitIndex = (TextView) findViewById(R.id.VisitIndex);
		m_pLabelTargetScanned = (TextView) findViewById(R.id.TargetScanned);
		m_pLabelVersion = (TextView) findViewById(R.id.LabelVersion);

		m_pButtonOpenListVisit.setOnClickListener(m_pButtonClickListener);
		m_pButtonCloseListVisit.setOnClickListener(m_pButtonClickListener);
		m_pButtonNewTab.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilter.setOnClickListener(m_pButtonClickListener);
		m_pButtonMore.setOnClickListener(m_pButtonClickListener);
		m_pButtonSend.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);

		// create database directory for visit info
		m_strActivityName = getClass().getSimpleName();
		// The data directory is DatabaseDirectory + class simple name + "/GetVisitInfo". Deleting
		// and recreating it on each create means temp.sqlite always starts empty.
		m_strActivityDataDirectory = m_pApplication.getString("DatabaseDirectory") + m_strActivityName
				+ "/GetVisitInfo";

		DfcGlobalFunctions.deleteDirectory(m_strActivityDataDirectory);
		DfcGlobalFunctions.checkDirectory(m_strActivityDataDirectory);

		// create database stakeout results
		if (m_pDatabaseHandle != null)
			m_pDatabaseHandle.close();
		m_pDatabaseHandle = new DatabaseStakeout(m_strActivityDataDirectory,
				"temp.sqlite",
				VDatabaseMC.create(VStakeoutDetection.class), true);
		// The database handle is published under SO_DatabaseVisitInfo so that anything reading
		// application objects uses the same instance.
		m_pApplication.putObject("SO_DatabaseVisitInfo", m_pDatabaseHandle);

		// Starting tab id, as left in SO_CurrentTab by whoever opened this screen.
		m_nCurrentTab = m_pApplication.getInt("SO_CurrentTab");
		m_pListSelectedScan = new ArrayList<String>();

		String strVersion = getString(R.string.app_name) + " - "
				+ getString(R.string.label_version) + " "
				+ m_pApplication.getString("ApplicationVersion");
		m_pLabelVersion.setText(strVersion);

		// create map info bubble
		m_MapInfoBubble = new VMapInfoBubble(this, m_pApplication,
				R.layout.view_07_01_map_windowinfo, this);
		// Every marker info window is built by m_MapInfoBubble; its click comes back to
		// onMapInfoBubbleClick.
		mMap.setInfoWindowAdapter(m_MapInfoBubble);

		// The image download thread is shared through the application, created on first use.
		m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		if (m_pThreadDownloadImage == null) {
			// A new thread is configured with the application and started before it is published,
			// so later screens reuse a running thread.
			m_pThreadDownloadImage = new DfcThreadDownload(null, null);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
		}

		return true;
	}

	@Override
	protected void reloadData() {
	}

	@Override
	protected void previewData() {
		try {
			String strCompare;
			int index;
			// Results are reread on every call, so the list reflects whatever the last tab-info,
			// search or report request stored.
			m_pListData = (VListStakeoutVisit) m_pApplication
					.getObject("SO_SearchResults");
			// Marks selections for the current tab. For tab 2 the key "2_3" is split and 3 is used
			// as a position in m_pListData.
			if (m_pListSelectedScan != null && m_pListSelectedScan.size() > 0) {
				strCompare = String.valueOf(m_nCurrentTab) + "_";
				for (String strSelected : m_pListSelectedScan) {
					if (strSelected.contains(strCompare)) {
						String[] ids = strSelected.split("_");
						index = DfcGlobalFunctions.atoi(ids[1]);
						VStakeoutVisit visit = m_pListData.get(index);
						visit.bSelected = true;
					}
				}
			}
			// The full list uses the list_item_stake_out_visit row layout; the filtered lists in
			// reloadDataWithFilter use list_item_common.
			m_pAdapter = new VAdapterStakeoutResult(this,
					R.layout.list_item_stake_out_visit, m_pListData.toArray(),
					getLocalHandler(), 0, m_pApplication);
			m_pListViewVisit.setAdapter(m_pAdapter);
			m_pListViewVisit
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int index, long arg3) {
							// Each tap refreshes the LastCommunicate timestamp in the application.
							ActivityStakeoutResults.this.m_pApplication
									.putLong("LastCommunicate",
											System.currentTimeMillis());
							if (!m_bModeReport) {
								processGetVisitInfo(index);
							} else {
								m_pCurrentVisit = m_pListData.get(index);
								// Key format matches m_pListSelectedScan, e.g. tabID 2 and vsID 3
								// give "2_3". The contains checks keep the list free of duplicates
								// when toggling.
								String str = String
										.valueOf(m_pCurrentVisit.tabID)
										+ "_"
										+ String.valueOf(m_pCurrentVisit.vsID);
								if (m_pCurrentVisit.bSelected == true) {
									m_pCurrentVisit.bSelected = false;
									if (m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.remove(str);
									}
								} else {
									m_pCurrentVisit.bSelected = true;
									if (!m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.add(str);
									}
								}
								m_pAdapter.notifyDataSetChanged();
							}
						}
					});
			// drawTab also refreshes m_pListTab, m_pListRequest and m_pRequest. It must run before
			// processGetVisitInfo, whose result handling reads m_pRequest.
			drawTab(m_pLayoutContentTab);
			// Loads the first visit. With an empty list, processGetVisitInfo instead shows an
			// empty detection view and still redraws zones and labels.
			processGetVisitInfo(0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void customDismiss(int resultCode) {
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
		// The logged-out alert is raised in completed() for invalid-token or timed-out results;
		// confirming it leaves with CodeLogout.
		if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
	}

	@Override
	protected void processLocalMessage(Message msg) {
		// Download messages for the marker that is shown reopen its info window so the new
		// thumbnail or address appears. Any other download refreshes the detection list rows.
		if (msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal()
				|| msg.what == VEnum.MessageType.Download_Address.ordinal()) {
			if (msg.obj != null && msg.obj == m_pMarkerCurrentDetection) {
				try {
					m_pMarkerCurrentDetection.showInfoWindow();
				} catch (Exception e) {
				}
			} else {
				m_pAdapterDetection.notifyDataSetChanged();
			}
		} else if (msg.what == VEnum.MessageType.Common_ShowCurrentRecordBubble
				.ordinal()) {
			// Sent 100 ms after a detection row tap. It switches the marker to the selected icon
			// and opens its bubble; a null marker throws and is ignored.
			try {
				m_pMarkerCurrentDetection
						.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.marker_detection_selected));
				m_pMarkerCurrentDetection.showInfoWindow();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onCustomMapLoaded() {

	}

	@Override
	public boolean onCustomMarkerClick(Marker arg0) {
		// Returns true only for markers held in m_pListMarkers, which are the zone centre markers
		// added by drawZone; every other marker gets false.
		int index = m_pListMarkers.indexOf(arg0);
		if (index >= 0) {
			return true;
		}
		return false;
	}

	/************************* API *********************/

	void processGetVisitInfo(int index) {
		// With no visits, the bubble is hidden and the cursor comes from getAllRecords(-1, -1).
		// showListDetection still runs so that zones and labels are drawn.
		if (m_pListData == null || m_pListData.size() == 0) {
			if (m_pMarkerCurrentDetection != null) {
				m_pMarkerCurrentDetection.hideInfoWindow();
			}
			m_pCursorDetection = m_pDatabaseHandle.getAllRecords(-1, -1);
			m_pListViewDetection.setVisibility(View.GONE);
			showListDetection();
		} else {
			m_pListViewDetection.setVisibility(View.VISIBLE);
			// index must be a valid position in m_pListData; the filtered lists pass indexOf
			// results to meet this.
			m_pCurrentVisit = m_pListData.get(index);
			// create request object
			VStakeoutGetInfoRequest request = m_pCurrentVisit.createRequest();
			// show progress
			showProgress(getString(R.string.label_get_visit));
			// The database is cleared before the request so that it holds only this visit's
			// detections when completed() queries it.
			m_pDatabaseHandle.clear();

			// The request receives the data directory, the request data, the visit and the
			// database handle to fill.
			VBundle params = new VBundle();
			params.putString("RequestObject", m_strActivityDataDirectory);
			params.put("RequestData", request);
			params.put("RequestObject", m_pCurrentVisit);
			params.put("RequestDatabase", m_pDatabaseHandle);

			// process request
			(new MCStakeoutGetVisitInfo(m_pApplication, this)).execute(params);
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle data) {
		// Progress is hidden first because every branch below ends the request, whether it
		// succeeded or failed.
		hideProgress();
		int result = data.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_invalid_token
				.ordinal()
				|| result == LEARNInterface.RETURN_CODE.ret_code_timed_out
						.ordinal()) {
			showAlert(LEARNInterface.GetErrorMessageId(result),
					R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		} else if (request instanceof MCStakeoutGetVisitInfo) {
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				try {
					// Both filtered modes query with the current tab's plate number from
					// m_pRequest; AllVisit queries only by tab and visit.
					if (m_nModeFilterResult == VEnum.StakeoutModeView.TargetVehicleOnly
							.ordinal()) {
						m_pCursorDetection = m_pDatabaseHandle.getAllRecords(
								m_pCurrentVisit.tabID, m_pCurrentVisit.vsID,
								m_pRequest.strPlateNumber);
					} else if (m_nModeFilterResult == VEnum.StakeoutModeView.VisitWithTarget
							.ordinal()) {
						m_pCursorDetection = m_pDatabaseHandle.getAllRecords(
								m_pCurrentVisit.tabID, m_pCurrentVisit.vsID,
								m_pRequest.strPlateNumber);
					} else {
						m_pCursorDetection = m_pDatabaseHandle.getAllRecords(
								m_pCurrentVisit.tabID, m_pCurrentVisit.vsID);
					}
					showListDetection();
				} catch (Exception e) {
				}
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		} else if (request instanceof MCStakeoutDeleteTab) {
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				// The position of the id in m_pListTab equals the child index in the tab strip,
				// because drawTab adds exactly one view per id in list order.
				int idx = m_pListTab.indexOf(m_nTabIDDelete);
				m_pLayoutContentTab.removeViewAt(idx);
				// Integer.valueOf makes this remove by value; a plain int would remove by
				// position.
				m_pListTab.remove(Integer.valueOf(m_nTabIDDelete));
				m_pListRequest.remove(m_pListRequest.get(m_nTabIDDelete));
				m_pApplication.putObject("SO_ListTabID", m_pListTab);
				// When the last tab is deleted the screen closes. Otherwise the first remaining
				// tab becomes current and its results are fetched again.
				if (m_pListTab.size() == 0) {
					dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
				} else {
					m_nCurrentTab = m_pListTab.get(0);
					drawTab(m_pLayoutContentTab);
					processGetTabInfo(m_nCurrentTab);
				}
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		} else if (request instanceof MCStakeoutGetTabInfo) {
			// previewData rereads SO_SearchResults, which holds the newly fetched tab results
			// after success.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				previewData();
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		} else if (request instanceof MCStakeoutReportCommon) {
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				previewData();
				VLoginLearnResult resultLogin = (VLoginLearnResult) m_pApplication
						.getObject("LoginInfo");
				showAlert(
						m_pApplication
								.getString(R.string.message_report_result)
								+ resultLogin.m_strEmail,
						getString(R.string.button_ok), null,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		} else if (request instanceof MCStakeoutReportSelectedScan) {
			// Re-enables Send after one second whether or not the report succeeded.
			processHandleClick(m_pButtonSend);
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				// On success all selections are cleared, both in the key list and in the visit
				// flags, before the list is rebuilt outside report mode.
				m_pListSelectedScan.clear();
				m_bModeReport = false;
				m_pLayoutTabSelect.setVisibility(View.GONE);
				for (VStakeoutVisit visit : m_pListData) {
					visit.bSelected = false;
				}
				previewData();
				VLoginLearnResult resultLogin = (VLoginLearnResult) m_pApplication
						.getObject("LoginInfo");
				showAlert(
						m_pApplication
								.getString(R.string.message_report_result)
								+ resultLogin.m_strEmail,
						getString(R.string.button_ok), null,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		} else {
			// Remaining requests, including MCStakeoutSearchLocation from exeSaveSearch, rebuild
			// the list on success.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				previewData();
			} else {
				showAlert(LEARNInterface.GetErrorMessageId(result),
						R.string.button_ok, 0,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
	}

	/************** OTHER METHOD ***************/
	public void showListDetection() {
		try {
			// A new cursor means old row positions are stale, so the chosen detection is reset.
			m_nCurrentDetection = -1;
			m_pAdapterDetection = new VAdapterStakeoutDetection(this,
					m_pCursorDetection, false, getLocalHandler());
			m_pAdapterDetection.setParams(m_pApplication);
			m_pListViewDetection.setAdapter(m_pAdapterDetection);
			m_pListViewDetection
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int pos, long arg3) {
							// A repeated tap on the row already shown does nothing.
							if (pos != m_nCurrentDetection) {
								m_nCurrentDetection = pos;
								m_pCursorDetection.moveToPosition(pos);
								
								VStakeoutDetection detection = (VStakeoutDetection) VStakeoutDetection
										.fromCursor(m_pCursorDetection,
												VStakeoutDetection.class);
								// Only one detection marker exists at a time; the previous one is
								// removed first.
								if (m_pMarkerCurrentDetection != null)
									m_pMarkerCurrentDetection.remove();
								m_pMarkerCurrentDetection = mMap
										.addMarker(new MarkerOptions()
												.position(
														new LatLng(
																detection._latitude,
																detection._lngitude))
												.icon(BitmapDescriptorFactory
														.defaultMarker(120)));

								// Zoom comes from SO_ZoomLevel, and 11 is used when it is unset
								// (0).
								float fZoom = m_pApplication.getFloat("SO_ZoomLevel");
								if (fZoom == 0)
									fZoom = 11;

								moveToLocation(detection._latitude,
										detection._lngitude, fZoom);

								// show info bubble
								m_pCursorDetection.moveToPosition(pos);
								Message msg = getLocalMessage();
								msg.what = VEnum.MessageType.Common_ShowCurrentRecordBubble
										.ordinal();
								// After the 100 ms delay, processLocalMessage sets the selected
								// icon and opens this marker's bubble.
								sendLocalMessage(msg, 100);
							}
						}
					});

			if (m_pCurrentVisit != null) {
				// Visit ids are shown counting from 1, e.g. vsID 0 is shown as the label_visit
				// text followed by 1.
				int locIndex = m_pCurrentVisit.vsID + 1;
				m_pLabelVisitIndex.setText(m_pApplication
						.getString(R.string.label_visit) + locIndex);
				m_pLabelTargetScanned.setVisibility(View.VISIBLE);
			} else {
				m_pLabelVisitIndex.setText(m_pApplication
						.getString(R.string.label_loc) + "1");
				m_pLabelTargetScanned.setVisibility(View.GONE);
			}
			// Shows nTargetScan over the visit count, e.g. 3 of 10 visits shown as "3/10".
			m_pLabelTargetScanned.setText(m_pApplication
					.getString(R.string.label_target_scanned)
					+ m_pListData.nTargetScan
					+ "/" + m_pListData.size());

			// drawZone clears the whole map, so it must run before the detection circle and path
			// are added.
			drawZone();

			// The first row moves the camera (only when both coordinates are non-zero) and marks
			// the start with a radius-1 blue circle. Every row, including the first, adds a point
			// to the blue geodesic path.
			m_pCursorDetection.moveToFirst();
			PolylineOptions m_pOptionsPolylineDetection = new PolylineOptions()
					.width(5).color(Color.BLUE).geodesic(true);
			VStakeoutDetection detection;
			CircleOptions pCircleOptions;
			boolean m_bMoved = true;
			do {
				detection = (VStakeoutDetection) VStakeoutDetection.fromCursor(
						m_pCursorDetection, VStakeoutDetection.class);

				if (m_bMoved) {
					if (detection._latitude != 0 && detection._lngitude != 0) {
						moveToLocation(detection._latitude,
								detection._lngitude,
								m_pApplication.getFloat("SO_ZoomLevel"));
					}
					pCircleOptions = new CircleOptions().center(
							new LatLng(detection._latitude,
									detection._lngitude)).radius(1);
					pCircleOptions.strokeColor(Color.BLUE);
					pCircleOptions.fillColor(Color.BLUE);
					mMap.addCircle(pCircleOptions);

					m_bMoved = false;
				}

				if (detection != null) {
					LatLng point = new LatLng(detection._latitude,
							detection._lngitude);
					m_pOptionsPolylineDetection.add(point);
				}
			} while (m_pCursorDetection.moveToNext());
			mMap.addPolyline(m_pOptionsPolylineDetection);

			// In normal mode the visit panel closes to show the map. In report mode the selection
			// strip is shown and the panel stays open for picking visits.
			if (!m_bModeReport) {
				closeListVisit();
			} else if (m_bModeReport) {
				// mode report
				m_pLayoutTabSelect.setVisibility(View.VISIBLE);

				drawTab(m_pLayoutContentTabSelect);
				openListVisit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the tab buttons into pFather. Tabs with ids below the current one get the left
	 * style, the current one the selected style, and higher ids the right style; e.g. ids [0,1,2]
	 * with current 1 give left, selected, right.
	 */
	void drawTab(LinearLayout pFather) {
		try {
			pFather.removeAllViews();
			m_pListTab = (List<Integer>) m_pApplication
					.getObject("SO_ListTabID");
			m_pListRequest = (VListStakeoutRequest) m_pApplication
					.getObject("SO_ListRequest");

			// m_pRequest is the current tab's request; get looks it up by tab id.
			m_pRequest = m_pListRequest.get(m_nCurrentTab);

			for (Integer tabID : m_pListTab) {
				if (tabID < m_nCurrentTab) {
					insertItemTabLeftSelect(pFather, tabID);
				} else if (tabID == m_nCurrentTab) {
					insertItemTabSelect(pFather, tabID);
				} else if (tabID > m_nCurrentTab) {
					insertItemTabRightSelect(pFather, tabID);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Redraws every tab's zone. The current tab's zone is red with a hue-0 marker and moves the
	 * camera. Other tabs are orange with a hue-30 marker and move the camera only in the
	 * strLatLong branch.
	 */
	void drawZone() {
		try {
			mMap.clear();
			m_pListMarkers.clear();
			for (VStakeoutRequest request : m_pListRequest) {
				if (request == null) {
					continue;
				}
				if (request.nTabID == m_nCurrentTab) {
					// draw with color red
					if (request.nTOZ == VEnum.TypeOfZone.Circle.ordinal()) {
						// The zone options held by the request are recoloured in place before
						// drawing, so each redraw sets red or orange according to the current tab.
						CircleOptions options = (CircleOptions) request.objZoneOptions;
						Marker m = mMap
								.addMarker(new MarkerOptions()
										.position(options.getCenter())
										.icon(BitmapDescriptorFactory
												.defaultMarker(0)));
						m_pListMarkers.add(m);
						moveToLocation(options.getCenter().latitude, options
								.getCenter().longitude,
								m_pApplication.getFloat("SO_ZoomLevel"));
						// change color circle
						options.strokeColor(Color.RED);
						// draw circle location
						mMap.addCircle(options);
					} else if ((request.nTOZ == VEnum.TypeOfZone.Rectangle
							.ordinal())
							|| (request.nTOZ == VEnum.TypeOfZone.Polygon
									.ordinal())) {
						PolylineOptions options = (PolylineOptions) request.objZoneOptions;
						Marker m = mMap.addMarker(new MarkerOptions()
								.position(request.pLatLngCenter).icon(
										BitmapDescriptorFactory
												.defaultMarker(0)));
						m_pListMarkers.add(m);
						moveToLocation(request.pLatLngCenter.latitude,
								request.pLatLngCenter.longitude,
								m_pApplication.getFloat("SO_ZoomLevel"));
						options.color(Color.RED);
						mMap.addPolyline(options);
					} else {
						// Reached on the current tab for zone types other than Circle, Rectangle
						// and Polygon, including DefaultRect. strLatLong is read as
						// "latitude,longitude", and the camera is moved to zoom 16.
						String[] ids = request.strLatLong.split(",");
						if (ids != null && ids.length > 0) {
							LatLng position = new LatLng(
									Global.atod(ids[0]),
									Global.atod(ids[1]));
							moveToLocation(position.latitude,
									position.longitude, 16f);
							// The box offsets are 50 × 0.0000113 = 0.000565 in latitude and 50 ×
							// 0.0000138 = 0.00069 in longitude. Adding TopLeft again as a fifth
							// point closes the outline.
							int radius = 50;
							LatLng TopLeft = new LatLng(position.latitude
									- radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											- radius
											* MET_TO_PIXEL_WIDTH);
							LatLng TopRight = new LatLng(position.latitude
									+ radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											- radius
											* MET_TO_PIXEL_WIDTH);
							LatLng RightBottom = new LatLng(position.latitude
									+ radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											+ radius
											* MET_TO_PIXEL_WIDTH);
							LatLng BottomLeft = new LatLng(position.latitude
									- radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											+ radius
											* MET_TO_PIXEL_WIDTH);
							PolylineOptions m_pOptions = new PolylineOptions()
									.width(5).color(Color.RED).geodesic(true);
							m_pOptions.add(TopLeft);
							m_pOptions.add(TopRight);
							m_pOptions.add(RightBottom);
							m_pOptions.add(BottomLeft);
							m_pOptions.add(TopLeft);
							mMap.addPolyline(m_pOptions);
							// Unlike the other branches, this centre marker is not added to
							// m_pListMarkers, so onCustomMarkerClick returns false for it.
							mMap.addMarker(new MarkerOptions()
									.position(
											new LatLng(position.latitude,
													position.longitude))
									.icon(BitmapDescriptorFactory
											.defaultMarker(0)));
						}
					}
				} else {
					// draw with color orange
					if (request.nTOZ == VEnum.TypeOfZone.Circle.ordinal()) {
						CircleOptions options = (CircleOptions) request.objZoneOptions;
						Marker m = mMap.addMarker(new MarkerOptions()
								.position(options.getCenter())
								.icon(BitmapDescriptorFactory
										.defaultMarker(30)));
						m_pListMarkers.add(m);
						options.strokeColor(Color.rgb(255, 165, 0));
						mMap.addCircle(options);
					} else if ((request.nTOZ == VEnum.TypeOfZone.Rectangle
							.ordinal())
							|| (request.nTOZ == VEnum.TypeOfZone.Polygon
									.ordinal())
							|| (request.nTOZ == VEnum.TypeOfZone.DefaultRect
									.ordinal())) {
						// On other tabs DefaultRect is drawn from its stored polyline options and
						// centre, not from strLatLong.
						PolylineOptions options = (PolylineOptions) request.objZoneOptions;
						options.color(Color.rgb(255, 165, 0));
						Marker m = mMap.addMarker(new MarkerOptions()
								.position(request.pLatLngCenter).icon(
										BitmapDescriptorFactory
												.defaultMarker(30)));
						m_pListMarkers.add(m);
						mMap.addPolyline(options);
					} else {
						String[] ids = request.strLatLong.split(",");
						if (ids != null && ids.length > 0) {
							LatLng position = new LatLng(
									Global.atod(ids[0]),
									Global.atod(ids[1]));
							moveToLocation(position.latitude,
									position.longitude, 16f);
							int radius = 50;
							LatLng TopLeft = new LatLng(position.latitude
									- radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											- radius
											* MET_TO_PIXEL_WIDTH);
							LatLng TopRight = new LatLng(position.latitude
									+ radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											- radius
											* MET_TO_PIXEL_WIDTH);
							LatLng RightBottom = new LatLng(position.latitude
									+ radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											+ radius
											* MET_TO_PIXEL_WIDTH);
							LatLng BottomLeft = new LatLng(position.latitude
									- radius * MET_TO_PIXEL_HEIGHT,
									position.longitude
											+ radius
											* MET_TO_PIXEL_WIDTH);
							// The box is built like the current-tab one, also red with a hue-0
							// marker, and it also moves the camera to zoom 16.
							PolylineOptions m_pOptions = new PolylineOptions()
									.width(5).color(Color.RED).geodesic(true);
							m_pOptions.add(TopLeft);
							m_pOptions.add(TopRight);
							m_pOptions.add(RightBottom);
							m_pOptions.add(BottomLeft);
							m_pOptions.add(TopLeft);
							mMap.addPolyline(m_pOptions);
							mMap.addMarker(new MarkerOptions()
									.position(
											new LatLng(position.latitude,
													position.longitude))
									.icon(BitmapDescriptorFactory
											.defaultMarker(0)));
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * index is a tab id. A tap makes it current and redraws the strip, then fetches the tab's
	 * stored results or, when SO_ExeSaveSearch is set, reruns that tab's search request.
	 */
	void insertItemTabLeftSelect(final LinearLayout pFather, final int index) {
		View m_pView = getLayoutInflater().inflate(
				R.layout.item_stakeout_tab_left_select, null);
		Button pButtonTabLeftSelect = (Button) m_pView
				.findViewById(R.id.ButtonTabLeftSelect);
		pButtonTabLeftSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show visit result with tab request
				m_nCurrentTab = index;
				drawTab(pFather);
				if (!m_pApplication.getBoolean("SO_ExeSaveSearch")) {
					processGetTabInfo(index);
				} else {
					exeSaveSearch(m_pListRequest.get(index));
				}
			}
		});
		// Tabs are labelled from 1, e.g. tab id 0 shows the label_loc text followed by 1.
		int locIndex = index + 1;
		pButtonTabLeftSelect.setText(m_pApplication
				.getString(R.string.label_loc) + locIndex);
		pFather.addView(m_pView);
	}

	/**
	 * The selected tab's label has no click listener; only its close button acts, deleting this
	 * tab.
	 */
	void insertItemTabSelect(final LinearLayout pFather, final int index) {
		View m_pView = getLayoutInflater().inflate(
				R.layout.item_stakeout_tab_select, null);
		Button pButtonTabSelect = (Button) m_pView
				.findViewById(R.id.ButtonTabSelect);
		Button pButtonCloseTab = (Button) m_pView
				.findViewById(R.id.ButtonCloseTab);
		int locIndex = index + 1;
		pButtonTabSelect.setText(m_pApplication.getString(R.string.label_loc)
				+ locIndex);
		pButtonCloseTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// delete this tab
				processDeleteTab(index);
			}
		});
		pFather.addView(m_pView);

	}

	void insertItemTabRightSelect(final LinearLayout pFather, final int tabID) {
		View m_pView = getLayoutInflater().inflate(
				R.layout.item_stakeout_tab_right_select, null);
		Button pButtonTabRightSelect = (Button) m_pView
				.findViewById(R.id.ButtonTabRightSelect);
		// Same flow as insertItemTabLeftSelect: switch to the tab, redraw, then fetch or rerun the
		// search.
		pButtonTabRightSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_nCurrentTab = tabID;
				drawTab(pFather);
				if (!m_pApplication.getBoolean("SO_ExeSaveSearch")) {
					processGetTabInfo(tabID);
				} else {
					exeSaveSearch(m_pListRequest.get(tabID));
				}
			}

		});
		int locIndex = tabID + 1;
		pButtonTabRightSelect.setText(m_pApplication
				.getString(R.string.label_loc) + locIndex);
		pFather.addView(m_pView);
	}

	/**
	 * The tab id is kept in m_nTabIDDelete so completed() can remove the matching view and
	 * request. It is also written into the current request's nTabID.
	 */
	void processDeleteTab(int index) {
		VStakeoutDeleteTabRequest request = new VStakeoutDeleteTabRequest();
		request.nTabID = index;
		m_nTabIDDelete = request.nTabID;
		m_pRequest.nTabID = m_nTabIDDelete;
		VBundle params = new VBundle();
		params.put("RequestData", request);
		showProgress(m_pApplication.getString(R.string.msg_processing));
		(new MCStakeoutDeleteTab(m_pApplication, this)).execute(params);
	}

	/**
	 * Makes tabID current before the request. The filter returns to AllVisit unless report mode is
	 * on, so selections keep their filtered view.
	 */
	void processGetTabInfo(int tabID) {
		showProgress(getString(R.string.msg_processing));
		m_nCurrentTab = tabID;
		if (!m_bModeReport)
			m_nModeFilterResult = VEnum.StakeoutModeView.AllVisit.ordinal();
		VStakeoutGetTabInfoRequest m_pGetTabInfoRequest = new VStakeoutGetTabInfoRequest();
		m_pGetTabInfoRequest.nTabID = tabID;
		VBundle params = new VBundle();
		params.put("RequestData", m_pGetTabInfoRequest);
		(new MCStakeoutGetTabInfo(m_pApplication, this)).execute(params);
	}

	void showFilterResult() {
		m_pViewStakeoutFilterResults = new ViewStakeoutFilterResults(
				ActivityStakeoutResults.this, this);
		// The dialog starts at the current mode; viewDismiss copies the chosen mode back only on
		// CodeOK.
		m_pViewStakeoutFilterResults.m_nModeFilter = m_nModeFilterResult;
		m_pViewStakeoutFilterResults.show();
	}

	@Override
	public void viewDismiss(VView view, int code) {
		// Codes from CodeMenuUserProfile to CodeMenuLogout come from the common menu and close
		// this screen with that code.
		if (code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()
				&& code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
			dismiss(code);
		} else if (view == m_pViewStakeoutFilterResults) {
			if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				m_nModeFilterResult = m_pViewStakeoutFilterResults.m_nModeFilter;
				reloadDataWithFilter();
			}
		} else if (view == m_pViewStakeoutSaveSearch) {
			if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				showAlert(m_pApplication.getString(R.string.msg_ss_success),
						getString(R.string.button_ok), null,
						VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
	}

	/**
	 * AllVisit rebuilds the full list through previewData. VisitWithTarget and TargetVehicleOnly
	 * both keep visits tagged "YES" and differ only in the mode value that completed() checks.
	 */
	void reloadDataWithFilter() {

		int idx, index;
		if (m_nModeFilterResult == VEnum.StakeoutModeView.AllVisit.ordinal()) {
			previewData();
		} else if (m_nModeFilterResult == VEnum.StakeoutModeView.VisitWithTarget
				.ordinal()) {
			m_pListDataWithFilter = new VListStakeoutVisit();

			for (idx = 0; idx < m_pListData.size(); idx++) {
				VStakeoutVisit visit = (VStakeoutVisit) m_pListData.get(idx);
				if (visit.strTagScan.compareToIgnoreCase("YES") == 0) {
					m_pListDataWithFilter.add(visit);
				}
			}
			String strCompare;
			if (m_pListSelectedScan != null && m_pListSelectedScan.size() > 0) {
				strCompare = String.valueOf(m_nCurrentTab) + "_";
				for (String strSelected : m_pListSelectedScan) {
					if (strSelected.contains(strCompare)) {
						String[] ids = strSelected.split("_");
						// The vsID part names the visit; a selected visit may be outside the filter.
						index = DfcGlobalFunctions.atoi(ids[1]);
						// Selections are matched by vsID through findVisit, not by position;
						// visits outside the filter return null and are skipped.
						VStakeoutVisit visit = findVisit(m_pListDataWithFilter, index);
						if (visit != null)
							visit.bSelected = true;
					}
				}
			}

			m_pAdapter = new VAdapterStakeoutResult(this,
					R.layout.list_item_common,
					m_pListDataWithFilter.toArray(), getLocalHandler(), 0,
					m_pApplication);
			m_pListViewVisit.setAdapter(m_pAdapter);
			m_pListViewVisit
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							int index;
							if (!m_bModeReport) {
								// The filtered row position is mapped back to its index in the
								// full list, which processGetVisitInfo and the selection toggle
								// both need.
								index = m_pListData
										.indexOf(m_pListDataWithFilter
												.get(arg2));
								processGetVisitInfo(index);
							} else {
								index = m_pListData
										.indexOf(m_pListDataWithFilter
												.get(arg2));
								m_pCurrentVisit = m_pListData.get(index);
								String str = String
										.valueOf(m_pCurrentVisit.tabID)
										+ "_"
										+ String.valueOf(m_pCurrentVisit.vsID);
								if (m_pCurrentVisit.bSelected == true) {
									m_pCurrentVisit.bSelected = false;
									if (m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.remove(str);
									}
								} else {
									m_pCurrentVisit.bSelected = true;
									if (!m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.add(str);
									}
								}
								m_pAdapter.notifyDataSetChanged();
							}
						}
					});

			// The first filtered visit is loaded. When no visit passes the filter, the detection
			// view is built from getAllRecords(-1, -1).
			if (m_pListDataWithFilter.size() > 0) {
				index = m_pListData.indexOf(m_pListDataWithFilter.get(0));
				processGetVisitInfo(index);
			} else {
				m_pCursorDetection = m_pDatabaseHandle.getAllRecords(-1, -1);

				showListDetection();
			}
		} else if (m_nModeFilterResult == VEnum.StakeoutModeView.TargetVehicleOnly
				.ordinal()) {
			// Builds the same "YES"-tagged list as the VisitWithTarget branch; in completed() both
			// modes also run the same plate-number query.
			m_pListDataWithFilter = new VListStakeoutVisit();

			for (idx = 0; idx < m_pListData.size(); idx++) {
				VStakeoutVisit visit = (VStakeoutVisit) m_pListData.get(idx);
				if (visit.strTagScan.compareToIgnoreCase("YES") == 0) {
					m_pListDataWithFilter.add(visit);
				}
			}
			String strCompare;
			if (m_pListSelectedScan != null && m_pListSelectedScan.size() > 0) {
				strCompare = String.valueOf(m_nCurrentTab) + "_";
				for (String strSelected : m_pListSelectedScan) {
					if (strSelected.contains(strCompare)) {
						String[] ids = strSelected.split("_");
						index = DfcGlobalFunctions.atoi(ids[1]);
						VStakeoutVisit visit = findVisit(m_pListDataWithFilter, index);
						if (visit != null)
							visit.bSelected = true;
					}
				}
			}

			m_pAdapter = new VAdapterStakeoutResult(this,
					R.layout.list_item_common,
					m_pListDataWithFilter.toArray(), getLocalHandler(), 0,
					m_pApplication);
			m_pListViewVisit.setAdapter(m_pAdapter);
			m_pListViewVisit
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							int index;
							if (!m_bModeReport) {
								index = m_pListData
										.indexOf(m_pListDataWithFilter
												.get(arg2));
								processGetVisitInfo(index);
							} else {
								index = m_pListData
										.indexOf(m_pListDataWithFilter
												.get(arg2));
								m_pCurrentVisit = m_pListData.get(index);
								String str = String
										.valueOf(m_pCurrentVisit.tabID)
										+ "_"
										+ String.valueOf(m_pCurrentVisit.vsID);
								if (m_pCurrentVisit.bSelected == true) {
									m_pCurrentVisit.bSelected = false;
									if (m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.remove(str);
									}
								} else {
									m_pCurrentVisit.bSelected = true;
									if (!m_pListSelectedScan.contains(str)) {
										m_pListSelectedScan.add(str);
									}
								}
								m_pAdapter.notifyDataSetChanged();
							}
						}
					});

			if (m_pListDataWithFilter.size() > 0) {
				index = m_pListData.indexOf(m_pListDataWithFilter.get(0));
				processGetVisitInfo(index);
			} else {
				m_pCursorDetection = m_pDatabaseHandle.getAllRecords(-1, -1);
				showListDetection();
			}
		}
	}

	/** The visit of list with this vsID, or null when the list does not hold it. */
	VStakeoutVisit findVisit(VListStakeoutVisit list, int vsID) {
		// Linear search that returns the first visit with the given vsID.
		for (VStakeoutVisit visit : list) {
			if (visit.vsID == vsID)
				return visit;
		}
		return null;
	}

	void showMoreOptions() {
		String[] m_ArrayOperations = new String[] {
				getString(R.string.label_report_common),
				getString(R.string.label_report_select),
				getString(R.string.label_save_this_search) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.label_operations))
				.setItems(m_ArrayOperations,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Item 0 is the common-plate report, refused while exactly one tab
								// exists; item 1 enters selection mode; item 2 opens the
								// save-search view.
								switch (item) {
								case 0:
									if (m_pListTab.size() == 1)
										showAlert(getString(R.string.msg_please_select_2_tab),
												getString(R.string.button_ok),
												null, VEnum.AlertTag.ALERT_COMMON.ordinal());
									else {
										processReportCommonPlate();
									}
									break;
								case 1:
									showSelecteScanReport();
									break;
								case 2:
									showSaveSearch();
									break;
								default:
									break;
								}
							}
						}).show();
	}

	/**
	 * Sends an XML request holding only the auth token, the type SO_CommonReport and the current
	 * map type.
	 */
	void processReportCommonPlate() {
		String strRequest = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "<Data>";
		strRequest += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strRequest += "<Type>SO_CommonReport</Type>";

		strRequest += "<MapType>" + mMap.getMapType() + "</MapType>";
		strRequest += "</Data>";
		strRequest += "</Request>";

		showProgress(getString(R.string.msg_processing));
		VBundle params = new VBundle();
		params.putString("RequestData", strRequest);
		(new MCStakeoutReportCommon(m_pApplication, this)).execute(params);
	}

	void showSaveSearch() {
		m_pViewStakeoutSaveSearch = new ViewStakeoutSaveSearch(
				ActivityStakeoutResults.this, this);
		m_pViewStakeoutSaveSearch.show();
	}

	/**
	 * Turns on report mode, then rebuilds the list under the current filter; showListDetection
	 * then opens the panel with the selection strip.
	 */
	void showSelecteScanReport() {
		m_bModeReport = true;
		reloadDataWithFilter();
	}

	/************** ANIMATION *****************/
	void openListVisit() {
		// The panel becomes visible before it slides in, so the animation is seen.
		m_pLayoutAnimationResultVisit.setVisibility(View.VISIBLE);
		m_pLayoutAnimationResultVisit.startAnimation(inFromRightAnimation());
	}

	void closeListVisit() {
		// The panel is hidden right after the slide-out animation starts.
		m_pLayoutAnimationResultVisit.startAnimation(outToRightAnimation());
		m_pLayoutAnimationResultVisit.setVisibility(View.GONE);
	}

	/************ OTHER METHOD ********************/
	void processReportSelectedScan() {
		VStakeoutReportSelectScanRequest m_pVStakeoutReportSelectScanRequest = new VStakeoutReportSelectScanRequest();
		m_pVStakeoutReportSelectScanRequest.nMapType = mMap.getMapType();
		// nModeView is always AllVisit here, whatever filter the list shows.
		m_pVStakeoutReportSelectScanRequest.nModeView = VEnum.StakeoutModeView.AllVisit
				.ordinal();

		// One <pr> per tab: the tab id followed by its comma-separated visit ids. Selections "2_0",
		// "2_3" and "4_1" give "<pr>2,0,3</pr><pr>4,1</pr>".
		String strPr = "";
		// Tabs are walked in m_pListTab order, and a tab with no selected visits adds no <pr>
		// element.
		for (Integer tabID : m_pListTab) {
			String strVisits = "";
			for (String s : m_pListSelectedScan) {
				String[] ids = s.split("_");
				if (ids[0].equals(String.valueOf(tabID)))
					strVisits += "," + ids[1];
			}
			if (strVisits.length() > 0)
				strPr += "<pr>" + tabID + strVisits + "</pr>";
		}
		m_pVStakeoutReportSelectScanRequest.strParams = strPr;
		VBundle params = new VBundle();
		params.put("RequestData", m_pVStakeoutReportSelectScanRequest);
		(new MCStakeoutReportSelectedScan(m_pApplication, this)).execute(params);

	}

	/************** INFO BUBBLE **********************/
	@Override
	public boolean onMapInfoBubbleClick(VMapInfoBubble info, Marker marker) {
		// The detection comes from the cursor's current row, which the row-tap handler sets, not
		// from the marker passed in.
		try {
			VStakeoutDetection detection = (VStakeoutDetection) VStakeoutDetection
					.fromCursor(m_pCursorDetection,
							VStakeoutDetection.class);
			showInfoBubble(info, marker, detection);
		} catch (Exception e) {
		}
		return true;
	}

	public void showInfoBubble(VMapInfoBubble info, Marker marker,
			VStakeoutDetection detection) {
		// Bubble lines are address, plate and local time, in that order; getAddress is given the
		// local handler.
		info.setImage(detection._ThumbImagePath, detection._PlateImagePath);

		// set infos
		List<String> listInfo = new ArrayList<String>();
		boolean download = false;

		String strAddress = detection.getAddress(m_pApplication,
				getLocalHandler(), null, false);
		listInfo.add(strAddress);
		// A missing thumbnail triggers a download on the shared thread. Its
		// Download_Thumbnail_Image message makes processLocalMessage refresh this bubble.
		if (!detection.isHaveThumbImage()) {
			download = true;
		}
		listInfo.add(detection._Plate);
		listInfo.add(detection._LocalTime);

		info.setInfos(listInfo);

		// The normal icon is set while the bubble is built; processLocalMessage sets the selected
		// icon afterwards.
		marker.setIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.marker_detection_normal));

		// start download image
		if (download) {
			List<VDownloadParams> list = new ArrayList<VDownloadParams>();

			// create download thumbnail object
			String url = m_pApplication
					.getString("Common_DownloadThumbImageURL");
			// "&ClientCall=4" is appended to the configured thumbnail URL.
			url += "&ClientCall=4";

			String data = detection.createDownloadImageData();
			list.add(new VDownloadParams(url, data, detection._ThumbImagePath,
					getLocalHandler(),
					VEnum.MessageType.Download_Thumbnail_Image.ordinal()));

			// start download
			m_pThreadDownloadImage.addList(list);
		}
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(this, this);
		// The menu is tagged as the stakeout activity; its menu codes reach viewDismiss.
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityStakeout;
		m_pViewMenu.show();
	}

	/**
	 * Runs a stored tab request as a new search and sets SO_ExeSaveSearch, so later tab taps rerun
	 * searches. Its result lands in the final branch of completed().
	 */
	void exeSaveSearch(final VStakeoutRequest request) {
		if (!m_bModeReport) {
			m_nModeFilterResult = VEnum.StakeoutModeView.AllVisit.ordinal();
		}
		VBundle params = new VBundle();
		params.put("RequestData", request);
		m_pApplication.putBoolean("SO_ExeSaveSearch", true);
		showProgress(getString(R.string.message_processing));
		(new MCStakeoutSearchLocation(m_pApplication, this)).execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Offsets per unit of radius used by drawZone for the box around a point; HEIGHT is applied to
	 * latitude and WIDTH to longitude.
	 */
	public static double MET_TO_PIXEL_HEIGHT = 0.0000113;
	public static double MET_TO_PIXEL_WIDTH = 0.0000138;

	/**
	 * A single 1000 ms CountDownTimer whose onFinish re-enables the given button; onTick does
	 * nothing.
	 */
	void processHandleClick(final Button m_pButton) {
		CountDownTimer timer = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				m_pButton.setEnabled(true);
			}
		};
		timer.start();
	}
}
