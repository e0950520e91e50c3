/*
 * Shows the login warning, rendered from HTML markup in the string resource, in a non-cancelable
 * dialog built from the popup_login layout. The single OK button calls popupPositiveButtonClick,
 * whose body is empty, so the dialog only closes and no listener is notified. Because back and
 * outside touches are disabled, OK is the only way to close it.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VPopup;

public class PopupLogin extends VPopup
{
	TextView m_pLabelMessage;
	
	public PopupLogin(VActivity activity)
	{
		super(activity);
	}

	@Override
	public void afterCreate()
	{
		m_pContentView =  LayoutInflater.from(m_pActivity).inflate(R.layout.popup_login, null);
		m_pAlertBuilder.setView(m_pContentView);
		// Non-cancelable, so the user must press OK to acknowledge the warning.
		m_pAlertBuilder.setCancelable(false);
		
		m_pLabelMessage = (TextView)m_pContentView.findViewById(R.id.LabelMessage);
		m_pLabelMessage.setText(Html.fromHtml(m_pActivity.getString(R.string.str_warning_login)));
		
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
