/*
 * Shows a non-cancelable settings dialog for the LEARN server address and the interface language.
 * afterShow prefills the address from the saved LEARNAddress and fills the language spinner,
 * selecting the entry that matches the saved DeviceLanguage. The OK button, wired in beforeShow,
 * captures the edited address and the chosen language name into fields, notifies the listener and
 * dismisses. Nothing is saved here; the listener receives this popup and reads those
 * package-private fields.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.midavex.solutions.widget.VPopup;

import java.util.ArrayList;
import java.util.List;

public class PopupSettings extends VPopup
{
	EditText m_pEditLearnServer;
	Spinner m_pSpinnerLanguage;
	
	/**
	 * Set only when OK is handled; null until then.
	 */
	String m_strServerAddress;
	
	/**
	 * Holds the display name, such as "Arabic", not the code "ar".
	 */
	String m_strLanguage;
	
	public PopupSettings(Activity activity)
	{
		super(activity);
	}
	
	@Override
	public void afterShow()
	{
		//Inflate the layout and set it to the alert
		m_pContentView = LayoutInflater.from(m_pActivity).inflate(R.layout.view_settings, null);
		
	    m_pAlertBuilder.setView(m_pContentView);
	    m_pAlertBuilder.setCancelable(false);
			
		m_pAlertBuilder.setTitle(m_pActivity.getString(R.string.label_settings));
					
		//Set positive button
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.button_ok), null);
			
		//Set negative button
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.button_cancel),
				new DialogInterface.OnClickListener()
		{			
		  public void onClick(DialogInterface dialog, int which)
		  {
			  popupNegativeButtonClick();
		  }
		});
		
		//Find controls
		m_pEditLearnServer = (EditText) m_pContentView.findViewById(R.id.EditLearnServer);
		
		m_pSpinnerLanguage = (Spinner) m_pContentView.findViewById(R.id.SpinnerLanguage);
		
		//Get settings information
		
		m_pEditLearnServer.setText(m_pApplication.getString("LEARNAddress"));
		
		//language
		
		String strCurrentLanguage = m_pApplication.getString("DeviceLanguage");
	    // The two lists are parallel, and the spinner is filled in the same order, so a code's
	    // index in m_pArrLang is also the spinner position of its name.
	    List<String> m_pArrLang = new ArrayList<String>(); 
	    List<String> m_pArrLanguage = new ArrayList<String>();
	    
		m_pArrLang.add("en");
		m_pArrLang.add("ar");
		
		m_pArrLanguage.add("English");
		m_pArrLanguage.add("Arabic");
		// For a saved "ar" this gives 1, which selects "Arabic" below.
		int select = m_pArrLang.indexOf(strCurrentLanguage);
		
		//Fill the adapter with the language names
		ArrayAdapter<CharSequence> adapterLanguages = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		for(String s : m_pArrLanguage)
		{
			adapterLanguages.add(s);
		}
		adapterLanguages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Add it to the Spinner
		m_pSpinnerLanguage.setAdapter(adapterLanguages);
		
		//Set current selected interface language type name to the combo box
		m_pSpinnerLanguage.setSelection(select);
	}
	
	@Override
	public void beforeShow()
	{
		//Add action listener for positive button
		m_pAlert.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialog)
			{ 
				Button b = m_pAlert.getButton(DialogInterface.BUTTON_POSITIVE);
				// The button gets its own handler once the dialog is shown, so this code controls
				// the dismissal; unlike the comment popup, it closes without validating anything.
				b.setOnClickListener(new View.OnClickListener()
				{			
					@Override
					public void onClick(View view)
					{
						popupPositiveButtonClick();
						m_pAlert.dismiss(); //Popup dialog will be dismissed when positive button was pressed
					}
				});
			}
		});
		
		m_pAlert.show();
	}
	

	@Override
	public void popupPositiveButtonClick()
	{
		// The cast holds because only String names were added to the adapter.
		m_strLanguage = (String) m_pSpinnerLanguage.getSelectedItem();
		m_strServerAddress = m_pEditLearnServer.getEditableText().toString();
		
		if(m_pListener != null)
		{
			m_pListener.popupPositiveButtonClick(this);
		}
	}

	@Override
	public void popupNeutralButtonClick()
	{
		//Not used
	}

	@Override
	public void popupNegativeButtonClick()
	{
		if(m_pListener != null)
		{
			m_pListener.popupNegativeButtonClick(this);
		}
	}
}
