/*
 * Builds and parses a fixed-layout binary record: a 32-byte version, a 32-byte state, four 16-byte
 * text fields for longitude, latitude, night mode and JPEG length, then the JPEG bytes. ToBinary
 * writes this layout and FromBinary reads it back, checking the version and the remaining length
 * before each field. Empty is called by the constructor and allocates the version and state
 * buffers, so it must run before setData or Copy write into them.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Locale;

public class VEngineInput 
{
	/**
	 * The trailing NUL ends the text inside the fixed version field; trim() in IsCompatibleVersion
	 * strips it and the zero padding before comparing.
	 */
	static final String ENGINE_INPUT_DEFAULT_VERSION = "1.0.031811.1200\0";
	/**
	 * Fixed 32-byte buffers whose lengths are tracked in nVersionSize and nStateSize; bytes not
	 * written stay zero.
	 */
	byte[] 	sVersion;
	byte[] 	sState;
	
	public  double 	dLongitude;
	public  double 	dLatitude;
	public  int 	iNightMode; 

	public	byte[]	pJpegData;
	public	int		iJpegDataSize;
	
	int nVersionSize;
	int nStateSize;

	public VEngineInput()
	{
		pJpegData = null;
		Empty();
	}
	 
	/**
	 * Copies the state string's bytes into the 32-byte state buffer, so the state must fit in 32
	 * bytes. The JPEG array is copied rather than kept, and a null array throws.
	 */
	public void setData( String strState, double dLong, double dLat, int nNightMode, byte[] pJpegByteArray )
	{
		// COPY STATE
		System.arraycopy( strState.getBytes(), 0, sState, 0, strState.length() );
		// SET OTHERS 
		dLongitude = dLong; 
		dLatitude = dLat;
		iNightMode = nNightMode;
		iJpegDataSize = pJpegByteArray.length;
		pJpegData = new byte[iJpegDataSize];
		System.arraycopy( pJpegByteArray, 0, pJpegData, 0, iJpegDataSize );
	}
	/**
	 * Copies into this object's existing buffers using this object's sizes, then gives this object
	 * its own copy of the source JPEG bytes.
	 */
	public void Copy( VEngineInput m_pSrc )
	{
		System.arraycopy( m_pSrc.sVersion, 0, sVersion, 0, nVersionSize ); 
		System.arraycopy( m_pSrc.sState, 0, sState, 0, nStateSize ); 

		dLongitude 		= m_pSrc.dLongitude;
		dLatitude 		= m_pSrc.dLatitude;
		iNightMode 		= m_pSrc.iNightMode;
		iJpegDataSize 	= m_pSrc.iJpegDataSize;
		pJpegData      	= new byte[iJpegDataSize];
		System.arraycopy( m_pSrc.pJpegData, 0, pJpegData, 0, iJpegDataSize );
	}
	
	/**
	 * Resets to defaults: fresh zeroed buffers with the default version stamped in, zero
	 * coordinates and night mode, and no JPEG.
	 */
	void Empty()
	{
		sVersion = new byte[32];
		sState   = new byte[32];
		System.arraycopy( ENGINE_INPUT_DEFAULT_VERSION.getBytes(), 0, sVersion, 0, ENGINE_INPUT_DEFAULT_VERSION.length() );
		nVersionSize = 32;
		nStateSize = 32;
		dLongitude	= 0.0;
		dLatitude	= 0.0;
		iNightMode	= 0;
		pJpegData	= null;
		iJpegDataSize	= 0;
	}

	public byte[] ToBinary()
	{
		byte[] pData 	= null;
		// Total size is 32+32 for the two buffers, 4×16 for the text fields, plus the JPEG; for
		// example a 1000-byte JPEG gives 1128 bytes.
		int iDataSize 	= nVersionSize + nStateSize + 16 + 16 + 16 + 16 + iJpegDataSize;
		pData 			= new byte[iDataSize];
		int nPos 		= 0;
		
		System.arraycopy( sVersion, 0, pData, nPos, nVersionSize );
		nPos += nVersionSize; 

		System.arraycopy( sState, 0, pData, nPos, nStateSize );
		nPos += nStateSize;
		
		
		// Each number is written as NUL-terminated US-locale text at the start of its 16-byte
		// slot, and nPos always advances by 16 so the rest of the slot stays zero. For example,
		// longitude 12.5 becomes "12.50000000" plus a NUL, 12 bytes.
		String str 		= String.format(Locale.US, "%.08f\0", dLongitude);
		byte[] pByteArr = str.getBytes();
		System.arraycopy( pByteArr, 0, pData, nPos, pByteArr.length );
		nPos += 16;
		
		
		str 		= String.format(Locale.US, "%.08f\0", dLatitude);
		pByteArr 	= str.getBytes();
		System.arraycopy( pByteArr, 0, pData, nPos, pByteArr.length );
		nPos += 16;
		
		
		str 		= String.format(Locale.US, "%d\0", iNightMode);
		pByteArr 	= str.getBytes();
		System.arraycopy( pByteArr, 0, pData, nPos, pByteArr.length );
		nPos += 16;
		
		
		str 		= String.format(Locale.US, "%d\0", iJpegDataSize);
		pByteArr 	= str.getBytes();
		System.arraycopy( pByteArr, 0, pData, nPos, pByteArr.length );
		nPos += 16;
		
		// setData, Copy or FromBinary must have supplied pJpegData first, because arraycopy throws
		// on a null source even when the size is 0.
		System.arraycopy( pJpegData, 0, pData, nPos, iJpegDataSize );
		nPos += iJpegDataSize;
		
		return pData;
	}
	
	/**
	 * Compares the texts after trimming and ignoring case. new String keeps embedded NULs, and
	 * trim strips them only at the ends.
	 */
	public boolean IsCompatibleVersion( byte[] pData )
	{
		String strVersion = new String( pData ).trim();
		String strBaseVer = new String( ENGINE_INPUT_DEFAULT_VERSION ).trim(); 
		
		if ( strVersion.compareToIgnoreCase( strBaseVer ) == 0 )
			return true;
		else
			return false;
	}

	/**
	 * Reads fields in ToBinary's order. It returns false as soon as the version differs or the
	 * remaining count iSize is too short for the next field, and fields read before that failure
	 * keep their new values.
	 */
	public boolean FromBinary( byte[] pData, int iSize )
	{
		if ( iSize < nVersionSize )
			return false;
		
		int nPos = 0; 
		System.arraycopy( pData, 0, sVersion, nPos, nVersionSize );
		nPos += nVersionSize;
		iSize -= nVersionSize;

		// CHECK VERSION COMPATIBILITY
		if ( !IsCompatibleVersion( sVersion ) || ( iSize < nStateSize ) )
			return false;
		
		System.arraycopy( pData, nPos, sState, 0, nStateSize );
		nPos += nStateSize;
		iSize -= nStateSize;
		
		if ( iSize < 16 )
			return false;
		// One 16-byte scratch buffer is reused for all four text fields, each parsed by atod or
		// atoi.
		byte[] pByteArr = new byte[16];
		System.arraycopy( pData, nPos, pByteArr, 0, 16 );
		nPos += 16;
		iSize -= 16;
		dLongitude = DfcGlobalFunctions.atod( pByteArr );
		
		if ( iSize < 16 )
			return false;
		System.arraycopy( pData, nPos, pByteArr, 0, 16 );
		nPos += 16;
		iSize -= 16;
		dLatitude = DfcGlobalFunctions.atod( pByteArr );

		if ( iSize < 16 )
			return false;
		System.arraycopy( pData, nPos, pByteArr, 0, 16 );
		nPos += 16;
		iSize -= 16;
		iNightMode = DfcGlobalFunctions.atoi( pByteArr );
		
		if ( iSize < 16 )
			return false;
		System.arraycopy( pData, nPos, pByteArr, 0, 16 );
		nPos += 16;
		iSize -= 16;
		iJpegDataSize = DfcGlobalFunctions.atoi( pByteArr );
		// The declared JPEG length must be covered by the bytes left; any surplus after the JPEG
		// is ignored.
		if ( iSize < iJpegDataSize )
			return false;
		pJpegData = new byte[iJpegDataSize];
		System.arraycopy( pData, nPos, pJpegData, 0, iJpegDataSize );
		nPos += iJpegDataSize;
		iSize -= iJpegDataSize;
		return true;
	}
}
