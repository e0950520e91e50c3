/*
 * Fetches the face-search service's web version and stores it in the application under
 * "VersionWebFS". request calls getVersion, which writes the response to the service temporary
 * file through the inherited request(url, output, data, bundle). request then reads that file back
 * and keeps only its digits as a long. A failed fetch stores 0, and the bundle's ResponseResult is
 * set to success either way.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetWebVersion extends  FRRequest
{
    public FRGetWebVersion(VApplication application , onAPIRequestListener listener)
    {
        super(application,listener);
    }

    protected boolean request(VBundle bundle)
    {
        // Result codes are enum ordinals, so the outcome is compared by ordinal.
        int result=getVersion(bundle);
        if (result==VEnum.CommunicationCode.ConnectionSuccess.ordinal())
        {
            String strTemporaryPath = getServiceTemporaryPath();

            String strVersion=Global.readTextFile(strTemporaryPath);
            String data = "";
            // Keeps only the digits, so "<v>1.2.3</v>" becomes "123" and then 123.
            for(int i=0;i<strVersion.length();i++)
            {
                char c=strVersion.charAt(i);
                if(Character.isDigit(c))
                    data+=c;
            }
            long version = 0;
            try {
                // With no digits, or more digits than a long holds, parsing throws and version
                // stays 0.
                version = Long.parseLong(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            m_pApplication.putLong("VersionWebFS",version);
        }
        else
        {
            m_pApplication.putLong("VersionWebFS",0);
        }
        // Success is reported even when the fetch failed, because the stored 0 carries the
        // outcome.
        bundle.putInt("ResponseResult",VEnum.CommunicationCode.ret_code_success.ordinal());
        return false;
    }
    protected int getVersion(VBundle bundle)
    {

        String strTemporaryPath = getServiceTemporaryPath();

        String strServerAddress = m_pApplication.getString("NFLSAddress")+ AliasFaceSearch;

        byte[] dataRequest = null;

        int error= VEnum.CommunicationCode.ret_code_success.ordinal();

        String output_path = strTemporaryPath;

        String strLocation = LocationGetWebVersion;

        String url=strServerAddress+strLocation;
        OutputStream output = null;
        try {
            // If the output file cannot be opened, ConnectionOpenOutput is returned before any
            // network call.
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (VEnum.CommunicationCode.ConnectionOpenOutput.ordinal());
        }

        bundle.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
        error=request(url,output,dataRequest,bundle);

        if (output!=null)
        {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A flush or close failure replaces the code from request, because the written
                // file may be incomplete.
                error=VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
            }
        }
        return error;
    }
}
