package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;

/**
 * Adds gallery subjects to the user's watch list. The query text in "RequestData" (e.g.
 * "&objID=...") names them and is appended as FRVerify appends its own. ResponseResult is
 * ret_code_success, or ret_code_fs_base with the server's message in ResponseData.
 */
public class FRAddWatchList extends FRRequest
{
	public FRAddWatchList(VApplication application, onAPIRequestListener listener)
	{
		super(application, listener);
	}

	@Override
	protected boolean request(VBundle bundle)
	{
		String strParams = "";
		strParams += "token=" + m_pApplication.getString(FRKey.NFLSToken);
		strParams += "&lng=" + bundle.getString("DeviceLanguage");
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");
		String strRequestData = bundle.getString("RequestData");
		if (strRequestData != null)
			strParams += strRequestData;

		String url = m_pApplication.getString("NFLSAddress") + AliasFaceSearch + LocationAddWatchList + strParams;

		return FRAddGallery.submit(this, url, null, bundle);
	}
}
