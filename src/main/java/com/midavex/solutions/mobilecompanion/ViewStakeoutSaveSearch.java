/*
 * Shows a small dialog where the user names the current stakeout search and saves it to the
 * server. The Save button runs processSaveSearch, which rejects a blank subject with an alert.
 * Otherwise it shows a progress indicator and starts an MCStakeoutNewSaveSearch task, with this
 * view as the task's listener. The task reports back through completed, which closes the view with
 * CodeOK on success or shows an error alert. Cancel closes the view with CodeCancel and sends
 * nothing.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCStakeoutNewSaveSearch;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VStakeoutSaveSearchRequest;

public class ViewStakeoutSaveSearch extends VView implements VInterface.VAPIRequestListener {

    public ViewStakeoutSaveSearch(Activity pActivity, VInterface.onViewDismissListenner pTarget) {
        super(pActivity, pTarget);
    }

    /**
     * Subject input, bound in postShow and read by processSaveSearch.
     */
    TextView         m_pEditSaveFilterSubject;
    Button           m_pButtonSaveFilterSave;
    Button           m_pButtonSaveFilterCancel;

    @Override
    protected void alertPositiveButtonClick(int nAlertTag) {

    }

    @Override
    protected void alertNegativeButtonClick(int nAlertTag) {

    }

    @Override
    protected boolean customBack() {
        return false;
    }

    @Override
    protected void customButtonClickListener(View v) {
        // Both buttons share m_pButtonClickListener, so the clicked view is matched by identity
        // against the two buttons bound in postShow.
        if (v == m_pButtonSaveFilterSave) {
            processSaveSearch();
        } else if (v == m_pButtonSaveFilterCancel) {
            dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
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
        // postShow finds its children inside m_pView, so this layout must already be inflated when
        // postShow runs.
        m_pView = m_pLayoutInflate.inflate(R.layout.view_08_02_stakeout_save_filter, null);
    }

    @Override
    protected boolean postShow() {
        m_pEditSaveFilterSubject = (TextView) m_pView.findViewById(R.id.EditSaveFilterSubject);
        m_pButtonSaveFilterSave = (Button) m_pView.findViewById(R.id.ButtonSaveFilterSave);
        m_pButtonSaveFilterCancel = (Button) m_pView.findViewById(R.id.ButtonSaveFilterCancel);

        // Without these registrations the clicks would never reach customButtonClickListener.
        m_pButtonSaveFilterSave.setOnClickListener(m_pButtonClickListener);
        m_pButtonSaveFilterCancel.setOnClickListener(m_pButtonClickListener);
        return false;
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
    protected void showMenu() {

    }

    void processSaveSearch() {
        // Trimming makes an all-whitespace subject count as empty, so "   " becomes "" with length
        // 0 and gets the required-subject alert.
        String m_strSaveSubject = m_pEditSaveFilterSubject.getEditableText().toString().trim();
        if (m_strSaveSubject.length() == 0) {
            showAlert(m_pApplication.getString(R.string.message_subject_required), m_pApplication.getString(R.string.button_ok), null, VEnum.AlertTag.ALERT_COMMON.ordinal());
        } else {
            VStakeoutSaveSearchRequest request = new VStakeoutSaveSearchRequest();
            request.m_strSaveSubject = m_strSaveSubject;

            // The progress indicator shown here is hidden in completed, whatever the result.
            showProgress(m_pApplication.getString(R.string.msg_processing));
            VBundle b = new VBundle();
            // The request object goes to the task inside a bundle, under the key "RequestData".
            b.put("RequestData", request);
            // This view is passed as the VAPIRequestListener, so the result comes back through
            // completed.
            new MCStakeoutNewSaveSearch(m_pApplication, ViewStakeoutSaveSearch.this).execute(b);
        }
    }

    @Override
    public void step(VAPIRequestMC pRequest, int nStep) {

    }

    @Override
    public void receiving(VAPIRequestMC pRequest, int nDownloaded) {

    }

    @Override
    public void completed(VAPIRequestMC pRequest, VBundle bResult) {
        hideProgress();
        // The task's bundle carries an int result code, which is compared with the ordinal of
        // ret_code_success. Any other code is turned into a message resource id by
        // GetErrorMessageId and shown with the ALERT_LOGGED_OUT tag. In that case the view stays
        // open so the user can try again.
        int nResponseResult = bResult.getInt("ResponseResult");
        if (nResponseResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
            dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
        } else {
            showAlert(LEARNInterface.GetErrorMessageId(nResponseResult), R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
        }
    }
}
