/*
 * Shows one hit alert at a time from the list kept in the application store under
 * MHH_ListAllHitAlert, and lets the user page through it, act on it and add comments. preShow
 * inflates the layout, and postShow finds its widgets and routes their clicks to
 * customButtonClickListener. previewData picks the record at m_nCurrentPosition and sends
 * MCMHHGetHitInfo; when completed sees success, it calls reloadData to fill the panels. Save,
 * dismiss and add-comment requests share that same completed callback, which tells them apart by
 * request class. m_pHitAlertInfo is the current record that every action reads and several change.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddCommentHit;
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
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.widget.VPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the request listener so that completed receives every server reply started here.
 * Implements the dismiss listener so that child views (menu, image viewer) report back through
 * viewDismiss.
 */
public class ViewMHHHitAlertInfo extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner {
	public static final int TOUCH_TIMEOUT = 200;
	
	TextView m_pLabelMHHAlertType;
	TextView m_pLabelInfoHeader1;
	LinearLayout m_pLayoutInfoHeader1;	
	TextView m_pLabelInfoTitle1;
	TextView m_pLabelInfoDetail1;
	
	TextView m_pLabelInfoAddress;
	
	LinearLayout m_pLayoutInfoRow1;
	LinearLayout m_pLayoutInfoRowContents1;
	
	LinearLayout m_pLayoutInfoHeader2;	
	TextView m_pLabelInfoHeader2;
	LinearLayout m_pLayoutInfoRowContents2;
	
	LinearLayout m_pLayoutInfoHeader3;	
	TextView m_pLabelInfoHeader3;
	LinearLayout m_pLayoutInfoRowContents3;
	
	/**
	 * Record list read from the application store in postShow; m_nCurrentPosition indexes it and
	 * wraps at both ends.
	 */
	VArrayHitAlert m_pListHitAlert;
	
	Button m_pButtonMHHSave;
	Button m_pButtonMHHDismiss;	
	
	LinearLayout m_pLayoutMHHOperation;
	
    ImageView m_pImageInfoFull;
    ImageView m_pImageInfoPlate;
    ImageView m_pImageInfoMap;
    
    ViewCommonMenu m_pViewMenu;
	/**
	 * Record currently on screen, replaced by previewData on each navigation; save and dismiss
	 * change its status before their requests are sent.
	 */
	VHitAlertInfo m_pHitAlertInfo;
    
	ViewCommonImage m_pImageViewer;
	
	/**
	 * Zero-based index into m_pListHitAlert; the navigation title shows it plus one.
	 */
	int m_nCurrentPosition;
	
	TextView m_pLabelNavigationTitle;
	
	Button m_pButtonNavigationLPQueryBack;
	Button m_pButtonNavigationPrevious;
	Button m_pButtonNavigationNext;
	Button m_pButtonNavigationLPQueryMapView;	
	Button m_pButtonNavigationMHHMoreAction;	
	Button m_pButtonNavigationMHHListView;
	
	TextView m_pLabelInfoFullNoImage;
	TextView m_pLabelInfoPlateNoImage;
	
	ScrollView m_pScrollInfo;
	
