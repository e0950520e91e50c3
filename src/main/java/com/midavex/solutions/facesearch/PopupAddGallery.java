/*
 * Runs a dialog that collects name, physical details, location and gallery choices for the image
 * at a given path, then sends them with the image bytes as an FRAddGallery request. setData must
 * run before afterShow, because it loads the cached filter lists from the application and builds
 * the FSDataRequest that every spinner selection writes into. afterShow fills the spinners.
 * Picking a country starts an FRGetStateUpload request, and its completion fills the state
 * spinner. A state selection then rebuilds the metro-area and county lists filtered by that state.
 * processAddRequest validates and sends the request, and completed routes each server reply by its
 * request type.
 */
package com.midavex.solutions.facesearch;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRAddGallery;
import com.midavex.solutions.communicate.FRGetAlert;
import com.midavex.solutions.communicate.FRGetStateUpload;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultFSName;
import com.midavex.solutions.data.ResultGetAlert;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetBaseUpload;
import com.midavex.solutions.data.ResultGetCounty;
import com.midavex.solutions.data.ResultGetMSA;
import com.midavex.solutions.data.ResultGetState;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.util.List;

/**
 * Registers itself as the onAPIRequestListener of each request it starts, so FRAddGallery,
 * FRGetStateUpload and FRGetAlert replies all arrive in completed on this instance; m_pRequest
 * holds the most recently started request so progress cancellation can reach it.
 */
public class PopupAddGallery extends VPopup implements onAPIRequestListener{


    ImageView m_pImageOriginal;

    TextView m_pLabelFirstName;
    EditText m_pEditFirstName;
    TextView m_pLabelMiddleName;
    EditText m_pEditMiddleName;
    TextView m_pLabelLastName;
    EditText m_pEditLastName;

    LinearLayout m_pLayoutInclude;
    LinearLayout m_pLayoutCountry;
    TextView m_pLabelCountry;
    Spinner m_pSpinnerCountry;
    LinearLayout m_pLayoutState;
    TextView m_pLabelState;
    Spinner m_pSpinnerState;
    LinearLayout m_pLayoutGalleryType;
    TextView m_pLabelGalleryType;
    Spinner m_pSpinnerGalleryType;
    RadioButton m_pCheckMetroArea;
    LinearLayout m_pLayoutMSA;
    Spinner m_pSpinnerMetroArea;
    RadioButton m_pCheckCounty;
    LinearLayout m_pLayoutCounty;
    Spinner m_pSpinnerCounty;
    LinearLayout m_pLayoutGalleryInformation;
    LinearLayout m_pLayoutGallerySource;
    TextView m_pLabelGallerySource;
    Spinner m_pSpinnerGallerySource;
    LinearLayout m_pLayoutGender;
    TextView m_pLabelGender;
    Spinner m_pSpinnerGender;
    LinearLayout m_pLayoutRace;
    TextView m_pLabelRace;
    Spinner m_pSpinnerRace;
    LinearLayout m_pLayoutHair;
    TextView m_pLabelHair;
    Spinner m_pSpinnerHair;
    LinearLayout m_pLayoutEyes;
    TextView m_pLabelEyes;
    Spinner m_pSpinnerEyes;
    LinearLayout m_pLayoutWeight;
    TextView m_pLabelWeight;
    EditText m_pEditWeight;
    LinearLayout m_pLayoutHeight;
    TextView m_pLabelHeight;
    EditText m_pEditHeight;

    Button m_pButtonAdd;
    Button m_pButtonCancel;

    /**
     * Set by the selection listener to the chosen state item, with its value field overwritten by
     * the current country id.
     */
    FSData m_pStateUpload;
    FSData m_pGalleryUpload;
    /**
     * Loaded from the application in setData; an empty list replaces a missing one.
     */
    FSList.FSDataList m_pListStateUploaded;
    FSList.FSDataList m_pListGalleryUploaded;
    /**
     * Upload filter lists (countries, gallery types, genders, races, sources) used for most
     * spinners; it also seeds m_pDataRequest in setData.
     */
    ResultGetBaseUpload m_pFilterDataUpload;
    /**
     * Hair and eye colour lists are read from this set rather than from the upload set.
     */
    ResultGetBase m_pFilterData;
    /**
     * Each county and metro-area entry's value holds the id of its state as text, which getCounty
     * and getMSA filter on.
     */
    ResultGetCounty m_pFilterCounty;
    ResultGetMSA m_pFilterMSA;
    /**
     * Path passed to Global.showImage in afterShow and read as raw bytes when the add request is
     * sent.
     */
    String m_strImage="";

    /**
     * Collects every id picked in the spinners plus the name JSON and image bytes;
     * processAddRequest sends this one object as the request data.
     */
    FSDataRequest m_pDataRequest;

