/*
 * Downloads reference metadata for one gallery item and saves the item, with that metadata
 * attached, as JSON in a directory the caller names. request() runs process(), which opens the
 * service temporary file as output. process() then hands the inherited request overload a
 * getReference URL built from the item's ObjectID and the application version. On
 * ConnectionSuccess, request() parses that file with Gson into a ResultGetMugshotData. The bundle
 * must hold the GalleryItem under "RequestData" and the directory under "RequestExtra".
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultGalleries.GalleryItem;
import com.midavex.solutions.data.ResultGetMugshotData;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetMetaData extends FRRequest {
    public FRGetMetaData(VApplication application, onAPIRequestListener apiRequestListener) {
        super(application, apiRequestListener);
    }


    @Override
    protected boolean request(VBundle bundle) {
        // False is returned only when parsing or saving throws; every other outcome is reported
        // through ResponseResult.
        boolean ret = true;
        int result = process(bundle);
        if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
            try {
                Gson gs = new Gson();
                String data = Global.readTextFile(getServiceTemporaryPath());
                ResultGetMugshotData resultGetMetaData = gs.fromJson(data, ResultGetMugshotData.class);
                // A code of 0 means success. Any other code passes the server's msg back, and no
                // ResponseDataCode is set on this path.
                if (resultGetMetaData.code == 0) {
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_success.ordinal());
                    GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");
                    String tmpDirectory = bundle.getString("RequestExtra");
                    // The whole parsed response object is stored on the item, replacing any
                    // earlier MetaData.
                    galleryItem.HListInfo.MetaData = resultGetMetaData;
                    // For example, "/cache" and ObjectID "42" give "/cache/42.json", the same file
                    // the history and mugshot fetchers write for that item.
                    String path = tmpDirectory + "/" + galleryItem.HListInfo.ObjectID + ".json";
                    Global.writeJSON(path, galleryItem);
                } else {
                    bundle.putString("ResponseData", resultGetMetaData.msg);
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                }

            } catch (Exception e) {
                bundle.putString("ResponseData", m_pApplication.getString(R.string.str_returned_invalid_data));
                bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                ret = false;
            }
        } else {
            // The transfer's own ResponseData is left in place and the result is marked as a
            // general error.
            bundle.put("ResponseData", bundle.getString("ResponseData"));
            bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
        }
        return ret;
    }

    protected int process(VBundle bundle) {
        // get tmp path
        String strTemporaryPath = getServiceTemporaryPath();

        // get server address
        String strServerAddress = m_pApplication.getString("NFLSAddress") + "/fsmobilenf";

        byte[] dataRequest = null;
        int result = CommunicationCode.ret_code_success.ordinal();
        String output_path = strTemporaryPath;
        bundle.put("TemporaryPath", output_path);

        GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");

        // This URL carries no token or language, only objID and ver.
        String strLocation = "/api/getReference.aspx?";

        String strObjID = galleryItem.HListInfo.ObjectID;

        // build string param
        String strParams = "";

        strParams += "objID=" + strObjID;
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
                // A failed flush or close turns even a successful transfer into
                // ConnectionWriteOutput, so request() will not parse the file.
                result = CommunicationCode.ConnectionWriteOutput.ordinal();
            }

        }
        return result;
    }
}
