/*
 * Shows one booking-image record at a time from the list the application stores under
 * "MHH_ListBookingImages", with previous and next moves that wrap around the ends. postShow binds
 * the widgets and click handlers and reads that list, so it must run before previewData, which
 * picks the record at m_nCurrentPosition, fills the screen through reloadData and starts an
 * MCMHHGetBookingImageInfo request. The request's completed callback redraws the record on
 * success, and local messages refresh the address or map image as downloads finish. Clicks either
 * dismiss with a return code for the caller, open a full-screen image viewer, or ask for
 * directions to the address. The menu key and showMenu open a common menu, and logout or menu
 * codes from child views are passed on through dismiss.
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
import com.midavex.solutions.communicate.MCMHHGetBookingImageInfo;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.datastruct.VArrayBookingImage;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class ViewMHHBookingImageInfo extends VView implements VInterface.VAPIRequestListener,VInterface.onViewDismissListenner {
	////CONTROL----------------------------------------------
	////SCROLL
	ScrollView							m_pScrollInfo;

	/**
	 * Kept so cancelAllChild can close the open menu; each menu request replaces it with a new
	 * instance.
	 */
	ViewCommonMenu						m_pViewMenu;

	////TOUCH ACTION
	public static final int				TOUCH_TIMEOUT 					= 200;

	TextView				m_pLabelNavigationTitle;
	Button					m_pButtonNavigationLPQueryBack;
	Button					m_pButtonNavigationPrevious;
	Button					m_pButtonNavigationNext;
	Button					m_pButtonNavigationLPQueryMapView;
	Button					m_pButtonNavigationMHHListView;
	ImageView				m_pImageInfoMap;
	TextView				m_pLabelMHHOffense;
	TextView				m_pLabelMHHDate;
	LinearLayout			m_pLayoutInfoHeader1;
	TextView				m_pLabelInfoHeader1;
	LinearLayout			m_pLayoutInfoRow1;
	TextView				m_pLabelInfoTitle1;
	TextView				m_pLabelInfoDetail1;
	LinearLayout			m_pLayoutInfoRowContents1;
	ImageView				m_pImageInfoFull;
	TextView				m_pLabelInfoFullNoImage;
	TextView				m_pLabelInfoAddress;
	TextView				m_pLabelInfoName;



	////DATA----------------------------------------------
	BookingImageInfo 				m_pBookingImageInfo;
	/**
	 * Index into m_pArrayBookingImage of the shown record; showPreviousRecord and showNextRecord
	 * keep it within 0 to size-1 by wrapping, and previewData publishes it as
	 * Common_CurrentShowIndex.
	 */
	int 							m_nCurrentPosition;

	/**
	 * Read from the application object store in postShow; previewData calls get on it, so it must
	 * hold at least one record by then.
	 */
	VArrayBookingImage				m_pArrayBookingImage;
	/**
	 * A new viewer is made on each tap of the full image; the field only holds the latest one.
	 */
	ViewCommonImage					m_pImageViewer;


	/////////////////////////////////////////////////////////////
	///////////////////BASIC IMPLEMENT///////////////////////////
	/////////////////////////////////////////////////////////////

	public ViewMHHBookingImageInfo(Activity activity,
			VInterface.onViewDismissListenner CallBack) {
		super(activity, CallBack);
	}
	/**
	 * Matches the clicked view by identity against the stored controls; a view that matches none
	 * of them is ignored.
	 */
	protected void customButtonClickListener(View pControl) {
		if(pControl==m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(pControl==m_pImageInfoMap) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal());
		} else if(pControl==m_pImageInfoFull) {
			// showImageViewer opens nothing when no file exists at the path.
			showImageViewer(m_pBookingImageInfo.FullImagePath);
		} else if(pControl==(m_pButtonNavigationMHHListView)) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListBookingImage.ordinal());
		} else if(pControl==(m_pButtonNavigationPrevious)) {
			showPreviousRecord();			
		} else if(pControl==(m_pButtonNavigationNext)) {
			showNextRecord();
		} else if(pControl==(m_pLabelInfoAddress)) {
			// postShow underlines this label and colours it blue so it reads as a link.
			getDirection(m_pLabelInfoAddress.getText().toString());
		}
	}
	@Override
	protected int customDismiss(int nDismissCode) {
		// Adds no work of its own to the dismiss and returns 0.
		return 0;
	}
	@Override
	public void cancelAllChild() {
		// cancel menu
		if (m_pViewMenu != null) {
			m_pViewMenu.cancel();
			// Cleared so a second call to cancelAllChild does nothing.
			m_pViewMenu = null;
		}		
	}
	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		boolean result	= false;

		// Each press builds and shows a new menu; returning true consumes the key, while any other
		// key returns false and is left to the base class.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag	= VEnum.ActivityName.ActivityMobileHitHunter;
			m_pViewMenu.show();
			result	= true;
		}

		return result;
	}
	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent ev) {

		return false;
	}
	@Override
	public boolean onDoubleTouch(MotionEvent e) {
		return false;
	}
	/**
	 * Inflates the layout and registers its views with the base-class resize lists: views in the
	 * follow-ratio list are placed and sized by ratio, and views in the keep-ratio list are placed
	 * but keep their aspect.
	 */
	@Override
	protected void preShow() {
		////Inflate layout
		m_pView	= m_pLayoutInflate.inflate(R.layout.view_07_10_mhh_booking_image_info, null);

		////MANAGER RESIZEABLE ELEMENT
		////LOCATION AND SIZE
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutNavigationTitle));
		////LOCATION AND FIT SIZE
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationLPQueryBack));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationPrevious));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationNext));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationLPQueryMapView));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonNavigationMHHListView));


		////LOCATION AND SIZE
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutStaticMap));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMHHAlertType));
		//LAYOUT
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollInfo));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoFullNoImage));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoAddress));
		//FRAME
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutPlateImage));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoPlateNoImage));
		//LAYOUT
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInfoScroll));
		//LABEL
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoTitle1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoDetail1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeader2));
		//BUTTON
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHDismiss));
	}
	@Override
	protected boolean postShow() {
		// Shares the record list with the screen that opened this one through the application
		// store; the cast expects a VArrayBookingImage under that key.
		m_pArrayBookingImage	= (VArrayBookingImage) m_pApplication.getObject("MHH_ListBookingImages");
		m_pLabelNavigationTitle	= (TextView) m_pView.findViewById(R.id.LabelNavigationTitle);
		m_pButtonNavigationLPQueryBack	= (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryBack);
		m_pButtonNavigationPrevious	= (Button) m_pView.findViewById(R.id.ButtonNavigationPrevious);
		m_pButtonNavigationNext	= (Button) m_pView.findViewById(R.id.ButtonNavigationNext);
		m_pButtonNavigationLPQueryMapView	= (Button) m_pView.findViewById(R.id.ButtonNavigationLPQueryMapView);
		m_pButtonNavigationMHHListView	= (Button) m_pView.findViewById(R.id.ButtonNavigationMHHListView);
		m_pImageInfoMap	= (ImageView) m_pView.findViewById(R.id.ImageInfoMap);
		m_pLabelMHHOffense	= (TextView) m_pView.findViewById(R.id.LabelMHHOffense);
		m_pLabelMHHDate	= (TextView) m_pView.findViewById(R.id.LabelMHHDate);
		m_pScrollInfo	= (ScrollView) m_pView.findViewById(R.id.ScrollInfo);
		m_pImageInfoFull	= (ImageView) m_pView.findViewById(R.id.ImageInfoFull);
		m_pLabelInfoFullNoImage	= (TextView) m_pView.findViewById(R.id.LabelInfoFullNoImage);
		m_pLabelInfoAddress	= (TextView) m_pView.findViewById(R.id.LabelInfoAddress);
		m_pLabelInfoName	= (TextView) m_pView.findViewById(R.id.LabelInfoName);
		m_pLayoutInfoHeader1	= (LinearLayout) m_pView.findViewById(R.id.LayoutInfoHeader1);
		m_pLabelInfoHeader1	= (TextView) m_pView.findViewById(R.id.LabelInfoHeader1);
		m_pLayoutInfoRow1	= (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRow1);
		m_pLabelInfoTitle1	= (TextView) m_pView.findViewById(R.id.LabelInfoTitle1);
		m_pLabelInfoDetail1	= (TextView) m_pView.findViewById(R.id.LabelInfoDetail1);
		m_pLayoutInfoRowContents1	= (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContents1);

		////EVENTS
		m_pButtonNavigationMHHListView.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoMap.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationPrevious.setOnClickListener(m_pButtonClickListener);
		m_pButtonNavigationNext.setOnClickListener(m_pButtonClickListener);
		m_pImageInfoFull.setOnClickListener(m_pButtonClickListener);
		m_pLabelInfoAddress.setOnClickListener(m_pButtonClickListener);

		////set clickable style for m_pLabelInfoAddress
		m_pLabelInfoAddress.setPaintFlags(m_pLabelInfoAddress.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_pLabelInfoAddress.setTextColor(Color.BLUE);	

		m_pButtonNavigationMHHListView.setVisibility(ImageView.VISIBLE);
		return true;
	}
	@Override
	protected void processLocalMessage(Message msg) {
		// A finished thumbnail or address download only refreshes the address text from the
		// current record.
		if(msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal()
				|| msg.what == VEnum.MessageType.Download_Address.ordinal()){		
			m_pLabelInfoAddress.setText(m_pBookingImageInfo.getAddress());
		}
		else if(msg.what == VEnum.MessageType.Download_Map_Static_Image.ordinal()) {
			// Redraws the map from the record's map image path once that image has been
			// downloaded.
			DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pBookingImageInfo.MapImagePath, true, -1);
		} else if(msg.what == VEnum.MessageType.Common_HideProgress.ordinal()){
			hideProgress();
		}
	}
	/**
	 * Fills every widget from m_pBookingImageInfo, which must be set first; it runs from
	 * previewData and again from completed on success, so it rebuilds the screen each time.
	 */
	@Override
	protected void reloadData() {
		////HEADER
		m_pLabelMHHOffense.setVisibility(ImageView.VISIBLE);
		m_pLabelMHHOffense.setText(m_pBookingImageInfo.offense_literal);

		m_pLabelMHHDate.setVisibility(ImageView.VISIBLE);
		m_pLabelMHHDate.setText(m_pBookingImageInfo.getBookingDate());

		////INFOMATION
		List<String> arrTitle			= new ArrayList<String>();
		List<String> arrDetail			= new ArrayList<String>();

		// Fills two parallel lists; the loop below uses each title index in the detail list too,
		// so arrDetail must be at least as long as arrTitle.
		m_pBookingImageInfo.getBookingInfomation(arrTitle, arrDetail);
		m_pLayoutInfoRowContents1.setVisibility(LinearLayout.VISIBLE);
		m_pLayoutInfoHeader1.setVisibility(LinearLayout.VISIBLE);
		m_pLabelInfoHeader1.setText(m_pApplication.getString(R.string.label_booking_information));

		// Clearing first stops rows piling up across repeated reloads: with 3 titles, every reload
		// leaves exactly 3 rows.
		m_pLayoutInfoRowContents1.removeAllViews();
		for (int i = 0; i < arrTitle.size(); i++) {
			insertSubView(m_pLayoutInfoRowContents1, arrTitle.get(i), arrDetail.get(i), false);
		}

		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, m_pLabelInfoFullNoImage, m_pBookingImageInfo.FullImagePath, false, -1);
		// FIT_CENTER shows the whole image scaled inside the view without cropping.
		m_pImageInfoFull.setScaleType(ImageView.ScaleType.FIT_CENTER);

		////Address
		m_pLabelInfoAddress.setText(m_pBookingImageInfo.getAddress());
		m_pLabelInfoName.setText(m_pBookingImageInfo.getFullName());

		////MAP
		DfcGlobalFunctions.showImage(m_pImageInfoMap, null, null, null, m_pBookingImageInfo.MapImagePath, true, -1);

	}
	@Override
	protected void previewData() {
		// Hidden again in completed or when a Common_HideProgress message arrives.
		showProgress(R.string.message_loading);
		m_pApplication.putInt("Common_CurrentShowIndex", m_nCurrentPosition);

		try {						
			// Shown as 1-based: position 0 in a list of 5 fills label_record_index with 1 and 5; a
			// formatting failure only leaves the old title in place.
			int total	= m_nCurrentPosition + 1;
			String strTitle	= String.format(m_pActivity.getString(R.string.label_record_index), total, m_pArrayBookingImage.size());
			m_pLabelNavigationTitle.setText(strTitle);

		} catch (Exception e) {
		}

		// Reset before each record so the no-image label's visibility is decided afresh by
		// reloadData.
		m_pLabelInfoFullNoImage.setVisibility(View.GONE);
		m_pBookingImageInfo			= m_pArrayBookingImage.get(m_nCurrentPosition);
		reloadData();

		////Download Data From Sever
		VBundle _tBundle	= new VBundle();
		_tBundle.put("RequestObject", m_pBookingImageInfo);
		MCMHHGetBookingImageInfo mGetBookingImageInfo	= new MCMHHGetBookingImageInfo(m_pApplication, this);
		mGetBookingImageInfo.execute(_tBundle);
	}	

	/////////////////////////////////////////////////////////////
	///////////////////CLASS IMPLEMENT///////////////////////////
	/////////////////////////////////////////////////////////////
	void insertSubView(LinearLayout pFather, 
			String Title, String Detail, boolean linkify) {

		// Each row copies the template row's layout params so added rows match the layout's own
		// first row.
		LinearLayout pLayoutSubView	= new LinearLayout(m_pActivity.getApplicationContext());
		pLayoutSubView.setLayoutParams(m_pLayoutInfoRow1.getLayoutParams());
		pLayoutSubView.setOrientation(LinearLayout.HORIZONTAL);

		TextView pLabelTitle			= new TextView(m_pActivity.getApplicationContext());
		// getLayoutParams hands back the template label's own params object, so the 10 margin is
		// set on that shared object and on every row title using it.
		LinearLayout.LayoutParams pLayoutParams1	= (LinearLayout.LayoutParams) m_pLabelInfoTitle1.getLayoutParams();
		pLayoutParams1.leftMargin = 10;
		pLabelTitle.setLayoutParams(pLayoutParams1);
		pLabelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelTitle.setText(Title);		
		float textSize	= m_pLabelInfoTitle1.getTextSize();
		// getTextSize is in pixels while setTextSize takes scaled units, so dividing by density
		// matches the template: 24 px at density 1.5 gives 16.
		pLabelTitle.setTextSize(textSize/m_fDeviceDensity);	

		TextView pLabelDetail			= new TextView(m_pActivity.getApplicationContext());
		pLabelDetail.setLayoutParams(m_pLabelInfoDetail1.getLayoutParams());
		pLabelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelDetail.setText(Detail);
		textSize	= m_pLabelInfoDetail1.getTextSize();
		pLabelDetail.setTextSize(textSize/m_fDeviceDensity);	

		//Make text active
		if(linkify){
			Linkify.addLinks(pLabelDetail, Linkify.WEB_URLS); 	
			pLabelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}

		pLabelTitle.setVisibility(TextView.VISIBLE);
		pLabelDetail.setVisibility(TextView.VISIBLE);
		pLayoutSubView.setVisibility(LinearLayout.VISIBLE);
		pLayoutSubView.addView(pLabelTitle);
		pLayoutSubView.addView(pLabelDetail);

		pFather.addView(pLayoutSubView);		
	}
	void showPreviousRecord() {
		// Moving back from position 0 wraps to the last record, e.g. index 4 in a list of 5.
		m_nCurrentPosition--;
		if (m_nCurrentPosition < 0) {
			m_nCurrentPosition	= m_pArrayBookingImage.size() - 1;
		}
		previewData();			
	}	
	void showNextRecord() {		
		// Moving past the last record wraps to position 0.
		m_nCurrentPosition++;
		if (m_nCurrentPosition > m_pArrayBookingImage.size() - 1) {
			m_nCurrentPosition	= 0;
		}
		previewData();			
	}

	/////////////////////////////////////////////////////////////
	///////////////////VAPIRequestListener IMPLEMENT////////////
	/////////////////////////////////////////////////////////////
	@Override
	public void step(VAPIRequestMC request, int currentSize) {		
	}
	@Override
	public void receiving(VAPIRequestMC request, int totalReceive) {		
	}
	@Override
	public void completed(VAPIRequestMC request, VBundle result){
		// The request reports its outcome as an ordinal of LEARNInterface.RETURN_CODE under
		// "ResponseResult".
		int _nResultCode		= result.getInt("ResponseResult");

		// An ended session hides progress, shows the logged-out alert and returns before the
		// cancel flag is checked.
		if(_nResultCode == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()){
			////Session ID was expired
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			return;
		}
		else if(_nResultCode == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()	
				||  _nResultCode ==  LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()){
			////Session ID was expired
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			return;
		}

		////Hide progress
		hideProgress();

		////if user cancel
		if(m_bCancelRequest){
			// Cleared so the next request's result is handled; the cancelled result is dropped.
			m_bCancelRequest	= false;
			return;
		}		

		if(request instanceof MCMHHGetBookingImageInfo) {
			hideProgress();

			// Only success redraws; any other code leaves the content shown by previewData.
			if(_nResultCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				reloadData();			
			}			
		}		

	}	
	void reload() {
		DfcGlobalFunctions.showImage(m_pImageInfoFull, null, null, null, m_pBookingImageInfo.FullImagePath, false, -1);
	}
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distances are in pixels and velocity is in pixels per second, as MotionEvent and onFling
		 * report them.
		 */
		private static final int 		SWIPE_MAX_OFF_PATH 				= 500;
		private static final int 		SWIPE_MIN_DISTANCE 				= 100;
		private static final int 		SWIPE_THRESHOLD_VELOCITY 		= 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 500 px vertically is not treated as a horizontal
				// swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;				
				// right to left swipe
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showNextRecord();
					return true;
				}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showPreviousRecord();
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}
	}
	void showImageViewer(String imgPath){
		// Returns without opening a viewer when no file exists at imgPath.
		if (!DfcGlobalFunctions.checkExist(imgPath)) {
			return;
		}	

		m_pImageViewer = new ViewCommonImage(m_pActivity,this);
		m_pImageViewer.setData(imgPath);
		m_pImageViewer.show();
	}
	@Override
	public void viewDismiss(VView pFather, int nDismissCode) {
		////Dismiss this view when logged out
		if (nDismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
			dismiss(nDismissCode);
		}
		// menu commands
		else if(VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() <= nDismissCode 
			&& nDismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()){
			dismiss(nDismissCode);
		}
	}
	@Override
	protected boolean customBack() {
		// Returns true with no work of its own.
		return true;
	}
	@Override
	protected void alertPositiveButtonClick(int pTag){
		// nothing

	}
	@Override
	protected void alertNegativeButtonClick(int pTag){
		//nothing
	}
	@Override
	protected int customOnCancel(DialogInterface arg0) {
		// Cancelling the dialog closes it as a normal back exit with CodeOK.
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		return 0;
	}
	@Override
	protected void showMenu() {
		// Same steps as the menu key in onKeyDownAction, and it replaces any menu reference held
		// before.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag	= VEnum.ActivityName.ActivityMobileHitHunter;
		m_pViewMenu.show();		
	}		
}
