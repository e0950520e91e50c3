package com.midavex.solutions.view;

import android.app.Dialog;
import android.content.Context;

import com.midavex.solutions.Interface.onDialogDismissListenner;

/**
 * A dialog that closes with a return code and reports that code to its onDialogDismissListenner.
 */
public class VDialog extends Dialog
{
	protected onDialogDismissListenner m_pListener;
	protected int m_nReturnCode;

	public VDialog(Context context, int theme, onDialogDismissListenner listener)
	{
		super(context, theme);
		m_pListener = listener;
	}

	/**
	 * Closes the dialog, then tells the listener the code it closed with.
	 */
	public void dismiss(int nReturnCode)
	{
		m_nReturnCode = nReturnCode;
		dismiss();

		if(m_pListener != null)
			m_pListener.dialogDismiss(this, m_nReturnCode);
	}
}
