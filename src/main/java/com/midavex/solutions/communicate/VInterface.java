/*
 * Groups callback interfaces: progress, step and completion events for API requests, a dismiss
 * callback that carries a view and a result code, and the positive and negative button clicks on a
 * popup.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.widget.VPopup;

public class VInterface 
{
	public static interface VAPIRequestListener
	{
		/**
		 * Each callback passes the request object itself, so one listener can tell apart several
		 * requests that are running.
		 */
		public void step(VAPIRequestMC pRequest, int nStep);
		public void completed(VAPIRequestMC pRequest, VBundle result);
		public void receiving(VAPIRequestMC pRequest, int nProgress);
	}
	
	public static interface onViewDismissListenner
	{
		public void viewDismiss(VView view, int nResult);
	}
	
	public static interface VPopupDismissListener
	{
		public void popupNegativeButtonClick(VPopup view);
		public void popupPositiveButtonClick(VPopup view);
	}
}
