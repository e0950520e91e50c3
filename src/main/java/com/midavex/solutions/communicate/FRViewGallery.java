/*
 * Requests a hotlist or watch-list gallery from the server and stores each returned entry on the
 * device. process builds the endpoint URL from application settings. It sends the XML form of the
 * bundle's RequestData as the body through the inherited transport overload, and streams the reply
 * into the service temporary file. request(VBundle) calls process first, then reads that same file
 * as JSON into ResultGalleries. For each entry it inserts a database record and writes the entry
 * as a JSON file in the database folder, then reports through the shared VBundle keys
 * ResponseResult and ResponseData.
 */
package com.midavex.solutions.communicate;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.ResultGalleries;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.record.VRecordFacialRecognition;
import com.midavex.solutions.utilities.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Relies on FRRequest for m_pApplication, getServiceTemporaryPath and the four-argument transport
 * request that process calls.
 */
public class FRViewGallery extends FRRequest
{
	public FRViewGallery(VApplication a_pApplication, onAPIRequestListener a_pOnAPIRequestListener)
	{
		super(a_pApplication, a_pOnAPIRequestListener);
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected boolean request(VBundle args)
	{
		// The reply is only on disk after process returns, so parsing must come after this call;
		// any code other than ConnectionSuccess means the temporary file is not read at all.
		int server_response = process(args);

        if (server_response != VEnum.CommunicationCode.ConnectionSuccess.ordinal()) {
            args.put("ResponseData", args.getString("ResponseData"));
            // A transport failure is reported as a general error but still returns true, whereas a
            // parse failure below returns false.
            args.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
            return true;
        }

        try {
            Gson gson = new Gson();
            // Reads the same path process wrote to, so both methods must agree on
            // getServiceTemporaryPath.
            String json = Global.readTextFile(getServiceTemporaryPath());
            ResultGalleries map = gson.fromJson(json, ResultGalleries.class);

            // A nonzero server code passes the server's own message and code through. A null data
            // block or an empty ArrayResult is also an error, but with the localized no-result
            // text instead.
            if (map.code != 0) {
                args.putInt("ResponseDataCode", map.code);
                args.putString("ResponseData", map.msg);
                args.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
            } else if (map.data == null || map.data.ArrayResult == null || map.data.ArrayResult.size() == 0) {
                args.putString("ResponseData", m_pApplication.getString(R.string.str_no_result));
                args.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
            } else {
                // The caller must supply a VDatabase under RequestDB; a missing or wrongly typed
                // value ends in the catch block below.
                VDatabase db = (VDatabase) args.get("RequestDB");
                for (int i = 0, count = map.data.ArrayResult.size(); i < count; i++) {
                    ResultGalleries.GalleryItem info = map.data.ArrayResult.get(i);

                    // Each entry is saved as its ObjectID plus ".json" directly inside the
                    // database folder.
                    String line =  db.m_strDBPath + "/" + info.HListInfo.ObjectID + ".json";
                    // Entries whose file would land anywhere but directly in the database folder
                    // are skipped with no record inserted. For example, with m_strDBPath
                    // "/data/db", ObjectID "../x" resolves to "/data/x.json" and "a/b" to
                    // "/data/db/a/b.json", whose parents are not "/data/db".
                    if (!isInsideFolder(db.m_strDBPath, line))
                        continue;

                    VRecordFacialRecognition record = new VRecordFacialRecognition(info.HListInfo.ObjectID, 0);
                    // The id returned by insertRecord is kept on the record object; the record is
                    // created with the ObjectID and a 0 second argument.
                    record._id = db.insertRecord(record);

                    // The whole gallery item, not only its HListInfo, is serialized to the file.
                    Global.writeJSON(line, info);
                }

                FSDataRequest request_data = (FSDataRequest) args.get("RequestData");
                // The running total is cleared before the server's totalrecord is applied, so
                // counts from earlier requests do not carry over.
                request_data.resetTotal();
                request_data.setTotalRecord(map.totalrecord);
                // On success ResponseData holds the total as an int, while the error paths store a
                // string under the same key.
                args.putInt("ResponseData", map.totalrecord);
                args.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_success.ordinal());
            }
        } catch (Exception e) {
            // Catches everything from file reading, JSON parsing, a null map (Gson returns null
            // for empty input), casts and I/O, and maps it all to the invalid-data message with a
            // false return.
            args.putString("ResponseData", m_pApplication.getString(R.string.str_returned_invalid_data));
            args.putInt("ResponseResult", VEnum.CommunicationCode.ret_code_general_error.ordinal());
            return false;
        }

        return true;
	}
	//---------------------------------------------------------------------------------------------
	private static boolean isInsideFolder(String folder, String path) throws IOException
	{
		// Canonical forms resolve "." and ".." segments and symbolic links before comparing. The
		// appended "/" does not change the result, so only a file whose immediate parent is
		// exactly the folder passes.
		File base = new File(folder + "/").getCanonicalFile();
		File parent = new File(path).getCanonicalFile().getParentFile();
		return base.equals(parent);
	}
	//---------------------------------------------------------------------------------------------
	protected int process(VBundle a_pArgs)
	{
		// The same path is used as the output file here and read back by request(VBundle).
		String strTemporaryPath = getServiceTemporaryPath();
		// The base address comes from the NFLSAddress setting with "/fsmobilenf" appended before
		// the endpoint path.
		String strServerAddress = m_pApplication.getString("NFLSAddress") + "/fsmobilenf";
		String strToken = m_pApplication.getString(FRKey.NFLSToken);
		
		// This default is always replaced, either by an early error return or by the transport
		// result.
		int ret_code = VEnum.CommunicationCode.ret_code_success.ordinal();
		
		//------------------------------------------------------------------------------------
		FSDataRequest hlist = (FSDataRequest)a_pArgs.get("RequestData");

		String strOutputStream = strTemporaryPath;
		// Exposes the output path to the transport through the bundle under TemporaryPath.
		a_pArgs.put("TemporaryPath", strOutputStream);
		//------------------------------------------------------------------------------------
		String lowercase_uri = "/api/searchhotlistxml.aspx?";
		// The ViewWatchList setting switches from the hotlist search endpoint to the watch-list
		// one; both take the same query parameters.
		if (m_pApplication.getBoolean(FRKey.ViewWatchList))
			lowercase_uri = "/api/SearchWatchListxml.aspx?";
		
		String lang = m_pApplication.getString("DeviceLanguage");
		// Builds "token=...&lng=...&ver=..." by plain concatenation, so the values are placed in
		// the URL exactly as stored.
		String uri_params = "";
		uri_params += "token=" + strToken;
		uri_params += "&lng=" + lang;
		uri_params += "&ver=" + m_pApplication.getString("ApplicationVersion");
		strServerAddress += lowercase_uri + uri_params;

		// The request body is the XML form of RequestData encoded with the platform default
		// charset.
		byte[] DataRequest = hlist.toXML().getBytes();
		//------------------------------------------------------------------------------------
		OutputStream a_pOutputStream;
		try
		{
			// Opening the file creates or truncates it, so any previous reply at this path is
			// discarded.
			a_pOutputStream = new FileOutputStream(strOutputStream);
		}
		catch (FileNotFoundException ex)
		{
			ex.printStackTrace();
			
			// If the output file cannot be opened, no network request is made.
			ret_code = VEnum.CommunicationCode.ConnectionOpenOutput.ordinal();
			return ret_code;
		}
		//===========================================================
		a_pArgs.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
		// RequestTimeout is placed in the bundle just before this call so the transport can read
		// it.
		ret_code = request(strServerAddress, a_pOutputStream, DataRequest, a_pArgs);
		//-----------------------------------------------------------
		if (a_pOutputStream != null)
		{
			try
			{
				// Flushing and closing make sure the whole reply is on disk before
				// request(VBundle) reads it.
				a_pOutputStream.flush();
				a_pOutputStream.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// A close failure overrides the transport result, even a successful one, so
				// request(VBundle) will not parse a possibly partial file.
				ret_code = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
			}
		}
		//-----------------------------------------------------------
		return ret_code;
	}	
}
