/*
 * Logs in to the face-search service, fetching the web version first. request calls getVersion,
 * which writes the version response to a fixed file in TemporaryDirectory, and stores its digits
 * as "VersionWebFS". It then calls login, which writes the JSON reply to the service temporary
 * path, parses it as ResultLogin and fills ResponseData and ResponseResult. If the version fetch
 * fails with the message "Not Found", the version is set to 0 and login still runs; any other
 * version failure is passed straight back. Every path returns false.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultLogin;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRLogin extends FRRequest
{
    public FRLogin(VApplication application, onAPIRequestListener listener)
    {
        super(application, listener);
    }

    protected boolean request(VBundle bundle)
    {
        int result=getVersion(bundle);
        if (result==VEnum.CommunicationCode.ConnectionSuccess.ordinal())
        {
            // The file name must match the path getVersion writes to, because this file is read
            // rather than the service temporary path.
            String strVersion=Global.readTextFile(m_pApplication.getString("TemporaryDirectory")+"FrGetWebVersion.xml");
            String data = "";
            // Digits are joined in order, so "ver 4.10" gives 410; no digits or an overflow leaves
            // version at 0.
            for(int i=0;i<strVersion.length();i++)
            {
                char c=strVersion.charAt(i);
                if(Character.isDigit(c))
                    data+=c;
            }
            long version = 0;
            try {
                version = Long.parseLong(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            m_pApplication.putLong("VersionWebFS",version);

            // Login runs only after VersionWebFS is stored, so the stored version is already
            // updated by the time of the login call.
            result=login(bundle);
            if (result==VEnum.CommunicationCode.ConnectionSuccess.ordinal())
            {
                String strTemporaryPath = getServiceTemporaryPath();

                Gson gs = new Gson();

                try {
                    data = Global.readTextFile(strTemporaryPath);

                    // A malformed reply makes Gson throw, and the catch below turns that into a
                    // general error.
                    ResultLogin loginResult=gs.fromJson(data, ResultLogin.class);

                    // success is FRRequest's server code 0; on success ResponseData holds the
                    // whole ResultLogin object rather than a string.
                    if (loginResult.code==success)
                    {
                        bundle.put("ResponseData", (Object)loginResult);
                        bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
                        return false;
                    }
                    else
                    {
                        bundle.putString("ResponseData", loginResult.msg);
                        bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
                        return false;
                    }
                }catch (Exception e)
                {
                    // The Debug setting chooses between the raw exception text and a fixed message
                    // for the caller.
                    if (m_pApplication.getBoolean("Debug"))
                        bundle.putString("ResponseData", e.getMessage());
                    else
                        bundle.putString("ResponseData", "The returned data is invalid!");
                    bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
                    return false;
                }
            }
            else
            {
                // The message the failed request left in the bundle is kept, and the raw
                // connection code is returned as ResponseResult.
                String connectionMessage=bundle.getString("ResponseData");
                bundle.putString("ResponseData",connectionMessage);
                bundle.putInt("ResponseResult",result);
                return false;
            }
        }
        else
        {

            String connectionMessage=bundle.getString("ResponseData");
            // A "Not Found" version reply is treated as version 0 rather than an error, so login
            // is still tried; any other message is reported as is. The message must be non-null
            // here.
            if(connectionMessage.compareToIgnoreCase("Not Found")==0)
            {
                m_pApplication.putLong("VersionWebFS",0);
                result=login(bundle);
                if (result==VEnum.CommunicationCode.ConnectionSuccess.ordinal())
                {
                    String strTemporaryPath = getServiceTemporaryPath();

                    Gson gs = new Gson();

                    try {
                        String data = Global.readTextFile(strTemporaryPath);

                        ResultLogin loginResult=gs.fromJson(data, ResultLogin.class);

                        // This branch matches the success path above but does not return early, so
                        // control ends at the final return false.
                        if (loginResult.code==success)
                        {
                            bundle.put("ResponseData", (Object)loginResult);
                            bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
                        }
                        else
                        {
                            bundle.putString("ResponseData", loginResult.msg);
                            bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
                        }
                    }catch (Exception e)
                    {
                        if (m_pApplication.getBoolean("Debug"))
                            bundle.putString("ResponseData", e.getMessage());
                        else
                            bundle.putString("ResponseData", "The returned data is invalid!");
                        bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
                    }
                }
                else
                {
                    connectionMessage=bundle.getString("ResponseData");
                    bundle.putString("ResponseData",connectionMessage);
                    bundle.putInt("ResponseResult",result);
                }
            }
            else
            {
                bundle.putString("ResponseData",connectionMessage);
                bundle.putInt("ResponseResult",result);
                return false;
            }
        }
        return false;
    }
    protected int getVersion(VBundle bundle)
    {

        // This path is where request later reads the version text.
        String strTemporaryPath =m_pApplication.getString("TemporaryDirectory")+"FrGetWebVersion.xml";

        String strServerAddress = m_pApplication.getString("NFLSAddress")+ AliasFaceSearch;

        byte[] dataRequest = null;

        int error= VEnum.CommunicationCode.ret_code_success.ordinal();

        String output_path = strTemporaryPath;

        // The version location has no "?" and no parameters are added.
        String strLocation = LocationGetWebVersion;

        String url=strServerAddress+strLocation;
        OutputStream output = null;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (VEnum.CommunicationCode.ConnectionOpenOutput.ordinal());
        }

        bundle.putInt("RequestTimeout",m_pApplication.getInt(FRKey.NFLSTimeout));
        error=request(url,output,dataRequest,bundle);

        if (output!=null)
        {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                error=VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
            }
        }
        return error;
    }

    protected int login(VBundle bundle)
    {

        // The login reply overwrites whatever the service temporary file held before.
        String strTemporaryPath = getServiceTemporaryPath();

        String strServerAddress = m_pApplication.getString("NFLSAddress")+ AliasFaceSearch;

        byte[] dataRequest = null;

        int error= VEnum.CommunicationCode.ret_code_success.ordinal();

        String output_path = strTemporaryPath;

        String strLocation = LocationLogin;

        // These bundle values must be non-null, because getBytes is called on each of them.
        String lng=bundle.getString("DeviceLanguage");
        String strUserName=bundle.getString("NFLSUserName");
        String strPassword=bundle.getString("NFLSPassword");
        String dt = bundle.getString(FRKey.DateTime);
        String gmt = bundle.getString(FRKey.GMT);
        String tz = bundle.getString(FRKey.TimeZone);

        String strParams="";
        // Username, password, date-time, GMT and time zone are each converted with ByteArrayToHexa
        // from the platform-default bytes; lng and ver are appended unconverted.
        strParams+="username="+ Global.ByteArrayToHexa(strUserName.getBytes(),false);
        strParams+="&password="+ Global.ByteArrayToHexa(strPassword.getBytes(), false);
        strParams+="&dt="+Global.ByteArrayToHexa(dt.getBytes(), false);
        strParams+="&gmt="+Global.ByteArrayToHexa(gmt.getBytes(),false);
        strParams+="&tz="+Global.ByteArrayToHexa(tz.getBytes(),false);
        strParams += "&lng=" + lng;
        strParams+="&ver="+ m_pApplication.getString("ApplicationVersion");

        // LocationLogin ends in "?", so the parameters follow it directly, with the first one
        // carrying no "&".
        String url=strServerAddress+strLocation+strParams;
        OutputStream output = null;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (VEnum.CommunicationCode.ConnectionOpenOutput.ordinal());
        }

        // The NFLSTimeout setting reaches the inherited request through the bundle's
        // RequestTimeout key.
        bundle.putInt("RequestTimeout",m_pApplication.getInt(FRKey.NFLSTimeout));
        error=request(url,output,dataRequest,bundle);

        if (output!=null)
        {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                error=VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
            }
        }
        return error;
    }
}
