/*
 * Runs the search form for browsing a gallery or, when the application's ViewWatchList flag is
 * set, a watch list, and sends the filled request as an FRViewGallery call before opening the
 * results screen. postCreate restores the last FSDataRequest saved for the mode, and previewData
 * fills the spinners and popup buttons from filter lists and stored choices kept in the
 * application object. Picking a country loads states through FRGetState, or alerts from a cached
 * file or through FRGetAlert. completed() then calls afterSelectCountry, which rebuilds the state
 * candidates and, through SelectMetroArea and SelectCounty, the metro-area and county spinners.
 * m_pDataRequest is the shared state every step reads and writes; updateData copies the form into
 * it before it is sent, or saved on back and dismiss, while the multi-select popups exchange their
 * choices with this screen through mode-specific application keys.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRGetAlert;
import com.midavex.solutions.communicate.FRGetBase;
import com.midavex.solutions.communicate.FRGetState;
import com.midavex.solutions.communicate.FRViewGallery;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultFSName;
import com.midavex.solutions.data.ResultGetAlert;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetCounty;
import com.midavex.solutions.data.ResultGetMSA;
import com.midavex.solutions.data.ResultGetState;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.multipleselected.VSMultipleSelectedAlertViewGallery;
import com.midavex.solutions.multipleselected.VSMultipleSelectedGenderViewGallery;
import com.midavex.solutions.multipleselected.VSMultipleSelectedRaceViewGallery;
import com.midavex.solutions.multipleselected.VSMultipleSelectedStateViewGallery;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends FRActivity for the screen hooks and implements onAPIRequestListener, so the
 * FRViewGallery, FRGetState, FRGetAlert and FRGetBase requests built with this object report to
 * completed().
 */
public class ActivityViewGallery extends FRActivity implements onAPIRequestListener{
	/**
	 * Base filter lists, looked up by name such as "lstCountry", "lstGenderList", "lstRace" and
	 * "lstSource"; previewData puts an empty ResultGetBase here when the application object holds
	 * none.
	 */
	ResultGetBase m_pFilterData;
	/**
	 * Gender and race entries handed to their popups; the FSData objects are the ones held in
	 * m_pFilterData, since addAll copies references, so clearing their checked flags in
	 * previewData clears them there too.
	 */
	List<FSData> arrRace;
	List<FSData> arrGender;
	/**
	 * Entries of m_pListDataState reduced to one per id, rebuilt by SelectCounty and
	 * SelectMetroArea; when no state is chosen, both spinners keep only rows whose value matches
	 * an id in m_pListMSA.
	 */
	List<FSData> m_pListCounty;
	List<FSData> m_pListMSA;
	/**
	 * Candidate states for the state popup, derived from the chosen alerts by afterSelectAlert;
	 * selectState and afterSelectCountry keep an "All" entry with id 0 at index 0.
	 */
	List<FSData> m_pListDataState;
	/**
	 * County and metro-area lists read from the application object under "ListCounty" and
	 * "ListMSA"; each row's value is compared, ignoring case, with a state id written as a decimal
	 * string.
	 */
	ResultGetCounty m_pFilterCounty;
	ResultGetMSA m_pFilterMSA;
	boolean m_bFireSelectState;
	FSData m_pCounty;
	FSData m_pMSA;
	
	LinearLayout m_pLayoutGalleryInformation;
	TextView m_pLabelFirstName;
	EditText m_pEditFirstName;
	TextView m_pLabelLastName;
	EditText m_pEditLastName;
	LinearLayout m_pLayoutInclude;
	CheckBox m_pCheckIncludeNA;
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
	RadioGroup m_pRadioGroup;
	LinearLayout m_pLayoutMSA;
	Spinner m_pSpinnerMetroArea;
	RadioButton m_pCheckCounty;
	LinearLayout m_pLayoutCounty;
	Spinner m_pSpinnerCounty;
	LinearLayout m_pLayoutGender;
	TextView m_pLabelGender;
	LinearLayout m_pLayoutRace;
	TextView m_pLabelRace;
	LinearLayout m_pLayoutGallerySource;
	TextView m_pLabelGallerySource;
	Spinner m_pSpinnerGallerySource;
	Button m_pButtonView;
	LinearLayout m_pLayoutFirstName;
	LinearLayout m_pLayoutFullName;
	EditText m_pEditFullName;
	EditText m_pEditPersonID;
	RadioButton m_pCheckFirstName;
	RadioButton m_pCheckFullName;
	LinearLayout m_pLayoutPersonID;

	/**
	 * Buttons that open the multi-select popups; their text shows "All", one item's name or a
	 * count of chosen items.
	 */
	Button m_pButtonState, m_pButtonRace,m_pButtonGalleryType,m_pButtonGender;
	/**
	 * Popups built in postCreate; setData gives each its candidate list, and a confirmed choice is
	 * read back from the application object rather than from the popup.
	 */
	VSMultipleSelectedAlertViewGallery m_pMultipleSelectAlert;
	VSMultipleSelectedStateViewGallery m_pMultipleSelectState;
	VSMultipleSelectedGenderViewGallery m_pMultipleSelectGender;
	VSMultipleSelectedRaceViewGallery m_pMultipleSelectRace;
	
	/**
	 * Current multi-select choices, kept under separate application keys for the watch list and
	 * the gallery so each mode restores its own; updateData hands these same list objects to the
	 * request.
	 */
	List<FSData> m_pListSelectedAlert;
	List<FSData> m_pListSelectedState;
	List<FSData> m_pListSelectedGender;
	List<FSData> m_pListSelectedRace;
	
	
	
	
	
	/**
	 * Sets a result code telling the caller whether the watch list or the gallery screen is
	 * closing, then stores the request so the form comes back filled next time.
	 */
	@Override
	protected boolean customBack() {
		if(m_pActivityName == VEnum.ActivityName.ActivityViewWatchList)
			setResult(VEnum.CodeBackActivity.CodeBackViewWatchList.ordinal());
		else
			setResult(VEnum.CodeBackActivity.CodeBackViewGallery.ordinal());
		// Form fields are copied into m_pDataRequest first so the stored request holds what is on
		// screen now.
		updateData();
		// The store key follows the ViewWatchList flag, matching the key postCreate reads, so the
		// two modes keep separate saved forms.
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
			m_pApplication.putObject(FRKey.ViewWatchListRequestData, m_pDataRequest);
		else
			m_pApplication.putObject(FRKey.ViewGalleryRequestData, m_pDataRequest);
		return false;
	}

	@Override
	protected boolean customDismiss(int nResultCode) {
		// Saves the form the same way as customBack, without changing the activity result.
		updateData();
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
			m_pApplication.putObject(FRKey.ViewWatchListRequestData, m_pDataRequest);
		else
			m_pApplication.putObject(FRKey.ViewGalleryRequestData, m_pDataRequest);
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


	@Override
	protected boolean customButtonClickListener(View v) {
		hideKeyboard();
		// Metro area and county act as two exclusive radio buttons handled by hand: choosing one
		// unchecks and disables the other, resets its spinner to the first row and zeroes its id
		// in the request. The other radio is unchecked before setSelection(0), so that spinner's
		// callback cannot write the first row's id back.
		if(v == m_pCheckMetroArea)
		{
			m_pCheckCounty.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(true);
			m_pSpinnerCounty.setEnabled(false);
			m_pSpinnerCounty.setSelection(0);
			m_pDataRequest.County = 0;
			// The spinner callback writes only while its radio is checked, so take the shown entry now.
			if(m_pSpinnerMetroArea.getSelectedItem() != null)
				m_pDataRequest.MetroArea = ((FSData) m_pSpinnerMetroArea.getSelectedItem()).id;
		} else if(v == m_pCheckCounty)
		{
			m_pCheckMetroArea.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(false);
			m_pSpinnerCounty.setEnabled(true);
			m_pSpinnerMetroArea.setSelection(0);
			m_pDataRequest.MetroArea = 0;
			if(m_pSpinnerCounty.getSelectedItem() != null)
				m_pDataRequest.County = ((FSData) m_pSpinnerCounty.getSelectedItem()).id;
		} else if(v == m_pButtonView)
		{
			// Copies the form into the request and sends it; the results screen opens from
			// completed() on success.
			processViewRequest();
		}else if(v == m_pButtonGalleryType){
			selectGalleryType();
		}else if(v == m_pButtonState){
			selectState();
		}
		else if(v == m_pButtonGender){
			selectGender();
		}
		else if(v == m_pButtonRace){
			selectRace();
		}
			
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg) {

	}

	@Override
	protected void customOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The results screen asked for a logout, so this screen logs out as well instead of
		// staying on the form.
		if(requestCode == VEnum.ActivityName.ActivityViewResults.ordinal() && 
				resultCode == VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal())
		{
			logout(this);
		}
	}

