/*
 * Shows the result of a locate-analysis plate search on one screen that switches between five
 * modes: a paged list, a map of all locations, the detail of one location with stepping through
 * its detections, a map for adding a location found by place search, and a timeline of detections
 * under the map. The full result is read from the application object store, and showControls hides
 * every control, shows the set for mDisplayMode and reloads that mode's data. Server operations
 * are built as XML request strings and run by request objects. Their answers arrive in completed,
 * which changes the mode and calls showControls again. Image and address downloads run on
 * background threads and report back as local handler messages, which processLocalMessage turns
 * into view refreshes.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.midavex.solutions.action.MHHMapType;
import com.midavex.solutions.adapter.VListAdapterLASearchPlate;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VMapInfoBubble;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCLocateAnalysisAddLocation;
import com.midavex.solutions.communicate.MCLocateAnalysisDeleteLocation;
import com.midavex.solutions.communicate.MCLocateAnalysisDownloadImage;
import com.midavex.solutions.communicate.MCLocateAnalysisGetAllDetection;
import com.midavex.solutions.communicate.MCLocateAnalysisMergeLocation;
import com.midavex.solutions.communicate.MCLocateAnalysisReport;
import com.midavex.solutions.communicate.MCLocateAnalysisSearchInfo;
import com.midavex.solutions.communicate.MCLocateAnalysisSearchPlate;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VLADetection;
import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.datastruct.VLAResultInfo;
import com.midavex.solutions.datastruct.VLASearchPlateRequest;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.thread.ThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.widget.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is the listener for request completion, for sub-view dismissal, for map info bubble
 * clicks and for the cursor loaders of the place search. Every one of these callbacks works on the
 * same shared fields: the mode, the current location and the page range.
 */
public class ActivityLocateAnalysisResult extends VMapActivity implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner, VMapInfoBubble.MapInfoBubbleClickListener, LoaderManager.LoaderCallbacks<Cursor>{
	
	/**
	 * Number of locations shown on one list page. It is also the divisor used to find the last
	 * page after a location is added.
	 */
	public static final int RECORD_TO_SHOW = 10;
	/**
	 * Start of the half-open range [nStart, nEnd) of result indices shown on the current page.
	 */
	int nStart = 0;
	/**
	 * End of the page range. reloadListData clamps it to the result size, so the last page may be
	 * short. For example, 25 results on page 3 give the range [20, 25).
	 */
	int nEnd = RECORD_TO_SHOW;//10 is the first page
	/**
	 * Selects which controls showControls makes visible and which data it reloads. A back press
	 * from any value except DisplayList returns to DisplayList.
	 */
	enum DisplayMode
	{
		DisplayMap, 
		DisplayInfo, 
		DisplayList,
		DisplayMapAddLocation,
		DisplayTimeline
	}
	/**
	 * The full search result, taken from the store key "LA_SearchPlateResult". It is replaced
	 * after every successful search-plate request, and indices into it are what delete, merge and
	 * report send.
	 */
	VLASearchResult m_pSearchResult;
	/**
	 * The screen opens in list mode. postCreate calls showControls with this value.
	 */
	DisplayMode mDisplayMode = DisplayMode.DisplayList;
	
	
	RelativeLayout m_pLayoutNavigation;
	TextView m_pLabelNavigationMenu;
	Button m_pButtonNavigationSearch, m_pButtonNavigationListView,m_pButtonExpandMap,m_pButtonMapType,m_pButtonNavigationMapView;	//For list
	RelativeLayout m_pLayoutMapView;
	Button m_pButtonOpenMap; 
	ScrollView m_pScrollInfo;
	LinearLayout m_pLayoutInfo;
	LinearLayout m_pLayoutTimline;
	HorizontalScrollView m_pScrollTimeLine;
	LinearLayout m_pLayoutColumnInfo;
	LinearLayout m_pLayoutHorizontalColumn;
	
	ListView m_pListResult;
	
	LinearLayout m_pLayoutOperation;
	Button m_pButtonOperationMore, m_pButtonOperationSave;
	Button m_pButtonAddLocation;
	Button m_pButtonCancel;
	TextView m_pLabelAddressAddLocation;
	VerticalTextView m_pLabelScrollItem;
	LinearLayout m_pLayoutAddLocation;
	
	/**
	 * Views from sub-layouts inflated at runtime for the info and timeline modes. The list is
	 * cleared before each inflate, so childResize scales only the newest views.
	 */
	List<View> m_arrHistoryResizeFollowRatio		= new ArrayList<View>();
	/**
	 * Views that childResize scales by width, with the height derived from the original aspect
	 * ratio.
	 */
	List<View> m_arrHistoryResizeKeepRatio			= new ArrayList<View>();
	
	/**
	 * The slice of m_pSearchResult for the current page. It is built by reloadListData, backs the
	 * list adapter, and is the set whose thumbnails downloadThumbImage queues.
	 */
	VLASearchResult m_pSublist;
	VListAdapterLASearchPlate m_pAdapter;
	/**
	 * Result indices chosen for delete, merge or report. Each index is sent as one <pr> element,
	 * and the list is cleared when those responses arrive.
	 */
	List<Integer>	m_arrSelectedLocation = new ArrayList<Integer>();
	String AddressPath = "";
	/**
	 * Address text sent with the add-location request. It is filled from the typed search query,
	 * or from the address label once the reverse lookup has written to it.
	 */
	String strAddressAddLocation = "";
	VListSavedSearchInfo m_pListSaved;
	MHHMapType m_pPopupSelectMapType;
	List<LatLng> markerPoints;
	int m_nIndexLoc;
	
	//*****add location*****     
	Marker m_pMarkerAddLocation;
	/**
	 * Position of the place found by the search loader. It stays null until a loader row arrives,
	 * and the add button refuses to send while it is null.
	 */
	LatLng pAddLocationPos;
	/**
	 * Current list page, counted from 1. It is used both to compute the page range and to map
	 * tapped rows back to result indices.
	 */
	int nCurrentPage = 1;
	/**
	 * Set when the add button is pressed. While it is set, setAddLocation sends the add request as
	 * soon as the address arrives, and a successful search-plate reload jumps to the last page,
	 * where the new location is.
	 */
	boolean m_bAddLocation = false;
	/**
	 * True when the address came from a typed query (ACTION_SEARCH) and false when it came from a
	 * chosen suggestion (ACTION_VIEW). setAddLocation only rewrites the label in the second case.
	 */
	boolean m_bDoSearch = false;
	Button m_pButtonLoadNextPage,m_pButtonLoadPreviousPage, m_pButtonNextLocation, m_pButtonPreviousLocation;
	/**
	 * m_bHavePreviousButton records whether the list has the previous-page header row, which
	 * shifts every tapped position by one. The next/previous flags tell a failed search-plate
	 * response which way to undo nCurrentPage.
	 */
	boolean m_bIsPreviousPage,m_bHavePreviousButton, m_bIsNextPage;
	/**
	 * The bubble, location and marker most recently filled by onMapInfoBubbleClick.
	 * Address-download messages are compared against m_MarkerCurrent to decide whether its window
	 * must be redrawn.
	 */
	VMapInfoBubble m_MapInfoBubbleCurrent;
	VLALocation m_LALocationCurrent;
	Marker m_MarkerCurrent;
	
	TextView m_pLabelResultLocationsAndDetection;
	//Timeline
	LinearLayout m_pLayoutResultContent;
	ImageView m_pImageTimelineVehicle, m_pImageTimelinePlate;
	ProgressBar m_pProgressTimelineVehicle, m_pProgressTimelinePlate;
	TextView m_pLabelTimelineVehicleNoImage, m_pLabelTimelinePlateNoImage;
	TextView m_pLabelTimelineTypeLocation, m_pLabelTimelineAddress,m_pLabelTimelineLocalTime;
	/**
	 * Becomes true once all detections have been fetched and merged into the result. Expanding
	 * from the map afterwards goes straight to the timeline without a new request.
	 */
	boolean bHaveTimeline = false;
	/**
	 * Decides how a finished plate-image download is used in timeline mode. When true, the clicked
	 * detection is shown on the map and a progress dialog covers the wait; when false, only the
	 * current location's timeline images are redrawn.
	 */
	boolean m_bShowDataToMap;
	
