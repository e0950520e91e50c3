/*
 * Shows a search-settings dialog whose spinners and checkbox edit a matching request object taken
 * from the application. setData must run before afterShow, which fills each spinner from stored
 * filter lists and preselects the entry whose id matches the request's current value. One
 * selection listener serves every spinner. It writes the chosen id back into the request and, for
 * country, gallery data, gallery type and state, rebuilds the spinners that depend on it, fetching
 * states or alerts from the server when the country changes. When VersionWebFS is 0 the country
 * drives a state list; otherwise it drives an alert list that in turn drives the states.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.midavex.solutions.communicate.FRGetAlert;
import com.midavex.solutions.communicate.FRGetState;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultGetAlert;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetCounty;
import com.midavex.solutions.data.ResultGetMSA;
import com.midavex.solutions.data.ResultGetState;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements onAPIRequestListener so the state and alert requests it starts report back through
 * completed.
 */
public class PopupSettings extends VPopup implements onAPIRequestListener
{
    LinearLayout m_pLayoutInclude;
    CheckBox m_pCheckIncludeNA;
    LinearLayout m_pLayoutData;
    TextView m_pLabelData;
    Spinner m_pSpinnerData;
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
    LinearLayout m_pLayoutGender;
    TextView m_pLabelGender;
    Spinner m_pSpinnerGender;
    LinearLayout m_pLayoutRace;
    TextView m_pLabelRace;
    Spinner m_pSpinnerRace;
    LinearLayout m_pLayoutGallerySource;
    TextView m_pLabelGallerySource;
    Spinner m_pSpinnerGallerySource;
    LinearLayout m_pLayoutLevelSearch;
    TextView m_pLabelLevelSearch;
    Spinner m_pSpinnerLevelSearch;
    LinearLayout m_pLayoutMethodSearch;
    TextView m_pLabelMethodSearch;
    Spinner m_pSpinnerMethodSearch;

    /**
     * The request currently in flight; the progress cancel hook aborts it and completed clears it.
     */
    VAPIRequest m_pRequest;
    /**
     * False until the data spinner's first selection callback, which comes from filling it in
     * afterShow; that first call only records the id instead of resetting gallery type and state.
     */
    boolean m_bFirstLoad = false;
    /**
     * Loaded from the application under FRKey.MatchingRequestData by setData and null until then;
     * every control in the dialog writes into this one object.
     */
    FSDataRequest m_pDataRequest = null;

    /**
     * Filter lists looked up by name (lstCountry, lstAlert, lstGenderList and so on) from which
     * afterShow builds the spinners.
     */
    ResultGetBase m_pFilterData;
    ResultGetMSA m_pFilterMSA;
    ResultGetCounty m_pFilterCounty;

    /**
     * Starts false, so the first state selection callback after the state spinner is filled is
     * ignored; after that every state choice is applied, as nothing sets it back to false.
     */
    boolean m_bFireSelectState;

    public PopupSettings(VActivity parent)
    {
        super(parent);
    }

    public PopupSettings(VActivity parent, VApplication application)
    {
        super(parent);
        m_pApplication = application;
    }

    /**
     * Keeps the two area radio buttons exclusive. Picking one enables its spinner, disables the
     * other, moves the other to its first entry and clears that id in the request, so the request
     * carries a metro area or a county filter but not both.
     */
    @Override
    protected boolean customButtonClickListener(View view)
    {
        if (view == m_pCheckMetroArea)
        {
            m_pCheckCounty.setChecked(false);
            m_pSpinnerMetroArea.setEnabled(true);

            m_pSpinnerCounty.setEnabled(false);
            m_pSpinnerCounty.setSelection(0);

            m_pDataRequest.County = 0;
        }
        else if (view == m_pCheckCounty)
        {
            m_pCheckMetroArea.setChecked(false);
            m_pSpinnerMetroArea.setEnabled(false);

            m_pSpinnerCounty.setEnabled(true);
            m_pSpinnerMetroArea.setSelection(0);

            m_pDataRequest.MetroArea = 0;
        }
        return false;
    }

