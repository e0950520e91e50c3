/*
 * Collects the details of one new face gallery entry and submits them, with the face image, as a
 * single add request. Setup runs in three stages: views are bound first, then the filter lists and
 * the request object are loaded from the application store, then the spinners are filled and
 * preselected from the request's current ids. From then on, spinner and click events write into
 * the shared m_pDataRequest. Picking a country starts a state fetch whose result rebuilds the
 * state, metro area and county spinners. When the add succeeds, the chosen gallery type is
 * appended to the cached alert list files on disk and the screen closes.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.communicate.FRAddGallery;
import com.midavex.solutions.communicate.FRGetAlert;
import com.midavex.solutions.communicate.FRGetStateUpload;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultGetAlert;
import com.midavex.solutions.data.ResultGetBase;
import com.midavex.solutions.data.ResultGetBaseUpload;
import com.midavex.solutions.data.ResultGetCounty;
import com.midavex.solutions.data.ResultGetMSA;
import com.midavex.solutions.data.ResultGetState;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds its spinners several times while running, and every rebuild goes through
 * SetSpinnerComponents with the same listener, so each rebuild can feed another selection event
 * back into m_pSpinnerSelected.
 */
public class ActivityAddNewGallery extends FRActivity
{
	/**
	 * Holds the state item the user last picked; completed() copies its id and name onto the new
	 * gallery entry before caching it, and skips caching while it is still null.
	 */
	FSData	m_pStateUpload;
	/**
	 * Holds the gallery type item picked in the spinner, and is the object appended to the cached
	 * alert lists after a successful add; postCreate gives it an empty FSData when nothing was
	 * picked yet.
	 */
	FSData m_pGalleryUpload;
	/**
	 * Hair and eye choices are read from this list set, while countries, gallery types, genders,
	 * races, sources and states come from m_pFilterDataUpload.
	 */
	ResultGetBase			   m_pFilterData;
	ResultGetCounty			   m_pFilterCounty;
	ResultGetMSA			   m_pFilterMSA;
	ResultGetBaseUpload			   m_pFilterDataUpload;
	/**
	 * Both uploaded lists are read from the application store in postCreate and replaced by new
	 * empty lists when the store has none.
	 */
	FSList.FSDataList			   m_pListStateUploaded;
	FSList.FSDataList			   m_pListGalleryUploaded;	
	
	Spinner m_pSpinnerCountry;
	Spinner m_pSpinnerGalleryType;
	Spinner m_pSpinnerGender;
	Spinner m_pSpinnerState;
	Spinner m_pSpinnerCounty;
	Spinner m_pSpinnerMetroArea;
	Spinner m_pSpinnerRace;
	Spinner m_pSpinnerHair;
	Spinner m_pSpinnerEyes;
	Spinner m_pSpinnerGallerySource;

	EditText m_pEditFirstName;
	EditText m_pEditLastName;
	EditText m_pEditMiddleName;
	EditText m_pEditWeight;
	EditText m_pEditHeight;
	EditText m_pEditPersonID;
	EditText m_pEditAlias;
	EditText m_pEditAddress;
	EditText m_pEditNote;
	
	Button m_pButtonAdd;

	ImageView m_pImageOriginal;
	
	LinearLayout m_pLayoutGalleryInformation;
	LinearLayout m_pLayoutInclude;
	LinearLayout m_pLayoutMSA;
	LinearLayout m_pLayoutCounty;
	LinearLayout m_pLayoutCountry ;
	LinearLayout m_pLayoutGender;
	LinearLayout m_pLayoutState;
	LinearLayout m_pLayoutGalleryType ;
	LinearLayout m_pLayoutRace;
	LinearLayout m_pLayoutHair;
	LinearLayout m_pLayoutEyes;
	LinearLayout m_pLayoutGallerySource;
	LinearLayout m_pLayoutWeight;
	LinearLayout m_pLayoutHeight;
	LinearLayout m_pLayoutPersonID;
	LinearLayout m_pLayoutAlias;
	LinearLayout m_pLayoutAddress;
	LinearLayout m_pLayoutNote;
	
	TextView m_pLabelFirstName;
	TextView m_pLabelLastName;
	TextView m_pLabelMiddleName;
	TextView m_pLabelCountry;
	TextView m_pLabelState;
	TextView m_pLabelGalleryType;
	TextView m_pLabelGender;
	TextView m_pLabelRace;
	TextView m_pLabelHair;
	TextView m_pLabelEyes;
	TextView m_pLabelGallerySource;
	TextView m_pLabelWeight;
	TextView m_pLabelHeight;
	TextView m_pLabelAlias;
	TextView m_pLabelAddress;
	TextView m_pLabelNote;
	
	RadioButton m_pCheckMetroArea;
	RadioButton m_pCheckCounty;
	
	/**
	 * Starts false in customPreCreate, so the first selection event from the state spinner changes
	 * nothing; every later event is treated as a real state choice.
	 */
	boolean m_bFireSelectState;