	/**
	 * Fling thresholds in pixels, and in pixels per second for velocity, used by
	 * MyGestureDetector.onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 500;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Turns horizontal flings into record navigation: a right-to-left fling shows the next record,
	 * a left-to-right fling the previous one.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Flings that drift more than SWIPE_MAX_OFF_PATH pixels vertically are ignored, so
				// a mostly vertical gesture does not page records.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showNextRecord();
					return true;
				}  
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showPreviousRecord();
					return true;
				}

			} 
			catch (Exception e) {
			}
			// Short or slow flings fall through to here, and so does any exception, which is
			// swallowed; in both cases the fling is reported as not handled.
			return false;
		}
	}
		
	public ViewMHHHitAlertInfo(Activity pActivity, VInterface.onViewDismissListenner pOnViewDismissListenner) {
		super(pActivity, pOnViewDismissListenner);
	}
	
	protected void preShow() {
		// postShow and every later lookup read m_pView, so this inflation must happen before them.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_05_04_lp_query_result_info, null);

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutNavigationTitle));
		
		// The six navigation buttons go in the keep-ratio list, while the title bar, map, info
		// panels, labels and action buttons go in the follow-ratio list.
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
	
	protected boolean postShow() {
		// previewData and both navigation methods call get and size on this list, so it must be in
		// the application store under this key before the view is shown.
		m_pListHitAlert = (VArrayHitAlert)m_pApplication.getObject("MHH_ListAllHitAlert");
		
		m_pLabelNavigationTitle	= (TextView) m_pView.findViewById(R.id.LabelNavigationTitle);
		
		m_pButtonNavigationLPQueryBack = (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryBack);
		m_pButtonNavigationPrevious = (Button) m_pView.findViewById(R.id.ButtonNavigationPrevious);
		m_pButtonNavigationNext = (Button) m_pView.findViewById(R.id.ButtonNavigationNext);
		m_pButtonNavigationLPQueryMapView = (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryMapView);
		m_pButtonNavigationMHHMoreAction = (Button) m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction);
		m_pButtonNavigationMHHListView = (Button) m_pView.findViewById(R.id.ButtonNavigationMHHListView);
		
		m_pImageInfoMap = (ImageView) m_pView.findViewById(R.id.ImageInfoMap);
		m_pLabelMHHAlertType = (TextView) m_pView.findViewById(R.id.LabelMHHAlertType);
		
		m_pScrollInfo = (ScrollView) m_pView.findViewById(R.id.ScrollInfo);
		
	    m_pImageInfoFull = (ImageView) m_pView.findViewById(R.id.ImageInfoFull);
	    m_pLabelInfoFullNoImage  = (TextView) m_pView.findViewById(R.id.LabelInfoFullNoImage);
	    m_pLabelInfoAddress = (TextView) m_pView.findViewById(R.id.LabelInfoAddress);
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
		
		m_pLayoutMHHOperation = (LinearLayout) m_pView.findViewById(R.id.LayoutMHHOperation);
		
		m_pButtonMHHSave = (Button) m_pView.findViewById(R.id.ButtonMHHSave);
		m_pButtonMHHDismiss = (Button) m_pView.findViewById(R.id.ButtonMHHDismiss);
		
		m_pLayoutInfoHeader3 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader3);
		m_pLabelInfoHeader3 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader3);
		m_pLayoutInfoRowContents3 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContents3);
		
		// All these views share m_pButtonClickListener; customButtonClickListener tells them apart
		// by identity.
		m_pButtonNavigationMHHMoreAction.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationMHHListView.setOnClickListener(m_pButtonClickListener);
		
		m_pImageInfoMap.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonNavigationPrevious.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationNext.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonMHHSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonMHHDismiss.setOnClickListener(m_pButtonClickListener);
		
		m_pImageInfoFull.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoPlate.setOnClickListener(m_pButtonClickListener);
		
		m_pLabelInfoAddress.setOnClickListener(m_pButtonClickListener);
		// The address label is styled as a link, underlined and blue, because clicking it passes
		// its text to getDirection.
		m_pLabelInfoAddress.setPaintFlags( m_pLabelInfoAddress.getPaintFlags()  | Paint.UNDERLINE_TEXT_FLAG );
		m_pLabelInfoAddress.setTextColor(Color.BLUE);
		
		// The operation bar and the two MHH navigation buttons are made visible here; reloadData
		// later hides the save and dismiss buttons for hits already saved.
		m_pLayoutMHHOperation.setVisibility(View.VISIBLE);
		
		m_pButtonNavigationMHHMoreAction.setVisibility(View.VISIBLE);
		m_pButtonNavigationMHHListView.setVisibility(View.VISIBLE);
		
		return true;
	}
	
	protected boolean customBack() {
		return true;
	}
	
	/**
	 * The hardware menu key opens the common menu tagged ActivityMobileHitHunter, with this view
	 * as its dismiss listener, so the chosen item comes back through viewDismiss.
	 */
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
			m_pViewMenu.show();
			return true;
		}
		return false;
	}
	
	/**
	 * Cancels an open menu and drops the reference, so a second call does nothing.
	 */
	public void cancelAllChild() {
		if (m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}
	
	/**
	 * Cancelling the dialog is treated like the back button: the view closes with CodeOK.
	 */
	protected int customOnCancel(DialogInterface dialog) {
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		return 0;
	}
	
	protected int customDismiss(int nDismissCode) {
		return 0;
	}
	
	/**
	 * Compares the clicked view with the fields set in postShow; m_pButtonNavigationBack is
	 * inherited from VView.
	 */
	protected void customButtonClickListener(View v) {
		if (v == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else if (v == m_pImageInfoMap) {
			// The map image closes this view with a code asking the caller to show the current
			// record on the map.
			dismiss(VEnum.SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal());
		}
		else if (v == m_pImageInfoFull) {
			// Image clicks open the full-size viewer only when the file exists; see
			// showImageViewer.
			showImageViewer(m_pHitAlertInfo.FullImagePath);
		}
		else if (v == m_pImageInfoPlate) {
			showImageViewer(m_pHitAlertInfo.PlateImagePath);
		}
		else if (v == m_pButtonNavigationMHHMoreAction) {
			showMoreAction();
		}
		else if (v == m_pButtonNavigationMHHListView) {
			// The list button closes with the saved-list code for saved hits and with the
			// active-list code for any other status.
			if (m_pHitAlertInfo.status == VEnum.HitStatus.Hit_Saved.ordinal() ) {
				dismiss(VEnum.SubActivityReturnCode.CodeMHHListSaved.ordinal());
			}
			else {
				dismiss(VEnum.SubActivityReturnCode.CodeMHHListActive.ordinal());
			}
		}
		else if (v == m_pButtonMHHSave) {
			confirmSaveHitRequest();
		}
		else if (v == m_pButtonMHHDismiss) {
			confirmDismissHitRequest();
		}
		else if (v == m_pButtonNavigationPrevious) {
			showPreviousRecord();
		}
		else if (v == m_pButtonNavigationNext) {
			showNextRecord();
		}
		else if (v == m_pLabelInfoAddress) {
			getDirection (m_pLabelInfoAddress.getText().toString());
		}
	}
	
	/**
	 * Collects a subject and a comment in a popup; only the positive button sends them, and the
	 * negative button does nothing.
	 */
	void showAddComment() {
		PopupAddComment popup = new PopupAddComment(m_pActivity);
		popup.show(new VInterface.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup popup) {
				String subject = ((PopupAddComment) popup).subject;
				String comment = ((PopupAddComment) popup).comment;
				
				processAddComment(subject, comment);
			}
			@Override
			public void popupNegativeButtonClick(VPopup popup) {
			}
		});
	}
	
	/**
	 * Builds the add-comment request from the current hit's identifying fields plus the current
	 * home GMT time. completed reads this same request back from the response bundle under
	 * RequestData to build the local comment.
	 */
	void processAddComment(String subject, String comment) {
		VAddCommentRequest request = new VAddCommentRequest();
		request.eventid = m_pHitAlertInfo.EventID;
		request.gmtdatetime = m_pHitAlertInfo.gmtdatetime;
		request.source = m_pHitAlertInfo.source;
		request.orderno = m_pHitAlertInfo.orderno;
				
		request.date = DfcGlobalFunctions.getHomeGMTDateTime();
		request.subject = subject;
		request.comment = comment;
		
		// The hotlist id goes in alarmid and the alert type text goes in status.
		request.alarmid = m_pHitAlertInfo.hotid;
		request.status = m_pHitAlertInfo.alert;
		
		showProgress(R.string.message_processing);
		
		VBundle requestData = new VBundle();
		requestData.put("RequestData", (Object)request);
		
		new MCAddCommentHit(m_pApplication, this).execute(requestData);
	}
	
	/**
	 * Offers follow-up actions on the current plate; the switch in onClick relies on the array
	 * order, so both must change together.
	 */
	void showMoreAction () {
		final CharSequence[] m_ArrayOperations = {
			m_pActivity.getString(R.string.label_run_license_plate_query),
			m_pActivity.getString(R.string.label_run_locate_analysis),
			m_pActivity.getString(R.string.label_add_comment)
		};
		
		final AlertDialog alert;
		final CharSequence m_szTitle = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(m_pActivity);
		
		builder.setTitle(m_szTitle);
		builder.setItems(m_ArrayOperations, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					processActionLPQuery ();
					break;
					
				case 1:
					processActionLocateAnalysis ();
					break;
					
				case 2:
					showAddComment();
					break;
				}
			}
		});
		alert = builder.create();
		alert.show();
	}
	
	/**
	 * Stores the target activity and the plate under the Common_ExecuteSpecialSearch keys, then
	 * closes with a code naming the query. Whoever handles that code can read these keys to run
	 * the search for this plate.
	 */
	void processActionLPQuery () {
		m_pApplication.putObject("Common_ExecuteSpecialSearch", VEnum.ActivityName.ActivityLicensePlateQuery);
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate", m_pHitAlertInfo.getPlateNumber());
		
		dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal());
	}
	
	void processActionStakeout () {
		
	}
	
	/**
	 * Same hand-off as processActionLPQuery, but the target activity and return code are those for
	 * locate analysis.
	 */
	void processActionLocateAnalysis () {
		m_pApplication.putObject("Common_ExecuteSpecialSearch", VEnum.ActivityName.ActivityLocateAnalysis);
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate", m_pHitAlertInfo.getPlateNumber());
		
		dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal());
	}
	
	/**
	 * Opens the same common menu, with the same tag, as the menu key does.
	 */
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
		m_pViewMenu.show();
	}
	
	/**
	 * The local handler is given to getAddress. An address or thumbnail download message refills
	 * the address label by asking getAddress again. A static map message redraws the map, and
	 * Common_HideProgress closes the progress dialog.
	 */
	protected void processLocalMessage(Message msg) {
		if (msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal() || msg.what == VEnum.MessageType.Download_Address.ordinal()) {
	    	  m_pLabelInfoAddress.setText(m_pHitAlertInfo.getAddress(m_pApplication, getLocalHandler(), null, true));
	    }
	    else if (msg.what == VEnum.MessageType.Download_Map_Static_Image.ordinal()) {
	    	DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pHitAlertInfo.MapImagePath, true, -1);
	    }
	    else if (msg.what == VEnum.MessageType.Common_HideProgress.ordinal()) {
	    	hideProgress();
	    }
	}
	
	/**
	 * Touches and double taps are not consumed by this view.
	 */
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event) {
		return false;
	}
	
	public boolean onDoubleTouch(MotionEvent event) {
		return false;
	}
	
	/**
	 * Rebuilds the whole detail from m_pHitAlertInfo. completed calls it after the hit info loads
	 * and after a comment is added, so every row container is cleared before it is refilled.
	 */
	protected void reloadData() {
		m_pLabelMHHAlertType.setVisibility(View.VISIBLE);
		String strAlertType = m_pHitAlertInfo.alert;
		
		// The header reads alert type, then '#', the plate and the state, and is coloured by alert
		// type.
		strAlertType = strAlertType + " # " + m_pHitAlertInfo.PlateNumber + " / " + m_pHitAlertInfo.state;
		m_pLabelMHHAlertType.setText(strAlertType);
		
		m_pLabelMHHAlertType.setTextColor(m_pHitAlertInfo.getAlertTypeColor());
		
		// Information
		List<String> arrTitle;
		List<String> arrDetail;
		
		// One pair of lists serves both the hotlist and the detection sections and is cleared
		// between them; the getters fill titles and details at matching indices.
		arrTitle = new ArrayList<String>();
		arrDetail = new ArrayList<String>();
		
		arrTitle.clear();
		arrDetail.clear();
		
		m_pHitAlertInfo.getHotlistInfomation(arrTitle, arrDetail, m_pActivity);
		
		m_pLayoutInfoRowContents1.setVisibility(View.VISIBLE);
		m_pLayoutInfoHeader1.setVisibility(View.VISIBLE);
		m_pLabelInfoHeader1.setText(m_pActivity.getString(R.string.label_hotlist_info_title));
		
		m_pLayoutInfoRowContents1.removeAllViews();
		
		// Rows are counted by titles, so the detail list must be at least as long as the title
		// list.
		for (int nIndex = 0; nIndex < arrTitle.size(); nIndex++) {
			insertSubView(m_pLayoutInfoRowContents1, (String) arrTitle.get(nIndex), (String) arrDetail.get(nIndex), false);
		}
		
		// Detection Information
		arrTitle.clear();
		arrDetail.clear();
		m_pHitAlertInfo.getDetectionInfomation(arrTitle, arrDetail, false, m_pActivity);
		

		m_pLayoutInfoRowContents2.setVisibility(View.VISIBLE);
		m_pLayoutInfoHeader2.setVisibility(View.VISIBLE);
		m_pLabelInfoHeader2.setText(m_pActivity.getString(R.string.label_detection_info_title));
		
		m_pLayoutInfoRowContents2.removeAllViews();
		
		for (int nIndex = 0; nIndex < arrTitle.size(); nIndex++) {
			insertSubView(m_pLayoutInfoRowContents2, (String) arrTitle.get(nIndex), (String) arrDetail.get(nIndex), false);
		}
		
		// comments information
				
		m_pLayoutInfoRowContents3.removeAllViews();
		
		// The comments header is hidden when the hit has no comments; otherwise each comment
		// becomes a block of rows.
		if (m_pHitAlertInfo.hasComments() ) {
			m_pLayoutInfoHeader3.setVisibility(View.VISIBLE);
			m_pLabelInfoHeader3.setText(m_pActivity.getString(R.string.label_comments_title));
			
			m_pLayoutInfoRowContents3.setVisibility(View.VISIBLE);
			
			int count = 0;
			
			for (VComment comment:m_pHitAlertInfo.comments) {
				arrTitle = new ArrayList<String>();
				arrDetail = new ArrayList<String>();
				
				comment.getInformation(arrTitle, arrDetail, m_pActivity);
				
				// Blocks alternate background by position: comments 0, 2, 4 are white, and 1, 3, 5
				// are a translucent blue-grey (alpha 50 of 255). Each block starts and ends with
				// an empty spacer row in the same colour.
				if ((count % 2) == 0 ) {
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.WHITE);
				}
				else {
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.argb(50, 140, 160, 180));
				}
				
				// Here the loop counts details and reads titles at the same index, the reverse of
				// the two sections above.
				for (int nIndex = 0; nIndex < arrDetail.size(); nIndex++) {
					if ((count % 2) == 0 ) {
						insertSubView(m_pLayoutInfoRowContents3, (String) arrTitle.get(nIndex), (String) arrDetail.get(nIndex), false, Color.WHITE);
					}
					else {
						insertSubView(m_pLayoutInfoRowContents3, (String) arrTitle.get(nIndex), (String) arrDetail.get(nIndex), false, Color.argb(50, 140, 160, 180));
					}
				}
				
				if ((count % 2) == 0 ) {
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.WHITE);
				}
				else {
					insertSubView(m_pLayoutInfoRowContents3, "", "", false, Color.argb(50, 140, 160, 180));
				}
				
				count++;
			}
		}
		else {
			m_pLayoutInfoHeader3.setVisibility(View.GONE);
		}
		
		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, m_pLabelInfoFullNoImage, m_pHitAlertInfo.FullImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageInfoPlate, null, null, m_pLabelInfoPlateNoImage, m_pHitAlertInfo.PlateImagePath, false, -1);
		
		m_pLabelInfoAddress.setText(m_pHitAlertInfo.getAddress(m_pApplication, getLocalHandler(), null, true));
		
		DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pHitAlertInfo.MapImagePath, true, -1);
		
		// Saved hits cannot be saved or dismissed again, so both buttons are hidden; for any other
		// status they are shown.
		if (m_pHitAlertInfo.status == VEnum.HitStatus.Hit_Saved.ordinal() ) {
			m_pButtonMHHSave.setVisibility(View.GONE);
			m_pButtonMHHDismiss.setVisibility(View.GONE);
		}
		else {
			m_pButtonMHHSave.setVisibility(View.VISIBLE);
			m_pButtonMHHDismiss.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Appends one title/detail row with a background colour and is used for comment blocks; the
	 * four-argument overload builds the same row without setting a colour.
	 */
	void insertSubView(LinearLayout pFather, String Title, String Detail, boolean linkify, int bgColor) {
		// ADD Group
		LinearLayout subView = new LinearLayout(m_pActivity.getApplicationContext());
		
		// Row and label sizes are copied from the template row and labels in the layout, so added
		// rows line up with them.
		subView.setLayoutParams(m_pLayoutInfoRow1.getLayoutParams());
		subView.setOrientation(LinearLayout.HORIZONTAL);
		subView.setBackgroundColor(bgColor);

		// Add Field
		TextView labelTitle = new TextView(m_pActivity.getApplicationContext());
		labelTitle.setLayoutParams(m_pLabelInfoTitle1.getLayoutParams());
		
		labelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelTitle.setText(Title);
		
		// getTextSize returns pixels while setTextSize(float) takes scaled units, so the size is
		// divided by m_fDeviceDensity; for example, 30 px with m_fDeviceDensity 2.0 becomes 15.
		float fSize = m_pLabelInfoTitle1.getTextSize();
		labelTitle.setTextSize(fSize/m_fDeviceDensity);

		// Add Value
		TextView labelDetail = new TextView(m_pActivity.getApplicationContext());
		labelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		
		labelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelDetail.setText(Detail);
		
		fSize = m_pLabelInfoDetail1.getTextSize();
		labelDetail.setTextSize(fSize/m_fDeviceDensity);
		
		// With linkify set, web addresses in the detail become red links; every call in this class
		// passes false.
		if (linkify == true) {
			Linkify.addLinks(labelDetail, Linkify.WEB_URLS);
			labelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}
		
		labelTitle.setVisibility(View.VISIBLE);
		labelDetail.setVisibility(View.VISIBLE);
		subView.setVisibility(View.VISIBLE);

		subView.addView(labelTitle);
		subView.addView(labelDetail);

		pFather.addView(subView);
	}
	
	
	/**
	 * Shows the record at m_nCurrentPosition: it publishes the index as Common_CurrentShowIndex,
	 * sets the navigation title and starts MCMHHGetHitInfo. The panels are filled later, by
	 * reloadData, when completed sees success.
	 */
	protected void previewData() {
		showProgress(R.string.message_loading);
		
		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);
		
		// The title is one-based: position 2 in a list of 5 is shown as record 3 of 5 through
		// label_record_index.
		int nIndex = m_nCurrentPosition + 1;
		
		// If formatting or the list lookup throws, the title keeps its previous text.
		try {
			String strTitle = String.format(m_pActivity.getString(R.string.label_record_index), nIndex, m_pListHitAlert.size());
			m_pLabelNavigationTitle.setText(strTitle);
		} catch (Exception e) {
		}
		
		m_pLabelInfoFullNoImage.setVisibility(View.GONE);
		m_pLabelInfoPlateNoImage.setVisibility(View.GONE);
		
		m_pHitAlertInfo = m_pListHitAlert.get(m_nCurrentPosition);
		
		VBundle requestData = new VBundle();
		requestData.put("RequestObject", (Object) m_pHitAlertInfo);
		
		new MCMHHGetHitInfo(m_pApplication, this).execute(requestData);
	}

	void insertSubView(LinearLayout pFather, String Title, String Detail, boolean linkify) {
		// ADD Group
		LinearLayout subView = new LinearLayout(m_pActivity.getApplicationContext());
		
		subView.setLayoutParams(m_pLayoutInfoRow1.getLayoutParams());
		subView.setOrientation(LinearLayout.HORIZONTAL);

		// Add Field
		TextView labelTitle = new TextView(m_pActivity.getApplicationContext());
		// This LayoutParams object is the template label's own, so the 10-pixel left margin is set
		// on the template and on every row that shares it, including rows built later by the
		// coloured overload.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)m_pLabelInfoTitle1.getLayoutParams();
		layoutParams.leftMargin = 10;
		labelTitle.setLayoutParams(layoutParams);
		
		labelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelTitle.setText(Title);
		
		float fSize = m_pLabelInfoTitle1.getTextSize();
		labelTitle.setTextSize(fSize/m_fDeviceDensity);

		// Add Value
		TextView labelDetail = new TextView(m_pActivity.getApplicationContext());
		labelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		
		labelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelDetail.setText(Detail);
		
		fSize = m_pLabelInfoDetail1.getTextSize();
		labelDetail.setTextSize(fSize/m_fDeviceDensity);
		
		if (linkify == true) {
			Linkify.addLinks(labelDetail, Linkify.WEB_URLS);
			labelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}
		
		labelTitle.setVisibility(View.VISIBLE);
		labelDetail.setVisibility(View.VISIBLE);
		subView.setVisibility(View.VISIBLE);

		subView.addView(labelTitle);
		subView.addView(labelDetail);
		pFather.addView(subView);
	}
	
	/**
	 * Steps back and wraps to the last record: with 5 records, position 0 becomes -1 and then 4.
	 */
	void showPreviousRecord() {
		m_nCurrentPosition--;
		if (m_nCurrentPosition < 0) {
			m_nCurrentPosition = m_pListHitAlert.size() - 1;
		}
			
		previewData();
	}
	
	/**
	 * Steps forward and wraps to the first record: with 5 records, position 4 becomes 5, which is
	 * past 4, so it resets to 0.
	 */
	void showNextRecord() {
		m_nCurrentPosition++;
		if (m_nCurrentPosition > m_pListHitAlert.size() - 1) {
			m_nCurrentPosition = 0;
		}
		
		previewData();
	}
	
	/**
	 * Progress callbacks are not used by this view.
	 */
	public void step(VAPIRequestMC request, int pos) {
    }
	
	public void receiving(VAPIRequestMC request, int bytesRead) {
    }
	
	/**
	 * Single callback for every request started here, told apart by request class. Session errors
	 * are checked first and show a logout alert, whose positive button closes the view with
	 * CodeLogout.
	 */
	public void completed(VAPIRequestMC request, VBundle responesData) {
		int nResultReturnCode = responesData.getInt("ResponseResult");
		
		if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal() || nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else {
			hideProgress();
		
			// If a cancel was flagged, the flag is reset and this reply is dropped without acting
			// on it.
			if (m_bCancelRequest) {
				m_bCancelRequest = false;
				return;
			}
			
			if (request instanceof MCMHHGetHitInfo) {
				hideProgress();
				
				if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
					reloadData();
				}
			}
			else if (request instanceof MCMHHKeepHit) {
				if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
					// Only a hit confirmed correct (the Yes answer) is appended to the saved list,
					// which is created when absent, and becomes MHH_CurrentHit. Both answers set
					// the change flag and close with CodeMHHSaveHit.
					if (m_pHitAlertInfo.correct_status == 1) {
							VArrayHitAlert pListSavedHit = (VArrayHitAlert) m_pApplication.getObject("MHH_ListSavedHitAlert"); 
							
							if (pListSavedHit == null) {
								pListSavedHit = new VArrayHitAlert();
							}
							
							pListSavedHit.add(m_pHitAlertInfo);
							m_pApplication.putObject("MHH_ListSavedHitAlert", pListSavedHit);
							
							m_pApplication.putObject("MHH_CurrentHit", m_pHitAlertInfo);
					}
					
					m_pApplication.putInt("MHH_ChangeListSaveHitAlert", 1);
					
					dismiss(VEnum.SubActivityReturnCode.CodeMHHSaveHit.ordinal());
				}
				else {
					// The save set the status to Hit_Saved before sending, so a failure puts it
					// back to Hit_New and shows the server's error message.
					m_pHitAlertInfo.status = VEnum.HitStatus.Hit_New.ordinal();
					
					showAlert(LEARNInterface.GetErrorMessageId(nResultReturnCode), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
				
			}
			else if (request instanceof MCMHHDismissHit) {
				if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
					dismiss(VEnum.SubActivityReturnCode.CodeMHHDismissHit.ordinal());
				}
				else {
					// processDismissHitRequest marked the hit Dismiss before sending; put it back.
					m_pHitAlertInfo.status = VEnum.HitStatus.Hit_New.ordinal();
					showAlert(LEARNInterface.GetErrorMessageId(nResultReturnCode), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
			else if (request instanceof MCAddCommentHit) {
				if (nResultReturnCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
					VComment comment = new VComment();
					// The request is read back from the response, so the local comment carries
					// exactly the subject, text and date that were sent.
					VAddCommentRequest addCommentRequest = (VAddCommentRequest)responesData.get("RequestData");
					VLoginLearnResult loginInfo = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
					
					// The sent date is rewritten from month/day/year order to year-month-day
					// order, keeping the time.
					comment.gmtdatetime = DfcGlobalFunctions.changeDateFormat(addCommentRequest.date, "MM/dd/yyyy H:mm:ss", "yyyy-MM-dd H:mm:ss");
					comment.Subject = addCommentRequest.subject;
					comment.Comment = addCommentRequest.comment;
					comment.Enteredvia = "Mobile Companion";
					comment.name = loginInfo.m_strName;
					
					m_pHitAlertInfo.addComment(comment);
					
					// Comments are saved to a path made of the TemporaryDirectory string with the
					// hit id appended.
					String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + m_pHitAlertInfo.hitid;
					m_pHitAlertInfo.saveComment(strTemporaryPath);
					
					reloadData();
					
					// The success code is also mapped through GetErrorMessageId to pick the
					// confirmation text.
					showAlert(LEARNInterface.GetErrorMessageId(nResultReturnCode), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
				else {
					showAlert(LEARNInterface.GetErrorMessageId(nResultReturnCode), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
	}
	
	/**
	 * Redraws the full and plate images without passing any no-image labels.
	 */
	void reload() {
	    DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, null, m_pHitAlertInfo.FullImagePath, false, -1);
	    DfcGlobalFunctions.showImage(m_pImageInfoPlate, null, null, null, m_pHitAlertInfo.PlateImagePath, false, -1);
	}
	
	
	/**
	 * Opens the viewer only for an existing file; this view is its dismiss listener, so its close
	 * arrives in viewDismiss.
	 */
	void showImageViewer(String imgPath) {
		if (DfcGlobalFunctions.checkExist(imgPath)) {
			m_pImageViewer = new ViewCommonImage(m_pActivity, this);
			m_pImageViewer.setData(imgPath);
			
			m_pImageViewer.show();
		}
	}
	
	/**
	 * Passes on logout and any code whose ordinal lies from CodeMenuUserProfile to CodeMenuLogout,
	 * which depends on those enum entries staying next to each other. Other codes, such as the
	 * image viewer closing, leave this view open.
	 */
	public void viewDismiss(VView view, int dismissCode) {
		if (dismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
			dismiss(dismissCode);
		}
		else if (dismissCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && dismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal() ) {
			dismiss(dismissCode);
		}
	}
	
	/**
	 * Asks whether the hit is correct; both answers lead to a save, through
	 * alertPositiveButtonClick or alertNegativeButtonClick.
	 */
	void confirmSaveHitRequest () {
		showAlert(R.string.message_correct_hit_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_MHH_SAVE_HIT.ordinal());
	}
	
	void confirmDismissHitRequest () {
		showAlert(R.string.message_dismiss_hit_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_MHH_DISMISS_HIT.ordinal());
	}
	
    /**
     * Yes on the save prompt marks the hit saved and correct, and yes on the dismiss prompt sends
     * the dismiss. Yes on the session-ended alert closes the view with CodeLogout.
     */
    protected void alertPositiveButtonClick(int nAlertTag) {
    	if (nAlertTag == VEnum.AlertTag.ALERT_MHH_SAVE_HIT.ordinal()) {
    		// process save hit
    		m_pHitAlertInfo.status = VEnum.HitStatus.Hit_Saved.ordinal();
    		m_pHitAlertInfo.correct_status = 1;
    		processSaveHitRequest();
    	}
    	else if (nAlertTag == VEnum.AlertTag.ALERT_MHH_DISMISS_HIT.ordinal()) {
    		// process dismiss hit
    		processDismissHitRequest();
    	}
    	else if (nAlertTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
    		dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
    	}
     }

    /**
     * No on the save prompt still saves the hit, but with correct_status 0, so completed leaves it
     * out of the saved list.
     */
    protected void alertNegativeButtonClick(int nAlertTag) {
    	if (nAlertTag == VEnum.AlertTag.ALERT_MHH_SAVE_HIT.ordinal()) {
    		m_pHitAlertInfo.correct_status = 0;
    		
    		processSaveHitRequest();
    	}
    }
    
    /**
     * Marks the hit saved before the request goes out, so completed must restore Hit_New on
     * failure; the whole hit object is the request payload.
     */
    void processSaveHitRequest () {
		m_pHitAlertInfo.status = VEnum.HitStatus.Hit_Saved.ordinal();
		
		showProgress(R.string.message_processing);
		
		VBundle requestData = new VBundle();
		requestData.put("RequestData", (Object)m_pHitAlertInfo);
		
		new MCMHHKeepHit(m_pApplication, this).execute(requestData);
    }
    
    /**
     * Marks the hit dismissed before sending; completed closes the view with CodeMHHDismissHit on
     * success.
     */
    void processDismissHitRequest () {
		m_pHitAlertInfo.status = VEnum.HitStatus.Hit_Dismiss.ordinal();
		
		showProgress(R.string.message_processing);
		
		VBundle requestData = new VBundle();
		requestData.put("RequestData", (Object)m_pHitAlertInfo);
		
		new MCMHHDismissHit(m_pApplication, this).execute(requestData);
    }
    

}
