/*
 * Loads a country's state list, keeping the server response in a file under the TemporaryDirectory
 * setting so that a file already present is reused without a network request. request() builds the
 * path, and on a miss getState() downloads into it through the inherited request overload.
 * readBase() parses the file with Gson and stores the result in the application object under
 * FilterState or FilterStateUpload. strTemporaryPath carries the path between the three methods
 * and is set first in request().
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultGetState;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetStateUpload extends FRRequest {

    /**
     * Assigned at the start of request() and read by getState() and readBase().
     */
    String strTemporaryPath = "";

    public FRGetStateUpload(VApplication application, onAPIRequestListener apiRequestListener) {
        super(application, apiRequestListener);
    }

    @Override
    protected boolean request(VBundle bundle) {
        // get tmp path
        strTemporaryPath = m_pApplication.getString("TemporaryDirectory") + this.getClass().getSimpleName() + "_" + bundle.getInt(FRKey.DataRequest) + ".xml";
        if (Global.checkExist(strTemporaryPath)) {
            readBase(bundle);

        } else {
            int result = getState(bundle);
            if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
                readBase(bundle);
            } else {
                // Only the partial file is removed; no ResponseResult is written on this path.
                new File(strTemporaryPath).delete();
            }
        }
        // Always false; callers read the outcome from ResponseResult.
        return false;
    }

    protected int getState(VBundle bundle) {
        // get id
        int nID = bundle.getInt(FRKey.DataRequest);

        // get server address
        String strServerAddress = m_pApplication.getString("NFLSAddress") + "/fsmobilenf";

        // get token
        String strToken = m_pApplication.getString(FRKey.NFLSToken);

        // get string type
        String typeState = bundle.getString(FRKey.DataRequest1);

        byte[] dataRequest = null;
        int result = CommunicationCode.ret_code_success.ordinal();
        String output_path = strTemporaryPath;

        // add param
        String strLocation = "/api/getState.aspx?";
        String lng = m_pApplication.getString("DeviceLanguage");

        // build string param
        String strParams = "";
        strParams += "countryid=" + nID;
        // typeState must start with "&", for example "&type=1", which gives
        // "countryid=5&type=1&token=...".
        strParams += typeState;
        strParams += "&token=" + strToken;
        strParams += "&lng=" + lng;
        strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");

        String url = strServerAddress + strLocation + strParams;
        // Create output file
        OutputStream output;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here skips the network call.
            return CommunicationCode.ConnectionOpenOutput.ordinal();
        }

        bundle.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
        result = request(url, output, dataRequest, bundle);

        // close output
        if (output != null) {
            try {
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Turning a close failure into an error code makes request() delete the file
                // rather than keep it.
                result = CommunicationCode.ConnectionWriteOutput.ordinal();
            }

        }
        return result;
    }

    private void readBase(VBundle bundle) {
        try {
            Gson gs = new Gson();

            String data = Global.readTextFile(strTemporaryPath);
            ResultGetState resultGetState = gs.fromJson(data, ResultGetState.class);

            // A case-insensitive match on "&type=0" selects FilterState; anything else, "&type=1"
            // included, selects FilterStateUpload.
            if (bundle.getString(FRKey.DataRequest1).compareToIgnoreCase("&type=0") == 0) {
                m_pApplication.putObject(FRKey.FilterState, resultGetState);

            } else {
                m_pApplication.putObject(FRKey.FilterStateUpload, resultGetState);
            }
            bundle.putInt("ResponseResult", CommunicationCode.ret_code_success.ordinal());

        } catch (Exception e) {
            // Debug mode puts the exception message in place of the fixed text.
            if (m_pApplication.getBoolean("Debug")) {
                bundle.putString("ResponseData", e.getMessage());
            } else {
                bundle.putString("ResponseData", "The returned data is invalid!");
            }
            bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
        }

    }

}
