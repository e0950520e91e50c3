/*
 * Splits a string into tokens separated by any character of a delimiter set, walking its bytes
 * with a cursor. getFirst rewinds the cursor and getNext continues from wherever the previous call
 * stopped.
 */
package com.midavex.solutions.utilities;

import java.nio.charset.StandardCharsets;

public class DfcStrTok {
	protected String m_strToken;
	protected String m_strDelimit;
	
	protected byte[] m_pNextChar = null;
	/**
	 * Position of the next byte to examine; it is not copied by copy.
	 */
	protected int m_iIndexNextChar = 0;
	
	/*====================================================================================================== 
	Public Interface
	====================================================================================================== */
	public DfcStrTok(DfcStrTok tok)
	{
		copy(tok);
	}
		
	public DfcStrTok(String strToken, String strDelimit)
	{
		m_strToken = strToken;
		m_strDelimit = strDelimit;		// Delimiter
		
		m_pNextChar = m_strToken.getBytes();
	}

	public String getFirst()
	{
		m_pNextChar = m_strToken.getBytes();
		m_iIndexNextChar = 0;
		return getNext();
	}
	
	/**
	 * Skips leading delimiters, gathers non-delimiter bytes, and stops on the first delimiter
	 * after a token; that delimiter is skipped on the next call. For "a,,b" with "," this yields
	 * "a", "b", then null.
	 */
	public String getNext()
	{
		String tmp = "";
		
		for (; m_iIndexNextChar < m_pNextChar.length; m_iIndexNextChar ++ )
		{
			//Check if delimitor
			if (m_strDelimit.indexOf(m_pNextChar[m_iIndexNextChar]) == -1)
			{
				tmp += new String(new byte[] { m_pNextChar[m_iIndexNextChar] }, StandardCharsets.ISO_8859_1);
			}
			else if (tmp.length() > 0)
			{
				break;
			}
		}
		if (tmp.length() <= 0)
			tmp = null;
		else
			tmp = new String(tmp.getBytes(StandardCharsets.ISO_8859_1));
		return tmp;
	}
	
	public void copy(DfcStrTok tok)
	{
		m_strToken = tok.m_strToken;
		m_strDelimit = tok.m_strDelimit;
		
		m_pNextChar = m_strToken.getBytes();
	}
	
	public String GetStrToken()
	{
		return m_strToken;
	}
}
