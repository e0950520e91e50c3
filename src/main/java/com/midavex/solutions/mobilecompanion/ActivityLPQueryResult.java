/*
 * An activity that shows query results in one of three layouts: map, record info or list.
 * postCreate binds every control to a field and then calls showControls, which hides all of them,
 * shows the set that belongs to mDisplayMode and calls that mode's reload method. Because
 * showControls dereferences every bound field, the lookups in postCreate must come before it.
 * Session expiry reaches the screen as a local message and is turned into a logout alert.
 */
package com.midavex.solutions.mobilecompanion;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.base.VMapActivity;
import com.midavex.solutions.data.VEnum;

public class ActivityLPQueryResult extends VMapActivity {
	/**
	 * Each mode picks a separate set of visible controls and a separate reload method in
	 * showControls.
	 */
	enum DisplayMode
	{
		DisplayMap,
		DisplayInfo,
		DisplayList,
	}
	
	
	/**
	 * Read only by showControls. Its starting value, DisplayList, means the first layout shown is
	 * the result list with its list navigation buttons.
	 */
	DisplayMode mDisplayMode = DisplayMode.DisplayList;
	
    /**
     * Loads the layout and adds the navigation and operation views to the inherited follow-ratio
     * list so they scale with the screen. ScrollInfo, LayoutInfo, ListResult, LabelTotalPages and
     * LayoutMapView are not added. LayoutNavigation is added here but never bound to a field.
     */
    protected void preCreate(Bundle savedInstanceState)
    {
         setContentView(R.layout.activity_05_lp_query_result);
         
         //register controls that resize following the screen ratio
         m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigation));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMenu));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigationMap));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationMore));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationSearch));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationListView));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigationListView));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationListSearch));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonNavigationListMapView));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTotalRecords));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonOperationFilter));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonOperationSave));
         m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonOpenMap));
    }
    
    /**
     * Each cast must match the view type declared in the layout, or findViewById's result throws
     * ClassCastException here.
     */
    protected boolean postCreate(Bundle savedInstanceState)
    {
    	m_pButtonNavigationMenu = (Button)findViewById(R.id.ButtonNavigationMenu);
    	m_pLayoutNavigationMap = (LinearLayout)findViewById(R.id.LayoutNavigationMap);
    	m_pButtonNavigationMore = (Button)findViewById(R.id.ButtonNavigationMore);
    	m_pButtonNavigationSearch = (Button)findViewById(R.id.ButtonNavigationSearch);
    	m_pButtonNavigationListView = (Button)findViewById(R.id.ButtonNavigationListView);
    	m_pLayoutNavigationListView = (LinearLayout)findViewById(R.id.LayoutNavigationListView);
    	m_pButtonNavigationListSearch = (Button)findViewById(R.id.ButtonNavigationListSearch);
    	m_pButtonNavigationListMapView  = (Button)findViewById(R.id.ButtonNavigationListMapView);
    	m_pScrollInfo = (ScrollView)findViewById(R.id.ScrollInfo);
    	m_pLayoutInfo = (LinearLayout)findViewById(R.id.LayoutInfo);
    	m_pListResult = (ListView)findViewById(R.id.ListResult);
    	m_pLabelTotalRecords = (TextView)findViewById(R.id.LabelTotalRecords);
    	m_pLabelTotalPages = (TextView)findViewById(R.id.LabelTotalPages);
    	m_pButtonOperationFilter = (Button)findViewById(R.id.ButtonOperationFilter);
    	m_pButtonOperationSave = (Button)findViewById(R.id.ButtonOperationSave);
    	m_pLayoutMapView = (RelativeLayout)findViewById(R.id.LayoutMapView);
    	m_pButtonOpenMap = (Button)findViewById(R.id.ButtonOpenMap);
    	
    	// Needs every field above to be bound; a null one would throw on its first setVisibility
    	// call.
    	showControls();
    	
    	return false;
    }

    Button m_pButtonNavigationMenu;
    LinearLayout m_pLayoutNavigationMap;
    Button m_pButtonNavigationMore;
    Button m_pButtonNavigationSearch;
    Button m_pButtonNavigationListView;
    LinearLayout m_pLayoutNavigationListView;
    Button m_pButtonNavigationListSearch;
    Button m_pButtonNavigationListMapView;
    ScrollView m_pScrollInfo;
    LinearLayout m_pLayoutInfo;
    ListView m_pListResult;
    TextView m_pLabelTotalRecords;
    TextView m_pLabelTotalPages;
    Button m_pButtonOperationFilter;
    Button m_pButtonOperationSave;
    RelativeLayout m_pLayoutMapView;
    Button m_pButtonOpenMap;
    
    protected void buttonClickListener(View v)
    {
    }
    
    protected void reloadData()
    {
    }
    
    protected void previewData()
    {
    	
    }
    
    protected void alertPositiveButtonClick( int tag )
    {
        
    }

    protected void alertNegativeButtonClick( int tag )
    {
        
    }

    protected void customDismiss(int resultCode)
    {
    	
    }
    
    @Override
    protected void processLocalMessage(Message msg)
    {
    	// Only the invalid-token message is acted on; every other message type falls through with
    	// no effect.
    	if ( msg.what == VEnum.MessageType.Common_InvalidToken.ordinal() )
    	{
    		// The alert carries the ALERT_LOGGED_OUT tag, so the button handlers can tell it apart
    		// from other alerts by that ordinal.
    		showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal() );
    	}
    }
    
	protected void showMenu()
	{
		
	}

	@Override
	public void onCustomMapLoaded() {
		
	}


	@Override
	public boolean onCustomMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Rebuilds the screen for the current mode. Each call resets visibility and then runs the
	 * matching reload method, so it can be called again after mDisplayMode changes.
	 */
	void showControls()
	{
		// Hiding everything first means each case below names only what it shows. Any control a
		// case does not name stays GONE, so no control from the previous mode is left on screen.
		m_pButtonNavigationMenu.setVisibility(View.GONE);
    	m_pLayoutNavigationMap.setVisibility(View.GONE);
    	m_pButtonNavigationMore.setVisibility(View.GONE);
    	m_pButtonNavigationSearch.setVisibility(View.GONE);
    	m_pButtonNavigationListView.setVisibility(View.GONE);
    	m_pLayoutNavigationListView.setVisibility(View.GONE);
    	m_pButtonNavigationListSearch.setVisibility(View.GONE);
    	m_pButtonNavigationListMapView.setVisibility(View.GONE);
    	m_pScrollInfo.setVisibility(View.GONE);
    	m_pLayoutInfo.setVisibility(View.GONE);
    	m_pListResult.setVisibility(View.GONE);
    	m_pLabelTotalRecords.setVisibility(View.GONE);
    	m_pLabelTotalPages.setVisibility(View.GONE);
    	m_pButtonOperationFilter.setVisibility(View.GONE);
    	m_pButtonOperationSave.setVisibility(View.GONE);
    	m_pLayoutMapView.setVisibility(View.GONE);
    	m_pButtonOpenMap.setVisibility(View.GONE);
		
		switch(mDisplayMode)
		{
		// The map layout shows the record total and the filter and save operations, along with the
		// map navigation bar and its more, search and list buttons.
		case DisplayMap:
			m_pLayoutMapView.setVisibility(View.VISIBLE);
			m_pLabelTotalRecords.setVisibility(View.VISIBLE);
			m_pButtonOperationFilter.setVisibility(View.VISIBLE);
	    	m_pButtonOperationSave.setVisibility(View.VISIBLE);
			
	    	m_pLayoutNavigationMap.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationMore.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationSearch.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationListView.setVisibility(View.VISIBLE);
			
			reloadMapData();
			break;
		// The info layout shows the scroll container and the map navigation bar. It sets the more
		// and search buttons GONE even though they are already hidden.
		case DisplayInfo:
		{
			m_pScrollInfo.setVisibility(View.VISIBLE);
			m_pLayoutInfo.setVisibility(View.VISIBLE);
			
			m_pLayoutNavigationMap.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationMore.setVisibility(View.GONE);
	    	m_pButtonNavigationSearch.setVisibility(View.GONE);
	    			
			//create view
			View m_pView = getLayoutInflater().inflate(R.layout.view_common_record_info, null);
			// Each pass through this case appends another copy of the record-info view, and
			// m_pLayoutInfo is not cleared first. With a null parent, the inflater ignores the
			// layout params on the inflated root.
			m_pLayoutInfo.addView(m_pView );
			reloadInfoData();
		}
			break;
		// The list layout shows only the list navigation bar, its search and map-view buttons and
		// the list. The total-records label stays hidden in this mode, unlike in map mode.
		case DisplayList:
			m_pLayoutNavigationListView.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationListSearch.setVisibility(View.VISIBLE);
	    	m_pButtonNavigationListMapView.setVisibility(View.VISIBLE);
	    	m_pListResult.setVisibility(View.VISIBLE);
			reloadListData();
			break;
		}
	}
	
	/**
	 * The three reload methods are reached only through showControls, one for each mode.
	 */
	void reloadMapData()
	{
		
	}
	
	void reloadInfoData()
	{
		
	}
	
	void reloadListData()
	{
		
	}
}