    // The first state selection (fired when the adapter is set) is ignored
    boolean m_bFireSelectState;



    public PopupAddGallery(VActivity activity){
        super(activity);
    }

    /**
     * Only this constructor assigns m_pApplication here, and setData, afterShow, processAddRequest
     * and completed all read it.
     */
    public PopupAddGallery(VActivity activity,VApplication app) {
        super(activity);
        m_pApplication=app;
    }


    @Override
    protected boolean customButtonClickListener(View v) {

        // The two radio buttons are kept exclusive by hand: checking one unchecks the other,
        // enables its own spinner and disables the other's.
        if(v==m_pCheckMetroArea)
        {
            m_pCheckCounty.setChecked(false);
            m_pSpinnerMetroArea.setEnabled(true);
            m_pSpinnerCounty.setEnabled(false);
            // Resetting the disabled spinner to position 0 and zeroing its id means only one of
            // MetroArea and County is sent with a nonzero value.
            m_pSpinnerCounty.setSelection(0);
            m_pDataRequest.County=0;

        }
        else if(v==m_pCheckCounty)
        {
            m_pCheckMetroArea.setChecked(false);
            m_pSpinnerMetroArea.setEnabled(false);
            m_pSpinnerCounty.setEnabled(true);
            m_pSpinnerMetroArea.setSelection(0);
            m_pDataRequest.MetroArea=0;

        }
        else if(v==m_pButtonAdd)
        {
            // Validation and sending happen in processAddRequest; the reply is handled
            // asynchronously in completed.
            processAddRequest();
        }
        else if(v==m_pButtonCancel)
        {
            // Cancel closes the dialog without sending anything; afterCreate makes the dialog
            // non-cancellable, so this and the success alert are the paths that dismiss it.
            m_pAlert.dismiss();
        }
        return false;
    }

    /**
     * Builds the request from the text fields, checks country, then state and gallery type, then
     * weight and height characters, showing one alert for the first failure. Only when all pass
     * does it read the image bytes and start FRAddGallery.
     */
    void processAddRequest()
    {
        String strFirstName=m_pEditFirstName.getEditableText().toString();
        String strMiddleName=m_pEditMiddleName.getEditableText().toString();
        String strLastName=m_pEditLastName.getEditableText().toString();

        String strWeight=m_pEditWeight.getEditableText().toString();
        String strHeight=m_pEditHeight.getEditableText().toString();

        // Trimming means input that is only spaces becomes empty, which check accepts.
        strFirstName=strFirstName.trim();
        strMiddleName=strMiddleName.trim();
        strLastName=strLastName.trim();

        strWeight=strWeight.trim();
        strHeight=strHeight.trim();
        // The name parts and the weight and height strings travel together as one JSON string in
        // the Name field.
        ResultFSName n=new ResultFSName();
        n.first=strFirstName;n.middle=strMiddleName;n.last=strLastName;
        n.weight=strWeight;n.height=strHeight;
        m_pDataRequest.Name=n.toJson();

        // A zero id means no country has been chosen.
        if(m_pDataRequest.Country==0){
            showAlert("Please Select Country",m_pApplication.getString(R.string.str_ok),null,null);

        }else{
            if(m_pDataRequest.State==0||m_pDataRequest.GalleryType==0)
            {
                showAlert(m_pApplication.getString(R.string.str_required_state_gallery_type),m_pApplication.getString(R.string.str_ok),null,null);
            }
            else
            {
                // Both fields may contain only digits, ASCII letters, an apostrophe and a double
                // quote. For example 5'10" and 180lb pass, but 5.5 fails on the dot and 5 10 fails
                // on the space.
                if(check(strWeight, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'\"")&&check(strHeight, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'\""))
                {
                    // The whole image file is loaded into memory here, only after validation
                    // succeeds.
                    m_pDataRequest.Data =Global.readBinaryFile(m_strImage);
                    // The progress can be cancelled, and cancelling also cancels the in-flight add
                    // request so completed is not expected for it.
                    showProgress(m_pApplication.getString(R.string.str_progress_adding_new_gallery), true, new VProgress.VProgressCancelListener() {
                        @Override
                        public void onCancel() {
                            if(m_pRequest!=null)
                                m_pRequest.cancelRequest(true);
                            m_pRequest=null;
                        }
                    }, true);
                    VBundle params = new VBundle();
                    params.put("RequestData", m_pDataRequest);
                    m_pRequest = new FRAddGallery(m_pApplication, this);
                    m_pRequest.execute(params);

                }
                else
                {
                    showAlert(m_pApplication.getString(R.string.str_required_weight_height),m_pApplication.getString(R.string.str_ok),null,null);
                }
            }
        }
    }

