/*
 * Collects audit details for an inquiry: whether it is for the user's own purpose or on behalf of
 * someone, plus a requestor name, case number and reason. preShow inflates the layout, postShow
 * binds the widgets and routes their clicks to customButtonClickListener, and
 * processGetUserProfile starts a chain of delayed local messages that waits for a "UserProfile"
 * object in the application store, then fills the form and hides the keyboard. The audit type and
 * the entered text are shared through the application store under "AuditType", "AuditName",
 * "AuditCaseNumber" and "AuditPurpose", so values saved by one accepted form prefill the next.
 * Continue validates and dismisses with CodeOK; Cancel and back dismiss with CodeCancel.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VUserProfile;

public class ViewAuditInquiry extends VView {

	TextView							m_pLabelAuditInquiryTitle;
	RadioButton							m_pCheckAuditInquiryMyPurpose;
	RadioButton							m_pCheckAuditInquiryOnBehalf;
	LinearLayout						m_pLayouAuditInquiryOnBehalf;
	EditText							m_pEditAuditInquiryName;
	EditText							m_pEditAuditInquiryNumber;
	EditText							m_pEditAuditInquiryReason;
	Button								m_pButtonAuditInquiryContinue;
	Button								m_pButtonAuditInquiryCancel;
	Button								m_pButtonAuditInquiryClear;

	/**
	 * Ordinal of VEnum.AuditType for the current choice, kept equal to the stored "AuditType" by
	 * the radio handlers and enableControls; processAuditInquiry reads it to decide whether a name
	 * is required.
	 */
	public int							m_nAuditType;
	/**
	 * Set only after processAuditInquiry passes every check, so these hold the last accepted
	 * values when the view dismisses with CodeOK.
	 */
	public String 						m_strOnBehalfName;
	public String 						m_strOnBehalfNumber;
	public String 						m_strOnBehalfReason;
		
	public ViewAuditInquiry(Activity pActivity, VInterface.onViewDismissListenner _listener) {
		super(pActivity, _listener);
	}

	@Override
	protected void alertPositiveButtonClick(int nMenuTag) {

	}

	@Override
	protected void alertNegativeButtonClick(int nMenuTag) {

	}

	@Override
	protected void customButtonClickListener(View view) {
		// Each radio writes the chosen type to both the field and the application store, then
		// enableControls rereads the store, so the radios, the name field and the stored type stay
		// in step.
		if (view == m_pCheckAuditInquiryMyPurpose) {
			m_nAuditType = VEnum.AuditType.AuditMyPurpose.ordinal();
			m_pApplication.putInt("AuditType", m_nAuditType);
			enableControls();
		} else
			if (view == m_pCheckAuditInquiryOnBehalf) {
				m_nAuditType = VEnum.AuditType.AuditOnbehalf.ordinal();
				m_pApplication.putInt("AuditType", m_nAuditType);
				enableControls();
			} else
				if (view == m_pButtonAuditInquiryContinue) {
					processAuditInquiry();
				} else
					if (view == m_pButtonAuditInquiryCancel) {
						dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
					} else
						if (view == m_pButtonAuditInquiryClear) {
							clear();
						}

	}

	/**
	 * Empties only the three text fields; the saved "AuditName" and related strings keep their
	 * values, so a later enableControls call, for example after tapping a radio, puts back any
	 * non-empty saved text.
	 */
	void clear() {
		m_pEditAuditInquiryName.setText("");
		m_pEditAuditInquiryNumber.setText("");
		m_pEditAuditInquiryReason.setText("");
	}
	
	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customDismiss(int nDialogId) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pView, MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected void preShow() {
		// postShow looks the widgets up again from the same m_pView assigned here, so this must
		// run first.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_common_audit_inquiry, null);

		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAuditInquiryTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAuditInquiryMyPurpose));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAuditInquiryOnBehalf));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAuditInquiryName));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAuditInquiryNumber));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAuditInquiryReason));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAuditInquiryContinue));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAuditInquiryCancel));
	}

	@Override
	protected boolean postShow() {
		m_pLabelAuditInquiryTitle = (TextView) m_pView.findViewById(R.id.LabelAuditInquiryTitle);
		m_pCheckAuditInquiryMyPurpose = (RadioButton) m_pView.findViewById(R.id.CheckAuditInquiryMyPurpose);
		m_pCheckAuditInquiryOnBehalf = (RadioButton) m_pView.findViewById(R.id.CheckAuditInquiryOnBehalf);
		m_pLayouAuditInquiryOnBehalf = (LinearLayout) m_pView.findViewById(R.id.LayouAuditInquiryOnBehalf);
		m_pEditAuditInquiryName = (EditText) m_pView.findViewById(R.id.EditAuditInquiryName);
		m_pEditAuditInquiryNumber = (EditText) m_pView.findViewById(R.id.EditAuditInquiryNumber);
		m_pEditAuditInquiryReason = (EditText) m_pView.findViewById(R.id.EditAuditInquiryReason);
		m_pButtonAuditInquiryContinue = (Button) m_pView.findViewById(R.id.ButtonAuditInquiryContinue);
		m_pButtonAuditInquiryCancel = (Button) m_pView.findViewById(R.id.ButtonAuditInquiryCancel);
		m_pButtonAuditInquiryClear = (Button) m_pView.findViewById(R.id.ButtonAuditInquiryClear);

		m_pCheckAuditInquiryMyPurpose.setOnClickListener(m_pButtonClickListener);
		m_pCheckAuditInquiryOnBehalf.setOnClickListener(m_pButtonClickListener);
		m_pButtonAuditInquiryContinue.setOnClickListener(m_pButtonClickListener);
		m_pButtonAuditInquiryCancel.setOnClickListener(m_pButtonClickListener);
		m_pButtonAuditInquiryClear.setOnClickListener(m_pButtonClickListener);
		
		return true;
	}

	@Override
	protected void processLocalMessage(Message message) {
		// Message 0 re-posts itself with a 100 delay until "UserProfile" is present, then posts
		// message 1; message 1 ends the progress shown by processGetUserProfile and fills the
		// form; message 2, posted by previewData, hides the soft keyboard from whichever view has
		// focus.
		if (message.what == 0) {
			m_pUserProfile = (VUserProfile)m_pApplication.getObject("UserProfile");
			if (m_pUserProfile == null) {
				Message _localMessage = getLocalMessage();
				_localMessage.what = 0;
				sendLocalMessage(_localMessage, 100);
			} else {
				Message _localMessage = getLocalMessage();
				_localMessage.what = 1;
				sendLocalMessage(_localMessage, 100);				
			}
		} else 
			if (message.what == 1) {
				hideProgress();
				previewData();
			} else
				if (message.what == 2) {
					View view = m_pActivity.getCurrentFocus();
					if(view != null) {
						InputMethodManager inputMethodManager =(InputMethodManager) m_pActivity.getSystemService(m_pActivity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
	}

	@Override
	protected void reloadData() {

	}

	/**
	 * Any stored type other than AuditMyPurpose's ordinal falls into the on-behalf branch;
	 * my-purpose hides only the name field.
	 */
	void enableControls() {
		int nAuditType = m_pApplication.getInt("AuditType");		
		
		if (nAuditType == VEnum.AuditType.AuditMyPurpose.ordinal()) {
			m_nAuditType = VEnum.AuditType.AuditMyPurpose.ordinal();
			m_pCheckAuditInquiryMyPurpose.setChecked(true);
			m_pCheckAuditInquiryOnBehalf.setChecked(false);
			m_pEditAuditInquiryName.setVisibility(View.GONE);
		} else {
			m_nAuditType = VEnum.AuditType.AuditOnbehalf.ordinal();
			m_pCheckAuditInquiryMyPurpose.setChecked(false);
			m_pCheckAuditInquiryOnBehalf.setChecked(true);
			m_pEditAuditInquiryName.setVisibility(View.VISIBLE);
		}

		// An empty saved string leaves that field's current text in place rather than blanking it.
		String sAuditName = m_pApplication.getString("AuditName");
		String sAuditCaseNumber = m_pApplication.getString("AuditCaseNumber");
		String sAuditPurpose = m_pApplication.getString("AuditPurpose");
		
		if (sAuditName.length() != 0)
			m_pEditAuditInquiryName.setText(sAuditName);
		
		if (sAuditCaseNumber.length() != 0)
			m_pEditAuditInquiryNumber.setText(sAuditCaseNumber);
		
		if (sAuditPurpose.length() != 0)
			m_pEditAuditInquiryReason.setText(sAuditPurpose);
	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows one alert and returns without
	 * saving or dismissing. Only on-behalf inquiries need a name of at least four characters; a
	 * name typed under my-purpose is still saved.
	 */
	void processAuditInquiry() {
		//check valid
		String strName = m_pEditAuditInquiryName.getEditableText().toString();
		String strNumber = m_pEditAuditInquiryNumber.getEditableText().toString();
		String strReason = m_pEditAuditInquiryReason.getEditableText().toString();
		
		VLoginLearnResult _loginInfo = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
		
		if (m_nAuditType == VEnum.AuditType.AuditOnbehalf.ordinal()) {
			if (strName.length() == 0) {
				showAlert(R.string.mesasge_requestor_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
			  				
			if (strName.length() < 4) {
				showAlert(R.string.message_behalf_name_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}					
		}
		
		boolean firstShowAudit =  m_pApplication.getBoolean("FirstShowAudit");
		 
		// A case number of at least four characters is required when the case level is 1 and
		// "FirstShowAudit" is set, or whenever nAuditPermissionRequireInput is 1: "123" gets the
		// format message, "1234" passes. Both blocks use the same messages, so either condition
		// alone is enough.
		if (_loginInfo.nAuditPermissionCaseLevel == 1 && firstShowAudit) {
			if (strNumber.length() == 0) {
				showAlert(R.string.message_case_number_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
			if (strNumber.length() < 4) {
				showAlert(R.string.message_case_number_format, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}					
		} 
			
		if (_loginInfo.nAuditPermissionRequireInput == 1) {
			if (strNumber.length() == 0) {
				showAlert(R.string.message_case_number_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}		
			if (strNumber.length() < 4) {
				showAlert(R.string.message_case_number_format, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}					
		}				

		// When either flag is 1 the reason must be 12 to 255 characters: 11 fails, 12 and 255
		// pass, 256 fails. With both flags off any reason, even an empty one, is accepted.
		if (_loginInfo.nAuditPermissionCaseLevel == 1 || _loginInfo.nAuditPermissionRequireInput == 1) {
			if(strReason.length() == 0) {
				showAlert(R.string.message_reason_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;				
			}
			if(strReason.length() < 12 || strReason.length() > 255) {
				showAlert(R.string.message_reason_format, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;								
			}					
		}						
		
		// The public fields and the store receive the same values, so the result can be read from
		// this view and the next form is prefilled.
		m_strOnBehalfName = strName;
		m_strOnBehalfNumber = strNumber;
		m_strOnBehalfReason = strReason;
		
		m_pApplication.putString("AuditName", strName);
		m_pApplication.putString("AuditCaseNumber", strNumber);
		m_pApplication.putString("AuditPurpose", strReason);
		
		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());	
	
	}
	
	@Override
	protected boolean customBack() {
		// Back behaves like Cancel, so nothing entered is saved.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		
		return false;
	}

	@Override
	protected void previewData() {
		// enableControls fills the fields before message 2 is scheduled with a 1000 delay to hide
		// the keyboard.
		enableControls();
		Message _localMessage = getLocalMessage();
		_localMessage.what = 2;
		sendLocalMessage(_localMessage, 1000);
	}

	@Override
	protected int customOnCancel(DialogInterface dialogInterface) {

		return 0;
	}

	@Override
	protected void showMenu() {

	}
	
	/**
	 * Starts the load sequence; the progress shown here is hidden only once message 0 finds a user
	 * profile and hands off to message 1.
	 */
	protected void processGetUserProfile() {
		showProgress(R.string.message_loading);
		
		Message _localMessage = getLocalMessage();
		_localMessage.what = 0;
		sendLocalMessage(_localMessage, 100);						 		
	}	
}
