/*
 * Requests one page of hotlist alert hits through the LEARNInterface bridge and rebuilds the
 * visible list from the cached page files. request writes the page to MCHAGetHits_<PageIndex>.xml
 * and sends a Base64 copy of the request's createRequest text as Cmd_HAGetHit. It also saves the
 * selected alert types. processData then merges that page and up to three earlier page files into
 * one VArrayHitAlert, passing HotlistAlertsDeletedIds to the parser. It stores the merged list
 * under HotlistAlertsResult and saves its total record count for later calls.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.xml.VListHotlistAlertParser;

import java.util.ArrayList;
import java.util.List;

public class MCHotlistAlertsGetHits extends VAPIRequestMC {

	public MCHotlistAlertsGetHits(VApplication application,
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
		// The whole merge is guarded, so any exception, including a missing or wrongly typed
		// RequestObject, is printed and the previously stored results stay in place.
		try {
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				VHotlistAlertRequest request = (VHotlistAlertRequest) bundle
						.get("RequestObject");
				VArrayHitAlert m_pListHotlistAlerts = new VArrayHitAlert();

				List<String> arrayDeletedId = (List<String>) m_pApplication
						.getObject("HotlistAlertsDeletedIds");
				// When no deleted-ID list has been stored yet, an empty list is used, so page 1's
				// total is taken unchanged.
				if (arrayDeletedId == null) {
					arrayDeletedId = new ArrayList<String>();
				}
				m_pListHotlistAlerts.clear();
				// Merge the cached pages up to three before the requested one
				for (int i = request.PageIndex - 3; i <= request.PageIndex; i++) {
					// Pages are numbered from 1. For PageIndex 2 the loop runs i from -1 to 2 and
					// reads only pages 1 and 2.
					if (i < 1) {
						continue;
					}
					String strTemporaryPath = m_pApplication
							.getString("TemporaryDirectory")
							+ "MCHAGetHits_" + i + ".xml";
					VListHotlistAlertParser xml = null;
					try {
						// A page file that cannot be opened is skipped, and the remaining pages
						// are still merged.
						xml = new VListHotlistAlertParser(strTemporaryPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (xml != null) {
						VArrayHitAlert pagei = (VArrayHitAlert) xml
								.parse(arrayDeletedId);

						// Page 1 gives the server total minus the deleted IDs, for example 120 - 3
						// = 117. Later pages reuse the total saved by an earlier call, so whenever
						// the last merged page is above 1, that saved value wins over page 1's
						// count.
						if (i == 1) {
							m_pListHotlistAlerts.TotalRecords = pagei.TotalRecords
									- arrayDeletedId.size();
						} else {
							m_pListHotlistAlerts.TotalRecords = m_pApplication
									.getInt("HotlistAlertsLastResultTotalRecords");
						}

						m_pListHotlistAlerts.addAll(pagei);
					}
				}
				m_pApplication.putObject("HotlistAlertsResult",
						m_pListHotlistAlerts);
				// Saving the total lets a later call for pages after the first reuse it.
				m_pApplication.putInt(
						"HotlistAlertsLastResultTotalRecords",
						m_pListHotlistAlerts.TotalRecords);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		VHotlistAlertRequest request = (VHotlistAlertRequest) bundle
				.get("RequestObject");
		// Each page gets its own numbered file, which processData reads back by the same number.
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCHAGetHits_" + request.PageIndex + ".xml";
		bundle.putString("TemporaryPath", strTemporaryPath);

		String strDataRequestBase64 = Base64.encodeToString(request.
				createRequest(m_pApplication).getBytes(), Base64.DEFAULT);
		// The selected alert types are stored before sending, so they are saved even when the
		// request fails.
		m_pApplication.putString("HotlistAlertsSelectedAlertType", request.getSelectedAlertTypes(true));  
		String strRequest = "<RequestData>";
		strRequest += ("<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>");
		strRequest += ("<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>");
		strRequest += "</RequestData>";

		int result = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_HAGetHit.ordinal(), strRequest);

		bundle.putInt("ResponseResult", result);
		
		return true;
	}

}