    // Returns true when every character of strData appears in ref
    boolean check(String strData,String ref)
    {
        // Compares one character at a time and stops at the first one missing from ref. An empty
        // strData skips the loop and returns true, so blank weight or height passes.
        for(int i=0;i<strData.length();i++)
        {
            // Takes a one-character substring because String.contains needs a CharSequence, not a
            // char.
            String strChar=strData.substring(i, i+1);
            if(!ref.contains(strChar))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void processLocalMessage(Message msg) {

    }

    /**
     * Must run before afterShow and setData's users, since it inflates the layout and finds every
     * view that the other methods dereference.
     */
    @Override
    public void afterCreate() {
        m_pContentView=LayoutInflater.from(m_pActivity).inflate(R.layout.popup_add_gallery,null);
        m_pAlertBuilder.setView(m_pContentView);
        // Non-cancellable, so back presses and outside touches do not close the dialog.
        m_pAlertBuilder.setCancelable(false);

        m_pImageOriginal=(ImageView)m_pContentView.findViewById(R.id.ImageOriginal);

        m_pLabelFirstName=(TextView)m_pContentView.findViewById(R.id.LabelFirstName);
        m_pEditFirstName=(EditText)m_pContentView.findViewById(R.id.EditFirstName);

        m_pLabelMiddleName=(TextView)m_pContentView.findViewById(R.id.LabelMiddleName);
        m_pEditMiddleName=(EditText)m_pContentView.findViewById(R.id.EditMiddleName);

        m_pLabelLastName=(TextView)m_pContentView.findViewById(R.id.LabelLastName);
        m_pEditLastName=(EditText)m_pContentView.findViewById(R.id.EditLastName);

        m_pLayoutInclude=(LinearLayout)m_pContentView.findViewById(R.id.LayoutInclude);

        m_pLayoutCountry=(LinearLayout)m_pContentView.findViewById(R.id.LayoutCountry);
        m_pLabelCountry=(TextView)m_pContentView.findViewById(R.id.LabelCountry);
        m_pSpinnerCountry=(Spinner)m_pContentView.findViewById(R.id.SpinnerCountry);

        m_pLayoutState=(LinearLayout)m_pContentView.findViewById(R.id.LayoutState);
        m_pLabelState=(TextView)m_pContentView.findViewById(R.id.LabelState);
        m_pSpinnerState=(Spinner)m_pContentView.findViewById(R.id.SpinnerState);

        m_pLayoutGalleryType=(LinearLayout)m_pContentView.findViewById(R.id.LayoutGalleryType);
        m_pLabelGalleryType=(TextView)m_pContentView.findViewById(R.id.LabelGalleryType);
        m_pSpinnerGalleryType=(Spinner)m_pContentView.findViewById(R.id.SpinnerGalleryType);

        m_pCheckMetroArea=(RadioButton)m_pContentView.findViewById(R.id.CheckMSA);
        m_pLayoutMSA=(LinearLayout)m_pContentView.findViewById(R.id.LayoutMSA);
        m_pSpinnerMetroArea=(Spinner)m_pContentView.findViewById(R.id.SpinnerMSA);

        m_pCheckCounty=(RadioButton)m_pContentView.findViewById(R.id.CheckCounty);
        m_pLayoutCounty=(LinearLayout)m_pContentView.findViewById(R.id.LayoutCounty);
        m_pSpinnerCounty=(Spinner)m_pContentView.findViewById(R.id.SpinnerCounty);



        m_pLayoutGender = (LinearLayout)m_pContentView.findViewById(R.id.LayoutGender);
        m_pLabelGender= (TextView)m_pContentView.findViewById(R.id.LabelGender);
        m_pSpinnerGender = (Spinner)m_pContentView.findViewById(R.id.SpinnerGender);

        m_pLayoutRace = (LinearLayout)m_pContentView.findViewById(R.id.LayoutRace);
        m_pLabelRace= (TextView)m_pContentView.findViewById(R.id.LabelRace);
        m_pSpinnerRace = (Spinner)m_pContentView.findViewById(R.id.SpinnerRace);

        m_pLayoutHair = (LinearLayout)m_pContentView.findViewById(R.id.LayoutHair);
        m_pLabelHair= (TextView)m_pContentView.findViewById(R.id.LabelHair);
        m_pSpinnerHair = (Spinner)m_pContentView.findViewById(R.id.SpinnerHair);

        m_pLayoutEyes = (LinearLayout)m_pContentView.findViewById(R.id.LayoutEye);
        m_pLabelEyes= (TextView)m_pContentView.findViewById(R.id.LabelEye);
        m_pSpinnerEyes = (Spinner)m_pContentView.findViewById(R.id.SpinnerEye);

        m_pLayoutGallerySource = (LinearLayout)m_pContentView.findViewById(R.id.LayoutGallerySource);
        m_pLabelGallerySource= (TextView)m_pContentView.findViewById(R.id.LabelGallerySource);
        m_pSpinnerGallerySource = (Spinner)m_pContentView.findViewById(R.id.SpinnerGallerySource);

        m_pLayoutWeight = (LinearLayout)m_pContentView.findViewById(R.id.LayoutWeight);
        m_pLabelWeight= (TextView)m_pContentView.findViewById(R.id.LabelWeight);
        m_pEditWeight = (EditText)m_pContentView.findViewById(R.id.EditWeight);

        m_pLayoutHeight = (LinearLayout)m_pContentView.findViewById(R.id.LayoutHeight);
        m_pLabelHeight= (TextView)m_pContentView.findViewById(R.id.LabelHeight);
        m_pEditHeight = (EditText)m_pContentView.findViewById(R.id.EditHeight);

        m_pButtonAdd=(Button)m_pContentView.findViewById(R.id.ButtonAdd);
        m_pButtonCancel=(Button)m_pContentView.findViewById(R.id.ButtonCancel);

        // Only the radio buttons and the two buttons get the click listener here; spinners receive
        // m_pSpinnerSelected later through SetSpinnerComponents.
        m_pCheckMetroArea.setOnClickListener(m_pButtonClickListener);
        m_pCheckCounty.setOnClickListener(m_pButtonClickListener);
        m_pButtonAdd.setOnClickListener(m_pButtonClickListener);
        m_pButtonCancel.setOnClickListener(m_pButtonClickListener);

        // Reset here so that the first state-spinner callback after creation is skipped, as the
        // selection listener explains.
        m_bFireSelectState=false;

        // Shows a Done action on the keyboard for the last-name field.
        m_pEditLastName.setImeOptions(EditorInfo.IME_ACTION_DONE);

    }


    /**
     * Stores the image path and loads the cached filter lists from the application under their
     * keys, then builds a fresh FSDataRequest from the upload filter data. Calling it again
     * therefore discards any earlier selections.
     */
    void setData(String strImagePath)
    {
        m_strImage=strImagePath;
        m_pFilterData=(ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
        m_pFilterDataUpload=(ResultGetBaseUpload) m_pApplication.getObject(FRKey.FilterUploadData);
        m_pListStateUploaded = (FSList.FSDataList)m_pApplication.getObject(FRKey.ArrStateUploaded) ;
        // A missing list becomes empty so later code never sees null here.
        if(m_pListStateUploaded==null)
            m_pListStateUploaded=new FSList.FSDataList();
        m_pListGalleryUploaded = (FSList.FSDataList)m_pApplication.getObject(FRKey.ArrGalleryUploaded) ;
        if(m_pListGalleryUploaded==null)
            m_pListGalleryUploaded=new FSList.FSDataList();
        // County and metro-area data use plain string keys, not FRKey constants.
        m_pFilterCounty = (ResultGetCounty)m_pApplication.getObject("ListCounty");
        m_pFilterMSA=(ResultGetMSA)m_pApplication.getObject("ListMSA");
        m_pDataRequest=new FSDataRequest(m_pFilterDataUpload);

    }

    /**
     * Repopulates every spinner from cached data, preselecting for each the entry whose id matches
     * the current value in m_pDataRequest (for example gender ids 0, 1, 2 with Gender 2 selects
     * position 2), and falls back to position 0 when none matches. It then sets the radio buttons
     * from the County value.
     */
    @Override
    public void afterShow() {


        m_pEditFirstName.setText("");
        m_pEditMiddleName.setText("");
        m_pEditLastName.setText("");
        // Displays the image from m_strImage in the preview view.
        Global.showImage(m_pImageOriginal,null,null,null,m_strImage,false,0);

        FRAdapterData adapterCountry=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int index=0;
        int iTemp=0;
        // When the MultiCountry setting is 1, only the entry named United States is offered, its
        // id is written into the request and the spinner is locked. If no entry has that name the
        // adapter stays empty and Country keeps its earlier value.
        int multiCountry = m_pApplication.getInt(FRKey.MultiCountry);
        List<FSData> arrCountry=m_pFilterDataUpload.get("lstCountry");
        if(multiCountry==1){
            for(FSData data:arrCountry)
            {
                if(data.name.compareToIgnoreCase("United States")==0){
                    m_pDataRequest.Country=data.id;
                    adapterCountry.add(data);
                }
            }
            m_pSpinnerCountry.setEnabled(false);

        }else{
            m_pSpinnerCountry.setEnabled(true);
            for(FSData data:arrCountry)
            {
                // The loop remembers the position of the entry matching the current Country and
                // adds every entry.
                if(data.id==m_pDataRequest.Country)
                    index=iTemp;
                iTemp++;
                adapterCountry.add(data);
            }
            if(index==arrCountry.size())
                index=0;
        }
        // Setting the country spinner causes a selection callback, which stores the country,
        // toggles the metro/county layouts and requests that country's states.
        SetSpinnerComponents(m_pSpinnerCountry,adapterCountry,m_pSpinnerSelected,index);

        FRAdapterData adapterGalleryType=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterGalleryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Gallery types come from the upload set's lstAlert list here; afterSelectCountry can
        // later replace this adapter.
        List<FSData> arrGallery=m_pFilterDataUpload.get("lstAlert");
        index=0;
        iTemp=0;
        for(FSData data:arrGallery)
        {
            if(data.id==m_pDataRequest.GalleryType)
                index=iTemp;
            iTemp++;
            adapterGalleryType.add(data);
        }
        if(index==arrGallery.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerGalleryType,adapterGalleryType,m_pSpinnerSelected,index);

        FRAdapterData adapterGender=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<FSData> arrGender=m_pFilterDataUpload.get("lstGenderList");
        index=0;
        iTemp=0;
        for(FSData data:arrGender)
        {
            if(data.id==m_pDataRequest.Gender)
                index=iTemp;
            iTemp++;
            adapterGender.add(data);
        }
        if(index==arrGender.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerGender,adapterGender,m_pSpinnerSelected,index);

        FRAdapterData adapterRace=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterRace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<FSData> arrRace=m_pFilterDataUpload.get("lstRace");
        index=0;
        iTemp=0;
        for(FSData data:arrRace)
        {
            if(data.id==m_pDataRequest.Race)
                index=iTemp;
            iTemp++;
            adapterRace.add(data);
        }
        if(index==arrRace.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerRace,adapterRace,m_pSpinnerSelected,index);

        FRAdapterData adapterHair=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterHair.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Hair and eye lists are built by getHair and getEye, which put the first source entry in
        // front of the colour entries.
        List<FSData> arrHair=getHair();
        index=0;
        iTemp=0;
        for(FSData data:arrHair)
        {
            if(data.id==m_pDataRequest.Hair)
                index=iTemp;
            iTemp++;
            adapterHair.add(data);
        }
        if(index==arrHair.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerHair,adapterHair,m_pSpinnerSelected,index);

        FRAdapterData adapterEyes=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterEyes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<FSData> arrEyes=getEye();
        index=0;
        iTemp=0;
        for(FSData data:arrEyes)
        {
            if(data.id==m_pDataRequest.Eye)
                index=iTemp;
            iTemp++;
            adapterEyes.add(data);
        }
        if(index==arrEyes.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerEyes,adapterEyes,m_pSpinnerSelected,index);

        FRAdapterData adapterSource=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<FSData> arrSource=m_pFilterDataUpload.get("lstSource");
        index=0;
        iTemp=0;
        for(FSData data:arrSource)
        {
            if(data.id==m_pDataRequest.GallerySource)
                index=iTemp;
            iTemp++;
            adapterSource.add(data);
        }
        if(index==arrSource.size())
            index=0;
        SetSpinnerComponents(m_pSpinnerGallerySource,adapterSource,m_pSpinnerSelected,index);

        // A nonzero County selects the county option; otherwise the metro-area option is checked
        // and the county spinner disabled.
        if(m_pDataRequest.County!=0)
        {
            m_pCheckMetroArea.setChecked(false);
            m_pSpinnerMetroArea.setEnabled(false);
            m_pCheckCounty.setChecked(true);
            m_pSpinnerCounty.setEnabled(true);
        }
        else
        {
            m_pCheckMetroArea.setChecked(true);
            m_pSpinnerMetroArea.setEnabled(true);
            m_pCheckCounty.setChecked(false);
            m_pSpinnerCounty.setEnabled(false);
        }
    }




    @Override
    public void popupPositiveButtonClick() {

    }

    @Override
    public void popupNeutralButtonClick() {

    }

    @Override
    public void popupNegativeButtonClick() {

    }



    @Override
    public void step(VAPIRequest request, int step) {

    }

    @Override
    public void receiving(VAPIRequest request, int total) {

    }

    /**
     * Hides the progress and reads ResponseResult, comparing it with the ordinal of each
     * CommunicationCode value, then branches on the request's class.
     */
    @Override
    public void completed(VAPIRequest request, VBundle result) {
        hideProgress();
        int nReturnCode = result.getInt("ResponseResult");
        if( request instanceof FRAddGallery )
        {
            if(nReturnCode==VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                // On success the alert's positive button dismisses this popup as well, ending the
                // add flow.
                showAlert(m_pApplication.getString(R.string.str_add_to_gallery_success), m_pApplication.getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
                    @Override
                    public void alertPositiveButtonClick() {
                        m_pAlert.dismiss();

                    }

                    @Override
                    public void alertNegativeButtonClick() {

                    }
                });
            }
            else
            {
                if(nReturnCode==VEnum.CommunicationCode.ret_code_fs_base.ordinal())
                {

                }
                // The server's own message, as ActivityAddNewGallery shows it.
                String strError = result.getString("ResponseData");
                if(strError == null || strError.length() == 0)
                    strError = "Failed to add to gallery";
                showAlert(strError, m_pApplication.getString(R.string.str_ok), null, null);
            }
        }

        else if(request instanceof FRGetAlert)
        {
            // Clearing m_pRequest means a later progress cancel has nothing to cancel for this
            // finished request.
            m_pRequest=null;
            hideProgress();
            if(nReturnCode==VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                // Rebuilds gallery types from the cached alert data, then reloads states for the
                // country already in the request.
                afterSelectCountry();
                getSateByIdCountry(m_pDataRequest.Country);

            }
            else
            {
                String ResponseData = result.getString("ResponseData");
            }

        }
        else if(request instanceof FRGetStateUpload)
        {
            m_pRequest=null;
            hideProgress();
            if(nReturnCode==VEnum.CommunicationCode.ret_code_success.ordinal())
            {
                // On success the state spinner is filled from the cached state data, which also
                // refreshes the metro-area and county lists.
                afterSelectGalleryType();
            }
            else
            {
                String ResponseData = result.getString("ResponseData");
            }

        }


    }


    /**
     * Rebuilds the county spinner from getCounty and preselects the entry whose name matches the
     * current County id's name, found through m_pFilterCounty.getName.
     */
    void SetCounty()
    {

        FRAdapterData adapterCounty=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        List<FSData> arrCounty=getCounty();
        int index=0;
        // Starts at -1 and is incremented before the comparison, so iTemp equals the position of
        // the entry just added.
        int iTemp=-1;
        try{
            String strCounty=m_pFilterCounty.getName(m_pDataRequest.County);
            for(FSData data:arrCounty)
            {
                iTemp++;
                // Matching is by name, not id, so the preselected entry is the last one in the
                // list whose name matches.
                if(data.Compare(strCounty))
                    index=iTemp;
                adapterCounty.add(data);
            }
            if(index==arrCounty.size())
                index=0;
        }
        catch (Exception ex)
        {
            // If getName or the loop throws, the list is replaced by a single Undefined entry with
            // id 0.
            adapterCounty.clear();
            adapterCounty.add(new FSData(0,"Undefined"));
        }
        SetSpinnerComponents(m_pSpinnerCounty,adapterCounty,m_pSpinnerSelected,index);
    }

    /**
     * Same approach as SetCounty but for the metro-area spinner, using getMSA and m_pFilterMSA.
     */
    void SetMetroArea()
    {

        FRAdapterData adapterCMetroArea=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterCMetroArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        FSList.FSDataList arrMetroArea=getMSA();
        int index=0;
        int iTemp=-1;
        try{
            String strMetroArea=m_pFilterMSA.getName(m_pDataRequest.MetroArea);
            for(FSData data:arrMetroArea)
            {
                iTemp++;
                if(data.Compare(strMetroArea))
                    index=iTemp;
                adapterCMetroArea.add(data);
            }
            if(index>=arrMetroArea.size())
                index=0;
        }
        catch (Exception ex)
        {
            adapterCMetroArea.clear();
            adapterCMetroArea.add(new FSData(0,"Undefined"));
        }
        SetSpinnerComponents(m_pSpinnerMetroArea,adapterCMetroArea,m_pSpinnerSelected,index);

    }

    /**
     * Attaches the listener before setting the default position, so the selection callback Android
     * delivers for that position reaches m_pSpinnerSelected and writes the default item's id into
     * m_pDataRequest.
     */
    private void SetSpinnerComponents(Spinner sp,FRAdapterData adt,AdapterView.OnItemSelectedListener listener,int defaultSelect)
    {
        sp.setAdapter(adt);
        sp.setOnItemSelectedListener(listener);
        sp.setSelection(defaultSelect);
    }



    /**
     * Shared by every spinner; it identifies the spinner by reference and copies the selected
     * FSData id into the matching m_pDataRequest field.
     */
    AdapterView.OnItemSelectedListener m_pSpinnerSelected=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
        {
            // Each adapter holds FSData items, so the cast relies on every list here being built
            // from FSData.
            FSData selected=(FSData) parent.getItemAtPosition(pos);
            if(parent==m_pSpinnerGalleryType)
            {
                m_pGalleryUpload=selected;
                m_pDataRequest.GalleryType=selected.id;
            }else if(parent==m_pSpinnerCountry){
                m_pDataRequest.Country=selected.id;
                // A country id of 1 shows both the metro-area and county sections; any other id
                // hides them.
                if(selected.id==1){
                    m_pLayoutMSA.setVisibility(View.VISIBLE);
                    m_pLayoutCounty.setVisibility(View.VISIBLE);
                }else{
                    m_pLayoutMSA.setVisibility(View.GONE);
                    m_pLayoutCounty.setVisibility(View.GONE);
                }

                // Each country selection, including the one triggered when the adapter is set,
                // starts a new state request.
                getSateByIdCountry(selected.id);

            }
            else if(parent==m_pSpinnerMetroArea)
            {
                m_pDataRequest.MetroArea=selected.id;
            }
            else if(parent==m_pSpinnerCounty)
            {
                m_pDataRequest.County=selected.id;
            }
            else if(parent==m_pSpinnerGender)
            {
                m_pDataRequest.Gender=selected.id;
            }
            else if(parent==m_pSpinnerRace)
            {
                m_pDataRequest.Race=selected.id;
            }
            else if(parent==m_pSpinnerHair)
            {
                m_pDataRequest.Hair=selected.id;
            }
            else if(parent==m_pSpinnerEyes)
            {
                m_pDataRequest.Eye=selected.id;
            } else if(parent==m_pSpinnerState) {

                // The first callback after afterCreate is skipped and only arms the flag. The flag
                // then stays true, so later refills of the state spinner in afterSelectGalleryType
                // are handled like user picks.
                if(m_bFireSelectState){
                    m_pStateUpload=selected;
                    // This overwrites the value field of the FSData object held in the state
                    // adapter with the current country id as text.
                    m_pStateUpload.value=String.valueOf(m_pDataRequest.Country);

                    m_pDataRequest.State=selected.id;
                    // Changing state clears both location ids, since counties and metro areas
                    // belong to one state, and then rebuilds both lists for the new state.
                    m_pDataRequest.MetroArea=0;
                    m_pDataRequest.County=0;
                    SetMetroArea();
                    SetCounty();
                }
                m_bFireSelectState = true;
            }
            else if(parent==m_pSpinnerGallerySource)
            {
                m_pDataRequest.GallerySource=selected.id;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Returns a new list that starts with a copy of the first lstSource entry from the upload set,
     * when present, followed by every hair colour whose id is not 0. For example colour ids 0, 3,
     * 5 give that source copy, then 3, then 5.
     */
    List<FSData> getHair()
    {
        List<FSData> arrHair=m_pFilterData.get("lstHairColor");
        FSList.FSDataList arrData=new FSList.FSDataList();
        // The lstSource lookup by index 0 supplies the leading entry; a null result simply leaves
        // it out.
        FSData data=m_pFilterDataUpload.get("lstSource",0);
        if(data != null)
        {
            arrData.add(new FSData(data.id,data.name));
        }

        for(FSData dataChild:arrHair)
        {
            if(dataChild.id!=0)
                arrData.add(dataChild);
        }
        return arrData;
    }
    /**
     * Same construction as getHair, using the eye colour list.
     */
    List<FSData> getEye()
    {
        List<FSData> arrHair=m_pFilterData.get("lstEyeColor");
        FSList.FSDataList arrData=new FSList.FSDataList();
        FSData data=m_pFilterDataUpload.get("lstSource",0);
        if(data != null)
        {
            arrData.add(new FSData(data.id,data.name));
        }
        for(FSData dataChild:arrHair)
        {
            if(dataChild.id!=0)
                arrData.add(dataChild);
        }
        return arrData;
    }

    /**
     * Starts with the first lstSource entry, adding that object itself rather than a copy as
     * getMSA does. With no state chosen it returns only that entry; otherwise it appends counties
     * of the current state.
     */
    FSList.FSDataList getCounty()
    {
        List<FSData> arrCounty=m_pFilterCounty.data.lstCounty;
        FSList.FSDataList arrData=new FSList.FSDataList();
        FSData data=m_pFilterDataUpload.get("lstSource",0);
        if(data != null)
        {
            arrData.add(data);
        }
        // State 0 means no state chosen yet, so no counties are listed.
        if(m_pDataRequest.State==0)
            return arrData;
        for(FSData dataChild:arrCounty)
        {
            // Matches the county's value text against the state id as text, ignoring case. For
            // example State 12 keeps entries whose value is 12 and skips id 0.
            if(dataChild.id!=0&&dataChild.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State))==0)
                arrData.add(dataChild);
        }
        return arrData;
    }

    /**
     * Same filtering as getCounty for metro areas, but the leading source entry is a new copy.
     */
    FSList.FSDataList getMSA()
    {

        List<FSData> arrMetroArea=m_pFilterMSA.data.lstMSA;
        FSList.FSDataList arrData=new FSList.FSDataList();
        FSData data=m_pFilterDataUpload.get("lstSource",0);
        if(data != null)
        {
            arrData.add(new FSData(data.id,data.name));
        }
        if(m_pDataRequest.State==0)
            return arrData;
        for(FSData dataChild:arrMetroArea)
        {
            if(dataChild.id!=0&&dataChild.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State))==0)
                arrData.add(dataChild);
        }
        return arrData;
    }


