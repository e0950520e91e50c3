/*
 * Runs a face search for one stored image against a gallery or watch list item, reading its inputs
 * from the shared application object. postCreate sets the title, loads the filter lists and the
 * shared FSDataRequest, and fills two spinners whose selections write image quality, search level
 * and candidate count back into that request. previewData shows the image stored under
 * ImageSearchFromGL. The search button checks permission, fills the request and starts an
 * FRFaceMatching call whose outcome comes back through completed, which on success opens
 * ActivityMatchingFaceResult. When that screen returns, the spinners are rebuilt and a logout code
 * ends the session.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRFaceMatching;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.List;

public class ActivitySearchFaceFromGL extends FRActivity implements onAPIRequestListener {

    /**
     * Views cached in customPreCreate from the browse layout; postCreate hides the header row that
     * holds the first group of them.
     */
    LinearLayout m_pLayoutContent;
    LinearLayout m_pLayoutHeader;
    Button m_pHeaderPrevious;
    TextView m_pLabelIndex;
    Button m_pHeaderShowListView;
    Button m_pHeaderAdd;
    Button m_pHeaderDelete;
    Button m_pHeaderNext;
    LinearLayout m_pLayoutListView;
    ListView m_pListRecord;
    LinearLayout m_pLayoutFaceConfirm;
    ImageView m_pImageFaceConfirm;

    LinearLayout m_pLayoutMethod;
    TextView m_pLabelMethod;
    Spinner m_pSpinnerMethod;

    LinearLayout m_pLayoutLevelSearch;
    TextView m_pLabelLevelSearch;
    Spinner m_pSpinnerLevelSearch;

    Button m_pButtonAddGallery;
    Button m_pButtonAdvancedSettings;
    LinearLayout m_pLayoutButton;
    Button m_pButtonSearch;

    /**
     * Filter lists loaded in postCreate; initSpinner reads its lstImageQualityList and
     * lstLevelSearchList entries, so it must be set before the spinners are built.
     */
    ResultGetBase m_pFilterData;

    VRecord m_pCapturedRecord;

    /**
     * Row of the list adapter's cursor that processDeleteAction reads and marks as deleted.
     */
    int m_nCurrentPosition;

    /**
     * Path of the image to search, set in previewData and null until then; processSearchRequest
     * passes it on under MatchingRequestPath.
     */
    String m_strImagePath;

    @Override
    protected boolean customBack() {
        return false;
    }

    @Override
    protected boolean customDismiss(int iRet) {
        return false;
    }

    @Override
    protected boolean customShowMenu() {
        return false;
    }

    @Override
    protected boolean customCancel(DialogInterface dialog) {
        return false;
    }

    /**
     * Matches the clicked view by identity against the cached buttons and returns false in every
     * case. Header add closes this screen with the face capture return code, header delete asks
     * before marking the current record, advanced settings opens the settings screen and search
     * starts the matching request.
     */
    @Override
    protected boolean customButtonClickListener(View v) {
        if (v == m_pHeaderPrevious) {

        } else if (v == m_pHeaderShowListView) {

        } else if (v == m_pHeaderAdd) {
            dismiss(VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal());
        } else if (v == m_pHeaderDelete) {
            processDeleteAction();
        } else if (v == m_pHeaderNext) {

        } else if (v == m_pButtonAdvancedSettings) {
            gotoSettings();
        } else if (v == m_pButtonSearch) {
            processSearchRequest();
        }
        return false;
    }

    @Override
    protected void processLocalMessage(Message message) {

    }

    /**
     * Rebuilds both spinners on every return from a sub-activity, whatever its request code, so
     * they show the values now held in m_pDataRequest. Only a return from the results screen with
     * CodeLogoutAutoLoginFS logs the user out.
     */
    @Override
    protected void customOnActivityResult(int requestCode, int resultCode, Intent data) {
        initSpinner();
        if (requestCode == VEnum.ActivityName.ActivitySearchResults.ordinal()) {
            if (resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal()) {
                logout(this);
            }
        }
    }

    /**
     * Inflates the browse layout, tags this activity with its ActivityName, caches each view and
     * attaches the base class's m_pButtonClickListener to the buttons.
     */
    @Override
    protected void customPreCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_02_browse_captured);
        m_pActivityName = VEnum.ActivityName.ActivitySearchFaceFromGL;

        m_pLayoutContent = (LinearLayout) findViewById(R.id.LayoutContent);
        m_pLayoutHeader = (LinearLayout) findViewById(R.id.LayoutHeader);
        m_pHeaderPrevious = (Button) findViewById(R.id.HeaderPrevious);
        m_pLabelIndex = (TextView) findViewById(R.id.LabelIndex);
        m_pHeaderShowListView = (Button) findViewById(R.id.HeaderShowListView);
        m_pHeaderAdd = (Button) findViewById(R.id.HeaderAdd);
        m_pHeaderDelete = (Button) findViewById(R.id.HeaderDelete);
        m_pHeaderNext = (Button) findViewById(R.id.HeaderNext);
        m_pLayoutListView = (LinearLayout) findViewById(R.id.LayoutListView);
        m_pListRecord = (ListView) findViewById(R.id.ListRecord);
        m_pLayoutFaceConfirm = (LinearLayout) findViewById(R.id.LayoutFaceConfirm);
        m_pImageFaceConfirm = (ImageView) findViewById(R.id.ImageFaceConfirm);

        m_pLayoutMethod = (LinearLayout) findViewById(R.id.LayoutMethod);
        m_pLabelMethod = (TextView) findViewById(R.id.LabelMethod);
        m_pSpinnerMethod = (Spinner) findViewById(R.id.SpinnerMethod);
        m_pLayoutLevelSearch = (LinearLayout) findViewById(R.id.LayoutLevelSearch);
        m_pLabelLevelSearch = (TextView) findViewById(R.id.LabelLevelSearch);
        m_pSpinnerLevelSearch = (Spinner) findViewById(R.id.SpinnerLevelSearch);
        m_pButtonAdvancedSettings = (Button) findViewById(R.id.ButtonAdvancedSettings);
        m_pLayoutButton = (LinearLayout) findViewById(R.id.LayoutButton);
        m_pButtonSearch = (Button) findViewById(R.id.ButtonSearch);
        m_pButtonAddGallery = (Button) findViewById(R.id.ButtonAddGallery);

        m_pHeaderPrevious.setOnClickListener(m_pButtonClickListener);
        m_pHeaderShowListView.setOnClickListener(m_pButtonClickListener);
        m_pHeaderAdd.setOnClickListener(m_pButtonClickListener);
        m_pHeaderDelete.setOnClickListener(m_pButtonClickListener);
        m_pHeaderNext.setOnClickListener(m_pButtonClickListener);

        m_pButtonAdvancedSettings.setOnClickListener(m_pButtonClickListener);
        m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
        m_pButtonAddGallery.setOnClickListener(m_pButtonClickListener);
    }

    @Override
    protected boolean postCreate(Bundle savedInstanceState) {

        // With the watch list flag set, the title names the watch list and the FaceSearchResults
        // flag is cleared; otherwise the gallery title is used.
        if (m_pApplication.getBoolean(FRKey.ViewWatchList)) {
            m_pLabelTopTitleTop.setText(getString(R.string.label_search_from_watch_list));
            m_pApplication.putBoolean(FRKey.FaceSearchResults, false);
        } else {
            m_pLabelTopTitleTop.setText(getString(R.string.label_search_from_gallery));
        }

        // Both objects must be loaded before initSpinner runs, because it dereferences them
        // directly.
        m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
        m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);

        initSpinner();

        m_pLayoutHeader.setVisibility(View.GONE);
        m_pButtonAddGallery.setVisibility(View.GONE);

        // The top menu button is hidden only when the FSMCheckIn value equals the text FSMCheckIn,
        // ignoring case.
        if (m_pApplication.getString(FRKey.FSMCheckIn).compareToIgnoreCase("FSMCheckIn")==0){
            m_pButtonTopMenu.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Shows the search image only if the file exists and decodes to a bitmap; otherwise the image
     * view keeps whatever it showed before.
     */
    @Override
    protected void previewData() {

        m_strImagePath = m_pApplication.getString(FRKey.ImageSearchFromGL);

        if (Global.checkExist(m_strImagePath)) {
            Bitmap bm = Global.decodeImage(m_strImagePath, 240, -1);
            if (bm != null) {
                m_pImageFaceConfirm.setImageBitmap(bm);
            }
        }
    }

    @Override
    protected void reloadData() {

    }

    @Override
    public void step(VAPIRequest request, int step) {

    }

    @Override
    public void receiving(VAPIRequest request, int receive) {

    }

    /**
     * Callback for requests started with this activity as listener. Only FRFaceMatching results
     * are handled; any other request just hides the progress dialog.
     */
    @Override
    public void completed(VAPIRequest request, VBundle bundle) {

        int result = bundle.getInt("ResponseResult");
        hideProgress();

        if (request instanceof FRFaceMatching) {
            // Clearing m_pRequest here keeps the progress cancel listener from cancelling a
            // request that has already finished.
            m_pRequest = null;
            hideProgress();

            // On success the results screen opens with request code ActivitySearchResults, which
            // customOnActivityResult checks when it returns.
            if (result == VEnum.CommunicationCode.ret_code_success.ordinal()) {
                showResults();
            } else {
                String strError = bundle.getString("ResponseData");
                if (strError != null) {
                    // An error text equal to the invalid user or password string is treated as a
                    // session failure, and pressing OK closes this screen with CodeLogout. Any
                    // other text is shown as a plain alert, and a null text shows nothing.
                    if (strError.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
                        showAlert(strError,
                                getString(R.string.str_ok),
                                null,
                                new VActivity.VAlertDismissListener() {
                                    @Override
                                    public void alertPositiveButtonClick() {
                                        dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
                                    }

                                    @Override
                                    public void alertNegativeButtonClick() {

                                    }
                                });
                    } else {
                        showAlert(strError, m_pApplication.getString(R.string.str_ok), null, null);
                    }
                }
            }
        }
    }

    /**
     * Fills the method and level spinners from the filter lists and preselects the entry whose id
     * matches the current request value. For example, with quality ids 3, 5 and 7 and ImageQuality
     * 5 the loop leaves index 1; with no match index stays 0 and the first entry is chosen. If an
     * id appears twice, the later position wins because the loop never stops early.
     */
    protected void initSpinner() {
        // filling the method data into method spinner
        {
            FRAdapterData adapter = new FRAdapterData(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            int index = 0;
            int i = 0;
            final List<FSData> arrData = m_pFilterData.get("lstImageQualityList");
            for (FSData data : arrData) {
                if (data.id == m_pDataRequest.ImageQuality) {
                    index = i;
                }
                i++;
                adapter.add(data);
            }

            if (index == arrData.size()) {
                index = 0;
            }

            m_pSpinnerMethod.setAdapter(adapter);
            m_pSpinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a method writes its id back into the request.
                    FSData item = (FSData) parent.getItemAtPosition(position);
                    m_pDataRequest.ImageQuality = item.id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            m_pSpinnerMethod.setSelection(index);

            // Writes the chosen id straight into the request so it holds a listed value without
            // waiting for the listener; in the no-match example ImageQuality becomes 3. An empty
            // list leaves ImageQuality unchanged.
            if (index < arrData.size()) {
                m_pDataRequest.ImageQuality = arrData.get(index).id;
            }
        }

        // filling the levelSearch data into levelSearchOption spinner
        {
            FRAdapterData adapter = new FRAdapterData(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            int index = 0;
            int i = 0;
            // Same preselection as the method spinner, keyed on LevelSearch, but here the request
            // is updated only through the listener.
            final List<FSData> arrData = m_pFilterData.get("lstLevelSearchList");
            for (FSData data : arrData) {
                if (data.id == m_pDataRequest.LevelSearch) {
                    index = i;
                }
                i++;
                adapter.add(data);
            }
            if (index == arrData.size()) {
                index = 0;
            }

            m_pSpinnerLevelSearch.setAdapter(adapter);
            m_pSpinnerLevelSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    FSData item = (FSData) parent.getItemAtPosition(position);
                    m_pDataRequest.LevelSearch = item.id;
                    // Each level entry also carries the candidate count as text in its value,
                    // converted to an int for NumCandidate, so picking a level sets both fields
                    // together.
                    m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(item.value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            m_pSpinnerLevelSearch.setSelection(index);
        }
    }

    /**
     * After the user confirms, reads the record at m_nCurrentPosition from the list adapter's
     * cursor, sets its status to StatusDelete and saves it with update, so the row is kept and
     * only its status changes. A progress dialog is shown only in the info view before reloadData
     * runs. Any exception in these steps is caught and nothing is shown to the user.
     */
    void processDeleteAction() {
        showAlert(getString(R.string.str_confirm_delete_captured),
                getString(R.string.str_yes),
                getString(R.string.str_no),
                new VActivity.VAlertDismissListener() {
                    @Override
                    public void alertPositiveButtonClick() {
                        try {
                            @SuppressWarnings("deprecation")
                            Cursor cr = m_pAdapter.getCursor();
                            cr.moveToPosition(m_nCurrentPosition);
                            VRecord record = (VRecord) VRecord.fromCursor(cr, VRecord.class);
                            record._i_status = VEnum.RecordStatus.StatusDelete.ordinal();
                            m_pDatabaseHandle.update(record);

                            if (m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive) {
                                showProgress(getString(R.string.str_progress_reloading), false, null, false);
                            }
                            reloadData();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void alertNegativeButtonClick() {

                    }
                });
    }

    /**
     * Refuses to search when AllowSearchFace is 0. Otherwise it clears ImageData, takes the target
     * ObjectID from the stored gallery item, shows a cancellable progress dialog and starts
     * FRFaceMatching with the request, a result database and a fixed language code.
     */
    void processSearchRequest() {

        if (m_pApplication.getInt(FRKey.AllowSearchFace) == 0) {
            showAlert(m_pApplication.getString(R.string.str_not_search_face_permission),
                    m_pApplication.getString(R.string.str_ok),
                    null, null);
            return;
        } else {
            m_pDataRequest.ImageData = "";
            // The item stored under MatchingRequestItem supplies the ObjectID that names the
            // target to search.
            ResultGalleries.GalleryItem item = (ResultGalleries.GalleryItem) m_pApplication.getObject(FRKey.MatchingRequestItem);
            m_pDataRequest.ObjectID = item.HListInfo.ObjectID;

            showProgress(
                    m_pApplication.getString(R.string.str_progress_searching_face),
                    false,
                    new VProgress.VProgressCancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancelling the dialog cancels the running request if there is one
                            // and drops the reference to it.
                            if (m_pRequest != null) {
                                m_pRequest.cancelRequest(true);
                            }
                            m_pRequest = null;
                        }
                    }, false);

            m_pApplication.putString(FRKey.MatchingRequestPath, m_strImagePath);

            VBundle pArgs = new VBundle();
            String strActivityName = ActivityMatchingFaceResult.class.getSimpleName();
            // The result database lives in a folder named after ActivityMatchingFaceResult under
            // DataDirectory; the strings are joined directly, so DataDirectory must end with a
            // slash, e.g. a/b/ gives a/b/ActivityMatchingFaceResult/.
            String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
            Global.checkDirectory(strActivityDataDirectory);
            VDatabase pDatabaseHandle = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), true);
            pArgs.put("RequestDB", pDatabaseHandle);
            pArgs.putString("DeviceLanguage", "en");
            pArgs.put("RequestData", m_pDataRequest);

            // This activity is passed as the listener, so the outcome of the search arrives in
            // completed.
            m_pRequest = new FRFaceMatching(m_pApplication, ActivitySearchFaceFromGL.this);
            m_pRequest.execute(pArgs);
        }
    }

    /**
     * Shows the message for a face quality code: code 1 gets a single OK button, codes 2 to 6 and
     * 8 to 12 get Yes and No, and neither button does anything beyond closing the alert. Any other
     * code, 0 or 7 for instance, shows no alert.
     */
    void showAlertQuality(int quality) {
        if (quality == 1) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_No_Face),
                    getString(R.string.str_ok), null,
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 2) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Small_Face),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 3) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Fuzzy_Face),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 4) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Dark_Face),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 5) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Bright_Face),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 6) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Expression),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 8) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Uneven),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 9) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Roll_eyes),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 10) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_No_Eyes),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 11) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Large_Face),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        } else if (quality == 12) {
            showAlert(
                    getString(R.string.msg_Quality_Browse_Yaw_Angle_Is_Large),
                    getString(R.string.str_yes),
                    getString(R.string.str_no),
                    new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {

                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
        }
    }

    /**
     * Hides every header control, then shows the set for the current view: the index label and add
     * button in list view, or previous, index, list, delete and next in info view. Any other view
     * leaves all of them hidden.
     */
    void showHeaderControls() {
        m_pHeaderPrevious.setVisibility(View.GONE);
        m_pLabelIndex.setVisibility(View.GONE);
        m_pHeaderShowListView.setVisibility(View.GONE);
        m_pHeaderAdd.setVisibility(View.GONE);
        m_pHeaderDelete.setVisibility(View.GONE);
        m_pHeaderNext.setVisibility(View.GONE);

        if (m_pActivityView == VEnum.ActivityView.ActivityViewListActive) {
            m_pLabelIndex.setVisibility(View.VISIBLE);
            m_pHeaderAdd.setVisibility(View.VISIBLE);
        } else if (m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive) {
            m_pHeaderPrevious.setVisibility(View.VISIBLE);
            m_pLabelIndex.setVisibility(View.VISIBLE);
            m_pHeaderShowListView.setVisibility(View.VISIBLE);
            m_pHeaderDelete.setVisibility(View.VISIBLE);
            m_pHeaderNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens ActivityMatchingFaceResult with request code ActivitySearchResults;
     * customOnActivityResult handles its return.
     */
    void showResults() {
        startOtherActivityForResult(getPackageName(), ActivityMatchingFaceResult.class.getName(), VEnum.ActivityName.ActivitySearchResults.ordinal(), true);
    }
}
