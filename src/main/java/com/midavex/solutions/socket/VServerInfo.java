package com.midavex.solutions.socket;

import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.DfcStrTok;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.util.InetAddressUtils;

public class VServerInfo {

	public String sServerIP;
	public int    iPort;
	public boolean bUseSSL;
	
	public VServerInfo(){
		sServerIP = "";
		iPort = 80;
		bUseSSL = false;
	}
	
	/**
	 * Only bUseSSL is reset, so after a failed parse sServerIP and iPort may still hold earlier
	 * values.
	 */
	void ClearData(){
		bUseSSL = false;
	}
	
	public boolean AnalyseWebAddress(String sWebServer){
		boolean bRet = false;
		ClearData();
		
		DfcStrTok st = new DfcStrTok(sWebServer, "/");
		DfcStrTok st2 = new DfcStrTok("", "");
		String sprot = st.getFirst();
		if( sprot != null){
			sprot = sprot.replace(" ", "");
			if( sprot.compareToIgnoreCase("https:") == 0){
				bUseSSL = true;
			}else if( sprot.compareToIgnoreCase("http:") == 0){
				bUseSSL = false;
			}else{
				return bRet;
			}
			
			sprot = st.getNext();
			if(sprot != null){
				sprot = sprot.replace(" ", "");
				st2 = new DfcStrTok(sprot,":");
				sprot = st2.getFirst();
				if(sprot != null){
					sServerIP = this.GetIPByHost(sprot);
					if( sServerIP.length() > 0)
					{
						sprot = st2.getNext();
						if(sprot == null){
							if( bUseSSL)
								iPort = 443;
							else
								iPort = 80;
						}else{
							iPort = DfcGlobalFunctions.atoi(sprot);
						}
						
						bRet = true;
					}
				}	
			}
		}	
		
		return bRet;
	}
	
	/**
	 * Resolves every address for the host and returns the first whose text is in IPv4 form. It
	 * returns "" when there is none or the host is unknown.
	 */
	private String GetIPByHost(String host){
	try{
        InetAddress[] arr = Inet4Address.getAllByName(host);

        for(InetAddress ia: arr){
            if( InetAddressUtils.isIPv4Address(ia.getHostAddress())){
            	return new String(ia.getHostAddress());
            }
        }
    }catch (UnknownHostException e) {
}

	return "";
}
}