	@Override
	protected void customPreCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_04_view_galleries);
		m_bCreateDirectory = false;
		// m_bFlag starts true, so afterSelectCountry keeps the restored selections until the user
		// picks a different country.
		m_bFlag = true;
		// Watch-list mode is chosen by an application flag set before this screen starts; in that
		// mode FaceSearchResults is also set to true.
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		{
			m_pActivityName = VEnum.ActivityName.ActivityViewWatchList;
			m_pApplication.putBoolean(FRKey.FaceSearchResults, true);
		} else
			m_pActivityName = VEnum.ActivityName.ActivityViewGallery;
		m_pLayoutGalleryInformation = (LinearLayout) this.findViewById(R.id.LayoutGalleryInformation);
		m_pLabelFirstName = (TextView) this.findViewById(R.id.LabelFirstName);
		m_pEditFirstName = (EditText) this.findViewById(R.id.EditFirstName);
		m_pLabelLastName = (TextView) this.findViewById(R.id.LabelLastName);
		m_pEditLastName = (EditText) this.findViewById(R.id.EditLastName);
		m_pLayoutInclude = (LinearLayout) this.findViewById(R.id.LayoutInclude);
		m_pCheckIncludeNA = (CheckBox) this.findViewById(R.id.CheckIncludeNA);
		m_pLayoutCountry = (LinearLayout) this.findViewById(R.id.LayoutCountry);
		m_pLabelCountry = (TextView) this.findViewById(R.id.LabelCountry);
		m_pSpinnerCountry = (Spinner) this.findViewById(R.id.SpinnerCountry);
		m_pLayoutState = (LinearLayout) this.findViewById(R.id.LayoutState);
		m_pLabelState = (TextView) this.findViewById(R.id.LabelState);
		m_pSpinnerState = (Spinner) this.findViewById(R.id.SpinnerState);
		m_pLayoutGalleryType = (LinearLayout) this.findViewById(R.id.LayoutGalleryType);
		m_pLabelGalleryType = (TextView) this.findViewById(R.id.LabelGalleryType);
		m_pSpinnerGalleryType = (Spinner) this.findViewById(R.id.SpinnerGalleryType);
		m_pCheckMetroArea = (RadioButton) this.findViewById(R.id.CheckMSA);
		m_pLayoutMSA = (LinearLayout) this.findViewById(R.id.LayoutMSA);
		m_pSpinnerMetroArea = (Spinner) this.findViewById(R.id.SpinnerMSA);
		m_pCheckCounty = (RadioButton) this.findViewById(R.id.CheckCounty);
		m_pLayoutCounty = (LinearLayout) this.findViewById(R.id.LayoutCounty);
		m_pSpinnerCounty = (Spinner) this.findViewById(R.id.SpinnerCounty);
		m_pLayoutGender = (LinearLayout) this.findViewById(R.id.LayoutGender);
		m_pLabelGender = (TextView) this.findViewById(R.id.LabelGender);
		m_pButtonGender =(Button) this.findViewById(R.id.ButtonGender);
		m_pLayoutRace = (LinearLayout) this.findViewById(R.id.LayoutRace);
		m_pLabelRace = (TextView) this.findViewById(R.id.LabelRace);
		m_pButtonRace = (Button) this.findViewById(R.id.ButtonRace);
		m_pLayoutGallerySource = (LinearLayout) this.findViewById(R.id.LayoutGallerySource);
		m_pLabelGallerySource = (TextView) this.findViewById(R.id.LabelGallerySource);
		m_pSpinnerGallerySource = (Spinner) this.findViewById(R.id.SpinnerGallerySource);
		m_pButtonView = (Button) this.findViewById(R.id.ButtonView);
		m_pEditPersonID = (EditText) this.findViewById(R.id.EditPersonID);
		m_pCheckFullName = (RadioButton) this.findViewById(R.id.radioFullName);
		m_pEditFullName = (EditText) this.findViewById(R.id.EditFullName);
		m_pCheckFirstName = (RadioButton) this.findViewById(R.id.radioFirstName);
		m_pLayoutPersonID = (LinearLayout) this.findViewById(R.id.LayoutPersonID);
		m_pLayoutFirstName = (LinearLayout) this.findViewById(R.id.LayoutFirstName);
		m_pRadioGroup = (RadioGroup) this.findViewById(R.id.RadioGroup);
		
		
		
		m_pButtonGalleryType=(Button) this.findViewById(R.id.ButtonGalleryType);
		m_pButtonState=(Button) this.findViewById(R.id.ButtonState);
		
		// All these views share m_pButtonClickListener; customButtonClickListener tells them apart
		// by reference.
		m_pCheckMetroArea.setOnClickListener(m_pButtonClickListener);
		m_pCheckCounty.setOnClickListener(m_pButtonClickListener);
		m_pButtonView.setOnClickListener(m_pButtonClickListener);
		m_pButtonGalleryType.setOnClickListener(m_pButtonClickListener);
		m_pButtonState.setOnClickListener(m_pButtonClickListener);
		m_pCheckFullName.setOnClickListener(m_pButtonClickListener);
		m_pCheckFirstName.setOnClickListener(m_pButtonClickListener);
		m_pButtonGender.setOnClickListener(m_pButtonClickListener);
		m_pButtonRace.setOnClickListener(m_pButtonClickListener);
		// Full name and first/last name are exclusive search modes: checking one clears the text
		// of the other mode's fields and disables them, so only one kind of name stays filled in.
		m_pRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(m_pCheckFullName.getId() == checkedId)
				{
					m_pEditFirstName.setText("");
					m_pEditFirstName.setEnabled(false);
					m_pCheckFirstName.setChecked(false);
					m_pEditLastName.getText().clear();
					m_pEditLastName.setEnabled(false);
					m_pEditFullName.setEnabled(true);
				}else if(m_pCheckFirstName.getId() == checkedId)
				{
					m_pEditFullName.getText().clear();
					m_pCheckFullName.setChecked(false);
					m_pEditFullName.setEnabled(false);
					m_pEditFirstName.setEnabled(true);
					m_pEditLastName.setEnabled(true);
				}
			}
		});
		
		
		
		
		m_bFireSelectState = false;
	}

	/**
	 * Restores the last request saved for this mode, or starts a blank one, and builds the popups;
	 * previewData relies on both being set before it fills the controls.
	 */
	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		{
			m_pLabelTopTitleTop.setText(R.string.str_view_watch_list);
			m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.ViewWatchListRequestData);
		}
		else
		{
			m_pLabelTopTitleTop.setText(R.string.str_view_gallery);
			m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.ViewGalleryRequestData);
		}
		if(m_pDataRequest == null)
			m_pDataRequest = new FSDataRequest();
		if(m_pApplication.getString(FRKey.FSMCheckIn).compareToIgnoreCase("FSMCheckIn") == 0)
			m_pButtonTopMenu.setVisibility(View.GONE);
		// buildVersion 0 hides the person-id field and 2 shows it; any other value leaves it as
		// the layout inflated it.
		int buildVersion = m_pApplication.getInt(FRKey.buildVersion);
		if(buildVersion == 0)
			m_pLayoutPersonID.setVisibility(View.GONE);
		else if(buildVersion == 2)
			m_pLayoutPersonID.setVisibility(View.VISIBLE);
		// Both modes create the same popups and empty lists here; the lists are placeholders that
		// previewData replaces with the stored selections.
		if(m_pApplication.getBoolean(FRKey.ViewWatchList)){
			m_pMultipleSelectAlert = new VSMultipleSelectedAlertViewGallery(this,m_pApplication);
			m_pListSelectedAlert = new ArrayList<FSData>();
			m_pMultipleSelectState = new VSMultipleSelectedStateViewGallery(this,m_pApplication);
			m_pListDataState = new ArrayList<FSData>();
			m_pListSelectedState = new ArrayList<FSData>();
			m_pMultipleSelectGender = new VSMultipleSelectedGenderViewGallery(this,m_pApplication);
			m_pListSelectedGender = new ArrayList<FSData>();
			m_pMultipleSelectRace = new VSMultipleSelectedRaceViewGallery(this,m_pApplication);
			m_pListSelectedRace = new ArrayList<FSData>();
		}else{
			m_pMultipleSelectAlert = new VSMultipleSelectedAlertViewGallery(this,m_pApplication);
			m_pListSelectedAlert = new ArrayList<FSData>();
			m_pMultipleSelectState = new VSMultipleSelectedStateViewGallery(this,m_pApplication);
			m_pListDataState = new ArrayList<FSData>();
			m_pListSelectedState = new ArrayList<FSData>();
			m_pMultipleSelectGender = new VSMultipleSelectedGenderViewGallery(this,m_pApplication);
			m_pListSelectedGender = new ArrayList<FSData>();
			m_pMultipleSelectRace = new VSMultipleSelectedRaceViewGallery(this,m_pApplication);
			m_pListSelectedRace = new ArrayList<FSData>();
		}
		
		
		return true;
	}
	
	@Override
	protected void previewData() {
		// Filter data comes from the application object; an empty ResultGetBase is used when none
		// is stored, so the lookups below run on empty lists.
		m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
		if(m_pFilterData == null)
			m_pFilterData = new ResultGetBase();
		m_pFilterCounty = (ResultGetCounty)m_pApplication.getObject("ListCounty");
		m_pFilterMSA = (ResultGetMSA)m_pApplication.getObject("ListMSA");
		// Name holds a JSON text with first and last parts; a null Name becomes empty before
		// parsing, and the name fields are filled only when fromJSON returns an object.
		if(m_pDataRequest.Name == null)
			m_pDataRequest.Name = "";
		ResultFSName name = (ResultFSName) Global.fromJSON(m_pDataRequest.Name, ResultFSName.class);
		if(name != null)
		{
			m_pEditFirstName.setText(name.first);
			m_pEditLastName.setText(name.last);
		}
		m_pCheckIncludeNA.setChecked(m_pDataRequest.IncludeNA == 1);
		// selected and count are reused for every list below: count walks the list and selected
		// keeps the index whose id equals the saved request value, else 0. Example: a saved
		// Country of 5 over ids [3, 5, 7] gives selected 1.
		int selected = 0;
		int count = 0;
		FRAdapterData adapterCountry = new FRAdapterData(this, 
				android.R.layout.simple_spinner_item);
		adapterCountry.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		int multiCountry = m_pApplication.getInt(FRKey.MultiCountry);
		List<FSData> arrCountry = m_pFilterData.get("lstCountry");
		if(arrCountry == null)
			arrCountry = new ArrayList<FSData>();
		// With MultiCountry 1 only entries named "United States" are offered, the request's
		// Country is forced to that entry's id and the spinner is locked; otherwise every country
		// is listed and the saved one preselected.
		if(multiCountry == 1)
		{
			for(FSData country : arrCountry)
			{
				if(country.name.compareToIgnoreCase("United States")==0){
					m_pDataRequest.Country = country.id;
					adapterCountry.add(country);
				}
			}
			m_pSpinnerCountry.setEnabled(false);
		} else
		{
			m_pSpinnerCountry.setEnabled(true);
			for(FSData country : arrCountry)
			{
				if(country.id == m_pDataRequest.Country)
					selected = count;
				count++;
				adapterCountry.add(country);
			}
			if(selected == arrCountry.size())
				selected = 0;
		}
		// When the spinner reports its selection, m_pSpinnerSelected sets Country and loads the
		// states or alerts for it, so the state and gallery lists follow from this call.
		SetSpinnerComponents(m_pSpinnerCountry, adapterCountry, m_pSpinnerSelected, selected); 
		// With VersionWebFS 0 the gallery types come from lstAlert plus any uploaded galleries not
		// already in it, judged by contains, which uses FSData.equals.
		if(m_pApplication.getLong("VersionWebFS") == 0)
		{
			FRAdapterData adapterGalleryType = new FRAdapterData(this, 
					android.R.layout.simple_spinner_item);
			adapterGalleryType.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrGalleryType = m_pFilterData.get("lstAlert");
			if(arrGalleryType == null)
				arrGalleryType = new ArrayList<FSData>();
			FSList.FSDataList arrGalleryUploaded = (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrGalleryUploaded);
			if(arrGalleryUploaded != null && arrGalleryUploaded.size() > 0)
			{
				for(FSData gl : arrGalleryUploaded)
				{
					if(!arrGalleryType.contains(gl))
						arrGalleryType.add(gl);
				}
			}
			FSData itemAll = arrGalleryType.get(0);
			arrGalleryType.remove(0);
			arrGalleryType.add(0, itemAll);
			selected = 0;
			count = 0;
			for(FSData galleryType : arrGalleryType)
			{
				if(galleryType.id == m_pDataRequest.GalleryType)
					selected = count;
				count++;
				adapterGalleryType.add(galleryType);
			}
			if(selected == arrGalleryType.size())
				selected = 0;
		}
		FRAdapterData adapterGender = new FRAdapterData(this, 
				android.R.layout.simple_spinner_item);
		adapterGender.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// A fresh list is built and every checked flag cleared so the gender popup opens with
		// nothing ticked; race is handled the same way below.
		arrGender  = new ArrayList<FSData>();
		arrGender.addAll(m_pFilterData.get("lstGenderList"));
		for (FSData fsData : arrGender) {
			if(fsData.checked)
				fsData.checked = false;
		}
		if(arrGender == null)
			arrGender = new ArrayList<FSData>();
		selected = 0;
		count = 0;
		for(FSData gender : arrGender)
		{
			if(gender.id == m_pDataRequest.Gender)
				selected = count;
			count++;
			adapterGender.add(gender);
		}
		// The popup gets the candidates only; the saved gender choice is restored later from the
		// application keys.
		m_pMultipleSelectGender.setData(arrGender);
		if(selected == arrGender.size())
			selected = 0;
		FRAdapterData adapterRace = new FRAdapterData(this, 
				android.R.layout.simple_spinner_item);
		adapterRace.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		arrRace  = new ArrayList<FSData>();
		arrRace.addAll(m_pFilterData.get("lstRace"));
		for (FSData fsData : arrRace) {
			if(fsData.checked)
				fsData.checked = false;
		}
		if(arrRace == null)
			arrRace = new ArrayList<FSData>();
		selected = 0;
		count = 0;
		for(FSData race : arrRace)
		{
			if(race.id == m_pDataRequest.Race)
				selected = count;
			count++;
			adapterRace.add(race);
		}
		m_pMultipleSelectRace.setData(arrRace);
		if(selected == arrRace.size())
			selected = 0;
		FRAdapterData adapterSource = new FRAdapterData(this, 
				android.R.layout.simple_spinner_item);
		adapterSource.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// Gallery source is a single-choice spinner; its listener writes GallerySource when a row
		// is selected.
		List<FSData> arrSource = m_pFilterData.get("lstSource");
		if(arrSource == null)
			arrSource = new ArrayList<FSData>();
		selected = 0;
		count = 0;
		for(FSData source : arrSource)
		{
			if(source.id == m_pDataRequest.GallerySource)
				selected = count;
			count++;
			adapterSource.add(source);
		}
		if(selected == arrSource.size())
			selected = 0;
		SetSpinnerComponents(m_pSpinnerGallerySource, adapterSource, m_pSpinnerSelected, selected);
		// A saved non-zero County turns the county radio on; otherwise the metro-area radio is on,
		// even when MetroArea is 0.
		if(m_pDataRequest.County != 0)
		{
			//Check County
			m_pCheckMetroArea.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(false);
			m_pCheckCounty.setChecked(true);
			m_pSpinnerCounty.setEnabled(true);
		} else
		{
			//Check MetroArea
			m_pCheckMetroArea.setChecked(true);
			m_pSpinnerMetroArea.setEnabled(true);
			m_pCheckCounty.setChecked(false);
			m_pSpinnerCounty.setEnabled(false);
		}
		// Full-name mode is selected on every preview, with the first and last name fields
		// disabled.
		m_pCheckFullName.setChecked(true);
		m_pCheckFirstName.setChecked(false);
		m_pEditFirstName.setEnabled(false);
		m_pEditLastName.setEnabled(false);
		// Stored multi-select choices are loaded under this mode's keys; any of them may be null
		// when nothing was stored yet, which the checks below handle.
		if(m_pApplication.getBoolean(FRKey.ViewWatchList))
		{
			m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertWatchList);
			m_pListSelectedState = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateWatchList);
			m_pListSelectedGender = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderWatchList);
			m_pListSelectedRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceWatchList);
			m_pApplication.putBoolean(FRKey.FlagSelectedAlertWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedGenderWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedRaceWatchList,true);
		}else{
			m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertGallery);
			m_pListSelectedState = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateGallery);
			m_pListSelectedGender = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderGallery);
			m_pListSelectedRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceGallery);
			m_pApplication.putBoolean(FRKey.FlagSelectedAlertGallery, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateGallery, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedGenderGallery, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedRaceGallery, true);
		}
		// Button text rule, shared by all four popups: no list or an empty one shows "All", a
		// first entry with id 0 shows "All", a single non-zero entry shows its name, and anything
		// else shows the count plus str_select. The loop looks only at the first entry and breaks.
		// Example: entries with ids 4 and 9 give "2 " followed by str_select.
		if(m_pListSelectedAlert==null){
			m_pListSelectedAlert = new ArrayList<FSData>();
			m_pButtonGalleryType.setText(R.string.str_all);
		}else if(m_pListSelectedAlert.size()==0){
			m_pButtonGalleryType.setText(R.string.str_all);
			
		}else{
			for (FSData item : m_pListSelectedAlert) {
				if (m_pListSelectedAlert.get(0).id == 0) {
					m_pButtonGalleryType.setText(R.string.str_all);
				} else if (m_pListSelectedAlert.size() == 1 && m_pListSelectedAlert.get(0).id != 0)
					m_pButtonGalleryType.setText(item.name);
				else {
					m_pButtonGalleryType.setText(m_pListSelectedAlert.size() + " "
							+ m_pApplication.getString(R.string.str_select));
				}
				break;
			}
			// States of the chosen alerts become the candidates for the state popup.
			m_pListDataState.addAll(afterSelectAlert(m_pListSelectedAlert));
		}
		if (m_pListSelectedState == null) {
			m_pListSelectedState = new ArrayList<FSData>();
			m_pButtonState.setText(R.string.str_all);
		}else if(m_pListSelectedState.size()==0){
			m_pButtonState.setText(R.string.str_all);
			
		} else {
			for (FSData item : m_pListSelectedState) {
				if (m_pListSelectedState.get(0).id == 0) {
					m_pButtonState.setText(R.string.str_all);
				} else if (m_pListSelectedState.size() == 1 && m_pListSelectedState.get(0).id != 0)
					m_pButtonState.setText(item.name);
				else {
					m_pButtonState.setText(m_pListSelectedState.size() + " "
							+ m_pApplication.getString(R.string.str_select));
				}
				break;
			}
		}
		// Unlike the alert and state cases, an empty stored gender or race list leaves the button
		// text as it was, since the loop body never runs.
		if (m_pListSelectedGender == null) {
			m_pListSelectedGender = new ArrayList<FSData>();
			m_pButtonGender.setText(R.string.str_all);
		} else {
			for (FSData item : m_pListSelectedGender) {
				if (m_pListSelectedGender.get(0).id == 0) {
					m_pButtonGender.setText(R.string.str_all);
				} else if (m_pListSelectedGender.size() == 1 && m_pListSelectedGender.get(0).id != 0)
					m_pButtonGender.setText(item.name);
				else {
					m_pButtonGender.setText(m_pListSelectedGender.size() + " "
							+ m_pApplication.getString(R.string.str_select));
				}
				break;
			}
		}
		if (m_pListSelectedRace == null) {
			m_pListSelectedRace = new ArrayList<FSData>();
			m_pButtonRace.setText(R.string.str_all);
		} else {
			for (FSData item : m_pListSelectedRace) {
				if (m_pListSelectedRace.get(0).id == 0) {
					m_pButtonRace.setText(R.string.str_all);
				} else if (m_pListSelectedRace.size() == 1 && m_pListSelectedRace.get(0).id != 0)
					m_pButtonRace.setText(item.name);
				else {
					m_pButtonRace.setText(m_pListSelectedRace.size() + " "
							+ m_pApplication.getString(R.string.str_select));
				}
				break;
			}
		}
		// Metro area runs before county because SelectCounty filters on m_pListMSA, which
		// SelectMetroArea fills; both need m_pListDataState and m_pListSelectedState loaded above.
		SelectMetroArea();
		SelectCounty();
	}

	@Override
	protected void reloadData() {

	}

	@Override
	public void step(VAPIRequest request, int nCurNetStep) {
		
	}

	@Override
	public void receiving(VAPIRequest request, int nResponseDataLength) {
		
	}

	/**
	 * Dispatches on the request type; each branch clears m_pRequest and hides the progress dialog
	 * before acting on ResponseResult.
	 */
	@Override
	public void completed(VAPIRequest request, VBundle _params) {
		int ret_code = _params.getInt("ResponseResult");
		if(request instanceof FRViewGallery)
		{
			m_pRequest = null;
			hideProgress();
			// On success the results screen opens. On failure, a response equal to the invalid
			// user or password text shows an alert whose OK dismisses with CodeLogout, and any
			// other non-null text is shown as a plain alert.
			if(ret_code == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				showResults();
			} else
			{
				String strResponse = _params.getString("ResponseData");
				if(strResponse != null)
				{
					if(strResponse.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password))==0)
					{
						showAlert(strResponse, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
								
							}
							
							@Override
							public void alertNegativeButtonClick() {
								
							}
						});
					} else
						showAlert(strResponse, m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
		} else if(request instanceof FRGetState)
		{
			m_pRequest = null;
			hideProgress();
			// State and alert replies both continue with afterSelectCountry, which picks its
			// source by VersionWebFS and reads it from the application object under FilterState or
			// FilterAlert.
			if(ret_code == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				afterSelectCountry();
			} else
			{
				String strResponse = _params.getString("ResponseData");
				if(strResponse != null)
				{
					if(strResponse.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password))==0)
					{
						showAlert(strResponse, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
								
							}
							
							@Override
							public void alertNegativeButtonClick() {
								
							}
						});
					} else
						showAlert(strResponse, m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
		}
		else if(request instanceof FRGetAlert)
		{
			m_pRequest = null;
			hideProgress();
			if(ret_code == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				afterSelectCountry();
			} else
			{
				String strResponse = _params.getString("ResponseData");
				if(strResponse != null)
				{
					if(strResponse.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password))==0)
					{
						showAlert(strResponse, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
								
							}
							
							@Override
							public void alertNegativeButtonClick() {
								
							}
						});
					} else
						showAlert(strResponse, m_pApplication.getString(R.string.str_ok), null, null);
				}
			}
		} else if(request instanceof FRGetBase)
		{
			m_pRequest = null;
			hideProgress();
			// A successful base load redraws the whole form through previewData.
			if(ret_code == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				previewData();
			} else
			{
				showAlert(_params.getString("ResponseData"), 
						"OK", null, null);
			}
		}
		
	}
	
	/**
	 * Copies on-screen values into m_pDataRequest; customBack, customDismiss and
	 * processViewRequest call it before the request is stored or sent.
	 */
	void updateData()
	{
		m_pDataRequest.IncludeNA = m_pCheckIncludeNA.isChecked()?1:0;
		// VersionWebFS 0 sends only first and last name and then calls createName(false) on the
		// request; other versions send the person id, the name mode and the four multi-select
		// lists.
		if(m_pApplication.getLong("VersionWebFS") == 0)
		{
			m_pDataRequest.FirstName = m_pEditFirstName.getEditableText().toString();
			m_pDataRequest.LastName = m_pEditLastName.getEditableText().toString();
			m_pDataRequest.createName(false);
		}
		else
		{
			// All whitespace is removed from the person id, so " AB 12 " becomes "AB12".
			m_pDataRequest.PersonID = m_pEditPersonID.getEditableText().toString()
					.replaceAll("\\s+","");
			// SearchFullName is "1" in full-name mode and "0" in first/last mode, and the other
			// mode's fields are blanked; with neither radio checked the name fields keep their
			// earlier values.
			if (m_pCheckFullName.isChecked()) {
				m_pDataRequest.SearchFullName = "1";
				m_pDataRequest.FullName = m_pEditFullName.getEditableText().toString();
				m_pDataRequest.FirstName = "";
				m_pDataRequest.LastName = "";
			} else if (m_pCheckFirstName.isChecked()) {
				m_pDataRequest.SearchFullName = "0";
				m_pDataRequest.FullName = "";
				m_pDataRequest.FirstName = m_pEditFirstName.getEditableText().toString();
				m_pDataRequest.LastName = m_pEditLastName.getEditableText().toString();
			}
			// The request takes the activity's own list objects, so later clear() calls on them,
			// as in afterSelectCountry, also empty the request's lists.
			m_pDataRequest.ListGalleryType = m_pListSelectedAlert;
			m_pDataRequest.ListState = m_pListSelectedState;
			m_pDataRequest.ListGender = m_pListSelectedGender;
			m_pDataRequest.ListRace = m_pListSelectedRace;
		}
	}
	
	/**
	 * Sends the current form as an FRViewGallery request, starting from the first page.
	 */
	void processViewRequest()
	{
		updateData();
		// Cancelling the progress dialog cancels the pending request and forgets it.
		showProgress(getString(R.string.str_progress_loading), true, new VProgress.VProgressCancelListener() {
			
			@Override
			public void onCancel() {
				if(m_pRequest != null)
					m_pRequest.cancelRequest(true);
				m_pRequest = null;
			}
		}, false);
		// Each new search resets the totals and asks for page 1 with 100 candidates.
		m_pDataRequest.resetTotal();
		m_pDataRequest.PageIndex = 1;
		m_pDataRequest.NumCandidate = 100;
		m_pRequest = new FRViewGallery(m_pApplication, this);
		VBundle params = new VBundle();
		params.put("RequestData", m_pDataRequest);
		// The database is opened in the results screen's directory, DataDirectory plus
		// "ActivityViewResults/", after checkDirectory, and goes with the request as RequestDB.
		String strActivityName = ActivityViewResults.class.getSimpleName();
		String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName+"/";
		Global.checkDirectory(strActivityDataDirectory);
	    VDatabase pDatabaseHandle  = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME, VDatabase.create(VRecordFacialRecognition.class), true);
	    params.put("RequestDB", pDatabaseHandle);
		m_pRequest.execute(new VBundle[]{params});
	}
	
	void showResults()
	{
		// The request code is the ActivityViewResults ordinal, which customOnActivityResult checks
		// for the logout reply.
		startOtherActivityForResult(getPackageName(), 
				ActivityViewResults.class.getName(), VEnum.ActivityName.ActivityViewResults.ordinal(), true);
	}
	
	void SelectCountry(String strCountry)
	{
		if(strCountry.compareToIgnoreCase("United States")==0)
		{
			String strState = m_pFilterData.getName("lstState", m_pDataRequest.State);
			FRAdapterData adapterState = new FRAdapterData(this, 
					android.R.layout.simple_spinner_item);
			adapterState.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrState = m_pFilterData.get("lstState");
			if(arrState == null)
				arrState = new ArrayList<FSData>();
			int selected = 0;
			int count = 0;
			for(FSData data : arrState)
			{
				if(data.Compare(strState))
					selected = count;
				count++;
				adapterState.add(data);
			}
			if(selected == arrState.size())
				selected = 0;
			SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, selected);
		} else
		{
			m_pDataRequest.State = 0;
			m_pDataRequest.MetroArea = 0;
			m_pDataRequest.County = 0;
			m_pSpinnerMetroArea.setVisibility(View.GONE);
			m_pSpinnerCounty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the county spinner for the chosen states; with no state chosen it lists counties of
	 * the states in m_pListMSA, so SelectMetroArea must run first.
	 */
	void SelectCounty(){
		String strCountry = m_pFilterData.getName("lstCountry", m_pDataRequest.Country);
		m_pListCounty = new ArrayList<FSData>();
		m_pCounty = new FSData();
		// Keeps the first entry for each id of m_pListDataState, dropping repeats that come from
		// states shared by several alerts.
		for (FSData County : m_pListDataState) {
			if(m_pListCounty.size() == 0)
				m_pListCounty.add(County);
			else
			{
				boolean bContain = false;
				for(FSData _County : m_pListCounty)
				{
					if(County.id == _County.id)
					{
						bContain = true;
						break;
					}
					bContain = false;
				}
				if(!bContain)
					m_pListCounty.add(County);
			}
		}
		// The county spinner is rebuilt only when the request's country is named "United States";
		// otherwise it keeps its previous contents.
		if(strCountry.compareToIgnoreCase("United States")==0)
		{
			FRAdapterData adapterCounty = new FRAdapterData(this, 
					android.R.layout.simple_spinner_item);
			adapterCounty.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			// This is the list held by m_pFilterCounty, not a copy, so the removals below change
			// the stored list too.
			List<FSData> arrCounty = m_pFilterCounty.data.lstCounty;
			if(arrCounty == null)
				arrCounty = new ArrayList<FSData>();
			int selected = 0;
			int count = 0;
			// A single unknown entry with id 1048576 is appended at the end, after rows already
			// carrying that id are taken out of the source list.
			FSData unknown = new FSData();
			unknown.id = 1048576;
			unknown.name = getString(R.string.str_unknown);
			
			for(int i=0;i<arrCounty.size();i++){
				if(arrCounty.get(i).id==unknown.id)
					arrCounty.remove(i);
				
			}
			try{
				// With no chosen state, a county is listed when its value equals the id of a state
				// in m_pListMSA; selected records the row that matches the saved County.
				if(m_pListSelectedState.size()==0){
					for(FSData data : arrCounty)
					{
						for (FSData state :m_pListMSA) {
							if(data.value.compareToIgnoreCase(Integer.toString(state.id))==0){
								adapterCounty.add(data);
								if(data.id == m_pDataRequest.County)
									selected = count;
								count++;
							}
						}
					}
				}else{
					// With states chosen, an "All" row with id 0 goes first unless a chosen entry
					// is named "All", and count starts at 1 to account for it. Example: chosen
					// state 6 and counties {10, value "6"}, {11, value "7"} with saved County 10
					// give [All, 10, unknown] and selected 1.
					if(!checkExistValue(m_pListSelectedState,"All")){
						adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
						count = 1;
					}
					for(FSData data : arrCounty)
					{
						for (FSData state :m_pListSelectedState) {
							if(data.value.compareToIgnoreCase(Integer.toString(state.id))==0)
							{
								if(data.id == m_pDataRequest.County)
									selected = count;
								adapterCounty.add(data);
								count++;
							}
						}
					}
				}
				// A saved County equal to the unknown id selects the appended unknown row, whose
				// index is the current count.
				if(m_pDataRequest.County == unknown.id)
					selected = count;
				adapterCounty.add(unknown);
				count = count+1;
				if(selected >= arrCounty.size())
					selected = 0;
			}catch (Exception e) {
				adapterCounty.clear();
				adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			
			SetSpinnerComponents(m_pSpinnerCounty, adapterCounty, m_pSpinnerSelected, selected);	
		}
	}
	
	/**
	 * Same construction as SelectCounty over the metro-area list; it also fills m_pListMSA, which
	 * SelectCounty then reads.
	 */
	void SelectMetroArea() {
		String strCountry = m_pFilterData.getName("lstCountry", m_pDataRequest.Country);
		m_pListMSA = new ArrayList<FSData>();
		m_pMSA = new FSData();
		for (FSData MSA : m_pListDataState) {
			if(m_pListMSA.size() == 0)
				m_pListMSA.add(MSA);
			else
			{
				boolean bContain = false;
				for(FSData _MSA : m_pListMSA)
				{
					if(MSA.id == _MSA.id)
					{
						bContain = true;
						break;
					}
					bContain = false;
				}
				if(!bContain)
					m_pListMSA.add(MSA);
			}
		}
		if(strCountry.compareToIgnoreCase("United States")==0)
		{
			FRAdapterData adapterMetroArea = new FRAdapterData(this, 
					android.R.layout.simple_spinner_item);
			adapterMetroArea.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrMetroArea = m_pFilterMSA.data.lstMSA;
			if(arrMetroArea == null)
				arrMetroArea = new ArrayList<FSData>();
			int selected = 0;
			int count = 0;
			FSData unknown = new FSData();
			unknown.id = 1048576;
			unknown.name = getString(R.string.str_unknown);
			for(int i=0;i<arrMetroArea.size();i++){
				if(arrMetroArea.get(i).id==unknown.id)
					arrMetroArea.remove(i);
				
			}
			try {
				if (m_pListSelectedState.size() == 0) {
					for (FSData data : arrMetroArea) {
						for (FSData state : m_pListMSA) {
							if (data.value.compareToIgnoreCase(Integer.toString(state.id)) == 0) {
								adapterMetroArea.add(data);
								if (data.id == m_pDataRequest.MetroArea)
									selected = count;
								count++;
							}
						}
					}
				} else {
					if(!checkExistValue(m_pListSelectedState,"All")){
						adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
						count = 1;
					}
					for (FSData data : arrMetroArea) {
						for (FSData state : m_pListSelectedState) {
							if (data.value.compareToIgnoreCase(Integer.toString(state.id)) == 0) {
								if (data.id == m_pDataRequest.MetroArea)
									selected = count;
								adapterMetroArea.add(data);
								count++;
							}
						}
					}
				}
				if (m_pDataRequest.MetroArea == unknown.id)
					selected = count;
				adapterMetroArea.add(unknown);
				count = count + 1;
				if (selected >= arrMetroArea.size())
					selected = 0;
			} catch (Exception e) {
				adapterMetroArea.clear();
				adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}

			SetSpinnerComponents(m_pSpinnerMetroArea, adapterMetroArea,
					m_pSpinnerSelected, selected);
		}
	}
	
	/**
	 * Attaches the adapter and listener, then selects the row; an index past the end falls back to
	 * 0, so selected 5 over 3 rows selects row 0.
	 */
	private void SetSpinnerComponents(Spinner spinner, FRAdapterData adapter, AdapterView.OnItemSelectedListener onSelectedSpinner, int selected)
	{
		int nPos = (selected >= adapter.getCount()?0:selected);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(onSelectedSpinner);
		spinner.setSelection(nPos);
	}
	
	/**
	 * One listener serves all four single-choice spinners, which it tells apart by reference.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			FSData data = (FSData) parent.getItemAtPosition(pos);
			if(parent == m_pSpinnerCountry)
			{
				// A country other than the one already in the request clears m_bFlag, which makes
				// afterSelectCountry reset the dependent choices.
				if(data.id != m_pDataRequest.Country)
				{
					m_bFlag = false;
				}
				m_pDataRequest.Country = data.id;
				// Only a country id of 1 shows the metro-area and county rows.
				if(data.id==1){
					m_pLayoutMSA.setVisibility(View.VISIBLE);
					m_pLayoutCounty.setVisibility(View.VISIBLE);
				}else{
					m_pLayoutMSA.setVisibility(View.GONE);
					m_pLayoutCounty.setVisibility(View.GONE);
				}
				// VersionWebFS 0 loads states for the country; other versions load its alerts.
				if(m_pApplication.getLong("VersionWebFS") == 0)
					getStateByCountryID();
				else
					getAlertByIdCountry();
			}else if(parent == m_pSpinnerMetroArea)
			{
				// These two spinners write their id only while their radio is checked, so a row
				// picked while the radio is off is ignored.
				if(m_pCheckMetroArea.isChecked())
					m_pDataRequest.MetroArea = data.id;
			}
			else if(parent == m_pSpinnerCounty)
			{
				if(m_pCheckCounty.isChecked())
					m_pDataRequest.County = data.id;
			}
			else if(parent == m_pSpinnerGallerySource)
				m_pDataRequest.GallerySource = data.id;
		}@Override
		public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	
		
	/**
	 * Loads the alerts for the chosen country: a cached file at getWorkingPath that parses with
	 * Gson is stored as FilterAlert and used at once, while a missing file or a parse failure
	 * leads to an FRGetAlert request whose reply reaches completed().
	 */
	private void getAlertByIdCountry() {
		String strTypeState = "&type="+0;
		String strPath = getWorkingPath(m_pDataRequest.Country, strTypeState);
		if(Global.checkExist(strPath))
		{
			Gson gs = new Gson();
			String data = Global.readTextFile(strPath);
			ResultGetAlert lstAlert = null;
			try {
				lstAlert = gs.fromJson(data, ResultGetAlert.class);
			} catch (JsonParseException e) {
				lstAlert = null;
			}
			if(lstAlert != null)
			{
				m_pApplication.putObject(FRKey.FilterAlert, lstAlert);
				afterSelectCountry();
				return;
			}
		}
		showProgress(getString(R.string.label_loading_alert), true, new VProgress.VProgressCancelListener() {
			
			@Override
			public void onCancel() {
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);
		m_pRequest = new FRGetAlert(m_pApplication, this);
		VBundle params = new VBundle();
		// The request carries the country id, the "&type=0" suffix and this screen's data
		// directory.
		params.putInt(FRKey.DataRequest, m_pDataRequest.Country);
		params.putString(FRKey.DataRequest1, strTypeState );
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		m_pRequest.execute(new VBundle[]{params});
	}
	
	/**
	 * Unlike the alert path there is no cache check; each call sends an FRGetState request and
	 * waits for completed().
	 */
	private void getStateByCountryID() {
		showProgress(getString(R.string.label_loading_state), true, new VProgress.VProgressCancelListener() {
			
			@Override
			public void onCancel() {
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);
		m_pRequest = new FRGetState(m_pApplication, this);
		String strTypeState = "&type="+0;
		VBundle params = new VBundle();
		params.putInt(FRKey.DataRequest, m_pDataRequest.Country);
		params.putString(FRKey.DataRequest1, strTypeState );
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		m_pRequest.execute(new VBundle[]{params});
	}
	/**
	 * Refreshes the lists that depend on the country once states or alerts have arrived, then
	 * rebuilds the metro-area and county spinners.
	 */
	void afterSelectCountry()
	{
		int selected = 0;
		int count = 0;
		if(m_pApplication.getLong("VersionWebFS") == 0)
		{
			FRAdapterData adapterState = new FRAdapterData(this, 
					android.R.layout.simple_spinner_item);
			adapterState.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			ResultGetState pState = (ResultGetState) m_pApplication.getObject(FRKey.FilterState);
			FSList.FSDataList arrStateUploaded = (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrStateUploaded);
			// Uploaded states not already present by id are merged into the stored state list: all
			// of them when Country is 0, else only those whose value parses to the country id, so
			// an uploaded state with value "3" joins only for Country 3. The stored ResultGetState
			// is changed in place.
			if(arrStateUploaded != null && arrStateUploaded.size() > 0)
			{
				for (FSData st : arrStateUploaded) {
					if(m_pDataRequest.Country == 0)
					{
						if(!checkContainItem(pState.data.lstState, st))
							pState.data.lstState.add(st);
					}
					else
					{
						if(Global.atoi(st.value) == m_pDataRequest.Country)
						{
							
							if(!checkContainItem(pState.data.lstState, st))
								pState.data.lstState.add(st);
						}
					}
				}
			}
			// selected tracks the saved State; any exception while reading the list leaves just an
			// "All" row.
			try {
				FSData itemAll = pState.data.lstState.get(0);
				pState.data.lstState.remove(0);
				pState.data.lstState.add(0,itemAll );
				for (FSData state : pState.data.lstState) {
					if (state.id == m_pDataRequest.State)
						selected = count;
					count++;
					adapterState.add(state);
				}
				if (selected == pState.data.lstState.size())
					selected = 0;
			} catch (Exception e) {
				adapterState
						.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, selected);
			SelectMetroArea();
			SelectCounty();
		}else{ // Web fs version != 0
			FRAdapterData adapterGalleryType = new FRAdapterData(this, 
					R.layout.simple_spinner_item_view);
			adapterGalleryType.setDropDownViewResource(
					R.layout.simple_spinner_dropdown_facesearch);
			// The first alert stays in front and the rest are sorted by name, ignoring case;
			// duplicates are then dropped where both id and userID match, so alerts with id 5 and
			// userIDs 1 and 2 both stay.
			ResultGetAlert alerts = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
			try {
				FSData itemAll = alerts.data.lstAlert.get(0);
				alerts.data.lstAlert.remove(0);
				Collections.sort(alerts.data.lstAlert, new SortData());
				alerts.data.lstAlert.add(0,itemAll );
				FSList.FSDataList datas = new FSList.FSDataList();
				for (FSData alert : alerts.data.lstAlert) {
					if(datas.size() == 0)
						datas.add(alert);
					else
					{
						boolean bContain = false;
						for (FSData pData : datas) {
							if(alert.id == pData.id && alert.userID == pData.userID)
							{
								bContain = true;
								break;
							}
							bContain = false;
						}
						if(!bContain)
							datas.add(alert); 
					}
				}
				// The alert popup receives the deduplicated list.
				m_pMultipleSelectAlert.setData(datas);
				for (FSData alert : datas) {
					// The saved choice is found by GalleryType together with Reserve5, which is
					// compared with the alert's userID.
					if (alert.id == m_pDataRequest.GalleryType && alert.userID == m_pDataRequest.Reserve5)
						selected = count;
					count++;
					adapterGalleryType.add(alert);
				}
				if (selected == datas.size())
					selected = datas.size();
			} catch (Exception e) {
				adapterGalleryType
						.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			// After a user change of country, dependent choices are dropped: metro area and county
			// always, gallery type, Reserve5 and state only when Country is 0. The alert and state
			// choices are cleared in place and stored back under this mode's keys.
			if(!m_bFlag)
			{
				if(m_pDataRequest.Country == 0)
				{
					m_pDataRequest.GalleryType = 0;
					m_pDataRequest.Reserve5 = 0;
					m_pDataRequest.State = 0;
				}
				m_pDataRequest.MetroArea = 0;
				m_pDataRequest.County = 0;
				m_pButtonGalleryType.setText(R.string.str_all);
				m_pButtonState.setText(R.string.str_all);
				   
				m_pListSelectedAlert.clear();
				m_pListSelectedState.clear();
				if(m_pApplication.getBoolean(FRKey.ViewWatchList))
				{
					m_pApplication.putObject(FRKey.MultipleSelectedAlertWatchList, m_pListSelectedAlert);
					m_pApplication.putObject(FRKey.MultipleSelectedStateWatchList, m_pListSelectedState);
				}else{
					m_pApplication.putObject(FRKey.MultipleSelectedAlertGallery, m_pListSelectedAlert);
					m_pApplication.putObject(FRKey.MultipleSelectedStateGallery, m_pListSelectedState);
				}
			
			}
			// The state candidates are rebuilt from the chosen alerts, with "All" kept at index 0
			// and the rest sorted by name, and then handed to the state popup.
			m_pListDataState = afterSelectAlert(m_pListSelectedAlert);
			m_pListDataState.remove(0);
			Collections.sort(m_pListDataState, new SortData());
			m_pListDataState.add(0,new FSData(0, getString(R.string.str_all)));
			m_pMultipleSelectState.setData(m_pListDataState);
			
			SelectMetroArea();
			SelectCounty();
		}
	}
	
	void afterSelectGalleryType(FSData alert)
	{
		FRAdapterData adapterState = new FRAdapterData(this, 
				android.R.layout.simple_spinner_item);
		adapterState.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		adapterState.notifyDataSetChanged();
		int selected = 0;
		int count = 0;
		ResultGetAlert alerts = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
		List<FSData> states = alerts.data.getState(alert);
		if(states == null)
			states = new ArrayList<FSData>();
		try {
			states.add(0,new FSData(0, m_pApplication.getString(R.string.str_all)) );
			for (FSData state : states) {
				if (state.id == m_pDataRequest.State)
					selected = count;
				count++;
				adapterState.add(state);
			}
			if (selected == states.size())
				selected = 0;
		} catch (Exception e) {
			selected = 0;
			m_pDataRequest.State = 0;
			adapterState.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
		}
		SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, selected);
		SelectMetroArea();
		SelectCounty();
	}
	
	/**
	 * True until the country spinner reports a country different from the request's; while it is
	 * true, afterSelectCountry keeps the existing choices.
	 */
	boolean m_bFlag;
	/**
	 * Reports whether any entry shares object's id; names and other fields are not compared.
	 */
	boolean checkContainItem(FSList.FSDataList list, FSData object)
	{
		boolean ret = false;
		for (FSData fsData : list) {
			if(fsData.id == object.id)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	void getBase() {
		showProgress("Loading base ...", true, new VProgress.VProgressCancelListener() {
			
			@Override
			public void onCancel() {
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);
		m_pRequest = new FRGetBase(m_pApplication, this);
		VBundle params = new VBundle();
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		m_pRequest.execute(new VBundle[]{params});
	}
	
	/**
	 * Orders FSData entries by name, ignoring case, so "alpha" sorts before "Beta"; entries that
	 * are not FSData fail the cast.
	 */
	public class SortData implements Comparator<Object>{
		@Override
		public int compare(Object o1, Object o2) {
			FSData pGalleryType = (FSData)o1;
			FSData pGalleryTypeCompare = (FSData)o2;
			
			return pGalleryType.name.compareToIgnoreCase(pGalleryTypeCompare.name);
		}		
	}
	
	/**
	 * Builds the alert cache path from FRAlertDerectory, the country id and the type text; country
	 * 12 with "&type=0" gives FRGetAlert_12_&type=0.xml in that directory.
	 */
	private String getWorkingPath(int countryID,String type ) {
		String str = m_pApplication.getString("FRAlertDerectory")+"FRGetAlert"
				+"_"+countryID
				+"_"+type
				+".xml";

		return str;
	}
	
	/**
	 * Opens the alert popup; m_pListDataState is emptied first and both buttons refill it from
	 * afterSelectAlert, so afterwards it matches the stored alert choice.
	 */
	private void selectGalleryType() {
		m_pListDataState.clear();
		m_pMultipleSelectAlert.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				// The popup stores its result under the mode's key, so the choice is read back
				// from there.
				if(m_pApplication.getBoolean(FRKey.ViewWatchList))
				{
					m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertWatchList);
				}else{
					m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertGallery);
				}
				for (FSData item : m_pListSelectedAlert) {
					// A first entry with id 0 means all alerts, so metro area and county are reset
					// as well.
					if (m_pListSelectedAlert.get(0).id == 0) {
						m_pButtonGalleryType.setText(R.string.str_all);
						m_pDataRequest.County = 0;
						m_pDataRequest.MetroArea = 0;
					} else if (m_pListSelectedAlert.size() == 1 && m_pListSelectedAlert.get(0).id != 0)
						m_pButtonGalleryType.setText(item.name);
					else {
						m_pButtonGalleryType.setText(m_pListSelectedAlert.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
					break;
				}
				m_pListDataState.addAll(afterSelectAlert(m_pListSelectedAlert));
				// When none of the chosen states is among the new candidates, judged by
				// FSData.equals, the state choice is dropped and stored back, and metro area and
				// county are reset.
				if (m_pListSelectedState != null
						&& Collections.disjoint(m_pListDataState,
								m_pListSelectedState)) {
					m_pListSelectedState.clear();
					m_pButtonState.setText(R.string.str_all);
					if (m_pApplication.getBoolean(FRKey.ViewWatchList)) {
						m_pApplication.putObject(
								FRKey.MultipleSelectedStateWatchList,
								m_pListSelectedState);
					} else {
						m_pApplication.putObject(
								FRKey.MultipleSelectedStateGallery,
								m_pListSelectedState);
					}
					m_pDataRequest.County = 0;
					m_pDataRequest.MetroArea = 0;
				}
				SelectMetroArea();
				SelectCounty();

			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {
				// Cancel rereads the stored choice, using an empty list when none exists, and
				// rebuilds the candidate states from it.
				if(m_pApplication.getBoolean(FRKey.ViewWatchList))
				{
					m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertWatchList);
				}else{
					m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertGallery);
				}
				if(m_pListSelectedAlert == null)
					m_pListSelectedAlert = new ArrayList<FSData>();
				m_pListDataState.addAll(afterSelectAlert(m_pListSelectedAlert));
			}

		});

	}
	
	/**
	 * Drops index 0 as the old "All", sorts the rest by name and puts a fresh "All" at index 0
	 * before showing the state popup. Example: [All, B, A] becomes [All, A, B].
	 */
	private void selectState() {
		if(!m_pListDataState.isEmpty())
			m_pListDataState.remove(0);
		Collections.sort(m_pListDataState, new SortData());
		m_pListDataState.add(0,new FSData(0, getString(R.string.str_all)));
		m_pMultipleSelectState.setData(m_pListDataState);
		m_pMultipleSelectState.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				// The chosen states are reread from the mode's key; a first entry with id 0 also
				// resets metro area and county before both spinners are rebuilt.
				if (m_pApplication.getBoolean(FRKey.ViewWatchList)) {
					m_pListSelectedState = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedStateWatchList);
				} else {
					m_pListSelectedState = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedStateGallery);
				}
				for (FSData item : m_pListSelectedState) {
					if (m_pListSelectedState.get(0).id == 0) {
						m_pButtonState.setText(R.string.str_all);
						m_pDataRequest.County = 0;
						m_pDataRequest.MetroArea = 0;
					} else if (m_pListSelectedState.size() == 1 && m_pListSelectedState.get(0).id != 0)
						m_pButtonState.setText(item.name);
					else {
						m_pButtonState.setText(m_pListSelectedState.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
					break;
				}
				SelectMetroArea();
				SelectCounty();
			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {

			}

		});

	}
	
	/**
	 * Collects the states of the given alerts through the stored FilterAlert, with an "All" entry
	 * at index 0. Several alerts are joined in order, so alerts with states [1, 2] and [2, 3] give
	 * [All, 1, 2, 2, 3]; SelectMetroArea and SelectCounty later keep one entry per id.
	 */
	private List<FSData> afterSelectAlert(List<FSData> lstDataAlert) {
		List<FSData> lstAdd = new ArrayList<FSData>();
		ResultGetAlert fil = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
		List<FSData> lststates = new ArrayList<FSData>();
		if (lstDataAlert.size() > 0) {
			for (FSData datacheck : lstDataAlert) {
				lststates.addAll(fil.data.getState(datacheck));
			}
			try {
				lststates.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));
				for (FSData data : lststates) {
					lstAdd.add(data);
				}
			} catch (Exception e) {}
		} else {
			// With no alert chosen, the states are those returned for an id-0 "All" entry, added
			// without repeats as judged by contains.
			FSData fsdata = new FSData(0, m_pApplication.getString(R.string.str_all));
			List<FSData> states = new ArrayList<FSData>();
			states.addAll(fil.data.getState(fsdata));
			try {
				states.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));
				for (FSData state : states) {
					if (!lstAdd.contains(state)) {
						lstAdd.add(state);
					}
				}
			} catch (Exception e) {}
		}
		return lstAdd;

	}
	
	/**
	 * Exact, case-sensitive match on name that returns at the first hit, so an entry named "all"
	 * does not count as "All".
	 */
	boolean checkExistValue(List<FSData> Object, String strValue){
		boolean isExist;
		for (FSData datacheck : Object) {
			if (datacheck.name.equals(strValue)) {
				isExist = true;
				return isExist;
			}
		}
		isExist = false;
		return isExist;
	}
	
	/**
	 * Shows the gender popup; a confirmed choice is reread from the mode's key and labels the
	 * button by the shared text rule, while cancel leaves everything as it was.
	 */
	private void selectGender() {
		m_pMultipleSelectGender.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				if (m_pApplication.getBoolean(FRKey.ViewWatchList)) {
					m_pListSelectedGender = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedGenderWatchList);
				} else {
					m_pListSelectedGender = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedGenderGallery);
				}
				for (FSData item : m_pListSelectedGender) {
					if (m_pListSelectedGender.get(0).id == 0) {
						m_pButtonGender.setText(R.string.str_all);
					} else if (m_pListSelectedGender.size() == 1 && m_pListSelectedGender.get(0).id != 0)
						m_pButtonGender.setText(item.name);
					else {
						m_pButtonGender.setText(m_pListSelectedGender.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
					break;
				}
			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {
				
			}

		});

	}
	/**
	 * Works like selectGender, using the race keys and button.
	 */
	private void selectRace() {
		m_pMultipleSelectRace.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				if (m_pApplication.getBoolean(FRKey.ViewWatchList)) {
					m_pListSelectedRace = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedRaceWatchList);
				} else {
					m_pListSelectedRace = (List<FSData>) m_pApplication
							.getObject(FRKey.MultipleSelectedRaceGallery);
				}
				for (FSData item : m_pListSelectedRace) {
					if (m_pListSelectedRace.get(0).id == 0) {
						m_pButtonRace.setText(R.string.str_all);
					} else if (m_pListSelectedRace.size() == 1 && m_pListSelectedRace.get(0).id != 0)
						m_pButtonRace.setText(item.name);
					else {
						m_pButtonRace.setText(m_pListSelectedRace.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
					break;
				}
			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {
				
			}

		});

	}

}
