/*
 * Wraps a plain or TLS TCP connection behind data streams and blocking send and receive helpers.
 * connect must succeed before any send or receive, because the streams are only created there.
 * Sends print the exception and return false on failure. Receives first reset m_iErrorCode, then
 * set it to SOCKET_TIMEOUT_ERROR or GENERAL_ERROR and usually return null. The line readers read
 * one byte at a time and end a line at CR LF. RecvBodyWithoutContentLenght reads chunks until a
 * short read and then trims the result to the XML or HTML document it contains through
 * findXmlHtml.
 */
package com.midavex.solutions.socket;

import com.midavex.solutions.utilities.CArray;
import com.midavex.solutions.utilities.CGlobalFunction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;

import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class DfcSocket {
    public static final int NO_ERROR				= 0;
    public static final int SOCKET_TIMEOUT_ERROR 	= -1;
    public static final int GENERAL_ERROR 			= -2;
    public static final int TIME_OUT = 60;
    private Socket 	 	   m_socket;
    private DataInputStream  m_dataIn;
    private DataOutputStream m_dataOut;
    private boolean			m_bUseSSL;
    /**
     * Callers read this after a null or false result to tell a read timeout apart from other I/O
     * failures.
     */
    public int				m_iErrorCode;

    public DfcSocket(){
        m_socket = null;
        m_dataIn = null;
        m_dataOut= null;
        m_bUseSSL= false;
        m_iErrorCode = NO_ERROR;

    }

    public void SetUseSSL(boolean bUse){
        m_bUseSSL = bUse;
    }

    /**
     *
     * @param iTimeOut (in msec)
     */
    public boolean connect(String strAddr, int iPort, int iTimeOut){
        try {
            boolean bRet = true;

            if(m_bUseSSL){
                // default trust managers validate the server certificate chain
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Passing null key managers and null trust managers makes the context use the
                // defaults.
                sslContext.init(null, null, new SecureRandom());
                SSLSocketFactory sslsocketfactory = sslContext.getSocketFactory();

                // This call both creates and connects the socket, so iTimeOut bounds only later
                // reads in this branch, not the connect.
                SSLSocket sslSocket = (SSLSocket) sslsocketfactory.createSocket(strAddr, iPort);
                sslSocket.startHandshake();
                // The host name is checked against the session only after the handshake has
                // finished. On a mismatch the socket is closed and m_socket is left unchanged.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(strAddr, sslSocket.getSession())) {
                    sslSocket.close();
                    return false;
                }
                m_socket = sslSocket;

            }else{
                m_socket = new Socket();
                SocketAddress sockAddr = new InetSocketAddress(strAddr, iPort);
                m_socket.connect(sockAddr, iTimeOut);
            }

            // Read timeout in milliseconds; a blocked read then throws SocketTimeoutException. A
            // value of 0 makes reads wait without limit.
            m_socket.setSoTimeout(iTimeOut);

            m_dataIn = new DataInputStream(m_socket.getInputStream());
            m_dataOut= new DataOutputStream(m_socket.getOutputStream());

            return bRet;


        }catch(Exception ex) {
            // Unknown host, refused connection or a failed handshake all end here with false. In
            // the plain branch m_socket may already hold the unconnected socket.
            try { ex.printStackTrace(); return false;} catch (Exception ex2) {}
        }
        return false;
    }

    public boolean send(byte []data, int iSize) {
        boolean bRet = false;
        try {
            // Before a successful connect m_dataOut is null, so the NullPointerException is caught
            // and false is returned.
            m_dataOut.write(data,0, iSize);
            bRet = true;
        }catch(Exception ex) {  ex.printStackTrace(); }
        return bRet;
    }

    public boolean sendex(byte [] data, int iSize, int timeout)
    {
        boolean bRet = send(data, iSize);
        return bRet;
    }

    public boolean sendLine(String strData) {
        boolean bRet = false;

        try {
            // writeBytes writes only the low byte of each char and adds no line ending; the caller
            // must include CR LF.
            m_dataOut.writeBytes(strData);
            bRet = true;
        }catch(Exception ex) {  ex.printStackTrace(); }
        return bRet;
    }

    /**
     * Loops until iSize bytes have arrived. At end of stream it returns the bytes read so far, or
     * null if none: iSize 8 with 5 bytes before EOF gives a 5-byte array. A read timeout discards
     * partial data and returns null. An iSize of 0 returns an empty array at once.
     */
    public byte[] recv(int iSize) {
        byte [] pszRecv = new byte[iSize];
        int iLen = iSize;
        int iSizeRead = 0;
        m_iErrorCode = NO_ERROR;
        try {
            while( iSizeRead < iLen) {
                int tmp = m_dataIn.read(pszRecv, iSizeRead, iLen - iSizeRead);
                if(tmp > 0) { iSizeRead += tmp; }
                else {  if (iSizeRead>0)
                {
                    byte [] bTmp = new byte[iSizeRead];
                    CGlobalFunction.memcpy(bTmp, pszRecv, iSizeRead);
                    return bTmp;
                } return null;
                }
            }
            return pszRecv;
        }catch (SocketTimeoutException ste) { ste.printStackTrace(); m_iErrorCode = SOCKET_TIMEOUT_ERROR;
            return null;
        }catch (IOException ex) { ex.printStackTrace();
            // After a partial read, an IOException falls through to return the bytes already read,
            // with the code left at NO_ERROR.
            if (iSizeRead==0)
            { m_iErrorCode = GENERAL_ERROR; return null; }

        }
        byte [] bTmp = new byte[iSizeRead];
        CGlobalFunction.memcpy(bTmp, pszRecv, iSizeRead);
        return bTmp;
    }

    private byte recvByte() throws IOException {
        byte c = m_dataIn.readByte();

        return c;
    }

    /**
     * Handles end of stream and timeouts like recv. On any other IOException it returns null with
     * GENERAL_ERROR unless every byte was already read, whereas recv keeps partial data in that
     * case.
     */
    public byte [] recvex(int iSize, int timeout)
    {
        int iSizeRead = 0;
        byte [] pszRecv = new byte[iSize];
        int iLen = iSize;
        m_iErrorCode = NO_ERROR;

        try
        {
            while( iSizeRead < iLen)
            {
                int tmp = m_dataIn.read(pszRecv, iSizeRead, iLen - iSizeRead);
                if(tmp > 0)
                    iSizeRead += tmp;
                else {
                    if (iSizeRead>0)
                    {
                        byte [] tmpRecv = new byte[iSizeRead];
                        CGlobalFunction.memcpy(tmpRecv, pszRecv, iSizeRead);
                        pszRecv = tmpRecv;
                    }
                    else
                        pszRecv = null;
                    break;
                }
            }
        }
        catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            m_iErrorCode = SOCKET_TIMEOUT_ERROR;
            pszRecv = null;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            if (iSizeRead!=iLen)
            {
                m_iErrorCode = GENERAL_ERROR;
                pszRecv = null;
            }
        }

        return pszRecv;
    }
    /**
     * CR and LF bytes are never stored, and a line is returned only when an LF follows a CR. A
     * bare CR or LF is dropped and reading goes on, so "a\nb\r\n" yields "ab". The buffer doubles
     * from 4096 bytes whenever it fills. Bytes are decoded with the platform default charset. On
     * error it returns null with the code set.
     */
    public String recvLine() {
        byte[] bufTmp = new byte[4096];
        byte c,lastc=0;
        int iIndex = 0;
        m_iErrorCode = NO_ERROR;
        try {
            while(true) {

                c = recvByte();
                if(c == '\n' || c == '\r')
                {
                    if((char)c == '\n' && lastc == '\r')
                    {
                        if (iIndex!=0)
                        {
                            byte []byteData = new byte[iIndex];
                            CGlobalFunction.memcpy(byteData, bufTmp, iIndex);
                            return new String(byteData);								}
                        else
                            return "";
                    }
                }
                else
                {
                    if (iIndex == bufTmp.length)
                        bufTmp = Arrays.copyOf(bufTmp, bufTmp.length * 2);
                    bufTmp[iIndex++] = c;
                }

                lastc = c;
            }
        }catch (SocketTimeoutException ste) { ste.printStackTrace(); m_iErrorCode = SOCKET_TIMEOUT_ERROR; }
        catch (IOException ex) { ex.printStackTrace(); m_iErrorCode = GENERAL_ERROR;}
        return null;
    }

    /**
     * Every byte except the ending LF is appended. When LF follows CR, the last stored byte, the
     * CR, is removed: 'a','\r','\n' leaves just 'a'. A bare LF stays in the data. On error it
     * returns false, with the bytes read so far left in arrData.
     */
    public boolean RecvLineBinary(CArray arrData) {
        boolean bRet = false;

        try {
            arrData.RemoveAll();
            byte c, lastc= 0;
            m_iErrorCode = NO_ERROR;

            while(true) {
                c = recvByte();
                if(c == '\n' && lastc == '\r') {
                    if(arrData.GetSize()>0)
                        arrData.RemoveAt(arrData.GetSize()-1);
                    return true;
                }
                lastc = c ;
                arrData.Add(c);
            }

        }catch (SocketTimeoutException ste) { ste.printStackTrace(); m_iErrorCode = SOCKET_TIMEOUT_ERROR; }
        catch (IOException ex) { ex.printStackTrace(); m_iErrorCode = GENERAL_ERROR;}
        return bRet;
    }

    /**
     * Appends 1024-byte reads until one comes back short or recv returns null. A 2500-byte body is
     * read as 1024, 1024 and 452. A body whose length is an exact multiple of 1024 ends only when
     * a further read hits end of stream, a timeout or an error.
     */
    public byte[] RecvBodyWithoutContentLenght() {
        byte[] dataAll = new byte[0];
        final int iBuffSizeRead = 1024;
        int iSize = 0;
        int iSizeRead = iBuffSizeRead;
        byte[] dataRead;

        while (true) {
            dataRead = recv(iSizeRead);
            if (dataRead == null)
                break;

            byte[] dataTmp = new byte[iSize + dataRead.length];

            CGlobalFunction.memcpy(dataTmp, 0, dataAll, 0, iSize);
            CGlobalFunction.memcpy(dataTmp, iSize, dataRead, 0, dataRead.length);

            dataAll = dataTmp;
            iSize = dataAll.length;

            if (dataRead.length < iSizeRead) {
                break;
            }
        }

        // Bytes go to a String and back with the default charset; an empty trimmed result gives
        // null.
        String strRet = findXmlHtml(new String(dataAll));
        if (strRet.length() == 0)
            return null;

        return strRet.getBytes();
    }

    /**
     * With "<html>" present, it keeps the text from the first "<html>" through the last "</html>".
     * Otherwise it takes the first tag after "<?xml", builds its end tag by inserting "/", and
     * keeps the text from "<?xml" through the last such end tag. For example,
     * "<?xml?><r>x</r>junk" becomes "<?xml?><r>x</r>".
     */
    public String findXmlHtml(String strData){
        String strStartXml = "<?xml";
        String strStartTag = "<html>";
        String strEndTag = "</html>";
        int iStart, iEnd;
        if (strData.indexOf(strStartTag) != -1) {
            iStart = strData.indexOf(strStartTag);
            iEnd = strData.lastIndexOf(strEndTag);
        } else {
            int ixml = strData.indexOf(strStartXml);
            if (ixml == -1) {
                return strData;
            }

            iStart = strData.indexOf("<", ixml + strStartXml.length());
            iEnd = strData.indexOf(">", iStart + 1);

            if (iStart == -1 || iEnd == -1)
                return strData;

            strStartTag = strData.substring(iStart, iEnd + 1);
            // The end tag is built from the whole start-tag text, attributes included, so the
            // search only matches a start tag without attributes. If no match is found, the data
            // is returned unchanged.
            strEndTag = strStartTag.substring(0, 1) + "/" + strStartTag.substring(1, strStartTag.length());

            iStart = ixml;
            iEnd = strData.lastIndexOf(strEndTag);
        }

        if (iStart != -1 && iEnd != -1) {
            strData = strData.substring(iStart, iEnd + strEndTag.length());
        }

        return strData;
    }

    /**
     * Closing the socket also closes its streams. The fields are not set back to null afterwards.
     */
    public void closeSocket() {
        try {
            //Need"try...catch" for io.close the way
            if(m_socket != null) {
                m_socket.close();
            }
            if(m_dataIn != null) {
                m_dataIn.close();
            }
            if(m_dataOut != null) {
                m_dataOut.close();
            }

        }catch(IOException e) { e.printStackTrace(); }

    }
}
