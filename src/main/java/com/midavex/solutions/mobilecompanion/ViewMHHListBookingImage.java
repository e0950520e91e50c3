/*
 * Shows a list of booking images and fetches any missing thumbnails in the background. The list is
 * read in the constructor from the application's shared object store under
 * "MHH_ListBookingImages". postShow binds the widgets that previewData later fills, so postShow
 * must run first. previewData builds the adapter, the title and the total count, then queues
 * downloads on two worker threads that are shared application-wide. Download messages arrive in
 * processLocalMessage and refresh the adapter. Tapping a row opens ViewMHHBookingImageInfo, whose
 * result code comes back through viewDismiss and may be passed on to this view's own listener.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VListAdapterBookingImage;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.datastruct.VArrayBookingImage;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;

import java.util.ArrayList;
import java.util.List;

public class ViewMHHListBookingImage extends VView implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {

	Button m_pButtonMoreAction;
	Button m_pButtonMapView;	
	TextView m_pLabelTitle;
	TextView m_pLabelTotal;

	VListAdapterBookingImage m_pAdapter;
	/**
	 * Shared with other views through the application store, so this view shows whatever list was
	 * last put under that key.
	 */
	VArrayBookingImage m_pArrayBookingImage;

	ViewCommonMenu m_pViewMenu;	
	ListView m_pListResult;
	/**
	 * Position of the last tapped row, set in showResultInfo.
	 */
	int m_nCurrentIndex;

	ViewMHHBookingImageInfo m_pResultInfo;	

	/**
	 * Both workers are cached in the application store by downloadThumbImage, so every opening of
	 * this view reuses the same threads instead of starting new ones.
	 */
	DfcThreadDownload m_pThreadDownloadImage;
	DfcThreadDownloadAddress m_pThreadDownloadAddress;

	public ViewMHHListBookingImage(Activity pActivity, VInterface.onViewDismissListenner pListenerDismiss) {
		super(pActivity, pListenerDismiss);
		
		m_pArrayBookingImage = (VArrayBookingImage)m_pApplication.getObject("MHH_ListBookingImages");
	}
	
	protected void alertPositiveButtonClick(int nAlertID) {
		// A logged-out alert closes this view with CodeLogout so that its listener handles the
		// logout.
		if(nAlertID == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	protected void alertNegativeButtonClick(int nAlertID) {
	}

	protected void customButtonClickListener(View vView) {
		if(vView == m_pButtonMoreAction) {
		} else if(vView == m_pButtonMapView) {
			
			// The map button leads to showMapView, which only closes this view with CodeOK.
			showMapView();
		}
	}

	public void cancelAllChild() {
		// Clearing the reference after cancelling makes a second call do nothing.
		if(m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	protected int customDismiss(int nDismissCode) {
		return 0;
	}

	protected boolean customBack() {
		// Returns true without closing the view itself, unlike ViewMHHSelectDrawZone, which
		// dismisses before returning false.
		return true;
	}

	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	protected boolean onKeyDownAction(int nKeyCode, KeyEvent event)	{
		boolean bRet = false;
		// Only the menu key is handled: it opens the common menu with this view as its dismiss
		// listener and reports the key as consumed, while every other key returns false.
		if(nKeyCode == KeyEvent.KEYCODE_MENU)
		{
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
			m_pViewMenu.show();
			bRet = true;
		}

		return bRet;
	}

	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	protected void preShow() {
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_09_booking_image_list, null);

		// Labels and the query buttons are added to the follow-ratio list, and the two navigation
		// buttons to the keep-ratio list.
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.LabelNavigationTitle));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.LabelLPQueryTotal));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQueryFilterResult));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQuerySaveSearched));

		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction));		
		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonNavigationMHHMapView));

		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ButtonLPQuerySaveSearched));

	}

	protected boolean postShow() {

		m_pButtonMoreAction = (Button)m_pView.findViewById(R.id.ButtonNavigationMHHMoreAction);		
		m_pButtonMapView = (Button)m_pView.findViewById(R.id.ButtonNavigationMHHMapView);

		m_pLabelTitle = (TextView)m_pView.findViewById(R.id.LabelNavigationTitle);
		m_pLabelTotal = (TextView)m_pView.findViewById(R.id.LabelLPQueryTotal);

		m_pListResult = (ListView)m_pView.findViewById(R.id.ListLPQueryResult);

		m_pButtonMoreAction.setOnClickListener(m_pButtonClickListener);		
		m_pButtonMapView.setOnClickListener(m_pButtonClickListener);		

		// Only the map button is offered; the more-action button is removed from the layout.
		m_pButtonMapView.setVisibility(View.VISIBLE);

		m_pButtonMoreAction.setVisibility(View.GONE);

		return true;
	}

	protected void processLocalMessage(Message msg) {
		// Both download kinds mean a row's thumbnail or address may have changed, so the adapter
		// redraws its rows.
		if(msg.what == VEnum.MessageType.Download_Thumbnail_Image.ordinal() ||
				msg.what == VEnum.MessageType.Download_Address.ordinal()) {			
			m_pAdapter.notifyDataSetChanged();
		}
	}
	protected void reloadData() {
	}	

	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityMobileHitHunter;
		m_pViewMenu.show();
	}

	/**
	 * This view is passed as the dismiss listener, so the detail view's result code returns to
	 * viewDismiss.
	 */
	void showResultInfo(int position) {
		m_nCurrentIndex = position;

		m_pResultInfo = new ViewMHHBookingImageInfo(m_pActivity, this);
		m_pResultInfo.m_nCurrentPosition = position;
		m_pResultInfo.show();
	}
	
	public void viewDismiss(VView pView, int nDismissCode) {
		// Checks run in order: logout, then any code whose ordinal lies between
		// CodeMenuUserProfile and CodeMenuLogout inclusive, and only then codes from the detail
		// view. Each of these closes this view and passes the code on.
		if(nDismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
			dismiss(nDismissCode);
		} else if(nDismissCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() &&
				nDismissCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
			dismiss(nDismissCode);
		} else if(pView == m_pResultInfo) {				
			if(nDismissCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
				dismiss(nDismissCode);						
			}

			if(nDismissCode != VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				// The view closes with CodeMHHShowCurrentRecordOnMap, and then showMapView issues
				// a further dismiss with CodeOK.
				if(nDismissCode == VEnum.SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal()) {
					dismiss(VEnum.SubActivityReturnCode.CodeMHHShowCurrentRecordOnMap.ordinal());
					showMapView();
				} else if(nDismissCode == VEnum.SubActivityReturnCode.CodeMHHDismissHit.ordinal()) {
				} else if(nDismissCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal()) {
					// Both hotlist send requests are passed on unchanged to this view's listener.
					dismiss(nDismissCode);
				} else if(nDismissCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal()) {
					dismiss(nDismissCode);
				} else if(nDismissCode == VEnum.SubActivityReturnCode.CodeMHHSaveHit.ordinal()) {									
				}
			}
		}
	}

	/**
	 * Reuses the shared workers or creates, starts and stores them on first use. It clears both
	 * queues and then queues a thumbnail download for each item that lacks one.
	 */
	void downloadThumbImage() {
		m_pThreadDownloadImage = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");
		if(m_pThreadDownloadImage == null) {
			m_pThreadDownloadImage = new DfcThreadDownload(null, m_pActivity);			
			// Only the image worker is given the application object.
			m_pThreadDownloadImage.application = m_pApplication;
			m_pThreadDownloadImage.Start();	
			m_pApplication.putObject("Thread_DownloadImage", m_pThreadDownloadImage);	
		}

		m_pThreadDownloadAddress = (DfcThreadDownloadAddress)m_pApplication.getObject("Thread_DownloadAddress");
		if(m_pThreadDownloadAddress == null) {
			m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, m_pActivity);
			m_pThreadDownloadAddress.Start();	
			m_pApplication.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);	
		}

		// Clearing first drops jobs still queued from an earlier list, so only the current list's
		// thumbnails are fetched.
		m_pThreadDownloadImage.removeAll();
		m_pThreadDownloadAddress.removeAll();

		List<VDownloadParams> listDownloadImages = new ArrayList<VDownloadParams>();
		List<VDownloadParams> listDownloadAddress = new ArrayList<VDownloadParams>();
		
		for(BookingImageInfo _Info : m_pArrayBookingImage) {		
			// Sets each item's local directory before its thumbnail check and ThumbImagePath are
			// used below.
			_Info.setDirectory(m_pApplication);
			if(!_Info.isHaveThumbImage()) {	
				// thumbnail address: image URL without its query, keyed by image id
				String _URL = "";
				// For example, a URL of the form A?B splits into [A, B] and one without a question
				// mark into [A]. Either way A is kept, so an item with ID 7 gives "A?Image_ID=7".
				String[] _Address = _Info.URL.split("\\?");
				_URL += _Address[0];				
				_URL += ("?Image_ID=" + _Info.ID);
				
				// The local handler and the Download_Thumbnail_Image type let a finished download
				// be reported with the message type that processLocalMessage checks for.
				listDownloadImages.add(new VDownloadParams(_URL, null,
						_Info.ThumbImagePath, getLocalHandler(), VEnum.MessageType.Download_Thumbnail_Image.ordinal()));
			}
		}
		
		m_pThreadDownloadImage.addList(listDownloadImages);
		// No address jobs are built here, so after its queue is cleared the address worker
		// receives an empty list.
		m_pThreadDownloadAddress.addList(listDownloadAddress);
	}
	
	protected void previewData() {
		m_pLabelTitle.setText(m_pActivity.getString(R.string.label_list_view) + 
				m_pActivity.getString(R.string.str_booking_images));		

		// The adapter gets an array copy of the list plus the local handler.
		m_pAdapter = new VListAdapterBookingImage(m_pActivity, R.layout.list_item_booking_image, 
				m_pArrayBookingImage.toArray(), getLocalHandler());	

		m_pAdapter.setParams(m_pApplication);	

		m_pListResult.setAdapter(m_pAdapter);
		m_pListResult.setFastScrollEnabled(true);
		m_pListResult.setOnItemClickListener(
				new AdapterView.OnItemClickListener() { 
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
						showResultInfo(position); 
					} 
				} 
				);

		// The label_total_result format receives the list size, for example 12 for twelve images.
		String strTitle = String.format(m_pActivity.getString(R.string.label_total_result), m_pArrayBookingImage.size());
		m_pLabelTotal.setText(strTitle);
		
		// Downloads start only after m_pAdapter exists, so their refresh messages have an adapter
		// to notify.
		downloadThumbImage();
	}

	/**
	 * Closes this view with CodeOK and leaves it to the listener to show the map.
	 */
	void showMapView() {
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
	}
	void saveCurrentRequest() {		
	}

	public void step(VAPIRequestMC vReq, int step){

	}

	public void receiving(VAPIRequestMC vReq, int total) {

	}

	public void completed(VAPIRequestMC vReq, VBundle data) {
	}
}
