/*
 * Dismisses one hit. request takes a VHitAlertInfo from "RequestData" and sends its id, EventID
 * and hotid as the Cmd_MHHDismissHit command, then stores the return code as "ResponseResult".
 * Successful dismissals are also collected as Integer ids in an application-wide list under
 * "MHH_ListDismissHit". prepareData and processData do nothing.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;

import java.util.List;

public class MCMHHDismissHit extends VAPIRequestMC {

	public MCMHHDismissHit(VApplication app, VInterface.VAPIRequestListener listenerLogin) {
		super(app, listenerLogin);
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
		// Any other type causes a ClassCastException, and a null value makes the field reads below
		// throw a NullPointerException.
		VHitAlertInfo pDismissHit = (VHitAlertInfo) bundle.get("RequestData");
		
		String strRequest = "";
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory")+ "MCLPQueryExecute.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		
		strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequest += "<HitID><![CDATA[" + pDismissHit.id + "]]></HitID>";
		strRequest += "<EventID><![CDATA[" + pDismissHit.EventID + "]]></EventID>";
		strRequest += "<HotID><![CDATA[" + pDismissHit.hotid + "]]></HotID>";
		strRequest += "</RequestData>";
		
		int nResult = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHDismissHit.ordinal(), strRequest);
		
		// Only a successful dismissal adds the hit id to "MHH_ListDismissHit", which is created on
		// the first one. request returns false regardless of the result.
		if (nResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			List<Integer> pListDismiss = (List<Integer>) m_pApplication.getObject("MHH_ListDismissHit");
			if (pListDismiss == null)
				pListDismiss = new java.util.ArrayList<Integer>();
			pListDismiss.add(Integer.valueOf(pDismissHit.id));
			// Putting the list back keeps the key set when the list was just created. Dismissing
			// the same id twice adds it twice.
			m_pApplication.putObject("MHH_ListDismissHit", pListDismiss);
		}
		
		bundle.putInt("ResponseResult", nResult);
		return false;
	}
}
