/*
 * Shows a small distance-filter form: a checkbox that switches the filter on or off and two fields
 * for its minimum and maximum, stored through m_pApplication under the keys
 * MHH_ListFilterDistance, MHH_ListFilterMin and MHH_ListFilterMax. preShow inflates the layout
 * into m_pView, and postShow then finds the widgets in it, routes their clicks to
 * m_pButtonClickListener and fills them from the stored values. Clicks end up in
 * customButtonClickListener, where Cancel dismisses with CodeCancel and Save runs checkAndSave,
 * which checks the input, stores it and dismisses with CodeOK.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class ViewMHHFilterResult extends VView {

	/**
	 * These fields stay null until postShow assigns them, so the click handling and checkAndSave
	 * rely on postShow having run first.
	 */
	CheckBox m_pCheckFilterResultsDistance;
	EditText m_pEditFilterResultsMin, m_pEditFilterResultsMax;
	Button m_pButtonFilterResultsSave, m_pButtonFilterResultsCancel;

	public ViewMHHFilterResult(Activity pActivity, VInterface.onViewDismissListenner listener) {
		super(pActivity, listener);
	}

	@Override
	protected void preShow() {
		// The layout is inflated with no parent, and postShow looks up every widget in this
		// m_pView.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_06_mhh_filter_distance, null);
		
		// Every label, field and button, plus the button row container, is added to
		// m_arrViewResizeFollowRatio; this class only fills the list.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckMHHFilterResultsDistance));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMHHFilterResultsMin));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditMHHFilterResultsMin));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMHHFilterResultsMax));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditMHHFilterResultsMax));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutMHHFilterResultsButton));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHFilterResultsSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHFilterResultsCancel));
	}

	@Override
	protected boolean postShow() {
		m_pCheckFilterResultsDistance = (CheckBox) m_pView.findViewById(R.id.CheckMHHFilterResultsDistance);
		m_pEditFilterResultsMin = (EditText) m_pView.findViewById(R.id.EditMHHFilterResultsMin);
		m_pEditFilterResultsMax = (EditText) m_pView.findViewById(R.id.EditMHHFilterResultsMax);
		m_pButtonFilterResultsSave = (Button) m_pView.findViewById(R.id.ButtonMHHFilterResultsSave);
		m_pButtonFilterResultsCancel = (Button) m_pView.findViewById(R.id.ButtonMHHFilterResultsCancel);

		// All three widgets share one listener, and customButtonClickListener tells them apart by
		// comparing the view reference.
		m_pCheckFilterResultsDistance.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilterResultsSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilterResultsCancel.setOnClickListener(m_pButtonClickListener);

		// The stored bounds are written into the fields only when the filter is on, so a stored
		// minimum of 2.5 appears as the text "2.5"; otherwise the fields keep their layout text.
		boolean bFilterDistance = m_pApplication.getBoolean("MHH_ListFilterDistance"); 
		if (bFilterDistance) {
			m_pEditFilterResultsMin.setText(Double.toString(m_pApplication.getDouble("MHH_ListFilterMin")));
			m_pEditFilterResultsMax.setText(Double.toString(m_pApplication.getDouble("MHH_ListFilterMax")));
		} else {
			m_pCheckFilterResultsDistance.setChecked(false);
		}
		
		// The checkbox and both fields follow the stored flag, so the bounds cannot be edited
		// while the filter is off.
		m_pCheckFilterResultsDistance.setChecked(bFilterDistance);

		m_pEditFilterResultsMin.setEnabled(bFilterDistance);
		m_pEditFilterResultsMax.setEnabled(bFilterDistance);
		
		return false;
	}

	@Override
	public void cancelAllChild() {
	}

	@Override
	protected void showMenu() {
	}

	@Override
	protected boolean customBack() {
		return false;
	}

	@Override
	protected boolean onKeyDownAction(final int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void customButtonClickListener(View v) {
		if (v == m_pButtonFilterResultsSave) { //Save button clicked
			checkAndSave(); 
		} else if (v == m_pButtonFilterResultsCancel) { //Cancel button clicked
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		} else if (v == m_pCheckFilterResultsDistance) { //Checkbox clicked
			// Clicking the checkbox has already toggled it, so isChecked returns the new state.
			boolean check = m_pCheckFilterResultsDistance.isChecked(); //get Checkbox state  
			m_pEditFilterResultsMin.setEnabled(check); //Enable-disable EditFilter Min
			m_pEditFilterResultsMax.setEnabled(check); //Enable-disable EditFilter Max
			// Focus moves to Min when the fields are enabled and back to the checkbox when they
			// are disabled, so it never stays on a disabled field.
			if (check) {
				m_pEditFilterResultsMin.requestFocus();
			} else {
				m_pCheckFilterResultsDistance.requestFocus();
			}
		}
	}

	@Override
	protected void processLocalMessage(Message msg) {
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void reloadData() {
	}

	@Override
	protected void previewData() {
	}

	/**
	 * Unchecking stores only the false flag and leaves the stored min and max as they were.
	 */
	void checkAndSave() { //Check before save and return
		boolean check = m_pCheckFilterResultsDistance.isChecked(); //Get checkbox state
		
		if (check) { //if Checkbox checked
			String strMin = m_pEditFilterResultsMin.getEditableText().toString(); 
			String strMax = m_pEditFilterResultsMax.getEditableText().toString();
			
			// If either field is empty, an alert is shown and the form stays open without storing
			// anything.
			if (strMin.length() == 0 || strMax.length() == 0) {
				showAlert(R.string.message_min_max_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
			
			Double dMin = DfcGlobalFunctions.atod(strMin);
			Double dMax = DfcGlobalFunctions.atod(strMax);
			
			// Equal bounds are rejected as well: min 5 with max 5 raises the alert, while min 1
			// with max 10 passes.
			if (dMax <= dMin) {
				showAlert(R.string.message_max_greater_than_min, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
			
			m_pApplication.putBoolean("MHH_ListFilterDistance", true);
			m_pApplication.putDouble("MHH_ListFilterMin", dMin);
			m_pApplication.putDouble("MHH_ListFilterMax", dMax);
		} else {
			m_pApplication.putBoolean("MHH_ListFilterDistance", false);
		}
		
		// This line is reached only after the values have been stored, so CodeOK always means the
		// new settings are saved.
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) { 
		return 0;
	}

	@Override
	protected void alertPositiveButtonClick(int tag) {
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
	}

	@Override
	protected int customDismiss(int nDismissCode) {
		return 0;
	}
}
