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

/**
 * A two-choice chooser that writes "MHH_MovingMode" into the application store and then closes
 * itself.
 */
public class ViewMHHListView extends VView {

	Button m_pButtonListViewClose;
	
	RadioButton m_pCheckListActiveLocation;
	RadioButton m_pCheckListSavedHits;
	
	public ViewMHHListView(Activity pActivity, VInterface.onViewDismissListenner pListenerDismiss) {
		super(pActivity, pListenerDismiss);
	}
	
	protected void alertPositiveButtonClick(int nAlertID) {
	}

	protected void alertNegativeButtonClick(int nAlertID) {
	}

	protected boolean customBack() {
		return true;
	}

	protected void customButtonClickListener(View vView) {
		if(vView == m_pButtonListViewClose) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(vView == m_pCheckListActiveLocation) {
			// Active location stores 0 and saved hits stores 1. ViewMHHMovingMode uses the same
			// key for walking and vehicle, so both views set one shared value.
			m_pApplication.putInt("MHH_MovingMode", 0);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(vView == m_pCheckListSavedHits) {
			m_pApplication.putInt("MHH_MovingMode", 1);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}

	public void cancelAllChild() {
	}

	protected int customDismiss(int nDismissCode) {
		return 0;
	}

	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	protected boolean onKeyDownAction(int nKeyCode, KeyEvent event) 	{
		return false;
	}

	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	/**
	 * preShow only inflates the layout and registers views for resizing. postShow binds the
	 * controls afterwards.
	 */
	protected void preShow() {
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_08_moving_mode, null);

		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonMovingModeClose));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageMovingModeSeparate1));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckMovingModeWalk));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageMovingModeSeparate2));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckMovingModeVehicle));

	}

	protected boolean postShow() {

		m_pButtonListViewClose = (Button)m_pView.findViewById(R.id.ButtonListViewClose);

		m_pCheckListActiveLocation = (RadioButton)m_pView.findViewById(R.id.CheckActiveLocation);
		m_pCheckListSavedHits = (RadioButton)m_pView.findViewById(R.id.CheckSavedHits);

		m_pButtonListViewClose.setOnClickListener(m_pButtonClickListener);
		
		m_pCheckListActiveLocation.setOnClickListener(m_pButtonClickListener);		
		m_pCheckListSavedHits.setOnClickListener(m_pButtonClickListener);		

		return true;
	}

	protected void processLocalMessage(Message msg) {
	}
	protected void reloadData() {
	}	

	protected void previewData() {
		
		// Both choices start unchecked every time. Unlike ViewMHHMovingMode, the stored mode is
		// not shown.
		m_pCheckListActiveLocation.setChecked(false);
		m_pCheckListSavedHits.setChecked(false);	
	}
	protected void showMenu() {
	}
}
