/*
 * Sends a batch of hit alerts to the extension as either an unsave or a dismiss command. When that
 * succeeds, it sends one remove-hit command per hit. request runs first: it reads the
 * VArrayHitAlert under "RequestData", builds a Hits XML document, Base64-encodes it into a
 * RequestData envelope, and stores the extension's return code under "ResponseResult". processData
 * reads that code back from the same bundle, so it depends on request having run on it first.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VHitAlertInfo;

public class MCMHHSaveHitUnsaveOrDismiss extends VAPIRequestMC {

	public MCMHHSaveHitUnsaveOrDismiss(VApplication application,
			VInterface.VAPIRequestListener listener) {
		super(application, listener);
		
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return false;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		// This is the code request stored. Success is matched by the enum's ordinal, so the
		// integers returned by LEARNInterface.Request must follow that enum's order.
		int ret = bundle.getInt("ResponseResult");
		if (ret == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			VArrayHitAlert listinfo = (VArrayHitAlert) (bundle.get("RequestData"));
			// Every per-hit request in the loop below shares this one response path, and it
			// differs from the path request used.
			String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHSaveHitUnsaveRemoveHit.xml";
			// Each hit gets its own Cmd_MHHRemoveHit call carrying only its id, and the return
			// codes of these calls are not kept.
			for(VHitAlertInfo info : listinfo)
			{
				String strDataRequest = "<RequestData>";
				strDataRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strDataRequest += "<HitID><![CDATA[" + info.id + "]]></HitID>";
				strDataRequest += "</RequestData>";
			// Request to extension
				LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHRemoveHit.ordinal(), strDataRequest);
			}
			
			
			// Return FALSE. This Request is Stop. The info didn't need to be stored!
			return false;
		}
		return false;
	}

	@Override
	protected boolean request(VBundle bundle) {
		VArrayHitAlert listinfo = (VArrayHitAlert) (bundle.get("RequestData"));
		int nTypeSaveHit = m_pApplication.getInt("MHH_TypeSaveHit");
		
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCMHHSaveHitUnsave.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		String strDataRequest = "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strDataRequest += "<Request><Data><Hits>";
		for(VHitAlertInfo info : listinfo)
		{
			strDataRequest += "<Hit>";
			strDataRequest += "<ID><![CDATA[" + info.id + "]]></ID>";
			strDataRequest += "<GMTDateTimeID><![CDATA[" + info.GMTDateTimeID + "]]></GMTDateTimeID>";
			// A null hitid is sent as an empty CDATA element, so every Hit carries the same three
			// children and the text "null" is never concatenated in.
			if(info.hitid == null){
				strDataRequest += "<HitID><![CDATA[]]></HitID>";
			}
			else
				strDataRequest += "<HitID><![CDATA[" + info.hitid + "]]></HitID>";
			strDataRequest += "</Hit>";
		}
		strDataRequest += "</Hits></Data></Request>";
		
		bundle.putString("TemporaryPath", strTemporaryPath);
		// Encoding the whole Hits document lets it sit inside one CDATA section of the outer
		// envelope without its markup mixing with the envelope's. Base64.DEFAULT also wraps the
		// output with line breaks.
		String strDataRequestBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
				strRequest += "<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>";
				strRequest += "</RequestData>";
		
		// Only the CodeMHHListSaved_UnSave ordinal selects the unsave command; every other value
		// of "MHH_TypeSaveHit" sends dismiss.
		int ret;

		// Request to extension
		if(nTypeSaveHit == VEnum.SubActivityReturnCode.CodeMHHListSaved_UnSave.ordinal())
			ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHSaveHitUnsave.ordinal(), strRequest);
		else
			ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHSaveHitDismiss.ordinal(), strRequest);
		
		// Kept for processData, which acts only on the success code.
		bundle.putInt("ResponseResult", ret);
		
		return false;
	}

}