	/**
	 * Dispatches every button click by comparing view identity. Most branches change mDisplayMode
	 * and call showControls, and the rest start a server request whose completion changes the mode
	 * later.
	 */
	@Override
	protected void buttonClickListener(View v) {
		if (v == m_pButtonNavigationMapView)
		{
			// With no locations there is nothing to map, so an alert is shown. Otherwise all
			// detections are fetched, and on success the completion opens the timeline mode rather
			// than the plain map.
			if (m_pSearchResult.size() == 0)
				showAlert(R.string.message_no_location_to_show_map, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			else
				processGetAllDetection();
		}
		else if (v == m_pButtonOpenMap)
		{
			mDisplayMode = DisplayMode.DisplayMap;
			showControls();
		}
		else if (v == m_pButtonNavigationSearch)
		{
			// In list, map and timeline modes this button leaves the screen with a cancel code. In
			// info and add-location modes it starts a new place search.
			if (mDisplayMode == DisplayMode.DisplayTimeline || mDisplayMode == DisplayMode.DisplayMap || mDisplayMode == DisplayMode.DisplayList)
				dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
			else
				showAddLocation();
		}
		else if (v == m_pButtonNavigationListView)
		{
			mDisplayMode = DisplayMode.DisplayList;
			showControls();
		}
		else if (v == m_pButtonOperationMore)
		{
			showMoreActionBottom();
		}
		else if (v == m_pButtonOperationSave)
		{
			showSaveSearched();
		}
		else if (v == m_pButtonPrevious)
		{
			previousDetection();
		}
		else if (v == m_pButtonNext)
		{
			nextDetection();
		}
		else if (v == m_pButtonAddLocation)
		{
			// The flag is set before the checks, so an address that arrives later through
			// setAddLocation still sends the add request.
			m_bAddLocation = true;
			if (pAddLocationPos == null)
				showAlert(R.string.message_address_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			else
			{
				showProgress(R.string.message_processing);
				// An empty address falls back to the label text. If the label still holds the
				// getting-address placeholder, nothing is sent and an alert says the address could
				// not be read.
				if (strAddressAddLocation.length() == 0)
					strAddressAddLocation = m_pLabelAddressAddLocation.getText().toString();
				//the address is still being resolved
				if (strAddressAddLocation.compareToIgnoreCase(m_pApplication.getString(R.string.label_getting_address)) != 0)
					processAddLocation();
				else
				{
					hideProgress();
					showAlert(R.string.message_can_not_get_address, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
		else if (v == m_pButtonCancel)
		{
			m_bAddLocation = false;
			mDisplayMode = DisplayMode.DisplayList;
			showControls();
		}
		else if (v == m_pButtonLoadNextPage)
		{
			// Moves forward one page. For example, going from page 2 to page 3 with 25 results
			// sets nStart to 20 and nEnd to 30, and the clamp lowers nEnd to 25.
			nCurrentPage++;
			nStart += RECORD_TO_SHOW;
			nEnd = nCurrentPage * RECORD_TO_SHOW;
			if (nEnd > m_pSearchResult.size())
				nEnd = m_pSearchResult.size();
			m_bIsNextPage = true;
			processLoadPage();
		}
		else if (v == m_pButtonLoadPreviousPage)
		{
			// Moves back one page. For example, going from page 3 to page 2 sets nStart to 10 and
			// nEnd to 20. The floor keeps nStart from going negative.
			nCurrentPage--;
			nStart -= RECORD_TO_SHOW;
			if (nStart < 0)
				nStart = 0;
			nEnd = nCurrentPage * RECORD_TO_SHOW;
			m_bIsPreviousPage = true;
			processLoadPage();
		}
		else if (v == m_pButtonExpandMap)
		{
			// Toggles between the map and the timeline. The detections are fetched from the server
			// only the first time; later toggles reuse the merged data.
			if (mDisplayMode == DisplayMode.DisplayMap)
			{
				// In map mode this button shows the expand picture and in the other modes the
				// collapse picture, so the icon matches the next toggle.
				m_pButtonExpandMap.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_expand_map));
				if (!bHaveTimeline)
					processGetAllDetection();
				else
				{
					mDisplayMode = DisplayMode.DisplayTimeline;
					showControls();
				}
			}
			else
			{
				m_pButtonExpandMap.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collapse_map));
				mDisplayMode = DisplayMode.DisplayMap;
				showControls();
			}
		}
		else if (v == m_pButtonMapType)
		{
			selectMapType(this);
		}
		else if (v == m_pButtonGoToFirst)
		{
			goToFirst();
		}
		else if (v == m_pButtonGotoLast)
		{
			goToLast();
		}
		else if (v == m_pButtonNextLocation)
		{
			loadNextLocation();
		}
		else if (v == m_pButtonPreviousLocation)
		{
			loadPreviousLocation();
		}
	}
	
	/**
	 * Sets the layout and registers its fixed views in the base class's resize list. postCreate
	 * looks up its views in this same layout, so this step must come first.
	 */
	protected void preCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_06_locate_analysis_result);//Map and Info
		
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigation));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMenu));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigationMap));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationSearch));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationListView));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonOperationMore));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonOperationSave));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonAddLocation));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonCancel));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelAddressAddLocation));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutAddLocation));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutTimline));
		
		//Location Analysis Result
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelResultLocationsAndDetection));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutResultContent));
	}
	
	/**
	 * Binds the views, wires the click listeners, builds the page buttons and sets up the map
	 * listeners. It then handles the launch intent and shows list mode.
	 */
	protected boolean postCreate(Bundle savedInstanceState)
	{
		
		// The result must already be in the store. showControls and the list code read it with no
		// null check.
		m_pSearchResult = (VLASearchResult)m_pApplication.getObject("LA_SearchPlateResult");
		
		//Navigation Control
		m_pLayoutNavigation			= (RelativeLayout)	findViewById(R.id.LayoutNavigation);
		m_pLabelNavigationMenu		= (TextView)		findViewById(R.id.LabelNavigationTitle);
		m_pButtonNavigationSearch	= (Button)			findViewById(R.id.ButtonNavigationSearch);
		m_pButtonNavigationListView = (Button)			findViewById(R.id.ButtonNavigationListView);
		m_pButtonExpandMap			= (Button)			findViewById(R.id.ButtonExpandMap);
		m_pButtonMapType				= (Button)			findViewById(R.id.ButtonMapType);
		//enable disable
		m_pLayoutMapView			= (RelativeLayout)	findViewById(R.id.LayoutMapView);
		m_pButtonOpenMap			= (Button)			findViewById(R.id.ButtonOpenMap);
		m_pScrollInfo				= (ScrollView)		findViewById(R.id.ScrollInfo);
		m_pLayoutInfo				= (LinearLayout)	findViewById(R.id.LayoutInfo);
		m_pLayoutTimline				= (LinearLayout)	findViewById(R.id.LayoutTimline);
		m_pListResult				= (ListView)		findViewById(R.id.ListResult);
		//
		m_pLayoutOperation			= (LinearLayout)	findViewById(R.id.LayoutOperation);
		m_pButtonOperationMore		= (Button)			findViewById(R.id.ButtonOperationMore);
		m_pButtonOperationSave		= (Button)			findViewById(R.id.ButtonOperationSave);
		m_pButtonAddLocation		= (Button)			findViewById(R.id.ButtonAddLocation);
		m_pButtonCancel				= (Button)			findViewById(R.id.ButtonCancel);
		m_pLabelAddressAddLocation	= (TextView)		findViewById(R.id.LabelAddressAddLocation);
		m_pLayoutAddLocation		= (LinearLayout)	findViewById(R.id.LayoutAddLocation);
		m_pButtonNavigationMapView	= (Button)			findViewById(R.id.ButtonNavigationMapView);
		m_pButtonNextLocation		= (Button)			findViewById(R.id.ButtonNextLocation);
		m_pButtonPreviousLocation	= (Button)			findViewById(R.id.ButtonPreviousLocation);
		m_pLabelResultLocationsAndDetection = (TextView) findViewById(R.id.LabelResultLocationsAndDetection);
		m_pLayoutResultContent			= (LinearLayout)	findViewById(R.id.LayoutResultContent);

		m_pButtonOpenMap.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationSearch.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationListView.setOnClickListener(m_pButtonClickListener);
		m_pButtonExpandMap.setOnClickListener(m_pButtonClickListener);
		m_pButtonMapType.setOnClickListener(m_pButtonClickListener);
		m_pButtonOperationMore.setOnClickListener(m_pButtonClickListener);
		m_pButtonOperationSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddLocation.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);
		m_pButtonPreviousLocation.setOnClickListener(m_pButtonClickListener);
		m_pButtonNextLocation.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationMapView.setOnClickListener(m_pButtonClickListener);
		
		// The page buttons are created in code rather than in the layout, because reloadListData
		// attaches them to the list as header and footer rows.
		m_pButtonLoadNextPage = new Button(this);
		m_pButtonLoadNextPage.setText(getString(R.string.button_next));
		m_pButtonLoadNextPage.setOnClickListener(m_pButtonClickListener);
		m_pButtonLoadPreviousPage = new Button(this);
		m_pButtonLoadPreviousPage.setText(getString(R.string.button_previous));
		m_pButtonLoadPreviousPage.setOnClickListener(m_pButtonClickListener);
		
		markerPoints = new ArrayList<LatLng>();
		
		// Maps a tapped row back to a result index and requests the detail of that location. Its
		// completion then opens info mode.
		m_pListResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Records the time of this user action in the application store under
				// "LastCommunicate".
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				// Row positions count the header row when it is present. For example, on page 2
				// with the header, row 3 gives 10 + 3 = 13, then 12 after the shift, which is the
				// third location on that page.
				int nIndex = (nCurrentPage - 1)*RECORD_TO_SHOW + index;
				 if (!m_bHavePreviousButton && nCurrentPage <=1)
				 {
					 pCurrentLocation = m_pSearchResult.get(nIndex);
				 }
				 else
				 {
					 pCurrentLocation = m_pSearchResult.get(nIndex - 1);
					 nIndex --;
				 }
				 
				 m_nCurrentLocation = nIndex;
				 processSearchInfo(nIndex);
				
			}
			
		});
		
		// When the map is already available its listeners are installed now. Otherwise the map is
		// only set up here, without these listeners.
		if (mMap != null)
		{
			
			// After the add-location marker is dragged, the camera recenters on its new position
			// at zoom 12.
			mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				
				@Override
				public void onMarkerDragStart(Marker marker) {
					
				}
				
				@Override
				public void onMarkerDragEnd(Marker marker) {
					LatLng pos = marker.getPosition();
					moveToLocation(pos.latitude,pos.longitude, 12);
				}
				
				@Override
				public void onMarkerDrag(Marker arg0) {
					
				}
			});//Add location
			
			// Only markers in m_pListMarkers, which are the result markers, open an info window;
			// any other marker has its window hidden. Returning true consumes the click, so the
			// map skips its default camera move.
			mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
	
					if (m_pListMarkers.indexOf(marker) == -1)
						marker.hideInfoWindow();
					else
					{
						marker.showInfoWindow();
					}
					return true;
				}
			});
			
			// Zoom controls stay off until reloadMapData turns them on in map mode.
			mMap.getUiSettings().setZoomControlsEnabled(false);
		}
		else
		{
			// Try to obtain the map from the SupportMapFragment.
			setUpMapIfNeeded();
		}
		
		// The launch intent is handled before the first showControls call.
		handleIntent(getIntent());
		showControls();
		// The list that keeps the address threads started by getAddress is created only once and
		// reused.
		if (m_pListThreadDownloadAddress == null)
        	m_pListThreadDownloadAddress = new ArrayList<ThreadDownloadAddress>();
		return false;
	}
	
	
	/**
	 * Routes a search intent to the matching loader. A typed query goes to loader 0 and a chosen
	 * suggestion, whose place id is in EXTRA_DATA_KEY, goes to loader 1. Other actions are
	 * ignored.
	 */
	private void handleIntent(Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SEARCH))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);
			doSearch(query);
		}
		else if (intent.getAction().equals(Intent.ACTION_VIEW))
		{
			String place_id = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
			getPlace(place_id);
		}
		
	}
	/**
	 * Search results come back to this running activity as new intents. setIntent keeps getIntent
	 * pointing at the latest one.
	 */
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    setIntent(intent);
	    handleIntent(intent);
	}
	/**
	 * Shows the typed query as the address and restarts loader 0. Restarting drops any earlier
	 * loader with the same id, so only the newest query's rows reach onLoadFinished.
	 */
	private void doSearch(String query)
	{
		strAddressAddLocation = query;
		m_pLabelAddressAddLocation.setText(query);
		m_bDoSearch = true;
		Bundle data = new Bundle();
		data.putString("query", query);
		getSupportLoaderManager().restartLoader(0, data,
		        this);
	}
	
	/**
	 * Restarts loader 1 to fetch details for a place id. The label text then comes from the
	 * reverse address lookup started in showLocations.
	 */
	private void getPlace(String query)
	{
		m_bDoSearch = false;
		Bundle data = new Bundle();
		data.putString("query", query);
		getSupportLoaderManager().restartLoader(1, data,
		        this);
	}


	@Override
	protected void reloadData() {
		
	}


	@Override
	protected void previewData() {
		
	}


	@Override
	protected void showMenu() {
		
	}


	/**
	 * Only the logged-out alert has an action: it closes the screen with the logout code. OK on
	 * any other alert does nothing.
	 */
	@Override
	protected void alertPositiveButtonClick(int tag) {
		if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
				
	}


	@Override
	protected void alertNegativeButtonClick(int tag) {
		
	}


	/**
	 * Handles handler messages posted by the download threads and by the delayed timeline scroll.
	 * Everything here runs on the thread that owns the local handler.
	 */
	@Override
	protected void processLocalMessage(Message msg) {
		// A finished thumbnail or address download redraws the list rows through the adapter,
		// which reloadListData has already built.
		if (msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal() || msg.what == VEnum.MessageType.Download_Address.ordinal())
		{
			
			m_pAdapter.notifyDataSetChanged();
			if (msg.what == VEnum.MessageType.Download_Address.ordinal())
			{
				// If the finished address belongs to the marker whose bubble is open, the window
				// is redrawn so the new address appears.
				if (msg.obj!=null && msg.obj == m_MarkerCurrent)
					UpdateViewMarker();
			}
		}
		
		else if (msg.what == VEnum.MessageType.LPQuery_ShowPreviousPage.ordinal())
		{
			// Hides the progress dialog and rebuilds the current page from the cached result.
			hideProgress();
			reloadListData();
		}
		
		else if (msg.what == VEnum.MessageType.Download_Thumbnail_Image_Info.ordinal())
		{
			// A thumbnail for one of the info view's detections has arrived. The info view is
			// rebuilt, which also queues any thumbnails that are still missing.
			hideProgress();
			reloadInfoData();
		}
		else if (msg.what == VEnum.MessageType.Download_Address_Add_Location.ordinal())//get Address
		{
			// The reverse lookup for the add-location position has finished and written to the
			// label.
			setAddLocation();
		}
        else if (msg.what == VEnum.MessageType.Common_InvalidToken.ordinal())//Invalid token
        {
            // An invalid token ends the session. The alert's tag makes its OK button close the
            // screen with the logout code.
            showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
        }
        
        else if (msg.what == VEnum.MessageType.ScrollToCurrentTimeLine.ordinal())
        {
        	// Any exception here, including finding no timeline item for the current detection,
        	// ends the scroll silently.
        	try{
        		TimeLineInfo currentView = null;
        		
        		// Finds the timeline item whose detection has the same event id as the current
        		// location's last detection.
        		for (TimeLineInfo view : arrView)
        		{
        			if (pCurrentLocation.pLastDetection.strEventID.equals(view._detection.strEventID))
        			{
        				currentView = view;
        				break;
        			}
        		}
        		// The item may not be laid out yet. Its right edge is polled every 100 ms, up to
        		// 100 tries, which is about 10 seconds, until it becomes positive.
        		int count = 0;
        		int x = 0;
        		do
    			{
        			x = currentView._view.getRight();
        			if (x > 0) break;
        			count ++;
        			try
        			{
        				Thread.sleep(100);
        			}
        			catch(Exception ex)
        			{
        				
        			}
    			}while(count < 100 && x == 0);
        		// Scrolls so that the item's right edge is the left edge of the visible area.
        		m_pScrollTimeLine.scrollTo(x, 0);
        	}
        	catch(Exception ex)
        	{
        		
        	}
        	
        }
	}


	@Override
	protected void customDismiss(int resultCode) {
		
	}


	@Override
	public void onCustomMapLoaded() {
		
	}


	@Override
	public boolean onCustomMarkerClick(Marker currentMarker) {
		return false;
	}
	
	/**
	 * Back steps out of map, info, add-location and timeline modes to the list. From the list it
	 * closes the screen with a cancel code.
	 */
	public void onBackPressed() {
		boolean bBackward = false;
		if (mDisplayMode == DisplayMode.DisplayMap)	bBackward = true;
		if (mDisplayMode == DisplayMode.DisplayInfo)	bBackward = true;
		if (mDisplayMode == DisplayMode.DisplayMapAddLocation)	bBackward = true;
		if(mDisplayMode == DisplayMode.DisplayTimeline) bBackward = true;
		
		if (bBackward)
		{
			mDisplayMode = DisplayMode.DisplayList;
			showControls();
		}
		else if (mDisplayMode == DisplayMode.DisplayList)
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
	}
	
	/**
	 * Detail of the selected location, taken from "LA_SearchInfoResult" after a search-info
	 * request succeeds. Its detections are what info mode steps through.
	 */
	VLAResultInfo pLASearchInfo;
	/**
	 * The selected location, shared by every mode. When it is null, showControls defaults it to
	 * the first result.
	 */
	VLALocation pCurrentLocation;
	/**
	 * Index of the selected location in the full result. It drives the previous/next location
	 * buttons and is re-read when search-info succeeds.
	 */
	int m_nCurrentLocation;
	/**
	 * Index of the detection shown in info mode, counted from 0 within pLASearchInfo.
	 */
	int m_nCurrentPos;
	
	/**
	 * Central screen switch. It hides every managed control, then shows the set for mDisplayMode
	 * and reloads that mode's data, so calling it is how every screen gets rebuilt.
	 */
	void showControls()
	{
		m_pLabelNavigationMenu.setVisibility(View.GONE);
		m_pButtonNavigationSearch.setVisibility(View.GONE);
		m_pButtonNavigationListView.setVisibility(View.GONE);
		m_pLayoutMapView.setVisibility(View.GONE);
		m_pButtonOpenMap.setVisibility(View.GONE);
		m_pScrollInfo.setVisibility(View.GONE);
		m_pLayoutInfo.setVisibility(View.GONE);//View Info
		m_pListResult.setVisibility(View.GONE);//View List
		
		m_pButtonOperationMore.setVisibility(View.GONE);
		m_pButtonOperationSave.setVisibility(View.GONE);
		m_pButtonAddLocation.setVisibility(View.GONE);
		m_pButtonCancel.setVisibility(View.GONE);
		m_pLayoutAddLocation.setVisibility(View.GONE);
		m_pLabelAddressAddLocation.setVisibility(View.GONE);
		m_pLayoutTimline.setVisibility(View.GONE);

		m_pButtonExpandMap.setVisibility(View.GONE);//timeline
		m_pButtonMapType.setVisibility(View.GONE);//timeline
		m_pButtonNavigationMapView.setVisibility(View.GONE);
		
		//Result bar
		m_pLayoutResultContent.setVisibility(View.GONE);
		m_pLabelResultLocationsAndDetection.setVisibility(View.GONE);
		m_pButtonNextLocation.setVisibility(View.GONE);
		m_pButtonPreviousLocation.setVisibility(View.GONE);
		
		// Defaults the selection to the first result so every mode has a location to show.
		if(pCurrentLocation == null)
		{
			pCurrentLocation = m_pSearchResult.get(0);
		}
		
		switch(mDisplayMode)
		{
			case DisplayMap:
				// In map mode, an empty result leaves all controls hidden and loads no map data.
				if(m_pSearchResult.size() != 0){
				//Navigation control
				m_pLabelNavigationMenu.setText(getString(R.string.label_map_view));
				m_pLabelNavigationMenu.setVisibility(View.VISIBLE);
				m_pButtonNavigationSearch.setVisibility(View.VISIBLE);
				m_pButtonNavigationListView.setVisibility(View.VISIBLE);
				m_pLayoutMapView.setVisibility(View.VISIBLE);
				m_pButtonMapType.setVisibility(View.VISIBLE);
				//operation
				m_pLayoutOperation.setVisibility(View.VISIBLE);
				m_pButtonOperationMore.setVisibility(View.VISIBLE);
				m_pButtonOperationSave.setVisibility(View.VISIBLE);
				
				m_pButtonExpandMap.setVisibility(View.VISIBLE);
				m_pLabelResultLocationsAndDetection.setVisibility(View.VISIBLE);
				m_pLayoutResultContent.setVisibility(View.VISIBLE);
				m_pButtonExpandMap.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collapse_map));
				
				reloadMapData();
				}
				break;
			case DisplayInfo:
			{
				// Builds the title from the 1-based position and the location type sent by the
				// server, compared without case. For example, the third location of type "Most
				// Popular Sighting Location" gets "3. " plus that type's label. A non-empty type
				// that matches none of the cases leaves the title empty.
				int idx = m_pSearchResult.indexOf(pCurrentLocation) + 1;
				String strType = "";
				if (pCurrentLocation.strAddressType.length() > 0)
				{
					if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent Sighting") == 0)
						strType = idx + ". " + m_pApplication.getString(R.string.label_first_most_recent_sighting);
					else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent/ Most Popular Sighting") == 0)
						strType = idx + ". " + m_pApplication.getString(R.string.label_first_most_recent_popular_sighting);
					else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent/ Second Most Popular Sighting") == 0)
						strType = idx + ". " + m_pApplication.getString(R.string.label_first_most_recent_second_popular_sighting);
					else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Popular Sighting Location") == 0)
						strType = idx + ". " + m_pApplication.getString(R.string.label_second_most_popular_sighting);
					else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Second Most Popular Sighting Location") == 0)
						strType = idx + ". " + m_pApplication.getString(R.string.label_third_second_most_popular_sighting);
					else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Detections without GPS Coordinates") == 0)
						strType = String.format(m_pApplication.getString(R.string.label_detection_no_gps), idx);
				}
				else{
					// An untyped location uses the generic label, which is given the position
					// twice.
					strType = String.format(m_pApplication.getString(R.string.label_location_n),idx, idx);
				}
				m_pLabelNavigationMenu.setText(strType);
				m_pLabelNavigationMenu.setVisibility(View.VISIBLE);
				m_pScrollInfo.setVisibility(View.VISIBLE);
				m_pLayoutInfo.setVisibility(View.VISIBLE);//View Info
				m_pLayoutMapView.setVisibility(View.VISIBLE);
				m_pButtonOpenMap.setVisibility(View.VISIBLE);
				m_pButtonNextLocation.setVisibility(View.VISIBLE);
				m_pButtonPreviousLocation.setVisibility(View.VISIBLE);
				m_pLayoutOperation.setVisibility(View.VISIBLE);
				m_pButtonOperationMore.setVisibility(View.VISIBLE);
				m_pButtonOperationSave.setVisibility(View.VISIBLE);
				m_pButtonNavigationListView.setVisibility(View.VISIBLE);
				
                // A new info sub-layout is inflated on every call. Its views replace the ones
                // childResize scaled last time.
                View m_pView = getLayoutInflater().
                		inflate(R.layout.view_06_locate_analysis_result_info, null);
                m_arrHistoryResizeFollowRatio.clear();
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutContent));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollInfo));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutImagePlate));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoFullNoImage));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonGoToFirst));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonPrevious));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelIndexDetection));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonNext));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonGotoLast));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoAddress));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutPlateImage));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoPlateNoImage));
                                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoScroll));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader1));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoTitle1));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoDetail1));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader2));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.ProgressLoadingPlateImage));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLoadingPlateImage));
                
                //Setup controls
                m_pLabelInfoFullNoImage			= (TextView)			m_pView.findViewById(R.id.LabelInfoFullNoImage);
                m_pImageInfoFull				= (ImageView)			m_pView.findViewById(R.id.ImageInfoFull);
                m_pImageInfoPlate				= (ImageView)			m_pView.findViewById(R.id.ImageInfoPlate);
                m_pButtonGoToFirst				= (Button)				m_pView.findViewById(R.id.ButtonGoToFirst);
                m_pButtonPrevious				= (Button)				m_pView.findViewById(R.id.ButtonPrevious);
                m_pLabelIndexDetection			= (TextView)			m_pView.findViewById(R.id.LabelIndexDetection);
                m_pButtonNext					= (Button)				m_pView.findViewById(R.id.ButtonNext);
                m_pButtonGotoLast				= (Button)				m_pView.findViewById(R.id.ButtonGotoLast);
                m_pLabelInfoAddress				= (TextView)			m_pView.findViewById(R.id.LabelInfoAddress);
                m_pLabelInfoPlateNoImage		= (TextView)			m_pView.findViewById(R.id.LabelInfoPlateNoImage);
                
                m_pLayoutInfoScroll				= (LinearLayout)		m_pView.findViewById(R.id.LayoutInfoScroll);
                m_pLabelInfoHeader1				= (TextView)			m_pView.findViewById(R.id.LabelInfoHeader1);
                m_pLabelInfoTitle1				= (TextView)			m_pView.findViewById(R.id.LabelInfoTitle1);
                m_pLabelInfoDetail1				= (TextView)			m_pView.findViewById(R.id.LabelInfoDetail1);
                m_pLabelInfoHeader2				= (TextView)			m_pView.findViewById(R.id.LabelInfoHeader2);
                m_pLayoutInfoRowContents2		= (LinearLayout)		m_pView.findViewById(R.id.LayoutInfoRowContents2);
                m_pLayoutInfoRow1				= (LinearLayout)		m_pView.findViewById(R.id.LayoutInfoRow1);
                m_pLayoutInfoRowContents0		= (LinearLayout)		m_pView.findViewById(R.id.LayoutInfoRowContents0);
                m_pProgressLoadingPlateImage	= (ProgressBar)			m_pView.findViewById(R.id.ProgressLoadingPlateImage);
                m_pLabelLoadingPlateImage		= (TextView)			m_pView.findViewById(R.id.LabelLoadingPlateImage);
                
                m_pProgressLoadingFullImage		= (ProgressBar)			m_pView.findViewById(R.id.ProgressLoadingFullImage);
                m_pLabelLoadingFullImage		= (TextView)			m_pView.findViewById(R.id.LabelLoadingFullImage);
                
                
    				// The location arrows are hidden at the first and last result. INVISIBLE keeps
    				// their space, so the layout does not shift.
    				if (m_nCurrentLocation == m_pSearchResult.size() -1)
    					m_pButtonNextLocation.setVisibility(View.INVISIBLE);
    				if (m_nCurrentLocation == 0)
                    	m_pButtonPreviousLocation.setVisibility(View.INVISIBLE);
                
                m_pButtonPrevious.setOnClickListener(m_pButtonClickListener);
                m_pButtonGoToFirst.setOnClickListener(m_pButtonClickListener);
                m_pButtonNext.setOnClickListener(m_pButtonClickListener);
                m_pButtonGotoLast.setOnClickListener(m_pButtonClickListener);
                // Scales the new views before any visibility changes below.
                childResize();
                
                // The detection arrows are hidden at the ends. Position 0 hides previous and
                // first, and position size-1 hides next and last, which keeps the stepping methods
                // inside the detection range.
                if (m_nCurrentPos <= 0){
                	m_pButtonPrevious.setVisibility(View.INVISIBLE);
                	m_pButtonGoToFirst.setVisibility(View.INVISIBLE);
                }
                
                if (pLASearchInfo != null && m_nCurrentPos >= pLASearchInfo.size() - 1){
                	m_pButtonNext.setVisibility(View.INVISIBLE);
                    m_pButtonGotoLast.setVisibility(View.INVISIBLE);
                }
                
                // Replaces the previous info view with the new one.
                m_pLayoutInfo.removeAllViews();
                m_pLayoutInfo.addView(m_pView);
                
                // In info mode the map shows a single marker for the current location, centered at
                // zoom 12.
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
    	            .position(new LatLng(pCurrentLocation.getLatitude(), pCurrentLocation.getLongitude()))
    	            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal)));
				moveCenterMap(pCurrentLocation.getLatitude(), pCurrentLocation.getLongitude(), 12);

				// reloadInfoData fills the controls bound just above, so it has to run last.
				reloadInfoData();
				}
				break;
			case DisplayList:
				m_pLabelNavigationMenu.setText(getString(R.string.label_list_view));
				m_pLabelNavigationMenu.setVisibility(View.VISIBLE);
				m_pButtonNavigationMapView.setVisibility(View.VISIBLE);
				m_pButtonNavigationSearch.setVisibility(View.VISIBLE);
				m_pListResult.setVisibility(View.VISIBLE);
				
				m_pLayoutOperation.setVisibility(View.VISIBLE);
				m_pButtonOperationMore.setVisibility(View.VISIBLE);
				m_pButtonOperationSave.setVisibility(View.VISIBLE);
				
				m_pLabelResultLocationsAndDetection.setVisibility(View.VISIBLE);
				m_pLayoutResultContent.setVisibility(View.VISIBLE);
				
				reloadListData();
				break;
			// Add-location mode shows an empty map centered on fixed coordinates at zoom 12 until
			// a search result places the marker.
			case DisplayMapAddLocation:
				m_pLabelNavigationMenu.setText(getString(R.string.button_add_location));//Navigation control
				m_pLabelNavigationMenu.setVisibility(View.VISIBLE);//Navigation control
				
				m_pButtonNavigationSearch.setVisibility(View.VISIBLE);//Navigation control
				m_pButtonNavigationListView.setVisibility(View.VISIBLE);//Navigation control
				m_pLayoutMapView.setVisibility(View.VISIBLE);
				
				//operation
				m_pLayoutOperation.setVisibility(View.VISIBLE);
				m_pButtonAddLocation.setVisibility(View.VISIBLE);
				m_pButtonCancel.setVisibility(View.VISIBLE);
				m_pLayoutAddLocation.setVisibility(View.VISIBLE);
				m_pLabelAddressAddLocation.setVisibility(View.VISIBLE);
				// The address label is cleared, so an address from an earlier search cannot be
				// sent.
				m_pLabelAddressAddLocation.setText("");
				
				mMap.clear();
				moveCenterMap(37.696822, -121.777105, 12);
				break;
				
			// Timeline mode: a new timeline sub-layout is inflated under the map and bound, then
			// filled by reloadTimelineData.
			case DisplayTimeline:

				m_pLabelNavigationMenu.setText(getString(R.string.label_map_view));
				m_pLabelNavigationMenu.setVisibility(View.VISIBLE);
				
				m_pLayoutMapView.setVisibility(View.VISIBLE);
				
				m_pLayoutTimline.setVisibility(View.VISIBLE);
				m_pButtonNavigationSearch.setVisibility(View.VISIBLE);
				m_pButtonNavigationListView.setVisibility(View.VISIBLE);
				m_pButtonExpandMap.setVisibility(View.VISIBLE);

				//operation
				m_pLayoutOperation.setVisibility(View.VISIBLE);
				m_pButtonOperationMore.setVisibility(View.VISIBLE);
				m_pButtonOperationSave.setVisibility(View.VISIBLE);
				
				
				View m_pView = getLayoutInflater().
                		inflate(R.layout.view_06_locate_analysis_map_view_timeline, null);
                m_arrHistoryResizeFollowRatio.clear();
                
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutTimelineVehicle));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelineVehicleNoImage));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelineVehicle));
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutTimelinePlate));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelinePlateNoImage));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelinePlate));
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoScroll));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoRowSample));
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelineTypeLocation));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelineAddress));
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTimelineLocalTime));
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutHorizontalColumn));
                
                m_arrHistoryResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutColumnInfo));
                childResize();
                
              //Setup controls
                m_pImageTimelineVehicle				= (ImageView)			m_pView.findViewById(R.id.ImageTimelineVehicle);
                m_pProgressTimelineVehicle			= (ProgressBar)			m_pView.findViewById(R.id.ProgressTimelineVehicle);
                m_pLabelTimelineVehicleNoImage		= (TextView)			m_pView.findViewById(R.id.LabelTimelineVehicleNoImage);
                
                m_pImageTimelinePlate				= (ImageView)			m_pView.findViewById(R.id.ImageTimelinePlate);
                m_pProgressTimelinePlate			= (ProgressBar)			m_pView.findViewById(R.id.ProgressTimelinePlate);
                m_pLabelTimelinePlateNoImage		= (TextView)			m_pView.findViewById(R.id.LabelTimelinePlateNoImage);
                
                m_pLabelTimelineTypeLocation		= (TextView)			m_pView.findViewById(R.id.LabelTimelineTypeLocation);
                m_pLabelTimelineAddress				= (TextView)			m_pView.findViewById(R.id.LabelTimelineAddress);
                m_pLabelTimelineLocalTime			= (TextView)			m_pView.findViewById(R.id.LabelTimelineLocalTime);
                
                m_pLayoutHorizontalColumn			= (LinearLayout)		m_pView.findViewById(R.id.LayoutHorizontalColumn);
                m_pScrollTimeLine					= (HorizontalScrollView)	m_pView.findViewById(R.id.ScrollTimeLine);
                m_pLayoutColumnInfo					= (LinearLayout)			m_pView.findViewById(R.id.LayoutColumnInfo);
                m_pLabelScrollItem					= (VerticalTextView)		m_pView.findViewById(R.id.LabelScrollItem);
                
                m_pLayoutTimline.removeAllViews();
                m_pLayoutTimline.addView(m_pView);
                
                // If the current location's last detection has no plate image yet, it is
                // downloaded. With m_bShowDataToMap false, the completion only redraws the current
                // timeline images.
                if (!pCurrentLocation.pLastDetection.isPlateImage())
            	{
                	m_bShowDataToMap = false;
            		downloadPlateImage(pCurrentLocation.pLastDetection);
            	}
                
				reloadTimelineData();
                break;
			
		}
	}
	
	/**
	 * Puts one marker per result location on the map, in result order, so a marker's index in
	 * m_pListMarkers equals its index in m_pSearchResult. Both click handlers rely on that order.
	 */
	void reloadMapData()
	{
		// The info-window adapter reports bubble clicks back to onMapInfoBubbleClick.
		VMapInfoBubble adapter = new VMapInfoBubble(this, m_pApplication, R.layout.view_07_01_map_windowinfo, this);
		
		// When the map is not available yet, it is set up and this method calls itself again.
		if (mMap != null)
		{
			mMap.getUiSettings().setZoomControlsEnabled(true);
			mMap.clear();
			m_pListMarkers.clear();
			mMap.setInfoWindowAdapter(adapter);
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	            @Override
	            public void onInfoWindowClick(Marker marker) {
	            	// Clicking a marker's window opens info mode for that location. The detail
	            	// request is sent first, and its completion shows the screen.
	            	int idx = m_pListMarkers.indexOf(marker);
	            	mDisplayMode = DisplayMode.DisplayInfo;
	            	if (idx > -1)
	            	{
		                pCurrentLocation = m_pSearchResult.get(idx);
		                m_nCurrentLocation = idx;
		                processSearchInfo(idx);
	            	}
	            }
	        });
			
			
			// The camera starts on the current location at zoom 10, wider than the zoom 12 of the
			// single-location views.
			moveToLocation(pCurrentLocation.getLatitude(),pCurrentLocation.getLongitude(), 10);
			
			
			for(VLALocation info:m_pSearchResult.arrLocation)
			{
				Marker marker = mMap.addMarker(new MarkerOptions()
	            .position(new LatLng(info.getLatitude(), info.getLongitude()))
	            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal)));
				m_pListMarkers.add(marker);
			}
			
			// Reopens the bubble of the current location, if it is one of the results.
			int nIndexMarker = m_pSearchResult.indexOf(pCurrentLocation);
			if (nIndexMarker > -1)
			{
				Marker currentMarker = m_pListMarkers.get(nIndexMarker);
				currentMarker.showInfoWindow();
			}
		}
		else
		{
			// Try to obtain the map from the SupportMapFragment.
			setUpMapIfNeeded();
			reloadMapData();
		}
	}
	
	/**
	 * Fills the info view for detection m_nCurrentPos of the selected location: the index label,
	 * the clickable address, both images and the rows of detail text.
	 */
	void reloadInfoData()
	{
		mMap.getUiSettings().setZoomControlsEnabled(false);
		VLADetection pDetection;
		// A position past the end, which includes any position when there are no detections, uses
		// an empty detection instead of failing.
		if (m_nCurrentPos < pLASearchInfo.size())
		{
			pDetection = pLASearchInfo.getDetection(m_nCurrentPos);
		}
		else
		{
			pDetection = new VLADetection();
		}
		
		// The label uses the singular format for one detection and the plural one for several,
		// with the 1-based position. For example, position 2 of 5 shows 3 and 5.
		String strPosition = String.format(getString(R.string.label_detection_index), m_nCurrentPos + 1, pLASearchInfo.size());
		if (pLASearchInfo.size() == 0)
			m_pLabelIndexDetection.setText(getString(R.string.label_no_detection));
		else
		{
			if (pLASearchInfo.size() > 1)
				strPosition = String.format(getString(R.string.label_detections_index), m_nCurrentPos + 1, pLASearchInfo.size());
			else
				strPosition = String.format(getString(R.string.label_detection_index), m_nCurrentPos + 1, pLASearchInfo.size());
			m_pLabelIndexDetection.setText(strPosition);
		}
		// The address may still be loading; passing the handler lets a finished lookup post
		// Download_Address. Tapping the address opens directions to it through searchMap.
		String strAddress = pCurrentLocation.getAddress(m_pApplication, getLocalHandler(), null, false);
		final String strAddress1 = strAddress;
		m_pLabelInfoAddress.setText(strAddress);
		m_pLabelInfoAddress.setTypeface(null, Typeface.BOLD);
		m_pLabelInfoAddress.setPaintFlags(m_pLabelInfoAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_pLabelInfoAddress.setTextColor(Color.BLUE);
		m_pLabelInfoAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchMap(strAddress1);
				
			}
		});
		
		// The old image is cleared first, so the previous detection's image does not stay on
		// screen while the new one loads.
		m_pImageInfoFull.setImageBitmap(null);
		pDetection.setDirectory(m_pApplication);
		DfcGlobalFunctions.showImage(m_pImageInfoFull, m_pProgressLoadingFullImage, m_pLabelLoadingFullImage, m_pLabelInfoFullNoImage, pDetection.ThumbImagePath, false, -1);
		// With no detections, the full-image area shows only the no-image label.
		if (pLASearchInfo.size() == 0)
		{
			m_pLabelInfoFullNoImage.setVisibility(View.VISIBLE);
			m_pProgressLoadingFullImage.setVisibility(View.GONE);
			m_pLabelLoadingFullImage.setVisibility(View.GONE);
			m_pImageInfoFull.setVisibility(View.GONE);
		}
		// showImage returns false when the plate image is not on the device. The download is
		// flagged for the info view, so its completion fills m_pImageInfoPlate.
		boolean bIsLoadedImage = DfcGlobalFunctions.showImage(m_pImageInfoPlate, m_pProgressLoadingPlateImage, m_pLabelLoadingPlateImage, m_pLabelInfoPlateNoImage, pDetection.PlateImagePath, false, -1);
		if (!bIsLoadedImage)//add download plate image function
		{
			m_bDownloadPlageImageInfo = true;
			downloadPlateImage(pDetection);
		}
		
		// Both row containers are emptied before new rows are added, so the rows do not pile up
		// across rebuilds.
		m_pLayoutInfoRowContents2.removeAllViews();
		m_pLayoutInfoRowContents0.removeAllViews();
		// The plate number comes from the store key "LA_PlateSearch" rather than from the
		// detection.
		insertSubView(m_pLayoutInfoRowContents0, getString(R.string.label_plate_number_colon), m_pApplication.getString("LA_PlateSearch"));
		//Local Time
		String[] ids = pDetection.strDateTime.split(" ");
		// A date-time of the form "<date> <time>" is split into separate date and time rows. Any
		// other form shows N/A in both.
		if (ids != null && ids.length > 1)
		{
			insertSubView(m_pLayoutInfoRowContents0, getString(R.string.label_date_colon), ids[0]);
			insertSubView(m_pLayoutInfoRowContents0, getString(R.string.label_time_colon), ids[1]);
		}
		else
		{
			insertSubView(m_pLayoutInfoRowContents0, getString(R.string.label_date_colon), "N/A");
			insertSubView(m_pLayoutInfoRowContents0, getString(R.string.label_time_colon), "N/A");
		}
		
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_last_lpr_visit_colon), pLASearchInfo.strLastLPRVisits);
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_sightings_colon), pCurrentLocation.nVSighted + "");
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_lpr_visit_colon), pLASearchInfo.nTotalVisits + "");
		// The percentage is formatted with two decimals, so 7.5 is shown as "7.50%".
		String strPer = String.format("%.02f",pLASearchInfo.dPercentSeen);
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_percent_colon), strPer + "%");
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_location_type_colon), pLASearchInfo.strLType);
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_first_seen_colon), pLASearchInfo.strVFirstSeen);
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_last_seen_colon), pLASearchInfo.strVLastSeen);
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_locator_score_colon), pLASearchInfo.nLocatorScore + "");
		insertSubView(m_pLayoutInfoRowContents2, getString(R.string.label_vehicle_seen_more_colon), pLASearchInfo.strVSeenMore);

		// Queues thumbnails for every detection of this location, not only the one shown.
		downloadThumbImageInfo();
	}
	
	/**
	 * Rebuilds the current list page from the cached result, without a server call. It also sets
	 * the header and footer page buttons and queues thumbnails for the page.
	 */
	void reloadListData()
	{
		// The header and footer are removed first, so repeated rebuilds never add them twice.
		m_pListResult.removeHeaderView(m_pButtonLoadPreviousPage);
		m_bHavePreviousButton = false;
		m_pListResult.removeFooterView(m_pButtonLoadNextPage);
		m_pSublist = new VLASearchResult();
		
		// Clamps the end of the range to the result size.
		if (nEnd > m_pSearchResult.size())
			nEnd = m_pSearchResult.size();
		
		// Clears the selection flags on the whole result, not just this page.
		for (VLALocation loc:m_pSearchResult)
			loc.bSelect = false;
		
		// The bounds check skips indices outside the result, which can happen when nStart is past
		// the end.
		for (int i = nStart; i < nEnd; i++)
		{
			if (i >= 0 && i < m_pSearchResult.size())
				m_pSublist.add(m_pSearchResult.get(i));
		}
		
		m_pAdapter = new VListAdapterLASearchPlate(
        		this, 
        		R.layout.list_item_common, 
        		m_pSublist.toArray(), 
        		getLocalHandler(),
        		nCurrentPage);
		
		m_pAdapter.setParams(m_pApplication);
		
		// The footer check compares against the location count reported by the server, not against
		// the list size.
		int nTotalRecord = m_pSearchResult.nNumberOfLocation;
		// A previous-page header is shown on every page after the first, as long as the result is
		// not empty.
		if (nCurrentPage > 1 && m_pSearchResult.size() > 0)
		{
			m_pListResult.addHeaderView(m_pButtonLoadPreviousPage);
			m_bHavePreviousButton = true;
		}
		int nRecord = m_pSublist.size(); 
		// A next-page footer appears only when the page is full and more records remain. For
		// example, 25 locations on page 2 give 2 * 10 = 20, which is below 25, so a footer
		// appears; page 3 holds 5, so it does not.
		if (nRecord >= RECORD_TO_SHOW && nCurrentPage * nRecord < nTotalRecord)
		{
			m_pListResult.addFooterView(m_pButtonLoadNextPage);
		}
		
        // Header and footer are attached before setAdapter, which older Android versions require
        // of ListView.
        m_pListResult.setAdapter(m_pAdapter);
        
        // The status line shows the location and detection totals of the whole result.
        String sResult = String.format(getString(R.string.label_locate_analysis_status), m_pSearchResult.nNumberOfLocation, m_pSearchResult.nTotalDetections);
        m_pLabelResultLocationsAndDetection.setText(sResult);
		downloadThumbImage();
	}
	
	/**
	 * Requests a detection's plate image from the server. The answer is handled in the
	 * download-image branch of completed, which reads the detection back from
	 * "LA_DownloadPlateImg".
	 */
	void downloadPlateImage(VLADetection detection)
	{
		// A progress dialog is shown only for a clicked timeline item. Background refreshes stay
		// silent.
		if (m_bShowDataToMap)
		{
			showProgress(R.string.message_loading);
		}
		VBundle params = new VBundle();
		params.put("RequestObject", detection);
		new MCLocateAnalysisDownloadImage(m_pApplication, this).execute(params);
	}
	
	/**
	 * Fills the timeline: the current location's vehicle image, one column per detection, the
	 * title, address and local time, and a single map marker.
	 */
	void reloadTimelineData()
	{
		mMap.getUiSettings().setZoomControlsEnabled(false);
		// The vehicle image is the current location's thumbnail.
		DfcGlobalFunctions.showImage(m_pImageTimelineVehicle, m_pProgressTimelineVehicle, null, m_pLabelTimelineVehicleNoImage, pCurrentLocation.ThumbImagePath, false, -1);
		
		arr.clear();
		int count = 0;
		for(VLADetection detection: m_pSearchResult.arrDetection)
		{
			// At most 100 detections are added, and only those whose location index lies within
			// the result. For example, 150 valid detections give 100 columns.
			if (detection.nLocIndex < m_pSearchResult.size() && count < 100)
			{
				count++;
				insertTimelineItem(m_pLayoutColumnInfo, detection);
			}
		}
		
		// The scroll to the current item is posted one second later, giving the new columns time
		// to lay out. The handler then polls until the item has a position.
		Message msg = getLocalMessage();
		msg.what = VEnum.MessageType.ScrollToCurrentTimeLine.ordinal();		
		sendLocalMessage(msg, 1000);
		
		// The title follows the same type-to-label rules as info mode, with a 1-based index.
		int index = m_pSearchResult.indexOf(pCurrentLocation) + 1;
		String strType = "";
		if (pCurrentLocation.strAddressType.length() > 0)
		{
			if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent Sighting") == 0)
				strType = index + ". " + m_pApplication.getString(R.string.label_first_most_recent_sighting);
			else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent/ Most Popular Sighting") == 0)
				strType = index + ". " + m_pApplication.getString(R.string.label_first_most_recent_popular_sighting);
			else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Recent/ Second Most Popular Sighting") == 0)
				strType = index + ". " + m_pApplication.getString(R.string.label_first_most_recent_second_popular_sighting);
			else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Most Popular Sighting Location") == 0)
				strType = index + ". " + m_pApplication.getString(R.string.label_second_most_popular_sighting);
			else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Second Most Popular Sighting Location") == 0)
				strType = index + ". " + m_pApplication.getString(R.string.label_third_second_most_popular_sighting);
			else if (pCurrentLocation.strAddressType.compareToIgnoreCase("Detections without GPS Coordinates") == 0)
				strType = String.format(m_pApplication.getString(R.string.label_detection_no_gps), index);
		}
		else{
			strType = String.format(m_pApplication.getString(R.string.label_location_n), index, index);
		}
		m_pLabelTimelineTypeLocation.setText(strType);
		m_pLabelTimelineAddress.setText(pCurrentLocation.getAddress(m_pApplication, getLocalHandler(), null, false));
		String strLocalTime = getString(R.string.label_local_time_colon) + pCurrentLocation.pLastDetection.strDateTime;
		m_pLabelTimelineLocalTime.setText(strLocalTime);
		// Only the current location is marked, at zoom 12.
		mMap.clear();
		mMap.addMarker(new MarkerOptions()
        .position(new LatLng(pCurrentLocation.getLatitude(), pCurrentLocation.getLongitude()))
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal)));
		moveToLocation(pCurrentLocation.getLatitude(),pCurrentLocation.getLongitude(), 12);
	}

	/**
	 * Scales the views in the history lists from a 480x800 reference design at density 1.5 to the
	 * device size, through DfcGlobalFunctions. Only positive sizes and margins are converted, so
	 * match-parent and wrap-content values (negative) and zero margins stay as they are.
	 */
	protected void childResize()
    {
    	try
    	{
    		for (View view : m_arrHistoryResizeFollowRatio)
	        {
	        	if (view != null)
	        	{
	        		// Each view has its own try block, so a view whose parameters are not margin
	        		// parameters, or any other failure, skips only that view.
	        		try
	        		{
	        			ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
	        			int nTopMargin, nLeftMargin, nRightMargin, nBottomMargin, w, h;
		        		nTopMargin = viewParams.topMargin;
		        		nLeftMargin = viewParams.leftMargin;
		        		nRightMargin = viewParams.rightMargin;
		        		nBottomMargin = viewParams.bottomMargin;
		        		w = viewParams.width;
		        		h = viewParams.height;
		        		//w
		        		if (w > 0)
		        		viewParams.width = DfcGlobalFunctions.convertHorizontal(w, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        		//h
		        		if (h > 0)
		        		viewParams.height = DfcGlobalFunctions.convertVertical(h, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);
		        		//top
		        		if (nTopMargin > 0)
		        		viewParams.topMargin = DfcGlobalFunctions.convertVertical(nTopMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);
		        		//bottom
		        		if (nBottomMargin > 0)
		        		viewParams.bottomMargin = DfcGlobalFunctions.convertVertical(nBottomMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);
		        		//left
		        		if (nLeftMargin > 0)
		        		viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeftMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        		//right
		        		if (nRightMargin > 0)
		        		viewParams.rightMargin = DfcGlobalFunctions.convertHorizontal(nRightMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        		
		        		// The changed parameters are set back on the view, so the layout uses the
		        		// new sizes.
		        		view.setLayoutParams(viewParams);
		        		// The Button and EditText checks come before the TextView check because
		        		// both are subclasses of TextView and need their own branch.
		        		if (Button.class.isInstance(view))
		        		{
		        			int textsize = (int)((Button)view).getTextSize();
		        			// Text size is read in pixels and divided by the density before
		        			// conversion, because setTextSize expects a density-independent value.
		        			// For example, 24 px at density 1.5 gives 16.
		        			int newTextSize = (int)(textsize / m_fDeviceDensity);
		        			textsize = DfcGlobalFunctions.convertHorizontal(newTextSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        			((Button)view).setTextSize(textsize);
		        		}
		        		else if (EditText.class.isInstance(view))
		        		{
		        			String text = ((EditText)view).getEditableText().toString();
		        			int sizePixels = (int)((EditText)view).getTextSize();
		        			int sizeSP = (int)(sizePixels / m_fDeviceDensity);
		        			int nf = DfcGlobalFunctions.convertHorizontal(sizeSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        			((EditText)view).setTextSize(nf);
		        			((EditText)view).setText(text);
		        		}
		        		else if (TextView.class.isInstance(view))
		        		{
		        			String text = (String)((TextView)view).getText();
		        			int sizePixels = (int)((TextView)view).getTextSize();
		        			int sizeSP = (int)(sizePixels / m_fDeviceDensity);
		        			int nf = DfcGlobalFunctions.convertHorizontal(sizeSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        			((TextView)view).setTextSize(nf);
		        			((TextView)view).setText(text);
		        		}
	        		}
	        		catch(Exception ex)
	        		{
	        			
	        		}
	        	}
	        }
	        
	        // Keep-ratio views scale only the left and top margins and the width. The height is
	        // derived from the width.
	        for (View view : m_arrHistoryResizeKeepRatio)
	        {
	        	if (view != null)
	        	{
	        		try
	        		{
	        			ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
	        			int nTopMargin, nLeftMargin, nRightMargin, nBottomMargin, w, h;
		        		nTopMargin = viewParams.topMargin;
		        		nLeftMargin = viewParams.leftMargin;
		        		nRightMargin = viewParams.rightMargin;
		        		nBottomMargin = viewParams.bottomMargin;
		        		w = viewParams.width;
		        		h = viewParams.height;
		        		if (nLeftMargin > 0)
		        			viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeftMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        		
		        		if (nTopMargin > 0)
		        			viewParams.topMargin = DfcGlobalFunctions.convertVertical(nTopMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5f);
		        		
		        		if (w > 0 && h > 0)
		        		{
		        			// The aspect ratio is taken before the width changes. For example, 200
		        			// x 100 has ratio 2, so a width scaled to 300 gives a height of 150.
		        			float ratio = 1.0f*w/h;
		        			w = DfcGlobalFunctions.convertHorizontal(w, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
			        		viewParams.width = w;
			        		viewParams.height = (int) (1.0f*w / ratio);
		        		}
		        		
		        		view.setLayoutParams(viewParams);
		        		
		        		if (TextView.class.isInstance(view))
		        		{
		        			String text = (String)((TextView)view).getText();
		        			int sizePixels = (int)((TextView)view).getTextSize();
		        			int sizeSP = (int)(sizePixels / m_fDeviceDensity);
		        			int nf = DfcGlobalFunctions.convertHorizontal(sizeSP, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
		        			((TextView)view).setTextSize(nf);
		        			((TextView)view).setText(text);
		        		}
	        		}
	        		catch(Exception ex)
	        		{
	        		}
	        	}
	        }
    	}
    	catch(Exception ex)
    	{}
    }
	
	/**
	 * Adds a horizontal title/detail row of text to the given container. The row copies its layout
	 * and text size from the template labels of the info view, so it can only run after those
	 * labels are bound.
	 */
	@SuppressWarnings("deprecation")
	void insertSubView(LinearLayout pFather, String Title, String Detail)
	{
		LinearLayout subView = new LinearLayout(this.getApplicationContext());
		// The row reuses its container's layout parameters.
		subView.setLayoutParams(pFather.getLayoutParams());
		subView.setOrientation(LinearLayout.HORIZONTAL);
		subView.setGravity(Gravity.CENTER_VERTICAL);
		
		//Title
		TextView labelTitle = new TextView(getApplicationContext());
		// The title shares the template label's layout parameter object; the detail below does the
		// same with its own template.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_pLabelInfoTitle1.getLayoutParams();
		labelTitle.setLayoutParams(params);
		labelTitle.setTextColor(getResources().getColor(R.color.black));
		labelTitle.setText(Title);
		float textSize = m_pLabelInfoTitle1.getTextSize();
		// getTextSize returns pixels, so it is divided by the density to get the unit setTextSize
		// expects.
		labelTitle.setTextSize(textSize / m_fDeviceDensity);
		
		//Detail
		TextView labelDetail = new TextView(getApplicationContext());
		labelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		labelDetail.setTextColor(getResources().getColor(R.color.black));
		labelDetail.setText(Detail);
		textSize = m_pLabelInfoDetail1.getTextSize();
		labelDetail.setTextSize(textSize / m_fDeviceDensity);
		
		labelTitle.setVisibility(View.VISIBLE);
		labelDetail.setVisibility(View.VISIBLE);
		subView.setVisibility(View.VISIBLE);
		
		subView.addView(labelTitle);
		subView.addView(labelDetail);
		pFather.addView(subView);
	}

	/**
	 * Asks the base class for directions to the tapped address.
	 */
	void searchMap(String sAddress)
	{
		
		getDirection(sAddress);
	}
	
	/**
	 * The image download thread is kept in the application store under "Thread_DownloadImage". It
	 * is created and started only when the store has none, then reused.
	 */
	DfcThreadDownload m_pThreadDownloadImage;
	DfcThreadDownloadAddress m_pThreadDownloadAddress;
	/**
	 * Queues thumbnail downloads for the page's locations that have none on the device. Each
	 * finished download posts Download_Thumbnail_Image, which refreshes the list rows.
	 */
	void downloadThumbImage()
	{
		m_pThreadDownloadImage = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");
        if (m_pThreadDownloadImage == null)
        {
	        m_pThreadDownloadImage = new DfcThreadDownload(null, this);
	        m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
            m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
        }
        
        List<VDownloadParams> list = new ArrayList<VDownloadParams>();
		for(VLALocation info:m_pSublist.arrLocation)
		{
			info.setDirectory(m_pApplication);
			// Only missing thumbnails are queued. setDirectory just above sets the local path that
			// is checked.
			if (!info.isHaveThumbImage())
			{
				String url = m_pApplication.getString("Common_DownloadThumbImageURL");
				url = url + "&ClientCall=3";
				String data = info.createDownloadImageData();
				list.add(new VDownloadParams(url, data, info.ThumbImagePath, getLocalHandler(), VEnum.MessageType.Download_Thumbnail_Image.ordinal()));
			}
		}
		// One call hands the whole batch to the shared thread.
		m_pThreadDownloadImage.addList(list);
	}
	
	/**
	 * Same as downloadThumbImage, but for the selected location's detections. It posts
	 * Download_Thumbnail_Image_Info, so each finished image rebuilds the info view.
	 */
	void downloadThumbImageInfo()
	{
		m_pThreadDownloadImage = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");
        if (m_pThreadDownloadImage == null)
        {
	        m_pThreadDownloadImage = new DfcThreadDownload(null, this);
	        m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
            m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
        }
        
        List<VDownloadParams> list = new ArrayList<VDownloadParams>();
		for(VLADetection info:pLASearchInfo.arrDetection)
		{
			info.setDirectory(m_pApplication);
			if (!info.isHaveThumbImage())
			{
				String url = m_pApplication.getString("Common_DownloadThumbImageURL");
				url = url + "&ClientCall=3";
				String data = info.createDownloadImageData();
				list.add(new VDownloadParams(url, data, info.ThumbImagePath, getLocalHandler(), VEnum.MessageType.Download_Thumbnail_Image_Info.ordinal()));
			}
		}
		m_pThreadDownloadImage.addList(list);
	}
	
	
	
	//******************button***************************
	
	private static String xmlText(Object value)
	{
		// Escapes markup characters such as <, & and quotes, so user-entered audit text and
		// addresses keep the XML request well formed. String.valueOf turns a null value into
		// "null".
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * Requests the detail of the location at the given result index. On success, completed
	 * switches to info mode with the detail stored in "LA_SearchInfoResult".
	 */
	void processSearchInfo(int position)
	{
		 // Every request in this class shares this shape: a token, an audit block of type, name,
		 // case number and reason, an operation type, and a list of <pr> parameters.
		 String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>Loc_search</Type>";
	     strData += "<prs>";
	     	strData += "<pr>" + position + "</pr>";
	     	// A position of "0,0" marks a location without coordinates, so N/A is sent in place of
	     	// its address.
	     	if (pCurrentLocation.strPosition.compareToIgnoreCase("0,0") == 0)
	     		strData += "<pr>N/A</pr>";
	     	else
	     		strData += "<pr>" + xmlText(pCurrentLocation.getAddress()) + "</pr>";
	     		
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
	     showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		// The request runs asynchronously and reports back to completed on this listener.
		new MCLocateAnalysisSearchInfo(m_pApplication, this).execute(params);
	}
	
    /**
     * Progress callbacks from the request objects are not used here.
     */
    @Override
    public void step(VAPIRequestMC request, int count) {
    	
    }

    @Override
    public void receiving(VAPIRequestMC request, int count) {
    	
    }
    
	/**
	 * Handles the answer to every server request made here. A session error is handled first, then
	 * the answer is routed by the request's class.
	 */
	@Override
    public void completed(VAPIRequestMC request, VBundle bundle) {
    	// The progress dialog is closed for every kind of answer before any branch runs.
    	hideProgress();
    	int result = bundle.getInt("ResponseResult");
    	// An invalid token, a timeout or an invalid user ends the session. The early return keeps
    	// every other branch from running.
    	if (result == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()|| result == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal() || result == LEARNInterface.RETURN_CODE.ret_code_LA_Invalid_User.ordinal())
    	{
    		showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
    		return;
    	}
    	
    	if (request instanceof MCLocateAnalysisSearchInfo)
    	{
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) 
        	{
    			// A new location always starts at its first detection. The current location is
    			// re-read from m_nCurrentLocation, which the caller set before sending.
    			m_nCurrentPos = 0;
    			mDisplayMode = DisplayMode.DisplayInfo;
    			pLASearchInfo = (VLAResultInfo)m_pApplication.getObject("LA_SearchInfoResult");
    			pCurrentLocation = m_pSearchResult.get(m_nCurrentLocation);
    			showControls();
            	
        	}
        	else 
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
    	}
    	else if (request instanceof MCLocateAnalysisAddLocation)
    	{
    		// After an add succeeds, the plate search is run again with bSearchPlate false and an
    		// empty plate number to reload the result. m_bAddLocation stays set, so that reload
    		// jumps to the last page.
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) 
        	{
    				// The stored search request is reused when present; otherwise a new one is
    				// created and stored for later reloads.
    				VLASearchPlateRequest pRequestSearch = (VLASearchPlateRequest) m_pApplication.getObject("LA_ListSearchRequest");
    				if (pRequestSearch == null){
    					pRequestSearch = new VLASearchPlateRequest();
    					m_pApplication.putObject("LA_ListSearchRequest", pRequestSearch);
    				}
    				pRequestSearch.bSearchPlate = false;
					pRequestSearch.strPlateNumber  = "";
    				String strData = pRequestSearch.createRequest(m_pApplication);
    				VBundle params = new VBundle();
    				params.putString("RequestData",strData);
    				m_bIsNextPage = false;
    				m_bIsPreviousPage = false;
    				new MCLocateAnalysisSearchPlate(m_pApplication, this).execute(params);
        	}
        	else 
        	{
        		// A failed add clears the flag, so a later reload does not jump to the last page.
        		m_bAddLocation = false;
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
    	}
    	
    	
    	else if (request instanceof MCLocateAnalysisDeleteLocation)
    	{

    		// The selection is cleared whether the delete succeeded or not. A success reloads the
    		// result just as after an add.
    		m_arrSelectedLocation.clear();
    		for (VLALocation loc:m_pSearchResult.arrLocation)
    			loc.bSelect = false;
    		m_pAdapter.notifyDataSetChanged();
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) 
        	{
    				VLASearchPlateRequest pRequestSearch = (VLASearchPlateRequest) m_pApplication.getObject("LA_ListSearchRequest");
    				if (pRequestSearch == null){
    					pRequestSearch = new VLASearchPlateRequest();
    					m_pApplication.putObject("LA_ListSearchRequest", pRequestSearch);
    				}
    				pRequestSearch.bSearchPlate = false;
					pRequestSearch.strPlateNumber  = "";
    				String strData = pRequestSearch.createRequest(m_pApplication);
    				VBundle params = new VBundle();
    				params.putString("RequestData",strData);
    				m_bIsNextPage = false;
    				m_bIsPreviousPage = false;
    				new MCLocateAnalysisSearchPlate(m_pApplication, this).execute(params);
        	}
        	else 
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
    	}
    	else if (request instanceof MCLocateAnalysisMergeLocation)
    	{

    		// Merge follows the same steps as delete: clear the selection, then reload the result
    		// on success.
    		m_arrSelectedLocation.clear();
    		for (VLALocation loc:m_pSearchResult.arrLocation)
    			loc.bSelect = false;
    		m_pAdapter.notifyDataSetChanged();
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) 
        	{
    				VLASearchPlateRequest pRequestSearch = (VLASearchPlateRequest) m_pApplication.getObject("LA_ListSearchRequest");
    				if (pRequestSearch == null){
    					pRequestSearch = new VLASearchPlateRequest();
    					m_pApplication.putObject("LA_ListSearchRequest", pRequestSearch);
    				}
    				pRequestSearch.bSearchPlate = false;
					pRequestSearch.strPlateNumber  = "";
    				String strData = pRequestSearch.createRequest(m_pApplication);
    				VBundle params = new VBundle();
    				params.putString("RequestData",strData);
    				m_bIsNextPage = false;
    				m_bIsPreviousPage = false;
    				new MCLocateAnalysisSearchPlate(m_pApplication, this).execute(params);
        	}
        	else 
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
    	}
    	else
    	
    	if (request instanceof MCLocateAnalysisSearchPlate)
    	{
    		// A successful plate search replaces the cached result and rebuilds the list. An empty
    		// result gets a blank location as the current one, so later reads of it still have an
    		// object.
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
        	{
        		m_pSearchResult = (VLASearchResult)m_pApplication.getObject("LA_SearchPlateResult");
        		if (m_pSearchResult.size() > 0)
        			pCurrentLocation = m_pSearchResult.get(0);
        		else
        			pCurrentLocation = new VLALocation();
        		
        		if (m_bAddLocation)//add new location
        		{
        			int nTotal = m_pSearchResult.size();
        			// Jumps to the page holding the last location. For example, 25 results give
        			// page 3 with range [20, 25), and 20 results give page 2 with range [10, 20).
        			if ((nTotal % RECORD_TO_SHOW) == 0)
            		{
            			nCurrentPage = nTotal / RECORD_TO_SHOW;
            		}
            		else
            		{
            			nCurrentPage = nTotal / RECORD_TO_SHOW + 1;
            		}
            		nStart = (nCurrentPage - 1) * RECORD_TO_SHOW;//last page
                	nEnd = nTotal;
                	m_bAddLocation = false;
        			
        		}
        		
        		
        		mDisplayMode = DisplayMode.DisplayList;
        		showControls();
        	}
        	else 
        	{
        		m_bAddLocation = false;
        		// On failure, the page counter is moved back by one in the direction it was last
        		// changed.
        		if (m_bIsNextPage)
        			nCurrentPage--;
        		else if (m_bIsPreviousPage)
        			nCurrentPage++;
        		
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
    	}
    	else if (request instanceof MCLocateAnalysisReport)
    	{
    		// Reports share one completion. On success the server's response text from
    		// "ResponseData" is shown.
    		m_arrSelectedLocation.clear();
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
        	{
        		showAlert(m_pApplication.getString("ResponseData"), getString(R.string.button_ok), null, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
        	else 
        	{
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
    	}
    	else if (request instanceof MCLocateAnalysisGetAllDetection)
    	{
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
        	{
        		bHaveTimeline = true;
        		// This local variable hides the field of the same name, so the info view's detail
        		// is left unchanged. Its detections are merged into the full result for the
        		// timeline.
        		VLAResultInfo pLASearchInfo = (VLAResultInfo)m_pApplication.getObject("LA_GetAllDetection");
                m_pSearchResult.AddAllDetection(pLASearchInfo.arrDetection);
        		mDisplayMode = DisplayMode.DisplayTimeline;
        		
        		showControls();
        	}
        	else 
        	{
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
    	}
    	else if (request instanceof MCLocateAnalysisDownloadImage)
    	{
    		hideProgress();
    		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
        	{
    			// Plate-image completions are routed by flags. The info view takes precedence
    			// while m_bDownloadPlageImageInfo is set or the info view shows (stepping through
    			// detections starts another download before the last one clears the flag).
    			// Otherwise m_bShowDataToMap chooses between refreshing the current timeline
    			// images and showing the clicked detection.
    			if (m_bDownloadPlageImageInfo || mDisplayMode == DisplayMode.DisplayInfo) //get from list info
        		{
    				// If nothing was stored, no image is drawn, but the info flag is still
    				// cleared.
    				VLADetection pDetection = (VLADetection)m_pApplication.getObject("LA_DownloadPlateImg");
        			if (pDetection == null)
        			{
        				pDetection = new VLADetection();
        			}
        			else
        			{
        				DfcGlobalFunctions.showImage(m_pImageInfoPlate, m_pProgressLoadingPlateImage, m_pLabelLoadingPlateImage, m_pLabelInfoPlateNoImage, pDetection.PlateImagePath, false, -1);
        			}
        			m_bDownloadPlageImageInfo = false;
        		}
        		else
    			if (!m_bShowDataToMap)
        		{
    				// A background refresh redraws only the current location's timeline images.
    				reloadTimeLinePlateImg();
        		}
        		else{
        			// A clicked timeline item with a freshly downloaded plate image is now shown
        			// on the map.
        			VLADetection pDetection = (VLADetection)m_pApplication.getObject("LA_DownloadPlateImg");
        			showDataToMap(pDetection);
        		}
        	}
        	else 
        	{
        		showAlert(LEARNInterface.GetErrorMessageId(result),R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
        	}
    	}
    }
    
    /**
     * Opens the save-search view. Its result comes back through viewDismiss.
     */
    void showSaveSearched()
	{
		m_pViewLASaveSearch = new ViewLASaveSearch(this, this);
		
		m_pViewLASaveSearch.show();
	}
    ViewLASaveSearch m_pViewLASaveSearch;
    ViewLocateAnalysisMoreFunction m_pViewLocateAnalysisMoreFunction;
	/**
	 * Handles results from the sub-views this screen opens: the common menu, the more-actions
	 * view, the location selector and the map-type chooser.
	 */
	@Override
	public void viewDismiss(VView view, int returnCode) {
    	// Return codes in the common-menu range close this screen with the same code, so the
    	// caller can act on them.
    	if (returnCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && returnCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())//common menu
    	{
    		dismiss(returnCode);
    		return;
    	}
    	else if(view == m_pViewLocateAnalysisMoreFunction)
    	{
			// More-actions choices: add-location mode, or the location selector with flag 0 for
			// merge, 1 for delete or 2 for report. The geo-spatial report needs no selection and
			// is sent only when there are results.
			if (returnCode == VEnum.SubActivityReturnCode.CodeLAAddLocation.ordinal())
				showAddLocation();
			else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLAMergeLocation.ordinal())
				showSelectLocation(0);
			else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLASendLAReport.ordinal())
				showSelectLocation(2);
			else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLASendGeoSpatiaReport.ordinal())
			{
				if(m_pSearchResult.size() != 0)
					processReportGeoSpatial();
			}else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLADeleteLocation.ordinal()){
				showSelectLocation(1);
			}
    	}
    	else
    		if (view == m_pViewLocateAnalysisSelectLocation)
        	{
        		// The page's selection flags are cleared, then the selector's chosen indices are
        		// appended to m_arrSelectedLocation before the matching request is sent.
        		for (VLALocation lo:m_pSublist)
        		{
        			lo.bSelect = false;
        		}
        		m_pAdapter.notifyDataSetChanged();
        		
        		for(Integer i:m_pViewLocateAnalysisSelectLocation.m_pListSelectedIndex)
        			m_arrSelectedLocation.add(i);
        		
	    		if (returnCode ==  VEnum.SubActivityReturnCode.CodeLADeleteLocation.ordinal())
					processDeleteLocation();
	    		else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLAMergeLocation.ordinal())
					processMergeLocation();
	    		else if (returnCode ==  VEnum.SubActivityReturnCode.CodeLASendLAReport.ordinal())
					processReportLocateAnalysis();
        	}
        	else if (view == m_pChangeMapType) {
        		m_nMapType = m_pChangeMapType.m_nMapType;
        		// Only normal and hybrid map types are accepted. Any other choice falls back to
        		// normal before it is stored under "MHH_MapType" and applied.
        		if (m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID)
        		{
        			m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
        		}
        		
        		m_pApplication.putInt("MHH_MapType", m_nMapType);
        		mMap.setMapType(m_nMapType);
        	}
		
	}
	
	
	

	/**
	 * Sends a Loc_add request with the escaped address, the latitude and the longitude.
	 * pAddLocationPos must not be null here; the add button checks this before the request can be
	 * sent.
	 */
	void processAddLocation()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>Loc_add</Type>";
	     strData += "<prs>";
	     	strData += "<pr>" + xmlText(strAddressAddLocation) + "</pr>";
	     	strData += "<pr>" + pAddLocationPos.latitude + "</pr>";
	     	strData += "<pr>" + pAddLocationPos.longitude + "</pr>";
	     	
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		new MCLocateAnalysisAddLocation(m_pApplication, this).execute(params);
	}
	
	
	
	/**
	 * Shows a one-item dialog that toggles whether the current location is selected. Both its flag
	 * and the given index in m_arrSelectedLocation are updated, and the list is redrawn.
	 */
	void showOperationsMenu(final int pos)
	{
		String[] m_ArrayOperations = new String[] {"Select Location"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("");
	    builder.setItems(m_ArrayOperations, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) {
			    switch(item)
			    {
			    	case 0:
			    		if (pCurrentLocation.bSelect)
			    		{
			    			// The cast to Integer calls List.remove(Object), which removes the
			    			// value. Without it, remove(int) would remove the element at that
			    			// position.
			    			if (m_arrSelectedLocation.contains(pos))
			    				m_arrSelectedLocation.remove((Integer)pos);
			    			pCurrentLocation.bSelect = false;
			    		}
			    		else{
			    			if (!m_arrSelectedLocation.contains(pos))
			    				m_arrSelectedLocation.add(pos);
			    			pCurrentLocation.bSelect = true;
			    		}
			    		m_pAdapter.notifyDataSetChanged();
			    		break;
			    }
		   }
	    }).show();
	}
	
	/**
	 * Sends a Loc_del request with one <pr> per selected index. For example, a selection of [2, 5]
	 * sends <pr>2</pr><pr>5</pr>.
	 */
	void processDeleteLocation()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>Loc_del</Type>";
	     strData += "<prs>";
	     for (int index:m_arrSelectedLocation)
		     	strData += "<pr>" + index + "</pr>";
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
	     showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		new MCLocateAnalysisDeleteLocation(m_pApplication, this).execute(params);
	}
	
	/**
	 * Sends a Loc_merge request with the selected indices, built like the delete request.
	 */
	void processMergeLocation()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>Loc_merge</Type>";
	     strData += "<prs>";
	     for (int index:m_arrSelectedLocation)
		     	strData += "<pr>" + index + "</pr>";
	     	
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
	     showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		new MCLocateAnalysisMergeLocation(m_pApplication, this).execute(params);
	}
	
	/**
	 * Steps back one detection and rebuilds info mode. The bounds hold because showControls hides
	 * this button at position 0.
	 */
	void previousDetection()
	{
		m_nCurrentPos--;
		mDisplayMode = DisplayMode.DisplayInfo;
		showControls();
	}
	
	/**
	 * Steps forward one detection and rebuilds info mode. showControls hides the next button at
	 * the last position.
	 */
	void nextDetection()
	{
		m_nCurrentPos++;
		mDisplayMode = DisplayMode.DisplayInfo;
		showControls();
	}
	
	/**
	 * Jumps to the first detection of the selected location.
	 */
	void goToFirst()
	{
		m_nCurrentPos = 0;
		mDisplayMode = DisplayMode.DisplayInfo;
		showControls();
	}
	
	/**
	 * Jumps to the last detection, at index size-1.
	 */
	void goToLast()
	{
		m_nCurrentPos = pLASearchInfo.size() - 1;
		mDisplayMode = DisplayMode.DisplayInfo;
		showControls();
	}
	
	/**
	 * Moves the camera at once, without animation. If the map is not ready, it is only set up, and
	 * this move is not made.
	 */
	protected void moveCenterMap(double latitude, double longitude, float zoom)
	{
		if (mMap == null)
			setUpMapIfNeeded();
		else{
			LatLng latLng = new LatLng(latitude,longitude);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
		}
	}

	
	/**
	 * Fills the bubble for a clicked result marker with the title, the address, the sighting count
	 * and a blank line. It then marks that marker as selected and remembers it for later address
	 * and thumbnail updates.
	 */
	@Override
	public boolean onMapInfoBubbleClick(VMapInfoBubble info, Marker marker) {

		// With no result markers there is nothing to show, and the window is hidden.
		if (m_pListMarkers == null)return false;
        if (m_pListMarkers.size() == 0)
        {
        	marker.hideInfoWindow();
        	return false;
        }
        // The marker's index is its index in the result, because reloadMapData adds the markers in
        // result order.
        int idx = m_pListMarkers.indexOf(marker);
        
        if (idx > -1)
        {
        	VLALocation pLocation = m_pSearchResult.get(idx);
	        // The bubble's image is cleared.
	        info.setImage("", "");
	        List<String> listInfo = new ArrayList<String>();
	        
	        String strType = "";
	        int nIDX = idx + 1;
	        
	        if (pLocation.strAddressType.length() > 0)
			{
				if (pLocation.strAddressType.compareToIgnoreCase("Most Recent Sighting") == 0)
					strType = nIDX + ". " + m_pApplication.getString(R.string.label_first_most_recent_sighting);
				else if (pLocation.strAddressType.compareToIgnoreCase("Most Recent/ Most Popular Sighting") == 0)
					strType = nIDX + ". " + m_pApplication.getString(R.string.label_first_most_recent_popular_sighting);
				else if (pLocation.strAddressType.compareToIgnoreCase("Most Recent/ Second Most Popular Sighting") == 0)
					strType = nIDX + ". " + m_pApplication.getString(R.string.label_first_most_recent_second_popular_sighting);
				else if (pLocation.strAddressType.compareToIgnoreCase("Most Popular Sighting Location") == 0)
					strType = nIDX + ". " + m_pApplication.getString(R.string.label_second_most_popular_sighting);
				else if (pLocation.strAddressType.compareToIgnoreCase("Second Most Popular Sighting Location") == 0)
					strType = nIDX + ". " + m_pApplication.getString(R.string.label_third_second_most_popular_sighting);
				else if (pLocation.strAddressType.compareToIgnoreCase("Detections without GPS Coordinates") == 0)
					strType = String.format(m_pApplication.getString(R.string.label_detection_no_gps), nIDX);
			}
			else{
				strType = String.format(m_pApplication.getString(R.string.label_location_n), nIDX,nIDX);
			}
	        
	        listInfo.add(strType);
	        
	        boolean download = false;
	        // The marker is passed along, so a finished address lookup can tell which bubble to
	        // redraw.
	        String strAddress = pLocation.getAddress(m_pApplication, getLocalHandler(), marker, true);
	        listInfo.add(strAddress);
	        
	        if (!pLocation.isHaveThumbImage())
				download = true;
	        
	        listInfo.add("Times Subject Vehicle Sighted:" + pLocation.nVSighted);
	        listInfo.add("");
	        
	        info.setInfos(listInfo);
	        
	        // Every marker is reset to the normal icon before the clicked one gets the selected
	        // icon, so only one looks selected.
	        for(Marker m:m_pListMarkers)
	        {
	        	m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal));
	        }
	        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_selected));
	        m_MapInfoBubbleCurrent = info;
	        m_LALocationCurrent = pLocation;
	        m_MarkerCurrent = marker;
	        
	        
	        // A missing thumbnail is put into the shared download thread, tagged with the current
	        // marker. That field is set by downloadThumbImage, which runs whenever the list is
	        // shown.
	        if (download)
	        {
	        	pLocation.setDirectory(m_pApplication);
				String url = m_pApplication.getString("Common_DownloadThumbImageURL");
				url = url + "&ClientCall=3";
				String data = pLocation.createDownloadImageData();
				VDownloadParams Params = new VDownloadParams(url, data, pLocation.ThumbImagePath, getLocalHandler(), VEnum.MessageType.Download_Thumbnail_Image.ordinal());
				Params._extra_data = m_MarkerCurrent;
				m_pThreadDownloadImage.insert(Params);
	        }
	        
	        return true;
        } else
        {
            marker.hideInfoWindow();
            return false;
        }
        
	}

	
	/**
	 * Loader 0 runs a text search and loader 1 fetches place details, both through PlaceProvider
	 * with the query as the only selection argument. Any other id yields null.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		CursorLoader cLoader = null;
		if (id == 0)
			cLoader = new CursorLoader(getBaseContext(),PlaceProvider.SEARCH_URI, null, null, new String[]{ data.getString("query") }, null);
		else if (id == 1)
			cLoader = new CursorLoader(getBaseContext(),PlaceProvider.DETAILS_URI, null, null, new String[]{ data.getString("query") }, null);
		return cLoader;
	}


	/**
	 * Every finished loader is handled the same way: its rows are shown as the add-location
	 * position.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor c) {
		showLocations(c);
	}


	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		
	}
	
	/**
	 * Uses the last row of the cursor as the chosen place, with columns 1 and 2 holding latitude
	 * and longitude as text. An empty cursor changes nothing.
	 */
	private void showLocations(Cursor c){
        LatLng position = null;
        while(c.moveToNext()){
            position = new LatLng(Double.parseDouble(c.getString(1)),Double.parseDouble(c.getString(2)));
        }
        
        if (position != null)
        {
        	// The map and the result markers are cleared, so only the new draggable add-location
        	// marker remains.
        	mMap.clear(); // wipe the map
	        moveToLocation(position.latitude,position.longitude, 12);
	        m_pListMarkers.clear();//remove previous marker
	        
	        m_pMarkerAddLocation = mMap.addMarker(new MarkerOptions()
	        .position(new LatLng(position.latitude, position.longitude))
	        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).draggable(true));
	        pAddLocationPos = new LatLng(position.latitude, position.longitude);
	        
	        // The cache file name is built from the coordinates with six decimals. For example,
	        // 1.5 and 2.25 give "1.500000_2.250000.dat".
	        String gps = String.format("%.06f_%.06f", pAddLocationPos.latitude, pAddLocationPos.longitude);
			AddressPath = m_pApplication.getString("AddressDirectory") + gps + ".dat";
	        
	        // Starts the reverse lookup. It ends with a Download_Address_Add_Location message,
	        // which calls setAddLocation.
	        getAddress(m_pApplication,getLocalHandler(), false);//Reverse Geo
        }
    }
	
	/**
	 * Takes the address (or "N/A") that the add-location download has already written into the
	 * label. The add request is sent only after the add button has been pressed.
	 */
	void setAddLocation() {
		// The label text becomes the address that will be sent.
		strAddressAddLocation = m_pLabelAddressAddLocation.getText().toString();
		if (!m_bDoSearch)
			m_pLabelAddressAddLocation.setText(strAddressAddLocation);
		// The request is sent only if the add button was pressed while the address was still
		// loading.
		if (m_bAddLocation)//add new location
		{
			processAddLocation();
		}
	}
	

	  
	/**
	 * Keeps every address thread this screen starts.
	 */
	List<ThreadDownloadAddress> m_pListThreadDownloadAddress;
	  
	/**
	 * Starts a thread that looks up the address of pAddLocationPos, caches it at the application's
	 * address path and writes it into the add-location label. It returns the placeholder text that
	 * the add button checks against.
	 */
	public String getAddress(VApplication application,Handler handle, boolean first) {
		ThreadDownloadAddress pThreadDownloadAddress = new ThreadDownloadAddress(null, null);
		pThreadDownloadAddress.m_pApplication = m_pApplication;
		pThreadDownloadAddress.m_strOutputPath = m_pApplication.getAddressPath(pAddLocationPos.latitude, pAddLocationPos.longitude);
		pThreadDownloadAddress.m_strUrl = VActivity.getURLAddress(m_pApplication, pAddLocationPos.latitude, pAddLocationPos.longitude);
		pThreadDownloadAddress.m_pView = m_pLabelAddressAddLocation;
		m_pListThreadDownloadAddress.add(pThreadDownloadAddress);
		pThreadDownloadAddress.Start();
		return getString(R.string.label_getting_address);
	}

	/**
	 * Sends a report_pdf request: a fixed title, a fixed description, an empty parameter, then one
	 * <pr> per selected index.
	 */
	void processReportLocateAnalysis()
	{
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>report_pdf</Type>";
	     strData += "<prs>";
	     	strData += "<pr>Locate Analysis Report</pr>";
	     	strData += "<pr>Sent from Locate Analysis</pr>";
	     	strData += "<pr></pr>";
		     for (int idx:m_arrSelectedLocation)
		     	strData += "<pr>" + idx + "</pr>";
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
	     showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		new MCLocateAnalysisReport(m_pApplication, this).execute(params);
	}

	/**
	 * Sends a report_mapit request, with the current map type given as a name. Map types other
	 * than hybrid and satellite send "map".
	 */
	void processReportGeoSpatial()
	{
		String strMapType = "map";
		if (m_nMapType == GoogleMap.MAP_TYPE_NONE || m_nMapType == GoogleMap.MAP_TYPE_NORMAL)
		{
			strMapType = "map";
		}
		else if (m_nMapType == GoogleMap.MAP_TYPE_HYBRID)
		{
			strMapType = "hybird";
		}
		else if (m_nMapType == GoogleMap.MAP_TYPE_SATELLITE)
		{
			strMapType = "stateline";
		}
		
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
	     strData += "<Request>";
	     strData += "<Data>";
	     
	     strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
	     
	     strData += "<AuditInfo>";
	     	strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
	        strData += "<Name>" + xmlText(m_pApplication.getString("AuditName")) + "</Name>";
	        strData += "<CaseNumber>" + xmlText(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
	        strData += "<Reason>" + xmlText(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		 strData += "</AuditInfo>";
	     strData += "<Type>report_mapit</Type>";
	     strData += "<prs>";
	     	strData += "<pr>Geo-Spatial and Temporal Analysis Report</pr>";
	     	strData += "<pr>Sent from Locate Analysis</pr>";
	     	strData += "<pr></pr>";
	     	strData += "<pr>" + strMapType + "</pr>";
	     strData += "</prs>";
	     strData += "</Data>";
	     strData += "</Request>";
	     showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.putString("RequestData",strData);
		new MCLocateAnalysisReport(m_pApplication, this).execute(params);
	}
	
	Button m_pButtonPrevious, m_pButtonNext, m_pButtonGoToFirst, m_pButtonGotoLast;
	TextView m_pLabelIndexDetection;
	TextView m_pLabelInfoFullNoImage;
	ImageView m_pImageInfoFull, m_pImageInfoPlate;

	TextView m_pLabelInfoAddress;
	TextView m_pLabelInfoPlateNoImage;
	
	LinearLayout m_pLayoutContent;
	RelativeLayout m_pLayoutImagePlate;
	RelativeLayout m_pLayoutInfoPlate;
	LinearLayout m_pLayoutPlateImage;
	LinearLayout m_pLayoutInfoScroll; 
	TextView m_pLabelInfoHeader1;
	TextView m_pLabelInfoTitle1;
	TextView m_pLabelInfoDetail1;
	TextView m_pLabelInfoHeader2;
	
	LinearLayout m_pLayoutInfoRowContents2;
	LinearLayout m_pLayoutInfoRow1;
	LinearLayout m_pLayoutInfoRowContents0;
	
	ProgressBar m_pProgressLoadingPlateImage;
	TextView m_pLabelLoadingPlateImage;
	
	ProgressBar m_pProgressLoadingFullImage;
	TextView m_pLabelLoadingFullImage;
	
	/**
	 * Page changes are served from the cached result. Switching to list mode rebuilds the list for
	 * the new range.
	 */
	void processLoadPage()
	{
		mDisplayMode = DisplayMode.DisplayList;
		showControls();
	}

	/**
	 * The common menu view is shown in place of the options menu. Returning false stops the system
	 * menu from appearing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ViewCommonMenu m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLocateAnalysis;
		m_pViewMenu.show();
		return false;
	}


	/**
	 * Opens the more-actions view. Its choice comes back through viewDismiss.
	 */
	void showMoreActionBottom() {
		m_pViewLocateAnalysisMoreFunction = new ViewLocateAnalysisMoreFunction(this, this);
		m_pViewLocateAnalysisMoreFunction.show();
}


	/**
	 * Enters add-location mode and opens the system search dialog. Clearing the flag stops an
	 * earlier add press from sending a request automatically when the new address arrives.
	 */
	void showAddLocation()
	{
		mDisplayMode = DisplayMode.DisplayMapAddLocation;
		m_bAddLocation = false;
		{
			this.showControls();
			//start search
			this.onSearchRequested();
		}
	}

	/**
	 * Redraws the open bubble by showing its window again. The map renders info windows as fixed
	 * images, so new content appears only after this call. Exceptions, such as no current marker,
	 * are ignored.
	 */
	public void UpdateViewMarker()
	{
		try
		{
			m_MarkerCurrent.showInfoWindow();
			
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Requests every detection for the timeline, with no parameters. The answer is stored under
	 * "LA_GetAllDetection" and handled in completed.
	 */
	void processGetAllDetection()
	{
		showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		new MCLocateAnalysisGetAllDetection(m_pApplication, this).execute(params);
	}
	
	/**
	 * Every timeline date label and header image, kept so that a click can reset them all to
	 * normal before highlighting the clicked pair.
	 */
	List<VerticalTextView> arr = new ArrayList<VerticalTextView>();
	List<ImageView> arrHeader = new ArrayList<ImageView>();
	/**
	 * Inflates one timeline column for a detection, labelled with its date. The label and the
	 * header image share one click behaviour: select the detection's location, highlight the
	 * column, then show it on the map.
	 */
	void insertTimelineItem(LinearLayout pFather,final VLADetection detection)
	{
		
		View m_pView = getLayoutInflater()
        		.inflate(R.layout.view_06_locate_analysis_list_time_line_item, null);
		final ImageView m_pImageViewHeader = (ImageView)			m_pView.findViewById(R.id.ImageViewHeader);
		
        final VerticalTextView m_pLabelScrollItem	= (VerticalTextView)			m_pView.findViewById(R.id.LabelScrollItem);
        final VLADetection currentDetection = detection;
        currentDetection.setDirectory(m_pApplication);
        
        // The split always returns at least one element. An empty date leaves the label's layout
        // text unchanged.
        String[] ids = detection.strDateTime.split(" ");
        
		if (ids!= null && ids[0].length() > 0)
			m_pLabelScrollItem.setText(ids[0]);//date
		
		m_pLabelScrollItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The detection's location index becomes the current location, so the list, info
				// and timeline modes follow this click.
				pCurrentLocation = m_pSearchResult.get(currentDetection.nLocIndex);
				
				for(VerticalTextView s: arr)
				{
					s.setTextColor(Color.BLUE);
				}
				
				for(ImageView img: arrHeader)
				{
					img.setBackgroundResource(R.drawable.bg_timeline_normal);
				}
				m_pLabelScrollItem.setTextColor(Color.RED);
				m_pImageViewHeader.setBackgroundResource(R.drawable.bg_timeline_press);
				// A detection without a plate image is downloaded first, with m_bShowDataToMap
				// set. The completion then shows it on the map.
				if (!currentDetection.isPlateImage())
				{
					m_bShowDataToMap = true;
					downloadPlateImage(currentDetection);
				}
				else{
					showDataToMap(currentDetection);
				}
			}
		});
		
		m_pImageViewHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				pCurrentLocation = m_pSearchResult.get(currentDetection.nLocIndex);
				
				for(VerticalTextView s: arr)
				{
					s.setTextColor(Color.BLUE);
				}
				
				for(ImageView img: arrHeader)
				{
					img.setBackgroundResource(R.drawable.bg_timeline_normal);
				}
				m_pLabelScrollItem.setTextColor(Color.RED);
				m_pImageViewHeader.setBackgroundResource(R.drawable.bg_timeline_press);
				
				if (!currentDetection.isPlateImage())
				{
					m_bShowDataToMap = true;
					downloadPlateImage(currentDetection);
				}
				else{
					showDataToMap(currentDetection);
				}
			}
		});
		
		arr.add(m_pLabelScrollItem);
		arrHeader.add(m_pImageViewHeader);
		// Pairs the column with its detection, so the delayed scroll can find the column of the
		// current detection.
		arrView.add(new TimeLineInfo(m_pView, currentDetection));
        pFather.addView(m_pView);
	}

	
	/**
	 * Shows one detection: a single map marker for its location, its title and address, and its
	 * vehicle and plate images.
	 */
	void showDataToMap(VLADetection detection)
	{
		mMap.clear();
		// A location index outside the result leaves the map cleared and changes nothing else.
		if (detection.nLocIndex < 0 || detection.nLocIndex >= m_pSearchResult.size())
			return;
		VLALocation pLocation = m_pSearchResult.get(detection.nLocIndex);
		
		
		
		moveToLocation(pLocation.getLatitude(),pLocation.getLongitude(), 12);
		mMap.addMarker(new MarkerOptions()
        .position(new LatLng(pLocation.getLatitude(), pLocation.getLongitude()))
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal)));
		
		//show infomative
		int nCount = detection.nLocIndex + 1;
		String strType = "";
		if (pLocation.strAddressType.length() > 0)
		{
			// Unlike the other title builders, this one has no number prefix.
			if (pLocation.strAddressType.compareToIgnoreCase("Most Recent Sighting") == 0)
				strType = m_pApplication.getString(R.string.label_first_most_recent_sighting);
			else if (pLocation.strAddressType.compareToIgnoreCase("Most Recent/ Most Popular Sighting") == 0)
				strType = m_pApplication.getString(R.string.label_first_most_recent_popular_sighting);
			else if (pLocation.strAddressType.compareToIgnoreCase("Most Recent/ Second Most Popular Sighting") == 0)
				strType = m_pApplication.getString(R.string.label_first_most_recent_second_popular_sighting);
			else if (pLocation.strAddressType.compareToIgnoreCase("Most Popular Sighting Location") == 0)
				strType = m_pApplication.getString(R.string.label_second_most_popular_sighting);
			else if (pLocation.strAddressType.compareToIgnoreCase("Second Most Popular Sighting Location") == 0)
				strType = m_pApplication.getString(R.string.label_third_second_most_popular_sighting);
			else if (pLocation.strAddressType.compareToIgnoreCase("Detections without GPS Coordinates") == 0)
				strType = String.format(m_pApplication.getString(R.string.label_detection_no_gps), nCount);
		}
		else{
			strType = String.format(m_pApplication.getString(R.string.label_location_n), nCount,nCount);
		}
		
		
		DfcGlobalFunctions.showImage(m_pImageTimelineVehicle, m_pProgressTimelineVehicle, null, m_pLabelTimelineVehicleNoImage, detection.ThumbImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageTimelinePlate, m_pProgressTimelinePlate, null, m_pLabelTimelinePlateNoImage, detection.PlateImagePath, false, -1);
		
		
		m_pLabelTimelineTypeLocation.setText(strType);
		m_pLabelTimelineAddress.setText(pLocation.getAddress(m_pApplication, getLocalHandler(), null, false));
		// The local time line uses a literal prefix rather than the string resource.
		m_pLabelTimelineLocalTime.setText("Local time: " + detection.strDateTime);
		
	}
	
	/**
	 * Pairs a timeline column view with the detection it shows.
	 */
	public class TimeLineInfo
	{
		
		View _view;
		VLADetection _detection;
		public TimeLineInfo(View view, VLADetection detection)
		{
			_view = view;
			_detection = detection;
		}
	}
	
	ViewLocateAnalysisSelectLocation m_pViewLocateAnalysisSelectLocation;
	/**
	 * Opens the location selector over the full result. The flag chooses the operation: 0 is
	 * merge, 1 is delete and 2 is report. Nothing opens when there are no results.
	 */
	void showSelectLocation(int flag)
	{
		if (m_pSearchResult.size() == 0)
			return;
		m_pViewLocateAnalysisSelectLocation = new ViewLocateAnalysisSelectLocation(this, this);
		m_pViewLocateAnalysisSelectLocation.setData(m_pSearchResult, m_arrSelectedLocation, nCurrentPage);
		m_pViewLocateAnalysisSelectLocation.nDeleteOrMerge = flag;
		m_pViewLocateAnalysisSelectLocation.show();
	}
	/**
	 * Every timeline column with its detection, searched by the scroll message.
	 */
	List<TimeLineInfo> arrView = new ArrayList<TimeLineInfo>();
	
	/**
	 * Redraws the timeline images of the current location's last detection after its plate image
	 * has been downloaded.
	 */
	void reloadTimeLinePlateImg()
	{
		DfcGlobalFunctions.showImage(m_pImageTimelineVehicle, m_pProgressTimelineVehicle, null, m_pLabelTimelineVehicleNoImage, pCurrentLocation.pLastDetection.ThumbImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageTimelinePlate, m_pProgressTimelinePlate, null, m_pLabelTimelinePlateNoImage, pCurrentLocation.pLastDetection.PlateImagePath, false, -1);
	}

	/**
	 * Moves to the next location and requests its detail. info mode hides the next-location button
	 * at the last result.
	 */
	void loadNextLocation()
	{
		if (m_nCurrentLocation == m_pSearchResult.size())
			return;
		m_nCurrentLocation++;
		processSearchInfo(m_nCurrentLocation);
	}
	
	/**
	 * Moves to the previous location and requests its detail. Nothing happens at index 0.
	 */
	void loadPreviousLocation()
	{
		if (m_nCurrentLocation == 0)
			return;
		m_nCurrentLocation--;
		processSearchInfo(m_nCurrentLocation);
	}
	
	
	/**
	 * Set by reloadInfoData when it starts a plate download. The download-image completion then
	 * fills the info view's plate image and clears the flag.
	 */
	boolean m_bDownloadPlageImageInfo = false;
}
