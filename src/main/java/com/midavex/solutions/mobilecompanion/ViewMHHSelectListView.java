/*
 * Shows a popup of list options and closes as soon as one is tapped, reporting the choice only
 * through the dismissal code and keeping no selection state. preShow inflates the layout into
 * m_pView and registers its views with the base-class resize lists. postShow then finds the
 * controls in that same m_pView and wires the shared click listener, so it depends on preShow
 * having run first. previewData touches fields that postShow assigns.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

public class ViewMHHSelectListView extends VView {

	/**
	 * Controls assigned in postShow and null before it; customButtonClickListener tells which one
	 * was tapped by comparing references against them.
	 */
	RadioButton m_pCheckListActiveLocation;
	RadioButton m_pCheckListSavedHits;
	RadioButton m_pCheckListBookingImages;
	Button m_pButtonListViewClose;
	public ViewMHHSelectListView(Activity pActivity, VInterface.onViewDismissListenner pDismisListener) {
		super(pActivity, pDismisListener);
	}

	@Override
	protected void alertPositiveButtonClick(int nAlertID) {

	}

	@Override
	protected void alertNegativeButtonClick(int nAlertID) {

	}

	@Override
	protected void customButtonClickListener(View pView) {
		// Each branch dismisses with a different SubActivityReturnCode ordinal, so the code itself
		// carries the choice; for example tapping the saved-hits option ends the view with
		// CodeMHHListSaved.ordinal(). A view matching none of the four is ignored and the popup
		// stays open.
		if (pView == m_pButtonListViewClose) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		} else if (pView == m_pCheckListActiveLocation) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListActive.ordinal());
		} else if (pView == m_pCheckListSavedHits) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListSaved.ordinal());
		} else if (pView == m_pCheckListBookingImages) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListBookingImage.ordinal());
		}

	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected int customDismiss(int dialogID) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX dialog, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void preShow() {
		this.m_pView  = m_pLayoutInflate.inflate(R.layout.view_07_04_list_view, null);
		
		// The close button goes into the keep-ratio list, while the separators and options go into
		// the follow-ratio list; both lists belong to the base class.
		this.m_arrViewResizeKeepRatio.add(this.m_pView.findViewById(R.id.ButtonListViewClose));
		
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ImageSeparate1));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.CheckActiveLocation));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ImageSeparate2));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.CheckSavedHits));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ImageSeparate3));
		this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.CheckBookingImages));
	}

	@Override
	protected boolean postShow() {
		m_pButtonListViewClose = (Button) m_pView.findViewById(R.id.ButtonListViewClose);
		m_pCheckListActiveLocation = (RadioButton) m_pView.findViewById(R.id.CheckActiveLocation);
		m_pCheckListSavedHits = (RadioButton) m_pView.findViewById(R.id.CheckSavedHits);
		m_pCheckListBookingImages = (RadioButton) m_pView.findViewById(R.id.CheckBookingImages);

		m_pButtonListViewClose.setOnClickListener(m_pButtonClickListener);
		m_pCheckListActiveLocation.setOnClickListener(m_pButtonClickListener);
		m_pCheckListSavedHits.setOnClickListener(m_pButtonClickListener);
		m_pCheckListBookingImages.setOnClickListener(m_pButtonClickListener);
		
		// Booking images are only offered for LEARN version 5.3
		if(m_pApplication.getString("VersionLEARN").compareToIgnoreCase("5.3") != 0)
			m_pCheckListBookingImages.setVisibility(View.GONE);
		return true;
	}

	@Override
	protected void processLocalMessage(Message pMessage) {

	}

	@Override
	protected void reloadData() {

	}
	
	@Override
	protected void showMenu() {

	}

	@Override
	protected boolean customBack() {
		// Prevent popup be dismiss

		return true;
	}

	@Override
	protected void previewData() {
		// Only these two options are unchecked here. Both fields are assigned in postShow, so this
		// must run after it.
		m_pCheckListActiveLocation.setChecked(false);
		m_pCheckListSavedHits.setChecked(false);
	}
}
