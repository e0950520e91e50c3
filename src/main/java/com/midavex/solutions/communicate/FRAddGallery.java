package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultBase;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

/**
 * Adds a subject to a gallery. The FSDataRequest in "RequestData" goes up in one of two forms: with
 * the raw image bytes in Data, as its binary layout to the upload page; with a Base64 image in
 * ImageData, as the booking XML to the XML upload page. ResponseResult is ret_code_success, or
 * ret_code_fs_base with the server's message in ResponseData.
 */
public class FRAddGallery extends FRRequest
{
	public FRAddGallery(VApplication application, onAPIRequestListener listener)
	{
		super(application, listener);
	}

	@Override
	protected boolean request(VBundle bundle)
	{
		FSDataRequest pDataRequest = (FSDataRequest) bundle.get("RequestData");

		String strLocation;
		byte[] arrData;
		if (pDataRequest.Data != null)
		{
			strLocation = LocationAddGalery;
			arrData = pDataRequest.ToBinary();
		}
		else
		{
			strLocation = LocationAddGaleryXML;
			arrData = pDataRequest.toXMLAddGallery().getBytes();
		}

		String strParams = "";
		strParams += "token=" + m_pApplication.getString(FRKey.NFLSToken);
		strParams += "&lng=" + m_pApplication.getString("DeviceLanguage");
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");

		String url = m_pApplication.getString("NFLSAddress") + AliasFaceSearch + strLocation + strParams;

		return submit(this, url, arrData, bundle);
	}

	/**
	 * Sends a face-server request of pRequest (a POST of arrData when given) and reads its plain
	 * ResultBase reply: ret_code_success for code 0, otherwise ret_code_fs_base with the server's
	 * message in ResponseData. A failed connection leaves its CommunicationCode in ResponseResult.
	 */
	static boolean submit(FRRequest pRequest, String url, byte[] arrData, VBundle bundle)
	{
		VApplication pApplication = pRequest.m_pApplication;
		String strPath = pRequest.getServiceTemporaryPath();
		bundle.putInt("RequestTimeout", pApplication.getInt(FRKey.NFLSTimeout));
		int result = pRequest.download(url, strPath, arrData, bundle);
		if (result != VEnum.CommunicationCode.ConnectionSuccess.ordinal())
		{
			bundle.putInt("ResponseResult", result);
			return false;
		}

		try
		{
			Gson gs = new Gson();
			ResultBase pResult = gs.fromJson(Global.readTextFile(strPath), ResultBase.class);
			if (pResult.code != success)
			{
				bundle.putString("ResponseData", pResult.msg);
				bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_fs_base.ordinal());
				return false;
			}
			bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
			return true;
		}
		catch (Exception e)
		{
			bundle.putString("ResponseData", pApplication.getString(R.string.str_returned_invalid_data));
			bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
			return false;
		}
	}
}
