/*
 * Edits the search request kept in the application object store (FRKey.MatchingRequestData)
 * through spinners, two radio buttons and four multi-select popups, writing each choice straight
 * into m_pDataRequest. postCreate fetches the request and the filter lists, and previewData fills
 * every spinner by preselecting the entry whose id matches the request's current value. It also
 * restores the stored gallery-type, state, gender and race selections. A country pick starts a
 * state or alert load, chosen by the stored "VersionWebFS" value; the alert load may be served
 * from a cached file. Its completion runs afterSelectCountry, which rebuilds the state list and
 * then the metro-area and county spinners. The popups store their picks under FRKey keys, which
 * this screen reads back; Save or back then copies the four lists into the request.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.midavex.solutions.communicate.FRGetState;
import com.midavex.solutions.communicate.FRViewGallery;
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
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.multipleselected.VSMultipleSelectedAlertSettings;
import com.midavex.solutions.multipleselected.VSMultipleSelectedGenderSettings;
import com.midavex.solutions.multipleselected.VSMultipleSelectedRaceSettings;
import com.midavex.solutions.multipleselected.VSMultipleSelectedStateSettings;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements onAPIRequestListener so that the FRGetState, FRGetAlert and FRViewGallery requests it
 * starts report back through completed. m_pRequest, which this class does not declare, holds the
 * running request so the progress dialogs' cancel listeners can stop it.
 */
public class ActivitySettings extends FRActivity implements onAPIRequestListener {
	/**
	 * Lists of countries, gallery data, sources, levels and so on, read from the store under
	 * FRKey.FilterData. It is replaced by an empty ResultGetBase when absent, so the later get
	 * calls always have an object to call.
	 */
	ResultGetBase m_pFilterData;
	/**
	 * County and metro-area master lists, read from the store under the plain keys "ListCounty"
	 * and "ListMSA".
	 */
	ResultGetCounty m_pFilterCounty;
	ResultGetMSA m_pFilterMSA;
	// LinearLayout
	LinearLayout m_pLayoutGalleryInformation;
	LinearLayout m_pLayoutData;
	LinearLayout m_pLayoutCountry;
	LinearLayout m_pLayoutState;
	LinearLayout m_pLayoutGalleryType;
	LinearLayout m_pLayoutMSA;
	LinearLayout m_pLayoutCounty;
	LinearLayout m_pLayoutGallerySource;
	LinearLayout m_pLayoutLevelSearch;
	LinearLayout m_pLayoutMethodSearch;
	LinearLayout m_pLayoutInclude;
	LinearLayout m_pLayoutGender;
	LinearLayout m_pLayoutRace;
	// Spinner
	Spinner m_pSpinnerData;
	Spinner m_pSpinnerCounty;
	Spinner m_pSpinnerGalleryType;
	Spinner m_pSpinnerMetroArea;
	Spinner m_pSpinnerState;
	Spinner m_pSpinnerCountry;
	Spinner m_pSpinnerGallerySource;
	Spinner m_pSpinnerLevelSearch;
	Spinner m_pSpinnerMethodSearch;
	// TextView
	TextView m_pLabelData;
	TextView m_pLabelCountry;
	TextView m_pLabelState;
	TextView m_pLabelGalleryType;
	TextView m_pLabelGallerySource;
	TextView m_pLabelLevelSearch;
	TextView m_pLabelMethodSearch;
	TextView m_pLabelGender;
	TextView m_pLabelRace;
	// Buttons
	Button m_pButtonGalleryType;
	Button m_pButtonGender;
	Button m_pButtonSave;
	Button m_pButtonRace;
	Button m_pButtonState;
	// Checkbox
	CheckBox m_pCheckIncludeNA;

	RadioButton m_pCheckMetroArea;
	RadioButton m_pCheckCounty;

	boolean m_bFireSelectState;

	/**
	 * m_pListMSA and m_pListCounty are both rebuilt from m_pListDataState with duplicate ids
	 * dropped. SelectCounty filters by m_pListMSA, so SelectMetroArea must run first; every caller
	 * here keeps that order.
	 */
	List<FSData> m_pListMSA;
	List<FSData> m_pListCounty;
	/**
	 * States that belong to the chosen gallery types. When built by afterSelectGalleryType, index
	 * 0 is the synthetic "All" item.
	 */
	List<FSData> m_pListDataState;
	/**
	 * Fresh lists built in previewData, but they hold the same FSData objects as the filter data.
	 */
	List<FSData> arrGender;
	List<FSData> arrRace;

	/**
	 * Reset to empty FSData objects on every SelectMetroArea and SelectCounty call.
	 */
	FSData m_pMSA;
	FSData m_pCounty;

	/**
	 * Current popup selections. After previewData they are the list objects stored under the
	 * MultipleSelected*Settings keys, and the popup callbacks re-read them from there.
	 */
	List<FSData> m_pListSelectedAlert;
	List<FSData> m_pListSelectedState;
	List<FSData> m_pListSelectedGender;
	List<FSData> m_pListSelectedRace;

	VSMultipleSelectedAlertSettings m_pMultipleSelectAlert;
	VSMultipleSelectedStateSettings m_pMultipleSelectState;
	VSMultipleSelectedGenderSettings m_pMultipleSelectGender;
	VSMultipleSelectedRaceSettings m_pMultipleSelectRace;

	@Override
	protected boolean customBack() {
		// Leaving with back still copies the four selection lists into the request, so popup picks
		// survive without pressing Save.
		updateSelected(m_pListSelectedAlert, m_pListSelectedState, m_pListSelectedGender, m_pListSelectedRace);
		return false;
	}

	@Override
	protected boolean customDismiss(int nCode) {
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
		// The metro-area and county radios act as one exclusive pair, kept in step by hand, so at
		// most one of MetroArea and County stays nonzero. The county spinner is reset while
		// disabled, so its listener does not write that reset into the request. The metro item it
		// shows is copied directly, because the listener ignored any picks made while it was
		// disabled.
		if (v == m_pCheckMetroArea) {
			m_pCheckCounty.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(true);
			m_pSpinnerCounty.setEnabled(false);
			m_pSpinnerCounty.setSelection(0);
			m_pDataRequest.County = 0;
			if (m_pSpinnerMetroArea.getSelectedItem() != null)
				m_pDataRequest.MetroArea = ((FSData) m_pSpinnerMetroArea.getSelectedItem()).id;
		} else if (v == m_pCheckCounty) {
			// Mirror of the metro branch: the metro spinner goes back to its first item while
			// disabled, and MetroArea is cleared explicitly.
			m_pCheckMetroArea.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(false);
			m_pSpinnerCounty.setEnabled(true);
			m_pSpinnerMetroArea.setSelection(0);
			m_pDataRequest.MetroArea = 0;
			// the county spinner ignored selections while disabled, so the county it shows is taken now
			if (m_pSpinnerCounty.getSelectedItem() != null)
				m_pDataRequest.County = ((FSData) m_pSpinnerCounty.getSelectedItem()).id;
		} else if (v == m_pButtonSave) {
			// IncludeNA is written before the confirmation dialog, so it is kept even if the user
			// never presses OK. Only the positive button copies the selection lists and leaves the
			// screen.
			m_pDataRequest.IncludeNA = m_pCheckIncludeNA.isChecked() ? 1 : 0;
			showAlert(getString(R.string.msg_save_setting), getString(R.string.button_ok), null,
					new VActivity.VAlertDismissListener() {
						@Override
						public void alertPositiveButtonClick() {
							updateSelected(m_pListSelectedAlert, m_pListSelectedState, m_pListSelectedGender,
									m_pListSelectedRace);
							back();
						}

						@Override
						public void alertNegativeButtonClick() {
						}
					});
		} else if (v == m_pButtonGalleryType) {
			selectGalleryType();
		} else if (v == m_pButtonState) {
			selectState();
		} else if (v == m_pButtonGender) {
			selectGender();
		} else if (v == m_pButtonRace) {
			selectRace();
		}
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg) {
	}

