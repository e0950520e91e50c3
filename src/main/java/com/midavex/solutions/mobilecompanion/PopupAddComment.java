/*
 * Shows a non-cancelable dialog that collects a subject and a comment. afterShow configures the
 * builder and its views, and attaches a filter that drops typed yen, euro and pound characters
 * from both fields. beforeShow wires the Add button once the dialog is shown, so the dialog closes
 * only when both fields are non-empty. The entered text is left in the public subject and comment
 * fields for the listener to read.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midavex.solutions.widget.VPopup;

public class PopupAddComment extends VPopup
{	
	EditText m_pEditSubject;
	EditText m_pEditComment;
	
	private String m_pBlockCharacter = "\u00a5\u20ac\u00a3";
	
	public String subject;
	public String comment;
	
	public PopupAddComment(Activity activity)
	{
		super(activity);
	}
	
	@Override
	public void afterShow()
	{
		//Inflate the layout and set it to the alert
		m_pContentView = LayoutInflater.from(m_pActivity).inflate(R.layout.view_add_comment, null);
		
	    m_pAlertBuilder.setView(m_pContentView);
	    m_pAlertBuilder.setCancelable(false);
			
		m_pAlertBuilder.setTitle(m_pActivity.getString(R.string.label_add_new_comment));
					
		//Set positive button
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.label_add), null);
			
		//Set negative button
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.button_cancel),
				new DialogInterface.OnClickListener()
		{			
		  public void onClick(DialogInterface dialog, int which)
		  {
			  popupNegativeButtonClick();
		  }
		});
		
		m_pEditSubject = (EditText) m_pContentView.findViewById(R.id.EditSubject);
		m_pEditComment = (EditText) m_pContentView.findViewById(R.id.EditComment);
		
		//Drop input that matches the blocked currency characters
		InputFilter m_pFilter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// The whole inserted text is tested as a substring of the blocked set, so a lone
				// "€" is replaced by "", but a paste such as "a€" is not contained and passes
				// unchanged; returning null keeps the input as typed.
				if(source != null && m_pBlockCharacter.contains(("" + source)))
				{
	                return "";
	            }
	            return null;
			}           
		};
		
		m_pEditSubject.setFilters(new InputFilter[]{m_pFilter});
		m_pEditComment.setFilters(new InputFilter[]{m_pFilter});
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
				// Setting the button's own handler after show replaces the default that would
				// close the dialog on any click, so an empty field leaves it open.
				b.setOnClickListener(new View.OnClickListener()
				{			
					@Override
					public void onClick(View view)
					{
						subject = m_pEditSubject.getEditableText().toString();
						comment = m_pEditComment.getEditableText().toString();
						if((subject.length() != 0) && (comment.length() != 0))
						{
							// Both fields are assigned before the listener runs, so it can read
							// them from this popup.
							popupPositiveButtonClick();
							m_pAlert.dismiss(); //Popup dialog will be dismissed when positive button was pressed
						}
					}
				});
			}
		});
		
		m_pAlert.show();
	}
	

	@Override
	public void popupPositiveButtonClick()
	{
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
