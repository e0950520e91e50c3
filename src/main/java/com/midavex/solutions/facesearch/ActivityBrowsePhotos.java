/*
 * Lets the user browse the phone memory or SD card folders, pick a photo, and then either run a
 * face-matching search on it or start the add-to-gallery flow. The screen switches between a
 * folder list and a face-confirm panel, and m_pActivityView records which one is showing; back
 * handling and the header both read it. Each network request is held in m_pRequest and reports to
 * completed(), which opens the results screen, the settings screen or ActivityAddNewGallery.
 * Filter data is fetched with FRGetBase only when the application has none cached, and
 * m_bShowSettings decides where that fetch leads once it finishes. The selected path, the search
 * request and the timing values are passed to other screens through m_pApplication keys.
 */
package com.midavex.solutions.facesearch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.adapter.AdapterFolder;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRFaceMatching;
import com.midavex.solutions.communicate.FRGetBase;
import com.midavex.solutions.communicate.FRGetBaseUpload;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.FileExplorer;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityBrowsePhotos extends FRActivity {

    /**
     * Absolute path of the chosen photo. showPhoto replaces it with the resized copy's path when
     * the image is wider than 1200 px, so search and add-to-gallery send the copy.
     */
    String m_strSelectedPath;
    /**
     * Fixed target path for the resized copy, built from the TemporaryDirectory setting plus a
     * constant file name, so each new selection overwrites the previous copy.
     */
    String m_strSelectedPathResize;

    /**
     * Cached GetBase result read from m_pApplication. A null value makes the search and settings
     * paths call getBase() first.
     */
    ResultGetBase m_pFilterData;

    LinearLayout m_pLayoutContent;

    // Header
    LinearLayout m_pLayoutHeader;
    TextView m_pLabelIndex;
    Button m_pHeaderShowListView;

    // List View
    LinearLayout m_pLayoutListView;
    ImageButton m_pButtonPhoneMemory;
    ImageButton m_pButtonSDCard;
    ImageButton m_pButtonUp;
    String m_strRoot;
    FileExplorer m_pCurrent;
    FileExplorer.ArrayFile m_pArrayFile;
    AdapterFolder m_pAdapter;
    ListView m_pListRecord;
    FileExplorer m_pRoot;
    TextView m_pLabelNoStorage;

    // Face Confirm
    LinearLayout m_pLayoutFaceConfirm;
    ImageView m_pImageFaceConfirm;
    LinearLayout m_pLayoutMethod;
    TextView m_pLabelMethod;
    Spinner m_pSpinnerMethod;
    LinearLayout m_pLayoutLevelSearch;
    TextView m_pLabelLevelSearch;
    Spinner m_pSpinnerLevelSearch;
    LinearLayout m_pLayoutButton;
    Button m_pButtonAdvancedSettings;
    Button m_pButtonSearch;
    Button m_pButtonAddGallery;

    /**
     * Set just before getBase(). When the FRGetBase reply succeeds, true opens the settings screen
     * and false opens the search results.
     */
    boolean m_bShowSettings;

    @Override
    protected void customPreCreate(Bundle savedInstanceState) {
        // SETUP_LAYOUT
        setContentView(R.layout.activity_03_browse_photos);

        // LOAD_ACTIVITY_NAME
        m_pActivityName = VEnum.ActivityName.ActivityBrowsePhotos;

        // Layout
        m_pLayoutContent = (LinearLayout) findViewById(R.id.LayoutContent);

        // LayoutHeader
        m_pLayoutHeader = (LinearLayout) findViewById(R.id.LayoutHeader);
        m_pLabelIndex = (TextView) findViewById(R.id.LabelIndex);
        m_pHeaderShowListView = (Button) findViewById(R.id.HeaderShowListView);

        // List View
        m_pLayoutListView = (LinearLayout) findViewById(R.id.LayoutListView);
        m_pButtonPhoneMemory = (ImageButton) findViewById(R.id.ButtonPhoneMemory);
        m_pButtonSDCard = (ImageButton) findViewById(R.id.ButtonSDCard);
        m_pButtonUp = (ImageButton) findViewById(R.id.ButtonUp);
        m_pLabelNoStorage = (TextView) findViewById(R.id.LabelNoStorage);
        m_pListRecord = (ListView) findViewById(R.id.ListRecord);

        // Face Confirm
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

        m_pHeaderShowListView.setOnClickListener(m_pButtonClickListener);
        m_pButtonSDCard.setOnClickListener(m_pButtonClickListener);
        m_pButtonPhoneMemory.setOnClickListener(m_pButtonClickListener);
        m_pButtonUp.setOnClickListener(m_pButtonClickListener);
        m_pButtonAdvancedSettings.setOnClickListener(m_pButtonClickListener);
        m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
        m_pButtonAddGallery.setOnClickListener(m_pButtonClickListener);
    }

    /**
     * Returns true when the back press was consumed here and false so the base class handles it.
     * The result code is set first, so whichever path runs, the caller gets CodeBackBrowsePhotos.
     */
    @Override
    protected boolean customBack() {
        boolean bHandled = true;
        setResult(VEnum.CodeBackActivity.CodeBackBrowsePhotos.ordinal());

        // Back
        if (m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive) {
            // From the photo panel, back returns to the folder list rather than leaving the
            // screen.
            showListView();
        } else if (m_pActivityView == VEnum.ActivityView.ActivityViewListActive && m_pButtonUp.getVisibility() == View.VISIBLE) {
            // Simulate button up click
            customButtonClickListener(m_pButtonUp);
        } else {
            // Back not handled here.
            bHandled = false;
        }
        return bHandled;
    }

    @Override
    protected boolean customDismiss(int nResultCode) {
        return false;
    }

    @Override
    protected boolean customShowMenu() {
        return false;
    }

    @Override
    public void step(VAPIRequest pRequest, int nSizeReceived) {
    }

    @Override
    public void receiving(VAPIRequest pRequest, int nSizeReceived) {
    }

    /**
     * One callback serves all three request types and branches on the request's class. The
     * progress dialog is hidden before any branch, so failures show only an alert.
     */
    @Override
    public void completed(VAPIRequest pRequest, VBundle pResponseData) {
        int nResult = pResponseData.getInt("ResponseResult");

        hideProgress();

        if (pRequest instanceof FRFaceMatching) {
            // Clears the request reference so a later cancel from the progress dialog does not act
            // on a finished search.
            m_pRequest = null;
            // completed_for_FaceMatching_request
            if(nResult == VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                if(m_pApplication.getBoolean(FRKey.ShowTotal)) {
                    // Elapsed search time in milliseconds. BeginSearch is stored in
                    // processSearchRequest just before the request starts, and EndSearch is read
                    // from m_pApplication. For example, values of 1000 and 3500 give "Total time:
                    // 2500(ms)". Results open only after OK is pressed.
                    long time = m_pApplication.getLong(FRKey.EndSearch) - m_pApplication.getLong(FRKey.BeginSearch);
                    String total = "Total time: " + time + "(ms)";
                    showAlert(total, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
                        @Override
                        public void alertPositiveButtonClick() {
                            showResults();
                        }

                        @Override
                        public void alertNegativeButtonClick() {

                        }
                    });
                } else {
                    // Without cached filter data the base is fetched first. m_bShowSettings is
                    // cleared so the FRGetBase branch below continues to the results screen
                    // instead of settings.
                    if(m_pFilterData == null){
                        m_bShowSettings = false;
                        getBase();
                    } else {
                        hideProgress();
                        showResults();
                    }
                }
            }else {
                // The "Connection reset by peer" text is replaced by a friendlier message, and any
                // other server message is shown unchanged.
                String strMessage = pResponseData.getString("ResponseData");
                if(strMessage.contains("Connection reset by peer")) {
                    showAlert("Internet connection is too slow. Please check your connection and try again.", m_pApplication.getString(R.string.str_ok), null, null);
                } else {
                    showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
                }

            }
        } else if (pRequest instanceof FRGetBase) {
            // FRGetBase
            if(nResult == VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                // The same FRGetBase reply serves both the Advanced Settings button and the search
                // flow, and the flag set before getBase() picks the destination.
                if (m_bShowSettings){
                    gotoSettings();
                } else{
                    showResults();
                }
            }else {
                // Error message
                String strMessage = pResponseData.getString("ResponseData");
                if(strMessage != null && strMessage.contains("Connection reset by peer")) {
                    showAlert("Internet connection is too slow. Please check your connection and try again.", m_pApplication.getString(R.string.str_ok), null, null);
                } else if(strMessage != null) {
                    showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
                }
            }

        } else if (pRequest instanceof FRGetBaseUpload) {
            // FRGetBaseUpload
            if(nResult == VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                // The upload base loaded, so the add-to-gallery screen opens. It reads the photo
                // path stored under AddGalleryPath in processAddRequest.
                showAddToGallery();
            }else {
                // Error message
                String strMessage = pResponseData.getString("ResponseData");
                showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
            }
        }
    }

    @Override
    protected void processLocalMessage(Message pMessage) {
    }

    /**
     * Restores the cached filter data and the last matching request, detects the storage roots,
     * and opens the first one found. Internal storage is preferred over the SD card.
     */
    @Override
    protected boolean postCreate(Bundle savedInstanceState) {

        // Get GetBase data
        m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
        // Read request data from last request data
        m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
        // Without a saved request a fresh one is used, so the spinner and the search code never
        // work on null.
        if (m_pDataRequest == null) m_pDataRequest = new FSDataRequest();

        // Global.getAllStorageLocations returns a map keyed by location name. Only the
        // "internalSdCard" and "externalSdCard_0" entries are used, and a missing key leaves its
        // button hidden.
        String def_path = Environment.getExternalStorageDirectory().getPath();
        storages = Global.getAllStorageLocations(def_path);

        internal = storages.get("internalSdCard");
        external = storages.get("externalSdCard_0");

        boolean bInternal = false;
        boolean bExternal = false;

        if (internal != null)
            bInternal = true;

        if (external != null)
            bExternal = true;

        // Hide if not exist
        m_pButtonPhoneMemory.setVisibility(View.VISIBLE);
        m_pButtonSDCard.setVisibility(View.VISIBLE);
        if(!bInternal)
            m_pButtonPhoneMemory.setVisibility(View.GONE);
        if(!bExternal)
            m_pButtonSDCard.setVisibility(View.GONE);

        // If not exist both
        if (!bInternal && !bExternal) {
            m_pLabelNoStorage.setVisibility(View.VISIBLE);
        }
        // If have anyone
        else {
            // Both buttons are cleared first so that only the chosen root is highlighted.
            m_pButtonPhoneMemory.setBackgroundColor(Color.argb(0, 0, 0, 0));
            m_pButtonSDCard.setBackgroundColor(Color.argb(0, 0, 0, 0));

            File file = null;
            if (bInternal) {
                file = internal;
                m_strRoot = getString(R.string.str_phone_memory);
                m_pButtonPhoneMemory.setBackgroundColor(Color.rgb(44, 172, 225));
            } else if (bExternal) {
                file = external;
                m_strRoot = getString(R.string.str_sd_card);
                m_pButtonSDCard.setBackgroundColor(Color.rgb(44, 172, 225));
            }

            // Opens the chosen root as the top level: Up is hidden and there is no previous
            // folder.
            reload(file, true, null, false);
        }

        // Fills the search-level spinner. It runs here and again before each photo is shown, so it
        // always reflects the current FilterData.
        init();

        return false;
    }

    /**
     * Re-reads the shared request data through init() after any child screen returns. It logs out
     * when the add-gallery or results screen reports CodeLogoutAutoLoginFS.
     */
    @Override
    protected void customOnActivityResult(int nRequestCode, int nResultCode, Intent pDataIntent) {

        init();

        if (nRequestCode == VEnum.ActivityName.ActivityAddNewGallery.ordinal() && nResultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
            logout(this);

        if (nRequestCode == VEnum.ActivityName.ActivitySearchResults.ordinal() && nResultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
            logout(this);

    }

    @Override
    protected void previewData() {
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected boolean customCancel(DialogInterface dialog) {return false;}

    /**
     * Central click dispatcher for every button registered in customPreCreate. It always returns
     * false.
     */
    @Override
    protected boolean customButtonClickListener(View view) {

        // Switching storage resets the header label and highlights the button in grey. The list
        // reloads only if that storage was detected.
        if (view == m_pButtonPhoneMemory) {
            m_strRoot = getString(R.string.str_phone_memory);
            m_pButtonPhoneMemory.setBackgroundColor(Color.argb(0, 0, 0, 0));
            m_pButtonSDCard.setBackgroundColor(Color.argb(0, 0, 0, 0));

            if (internal != null) {
                m_pButtonPhoneMemory.setBackgroundColor(Color.rgb(170, 170, 170));

                reload(internal, true, null, false);
            }
        } else if (view == m_pButtonSDCard) {
            m_strRoot = getString(R.string.str_sd_card);
            m_pButtonPhoneMemory.setBackgroundColor(Color.argb(0, 0, 0, 0));
            m_pButtonSDCard.setBackgroundColor(Color.argb(0, 0, 0, 0));

            if (external != null) {
                m_pButtonSDCard.setBackgroundColor(Color.rgb(170, 170, 170));

                reload(external, true, null, false);
            }
        } else if (view == m_pButtonUp) {
            // FileExplorer keeps the current folder's parent and whether that parent is a root.
            // Going up reloads the parent and passes the grandparent as the new previous folder,
            // so Up can be pressed again.
            File folder_pre = m_pCurrent._fileParent;
            boolean folder_pre_is_root = m_pCurrent._isParentRoot;

            // Decides whether the folder after the one being opened counts as a root (see
            // checkRoot). That value is stored as the new previous folder's root flag.
            boolean isRoot = checkRoot(folder_pre);

            reload(folder_pre, folder_pre_is_root, folder_pre.getParentFile(), isRoot);
        } else if (view == m_pHeaderShowListView) {
            showListView();
        } else if (view == m_pButtonAdvancedSettings) {
            // The settings screen needs filter data. If none is cached, it is fetched first and
            // completed() opens settings because m_bShowSettings is true.
            if(m_pFilterData == null) {
                m_bShowSettings = true;
                getBase();
            } else {
                gotoSettings();
            }
        } else if (view == m_pButtonSearch) {
            processSearchRequest();
        } else if (view == m_pButtonAddGallery) {
            processAddRequest();
        }
        return false;
    }

    /**
     * Storage root map from postCreate. internal and external are its two entries used here and
     * stay null when a location was not found.
     */
    HashMap<String, File> storages = null;
    File internal = null, external = null;

    /**
     * Returns true when the parent of the given folder lies on a known storage root, by a
     * case-insensitive substring match on absolute paths. For example, with internal at
     * /storage/emulated/0, the folder /storage/emulated/0/DCIM has parent /storage/emulated/0,
     * which matches and gives true. The folder /storage/emulated/0 has parent /storage/emulated,
     * which gives false. Any exception, such as a folder with no parent, also gives false.
     */
    boolean checkRoot(File file) {
        try {
            boolean check = false;

            File parent = file.getParentFile();
            String path = parent.getAbsolutePath().toLowerCase();

            if (internal != null) {
                String internal_path = internal.getAbsolutePath().toLowerCase();
                if (path.contains(internal_path)) {
                    check = true;
                    return check;
                }
            }
            if (external != null) {
                String external_path = external.getAbsolutePath().toLowerCase();
                if (path.contains(external_path)) {
                    check = true;
                    return check;
                }
            }

        } catch (Exception exception) {

        }

        return false;
    }

    /**
     * Rebuilds the search-level spinner from the lstLevelSearchList entry of the filter data and
     * selects the entry whose id equals the saved LevelSearch. Errors are only logged.
     */
    void init() {

        try {
        	
        	// Both values are reloaded from m_pApplication on every call, so edits made by other
        	// screens under these keys are picked up.
        	m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
        	m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
        	if (m_pDataRequest == null) m_pDataRequest = new FSDataRequest();
        	// Init spinner
        	
            FRAdapterData adapterSpinnerLevel = new FRAdapterData(this, android.R.layout.simple_spinner_item);
            adapterSpinnerLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            
            List<FSData> arrLevel = new ArrayList<FSData>();
            int i = 0, nIndex = 0;
            
            if(m_pFilterData != null)
            {
            	// Example: with entry ids 1, 2 and 3 and a saved LevelSearch of 2, nIndex ends at
            	// 1. If no id matches, nIndex stays 0.
            	arrLevel = m_pFilterData.get("lstLevelSearchList");
            	for(FSData k : arrLevel)
                {    
            		if(k.id == m_pDataRequest.LevelSearch)
                		nIndex = i;
                	i++;
                	adapterSpinnerLevel.add(k);   
                }
            	
            	if(nIndex == arrLevel.size())
                	nIndex = 0;
            		
            	
            }else{
            	// Without filter data the request is reset and the spinner offers one entry with
            	// id 5.
            	m_pDataRequest = new FSDataRequest();
            	adapterSpinnerLevel.add(new FSData(5, getString(R.string.str_top_ten)));
            }            
            
            m_pSpinnerLevelSearch.setAdapter(adapterSpinnerLevel);
            m_pSpinnerLevelSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection copies the level id into LevelSearch and its numeric value
                    // into NumCandidate. The search request sent later is built from these two
                    // fields.
                    FSData pLevel = (FSData) parent.getItemAtPosition(position);
                    m_pDataRequest.LevelSearch = pLevel.id;
                    m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(pLevel.value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });
            // Set after the adapter and listener are attached, so the restored selection is the
            // one the spinner reports.
            m_pSpinnerLevelSearch.setSelection(nIndex);
            
        } catch (Exception e) {
            Log.d("Log_BrowsePhoto", "Crash ActivityBrowsePhotos");
        }
    }

    /**
     * Builds the matching request from the selected photo and starts FRFaceMatching. If the
     * AllowSearchFace setting is 0, it only shows a permission alert.
     */
    void processSearchRequest() {
        if (m_pApplication.getInt(FRKey.AllowSearchFace) == 0) {
            showAlert(m_pApplication.getString(R.string.str_not_search_face_permission), m_pApplication.getString(R.string.str_ok), null, null);
        } else
        {
            // ObjectID is cleared and the image goes as Base64 of the selected path, which may be
            // the resized copy made in showPhoto.
            m_pDataRequest.ObjectID = "";
            m_pDataRequest.ImageData = "";
            m_pDataRequest.ImageData = Global.convertImageToBase64(m_strSelectedPath);

            try {
                // Use the photo's gps position if it has one, else the device position

                ExifInterface exif = new ExifInterface(m_strSelectedPath);
                String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String longigtude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                // EXIF coordinates are used only when this check passes. Otherwise the stored
                // device latitude and longitude are sent. If reading EXIF throws, the stack trace
                // is printed and the request keeps whatever Latitude and Longitude it already had.
                if (!(latitudeRef != null && latitudeRef.compareToIgnoreCase("N") == 0
                        && latitude != null && longigtude != null)) {

                    m_pDataRequest.Latitude = m_pApplication.getDouble("DeviceLatitude");
                    m_pDataRequest.Longitude = m_pApplication.getDouble("DeviceLongitude");

                } else {
                    m_pDataRequest.Latitude = Global.convertExifGps(latitude);
                    m_pDataRequest.Longitude = Global.convertExifGps(longigtude);
                    // The converted longitude is made negative for a W reference. For example, a
                    // converted 74.0 with ref W is sent as -74.0.
                    if ("W".equalsIgnoreCase(longitudeRef))
                        m_pDataRequest.Longitude = -m_pDataRequest.Longitude;
                }
            } catch (Exception pException) {
                pException.printStackTrace();
            }

            // Cancelling the progress dialog cancels the running request and drops the reference,
            // and completed() does nothing more for it.
            showProgress(m_pApplication.getString(R.string.str_progress_searching_face), false, new VProgress.VProgressCancelListener() {

                @Override
                public void onCancel() {
                    if (m_pRequest != null)
                        m_pRequest.cancelRequest(true);

                    m_pRequest = null;
                }
            }, false);

            // The result screen reads the path under this key. The item key is cleared so a
            // previous selection is not reused.
            m_pApplication.putString(FRKey.MatchingRequestPath, m_strSelectedPath);
            m_pApplication.putObject(FRKey.MatchingRequestItem, null);

            VBundle b = new VBundle();
            {
                // Local database like Face-Recognition.
                String strActivityName = ActivityMatchingFaceResult.class.getSimpleName();
                String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
                Global.checkDirectory(strActivityDataDirectory);

                // The request gets a VDatabase stored in the ActivityMatchingFaceResult data
                // directory, which checkDirectory handles before the database is built.
                VDatabase pDatabaseHandle = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), true);
                b.put("RequestDB", pDatabaseHandle);

                b.putString("DeviceLanguage", "en");
            }
            b.put("RequestData", m_pDataRequest);

            // Start timestamp for the optional total-time alert shown in completed().
            m_pApplication.putLong(FRKey.BeginSearch, System.currentTimeMillis());
            m_pRequest = new FRFaceMatching(m_pApplication, this);
            m_pRequest.execute(b);
        }
    }

    /**
     * Stores the photo path for the add-gallery screen and loads the upload base first. Its
     * success in completed() opens ActivityAddNewGallery.
     */
    void processAddRequest() {
        m_pApplication.putString(FRKey.AddGalleryPath, m_strSelectedPath);

        // The cancel listener is empty, so cancelling the dialog leaves the FRGetBaseUpload
        // request running.
        showProgress(getString(R.string.str_progress_loading_base_upload), true, new VProgress.VProgressCancelListener() {
            @Override
            public void onCancel() {

            }
        }, false);

        VBundle b = new VBundle();

        m_pRequest = new FRGetBaseUpload(m_pApplication, this);
        m_pRequest.execute(b);
    }

    /**
     * Time of the last long press, in milliseconds. The item-click handler compares against it to
     * ignore the click that can follow a long press.
     */
    long lastLongClick = 0;

    /**
     * Shows the given folder in the list. isRoot hides Up, while the previous folder and its root
     * flag are stored in the new FileExplorer for the Up button. Any exception is swallowed and
     * leaves the list as it was.
     */
    void reload(File file, boolean isRoot, File p_folder_pre, boolean p_folder_pre_is_root) {
        m_pActivityView = VEnum.ActivityView.ActivityViewListActive;

        try {
            if (isRoot == false)
                m_pButtonUp.setVisibility(View.VISIBLE);
            else
                m_pButtonUp.setVisibility(View.GONE);

            m_pCurrent = new FileExplorer(file.getAbsolutePath(), isRoot, p_folder_pre, p_folder_pre_is_root);
            String strIndex = m_strRoot;
            m_pLabelIndex.setText(strIndex);
            // The listeners below read the m_pArrayFile field when clicked, so positions always
            // refer to the list just loaded.
            m_pArrayFile = m_pCurrent.getArray();
            m_pAdapter = new AdapterFolder(this, m_pArrayFile);
            m_pListRecord.setAdapter(m_pAdapter);

            m_pListRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    // Recorded before the menu opens, so a tap that arrives within the next 4000
                    // ms is ignored.
                    lastLongClick = System.currentTimeMillis();
                    File folder = m_pArrayFile.get(position);

                    showOperationsMenu(folder);

                    return false;
                }
            });

            m_pListRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Ignore clicks shortly after a long click
                        long lastClick = System.currentTimeMillis();
                        // Example: a long press at time 10000 followed by a tap at 12500 gives
                        // 2500, so the tap is ignored. A tap at 15000 gives 5000 and is handled.
                        if (lastClick - lastLongClick >= 4000) {
                            File folder = m_pArrayFile.get(position);
                            if (folder.isDirectory()) {
                                // The folder being left becomes the previous folder, with its own
                                // root flag, so Up can return to it.
                                reload(folder, false, m_pCurrent._file, m_pCurrent._isRoot);
                            } else {
                                showPhoto(folder);
                            }
                        }
                    } catch (Exception e) {

                    }

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Long-press menu. A directory gets an Open entry. For an image, entry 0 is Preview and entry
     * 1 is Select, matching the index checks in the click handler.
     */
    void showOperationsMenu(final File folder) {
        final String m_ArrayOperations[];

        // Array
        if (folder.isDirectory()) {
            m_ArrayOperations = new String[]{getString(R.string.str_open)};
        } else {
            if (Global.isImage(folder.getAbsolutePath()) == 1) {
                m_ArrayOperations = new String[]{getString(R.string.str_preview), getString(R.string.str_select)};
            } else {
                m_ArrayOperations = new String[]{getString(R.string.str_select)};
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(folder.getName());

        builder.setItems(m_ArrayOperations, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Is directory
                if (folder.isDirectory()) {
                    if (item == 0) {
                        reload(folder, false, m_pCurrent._file, m_pCurrent._isRoot);
                    }
                }
                // Not is directory
                else {
                    // Select
                    if (item == 1) {
                        showPhoto(folder);
                    }
                    // Preview
                    else if (item == 0) {
                        showImageView(folder.getAbsolutePath());
                    }
                }
            }

        })
                .show();
    }

    /**
     * Hides both header controls, then shows the label in either view and adds the back-to-list
     * button only on the photo panel.
     */
    void showHeaderControls() {
        m_pLabelIndex.setVisibility(View.GONE);
        m_pHeaderShowListView.setVisibility(View.GONE);

        if (m_pActivityView == VEnum.ActivityView.ActivityViewListActive) {
            m_pLabelIndex.setVisibility(View.VISIBLE);
        } else if (m_pActivityView == VEnum.ActivityView.ActivityViewInfoActive) {
            m_pLabelIndex.setVisibility(View.VISIBLE);
            m_pHeaderShowListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the folder list without reloading it, so the last browsed folder and scroll state
     * remain.
     */
    void showListView() {
        m_pActivityView = VEnum.ActivityView.ActivityViewListActive;

        showHeaderControls();
        m_pLayoutListView.setVisibility(View.VISIBLE);
        m_pLayoutFaceConfirm.setVisibility(View.GONE);

        String strIndex = m_strRoot;
        m_pLabelIndex.setText(strIndex);
    }

    /**
     * Refreshes the spinner, switches to the photo panel and loads a preview. The path kept for
     * search and add-to-gallery is the original file or its resized copy.
     */
    void showPhoto(File folder) {

        init();

        m_strSelectedPath = folder.getAbsolutePath();
        m_pActivityView = VEnum.ActivityView.ActivityViewInfoActive;

        showHeaderControls();
        m_pLayoutListView.setVisibility(View.GONE);
        m_pLayoutFaceConfirm.setVisibility(View.VISIBLE);
        // Example: a file IMG_1.jpg shows as the root label followed by "/.../IMG_1.jpg".
        String strIndex = m_strRoot + "/.../" + folder.getName();
        m_pLabelIndex.setText(strIndex);

        // Resize large images into the temporary directory
        Bitmap b = Global.readImageToPath(m_strSelectedPath);
        String imageName = "_ImageBrowsePhoto.jpg";
        String imageDir = m_pApplication.getString("TemporaryDirectory");
        m_strSelectedPathResize = imageDir + imageName;
        // Only images wider than 1200 px are resized. A 4000 px photo is written to the temp path
        // and used from then on, while an 800 px photo keeps its original path.
        if (b != null && b.getWidth() > 1200) {
            Global.resizeImage(m_strSelectedPath, imageDir, imageName);
            m_strSelectedPath = m_strSelectedPathResize;
        }

        // Show image
        if (Global.checkExist(m_strSelectedPath)) {
            Bitmap bm = Global.readImageToPath(m_strSelectedPath);
            // If the file exists but cannot be decoded, the screen falls back to the folder list.
            // If it does not exist, the panel stays open with no new image.
            if (bm == null) {
                showListView();
            } else {
                m_pImageFaceConfirm.setImageBitmap(bm);
            }
        }
    }

    void showAddToGallery() {
        startOtherActivityForResult(getPackageName(),
                ActivityAddNewGallery.class.getName(), VEnum.ActivityName.ActivityAddNewGallery.ordinal(), true);
    }

    /**
     * Opens the results screen with the ActivitySearchResults request code, which
     * customOnActivityResult checks for logout.
     */
    void showResults() {
        // Call Activity Search Results
        startOtherActivityForResult(getPackageName(),
                ActivityMatchingFaceResult.class.getName(), VEnum.ActivityName.ActivitySearchResults.ordinal(), true);
    }

    void showNext() {

    }

    void showPrevious() {

    }

    /**
     * Starts FRGetBase with the activity data directory. completed() then sends the user to
     * settings or results depending on m_bShowSettings.
     */
    void getBase() {
        m_pRequest = new FRGetBase(m_pApplication, this);

        VBundle b = new VBundle();
        b.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);

        m_pRequest.execute(b);
    }

}