	@Override
	protected void customOnActivityResult(int nRequestCode, int nResultCode, Intent intentData) {
	}

	@Override
	protected void customPreCreate(Bundle savedInstanceState) {
		// Binds every view from activity_06_settings. All clickable controls share
		// m_pButtonClickListener, which routes here to customButtonClickListener.
		setContentView(R.layout.activity_06_settings);
		m_bCreateDirectory = false;
		m_pActivityName = VEnum.ActivityName.ActivityViewGallery;
		// LinearLayout
		m_pLayoutGalleryInformation = (LinearLayout) findViewById(R.id.LayoutGalleryInformation);
		m_pLayoutInclude = (LinearLayout) findViewById(R.id.LayoutInclude);
		m_pCheckIncludeNA = (CheckBox) findViewById(R.id.CheckIncludeNA);
		m_pLayoutData = (LinearLayout) findViewById(R.id.LayoutData);
		m_pLabelData = (TextView) findViewById(R.id.LabelData);
		m_pSpinnerData = (Spinner) findViewById(R.id.SpinnerData);
		m_pLayoutCountry = (LinearLayout) findViewById(R.id.LayoutCountry);
		m_pLabelCountry = (TextView) findViewById(R.id.LabelCountry);
		m_pSpinnerCountry = (Spinner) findViewById(R.id.SpinnerCountry);
		m_pLayoutState = (LinearLayout) findViewById(R.id.LayoutState);
		m_pLabelState = (TextView) findViewById(R.id.LabelState);
		m_pSpinnerState = (Spinner) findViewById(R.id.SpinnerState);
		m_pLayoutGalleryType = (LinearLayout) findViewById(R.id.LayoutGalleryType);
		m_pLabelGalleryType = (TextView) findViewById(R.id.LabelGalleryType);
		m_pSpinnerGalleryType = (Spinner) findViewById(R.id.SpinnerGalleryType);
		m_pCheckMetroArea = (RadioButton) findViewById(R.id.CheckMSA);
		m_pLayoutMSA = (LinearLayout) findViewById(R.id.LayoutMSA);
		m_pSpinnerMetroArea = (Spinner) findViewById(R.id.SpinnerMSA);
		m_pCheckCounty = (RadioButton) findViewById(R.id.CheckCounty);
		m_pLayoutCounty = (LinearLayout) findViewById(R.id.LayoutCounty);
		m_pSpinnerCounty = (Spinner) findViewById(R.id.SpinnerCounty);
		m_pLayoutGender = (LinearLayout) findViewById(R.id.LayoutGender);
		m_pLabelGender = (TextView) findViewById(R.id.LabelGender);
		m_pButtonGender = (Button) findViewById(R.id.ButtonGender);
		m_pLayoutRace = (LinearLayout) findViewById(R.id.LayoutRace);
		m_pLabelRace = (TextView) findViewById(R.id.LabelRace);
		m_pButtonRace = (Button) findViewById(R.id.ButtonRace);
		m_pLayoutGallerySource = (LinearLayout) findViewById(R.id.LayoutGallerySource);
		m_pLabelGallerySource = (TextView) findViewById(R.id.LabelGallerySource);
		m_pSpinnerGallerySource = (Spinner) findViewById(R.id.SpinnerGallerySource);
		m_pLayoutLevelSearch = (LinearLayout) findViewById(R.id.LayoutLevelSearch);
		m_pLabelLevelSearch = (TextView) findViewById(R.id.LabelLevelSearch);
		m_pSpinnerLevelSearch = (Spinner) findViewById(R.id.SpinnerLevelSearch);
		m_pLayoutMethodSearch = (LinearLayout) findViewById(R.id.LayoutMethodSearch);
		m_pLabelMethodSearch = (TextView) findViewById(R.id.LabelMethodSearch);
		m_pSpinnerMethodSearch = (Spinner) findViewById(R.id.SpinnerMethodSearch);
		m_pButtonSave = (Button) findViewById(R.id.ButtonSave);
		m_pButtonGalleryType = (Button) findViewById(R.id.ButtonGalleryType);
		m_pButtonState = (Button) findViewById(R.id.ButtonState);
		// Event
		m_pCheckMetroArea.setOnClickListener(m_pButtonClickListener);
		m_pCheckCounty.setOnClickListener(m_pButtonClickListener);
		m_pButtonSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonGalleryType.setOnClickListener(m_pButtonClickListener);
		m_pButtonState.setOnClickListener(m_pButtonClickListener);
		m_pButtonGender.setOnClickListener(m_pButtonClickListener);
		m_pButtonRace.setOnClickListener(m_pButtonClickListener);
		// m_bFlag starts true, meaning the country has not been changed by the user yet, so
		// afterSelectCountry keeps the stored selections.
		m_bFireSelectState = false;
		m_bFlag = true;
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		// The request is shared through the store, not copied: edits made on this screen land in
		// the same object that other screens read under MatchingRequestData.
		m_pDataRequest = (FSDataRequest) m_pApplication.getObject(FRKey.MatchingRequestData);
		m_pFilterData = (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
		m_pFilterCounty = (ResultGetCounty) m_pApplication.getObject("ListCounty");
		m_pFilterMSA = (ResultGetMSA) m_pApplication.getObject("ListMSA");
		m_pButtonTopBack.setVisibility(View.INVISIBLE);
		m_pButtonTopMenu.setVisibility(View.INVISIBLE);
		// Without a stored request a blank one is used, so every id filter starts at its default
		// of zero.
		if (m_pDataRequest == null) {
			m_pDataRequest = new FSDataRequest();
		}
		m_pMultipleSelectAlert = new VSMultipleSelectedAlertSettings(this, m_pApplication);
		m_pMultipleSelectState = new VSMultipleSelectedStateSettings(this, m_pApplication);
		m_pMultipleSelectGender = new VSMultipleSelectedGenderSettings(this, m_pApplication);
		m_pMultipleSelectRace = new VSMultipleSelectedRaceSettings(this, m_pApplication);
		// These empty lists only make the fields non-null until previewData swaps in the stored
		// selections.
		m_pListSelectedAlert = new ArrayList<FSData>();
		m_pListDataState = new ArrayList<FSData>();
		m_pListSelectedState = new ArrayList<FSData>();
		m_pListSelectedGender = new ArrayList<FSData>();
		m_pListSelectedRace = new ArrayList<FSData>();
		if (m_pFilterData == null) {
			m_pFilterData = new ResultGetBase();
		}
		return true;
	}

	/**
	 * m_bFirstLoad lets the data spinner tell its first, programmatic selection apart from later
	 * user picks. m_bFlag is cleared when the country spinner reports an id different from the
	 * request's Country.
	 */
	boolean m_bFirstLoad = false;
	boolean m_bFlag = false;

	@Override
	protected void previewData() {
		// Every spinner below is filled the same way: add each item, and remember as nSel the
		// index of the last item whose id equals the request's value, or 0 when none match. For
		// example, ids [0, 3, 7] with GalleryData 7 give nSel 2.
		m_pCheckIncludeNA.setChecked(m_pDataRequest.IncludeNA == 1 ? true : false);
		// 1. Load list gallery data.
		FRAdapterData adapterData = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrDatas = m_pFilterData.data.lstDataFilter;
		int nSel = 0;
		int i = 0;
		FSData data;
		Iterator<FSData> dataItr = arrDatas.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.GalleryData)
				nSel = i;
			i++;
			adapterData.add(data);
		}
		if (nSel == arrDatas.size())
			nSel = 0;
		// Binding the adapter lets the spinner report its selection to m_pSpinnerSelected; for the
		// country spinner that report starts the state or alert load.
		SetSpinnerComponents(m_pSpinnerData, adapterData, m_pSpinnerSelected, nSel);