	/**
	 * A single listener shared by every spinner; it finds the source spinner by identity and
	 * copies the chosen item's id into the matching m_pDataRequest field.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id)
		{
			FSData pItem = (FSData)parent.getItemAtPosition(pos);
			
			if(parent == m_pSpinnerGalleryType)
			{
				m_pGalleryUpload = pItem; 
				m_pDataRequest.GalleryType	= pItem.id;
			}
			else if(parent == m_pSpinnerCountry)
			{	
				m_pDataRequest.Country	= pItem.id;
				
				// Country id 1 shows the metro area and county rows and any other id hides them;
				// in both cases a state list for that country is then fetched, including for the
				// selection made programmatically in previewData.
				if(pItem.id  == 1)
				{
					m_pLayoutMSA.setVisibility(View.VISIBLE);
					m_pLayoutCounty.setVisibility(View.VISIBLE);
				}
				else
				{
					m_pLayoutMSA.setVisibility(View.GONE);
					m_pLayoutCounty.setVisibility(View.GONE);
				}
				getSateByIdCountry(pItem.id );
			}
			else if(parent == m_pSpinnerMetroArea)
			{	
				
				m_pDataRequest.MetroArea	= pItem.id;
			}
			else if(parent == m_pSpinnerCounty)
			{	
				m_pDataRequest.County	= pItem.id;
			}
			else if(parent == m_pSpinnerGender)
			{
				m_pDataRequest.Gender	= pItem.id;
			}
			else if(parent == m_pSpinnerRace)
			{
				m_pDataRequest.Race	= pItem.id;
			}
			else if(parent == m_pSpinnerHair)
			{
				m_pDataRequest.Hair	= pItem.id;
			}
			else if(parent == m_pSpinnerEyes)
			{
				m_pDataRequest.Eye	= pItem.id;
			}
			else if(parent == m_pSpinnerState)
			{
				// On a real state choice the metro area and county ids are reset to 0 before both
				// spinners are rebuilt, because the old ids may not belong to the new state;
				// getMSA and getCounty then list only the entries of the new state.
				if(m_bFireSelectState)
				{
					m_pStateUpload = pItem; 
					// Overwrites the value field of the selected list item itself with the current
					// country id as text, so the adapter's item is changed too.
					m_pStateUpload.value = String.valueOf(m_pDataRequest.Country);
					m_pDataRequest.State	= pItem.id;
					
					/** Cap nhat MSA*/
					m_pDataRequest.MetroArea = 0;
					/** Cap nhat County*/
					m_pDataRequest.County = 0;
					
