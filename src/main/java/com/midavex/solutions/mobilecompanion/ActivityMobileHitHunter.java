/*
 * Plots hit alert records on a map: new hits within a radius of the device position, hits inside a
 * drawn zone or the visible map area, saved hits, and optionally booking images. Startup requests
 * saved hits with MCMHHGetSavedHit; completed then enables a real or simulated location source and
 * calls getHit, which either asks the DfcThreadProcessMHH worker or starts a thread that sends
 * LEARNInterface requests and parses the XML reply. Workers post results as local messages, and
 * processLocalMessage answers with refreshMap, which clears and redraws every marker list. Lists
 * and settings pass between this screen, its views and the workers through keys on m_pApplication.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.midavex.solutions.base.VDrawingCircle;
import com.midavex.solutions.base.VDrawingPolygon;
import com.midavex.solutions.base.VDrawingRectangle;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VMapInfoBubble;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.LEARNInterface.RequestCommand;
import com.midavex.solutions.communicate.MCMHHGetSavedHit;
import com.midavex.solutions.communicate.MCSettingsUpdate;
import com.midavex.solutions.communicate.MCUserProfileGet;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.HitStatus;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.datastruct.VArrayBookingImage;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VManualZone;
import com.midavex.solutions.datastruct.VPolygon;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.map.Polygon;
import com.midavex.solutions.map.SphericalUtil;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.thread.DfcThreadMHH;
import com.midavex.solutions.thread.DfcThreadMHH.DfcThreadProcessMHH;
import com.midavex.solutions.thread.DfcThreadMHH.DfcThreadSimulateGPS;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VListBookingImageParser;
import com.midavex.solutions.xml.VListHitAlertParser;

import java.util.ArrayList;
import java.util.List;

import static com.midavex.solutions.data.VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS;
import static com.midavex.solutions.data.VEnum.AlertTag.ALERT_COMMON;
import static com.midavex.solutions.data.VEnum.AlertTag.ALERT_GPS_REQUIRED;
import static com.midavex.solutions.data.VEnum.AlertTag.ALERT_LOGGED_OUT;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeLogout;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHDismissHit;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHListActive;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHListBookingImage;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHListSaved;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHSaveHit;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMenuLogout;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeMenuUserProfile;
import static com.midavex.solutions.data.VEnum.SubActivityReturnCode.CodeOK;

/**
 * Acts as the listener for its own popup views (viewDismiss), the custom info bubble, API request
 * callbacks (completed), the place-search cursor loader and the drawing circle's radius changes,
 * so every asynchronous result comes back into this one object. mMap, m_nMapType, the alert and
 * progress helpers and the local handler are not declared in this class and come from the
 * VMapActivity hierarchy.
 */
