package com.midavex.solutions.socket;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

/**
 * DfcTcpSocket	- The class use TCP protocol to make all information to binary, analyse it to fit in DfcTcpMessage
 */
public class DfcTcpSocket extends DfcSocket {

	public boolean m_bBigEndian = true;
	/**
	 * Send DfcTcpMessage
	 * @param pMessage the message data to send(in)
	 */
	public boolean SendMessage(DfcTcpMessage pMessage){
		boolean bRet = false;
		int iSize = pMessage.arrData.length;

		byte []header = DfcGlobalFunctions.IntToByteArray(pMessage.iCmd, m_bBigEndian);
		if( send( header, 4)){
			header = DfcGlobalFunctions.IntToByteArray(iSize, m_bBigEndian);
			if (send(header, 4)){
				if(send(pMessage.arrData, iSize)){
					bRet = true;
				}
			}
		}

		return bRet;
	}

	/**
	 *  Receive DfcTcpMessage
	 * @param pMessage Receive message data(out)
	 */
	public boolean RecvMessage (DfcTcpMessage pMessage){
		boolean bRet = false;
		byte[] header = recv(4);
		if( header != null){
			pMessage.iCmd = DfcGlobalFunctions.ByteArrayToInt(header, m_bBigEndian);

			header = recv(4);
			if(header != null){
				int iSize = DfcGlobalFunctions.ByteArrayToInt(header, m_bBigEndian);
				if (iSize < 0) {
					m_iErrorCode = GENERAL_ERROR;
					return false;
				}
				pMessage.arrData = recv(iSize);
				if(pMessage.arrData != null){
					bRet = true;
				}
			}
		}
		return bRet;
	}
}