					SetMetroArea();
					SetCounty();
				}
				m_bFireSelectState = true;
			}
			else if(parent == m_pSpinnerGallerySource)
			{
				m_pDataRequest.GallerySource = pItem.id;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	};
	
	@Override
	protected boolean customDismiss(int resultCode)
	{
		return false;
	}

	@Override
	protected boolean customShowMenu()
	{
		return false;
	}

	@Override
	protected boolean customBack()
	{
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface dialog)
	{
		return false;
	}

	@Override
	protected void customOnActivityResult(int requestCode, int resultCode,
			Intent intentData)
	{
		
		
	}

	@Override
	protected boolean customButtonClickListener(View v)
	{
		hideKeyboard();
		// The two radio buttons are kept exclusive by hand: checking one unchecks the other,
		// enables its own spinner, resets the other spinner to position 0 and clears the other id
		// in the request, so after a click only the chosen kind of area can remain non-zero.
		if (v == m_pCheckMetroArea)
		{
			m_pCheckCounty.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(true);
			m_pSpinnerCounty.setEnabled(false);
			m_pSpinnerCounty.setSelection(0);
			m_pDataRequest.County = 0;
		}
		else if (v == m_pCheckCounty)
		{
			m_pCheckMetroArea.setChecked(false);
			m_pSpinnerMetroArea.setEnabled(false);
			m_pSpinnerCounty.setEnabled(true);
			m_pSpinnerMetroArea.setSelection(0);
			m_pDataRequest.MetroArea = 0;
		}
		else if (v == m_pButtonAdd)
		{
			processAddRequest();
		}
		
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
		
		
	}

	@Override
	protected void customPreCreate(Bundle savedInstanceState)
	{
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.activity_01_add_gallery);

		m_pActivityName = VEnum.ActivityName.ActivityAddNewGallery;
		m_bCreateDirectory = false;

		m_pLayoutGalleryInformation = (LinearLayout) findViewById(R.id.LayoutGalleryInformation);
		m_pImageOriginal = (ImageView) findViewById(R.id.ImageOriginal);

		m_pLabelFirstName = (TextView) findViewById(R.id.LabelFirstName);
		m_pEditFirstName = (EditText) findViewById(R.id.EditFirstName);

		m_pLabelMiddleName = (TextView) findViewById(R.id.LabelMiddleName);
		m_pEditMiddleName = (EditText) findViewById(R.id.EditMiddleName);

		m_pLabelLastName = (TextView) findViewById(R.id.LabelLastName);
		m_pEditLastName = (EditText) findViewById(R.id.EditLastName);

		m_pLayoutInclude = (LinearLayout) findViewById(R.id.LayoutInclude);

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
		m_pLayoutMSA= (LinearLayout) findViewById(R.id.LayoutMSA);
		m_pSpinnerMetroArea = (Spinner) findViewById(R.id.SpinnerMSA);

		m_pCheckCounty = (RadioButton) findViewById(R.id.CheckCounty);
		m_pLayoutCounty = (LinearLayout) findViewById(R.id.LayoutCounty);
		m_pSpinnerCounty = (Spinner) findViewById(R.id.SpinnerCounty);

		m_pLayoutGender = (LinearLayout) findViewById(R.id.LayoutGender);
		m_pLabelGender = (TextView) findViewById(R.id.LabelGender);
		m_pSpinnerGender = (Spinner) findViewById(R.id.SpinnerGender);
		
		m_pLayoutRace = (LinearLayout) findViewById(R.id.LayoutRace);
		m_pLabelRace = (TextView) findViewById(R.id.LabelRace);
		m_pSpinnerRace = (Spinner) findViewById(R.id.SpinnerRace);
		
		m_pLayoutHair = (LinearLayout) findViewById(R.id.LayoutHair);
		m_pLabelHair = (TextView) findViewById(R.id.LabelHair);
		m_pSpinnerHair = (Spinner) findViewById(R.id.SpinnerHair);
		
		m_pLayoutEyes = (LinearLayout) findViewById(R.id.LayoutEye);
		m_pLabelEyes = (TextView) findViewById(R.id.LabelEye);
		m_pSpinnerEyes = (Spinner) findViewById(R.id.SpinnerEye);
		
		m_pLayoutGallerySource = (LinearLayout) findViewById(R.id.LayoutGallerySource);
		m_pLabelGallerySource = (TextView) findViewById(R.id.LabelGallerySource);
		m_pSpinnerGallerySource = (Spinner) findViewById(R.id.SpinnerGallerySource);
		
		m_pLayoutWeight= (LinearLayout) findViewById(R.id.LayoutWeight);
		m_pLabelWeight= (TextView) findViewById(R.id.LabelWeight);
		m_pEditWeight= (EditText) findViewById(R.id.EditWeight);
		
		m_pLayoutHeight= (LinearLayout) findViewById(R.id.LayoutHeight);
		m_pLabelHeight= (TextView) findViewById(R.id.LabelHeight);
		m_pEditHeight= (EditText) findViewById(R.id.EditHeight);

		m_pLayoutPersonID= (LinearLayout) findViewById(R.id.LayoutPersonID);
		m_pEditPersonID= (EditText) findViewById(R.id.EditPersonid);
		
		m_pLayoutAlias= (LinearLayout) findViewById(R.id.LayoutAlias);
		m_pLabelAlias= (TextView) findViewById(R.id.LabelAlias);
		m_pEditAlias= (EditText) findViewById(R.id.EditAlias);
		
		m_pLayoutAddress= (LinearLayout) findViewById(R.id.LayoutAddress);
		m_pLabelAddress= (TextView) findViewById(R.id.LabelAddress);
		m_pEditAddress= (EditText) findViewById(R.id.EditAddress);
		
		m_pLayoutNote= (LinearLayout) findViewById(R.id.LayoutNote);
		m_pLabelNote= (TextView) findViewById(R.id.LabelNote);
		m_pEditNote= (EditText) findViewById(R.id.EditNote);
		
		m_pButtonAdd = (Button) findViewById(R.id.ButtonAdd);

		// Both radio buttons and the add button go through customButtonClickListener via the
		// shared click listener.
		m_pCheckMetroArea.setOnClickListener(m_pButtonClickListener);
		m_pCheckCounty.setOnClickListener(m_pButtonClickListener);
		m_pButtonAdd.setOnClickListener(m_pButtonClickListener);
		
		m_bFireSelectState = false;
		
		/** Alias accepts only letters, digits and spaces*/
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend)
			{
				// Checks every character of the inserted text; if any one is neither a letter, a
				// digit nor a space character, returning an empty string drops the whole
				// insertion, and returning null keeps it unchanged. For example, pasting "Al-Bo"
				// inserts nothing because of the hyphen.
				for (int i = start; i < end; i++)
				{
					if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.isSpaceChar(source.charAt(i)))
					{
						return "";
					}
				}
				return null;

			}
		};
		m_pEditAlias.setFilters(new InputFilter[] { filter });
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		// The request is built from the upload filter data, and its ids are what previewData uses
		// to preselect each spinner.
		m_pFilterData	= (ResultGetBase) m_pApplication.getObject(FRKey.FilterData);
		m_pFilterDataUpload	= (ResultGetBaseUpload) m_pApplication.getObject(FRKey.FilterUploadData);
		m_pListStateUploaded	= (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrStateUploaded);
		if(m_pListStateUploaded == null)
		{
			m_pListStateUploaded = new FSList.FSDataList();
		}
		
		m_pListGalleryUploaded	= (FSList.FSDataList) m_pApplication.getObject(FRKey.ArrGalleryUploaded);
		if(m_pListGalleryUploaded == null)
		{
			m_pListGalleryUploaded = new FSList.FSDataList();
		}
		
		m_pFilterCounty	= (ResultGetCounty) m_pApplication.getObject("ListCounty");
		m_pFilterMSA	= (ResultGetMSA) m_pApplication.getObject("ListMSA");
		m_pDataRequest	= new FSDataRequest(m_pFilterDataUpload);
		
		m_pLabelCountry.setText(m_pApplication.getString(R.string.str_country));
		m_pLabelState.setText(m_pApplication.getString(R.string.str_state));
		m_pLabelGalleryType.setText(m_pApplication.getString(R.string.str_gallery_type));
		
		int buildVersion = m_pApplication.getInt(FRKey.buildVersion);
		
		// Build version 0 hides the person id row and 2 shows it; any other value leaves the
		// visibility set by the layout.
		if(buildVersion == 0)
		{
			m_pLayoutPersonID.setVisibility(View.GONE);
		}
		else if(buildVersion == 2)
		{
			m_pLayoutPersonID.setVisibility(View.VISIBLE);
		}
		
		// A non-null gallery item is needed later, because completed() reads its id before
		// checking it for null.
		if(m_pGalleryUpload == null)
			m_pGalleryUpload = new FSData();
		
		return true;
	}

	@Override
	protected void previewData()
	{
		/** Clear the name fields*/
		m_pEditFirstName.setText("");
		m_pEditMiddleName.setText("");
		m_pEditLastName.setText("");
		
		String strFaceImagePath = m_pApplication.getString(FRKey.AddGalleryPath);
		Bitmap bmFace = null;
		// The preview is hidden both when the file at the stored path is missing and when decoding
		// returns no bitmap; the same path is read again in processAddRequest for the upload.
		if(Global.checkExist(strFaceImagePath))
		{
			bmFace = Global.decodeImage(strFaceImagePath, 120, -1);
		}
		
		if(bmFace == null)
		{	
			m_pImageOriginal.setVisibility(View.GONE);
		}
		else
		{
			m_pImageOriginal.setVisibility(View.VISIBLE);
			m_pImageOriginal.setImageBitmap(bmFace);
		}
		
		int selected = 0;
		int count = 0;
		
		/** Country*/
		FRAdapterData adapterCountry = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int multiCountry = m_pApplication.getInt(FRKey.MultiCountry);
		List<FSData> arrCountry = m_pFilterDataUpload.get("lstCountry");
		if(arrCountry == null)
		{
			arrCountry = new ArrayList<FSData>();
		}
		
		// With MultiCountry equal to 1 only the entries named "United States" (ignoring case) are
		// offered, the request's country is set to their id and the spinner is locked; selected
		// stays 0.
		if(multiCountry == 1)
		{
			for (FSData list: arrCountry)
			{
				if(list.name.compareToIgnoreCase("United States") == 0)
				{
					m_pDataRequest.Country = list.id;
					adapterCountry.add(list);
				}
			}
			m_pSpinnerCountry.setEnabled(false);
		}
		else
		{
			m_pSpinnerCountry.setEnabled(true);
			for (FSData list: arrCountry)
			{
				// The preselected index ends up as the position of the last entry whose id matches
				// the request, or 0 when none matches; for ids [5, 7, 9] and Country 7, selected
				// becomes 1.
				if(list.id == m_pDataRequest.Country)
				{
					selected  = count;
				}
				count++;
				adapterCountry.add(list);
			}
			if (selected == arrCountry.size())
			{
				selected	= 0;	
			}
		}
		
		// After the adapter and selection are set, the spinner reports that selection to
		// m_pSpinnerSelected, which for the country spinner also starts the state fetch.
		SetSpinnerComponents(m_pSpinnerCountry, adapterCountry, m_pSpinnerSelected, selected);
		
		
		/** GalleryType*/
		FRAdapterData adapterGalleryType = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterGalleryType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrGallery = m_pFilterDataUpload.get("lstAlert");
		if(arrGallery== null)
		{
			arrGallery = new ArrayList<FSData>();
		}	
		selected = 0;
		count = 0;
		for (FSData list: arrGallery)
		{
			if(list.id == m_pDataRequest.GalleryType)
			{
				selected  = count;
			}
			count++;
			adapterGalleryType.add(list);
		}
		if (selected == arrGallery.size())
		{
			selected	= 0;	
		}
		
		SetSpinnerComponents(m_pSpinnerGalleryType, adapterGalleryType, m_pSpinnerSelected, selected);
		
		/** Gender*/
		FRAdapterData adapterGender = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrGender = m_pFilterDataUpload.get("lstGenderList");
		if(arrGender== null)
		{
			arrGender = new ArrayList<FSData>();
		}	
		selected = 0;
		count = 0;
		for (FSData list: arrGender)
		{
			if(list.id == m_pDataRequest.Gender)
			{
				selected  = count;
			}
			count++;
			adapterGender.add(list);
		}
		if (selected == arrGender.size())
		{
			selected	= 0;	
		}
		
		SetSpinnerComponents(m_pSpinnerGender, adapterGender, m_pSpinnerSelected, selected);
		
		
		/** Race*/
		FRAdapterData adapterRace = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterRace.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrRace = m_pFilterDataUpload.get("lstRace");
		if(arrRace== null)
		{
			arrRace = new ArrayList<FSData>();
		}	
		selected = 0;
		count = 0;
		for (FSData list: arrRace)
		{
			if(list.id == m_pDataRequest.Race)
			{
				selected  = count;
			}
			count++;
			adapterRace.add(list);
		}
		if (selected == arrRace.size())
		{
			selected	= 0;	
		}
		SetSpinnerComponents(m_pSpinnerRace, adapterRace, m_pSpinnerSelected, selected);
		
		/** Hair*/
		FRAdapterData adapterHair = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterHair.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// getHair and getEye already return a non-null list that starts with the placeholder item,
		// so no null check is needed here.
		List<FSData> arrHair = getHair();	
		selected = 0;
		count = 0;
		for (FSData list: arrHair)
		{
			if(list.id == m_pDataRequest.Hair)
			{
				selected  = count;
			}
			count++;
			adapterHair.add(list);
		}
		if (selected == arrHair.size())
		{
			selected	= 0;	
		}
		SetSpinnerComponents(m_pSpinnerHair, adapterHair, m_pSpinnerSelected, selected);
		
		/** Eyes*/
		FRAdapterData adapterEyes = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterEyes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrEyes = getEye();
		selected = 0;
		count = 0;
		for (FSData list: arrEyes)
		{
			if(list.id == m_pDataRequest.Eye)
			{
				selected  = count;
			}
			count++;
			adapterEyes.add(list);
		}
		if (selected == arrEyes.size())
		{
			selected	= 0;	
		}
		
		SetSpinnerComponents(m_pSpinnerEyes, adapterEyes, m_pSpinnerSelected, selected);
		
		/** Source*/
		FRAdapterData adapterSource = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterSource.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		List<FSData> arrSource = m_pFilterDataUpload.get("lstSource");
		if(arrSource== null)
		{
			arrSource = new ArrayList<FSData>();
		}	
		selected = 0;
		count = 0;
		for (FSData list: arrSource)
		{
			if(list.id == m_pDataRequest.GallerySource)
			{
				selected  = count;
			}
			count++;
			adapterSource.add(list);
		}
		if (selected == arrSource.size())
		{
			selected	= 0;	
		}
		
		SetSpinnerComponents(m_pSpinnerGallerySource, adapterSource, m_pSpinnerSelected, selected);
		
		// A county already set in the request puts the form in county mode; otherwise metro area
		// mode is the default.
		if(m_pDataRequest.County != 0)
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
	protected void reloadData()
	{

	}

	@Override
	public void step(VAPIRequest req, int value)
	{
		
	}

	@Override
	public void receiving(VAPIRequest reqReceiving, int value)
	{

	}

	@Override
	public void completed(VAPIRequest reqCompleted, VBundle output)
	{
		// The progress dialog is closed before dispatching on the request type, so every outcome
		// below runs with it hidden.
		hideProgress();

		int result = output.getInt("ResponseResult");

		if (reqCompleted instanceof FRAddGallery)
		{
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// On success two cached alert files are updated: the one for country 0 and the one
				// for the current country. Each is parsed, receives the new gallery entry if no
				// entry with the same id exists, and is written back. With a directory D and
				// country 3, the second path is D + "FRGetAlert_3_&type=0.xml".
				String strPath	= getWorkingPath(0,"&type=0");
				if(Global.checkExist(strPath))
				{
					Gson gs = new Gson();
					String strData = Global.readTextFile(strPath);
					ResultGetAlert objResult = gs.fromJson(strData, ResultGetAlert.class);
					
					if(objResult != null)
					{
						/** Check whether the cached list already has this gallery*/
						boolean containGallery = false;
						// Duplicates are found by id alone, so an entry with the same id from any
						// source blocks the append.
						for (FSData pData: objResult.data.lstAlert)
						{
							if(pData.id == m_pGalleryUpload.id)
							{
								containGallery = true;
								break;
							}
						}
						
						if(!containGallery)
						{
							// The entry is appended only once a state has been chosen; it is
							// stamped with that state's id and name first.
							if(m_pGalleryUpload != null && m_pStateUpload != null)
							{
								m_pGalleryUpload.stateid = m_pStateUpload.id;
								m_pGalleryUpload.statename = m_pStateUpload.name;
								
								/** Append the new gallery to the cached list*/
								objResult.data.lstAlert.add(m_pGalleryUpload);
								
								if(Global.checkExist(strPath))
								{
									Global.writeJSON(strPath, objResult);
								}
							}
							
						}
					}	
				}
				
				// When the current country is 0 this is the same file as above, and the second
				// pass finds the entry it just appended, so it is not added twice.
				strPath	= getWorkingPath(m_pDataRequest.Country,"&type=0");
				if(Global.checkExist(strPath))
				{
					Gson gs = new Gson();
					String strData = Global.readTextFile(strPath);
					ResultGetAlert objResult = gs.fromJson(strData, ResultGetAlert.class);
					
					if(objResult != null)
					{
						/** Check whether the cached list already has this gallery*/
						boolean containGallery = false;
						for (FSData pData: objResult.data.lstAlert)
						{
							if(pData.id == m_pGalleryUpload.id)
							{
								containGallery = true;
								break;
							}
						}
						
						if(!containGallery)
						{
							if(m_pGalleryUpload != null && m_pStateUpload != null)
							{
								m_pGalleryUpload.stateid = m_pStateUpload.id;
								m_pGalleryUpload.statename = m_pStateUpload.name;
								
								/** Append the new gallery to the cached list*/
								objResult.data.lstAlert.add(m_pGalleryUpload);
								if(Global.checkExist(strPath))
								{
									Global.writeJSON(strPath, objResult);
								}
							}
							
						}
					}	
				}
				
				showAlert(getString(R.string.str_add_to_gallery_success),
						getString(R.string.str_ok), null,
						new VActivity.VAlertDismissListener()
						{
							@Override
							public void alertPositiveButtonClick()
							{
								// Pressing OK closes the screen with the back return code, handing
								// control to the caller.
								dismiss(VEnum.SubActivityReturnCode.CodeBack.ordinal());
							}
							
							@Override
							public void alertNegativeButtonClick()
							{
							}
						});
			}
			else if (result == VEnum.CommunicationCode.ret_code_fs_base.ordinal())
			{
				// A base-level failure shows the server's own message and leaves the form open for
				// another try.
				showAlert(output.getString("ResponseData"),
						getString(R.string.str_ok), null,
						new VActivity.VAlertDismissListener()
						{
							@Override
							public void alertPositiveButtonClick()
							{
								
							}
							
							@Override
							public void alertNegativeButtonClick()
							{
							}
						});
			}
			else
			{
				String error = output
						.getString("ResponseData");
				// A null or empty error message shows no alert at all; a reset connection is shown
				// as the connectivity message instead of the raw text.
				if ((error != null) && error.length() > 0)
				{
					if(error.contains("Connection reset by peer"))
					{
						showAlert(
								getString(R.string.label_state_connect_internet),
								m_pApplication.getString(R.string.str_ok),
								null, null);
					}
					else
					{
						showAlert(error, m_pApplication.getString(R.string.str_ok),
								null, null);
					}
				}
			}
			
		}
		else if(reqCompleted instanceof FRGetAlert)
		{
			// Clearing m_pRequest here keeps a later cancel from acting on a finished request. On
			// success the gallery types are rebuilt and then a state fetch for the current country
			// is started.
			m_pRequest = null;
			
			hideProgress();
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				afterSelectCountry();
				getSateByIdCountry(m_pDataRequest.Country);
			}
			else
			{
				String error = output.getString("ResponseData");
				showAlert(error, m_pApplication.getString(R.string.str_ok), null,
						null);
			}
		}
		else if(reqCompleted instanceof FRGetStateUpload)
		{
			m_pRequest = null;
			
			hideProgress();
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal())
			{
				// A successful state fetch fills the state spinner and then rebuilds the metro
				// area and county spinners from the new state id.
				afterSelectGalleryType();
			}
			else
			{
				String error = output
						.getString("ResponseData");
				showAlert(error, m_pApplication.getString(R.string.str_ok), null,
						null);
			}
		}
		
	}
	
	void processAddRequest()
	{
		String strFirstName = m_pEditFirstName.getEditableText().toString();
		String strMiddleName = m_pEditMiddleName.getEditableText().toString();
		String strLastName = m_pEditLastName.getEditableText().toString();
		String strWeight = m_pEditWeight.getEditableText().toString();
		String strHeight = m_pEditHeight.getEditableText().toString();
		String strPersonID = m_pEditPersonID.getEditableText().toString();
		String strAliasName = m_pEditAlias.getEditableText().toString();
		String strAddress = m_pEditAddress.getEditableText().toString();
		String strNote = m_pEditNote.getEditableText().toString();
		
		strFirstName = strFirstName.trim();
		strMiddleName = strMiddleName.trim();
		strLastName = strLastName.trim();
		strWeight = strWeight.trim();
		strHeight = strHeight.trim();
		strPersonID = strPersonID.trim();
		strAliasName = strAliasName.trim();
		strAddress = strAddress.trim();
		strNote = strNote.trim();
		
		// The trimmed values are stored in the request before validation, so a failed check still
		// leaves them in m_pDataRequest.
		m_pDataRequest.PersonID = strPersonID;
		m_pDataRequest.FirstName = strFirstName;
		m_pDataRequest.MiddleName = strMiddleName;
		m_pDataRequest.LastName = strLastName;
		m_pDataRequest.Height = strHeight;
		m_pDataRequest.Weight = strWeight;
		m_pDataRequest.AliasName = strAliasName;
		m_pDataRequest.Address = strAddress;
		m_pDataRequest.Note = strNote;
				
		// Weight and height may contain only letters, digits, apostrophes, double quotes, slashes,
		// backslashes and spaces. For example, 5'11" passes while "5.11" fails on the dot; an
		// empty field passes.
		if(!check(strWeight,"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'\"/\\ '"))
		{
			showAlert(getString(R.string.str_required_weight_height),
					getString(R.string.str_ok),
					null, null);
			return;
		}
		
		if(!check(strHeight,"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ'\"/\\ '"))
		{
			showAlert(getString(R.string.str_required_weight_height),
					getString(R.string.str_ok),
					null, null);
			return;
		}

		String strFaceImagePath = m_pApplication.getString(FRKey.AddGalleryPath);
		// The image is read from the same stored path used for the preview and is sent base64
		// encoded inside the request data.
		m_pDataRequest.ImageData = Global.convertImageToBase64(strFaceImagePath);
	
		// Cancelling the progress dialog cancels the request in flight; its result then no longer
		// reaches completed() through this path.
		showProgress(getString(R.string.str_progress_adding_new_gallery), true,
				new VProgress.VProgressCancelListener()
				{
					@Override
					public void onCancel()
					{
						if(m_pRequest != null)
						{
							m_pRequest.cancelRequest(true);
						}
						m_pRequest = null;
					}
				}, false);

		VBundle input = new VBundle();
		input.put("RequestData",
				m_pDataRequest);

		// The request is kept in m_pRequest so the cancel listener can reach it; its outcome
		// arrives in completed().
		m_pRequest = new FRAddGallery(m_pApplication, this);
		m_pRequest.execute(input);
		
		return;
	}
	
	void SelectCountry(String strCountry)
	{
		// For the United States the state list is shown with the current state preselected by
		// name; for any other country the state, metro area and county ids are reset to 0 and the
		// state spinner holds one copied item.
		if(strCountry.compareToIgnoreCase("United States") == 0)
		{
			/** STATE*/
			String strState = m_pFilterDataUpload.getName("lstState",m_pDataRequest.State);
			FRAdapterData adapterState = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			List<FSData> arrState = m_pFilterDataUpload.get("lstState");
					
			if(arrState== null)
			{
				arrState = new ArrayList<FSData>();
			}		
			
			int selected = 0;
			int count	= 0;
			for (FSData list: arrState)
			{
				if(list.Compare(strState))
				{
					selected  = count;
				}
				count++;
				adapterState.add(list);
			}
			
			if (selected == arrState.size())
			{
				selected	= 0;	
			}
			
			SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, selected);
			
		}
		else
		{
			/** Cap nhat lai state*/
			m_pDataRequest.State = 0;
			
			/** Cap nhat lai MSA*/
			m_pDataRequest.MetroArea = 0;
			
			/** Cap nhat lai County*/
			m_pDataRequest.County = 0;
			
			// The single state entry is copied from the item that get returns for "lstCountry" and
			// 0, so the spinner shows that item's id and name.
			FSData pSelect = m_pFilterDataUpload.get("lstCountry", 0);
			
			FRAdapterData adapterState = new FRAdapterData(this, android.R.layout.simple_spinner_item);
			adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			adapterState.add(new FSData(pSelect.id, pSelect.name));
			
			SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, 0);
		}
		
		/** MSA*/
		SetMetroArea();
		
		/** Couty*/
		SetCounty();
	}
	
	/**
	 * Builds the county spinner from getCounty and preselects the entry whose name matches the
	 * name of the request's county id. If anything inside the try throws, the adapter is emptied
	 * and holds one "Undefined" item with id 0.
	 */
	void SetCounty()
	{
		FRAdapterData adapterCounty = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selected = 0;
		
		FSList.FSDataList arrCounty = getCounty();
		try
		{
			// The counter starts at -1 and is increased before the comparison, so it always equals
			// the index of the current item.
			int count = -1;
			String strCounty = m_pFilterCounty.getName(m_pDataRequest.County);
			for (FSData list: arrCounty)
			{
				count ++;
				if(list.Compare(strCounty))
				{
					selected  = count;
				}
				adapterCounty.add(list);
			}
			
			if (selected == arrCounty.size())
			{
				selected	= 0;	
			}
		}
		catch (Exception e)
		{
			adapterCounty.clear();
			adapterCounty.add(new FSData(0, "Undefined"));
		}
		
		SetSpinnerComponents(m_pSpinnerCounty, adapterCounty, m_pSpinnerSelected, selected);
		
	}
	
	/**
	 * Same scheme as SetCounty for the metro area list from getMSA; here the fallback test is >=,
	 * which gives the same result since selected never goes past the last index.
	 */
	void SetMetroArea()
	{
		FRAdapterData adapterMetroArea = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterMetroArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		int selected = 0;
		
		FSList.FSDataList arrMetroArea = getMSA();
		try
		{
				int count = -1;
				String strMetroArea = m_pFilterMSA.getName(m_pDataRequest.MetroArea);
				for (FSData list: arrMetroArea)
				{
					count ++;
					if(list.Compare(strMetroArea))
					{
						selected  = count;
					}
					adapterMetroArea.add(list);
				}
				if (selected >= arrMetroArea.size())
				{
					selected	= 0;	
				}
		}
		catch (Exception e)
		{
			adapterMetroArea.clear();
			adapterMetroArea.add(new FSData(0, "Undefined"));
		}
		
		SetSpinnerComponents(m_pSpinnerMetroArea, adapterMetroArea, m_pSpinnerSelected, selected);
		
	}
	
	/**
	 * The adapter must be set before setSelection, because the selected position is an index into
	 * that adapter's items.
	 */
	private void SetSpinnerComponents(Spinner pSpinner, FRAdapterData pAdapter, AdapterView.OnItemSelectedListener pListener, int selected)
	{
		pSpinner.setAdapter(pAdapter);
		pSpinner.setOnItemSelectedListener(pListener);
		pSpinner.setSelection(selected);
	}
	
	/**
	 * Returns a new list whose first item is a copy (id and name) of the entry that get returns
	 * for "lstSource" and 0, followed by every hair color with a non-zero id. For example, [0
	 * "Any", 3 "Black"] becomes [placeholder, 3 "Black"].
	 */
	List<FSData> getHair()
	{
			
		List<FSData> arrHair = m_pFilterData.get("lstHairColor");
		
		if(arrHair== null)
		{
			arrHair = new ArrayList<FSData>();
		}	
		
		/** Leading placeholder item taken from the source list*/
		FSList.FSDataList arrDatas = new FSList.FSDataList();
		FSData pSelect = m_pFilterDataUpload.get("lstSource", 0);
		if(pSelect != null)
		{
			arrDatas.add(new FSData(pSelect.id, pSelect.name));
		}
		
		for (FSData pItem: arrHair )
		{
			if(pItem.id != 0)
			{
				arrDatas.add(pItem);
			}
		}
		
		return  arrDatas;
		
	}
	
	/**
	 * Same construction as getHair, applied to the eye color list.
	 */
	List<FSData> getEye()
	{
			
		List<FSData> arrEye = m_pFilterData.get("lstEyeColor");
		
		if(arrEye == null)
		{
			arrEye = new ArrayList<FSData>();
		}	
		
		/** Leading placeholder item taken from the source list*/
		FSList.FSDataList arrDatas = new FSList.FSDataList();
		FSData pSelect = m_pFilterDataUpload.get("lstSource", 0);
		if(pSelect != null)
		{
			arrDatas.add(new FSData(pSelect.id, pSelect.name));
		}
		
		for (FSData pItem: arrEye )
		{
			if(pItem.id != 0)
			{
				arrDatas.add(pItem);
			}
		}
		
		return  arrDatas;
		
	}
	
	/**
	 * Returns the placeholder followed by the counties whose value equals the current state id
	 * written as decimal text, compared ignoring case. Unlike getHair, the placeholder object
	 * itself is added instead of a copy. When State is 0, only the placeholder is returned; with
	 * State 12, counties with value "12" are kept.
	 */
	FSList.FSDataList getCounty()
	{
		List<FSData> arrCounty = m_pFilterCounty.data.lstCounty;
		
		if(arrCounty == null)
		{
			arrCounty = new ArrayList<FSData>();
		}	
		
		/** Leading placeholder item taken from the source list*/
		FSList.FSDataList arrDatas = new FSList.FSDataList();
		FSData pSelect = m_pFilterDataUpload.get("lstSource", 0);
		if(pSelect != null)
		{
			
			arrDatas.add(pSelect);
		}
		if (m_pDataRequest.State != 0)
		{
			for (FSData pItem: arrCounty)
			{
				if(pItem.id != 0 && pItem.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State)) == 0)
				{
					arrDatas.add(pItem);
				}
			}
		}
		
		return  arrDatas;
	}
	
	/**
	 * Same filter as getCounty, applied to the metro area list, with the placeholder added as a
	 * copy.
	 */
	FSList.FSDataList getMSA()
	{
		List<FSData> arrMetroArea= m_pFilterMSA.data.lstMSA;
		
		/** Leading placeholder item taken from the source list*/
		FSList.FSDataList arrDatas = new FSList.FSDataList();
		FSData pSelect = m_pFilterDataUpload.get("lstSource", 0);
		
		
		
		if(pSelect != null)
		{
			
			arrDatas.add(new FSData(pSelect.id, pSelect.name));
		}
		
		if(m_pDataRequest.State != 0)
		{
			for (FSData pItem: arrMetroArea)
			{
				if(pItem.id != 0 && pItem.value.compareToIgnoreCase(Integer.toString(m_pDataRequest.State)) == 0)
				{
					arrDatas.add(pItem);
				}
			}
		}
		
		
		return  arrDatas;
	}
	
	/**
	 * Shows a cancellable progress dialog and starts a state request for the given country id with
	 * type "&type=1" and this screen's data directory; the result is handled in completed() under
	 * FRGetStateUpload.
	 */
	private void getSateByIdCountry(int id)
	{
		showProgress(getString(R.string.label_loading_state), true,
				new VProgress.VProgressCancelListener()
				{
					@Override
					public void onCancel()
					{
						if(m_pRequest != null)
						{
							m_pRequest.cancelRequest(true);
							m_pRequest = null;
						}
					}
				}, false);
		
		m_pRequest = new FRGetStateUpload(m_pApplication, this);
		String strTypeState = "&type=1";
		VBundle params = new VBundle();
		params.putInt(FRKey.DataRequest, id);
		params.putString(FRKey.DataRequest1, strTypeState);
		params.putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		m_pRequest.execute(params);
		
	}
	
	/**
	 * Fills the gallery type spinner from the stored alert list. The first stored item is replaced
	 * in place by a copy that keeps its id but takes the select prompt as its name. Items are then
	 * deduplicated, keeping the first of each id and user pair, and the entry whose id equals the
	 * request's State is preselected. If anything throws, for example on an empty list, the
	 * spinner holds one "all" item with id 0.
	 */
	void afterSelectCountry()
	{
		/** GalleryType*/
		FSData itemSelect = null;
		int selected = 0;
		int count = 0;
		
		ResultGetAlert resultGetAlert = (ResultGetAlert) m_pApplication.getObject(FRKey.FilterAlertUpload);
		
		FRAdapterData adapterGalleryType = new FRAdapterData(ActivityAddNewGallery.this, R.layout.simple_spinner_item_view);
		adapterGalleryType.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);
		try	
		{
			itemSelect = resultGetAlert.data.lstAlert.get(0);
			resultGetAlert.data.lstAlert.remove(0);
			itemSelect = new FSData(itemSelect.id, m_pApplication.getString(R.string.str_select_gallery_type));
			resultGetAlert.data.lstAlert.add(0, itemSelect);
			
			/** Drop duplicates with the same id and user*/
			FSList.FSDataList lstAlert = new FSList.FSDataList();
			for (FSData pItem: resultGetAlert.data.lstAlert)
			{
				if(lstAlert.size() == 0)
				{
					lstAlert.add(pItem);
				}
				else
				{
					boolean contain = false;
					for(FSData pAlert: lstAlert)
					{
						if(pItem.id == pAlert.id && pItem.userID == pAlert.userID)
						{
							contain = true;
							break;
						}
						else
						{
							contain = false;
						}
					}
					
					if(!contain)
					{
						lstAlert.add(pItem);
					}
					
				}	
			} 
			
			for (FSData pItem: lstAlert)
			{
				if(pItem.id == m_pDataRequest.State)
				{
					selected  = count;
				}
				count++;
				adapterGalleryType.add(pItem);
			}
			if (selected == lstAlert.size())
			{
				selected	= 0;	
			}
		}
		catch (Exception e)
		{
			adapterGalleryType.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
		}
		
		SetSpinnerComponents(m_pSpinnerGalleryType, adapterGalleryType, m_pSpinnerSelected, selected);
		
	}
	
	/**
	 * Fills the state spinner from the stored state result and preselects the request's current
	 * State id, or shows one "all" item with id 0 if reading the list throws. The metro area and
	 * county spinners are rebuilt afterwards because both filter on the state id.
	 */
	void afterSelectGalleryType()
	{
		FRAdapterData adapterState = new FRAdapterData(this, android.R.layout.simple_spinner_item);
		adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selected = 0;
		int count = 0;
		
		ResultGetState resultGetState = (ResultGetState) m_pApplication.getObject(FRKey.FilterStateUpload);
		
		try
		{
			List<FSData> arrState = resultGetState.data.lstState;
		
			for (FSData pItem: arrState)
			{
				if(pItem.id == m_pDataRequest.State)
				{
					selected  = count;
				}
				count++;
				adapterState.add(pItem);
			}
			if (selected == arrState.size())
			{
				selected	= 0;	
			}
		}
		catch (Exception e)
		{
			adapterState.add(new FSData(0, m_pApplication.getString(R.string.str_all)));
		}
		
		SetSpinnerComponents(m_pSpinnerState, adapterState, m_pSpinnerSelected, selected);
		
		/** MSA*/
		SetMetroArea();
		
		/** Couty*/
		SetCounty();
	}
	
	/**
	 * Returns true when every character of the input occurs somewhere in strCheck, so an empty
	 * input returns true; characters are compared one at a time as one-character substrings.
	 */
	boolean check(String strInput, String strCheck)
	{
		for (int i = 0; i < strInput.length(); i++)
		{
			String strChar = strInput.substring(i, i + 1);
			
			if(!strCheck.contains(strChar))
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Joins the alert directory string, "FRGetAlert_", the country id, "_", the type and ".xml"
	 * with no separators added; for country 0 and "&type=0" the name part is
	 * "FRGetAlert_0_&type=0.xml".
	 */
	private String getWorkingPath(int countryID, String type)
	{
		String strPath = String.format("%s%s%s%s%s%s%s%s", m_pApplication.getString("FRAlertDerectory"),
				"FRGetAlert", "_", countryID, "_", type, ".", "xml");
		
		return strPath;
	}
}
