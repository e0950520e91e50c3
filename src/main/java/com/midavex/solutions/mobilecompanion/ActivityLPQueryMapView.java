/*
 * Shows license-plate query results on a Google map, with one marker per plate record, and lets
 * the user open a record's info bubble, thumbnail, address and detail view. postCreate reads the
 * map type, search request and result list from the application's shared object store, and starts
 * or reuses the shared download threads. previewData adds markers in list order, so a marker's
 * position in m_pListMarkers is also its plate's index, and every marker-to-plate lookup depends
 * on that. A delayed local message highlights the record at the stored current index. Download
 * replies that carry the current marker reopen its info window.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.base.VMapInfoBubble;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SearchType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives info-bubble clicks and the dismiss callbacks of the sub-views it opens, such as
 * result info, save filter, menu and map-type chooser.
 */
public class ActivityLPQueryMapView extends VMapActivity
                                    implements VMapInfoBubble.MapInfoBubbleClickListener,
                                               VInterface.onViewDismissListenner{
	TextView						m_pLabelNavigationTitle;
	Button							m_pButtonNavigationLPQueryMoreAction;
	Button							m_pButtonNavigationLPQueryBack;
	Button							m_pButtonNavigationLPQueryListView;
	TextView						m_pLabelTotalRecords;
	ImageButton						m_pButtonMapType;
	ImageButton						m_pButtonMapLocation;
	ImageButton						m_pButtonMapDrawGeo;
	LinearLayout					m_pLayoutMHHListGeoZone;
	ListView						m_pListMHHGeoZone;
	
	Button							m_pButtonLPQueryFilterResult;
	Button							m_pButtonLPQuerySaveFilter;
	
	/**
	 * These three fields describe the bubble the user last opened; m_MarkerCurrent is compared
	 * against download replies and is set to null on a map click.
	 */
	VMapInfoBubble					m_MapInfoBubbleCurrent;
	Marker							m_MarkerCurrent;
	VPlateInfo						m_PlateInfoCurrent;
	
	/**
	 * Both threads are shared through the application store, so they outlive this screen and are
	 * reused on later visits.
	 */
	DfcThreadDownload				m_pThreadDownloadImage;
	DfcThreadDownloadAddress		m_pThreadDownloadAddress;
	
	VSearchPlateRequest				m_pSearchPlateRequest;
	VListPlateInfo					m_pListPlateInfo;
	
	ViewLPQueryResultInfo			m_pResultInfo;
	ViewLPQuerySaveFilter			m_pSaveFilter;

	
	@Override
	protected void buttonClickListener(View v) {
		// The map-type button is inherited from the base class and is matched by identity like the
		// others.
		if(v == m_pButonChangeMapType){
			selectMapType(this);
		}else if(v == m_pButtonNavigationLPQueryMoreAction){
			showMoreAction();
		}else if(v == m_pButtonNavigationLPQueryBack){
			// Each navigation button closes the screen with its own result code, which tells the
			// caller where to go next.
			dismiss(SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal());
		}else if(v == m_pButtonNavigationLPQueryListView){
			dismiss(SubActivityReturnCode.CodeOK.ordinal());
		}else if(v == m_pButtonLPQuerySaveFilter){
			showSaveSearched();
		}
	}

	@Override
	protected void preCreate(Bundle savedInstanceState) {
		// The views are only registered in the base class resize lists here; the typed references
		// are fetched in postCreate.
		setContentView(R.layout.activity_map);
		
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelNavigationTitle));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationLPQueryMoreAction));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationLPQueryBack));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationLPQueryListView));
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
        // Map Type
        m_nMapType = m_pApplication.getInt("LPQueryMapType");
        // Only normal and hybrid are accepted; any other stored value, for example
        // MAP_TYPE_SATELLITE, falls back to MAP_TYPE_NORMAL.
        if(m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID){
        	m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
        }
        mMap.setMapType(m_nMapType);
        
        // Read before use at the filter check below, so the request must already be in the store
        // when this screen opens.
        m_pSearchPlateRequest = (VSearchPlateRequest) m_pApplication.getObject("LPQuerySearchPlateRequest");
        
		// Get all View from screen
		m_pLabelNavigationTitle = (TextView) findViewById(R.id.LabelNavigationTitle);
		m_pButtonNavigationLPQueryMoreAction = (Button) findViewById(R.id.ButtonNavigationLPQueryMoreAction);
		m_pButtonNavigationLPQueryBack = (Button) findViewById(R.id.ButtonNavigationLPQueryBack);
		m_pButtonNavigationLPQueryListView = (Button) findViewById(R.id.ButtonNavigationLPQueryListView);
		m_pLabelTotalRecords = (TextView) findViewById(R.id.LabelTotalRecords);
		m_pButtonMapType = (ImageButton) findViewById(R.id.ButtonMapType);
		m_pButtonMapLocation = (ImageButton) findViewById(R.id.ButtonMapLocation);
		m_pButtonMapDrawGeo = (ImageButton) findViewById(R.id.ButtonMapDrawGeo);
		m_pLayoutMHHListGeoZone = (LinearLayout) findViewById(R.id.LayoutMHHListGeoZone);
		m_pListMHHGeoZone = (ListView) findViewById(R.id.ListMHHGeoZone);
		m_pButtonLPQueryFilterResult = (Button) findViewById(R.id.ButtonLPQueryFilterResult);
		m_pButtonLPQuerySaveFilter = (Button) findViewById(R.id.ButtonLPQuerySaveFilter);
		
		m_pButtonNavigationLPQueryMoreAction.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationLPQueryBack.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationLPQueryListView.setOnClickListener(m_pButtonClickListener);
		m_pButtonLPQueryFilterResult.setOnClickListener(m_pButtonClickListener);
		m_pButtonLPQuerySaveFilter.setOnClickListener(m_pButtonClickListener);
	
		
		//Buttons
		m_pButtonNavigationLPQueryMoreAction.setVisibility(View.VISIBLE);
		m_pButtonNavigationLPQueryBack.setVisibility(View.VISIBLE);
		m_pButtonNavigationLPQueryListView.setVisibility(View.VISIBLE);
		
		//Filter
		m_pButtonLPQueryFilterResult.setVisibility(View.GONE);
		// Save Filter is made visible only for GUI filter searches; for other search types it
		// keeps whatever visibility the layout gives it.
		if(m_pSearchPlateRequest.nSearchType == SearchType.SearchByGUIFilterInfo.ordinal()){
			m_pButtonLPQuerySaveFilter.setVisibility(View.VISIBLE);
		}
		
		// Get all record result
		m_pListPlateInfo = (VListPlateInfo) m_pApplication.getObject("LPQueryListPlateInfo");
		
		m_pThreadDownloadImage = (DfcThreadDownload) m_pApplication.getObject("Thread_DownloadImage");
		// The image thread is created and started only once; on later visits the stored instance
		// is resumed instead.
		if(m_pThreadDownloadImage == null){
			m_pThreadDownloadImage = new DfcThreadDownload(null, this);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
		}else{
			m_pThreadDownloadImage.Resume();
		}
		
		m_pThreadDownloadAddress = (DfcThreadDownloadAddress) m_pApplication.getObject("Thread_DownloadAddress");
		// The address thread is created once and reused as stored, with no resume call.
		if(m_pThreadDownloadAddress == null){
			m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, this);
			m_pThreadDownloadAddress.Start();
			m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
		}
		
		return true;
	}

	@Override
	protected void reloadData() {
		
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
		if(tag == AlertTag.ALERT_LOGGED_OUT.ordinal()){
			dismiss(SubActivityReturnCode.CodeLogout.ordinal());
		}
	}
	
	@Override
	protected void alertNegativeButtonClick(int tag) {
		
	}
	
	@Override
	protected void processLocalMessage(Message msg) {
		// Highlights the record at the stored index. An out-of-range index is clamped to 0 (index
		// 5 with 3 plates shows plate 0), so the list must hold at least one plate here.
		if(msg.what == MessageType.Common_ShowCurrentRecordBubble.ordinal()){
			int current = m_pApplication.getInt("Common_CurrentShowIndex");
			System.out.println("LPQ_DisplayIndex : " + current);
			if(current >= m_pListPlateInfo.size() || current < 0){
				current = 0;
			}
			
			// Markers and plates share indices because previewData adds one marker per plate in
			// list order. The stored index is reset to 0 when out of range.
			Marker currentMarker = m_pListMarkers.get(current);
			
			// Every marker is reset to the normal icon first, so at most one marker shows the
			// selected icon.
			for(Marker m : m_pListMarkers){
				m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal));
			}
			
			currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_selected));
			currentMarker.showInfoWindow();
			
			moveToLocation(m_pListPlateInfo.get(current).getLatitude(), m_pListPlateInfo.get(current).getLongitude(), 12);
			
		}else if(msg.what == MessageType.Common_InvalidToken.ordinal()){
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		}else if(msg.what == MessageType.Download_Thumbnail_Image.ordinal() || msg.what == MessageType.Download_Address.ordinal()){
			// Download replies carry their marker in obj. The bubble is refreshed only if that
			// marker is still current, so a reply for a marker deselected by a map click is
			// ignored.
			if(msg.obj != null){
				if(msg.obj == m_MarkerCurrent){
					UpdateViewMarker();
				}
			}
		}
	}

	@Override
	public void onCustomMapLoaded() {
		
	}

	@Override
	public boolean onCustomMarkerClick(Marker marker) {
		// Opens the bubble for the tapped marker and returns true to report the click as handled.
		marker.showInfoWindow();
		return true;
	}
	
	void showResultInfo(int position){
		// The chosen index is stored so later bubble messages and previewData start from this
		// record.
		m_pApplication.putInt("Common_CurrentShowIndex", position);
		
		m_pResultInfo = new ViewLPQueryResultInfo(this, this);
		m_pResultInfo.m_pListPlateInfo = m_pListPlateInfo;
		m_pResultInfo.m_nCurrentPosition = position;
		m_pResultInfo.show();
	}
	
	@Override
	public void viewDismiss(final VView view, final int code) {
		// Menu codes are matched as a range of enum ordinals from CodeMenuUserProfile to
		// CodeMenuLogout, so this relies on those constants staying contiguous, and they are
		// passed on unchanged.
		if(code >= SubActivityReturnCode.CodeMenuUserProfile.ordinal() && code <= SubActivityReturnCode.CodeMenuLogout.ordinal()){
			dismiss(code);
		}else if(view == m_pResultInfo){
			if(code == SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal()){
				dismiss(SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal());
			}else if(code == SubActivityReturnCode.CodeLPQueryShowListView.ordinal()){
				// Asking for the list view closes this map with CodeCancel rather than the
				// list-view code.
				dismiss(SubActivityReturnCode.CodeCancel.ordinal());
			}else if(code == SubActivityReturnCode.CodeLPQueryShowMapView.ordinal()){
				// Returning to the map posts the highlight message after 100 ms to re-select the
				// record at the stored index.
				Message msg = getLocalMessage();
				msg.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
				sendLocalMessage(msg, 100);
			}
		}else if(view == m_pChangeMapType){
			m_nMapType = m_pChangeMapType.m_nMapType;
			// Same clamp as postCreate; the result is saved under the key postCreate reads, so the
			// choice persists to the next visit.
			if(m_nMapType != GoogleMap.MAP_TYPE_NORMAL && m_nMapType != GoogleMap.MAP_TYPE_HYBRID){
				m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
			}
			m_pApplication.putInt("LPQueryMapType", m_nMapType);
			mMap.setMapType(m_nMapType);
		}
	}

	@Override
	public boolean onMapInfoBubbleClick(VMapInfoBubble info, Marker marker) {
		if(m_pListMarkers != null){
			// indexOf gives the plate index because markers were added in plate order; markers not
			// in the list return false below.
			int idx = m_pListMarkers.indexOf(marker);
			if(idx > -1){
				VPlateInfo pPlateInfo = m_pListPlateInfo.get(idx); 
				info.setImage(pPlateInfo.ThumbImagePath, pPlateInfo.FullImagePath);
				// Entries are added in a fixed order: address, plate number, date, time.
				List<String> listInfo = new ArrayList<String>();
				
				boolean download = false;
				// The handler and marker are passed along with the address lookup.
				String strAddress = pPlateInfo.getAddress(m_pApplication, getLocalHandler(), marker, true);
				
				listInfo.add(strAddress);
				
				if(!pPlateInfo.isHaveThumbImage()){
					download = true;
				}
				
				
				listInfo.add(pPlateInfo.getPlateNumber());
				listInfo.add(pPlateInfo.getDate());
				listInfo.add(pPlateInfo.getTime());
				
				info.setInfos(listInfo);
				
				for(Marker m : m_pListMarkers){
					m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal));
				}
				
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_selected));
				
				// Recorded before any download is queued so the reply check in processLocalMessage
				// can match this marker.
				m_MapInfoBubbleCurrent = info;
				m_PlateInfoCurrent = pPlateInfo;
				m_MarkerCurrent = marker;
				
				if(download){
					pPlateInfo.setDirectory(m_pApplication);
					
					// The parameters are appended with '&', so the stored base URL must already
					// contain a query string; "base?a=b" becomes
					// "base?a=b&ClientCall=0&Version=...".
					String url = m_pApplication.getString("Common_DownloadThumbImageURL");
					url = url + "&ClientCall=0";
					url = url + "&Version=" + m_pApplication.getString("ApplicationVersion");
					
					
					// Create data download
					String data = pPlateInfo.createDownloadImageData();
					// The thumbnail is saved to ThumbImagePath, and the reply arrives as
					// Download_Thumbnail_Image with this marker attached as extra data.
					VDownloadParams Params = new VDownloadParams(url, data, pPlateInfo.ThumbImagePath, getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
					Params._extra_data = m_MarkerCurrent;
					
					m_pThreadDownloadImage.insert(Params);
				}
				return true;
			}
		}
		
		return false;
	}

	void showSaveSearched(){
		m_pSaveFilter = new ViewLPQuerySaveFilter(this, this);
		m_pSaveFilter.setData(m_pSearchPlateRequest);
		m_pSaveFilter.show();
	}
	
	void showMoreAction(){
		// The action constant must match the item's position in the array; adding items means
		// adding matching constants.
		final int ACTION_LOAD_MORE = 0;
		
		String[] m_ArrayOperations = {
			getString(R.string.label_load_more)
		};
		
		// A null listener on the Back button just closes the dialog.
		new AlertDialog.Builder(this).setTitle("")
			.setNegativeButton(getString(R.string.button_back), null)
			.setItems(m_ArrayOperations, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	switch (item) {
						case ACTION_LOAD_MORE:
							processActionLoadMore();
							break;
						default:
							break;
					}
                }
        }).show();
	}
	
	void processActionLoadMore(){
	}

	@Override
	protected void showMenu() {
		
	}

	@Override
	protected void previewData() {
		m_pLabelNavigationTitle.setText(getString(R.string.label_map_view));
		
		// The total shown is TotalRecords, not the number of markers placed from the list.
		String strTotal = String.format(getString(R.string.label_total_result), m_pListPlateInfo.TotalRecords);
		m_pLabelTotalRecords.setText(strTotal);
		
		// Adding markers in list order keeps the marker index equal to the plate index, which the
		// other handlers rely on.
		for (VPlateInfo pPlateInfo : m_pListPlateInfo) {
			Marker marker = mMap.addMarker(new MarkerOptions()
		     .position(new LatLng(pPlateInfo.getLatitude(), pPlateInfo.getLongitude()))
		     .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal)));
			
			m_pListMarkers.add(marker);
		}
		
		int current = m_pApplication.getInt("Common_CurrentShowIndex");
		if(current >= m_pListPlateInfo.size() || current < 0){
			current = 0;
		}
		
		moveToLocation(m_pListPlateInfo.get(current).getLatitude(), m_pListPlateInfo.get(current).getLongitude(), 12);
		
		// The adapter gets this activity as its click listener, so onMapInfoBubbleClick fills each
		// bubble's content.
		VMapInfoBubble adapter = new VMapInfoBubble(this, m_pApplication, R.layout.view_07_01_map_windowinfo, this);
        mMap.setInfoWindowAdapter(adapter);
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Tapping an open info window opens the detail view for that record.
				int idx = m_pListMarkers.indexOf(marker);
				if(idx > -1){
					showResultInfo(idx);
				}
			}
		});
        
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				System.out.println("ActivityLPQueryResultMap.reloadData().new OnMapClickListener() {...}.onMapClick() " + latLng.toString());
				// Clearing the current marker makes late download replies stop reopening a bubble,
				// and all markers go back to the normal icon.
				m_MarkerCurrent = null;
				for(Marker m : m_pListMarkers){
					m.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_detection_normal));
				}
				
			}
		});
        
		// The 100 ms delay posts the initial highlight after markers and listeners are in place.
		Message msg = getLocalMessage();
		msg.what = MessageType.Common_ShowCurrentRecordBubble.ordinal();
		sendLocalMessage(msg, 100);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A custom menu view is shown instead of the system menu; returning false keeps the
		// Android options menu from appearing, and the user's choice comes back through
		// viewDismiss.
		ViewCommonMenu m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = ActivityName.ActivityLicensePlateQuery;
		m_pViewMenu.show();
		
		return false;
	}	

	@Override
	protected void customDismiss(int resultCode) {
		// Open sub-views are cancelled and their references cleared so none outlives the screen's
		// dismissal.
		if(m_pSaveFilter != null){
			m_pSaveFilter.cancel();
			m_pSaveFilter = null;
		}
		if(m_pResultInfo != null){
			m_pResultInfo.cancel();
			m_pResultInfo = null;
		}
	}

	public void UpdateViewMarker(){
		try {
			// Showing the window again makes the map render the bubble again, picking up the new
			// thumbnail or address. Any exception, such as one from a null current marker, is
			// caught and ignored.
			m_MarkerCurrent.showInfoWindow();
		} catch (Exception e) {
			
		}
	}
}
