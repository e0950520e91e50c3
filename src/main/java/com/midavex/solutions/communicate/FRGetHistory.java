/*
 * Fetches the history list for one gallery item from the server and saves the item, with its new
 * histories, as JSON in a directory the caller names. request() calls process(), which builds the
 * gethistory URL from application settings and the item's ObjectID. process() passes that URL to
 * the inherited request overload, with an output stream on the service temporary file. request()
 * then reads that same file back, parses it with Gson and fills the bundle's ResponseResult,
 * ResponseData and ResponseDataCode keys. The bundle must carry the GalleryItem under
 * "RequestData" and the target directory under "RequestExtra".
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.ResultGalleries.GalleryItem;
import com.midavex.solutions.data.ResultGetHistory;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum.CommunicationCode;
import com.midavex.solutions.utilities.Global;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FRGetHistory extends FRRequest {
    public FRGetHistory(VApplication application, onAPIRequestListener apiRequestListener) {
        super(application, apiRequestListener);
    }


    /**
     * Returns false only when parsing or saving throws. Server-reported errors and failed
     * transfers still return true, with the outcome carried in ResponseResult.
     */
    @Override
    protected boolean request(VBundle bundle) {
        boolean ret = true;
        int result = process(bundle);
        if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
            try {
                Gson gs = new Gson();

                // The file read here is the one process() opened as its output, so this step
                // depends on process() having reported ConnectionSuccess.
                String data = Global.readTextFile(getServiceTemporaryPath());
                ResultGetHistory resultGetHistoryList = gs.fromJson(data, ResultGetHistory.class);

                if (resultGetHistoryList.code == 0) {
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_success.ordinal());
                    GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");
                    String tmpDirectory = bundle.getString("RequestExtra");

                    // A missing or empty list leaves the item's existing histories untouched, yet
                    // the item is still rewritten below.
                    if (resultGetHistoryList.data != null && resultGetHistoryList.data.size() > 0) {
                        galleryItem.clearHistories();
                        galleryItem.Histories = resultGetHistoryList.data;
                    }
                    // For example, a directory "/cache" and ObjectID "42" give "/cache/42.json",
                    // so each item overwrites only its own file.
                    String path = tmpDirectory + "/" + galleryItem.HListInfo.ObjectID + ".json";
                    Global.writeJSON(path, galleryItem);

                } else {
                    bundle.putString("ResponseData", resultGetHistoryList.msg);
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                    bundle.putInt("ResponseDataCode", resultGetHistoryList.code);
                }

            } catch (Exception e) {
                bundle.putString("ResponseData", m_pApplication.getString(R.string.str_returned_invalid_data));
                bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                ret = false;
            }
        } else {
            // Keeps whatever ResponseData the transfer step left in the bundle and marks the
            // result as a general error.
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

        // get token
        String strToken = m_pApplication.getString(FRKey.NFLSToken);

        byte[] dataRequest = null;
        int result = CommunicationCode.ret_code_success.ordinal();
        String output_path = strTemporaryPath;
        bundle.put("TemporaryPath", output_path);
        // add param
        String strLocation = "/api/gethistory.aspx?";
        String lng = m_pApplication.getString("DeviceLanguage");
        GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");
        String strObjID = galleryItem.HListInfo.ObjectID;
        // build string param
        String strParams = "";
        // Values are joined as they are, giving for example "token=T&objID=42&lng=en&ver=V" after
        // "/fsmobilenf/api/gethistory.aspx?".
        strParams += "token=" + strToken;
        strParams += "&objID=" + strObjID;
        strParams += "&lng=" + lng;
        strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");

        String url = strServerAddress + strLocation + strParams;
        // Create output file
        OutputStream output;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here skips the network call entirely.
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
                // A flush or close failure replaces the transfer result, so request() sees a
                // non-success code and does not parse a possibly incomplete file.
                result = CommunicationCode.ConnectionWriteOutput.ordinal();
            }

        }
        return result;
    }
}
