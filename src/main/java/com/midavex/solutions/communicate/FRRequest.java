/*
 * Abstract base for the face-search requests, built on VAPIRequest. It holds the numeric codes the
 * server puts in JSON replies and the endpoint paths that subclasses append to the NFLSAddress
 * setting after AliasFaceSearch. Each subclass follows the sequence that getSample shows: build a
 * URL, open a file output, call the inherited request(url, output, data, bundle), then flush and
 * close. The result is an ordinal of VEnum.CommunicationCode.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

abstract public class FRRequest extends VAPIRequest
{
    /**
     * Server reply codes, compared with the code field of parsed replies such as ResultLogin.
     */
    public static final int success=0;
    public static final int system_error=101;
    public static final int face_not_present=109;
    public static final int invalid_user_pass=118;
    public static final int kicked_by_server=125;
    public static final int user_inactive=126;
    public static final int restricted_feature=127;
    public static final int server_busy=124;

    /**
     * Locations ending in "?" take the query string directly after them; LocationGetWebVersion has
     * no "?" because it is sent without parameters.
     */
    protected final String LocationLogin = "/api/login.aspx?";
    protected final String LocationGetBase = "/api/getbaselist.aspx?";
    protected final String LocationGetCounty = "/api/getcounty.aspx?";
    protected final String LocationGetMSA = "/api/getmsa.aspx?";
    protected final String LocationViewGalery = "/api/searchhotlist.aspx?";
    protected final String LocationViewWatchList = "/api/SearchWatchList.aspx?";
    protected final String LocationSearchImage = "/api/similar.aspx?";
    protected final String LocationVerifyHotlist = "/api/verifysearchresult.aspx?";
    protected final String LocationAddGalery = "/api/upload.aspx?";
    protected final String LocationAddGaleryXML = "/api/uploadxml.aspx?";
    protected String LocationAddWatchList = "/api/AddWatchlist.aspx?";
    protected final String LocationGetBaseUpload = "/api/uploadinfo.aspx?";
    protected final String LocationGetHistory = "/api/gethistory.aspx?";
    protected final String LocationGetMugshotData = "/api/msdetails.aspx?";
    protected final String LocationGetState = "/api/getState.aspx?";
    protected final String LocationGetMetaData = "/api/getReference.aspx?";
    protected final String LocationGetAlert = "/api/getAlert.aspx?";
    protected final String LocationGetWebVersion = "/api/getversion.aspx";
    protected final String LocationViewGaleryXML = "/api/searchhotlistxml.aspx?";
    protected final String LocationViewWatchListXML = "/api/SearchWatchListxml.aspx?";
    protected final String LocationSearchImageXML = "/api/similarxml.aspx?";
    /**
     * Inserted between the server address and each location to form the request base.
     */
    protected final String AliasFaceSearch = "/fsmobilenf";

    public FRRequest(VApplication application, onAPIRequestListener listener)
    {
        super(application,listener);
    }

    /**
     * Open the output, run request, then flush and close. An open failure returns
     * ConnectionOpenOutput without any request, and a close failure overrides the request's code
     * with ConnectionWriteOutput.
     */
    protected int getSample(VBundle bundle)
    {
        byte[] dataRequest = null;
        String output_path = "";
        int error= VEnum.CommunicationCode.ret_code_success.ordinal();

        String url = "";

        OutputStream output = null;
        try {
            output = new FileOutputStream(output_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return (VEnum.CommunicationCode.ConnectionOpenOutput.ordinal());
        }

        // A null dataRequest is passed through to the inherited request.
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
