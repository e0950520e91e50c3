/*
 * Fetches the user's filter profile through the LEARNInterface bridge and shares it under the LP
 * query and hotlist-alert keys. request sends only an output file path as Cmd_LPQuery_GetFilter
 * and records the path and the result code in the bundle. processData parses that file into a
 * VUserProfile, sorts its agencies and sources, and stores it under LPQuerySearchFilter and
 * HotlistAlertsFilter. It also builds a VHotlistAlertRequest from the profile's hotlist sources
 * and SelectedAlerts and stores it under HotlistAlertsRequest.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.xml.VGetUserProfileParser;

import java.util.ArrayList;
import java.util.List;

public class MCHALGetFilter extends VAPIRequestMC {

	public MCHALGetFilter(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int result = bundle.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VGetUserProfileParser xml;
			try {
				xml = new VGetUserProfileParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
				// A parser that cannot be constructed turns the stored result into
				// ret_code_invalid_data, so the bundle no longer reports success.
				bundle.putInt("ResponseResult",
						LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}
			if (xml != null) {
				VUserProfile filters = (VUserProfile) xml.parse();
				new ArrayList<VSource>();
				List<VSource> sources = null;

				// Sorting happens before the profile is stored, so both keys below see the sorted
				// order.
				filters.sortAgency();
				filters.sortSource();
				
				// Both keys hold the same instance, so a change made through one key is visible
				// through the other.
				m_pApplication.putObject("LPQuerySearchFilter", filters);
				m_pApplication.putObject("HotlistAlertsFilter", filters);

				 // The hotlist sources and SelectedAlerts seed the default alert request that
				 // later hotlist calls can read from HotlistAlertsRequest.
				 sources = filters.getHotlistSource();
				VHotlistAlertRequest pHotlistAlertRequest = new VHotlistAlertRequest();
				pHotlistAlertRequest.setData(sources, filters.SelectedAlerts);
				m_pApplication.putObject("HotlistAlertsRequest", pHotlistAlertRequest);
				

			}

		}
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {
		String strTemporaryPath = m_pApplication
				.getString("TemporaryDirectory") + "MCLPQueryGetFilter.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strRequest = "<RequestData>";
		strRequest += ("<TemporaryPath><![CDATA["
				+ strTemporaryPath + "]]></TemporaryPath>");
		strRequest += "</RequestData>";

		int result = LEARNInterface.Request(
				LEARNInterface.RequestCommand.Cmd_LPQuery_GetFilter.ordinal(),
				strRequest);

		bundle.putInt("ResponseResult", result);
		return true;
	}
}