public class ActivityMobileHitHunter extends VMapActivity
    implements VInterface.onViewDismissListenner,
        VMapInfoBubble.MapInfoBubbleClickListener,
        VInterface.VAPIRequestListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        VDrawingCircle.onRadiusChangedListener {
    //region ATTRIBUTE
    VEnum.DrawMode m_DrawMode;
    /**
     * Chooses how hits are fetched and drawn: ModeAutomaticByLocation uses the device position and
     * hit radius through the worker thread, while the other two use m_pZone and the request thread
     * in getHit. It is persisted as MHH_FunctionMode so a reopened screen restores it.
     */
    FunctionMode m_FunctionMode;
    /**
     * Hit whose bubble was last filled; drawSavedHit compares its EventID, and any close of the
     * hit detail view resets it to null before the result code is handled.
     */
    VHitAlertInfo m_HitAlertInfoCurrent;
    /**
     * Area used outside location mode: a drawn circle or polygon, or a rectangle matching the
     * visible map built by the camera listener. Its _bounds become the Left/Top/Right/Bottom
     * rectangle in the manual hit and booking image requests.
     */
    VManualZone m_pZone;
    /**
     * Marker lists are kept parallel to the hit lists they were drawn from, so a marker's index
     * equals its record's index. m_pListMarkersAllHit is rebuilt by refreshMap as saved markers
     * followed by new or manual ones, matching the order of m_pListAllHit, and getMarkerIdx relies
     * on that match.
     */
    protected List<Marker> m_pListMarkersNewHit;
    protected List<Marker> m_pListMarkersSavedHit;
    protected List<Marker> m_pListMarkersManualHit;
    protected List<Marker> m_pListMarkersAllHit;
    /**
     * Parallel to m_pListBookingImage; getMarkerBookingImageIdx returns an index valid in both.
     */
    protected List<Marker> m_pListMarkersBookingImage;
    /**
     * Device position marker, titled "-1" so the marker click listener skips it and no hit list
     * lookup can match it.
     */
    Marker m_pMyLocation;
    /**
     * Filled circle showing the hit radius around the device; clearMap removes it.
     */
    Circle m_pTargetScope;
    RelativeLayout m_pLayoutContent;
    TextView m_pLabelNavigationTitle;
    TextView m_pLabelTotalRecords;
    Button m_pButtonNavigationMHHApply;
    Button m_pButtonNavigationMHHCancel;
    Button m_pButtonNavigationMHHClear;
    Button m_pButtonNavigationMHHMoreAction;
    Button m_pButtonNavigationMHHListView;
    Button m_pButtonNavigationMHHSearch;
    ImageButton m_pButtonMapLocation;
    ImageButton m_pButtonMapType;
    ImageButton m_pButtonMapDrawGeo;
    Button m_pButtonMHHFilterResult;
    Button m_pButtonMHHSettings;
    /**
     * Bubble and marker currently open. Download_Thumbnail_Image and Download_Address messages
     * whose obj is this marker reopen its bubble so the new image or address appears; a map tap
     * sets the marker to null, which stops that.
     */
    VMapInfoBubble m_MapInfoBubbleCurrent;
    Marker m_MarkerCurrent;
    /**
     * Index into m_pListAllHit of the selected hit; showNextInfo advances it and wraps to 0.
     */
    int m_nCurrentHitIndex;
    /**
     * Set just before animating the camera to a tapped marker; the camera listener clears it and
     * skips that one move, so centering on a marker does not start a fetch for a new area.
     */
    boolean m_pMoveByMarker = false;
    VDrawingPolygon m_pDrawingPolygon;
    VDrawingCircle m_pDrawingCircle;
    VDrawingRectangle m_pDrawingRectangle;
    /**
     * DisplayMap or DrawZone; showMapControls reads it to choose which buttons are visible.
     */
    ActivityMobileHitHunterEx.DisplayMode m_DisplayMode;
    /**
     * Both downloaders are stored on the application under Thread_DownloadImage and
     * Thread_DownloadAddress and looked up before creating, so one instance is reused across
     * visits to this screen.
     */
    DfcThreadDownload m_pThreadDownloadImage;
    DfcThreadDownloadAddress m_pThreadDownloadAddress;
    //endregion

    //region Enum
    enum FunctionMode { ModeAutomaticByLocation, ModeAutomaticByVisibleMap, ModeManualByDrawZone }
    //endregion

    //region SYSTEM MESSAGE
    @Override
    protected void preCreate(Bundle savedInstanceState) {
        // The layout must be set before any lookup, since findViewById finds nothing until then.
        // Views then go into the two resize lists, with the three map buttons in
        // m_arrViewResizeKeepRatio and the rest in m_arrViewResizeFollowRatio.
        setContentView(R.layout.activity_map);

        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelNavigationTitle));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHMoreAction));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHListView));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHCancel));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHClear));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHApply));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMHHSearch));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTotalRecords));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonMapType));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonMapLocation));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonMapDrawGeo));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLPQueryFilterResult));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLPQuerySaveFilter));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonMHHFilterResult));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonMHHSettings));
    }

    @Override
    protected boolean postCreate(Bundle savedInstanceState) {
        hideProgress();

        // Position starts at 0,0 with no signal on every create, so coordinates left from a
        // previous visit are not used until a real or simulated fix arrives.
        m_pApplication.putBoolean("DeviceGPSSignal", false);
        m_pApplication.putDouble("DeviceLatitude", 0);
        m_pApplication.putDouble("DeviceLongitude", 0);

        // An unset hotlist is stored as "-1", the value the alert filter building in getHit tests
        // for.
        String strSelectedHotlist = m_pApplication.getString("MHH_SelectedHotlist");
        if (strSelectedHotlist == null || strSelectedHotlist.length() == 0) {
            strSelectedHotlist = "-1";
        }
        m_pApplication.putString("MHH_SelectedHotlist", strSelectedHotlist);

        // Restores the last function mode, defaulting to location mode, and writes it back so
        // later reads always find a value. Draw mode is reset to DrawNone each time, while the
        // saved manual zone is kept for onCustomMapLoaded.
        m_FunctionMode = (FunctionMode)m_pApplication.getObject("MHH_FunctionMode");
        if (m_FunctionMode == null) {
            m_FunctionMode = FunctionMode.ModeAutomaticByLocation;
        }
        m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);

        m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawNone);
        m_pZone = (VManualZone)m_pApplication.getObject("MHH_ManualZone");
        // Only normal and hybrid are accepted; any other stored value, including an unset one,
        // falls back to normal.
        m_nMapType = m_pApplication.getInt("MHH_MapType");
        if (m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID) {
            m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
        }

        // A null map gets only the alert: none of the views, listeners, lists or threads below are
        // set up, and postCreate still returns false.
        if (mMap == null){
            showAlert(R.string.message_google_play_missing, R.string.button_ok, 0, ALERT_COMMON.ordinal());
        } else {
            mMap.setMapType(m_nMapType);

            m_pLayoutContent                            = (RelativeLayout)  findViewById(R.id.LayoutContent);
            m_pLabelNavigationTitle                     = (TextView)        findViewById(R.id.LabelNavigationTitle);
            m_pButtonNavigationMHHMoreAction            = (Button)          findViewById(R.id.ButtonNavigationMHHMoreAction);
            m_pButtonNavigationMHHListView              = (Button)          findViewById(R.id.ButtonNavigationMHHListView);
            m_pButtonNavigationMHHCancel                = (Button)          findViewById(R.id.ButtonNavigationMHHCancel);
            m_pButtonNavigationMHHClear                 = (Button)          findViewById(R.id.ButtonNavigationMHHClear);
            m_pButtonNavigationMHHApply                 = (Button)          findViewById(R.id.ButtonNavigationMHHApply);
            m_pButtonNavigationMHHSearch                = (Button)          findViewById(R.id.ButtonNavigationMHHSearch);
            m_pLabelTotalRecords                        = (TextView)        findViewById(R.id.LabelTotalRecords);
            m_pButtonMapType                            = (ImageButton)     findViewById(R.id.ButtonMapType);
            m_pButtonMapLocation                        = (ImageButton)     findViewById(R.id.ButtonMapLocation);
            m_pButtonMapDrawGeo                         = (ImageButton)     findViewById(R.id.ButtonMapDrawGeo);
            m_pButtonMHHFilterResult                    = (Button)          findViewById(R.id.ButtonMHHFilterResult);
            m_pButtonMHHSettings                        = (Button)          findViewById(R.id.ButtonMHHSettings);
            m_pDrawingPolygon                           = (VDrawingPolygon) findViewById(R.id.DrawingPolygon);
            m_pDrawingCircle                            = (VDrawingCircle)  findViewById(R.id.DrawingCircle);
            m_pDrawingRectangle                         = (VDrawingRectangle)findViewById(R.id.DrawingRectangle);
            m_pProgressLoading                          = (ProgressBar)findViewById(R.id.ProgressLoading);

            // Every listed button shares m_pButtonClickListener; presses end up in
            // buttonClickListener, which compares the view against these fields.
            m_pButtonNavigationMHHMoreAction.setOnClickListener(m_pButtonClickListener);
            m_pButtonNavigationMHHListView.setOnClickListener(m_pButtonClickListener);
            m_pButtonNavigationMHHSearch.setOnClickListener(m_pButtonClickListener);
            m_pButtonNavigationMHHCancel.setOnClickListener(m_pButtonClickListener);
            m_pButtonNavigationMHHClear.setOnClickListener(m_pButtonClickListener);
            m_pButtonNavigationMHHApply.setOnClickListener(m_pButtonClickListener);
            m_pButtonMHHFilterResult.setOnClickListener(m_pButtonClickListener);
            m_pButtonMHHSettings.setOnClickListener(m_pButtonClickListener);
            m_pButtonMapLocation.setOnClickListener(m_pButtonClickListener);
            m_pButtonMapDrawGeo.setOnClickListener(m_pButtonClickListener);

            // Starts in the map display state: navigation and map buttons shown, the draw zone
            // Cancel, Clear and Apply buttons hidden until startDrawZone calls showMapControls.
            m_pButtonNavigationMHHMoreAction.setVisibility(View.VISIBLE);
            m_pButtonNavigationMHHListView.setVisibility(View.VISIBLE);
            m_pButtonNavigationMHHSearch.setVisibility(View.VISIBLE);
            m_pButtonNavigationMHHCancel.setVisibility(View.GONE);
            m_pButtonNavigationMHHClear.setVisibility(View.GONE);
            m_pButtonNavigationMHHApply.setVisibility(View.GONE);
            m_pButtonMapLocation.setVisibility(View.VISIBLE);
            m_pButtonMapType.setVisibility(View.VISIBLE);
            m_pButtonMapDrawGeo.setVisibility(View.VISIBLE);
            m_pLabelNavigationTitle.setText(getString(R.string.label_mobile_hit_hunter));
            m_pButtonMHHFilterResult.setText(getString(R.string.button_filter));
            m_pButtonMHHSettings.setText(getString(R.string.button_settings));
            // m_pListMarkersAllHit is not created here; it stays null until refreshMap builds it,
            // which getMarkerIdx and onMapInfoBubbleClick test for.
            m_pListMarkersNewHit        = new ArrayList<Marker>();
            m_pListMarkersSavedHit      = new ArrayList<Marker>();
            m_pListMarkersManualHit     = new ArrayList<Marker>();
            m_pListMarkersBookingImage  = new ArrayList<Marker>();
            m_pButtonMHHFilterResult.setVisibility(View.VISIBLE);
            m_pButtonMHHSettings.setVisibility(View.VISIBLE);

            m_pListAllHit    = new VArrayHitAlert();
            // This activity is passed as the MapInfoBubbleClickListener, so bubble content for
            // each marker is set in onMapInfoBubbleClick.
            VMapInfoBubble adapter = new VMapInfoBubble(this, this.m_pApplication, R.layout.callout_mhh, this);
            mMap.setInfoWindowAdapter(adapter);

            // Tapping empty map drops the current marker, so late download messages no longer
            // reopen its bubble.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    m_MarkerCurrent = null;
                }
            });

            // Returning true for every tap stops the map's own centering and bubble handling. The
            // bubble is opened here for all markers except the device one, and following is
            // switched off so location updates do not pull the camera away from it.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    if (marker.getTitle().compareToIgnoreCase("-1") != 0) {
                        m_pApplication.putBoolean("MHH_FollowMyLocation", false);
                        m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_off);
                        marker.showInfoWindow ();
                    }
                    return true;
                }
            });

            // Booking images are looked up first because both lookups match on title; a title
            // found among image markers opens the image detail, otherwise a hit with that id opens
            // the hit detail, and an unknown title does nothing.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    int idx = getMarkerBookingImageIdx(marker);
                    if(idx > -1) {
                        showBookingImageInfo(idx);
                    } else {
                        idx = getMarkerIdx(marker.getTitle());
                        if (idx > -1) {
                            m_pApplication.putBoolean("MHH_FollowMyLocation", false);
                            m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_off);
                            marker.hideInfoWindow ();
                            showHitInfo(idx);
                        }
                    }
                }
            });

            // The camera listener can start fetches for the visible area; m_bStartup set just
            // below keeps it idle until the saved hit request completes.
            mMap.setOnCameraChangeListener(m_pCameraChanged);
            handleIntent(getIntent());
            m_pLabelTotalRecords.setText(getString(R.string.message_loading));
            m_bStartup = true;
            // Gets or creates the shared image and address downloaders; only the image one is
            // given the application.
            m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
            if (m_pThreadDownloadImage == null) {
                m_pThreadDownloadImage = new DfcThreadDownload(null, this);
                m_pThreadDownloadImage.application = m_pApplication;
                m_pThreadDownloadImage.Start ();
                m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
            }

            m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
            if (m_pThreadDownloadAddress == null) {
                m_pThreadDownloadAddress = new DfcThreadDownloadAddress (null, this);
                m_pThreadDownloadAddress.Start ();
                m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
            }
        }
        return false;
    }

    /**
     * ACTION_SEARCH carries free text and uses loader 0; ACTION_VIEW carries a suggestion key in
     * EXTRA_DATA_KEY and uses loader 1. Both end in showLocations. Any other action does nothing;
     * the intent is expected to carry an action.
     */
    private void handleIntent(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            doSearch(intent.getStringExtra(SearchManager.QUERY));
        } else if(intent.getAction().equals(Intent.ACTION_VIEW)){
            getPlace(intent.getStringExtra(SearchManager.EXTRA_DATA_KEY));
        }
    }

    /**
     * setIntent makes getIntent return the newest search intent delivered while the screen is
     * already open.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * restartLoader drops any running query with the same id, so only the latest search reaches
     * onLoadFinished.
     */
    private void doSearch(String query) {
        Bundle data = new Bundle();
        data.putString("query", query);
        getSupportLoaderManager().restartLoader(0, data, this);
    }

    private void getPlace(String query) {
        Bundle data = new Bundle();
        data.putString("query", query);
        getSupportLoaderManager().restartLoader(1, data, this);
    }

    @Override
    protected void reloadData() {

    }

    /**
     * The GPS alert's positive button opens system location settings; its result comes back to
     * onActivityResult under REQUEST_LOCATION_SOURCE_SETTINGS, which calls checkGPS. The
     * logged-out alert's button closes this screen with CodeLogout.
     */
    @Override
    protected void alertPositiveButtonClick(int tag) {
        if(tag == ALERT_GPS_REQUIRED.ordinal()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startOtherActivityForResult(intent, REQUEST_LOCATION_SOURCE_SETTINGS.ordinal());
        } else if (tag == ALERT_LOGGED_OUT.ordinal()) {
            dismiss(CodeLogout.ordinal());
        }
    }

    @Override
    protected void alertNegativeButtonClick(int tag) {
        if (tag == ALERT_GPS_REQUIRED.ordinal()) {
            showConfigure();
        }
    }

    /**
     * Dispatches on msg.what against MessageType ordinals; both workers and the manual fetch
     * thread post here through getLocalHandler(), so map and view updates for their results are
     * made in this method.
     */
    @Override
    protected void processLocalMessage(Message msg) {
        if (msg.what == MessageType.Common_InvalidToken.ordinal()) {
            logout();
        } else if (msg.what == MessageType.MHH_Start.ordinal()) {
            // Each MHH_Start creates and starts a new worker and replaces the field without
            // stopping an earlier one.
            m_pThreadProcessMHH = new DfcThreadProcessMHH(getLocalHandler(), this);
            m_pThreadProcessMHH.Start();
        } else if (msg.what == MessageType.MHH_CheckGPS.ordinal()) {
            enableLocation();
        } else if (msg.what == MessageType.MHH_Real_GPS_LocationChanged.ordinal()) {
        } else if (msg.what == MessageType.MHH_Simulate_GPS_LocationChanged.ordinal()) {
            // Simulated fixes arrive as a VBundle and always mark the signal present. A fetch
            // starts only when not drawing, in location mode, with no fetch pending and simulation
            // still on; otherwise the fix only updates the stored position until MHH_HaveNewHit or
            // MHH_GetHitError clears m_bDownloading.
            VBundle bundle = (VBundle)msg.obj;
            m_pApplication.putBoolean("DeviceGPSSignal", true);
            m_pApplication.putDouble("DeviceLatitude", bundle.getDouble("DeviceLatitude"));
            m_pApplication.putDouble("DeviceLongitude", bundle.getDouble("DeviceLongitude"));

            if (!m_bIsDrawing && m_FunctionMode == FunctionMode.ModeAutomaticByLocation && !m_bDownloading) {
                if(m_pApplication.getBoolean("MHH_SimulatedGPS")){
                    System.out.println("ActivityMobileHitHunter.processLocalMessage() " + m_FunctionMode);
                    locationChanged();
                    m_pThreadProcessMHH.getHit(true);
                    m_bDownloading = true;
                }
            }
        } else if (msg.what == MessageType.MHH_HaveNewHit.ordinal()) {
            // Both outcomes clear m_bDownloading and hide the spinner; success redraws everything
            // from the stored lists.
            m_bDownloading = false;
            m_pProgressLoading.setVisibility(View.INVISIBLE);
            refreshMap();
        } else if (msg.what == MessageType.MHH_GetHitError.ordinal()) {
            m_bDownloading = false;
            m_pProgressLoading.setVisibility(View.INVISIBLE);
            // Invalid token and time-out both end the session: workers pause and the alert tagged
            // ALERT_LOGGED_OUT is shown, whose positive button closes the screen with CodeLogout.
            // Other errors leave the map as it was.
            if (msg.arg1 == RETURN_CODE.ret_code_invalid_token.ordinal() || msg.arg1 == RETURN_CODE.ret_code_timed_out.ordinal()) {
                pauseAllThread();
                showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
            }
        } else if (msg.what == MessageType.Common_ShowCurrentRecordBubble.ordinal()) {
            // Index comes from Common_CurrentShowIndex; an out-of-range index or a null list
            // throws inside the try and is ignored, so nothing is shown.
            int current = m_pApplication.getInt("Common_CurrentShowIndex");
            try {
                Marker currentMarker = m_pListMarkersAllHit.get(current);
                currentMarker.showInfoWindow();
            } catch(Exception ex) {}
        } else if (msg.what == MessageType.Common_ShowCurrentRecordBubbleBookingImage.ordinal()) {
            // Same as above for booking images, but the camera also moves to the marker at zoom
            // 11.5.
            int current = m_pApplication.getInt("Common_CurrentShowIndex");
            try {
                Marker currentMarker = m_pListMarkersBookingImage.get(current);
                currentMarker.showInfoWindow();
                moveToLocation(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude, 11.5f);
            } catch(Exception ex) {}
        } else if (msg.what == MessageType.MHH_GetManualZone.ordinal()) {
            // Posted by the manual fetch thread after success and most failures; the redraw uses
            // whatever that thread stored, including null.
            m_bDownloading = false;
            m_pProgressLoading.setVisibility(View.INVISIBLE);
            refreshMap();
        } else if (msg.what == MessageType.Download_Thumbnail_Image.ordinal() || msg.what == MessageType.Download_Address.ordinal()) {
            if (msg.obj != null && msg.obj == m_MarkerCurrent) {
                UpdateViewMarker();
            }
        }
    }
    //endregion

    //region ABSTRACT FUNCTION
    @Override
    public void onCustomMapLoaded() {
        // Outside location mode the camera goes to the restored zone center before startup; in
        // location mode it waits for the first fix handled in completed.
        if (m_FunctionMode != FunctionMode.ModeAutomaticByLocation && m_pZone != null) {
            moveToLocation(m_pZone._center.latitude, m_pZone._center.longitude, 11.5f);
        }
        startup();
    }

    @Override
    public boolean onCustomMarkerClick(Marker marker) {
        return false;
    }

    @Override
    protected void previewData() {

    }

    /**
     * Back does nothing during the startup request, cancels drawing if a zone is being drawn, and
     * otherwise stops both workers, drops the stored hit lists and stops location updates before
     * leaving, so the next visit fetches again.
     */
    @Override
    public void onBackPressed() {
        if (m_bStartup) {

        } else {
            if (m_bIsDrawing) {
                processCancelDrawZone();
            } else {
                if (m_pThreadSimulateGPS != null) {
                    m_pThreadSimulateGPS.Stop();
                }
                if (m_pThreadProcessMHH != null) {
                    m_pThreadProcessMHH.Stop();
                }
                m_pThreadSimulateGPS = null;
                m_pThreadProcessMHH = null;
                m_pApplication.putObject("Thread_MHH", null);
                m_pApplication.putObject("MHH_ListNewHitAlert", null);
                m_pApplication.putObject("MHH_ListSavedHitAlert", null);
                m_pApplication.putObject("MHH_ListAllHitAlert", null);
                disableLocation();
                super.onBackPressed();
            }
        }

    }

    /**
     * Converts the on-screen radius to ground distance by projecting the center and the point
     * radius pixels below it. If those two points are 3218 m apart, 3218 / 1609 gives 2.0 miles,
     * which is shown in the total label while the circle is dragged.
     */
    @Override
    public void onRadiusChanged(Point center, int radius) {
        Point lower = new Point(center.x, center.y + radius);
        LatLng center_ll = mMap.getProjection().fromScreenLocation(center);
        LatLng lower_ll = mMap.getProjection().fromScreenLocation(lower);
        float[] results = new float[3];
        Location.distanceBetween(center_ll.latitude, center_ll.longitude, lower_ll.latitude, lower_ll.longitude, results);
        // meters to miles
        float miles = results[0] / 1609;
        String strRadius = String.format(getString(R.string.label_radius_format), miles);
        m_pLabelTotalRecords.setText(strRadius);
    }
    //endregion

    //region INNER FUNCTION
    void drawTargetScope() {
        // MHH_HitRadius in miles is converted to whole meters: 0.5 mile gives (int) 804.5 = 804.
        // The stroke has alpha 0, so only the translucent fill is visible.
        if (m_pApplication.getBoolean("MHH_EnableTargetScope")) {
            LatLng latLng = new LatLng(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"));
            int radiusM = (int)(m_pApplication.getDouble("MHH_HitRadius") * 1609);
            m_pTargetScope = mMap.addCircle(new CircleOptions().center(latLng).radius(radiusM).strokeColor(Color.argb(0, 0, 0, 0)).fillColor(Color.argb(100, 0, 0, 0x80)));
        }
    }

    /**
     * True when the point lies in the bounds of the current visible region.
     */
    public boolean isVisibleOnMap(LatLng latLng) {
        VisibleRegion vr = mMap.getProjection().getVisibleRegion();
        return vr.latLngBounds.contains(latLng);
    }

    /**
     * Rebuilds m_pListSavedHit as the subset of m_pListSavedHit_GetAll that lies in the current
     * visible region, so saved hits off screen are left out of counts, lists and markers until the
     * camera moves over them.
     */
    void drawSavedHit() {
        m_pListMarkersSavedHit.clear();
        m_pListSavedHit.clear();
        VisibleRegion vr = mMap.getProjection().getVisibleRegion();
        for (VHitAlertInfo hit: m_pListSavedHit_GetAll) {
            LatLng pos = new LatLng(hit.getLatitude(), hit.getLongitude());
            if (vr.latLngBounds.contains(pos)) {
                m_pListSavedHit.add(hit);
            }
        }

        // One marker per kept hit, in list order, titled with the hit id so getMarkerIdx can find
        // it.
        for (VHitAlertInfo saved: m_pListSavedHit) {
            Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(saved.getLatitude(), saved.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal)).title(saved.id));
            if (m_HitAlertInfoCurrent != null && saved.EventID.compareToIgnoreCase(m_HitAlertInfoCurrent.EventID) == 0) {
                marker.hideInfoWindow();
            }
            m_pListMarkersSavedHit.add(marker);
        }
    }

    /**
     * Returns 1 inside or on the circle and 2 outside; callers compare with 1. _radius is in
     * meters, matching distanceBetween and the CircleOptions radius used when drawing it.
     */
    int pointInCircle(VManualZone polygon, double latitude, double longitude) {
        float[] results = new float[3];
        Location.distanceBetween(polygon._center.latitude, polygon._center.longitude, latitude, longitude, results);
        return results[0] <= polygon._radius ? 1 : 2;
    }

    /**
     * Same test around the stored device position, with MHH_HitRadius in miles: a 1 mile radius
     * accepts points up to 1609 m away, one at 1610 m returns 2.
     */
    int pointInCircle(double latitude, double longitude) {
        float[] results = new float[3];
        Location.distanceBetween(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"), latitude, longitude, results);
        return results[0] <= (m_pApplication.getDouble("MHH_HitRadius") * 1609) ? 1 : 2;
    }

    /**
     * Stops the simulator and removes all three provider listeners; a null m_pLocationManager is
     * how this method and enableLocation know no updates are registered.
     */
    void disableLocation() {
        System.out.println("ActivityMobileHitHunter.disableLocation()");
        if (m_pThreadSimulateGPS != null) {
            m_pThreadSimulateGPS.Stop();
            m_pThreadSimulateGPS = null;
        }

        if (m_pLocationManager != null) {
            m_pLocationManager.removeUpdates(gpsListener);
            m_pLocationManager.removeUpdates(networkListener);
            m_pLocationManager.removeUpdates(passiveListener);
            m_pLocationManager = null;
        }
    }

    /**
     * Switches between two position sources, shutting the other down first so only one feeds the
     * stored position. Simulation starts a fresh DfcThreadSimulateGPS with the stored file and
     * interval and returns its first point. Otherwise each enabled provider is registered with a
     * 30000 ms and 10 m minimum, and the last known fix is taken in GPS, network, passive order;
     * null is returned when none has one.
     */
    Location enableLocation() {
        Location loc = null;
        if (m_pApplication.getBoolean("MHH_SimulatedGPS")) {
            if (m_pThreadSimulateGPS != null) {
                m_pThreadSimulateGPS.Stop();
                m_pThreadSimulateGPS = null;
            }
            m_pThreadSimulateGPS = new DfcThreadSimulateGPS(getLocalHandler(), this, m_pApplication.getString("MHH_SimulatedFile"), m_pApplication.getInt("MHH_SimulatedInterval"));
            m_pThreadSimulateGPS.Start();

            if (m_pLocationManager != null) {
                m_pLocationManager.removeUpdates(gpsListener);
                m_pLocationManager.removeUpdates(networkListener);
                m_pLocationManager.removeUpdates(passiveListener);
                m_pLocationManager = null;
            }

            loc = m_pThreadSimulateGPS.getFirstLocation();
        } else {
            if (m_pThreadSimulateGPS != null) {
                m_pThreadSimulateGPS.Stop();
                m_pThreadSimulateGPS = null;
            }
            // The application context supplies the LocationManager, so registrations are not tied
            // to this activity's context.
            m_pLocationManager = (LocationManager) m_pApplication.getSystemService(Context.LOCATION_SERVICE);
            if (m_pLocationManager != null) {
                boolean gpsIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean networkIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean passiveIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

                if (gpsIsEnabled) {
                    m_pLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000L, 10.0f, gpsListener);
                }
                if (networkIsEnabled) {
                    m_pLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000L, 10.0f, networkListener);
                }
                if (passiveIsEnabled) {
                    m_pLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 30000L, 10.0f, passiveListener);
                }

                Location locGPS = m_pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (locGPS == null) {
                    Location locNetWork = m_pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (locNetWork == null) {
                        Location locPassive = m_pLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        if (locPassive != null) {
                            loc = locPassive;
                        }
                    } else {
                        loc = locNetWork;
                    }
                } else {
                    loc = locGPS;
                }
                // A cached fix goes through locationChanged at once, so the stored position is set
                // without waiting for the first update.
                if (loc != null) {
                    locationChanged(loc);
                }
            }
        }
        return loc;
    }

    /**
     * Recenters on the stored position only while following is on.
     */
    void followMyLocation() {
        if (m_pApplication.getBoolean("MHH_FollowMyLocation")) {
            double latitude = m_pApplication.getDouble("DeviceLatitude");
            double longitude = m_pApplication.getDouble("DeviceLongitude");
            moveToLocation(latitude, longitude, 11.5f);
        }
    }

    /**
     * Location button: returns to location mode, drops booking images and the zone view, recenters
     * on the stored position, turns following on, makes sure the worker exists and asks it for
     * hits with getHit(true). The label shows loading until MHH_HaveNewHit or MHH_GetHitError
     * arrives.
     */
    void gotoMyLocation() {
        m_pApplication.putObject("MHH_ListBookingImages", null);
        m_pListBookingImage.clear();
        m_pListMarkersBookingImage .clear();
        m_FunctionMode = FunctionMode.ModeAutomaticByLocation;
        m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);
        m_DisplayMode = ActivityMobileHitHunterEx.DisplayMode.DisplayMap;

        clearMap();
        showMapControls();
        double latitude = m_pApplication.getDouble("DeviceLatitude");
        double longitude = m_pApplication.getDouble("DeviceLongitude");
        moveToLocation(latitude, longitude, 11.5f);
        m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_on);
        m_pApplication.putBoolean("MHH_FollowMyLocation", true);
        if (m_pThreadProcessMHH == null){
            m_pThreadProcessMHH = new DfcThreadProcessMHH(getLocalHandler(), this);
            m_pThreadProcessMHH.Start();
        }
        m_pThreadProcessMHH.getHit(true);
        m_bDownloading = true;
        m_pLabelTotalRecords.setText(getString(R.string.message_loading));
        m_pProgressLoading.setVisibility(View.VISIBLE);

        resumeAllThread();
    }

    void showConfigure() {
    }

    /**
     * Added only when MHH_ShowMyLocation is on. The anchor is centered horizontally and 60% down
     * the icon.
     */
    void showMyLocation() {
        if (m_pApplication.getBoolean("MHH_ShowMyLocation")) {
            double latitude = m_pApplication.getDouble("DeviceLatitude");
            double longitude = m_pApplication.getDouble("DeviceLongitude");
            m_pMyLocation = mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location)).title("-1").anchor(0.5f, 0.6f));
        }
    }
    /**
     * Real fixes are ignored while simulation is on. In location mode a fix fetches hits unless it
     * comes within 5000 ms of the first recorded fix: with fixes at 0 s, 3 s and 8 s, the first
     * sets lastChanged and fetches, the second returns, the third fetches.
     */
    public void locationChanged(Location location) {
        if(!m_pApplication.getBoolean("MHH_SimulatedGPS")) {
            m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
            m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
            m_pApplication.putBoolean("DeviceGPSSignal", true);

            if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
                locationChanged();

                if(lastChanged == 0) {
                    lastChanged = System.currentTimeMillis();
                } else {
                    long currentChanged = System.currentTimeMillis();
                    if (currentChanged - lastChanged < 5000) {
                        return;
                    }
                }

                getHit();

            }
        }
    }

    void locationChanged() {
        if (m_bIsDrawing) {

        }
    }

    /**
     * A logout result from any child closes this screen with the same code. Returning from system
     * location settings rechecks GPS; a cancelled settings screen reloads stored settings and
     * restarts the location source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SubActivityReturnCode.CodeLogout.ordinal()) {
            dismiss(resultCode);
        } else {
            if(requestCode == REQUEST_LOCATION_SOURCE_SETTINGS.ordinal()) {
                checkGPS();
            } else if(requestCode == ActivityName.MobileHitHunterSettings.ordinal()) {
                if(resultCode == RESULT_CANCELED) {
                    m_pApplication.loadSettings();
                    enableLocation();
                }
            }
            else if (requestCode == ActivityName.MobileHitHunterFilters.ordinal()) {
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Return point for every popup: the view reference says which popup closed and the code what
     * the user chose. Menu codes in the ordinal range CodeMenuUserProfile to CodeMenuLogout close
     * this screen with that code. After the branches, workers resume whenever the screen is idle
     * in location mode; branches that open a list return early so the workers stay paused.
     */
    @Override
    public void viewDismiss(VView view, int code) {
        if (code >= CodeMenuUserProfile.ordinal() && code <= CodeMenuLogout.ordinal()) {
            dismiss(code);
        }
        else if (code == CodeLogout.ordinal()) {
            logout();
        } else if (view == m_pViewHitAlertInfo) {
            // Any close of the hit detail view drops the current hit before its code is handled.
            m_HitAlertInfoCurrent = null;
            if (code == CodeOK.ordinal()) {
            } else if (code == CodeMHHListActive.ordinal()) {
                showListHitAlert(false);
                return;
            } else if (code == CodeMHHListSaved.ordinal()) {
                showListHitAlert(true);
                return;
            } else if (code == CodeMHHShowCurrentRecordOnMap.ordinal()) {
                Message msg = getLocalMessage();
                msg.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
                sendLocalMessage(msg, 100);
            } else if (code == CodeMHHSaveHit.ordinal()) {
                // When MHH_ChangeListSaveHitAlert is 1, the stored saved list replaces both local
                // saved lists, the current hit is reloaded, and the flag goes back to 0 so the
                // change is applied once.
                if (m_pApplication.getInt("MHH_ChangeListSaveHitAlert") == 1) {
                    m_pListSavedHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListSavedHitAlert");
                    if (m_pListSavedHit == null) {
                        m_pListSavedHit = new VArrayHitAlert();
                    }
                    m_pListSavedHit_GetAll.clear();
                    m_pListSavedHit_GetAll.addAll(m_pListSavedHit);
                    m_HitAlertInfoCurrent = (VHitAlertInfo)m_pApplication.getObject("MHH_CurrentHit");
                    m_pApplication.putInt("MHH_ChangeListSaveHitAlert", 0);
                }
                refreshMap();
            } else if (code == CodeMHHDismissHit.ordinal()) {
                refreshMap();
            } else if (code == CodeHotlistAlertsSendLocateAnalysis.ordinal() || code == CodeHotlistAlertsSendLicensePlateQuery.ordinal()) {
                dismiss(code);
            }
        } else if (view == m_pViewBookingImageInfo) {
            if (code == CodeOK.ordinal()) {

            } else if (code == CodeMHHListBookingImage.ordinal()) {
                showListBookingImage();
                return;
            } else if (code == CodeMHHShowCurrentRecordOnMap.ordinal()) {
                Message msg = getLocalMessage();
                msg.what = MessageType.Common_ShowCurrentRecordBubbleBookingImage.ordinal();
                sendLocalMessage(msg, 100);
            }
        } else if (view == m_pViewFilters) {
            if (code == CodeOK.ordinal()) {
                m_pApplication.saveSettings();
                reloadFilter();
            }
        } else if (view == m_pViewSettings) {
            // Hit radius follows the moving mode, 0 taking the walk radius and any other value the
            // vehicle radius. reloadSettings applies the change, then MCSettingsUpdate sends the
            // settings while progress shows until completed hides it.
            if(code == CodeOK.ordinal()){
                m_pApplication.saveSettings();
                int movingMode = m_pApplication.getInt("MHH_MovingMode");
                double hitRadius = 1;
                if (movingMode == 0) {
                    hitRadius = m_pApplication.getDouble("MHH_WalkModeRadius");
                } else {
                    hitRadius = m_pApplication.getDouble("MHH_VehicleModeRadius");
                }
                m_pApplication.putDouble("MHH_HitRadius", hitRadius);
                reloadSettings();
                showProgress(R.string.message_updating);
                new MCSettingsUpdate(m_pApplication, this).execute(new VBundle());
            }
        } else if (view == m_pViewListHitAlert) {
            if (code == CodeMHHShowCurrentRecordOnMap.ordinal()) {
                Message msg = getLocalMessage();
                msg.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
                sendLocalMessage(msg, 100);
            } else if (code == CodeHotlistAlertsSendLocateAnalysis.ordinal()) {
                dismiss(code);
            } else if (code == CodeHotlistAlertsSendLicensePlateQuery.ordinal()) {
                dismiss(code);
            } else {
                // Closing the list any other way applies saved list changes as above, redraws, and
                // fetches again when MHH_ChangeListActionHitAlert is 1, resetting it to 0.
                if (m_pApplication.getInt("MHH_ChangeListSaveHitAlert") == 1) {
                    m_pListSavedHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListSavedHitAlert");
                    if (m_pListSavedHit == null) {
                        m_pListSavedHit = new VArrayHitAlert();
                    }
                    m_pListSavedHit_GetAll.clear();
                    m_pListSavedHit_GetAll.addAll(m_pListSavedHit);
                    m_HitAlertInfoCurrent = (VHitAlertInfo)m_pApplication.getObject("MHH_CurrentHit");
                    m_pApplication.putInt("MHH_ChangeListSaveHitAlert", 0);
                }
                refreshMap();
                if (m_pApplication.getInt("MHH_ChangeListActionHitAlert") == 1) {
                    m_pApplication.putInt("MHH_ChangeListActionHitAlert", 0);
                    getHit();
                }
            }
        } else if (view == m_pViewListBookingImage) {
            if (code == CodeMHHShowCurrentRecordOnMap.ordinal()) {
                Message msg = getLocalMessage();
                msg.what = MessageType.Common_ShowCurrentRecordBubbleBookingImage.ordinal();
                sendLocalMessage(msg, 100);
            }
        }
        else if (view == m_pChangeMapType) {
            // The chosen type is clamped the same way as in postCreate, stored, applied, and sent
            // with the other settings.
            m_nMapType = m_pChangeMapType.m_nMapType;
            if (m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID) {
                m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
            }
            m_pApplication.putInt("MHH_MapType", m_nMapType);
            mMap.setMapType(m_nMapType);

            showProgress(R.string.message_updating);
            new MCSettingsUpdate(m_pApplication, this).execute(new VBundle());
        } else if (view == m_pViewMHHMovingMode) {
            // The initial read is always replaced by the walk or vehicle radius chosen from
            // MHH_MovingMode.
            double hitRadius = m_pApplication.getDouble("MHH_HitRadius");
            if (m_pApplication.getInt("MHH_MovingMode") == 0) {
                hitRadius = m_pApplication.getDouble("MHH_WalkModeRadius");
            } else {
                hitRadius = m_pApplication.getDouble("MHH_VehicleModeRadius");
            }
            m_pApplication.putDouble("MHH_HitRadius", hitRadius);
            refreshMap();
            showProgress(R.string.message_updating);
            new MCSettingsUpdate(m_pApplication, this).execute(new VBundle());
        } else if (view == m_pViewMHHSelectDrawZone) {
            // OK stops following and pauses the workers before drawing starts; any other code
            // cancels drawing and redraws.
            if (code == CodeOK.ordinal()) {
                m_pApplication.putBoolean("MHH_FollowMyLocation", false);
                m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_off);
                pauseAllThread();
                startDrawZone();
            } else {
                processCancelDrawZone();
            }
        } else if (view == m_pViewMHHSelectListView) {
            if (code == CodeMHHListActive.ordinal()) {
                showListHitAlert(false);
            } else if (code == CodeMHHListSaved.ordinal()) {
                showListHitAlert(true);
            } else if (code == CodeMHHListBookingImage.ordinal()) {
                showListBookingImage();
            }
        }
        // Runs after every branch that did not return.
        if (!m_bIsDrawing && m_FunctionMode == FunctionMode.ModeAutomaticByLocation && !m_bDownloading) {
            resumeAllThread();
        }
    }

    void showFilters() {
        m_pViewFilters = new ViewMHHFilters(this, this);
        m_pViewFilters.show();
    }
    /**
     * Remembers the simulation flag before settings open so reloadSettings can tell whether it was
     * toggled.
     */
    void showSettings() {
        m_bSimulateGPSEnable = m_pApplication.getBoolean("MHH_SimulatedGPS");
        m_pViewSettings = new ViewMHHSettings(this, this);
        m_pViewSettings.show();
    }

    /**
     * Rebuilds every overlay from the stored lists. Location mode draws the device marker, radius
     * circle and new hits within the radius; other modes draw the zone and its manual hits. Saved
     * hits are drawn in both, and booking images when enabled. The combined list puts saved hits
     * first: with 2 saved and 3 new, indices 0 to 1 are saved and 2 to 4 new, and
     * m_pListMarkersAllHit follows the same order.
     */
    void refreshMap() {
        clearMap();
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            resumeAllThread();
            mMap.clear();
            showMyLocation();
            drawTargetScope();
            drawNewHit();
        } else {
            drawManualZone();
        }
        drawSavedHit();
        if (m_pApplication.getBoolean("MHH_BookingImages")) {
            drawBookingImages();
        }
        // Null lists become empty ones before addAll, which needs a non-null argument.
        if (m_pListNewHit == null) {
            m_pListNewHit = new VArrayHitAlert();
        }
        if (m_pListManualHit == null) {
            m_pListManualHit = new VArrayHitAlert();
        }

        if (m_pListBookingImage  == null) {
            m_pListBookingImage = new VArrayBookingImage();
        }

        // m_pListAllHit and its marker list are new objects each time, so references taken before
        // a redraw keep the old contents.
        m_pListAllHit = new VArrayHitAlert();
        m_pListAllHit.addAll(m_pListSavedHit);
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            m_pListAllHit.addAll(m_pListNewHit);
        } else {
            m_pListAllHit.addAll(m_pListManualHit);
        }
        m_pListMarkersAllHit = new ArrayList<Marker>();
        m_pListMarkersAllHit.addAll(m_pListMarkersSavedHit);
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            m_pListMarkersAllHit.addAll(m_pListMarkersNewHit);
        } else {
            m_pListMarkersAllHit.addAll(m_pListMarkersManualHit);
        }

        // With 5 hits and 3 booking images the label is the formatted total followed by ", 3" and
        // the booking images text; with images off or none found only the total is shown.
        int total = m_pListAllHit.size();
        String strTotal = String.format(getString(R.string.label_total_result), total);
        if (m_pApplication.getBoolean("MHH_BookingImages") && m_pListBookingImage.size() > 0) {
            strTotal += ", " + m_pListBookingImage.size() + getString(R.string.str_booking_images);
        }
        m_pLabelTotalRecords.setText(strTotal);
        // Location button icon tracks MHH_FollowMyLocation after every redraw.
        if (m_pApplication.getBoolean("MHH_FollowMyLocation")) {
            m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_on);
        } else {
            m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_off);
        }
    }

    /**
     * Reads the worker's list from MHH_ListNewHitAlert and keeps entries with status Hit_New that
     * lie within the hit radius of the stored position, adding a marker for each in the same
     * order. A null stored list leaves m_pListNewHit empty.
     */
    void drawNewHit() {
        m_pListNewHit = new VArrayHitAlert();
        VArrayHitAlert listNewHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListNewHitAlert");
        if (listNewHit != null) {
            m_pListMarkersNewHit.clear();
                for (VHitAlertInfo pHitShortInfo : listNewHit) {
                    if(pHitShortInfo.status == HitStatus.Hit_New.ordinal()){
                        if (pointInCircle(pHitShortInfo.getLatitude(), pHitShortInfo.getLongitude()) == 1) {
                            int marker_level = R.drawable.marker_hit_new_normal;
                            m_pListNewHit.add(pHitShortInfo);
                            Marker marker = mMap.addMarker(
                                    new MarkerOptions()
                                    .position(new LatLng(pHitShortInfo.getLatitude(), pHitShortInfo.getLongitude()))
                                            .icon(BitmapDescriptorFactory.fromResource(marker_level))
                                            .title(pHitShortInfo.id)
                            );
                            m_pListMarkersNewHit.add(marker);
                        }
                    }
                }
            }
    }

    /**
     * An image is kept in location mode when within the hit radius; in the zone modes when the
     * zone has no shape (DrawNone, as for the visible-map rectangle), when inside a drawn circle,
     * or inside the polygon for other shapes. A null stored list leaves the previous marker list
     * in place.
     */
    void drawBookingImages() {
        m_pListBookingImage = new VArrayBookingImage();
        VArrayBookingImage listBookingImage = (VArrayBookingImage) m_pApplication.getObject("MHH_ListBookingImages");
        if (listBookingImage != null) {
            m_pListMarkersBookingImage = new ArrayList<Marker>();
            for (BookingImageInfo info : listBookingImage) {
                if (
                    (m_FunctionMode == FunctionMode.ModeAutomaticByLocation && pointInCircle(info.getLatitude(), info.getLongitude()) == 1) ||
                    (
                        m_FunctionMode != FunctionMode.ModeAutomaticByLocation &&
                        (
                            m_DrawMode == VEnum.DrawMode.DrawNone ||
                            (m_DrawMode == VEnum.DrawMode.DrawCircle && pointInCircle(m_pZone, info.getLatitude(), info.getLongitude()) == 1) ||
                            (m_DrawMode != VEnum.DrawMode.DrawCircle && pointInPolygon(info.getLatitude(), info.getLongitude(), m_pZone))
                        )
                     )
                ) {
                    int marker_level = R.drawable.marker_booking_images_normal;
                    m_pListBookingImage.add(info);
                    Marker marker = mMap.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(info.getLatitude(), info.getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromResource(marker_level))
                                    .title(info.getID())
                    );
                    m_pListMarkersBookingImage.add(marker);
                }
            }

            // The filtered list replaces the stored one, so each redraw starts from the images
            // kept by the previous redraw until a new fetch stores a fresh list.
            m_pApplication.putObject("MHH_ListBookingImages", m_pListBookingImage);
        }
    }

    /**
     * Draws the zone outline in red, a circle by center and meter radius or the polygon points,
     * then keeps new-status manual hits inside the zone that CheckHitSaved does not find among
     * saved hits, so a saved hit shows as a saved marker only. Any exception, such as a null zone
     * or stored list, is swallowed and leaves what was drawn so far.
     */
    private void drawManualZone() {
        try {
            m_DrawMode = m_pZone._type;
            m_pListManualHit = new VArrayHitAlert();
            if (m_FunctionMode != FunctionMode.ModeAutomaticByLocation) {
                if (m_DrawMode == VEnum.DrawMode.DrawCircle) {
                    mMap.addCircle(new CircleOptions().center(m_pZone._center).strokeColor(Color.RED).radius(m_pZone._radius));
                } else if (m_DrawMode != VEnum.DrawMode.DrawNone) {
                    mMap.addPolygon(new PolygonOptions().addAll(m_pZone.getPolygon()).strokeColor(Color.RED));
                }
                m_pListMarkersManualHit.clear();
                VArrayHitAlert listNewHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListManualHitAlert");
                // MHH_ListManualHitAlert is written by the manual fetch thread in getHit and
                // cleared by clearData.
                for (VHitAlertInfo pHitDetail : listNewHit) {
                    if (pHitDetail.status == HitStatus.Hit_New.ordinal() && (
                            m_DrawMode == VEnum.DrawMode.DrawNone ||
                            (m_DrawMode == VEnum.DrawMode.DrawCircle && pointInCircle(m_pZone, pHitDetail.getLatitude(), pHitDetail.getLongitude()) == 1) ||
                            (m_DrawMode != VEnum.DrawMode.DrawCircle && pointInPolygon(pHitDetail.getLatitude(), pHitDetail.getLongitude(), m_pZone))
                        )) {
                        if(!CheckHitSaved(pHitDetail)){
                            m_pListManualHit.add(pHitDetail);
                            Marker marker = mMap.addMarker(
                                new MarkerOptions()
                                    .position(new LatLng(pHitDetail.getLatitude(), pHitDetail.getLongitude()))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_new_normal))
                                    .title(pHitDetail.id)
                            );
                            m_pListMarkersManualHit.add(marker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a closed polygon with longitude as x and latitude as y in float precision and tests
     * the point in the same axis order; an exception from contains yields false.
     */
    boolean pointInPolygon(double latitude, double longitude, VManualZone polygon) {
        Polygon.Builder builder = Polygon.Builder();
        for (LatLng ll: polygon.getPolygon()) {
            builder.addVertex(new com.midavex.solutions.map.Point((float)ll.longitude, (float)ll.latitude));
        }

        Polygon pManualZone =  builder.close().build();
        boolean z = false;
        try {
            z = pManualZone.contains(new com.midavex.solutions.map.Point((float)longitude, (float)latitude));
        } catch(Exception ex) {
        }
        return z;
    }

    /**
     * Miles from the stored device position: 3218 m gives 2.0.
     */
    float distance(double latitude, double longitude) {
        float[] results = new float[3];
        Location.distanceBetween(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"), latitude, longitude, results);
        return results[0] / 1609;
    }

    /**
     * Fills the bubble for the tapped marker and returns true, or hides it and returns false for
     * the device marker, before refreshMap has built the combined list, or for an unknown title.
     * Image markers are checked first, then hits by title.
     */
    @Override
    public boolean onMapInfoBubbleClick(VMapInfoBubble info, Marker marker) {
        if (marker == m_pMyLocation) {
            m_MarkerCurrent = null;
            m_pMyLocation.hideInfoWindow();
            return false;
        } else {
            if (m_pListMarkersAllHit == null) {
                m_MarkerCurrent = null;
                marker.hideInfoWindow();
                return false;
            } else {
                // The flag makes the camera listener skip the move this animation causes.
                m_pMoveByMarker = true;
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
                int idx = getMarkerBookingImageIdx(marker);
                BookingImageInfo bookingImageInfo;
                if (idx >= 0) {
                    bookingImageInfo = m_pListBookingImage.get(idx);
                    String strDistance;
                    List<String> listInfo = new ArrayList<String>();
                    boolean download = false;
                    // A missing thumbnail is queued with the current marker as extra data, the
                    // marker that the download message handler compares against.
                    if (!bookingImageInfo.isHaveThumbImage()) {
                        download = true;
                    }
                    strDistance = String.format(getString(R.string.label_distance_format), distance(bookingImageInfo.getLatitude(), bookingImageInfo.getLongitude()));
                    info.setImage(bookingImageInfo.ThumbImagePath, bookingImageInfo.FullImagePath);
                    listInfo.add(bookingImageInfo.getFullName());
                    listInfo.add(bookingImageInfo.offense_literal);
                    listInfo.add(bookingImageInfo.getAddress());
                    listInfo.add(strDistance);
                    info.setInfos(listInfo);
                    m_MapInfoBubbleCurrent = info;
                    m_MarkerCurrent = marker;
                    if (download) {
                        bookingImageInfo.setDirectory(m_pApplication);
                        String url = "";
                        // The part of the image URL after the first "?" is replaced by the
                        // Image_ID parameter; "?" is escaped because split takes a regular
                        // expression.
                        String[] _Address = bookingImageInfo.URL.split("\\?");
                        url += _Address[0];
                        url += "?Image_ID=" + bookingImageInfo.ID;
                        VDownloadParams Params = new VDownloadParams(url, null, bookingImageInfo.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
                        Params._extra_data = m_MarkerCurrent;
                        m_pThreadDownloadImage.insert(Params);
                    }
                    return true;
                } else {
                    // The index is checked against m_pListAllHit too, since the marker list and
                    // hit list are rebuilt separately.
                    idx = getMarkerIdx(marker.getTitle());
                    if (idx > -1) {
                        marker.hideInfoWindow();
                        m_nCurrentHitIndex = idx;
                        if (m_nCurrentHitIndex >= m_pListAllHit.size()) {
                            m_MarkerCurrent = null;
                            marker.hideInfoWindow();
                            return false;
                        } else {
                            VHitAlertInfo pHitShortInfo = m_pListAllHit.get(idx);
                            info.setImage(pHitShortInfo.ThumbImagePath, pHitShortInfo.FullImagePath);
                            List<String> listInfo = new ArrayList<String>();
                            boolean download = false;
                            String strAddress;

                            // The handler and marker are passed along; a Download_Address message
                            // for the current marker reopens this bubble.
                            strAddress = pHitShortInfo.getAddress(m_pApplication, getLocalHandler(), marker, true);
                            listInfo.add(strAddress);

                            if (!pHitShortInfo.isHaveThumbImage()) {
                                download = true;
                            }
                            listInfo.add(pHitShortInfo.getPlateNumber());
                            listInfo.add(pHitShortInfo.getDate(false));
                            listInfo.add(pHitShortInfo.getTime(false));
                            String strDistance  = String.format(getString(R.string.label_distance_format), distance(pHitShortInfo.getLatitude(), pHitShortInfo.getLongitude()));
                            listInfo.add(strDistance);
                            listInfo.add(pHitShortInfo.alert);

                            info.setInfos(listInfo);
                            // Every hit marker gets its normal icon again before the tapped one
                            // gets the selected icon, so only one marker looks selected.
                            refreshMarker();
                            int marker_type = 0;
                            if(pHitShortInfo.status == HitStatus.Hit_New.ordinal())
                                marker_type = R.drawable.marker_hit_new_selected;
                            else if(pHitShortInfo.status == HitStatus.Hit_Saved.ordinal())
                                marker_type = R.drawable.marker_hit_saved_selected;
                            marker.setIcon(BitmapDescriptorFactory.fromResource(marker_type));
                            m_MapInfoBubbleCurrent = info;
                            m_HitAlertInfoCurrent = pHitShortInfo;
                            m_MarkerCurrent = marker;
                            if (download) {
                                pHitShortInfo.setDirectory(m_pApplication);
                                // Thumbnail request URL is the stored base plus ClientCall=2 and
                                // the application version. nDRNSource is 1 for a hit with a
                                // positive UserId and 0 otherwise, and is set before
                                // createDownloadImageData builds the request body.
                                String url = m_pApplication.getString("Common_DownloadThumbImageURL");
                                url += "&ClientCall=2";
                                url += "&Version=" + m_pApplication.getString("ApplicationVersion");
                                if (pHitShortInfo.UserId > 0) {
                                    pHitShortInfo.nDRNSource = 1;
                                } else {
                                    pHitShortInfo.nDRNSource = 0;
                                }
                                String data = pHitShortInfo.createDownloadImageData(m_pApplication);
                                VDownloadParams Params = new VDownloadParams(url, data, pHitShortInfo.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
                                Params._extra_data = m_MarkerCurrent;
                                m_pThreadDownloadImage.insert(Params);
                            }
                            return true;
                        }
                    } else {
                        m_MarkerCurrent = null;
                        marker.hideInfoWindow();
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Linear search by title in the image marker list; returns the shared index or -1. A null
     * list, as left by getBookingImages with images turned off, throws inside the try and also
     * gives -1.
     */
    int getMarkerBookingImageIdx(Marker marker) {
        try {
            int idx = 0;
            for (Marker m : m_pListMarkersBookingImage) {
                if (m.getTitle().compareTo(marker.getTitle()) == 0) {
                    return idx;
                }
                idx++;
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }
    /**
     * Returns the first index in the combined marker list whose title equals the id, or -1 when
     * absent or before refreshMap. Saved markers come first, so an id present in both saved and
     * new lists resolves to the saved entry.
     */
    int getMarkerIdx(String markerid) {
        if (m_pListMarkersAllHit != null) {
            int idx = 0;
            for (Marker m : m_pListMarkersAllHit) {
                if (m.getTitle().compareTo(markerid) == 0) {
                    return idx;
                }
                idx++;
            }
        }
        return -1;
    }

    /**
     * Gets or creates the shared downloaders as postCreate does, then queues one thumbnail
     * request, with the local handler, for every new hit lacking an image; the address list passed
     * on is always empty here.
     */
    void downloadThumbImage() {
        m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
        if (m_pThreadDownloadImage == null) {
            m_pThreadDownloadImage = new DfcThreadDownload(null, this);
            m_pThreadDownloadImage.application = m_pApplication;
            m_pThreadDownloadImage.Start ();
            m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
        }

        m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
        if (m_pThreadDownloadAddress == null) {
            m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, this);
            m_pThreadDownloadAddress.Start ();
            m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
        }

        List<VDownloadParams> list = new ArrayList<VDownloadParams>();
        List<VDownloadParams> listAddress = new ArrayList<VDownloadParams>();
        for (VHitAlertInfo info : m_pListNewHit) {
            info.setDirectory(m_pApplication);
            if (!info.isHaveThumbImage()) {
                String url = m_pApplication.getString("Common_DownloadThumbImageURL");
                url += "&ClientCall=2";
                url += "&Version=" + m_pApplication.getString("ApplicationVersion");
                if (info.UserId > 0) {
                    info.nDRNSource = 1;
                } else {
                    info.nDRNSource = 0;
                }

                String data = info.createDownloadImageData(m_pApplication);
                list.add(new VDownloadParams(url, data, info.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal()));
            }
        }
        m_pThreadDownloadImage.addList(list);
        m_pThreadDownloadAddress.addList(listAddress);
    }

    /**
     * Pauses workers and empties the map before the shape chooser opens; m_bDownloading is cleared
     * so the draw zone buttons, gated by isInterractiveWithGUI, respond. A null manual list throws
     * inside the try and is ignored.
     */
    void showSelectDrawZone() {
        pauseAllThread();
        clearMap();
        try {
            m_bDownloading = false;
            m_pListManualHit.clear();
        }
        catch (Exception ex) {
        }

        m_pViewMHHSelectDrawZone = new ViewMHHSelectDrawZone(this, this);
        m_pViewMHHSelectDrawZone.show();
    }
    void showMovingMode() {
        m_pViewMHHMovingMode = new ViewMHHMovingMode(this, this);
        m_pViewMHHMovingMode.show();
    }

    /**
     * Runs only when the new list is non-empty; the index wraps at the end of the combined list:
     * with 4 entries, 3 goes to 0.
     */
    void showNextInfo() {
        if(m_pListNewHit != null && m_pListNewHit.size() != 0) {
            m_nCurrentHitIndex ++;
            if (m_nCurrentHitIndex >= m_pListAllHit.size()) {
                m_nCurrentHitIndex = 0;
            }
            Marker currentMarker = m_pListMarkersAllHit.get(m_nCurrentHitIndex);
            currentMarker.showInfoWindow();
            moveToLocation(m_pListAllHit.get(m_nCurrentHitIndex).getLatitude(), m_pListAllHit.get(m_nCurrentHitIndex).getLongitude(), 11.5f);
        }
    }

    /**
     * Lists saved hits, or the active list for the mode: new hits in location mode, manual hits
     * otherwise. A non-empty list is stored as MHH_ListAllHitAlert and the list view is told which
     * kind through m_nTypeListMHH. Workers are paused first either way.
     */
    void showListHitAlert(boolean saved_hits) {
        pauseAllThread();
        VArrayHitAlert listHit;
        if (saved_hits) {
            listHit = m_pListSavedHit;
        } else {
            if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
                listHit = m_pListNewHit;
            } else {
                listHit = m_pListManualHit;
            }
        }
        if (listHit == null || listHit.size() == 0) {
        } else {
            m_pApplication.putObject("MHH_ListAllHitAlert", listHit);
            m_pViewListHitAlert = new ViewMHHListHitAlert(this, this);
            if (saved_hits) {
                m_pViewListHitAlert.m_nTypeListMHH = CodeMHHListSaved.ordinal();
            } else {
                m_pViewListHitAlert.m_nTypeListMHH = CodeMHHListActive.ordinal();
            }
            m_pViewListHitAlert.show();
        }
    }

    void showListBookingImage() {
        if (m_pListBookingImage == null || m_pListBookingImage.size() == 0) {
        } else {
            pauseAllThread();
            m_pViewListBookingImage = new ViewMHHListBookingImage(this, this);
            m_pViewListBookingImage.show();
        }
    }

    /**
     * position indexes m_pListBookingImage and is also stored in m_nCurrentHitIndex.
     */
    void showBookingImageInfo(int position) {
        pauseAllThread();
        m_nCurrentHitIndex = position;
        m_pViewBookingImageInfo = new ViewMHHBookingImageInfo(this, this);
        m_pViewBookingImageInfo.m_nCurrentPosition = position;
        m_pViewBookingImageInfo.show();
    }

    /**
     * Stores the combined list as MHH_ListAllHitAlert before opening the detail view at position,
     * an index into that list in refreshMap order.
     */
    void showHitInfo(int position) {
        pauseAllThread();
        m_pApplication.putObject("MHH_ListAllHitAlert", m_pListAllHit);
        m_nCurrentHitIndex = position;
        m_pViewHitAlertInfo = new ViewMHHHitAlertInfo(this, this);
        m_pViewHitAlertInfo.m_nCurrentPosition = position;
        m_pViewHitAlertInfo.show();
    }

    /**
     * Empties every hit and marker list and drops the three stored lists. All calls share one try,
     * so a null list stops the clearing at that point without an error.
     */
    void clearData() {
        clearMap();
        try {
            m_pListMarkersNewHit.clear();
            m_pListMarkersSavedHit.clear();
            m_pListMarkersManualHit.clear();
            m_pListMarkersAllHit.clear();
            m_pListNewHit.clear();
            m_pListSavedHit.clear();
            m_pListSavedHit_GetAll.clear();
            if (m_pListManualHit != null) {
                m_pListManualHit.clear();
            }
            m_pListAllHit.clear();
            m_pApplication.putObject("MHH_ListNewHitAlert", null);
            m_pApplication.putObject("MHH_ListSavedHitAlert", null);
            m_pApplication.putObject("MHH_ListManualHitAlert", null);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Clears everything and fetches saved hits again; the filter button only works when m_bStartup
     * is false, so completed then goes straight to getHit. MHH_HitSavedHistory is sent as
     * RequestData, as in startup.
     */
    void reloadFilter() {
        clearData();
        m_pLabelTotalRecords.setText(getString(R.string.message_loading));
        m_pProgressLoading.setVisibility(View.VISIBLE);
        VBundle params = new VBundle();
        params.putInt("RequestData", m_pApplication.getInt("MHH_HitSavedHistory"));
        new MCMHHGetSavedHit(m_pApplication, this).execute(params);
    }

    /**
     * Restarts the position source with the new settings and stores any immediate fix, then
     * redraws.
     */
    void reloadSettings() {
        boolean bSimulateGPSEnable = m_pApplication.getBoolean("MHH_SimulatedGPS");
        Location loc = enableLocation();
        if (loc != null) {
            m_pApplication.putDouble("DeviceLongitude", loc.getLongitude());
            m_pApplication.putDouble("DeviceLatitude", loc.getLatitude());

        }

        // When simulation was toggled compared with the value taken in showSettings, the screen is
        // forced to location mode, following is turned on, the camera recenters and hits are
        // fetched again.
        if (bSimulateGPSEnable != m_bSimulateGPSEnable) {
            m_FunctionMode = FunctionMode.ModeAutomaticByLocation;
            m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);
        }

        refreshMap();

        if (bSimulateGPSEnable != m_bSimulateGPSEnable) {
            m_pApplication.putBoolean("MHH_FollowMyLocation", true);
            followMyLocation();
            getHit();
        }
    }
    //endregion

    //region VAPIRequestListener
    @Override
    public void step(VAPIRequestMC request, int step) {

    }

    @Override
    public void receiving(VAPIRequestMC request, int total) {

    }

    /**
     * Saved hits: the stored list is copied into m_pListSavedHit_GetAll, which drawSavedHit
     * filters by visible region. The first completion after startup enables location; with no fix
     * the label shows waiting and no fetch starts until a fix reaches locationChanged, with a fix
     * the camera centers on it in location mode and hits are fetched. Later completions, from
     * reloadFilter, fetch directly. Settings updates only hide progress; a profile fetch opens
     * filters or shows the mapped error.
     */
    @Override
    public void completed(VAPIRequestMC request, VBundle bundle) {
        int result = bundle.getInt("ResponseResult");
        if (request instanceof MCMHHGetSavedHit) {
            m_pListSavedHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListSavedHitAlert");
            if (m_pListSavedHit == null) {
                m_pListSavedHit = new VArrayHitAlert();
            }
            m_pListSavedHit_GetAll = new VArrayHitAlert();
            m_pListSavedHit_GetAll.addAll(m_pListSavedHit);
            // Clearing m_bStartup here unlocks the buttons, the back key and the camera listener,
            // which all test it.
            if (m_bStartup) {
                m_bStartup = false;
                Location loc = enableLocation();
                if (loc == null) {
                    m_pLabelTotalRecords.setText(getString(R.string.message_waiting_location));
                } else {
                    m_pApplication.putDouble("DeviceLatitude", loc.getLatitude());
                    m_pApplication.putDouble("DeviceLongitude", loc.getLongitude());
                    if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
                        clearMap();
                        moveToLocation(loc.getLatitude(), loc.getLongitude(), 11.5f);
                        System.out.println("ActivityMobileHitHunter.completed()");
                        showMyLocation();
                        drawTargetScope();
                    }
                    getHit();
                }
            } else {
                getHit();
            }
        } else if (request instanceof MCSettingsUpdate) {
            hideProgress();
        } else if (request instanceof MCUserProfileGet) {
            hideProgress();
            if (result == RETURN_CODE.ret_code_success.ordinal()) {
                showFilters();
            } else {
                showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, ALERT_COMMON.ordinal());
            }
        }
    }
    //endregion

    //region Private function
    void pauseAllThread() {
        // Pause and resume act only on threads that exist, so they can be called in any state.
        if (m_pThreadSimulateGPS != null) {
            m_pThreadSimulateGPS.Pause();
        }
        if (m_pThreadProcessMHH != null) {
            m_pThreadProcessMHH.Pause();
        }
    }

    void resumeAllThread() {
        if (m_pThreadSimulateGPS != null) {
            m_pThreadSimulateGPS.Resume();
        }
        if (m_pThreadProcessMHH != null) {
            m_pThreadProcessMHH.Resume();
        }
    }

    /**
     * Stops both workers and closes with CodeLogout; the thread fields are left set and any
     * exception is ignored.
     */
    void logout(){
        try {
            if (m_pThreadSimulateGPS != null) {
                m_pThreadSimulateGPS.Stop();
            }
            if (m_pThreadProcessMHH != null) {
                m_pThreadProcessMHH.Stop();
            }
            hideProgress();
            dismiss(CodeLogout.ordinal());
        }
        catch(Exception ex) {

        }
    }
    //endregion

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle query) {
        // Loader 0 queries PlaceProvider.SEARCH_URI and 1 queries DETAILS_URI, both with the text
        // as the only selection argument; any other id returns null.
        CursorLoader cLoader = null;
        if(id == 0)
            cLoader = new CursorLoader(getBaseContext(),
                    PlaceProvider.SEARCH_URI, null, null,
                    new String[]{ query.getString("query") }, null);
        else if(id == 1)
            cLoader = new CursorLoader(getBaseContext(),
                    PlaceProvider.DETAILS_URI, null, null,
                    new String[]{ query.getString("query") }, null);
        return cLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        showLocations(cursor);
    }

    /**
     * Keeps only the last row, reading columns 1 and 2 as latitude and longitude text; an empty
     * cursor leaves the camera where it is.
     */
    private void showLocations(Cursor cursor) {
        LatLng position = null;
        while (cursor.moveToNext()) {
            position = new LatLng(
                    DfcGlobalFunctions.atod(cursor.getString(1)),
                    DfcGlobalFunctions.atod(cursor.getString(2)));
        }

        if(position != null) {
            moveToLocation(position.latitude, position.longitude, 11.5f);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Called from the manual fetch thread. A missing image downloader is created with no listener,
     * and requests are queued with null in place of the handler; validate runs on each hit before
     * the thumbnail check. Existing shared downloaders are reused.
     */
    void downloadThumbImage(VArrayHitAlert listNewHit) {
        m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
        if (m_pThreadDownloadImage == null) {
            m_pThreadDownloadImage = new DfcThreadDownload(null, null);
            m_pThreadDownloadImage.application = m_pApplication;
            m_pThreadDownloadImage.Start ();
            m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
        }

        m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
        if (m_pThreadDownloadAddress == null) {
            m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, this);
            m_pThreadDownloadAddress.Start ();
            m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
        }

        List<VDownloadParams> list = new ArrayList<VDownloadParams>();
        for (VHitAlertInfo info : listNewHit) {
            info.validate(m_pApplication);
            if (!info.isHaveThumbImage()) {
                String url = m_pApplication.getString("Common_DownloadThumbImageURL");
                url += "&ClientCall=2";
                url += "&Version=" + m_pApplication.getString("ApplicationVersion");
                if (info.UserId > 0) {
                    info.nDRNSource = 1;
                } else {
                    info.nDRNSource = 0;
                }
                String data = info.createDownloadImageData(m_pApplication);

                list.add(new VDownloadParams(url, data, info.ThumbImagePath, null, MessageType.Download_Thumbnail_Image.ordinal()));
            }
        }
        m_pThreadDownloadImage.addList(list);
    }

    /**
     * Sends Cmd_MHHGetHitStatus for the hit id and treats a result of exactly 1 as saved, anything
     * else as not saved.
     */
    boolean checkSaved(VHitAlertInfo info) {
        boolean ret = false;

        String strRequest = "<RequestData>";
        strRequest += "<TemporaryPath><![CDATA[" + m_pApplication.getString("TemporaryDirectory") + "MCLogout." +  ".xml]]></TemporaryPath>";
        strRequest += "<ID><![CDATA[" + info.id + "]]></ID>";
        strRequest += "</RequestData>";

        int result = LEARNInterface.Request(RequestCommand.Cmd_MHHGetHitStatus.ordinal(), strRequest);
        if ( result == 1) {
            ret = true;
        }

        return ret;
    }

    /**
     * Rounds each drawn screen point to whole pixels and projects it with the current camera, so
     * the result depends on the map state at call time.
     */
    VPolygon fromDrawingPolygon(List<PointF> listPoint) {
        VPolygon polygon = new VPolygon();
        for (PointF point : listPoint) {
            int x_co = Integer.parseInt(String.valueOf(Math.round(point.x)));
            int y_co = Integer.parseInt(String.valueOf(Math.round(point.y)));
            Point x_y_points = new Point(x_co,y_co);
            polygon.add(mMap.getProjection().fromScreenLocation(x_y_points));
        }
        return polygon;
    }

    /**
     * The radius in meters is measured from the projected center to the point radius pixels above
     * it. The polygon is the bounding square in five points: top-left, top-right, bottom-right,
     * bottom-left, then top-left again to close it.
     */
    VPolygon fromDrawingCircle(Point center, int radius) {
        VPolygon polygn = new VPolygon();
        polygn.center = mMap.getProjection().fromScreenLocation(new Point(
            center.x, center.y
        ));

        LatLng ll = mMap.getProjection().fromScreenLocation(new Point(
                        center.x, center.y - radius
        ));

        float[] results = new float[3];
        Location.distanceBetween(polygn.center.latitude, polygn.center.longitude, ll.latitude, ll.longitude, results);

        polygn.radiuss = results[0];

        polygn.add(mMap.getProjection().fromScreenLocation(new Point(
            center.x - radius, center.y - radius
        )));

        polygn.add(mMap.getProjection().fromScreenLocation(new Point(
                center.x + radius, center.y - radius
        )));

        polygn.add(mMap.getProjection().fromScreenLocation(new Point(
                center.x + radius, center.y + radius
        )));

        polygn.add(mMap.getProjection().fromScreenLocation(new Point(
                center.x - radius, center.y + radius
        )));

        polygn.add(mMap.getProjection().fromScreenLocation(new Point(
                center.x - radius, center.y - radius
        )));
        return polygn;
    }

    /**
     * Four projected corners plus the first again, closing the ring as fromDrawingCircle does.
     */
    VPolygon fromDrawingRectangle(Point point1, Point point2, Point point3, Point point4) {
        VPolygon polygn = new VPolygon();
        polygn.add(mMap.getProjection().fromScreenLocation(point1));
        polygn.add(mMap.getProjection().fromScreenLocation(point2));
        polygn.add(mMap.getProjection().fromScreenLocation(point3));
        polygn.add(mMap.getProjection().fromScreenLocation(point4));
        polygn.add(mMap.getProjection().fromScreenLocation(point1));
        return polygn;
    }

    /**
     * Bounding box of a list with at least one point: (10, 20) and (12, 18) give southwest (10,
     * 18) and northeast (12, 20). The camera listener passes the two content corners, which come
     * out in either order.
     */
    LatLngBounds fromPolygon(List<LatLng> poly) {
        double minLat = poly.get(0).latitude;
        double maxLat = poly.get(0).latitude;
        double minLong = poly.get(0).longitude;
        double maxLong = poly.get(0).longitude;
        for (int i = 1; i < poly.size(); i++ ) {
            LatLng ll = poly.get(i);
            if (minLat > ll.latitude) {
                minLat = ll.latitude;
            }
            if (maxLat < ll.latitude) {
                maxLat = ll.latitude;
            }
            if (minLong > ll.longitude) {
                minLong = ll.longitude;
            }
            if (maxLong < ll.longitude) {
                maxLong = ll.longitude;
            }
        }

        LatLng northeast = new LatLng(maxLat, maxLong);
        LatLng southwest = new LatLng(minLat, minLong);
        LatLngBounds llbounds = new LatLngBounds(southwest, northeast);
        return llbounds;
    }

    /**
     * Any exception from setIcon is ignored so one marker cannot stop the loop in refreshMarker.
     */
    void setMarkerIcon(Marker marker, BitmapDescriptor icon) {
        try {
            marker.setIcon(icon);
        }
        catch (Exception ex) {
        }
    }

    /**
     * New and manual markers are only reset in their own mode, matching which list refreshMap
     * drew.
     */
    void refreshMarker() {
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            for (Marker newMarker : m_pListMarkersNewHit) {
                setMarkerIcon(newMarker, BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_new_normal));
            }
        }
        for (Marker savedMarker : m_pListMarkersSavedHit) {
            setMarkerIcon(savedMarker, BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal));
        }
        if (m_FunctionMode != FunctionMode.ModeAutomaticByLocation) {

            for (Marker manualMarker : m_pListMarkersManualHit) {
                setMarkerIcon(manualMarker, BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_new_normal));
            }
        }

    }

    /**
     * Buttons are ignored during the startup request and while any fetch runs.
     */
    private boolean isInterractiveWithGUI() {
        return !m_bStartup && !m_bDownloading;
    }

    /**
     * A null current marker throws inside the try and is ignored.
     */
    public void UpdateViewMarker() {
        try {
            m_MarkerCurrent.showInfoWindow();
        }
        catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the screen's own menu view and returns false so no system menu opens.
        ViewCommonMenu m_pViewMenu = new ViewCommonMenu(this, this);
        m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
        m_pViewMenu.show();
        return false;
    }

    @Override
    protected void showMenu() {

    }

    void showListChoice() {
        m_pViewMHHSelectListView = new ViewMHHSelectListView(this, this);
        m_pViewMHHSelectListView.show();
    }

    /**
     * Hides every control first, then shows the set for the mode, so switching never leaves stale
     * buttons. DisplayMap restores navigation and map buttons; DrawZone shows Cancel, Clear and
     * Apply; drawing overlays stay hidden until startDrawZone shows one.
     */
    void showMapControls() {
        int visible = View.VISIBLE;
        m_pButtonNavigationMHHListView.setVisibility(View.GONE);
        m_pButtonNavigationMHHSearch.setVisibility(View.GONE);
        m_pButtonNavigationMHHCancel.setVisibility(View.GONE);
        m_pButtonNavigationMHHClear.setVisibility(View.GONE);
        m_pButtonNavigationMHHApply.setVisibility(View.GONE);
        m_pButtonNavigationMHHMoreAction.setVisibility(View.GONE);
        m_pButtonMapLocation.setVisibility(View.GONE);
        m_pButtonMapType.setVisibility(View.GONE);
        m_pButtonMapDrawGeo.setVisibility(View.GONE);
        m_pDrawingRectangle.setVisibility(View.GONE);
        m_pDrawingCircle.setVisibility(View.GONE);
        m_pDrawingPolygon.setVisibility(View.GONE);
        switch (m_DisplayMode) {
            case DisplayMap:
                m_pButtonNavigationMHHListView.setVisibility(visible);
                m_pButtonNavigationMHHSearch.setVisibility(visible);
                m_pButtonNavigationMHHMoreAction.setVisibility(visible);
                m_pButtonMapLocation.setVisibility(visible);
                m_pButtonMapType.setVisibility(visible);
                m_pButtonMapDrawGeo.setVisibility(visible);
                m_pLabelNavigationTitle.setText(getString(R.string.label_mobile_hit_hunter));
                break;

            case DrawZone:
                m_pLabelNavigationTitle.setText(getString(R.string.label_draw_zone));
                m_pButtonNavigationMHHCancel.setVisibility(visible);
                m_pButtonNavigationMHHClear.setVisibility(visible);
                m_pButtonNavigationMHHApply.setVisibility(visible);
                break;

            default:
                break;
        }
    }

    /**
     * Shape comes from MHH_DrawMode, reset to DrawNone in postCreate; DrawNone shows no overlay
     * but still enters drawing state.
     */
    void startDrawZone() {
        m_bIsDrawing = true;

        m_DisplayMode = ActivityMobileHitHunterEx.DisplayMode.DrawZone;
        showMapControls();

        m_DrawMode = (VEnum.DrawMode)m_pApplication.getObject("MHH_DrawMode");
        switch(m_DrawMode) {
            case DrawRectangle:
                showDrawRectangle();
                break;

            case DrawCircle:
                showDrawCircle();
                break;

            case DrawPolygon:
                showDrawPolygon();
                break;

            default:
                break;
        }
    }

    /**
     * Starts centered with size a quarter of the device width: on a 1080 px wide screen, 270.
     * Clear is hidden because only the polygon uses it.
     */
    void showDrawRectangle() {
        m_pDrawingRectangle.setVisibility(View.VISIBLE);
        m_pDrawingRectangle.clear(new Point(m_pApplication.getInt("DeviceWidth")/2,m_pApplication.getInt("DeviceHeight")/2), m_pApplication.getInt("DeviceWidth")/4);
        m_pButtonNavigationMHHClear.setVisibility(View.GONE);
    }

    /**
     * Same start as the rectangle; registering this activity makes onRadiusChanged update the
     * label while dragging.
     */
    void showDrawCircle() {
        m_pDrawingCircle.setVisibility(View.VISIBLE);
        m_pDrawingCircle.clear(new Point(m_pApplication.getInt("DeviceWidth")/2,m_pApplication.getInt("DeviceHeight")/2), m_pApplication.getInt("DeviceWidth")/4);
        m_pDrawingCircle.setOnRadiusChangedListener(this);
        m_pButtonNavigationMHHClear.setVisibility(View.GONE);
    }

    /**
     * Polygon drawing starts empty and is the only shape with the Clear button.
     */
    void showDrawPolygon() {
        m_pButtonNavigationMHHClear.setVisibility(View.VISIBLE);
        m_pDrawingPolygon.setVisibility(View.VISIBLE);
        m_pDrawingPolygon.clear();
    }

    /**
     * Workers resume only in location mode; zone modes keep them paused and redraw the stored
     * zone.
     */
    void processCancelDrawZone() {
        m_bIsDrawing = false;
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            resumeAllThread();
        }
        m_DisplayMode = ActivityMobileHitHunterEx.DisplayMode.DisplayMap;
        showMapControls();
        refreshMap();
    }

    @Override
    protected void customDismiss(int resultCode) {
        // Closes any open views, stops the hit worker and ends location updates, which also stops
        // the simulator.
        if (m_pViewFilters != null) {
            m_pViewFilters.cancel();
            m_pViewFilters = null;
        }
        if (m_pViewSettings != null) {
            m_pViewSettings.cancel();
            m_pViewSettings = null;
        }
        if (m_pViewListHitAlert != null) {
            m_pViewListHitAlert.cancel();
            m_pViewListHitAlert = null;
        }
        if (m_pViewHitAlertInfo != null) {
            m_pViewHitAlertInfo.cancel();
            m_pViewHitAlertInfo = null;
        }
        if (m_pViewMHHMovingMode != null) {
            m_pViewMHHMovingMode.cancel();
            m_pViewMHHMovingMode = null;
        }
        if (m_pViewMHHSelectDrawZone != null) {
            m_pViewMHHSelectDrawZone.cancel();
            m_pViewMHHSelectDrawZone = null;
        }
        if (m_pThreadProcessMHH != null) {
            m_pThreadProcessMHH.Stop();
            m_pThreadProcessMHH = null;
        }
        disableLocation();
    }

    /**
     * The new VManualZone is given the map and the drawn shape, and only a shape it accepts is
     * stored; otherwise the zone required alert is shown and drawing continues.
     */
    void processApplyDrawZone() {
        VManualZone zone = new VManualZone();
        m_DrawMode = (VEnum.DrawMode)m_pApplication.getObject("MHH_DrawMode");
        if (m_DrawMode == VEnum.DrawMode.DrawRectangle) {
            if (!zone.isValidRectangle(mMap, m_pDrawingRectangle.point1, m_pDrawingRectangle.point2, m_pDrawingRectangle.point3, m_pDrawingRectangle.point4)) {
                showAlert(R.string.message_zone_required, R.string.button_ok, 0, ALERT_COMMON.ordinal());
                return;
            }

        } else if (m_DrawMode == VEnum.DrawMode.DrawCircle) {
            if (!zone.isValidCircle(mMap, m_pDrawingCircle.center, m_pDrawingCircle.radius)) {
                showAlert(R.string.message_zone_required, R.string.button_ok, 0, ALERT_COMMON.ordinal());
                return;
            }
        } else if (m_DrawMode == VEnum.DrawMode.DrawPolygon) {
            if (!zone.isValidPolygon(mMap, m_pDrawingPolygon.m_PointList)) {
                showAlert(R.string.message_zone_required, R.string.button_ok, 0, ALERT_COMMON.ordinal());
                return;
            }
        }

        // Mode, draw mode and zone are stored before getHit so later redraws and a reopened screen
        // use this zone.
        m_pZone = zone;
        m_bIsDrawing = false;
        m_FunctionMode = FunctionMode.ModeManualByDrawZone;
        m_DisplayMode = ActivityMobileHitHunterEx.DisplayMode.DisplayMap;
        m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);
        m_pApplication.putObject("MHH_DrawMode", m_DrawMode);
        m_pApplication.putObject("MHH_ManualZone", m_pZone);

        showMapControls();

        // getHit reads m_FunctionMode before the next line runs, so it takes the zone thread path;
        // afterwards the field becomes ModeAutomaticByVisibleMap while the stored MHH_FunctionMode
        // stays ModeManualByDrawZone.
        getHit();
        m_FunctionMode = FunctionMode.ModeAutomaticByVisibleMap;
    }

    /**
     * Sets m_bStartup so buttons and camera events wait for the saved hit request; completed
     * continues the startup.
     */
    void startup() {
        m_pLabelTotalRecords.setText(getString(R.string.message_loading));
        m_pProgressLoading.setVisibility(View.VISIBLE);
        m_bStartup = true;
        VBundle params = new VBundle();
        params.putInt("RequestData", m_pApplication.getInt("MHH_HitSavedHistory"));
        new MCMHHGetSavedHit(m_pApplication, this).execute(params);
    }

    /**
     * Location mode hands the fetch to the worker with getHit(false); other modes start a new
     * thread that makes blocking requests. Both set m_bDownloading, which keeps location and
     * camera events from starting another fetch until a result message clears it.
     */
    void getHit() {
        m_pLabelTotalRecords.setText(getString(R.string.message_loading));
        m_pProgressLoading.setVisibility(View.VISIBLE);
        if (m_FunctionMode == FunctionMode.ModeAutomaticByLocation) {
            if (m_pThreadProcessMHH == null) {
                m_pThreadProcessMHH = new DfcThreadProcessMHH(getLocalHandler(), this);
                m_pThreadProcessMHH.Start();
            }
            m_pThreadProcessMHH.getHit(false);
            m_bDownloading = true;
        } else {
            // The thread reads m_pZone and the stored settings when it runs, so they must be set
            // before getHit is called.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        m_bDownloading = true;
                        // Southwest becomes left and top, northeast right and bottom, so Top holds
                        // the smaller latitude and Bottom the larger.
                        LatLng rightbottom = new LatLng(m_pZone._bounds.northeast.latitude, m_pZone._bounds.northeast.longitude);
                        LatLng lefttop = new LatLng(m_pZone._bounds.southwest.latitude, m_pZone._bounds.southwest.longitude);

                        double left = lefttop.longitude;
                        double right = rightbottom.longitude;
                        double top = lefttop.latitude;
                        double bottom = rightbottom.latitude;
                        String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHGetHitManual.xml";
                        String strRequest = "<RequestData>";
                        strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
                        strRequest += "<AuditInfo>";
                        strRequest += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
                        // Free text is HTML-encoded so it cannot break the XML request.
                        strRequest += "<Name>" + TextUtils.htmlEncode(m_pApplication.getString("AuditName")) + "</Name>";
                        strRequest += "<CaseNumber>" + TextUtils.htmlEncode(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
                        strRequest += "<Reason>" + TextUtils.htmlEncode(m_pApplication.getString("AuditPurpose")) + "</Reason>";
                        strRequest += "</AuditInfo>";

                        strRequest += "<Left>" + left + "</Left>";
                        strRequest += "<Top>" + top + "</Top>";
                        strRequest += "<Right>" + right + "</Right>";
                        strRequest += "<Bottom>" + bottom + "</Bottom>";
                        strRequest += "<MHH_HitVolume>" + m_pApplication.getInt("MHH_HitVolume") + "</MHH_HitVolume>";
                        strRequest += "<MHH_HitHistory>" + m_pApplication.getInt("MHH_HitHistory") + "</MHH_HitHistory>";
                        strRequest += "<MHH_State>" + m_pApplication.getString("MHH_State") + "</MHH_State>";
                        strRequest += "<MHH_Hotlist>" + m_pApplication.getString("MHH_SelectedHotlist") + "</MHH_Hotlist>";
                        // Hotlist "-1" with type "-1" joins every source's alerts; otherwise a
                        // null, empty or "-1" type list takes the alerts of the one source whose
                        // _id matches the hotlist; otherwise the chosen types are joined. Each
                        // branch trims the last comma: "a,b," becomes "a,b".
                        List<String> listAlertType = (List<String>) m_pApplication.getObject("MHH_SelectedAlertType");
                        String strSelectedSource = m_pApplication.getString("MHH_SelectedHotlist");
                        String strAlertFilter = "";
                        if (strSelectedSource.compareTo("-1") == 0 && listAlertType != null && listAlertType.contains("-1")) {
                            List<VSource> m_pListFilter = (List<VSource>) m_pApplication.getObject("MHHFilter");
                            for (VSource source : m_pListFilter) {
                                strAlertFilter += source.getAllAlert();
                                strAlertFilter += ",";
                            }
                            if (strAlertFilter.length() > 0) {
                                strAlertFilter = strAlertFilter.substring(0, strAlertFilter.length() - 1);
                            }
                        } else if (listAlertType == null || listAlertType.size() == 0 || listAlertType.contains("-1")) {
                            List<VSource> m_pListFilter = (List<VSource>) m_pApplication.getObject("MHHFilter");
                            for (VSource source : m_pListFilter) {
                                if (source._id.compareToIgnoreCase(strSelectedSource) == 0) {
                                    strAlertFilter += source.getAllAlert();
                                    strAlertFilter += ",";
                                    break;
                                }
                            }
                            if (strAlertFilter.length() > 0) {
                                strAlertFilter = strAlertFilter.substring(0, strAlertFilter.length() - 1);
                            }
                        } else {
                            for (String alertType : listAlertType) {
                                strAlertFilter += alertType;
                                strAlertFilter += ",";
                            }
                            if (strAlertFilter.length() > 0) {
                                strAlertFilter = strAlertFilter.substring(0, strAlertFilter.length() - 1);
                            }
                        }
                        // The filter is wrapped in a small XML request and Base64 encoded with
                        // DEFAULT flags, which break the output into lines.
                        String strAlertFilter_B64 = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?><Request><Data><Filter>" + strAlertFilter + "</Filter></Data></Request>";
                        byte[] b = strAlertFilter_B64.getBytes();
                        strAlertFilter_B64 = Base64.encodeToString(b, Base64.DEFAULT);

                        strRequest += "<MHH_AlertTypes>" + strAlertFilter_B64 + "</MHH_AlertTypes>";
                        strRequest += "</RequestData>";

                        m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
                        m_pApplication.putString("MHH_SelectedAlertTypeString", strAlertFilter);

                        // Settings are sent first with Cmd_SettingsUpdate and its log printed; the
                        // hit request then reuses the same temporary path, and the parser reads
                        // the reply from it.
                        VSettings pSettings = new VSettings(m_pApplication);
                        String strSettingsBase64 = pSettings.toRequest();

                        String strRequestSettings = "<RequestData>";
                        strRequestSettings += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
                        strRequestSettings += "<DataBase64><![CDATA[" + strSettingsBase64 + "]]></DataBase64>";
                        strRequestSettings += "</RequestData>";

                        int result = LEARNInterface.Request(RequestCommand.Cmd_SettingsUpdate.ordinal(), strRequestSettings);
                        String strLog = DfcGlobalFunctions.readTextFile(strTemporaryPath);
                        System.out.println(String.valueOf(result) + " : " + strLog);
                        result = LEARNInterface.Request(RequestCommand.Cmd_MHHGetHitInRectManual.ordinal(), strRequest);
                        // On failure the stored list becomes null and MHH_GetHitError carries the
                        // code in arg1; the return skips the MHH_GetManualZone message at the end.
                        if (result != RETURN_CODE.ret_code_success.ordinal()) {
                            m_bDownloading = false;
                            m_pApplication.putObject("MHH_ListManualHitAlert", null);
                            Message msg = getLocalMessage();
                            msg.what = MessageType.MHH_GetHitError.ordinal();
                            msg.arg1 = result;
                            sendLocalMessage(msg, 100);
                            return;
                        } else {
                            VListHitAlertParser xml = null;
                            try {
                                xml = new VListHitAlertParser(strTemporaryPath);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (xml != null) {
                                VArrayHitAlert listHit = (VArrayHitAlert) xml.parse();
                                // Each hit is validated, reads its stored details when complete
                                // and gets its directory before dismissed hits are removed and the
                                // list is stored.
                                if(listHit.size() > 0) {
                                    for(int count = 0 ; count < listHit.size(); count ++) {
                                        VHitAlertInfo info = listHit.get(count);
                                        info.validate(m_pApplication);
                                        if (info.isHaveFullInfo()) {
                                            info.readInfo();
                                        }
                                        info.setDirectory(m_pApplication);
                                    }
                                }
                                listHit.clearDismiss(m_pApplication);
                                m_pApplication.putObject("MHH_ListManualHitAlert", listHit);
                                downloadThumbImage(listHit);

                                // Booking images are fetched on this same thread only when enabled
                                // and the server version is "5.3".
                                if (m_pApplication.getBoolean("MHH_BookingImages")) {
                                    String m_strVersion = m_pApplication.getString("VersionLEARN");
                                    if (m_strVersion.compareToIgnoreCase("5.3") == 0) {
                                        getBookingImages();
                                    }
                                }
                            } else {
                                m_pApplication.putObject("MHH_ListManualHitAlert", null);
                            }

                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Success, a parse failure or an exception all end here: the flag is cleared
                    // and MHH_GetManualZone makes the screen redraw from whatever was stored.
                    m_bDownloading = false;
                    Message msg = getLocalMessage();
                    msg.what = MessageType.MHH_GetManualZone.ordinal();
                    sendLocalMessage(msg, 100);
                }
            });
            thread.start();
        }
    }

    private void getBookingImages () {
        // Turning images off clears the stored list and both fields; the marker list then stays
        // null until drawBookingImages creates a new one.
        if(!m_pApplication.getBoolean("MHH_BookingImages")) {
            m_pApplication.putObject("MHH_ListBookingImages", null);
            m_pListBookingImage = null;
            m_pListMarkersBookingImage = null;
        } else {
            LatLng rightbottom = new LatLng(m_pZone._bounds.northeast.latitude, m_pZone._bounds.northeast.longitude);
            LatLng lefttop = new LatLng(m_pZone._bounds.southwest.latitude, m_pZone._bounds.southwest.longitude);

            double left = lefttop.longitude;
            double right = rightbottom.longitude;
            double top = lefttop.latitude;
            double bottom = rightbottom.latitude;
            String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHGetBookingImageManual.xml";
            String strRequest = "<RequestData>";
            strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
            strRequest += "<Left>" + left + "</Left>";
            strRequest += "<Top>" + top + "</Top>";
            strRequest += "<Right>" + right + "</Right>";
            strRequest += "<Bottom>" + bottom + "</Bottom>";
            strRequest += "<MHH_HitVolume>" + m_pApplication.getInt("MHH_HitVolume") + "</MHH_HitVolume>";
            strRequest += "</RequestData>";

            // Uses the same rectangle as the hit request; a failed request or parse leaves the
            // previous stored list.
            int ret = LEARNInterface.Request(RequestCommand.Cmd_MHHGetBookingImages.ordinal(), strRequest);
            if(ret == RETURN_CODE.ret_code_success.ordinal()) {
                VListBookingImageParser xml = null;
                try {
                    xml = new VListBookingImageParser(strTemporaryPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (xml != null) {
                    VArrayBookingImage listBookingImage = (VArrayBookingImage) xml.parse();
                    listBookingImage.size();
                    m_pApplication.putObject("MHH_ListBookingImages", listBookingImage);
                }
            }
        }
    }

    @Override
    protected void buttonClickListener(View v) {
        // Every tap is dropped while isInterractiveWithGUI is false; filters and settings are also
        // blocked while drawing.
        if (isInterractiveWithGUI()) {
            if (v == m_pButonChangeMapType) {
                selectMapType(this);
            } else if (v == m_pButtonNavigationMHHMoreAction) {
                showMovingMode();
            } else if (v == m_pButtonNavigationMHHSearch) {
                onSearchRequested();
            } else if (v == m_pButtonNavigationMHHCancel) {
                processCancelDrawZone();
            } else if (v == m_pButtonNavigationMHHClear) {
                m_pDrawingPolygon.clear();
            } else if (v == m_pButtonNavigationMHHApply) {
                processApplyDrawZone();
            } else if (v == m_pButtonNavigationMHHListView) {
                showListChoice();
            } else if (v == m_pButtonMapLocation) {
                gotoMyLocation();
            } else if (v == m_pButtonMapDrawGeo) {
                showSelectDrawZone();
            } else if (v == m_pButtonMHHFilterResult) {
                if (!m_bIsDrawing) {
                    showFilters();
                }
            } else if (v == m_pButtonMHHSettings) {
                if (!m_bIsDrawing) {
                    showSettings();
                }
            }
        }
    }

    GoogleMap.OnCameraChangeListener m_pCameraChanged = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Ignored during startup, in drawn zone mode, and once after a marker tap. The visible
            // rectangle comes from the content layout's top-left and bottom-right corners,
            // normalized by fromPolygon.
            if(!m_bStartup && m_FunctionMode != FunctionMode.ModeManualByDrawZone) {
                if (m_pMoveByMarker) {
                    m_pMoveByMarker = false;
                } else {

                    Rect rect = new Rect();
                    m_pLayoutContent.getHitRect(rect);
                    LatLng latLngLT = mMap.getProjection().fromScreenLocation(new Point(rect.left, rect.top));
                    LatLng latLngRB = mMap.getProjection().fromScreenLocation(new Point(rect.right, rect.bottom));
                    List<LatLng> list = new ArrayList<LatLng>();
                    list.add(latLngLT);
                    list.add(latLngRB);
                    LatLngBounds bound = fromPolygon(list);
                    // In visible-map mode with no fetch running, each camera change fetches the
                    // new rectangle; below zoom 11.5 the map is cleared and the label asks to zoom
                    // in.
                    if (m_FunctionMode == FunctionMode.ModeAutomaticByVisibleMap && !m_bDownloading) {
                        if (mMap.getCameraPosition().zoom < 11.5f) {
                            m_pLabelTotalRecords.setText(getString(R.string.message_zoom_in));
                            clearMap();
                            m_pListAllHit = new VArrayHitAlert();
                        } else {
                            m_FunctionMode = FunctionMode.ModeAutomaticByVisibleMap;
                            m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);
                            m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawNone);
                            m_bDownloading = true;
                            m_pZone = new VManualZone();
                            m_pZone._bounds = bound;
                            m_pZone._center = bound.getCenter();
                            m_pZone._type = VEnum.DrawMode.DrawNone;
                            m_pApplication.putObject("MHH_ManualZone", m_pZone);
                            pauseAllThread();
                            getHit();
                        }
                    } else {
                        // In location mode nothing happens while the device stays on screen. Once
                        // it leaves the view, following turns off, and when the hit radius box no
                        // longer overlaps the view the screen switches to visible-map mode for the
                        // new area. A 2 mile radius gives offsets of 3218 m north, east, south and
                        // west.
                        LatLng center = new LatLng(m_pApplication.getDouble("DeviceLatitude"), m_pApplication.getDouble("DeviceLongitude"));
                        // hit radius is in miles
                        double radius = m_pApplication.getDouble("MHH_HitRadius") * 1609;
                        if (!bound.contains(center)) {
                            m_pButtonMapLocation.setBackgroundResource(R.drawable.mapview_button_gps_off);
                            m_pApplication.putBoolean("MHH_FollowMyLocation", false);

                            if (!m_bDownloading) {
                                if (mMap.getCameraPosition().zoom < 11.5f) {
                                    m_pLabelTotalRecords.setText(getString(R.string.message_zoom_in));
                                    clearMap();
                                    m_pListAllHit = new VArrayHitAlert();
                                } else {
                                    // The box spans the four compass points at the hit radius
                                    // around the device, so it encloses the radius circle.
                                    LatLngBounds targetScope = new LatLngBounds.Builder()
                                            .include(SphericalUtil.computeOffset(center, radius, 0)) //north
                                            .include(SphericalUtil.computeOffset(center, radius, 90)) //east
                                            .include(SphericalUtil.computeOffset(center, radius, 180)) //south
                                            .include(SphericalUtil.computeOffset(center, radius, 270)) //west
                                            .build();

                                    if (!isBoundInclude(bound, targetScope)) {
                                        m_FunctionMode = FunctionMode.ModeAutomaticByVisibleMap;
                                        m_pApplication.putObject("MHH_FunctionMode", m_FunctionMode);
                                        m_pZone = new VManualZone();
                                        m_pZone._bounds = bound;
                                        m_pZone._center = bound.getCenter();
                                        m_pZone._type = VEnum.DrawMode.DrawNone;
                                        m_pApplication.putObject("MHH_ManualZone", m_pZone);
                                        pauseAllThread();
                                        getHit();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Reports overlap by testing whether any corner of either box lies inside the other. Two boxes
     * crossing like a plus sign, with no corner inside the other, give false.
     */
    boolean isBoundInclude(LatLngBounds bound, LatLngBounds targetScope) {
        boolean ret = false;
        LatLng northeastBound = bound.northeast;
        LatLng southwestBound = bound.southwest;
        LatLng northwestBound = new LatLng(northeastBound.latitude, southwestBound.longitude);
        LatLng southeastBound = new LatLng(southwestBound.latitude, northeastBound.longitude);
        if(targetScope.contains(northeastBound)) {
            ret = true;
        } else if (targetScope.contains(southwestBound)) {
            ret = true;
        } else if (targetScope.contains(northwestBound)) {
            ret = true;
        } else if (targetScope.contains(southeastBound)) {
            ret = true;
        } else {
            LatLng northeastTS = targetScope.northeast;
            LatLng southwestTS = targetScope.southwest;
            LatLng northwestTS = new LatLng(northeastTS.latitude, southwestTS.longitude);
            LatLng southeastTS = new LatLng(southwestTS.latitude, northeastTS.longitude);
            if(bound.contains(northeastTS)) {
                ret = true;
            } else if (bound.contains(southwestTS)) {
                ret = true;
            } else if (bound.contains(northwestTS)) {
                ret = true;
            } else if (bound.contains(southeastTS)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Removes the device marker and radius circle, empties the marker lists but not the hit lists,
     * and clears every map overlay; m_pMyLocation and m_pTargetScope still reference the removed
     * objects afterwards.
     */
    void clearMap(){
        if(m_pMyLocation != null) {
            m_pMyLocation.remove();
        }
        if (m_pTargetScope != null) {
            m_pTargetScope.remove();
        }
        if (m_pListMarkersNewHit != null) {
            m_pListMarkersNewHit.clear();
        }
        if (m_pListMarkersAllHit != null) {
            m_pListMarkersAllHit.clear();
        }
        if (m_pListMarkersManualHit != null) {
            m_pListMarkersManualHit.clear();
        }
        if (m_pListMarkersSavedHit != null) {
            m_pListMarkersSavedHit.clear();
        }
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Case-insensitive EventID match against m_pListSavedHit, the visible subset rebuilt by
     * drawSavedHit.
     */
    boolean CheckHitSaved(VHitAlertInfo pHitDetail) {
        boolean bResult = false;
        for (VHitAlertInfo pHitSaved : m_pListSavedHit) {
            if (pHitDetail.EventID.compareToIgnoreCase(pHitSaved.EventID) == 0) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * All three provider listeners forward fixes to locationChanged(Location); separate instances
     * let enableLocation register and disableLocation remove each provider.
     */
    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }
    };

    LocationListener networkListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }
    };

    LocationListener passiveListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }
    };

    //region ATTRIBUTE
    DfcThreadMHH.DfcThreadProcessMHH m_pThreadProcessMHH;
    /**
     * Both threads post to the local handler; pauseAllThread, resumeAllThread and the stop paths
     * act on whichever is non-null.
     */
    DfcThreadMHH.DfcThreadSimulateGPS m_pThreadSimulateGPS;
    ViewMHHSettings m_pViewSettings;
    ViewMHHFilters m_pViewFilters;
    ViewMHHHitAlertInfo m_pViewHitAlertInfo;
    ViewMHHBookingImageInfo m_pViewBookingImageInfo;
    ViewMHHMovingMode m_pViewMHHMovingMode;
    ViewMHHSelectListView m_pViewMHHSelectListView;
    ViewMHHSelectDrawZone m_pViewMHHSelectDrawZone;
    ViewMHHListHitAlert m_pViewListHitAlert;
    ViewMHHListBookingImage m_pViewListBookingImage;
    /**
     * m_pListSavedHit_GetAll holds every saved hit from the last fetch, m_pListSavedHit its
     * visible subset, and m_pListAllHit saved plus new or manual hits in marker order.
     */
    VArrayHitAlert m_pListAllHit;
    VArrayHitAlert m_pListSavedHit;
    VArrayHitAlert m_pListSavedHit_GetAll;
    VArrayHitAlert m_pListNewHit;
    VArrayHitAlert m_pListManualHit;
    VArrayBookingImage m_pListBookingImage;
    /**
     * True between startDrawZone and apply or cancel; blocks location and camera fetches and the
     * filter and settings buttons.
     */
    boolean m_bIsDrawing;
    ProgressBar m_pProgressLoading;
    /**
     * Written by the manual fetch thread as well as the message handler and listeners.
     */
    boolean m_bDownloading;
    /**
     * True from postCreate until the first saved hit request completes.
     */
    boolean m_bStartup;
    /**
     * Time of the first real fix in location mode; 0 until then.
     */
    long lastChanged = 0L;
    /**
     * Simulation flag captured when settings open, compared in reloadSettings.
     */
    boolean m_bSimulateGPSEnable = false;
    //endregion
}
