package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.utilities.Global;

/**
 * Logs in to the face server without a password, for a user already logged in to LEARN: the
 * login call names the face-search user and carries the face token that LEARN holds for this
 * session. Otherwise it goes as FRLogin does (the web version first) and answers as FRLogin does:
 * a ResultLogin in "ResponseData" on success.
 */
public class FRAutoLogin extends FRRequest
{
	public FRAutoLogin(VApplication application, onAPIRequestListener listener)
	{
		super(application, listener);
	}

	@Override
	protected boolean request(VBundle bundle)
	{
		// FRLogin's steps, with its login call replaced; the listener still hears from this
		// request only.
		FRLogin pLogin = new FRLogin(m_pApplication, null)
		{
			@Override
			protected int login(VBundle pBundle)
			{
				return autoLogin(pBundle);
			}

			@Override
			protected String getServiceTemporaryPath()
			{
				return FRAutoLogin.this.getServiceTemporaryPath();
			}
		};
		return pLogin.request(bundle);
	}

	/**
	 * The user is the bundle's "FaceSearchUser" (from the LEARN login) or, when that is absent,
	 * its "NFLSUserName".
	 */
	int autoLogin(VBundle bundle)
	{
		String strServerAddress = m_pApplication.getString("NFLSAddress") + AliasFaceSearch;

		String strUserName = bundle.getString(FRKey.FaceSearchUser);
		if (strUserName == null)
			strUserName = bundle.getString("NFLSUserName");
		String dt = bundle.getString(FRKey.DateTime);
		String gmt = bundle.getString(FRKey.GMT);
		String tz = bundle.getString(FRKey.TimeZone);

		String strParams = "";
		strParams += "username=" + Global.ByteArrayToHexa(strUserName.getBytes(), false);
		strParams += "&token=" + LEARNInterface.GetFRToken();
		strParams += "&dt=" + Global.ByteArrayToHexa(dt.getBytes(), false);
		strParams += "&gmt=" + Global.ByteArrayToHexa(gmt.getBytes(), false);
		strParams += "&tz=" + Global.ByteArrayToHexa(tz.getBytes(), false);
		strParams += "&lng=" + bundle.getString("DeviceLanguage");
		strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");

		String url = strServerAddress + LocationLogin + strParams;

		bundle.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
		return download(url, getServiceTemporaryPath(), null, bundle);
	}
}
