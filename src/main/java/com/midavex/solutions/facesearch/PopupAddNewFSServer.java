/*
 * Asks for a server address in a dialog and hands it back through the popup listener. Call setData
 * first, because afterCreate reads the title and the starting address. afterShow then overrides
 * the OK button and shows the dialog. OK copies the edited text into m_strServerAddress before
 * notifying the listener. Cancel sets m_bCancel and uses the same positive callback, so the
 * listener has to check m_bCancel to tell the two apart.
 */
package com.midavex.solutions.facesearch;

import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VPopup;

public class PopupAddNewFSServer extends VPopup
{
	EditText				m_pEditServerAddress;
	
	public String			m_strTitle;
	public String			m_strServerAddress;
	public boolean			m_bCancel;
	
	public PopupAddNewFSServer(VActivity activity)
	{
		super(activity);
	}
	
	public void setData(String strTitle, String strServerAddress)
	{
		m_strTitle = strTitle;
		m_strServerAddress = strServerAddress;
	}
	
	@Override
	public void afterCreate()
	{
		m_pContentView =  LayoutInflater.from(m_pActivity).inflate(R.layout.view_popup_add_new_fs_server, null);
		m_pAlertBuilder.setView(m_pContentView);
		// Not cancelable, so back or an outside touch cannot close it; only the two buttons end
		// the dialog.
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setTitle(m_strTitle);
		// A null listener here; the real OK handling is attached in afterShow once the button
		// exists.
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.button_ok), null);
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				popupNegativeButtonClick();
			}
		});
		
		m_pEditServerAddress = (EditText)m_pContentView.findViewById(R.id.EditFaceSearchServer);
		m_pEditServerAddress.setText(m_strServerAddress);
	}

	@Override
	public void afterShow()
	{
		// getButton only returns the dialog's buttons after it is shown, so the listener is
		// swapped in from onShow. It is registered before show() so that it runs on this first
		// display.
		m_pAlert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog)
			{
				Button b = m_pAlert.getButton(DialogInterface.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						popupPositiveButtonClick();
						// Replacing the button's listener drops the dialog's automatic dismissal,
						// so it is closed explicitly after the result has been delivered.
						m_pAlert.dismiss();
					}
				});
			}
		});
		m_pAlert.show();
	}

	@Override
	public void popupPositiveButtonClick()
	{
		// Read before notifying, so the listener sees the edited address and not the value passed
		// to setData.
		m_strServerAddress = m_pEditServerAddress.getEditableText().toString();
		if(m_pListener!=null)
			m_pListener.popupPositiveButtonClick(this);
	}

	@Override
	public void popupNeutralButtonClick()
	{
		System.out.println("");
	}

	@Override
	public void popupNegativeButtonClick()
	{
		m_bCancel = true;
		// Cancel is reported through the positive callback, with m_bCancel set to true just
		// before.
		m_pListener.popupPositiveButtonClick(this);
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
