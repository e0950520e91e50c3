/*
 * Offers three stakeout result filters as radio buttons and closes on the first tap, leaving the
 * chosen mode in the public m_nModeFilter. A value put in m_nModeFilter before postShow runs
 * preselects the matching button. A tap overwrites it and dismisses with the OK code, while Back
 * dismisses with the cancel code and leaves it unchanged. preShow must run first, because postShow
 * finds the buttons in the view it inflates.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

public class ViewStakeoutFilterResults extends VView {
	
	
	public int m_nModeFilter;// ordinal of VEnum.StakeoutModeView
	
	RadioButton m_pRadioAllVisits;
	RadioButton m_pRadioVisitWithTarget;
	RadioButton m_pRadioTargetVehicleOnly;
	
	public ViewStakeoutFilterResults(Activity pActivity, VInterface.onViewDismissListenner pDismisListener) {
		super(pActivity, pDismisListener);
	}

	
	@Override
	protected void alertPositiveButtonClick(int nAlertID) {

	}

	@Override
	protected void alertNegativeButtonClick(int nAlertID) {

	}

	@Override
	protected boolean customBack() {
		// Back closes the view with the cancel code and leaves m_nModeFilter as it was.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		return false;
	}

	@Override
	protected void customButtonClickListener(View pView) {
		// Any of the three registered buttons sets the mode and then dismisses with CodeOK;
		// tapping VisitWithTarget, for example, stores
		// VEnum.StakeoutModeView.VisitWithTarget.ordinal().
		if(pView == m_pRadioAllVisits){
			m_nModeFilter = VEnum.StakeoutModeView.AllVisit.ordinal();
		}
		else if(pView == m_pRadioVisitWithTarget){
			m_nModeFilter = VEnum.StakeoutModeView.VisitWithTarget.ordinal(); 
		}else if(pView == m_pRadioTargetVehicleOnly){
			m_nModeFilter = VEnum.StakeoutModeView.TargetVehicleOnly.ordinal(); 
		}
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());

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
		m_pView = m_pLayoutInflate.inflate(R.layout.view_08_03_filter_result, null);
	}

	@Override
	protected boolean postShow() {
		m_pRadioAllVisits = (RadioButton)m_pView.findViewById(R.id.RadioAllVisits);
		m_pRadioVisitWithTarget = (RadioButton)m_pView.findViewById(R.id.RadioVisitWithTarget);
		m_pRadioTargetVehicleOnly = (RadioButton)m_pView.findViewById(R.id.RadioTargetVehicleOnly);
		
		m_pRadioAllVisits.setOnClickListener(m_pButtonClickListener);
		m_pRadioVisitWithTarget.setOnClickListener(m_pButtonClickListener);
		m_pRadioTargetVehicleOnly.setOnClickListener(m_pButtonClickListener);
		
		// A value that matches none of the three ordinals leaves every button unchecked.
		if(m_nModeFilter == VEnum.StakeoutModeView.AllVisit.ordinal()){
			m_pRadioAllVisits.setChecked(true);
		}else if(m_nModeFilter == VEnum.StakeoutModeView.VisitWithTarget.ordinal()){
			m_pRadioVisitWithTarget.setChecked(true);
		}else if(m_nModeFilter == VEnum.StakeoutModeView.TargetVehicleOnly.ordinal()){
			m_pRadioTargetVehicleOnly.setChecked(true);
		}
		return false;
	}

	@Override
	protected void processLocalMessage(Message pMessage) {
		
	}

	@Override
	protected void reloadData() {
		
	}
	@Override
	protected void previewData(){
		
	}


	@Override
	protected void showMenu() {
	}
}
