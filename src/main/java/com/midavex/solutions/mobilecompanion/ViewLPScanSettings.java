/*
 * Shows the license-plate-scan settings dialog, with a server address field and an engine profile
 * spinner built from a name-to-code table. preShow inflates the layout and adds views to the base
 * class list m_arrViewResizeFollowRatio. postShow binds the widgets, and previewData and
 * customBack use them, so postShow must run before either. Choosing a spinner row stores that
 * row's code at once, and back stores the address and calls saveSettings. The menu key or showMenu
 * opens a ViewCommonMenu, and viewDismiss closes this dialog with the menu's code when that code
 * is in range.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

/**
 * Implements the dismiss listener so the ViewCommonMenu it opens calls viewDismiss on this object
 * when it closes.
 */
public class ViewLPScanSettings extends VView implements VInterface.onViewDismissListenner
{
	TextView		m_pLabelLPScanTitle;

	TextView		m_pLabelLPScanServer;
	EditText		m_pEditLPScanServer;
	
	LinearLayout	m_pLayoutLPScanEngineProfile;
	TextView		m_pLabelLPScanEngineProfile;
	Spinner			m_pSpinnerLPScanEngineProfile;

	/**
	 * Each row is a display name and a code, and the row index is the spinner position, so
	 * previewData and onItemSelected both depend on this order. Codes are not unique: rows 45 and
	 * 46 both map to "OR".
	 */
	public static final String[][] ArrayStateMapping = {
		{ "General",	"GEN", },
		{ "Alabama",	"AL", },
		{ "Alaska",		"AK", },
		{ "Arizona",	"AZ", },
		{ "Arkansas",	"AR", },
		{ "Brazil",		"BR", },
		{ "BritishColumbia",	"BC", },
		{ "California",	"CA", },
		{ "Canada",		"CAN", },
		{ "Colorado",	"CO", },
		{ "Colombia",	"COL", },
		{ "Connecticut","CT", },
		{ "Delaware",	"DE", },
		{ "District of Columbia",	"DC", },
		{ "Florida",	"FL", },
		{ "Georgia",	"GA", },
		{ "Hawaii",		"HI", },
		{ "Idaho",		"ID", },
		{ "Illinois",	"IL", },
		{ "Indiana",	"IN", },
		{ "Iowa",		"IA", },	
		{ "Kansas",		"KS", },
		{ "Kentucky",	"KY", },
		{ "Louisiana",	"LA", },
		{ "Maine",		"ME", },
		{ "Maryland",	"MD", },
		{ "Massachusetts",	"MA", },
		{ "Mexico",		"MX", },
		{ "Michigan",	"MI", },
		{ "Minnesota",	"MN", },	
		{ "Mississippi",	"MS", },
		{ "Missouri",	"MO", },
		{ "Montana",	"MT", },
		{ "Nebraska",	"NE", },
		{ "Nevada",		"NV", },
		{ "New Hampshire",	"NH", },
		{ "New Jersey",	"NJ", },
		{ "New Mexico",	"NM", },
		{ "New York",	"NY", },
		{ "North Carolina",	"NC", },
		{ "North Dakota",	"ND", },
		{ "Nigeria",	"NG", },
		{ "Ohio",		"OH", },
		{ "Oklahoma",	"OK", },
		{ "Ontario_Canada",	"ON", },
		{ "Washington_Oregon",	"OR", },
		{ "Oregon",		"OR", },
		{ "Pennsylvania",	"PA", },
		{ "Rhode Island",	"RI", },
		{ "SaudiArabia",	"SA", },
		{ "South Carolina",	"SC", },
		{ "South Dakota",	"SD", },		
		{ "Thailand",	"TL", },
		{ "Tennessee",	"TN", },
		{ "Texas",		"TX", },
		{ "Turkey",		"TR", },
		{ "Utah",		"UT", },
		{ "Vermont",	"VT", },
		{ "Virginia",	"VA", },
		{ "Washington",	"WA", },
		{ "West Virginia",	"WV", },
		{ "Wisconsin",	"WI", },	
		{ "Wyoming",	"WY", },
		{ "VietNam",	"VN", },
		{ "UAE",		"UAE", },
		{ "Egypt",		"EG", },
		{ "Philippine",	"PH", },
		{ "Malaysia",	"MY", },
		{ "Myanmar",	"MM", },
		{ "AustraliaNewSouthWales",	"AUSW", },
		{ "NewZealand",	"NZ",},
	};

	/**
	 * Holds the open menu so cancelAllChild can close it and viewDismiss can tell whether a
	 * dismissal came from it.
	 */
	ViewCommonMenu	m_pViewMenu;
	
	public ViewLPScanSettings(Activity pActivity, VInterface.onViewDismissListenner listener)
	{
		super(pActivity, listener);
	}


	@Override
	protected void alertPositiveButtonClick(int tag)
	{
	}

	@Override
	protected void alertNegativeButtonClick(int tag)
	{
	}

