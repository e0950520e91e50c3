/*
 * Shows the hit alerts kept in the application store under "MHH_ListAllHitAlert", optionally
 * narrowed to those within a distance range of the device, and lets the user open one, filter the
 * list, or pick several to unsave or dismiss. previewData builds the adapter and row click
 * handlers, then downloadThumbImage queues thumbnails on shared background threads whose messages
 * return through processLocalMessage to redraw rows. A nonzero m_nTypeSaveHit marks selection mode
 * and which batch action it runs; a confirmation alert leads to
 * processRequestSaveHitUnsaveOrDismiss, and its result arrives in completed. Child views (detail,
 * filter, menu) report back through viewDismiss.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterMHH;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.MCMHHSaveHitUnsaveOrDismiss;
import com.midavex.solutions.communicate.MCSettingsUpdate;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VEnum.HitStatus;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.datastruct.VEventInfo;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the dismiss listener for the child views it opens and as the listener for its own
 * background requests, so child results and request results both come back to this class.
 */
public class ViewMHHListHitAlert extends VView implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener 
{	
	/**
	 * Menu opened either by the menu key or by showMenu; cancelAllChild closes it.
	 */
	ViewCommonMenu m_pViewMenu;
	//* Define view UI
	Button m_pButtonMoreAction;
	Button m_pButtonMapView;
	Button m_pButtonFilterResult;
	Button m_pButtonSaveHitUnsave;
	Button m_pButtonSaveHitDismiss;

	TextView m_pLabelTitle;
	TextView m_pLabelTotal;
	TextView m_pLabelTotalSelected;	
	ListView m_pListResult;
	
	CheckBox m_pCheckBoxSelectedAll;
	
	//* List data
	VArrayHitAlert m_pListHitAlert;
	/**
	 * Rebuilt by previewData only while the distance filter is on; it holds items taken from
	 * m_pListHitAlert, which showResultInfoFiltered maps back to full-list positions with indexOf.
	 */
	VArrayHitAlert m_pListHitAlertFilter;
	/**
	 * Ids of the rows picked in selection mode, kept in step with each item's bSelect flag; it is
	 * only created once showControlSelectedUnsaveOrDissmiss(true) runs, so the selection handlers
	 * depend on selection mode having been entered first.
	 */
	List<String> m_pListSelectedID;
	/**
	 * 0 means normal browsing; otherwise it holds the ordinal of CodeMHHListSaved_UnSave or
	 * CodeMHHListSaved_Dismiss, choosing the confirm alert, the button label and the action stored
	 * under "MHH_TypeSaveHit".
	 */
	int m_nTypeSaveHit;
	/**
	 * Compared with CodeMHHListActive and CodeMHHListSaved to pick the title, to decide whether
	 * the save-hit buttons show, and to decide whether saved hits leave the list in refreshData.
	 */
	int m_nTypeListMHH;
	
	// List hit alert unsave
	VArrayHitAlert m_pListHitAlert_UnSaved;
	
	//* Current index
	int m_nCurrentIndex;	
	
	//* List adapter
	VListAdapterMHH m_pAdapter;
	
	//* View hit alert info
	ViewMHHHitAlertInfo m_pResultInfo;
	
	//* View filter result
	ViewMHHFilterResult m_pViewMHHFilterResult;	
		
	//* Search plate request
	VSearchPlateRequest m_pSearchPlateRequest; 
			
	//* Thread download
	DfcThreadDownload m_pThreadDownloadImage;
	/**
	 * Both download threads are shared through the application store, so each kind is started once
	 * and reused by later calls.
	 */
	DfcThreadDownloadAddress m_pThreadDownloadAddress;
	
