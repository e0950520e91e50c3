/*
 * Holds one plate-recognition result and converts it to and from a fixed-layout byte record. The
 * constructor calls Empty, which allocates the byte buffers and sets defaults; ToBinary writes the
 * version, plate, eight integer slots, the note and six more integer slots in that order, and
 * FromBinary reads the same order back. Integers travel as NUL-terminated decimal text in 16-byte
 * slots, and the nXxxSize fields set the width of each byte-array slot for both directions. Copy
 * moves field values between two instances built this way.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Locale;

public class VEngineOutput
{
	/**
	 * The trailing NUL is copied into sVersion by Empty; IsCompatibleVersion compares against
	 * trim(), which strips it because NUL is below the space character.
	 */
	static final String ENGINE_OUTPUT_DEFAULT_VERSION = "1.0.031811.1200\0";

	/**
	 * Fixed 32-byte slot, zero-padded; nVersionSize is the slot width used by ToBinary and
	 * FromBinary, not the text length.
	 */
	public byte []	sVersion;
	public int		nVersionSize;

	public byte []	sPlate;
	public int		nPlateSize;

	public int		iPLateRectLeft;
	public int		iPlateRectTop;
	public int		iPLateRectRight;
	public int		iPlateRectBottom;
	public int		iCharHeight;
	public int		iOCRError;
	public int		iAngle;
	public int		iErrorCode;

	/**
	 * Fixed 2048-byte slot; the whole buffer is written and read regardless of how much text it
	 * holds.
	 */
	public byte []	sNote;
	public int		nNoteSize;

	public int		iAccuracy;
	public int		iPlateColorRed;
	public int		iPlateColorGreen;
	public int		iPlateColorBlue;
	
	public int		iIDThailandProvince;
	public int		iMyanmar;

	/**
	 * Allocating the buffers here is what lets Copy and FromBinary write into them without further
	 * setup.
	 */
	public VEngineOutput() 
	{
		Empty();
	}
	
	/**
	 * Arrays are copied into this object's existing buffers, so each must be at least as long as
	 * the source's or System.arraycopy throws IndexOutOfBoundsException; the nXxxSize fields are
	 * not copied, so both objects must share the same layout.
	 */
	public void Copy(VEngineOutput eo)
	{
		System.arraycopy(eo.sVersion, 0, sVersion, 0, eo.sVersion.length);
		System.arraycopy(eo.sPlate, 0, sPlate, 0, eo.sPlate.length);
		
		iPLateRectLeft = eo.iPLateRectLeft;
		iPlateRectTop = eo.iPlateRectTop;
		iPLateRectRight = eo .iPLateRectRight;
		iPlateRectBottom = eo.iPlateRectBottom;
		iCharHeight = eo.iCharHeight;
		iOCRError = eo.iOCRError;
		iAngle = eo.iAngle;
		iErrorCode = eo.iErrorCode;
		
		System.arraycopy(eo.sNote, 0, sNote, 0, eo.sNote.length);
		iAccuracy = eo.iAccuracy;
		iPlateColorRed = eo.iPlateColorRed;
		iPlateColorGreen = eo .iPlateColorGreen;
		iPlateColorBlue = eo.iPlateColorBlue;
		iIDThailandProvince = eo.iIDThailandProvince;
		iMyanmar = eo.iMyanmar;
	}
	
	void Empty()
	{
		sVersion = new byte[32];		
		// The byte count comes from the String length, which matches the byte count here because
		// the constant is ASCII.
		System.arraycopy(ENGINE_OUTPUT_DEFAULT_VERSION.getBytes(), 0, sVersion, 0, ENGINE_OUTPUT_DEFAULT_VERSION.length());
		nVersionSize = 32;				

		sPlate = new byte[32];
		nPlateSize = 32;
		
		iPLateRectLeft = 0;
		iPlateRectTop = 0;
		iPLateRectRight = 0;
		iPlateRectBottom = 0;
		iCharHeight = 0;
		iOCRError = 0;
		iAngle = 0;
		iErrorCode = 0;

		sNote = new byte[2048];
		nNoteSize = 2048;

		iAccuracy = 0;
		// The colour channels default to -1, not 0, and ToBinary writes them as "-1\0".
		iPlateColorRed = -1;
		iPlateColorGreen = -1;
		iPlateColorBlue = -1;
		
		iIDThailandProvince = 0;
		iMyanmar = 0;
	}
	
	/**
	 * Total size with the default slot widths is 32 + 32 + 8*16 + 2048 + 6*16 = 2336 bytes. The
	 * new array is zero-filled, so each 16-byte slot keeps zeros after its digits.
	 */
	public byte [] ToBinary()
    {
		int iNewSize = nVersionSize;
		iNewSize += nPlateSize;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += nNoteSize;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;
		iNewSize += 16;

		int nDataPos = 0;		
		byte [] arr = new byte[iNewSize];				
		
		System.arraycopy(sVersion, 0, arr, nDataPos, nVersionSize);
		nDataPos += nVersionSize;
		
		System.arraycopy(sPlate, 0, arr, nDataPos, nPlateSize);
		nDataPos += nPlateSize;
		
		// The longest int text, "-2147483648" plus NUL, is 12 bytes, so every value fits its
		// 16-byte slot. For example, iAngle = -15 becomes "-15\0", 4 bytes followed by 12 zeros.
		String strPLateRectLeft = String.format(Locale.US, "%d\0", iPLateRectLeft);		
		byte [] bytes = strPLateRectLeft.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;

		String strPLateRectTop = String.format(Locale.US, "%d\0", iPlateRectTop);		
		bytes = strPLateRectTop.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strPLateRectRight = String.format(Locale.US, "%d\0", iPLateRectRight);		
		bytes = strPLateRectRight.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strPLateRectBottom = String.format(Locale.US, "%d\0", iPlateRectBottom);		
		bytes = strPLateRectBottom.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strCharHeight = String.format(Locale.US, "%d\0", iCharHeight);		
		bytes = strCharHeight.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strOCRError = String.format(Locale.US, "%d\0", iOCRError);		
		bytes = strOCRError.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strAngle = String.format(Locale.US, "%d\0", iAngle);		
		bytes = strAngle.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strErrorCode = String.format(Locale.US, "%d\0", iErrorCode);		
		bytes = strErrorCode.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		System.arraycopy(sNote, 0, arr, nDataPos, nNoteSize);
		nDataPos += nNoteSize;
		
		String strAccuracy = String.format(Locale.US, "%d\0", iAccuracy);		
		bytes = strAccuracy.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strPlateColorRed = String.format(Locale.US, "%d\0", iPlateColorRed);		
		bytes = strPlateColorRed.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strPlateColorGreen = String.format(Locale.US, "%d\0", iPlateColorGreen);		
		bytes = strPlateColorGreen.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strPlateColorBlue = String.format(Locale.US, "%d\0", iPlateColorBlue);		
		bytes = strPlateColorBlue.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strIDThailandProvince= String.format(Locale.US, "%d\0", iIDThailandProvince);		
		bytes = strIDThailandProvince.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		String strMyanmar = String.format(Locale.US, "%d\0", iMyanmar);		
		bytes = strMyanmar.getBytes();
		System.arraycopy(bytes, 0, arr, nDataPos, bytes.length);
		nDataPos += 16;
		
		return arr;
    }
	
	/**
	 * The bytes are converted to a String by DfcGlobalFunctions and matched case-insensitively
	 * against the trimmed constant.
	 */
	public boolean IsCompatibleVersion(byte [] sVer)
	{
		String strVer = DfcGlobalFunctions.ConvertByteArrayToString(sVer);
		return strVer.compareToIgnoreCase(ENGINE_OUTPUT_DEFAULT_VERSION.trim()) == 0;
	}
	
	/**
	 * iSize is the number of usable bytes, and every check counts down from it rather than from
	 * pData.length. Everything through the note is required, and a short input returns false. The
	 * fields after the note are optional: the method returns true as soon as they run out, and the
	 * missing ones keep their current values.
	 */
	public boolean FromBinary(byte [] pData, int iSize)
    {
		int nDataPos = 0;

		if (iSize < nVersionSize)
			return false;

		System.arraycopy(pData, nDataPos, sVersion, 0, nVersionSize);
		nDataPos += nVersionSize;

		iSize -= nVersionSize;

		// The version is checked after it is copied, so a rejected input has already overwritten
		// sVersion.
		if (!IsCompatibleVersion(sVersion))
			return false;

		if(iSize < nPlateSize)
			return false;

		System.arraycopy(pData, nDataPos, sPlate, 0, nPlateSize);
		nDataPos += nPlateSize;

		iSize -= nPlateSize;

		if(iSize < 16)
			return false;
		
		// One buffer is reused for every integer slot; atoi parses the NUL-terminated digits in
		// it.
		byte[] buffer = new byte[16];

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iPLateRectLeft = DfcGlobalFunctions.atoi(buffer);

		if(iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iPlateRectTop = DfcGlobalFunctions.atoi(buffer);

		if(iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iPLateRectRight = DfcGlobalFunctions.atoi(buffer);

		if(iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iPlateRectBottom = DfcGlobalFunctions.atoi(buffer);

		
		if (iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iCharHeight = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iOCRError = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iAngle = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16)
			return false;

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iErrorCode = DfcGlobalFunctions.atoi(buffer);
		
		if (iSize < nNoteSize)
			return false;

		System.arraycopy(pData, nDataPos, sNote, 0, nNoteSize);
		nDataPos += nNoteSize;

		iSize -= nNoteSize;

		// For example, a 2240-byte input (32 + 32 + 128 + 2048) ends here and returns true,
		// leaving iAccuracy at 0 and the colours at -1 from Empty.
		if (iSize < 16)
		{
			return true;
		}

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iAccuracy = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16)
		{
			return true;
		}
		
		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iPlateColorRed = DfcGlobalFunctions.atoi(buffer);

		// iSize is not reduced after red, green or blue, so these checks compare the remaining
		// count against 2, 3 and 4 slots instead.
		if (iSize < 16 * 2)
		{
			return true;
		}

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iPlateColorGreen = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16 * 3)
		{
			return true;
		}

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iPlateColorBlue = DfcGlobalFunctions.atoi(buffer);

		if (iSize < 16 * 4)
		{
			return true;
		}

		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		// red, green, blue and the province block just read
		iSize -= 16 * 4;
		
		if (iSize < 16)
		{
			return true;
		}

		iIDThailandProvince = DfcGlobalFunctions.atoi(buffer);
		
		System.arraycopy(pData, nDataPos, buffer, 0, 16);
		nDataPos += 16;

		iSize -= 16;

		iMyanmar = DfcGlobalFunctions.atoi(buffer);
		
		return true;
    }	
}
