/*
 * Shows one license-plate record from a paged query result and lets the user step through the
 * records. previewData picks the record at m_nCurrentPosition, sets the title to its overall index
 * and starts an MCLPQueryGetEventInfo request. When that request succeeds, completed calls
 * reloadData, which fills the info rows, images, map and address. The previous and next buttons,
 * and horizontal flings in MyGestureDetector, move the position with wrap-around and call
 * previewData again. Other taps close the view with a return code for the caller, open an image
 * viewer or request directions, and download messages refresh the address and map in
 * processLocalMessage.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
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
import com.midavex.solutions.communicate.MCLPQueryGetEventInfo;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class ViewLPQueryResultInfo extends VView implements VInterface.VAPIRequestListener,
		VInterface.onViewDismissListenner {
	/**
	 * Views are looked up in postShow from the layout that preShow inflates, so none of these
	 * fields can be used before the view is shown.
	 */
	TextView m_pLabelMHHAlertType, m_pLabelNavigationTitle,
			m_pLabelInfoFullNoImage, m_pLabelInfoAddress,
			m_pLabelInfoPlateNoImage, m_pLabelInfoHeader1, m_pLabelInfoTitle1,
			m_pLabelInfoDetail1, m_pLabelInfoHeader2;
	ImageView m_pImageInfoMap, m_pImageInfoPlate, m_pImageInfoFull;
	ScrollView m_pScrollInfo;
	Button m_pButtonNavigationLPQueryBack, m_pButtonNavigationPrevious,
			m_pButtonNavigationNext, m_pButtonNavigationLPQueryListView,
			m_pButtonNavigationMHHMoreAction, m_pButtonNavigationMHHListView,
			m_pButtonMHHSave, m_pButtonMHHDismiss;

	LinearLayout m_pLayoutInfoHeader1, m_pLayoutInfoRow1,
			m_pLayoutInfoRowContents1, m_pLayoutInfoHeader2,
			m_pLayoutInfoRowContents2, m_pLayoutMHHOperation;

	ViewCommonMenu m_pViewMenu;
	ViewCommonImage m_pImageViewer;

	/**
	 * The loaded result page that is being browsed; m_pPlateInfo is always the entry of this list
	 * at m_nCurrentPosition once previewData has run.
	 */
	VListPlateInfo m_pListPlateInfo;
	VPlateInfo m_pPlateInfo;
	VSearchPlateRequest m_pSearchPlateRequest;

	/**
	 * Zero-based index into m_pListPlateInfo, kept in the range 0 to size-1 by showPreviousRecord
	 * and showNextRecord.
	 */
	int m_nCurrentPosition;
	/**
	 * First page number counted into the displayed record index, derived in previewData from the
	 * request's PageIndex.
	 */
	int m_nFirstPageIndex;

	long start;
	long stop;
	int x;
	int y;

	public static final int TOUCH_TIMEOUT = 200;

	public ViewLPQueryResultInfo(Activity pActivity,
			VInterface.onViewDismissListenner pListener) {
		super(pActivity, pListener);

	}

	/**
	 * Only the session-ended alert raised in completed carries ALERT_LOGGED_OUT, so confirming it
	 * closes this view with the logout code.
	 */
	@Override
	protected void alertPositiveButtonClick(int nMessageTag) {
		if (nMessageTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
	}

	@Override
	protected void alertNegativeButtonClick(int nMessageTag) {
	}

	@Override
	protected void customButtonClickListener(View clickedView) {
		// The back, map and list targets close this view with different return codes, and the
		// caller uses the code to decide what to show next. Image taps open a viewer and the
		// address tap asks for directions.
		if (clickedView == m_pButtonNavigationBack)
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		else if (clickedView == m_pImageInfoMap)
			dismiss(VEnum.SubActivityReturnCode.CodeLPQueryShowMapView.ordinal());
		else if (clickedView == m_pButtonNavigationPrevious)
			showPreviousRecord();
		else if (clickedView == m_pButtonNavigationNext)
			showNextRecord();
		else if (clickedView == m_pImageInfoFull)
			showImageViewer(m_pPlateInfo.FullImagePath);
		else if (clickedView == m_pImageInfoPlate)
			showImageViewer(m_pPlateInfo.PlateImagePath);
		else if (clickedView == m_pButtonNavigationLPQueryBack)
			dismiss(VEnum.SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal());
		else if (clickedView == m_pButtonNavigationLPQueryListView)
			dismiss(VEnum.SubActivityReturnCode.CodeLPQueryShowListView.ordinal());
		else if(clickedView == m_pButtonClickListener);
		else if(clickedView == m_pLabelInfoAddress)
			getDirection(m_pLabelInfoAddress.getText().toString());
	}

	@Override
	public void cancelAllChild() {
		// Cancels the menu opened by the menu key or showMenu and drops the reference, so a later
		// menu request builds a new one.
		if (m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected int customDismiss(int nAction) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		// Only the menu key is consumed, and it opens a fresh menu tagged with the license-plate
		// query activity. Every other key returns false and is left to the default handling.
		boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateQuery;
			m_pViewMenu.show();
			bReturn = true;
		}
		return bReturn;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected void preShow() {
		// Inflates the layout into m_pView, which postShow later queries, so this must run first.
		// The views are then registered in two resize lists: navigation buttons keep their aspect
		// ratio, and the other views are scaled with the screen ratio.
		m_pView = m_pLayoutInflate.inflate(
				R.layout.view_05_04_lp_query_result_info, null);
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LayoutNavigationTitle));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationLPQueryBack));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationPrevious));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationNext));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationLPQueryMapView));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationMHHMoreAction));
		m_arrViewResizeKeepRatio.add(m_pView
				.findViewById(R.id.ButtonNavigationMHHListView));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutStaticMap));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMHHAlertType));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollInfo));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LabelInfoFullNoImage));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoAddress));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutPlateImage));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LabelInfoPlateNoImage));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LayoutInfoScroll));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LabelInfoHeader1));
		m_arrViewResizeFollowRatio
				.add(m_pView.findViewById(R.id.LabelInfoTitle1));
		m_arrViewResizeFollowRatio.add(m_pView
				.findViewById(R.id.LabelInfoDetail1));
		m_arrViewResizeFollowRatio
				.add(m_pView.findViewById(R.id.LabelInfoHeader2));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHSave));
		m_arrViewResizeFollowRatio
				.add(m_pView.findViewById(R.id.ButtonMHHDismiss));
	}

	@Override
	protected boolean postShow() {
		// Looks up every view from the layout inflated in preShow and routes all clickable views
		// through the shared click listener, whose dispatch is in customButtonClickListener.
		m_pLabelNavigationTitle = (TextView) m_pView
				.findViewById(R.id.LabelNavigationTitle);
		m_pButtonNavigationLPQueryBack = (Button) m_pView
				.findViewById(R.id.ButtonNavigationLPQueryBack);
		m_pButtonNavigationPrevious = (Button) m_pView
				.findViewById(R.id.ButtonNavigationPrevious);
		m_pButtonNavigationNext = (Button) m_pView
				.findViewById(R.id.ButtonNavigationNext);
		m_pButtonNavigationLPQueryListView = (Button) m_pView
				.findViewById(R.id.ButtonNavigationLPQueryListView);
		m_pButtonNavigationMHHMoreAction = (Button) m_pView
				.findViewById(R.id.ButtonNavigationMHHMoreAction);
		m_pButtonNavigationMHHListView = (Button) m_pView
				.findViewById(R.id.ButtonNavigationMHHListView);

		m_pImageInfoMap = (ImageView) m_pView.findViewById(R.id.ImageInfoMap);
		m_pLabelMHHAlertType = (TextView) m_pView.findViewById(R.id.LabelMHHAlertType);

		m_pScrollInfo = (ScrollView) m_pView.findViewById(R.id.ScrollInfo);
		m_pImageInfoFull = (ImageView) m_pView.findViewById(R.id.ImageInfoFull);
		m_pLabelInfoFullNoImage = (TextView) m_pView.findViewById(R.id.LabelInfoFullNoImage);
		m_pLabelInfoAddress = (TextView) m_pView.findViewById(R.id.LabelInfoAddress);
		m_pLabelInfoPlateNoImage = (TextView) m_pView.findViewById(R.id.LabelInfoPlateNoImage);
		m_pImageInfoPlate = (ImageView) m_pView.findViewById(R.id.ImageInfoPlate);

		m_pLayoutInfoHeader1 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader1);
		m_pLabelInfoHeader1 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader1);
		m_pLayoutInfoRow1 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRow1);
		m_pLabelInfoTitle1 = (TextView) m_pView.findViewById(R.id.LabelInfoTitle1);
		m_pLabelInfoDetail1 = (TextView) m_pView.findViewById(R.id.LabelInfoDetail1);
		m_pLayoutInfoRowContents1 = (LinearLayout) m_pView
				.findViewById(R.id.LayoutInfoRowContents1);
		m_pLayoutInfoHeader2 = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader2);
		m_pLabelInfoHeader2 = (TextView) m_pView.findViewById(R.id.LabelInfoHeader2);
		m_pLayoutInfoRowContents2 = (LinearLayout) m_pView
				.findViewById(R.id.LayoutInfoRowContents2);
		m_pLayoutMHHOperation = (LinearLayout) m_pView.findViewById(R.id.LayoutMHHOperation);
		m_pButtonMHHSave = (Button) m_pView.findViewById(R.id.ButtonMHHSave);
		m_pButtonMHHDismiss = (Button) m_pView.findViewById(R.id.ButtonMHHDismiss);
		m_pButtonNavigationLPQueryBack.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationLPQueryListView.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoMap.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationPrevious.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationNext.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoFull.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoPlate.setOnClickListener(m_pButtonClickListener);
		m_pLabelInfoAddress.setOnClickListener(m_pButtonClickListener);
		// Underlines the address and colors it blue so it reads as a tappable link, since tapping
		// it starts getDirection.
		m_pLabelInfoAddress.setPaintFlags(m_pLabelInfoAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_pLabelInfoAddress.setTextColor(Color.BLUE);
		m_pButtonNavigationLPQueryBack.setVisibility(View.VISIBLE);
		m_pButtonNavigationLPQueryListView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg) {
		// A thumbnail or address download message causes the address to be read again from the
		// current record, passing the local handler along. A static-map download message redraws
		// the map from MapImagePath.
		if (msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal()
				|| msg.what == VEnum.MessageType.Download_Address.ordinal())
			m_pLabelInfoAddress.setText(m_pPlateInfo.getAddress(m_pApplication, getLocalHandler(),
					null, true));
		else if (msg.what == VEnum.MessageType.Download_Map_Static_Image.ordinal())
			DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null,
					m_pPlateInfo.MapImagePath, true, -1);
		else if (msg.what == VEnum.MessageType.Common_HideProgress.ordinal())
			hideProgress();
	}

	@Override
	protected void reloadData() {
		// Runs after a successful event-info response. Titles and details are paired by index, so
		// GetDetails must return at least as many entries as GetTitles.
		String[] arrTitles = m_pPlateInfo.GetTitles(m_pActivity);
		String[] arrDetails = m_pPlateInfo.GetDetails();
		{
			m_pLayoutInfoHeader1.setVisibility(View.VISIBLE);
			// IsHit is parsed as an integer. The value 1 shows the hit header, and anything else,
			// including text that does not parse to 1, shows the detection header.
			if(DfcGlobalFunctions.atoi(m_pPlateInfo.IsHit) == 1)
				m_pLabelInfoHeader1.setText("Hit Information");
			else
				m_pLabelInfoHeader1.setText(m_pActivity.getString(R.string.label_detection_info_title));
			m_pLayoutInfoRowContents1.setVisibility(View.VISIBLE);
			// The rows are cleared first so that moving to another record replaces the previous
			// record's rows instead of adding to them.
			m_pLayoutInfoRowContents1.removeAllViews();
			for (int i = 0; i < arrTitles.length; i++)
				insertSubView(m_pLayoutInfoRowContents1, arrTitles[i],
						arrDetails[i], false);
		}
		// The full and plate images are given their no-image labels to toggle, while the map is
		// drawn without one.
		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null,
				m_pLabelInfoFullNoImage, m_pPlateInfo.FullImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageInfoPlate, null, null,
				m_pLabelInfoPlateNoImage, m_pPlateInfo.PlateImagePath, false, -1);
		DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null,
				null, m_pPlateInfo.MapImagePath, true, -1);
		m_pLabelInfoAddress.setText(m_pPlateInfo.getAddress(m_pApplication,
				getLocalHandler(), null, true));
		// Scrolls back to the top so each newly shown record starts at its first row.
		m_pScrollInfo.scrollTo(0, 0);
	}

	@Override
	protected void previewData() {
		System.out.println("ViewLPQueryResultInfo.reloadData()"
				+ m_nCurrentPosition);
		// Reads the search request stored in the application under LPQuerySearchPlateRequest,
		// which supplies PageIndex and RecordsPerPage for the index shown in the title.
		m_pSearchPlateRequest = (VSearchPlateRequest) m_pApplication
				.getObject("LPQuerySearchPlateRequest");
		showProgress(R.string.message_loading);
		// Publishes the current position to application storage each time a record is shown.
		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);
		// The displayed record number counts from page PageIndex-3, clamped at page 1. For
		// example, PageIndex 5, 20 records per page and position 7 give a first page of 2 and
		// index (2-1)*20+7+1 = 28. With PageIndex 2 the first page is 1, so the index is
		// position+1.
		m_nFirstPageIndex = Math.max(1, m_pSearchPlateRequest.PageIndex - 3);
		int nIndex = (m_nFirstPageIndex - 1)
				* m_pSearchPlateRequest.RecordsPerPage + m_nCurrentPosition + 1;
		String strTitle = String.format(
				m_pActivity.getString(R.string.label_record_index), nIndex,
				m_pListPlateInfo.TotalRecords);
		m_pLabelNavigationTitle.setText(strTitle);
		// Switches the current record before the request starts, so image taps and download
		// messages already refer to the new record while its details are still loading.
		m_pPlateInfo = m_pListPlateInfo.get(m_nCurrentPosition);
		m_pLabelInfoFullNoImage.setVisibility(View.GONE);
		m_pLabelInfoPlateNoImage.setVisibility(View.GONE);
		VBundle pKeyValueData = new VBundle();
		pKeyValueData.put("RequestObject", m_pPlateInfo);
		pKeyValueData.put("RequestObject", m_pPlateInfo);
		// Sends the record as RequestObject; the reply arrives in completed, which calls
		// reloadData only on success.
		new MCLPQueryGetEventInfo(m_pApplication, this).execute(pKeyValueData);
	}

	void insertSubView(LinearLayout pFather, String Title, String Detail,
			boolean autoLinker) {
		// Builds one horizontal title/detail row by copying the layout parameters of the template
		// row and template labels from the layout.
		LinearLayout subView = new LinearLayout(m_pActivity.getApplicationContext());
		subView.setLayoutParams(m_pLayoutInfoRow1.getLayoutParams());
		subView.setOrientation(LinearLayout.HORIZONTAL);

		TextView labelTitle = new TextView(m_pActivity.getApplicationContext());
		// The margin is set on the params object returned by the template title label, so the new
		// label shares that object, margin included.
		LinearLayout.LayoutParams pParams = (LinearLayout.LayoutParams) m_pLabelInfoTitle1.getLayoutParams();
		pParams.leftMargin = 10;
		labelTitle.setLayoutParams(pParams);
		labelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelTitle.setText(Title);
		// getTextSize returns pixels but setTextSize(float) takes sp, so the size is divided by
		// the device density. For example, 28 px at density 2.0 gives 14.
		float textSize = m_pLabelInfoTitle1.getTextSize();
		labelTitle.setTextSize(textSize / m_fDeviceDensity);

		TextView labelDetail = new TextView(m_pActivity.getApplicationContext());
		labelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		labelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		labelDetail.setText(Detail);
		textSize = m_pLabelInfoDetail1.getTextSize();
		labelDetail.setTextSize(textSize / m_fDeviceDensity);
		// When requested, web URLs in the detail become clickable links drawn in red.
		if(autoLinker)
		{
			Linkify.addLinks(labelDetail, Linkify.WEB_URLS);
			labelDetail.setLinkTextColor(Color.rgb(0xff, 0, 0));
		}
		labelTitle.setVisibility(View.VISIBLE);
		labelDetail.setVisibility(View.VISIBLE);
		subView.setVisibility(View.VISIBLE);
		subView.addView(labelTitle);
		subView.addView(labelDetail);
		pFather.addView(subView);
	}

	void addRow(String title, String detail) {

	}

	/**
	 * Turns horizontal flings into record navigation: a leftward fling shows the next record and a
	 * rightward fling shows the previous one.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_MAX_OFF_PATH = 500;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean bReturn = false;
			try {
				// Flings that move more than 500 px vertically are ignored. Otherwise the fling
				// must cover more than 100 px horizontally at more than 200 px/s. For example, x
				// going from 400 to 250 at 300 px/s shows the next record.
				float dY = Math.abs(e1.getY() - e2.getY());
				if (dY > SWIPE_MAX_OFF_PATH) {
				} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showNextRecord();
					bReturn = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showPreviousRecord();
					bReturn = true;
				}
			} catch (Exception e) {
			}
			return bReturn;
		}

	}

	/**
	 * Steps back with wrap-around: in a list of 10, moving back from position 0 goes to 9.
	 */
	void showPreviousRecord() {
		m_nCurrentPosition--;
		if (m_nCurrentPosition < 0)
			m_nCurrentPosition = m_pListPlateInfo.size() - 1;
		previewData();
	}

	/**
	 * Steps forward with wrap-around: in a list of 10, moving on from position 9 goes back to 0.
	 */
	void showNextRecord() {
		m_nCurrentPosition++;
		if (m_nCurrentPosition > m_pListPlateInfo.size() - 1)
			m_nCurrentPosition = 0;
		previewData();
	}

	@Override
	public void step(VAPIRequestMC pSender, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC pSender, int receivingBytesPerSecond) {
	}

	@Override
	public void completed(VAPIRequestMC pSender, VBundle pKeyValueData) {
		int nResult = pKeyValueData.getInt("ResponseResult");
		if (nResult == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		} else if (nResult == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()
				|| nResult == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0,
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		} else {
			hideProgress();
			// If a cancel was requested while loading, the flag is reset and the response is
			// dropped without updating the views.
			if (m_bCancelRequest) {
				m_bCancelRequest = false;
				return;
			}

			if (pSender instanceof MCLPQueryGetEventInfo
					&& nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				reloadData();
		}
	}

	void showImageViewer(String imagePath) {
		// Opens the full-screen viewer only if the image path exists. Its dismissal comes back
		// through viewDismiss.
		if (!DfcGlobalFunctions.checkExist(imagePath))
			return;
		m_pImageViewer = new ViewCommonImage(m_pActivity, this);
		m_pImageViewer.setData(imagePath);
		m_pImageViewer.show();
	}

	@Override
	public void viewDismiss(VView pView, int nDismissCode) {
		// Child views (the menu and the image viewer) report here when they close. A logout code,
		// or any menu code from CodeMenuUserProfile to CodeMenuLogout by ordinal, is passed up by
		// closing this view. Other codes leave this view open.
		if (nDismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
			dismiss(nDismissCode);
		else if (nDismissCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile
				.ordinal()
				&& nDismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout
						.ordinal())
			dismiss(nDismissCode);
	}

	@Override
	protected boolean customBack() {
		return true;
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		return 0;
	}

	@Override
	public boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateQuery;
		m_pViewMenu.show();
	}
}