    @Override
    public void afterCreate()
    {
        m_pContentView = LayoutInflater.from(m_pActivity).inflate(R.layout.popup_settings, null);

	    m_pAlertBuilder.setView(m_pContentView);
        // With cancel turned off the back key does not dismiss the dialog; OK is the only button
        // set here.
        m_pAlertBuilder.setCancelable(false);
        m_pAlertBuilder.setInverseBackgroundForced(true);
        m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
	                // Only the checkbox is read at OK time; the spinner fields were already
	                // written into the request by m_pSpinnerSelected as the user chose them.
	                m_pDataRequest.IncludeNA = m_pCheckIncludeNA.isChecked() ? 1 : 0;
	                // The request sends its filters as lists, so each single choice becomes a list of
	                // one.
	                m_pDataRequest.ListGalleryType = selected(m_pDataRequest.GalleryType, m_pDataRequest.Reserve5);
	                m_pDataRequest.ListState = selected(m_pDataRequest.State, 0);
	                m_pDataRequest.ListGender = selected(m_pDataRequest.Gender, 0);
	                m_pDataRequest.ListRace = selected(m_pDataRequest.Race, 0);
                    // Runs only after every request list is filled; it is empty in this class.
                    popupPositiveButtonClick();
                }
            });

        // Init layout
        m_pLayoutInclude = (LinearLayout) m_pContentView.findViewById(R.id.LayoutInclude);
        m_pCheckIncludeNA = (CheckBox)m_pContentView.findViewById(R.id.CheckIncludeNA);

        m_pLayoutData = (LinearLayout) m_pContentView.findViewById(R.id.LayoutData);
        m_pLabelData = (TextView)m_pContentView.findViewById(R.id.LabelData);
        m_pSpinnerData = (Spinner)m_pContentView.findViewById(R.id.SpinnerData);

        m_pLayoutCountry = (LinearLayout) m_pContentView.findViewById(R.id.LayoutCountry);
        m_pLabelCountry = (TextView)m_pContentView.findViewById(R.id.LabelCountry);
        m_pSpinnerCountry = (Spinner)m_pContentView.findViewById(R.id.SpinnerCountry);

        m_pLayoutState = (LinearLayout) m_pContentView.findViewById(R.id.LayoutState);
        m_pLabelState = (TextView)m_pContentView.findViewById(R.id.LabelState);
        m_pSpinnerState = (Spinner)m_pContentView.findViewById(R.id.SpinnerState);

        m_pLayoutGalleryType = (LinearLayout) m_pContentView.findViewById(R.id.LayoutGalleryType);
        m_pLabelGalleryType = (TextView)m_pContentView.findViewById(R.id.LabelGalleryType);
        m_pSpinnerGalleryType = (Spinner)m_pContentView.findViewById(R.id.SpinnerGalleryType);

        m_pCheckMetroArea = (RadioButton) m_pContentView.findViewById(R.id.CheckMSA);
        m_pLayoutMSA = (LinearLayout) m_pContentView.findViewById(R.id.LayoutMSA);
        m_pSpinnerMetroArea = (Spinner)m_pContentView.findViewById(R.id.SpinnerMSA);

        m_pCheckCounty = (RadioButton) m_pContentView.findViewById(R.id.CheckCounty);
        m_pLayoutCounty = (LinearLayout) m_pContentView.findViewById(R.id.LayoutCounty);
        m_pSpinnerCounty = (Spinner)m_pContentView.findViewById(R.id.SpinnerCounty);

        m_pLayoutGender = (LinearLayout) m_pContentView.findViewById(R.id.LayoutGender);
        m_pLabelGender = (TextView)m_pContentView.findViewById(R.id.LabelGender);
        m_pSpinnerGender = (Spinner)m_pContentView.findViewById(R.id.SpinnerGender);

        m_pLayoutRace = (LinearLayout) m_pContentView.findViewById(R.id.LayoutRace);
        m_pLabelRace = (TextView)m_pContentView.findViewById(R.id.LabelRace);
        m_pSpinnerRace = (Spinner)m_pContentView.findViewById(R.id.SpinnerRace);

        m_pLayoutGallerySource = (LinearLayout) m_pContentView.findViewById(R.id.LayoutGallerySource);
        m_pLabelGallerySource = (TextView)m_pContentView.findViewById(R.id.LabelGallerySource);
        m_pSpinnerGallerySource = (Spinner)m_pContentView.findViewById(R.id.SpinnerGallerySource);

        m_pLayoutLevelSearch = (LinearLayout) m_pContentView.findViewById(R.id.LayoutLevelSearch);
        m_pLabelLevelSearch = (TextView)m_pContentView.findViewById(R.id.LabelLevelSearch);
        m_pSpinnerLevelSearch = (Spinner)m_pContentView.findViewById(R.id.SpinnerLevelSearch);

        m_pLayoutMethodSearch = (LinearLayout) m_pContentView.findViewById(R.id.LayoutMethodSearch);
        m_pLabelMethodSearch = (TextView)m_pContentView.findViewById(R.id.LabelMethodSearch);
        m_pSpinnerMethodSearch = (Spinner)m_pContentView.findViewById(R.id.SpinnerMethodSearch);

        // Add Listener
        m_pCheckMetroArea.setOnClickListener(m_pButtonClickListener);
        m_pCheckCounty.setOnClickListener(m_pButtonClickListener);
    }

    /**
     * Must run before afterShow and before any click or selection, since those dereference the
     * request and filter objects loaded here. The county and MSA lists are looked up by plain
     * string keys rather than FRKey constants.
     */
    void setData()
    {
        m_pDataRequest = (FSDataRequest)m_pApplication.getObject(FRKey.MatchingRequestData);
        m_pFilterData = (ResultGetBase)m_pApplication.getObject(FRKey.FilterData);
        m_pFilterCounty = (ResultGetCounty)m_pApplication.getObject("ListCounty");
        m_pFilterMSA = (ResultGetMSA)m_pApplication.getObject("ListMSA");
    }

    /**
     * Each spinner block follows one pattern: walk the list, remember the position whose id equals
     * the request's current value, add every item, then install the adapter and selection. With no
     * match the first item is chosen. Example: request Gender 2 and list ids 0, 1, 2 give position
     * 2.
     */
    @Override
    public void afterShow()
    {
        m_pLayoutData.setVisibility(View.GONE);
        // IncludeNA 1 means checked; OK writes the box back as 1 or 0.
        m_pCheckIncludeNA.setChecked(m_pDataRequest.IncludeNA == 1);

        FRAdapterData arrData = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        {
            int index = 0, nSelectIndex = 0;
            List<FSData> arrDatas = m_pFilterData.data.lstDataFilter;
            for (FSData data : arrDatas)
            {
                if (data.id == m_pDataRequest.GalleryData)
                    nSelectIndex = index;

                index++;
                arrData.add(data);
            }
	        if (nSelectIndex == arrDatas.size())
		        nSelectIndex = 0;

	        SetSpinnerComponents(m_pSpinnerData, arrData, m_pSpinnerSelected, nSelectIndex);
        }

        FRAdapterData arrCountry = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // When MultiCountry is 1 the list keeps only entries named United States (case ignored),
        // the request's country is forced to the last such id, and the spinner is locked at
        // position 0. Otherwise every country is offered and the stored one is preselected.
        int nMultiCountry = m_pApplication.getInt(FRKey.MultiCountry);
        List<FSData> arry = m_pFilterData.get("lstCountry");
        int nSelectIndex = 0;
        int index = 0;
        if (nMultiCountry == 1)
        {
            for (FSData data : arry)
            {
                if (data.name.compareToIgnoreCase("United States") == 0)
                {
                    m_pDataRequest.Country = data.id;
                    arrCountry.add(data);
                }
            }
            m_pSpinnerCountry.setEnabled(false);
        }
        else
        {
            m_pSpinnerCountry.setEnabled(true);
            for (FSData data : arry)
            {
                if (data.id == m_pDataRequest.Country)
                    nSelectIndex = index;

                index += 1;
                arrCountry.add(data);
            }
	        if (nSelectIndex == arry.size())
		        nSelectIndex = 0;
        }
	    SetSpinnerComponents(m_pSpinnerCountry, arrCountry, m_pSpinnerSelected, nSelectIndex);

	    // With VersionWebFS 0 the gallery type list is built here from lstAlert plus uploaded
	    // galleries. Otherwise it is left to afterSelectCountry, once the alert request started by
	    // the country selection returns.
	    if (m_pApplication.getLong("VersionWebFS") == 0)
        {
            FRAdapterData arrGalleryType = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
            arrGalleryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            index = 0;
            nSelectIndex = 0;
            List<FSData> arrGalleryType1 = m_pFilterData.get("lstAlert");
            FSList.FSDataList arrGalleryUploaded = (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrGalleryUploaded);
            // An uploaded gallery is appended only when contains reports it absent, so it appears
            // once under FSData's equality.
            if (arrGalleryUploaded != null && arrGalleryUploaded.size() > 0)
            {
                for (FSData gl : arrGalleryUploaded)
                {
                    if (!arrGalleryType1.contains(gl))
                        arrGalleryType1.add(gl);
                }
            }

            FSData itemAll = arrGalleryType1.get(0);
            arrGalleryType1.remove(0);
            arrGalleryType1.add(0, itemAll);

            for (FSData data : arrGalleryType1)
            {
                if (data.id == m_pDataRequest.GalleryType)
                    nSelectIndex = index;

                index += 1;
                arrGalleryType.add(data);
            }
	        if (nSelectIndex == arrGalleryType1.size())
		        nSelectIndex = 0;

	        SetSpinnerComponents(m_pSpinnerGalleryType, arrGalleryType, m_pSpinnerSelected, nSelectIndex);
        }

        FRAdapterData arrGender = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        index = 0;
	    nSelectIndex = 0;
	    for (FSData data : m_pFilterData.get("lstGenderList"))
        {
            if (data.id == m_pDataRequest.Gender)
                nSelectIndex = index;

            index += 1;
            arrGender.add(data);
        }
	    if (nSelectIndex == m_pFilterData.get("lstGenderList").size())
		    nSelectIndex = 0;

	    SetSpinnerComponents(m_pSpinnerGender, arrGender, m_pSpinnerSelected, nSelectIndex);

        FRAdapterData arrRace = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrRace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        index = 0;
	    nSelectIndex = 0;
	    for (FSData data : m_pFilterData.get("lstRace"))
        {
            if (data.id == m_pDataRequest.Race)
                nSelectIndex = index;

            index += 1;
            arrRace.add(data);
        }
	    if (nSelectIndex == m_pFilterData.get("lstRace").size())
		    nSelectIndex = 0;

	    SetSpinnerComponents(m_pSpinnerRace, arrRace, m_pSpinnerSelected, nSelectIndex);

        FRAdapterData arrGallerySource = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrGallerySource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        index = 0;
	    nSelectIndex = 0;
	    for (FSData data : m_pFilterData.get("lstSource"))
        {
            if (data.id == m_pDataRequest.GallerySource)
                nSelectIndex = index;

            index += 1;
            arrGallerySource.add(data);
        }
	    if (nSelectIndex == m_pFilterData.get("lstSource").size())
		    nSelectIndex = 0;

	    SetSpinnerComponents(m_pSpinnerGallerySource, arrGallerySource, m_pSpinnerSelected, nSelectIndex);

        FRAdapterData arrLevelSearch = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrLevelSearch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        index = 0;
	    nSelectIndex = 0;
	    for (FSData data : m_pFilterData.get("lstLevelSearchList"))
        {
            if (data.id == m_pDataRequest.LevelSearch)
                nSelectIndex = index;

            index += 1;
            arrLevelSearch.add(data);
        }
	    if (nSelectIndex == m_pFilterData.get("lstLevelSearchList").size())
		    nSelectIndex = 0;

	    SetSpinnerComponents(m_pSpinnerLevelSearch, arrLevelSearch, m_pSpinnerSelected, nSelectIndex);

        FRAdapterData arrMethodSearch = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
        arrMethodSearch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        index = 0;
	    nSelectIndex = 0;
	    for (FSData data : m_pFilterData.get("lstImageQualityList"))
        {
            if (data.id == m_pDataRequest.ImageQuality)
                nSelectIndex = index;

            index += 1;
            arrMethodSearch.add(data);
        }
	    if (nSelectIndex == m_pFilterData.get("lstImageQualityList").size())
		    nSelectIndex = 0;

	    SetSpinnerComponents(m_pSpinnerMethodSearch, arrMethodSearch, m_pSpinnerSelected, nSelectIndex);

        // A nonzero county means the county filter was in use, so its radio button and spinner
        // start active; otherwise the metro area starts active. The lists for these two spinners
        // are filled later by SelectMetroArea and SelectCounty.
        if (m_pDataRequest.County != 0)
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

    /**
     * A list holding the one entry with this id and userID, as the request's lists hold a choice.
     */
    static List<FSData> selected(int nID, int nUserID)
    {
        // Only id and userID are set; the name stays null.
        FSData data = new FSData(nID, null);
        data.userID = nUserID;
        List<FSData> list = new ArrayList<FSData>();
        list.add(data);
        return list;
    }

    @Override
    public void popupPositiveButtonClick()
    {

    }

    @Override
    public void popupNeutralButtonClick()
    {

    }

    @Override
    public void popupNegativeButtonClick()
    {

    }

    /**
     * Rebuilds the county spinner only when the current country's name in lstCountry is United
     * States; for other countries the spinner keeps its previous adapter. An all entry with id 0
     * always comes first, and counties follow only when a state is chosen, matched by comparing
     * the county's value text with the state id. Example: State 6 and counties 10 and 11 with
     * value "6" give all, 10, 11; County 11 selects position 2.
     */
    void SelectCounty()
    {
        if (m_pFilterData.getName("lstCountry", m_pDataRequest.Country).compareToIgnoreCase("United States") == 0)
        {
            FRAdapterData arrCounty = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
            arrCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            int index = 0, nSelectIndex = 0;
            List<FSData> arrCounty1 = m_pFilterCounty.data.lstCounty;
            if (m_pDataRequest.State == 0)
            {
                arrCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
            }
            else
            {
                arrCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
                for (FSData data : arrCounty1)
                {
                    if (data.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State)) == 0)
                    {
                        // Incremented before use because position 0 holds the all entry.
                        index += 1;
                        if (data.id == m_pDataRequest.County)
                            nSelectIndex = index;
                        arrCounty.add(data);
                    }
                }
            }
	        if (nSelectIndex >= arrCounty1.size())
		        nSelectIndex = 0;

	        SetSpinnerComponents(m_pSpinnerCounty, arrCounty, m_pSpinnerSelected, nSelectIndex);
        }
    }

    /**
     * Same steps as SelectCounty, but for metro areas; a missing lstMSA is treated as empty, so
     * the spinner then offers only the all entry.
     */
    void SelectMetroArea()
    {
        if (m_pFilterData.getName("lstCountry", m_pDataRequest.Country).compareToIgnoreCase("United States") == 0)
        {
            FRAdapterData arrCity = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
            arrCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            int index = 0, nSelectIndex = 0;
            List<FSData> arrCity1 = m_pFilterMSA.data.lstMSA;
            if (arrCity1 == null)
                arrCity1 = new ArrayList<FSData>();

            if (m_pDataRequest.State == 0)
            {
                arrCity.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
            }
            else
            {
                arrCity.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
                for (FSData data : arrCity1)
                {
                    if (data.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State)) == 0)
                    {
                        index += 1;
                        if (data.id == m_pDataRequest.MetroArea)
                            nSelectIndex = index;
                        arrCity.add(data);
                    }
                }
            }

	        if (nSelectIndex >= arrCity1.size())
		        nSelectIndex = 0;

	        SetSpinnerComponents(m_pSpinnerMetroArea, arrCity, m_pSpinnerSelected, nSelectIndex);
        }
    }

    /**
     * The listener is attached before the selection is set, so the chosen entry is reported to
     * m_pSpinnerSelected and written back into the request. That report when a spinner is first
     * filled is what m_bFirstLoad and m_bFireSelectState allow for.
     */
    private void SetSpinnerComponents(Spinner spinner, FRAdapterData adapterData, AdapterView.OnItemSelectedListener listener, int selectIndex)
    {
        spinner.setAdapter(adapterData);
        spinner.setOnItemSelectedListener(listener);
        spinner.setSelection(selectIndex);
    }

    @Override
    protected void processLocalMessage(Message msg)
    {

    }

    /**
     * One listener for every spinner; it finds the source by comparing parent with each spinner
     * field and copies data.id into the matching request field.
     */
    AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            FSData data = (FSData) parent.getItemAtPosition(position);
            if (parent == m_pSpinnerCountry)
            {
                m_pDataRequest.Country = data.id;
                // Only country id 1 shows the metro area and county rows; other ids hide them, and
                // their request values are not cleared here.
                if (data.id == 1)
                {
                    m_pLayoutMSA.setVisibility(View.VISIBLE);
                    m_pLayoutCounty.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_pLayoutMSA.setVisibility(View.GONE);
                    m_pLayoutCounty.setVisibility(View.GONE);
                }
	            // A country change always starts a server fetch; the matching completed call
	            // rebuilds the dependent spinners.
	            if (m_pApplication.getLong("VersionWebFS") == 0)
                    getStateByCountryID();
	            else
                    getAlertByCountryID(data.id);
            }
            else if (parent == m_pSpinnerState)
            {
                if (m_bFireSelectState)
                {
                    m_pDataRequest.State = data.id;
                    // A new state refilters both metro areas and counties, since both lists are
                    // matched against the state id.
                    SelectMetroArea();
                    SelectCounty();
                }
                m_bFireSelectState = true;
            }
            else if (parent == m_pSpinnerGalleryType)
            {
	            // A different gallery type clears the state, because the state list is rebuilt
	            // from the chosen type; the comparison uses the id only, not userID.
	            if (data.id != m_pDataRequest.GalleryType)
                    m_pDataRequest.State = 0;
                
	            m_pDataRequest.GalleryType = data.id;
                // Reserve5 keeps the chosen entry's userID; OK sends it along with the gallery
                // type.
                m_pDataRequest.Reserve5 = data.userID;

	            if (m_pApplication.getLong("VersionWebFS") != 0)
		            afterSelectGalleryType(data);
            }
            else if (parent == m_pSpinnerMetroArea)
                m_pDataRequest.MetroArea = data.id;
            else if (parent == m_pSpinnerCounty)
                m_pDataRequest.County = data.id;
            else if (parent == m_pSpinnerGender)
                m_pDataRequest.Gender = data.id;
            else if (parent == m_pSpinnerRace)
                m_pDataRequest.Race = data.id;
            else if (parent == m_pSpinnerGallerySource)
                m_pDataRequest.GallerySource = data.id;
            else if (parent == m_pSpinnerLevelSearch)
            {
                m_pDataRequest.LevelSearch = data.id;
                // NumCandidate comes from parsing the chosen entry's value text as an integer.
                m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(data.value);
            }
            else if (parent == m_pSpinnerData)
            {
                // The first callback comes from afterShow filling the spinner and only records the
                // id. A later choice of a different entry clears gallery type and state and
                // rebuilds from the stored state or alert list without a new fetch.
                if (m_bFirstLoad)
                {
	                if (data.id != m_pDataRequest.GalleryData)
	                {
		                m_pDataRequest.GalleryType = 0;
		                m_pDataRequest.State = 0;
		                afterSelectCountry();
	                }
                }
                else
                    m_bFirstLoad = true;

	            m_pDataRequest.GalleryData = data.id;
            }
            else if (parent == m_pSpinnerMethodSearch)
                m_pDataRequest.ImageQuality = data.id;

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    };

    // region communicate
    private void getAlertByCountryID(int nCountryID)
    {
        // Progress is shown with a cancel hook that aborts the held request and forgets it.
        showProgress("Loading alert ...", true, new VProgress.VProgressCancelListener()
        {
            @Override
            public void onCancel()
            {
                if (m_pRequest != null)
                {
                    m_pRequest.cancelRequest(true);
                    m_pRequest = null;
                }
            }
        }, false);
        // m_pRequest is replaced, so cancel and completed act on the latest request. The country
        // id goes under DataRequest and a type=0 query fragment under DataRequest1.
        m_pRequest = new FRGetAlert(m_pApplication, this);
        String strTypeState = "&type=" + 0;
        VBundle param = new VBundle();
        param.putInt(FRKey.DataRequest, nCountryID);
	    param.putString(FRKey.DataRequest1, strTypeState);
        m_pRequest.execute(param);
    }

    private void getStateByCountryID()
    {
        // Same flow as getAlertByCountryID, but asks for states and sends the request's current
        // Country.
        showProgress("Loading state ...", true, new VProgress.VProgressCancelListener()
        {
            @Override
            public void onCancel()
            {
                if (m_pRequest != null)
                {
                    m_pRequest.cancelRequest(true);
                    m_pRequest = null;
                }
            }
        }, false);
        m_pRequest = new FRGetState(m_pApplication, this);
        String strTypeState = "&type=" + 0;
        VBundle param = new VBundle();
	    param.putInt(FRKey.DataRequest, m_pDataRequest.Country);
	    param.putString(FRKey.DataRequest1, strTypeState);
        m_pRequest.execute(param);
    }
    // endregion

    @Override
    public void step(VAPIRequest request, int step)
    {

    }

    @Override
    public void receiving(VAPIRequest request, int received)
    {

    }

    @Override
    public void completed(VAPIRequest request, VBundle response)
    {
        // Both request types clear m_pRequest and hide progress. Only the success code, compared
        // by ordinal, triggers afterSelectCountry, so on failure the dependent spinners keep their
        // previous lists.
        int ret = response.getInt("ResponseResult");
        if (request instanceof FRGetAlert)
        {
            m_pRequest = null;
            hideProgress();

	        if (ret == VEnum.CommunicationCode.ret_code_success.ordinal())
	        {
		        afterSelectCountry();
	        }
        }
        else if (request instanceof FRGetState)
        {
            m_pRequest = null;
            hideProgress();

	        if (ret == VEnum.CommunicationCode.ret_code_success.ordinal())
            {
	            afterSelectCountry();
            }
        }
    }

	/**
	 * Rebuilds what depends on the country. With VersionWebFS 0 it rebuilds the state spinner from
	 * the stored state result and then metro area and county; otherwise it rebuilds the gallery
	 * type spinner from the stored alert result. Called after a successful fetch and when the
	 * gallery data choice changes.
	 */
	void afterSelectCountry()
	{
		if (m_pApplication.getLong("VersionWebFS") == 0)
		{
			FRAdapterData arrState = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
			arrState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int index = 0, nSelectIndex = 0;
			ResultGetState pState = (ResultGetState) m_pApplication.getObject(FRKey.FilterState);
			FSList.FSDataList arrStateUploaded = (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrStateUploaded);
			// An uploaded state joins the list only if its value, parsed as a number, equals the
			// current country id and checkContainItem finds no entry with the same id.
			if (arrStateUploaded != null && arrStateUploaded.size() > 0)
			{
				for (FSData st : arrStateUploaded)
				{
					if (Global.atoi(st.value) == m_pDataRequest.Country)
					{
						if (!checkContainItem(pState.data.lstState, st))
							pState.data.lstState.add(st);
					}
				}
			}
			FSData itemAll = pState.data.lstState.get(0);
			pState.data.lstState.remove(0);
			pState.data.lstState.add(0, itemAll);

			for (FSData data : pState.data.lstState)
			{
				if (data.id == m_pDataRequest.State)
					nSelectIndex = index;

				index += 1;
				arrState.add(data);
			}
			if (nSelectIndex == pState.data.lstState.size())
				nSelectIndex = 0;

			SetSpinnerComponents(m_pSpinnerState, arrState, m_pSpinnerSelected, nSelectIndex);
			SelectMetroArea();
			SelectCounty();
		}
		else
		{
			FRAdapterData arrGalleryType = new FRAdapterData(m_pActivity, R.layout.simple_spinner_item_view);
			arrGalleryType.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);
			int index = 0, nSelectIndex = 0;
			ResultGetAlert alerts = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
			// Any exception here, such as a missing alert result or an empty list at get(0), falls
			// back to adding an all entry with id 0.
			try
			{
				FSData itemAll = alerts.data.lstAlert.get(0);
				alerts.data.lstAlert.remove(0);
				alerts.data.lstAlert.add(0, itemAll);

				FSList.FSDataList datas = new FSList.FSDataList();

				// Duplicates are dropped by the id and userID pair, keeping the first occurrence.
				// Example: (0,0), (5,2), (5,2), (5,3) becomes (0,0), (5,2), (5,3).
				for (FSData alert : alerts.data.lstAlert)
				{
					if (datas.size() == 0)
					{
						datas.add(alert);
					}
					else
					{
						boolean bFound = false;
						for (FSData exist : datas)
						{
							if (alert.id == exist.id && alert.userID == exist.userID)
							{
								bFound = true;
								break;
							}

							bFound = false;
						}

						if (!bFound)
						{
							datas.add(alert);
						}
					}
				}

				for (FSData alert : datas)
				{
					// Preselection needs both GalleryType and Reserve5 to match; with 5 and 3 the
					// example above selects position 2.
					if (alert.id == m_pDataRequest.GalleryType && alert.userID == m_pDataRequest.Reserve5)
						nSelectIndex = index;

					index += 1;
					arrGalleryType.add(alert);
				}
				if (nSelectIndex == datas.size())
					nSelectIndex = 0;
			}
			catch (Exception ex)
			{
				arrGalleryType.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			SetSpinnerComponents(m_pSpinnerGalleryType, arrGalleryType, m_pSpinnerSelected, nSelectIndex);
		}
	}

	/**
	 * Builds the state spinner from the states the stored alert result gives for the chosen
	 * gallery type, with an all entry of id 0 put first. It preselects the request's State, then
	 * rebuilds metro area and county. Any exception, such as a null state list, falls back to
	 * adding only the all entry.
	 */
	void afterSelectGalleryType(FSData alert)
	{
		FRAdapterData arrState = new FRAdapterData(m_pActivity, android.R.layout.simple_spinner_item);
		arrState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int index = 0, nSelectIndex = 0;
		ResultGetAlert alerts = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
		List<FSData> states = alerts.data.getState(alert);
		try
		{
			states.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));
			for (FSData state : states)
			{
				if (state.id == m_pDataRequest.State)
					nSelectIndex = index;

				index += 1;
				arrState.add(state);
			}
			if (nSelectIndex == states.size())
				nSelectIndex = 0;
		}
		catch (Exception ex)
		{
			arrState.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
		}
		SetSpinnerComponents(m_pSpinnerState, arrState, m_pSpinnerSelected, nSelectIndex);
		SelectMetroArea();
		SelectCounty();
	}

	/**
	 * Matches by id alone, ignoring name, value and userID; an empty list gives false.
	 */
	boolean checkContainItem(FSList.FSDataList pList, FSData pItem)
	{
		boolean bRet = false;
		for (FSData data : pList)
		{
			if (data.id == pItem.id)
			{
				bRet = true;
				break;
			}
		}

		return bRet;
	}
}
