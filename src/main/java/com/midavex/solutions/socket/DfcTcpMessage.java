/*
 * One framed TCP message: a command code and its payload bytes.
 */
package com.midavex.solutions.socket;

public class DfcTcpMessage {
	public int 		iCmd;
	public byte[]	arrData;
	public DfcTcpMessage(){
		iCmd = 0;
		arrData = null;
	}
}
