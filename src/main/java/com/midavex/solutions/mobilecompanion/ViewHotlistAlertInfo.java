/*
 * Shows the details of one hotlist alert taken from a list shared through the application object
 * store, and lets the user step through that list, change the alert's read status, delete it,
 * comment on it or start related searches. postShow reads the shared list and paging request, then
 * starts an MCMHHGetHitInfo task. Every network task reports back through completed, which on
 * success redraws the screen with previewData or dismisses with a return code for the parent.
 * Status changes update the shared unread counter before the request is sent, and completed rolls
 * that change back if the server rejects it.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddCommentHit;
import com.midavex.solutions.communicate.MCHotlistAlertsUpdateStatus;
import com.midavex.solutions.communicate.MCMHHDismissHit;
import com.midavex.solutions.communicate.MCMHHGetHitInfo;
import com.midavex.solutions.communicate.MCMHHKeepHit;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAddCommentRequest;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VComment;
import com.midavex.solutions.datastruct.VConvertIndex;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.widget.VPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single alert. It is both the listener for its own network tasks and the
 * dismiss listener for the child views it opens (menu, image viewer, email setup), so their
 * results come back into completed and viewDismiss.
 */
public class ViewHotlistAlertInfo extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner
{
	TextView m_pLabelNavigationTitle;

	Button m_pButtonNavigationPrevious;
	Button m_pButtonNavigationNext;
	Button m_pButtonNavigationHAListView;
	Button m_pButtonNavigationHAMoreAction;

	ScrollView m_pScrollInfo;

	ImageView m_pImageInfoMap;
	TextView m_pLabelMHHAlertType;
	TextView m_pLabelInfoAddress;
	ImageView m_pImageInfoPlate;
	ImageView m_pImageInfoFull;

	ImageView m_pImageFlag;
	TextView m_pLabelInfoFullNoImage;
	TextView m_pLabelInfoPlateNoImage;

	LinearLayout m_pLayoutInfoRow1;
	LinearLayout m_pLayoutInfoHeader1;
	TextView m_pLabelInfoHeader1;
	LinearLayout m_pLayoutInfoRowContents1;
	TextView m_pLabelInfoTitle1;
	TextView m_pLabelInfoDetail1;	
	
	LinearLayout m_pLayoutInfoHeader2;
	TextView m_pLabelInfoHeader2;
	LinearLayout m_pLayoutInfoRowContents2;
	
	LinearLayout m_pLayoutInfoHeader3;
	TextView m_pLabelInfoHeader3;
	LinearLayout m_pLayoutInfoRowContents3;

	ViewCommonImage m_pImageViewer;
	/**
	 * Maps a position in the loaded sub-list to the record number across all pages, for the title;
	 * built once in postShow.
	 */
	VConvertIndex m_pConvertIndex;

	/**
	 * Index into m_pArrayHotlistAlerts of the alert being shown; postShow and reloadData read the
	 * alert at this index, so it must lie in 0..size-1.
	 */
	int m_nCurrentPosition;
	VHitAlertInfo m_pHotlistAlertInfo;
	VArrayHitAlert m_pArrayHotlistAlerts;
	ViewCommonMenu m_pViewMenu;

	LinearLayout m_pLayoutHAOperation;
	Button m_pButtonHAFlag;
	Button m_pButtonHAMore;

	/**
	 * Paging settings of the list query; its RecordsPerPage and PageIndex feed the index
	 * conversion in postShow.
	 */
	VHotlistAlertRequest m_pHotlistAlertRequest;
	/**
	 * Ids removed from this screen, written back to the shared store so the list screen can drop
	 * them.
	 */
	List<String> m_pArrayDeleteIds;

	long start, stop;

	/**
	 * Set by updateStatus when the requested status is -1, so completed knows to remove the record
	 * instead of redrawing it.
	 */
	boolean m_bDeleteHit;
	/**
	 * Status before the last updateStatus, restored if the server rejects the change.
	 */
	int m_nPreviousStatus;
	/**
	 * Change that updateStatus applied to the shared unread total, subtracted again on failure to
	 * undo it.
	 */
	int m_nUnreadDelta;

	public static final int TOUCH_TIMEOUT = 200;

	int x = 0, y = 0;

	public ViewHotlistAlertInfo(Activity pActivity, VInterface.onViewDismissListenner pParentHandler)
	{
		super(pActivity, pParentHandler);
	}

	@Override
	protected void alertPositiveButtonClick(int nAlertTag)
	{
		if (nAlertTag == VEnum.AlertTag.ALERT_HA_DELETE_CONFIRM.ordinal())
		{
			// Delete is sent to the server as a status update with value -1, and only after the
			// user confirms.
			updateStatus(-1);
		}
	}