		// 2. Load list country.
		FRAdapterData adapterCountry = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int nMultipleCountry = m_pApplication.getInt(FRKey.MultiCountry);
		List<FSData> arrCountry = m_pFilterData.get("lstCountry");
		// With MultiCountry set to 1, only entries named "United States" (case ignored) are added.
		// The request's Country is forced to that entry's id and the spinner is locked, so nSel
		// stays 0.
		if (nMultipleCountry == 1) {
			nSel = 0;
			i = 0;
			FSData datas;
			dataItr = arrCountry.iterator();
			while (dataItr.hasNext()) {
				datas = dataItr.next();
				if (datas.name.compareToIgnoreCase("United States") == 0) {
					m_pDataRequest.Country = datas.id;
					adapterCountry.add(datas);
				}
			}
			m_pSpinnerCountry.setEnabled(false);
		} else {

			m_pSpinnerCountry.setEnabled(true);
			nSel = 0;
			i = 0;
			dataItr = arrCountry.iterator();
			while (dataItr.hasNext()) {
				data = dataItr.next();
				if (data.id == m_pDataRequest.Country)
					nSel = i;
				i++;
				adapterCountry.add(data);
			}
			if (nSel == arrCountry.size())
				nSel = 0;
		}
		SetSpinnerComponents(m_pSpinnerCountry, adapterCountry, m_pSpinnerSelected, nSel);

		// With VersionWebFS at 0, the alert filter list is merged with the uploaded galleries, and
		// contains skips any that are already present. The list object comes from the filter data,
		// so the merge also changes the stored filter list.
		if (m_pApplication.getLong("VersionWebFS") == 0L) {
			// 3. Load list gallery type.
			FRAdapterData adapterGalleryType = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterGalleryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrGalleryType = m_pFilterData.get("lstAlert");
			// add gallery uploaded
			FSList.FSDataList arrGalleryUploaded = (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrGalleryUploaded);
			if (arrGalleryUploaded != null && arrGalleryUploaded.size() > 0) {
				for (FSData gl : arrGalleryUploaded) {
					if (!arrGalleryType.contains(gl))
						arrGalleryType.add(gl);
				}
			}

			FSData itemAll = arrGalleryType.get(0);
			arrGalleryType.remove(0);

			arrGalleryType.add(0, itemAll);
			nSel = 0;
			i = 0;
			dataItr = arrGalleryType.iterator();
			while (dataItr.hasNext()) {
				data = dataItr.next();
				if (data.id == m_pDataRequest.GalleryType)
					nSel = i;
				i++;
				adapterGalleryType.add(data);
			}
			if (nSel == arrGalleryType.size())
				nSel = 0;
		}

