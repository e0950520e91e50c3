/*
 * Runs the hot plate screen, which lists records from a temporary SQLite database through a cursor
 * adapter and offers two server actions. "Add new" first fetches information with
 * MCAddHotPlateGetInfomations and opens ViewAddHotPlate only if that succeeds. "Get hot plate" may
 * first show an audit dialog. It then rebuilds the shared VHotListRequest, recreates the database
 * and runs MCAddHotPlateGetHotPlates, whose success opens the result view. Both replies arrive in
 * completed(), which dispatches on the request class. State is shared with other views through
 * m_pApplication keys: LoginInfo, AddHotPlateDatabase and AddHotPlateHotlistRequest.
 */
package com.midavex.solutions.mobilecompanion;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VCursorAdapterAHP;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddHotPlateGetHotPlates;
import com.midavex.solutions.communicate.MCAddHotPlateGetInfomations;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.AddHotPlateDB;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotListRequest;
import com.midavex.solutions.datastruct.VLoginLearnResult;

/**
 * Add Hot plate Activity
 *
 */
public class ActivityAddHotPlate extends VActivity implements VInterface.onViewDismissListenner,
        VInterface.VAPIRequestListener {
    // Layout
    ListView m_pListAddHotPlateRecords;
    VCursorAdapterAHP m_pAdapter;
    TextView m_pLabelAddHotPlateTotalRecords;
    Button m_pButtonAddHotPlateAddNew;
    Button m_pButtonAddHotPlateGetHotPlate;
    LinearLayout m_pLayoutLPScanButton;
    /**
     * Set to true when a get-hot-plates request succeeds.
     */
    boolean m_bHaveInformation = false;

    // dialog
    ViewAddHotPlate m_pViewAddHotPlate;
    ViewAddHotPlateInfo m_pViewHotPlateInfo;
    ViewAddHotPlateResult m_pViewAddHotPlateResult;

    // Data
    AddHotPlateDB m_pDatabaseHandle;
    /**
     * Cursor over every record in m_pDatabaseHandle; it is rebuilt each time previewData runs.
     */
    Cursor m_pCursor;

    // Menu
    ViewCommonMenu m_pViewMenu;

    /**
     * Same instance that processGetListHotList stores under the AddHotPlateHotlistRequest
     * application key.
     */
    VHotListRequest m_pAddHotlistRequest;

    /**
     * Decides whether the audit dialog appears before the next get-hot-plates request. It is reset
     * to true in postCreate and may be cleared after an accepted audit.
     */
    boolean m_bShowAudit;

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_03_add_hot_plate);

        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutAddHotPlateContents));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelAddHotPlateTotalRecords));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ListLPScanSavedRecords));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPScanButton));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonAddHotPlateAddNew));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonAddHotPlateMyHotPlate));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonAddHotPlateGetHotPlate));

        m_strActivityName = "03_AddHotPlate";
    }

    @Override
    protected boolean postCreate(Bundle savedInstanceState) {
        m_pLabelAddHotPlateTotalRecords = (TextView) findViewById(R.id.LabelAddHotPlateTotalRecords);
        m_pListAddHotPlateRecords = (ListView) findViewById(R.id.ListAddHotPlateRecords);
        m_pButtonAddHotPlateAddNew = (Button) findViewById(R.id.ButtonAddHotPlateAddNew);
        m_pButtonAddHotPlateGetHotPlate = (Button) findViewById(R.id.ButtonAddHotPlateGetHotPlate);
        m_pLayoutLPScanButton = (LinearLayout) findViewById(R.id.LayoutLPScanButton);
        m_pButtonAddHotPlateAddNew.setOnClickListener(m_pButtonClickListener);
        m_pButtonAddHotPlateGetHotPlate.setOnClickListener(m_pButtonClickListener);

        // Gives m_pDatabaseHandle a value before previewData and showHotPlateInfo read it. Because
        // createDB clears the table, the list starts empty each time the screen is created.
        createDB();

        // Manage permission buttons based on login result
        VLoginLearnResult resultLogin = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
        // For each permission, 1 keeps the button visible but disabled and greyed, and 0 hides it.
        // Any other value, or missing login info, leaves the button enabled.
        if (resultLogin != null) {
            if (resultLogin.m_nSearchRecord == 1) {
                m_pButtonAddHotPlateGetHotPlate.setEnabled(false);
                m_pButtonAddHotPlateGetHotPlate.setBackgroundResource(R.drawable.bt_bg_button_disable);
            } else if (resultLogin.m_nSearchRecord == 0) {
                m_pButtonAddHotPlateGetHotPlate.setVisibility(View.GONE);
            }

            if (resultLogin.m_nUploadHotlist == 1) {
                m_pButtonAddHotPlateAddNew.setEnabled(false);
                m_pButtonAddHotPlateAddNew.setBackgroundResource(R.drawable.bt_bg_button_disable);
            } else if (resultLogin.m_nUploadHotlist == 0) {
                m_pButtonAddHotPlateAddNew.setVisibility(View.GONE);
            }
        }
        m_bShowAudit = true;

        return false;
    }

    /**
     * Show data in view. Method override to show content
     */
    @Override
    protected void previewData() {
        // The total label is filled from getTotalRecord, not from the cursor's count.
        m_pCursor = m_pDatabaseHandle.getAllRecords();
        m_pAdapter = new VCursorAdapterAHP(this, m_pCursor, true);
        m_pAdapter.setParams(m_pApplication);
        m_pListAddHotPlateRecords.setAdapter(m_pAdapter);
        m_pListAddHotPlateRecords.setFastScrollEnabled(true);
        String strTotal = String.format(getString(R.string.label_total_record),
                m_pDatabaseHandle.getTotalRecord());
        m_pLabelAddHotPlateTotalRecords.setText(strTotal);

        m_pListAddHotPlateRecords.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // Stores the click time under LastCommunicate before opening the record.
                m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
                // id is the adapter's row id, which showHotPlateInfo passes to getRecord.
                showHotPlateInfo(id);
            }
        });

    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void alertPositiveButtonClick(int tag) {
        // Only the logged-out alert acts; it closes the screen with CodeLogout.
        if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
            // go back to login if session time out
            dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
        }
    }

    @Override
    protected void alertNegativeButtonClick(int tag) {
    }

    @Override
    protected void processLocalMessage(Message msg) {
        // The alert is tagged ALERT_LOGGED_OUT, so pressing OK reaches alertPositiveButtonClick
        // and logs out.
        if (msg.what == VEnum.MessageType.Common_InvalidToken.ordinal()) {
            // Session time out!
            showAlert(R.string.message_session_ended, R.string.button_ok, 0,
                    VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
        }
    }

    /**
     * Show add hot plate screen
     */
    void showScreenAddHotPlate() {
        m_pViewAddHotPlate = new ViewAddHotPlate(this, this);
        m_pViewAddHotPlate.show();
    }

    @Override
    public void viewDismiss(VView view, int code) {
        // Menu codes are matched as the ordinal range CodeMenuUserProfile..CodeMenuLogout, so this
        // depends on the enum's declaration order. Codes outside that range, other than logout,
        // are ignored.
        if (code == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
            dismiss(code);
        } else if ((code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal())
                && (code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())) {
            // forward to new activity
            dismiss(code);
        }
    }

    @Override
    protected boolean customBack() {
        // Close Database
        m_pDatabaseHandle.close();
        m_pApplication.putObject("AddHotPlateDatabase", null);

        return true;
    }

    @Override
    protected void customDismiss(int resultCode) {
        // Cancels each open dialog and nulls its field so none outlives the activity.
        if (m_pViewHotPlateInfo != null) {
            m_pViewHotPlateInfo.cancel();
            m_pViewHotPlateInfo = null;
        }

        if (m_pViewAddHotPlate != null) {
            m_pViewAddHotPlate.cancel();
            m_pViewAddHotPlate = null;
        }

        if (m_pViewAddHotPlateResult != null) {
            m_pViewAddHotPlateResult.cancel();
            m_pViewAddHotPlateResult = null;
        }

        if (m_pViewMenu != null) {
            m_pViewMenu.cancel();
            m_pViewMenu = null;
        }
    }

    @Override
    protected void customButtonClickListener(View v) {
        if (v == m_pButtonAddHotPlateAddNew) {
            // The add screen is not opened here; it opens in completed() only after the
            // information request succeeds.
            processGetInformationRequest();

        } else if (v == m_pButtonAddHotPlateGetHotPlate) {
            VLoginLearnResult firstLoginResult = (VLoginLearnResult) m_pApplication
                    .getObject("LoginInfo");

            // With audit permission 1 and m_bShowAudit set, the audit dialog runs first. The hot
            // list request starts only when the dialog returns CodeOK, so other codes send
            // nothing.
            if ((firstLoginResult != null) && (firstLoginResult.nAuditPermission == 1) && m_bShowAudit) {
                // If user not yet enter audit info or audit info can be changed. Show audit screen.
                ViewAuditInquiry m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner() {
                    @Override
                    public void viewDismiss(VView view, int code) {
                        if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
                            VLoginLearnResult firstLoginResult = (VLoginLearnResult) m_pApplication
                                    .getObject("LoginInfo");
                            // When both input-required and case level equal 1, the audit is
                            // skipped on later requests from this screen; otherwise it is shown
                            // every time.
                            if ((firstLoginResult.nAuditPermissionRequireInput == 1)
                                    && (firstLoginResult.nAuditPermissionCaseLevel == 1)) {
                                m_bShowAudit = false;
                            } else {
                                m_bShowAudit = true;
                            }
                            m_pApplication.putBoolean("FirstShowAudit", false);

                            processGetListHotList();
                        }
                    }
                });
                m_pViewAudit.show();
            } else {
                processGetListHotList();
            }
        }
    }

    private void processGetInformationRequest() {
        // The progress indicator stays up until completed() hides it.
        showProgress(R.string.message_loading);
        final MCAddHotPlateGetInfomations request = new MCAddHotPlateGetInfomations(m_pApplication, this);
        VBundle params = new VBundle();
        request.execute(params);
    }

    /**
     * Show popup info for a record was selected
     *
     * @param id The id of hot plate
     */
    private void showHotPlateInfo(long id) {
        ViewAddHotPlateInfo m_pViewAddHotPlateInfo = new ViewAddHotPlateInfo(
                this, this);
        m_pViewAddHotPlateInfo.m_pCurrentHotPlate = m_pDatabaseHandle
                .getRecord(id);
        m_pViewAddHotPlateInfo.show();
    }

    /**
     * Show context menu
     */
    @Override
    protected void showMenu() {
        m_pViewMenu = new ViewCommonMenu(this, this);
        m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
        m_pViewMenu.show();
    }


    @Override
    public void step(VAPIRequestMC pRequest, int nStep) {
    }

    @Override
    public void receiving(VAPIRequestMC pRequest, int nLength) {
    }

    @Override
    public void completed(VAPIRequestMC pRequest, VBundle pResult) {
        // Progress is hidden before the cancel check, so it also clears for cancelled requests.
        hideProgress();

        // While m_bCancelRequest is set, the reply is discarded and the flag is reset, so only the
        // next request after a cancel is affected.
        if (!m_bCancelRequest) {
            int nResultId = pResult.getInt("ResponseResult");
            if (m_bCancelRequest == true) {
                m_bCancelRequest = false;
            } else {
                // Both request types report through this one listener, so the concrete class
                // decides which screen or message follows.
                if (pRequest instanceof MCAddHotPlateGetHotPlates) {
                    if (nResultId == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
                        m_bHaveInformation = true;
                        // Show Hot plate result
                        showHotPlateResult();
                    } else {
                        // Server error codes map to their own message through GetErrorMessageId,
                        // whereas an information failure always shows message_cannot_get_info.
                        int strMessage = LEARNInterface.GetErrorMessageId(nResultId);
                        showAlert(strMessage, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
                    }
                } else if (pRequest instanceof MCAddHotPlateGetInfomations) {
                    if (nResultId == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
                            // Show Add Hot plate screen
                            showScreenAddHotPlate();
                    } else {
                        int strMessage = R.string.message_cannot_get_info;
                        showAlert(strMessage, R.string.button_ok, 0,
                                VEnum.AlertTag.ALERT_COMMON.ordinal());
                    }
                }
            }
        } else {
            m_bCancelRequest = false;
        }
    }

    /**
     * Show search Hot plate Result
     */
    void showHotPlateResult() {
        try {
            // The result view gets the same data directory that createDB builds the database path
            // from.
            m_pViewAddHotPlateResult = new ViewAddHotPlateResult(this, this);
            m_pViewAddHotPlateResult.m_strActivityDataDirectory = m_strActivityDataDirectory;
            m_pViewAddHotPlateResult.show();
        } catch (Exception e) {
        }
    }

    void processGetListHotList() {
        // Reuses and clears the request held under AddHotPlateHotlistRequest, or creates one, then
        // stores it back under that key.
        m_pAddHotlistRequest = (VHotListRequest) m_pApplication
                .getObject("AddHotPlateHotlistRequest");
        if (m_pAddHotlistRequest == null) {
            m_pAddHotlistRequest = new VHotListRequest();
        } else {
            m_pAddHotlistRequest.clear();
        }

        m_pApplication.putObject("AddHotPlateHotlistRequest", m_pAddHotlistRequest);

        // init database
        createDB();

        showProgress(R.string.message_loading);
        final MCAddHotPlateGetHotPlates request = new MCAddHotPlateGetHotPlates(m_pApplication, this);
        VBundle pParamBundle = new VBundle();
        // The request is sent as the string from createRequest under the RequestObject key.
        pParamBundle.putString("RequestObject", m_pAddHotlistRequest.createRequest(m_pApplication));
        request.execute(pParamBundle);

    }

    public void createDB() {
        // The directory is concatenated with no separator, so "/data/x/" yields
        // "/data/x/tmp.sqlite" and the directory must end with a slash.
        String strDBPath = m_strActivityDataDirectory + "tmp.sqlite";
        m_pDatabaseHandle = new AddHotPlateDB(strDBPath, AddHotPlateDB.createDB());

        // Every call wipes existing records, so stored hot plates do not survive a new createDB.
        m_pDatabaseHandle.clear();
        // Publishes the handle under AddHotPlateDatabase; customBack closes it and sets the entry
        // to null.
        m_pApplication.putObject("AddHotPlateDatabase", m_pDatabaseHandle);
    }
}
