package com.midavex.solutions.mobilecompanion;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.midavex.solutions.adapter.VAdapterStakeoutSavedSearch;
import com.midavex.solutions.base.VDrawingCircle;
import com.midavex.solutions.base.VDrawingPolygon;
import com.midavex.solutions.base.VDrawingRectangle;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCStakeoutGetSavedSearch;
import com.midavex.solutions.communicate.MCStakeoutSearchLocation;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.DatabaseStakeoutSaveSearch;
import com.midavex.solutions.database.VDatabaseMC;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListStakeoutRequest;
import com.midavex.solutions.datastruct.VListStakeoutTabSaveSearch;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VManualZone;
import com.midavex.solutions.datastruct.VStakeoutRequest;
import com.midavex.solutions.datastruct.VStakeoutSaveSearch;
import com.midavex.solutions.datastruct.VStakeoutSaveSearchTab;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stakeout search screen. The user marks a zone on the map (none, circle, rectangle or polygon),
 * fills in the vehicle fields and searches; each search fills one tab of ActivityStakeoutResults.
 * It also lists the saved stakeout searches and runs one again with all its tabs.
 */
public class ActivityStakeout extends VMapActivity implements
		VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {

	Button m_pButtonZoneRectangle, m_pButtonZoneCircle, m_pButtonZonePolygon,
			m_pButtonDrawCancel, m_pButtonDateFrom, m_pButtonDateTo, m_pButtonSearch;
	EditText m_pEditPlate, m_pEditMake, m_pEditModel, m_pEditYear;
	TextView m_pLabelStakeoutSaved;
	ListView m_pListSavedSearch;
	FrameLayout m_pLayoutMap;
	VDrawingCircle m_pDrawingCircle;
	VDrawingRectangle m_pDrawingRectangle;
	VDrawingPolygon m_pDrawingPolygon;

	ViewCommonMenu m_pViewMenu;
	ViewLPQueryFilterSelectDateTime m_pSelectFrom, m_pSelectTo;

	VManualZone m_pZone;
	/** The zone the next search uses, a TypeOfZone ordinal. */
	int m_nTOZ;
	String m_strTimeFrom, m_strTimeTo;

	/**
	 * The tabs of the current result set. The same objects are kept in the application as
	 * "SO_ListRequest" and "SO_ListTabID", where ActivityStakeoutResults reads and changes them.
	 */
	VListStakeoutRequest m_pListRequest;
	List<Integer> m_pListTabID;

	DatabaseStakeoutSaveSearch m_pDatabaseSaveSearch;
	Cursor m_pCursorSaveSearch;

	boolean m_bShowAudit;

	/********** OVERRIDE METHODS ******************/

	@Override
	public void onBackPressed() {
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
	}

	@Override
	protected void buttonClickListener(View v) {
		if (v == m_pButtonNavigationMenu) {
			showMenu();
		} else if (v == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		} else if (v == m_pButtonZoneRectangle) {
			showDrawZone(VEnum.TypeOfZone.Rectangle.ordinal());
		} else if (v == m_pButtonZoneCircle) {
			showDrawZone(VEnum.TypeOfZone.Circle.ordinal());
		} else if (v == m_pButtonZonePolygon) {
			showDrawZone(VEnum.TypeOfZone.Polygon.ordinal());
		} else if (v == m_pButtonDrawCancel) {
			hideDrawZone();
		} else if (v == m_pButtonDateFrom) {
			selectTimeFrom();
		} else if (v == m_pButtonDateTo) {
			selectTimeTo();
		} else if (v == m_pButtonSearch) {
			processSearch();
		} else if (v == m_pLabelStakeoutSaved) {
			// The title opens the list, loading it again each time, and closes it when it is open.
			if (m_pListSavedSearch.getVisibility() == View.VISIBLE) {
				m_pListSavedSearch.setVisibility(View.GONE);
			} else {
				processGetSaveSearch();
			}
		}
	}

	@Override
	protected void preCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_08_stakeout);
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		m_pLayoutMap = (FrameLayout) findViewById(R.id.LayoutStakeoutMap);
		m_pDrawingCircle = (VDrawingCircle) findViewById(R.id.DrawingCircle);
		m_pDrawingRectangle = (VDrawingRectangle) findViewById(R.id.DrawingRectangle);
		m_pDrawingPolygon = (VDrawingPolygon) findViewById(R.id.DrawingPolygon);
		m_pButtonZoneRectangle = (Button) findViewById(R.id.ButtonZoneRectangle);
		m_pButtonZoneCircle = (Button) findViewById(R.id.ButtonZoneCircle);
		m_pButtonZonePolygon = (Button) findViewById(R.id.ButtonZonePolygon);
		m_pButtonDrawCancel = (Button) findViewById(R.id.ButtonDrawCancel);
		m_pEditPlate = (EditText) findViewById(R.id.EditPlate);
		m_pEditMake = (EditText) findViewById(R.id.EditMake);
		m_pEditModel = (EditText) findViewById(R.id.EditModel);
		m_pEditYear = (EditText) findViewById(R.id.EditYear);
		m_pButtonDateFrom = (Button) findViewById(R.id.ButtonDateFrom);
		m_pButtonDateTo = (Button) findViewById(R.id.ButtonDateTo);
		m_pButtonSearch = (Button) findViewById(R.id.ButtonSearch);
		m_pLabelStakeoutSaved = (TextView) findViewById(R.id.LabelStakeoutSaved);
		m_pListSavedSearch = (ListView) findViewById(R.id.ListStakeoutSaved);

		m_pButtonZoneRectangle.setOnClickListener(m_pButtonClickListener);
		m_pButtonZoneCircle.setOnClickListener(m_pButtonClickListener);
		m_pButtonZonePolygon.setOnClickListener(m_pButtonClickListener);
		m_pButtonDrawCancel.setOnClickListener(m_pButtonClickListener);
		m_pButtonDateFrom.setOnClickListener(m_pButtonClickListener);
		m_pButtonDateTo.setOnClickListener(m_pButtonClickListener);
		m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
		m_pLabelStakeoutSaved.setOnClickListener(m_pButtonClickListener);

		m_pListSavedSearch
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						m_pApplication.putLong("LastCommunicate",
								System.currentTimeMillis());
						loadSaveSearch(position);
					}
				});

		m_pZone = new VManualZone();
		m_strTimeFrom = "";
		m_strTimeTo = "";
		hideDrawZone();
		clearTabs();
		// Starts true so the first search shows the audit dialog when the user has audit
		// permission.
		m_bShowAudit = true;
		return true;
	}

	@Override
	protected void reloadData() {
	}

	/**
	 * Shows the saved searches that the last SO_LoadSS put into the database.
	 */
	@Override
	protected void previewData() {
		if (m_pDatabaseSaveSearch != null) {
			m_pCursorSaveSearch = m_pDatabaseSaveSearch.getAllRecords();
			m_pListSavedSearch.setAdapter(new VAdapterStakeoutSavedSearch(this,
					m_pCursorSaveSearch, false));
			m_pListSavedSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void customDismiss(int resultCode) {
		if (m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
		if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
	}

	@Override
	protected void processLocalMessage(Message msg) {
		if (msg.what == VEnum.MessageType.Common_InvalidToken.ordinal()) {
			showAlert(R.string.message_session_ended, R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
	}

	@Override
	public void onCustomMapLoaded() {
		// The map opens on the place of the last stakeout search, at the zoom it was made with.
		LatLng location = (LatLng) m_pApplication.getObject("SO_CurrentLocation");
		if (location != null) {
			moveToLocation(location.latitude, location.longitude,
					m_pApplication.getFloat("SO_ZoomLevel"));
		}
	}

	@Override
	public boolean onCustomMarkerClick(Marker marker) {
		return false;
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityStakeout;
		m_pViewMenu.show();
	}

	@Override
	public void viewDismiss(VView view, int code) {
		if (code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()
				&& code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
			dismiss(code);
		} else if (view == m_pSelectFrom) {
			if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				m_strTimeFrom = formatTime(m_pSelectFrom.m_pSelectedDate);
				m_pButtonDateFrom.setText(m_strTimeFrom);
			}
		} else if (view == m_pSelectTo) {
			if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				m_strTimeTo = formatTime(m_pSelectTo.m_pSelectedDate);
				m_pButtonDateTo.setText(m_strTimeTo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VEnum.ActivityName.ActivityStakeout.ordinal()) {
			if (resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
				dismiss(resultCode);
			} else if (resultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()
					&& resultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
				dismiss(resultCode);
			} else if (resultCode == VEnum.SubActivityReturnCode.CodeSONewTab.ordinal()) {
				// The next search adds a tab to the result set. The results screen may have
				// deleted tabs, so the lists are taken back from the application.
				m_pListRequest = (VListStakeoutRequest) m_pApplication.getObject("SO_ListRequest");
				m_pListTabID = (List<Integer>) m_pApplication.getObject("SO_ListTabID");
			} else if (resultCode == VEnum.SubActivityReturnCode.CodeCancel.ordinal()) {
				// Leaving the results ends their result set; the next search starts at tab 0.
				clearTabs();
			}
		}
	}

	/************************* API *********************/

	@Override
	public void step(VAPIRequestMC request, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle data) {
		hideProgress();
		int result = data.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()
				|| result == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			showAlert(LEARNInterface.GetErrorMessageId(result),
					R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		} else if (result != LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			showAlert(LEARNInterface.GetErrorMessageId(result),
					R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_COMMON.ordinal());
		} else if (request instanceof MCStakeoutSearchLocation) {
			showResults();
		} else if (request instanceof MCStakeoutGetSavedSearch) {
			previewData();
		}
	}

	/************** SEARCH ***************/

	/**
	 * Builds the request of a new tab from the zone and the fields. Tab ids start at 0 and each
	 * new tab takes the id after the highest one in the set, so ids stay unique after tabs have
	 * been deleted.
	 */
	void processSearch() {
		VStakeoutRequest request = new VStakeoutRequest();
		request.nTOZ = m_nTOZ;
		String strPr = getZone(request);
		if (strPr == null) {
			showAlert(R.string.message_zone_required, R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		setZone(request, strPr);

		request.strPlateNumber = m_pEditPlate.getText().toString().trim();
		request.strMake = m_pEditMake.getText().toString().trim();
		request.strModel = m_pEditModel.getText().toString().trim();
		request.nYear = m_pEditYear.getText().toString().trim();
		request.strTimeFrom = m_strTimeFrom;
		request.strTimeTo = m_strTimeTo;

		int nTabID = 0;
		for (Integer tabID : m_pListTabID) {
			if (tabID >= nTabID)
				nTabID = tabID + 1;
		}
		request.nTabID = nTabID;

		m_pApplication.putObject("SO_CurrentRequestSearch", request);
		showAudit(false);
	}

	/**
	 * Returns the <pr> text of the zone on the map: "lat,lng,radiusMetres" for no zone (the map
	 * centre with the request's radius) and for a circle, "lat1,lng1,lat2,lng2,..." for a
	 * rectangle or a polygon. Returns null for a polygon of fewer than four points.
	 */
	String getZone(VStakeoutRequest request) {
		if (m_nTOZ == VEnum.TypeOfZone.Circle.ordinal()) {
			return m_pZone.getCircleStakeOut(mMap, m_pDrawingCircle.center,
					m_pDrawingCircle.radius);
		}
		List<LatLng> listPoint;
		if (m_nTOZ == VEnum.TypeOfZone.Rectangle.ordinal()) {
			listPoint = m_pZone.getLatLngRectangle(mMap, m_pDrawingRectangle.point1,
					m_pDrawingRectangle.point2, m_pDrawingRectangle.point3,
					m_pDrawingRectangle.point4);
		} else if (m_nTOZ == VEnum.TypeOfZone.Polygon.ordinal()) {
			listPoint = m_pZone.getLatLngPolygon(mMap, m_pDrawingPolygon.m_PointList);
			if (listPoint.size() == 0)
				return null;
		} else {
			LatLng center = mMap.getCameraPosition().target;
			return center.latitude + "," + center.longitude + "," + request.nRadius;
		}
		String strPr = "";
		for (LatLng point : listPoint) {
			if (strPr.length() > 0)
				strPr += ",";
			strPr += point.latitude + "," + point.longitude;
		}
		return strPr;
	}

	/**
	 * Fills the zone fields of request from its nTOZ and the <pr> text (see getZone): the text
	 * itself, the centre and the outline ActivityStakeoutResults draws, a CircleOptions for a
	 * circle and a closed PolylineOptions for the other zones.
	 */
	void setZone(VStakeoutRequest request, String strPr) {
		String[] values = strPr.split(",");
		if (request.nTOZ == VEnum.TypeOfZone.Rectangle.ordinal()
				|| request.nTOZ == VEnum.TypeOfZone.Polygon.ordinal()) {
			request.strLatLong = strPr;
			PolylineOptions options = new PolylineOptions().width(5).geodesic(true);
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i + 1 < values.length; i += 2) {
				LatLng point = new LatLng(DfcGlobalFunctions.atod(values[i]),
						DfcGlobalFunctions.atod(values[i + 1]));
				options.add(point);
				builder.include(point);
			}
			options.add(new LatLng(DfcGlobalFunctions.atod(values[0]),
					DfcGlobalFunctions.atod(values[1])));
			request.objZoneOptions = options;
			request.pLatLngCenter = builder.build().getCenter();
		} else {
			LatLng center = new LatLng(DfcGlobalFunctions.atod(values[0]),
					DfcGlobalFunctions.atod(values[1]));
			double dbRadius = DfcGlobalFunctions.atod(values[2]);
			request.strLatLongRadius = strPr;
			request.strLatLong = values[0] + "," + values[1];
			request.nRadius = (int) dbRadius;
			request.pLatLngCenter = center;
			if (request.nTOZ == VEnum.TypeOfZone.Circle.ordinal()) {
				request.objZoneOptions = new CircleOptions().center(center).radius(dbRadius);
			} else {
				// The same square, 50 m from the centre to each side, that
				// ActivityStakeoutResults draws for the current tab's default zone.
				int radius = 50;
				double dbHeight = radius * ActivityStakeoutResults.MET_TO_PIXEL_HEIGHT;
				double dbWidth = radius * ActivityStakeoutResults.MET_TO_PIXEL_WIDTH;
				LatLng TopLeft = new LatLng(center.latitude - dbHeight, center.longitude - dbWidth);
				request.objZoneOptions = new PolylineOptions().width(5).geodesic(true)
						.add(TopLeft)
						.add(new LatLng(center.latitude + dbHeight, center.longitude - dbWidth))
						.add(new LatLng(center.latitude + dbHeight, center.longitude + dbWidth))
						.add(new LatLng(center.latitude - dbHeight, center.longitude + dbWidth))
						.add(TopLeft);
			}
		}
	}

	/**
	 * Shows the audit dialog first when the user's audit permission asks for it, as the other
	 * search screens do, then runs the new search or the chosen saved search.
	 */
	void showAudit(final boolean bSaveSearch) {
		VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
		if (info.nAuditPermission == 1 && m_bShowAudit) {
			ViewAuditInquiry pViewAudit = new ViewAuditInquiry(this,
					new VInterface.onViewDismissListenner() {
						@Override
						public void viewDismiss(VView view, int code) {
							if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
								VLoginLearnResult info = (VLoginLearnResult) m_pApplication
										.getObject("LoginInfo");
								// With both flags set, one audit entry covers the rest of
								// this screen's life.
								m_bShowAudit = !(info.nAuditPermissionRequireInput == 1
										&& info.nAuditPermissionCaseLevel == 1);
								m_pApplication.putBoolean("FirstShowAudit", false);
								if (bSaveSearch)
									processExeSaveSearch();
								else
									executeSearch();
							}
						}
					});
			pViewAudit.show();
		} else if (bSaveSearch) {
			processExeSaveSearch();
		} else {
			executeSearch();
		}
	}

	/**
	 * Sends SO_Search for "SO_CurrentRequestSearch". The map's zoom goes with it, for the results
	 * screen to show the zones at.
	 */
	void executeSearch() {
		VStakeoutRequest request = (VStakeoutRequest) m_pApplication
				.getObject("SO_CurrentRequestSearch");
		m_pApplication.putFloat("SO_ZoomLevel", mMap.getCameraPosition().zoom);
		VBundle params = new VBundle();
		params.put("RequestData", request);
		showProgress(R.string.message_processing);
		(new MCStakeoutSearchLocation(m_pApplication, this)).execute(params);
	}

	/**
	 * The searched tab joins the result set (a saved search's tabs are in it already) and becomes
	 * the current tab of the results screen.
	 */
	void showResults() {
		VStakeoutRequest request = (VStakeoutRequest) m_pApplication
				.getObject("SO_CurrentRequestSearch");
		if (!m_pListTabID.contains(request.nTabID)) {
			// A new set of tabs is searched tab by tab, not rerun from its requests.
			if (m_pListTabID.size() == 0)
				m_pApplication.putBoolean("SO_ExeSaveSearch", false);
			m_pListRequest.add(request);
			m_pListTabID.add(request.nTabID);
		}
		m_pApplication.putObject("SO_ListRequest", m_pListRequest);
		m_pApplication.putObject("SO_ListTabID", m_pListTabID);
		m_pApplication.putInt("SO_CurrentTab", request.nTabID);
		m_pApplication.putObject("SO_CurrentLocation", request.pLatLngCenter);
		startOtherActivityForResult(getPackageName(),
				ActivityStakeoutResults.class.getName(),
				VEnum.ActivityName.ActivityStakeout.ordinal());
	}

	/**
	 * Starts an empty result set.
	 */
	void clearTabs() {
		m_pListRequest = new VListStakeoutRequest();
		m_pListTabID = new ArrayList<Integer>();
		m_pApplication.putObject("SO_ListRequest", m_pListRequest);
		m_pApplication.putObject("SO_ListTabID", m_pListTabID);
	}

	/************** SAVED SEARCHES ***************/

	/**
	 * Sends SO_LoadSS. Each load starts from an empty folder and database, so rows and tab files
	 * of an earlier load do not remain.
	 */
	void processGetSaveSearch() {
		String strPath = m_pApplication.getString("DatabaseDirectory")
				+ getClass().getSimpleName() + "/SaveSearch";
		if (m_pDatabaseSaveSearch != null)
			m_pDatabaseSaveSearch.close();
		DfcGlobalFunctions.deleteDirectory(strPath);
		DfcGlobalFunctions.checkDirectory(strPath);
		m_pDatabaseSaveSearch = new DatabaseStakeoutSaveSearch(strPath,
				"SaveSearch.sqlite", VDatabaseMC.create(VStakeoutSaveSearch.class), true);

		VBundle params = new VBundle();
		params.put("RequestDatabase", m_pDatabaseSaveSearch);
		showProgress(R.string.message_loading);
		(new MCStakeoutGetSavedSearch(m_pApplication, this)).execute(params);
	}

	/**
	 * Reads the saved search at position in the list, with the tabs SO_LoadSS wrote to
	 * "<path>/<SSID>_<TabID>.dat", and runs it.
	 */
	void loadSaveSearch(int position) {
		m_pCursorSaveSearch.moveToPosition(position);
		VStakeoutSaveSearch saveSearch = (VStakeoutSaveSearch) VStakeoutSaveSearch
				.fromCursor(m_pCursorSaveSearch, VStakeoutSaveSearch.class);

		VListStakeoutTabSaveSearch listTab = new VListStakeoutTabSaveSearch();
		Gson gs = new Gson();
		for (String strTabID : saveSearch._listTab.split(",")) {
			if (strTabID.length() == 0)
				continue;
			String strTabPath = saveSearch._path + "/" + saveSearch._SSID + "_" + strTabID + ".dat";
			listTab.add(gs.fromJson(DfcGlobalFunctions.readTextFile(strTabPath),
					VStakeoutSaveSearchTab.class));
		}
		if (listTab.size() == 0)
			return;

		m_pApplication.putObject("SO_CurrentSaveSearch", saveSearch);
		m_pApplication.putObject("SO_CurrentSaveSearchTab", listTab);
		showAudit(true);
	}

	/**
	 * A saved search replaces the result set with one request per saved tab and searches its
	 * first tab. "SO_ExeSaveSearch" makes the results screen search the other tabs again from
	 * their requests when they are chosen.
	 */
	void processExeSaveSearch() {
		VListStakeoutTabSaveSearch listTab = (VListStakeoutTabSaveSearch) m_pApplication
				.getObject("SO_CurrentSaveSearchTab");
		clearTabs();
		for (VStakeoutSaveSearchTab tab : listTab) {
			VStakeoutRequest request = new VStakeoutRequest();
			request.nTabID = (int) tab._TabID;
			request.strTimeFrom = tab._From;
			request.strTimeTo = tab._To;
			request.strPlateNumber = tab._Plate;
			request.strMake = tab._Make;
			request.strModel = tab._Model;
			request.nYear = tab._Year;
			request.nChekdayImage = tab._CheckDayImage;
			request.strAddress = tab._locAddr;
			request.nTOZ = tab._locToz;
			setZone(request, tab._locPr);
			m_pListRequest.add(request);
			m_pListTabID.add(request.nTabID);
		}
		m_pApplication.putBoolean("SO_ExeSaveSearch", true);
		m_pApplication.putObject("SO_CurrentRequestSearch",
				m_pListRequest.get(m_pListTabID.get(0)));
		executeSearch();
	}

	/************** ZONE AND DATES ***************/

	/**
	 * Shows the drawing view of the zone type over the map, centred on the map with a quarter of
	 * the map's width from its centre to its edge.
	 */
	void showDrawZone(int nTOZ) {
		hideDrawZone();
		m_nTOZ = nTOZ;
		Point center = new Point(m_pLayoutMap.getWidth() / 2, m_pLayoutMap.getHeight() / 2);
		int size = m_pLayoutMap.getWidth() / 4;
		if (nTOZ == VEnum.TypeOfZone.Circle.ordinal()) {
			m_pDrawingCircle.setVisibility(View.VISIBLE);
			m_pDrawingCircle.clear(center, size);
		} else if (nTOZ == VEnum.TypeOfZone.Rectangle.ordinal()) {
			m_pDrawingRectangle.setVisibility(View.VISIBLE);
			m_pDrawingRectangle.clear(center, size);
		} else if (nTOZ == VEnum.TypeOfZone.Polygon.ordinal()) {
			m_pDrawingPolygon.setVisibility(View.VISIBLE);
			m_pDrawingPolygon.clear();
		}
	}

	/**
	 * Back to no zone: the map can be moved again and the search uses its centre.
	 */
	void hideDrawZone() {
		m_nTOZ = VEnum.TypeOfZone.DefaultRect.ordinal();
		m_pDrawingCircle.setVisibility(View.GONE);
		m_pDrawingRectangle.setVisibility(View.GONE);
		m_pDrawingPolygon.setVisibility(View.GONE);
	}

	void selectTimeFrom() {
		m_pSelectFrom = new ViewLPQueryFilterSelectDateTime(this, this);
		m_pSelectFrom.setData(m_strTimeFrom.length() == 0 ? today() : m_strTimeFrom, null);
		m_pSelectFrom.setTitle(getString(R.string.label_select_time_from_title));
		m_pSelectFrom.show();
	}

	/**
	 * The To time must be later than the From time when one is set.
	 */
	void selectTimeTo() {
		m_pSelectTo = new ViewLPQueryFilterSelectDateTime(this, this);
		m_pSelectTo.setData(m_strTimeTo.length() == 0 ? today() : m_strTimeTo,
				m_strTimeFrom.length() == 0 ? null : m_strTimeFrom);
		m_pSelectTo.setTitle(getString(R.string.label_select_time_to));
		m_pSelectTo.show();
	}

	/** Today at midnight, in the form the date picker reads. */
	String today() {
		return new SimpleDateFormat("MM-dd-yy 00:00", Locale.US).format(new Date(System
				.currentTimeMillis()));
	}

	/** The form the license plate query sends its times in. */
	String formatTime(Date pDate) {
		return new SimpleDateFormat("MM-dd-yy HH:mm:00", Locale.US).format(pDate);
	}
}
