/*
 * Provides VAPIRequestMC hooks that do no work: prepareData, processData and request each return
 * false without reading or changing the bundle or the application.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCHotlistAlertsGetEventInfo extends VAPIRequestMC {

	public MCHotlistAlertsGetEventInfo(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		return false;
	}
}
