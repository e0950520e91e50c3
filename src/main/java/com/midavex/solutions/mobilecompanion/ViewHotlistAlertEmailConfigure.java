/*
 * Lets the user email a hotlist hit alert from a dialog view. preShow inflates the layout and
 * queues its fields for ratio resizing, and postShow binds the edit fields and the compose button.
 * Compose validates the address and the optional CC, builds an XML request with each field in
 * CDATA plus the alert's id, shows progress and starts MCHotlistAlertsSendEmail with this view as
 * listener. completed hides the progress and shows either a success alert, whose OK dismisses the
 * view with CodeOK, or an error alert.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCHotlistAlertsSendEmail;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;

public class ViewHotlistAlertEmailConfigure extends VView implements VInterface.VAPIRequestListener {

	EditText m_pEditEmailAddress;
	EditText m_pEditEmailCC;
	EditText m_pEditEmailSubject;
	EditText m_pEditEmailContent;
	Button m_pButtonCompose;
	/**
	 * Alert whose id is sent as HitID; it must be non-null by the time compose is clicked, since
	 * ComposeSendEmail reads its id without a check.
	 */
	VHitAlertInfo m_pHotlistAlertInfo;
	
	public ViewHotlistAlertEmailConfigure(Activity m_pApplication,
			VInterface.onViewDismissListenner listener) {
		super(m_pApplication, listener);
	}
	
	@Override
	protected void alertPositiveButtonClick(int tag) {
		// Only the success alert closes the view; validation and error alerts use ALERT_COMMON, so
		// the form stays open for the user to correct and retry.
		if (tag == VEnum.AlertTag.ALERT_HA_SEND_EMAIL_SUCCESS.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int tag) {
		
	}

	@Override
	protected void customButtonClickListener(View v) {
		if (v == m_pButtonCompose) {
			ComposeSendEmail();
		}
	}

	@Override
	public void cancelAllChild() {
		
	}

	@Override
	protected int customDismiss(int nValue) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	
	@Override
	protected void preShow() {
		m_pView = m_pLayoutInflate.inflate(R.layout.view_02_01_hotlist_alert_email_configure, null);
		// These ids are the same ones postShow later looks up to bind the fields.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditEmailAddress));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditEmailCC));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditEmailSubject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditEmailContent));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonComposeAnEmail));
	}

	@Override
	protected boolean postShow() {
		m_pEditEmailAddress = ((EditText)m_pView.findViewById(R.id.EditEmailAddress));
		m_pEditEmailCC = ((EditText)m_pView.findViewById(R.id.EditEmailCC));
		m_pEditEmailSubject = ((EditText)m_pView.findViewById(R.id.EditEmailSubject));
		m_pEditEmailContent = ((EditText)m_pView.findViewById(R.id.EditEmailContent));
		m_pButtonCompose = ((Button)m_pView.findViewById(R.id.ButtonComposeAnEmail));
		m_pButtonCompose.setOnClickListener(m_pButtonClickListener);
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg) {
		
	}

	@Override
	protected void reloadData() {
		
	}

	/**
	 * Stops at the first invalid field with an alert and sends nothing; otherwise the request goes
	 * out asynchronously and its outcome arrives in completed.
	 */
	void ComposeSendEmail()
	{
		String strEmailAddress = m_pEditEmailAddress.getEditableText().toString();
		if (!checkEmail(strEmailAddress))
		{
			showAlert(R.string.message_email_format,R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		String strEmailCC = m_pEditEmailCC.getEditableText().toString();
		// CC is optional: an empty string skips validation and is sent as an empty CC element.
		if (strEmailCC.length() > 0 && !checkEmail(strEmailCC))
		{
			showAlert(R.string.message_cc_format,R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		// Split any "]]>" so free text cannot close the CDATA section early
		String strEmailSubject = m_pEditEmailSubject.getEditableText().toString().replace("]]>", "]]]]><![CDATA[>");
		// For example "a]]>b" becomes "a]]]]><![CDATA[>b", which an XML parser reads back as
		// "a]]>b" spread over two CDATA sections.
		String strEmailContent = m_pEditEmailContent.getEditableText().toString().replace("]]>", "]]]]><![CDATA[>");
		
		// Make Xml Request Data
		String strRequest = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strRequest += "<Request>";
		strRequest += "	<Data>";
		strRequest += "		<Email><![CDATA["+strEmailAddress+"]]></Email>";
		strRequest += "		<CC><![CDATA["+strEmailCC+"]]></CC>";
		strRequest += "		<Subject><![CDATA["+strEmailSubject+"]]></Subject>";
		strRequest += "		<MailContent><![CDATA["+strEmailContent+"]]></MailContent>";
		// The id is inserted with string concatenation, so its string form is what the server
		// receives.
		strRequest += "		<HitID><![CDATA["+m_pHotlistAlertInfo.id+"]]></HitID>";
		strRequest += "	</Data>";
		strRequest += "</Request>";
	
		// completed hides this progress indicator on every path, including a cancelled request.
		showProgress(R.string.message_processing);
		// Send the hit alert by email
		VBundle param = new VBundle();
		param.putString("RequestData", strRequest);
		
		// Passing this as listener routes the result to completed, not back to this method.
		new MCHotlistAlertsSendEmail(m_pApplication, this).execute(param);
	}
	
	@Override
	public void step(VAPIRequestMC object, int step) {
		
	}

	@Override
	public void receiving(VAPIRequestMC object, int fileSize) {

	}
	@Override
	public void completed(VAPIRequestMC object, VBundle result) {
		hideProgress();
		// A cancelled request's result is dropped, and the flag is reset so the next request
		// reports normally.
		if (m_bCancelRequest)
		{
			m_bCancelRequest = false;
			return;
		}
		
		int nResponseResult = result.getInt("ResponseResult");
		// Codes are compared by enum ordinal; any other value is mapped to a message through
		// GetErrorMessageId.
		if (nResponseResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			// This tag is what alertPositiveButtonClick checks to dismiss the view after OK.
			showAlert(R.string.message_send_hit_email_success, R.string.button_ok, 0, VEnum.AlertTag.ALERT_HA_SEND_EMAIL_SUCCESS.ordinal());
		}
		else 
		{
			// Error occurred
			showAlert(LEARNInterface.GetErrorMessageId(nResponseResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		return;
	}
	
	boolean checkEmail(String Email)
	{
		if (Email.length() == 0) return false;
        if (Patterns.EMAIL_ADDRESS.matcher(Email).matches()) return true;
        return false;
	}
	
	@Override
	protected boolean customBack() { return true; }

	@Override
	protected int customOnCancel(DialogInterface dialog) { return 0; }

	@Override
	protected void previewData() {	}

	@Override
	protected void showMenu() {	}
}