		// 4. Load list gender
		FRAdapterData adapterGender = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arrGender = new ArrayList<FSData>();
		// addAll copies references, so clearing checked here also clears it on the FSData objects
		// in the filter data. The popup then receives every gender with checked false.
		arrGender.addAll(m_pFilterData.get("lstGenderList"));
		for (FSData gender : arrGender) {
			if (gender.checked == true) {
				gender.checked = false;
			}
		}
		nSel = 0;
		i = 0;
		dataItr = arrGender.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.Gender)
				nSel = i;
			i++;
			adapterGender.add(data);
		}
		m_pMultipleSelectGender.setData(arrGender);
		if (nSel == arrGender.size())
			nSel = 0;

		// 5. Load list race
		FRAdapterData adapterRace = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterRace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arrRace = new ArrayList<FSData>();
		// Same pattern as gender: the race entries handed to the popup all have checked cleared,
		// and the stored filter entries are changed with them.
		arrRace.addAll(m_pFilterData.get("lstRace"));
		for (FSData race : arrRace) {
			if (race.checked == true) {
				race.checked = false;
			}
		}
		nSel = 0;
		i = 0;
		dataItr = arrRace.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.Race)
				nSel = i;
			i++;
			adapterRace.add(data);
		}
		m_pMultipleSelectRace.setData(arrRace);
		if (nSel == arrRace.size())
			nSel = 0;

		// 6. Load list gallery source
		FRAdapterData adapterSource = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The remaining spinners are plain lookups; their listener branches write the picked id
		// back into the matching request field.
		List<FSData> arrSource = m_pFilterData.get("lstSource");
		nSel = 0;
		i = 0;
		dataItr = arrSource.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.GallerySource)
				nSel = i;
			i++;
			adapterSource.add(data);
		}
		if (nSel == arrSource.size())
			nSel = 0;
		SetSpinnerComponents(m_pSpinnerGallerySource, adapterSource, m_pSpinnerSelected, nSel);

		// 7. Load list level search
		FRAdapterData adapterLevel = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrLevel = m_pFilterData.get("lstLevelSearchList");
		nSel = 0;
		i = 0;
		dataItr = arrLevel.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.LevelSearch)
				nSel = i;
			i++;
			adapterLevel.add(data);
		}
		if (nSel == arrLevel.size())
			nSel = 0;
		SetSpinnerComponents(m_pSpinnerLevelSearch, adapterLevel, m_pSpinnerSelected, nSel);

		// 8. Load list method search
		FRAdapterData adapterMethod = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterMethod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrMethod = m_pFilterData.get("lstImageQualityList");
		nSel = 0;
		i = 0;
		dataItr = arrMethod.iterator();
		while (dataItr.hasNext()) {
			data = dataItr.next();
			if (data.id == m_pDataRequest.ImageQuality)
				nSel = i;
			i++;
			adapterMethod.add(data);
		}
		if (nSel == arrMethod.size())
			nSel = 0;
		SetSpinnerComponents(m_pSpinnerMethodSearch, adapterMethod, m_pSpinnerSelected, nSel);

		// MSA / county radio buttons
		if (m_pDataRequest.County != 0) {
			m_pCheckMetroArea.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(false);
			m_pCheckCounty.setChecked(true);
			m_pSpinnerCounty.setEnabled(true);
		} else {
			m_pCheckMetroArea.setChecked(true);
			m_pSpinnerMetroArea.setEnabled(true);
			m_pCheckCounty.setChecked(false);
			m_pSpinnerCounty.setEnabled(false);
		}

		// The stored selections replace the empty lists from postCreate. Each one may be null, and
		// is then replaced by a new empty list.
		m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertSettings);
		m_pListSelectedState = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateSettings);
		m_pListSelectedGender = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderSettings);
		m_pListSelectedRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceSettings);

		// All four FlagSelected...Settings keys are set true every time this screen previews its
		// data.
		m_pApplication.putBoolean(FRKey.FlagSelectedAlertSettings, true);
		m_pApplication.putBoolean(FRKey.FlagSelectedStateSettings, true);
		m_pApplication.putBoolean(FRKey.FlagSelectedGenderSettings, true);
		m_pApplication.putBoolean(FRKey.FlagSelectedRaceSettings, true);

		if (m_pListSelectedAlert == null) {
			m_pListSelectedAlert = new ArrayList<FSData>();
			m_pButtonGalleryType.setText(R.string.str_all);
		} else {
			if (m_pListSelectedAlert.size() == 0) {
				m_pButtonGalleryType.setText(R.string.str_all);
			} else {
				// Only the first element decides the label, since the loop always breaks after one
				// pass. A first id of 0 means "All"; one item shows its name; otherwise a count is
				// shown, so ids [5, 9] give "2 " plus str_select.
				for (FSData alert : m_pListSelectedAlert) {
					if (m_pListSelectedAlert.get(0).id == 0) {
						m_pButtonGalleryType.setText(R.string.str_all);
					} else {
						if (m_pListSelectedAlert.size() == 1 && m_pListSelectedAlert.get(0).id != 0) {
							m_pButtonGalleryType.setText(alert.name);
						} else {
							m_pButtonGalleryType.setText(m_pListSelectedAlert.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
				// With gallery types already chosen, the state list is rebuilt from the states of
				// those alerts.
				m_pListDataState.addAll(afterSelectGalleryType(m_pListSelectedAlert));
			}
		}
		if (m_pListSelectedState == null) {
			m_pListSelectedState = new ArrayList<FSData>();
			m_pButtonState.setText(R.string.str_all);
		} else {
			if (m_pListSelectedState.size() == 0) {
				m_pButtonState.setText(R.string.str_all);
			} else {
				for (FSData alert : m_pListSelectedState) {

					if (m_pListSelectedState.get(0).id == 0) {
						m_pButtonState.setText(R.string.str_all);
					} else {
						if (m_pListSelectedState.size() == 1 && m_pListSelectedState.get(0).id != 0) {
							m_pButtonState.setText(alert.name);
						} else {
							m_pButtonState.setText(m_pListSelectedState.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
			}
		}

		if (m_pListSelectedGender == null) {
			m_pListSelectedGender = new ArrayList<FSData>();
			m_pButtonGender.setText(R.string.str_all);
		} else {
			// This and the race block have no size-zero branch: an empty stored list runs the loop
			// zero times, so the button keeps its layout text.
			for (FSData gender : m_pListSelectedGender) {

				if (m_pListSelectedGender.get(0).id == 0) {
					m_pButtonGender.setText(R.string.str_all);
				} else {
					if (m_pListSelectedGender.size() == 1 && m_pListSelectedGender.get(0).id != 0) {
						m_pButtonGender.setText(gender.name);
					} else {
						m_pButtonGender.setText(m_pListSelectedGender.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
				}
				break;
			}
		}

		if (m_pListSelectedRace == null) {
			m_pListSelectedRace = new ArrayList<FSData>();
			m_pButtonRace.setText(R.string.str_all);
		} else {
			for (FSData race : m_pListSelectedRace) {

				if (m_pListSelectedRace.get(0).id == 0) {
					m_pButtonRace.setText(R.string.str_all);
				} else {
					if (m_pListSelectedRace.size() == 1 && m_pListSelectedRace.get(0).id != 0) {
						m_pButtonRace.setText(race.name);
					} else {
						m_pButtonRace.setText(m_pListSelectedRace.size() + " "
								+ m_pApplication.getString(R.string.str_select));
					}
				}
				break;
			}
		}

		// The metro-area spinner must be built before the county spinner, which filters by the
		// m_pListMSA built here.
		SelectMetroArea();
		SelectCounty();

	}

	@Override
	protected void reloadData() {
	}

	/**
	 * One listener serves every spinner and dispatches on the parent view. Each branch returns
	 * once it has handled its spinner.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			FSData data;
			data = (FSData) parent.getItemAtPosition(position);
			if (parent == m_pSpinnerCountry) {
				// Any country id other than the request's current one clears m_bFlag, so the
				// following afterSelectCountry resets the alert and state selections.
				if (data.id != m_pDataRequest.Country)
					m_bFlag = false;
				m_pDataRequest.Country = data.id;
				// The metro-area and county rows are shown only for country id 1.
				if (data.id == 1) {
					m_pLayoutMSA.setVisibility(View.VISIBLE);
					m_pLayoutCounty.setVisibility(View.VISIBLE);
				} else {
					m_pLayoutMSA.setVisibility(View.GONE);
					m_pLayoutCounty.setVisibility(View.GONE);
				}
				// VersionWebFS 0 loads states for the country. Any other value loads the country's
				// alerts, possibly from a cached file.
				if (m_pApplication.getLong("VersionWebFS") == 0L) {
					getStateByCountryID();
				} else {
					getAlertByCountryID(data.id);
				}
				return;
			}
			if (parent == m_pSpinnerMetroArea) {
				// Disabled spinners still report programmatic selections, for example
				// setSelection(0) from the radio handlers. The isEnabled checks stop those reports
				// from overwriting the request.
				if (m_pSpinnerMetroArea.isEnabled())
					m_pDataRequest.MetroArea = data.id;
				return;
			}
			if (parent == m_pSpinnerCounty) {
				if (m_pSpinnerCounty.isEnabled())
					m_pDataRequest.County = data.id;
				return;
			}
			if (parent == m_pSpinnerGallerySource) {
				m_pDataRequest.GallerySource = data.id;
				return;
			}
			if (parent == m_pSpinnerLevelSearch) {
				m_pDataRequest.LevelSearch = data.id;
				// The picked level also sets NumCandidate from the item's value text through atoi.
				m_pDataRequest.NumCandidate = DfcGlobalFunctions.atoi(data.value);
				return;
			}
			if (parent == m_pSpinnerData) {
				// The first report comes from the initial binding and only sets m_bFirstLoad.
				// Later reports with a new id rebuild the dependent lists before GalleryData is
				// updated.
				if(m_bFirstLoad)
				{
					// another gallery data selected: reload the dependent lists
					if(data.id != m_pDataRequest.GalleryData)
						afterSelectCountry();
				}
				else
				{
					m_bFirstLoad = true;
				}
				m_pDataRequest.GalleryData = data.id;
				return;
			}
			if (parent == m_pSpinnerMethodSearch) {
				m_pDataRequest.ImageQuality = data.id;
				return;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	void processViewRequest() {
		// Refreshes IncludeNA and the request name before the request object is sent.
		updateData();
		showProgress(getString(R.string.str_progress_loading), true, new VProgress.VProgressCancelListener() {

			@Override
			public void onCancel() {
				if (m_pRequest != null)
					m_pRequest.cancelRequest(true);
				m_pRequest = null;
			}
		}, false);
		// Totals are reset and paging restarts at 1. NumCandidate becomes 50, overwriting the
		// value the level-search spinner set.
		m_pDataRequest.resetTotal();
		m_pDataRequest.PageIndex = 1;
		m_pDataRequest.NumCandidate = 50;
		m_pRequest = new FRViewGallery(m_pApplication, this);
		VBundle params = new VBundle();
		params.put("RequestData", m_pDataRequest);
		// Create database
		String strActivityName = ActivityViewResults.class.getSimpleName();
		String strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName
				+ "/";
		Global.checkDirectory(strActivityDataDirectory);
		VDatabase pDB = new VDatabase(strActivityDataDirectory, VDatabase.DEFAULT_DB_NAME,
				VDatabase.create(VRecordFacialRecognition.class), true);
		params.put("RequestDB", pDB);
		// Request.
		m_pRequest.execute(params);
	}

	void showResults() {
		// The request code is the ordinal of ActivityViewResults in VEnum.ActivityName.
		startOtherActivityForResult(getPackageName(), ActivityViewResults.class.getName(),
				VEnum.ActivityName.ActivityViewResults.ordinal(), true);
	}

	@Override
	public void step(VAPIRequest request, int step) {
	}

	@Override
	public void receiving(VAPIRequest request, int total) {
	}

	@Override
	public void completed(VAPIRequest request, VBundle response) {
		// All three request types clear m_pRequest and hide the progress dialog before anything
		// else. On failure, a message equal to the invalid user/password text gets an alert whose
		// OK dismisses with CodeLogout; any other message gets a plain alert; a null message shows
		// nothing.
		int nCode = response.getInt("ResponseResult");
		if (request instanceof FRViewGallery) {
			m_pRequest = null;
			hideProgress();
			if (nCode == VEnum.CommunicationCode.ret_code_success.ordinal()) {
				showResults();
			} else {
				String strMessage = response.getString("ResponseData");
				if (strMessage != null) {
					if (strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
						showAlert(strMessage, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}

							@Override
							public void alertNegativeButtonClick() {
							}
						});
					} else {
						showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
					}
				}
			}
			return;
		} else if (request instanceof FRGetAlert) {
			m_pRequest = null;
			hideProgress();
			if (nCode == VEnum.CommunicationCode.ret_code_success.ordinal()) {
				// A successful alert load continues the country change by rebuilding the
				// gallery-type, state, metro-area and county data.
				afterSelectCountry();
			} else {
				String strMessage = response.getString("ResponseData");
				if (strMessage != null) {
					if (strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
						showAlert(strMessage, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}

							@Override
							public void alertNegativeButtonClick() {
							}
						});
					} else {
						showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
					}
				}
			}
		} else if (request instanceof FRGetState) {
			m_pRequest = null;
			hideProgress();
			if (nCode == VEnum.CommunicationCode.ret_code_success.ordinal()) {
				// A successful state load takes the same continuation as the alert load.
				// afterSelectCountry picks its branch by VersionWebFS again.
				afterSelectCountry();
			} else {
				String strMessage = response.getString("ResponseData");
				if (strMessage != null) {
					if (strMessage.compareToIgnoreCase(getString(R.string.ret_code_invalid_user_password)) == 0) {
						showAlert(strMessage, getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
							@Override
							public void alertPositiveButtonClick() {
								dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
							}

							@Override
							public void alertNegativeButtonClick() {
							}
						});
					} else {
						showAlert(strMessage, m_pApplication.getString(R.string.str_ok), null, null);
					}
				}
			}
		}
	}

	void updateData() {
		// Keeps IncludeNA in line with the checkbox even when Save was never pressed.
		m_pDataRequest.IncludeNA = m_pCheckIncludeNA.isChecked() ? 1 : 0;
		m_pDataRequest.createName(false);
	}

	/**
	 * Variant that takes the country and state names. Outside "United States" with state "All" it
	 * offers only "All". With a named state it keeps counties whose name starts with the state
	 * name lowercased in Locale.US; the county name is compared as stored, so "texas" matches only
	 * names that begin in lower case.
	 */
	void SelectCounty(String strCountry, String strState) {
		if (strCountry.compareToIgnoreCase("United States") != 0
				&& strState.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
			FRAdapterData adapterCounty = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			SetSpinnerComponents(m_pSpinnerCounty, adapterCounty, m_pSpinnerSelected, 0);
		} else {
			FRAdapterData adapterCounty = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrCounty = m_pFilterCounty.data.lstCounty;
			int nSel = 0;
			int i = -1;

			// Looks up the name of the current county so the matching entry can be preselected
			// through FSData.Compare.
			String strCounty = m_pFilterCounty.getName(m_pDataRequest.County);
			if (strState.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
				adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
				i++;
			} else {
				adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
				for (FSData data : arrCounty) {
					String strCounty_Loc = data.name;
					String strState_Loc = strState.toLowerCase(Locale.US);
					// counties whose name starts with the state name
					if (strCounty_Loc.indexOf(strState_Loc) == 0) {
						i++;
						if (data.Compare(strCounty))
							nSel = i;
						adapterCounty.add(data);
					}
				}
			}
			if (nSel == arrCounty.size())
				nSel = 0;
			SetSpinnerComponents(m_pSpinnerCounty, adapterCounty, m_pSpinnerSelected, nSel);
		}
	}

	/**
	 * Variant that takes the country and state names. Outside "United States" with state "All" it
	 * offers only "All". With a named state it keeps metro areas whose value equals the request's
	 * State id as decimal text, so State 48 matches value "48".
	 */
	void SelectMetroArea(String strCountry, String strState) {
		if (strCountry.compareToIgnoreCase("United States") != 0
				&& strState.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
			FRAdapterData adapterMetroArea = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterMetroArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			SetSpinnerComponents(m_pSpinnerMetroArea, adapterMetroArea, m_pSpinnerSelected, 0);
		} else {
			FRAdapterData adapterMetroArea = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterMetroArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrMetroArea = m_pFilterMSA.data.lstMSA;
			int nSel = 0;
			int i = -1;

			String strMetroArea;
			if (strState.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {

				adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
				i++;
			} else {
				strMetroArea = m_pFilterMSA.getName(m_pDataRequest.MetroArea);
				adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
				for (FSData data : arrMetroArea) {
					if (data.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State)) == 0) {
						i++;
						if (data.Compare(strMetroArea)) {
							nSel = i;
						}
						adapterMetroArea.add(data);
					}
				}
			}
			if (nSel >= arrMetroArea.size())
				nSel = 0;
			SetSpinnerComponents(m_pSpinnerMetroArea, adapterMetroArea, m_pSpinnerSelected, nSel);
		}
	}

	void SelectCounty() {
		// Get country
		String strCountry = m_pFilterData.getName("lstCountry", m_pDataRequest.Country);
		// Deduplicates the state list by id. A state reached through two chosen gallery types
		// appears only once here.
		m_pListCounty = new ArrayList<FSData>();
		m_pCounty = new FSData();
		Iterator<FSData> itr = m_pListDataState.iterator();
		while (itr.hasNext()) {
			FSData pData = itr.next();

			if (m_pListCounty.size() == 0) {
				m_pListCounty.add(pData);
			} else {
				boolean bExist = false;
				Iterator<FSData> iterator = m_pListCounty.iterator();
				while (iterator.hasNext()) {
					FSData pDat2a = iterator.next();
					if (pData.id == pDat2a.id) {
						bExist = true;
						break;
					}
					bExist = false;
				}
				if (!bExist) {
					m_pListCounty.add(pData);
				}
			}
		}

		// Only "United States", found by looking up the request's Country in the filter data, gets
		// a county list. Any other country returns early, and the spinner keeps its previous
		// adapter.
		if (strCountry.compareToIgnoreCase("United States") == 0) {
			FRAdapterData adapterCounty = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrCounty = m_pFilterCounty.data.lstCounty;
			if (arrCounty == null) {
				arrCounty = new ArrayList<FSData>();
			}
			int nSel = 0;
			int i1 = 0;
			FSData unknown = new FSData();
			// A synthetic Unknown item with this id is always appended last. Stored entries that
			// carry the same id are taken out of the master list first, which changes the stored
			// list itself.
			unknown.id = 1048576;
			unknown.name = getString(R.string.str_unknown);

			for (int j = 0; j < arrCounty.size(); j++) {
				if (arrCounty.get(j).id == unknown.id)
					arrCounty.remove(j);
			}
			try {

				// With no state chosen, a county is offered when its value equals the decimal id
				// of any state in m_pListMSA. Each match adds the county once, so the
				// deduplication above is what prevents repeats.
				if (m_pListSelectedState.size() == 0) {
					Iterator<FSData> itr_loc = arrCounty.iterator();
					while (itr_loc.hasNext()) {
						FSData data = itr_loc.next();

						Iterator<FSData> state = m_pListMSA.iterator();
						while (state.hasNext()) {
							FSData nState = state.next();
							if (data.value.compareToIgnoreCase(Integer.toString(nState.id)) == 0) {
								adapterCounty.add(data);
								if (data.id == m_pDataRequest.County)
									nSel = i1;
								i1++;

							}
						}
					}
				} else {
					// A head "All" entry is added unless a selected state is named exactly "All"
					// (case-sensitive). The county entries after it belong to any selected state.
					if (!checkExistValue(m_pListSelectedState, "All")) {
						adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
						i1++;
					}
					Iterator<FSData> itr_Loc = arrCounty.iterator();
					while (itr_Loc.hasNext()) {
						FSData data = itr_Loc.next();
						Iterator<FSData> state = m_pListSelectedState.iterator();
						while (state.hasNext()) {
							FSData nState = state.next();
							if (data.value.compareToIgnoreCase(Integer.toString(nState.id)) == 0) {
								if (data.id == m_pDataRequest.County)
									nSel = i1;
								adapterCounty.add(data);
								i1++;
							}
						}
					}
				}

				// When the request already points at Unknown, nSel becomes the index the Unknown
				// item is about to take. With "All" plus three counties, i1 is 4 and Unknown sits
				// at position 4.
				if (m_pDataRequest.County == unknown.id) {
					nSel = i1;
				}
				adapterCounty.add(unknown);
				i1++;

				if (nSel >= arrCounty.size())
					nSel = 0;
			} catch (Exception e) {
				adapterCounty.clear();
				adapterCounty.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			SetSpinnerComponents(m_pSpinnerCounty, adapterCounty, m_pSpinnerSelected, nSel);
		} else
			return;
	}

	void SelectMetroArea() {
		// Get country
		String strCountry = m_pFilterData.getName("lstCountry", m_pDataRequest.Country);
		// Rebuilt from m_pListDataState with duplicate ids removed. SelectCounty reuses this list,
		// so this method has to run before it.
		m_pListMSA = new ArrayList<FSData>();
		m_pMSA = new FSData();
		Iterator<FSData> itr = m_pListDataState.iterator();
		while (itr.hasNext()) {
			FSData pData = itr.next();

			if (m_pListMSA.size() == 0) {
				m_pListMSA.add(pData);
			} else {
				boolean bExist = false;
				Iterator<FSData> iterator = m_pListMSA.iterator();
				while (iterator.hasNext()) {
					FSData pDat2a = iterator.next();
					if (pData.id == pDat2a.id) {
						bExist = true;
						break;
					}
					bExist = false;
				}
				if (!bExist) {
					m_pListMSA.add(pData);
				}
			}
		}
		// Same structure as SelectCounty, but it matches metro areas to state ids and selects by
		// the request's MetroArea.
		if (strCountry.compareToIgnoreCase("United States") == 0) {

			FRAdapterData adapterMetroArea = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterMetroArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrMetroArea = m_pFilterMSA.data.lstMSA;
			if (arrMetroArea == null) {
				arrMetroArea = new ArrayList<FSData>();
			}
			int nSel = 0;
			int i1 = 0;
			FSData unknown = new FSData();
			unknown.id = 1048576;
			unknown.name = getString(R.string.str_unknown);

			for (int j = 0; j < arrMetroArea.size(); j++) {
				if (arrMetroArea.get(j).id == unknown.id)
					arrMetroArea.remove(j);
			}
			try {

				if (m_pListSelectedState.size() == 0) {
					Iterator<FSData> itr_loc = arrMetroArea.iterator();
					while (itr_loc.hasNext()) {
						FSData data = itr_loc.next();

						Iterator<FSData> state = m_pListMSA.iterator();
						while (state.hasNext()) {
							FSData nState = state.next();
							if (data.value.compareToIgnoreCase(Integer.toString(nState.id)) == 0) {
								adapterMetroArea.add(data);
								if (data.id == m_pDataRequest.MetroArea)
									nSel = i1;
								i1++;

							}
						}
					}
				} else {
					if (!checkExistValue(m_pListSelectedState, "All")) {
						adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
						i1++;
					}
					Iterator<FSData> itr_Loc = arrMetroArea.iterator();
					while (itr_Loc.hasNext()) {
						FSData data = itr_Loc.next();

						Iterator<FSData> state = m_pListSelectedState.iterator();
						while (state.hasNext()) {
							FSData nState = state.next();
							if (data.value.compareToIgnoreCase(Integer.toString(nState.id)) == 0) {
								if (data.id == m_pDataRequest.MetroArea)
									nSel = i1;
								adapterMetroArea.add(data);
								i1++;
							}
						}
					}
				}

				if (m_pDataRequest.MetroArea == unknown.id) {
					nSel = i1;
				}
				adapterMetroArea.add(unknown);
				i1++;

				if (nSel >= arrMetroArea.size())
					nSel = 0;
			} catch (Exception e) {
				adapterMetroArea.clear();
				adapterMetroArea.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			SetSpinnerComponents(m_pSpinnerMetroArea, adapterMetroArea, m_pSpinnerSelected, nSel);
		} else
			return;
	}

	private void SetSpinnerComponents(Spinner spinner, FRAdapterData adapter,
			android.widget.AdapterView.OnItemSelectedListener listener, int nSel) {
		// Out-of-range indexes fall back to the first item; for example, nSel 5 with a three-item
		// adapter selects position 0.
		if (nSel >= adapter.getCount())
			nSel = 0;
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(listener);
		spinner.setSelection(nSel);
	}

	private void getAlertByCountryID(int id) {
		// Records when the search began under FRKey.BeginSearch before the cache check.
		m_pApplication.putLong(FRKey.BeginSearch, System.currentTimeMillis());
		String strTypeState = "&type=0";
		// The cache path is built from the request's Country, which the country listener has
		// already set to the same id that is passed in.
		String strPath = getWorkingPath(m_pDataRequest.Country, strTypeState);
		// use the cached alert list when available
		if (Global.checkExist(strPath)) {
			Gson gs = new Gson();
			String data = Global.readTextFile(strPath);
			ResultGetAlert lstAlert = null;
			try {
				lstAlert = gs.fromJson(data, ResultGetAlert.class);
			} catch (JsonParseException e) {
				lstAlert = null;
			}
			if (lstAlert != null) {
				m_pApplication.putObject(FRKey.FilterAlert, lstAlert);
				afterSelectCountry();
				return;
			}
		}

		// A missing or unparsable cache falls through to an FRGetAlert request, whose result
		// arrives in completed.
		showProgress(getString(R.string.label_loading_alert), true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if (m_pRequest != null) {
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);
		m_pRequest = new FRGetAlert(m_pApplication, this);

		VBundle params = new VBundle();
		params.putInt(FRKey.DataRequest, id);
		params.putString(FRKey.DataRequest1, strTypeState);
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);

		// Start request.
		m_pRequest.execute(params);
	}

	private void getStateByCountryID() {
		showProgress(getString(R.string.label_loading_state), true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if (m_pRequest != null) {
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);
		// There is no cache here: every call starts an FRGetState request for the request's
		// Country, with the type flag and activity directory as parameters.
		m_pRequest = new FRGetState(m_pApplication, this);
		String strTypeState = "&type=0";
		VBundle params = new VBundle();
		params.putInt(FRKey.DataRequest, m_pDataRequest.Country);
		params.putString(FRKey.DataRequest1, strTypeState);
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		// Start request.
		m_pRequest.execute(params);
	}

	void afterSelectCountry() {
		// With VersionWebFS at 0, uploaded states whose value, read as an integer, equals the
		// country id are merged into the stored state list. Entries whose id is already there are
		// skipped.
		if (m_pApplication.getLong("VersionWebFS") == 0L) {
			FRAdapterData adapterState = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			int nSel = 0;
			int i = 0;
			ResultGetState pState = (ResultGetState) m_pApplication.getObject(FRKey.FilterState);

			FSList.FSDataList arrStateUploaded = (FSList.FSDataList) m_pApplication
					.getObject(FRKey.ArrStateUploaded);
			if (arrStateUploaded != null && arrStateUploaded.size() > 0) {
				for (FSData st : arrStateUploaded) {
					if (Global.atoi(st.value) == m_pDataRequest.Country) {
						if (checkContainItem(pState.data.lstState, st) == false)
							pState.data.lstState.add(st);
					}
				}
			}

			FSData itemAll = pState.data.lstState.get(0);
			pState.data.lstState.remove(0);

			pState.data.lstState.add(0, itemAll);
			for (FSData state : pState.data.lstState) {
				if (state.id == m_pDataRequest.State)
					nSel = i;
				i++;
				adapterState.add(state);
			}
			if (nSel == pState.data.lstState.size())
				nSel = 0;
			SelectMetroArea();
			SelectCounty();
		} else {
			// The other branch works from the stored alert list: the head item is held aside, the
			// rest are sorted by name ignoring case, and the head goes back in front.
			FRAdapterData adapterGalleryType = new FRAdapterData(this, R.layout.simple_spinner_item_view);
			adapterGalleryType.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);
			int nSel = 0;
			int i = 0;
			ResultGetAlert pAlert = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
			try {
				FSData itemAll = pAlert.data.lstAlert.get(0);
				pAlert.data.lstAlert.remove(0);
				Collections.sort(pAlert.data.lstAlert, new SortData());

				pAlert.data.lstAlert.add(0, itemAll);
				// Alerts are deduplicated by the pair of id and userID, so two alerts with the
				// same id but different owners are both kept.
				FSList.FSDataList datas = new FSList.FSDataList();
				for (FSData alert : pAlert.data.lstAlert) {
					if (datas.size() == 0) {
						datas.add(alert);
					} else {
						boolean bExist = false;
						Iterator<FSData> iterator = datas.iterator();
						while (iterator.hasNext()) {
							FSData pData = iterator.next();
							if (alert.id == pData.id && alert.userID == pData.userID) {
								bExist = true;
								break;
							}
							bExist = false;
						}
						if (!bExist) {
							datas.add(alert);
						}
					}
				}
				m_pMultipleSelectAlert.setData(datas);
				for (FSData alert : datas) {
					// The preselection needs both GalleryType and Reserve5 to match the alert's id
					// and userID.
					if (alert.id == m_pDataRequest.GalleryType && alert.userID == m_pDataRequest.Reserve5)
						nSel = i;
					i++;
					adapterGalleryType.add(alert);
				}
				if (nSel == datas.size())
					nSel = 0;
			} catch (Exception e) {
				adapterGalleryType.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
			}
			
			// After the user changes country or gallery data, metro area and county are cleared,
			// along with the gallery-type and state selections. Country 0 also clears GalleryType,
			// Reserve5 and State. The emptied lists are stored again so the popups read back the
			// same empty selections.
			if(!m_bFlag)
			{
				if(m_pDataRequest.Country == 0)
				{
					m_pDataRequest.GalleryType = 0;
					m_pDataRequest.Reserve5 = 0;
					m_pDataRequest.State = 0;
				}
				// Reset county and MSA
				m_pDataRequest.MetroArea = 0;
				m_pDataRequest.County = 0;
				
				// reset text button
				m_pButtonGalleryType.setText(R.string.str_all);
				m_pButtonState.setText(R.string.str_all);
				
				// reset list all data
				m_pListSelectedAlert.clear();
				m_pListSelectedState.clear();
				
				// save list empty
				m_pApplication.putObject(FRKey.MultipleSelectedAlertSettings, m_pListSelectedAlert);
				m_pApplication.putObject(FRKey.MultipleSelectedStateSettings, m_pListSelectedState);
			}

			// Rebuilt from the current alert selection. The leading "All" is dropped, the rest
			// sorted by name, and a fresh "All" is put back in front for the state popup.
			m_pListDataState = afterSelectGalleryType(m_pListSelectedAlert);

			m_pListDataState.remove(0);
			Collections.sort(m_pListDataState, new SortData());
			m_pListDataState.add(0, new FSData(0, getString(R.string.str_all)));
			m_pMultipleSelectState.setData(m_pListDataState);
			SelectMetroArea();
			SelectCounty();
		}

	}

	/**
	 * Single-alert variant: it lists the states for one alert with "All" in front. If building
	 * fails, the request's State is reset to 0; the metro-area and county spinners are rebuilt
	 * either way.
	 */
	void afterSelectGalleryType(FSData alert) {
		FRAdapterData adapterState = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int nSel = 0;
		int i = 0;
		ResultGetAlert pAlert = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);
		List<FSData> states = pAlert.data.getState(alert);

		try {
			states.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));
			FSData state;
			Iterator<FSData> itr = states.iterator();
			while (itr.hasNext()) {
				state = itr.next();
				if (state.id == m_pDataRequest.State)
					nSel = i;
				i++;
				adapterState.add(state);
			}
			if (nSel == states.size())
				nSel = 0;
		} catch (Exception e) {
			m_pDataRequest.State = 0;
			adapterState.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
		}
		SelectMetroArea();
		SelectCounty();
	}

	/**
	 * Membership test by id only, with the first match ending the scan. It is used when merging
	 * uploaded states.
	 */
	boolean checkContainItem(FSList.FSDataList arrStateUploaded, FSData st) {
		boolean ret = false;
		for (FSData fsData : arrStateUploaded) {
			if (fsData.id == st.id) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Orders FSData by name ignoring case. It accepts Object but casts both arguments to FSData.
	 */
	public class SortData implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			FSData pGalleryType = (FSData) o1;
			FSData pGalleryTypeCompare = (FSData) o2;
			return pGalleryType.name.compareToIgnoreCase(pGalleryTypeCompare.name);
		}
	}

	/**
	 * For country 5 this gives the FRAlertDerectory string followed by "FRGetAlert_5_&type=0.xml".
	 */
	private String getWorkingPath(int country, String strTypeState) {
		String strPath = null;
		strPath = m_pApplication.getString("FRAlertDerectory") + "FRGetAlert_"
				+ country + "_" + strTypeState + ".xml";
		return strPath;
	}

	private void selectGalleryType() {
		// The state list is emptied before the popup opens. Both popup buttons refill it from the
		// stored alert selection.
		m_pListDataState.clear();
		m_pMultipleSelectAlert.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup popup) {
				m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertSettings);
				for (FSData alert : m_pListSelectedAlert) {
					// Choosing "All" as the first gallery type also clears County and MetroArea in
					// the request.
					if (m_pListSelectedAlert.get(0).id == 0) {
						m_pButtonGalleryType.setText(R.string.str_all);
						m_pDataRequest.County = 0;
						m_pDataRequest.MetroArea = 0;
					} else {
						if (m_pListSelectedAlert.size() == 1 && m_pListSelectedAlert.get(0).id != 0) {
							m_pButtonGalleryType.setText(alert.name);
						} else {
							m_pButtonGalleryType.setText(m_pListSelectedAlert.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
				m_pListDataState.addAll(afterSelectGalleryType(m_pListSelectedAlert));

				// selected states no longer available: reset them
				if (m_pListSelectedState != null
						&& Collections.disjoint(m_pListSelectedState, m_pListDataState) == true) {
					m_pListSelectedState.clear();
					m_pButtonState.setText(R.string.str_all);
					m_pApplication.putObject(FRKey.MultipleSelectedStateSettings, m_pListSelectedState);
					m_pDataRequest.County = 0;
					m_pDataRequest.MetroArea = 0;
				}

				// Rebuilds the metro-area and county spinners for the new state list, metro area
				// first.
				SelectMetroArea();
				SelectCounty();
			}

			@Override
			public void popupNegativeButtonClick(VPopup popup) {
				// Cancelling still rebuilds the state list from whatever selection is stored,
				// because the list was cleared before the popup opened.
				m_pListSelectedAlert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertSettings);
				if (m_pListSelectedAlert == null)
					m_pListSelectedAlert = new ArrayList<FSData>();
				m_pListDataState.addAll(afterSelectGalleryType(m_pListSelectedAlert));

			}
		});
	}

	private void selectState() {
		// Index 0, when present, holds the "All" head. It is replaced after sorting so "All" stays first.
		if (!m_pListDataState.isEmpty())
			m_pListDataState.remove(0);
		Collections.sort(m_pListDataState, new SortData());
		m_pListDataState.add(0, new FSData(0, getString(R.string.str_all)));
		m_pMultipleSelectState.setData(m_pListDataState);
		m_pMultipleSelectState.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup popup) {
				m_pListSelectedState = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedStateSettings);
				for (FSData alert : m_pListSelectedState) {
					if (m_pListSelectedState.get(0).id == 0) {
						m_pButtonState.setText(R.string.str_all);
						m_pDataRequest.County = 0;
						m_pDataRequest.MetroArea = 0;
					} else {
						if (m_pListSelectedState.size() == 1 && m_pListSelectedState.get(0).id != 0) {
							m_pButtonState.setText(alert.name);
						} else {
							m_pButtonState.setText(m_pListSelectedState.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
				SelectMetroArea();
				SelectCounty();

			}

			@Override
			public void popupNegativeButtonClick(VPopup popup) {
			}
		});
	}

	/**
	 * With alerts chosen, it concatenates each alert's states and puts "All" in front, keeping
	 * duplicates; alerts A with [TX, CA] and B with [CA] give [All, TX, CA, CA]. With none chosen,
	 * it asks for the states of a synthetic id-0 "All" item and drops repeats with contains.
	 */
	private List<FSData> afterSelectGalleryType(List<FSData> listdata) {
		List<FSData> m_pListState = new ArrayList<FSData>();

		ResultGetAlert pAlert = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlert);

		List<FSData> lststates = new ArrayList<FSData>();
		if (listdata.size() > 0) {
			for (FSData datacheck : listdata) {
				lststates.addAll(pAlert.data.getState(datacheck));
			}
			try {
				lststates.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));

				for (FSData data : lststates) {
					m_pListState.add(data);
				}
			} catch (Exception e) {
			}

			return m_pListState;
		} else {
			FSData fsdata = new FSData(0, m_pApplication.getString(R.string.str_all));
			List<FSData> states = new ArrayList<FSData>();
			states.addAll(pAlert.data.getState(fsdata));
			try {
				states.add(0, new FSData(0, m_pApplication.getString(R.string.str_all)));
				for (FSData state : states)
					if (!m_pListState.contains(state))
						m_pListState.add(state);
			} catch (Exception e) {
			}
			return m_pListState;
		}

	}

	/**
	 * Assigns the list references themselves, so later changes to these lists are also seen
	 * through the request.
	 */
	private void updateSelected(List<FSData> GalleryType, List<FSData> State, List<FSData> Gender, List<FSData> Race) {
		m_pDataRequest.ListGalleryType = GalleryType;
		m_pDataRequest.ListState = State;
		m_pDataRequest.ListGender = Gender;
		m_pDataRequest.ListRace = Race;
	}

	/**
	 * Exact, case-sensitive name match; the first hit returns true.
	 */
	boolean checkExistValue(List<FSData> data, String name) {
		for (FSData Item : data) {
			if (Item.name.equals(name)) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Only the button label changes here. The chosen genders reach the request through
	 * updateSelected on Save or back.
	 */
	private void selectGender() {
		m_pMultipleSelectGender.show(new VPopup.VPopupDismissListener() {

			@Override
			public void popupPositiveButtonClick(VPopup popup) {
				m_pListSelectedGender = (List<FSData>) m_pApplication
						.getObject(FRKey.MultipleSelectedGenderSettings);
				for (FSData gender : m_pListSelectedGender) {
					if (m_pListSelectedGender.get(0).id == 0) {
						m_pButtonGender.setText(R.string.str_all);
					} else {
						if (m_pListSelectedGender.size() == 1 && m_pListSelectedGender.get(0).id != 0) {
							m_pButtonGender.setText(gender.name);
						} else {
							m_pButtonGender.setText(m_pListSelectedGender.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
			}

			@Override
			public void popupNegativeButtonClick(VPopup popup) {
			}
		});
	}

	/**
	 * Works like selectGender: it relabels the button from the first stored race. The request's
	 * race list is updated only by updateSelected.
	 */
	private void selectRace() {
		m_pMultipleSelectRace.show(new VPopup.VPopupDismissListener() {

			@Override
			public void popupPositiveButtonClick(VPopup popup) {
				m_pListSelectedRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceSettings);
				for (FSData race : m_pListSelectedRace) {
					if (m_pListSelectedRace.get(0).id == 0) {
						m_pButtonRace.setText(R.string.str_all);
					} else {
						if (m_pListSelectedRace.size() == 1 && m_pListSelectedRace.get(0).id != 0) {
							m_pButtonRace.setText(race.name);
						} else {
							m_pButtonRace.setText(m_pListSelectedRace.size() + " "
									+ m_pApplication.getString(R.string.str_select));
						}
					}
					break;
				}
			}

			@Override
			public void popupNegativeButtonClick(VPopup popup) {
			}
		});
	}

}
