/*
 * File handle that opens one stream per call to Open, chosen by mode: an output stream for write
 * or append, an input stream for read. Read and ReadString use the input stream, the Write
 * overloads use the output stream, and Close closes whichever is open. Open must succeed before
 * reading or writing.
 */
package com.midavex.solutions.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CFile 
{
	public static int ModeWrite = 0; 
	public static int ModeRead = 1;
	public static int ModeAppend = 2;
	FileInputStream m_FileRead = null;
	FileOutputStream m_FileWrite = null;
	/**
	 * Set only in read mode, from available() at open time; ReadString uses it as its upper bound.
	 */
	int m_FileLength = 0;

	/**
	 * Returns false when read mode is asked for a missing file or when opening throws; the
	 * exception itself is swallowed.
	 */
	public boolean Open(String fileName, int mode)
	{
		boolean boOk = false;
		try
		{

			if(mode == ModeAppend)
			{
				File ff = new File(fileName);
				// Append keeps the existing content, while ModeWrite below truncates the file.
				m_FileWrite = new FileOutputStream(ff, true);
			}
			else if(mode == ModeWrite )
			{
				File ff = new File(fileName);
				m_FileWrite = new FileOutputStream(ff);
			}
			else if(mode == ModeRead )
			{
				File ff = new File(fileName);
				if(!ff.exists())
					return boOk;

				m_FileRead = new FileInputStream(ff);
				if(m_FileRead == null)
					return boOk;
				m_FileLength = m_FileRead.available();
			}
			boOk =true;
		}
		catch(Exception ex) 
		{
		}
		return boOk;
	}
	
	/**
	 * Returns the byte count read, or -1 at end of stream or on an IOException.
	 */
	public int Read(byte []pData, int nSizeRead)
	{
		int ret = -1;
		try
		{
			ret = m_FileRead.read(pData, 0, nSizeRead);
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return ret;
	}
	public String ReadString(int iSizeRead)
	{
		String strOut = null;
		// A size of -1 means the whole file; anything below -1 or above the length recorded at
		// open gives null. With a length of 10, a size of 4 allocates 4 bytes.
		if((iSizeRead < -1) || (iSizeRead > m_FileLength))
			return strOut;
		byte [] pData = null;
		if(iSizeRead != -1)
			pData = new byte[iSizeRead];
		else
			pData = new byte[m_FileLength];

		// The bytes come from one Read call and are decoded with the platform default charset.
		if(this.Read(pData, pData.length) != -1)
			strOut = new String(pData);
		
		return strOut;
	}
	
	public boolean Write( byte []pData, int nSizeWrite)
	{
		boolean boOk = false;
		if(m_FileWrite == null)
			return boOk;
		try 
		{
			m_FileWrite.write(pData, 0, nSizeWrite);
			boOk = true;
		}
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return boOk;
	}
	
	/**
	 * Unlike the two-argument overload, this one lets an IOException propagate.
	 */
	public boolean Write( byte []pData) throws IOException
	{
		boolean boOk = false;
		if(m_FileWrite == null)
			return boOk;
		m_FileWrite.write(pData, 0, pData.length);
		boOk = true;
		return boOk;
	}
	public boolean Write( String strData) throws IOException
	{
		// Each string is written as one CRLF-terminated line, encoded with the default charset.
		String strDataTemp = strData + "\r\n";
		return this.Write( strDataTemp.getBytes());
	}
	
	public boolean Close()
	{
		try 
		{
			if(m_FileRead != null)
			{
				
				m_FileRead.close();
			}
			if(m_FileWrite != null)
			{
				m_FileWrite.close();
			}
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		// Reports true even when closing threw.
		return true;
	}
	
	public int GetLength()
	{
		return m_FileLength;
	}
}
