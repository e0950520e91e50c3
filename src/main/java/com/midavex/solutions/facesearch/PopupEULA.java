/*
 * Shows the EULA warning in a non-cancelable dialog with a "don't show again" checkbox and a
 * single OK button. Ticking the box clears the public m_bShowEULA flag and unticking sets it
 * again. Pressing OK forwards to the popup listener, if one is set. The listener can then read
 * m_bShowEULA to decide whether the notice appears next time.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VPopup;

public class PopupEULA extends VPopup
{
	TextView m_pLabelMessage;
	CheckBox m_pCheckDontShowAgain;
	
	/**
	 * Starts true and stays true unless the checkbox is ticked, so a user who presses OK without
	 * touching the box keeps seeing the EULA.
	 */
	public boolean m_bShowEULA = true;
	
	public PopupEULA(VActivity activity)
	{
		super(activity);
	}

	@Override
	public void afterCreate()
	{
		m_pContentView =  LayoutInflater.from(m_pActivity).inflate(R.layout.popup_eula, null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		
		m_pLabelMessage = (TextView)m_pContentView.findViewById(R.id.LabelMessage);
		m_pLabelMessage.setText(Html.fromHtml(m_pActivity.getString(R.string.str_warning_fs)));
		
		m_pCheckDontShowAgain = (CheckBox)m_pContentView.findViewById(R.id.CheckDontShowAgain);
		m_pCheckDontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Inverted because a checked box means "don't show again".
				m_bShowEULA = !isChecked;
			}
		});
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				popupPositiveButtonClick();
			}
		});
	}

	@Override
	public void afterShow()
	{
		
	}

	@Override
	public void popupPositiveButtonClick()
	{
		// Without a listener, OK only closes the dialog and the checkbox choice is never reported.
		if(m_pListener!=null)
			m_pListener.popupPositiveButtonClick(this);
	}

	@Override
	public void popupNeutralButtonClick()
	{
		
	}

	@Override
	public void popupNegativeButtonClick()
	{
		
	}
	
	@Override
	protected boolean customButtonClickListener(View v)
	{
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
		
	}
	
}