	@Override
	protected void customButtonClickListener(View v)
	{
	}

	@Override
	public void cancelAllChild()
	{
		// The field is cleared after cancel, so a second call does nothing.
		if(m_pViewMenu != null)
		{
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected int customDismiss(int nDismissCode)
	{
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event)
	{
		// Only the menu key is consumed, and it opens the menu tagged with the license plate scan
		// activity; every other key returns false.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateScan;
			m_pViewMenu.show();
		}
		else
			return false;
		
		return true;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void preShow()
	{
		// Only the views added here go into m_arrViewResizeFollowRatio; the engine profile layout
		// row is not added.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_04_01_lp_scan_settings, null);
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLPScanTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutLPScanContents));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLPScanServer));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditLPScanServer));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLPScanEngineProfile));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerLPScanEngineProfile));
	}

	@Override
	protected boolean postShow()
	{
		m_pLabelLPScanTitle = (TextView) m_pView.findViewById(R.id.LabelLPScanTitle);
		
		m_pLabelLPScanServer = (TextView) m_pView.findViewById(R.id.LabelLPScanServer);
		m_pEditLPScanServer = (EditText) m_pView.findViewById(R.id.EditLPScanServer);
		
		m_pLayoutLPScanEngineProfile = (LinearLayout)m_pView.findViewById(R.id.LayoutLPScanEngineProfile);
		m_pLabelLPScanEngineProfile = (TextView)m_pView.findViewById(R.id.LabelLPScanEngineProfile);
		m_pSpinnerLPScanEngineProfile = (Spinner)m_pView.findViewById(R.id.SpinnerLPScanEngineProfile);
		// The row is made visible first and hidden only when the stored BuildCountry equals the
		// ThaiLand ordinal. INVISIBLE still keeps the row's space in the layout.
		m_pLayoutLPScanEngineProfile.setVisibility(View.VISIBLE);
		if(m_pApplication.getInt("BuildCountry") == VEnum.BuildCountry.ThaiLand.ordinal())
			m_pLayoutLPScanEngineProfile.setVisibility(View.INVISIBLE);
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
	}

	@Override
	protected void reloadData()
	{
	}

	@Override
	protected boolean customBack()
	{
		// The address is read from the field here, but the profile code was put when the row was
		// chosen. saveSettings runs only here, so both values are written on back.
		String engineAddress = m_pEditLPScanServer.getEditableText().toString();
		m_pApplication.putString("LPRAddress", engineAddress);
		m_pApplication.saveSettings();

		return true;
	}
	
	@Override
	protected void previewData() 
	{
		String strEngineProfile = m_pApplication.getString("LPScanEngineProfile");

		// The adapter starts empty, is attached to the spinner, and is then filled by the loop
		// below.
		ArrayAdapter<CharSequence> adapterState = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_pSpinnerLPScanEngineProfile.setAdapter(adapterState);
		// i starts at -1 and is incremented at the top of the loop, so it equals the row index.
		// nCurrentSelect stays 0 ("General") when no code matches.
		int i = -1;
		int nCurrentSelect = 0;
		for(String [] State : ArrayStateMapping)
		{
			i++;
			String strStateAbrAdapter = State[0];
			String strStateAbr = State[1];
			// The stored value is compared with the code column, ignoring case, while the name
			// column is what the spinner shows. There is no break, so the last match wins: a
			// stored "or" matches row 45 and then row 46, and Oregon is selected.
			if(strEngineProfile.compareToIgnoreCase(strStateAbr) == 0)
				nCurrentSelect = i;
			adapterState.add(strStateAbrAdapter);
		}
		// The selection is set before the listener is attached below.
		m_pSpinnerLPScanEngineProfile.setSelection(nCurrentSelect);
		m_pSpinnerLPScanEngineProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) 
			{
				// Writes the code of the chosen row; rows 45 and 46 both write "OR". The value is
				// not saved to storage until customBack runs.
				m_pApplication.putString("LPScanEngineProfile", ArrayStateMapping[pos][1]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{}
		});
		
		// Fills the field with the stored address, which customBack writes back.
		String engineAddress = m_pApplication.getString("LPRAddress");
		engineAddress = m_pApplication.getString("LPRAddress");
		m_pEditLPScanServer.setText(engineAddress);
	}

	@Override
	public void viewDismiss(VView view, int code)
	{
		// Acts only when the dismissed view is this dialog's menu and the code lies in the
		// inclusive range from the CodeMenuUserProfile ordinal to the CodeMenuLogout ordinal. That
		// code is passed on through this dialog's own dismiss, and other codes are ignored.
		if((view == m_pViewMenu) && (code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()) && (code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()))
			dismiss(code);
	}

	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		return 0;
	}


	@Override
	protected void showMenu()
	{
		// Builds the menu the same way as the menu-key path in onKeyDownAction.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateScan;
		m_pViewMenu.show();
	}
}
