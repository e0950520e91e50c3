/*
 * Sends a verify-search-result request and reports the server's verdict through the bundle.
 * process builds a URL from the stored token, language, version and the caller's RequestData,
 * records the output path in the bundle, and writes the reply to the service temporary file.
 * request parses that file as ResultBase and sets ResponseResult: success for code 0,
 * ret_code_fs_base with the server message for any other code, and a general error for an
 * unreadable reply or a failed connection. It returns false only when parsing fails.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultBase;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRVerify extends FRRequest
{
    public FRVerify(VApplication application, onAPIRequestListener listener)
    {
        super(application, listener);
    }

    protected boolean request(VBundle bundle)
    {

        int result=process(bundle);
        if (result==VEnum.CommunicationCode.ConnectionSuccess.ordinal())
        {
            try
            {
                Gson gs = new Gson();
                String data = Global.readTextFile(getServiceTemporaryPath());

                ResultBase viewResult=gs.fromJson(data,ResultBase.class);

                // Any nonzero server code, for example 118, is returned as ret_code_fs_base with
                // the server's msg text.
                if (viewResult.code!=0)
                {
                    bundle.putString("ResponseData", viewResult.msg);
                    bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_fs_base.ordinal());
                    return true;
                }
                bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
                return true;
            }
            catch (Exception e)
            {
                // Gson or file-read failures land here and give the only false return.
                bundle.putString("ResponseData", "The returned data is invalid!");
                bundle.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
                return false;
            }
        }
        else
        {
            // ResponseData and ResponseDataCode left by the connection layer are written back
            // unchanged, but the specific connection code is replaced by a general error.
            bundle.put("ResponseData",bundle.getString("ResponseData"));
            bundle.putInt("ResponseResult",VEnum.CommunicationCode.ret_code_general_error.ordinal());
            bundle.put("ResponseDataCode",bundle.getString("ResponseDataCode"));
            return true;
        }

    }
    protected int process(VBundle bundle)
    {


        String strTemporaryPath = getServiceTemporaryPath();

        String strServerAddress = m_pApplication.getString("NFLSAddress")+ AliasFaceSearch;

        String strToken=m_pApplication.getString(FRKey.NFLSToken);

        byte[] dataRequest = null;

        int error= VEnum.CommunicationCode.ret_code_success.ordinal();

        String output_path = strTemporaryPath;
        // The output path is stored so the caller can find the reply file.
        bundle.put("TemporaryPath",output_path);

        String strLocation = LocationVerifyHotlist;

        String lng=m_pApplication.getString("DeviceLanguage");

        String strParams="";
        strParams+="token="+ strToken;
        strParams += "&lng=" + lng;
        strParams+="&ver="+ m_pApplication.getString("ApplicationVersion");
        // RequestData is appended directly after the ver value, so it must begin with "&" to form
        // its own parameters.
        strParams+=bundle.getString("RequestData");

        String url=strServerAddress+strLocation+strParams;
        OutputStream output = null;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (VEnum.CommunicationCode.ConnectionOpenOutput.ordinal());
        }

        // The timeout comes from the NFLSTimeout setting and is passed to the inherited request
        // through the bundle.
        bundle.putInt("RequestTimeout",m_pApplication.getInt(FRKey.NFLSTimeout));
        error=request(url,output,dataRequest,bundle);

        if (output!=null)
        {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A close failure replaces the request's code, so request treats the reply as a
                // failed connection.
                error=VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
            }
        }
        return error;
    }
}
