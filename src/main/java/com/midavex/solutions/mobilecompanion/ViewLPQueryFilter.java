/*
 * Lets the user edit a license plate query filter: a time range and six criteria lists. postShow
 * loads the shared VSearchPlateRequest from the application under "LPQuerySearchPlateRequest" and
 * binds the widgets, and previewData fills the criteria list and the default times. Picking a
 * criterion opens a ViewUserProfileFilter through showFilter, and the From and To buttons open
 * ViewLPQueryFilterSelectDateTime pickers. Each child reports back through viewDismiss, which
 * copies its selection or formatted date into the request. Every handler reads
 * m_pSearchPlateRequest, so it has to be loaded by postShow before any of them runs.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.midavex.solutions.adapter.VSimpleAdapter;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAgency;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.datastruct.VServerLink;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ViewLPQueryFilter extends VView implements VInterface.onViewDismissListenner {
    CheckBox					m_pCheckAllTime;
    Button						m_pButtonSelectFrom;
    Button						m_pButtonSelectTo;
    ListView					m_pListCriteria;
    
    
    /**
     * Child dialogs, one per criterion, created anew on each open in showFilter. viewDismiss
     * compares the dismissed dialog against these references to decide which request list to
     * update.
     */
    ViewUserProfileFilter		m_pFilterAgency;
    ViewUserProfileFilter		m_pFilterUser;
    ViewUserProfileFilter		m_pFilterSystem;
    ViewUserProfileFilter		m_pFilterServerLink;
    ViewUserProfileFilter		m_pFilterHotlistSource;
    ViewUserProfileFilter		m_pFilterAlert;
    /**
     * Date pickers for the two ends of the range. Their m_pSelectedDate is read in viewDismiss
     * only when the picker closes with CodeOK.
     */
    ViewLPQueryFilterSelectDateTime	m_pSelectFrom;
    ViewLPQueryFilterSelectDateTime	m_pSelectTo;
    ViewCommonMenu				m_pViewMenu;
    

    /**
     * The filter being edited, obtained in postShow. Every selection and time change in this view
     * is written into this object.
     */
    VSearchPlateRequest			m_pSearchPlateRequest;
    
    
    public ViewLPQueryFilter(VActivity p_pActivity, VInterface.onViewDismissListenner p_pListener) {
        super(p_pActivity, p_pListener);
    }
    
    @Override
    public void viewDismiss(VView p_eDialog, int p_nCode) {
    	// Codes from CodeMenuUserProfile through CodeMenuLogout close this view and pass the same
    	// code upward. The test relies on the enum's ordinal order. It runs before the dialog
    	// identity checks, so any child returning such a code closes this view.
    	if(p_nCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && p_nCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
    		dismiss(p_nCode);
    	}
    	else if(p_eDialog == m_pFilterAgency) {
    		// The list is cleared and then refilled, so deselected items disappear. "-1" is the
    		// "all" entry that showFilter puts first. If it is ticked, it is stored alone and the
    		// other ticks are dropped: a selection of {"-1","12"} is stored as {"-1"}.
    		m_pSearchPlateRequest.SelectedAgencies.clear();
    		
    		if(m_pFilterAgency.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedAgencies.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedAgencies.addAll(m_pFilterAgency.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pFilterUser) {
    		// Same replace rule as agencies, with "-1" standing alone when ticked.
    		m_pSearchPlateRequest.SelectedUsers.clear();
    		if(m_pFilterUser.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedUsers.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedUsers.addAll(m_pFilterUser.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pFilterSystem) {
    		m_pSearchPlateRequest.SelectedSystems.clear();
    		if(m_pFilterSystem.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedSystems.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedSystems.addAll(m_pFilterSystem.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pFilterServerLink) {
    		m_pSearchPlateRequest.SelectedServerLinks.clear();
    		if(m_pFilterServerLink.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedServerLinks.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedServerLinks.addAll(m_pFilterServerLink.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pFilterHotlistSource) {
    		m_pSearchPlateRequest.SelectedSources.clear();
    		if(m_pFilterHotlistSource.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedSources.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedSources.addAll(m_pFilterHotlistSource.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pFilterAlert) {
    		m_pSearchPlateRequest.SelectedAlerts.clear();
    		if(m_pFilterAlert.m_pListSelected.contains("-1")) {
    			m_pSearchPlateRequest.SelectedAlerts.add("-1");
    		}
    		else {
    			m_pSearchPlateRequest.SelectedAlerts.addAll(m_pFilterAlert.m_pListSelected);
    		}
    	}
    	else if(p_eDialog == m_pSelectFrom) {
    		// Only CodeOK applies the picked date, so a cancelled picker leaves TimeFrom and the
    		// button text unchanged. The pattern forces seconds to 00 and uses a two-digit year
    		// and a 24-hour clock, with Locale.US so the digits do not vary with the device
    		// locale.
    		if(p_nCode == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
    			Date pDate = m_pSelectFrom.m_pSelectedDate;
    			SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy HH:mm:00", Locale.US);
    			m_pSearchPlateRequest.TimeFrom = formater.format(pDate);
    			m_pButtonSelectFrom.setText(m_pSearchPlateRequest.TimeFrom);
    		}
    	}
    	else if(p_eDialog == m_pSelectTo) {
    		// Mirrors the From branch and writes TimeTo in the same "MM-dd-yy HH:mm:00" shape.
    		if(p_nCode == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
    			Date pDate = m_pSelectTo.m_pSelectedDate;
    			SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy HH:mm:00", Locale.US);
    			m_pSearchPlateRequest.TimeTo = formater.format(pDate);
    			m_pButtonSelectTo.setText(m_pSearchPlateRequest.TimeTo);
    		}
    	}
    }
    
	@Override
	protected void alertPositiveButtonClick(int p_nAlertID) {
	}
	
	@Override
	protected void alertNegativeButtonClick(int p_nAlertID) {
	}

    @Override
    protected void customButtonClickListener(View p_pView) {
        if(p_pView == m_pButtonNavigationBack) {
        	dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
        }
        else if(p_pView == m_pCheckAllTime) {
        	// AllTime is stored as an int flag, 1 for checked and 0 for unchecked.
        	m_pSearchPlateRequest.AllTime = m_pCheckAllTime.isChecked() ? 1 : 0;
        	// Unchecking resets the range to the whole current day, from 00:00:00 to 23:59:59,
        	// shows it on both buttons and records the current time zone offset as a float string.
        	// Checking the box keeps the old From/To strings in the request and only greys the
        	// buttons.
        	if(!m_pCheckAllTime.isChecked()) {
        		Date pDate = new Date(System.currentTimeMillis());
        		SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy 00:00:00", Locale.US);
        		String strFrom = formater.format(pDate);
    			SimpleDateFormat formaterto = new SimpleDateFormat("MM-dd-yy 23:59:59", Locale.US);
    			String strTo = formaterto.format(pDate);
    			m_pButtonSelectFrom.setText(strFrom);
    			m_pButtonSelectTo.setText(strTo);
    			m_pSearchPlateRequest.TimeFrom = strFrom;
    			m_pSearchPlateRequest.TimeTo = strTo;
    			m_pSearchPlateRequest.TimeZone = Float.toString(DfcGlobalFunctions.getTimeZone());
        	}
        	// Grey marks the date buttons as overridden by all-time and white marks them as
        	// active. The buttons stay clickable either way.
        	if(m_pSearchPlateRequest.AllTime == 1) {
        		m_pButtonSelectFrom.setBackgroundColor(Color.GRAY);
            	m_pButtonSelectTo.setBackgroundColor(Color.GRAY);
        	}
        	else {
        		m_pButtonSelectFrom.setBackgroundColor(Color.WHITE);
            	m_pButtonSelectTo.setBackgroundColor(Color.WHITE);
			}
        }
        else if(p_pView == m_pButtonSelectFrom) {
        	// Picking a date implies a bounded range, so all-time is switched off, in both the
        	// flag and the checkbox, before the picker opens.
        	m_pSearchPlateRequest.AllTime = 0;
        	m_pCheckAllTime.setChecked(false);
        	m_pButtonSelectFrom.setBackgroundColor(Color.WHITE);
        	m_pButtonSelectTo.setBackgroundColor(Color.WHITE);
        	selectTimeFrom();
        }
        else if(p_pView == m_pButtonSelectTo) {
        	m_pSearchPlateRequest.AllTime = 0;
        	m_pCheckAllTime.setChecked(false);
        	m_pButtonSelectFrom.setBackgroundColor(Color.WHITE);
        	m_pButtonSelectTo.setBackgroundColor(Color.WHITE);
        	// selectTimeTo returns without opening anything while TimeFrom is empty, so this click
        	// then only clears all-time.
        	selectTimeTo();
        }
    }

    
	@Override
	public void cancelAllChild() {
		// Each child is cancelled and nulled, so a late viewDismiss from a cancelled child no
		// longer matches any field.
		if(m_pFilterAgency != null) { m_pFilterAgency.cancel(); m_pFilterAgency = null; }
		if(m_pFilterUser != null) { m_pFilterUser.cancel(); m_pFilterUser = null; }
		if(m_pFilterSystem != null) { m_pFilterSystem.cancel(); m_pFilterSystem = null; }
		if(m_pFilterServerLink != null) { m_pFilterServerLink.cancel(); m_pFilterServerLink = null; }
		if(m_pFilterHotlistSource != null) { m_pFilterHotlistSource.cancel(); m_pFilterHotlistSource = null; }
		if(m_pFilterAlert != null) { m_pFilterAlert.cancel(); m_pFilterAlert = null; }
		if(m_pSelectFrom != null) { m_pSelectFrom.cancel(); m_pSelectFrom = null; }
		if(m_pSelectTo != null) { m_pSelectTo.cancel(); m_pSelectTo = null; }
		if(m_pViewMenu != null) {m_pViewMenu.cancel(); m_pViewMenu = null; }
	}
	

	@Override
    protected int customDismiss(int p_nCode) {
        return 0;
    }

	@Override
	protected int customOnCancel(DialogInterface p_pDialogInterface) {
		return 0;
	}
	

	@Override
    protected boolean onKeyDownAction(int p_nKeyCode, KeyEvent p_pKeyEvent) {
        boolean bResult = false;
        // The menu key opens the common menu tagged with the license plate query activity and
        // reports the key as consumed. Menu results come back through viewDismiss with the menu
        // return codes.
        if(p_nKeyCode == KeyEvent.KEYCODE_MENU) {
        	m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
        	m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateQuery;
        	m_pViewMenu.show();
            bResult = true;
        }
        return bResult;
    }

    @Override
    protected boolean onTouch(DialogEX p_pThis, MotionEvent p_pEvent) {
        return false;
    }

    @Override
    protected boolean onDoubleTouch(MotionEvent p_pEvent) {
        return false;
    }

    @Override
    protected void preShow() {
    	m_pView = m_pLayoutInflate.inflate(R.layout.view_05_01_lp_query_filter, null);
    	
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInformation));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTitleTimeRange));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAllTimeVisit));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAllTime));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelDateNTime));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelFrom));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSelectFrom));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTo));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSelectTo));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutTitleCriteria));
    	m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTitleCriteria));
    }   



	
	@Override
    protected boolean postShow() {
    	// The widgets are looked up in m_pView, which preShow inflated. All three share
    	// m_pButtonClickListener, and customButtonClickListener tells them apart by identity.
    	m_pCheckAllTime = (CheckBox) m_pView.findViewById(R.id.CheckAllTime);
    	m_pButtonSelectFrom = (Button) m_pView.findViewById(R.id.ButtonSelectFrom);
    	m_pButtonSelectTo = (Button) m_pView.findViewById(R.id.ButtonSelectTo);
    	m_pListCriteria = (ListView) m_pView.findViewById(R.id.ListCriteria);
    	
    	
    	m_pCheckAllTime.setOnClickListener(m_pButtonClickListener);
    	m_pButtonSelectFrom.setOnClickListener(m_pButtonClickListener);
    	m_pButtonSelectTo.setOnClickListener(m_pButtonClickListener);
    	

    	// The result is cast without a null check, so the request must be stored in the
    	// application under this key before the view is shown.
    	m_pSearchPlateRequest = (VSearchPlateRequest) m_pApplication.getObject("LPQuerySearchPlateRequest");
    	return true;
    }	

    @Override
    protected void reloadData() {
    }

    @Override
    protected void processLocalMessage(Message p_pMessage) {
    }   
    
    /**
     * p_nType is the row position from the criteria list, 0 to 5, in the order previewData adds
     * the labels. Any other value opens nothing. Each case puts the "-1" all entry first, adds the
     * profile items, and preselects the request's current list. Users and systems are narrowed by
     * the selected agencies and alerts by the selected sources. Changing agencies later does not
     * prune users or systems that were already selected.
     */
    protected void showFilter(int p_nType) {
    	switch(p_nType) {
    	case 0:
    		m_pFilterAgency = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterAgency = new ArrayList<>();
    		pFilterAgency.add(new VData("-1", m_pActivity.getString(R.string.label_all_agencies)));
    		for(VAgency pObject : m_pUserProfile.getAgencies()) {
    			pFilterAgency.add(new VData(pObject._id, pObject._data));
    		}
    		// The trailing null and 1 arguments are passed the same way in every case.
    		m_pFilterAgency.setData(m_pActivity.getString(R.string.label_agencys), pFilterAgency, m_pSearchPlateRequest.SelectedAgencies, null, 1);
    		m_pFilterAgency.show(); 
    		break;
    	case 1:
    		m_pFilterUser = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterUser = new ArrayList<>();
    		pFilterUser.add(new VData("-1", m_pActivity.getString(R.string.label_all_users)));
    		for(VData pObject : m_pUserProfile.getUsers(m_pSearchPlateRequest.SelectedAgencies)) {
    			pFilterUser.add(pObject);
    		}
    		m_pFilterUser.setData(m_pActivity.getString(R.string.label_users), pFilterUser, m_pSearchPlateRequest.SelectedUsers, null, 1);
    		m_pFilterUser.show(); 
    		break;
    	case 2:
    		m_pFilterSystem = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterSystem = new ArrayList<>();
    		pFilterSystem.add(new VData("-1", m_pActivity.getString(R.string.label_all_systems)));
    		for(VData pObject : m_pUserProfile.getSystems(m_pSearchPlateRequest.SelectedAgencies)) {
    			pFilterSystem.add(pObject);
    		}
    		m_pFilterSystem.setData(m_pActivity.getString(R.string.label_systems), pFilterSystem, m_pSearchPlateRequest.SelectedSystems, null, 1);
    		m_pFilterSystem.show();
    		break;
    	case 3:
    		m_pFilterServerLink = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterServerLink = new ArrayList<>();
    		pFilterServerLink.add(new VData("-1", m_pActivity.getString(R.string.label_all_server_links)));
    		for(VServerLink pObject : m_pUserProfile.getServerLinks()) {
    			pFilterServerLink.add(new VData(pObject._id, pObject._data));
    		}
    		m_pFilterServerLink.setData(m_pActivity.getString(R.string.label_lpr_server_links), pFilterServerLink, m_pSearchPlateRequest.SelectedServerLinks, null, 1);
    		m_pFilterServerLink.show(); 
    		break;
    	case 4:
    		m_pFilterHotlistSource = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterHotlistSource = new ArrayList<>();
    		pFilterHotlistSource.add(new VData("-1", m_pActivity.getString(R.string.label_all_hotlist_sources)));
    		for(VSource pObject : m_pUserProfile.getHotlistSource()) {
    			pFilterHotlistSource.add(new VData(pObject._id, pObject._data));
    		}
    		m_pFilterHotlistSource.setData(m_pActivity.getString(R.string.label_hotlist_sources), pFilterHotlistSource, m_pSearchPlateRequest.SelectedSources, null, 1);
    		m_pFilterHotlistSource.show();
    		break;
    	case 5:
    		m_pFilterAlert = new ViewUserProfileFilter(m_pActivity, this);
    		List<VData> pFilterAlert = new ArrayList<>();
    		pFilterAlert.add(new VData("-1", m_pActivity.getString(R.string.label_all_alert_types)));
    		for(VData pObject : m_pUserProfile.getAlerts(m_pSearchPlateRequest.SelectedSources)) {
    			pFilterAlert.add(pObject);
    		}
    		m_pFilterAlert.setData(m_pActivity.getString(R.string.label_alert_types), pFilterAlert, m_pSearchPlateRequest.SelectedAlerts, null, 1);
    		m_pFilterAlert.show();
    		break;
    	}
    }
    
   
    
    void selectTimeFrom() {
    	m_pSelectFrom = new ViewLPQueryFilterSelectDateTime(m_pActivity, this);
    	// An empty TimeFrom seeds the picker with today at midnight in "MM-dd-yy 00:00" form,
    	// which has no seconds, unlike the stored strings. The second setData argument is null
    	// here, whereas selectTimeTo passes TimeFrom.
    	if(m_pSearchPlateRequest.TimeFrom.length() == 0) {
			Date pDate = new Date(System.currentTimeMillis());
    		SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy 00:00", Locale.US);
    		String from = formater.format(pDate);
    		
    		m_pSelectFrom.setData(from, null);
    	}
    	else {
    		m_pSelectFrom.setData(m_pSearchPlateRequest.TimeFrom, null);
    	}
    	m_pSelectFrom.setTitle(m_pActivity.getString(R.string.label_select_time_from_title));
    	m_pSelectFrom.show();
    }
    
    void selectTimeTo() {
    	// The To picker requires a start time. Without one it returns silently, with no message to
    	// the user.
    	if(m_pSearchPlateRequest.TimeFrom.length() == 0) {
    		return;
    	}
    	m_pSelectTo = new ViewLPQueryFilterSelectDateTime(m_pActivity, this);
    	if(m_pSearchPlateRequest.TimeTo.length() == 0) {
    		Date pDate = new Date(System.currentTimeMillis());
    		SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy 00:00", Locale.US);
    		String to = formater.format(pDate);
    		
    		// TimeFrom is handed to the To picker as the second argument in both branches,
    		// alongside the initial value.
    		m_pSelectTo.setData(to, m_pSearchPlateRequest.TimeFrom);
    	}
    	else {
    		m_pSelectTo.setData(m_pSearchPlateRequest.TimeTo, m_pSearchPlateRequest.TimeFrom);
    	}
    	m_pSelectTo.setTitle(m_pActivity.getString(R.string.label_select_time_to));
    	m_pSelectTo.show();
    }

	@Override
	protected boolean customBack() {
		// Validate From Time & To Time
		boolean bResult = false;
		// Leaving is allowed when all-time is on, or when both From and To are non-empty.
		// Otherwise an alert is shown and false is returned. Since previewData fills empty times,
		// this mainly catches strings emptied elsewhere.
		if(m_pSearchPlateRequest.AllTime == 0 && (m_pSearchPlateRequest.TimeFrom.length() == 0 || m_pSearchPlateRequest.TimeTo.length() == 0)) {
			showAlert(R.string.message_from_to_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else {
			bResult = true;
		}
		
		return bResult;
	}

	@Override
	protected void previewData() {
		// The order of these six labels defines the position-to-type mapping used by showFilter,
		// so reordering them changes which filter opens.
		VSimpleAdapter arrayAdapter =  new VSimpleAdapter(m_pApplication.getApplicationContext(), android.R.layout.simple_list_item_1);
		arrayAdapter.m_nTextColor = Color.WHITE;
		arrayAdapter.add(m_pActivity.getString(R.string.label_agencys));
		arrayAdapter.add(m_pActivity.getString(R.string.label_users));
		arrayAdapter.add(m_pActivity.getString(R.string.label_systems));
		arrayAdapter.add(m_pActivity.getString(R.string.label_lpr_server_links));
		arrayAdapter.add(m_pActivity.getString(R.string.label_hotlist_sources));
		arrayAdapter.add(m_pActivity.getString(R.string.label_alert_types));
 		m_pListCriteria.setAdapter(arrayAdapter);
 		m_pListCriteria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refreshes the application's "LastCommunicate" timestamp with the current time
				// before the filter dialog opens.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				showFilter(position);
			}
		});
 		
 		// The checkbox mirrors the stored flag, and any AllTime value other than 1 shows as
 		// unchecked.
 		m_pCheckAllTime.setChecked(m_pSearchPlateRequest.AllTime == 1);
 		
		Date pDate = new Date(System.currentTimeMillis());
		// Defaults are written into the request only when a string is empty, so times kept from an
		// earlier visit survive. With both empty, the range becomes today from 00:00:00 to
		// 23:59:59. Unlike unchecking all-time, this path does not set TimeZone.
		if(m_pSearchPlateRequest.TimeFrom.length() == 0) {
			SimpleDateFormat formater = new SimpleDateFormat("MM-dd-yy 00:00:00", Locale.US);
    		String strFrom = formater.format(pDate);
    		m_pSearchPlateRequest.TimeFrom = strFrom;
		}
		m_pButtonSelectFrom.setText(m_pSearchPlateRequest.TimeFrom);
		
		if(m_pSearchPlateRequest.TimeTo.length() == 0) {
			SimpleDateFormat formaterto = new SimpleDateFormat("MM-dd-yy 23:59:59", Locale.US);
			String strTo = formaterto.format(pDate);
			m_pSearchPlateRequest.TimeTo = strTo;
		}
		m_pButtonSelectTo.setText(m_pSearchPlateRequest.TimeTo);
		// Same grey/white rule as the checkbox handler, applied to the restored flag.
		if(m_pSearchPlateRequest.AllTime == 1) {
    		m_pButtonSelectFrom.setBackgroundColor(Color.GRAY);
        	m_pButtonSelectTo.setBackgroundColor(Color.GRAY);
    	}
    	else {
    		m_pButtonSelectFrom.setBackgroundColor(Color.WHITE);
        	m_pButtonSelectTo.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	protected void showMenu() {
		// Same menu setup as the menu key in onKeyDownAction, so both entry points tag it with the
		// license plate query activity.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
    	m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateQuery;
    	m_pViewMenu.show();        
    }
}