	public ViewMHHListHitAlert(Activity activity, VInterface.onViewDismissListenner listenner)
	{
		super(activity, listenner);
	}

	
	@Override
	protected void alertPositiveButtonClick(int tag)
	{					
		// Unsave and dismiss confirmations send the same request; m_nTypeSaveHit tells the request
		// which action to perform.
		if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
		else if(tag == VEnum.AlertTag.ALERT_MHH_SAVEHIT_UNSAVE.ordinal() || tag == VEnum.AlertTag.ALERT_MHH_SAVEHIT_DISMISS.ordinal())
		{
			processRequestSaveHitUnsaveOrDismiss();
		}
	}

	
	@Override
	protected void alertNegativeButtonClick(int tag)
	{
		
	}

	
	@Override
	protected void customButtonClickListener(View v)
	{		
		// The more-action button is hidden in postShow and has no action here.
		if (v == m_pButtonMoreAction)
		{
		}
		else if (v == m_pButtonMapView)
		{
			showMapView();
		}
		else if (v == m_pButtonFilterResult)
		{
			showFilterResult();		
		}
		else if (v == m_pButtonSaveHitUnsave)
		{
			// While in selection mode this button confirms: it needs at least one selected row,
			// then asks yes/no with a tag that alertPositiveButtonClick routes to the request.
			if(m_nTypeSaveHit != 0)
			{
				if(m_pListSelectedID.size() == 0)
				{
					showAlert(R.string.message_select_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
				else
				{
					if(m_nTypeSaveHit == SubActivityReturnCode.CodeMHHListSaved_UnSave.ordinal())
					{
						showAlert(R.string.message_unsave_confirm, R.string.button_yes,
								R.string.button_no, VEnum.AlertTag.ALERT_MHH_SAVEHIT_UNSAVE.ordinal());
					}
					else
					{
						showAlert(R.string.message_dissmiss_confirm, R.string.button_yes,
								R.string.button_no, VEnum.AlertTag.ALERT_MHH_SAVEHIT_DISMISS.ordinal());						
					}
				}
			}
			else
			{			
				// The mode must be set before showing the controls, because
				// showControlSelectedUnsaveOrDissmiss reads it to pick the confirm button's label.
				m_nTypeSaveHit = SubActivityReturnCode.CodeMHHListSaved_UnSave.ordinal();
				showControlSelectedUnsaveOrDissmiss(true);
			}	
		}
		else if (v == m_pButtonSaveHitDismiss)
		{
			// In selection mode this button acts as cancel: it leaves the mode and clears bSelect
			// on every item of the full list so no row stays checked.
			if(m_nTypeSaveHit != 0)
			{
				m_nTypeSaveHit = 0;
				showControlSelectedUnsaveOrDissmiss(false);
				
				for (VEventInfo EventInfo : m_pListHitAlert) 
				{
					EventInfo.bSelect = false;
				}
				m_pAdapter.notifyDataSetChanged();
			}
			else
			{
				// Outside selection mode it starts selection for dismissing; the unsave button is
				// then relabelled as the dismiss confirm.
				m_nTypeSaveHit = SubActivityReturnCode.CodeMHHListSaved_Dismiss.ordinal();
				showControlSelectedUnsaveOrDissmiss(true);				
			}	
		}
		else if (v == m_pCheckBoxSelectedAll)
		{
			processCheckAll();			
		}
	}
	
	
	@Override
	public void cancelAllChild()
	{
		// Closes the filter and menu children if they are open and drops the references.
		if (m_pViewMHHFilterResult != null)
		{
			m_pViewMHHFilterResult.cancel();
			m_pViewMHHFilterResult = null;
		}
		
		if (m_pViewMenu != null)
		{
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	
	@Override
	protected int customDismiss(int nDismissCode) 
	{
		return 0;
	}

	
	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) 
	{
		boolean Handle = false;
		// The menu key opens the common menu tagged for this activity; returning true consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
			m_pViewMenu.show();
			Handle = true;
		}
		return Handle;
	}

	
	@Override
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event) 
	{
		return false;
	}

	
	@Override
	protected boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}

	
	@Override
	protected void preShow()
	{
		// Inflates the layout and registers views with the base class lists, one scaled following
		// the screen ratio and one keeping their own ratio.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_05_03_lp_query_result_list, null);
		
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.LabelNavigationTitle));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.LabelLPQueryTotal));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQueryFilterResult));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQuerySaveSearched));
		
		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction));
		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonNavigationMHHMapView));
		
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQuerySaveSearched));
	}

	
	@Override
	protected boolean postShow()
	{
		//* Get UI object
		m_pButtonMoreAction = (Button)m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction);
		m_pButtonMapView = (Button)m_pView.findViewById(R.id.ButtonNavigationMHHMapView);
		
		m_pLabelTitle = (TextView)m_pView.findViewById(R.id.LabelNavigationTitle);		
		m_pLabelTotal = (TextView)m_pView.findViewById(R.id.LabelLPQueryTotal);
		m_pListResult = (ListView)m_pView.findViewById(R.id.ListLPQueryResult);
		m_pButtonFilterResult = (Button)m_pView.findViewById(R.id.ButtonLPQueryFilterResult);		
		
		// The list shown is read from the application store; every later rebuild, removal and
		// selection in this class works on this field.
		m_pListHitAlert = (VArrayHitAlert)m_pApplication.getObject("MHH_ListAllHitAlert");
		
		m_pButtonSaveHitUnsave = (Button)m_pView.findViewById(R.id.ButtonSaveHitUnsave);
		m_pButtonSaveHitDismiss = (Button)m_pView.findViewById(R.id.ButtonSaveHitDismiss);
		m_pCheckBoxSelectedAll = (CheckBox)m_pView.findViewById(R.id.CheckAllSelectedMHH);
		m_pLabelTotalSelected = (TextView)m_pView.findViewById(R.id.LabelNavigationTotalSelect);
		
		//* Set click listener
		m_pButtonMoreAction.setOnClickListener(m_pButtonClickListener);
		m_pButtonMapView.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilterResult.setOnClickListener(m_pButtonClickListener);	
		
		m_pButtonMapView.setVisibility(View.VISIBLE);
		m_pButtonMoreAction.setVisibility(View.GONE);
		
		m_pButtonSaveHitUnsave.setOnClickListener(m_pButtonClickListener);
		m_pButtonSaveHitDismiss.setOnClickListener(m_pButtonClickListener);	
		m_pCheckBoxSelectedAll.setOnClickListener(m_pButtonClickListener);
		// Save-hit buttons show only for the saved list; previewData may hide them again when a
		// filter leaves no rows.
		if(m_nTypeListMHH == SubActivityReturnCode.CodeMHHListSaved.ordinal())
		{
			m_pButtonSaveHitUnsave.setVisibility(View.VISIBLE);
			m_pButtonSaveHitDismiss.setVisibility(View.VISIBLE);
		}
		else
		{
			m_pButtonSaveHitUnsave.setVisibility(View.GONE);
			m_pButtonSaveHitDismiss.setVisibility(View.GONE);
		}
		// Default labels; showControlSelectedUnsaveOrDissmiss swaps them while selecting and
		// restores them afterwards.
		m_pButtonSaveHitUnsave.setText(m_pActivity.getString(R.string.button_unsave));
		m_pButtonSaveHitDismiss.setText(m_pActivity.getString(R.string.button_dismiss));		
		return true;
	}

	
	@Override
	protected void processLocalMessage(Message msg) 
	{
		// Both message types are posted to the local handler passed in the VDownloadParams of
		// downloadThumbImage; redrawing lets rows pick up newly downloaded images.
		if (msg.what == MessageType.Download_Thumbnail_Image.ordinal())
		{
			m_pAdapter.notifyDataSetChanged();
		}
		else if (msg.what == MessageType.Download_Address.ordinal())
		{
			m_pAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	protected void reloadData()
	{
		
	}
	
	
	/**
	 * The tapped position indexes the full list directly, so it is passed unchanged to the detail
	 * view.
	 */
	void showResultInfo(int Position)
	{
		m_nCurrentIndex = Position;
		m_pResultInfo = new ViewMHHHitAlertInfo(m_pActivity, this);
		m_pResultInfo.m_nCurrentPosition = Position;
		m_pResultInfo.show();
	}
	
	
	/**
	 * The tapped position indexes the filtered list, but the detail view is given a position in
	 * m_pListHitAlert, so the item is looked up there. Example: full list [A,B,C,D,E], filtered
	 * [C,E]; tapping position 1 gives E, found at index 4, so the detail view opens at 4. If the
	 * item is not found nothing is shown.
	 */
	void showResultInfoFiltered(int Position)
	{
		m_nCurrentIndex = Position;
		m_pResultInfo = new ViewMHHHitAlertInfo(m_pActivity, this);
		VHitAlertInfo alertInfo = (VHitAlertInfo)m_pListHitAlertFilter.get(Position);
		int index = m_pListHitAlert.indexOf(alertInfo);
		if (index != -1)
		{
			m_pResultInfo.m_nCurrentPosition = index;
			m_pResultInfo.show();
		}
	}

	
	@Override
	public void viewDismiss(VView sender, int returnCode) 
	{
		// Logout and every code whose ordinal falls between CodeMenuUserProfile and CodeMenuLogout
		// close this view with the same code, passing it on to this view's own listener.
		if (returnCode == SubActivityReturnCode.CodeLogout.ordinal())
		{
			//* Logout, dismiss this view
			dismiss(returnCode);
		}
		else
		{
			if (returnCode >= SubActivityReturnCode.CodeMenuUserProfile.ordinal() 
			&&  returnCode <= SubActivityReturnCode.CodeMenuLogout.ordinal())
			{
				//* Dismiss view
				dismiss(returnCode);
			}
			else
			{
				// From the detail view, OK, dismiss-hit and save-hit re-run refreshData so items
				// whose status changed leave the list; map and hotlist send codes close this view.
				if (sender == m_pResultInfo)
				{
					if (returnCode == SubActivityReturnCode.CodeLogout.ordinal())
					{
						dismiss(returnCode);
					}
					
					if(returnCode == SubActivityReturnCode.CodeOK.ordinal())
					{
						refreshData();
					}
					else if (returnCode == SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal())
					{
						dismiss(SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal());
						this.showMapView();	
					}
					else if(returnCode == SubActivityReturnCode.CodeMHHDismissHit.ordinal())
					{
						refreshData();
					}
					else if (returnCode == SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
					{
						dismiss(returnCode);
					}
					else if (returnCode == SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
					{
						dismiss(returnCode);
					}
					else if (returnCode == SubActivityReturnCode.CodeMHHSaveHit.ordinal())
					{
						refreshData();
					}
				}
				else if(sender == m_pViewMHHFilterResult)
				{
					// After the filter view returns OK, a settings update is sent; completed then
					// hides the progress and calls previewData, which rereads the filter settings.
					if (returnCode == SubActivityReturnCode.CodeOK.ordinal())
					{
						//* Save filter Result
						this.showProgress(R.string.message_updating);						
						new MCSettingsUpdate(m_pApplication, this).execute(new VBundle());
					}					
				}
			}
		}
	}
	
	
	void downloadThumbImage()
	{
		// Each thread is looked up in the application store, and only created, started and stored
		// when absent.
		m_pThreadDownloadImage = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");
		if (m_pThreadDownloadImage == null)
		{
			m_pThreadDownloadImage = new DfcThreadDownload(null, m_pActivity);
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);
		}	
	
		m_pThreadDownloadAddress = (DfcThreadDownloadAddress)m_pApplication.getObject("Thread_DownloadAddress");
		if (m_pThreadDownloadAddress == null)
		{
			m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, m_pActivity);
			m_pThreadDownloadAddress.Start();
			m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
		}
		
		// Pending downloads from an earlier list are dropped so only the current items are queued.
		m_pThreadDownloadImage.removeAll();		
		m_pThreadDownloadAddress.removeAll();
		
		List<VDownloadParams> arrURL = new ArrayList<VDownloadParams>();
		List<VDownloadParams> arrURLAddress = new ArrayList<VDownloadParams>();		

		VDownloadParams pParams;
		// With the distance filter on, only filtered items are queued, the URL gets ClientCall and
		// Version parameters, and nDRNSource is set from UserId before the request data is built:
		// UserId 7 gives 1, UserId 0 gives 0. Without the filter the plain URL and the item's
		// existing nDRNSource are used.
		if (m_pApplication.getBoolean("MHH_ListFilterDistance"))
		{
			for (VHitAlertInfo alertInfo : m_pListHitAlertFilter) 
			{
				alertInfo.setDirectory(m_pApplication);
				
				// Only items lacking a thumbnail are queued; each download reports back with
				// Download_Thumbnail_Image.
				if (!alertInfo.isHaveThumbImage())
				{
					String url = m_pApplication.getString("Common_DownloadThumbImageURL");
					url += "&ClientCall=2";
					url += "&Version=" + m_pApplication.getString("ApplicationVersion");
					
					if (alertInfo.UserId > 0)
					{
						alertInfo.nDRNSource = 1;
					}
					else
					{
						alertInfo.nDRNSource = 0;
					}					
					String data = alertInfo.createDownloadImageData(m_pApplication);
					
					pParams = new VDownloadParams(url, data, alertInfo.ThumbImagePath, this.getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
					arrURL.add(pParams);
				}
			}
		}
		else
		{		
			for (VHitAlertInfo alertInfo : m_pListHitAlert) 
			{
				alertInfo.setDirectory(m_pApplication);
				
				if (!alertInfo.isHaveThumbImage())
				{
					String url = m_pApplication.getString("Common_DownloadThumbImageURL");
					String data = alertInfo.createDownloadImageData(m_pApplication);
					pParams = new VDownloadParams(url, data, alertInfo.ThumbImagePath, this.getLocalHandler(), MessageType.Download_Thumbnail_Image.ordinal());
					arrURL.add(pParams);
				}
			}		
		}
		m_pThreadDownloadImage.addList(arrURL);
		m_pThreadDownloadAddress.addList(arrURLAddress);
	}
	
	
	/**
	 * The map is reached by closing this list with CodeOK, the same code previewData uses when the
	 * list empties.
	 */
	void showMapView()
	{
		this.dismiss(SubActivityReturnCode.CodeOK.ordinal());		
	}
	
	
	public void setData(VSearchPlateRequest pData)
	{
		m_pSearchPlateRequest = pData;
	}
	

	void saveCurrentRequest()
	{
	
	}
	
	
	/**
	 * Always drops dismissed hits, and drops saved hits when this is the active list. The index
	 * advances only when nothing was removed, because removal shifts later items down. Example: [A
	 * dismissed, B, C dismissed]: index 0 removes A giving [B, C]; index 0 keeps B and moves to 1;
	 * index 1 removes C, leaving [B].
	 */
	void refreshData()
	{			
		//* Update list
		VHitAlertInfo pItemResult;
		int nIndex = 0;
		while (nIndex < m_pListHitAlert.size())
		{
			pItemResult = m_pListHitAlert.get(nIndex);
			if (pItemResult.status == HitStatus.Hit_Dismiss.ordinal())
			{			
				m_pListHitAlert.remove(pItemResult);
			}
			else if(pItemResult.status == HitStatus.Hit_Saved.ordinal() && m_nTypeListMHH == SubActivityReturnCode.CodeMHHListActive.ordinal())
			{
				m_pListHitAlert.remove(pItemResult);
			}
			else
			{
				nIndex += 1;
			}
		}
		
		previewData();	
	}

	
	@Override
	protected boolean customBack()
	{
		return true;
	}

	
	@Override
	protected void previewData()
	{
		// An empty list closes the view with CodeOK instead of showing an empty screen.
		if(m_pListHitAlert.size() == 0)
		{
			this.dismiss(SubActivityReturnCode.CodeOK.ordinal());
		}
		else
		{
			if(m_nTypeListMHH == SubActivityReturnCode.CodeMHHListActive.ordinal())
			{
				m_pLabelTitle.setText(m_pActivity.getString(R.string.label_list_view)+ " - "+m_pActivity.getString(R.string.button_active_location));
			}
			else
			{
				m_pLabelTitle.setText(m_pActivity.getString(R.string.label_list_view)+ " - "+m_pActivity.getString(R.string.button_saved_hits));
			}
			// Keeps items whose distance from the stored device position lies within [min, max],
			// both ends included. Example: min 0, max 5: items at 3 and 5 stay, one at 5.1 is
			// dropped.
			if (m_pApplication.getBoolean("MHH_ListFilterDistance"))
			{
				//*Filter data
				m_pListHitAlertFilter = new VArrayHitAlert();
				double dMin = m_pApplication.getDouble("MHH_ListFilterMin");
				double dMax = m_pApplication.getDouble("MHH_ListFilterMax");
				for (VHitAlertInfo alertInfo : m_pListHitAlert) 
				{
					double dDistance = DfcGlobalFunctions.distance(alertInfo.getLatitude(), 
												alertInfo.getLongitude(), 
												m_pApplication.getDouble("DeviceLatitude"), 
												m_pApplication.getDouble("DeviceLongitude"));
					if (dDistance >= dMin && dDistance <= dMax)
					{
						m_pListHitAlertFilter.add(alertInfo);
					}
				}
				
				// On the saved list the save-hit buttons hide when the filter leaves nothing to
				// select.
				if(m_nTypeListMHH == SubActivityReturnCode.CodeMHHListSaved.ordinal())
				{
					if(m_pListHitAlertFilter.size() == 0)
					{
						m_pButtonSaveHitUnsave.setVisibility(View.GONE);
						m_pButtonSaveHitDismiss.setVisibility(View.GONE);
					}
					else
					{
						m_pButtonSaveHitUnsave.setVisibility(View.VISIBLE);
						m_pButtonSaveHitDismiss.setVisibility(View.VISIBLE);
					}
				}
				
				//* Show data
				String strTitle = String.format(m_pActivity.getString(R.string.label_total_result), m_pListHitAlertFilter.size());
				// The label is the count text followed by "( min - " and the formatted max.
				// Example: 3 results, min 0.0, max 5 gives the total text for 3, then "( 0.0 - ",
				// the distance text for 5 and " )".
				strTitle += "( " + dMin + " - ";
				strTitle += String.format(m_pActivity.getString(R.string.label_distance_format), dMax) + " )";
				m_pLabelTotal.setText(strTitle);
				
				//* Create list adapter
				m_pAdapter = new VListAdapterMHH(m_pActivity, R.layout.list_item_mhh, m_pListHitAlertFilter.toArray(), this.getLocalHandler());
				m_pAdapter.setParams(m_pApplication);				
				
				m_pListResult.setAdapter(m_pAdapter);
				m_pListResult.setFastScrollEnabled(true);
				
				m_pListResult.setOnItemClickListener(new OnItemClickListener()
				{				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						// Records the time of this interaction in the application store under
						// "LastCommunicate".
						m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
						// Browsing opens the detail view; in selection mode a tap toggles bSelect
						// and adds or removes the id, with contains checks keeping ids unique.
						if(m_nTypeSaveHit == 0)
						{
							showResultInfoFiltered(position);
						}
						else
						{
							VHitAlertInfo pCurrentEventInfo = m_pListHitAlertFilter.get(position);
							if (pCurrentEventInfo.bSelect == true)
							{
								//* Remove Alert if have this alert
								if(m_pListSelectedID.contains(pCurrentEventInfo.id))
								{
									int nPos = m_pListSelectedID.indexOf(pCurrentEventInfo.id);
									if(nPos >= 0)
									{
										m_pListSelectedID.remove(nPos);
									}
								}
								pCurrentEventInfo.bSelect = false;
							}
							else
							{
								//* Add alert to add list
								if(!m_pListSelectedID.contains(pCurrentEventInfo.id))
								{
									m_pListSelectedID.add(pCurrentEventInfo.id);
								}
								pCurrentEventInfo.bSelect = true;
							}
							
							int nTotalSelect = m_pListSelectedID.size();
							
							// The check-all box follows the count: with 3 filtered rows, selecting
							// all 3 checks it, and deselecting one gives 2, which unchecks it.
							if(nTotalSelect == m_pListHitAlertFilter.size())
							{
								m_pCheckBoxSelectedAll.setChecked(true);
							}
							else
							{
								m_pCheckBoxSelectedAll.setChecked(false);
							}
							
							m_pLabelTotalSelected.setText(m_pListSelectedID.size()+ " " +m_pActivity.getString(R.string.label_selected));
							m_pAdapter.notifyDataSetChanged();
						}
					}
				});
				
				// Every rebuild clears bSelect on the shown items so no row starts checked.
				for (VHitAlertInfo hitAlert : m_pListHitAlertFilter) 
				{
					hitAlert.bSelect = false;
				}
			}
			else
			{
				//* Create list adapter
				m_pAdapter = new VListAdapterMHH(m_pActivity,
						 R.layout.list_item_mhh, 
						 m_pListHitAlert.toArray(), this.getLocalHandler());
				
				// Unfiltered branch: row positions index m_pListHitAlert directly.
				m_pAdapter.setParams(m_pApplication);
				
				m_pListResult.setAdapter(m_pAdapter);
				m_pListResult.setFastScrollEnabled(true);
				
				m_pListResult.setOnItemClickListener(new OnItemClickListener()
				{				
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
					{
						if(m_nTypeSaveHit == 0)
						{
							showResultInfo(position);
						}
						else
						{
							VHitAlertInfo pCurrentEventInfo = m_pListHitAlert.get(position);
							if (pCurrentEventInfo.bSelect == true)
							{
								//* Remove Alert if have this alert
								if(m_pListSelectedID.contains(pCurrentEventInfo.id))
								{
									int nPos = m_pListSelectedID.indexOf(pCurrentEventInfo.id);
									if(nPos >= 0)
									{
										m_pListSelectedID.remove(nPos);
									}
								}
								pCurrentEventInfo.bSelect = false;
							}
							else
							{
								//* Add alert to add list
								if(!m_pListSelectedID.contains(pCurrentEventInfo.id))
								{
									m_pListSelectedID.add(pCurrentEventInfo.id);
								}
								pCurrentEventInfo.bSelect = true;
							}
							
							int nTotalSelect = m_pListSelectedID.size();
							
							if(nTotalSelect == m_pListHitAlert.size())
							{
								m_pCheckBoxSelectedAll.setChecked(true);
							}
							else
							{
								m_pCheckBoxSelectedAll.setChecked(false);
							}
							
							m_pLabelTotalSelected.setText(m_pListSelectedID.size()+ " " +m_pActivity.getString(R.string.label_selected));
							m_pAdapter.notifyDataSetChanged();
						}
					}
				});
				
				String strTotal = String.format(m_pActivity.getString(R.string.label_total_result), m_pListHitAlert.size());		
				m_pLabelTotal.setText(strTotal);
				
				for (VHitAlertInfo hitAlert : m_pListHitAlert) 
				{
					hitAlert.bSelect = false;
				}
				
				// Unlike the filtered branch, this branch never hides the save-hit buttons.
				if(m_nTypeListMHH == SubActivityReturnCode.CodeMHHListSaved.ordinal())
				{
					m_pButtonSaveHitUnsave.setVisibility(View.VISIBLE);
					m_pButtonSaveHitDismiss.setVisibility(View.VISIBLE);
				}
			}
			
			//* Start download thumbImage
			downloadThumbImage();
		}
	}
	
	
	void showFilterResult()
	{
		// The filter view's result comes back through viewDismiss.
		m_pViewMHHFilterResult = new ViewMHHFilterResult(m_pActivity, this);
		m_pViewMHHFilterResult.show();		
	}
	
	
	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		return 0;
	}


	@Override
	protected void showMenu()
	{
		// Same menu as the menu key opens.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
		m_pViewMenu.show();				
	}


	@Override
	public void step(VAPIRequestMC pRequest, int step) 
	{		
	}


	@Override
	public void receiving(VAPIRequestMC pRequest, int total) 
	{	
	}
	

	@Override
	public void completed(VAPIRequestMC pRequest, VBundle pResponse) 
	{
		// The result code is read for every request but only checked for the save-hit request; a
		// settings update always redraws with the new filter values.
		int rc = pResponse.getInt("ResponseResult");
		
		if (pRequest instanceof MCSettingsUpdate)
		{
			hideProgress();
			
			//* Refresh data
			previewData();
		}
		else if (pRequest instanceof MCMHHSaveHitUnsaveOrDismiss)
		{
			hideProgress();
			
			// On failure the error text comes from LEARNInterface and selection mode stays on, so
			// the same selection can be confirmed again.
			if (rc == RETURN_CODE.ret_code_success.ordinal())
			{
				processFinishSaveHitUnsaveOrDismiss();				
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(rc), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}		
	}
	
	
	/**
	 * true hides the title, total, filter and map controls and shows check-all and the selected
	 * count; the confirm label depends on m_nTypeSaveHit and the dismiss button becomes cancel. It
	 * also starts a new empty id list. false restores the normal header and labels.
	 */
	public void showControlSelectedUnsaveOrDissmiss(boolean bShow)
	{
		if(bShow)
		{
			m_pLabelTitle.setVisibility(View.GONE);
			m_pLabelTotal.setVisibility(View.GONE);
			m_pButtonFilterResult.setVisibility(View.GONE);
			m_pButtonMapView.setVisibility(View.GONE);
			m_pCheckBoxSelectedAll.setVisibility(View.VISIBLE);
			m_pLabelTotalSelected.setVisibility(View.VISIBLE);
			m_pCheckBoxSelectedAll.setText(m_pActivity.getString(R.string.label_check_all));
			m_pCheckBoxSelectedAll.setChecked(false);					
			m_pLabelTotalSelected.setText("0 "+m_pActivity.getString(R.string.label_selected));
			if(m_nTypeSaveHit == SubActivityReturnCode.CodeMHHListSaved_UnSave.ordinal())
			{
				m_pButtonSaveHitUnsave.setText(m_pActivity.getString(R.string.button_unsave));
			}
			else
			{
				m_pButtonSaveHitUnsave.setText(m_pActivity.getString(R.string.button_dismiss));
			}
			m_pButtonSaveHitDismiss.setText(m_pActivity.getString(R.string.button_cancel));
			
			//* Reset List select
			m_pListSelectedID = new ArrayList<String>();
			m_pListSelectedID.clear();
		}
		else
		{
			m_pLabelTitle.setVisibility(View.VISIBLE);
			m_pLabelTotal.setVisibility(View.VISIBLE);
			m_pButtonFilterResult.setVisibility(View.VISIBLE);
			m_pButtonMapView.setVisibility(View.VISIBLE);
			m_pCheckBoxSelectedAll.setVisibility(View.GONE);
			m_pLabelTotalSelected.setVisibility(View.GONE);
			m_pButtonSaveHitUnsave.setText(m_pActivity.getString(R.string.button_unsave));			
			m_pButtonSaveHitDismiss.setText(m_pActivity.getString(R.string.button_dismiss));
		}
	}
	
	
	/**
	 * Android toggles a CheckBox before calling its click listener, so isChecked already gives the
	 * new state. Checking adds only ids not yet present: selected [a] with rows [a,b,c] gives
	 * [a,b,c]. Unchecking replaces the id list with an empty one.
	 */
	public void processCheckAll()
	{
		if (m_pApplication.getBoolean("MHH_ListFilterDistance"))
		{
			if(m_pCheckBoxSelectedAll.isChecked())
			{
				for (VHitAlertInfo EventInfo : m_pListHitAlertFilter)
				{
					EventInfo.bSelect = true;						
					if(!m_pListSelectedID.contains(EventInfo.id))
					{
						m_pListSelectedID.add(EventInfo.id);
					}	
				}
				m_pCheckBoxSelectedAll.setText(m_pActivity.getString(R.string.label_uncheck_all));
			}
			else
			{
				for (VEventInfo EventInfo : m_pListHitAlertFilter)
				{
					EventInfo.bSelect = false;
				}
				//* Reset List select
				m_pListSelectedID = new ArrayList<String>();
				m_pCheckBoxSelectedAll.setText(m_pActivity.getString(R.string.label_check_all));
			}
		}
		else
		{
			if(m_pCheckBoxSelectedAll.isChecked())
			{
				int nIndex = 0;
				for (VHitAlertInfo EventInfo : m_pListHitAlert)
				{
					EventInfo.bSelect = true;						
					if(!m_pListSelectedID.contains(EventInfo.id))
					{
						m_pListSelectedID.add(EventInfo.id);
					}	
					nIndex += 1;
				}
				m_pCheckBoxSelectedAll.setText(m_pActivity.getString(R.string.label_uncheck_all));
			}
			else
			{
				for (VEventInfo EventInfo : m_pListHitAlert)
				{
					EventInfo.bSelect = false;
				}
				//* Reset List select
				m_pListSelectedID = new ArrayList<String>();
				m_pCheckBoxSelectedAll.setText(m_pActivity.getString(R.string.label_check_all));
			}
		}
		
		// Count label and rows are refreshed in both branches after the flags change.
		m_pLabelTotalSelected.setText(m_pListSelectedID.size()+ " " +m_pActivity.getString(R.string.label_selected));
		m_pAdapter.notifyDataSetChanged();
	}
	
	
	public void processRequestSaveHitUnsaveOrDismiss()
	{
		m_pListHitAlert_UnSaved = new VArrayHitAlert();
		// Each selected id is mapped back to its item in the full list to build the request data.
		for (String id : m_pListSelectedID) 
		{
			VHitAlertInfo pHitAlert = (VHitAlertInfo)m_pListHitAlert.getByID(id);
			m_pListHitAlert_UnSaved.add(pHitAlert);
		}
		
		showProgress(R.string.message_processing);		
		VBundle Params = new VBundle();
		Params.put("RequestData", m_pListHitAlert_UnSaved);
		// The action type is stored in the application store before the request runs.
		m_pApplication.putInt("MHH_TypeSaveHit", m_nTypeSaveHit);
		new MCMHHSaveHitUnsaveOrDismiss(m_pApplication, this).execute(new VBundle[]{Params});
	}
	
	
	public void processFinishSaveHitUnsaveOrDismiss()
	{
		// Only an unsave asks for a new hunt; both remove the hits from the stored saved list. The
		// flags set to 1 mark the stored lists as changed.
		if(m_nTypeSaveHit == SubActivityReturnCode.CodeMHHListSaved_UnSave.ordinal())
		{
			m_pApplication.putInt("MHH_ChangeListActionHitAlert", 1);
		}
			
			// Removes each processed hit from the stored saved list, matching ids without regard
			// to case.
			VArrayHitAlert pListSavedHit = (VArrayHitAlert)m_pApplication.getObject("MHH_ListSavedHitAlert");
		
			VHitAlertInfo hitCurr;
			for (VHitAlertInfo vHitAlertInfo : m_pListHitAlert_UnSaved) 
			{
				for(int i = 0; i < pListSavedHit.size(); i ++)
				{
					hitCurr = (VHitAlertInfo)pListSavedHit.get(i);
					if(hitCurr.id.compareToIgnoreCase(vHitAlertInfo.id) == 0)
					{
						pListSavedHit.remove(i);
						// Stepping back after a removal re-examines the item that shifted into
						// slot i, so duplicates are removed too. Example: saved [x, y, Y] while
						// processing y: i=1 removes y giving [x, Y]; i returns to 1, matches Y and
						// removes it.
						i -= 1;
					}
				}
			}
			
			m_pApplication.putObject("MHH_ListSavedHitAlert", pListSavedHit);
			m_pApplication.putInt("MHH_ChangeListSaveHitAlert", 1);

		// Leaves selection mode before pruning the shown list; previewData then closes the view if
		// nothing remains.
		m_nTypeSaveHit = 0;
		this.showControlSelectedUnsaveOrDissmiss(false);
		
		//* Remove Hit from list
		for (String idSelect : m_pListSelectedID) 
		{
			m_pListHitAlert.removeByID(idSelect);
		}
		
		//* Refresh data
		previewData();
	}
}
