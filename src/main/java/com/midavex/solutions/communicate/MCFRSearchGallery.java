/*
 * Sends a face-gallery search through the LEARNInterface bridge and caches the parsed face
 * results. request takes a VFSDataRequest from the bundle's RequestObject, serializes it with
 * ToBinary and Base64-encodes the bytes. It wraps them with an output file path in an XML
 * RequestData string and sends that as Cmd_FRSearchGalery. The path and the returned code go into
 * the bundle for processData. On success processData parses that file and stores the result under
 * FR_SearchGaleryResults.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VFRFaceResults;
import com.midavex.solutions.datastruct.VFSDataRequest;
import com.midavex.solutions.xml.VFRFaceResultsParser;

public class MCFRSearchGallery extends VAPIRequestMC {
	public MCFRSearchGallery(VApplication application, VInterface.VAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean prepareData(VBundle bundle) {
		return true;
	}

	@Override
	protected boolean processData(VBundle bundle) {
		int result = bundle.getInt("ResponseResult");
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			VFRFaceResultsParser xml = null;
			try {
				xml = new VFRFaceResultsParser(bundle.getString("TemporaryPath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (xml != null) {
				VFRFaceResults searchGaleryResults = (VFRFaceResults) xml.parse();
				m_pApplication.putObject("FR_SearchGaleryResults", searchGaleryResults);
			}
		}
		return true;
	}

	@Override
	protected boolean request(VBundle bundle) {

		// The bundle must hold a VFSDataRequest under RequestObject: any other type fails the
		// cast, and a null value fails at the ToBinary call.
		VFSDataRequest m_pDataRequest = (VFSDataRequest) bundle.get("RequestObject");

		byte[] arrData = m_pDataRequest.ToBinary();
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCFRSearchFace.xml";
		bundle.putString("TemporaryPath", strTemporaryPath);
		// Base64.DEFAULT wraps the output with line breaks, and the CDATA section carries them
		// through unchanged.
		String strDataRequestBase64 = Base64.encodeToString(arrData, android.util.Base64.DEFAULT);
		String strRequest = "<RequestData>";
		strRequest += ("<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>");
		strRequest += ("<DataBase64><![CDATA[" + strDataRequestBase64 + "]]></DataBase64>");
		strRequest += "</RequestData>";

		int result = LEARNInterface.Request(
				LEARNInterface.RequestCommand.Cmd_FRSearchGalery.ordinal(), strRequest);

		bundle.putInt("ResponseResult", result);
		return true;
	}
}
