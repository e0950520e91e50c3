/*
 * Callback that reports a VDialog's dismissal together with an integer return code.
 */
package com.midavex.solutions.Interface;

import com.midavex.solutions.view.VDialog;

public interface onDialogDismissListenner {

	public void dialogDismiss(VDialog dialog, int nReturnCode);
		
}
