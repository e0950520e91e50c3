/*
 * Downloads server version information from the LEARN server over HTTP and caches it. request
 * calls getVersionInfo, which builds a GetServerInfo.aspx URL carrying the NFLS token and opens an
 * output stream on the service temporary path. getVersionInfo passes the URL, the stream and the
 * bundle to the inherited four-argument request overload, then flushes and closes the file. The
 * returned code is stored as ResponseResult. Only on ConnectionSuccess is the same file parsed and
 * put under VersionInfo. This class extends VAPIRequest and overrides only request.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VKey;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VVersionLearnResult;
import com.midavex.solutions.xml.VGetVersionInfoParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MCGetVersionInfo extends VAPIRequest {

	public MCGetVersionInfo(VApplication application, onAPIRequestListener listener) {
		super(application, listener);
	}

	@Override
	protected boolean request(VBundle bundle) {
		int result = getVersionInfo(bundle);
		bundle.putInt("ResponseResult", result);
		
		// getVersionInfo and the parser both call getServiceTemporaryPath, so the file written by
		// the download is the one read back here.
		if(result == VEnum.CommunicationCode.ConnectionSuccess.ordinal()){
			VGetVersionInfoParser xml = null;
			try {
				xml = new VGetVersionInfoParser(getServiceTemporaryPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(xml != null){
				VVersionLearnResult version = (VVersionLearnResult) xml.parse();
				m_pApplication.putObject("VersionInfo", version);
			}

		}
		return false;
	}
	
	private int getVersionInfo(VBundle bundle){
    String strTemporaryPath = getServiceTemporaryPath();
	String strServerAddress = m_pApplication.getString("LEARNAddress");
	int result = VEnum.CommunicationCode.ret_code_success.ordinal();
	byte[] arrData = null;
	String output_path = strTemporaryPath;
	String token = m_pApplication.getString(VKey.NFLSToken);
		
	// The resulting URL has the form <LEARNAddress>/GetServerInfo.aspx?token=<token>. The token is
	// appended without encoding.
	String strLocation = "/GetServerInfo.aspx?";
	String strParams = "token=" + token;
	String url = strServerAddress + strLocation + strParams;
	
	OutputStream output;
	try {
		output = new FileOutputStream(output_path);
		
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		result = VEnum.CommunicationCode.ConnectionOpenOutput.ordinal();
		return result;
	}
	
	// The timeout comes from the NFLS timeout setting and reaches the transfer call through the
	// bundle.
	bundle.putInt("RequestTimeout", m_pApplication.getInt(FRKey.NFLSTimeout));
	result = request(url, output, arrData, bundle);
	
	if (output != null) {
		try {
			output.flush();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to flush or close replaces the transfer's own result, so a download that
			// succeeded is then reported as ConnectionWriteOutput.
			result = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
		}
	}

	return result;
	}
}
