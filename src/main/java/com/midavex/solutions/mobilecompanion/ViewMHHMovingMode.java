/*
 * Lets the user choose walking or vehicle movement and stores the choice as an int under
 * "MHH_MovingMode" in the application, 0 for walking and 1 for vehicle. previewData checks the
 * radio button that matches the stored value. Each click, including on the close button, closes
 * the view with CodeOK, so a caller has to read the stored int to learn the mode.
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

public class ViewMHHMovingMode extends VView {

	Button m_pButtonMovingModeClose;
	
	RadioButton m_pCheckMovingModeWalking;
	RadioButton m_pCheckMovingModeVehicle;
	
	public ViewMHHMovingMode(Activity pActivity, VInterface.onViewDismissListenner pListenerDismiss) {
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
		// Closing without a choice leaves the stored mode as it was.
		if(vView == m_pButtonMovingModeClose) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(vView == m_pCheckMovingModeWalking) {
			// Walking is stored as 0, the value that previewData tests for.
			m_pApplication.putInt("MHH_MovingMode", 0);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(vView == m_pCheckMovingModeVehicle) {
			// Vehicle is stored as 1. previewData treats any non-zero value as vehicle.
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

	protected void preShow() {
		// The close button keeps its aspect ratio; the separators and both choices follow the
		// screen ratio.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_08_moving_mode, null);

		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonMovingModeClose));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageMovingModeSeparate1));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckMovingModeWalk));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageMovingModeSeparate2));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckMovingModeVehicle));

	}

	protected boolean postShow() {

		m_pButtonMovingModeClose = (Button)m_pView.findViewById(R.id.ButtonMovingModeClose);

		m_pCheckMovingModeWalking = (RadioButton)m_pView.findViewById(R.id.CheckMovingModeWalk);
		m_pCheckMovingModeVehicle = (RadioButton)m_pView.findViewById(R.id.CheckMovingModeVehicle);

		// The radio buttons use the button click listener, so a tap saves the mode and closes the
		// view in one step.
		m_pButtonMovingModeClose.setOnClickListener(m_pButtonClickListener);
		
		m_pCheckMovingModeWalking.setOnClickListener(m_pButtonClickListener);		
		m_pCheckMovingModeVehicle.setOnClickListener(m_pButtonClickListener);		

		return true;
	}

	protected void processLocalMessage(Message msg) {
	}
	protected void reloadData() {
	}	

	protected void previewData() {
		
		// Both buttons are cleared first so that exactly one ends up checked.
		m_pCheckMovingModeWalking.setChecked(false);
		m_pCheckMovingModeVehicle.setChecked(false);
		
		// For example, a stored 0 checks walking, and a stored 1 or any other non-zero value
		// checks vehicle.
		if(m_pApplication.getInt("MHH_MovingMode") == 0) 
		{
			m_pCheckMovingModeWalking.setChecked(true);
		} 
		else
		{
			m_pCheckMovingModeVehicle.setChecked(true);
		}
	}
	protected void showMenu() {
	}
}
