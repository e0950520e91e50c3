/*
 * Shows one page of hotlist alert hits as map markers and lets the user open a hit's details, load
 * the next page, filter by alert type and switch map type. The result array, the request, the
 * download thread and a shared "Common_CurrentShowIndex" integer all live in the application's
 * object store. previewData rebuilds the markers from the result array in array order, so a
 * marker's index in m_pListMarkers is also the index of its hit. Marker highlighting runs through
 * delayed local messages handled in processLocalMessage. Paging goes through
 * MCHotlistAlertsGetHits, whose completed callback reloads the stored result.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VMapInfoBubble;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.MCHotlistAlertsGetHits;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface.VAPIRequestListener;
import com.midavex.solutions.communicate.VInterface.onViewDismissListenner;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.thread.DfcThreadDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click listener for map info bubbles, the dismiss listener for the child views it
 * opens, and the listener for API requests it starts.
 */
public class ActivityHotlistAlertsMapView extends VMapActivity implements
    VMapInfoBubble.MapInfoBubbleClickListener, onViewDismissListenner, VAPIRequestListener
{
    TextView m_pLabelNavigationTitle;
    Button m_pButtonNavigationHotlistAlertsListView;
    Button m_pButtonNavigationHotlistAlertsMoreAction;
    TextView m_pLabelTotalRecords;
    ImageButton m_pButtonMapType;
    Button m_pButtonLPQueryFilterResult;

    /**
     * Position of the selected hit, valid as an index into both m_pArrayHotlistAlerts and
     * m_pListMarkers because both are built in the same order.
     */
    int m_nCurrentIndex;
    /**
     * Read from the application store under "HotlistAlertsResult" and replaced on every reloadData
     * call.
     */
    VArrayHitAlert m_pArrayHotlistAlerts;

    /**
     * The hit, marker and bubble of the last bubble click; m_MarkerCurrent is what download
     * messages are matched against, and it is set to null when the bare map is clicked.
     */
    VHitAlertInfo m_HitAlertInfoCurrent;
    Marker m_MarkerCurrent;
    VMapInfoBubble m_MapInfoBubbleCurrent;
    /**
     * Shared through the application store under "Thread_DownloadImage", so it is created and
     * started only when no earlier screen has stored one.
     */
    DfcThreadDownload m_pThreadDownloadImage;

    ViewHotlistAlertInfo m_pViewHotlistAlertInfo;

    VHotlistAlertRequest m_pHotlistAlertRequest;
    /**
     * PageIndex as it was before the last loadPages call, put back by completed when the request
     * was cancelled.
     */
    int m_nLastPageIndex;

    ViewHotlistAlertFilters m_pViewHotlistAlertFilters;
    List<VData> m_pListAllAlertType;
    List<String> m_pListSelectedAlertType;

    @Override
    protected void buttonClickListener(View src)
    {
        // Buttons are matched by reference, so only the views wired to m_pButtonClickListener in
        // postCreate, plus the map type button, lead anywhere.
        if (src == m_pButonChangeMapType)
            selectMapType(this);
        else if (src == m_pButtonNavigationHotlistAlertsListView)
            dismiss(SubActivityReturnCode.CodeOK.ordinal());
        else if (src == m_pButtonNavigationHotlistAlertsMoreAction)
            showMoreAction();    
        else if (src == m_pButtonLPQueryFilterResult)
            showHotlistAlertFilterResult();    
    }

    @Override
    protected void preCreate(Bundle savedInstanceState)
    {
        // The views are added to the inherited resize lists, some to the follow-ratio list and the
        // map buttons to the keep-ratio list.
        setContentView(R.layout.activity_map);

        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelNavigationTitle));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationHotlistAlertsMoreAction));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationHotlistAlertsListView));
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
    protected boolean postCreate(Bundle savedInstanceState)
    {
        // Any stored value other than normal or hybrid falls back to normal, so the map only ever
        // gets one of these two types.
        m_nMapType = m_pApplication.getInt("HotlistAlertsQueryMapType");
        if (m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID)
            m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
        mMap.setMapType(m_nMapType);

        m_pLabelNavigationTitle = (TextView) findViewById(R.id.LabelNavigationTitle);
        m_pButtonNavigationHotlistAlertsListView = (Button) findViewById(R.id.ButtonNavigationHotlistAlertsListView);
        m_pButtonNavigationHotlistAlertsMoreAction = (Button) findViewById(R.id.ButtonNavigationHotlistAlertsMoreAction);
        m_pLabelTotalRecords = (TextView) findViewById(R.id.LabelTotalRecords);
        m_pButtonMapType = (ImageButton) findViewById(R.id.ButtonMapType);
        m_pButtonLPQueryFilterResult = (Button) findViewById (R.id.ButtonLPQueryFilterResult);
        m_pButtonLPQueryFilterResult.setOnClickListener(m_pButtonClickListener);
        m_pButtonNavigationHotlistAlertsListView.setOnClickListener(m_pButtonClickListener);
        m_pButtonNavigationHotlistAlertsMoreAction.setOnClickListener(m_pButtonClickListener);
        m_pButtonNavigationHotlistAlertsListView.setVisibility(View.VISIBLE);
        m_pButtonNavigationHotlistAlertsMoreAction.setVisibility(View.VISIBLE);
        m_pButtonLPQueryFilterResult.setVisibility(View.VISIBLE);

        m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");

        // With no stored request a new one is used, so loadPages always has a request object to
        // page.
        m_pHotlistAlertRequest = (VHotlistAlertRequest) m_pApplication.getObject("HotlistAlertsRequest");
        if (m_pHotlistAlertRequest == null)
            m_pHotlistAlertRequest = new VHotlistAlertRequest(); 

        m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
        if (m_pThreadDownloadImage == null)
        {
            // The thread is started before it is stored, so any screen that later finds it under
            // the key gets a running thread.
            m_pThreadDownloadImage = new DfcThreadDownload(null, this);
            m_pThreadDownloadImage.application = m_pApplication;
            m_pThreadDownloadImage.Start();
            m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
        }
        
        // Starts empty and is replaced by the stored selection when the filter view is opened.
        m_pListSelectedAlertType = new ArrayList<String> ();
        m_pUserProfile = (VUserProfile) m_pApplication.getObject("LPQuerySearchFilter");

        return true;
    }

    @Override
    protected void reloadData()
    {
        // Re-reads the shared result instead of reusing the cached reference, so whatever is
        // stored under the key at this point is what previewData draws.
        m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");
        previewData();
    }

    @Override
    protected void alertPositiveButtonClick(int nTag)
    {
        // Only the logged-out alert ends the screen, returning the logout code to the caller.
        if (nTag == AlertTag.ALERT_LOGGED_OUT.ordinal())
            dismiss(SubActivityReturnCode.CodeLogout.ordinal());
    }

    @Override
    protected void alertNegativeButtonClick(int nTag)
    {
    }

    @Override
    protected void processLocalMessage(Message msg)
    {
        // Highlights the hit whose index is stored under "Common_CurrentShowIndex": every marker
        // is set to the normal icon, the chosen one to the selected icon, its info window is
        // opened and the camera moves there at zoom 12.
        if (msg.what == MessageType.Common_ShowCurrentRecordBubble.ordinal())
        {
            int nIndex = m_pApplication.getInt("Common_CurrentShowIndex");
            System.out.println("LPQ_DisplayIndex : " + nIndex);
            // Guards against an index left over from a larger result, for example index 30 after a
            // reload that produced 20 markers.
            if (nIndex < 0 || nIndex >= m_pListMarkers.size())
                return;
            Marker pMarker = m_pListMarkers.get(nIndex);

            for (Marker pMarkerUpdate : m_pListMarkers)
                pMarkerUpdate.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal));
            pMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_selected));

            pMarker.showInfoWindow();
            // Reads the position from the result array at the same index, which relies on markers
            // having been added in array order.
            moveToLocation(m_pArrayHotlistAlerts.get(nIndex).getLatitude(),m_pArrayHotlistAlerts.get(nIndex).getLongitude(), (float)12);
        }
        else if (msg.what == MessageType.Common_InvalidToken.ordinal())
            showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
        else if (msg.what == MessageType.HA_ShowPreviousPage.ordinal())
        {
            // The previous-page path sends no request; it only hides the progress shown by
            // loadPages and redraws from the stored result.
            hideProgress();
            reloadData();
        }
        else if (msg.what == MessageType.Download_Thumbnail_Image.ordinal() ||
            msg.what == MessageType.Download_Address.ordinal())
        {
            // A download finishing for a marker that is no longer current is ignored; for the
            // current one the info window is reopened so it shows the new image or address.
            if (msg.obj != null && msg.obj == m_MarkerCurrent)
                UpdateViewMarker();
        }
    }

    @Override
    public void onCustomMapLoaded()
    {
    }

    @Override
    public boolean onCustomMarkerClick(Marker marker)
    {
        // Keeps the current zoom level and only recentres on the marker before opening its info
        // window.
        float zoomLevel = mMap.getCameraPosition().zoom;
        moveToLocation(marker.getPosition().latitude, marker.getPosition().longitude, zoomLevel);
        marker.showInfoWindow();
        return true;
    }

    void showResultInfo(int nIndex)
    {
        // The index is written to the shared key before the detail view opens, and the bubble
        // message handler reads the same key.
        m_pApplication.putInt("Common_CurrentShowIndex", nIndex);
        m_pViewHotlistAlertInfo = new ViewHotlistAlertInfo(this, this);
        m_pViewHotlistAlertInfo.m_nCurrentPosition = nIndex;
        m_pViewHotlistAlertInfo.show();
    }

    @Override
    public void viewDismiss(VView dialog, int nCode)
    {
        // A logout code from any child view ends this screen with the same code.
        if (nCode == SubActivityReturnCode.CodeLogout.ordinal())
        {
            dismiss(nCode);
        }
        else if (dialog == m_pViewHotlistAlertInfo)
        {
            if (nCode == SubActivityReturnCode.CodeHotlistAlertsDeleteAlert.ordinal())
            {
                // After a delete the result is re-read, the selection goes back to the first hit,
                // and the bubble is shown for it 100 ms later.
                reloadData();
                m_nCurrentIndex = 0;
                m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentIndex);
                Message message = getLocalMessage();
                message.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
                sendLocalMessage(message, 100);
            }
            else if (nCode == SubActivityReturnCode.CodeHotlistAlertsShowCurrentRecordOnMap.ordinal())
            {
                Message message = getLocalMessage();
                message.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
                sendLocalMessage(message, 100);
            }
            else if (nCode == SubActivityReturnCode.CodeHotlistAlertsShowListView.ordinal())
            {
                dismiss(SubActivityReturnCode.CodeOK.ordinal());
            }
            else if (nCode == SubActivityReturnCode.CodeHotlistAlertsSendStakeout.ordinal())
            {
                // These three codes are passed to this screen's caller unchanged.
                dismiss(nCode);
            }
            else if (nCode == SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
            {
                dismiss(nCode);
            }
            else if (nCode == SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
            {
                dismiss(nCode);
            }
        } 
        else if (dialog == m_pChangeMapType)
        {
            // The chosen type goes through the same normal-or-hybrid check as in postCreate before
            // it is stored and applied.
            m_nMapType = m_pChangeMapType.m_nMapType;
            if (m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID)
                m_nMapType = GoogleMap.MAP_TYPE_NORMAL;

            m_pApplication.putInt("HotlistAlertsQueryMapType", m_nMapType);
            mMap.setMapType(m_nMapType);
        }
        else if (dialog == m_pViewHotlistAlertFilters)
        {
            if (nCode == SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal())
            {
                // Saving a filter closes this screen with the save-filter code.
                dismiss(SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal());
            }
        }
    }

    @Override
    public boolean onMapInfoBubbleClick(VMapInfoBubble info, Marker marker)
    {
        if (m_pListMarkers == null) return false;
        // Markers are looked up by identity in the list built by previewData; a marker that is not
        // in it leaves the bubble unhandled and returns false.
        int nIndex = m_pListMarkers.indexOf(marker);
        if (nIndex > -1)
        {
            m_nCurrentIndex = nIndex;

            VHitAlertInfo pHitAlertInfo = m_pArrayHotlistAlerts.get(nIndex);
            info.setImage(pHitAlertInfo.ThumbImagePath, pHitAlertInfo.FullImagePath);

            List<String> listInfo = new ArrayList<String>();
            boolean bDownload = false;

            // The local handler and the marker are passed along, which matches the
            // Download_Address messages that processLocalMessage checks against m_MarkerCurrent.
            String strAddress = pHitAlertInfo.getAddress(m_pApplication, getLocalHandler(), marker, true);
            listInfo.add(strAddress);
            if (pHitAlertInfo.isHaveThumbImage() == false)
                bDownload = true;

            // The bubble lines are address, plate number, date and time, in that order.
            listInfo.add(pHitAlertInfo.getPlateNumber());
            listInfo.add(pHitAlertInfo.getDate(true));
            listInfo.add(pHitAlertInfo.getTime(true));

            info.setInfos(listInfo);

            // Same highlight as the bubble message: all markers normal, the clicked one selected.
            for (Marker pMarker : m_pListMarkers)
                pMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal));
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_selected));
            m_MapInfoBubbleCurrent = info;
            m_HitAlertInfoCurrent = pHitAlertInfo;
            m_MarkerCurrent = marker;

            // A thumbnail download is queued only when the hit has no thumbnail yet, so clicking
            // the same marker again after the download finishes does not fetch it again.
            if (bDownload)
            {
                pHitAlertInfo.setDirectory(m_pApplication);

                String strURL = m_pApplication.getString("Common_DownloadThumbImageURL");
                strURL += "&ClientCall=1";
                strURL += "&Version="+m_pApplication.getString("ApplicationVersion");
                // nDRNSource is set from UserId just before the download data is built: 1 when
                // UserId is positive, otherwise 0.
                if (pHitAlertInfo.UserId > 0)
                    pHitAlertInfo.nDRNSource = 1;
                else
                    pHitAlertInfo.nDRNSource = 0;
                String strData = pHitAlertInfo.createDownloadImageData(m_pApplication);
                VDownloadParams Params = new VDownloadParams (strURL, strData, pHitAlertInfo.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
                // The marker rides along as extra data so the finished download can be matched
                // with m_MarkerCurrent.
                Params._extra_data = m_MarkerCurrent;
                m_pThreadDownloadImage.insert(Params);
            }
            return true;
        }
        return false;
    }

    void showMoreAction()
    {
        // The only entry sits at index 0, so case 0 in the listener is load-more and every other
        // index does nothing.
        final CharSequence[] m_ArrayOperations = {getString(R.string.label_load_more)};

        new AlertDialog.Builder(this)
            .setTitle("")
            .setNegativeButton(getString(R.string.button_back), null)
            .setItems(m_ArrayOperations, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int item)
                {
                    switch (item)
                    {
                        case 0:
                            processActionLoadMore();
                            break;
                        default:
                            break;
                    }
                }
            })
            .show();
    }

    void processActionLoadMore()
    {
        // Moves one page forward; loadPages also accepts -1 for the previous page.
        loadPages(+1);
    }

    void loadPages(int nPages)
    {
        //Save last page index
        m_nLastPageIndex = m_pHotlistAlertRequest.PageIndex;
        
        // Total pages is a rounded-up division, for example 45 records at 20 per page gives 45/20
        // = 2, and since 2*20 = 40 < 45 the count becomes 3.
        int m_nTotalRecords = m_pArrayHotlistAlerts.TotalRecords;
        int m_nTotalPages = m_nTotalRecords/m_pHotlistAlertRequest.RecordsPerPage;
        if ( (m_pHotlistAlertRequest.RecordsPerPage*m_nTotalPages) < m_nTotalRecords )
            m_nTotalPages++;

        int pageIndex = m_pHotlistAlertRequest.PageIndex;

        pageIndex = pageIndex + nPages;
        // A target page outside 1..total returns with PageIndex unchanged and no progress shown,
        // for example page 4 of 3.
        if (pageIndex > m_nTotalPages || pageIndex < 1)
            return;
        
        // PageIndex is advanced before the request is sent; m_nLastPageIndex lets completed undo
        // this if the request is cancelled.
        m_pHotlistAlertRequest.PageIndex = pageIndex;
        showProgress(R.string.message_loading);

        // Going back sends no request; after 200 ms the HA_ShowPreviousPage message just redraws
        // the stored result.
        if (nPages == -1)
        {
            Message message = getLocalMessage();
            message.what = MessageType.HA_ShowPreviousPage.ordinal();
            sendLocalMessage(message, 200);
        }
        else
        {
            VBundle bundle = new VBundle();
            bundle.put("RequestObject", m_pHotlistAlertRequest);
            // This activity is the listener, so the result comes back through completed.
            new MCHotlistAlertsGetHits (m_pApplication, this).execute(bundle);
        }
    }

    @Override
    public void step(VAPIRequestMC request, int step)
    {
    }

    @Override
    public void receiving(VAPIRequestMC request, int size)
    {
    }

    @Override
    public void completed(VAPIRequestMC request, VBundle bundle)
    {
        // Progress is hidden in both cases; on cancel the cancel flag is cleared and the page
        // index put back so the next loadPages counts from the last page shown.
        hideProgress();
        if (this.m_bCancelRequest)
        {
            this.m_bCancelRequest = false;
            m_pHotlistAlertRequest.PageIndex = m_nLastPageIndex;
            return;
        }
        reloadData ();
    }

    @Override
    protected void previewData()
    {
        //Clear all information
        try
        {
            // Exceptions while clearing are swallowed so the markers can still be rebuilt.
            mMap.clear();
        }
        catch (Exception e)
        {}
        try
        {
            m_pListMarkers.clear();
        }
        catch (Exception e)
        {}

        m_pLabelNavigationTitle.setText(getString(R.string.label_map_view));
        // The label shows TotalRecords from the result object rather than the number of markers
        // drawn.
        String strTotal = String.format(getString(R.string.label_total_result), m_pArrayHotlistAlerts.TotalRecords);
        m_pLabelTotalRecords.setText(strTotal);

        for (VHitAlertInfo pHitSaved : m_pArrayHotlistAlerts)
        {
            // Markers are appended in array order, which keeps marker index and hit index aligned
            // for every lookup in this class.
            Marker pMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(pHitSaved.getLatitude(),pHitSaved.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal)));
            m_pListMarkers.add(pMarker);
        }

        // An out-of-range stored index is replaced by 0 here, but only when the result is
        // non-empty does the camera move.
        int m_nShowIndex = m_pApplication.getInt("Common_CurrentShowIndex");
        if (m_nShowIndex >= m_pArrayHotlistAlerts.size() || m_nShowIndex < 0)
            m_nShowIndex = 0;

        if (m_pArrayHotlistAlerts.size() > 0)
            moveToLocation(m_pArrayHotlistAlerts.get(m_nShowIndex).getLatitude(),m_pArrayHotlistAlerts.get(m_nShowIndex).getLongitude(), (float)12); 

        // This activity is passed as the bubble's click listener.
        VMapInfoBubble pInfoBubble = new VMapInfoBubble(this, m_pApplication, R.layout.view_07_01_map_windowinfo, this);
        mMap.setInfoWindowAdapter(pInfoBubble);
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
        {
            public void onInfoWindowClick(Marker marker)
            {
                // Tapping an info window opens the detail view for that hit by its marker index.
                int nIndex = m_pListMarkers.indexOf(marker);
                if (nIndex > -1)
                    showResultInfo(nIndex);  
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng arg0)
            {
                // Clearing m_MarkerCurrent stops download messages that arrive later from
                // reopening a bubble.
                m_MarkerCurrent = null;
                for (Marker pMarkerUpdate : m_pListMarkers)
                    pMarkerUpdate.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hit_saved_normal));
            }

        });

        m_nCurrentIndex = m_pApplication.getInt("Common_CurrentShowIndex");
        // An index outside the current result set is replaced by 0 here. The shared index is
        // written back before the bubble message reads it.
        if (m_nCurrentIndex < 0 || m_nCurrentIndex >= m_pArrayHotlistAlerts.size()) m_nCurrentIndex = 0;
        m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentIndex);
        Message message = getLocalMessage();
        message.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
        sendLocalMessage(message, 100);
    }

    @Override
    protected void customDismiss(int nResult)
    {
        
    }

	/**
	 * Reopens the current marker's info window so it is redrawn; a null m_MarkerCurrent throws,
	 * and that exception is caught and ignored.
	 */
	public void UpdateViewMarker()
	{
		try
		{
			m_MarkerCurrent.showInfoWindow();
		}
		catch (Exception e)
		{}
	}

    @Override
    protected void showMenu()
    {   
    }
    
    public void showHotlistAlertFilterResult ()
    {
        // Alert types from every hotlist source are merged into one list, sorted, and then given
        // an "all" entry with id "-1" at index 0; it is added after sorting so it stays first.
        List<VSource> lstSource = m_pUserProfile.getHotlistSource();
        m_pListAllAlertType = new ArrayList<VData> ();
        for (VSource pSource : lstSource)
        {
            m_pListAllAlertType.addAll(pSource.getAllAlertList());
        }
        
        //Sort All List of Alert Type
        Collections.sort(m_pListAllAlertType, new SortVData());
              
        //Add All Option into List
        m_pListAllAlertType.add(0, new VData("-1", getString(R.string.label_all_alert_types)));
        // The stored selection replaces the list set in postCreate; the value is cast unchecked to
        // a list of strings.
        m_pListSelectedAlertType = (List<String>) m_pApplication.getObject("HotlistAlertsListSelectedAlertType");
        m_pViewHotlistAlertFilters = new ViewHotlistAlertFilters(this, this);
        // The save button is turned on, and its save code is what makes viewDismiss close this
        // screen.
        m_pViewHotlistAlertFilters.bShowButtonSave = true;
        m_pViewHotlistAlertFilters.setData(getString(R.string.label_filter_results_title), m_pListAllAlertType, lstSource);
        m_pViewHotlistAlertFilters.show();
    }

    /**
     * Orders VData by _data, ignoring case; anything other than VData fails the cast with a
     * ClassCastException.
     */
    public class SortVData implements Comparator<Object>
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            VData pObject1 = (VData) lhs;
            VData pObject2 = (VData) rhs;
            return pObject1._data.compareToIgnoreCase(pObject2._data);
        }
    }
}