    /**
     * Shows a cancellable progress and starts FRGetStateUpload for the given country id; the reply
     * is handled in completed, which fills the state spinner.
     */
    private void getSateByIdCountry(int iCountry)
    {
        showProgress("Loading state ...", true,
                new VProgress.VProgressCancelListener() {
                    @Override
                    public void onCancel() {
                        if(m_pRequest!=null)
                        {
                            m_pRequest.cancelRequest(true);
                            m_pRequest=null;
                        }
                    }
                },false);
        // Replaces m_pRequest, so a progress cancel applies to this state request.
        m_pRequest = new FRGetStateUpload(m_pApplication, this);
        String strTypeState="&type=1";
        VBundle request=new VBundle();
        // The country id goes under DataRequest and the fixed type string under DataRequest1.
        request.putInt(FRKey.DataRequest, iCountry);
        request.putString(FRKey.DataRequest1, strTypeState);
        m_pRequest.execute(request);
    }

    /**
     * Builds the gallery-type spinner from the cached FilterAlertUpload result, using the app's
     * own spinner layouts. It relabels the first entry and removes duplicates before filling the
     * adapter.
     */
    void afterSelectCountry(){
        FRAdapterData adapterGalleryType=new FRAdapterData(m_pActivity,R.layout.simple_spinner_item_view);
        adapterGalleryType.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);
        int index=0;
        int iTemp=0;
        ResultGetAlert objResultGetAlert = ( ResultGetAlert ) m_pApplication.getObject( FRKey.FilterAlertUpload );
        try{
            // Replaces the first cached entry with one that has the same id and the localized
            // select-gallery-type label, changing the list held in the cached result. An empty
            // list makes get(0) throw and sends control to the catch.
            FSData zero=objResultGetAlert.data.lstAlert.get(0);
            objResultGetAlert.data.lstAlert.remove(0);
            zero=new FSData(zero.id,m_pApplication.getString(R.string.str_select_gallery_type));
            objResultGetAlert.data.lstAlert.add(0,zero);
            FSList.FSDataList arrData=new FSList.FSDataList();
            // Keeps only the first entry for each (id, userID) pair. For example (5,a), (5,b),
            // (5,a) keeps the first two.
            for(FSData data:objResultGetAlert.data.lstAlert)
            {
                if(arrData.size()==0)
                {
                    arrData.add(data);
                }
                else
                {
                    boolean bExisted=false;
                    for(FSData data2:arrData)
                    {
                        if((data.id==data2.id)&&(data.userID==data2.userID))
                        {
                            bExisted=true;
                            break;
                        }
                        else
                            bExisted=false;
                    }
                    if(bExisted==false)
                    {
                        arrData.add(data);
                    }
                }
            }
            for(FSData data:arrData)
            {
                if(data.id==m_pDataRequest.State)
                    index=iTemp;
                iTemp++;
                adapterGalleryType.add(data);
            }
            if(index==arrData.size())
                index=0;
        }
        catch (Exception ex)
        {
            // On any failure the spinner gets a single All entry with id 0, so GalleryType becomes
            // 0 and processAddRequest will refuse to send.
            adapterGalleryType.add(new FSData(0,m_pApplication.getString(R.string.str_all)));
        }
        SetSpinnerComponents(m_pSpinnerGalleryType,adapterGalleryType,m_pSpinnerSelected,index);

    }
    /**
     * Fills the state spinner from the cached FilterStateUpload result, preselecting the entry
     * matching the current State, with a single All entry (id 0) if reading fails.
     */
    void afterSelectGalleryType(){
        FRAdapterData adapterState=new FRAdapterData(m_pActivity,android.R.layout.simple_spinner_item);
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int index=0;
        int iTemp=0;

        ResultGetState objResultGetState = ( ResultGetState ) m_pApplication.getObject( FRKey.FilterStateUpload );
        try{
            for(FSData data:objResultGetState.data.lstState)
            {
                if(data.id==m_pDataRequest.State)
                    index=iTemp;
                iTemp++;
                adapterState.add(data);
            }
            if(index==objResultGetState.data.lstState.size())
                index=0;
        }
        catch (Exception ex)
        {
            adapterState.add(new FSData(0,m_pApplication.getString(R.string.str_all)));
        }
        // Setting this adapter fires the state branch of the listener, which is skipped only on
        // the first call after afterCreate.
        SetSpinnerComponents(m_pSpinnerState,adapterState,m_pSpinnerSelected,index);

        // Rebuilds both location lists for whatever State is current at this point, before the
        // state selection callback runs.
        SetMetroArea();
        SetCounty();
    }


}
