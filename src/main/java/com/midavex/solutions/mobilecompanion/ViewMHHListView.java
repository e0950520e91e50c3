/*
 * Offers a close button and two radio choices, active locations or saved hits. Every click closes
 * the view, and the caller can tell the outcomes apart only by the return code: CodeOK,
 * CodeMHHListActive or CodeMHHListSaved. Nothing is written to the application store.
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

/**
 * A two-choice list chooser that closes itself with the chosen list's return code, as
 * ViewMHHSelectListView does.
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
		// Tapping a radio button closes the view at once, so the checked state is never read and
		// only the return code carries the choice.
		if(vView == m_pButtonListViewClose) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if(vView == m_pCheckListActiveLocation) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListActive.ordinal());
		} else if(vView == m_pCheckListSavedHits) {
			dismiss(VEnum.SubActivityReturnCode.CodeMHHListSaved.ordinal());
		}
	}

	/**
	 * This chooser opens no child views, so there is nothing to cancel.
	 */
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
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_04_list_view, null);

		// The close button keeps its aspect ratio, while the separators and the two choices follow
		// the screen ratio.
		m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonListViewClose));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageSeparate1));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckActiveLocation));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.ImageSeparate2));
		m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.CheckSavedHits));

	}

	protected boolean postShow() {

		m_pButtonListViewClose = (Button)m_pView.findViewById(R.id.ButtonListViewClose);

		m_pCheckListActiveLocation = (RadioButton)m_pView.findViewById(R.id.CheckActiveLocation);
		m_pCheckListSavedHits = (RadioButton)m_pView.findViewById(R.id.CheckSavedHits);

		// All three widgets share the base click listener, which routes to
		// customButtonClickListener.
		m_pButtonListViewClose.setOnClickListener(m_pButtonClickListener);
		
		m_pCheckListActiveLocation.setOnClickListener(m_pButtonClickListener);		
		m_pCheckListSavedHits.setOnClickListener(m_pButtonClickListener);		

		return true;
	}

	/**
	 * No background work posts messages to this view.
	 */
	protected void processLocalMessage(Message msg) {
	}
	/**
	 * The layout holds no data, so a reload has nothing to refresh.
	 */
	protected void reloadData() {
	}	

	protected void previewData() {
		
		// Both choices start unchecked every time.
		m_pCheckListActiveLocation.setChecked(false);
		m_pCheckListSavedHits.setChecked(false);	
	}
	protected void showMenu() {
	}
}
