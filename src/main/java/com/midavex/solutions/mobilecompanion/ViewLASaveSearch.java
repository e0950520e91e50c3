/*
 * Dialog that saves a locate-analysis search under a name and subject. The name is filled from the
 * stored "LA_PlateSearch" value and cannot be edited; the subject is typed by the user. On Save
 * both values are trimmed and must be non-empty. They are then placed in an XML request with the
 * session token and sent through MCLocateAnalysisSaveSearch. completed() closes the dialog with
 * CodeOK on success, or shows the server's error message and leaves the dialog open.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCLocateAnalysisSaveSearch;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;

public class ViewLASaveSearch extends VView implements VInterface.VAPIRequestListener{
	Button m_pButtonSaveFilterSave;
	Button m_pButtonSaveFilterCancel;
	EditText m_pEditSaveFilterName;
	EditText m_pEditSaveFilterSubject;
	
	/**
	 * Trimmed values from the last Save attempt, kept in public fields.
	 */
	public String m_strSaveName;
	public String m_strSaveSubject;
	
	public ViewLASaveSearch(Activity activity,VInterface.onViewDismissListenner pListenner) {
		super(activity,pListenner);
	}
	@Override
	protected void alertPositiveButtonClick(int _tag) {
		// Only the logged-out alert leads anywhere; it closes this view with the logout code.
		if(_tag==VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()){
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int _tag) {
	}
	@Override
	protected boolean customBack() {
		return false;
	}
	@Override
	protected void customButtonClickListener(View view) {
		if(view==m_pButtonSaveFilterSave){
			processSaveSearch();
		}
		else if(view==m_pButtonSaveFilterCancel){
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}
	}
	@Override
	public void cancelAllChild() {
		
	}
	@Override
	protected int customDismiss(int nDismissCode) {
		return 0;
	}
	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		return false;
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
	protected void preShow() {
		m_pView=m_pLayoutInflate.inflate(R.layout.view_05_02_lp_query_save_filter, null);
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelSaveFilterName));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditSaveFilterName));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelSaveFilterSubject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditSaveFilterSubject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutSaveFilterButton));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSaveFilterSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSaveFilterCancel));
	}
	@Override
	protected boolean postShow() {
		m_pButtonSaveFilterSave=(Button)m_pView.findViewById(R.id.ButtonSaveFilterSave);
		m_pButtonSaveFilterCancel=(Button)m_pView.findViewById(R.id.ButtonSaveFilterCancel);
		m_pEditSaveFilterName=(EditText)m_pView.findViewById(R.id.EditSaveFilterName);
		m_pEditSaveFilterSubject=(EditText)m_pView.findViewById(R.id.EditSaveFilterSubject);
		m_pButtonSaveFilterSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonSaveFilterCancel.setOnClickListener(m_pButtonClickListener);
		//the name is the last plate search and cannot be edited
		String strPlateSearch=m_pApplication.getString("LA_PlateSearch");
		m_pEditSaveFilterName.setText(strPlateSearch);
		m_pEditSaveFilterName.setEnabled(false);
		return true;
	}
	@Override
	protected void processLocalMessage(Message msg) {
	}
	@Override
	protected void reloadData() {
	}
	@Override
	protected void previewData() {
	}
	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}
	@Override
	protected void showMenu() {
	}
	
	@Override
	public void step(VAPIRequestMC request, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle result) {
		// Progress is hidden for every outcome before the result is checked.
		hideProgress();
		int nResponseReturn=result.getInt("ResponseResult");
		if(nResponseReturn==LEARNInterface.RETURN_CODE.ret_code_success.ordinal()){
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else{
			// On failure the message comes from the response code, and the dialog stays open so
			// the user can retry.
			showAlert(LEARNInterface.GetErrorMessageId(nResponseReturn),R.string.button_ok, 0,VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
	}
	
	void processSaveSearch(){
		m_strSaveName=m_pEditSaveFilterName.getEditableText().toString().trim();
		// The name is checked before the subject, so only one missing-field alert shows at a time.
		if(m_strSaveName.length()==0){
			showAlert(R.string.message_name_required,R.string.button_ok, 0,VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		m_strSaveSubject=m_pEditSaveFilterSubject.getEditableText().toString().trim();
		if(m_strSaveSubject.length()==0){
			showAlert(R.string.message_subject_required,R.string.button_ok, 0,VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		//Request
		String strData = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		strData += "<Type>SS_new</Type>";
		strData += "<prs>";
		// htmlEncode escapes characters such as < and &, so user text cannot break the XML
		// structure.
		strData += "<pr>" + TextUtils.htmlEncode(m_strSaveName) + "</pr>";
		strData += "<pr>" + TextUtils.htmlEncode(m_strSaveSubject) + "</pr>";
		strData += "</prs>";
		strData += "</Data>";
		strData += "</Request>";

		// The progress indicator stays up until completed() hides it.
		showProgress(R.string.message_processing);
		VBundle bundle=new VBundle();
		bundle.putString("RequestData",strData);
		MCLocateAnalysisSaveSearch interface_communicate=new MCLocateAnalysisSaveSearch(m_pApplication, this);
		interface_communicate.execute(bundle);
	}
}
