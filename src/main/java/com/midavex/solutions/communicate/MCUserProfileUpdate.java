/*
 * Sends a user profile update built from a raw string. The string stored under "RequestData" is
 * Base64-encoded and wrapped, with a fixed temporary output path, in a RequestData XML envelope.
 * This is sent as the profile update command, and the return code is stored under
 * "ResponseResult". prepareData and processData do nothing and return false.
 */
package com.midavex.solutions.communicate;

import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCUserProfileUpdate extends VAPIRequestMC
{
	public MCUserProfileUpdate(VApplication pApplication, VInterface.VAPIRequestListener listener)
	{
		super(pApplication, listener);
	}

	@Override
	protected boolean request(VBundle dData)
	{
		return requestUProfile_UpdateProfile(dData);
	}

	@Override
	protected boolean prepareData(VBundle dData)
	{
		return false;
	}

	@Override
	protected boolean processData(VBundle dData)
	{
		return false;
	}

	private boolean requestUProfile_UpdateProfile(VBundle dData)
	{
		String strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + "MCUpdateProfile.xml";
		dData.putString("TemporaryPath", strTemporaryPath);

		// Unlike the other requests here, "RequestData" must hold a ready String, not an object
		// that builds its own text; if it is missing, getBytes fails.
		String strDataRequest = dData.getString("RequestData");
		String strDataBase64 = Base64.encodeToString(strDataRequest.getBytes(), Base64.DEFAULT);
		
		//Create the XML
		strDataRequest = "<RequestData>";
		strDataRequest += "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strDataRequest += "<DataBase64><![CDATA[" + strDataBase64 + "]]></DataBase64>";
		strDataRequest += "</RequestData>";
		
		//Do the request
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_UserProfileUpdate.ordinal(), strDataRequest);
		
		//Save the result
		dData.putInt("ResponseResult", ret);
		
		// false is returned even after the command has run; the command's outcome is only in
		// "ResponseResult".
		return false;
	}
}