	@Override
	protected void alertNegativeButtonClick(int nAlertTag)
	{

	}

	@Override
	protected void customButtonClickListener(View v)
	{
		if (v == m_pButtonNavigationBack)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else if (v == m_pImageInfoMap)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsShowCurrentRecordOnMap.ordinal());
		}
		else if (v == m_pImageInfoFull)
		{
			// Tapping the full or plate image opens the image viewer, but showImageViewer does
			// nothing if no file exists at the path.
			showImageViewer(m_pHotlistAlertInfo.FullImagePath);
		}
		else if (v == m_pImageInfoPlate)
		{
			showImageViewer(m_pHotlistAlertInfo.PlateImagePath);
		}
		else if (v == m_pButtonNavigationHAMoreAction)
		{
			showMoreAction();
		}
		else if (v == m_pButtonNavigationHAListView)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsShowListView.ordinal());
		}
		else if (v == m_pButtonHAFlag)
		{
			showFlagAction();
		}
		else if (v == m_pButtonHAMore)
		{
			showMoreAction();
		}
		else if (v == m_pButtonNavigationPrevious)
		{
			showPreviousRecord();
		}
		else if (v == m_pButtonNavigationNext)
		{
			showNextRecord();
		}
		else if (v == m_pLabelInfoAddress)
		{
			// The address label is styled as a link in postShow, and its displayed text is passed
			// to getDirection.
			getDirection(m_pLabelInfoAddress.getText().toString());
		}
	}

	@Override
	public void cancelAllChild()
	{
		if (m_pViewMenu != null)
		{
			// The menu is cancelled and the reference cleared so a later menu-key press builds a
			// fresh one.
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
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Each menu-key press creates a new menu view, with this screen as its dismiss
			// listener so menu choices arrive in viewDismiss.
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityHotlistAlerts;
			m_pViewMenu.show();

			return true;
		}
		
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		return false;
	}

	@Override
	public boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void preShow()
	{
		// The base class resizes the views in the two lists: FollowRatio entries scale with the
		// screen, and KeepRatio entries keep their aspect, which suits the navigation buttons.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_05_04_lp_query_result_info, null);

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutNavigationTitle));

		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationLPQueryBack));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationPrevious));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationNext));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationLPQueryMapView));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationMHHListView));

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutStaticMap));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMHHAlertType));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollInfo));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoFullNoImage));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageHAFlag));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoAddress));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutPlateImage));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoPlateNoImage));

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoScroll));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoTitle1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoDetail1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader2));
				
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHDismiss));
	}

	@Override
	protected boolean postShow()
	{						
		// Looks up all widgets in the inflated view; preShow must already have set m_pView.
		m_pLabelNavigationTitle = (TextView) m_pView.findViewById(R.id.LabelNavigationTitle);
		m_pButtonNavigationPrevious = (Button) m_pView.findViewById(R.id.ButtonNavigationPrevious);
		m_pButtonNavigationNext = (Button) m_pView.findViewById(R.id.ButtonNavigationNext);
		m_pButtonNavigationHAMoreAction = (Button) m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction);
		m_pButtonNavigationHAListView = (Button) m_pView.findViewById(R.id.ButtonNavigationMHHListView);
		m_pImageInfoMap = (ImageView) m_pView.findViewById(R.id.ImageInfoMap);
		m_pLabelMHHAlertType = (TextView) m_pView.findViewById(R.id.LabelMHHAlertType);
		m_pScrollInfo = (ScrollView) m_pView.findViewById(R.id.ScrollInfo);

		m_pImageInfoFull = (ImageView) m_pView.findViewById(R.id.ImageInfoFull);
		m_pLabelInfoFullNoImage = (TextView) m_pView.findViewById(R.id.LabelInfoFullNoImage);

		m_pImageFlag = (ImageView)m_pView.findViewById(R.id.ImageHAFlag);
		m_pLabelInfoAddress = (TextView)m_pView.findViewById(R.id.LabelInfoAddress);
		m_pLabelInfoPlateNoImage = (TextView) m_pView.findViewById(R.id.LabelInfoPlateNoImage);
		m_pImageInfoPlate = (ImageView) m_pView.findViewById(R.id.ImageInfoPlate);

		m_pLayoutInfoHeader1 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader1);
		m_pLabelInfoHeader1 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader1);
		m_pLayoutInfoRow1 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRow1);
		m_pLabelInfoTitle1 = (TextView) m_pView.findViewById(R.id.LabelInfoTitle1);
		m_pLabelInfoDetail1 = (TextView) m_pView.findViewById(R.id.LabelInfoDetail1);
		m_pLayoutInfoRowContents1 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContents1);
		
		m_pLayoutInfoHeader2 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader2);
		m_pLabelInfoHeader2 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader2);		
		m_pLayoutInfoRowContents2 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContents2);

		m_pLayoutInfoHeader3 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader3);
		m_pLabelInfoHeader3 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader3);
		m_pLayoutInfoRowContents3 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContents3);
		
		m_pLayoutHAOperation = (LinearLayout)m_pView.findViewById(R.id.LayoutMHHOperation);
		m_pButtonHAFlag = (Button)m_pView.findViewById(R.id.ButtonMHHSave);
		m_pButtonHAMore = (Button)m_pView.findViewById(R.id.ButtonMHHDismiss);

		m_pButtonNavigationHAMoreAction.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationHAListView.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoMap.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationPrevious.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationNext.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonHAFlag.setOnClickListener(m_pButtonClickListener);
		m_pButtonHAMore.setOnClickListener(m_pButtonClickListener);
		// The two bottom buttons get their labels here; the "Flag" one opens the
		// read/unread/delete menu and the "More" one opens the same action menu as the navigation
		// button.
		m_pButtonHAFlag.setText(m_pApplication.getString(R.string.button_flag));
		m_pButtonHAMore.setText(m_pApplication.getString(R.string.button_more));

		m_pImageInfoFull.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoPlate.setOnClickListener(m_pButtonClickListener);

		m_pLabelInfoAddress.setOnClickListener(m_pButtonClickListener);
		// Underline plus opaque blue text (0xFF0000FF) make the address look like a tappable link.
		m_pLabelInfoAddress.setPaintFlags(m_pLabelInfoAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_pLabelInfoAddress.setTextColor(0xFF0000FF);

		// The bottom operation bar and the list-view button are shown, and the top more-action
		// button is hidden, which leaves the bottom More button as the way to that menu.
		m_pLayoutHAOperation.setVisibility(View.VISIBLE);
		m_pButtonNavigationHAMoreAction.setVisibility(View.GONE);
		m_pButtonNavigationHAListView.setVisibility(View.VISIBLE);

		// The alert list and the deleted-id list are shared with the list screen through the
		// application store, and completed writes both back under the same keys after a delete.
		m_pArrayHotlistAlerts = (VArrayHitAlert) m_pApplication.getObject("HotlistAlertsResult");
		m_pArrayDeleteIds = (List<String>) m_pApplication.getObject("HotlistAlertsDeletedIds");

		m_pHotlistAlertRequest = (VHotlistAlertRequest)m_pApplication.getObject("HotlistAlertsRequest");
		
		// With no stored request, a default VHotlistAlertRequest is used, and its RecordsPerPage
		// then acts as the divisor below, so it must not be zero.
		if (m_pHotlistAlertRequest == null)
		{
			m_pHotlistAlertRequest = new VHotlistAlertRequest();
		}

		//update page index for convert
		int m_nTotalRecords = -1;
		// The total always comes from the shared list's TotalRecords, since the local value starts
		// at -1.
		if (m_nTotalRecords == -1)
			m_nTotalRecords = m_pArrayHotlistAlerts.TotalRecords;

		// Ceiling division giving the number of pages: 45 records at 20 per page gives 45/20 = 2,
		// and 2*20 = 40 < 45 raises it to 3.
		int m_nTotalSubPage = m_nTotalRecords / m_pHotlistAlertRequest.RecordsPerPage;
		if (m_nTotalSubPage * m_pHotlistAlertRequest.RecordsPerPage < m_nTotalRecords)
			m_nTotalSubPage++;
		// The first page in the loaded window is three before the current one, but never below 1:
		// PageIndex 5 gives 2, and PageIndex 2 gives max(1, -1) = 1.
		int m_nFirstSubPageIndex = Math.max(1, m_pHotlistAlertRequest.PageIndex - 3);

		m_pConvertIndex = new VConvertIndex();
		m_pConvertIndex.update(m_nTotalRecords, m_pArrayHotlistAlerts.size(), m_nFirstSubPageIndex, m_pHotlistAlertRequest.RecordsPerPage);

		// The shown position is published under a shared key so other screens reading it know
		// which record is on display; reloadData republishes it on every navigation.
		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);

		m_pHotlistAlertInfo = m_pArrayHotlistAlerts.get(m_nCurrentPosition);

		// Converts the local list position into the overall record number shown in the title next
		// to TotalRecords.
		int nSubListIndex = m_pConvertIndex.SubList2List(m_nCurrentPosition);
		// If the format string does not match the two integer arguments, the exception is
		// swallowed and the title keeps its previous text.
		try
		{
			String strTitle = String.format(m_pActivity.getString(R.string.label_record_index), nSubListIndex, m_pArrayHotlistAlerts.TotalRecords);
			m_pLabelNavigationTitle.setText(strTitle);
		}
		catch (Exception e)
		{

		}

		// Both no-image labels start hidden, and previewData's showImage calls decide whether to
		// show them once the data arrives.
		m_pLabelInfoFullNoImage.setVisibility(View.GONE);
		m_pLabelInfoPlateNoImage.setVisibility(View.GONE);

		// The detail fetch is asynchronous: the spinner stays up until completed hides it, and
		// previewData runs only if the fetch reports success.
		showProgress(R.string.message_loading);

		VBundle param = new VBundle();
		param.put("RequestObject", m_pHotlistAlertInfo);

		MCMHHGetHitInfo task = new MCMHHGetHitInfo(m_pApplication, this);
		task.execute(param);

		return false;
	}

	@Override
	protected void processLocalMessage(Message _msg)
	{
		// Download messages arrive once data has been fetched in the background. Both the
		// thumbnail and the address messages re-read the address, since getAddress was given this
		// screen's local handler.
		if (_msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal()
				|| _msg.what == VEnum.MessageType.Download_Address.ordinal())
		{
			m_pLabelInfoAddress.setText(m_pHotlistAlertInfo.getAddress(m_pApplication, getLocalHandler(), null, true));
		}
		else if (_msg.what == VEnum.MessageType.Download_Map_Static_Image.ordinal())
		{
			DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pHotlistAlertInfo.MapImagePath, true, -1);
		}
		else if (_msg.what == VEnum.MessageType.Common_HideProgress.ordinal())
		{
			hideProgress();
		}

	}

	@Override
	protected void reloadData()
	{
		// Called after showPreviousRecord or showNextRecord change the position. It repeats
		// postShow's fetch without rebuilding the index converter, so the title still uses the
		// conversion set up in postShow.
		m_pHotlistAlertInfo = m_pArrayHotlistAlerts.get(m_nCurrentPosition);

		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);
		showProgress(R.string.message_loading);

		VBundle param = new VBundle();
		param.put("RequestObject", m_pHotlistAlertInfo);

		MCMHHGetHitInfo task = new MCMHHGetHitInfo(m_pApplication, this);
		task.execute(param);
	}

	@Override
	protected void previewData()
	{
		// Comments are cached in a file named by hitid under the temporary directory. Reloading it
		// here picks up comments saved by the add-comment path in completed.
		String fullPath = m_pApplication.getString("TemporaryDirectory") + m_pHotlistAlertInfo.hitid;
		m_pHotlistAlertInfo.reloadComment(fullPath);
		
		int nSubListIndex = m_pConvertIndex.SubList2List(m_nCurrentPosition);
		try
		{
			String strTitle = String.format(m_pActivity.getString(R.string.label_record_index), nSubListIndex, m_pArrayHotlistAlerts.TotalRecords);
			m_pLabelNavigationTitle.setText(strTitle);
		}
		catch (Exception e)
		{

		}

		m_pLabelMHHAlertType.setVisibility(View.VISIBLE);
		
		// Header line built as "alert # plate / state" and coloured by alert type.
		String strTemp = m_pHotlistAlertInfo.alert;
		strTemp += " # " + m_pHotlistAlertInfo.PlateNumber + " / " + m_pHotlistAlertInfo.state;
		
		m_pLabelMHHAlertType.setText(strTemp);
		m_pLabelMHHAlertType.setTextColor(m_pHotlistAlertInfo.getAlertTypeColor());

		m_pImageFlag.setVisibility(View.VISIBLE);
		// Only status 1 shows the read flag; 0 and any other value show the unread flag.
		if (m_pHotlistAlertInfo.status == 1)
		{
			m_pImageFlag.setImageResource(R.drawable.flag_read);
		}
		else
		{
			m_pImageFlag.setImageResource(R.drawable.flag_unread);
		}

		// The two lists are paired by index (title i goes with detail i) and are cleared before
		// each section so entries never carry over.
		List<String> arrTitles = new ArrayList<String>();
		List<String> arrDetails = new ArrayList<String>();
		
		//just get hotlist information
		arrTitles.clear();
		arrDetails.clear();
		m_pHotlistAlertInfo.getHotlistInfomation(arrTitles, arrDetails, m_pActivity);
		m_pLayoutInfoRowContents1.setVisibility(View.VISIBLE);
		m_pLayoutInfoHeader1.setVisibility(View.VISIBLE);
		m_pLabelInfoHeader1.setText(m_pActivity.getString(R.string.label_hotlist_info_title));
		// Row containers are emptied before refilling, otherwise rows from the previously shown
		// alert would remain.
		m_pLayoutInfoRowContents1.removeAllViews();
		for (int i = 0; i < arrTitles.size(); i++)
		{
			insertSubView(m_pLayoutInfoRowContents1, arrTitles.get(i), arrDetails.get(i), false, -1);
		}
		
		//just get detection information
		arrTitles.clear();
		arrDetails.clear();
		m_pHotlistAlertInfo.getDetectionInfomation(arrTitles, arrDetails, true, m_pActivity);
		m_pLayoutInfoRowContents2.setVisibility(View.VISIBLE);
		m_pLayoutInfoHeader2.setVisibility(View.VISIBLE);
		m_pLabelInfoHeader2.setText(m_pActivity.getString(R.string.label_detection_info_title_hal));
		m_pLayoutInfoRowContents2.removeAllViews();
		for (int i = 0; i < arrTitles.size(); i++)
		{
			insertSubView(m_pLayoutInfoRowContents2, arrTitles.get(i), arrDetails.get(i), false, -1);
		}
		
		//get comments
		m_pLayoutInfoRowContents3.removeAllViews();
		if (m_pHotlistAlertInfo.hasComments())
		{
			m_pLayoutInfoHeader3.setVisibility(View.VISIBLE);
			m_pLabelInfoHeader3.setText(m_pActivity.getString(R.string.label_comments_title));
			m_pLayoutInfoRowContents3.setVisibility(View.VISIBLE);
			int pos = 0;
			// Comments are striped: even positions use -1 (opaque white as an ARGB int) and odd
			// positions a translucent blue-grey, with a blank row above and below each comment in
			// the same colour to separate them.
			for (VComment item : m_pHotlistAlertInfo.comments)
			{
				arrTitles.clear();
				arrDetails.clear();
				
				item.getInformation(arrTitles, arrDetails, m_pActivity);
				if ((pos % 2) == 0)
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, -1);
				else
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.argb(50, 140, 160, 180));
				
				// The loop is bounded by the detail count and reads the title at the same index,
				// so getInformation must fill titles at least as long as details.
				for (int i = 0; i < arrDetails.size(); i++)
				{
					if ((pos % 2) == 0)
						insertSubView(m_pLayoutInfoRowContents3, arrTitles.get(i), arrDetails.get(i), false, -1);
					else
						insertSubView(m_pLayoutInfoRowContents3, arrTitles.get(i), arrDetails.get(i), false, Color.argb(50, 140, 160, 180));
				
				}
				
				if ((pos % 2) == 0)
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, -1);
				else
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.argb(50, 140, 160, 180));
				
				pos++;				
			}
		}

		// The full and plate images are given their no-image labels, while the map image is drawn
		// without one.
		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, m_pLabelInfoFullNoImage, m_pHotlistAlertInfo.FullImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageInfoPlate, null, null, m_pLabelInfoPlateNoImage, m_pHotlistAlertInfo.PlateImagePath, false, -1);

		m_pLabelInfoAddress.setText(m_pHotlistAlertInfo.getAddress(m_pApplication, getLocalHandler(), null, true));

		DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pHotlistAlertInfo.MapImagePath, true, -1);
	}

	/**
	 * Builds one title/detail row and appends it to pFather. Layout params and text sizes are
	 * copied from the template row and labels in the layout, so generated rows look like the
	 * designed one.
	 */
	void insertSubView(LinearLayout pFather, String strTitle, String strDetail, boolean linkable, int backgroundColor)
	{
		// insert row1
		LinearLayout pView = new LinearLayout(m_pActivity.getApplicationContext());
		pView.setLayoutParams(m_pLayoutInfoRow1.getLayoutParams());
		pView.setOrientation(LinearLayout.HORIZONTAL);
		pView.setBackgroundColor(backgroundColor);

		// insert label1
		TextView pLabelTitle = new TextView(m_pActivity.getApplicationContext());
		pLabelTitle.setLayoutParams(m_pLabelInfoTitle1.getLayoutParams());
		pLabelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelTitle.setText(strTitle);
		float fTextSize = m_pLabelInfoTitle1.getTextSize();
		// getTextSize returns pixels while setTextSize(float) takes scaled units, so dividing by
		// density converts back, for example 24 px at density 2.0 gives 12.
		pLabelTitle.setTextSize(fTextSize / m_fDeviceDensity);

		// insert label2
		TextView pLabelDetail = new TextView(m_pActivity.getApplicationContext());
		pLabelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		pLabelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelDetail.setText(strDetail);
		fTextSize = m_pLabelInfoDetail1.getTextSize();
		pLabelDetail.setTextSize(fTextSize / m_fDeviceDensity);

		// Every call shown here passes false, so link detection is not applied to these rows.
		if (linkable)
		{
			Linkify.addLinks(pLabelDetail, Linkify.WEB_URLS);
			pLabelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}

		pLabelTitle.setVisibility(View.VISIBLE);
		pLabelDetail.setVisibility(View.VISIBLE);
		pView.setVisibility(View.VISIBLE);

		pView.addView(pLabelTitle);
		pView.addView(pLabelDetail);
		pFather.addView(pView);

	}

	void showPreviousRecord()
	{
		// Wraps around: stepping back from position 0 in a 5-item list goes to 4.
		m_nCurrentPosition--;
		if (m_nCurrentPosition < 0)
			m_nCurrentPosition = m_pArrayHotlistAlerts.size() - 1;

		reloadData();
	}

	void showNextRecord()
	{
		// Wraps forward: stepping past the last index returns to 0.
		m_nCurrentPosition++;
		if (m_nCurrentPosition > m_pArrayHotlistAlerts.size() - 1)
			m_nCurrentPosition = 0;

		reloadData();
	}

	@Override
	public void step(VAPIRequestMC request, int step)
	{
		
	}

	@Override
	public void receiving(VAPIRequestMC request, int bytes)
	{
		
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle result)
	{
		// Every task reports its outcome as an ordinal of LEARNInterface.RETURN_CODE under
		// "ResponseResult", and each branch below compares against those ordinals.
		int nReturnResult = result.getInt("ResponseResult");
	
		// A timed-out or invalid-token session ends with a session-ended alert tagged
		// ALERT_LOGGED_OUT, whichever request produced it.
		if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal())
		{
			hideProgress();
			
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()
				|| nReturnResult == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal())
		{
			hideProgress();
			
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else
		{
			hideProgress();
			
			// A cancelled request has its result dropped once, and the flag is reset so the next
			// result is handled normally.
			if (m_bCancelRequest)
			{
				m_bCancelRequest = false;
				return;
			}

			if (request instanceof MCMHHGetHitInfo)
			{
				hideProgress();
				
				if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					previewData();
				}
			}
			else if (request instanceof MCMHHKeepHit)
			{
				if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					dismiss(VEnum.SubActivityReturnCode.CodeMHHSaveHit.ordinal());
				}
				else
				{
					// On failure the local status is reset to new.
					m_pHotlistAlertInfo.status = VEnum.HitStatus.Hit_New.ordinal();
					showAlert(LEARNInterface.GetErrorMessageId(nReturnResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
			else if (request instanceof MCMHHDismissHit)
			{
				if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					dismiss(VEnum.SubActivityReturnCode.CodeMHHDismissHit.ordinal());
				}
				else
				{
					showAlert(LEARNInterface.GetErrorMessageId(nReturnResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
			else if (request instanceof MCHotlistAlertsUpdateStatus)
			{
				if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					// Delete success: the record is removed from the shared list, the total is
					// decremented, and the id is recorded. All of them are written back to the
					// store before dismissing, so the list screen can refresh from them.
					if (m_bDeleteHit)
					{
						// remove record
						m_pArrayHotlistAlerts.remove(m_pHotlistAlertInfo);
						m_pArrayHotlistAlerts.TotalRecords--;
						
						m_pArrayDeleteIds.add(m_pHotlistAlertInfo.id);
						m_pApplication.putObject("HotlistAlertsDeletedIds", m_pArrayDeleteIds);

						// refresh list view
						m_pApplication.putObject("HotlistAlertsResult", m_pArrayHotlistAlerts);
						m_pApplication.putInt("HotlistAlertsLastResultTotalRecords", m_pArrayHotlistAlerts.TotalRecords);

						dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsDeleteAlert.ordinal());
					}
					else
					{
						// A read/unread change only needs a redraw, which updates the flag image.
						previewData();
					}
				}
				else
				{
					// On failure the status and unread total are restored. For example, if
					// updateStatus moved the total from 7 to 6 (delta -1), then 6 - (-1) puts it
					// back to 7.
					m_pHotlistAlertInfo.status = m_nPreviousStatus;
					m_pApplication.putInt("HotlistAlertsTotalUnread", m_pApplication.getInt("HotlistAlertsTotalUnread") - m_nUnreadDelta);
					showAlert(LEARNInterface.GetErrorMessageId(nReturnResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
			else if (request instanceof MCAddCommentHit)
			{
				if (nReturnResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					//add comment to hit
					VComment newComment = new VComment();
					// The request sent by processAddComment comes back under "RequestData", so the
					// new comment is built from what was submitted rather than from a server
					// reply.
					VAddCommentRequest data = (VAddCommentRequest) result.get("RequestData");
					VLoginLearnResult tempLoginData;
					tempLoginData = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
					
					// The submission time is reformatted from month/day/year to year-month-day
					// order to match the stored comments.
					newComment.gmtdatetime = DfcGlobalFunctions.changeDateFormat(data.date, "MM/dd/yyyy H:mm:ss", "yyyy-MM-dd H:mm:ss");
					newComment.Subject = data.subject;
					newComment.Comment = data.comment;
					newComment.Enteredvia = "Mobile Companion";
					newComment.name = tempLoginData.m_strName;					
					m_pHotlistAlertInfo.addComment(newComment);
					String fullPath = m_pApplication.getString("TemporaryDirectory") + m_pHotlistAlertInfo.hitid;
					// The comment is added in memory and saved to the per-hit cache file before
					// previewData, whose reloadComment reads that file back.
					m_pHotlistAlertInfo.saveComment(fullPath);
					previewData();					
					showAlert(LEARNInterface.GetErrorMessageId(nReturnResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
				else
				{
					showAlert(LEARNInterface.GetErrorMessageId(nReturnResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
	}

	void reload()
	{
		// Redraws both images without no-image labels, unlike previewData.
		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, null, m_pHotlistAlertInfo.FullImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageInfoPlate, null, null, null, m_pHotlistAlertInfo.PlateImagePath, false, -1);
	}

	void showImageViewer(String imgPath)
	{
		// The viewer opens only for a file that exists; otherwise the tap has no effect.
		if (DfcGlobalFunctions.checkExist(imgPath))
		{
			m_pImageViewer = new ViewCommonImage(m_pActivity, this);
			m_pImageViewer.setData(imgPath);
			m_pImageViewer.show();
		}
	}

	@Override
	public void viewDismiss(VView pView, int nDismissCode)
	{
		// Logout and any code in the menu range (CodeMenuUserProfile through CodeMenuLogout, by
		// ordinal) are passed up by dismissing this screen with the same code. Other child
		// dismissals, such as the image viewer closing, are ignored.
		if (nDismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(nDismissCode);
		}
		else if (nDismissCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()
					&& nDismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) 
		{
			dismiss(nDismissCode);
		}	
	}

	void showFlagAction()
	{
		final String[] m_ArrayOperations = { m_pActivity.getString(R.string.label_mark_unread),
											 m_pActivity.getString(R.string.label_mark_read),
											 m_pActivity.getString(R.string.button_delete)
		};

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(m_pActivity).setTitle("").setNegativeButton(m_pActivity.getString(R.string.button_back), null).setItems(m_ArrayOperations, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Item positions match the array order: 0 sends status 0 (unread), 1 sends status
				// 1 (read), and 2 asks for confirmation before sending -1.
				switch (item)
				{
					case 0:
						processActionUnread();
						break;
					case 1:
						processActionRead();
						break;

					case 2:
						processActionDelete();
						break;
					default:
						break;
				}
			}
		});
		builder.show();
	}

	private void processActionDelete()
	{
		// The actual delete happens in alertPositiveButtonClick when this tag's Yes button is
		// pressed.
		showAlert(R.string.message_delete_alert_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_HA_DELETE_CONFIRM.ordinal());
	}

	private void processActionRead()
	{
		updateStatus(1);
	}

	private void processActionUnread()
	{
		updateStatus(0);
	}
	
	void showMoreAction()
	{
		final String[] m_ArrayOperations = { 
		m_pActivity.getString(R.string.label_run_locate_analysis),
		m_pActivity.getString(R.string.label_run_license_plate_query),
		m_pActivity.getString(R.string.label_email_hotlist_alert_report),
		m_pActivity.getString(R.string.label_add_comment) };

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(m_pActivity).setTitle("").setNegativeButton(m_pActivity.getString(R.string.button_back), null).setItems(m_ArrayOperations, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{
				// Item positions follow the order of m_ArrayOperations, so the array and the cases
				// must change together.
				switch (item)
				{
					case 0:
						processActionLocateAnalysis();
						break;

					case 1:
						processActionLPQuery();
						break;

					case 2:
						processActionEmail();
						break;

					case 3:
						showAddComment();
						break;
					default:
						break;
				}
			}
		});
		builder.show();
	}

	void processActionLPQuery()
	{
		// The search type and plate are left in the shared store, and the dismiss code tells the
		// parent which search to run with them.
		m_pApplication.putObject("Common_ExecuteSpecialSearch", VEnum.ActivityName.ActivityLicensePlateQuery);
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate", m_pHotlistAlertInfo.getPlateNumber());
		dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal());
	}

	void processActionEmail()
	{
		ViewHotlistAlertEmailConfigure HotlistAlertEmailConfigure = new ViewHotlistAlertEmailConfigure(m_pActivity, this);
		// The email setup view receives the same alert object, not a copy made here.
		HotlistAlertEmailConfigure.m_pHotlistAlertInfo = m_pHotlistAlertInfo;
		HotlistAlertEmailConfigure.show();
	}

	void processActionLocateAnalysis()
	{
		m_pApplication.putObject("Common_ExecuteSpecialSearch", VEnum.ActivityName.ActivityLocateAnalysis);
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate", m_pHotlistAlertInfo.getPlateNumber());
		dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal());
	}

	void updateStatus(int status)
	{
		//update total unread
		int totalUnread = m_pApplication.getInt("HotlistAlertsTotalUnread");
		if (m_pHotlistAlertInfo.status != status)
		{
			if (m_pHotlistAlertInfo.status == 0)
			{
				totalUnread--;
			}
			else if (status == 0)
			{
				totalUnread++;
			}
		}
		
		// Records how much the total moved, so completed can undo exactly that amount on failure.
		m_nUnreadDelta = totalUnread - m_pApplication.getInt("HotlistAlertsTotalUnread");
		m_nPreviousStatus = m_pHotlistAlertInfo.status;
		m_pApplication.putInt("HotlistAlertsTotalUnread", totalUnread);
		// The new status is applied locally before the server answers, and completed restores
		// m_nPreviousStatus if the update fails.
		m_pHotlistAlertInfo.status = status;
		
		if (status == -1)
		{
			m_bDeleteHit = true;
		}
		else
		{
			m_bDeleteHit = false;
		}

		// The XML body is built by concatenation, with the ids and status inserted as they are.
		String strRequest = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "\t<Data>";
		strRequest += "\t\t<UpdateStatusHit>";
		strRequest += "\t\t\t<GMTDateTimeID>" + m_pHotlistAlertInfo.GMTDateTimeID + "</GMTDateTimeID>";
		strRequest += "\t\t\t<HitID>" + m_pHotlistAlertInfo.hitid + "</HitID>";
		strRequest += "\t\t\t<Status>" + status + "</Status>";
		strRequest += "\t\t</UpdateStatusHit>";
		strRequest += "\t</Data>";
		strRequest += "</Request>";

		showProgress(R.string.message_processing);
		
		VBundle param = new VBundle();
		param.putString("RequestData", strRequest);
		MCHotlistAlertsUpdateStatus task = new MCHotlistAlertsUpdateStatus(m_pApplication, this);
		task.execute(param);
	}

	@Override
	protected boolean customBack()
	{	
		return true;
	}

	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		// Cancelling the dialog is handled like the back button and returns CodeOK to the parent.
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		return 0;
	}

	@Override
	protected void showMenu()
	{
		// Same menu as the menu key, created anew each time.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityHotlistAlerts;
		m_pViewMenu.show();
	}
	
	void showAddComment()
	{		
		// The popup needs a VActivity, so this cast assumes the hosting activity is one.
		PopupAddComment popup = new PopupAddComment((VActivity)m_pActivity);
		
		popup.show(new VInterface.VPopupDismissListener() {			
			@Override
			public void popupPositiveButtonClick(VPopup pView)
			{
				// The entered subject and comment are read from the popup's fields once it
				// confirms; the negative button does nothing.
				String strSubject = ((PopupAddComment) pView).subject;
				String strComment = ((PopupAddComment) pView).comment;

				processAddComment(strSubject, strComment);
			}

			@Override
			public void popupNegativeButtonClick(VPopup pView)
			{
				
			}
		});		
	}
	
	void processAddComment(String subject, String comment)
	{
		// The request identifies the hit by its event id, GMT time, source and order number. The
		// hotlist id goes in alarmid and the alert text in the status field.
		VAddCommentRequest data = new VAddCommentRequest();
		data.eventid = m_pHotlistAlertInfo.EventID;
		data.gmtdatetime = m_pHotlistAlertInfo.gmtdatetime;
		data.source = m_pHotlistAlertInfo.source;
		data.orderno = m_pHotlistAlertInfo.orderno;
		// Stamped with the current time from getHomeGMTDateTime; completed later reformats this
		// same value for the local comment.
		data.date = DfcGlobalFunctions.getHomeGMTDateTime();
		data.subject = subject;
		data.comment = comment;
		data.alarmid = m_pHotlistAlertInfo.hotid;
		data.status = m_pHotlistAlertInfo.alert;
		
		showProgress(R.string.message_processing);

		VBundle param = new VBundle();
		param.put("RequestData", data);

		// The result arrives in completed's MCAddCommentHit branch, which adds the comment locally
		// only on success.
		MCAddCommentHit task = new MCAddCommentHit(m_pApplication, this);
		task.execute(param);
	}
}
