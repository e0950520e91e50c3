/*
 * Collects a name and subject for saving a search request, validates them, sends an MCLPQuerySave
 * request and reports the result. setData must run before either button is clicked, because both
 * click paths write to m_pSearchPlateRequest. preShow inflates the layout and postShow binds the
 * buttons and fields from it. A Save click checks the fields, stores them on the request and
 * starts the save. completed reads the result code, sets m_bIsSaveFilter and shows an alert; the
 * tag of that alert decides in alertPositiveButtonClick whether the view is dismissed or a field
 * gets focus again.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.MCLPQuerySave;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VSearchPlateRequest;

public class ViewLPQuerySaveFilter extends VView implements VInterface.VAPIRequestListener {
    Button m_pButtonSaveFilterCancel;
    Button m_pButtonSaveFilterSave;
    /**
     * Field that gets focus back when the user confirms a common alert; validation sets it to the
     * empty field, and session-end handling sets it to null.
     */
    EditText m_pEditRequestAfterShowAlert;
    EditText m_pEditSaveFilterName;
    EditText m_pEditSaveFilterSubject;
    /**
     * The caller's own object, stored by reference in setData, so the name, subject and
     * m_bIsSaveFilter written here are visible to the caller after dismissal.
     */
    VSearchPlateRequest m_pSearchPlateRequest;
    public String m_strSaveName;
    public String m_strSaveSubject;

    public ViewLPQuerySaveFilter(Activity bOwner, VInterface.onViewDismissListenner onDismissListenner) {
        super(bOwner, onDismissListenner);
    }

    /**
     * Routes on the alert tag: a logged-out alert dismisses with CodeLogout, the save-success
     * alert dismisses with CodeOK, and any other tag only refocuses the stored field if there is
     * one.
     */
    protected void alertPositiveButtonClick(int nAlertTag) {
        if (nAlertTag == AlertTag.ALERT_LOGGED_OUT.ordinal()) {
            dismiss(SubActivityReturnCode.CodeLogout.ordinal());
        } else if (nAlertTag == AlertTag.ALERT_LPQUERY_SAVE_FILTER.ordinal()) {
            dismiss(SubActivityReturnCode.CodeOK.ordinal());
        } else if (this.m_pEditRequestAfterShowAlert != null) {
            this.m_pEditRequestAfterShowAlert.requestFocus();
        }
    }

    protected void alertNegativeButtonClick(int nAlertTag) {
    }

    protected void previewData() {
    }

    protected void customButtonClickListener(View v) {
        if (v == this.m_pButtonSaveFilterSave) {
            // Trimming makes input of only spaces, such as "   ", count as empty, so it is
            // rejected here.
            this.m_strSaveName = this.m_pEditSaveFilterName.getEditableText().toString().trim();
            if (this.m_strSaveName.length() == 0) {
                // The name is checked before the subject, so an empty name is reported first and
                // the subject is not read until the name passes.
                this.m_pEditRequestAfterShowAlert = this.m_pEditSaveFilterName;
                showAlert(R.string.message_name_required, R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
                return;
            }
            this.m_strSaveSubject = this.m_pEditSaveFilterSubject.getEditableText().toString().trim();
            if (this.m_strSaveSubject.length() == 0) {
                this.m_pEditRequestAfterShowAlert = this.m_pEditSaveFilterSubject;
                showAlert(R.string.message_subject_required, R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
                return;
            }
            // Reached only when both trimmed values are non-empty; they are copied onto the shared
            // request before the save request is built from it.
            this.m_pSearchPlateRequest.strSaveName = this.m_strSaveName;
            this.m_pSearchPlateRequest.strSaveSubject = this.m_strSaveSubject;
            processSaveFilter();
        } else if (v == this.m_pButtonSaveFilterCancel) {
            // Clears the flag so the caller does not treat a cancelled dialog as a saved filter.
            this.m_pSearchPlateRequest.m_bIsSaveFilter = false;
            dismiss(SubActivityReturnCode.CodeCancel.ordinal());
        }
    }

    protected int customOnCancel(DialogInterface dialog) {
        return 0;
    }

    public void cancelAllChild() {
    }

    protected boolean customBack() {
        return true;
    }

    protected int customDismiss(int nDismissCode) {
        return 0;
    }

    protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onTouch(DialogEX pFather, MotionEvent event) {
        return false;
    }

    protected boolean onDoubleTouch(MotionEvent event) {
        return false;
    }

    protected void preShow() {
        // The layout is inflated without a parent; the views added below are the ones listed for
        // ratio-based resizing.
        this.m_pView = this.m_pLayoutInflate.inflate(R.layout.view_05_02_lp_query_save_filter, null);
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.LabelSaveFilterName));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.EditSaveFilterName));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.LabelSaveFilterSubject));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.EditSaveFilterSubject));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.LayoutSaveFilterButton));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ButtonSaveFilterSave));
        this.m_arrViewResizeFollowRatio.add(this.m_pView.findViewById(R.id.ButtonSaveFilterCancel));
    }

    protected boolean postShow() {
        // Looks up views in m_pView, so it depends on preShow having inflated the layout first.
        this.m_pButtonSaveFilterSave = (Button) this.m_pView.findViewById(R.id.ButtonSaveFilterSave);
        this.m_pButtonSaveFilterCancel = (Button) this.m_pView.findViewById(R.id.ButtonSaveFilterCancel);
        this.m_pEditSaveFilterName = (EditText) this.m_pView.findViewById(R.id.EditSaveFilterName);
        this.m_pEditSaveFilterSubject = (EditText) this.m_pView.findViewById(R.id.EditSaveFilterSubject);
        this.m_pButtonSaveFilterSave.setOnClickListener(this.m_pButtonClickListener);
        this.m_pButtonSaveFilterCancel.setOnClickListener(this.m_pButtonClickListener);
        return true;
    }

    protected void reloadData() {
    }

    protected void processLocalMessage(Message msg) {
    }

    protected void showMenu() {
    }

    public void setData(VSearchPlateRequest pSearchPlateRequest) {
        this.m_pSearchPlateRequest = pSearchPlateRequest;
    }

    public void step(VAPIRequestMC pRequest, int nStep) {
    }

    public void receiving(VAPIRequestMC pRequest, int nStep) {
    }

    public void completed(VAPIRequestMC pRequest, VBundle FinalInfoReturned) {
        // Every branch calls hideProgress, which undoes the showProgress call made in
        // processSaveFilter.
        int nReturnValue = FinalInfoReturned.getInt("ResponseResult");
        if (nReturnValue == RETURN_CODE.ret_code_timed_out.ordinal()) {
            hideProgress();
            this.m_pEditRequestAfterShowAlert = null;
            showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
        } else if (nReturnValue == RETURN_CODE.ret_code_invalid_token.ordinal() || nReturnValue == RETURN_CODE.ret_code_timed_out.ordinal()) {
            hideProgress();
            this.m_pEditRequestAfterShowAlert = null;
            showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
        } else {
            hideProgress();
            // The result of a request that was marked cancelled is dropped, and the flag is reset
            // so the next result is handled normally.
            if (this.m_bCancelRequest) {
                this.m_bCancelRequest = false;
            } else if (pRequest instanceof MCLPQuerySave) {
                // Success marks the request as saved and shows an alert whose tag dismisses with
                // CodeOK once the user confirms it; the return skips the failure path below.
                if (nReturnValue == RETURN_CODE.ret_code_success.ordinal()) {
                    this.m_pSearchPlateRequest.m_bIsSaveFilter = true;
                    showAlert(R.string.message_save_searched_criteria_success, R.string.button_ok, 0, AlertTag.ALERT_LPQUERY_SAVE_FILTER.ordinal());
                    return;
                }
                // Any other code marks the request as not saved and shows the message that
                // GetErrorMessageId maps to that code, keeping the view open.
                this.m_pSearchPlateRequest.m_bIsSaveFilter = false;
                showAlert(LEARNInterface.GetErrorMessageId(nReturnValue), R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
            }
        }
    }

    private void processSaveFilter() {
        // The progress indicator stays visible until completed runs, whatever result comes back.
        showProgress(R.string.message_processing);
        VBundle FinalInfoReturned = new VBundle();
        // The payload goes under the "RequestData" key and is built after the name and subject
        // were stored on the request.
        FinalInfoReturned.putString("RequestData", this.m_pSearchPlateRequest.createSaveRequest());
        new MCLPQuerySave(this.m_pApplication, this).execute(new VBundle[]{FinalInfoReturned});
    }
}
