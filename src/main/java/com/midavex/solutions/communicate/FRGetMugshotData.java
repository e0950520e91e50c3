/*
 * Downloads mugshot data for one gallery item and stores it on the item, which is then saved as
 * JSON in a directory the caller names. process() builds a URL whose endpoint path comes from the
 * item's MugShotReference. The response is written through the inherited request overload into the
 * service temporary file. Once the transfer reports ConnectionSuccess, request() parses that file
 * with Gson. The bundle must carry the GalleryItem under "RequestData" and the directory under
 * "RequestExtra", and results come back under ResponseResult, ResponseData and ResponseDataCode.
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

public class FRGetMugshotData extends FRRequest {
    public FRGetMugshotData(VApplication application, onAPIRequestListener apiRequestListener) {
        super(application, apiRequestListener);
    }


    @Override
    protected boolean request(VBundle bundle) {
        // Only an exception while parsing or saving makes this return false.
        boolean ret = true;
        int result = process(bundle);
        if (result == CommunicationCode.ConnectionSuccess.ordinal()) {
            try {
                Gson gs = new Gson();

                String data = Global.readTextFile(getServiceTemporaryPath());
                ResultGetMugshotData resultGetMugshot = gs.fromJson(data, ResultGetMugshotData.class);
                // Non-zero codes are reported with the server's msg, and the numeric code goes
                // under ResponseDataCode.
                if (resultGetMugshot.code == 0) {
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_success.ordinal());
                    GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");
                    String tmpDirectory = bundle.getString("RequestExtra");

                    galleryItem.HListInfo.MugShotData = resultGetMugshot;
                    String path = tmpDirectory + "/" + galleryItem.HListInfo.ObjectID + ".json";
                    // The item file is named by ObjectID, so for ObjectID "42" the result lands in
                    // "<RequestExtra>/42.json".
                    Global.writeJSON(path, galleryItem);
                } else {
                    bundle.putString("ResponseData", resultGetMugshot.msg);
                    bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                    bundle.putInt("ResponseDataCode", resultGetMugshot.code);
                }

            } catch (Exception e) {
                bundle.putString("ResponseData", m_pApplication.getString(R.string.str_returned_invalid_data));
                bundle.putInt("ResponseResult", CommunicationCode.ret_code_general_error.ordinal());
                ret = false;
            }
        } else {
            // Leaves the transfer's ResponseData as it was and marks a general error.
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

        String lng = m_pApplication.getString("DeviceLanguage");

        GalleryItem galleryItem = (GalleryItem) bundle.get("RequestData");
        // The endpoint is not fixed. With a MugShotReference of "ref" and ObjectID "42", the URL
        // becomes "<NFLSAddress>/fsmobilenf/api/ref?objID=42&alertID=...&lng=...&ver=...".
        String strLocation = galleryItem.HListInfo.MugShotReference;

        String strObjID = galleryItem.HListInfo.ObjectID;
        String strAlertID = galleryItem.HListInfo.AlertID;

        // build string param
        String strParams = "";

        // The "?" is added here because the location comes straight from the reference, while the
        // fixed endpoints elsewhere include it in strLocation.
        strParams += "?objID=" + strObjID;
        strParams += "&alertID=" + strAlertID;
        strParams += "&lng=" + lng;
        strParams += "&ver=" + m_pApplication.getString("ApplicationVersion");

        String url = strServerAddress + "/api/" + strLocation + strParams;

        // Create output file
        OutputStream output;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // An open failure returns before any network call.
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
                // A failed flush or close replaces the result, so request() skips parsing a
                // possibly partial file.
                result = CommunicationCode.ConnectionWriteOutput.ordinal();
            }

        }
        return result;
    }
}
