/*
 * Packs search settings into a byte buffer: numeric filter values, a location, a page index, ten
 * reserve values, then a name string and an optional byte payload. The constructor resets every
 * field to defaults and takes the "United States" country ID from the supplied filters. Callers
 * then adjust fields and call ToBinary, which sizes the buffer with GetSize and writes each number
 * into a fixed 16-byte slot. reset clears only the name and payload so the other settings can be
 * reused.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.CGlobalFunction;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class VFSDataRequest {

	public int GalerySource;
	public int Country;
	public int State;
	public int County;
	public int Source;
	public int Alert;
	public int Race;
	public int Gender;
	/**
	 * Clear sets NumCandidate to 10 and LevelSearch to 1; every other number starts at 0.
	 */
	public int NumCandidate;
	public int LevelSearch;
	public int LevelSearchThresol;
	public int ImageQuality;
	public double Longitude;
	public double Latitude;
	public int PageIndex;
	public int Reserve1;
	public int Reserve2;
	public int Reserve3;
	public int Reserve4;
	public int Reserve5;
	public int Reserve6;
	public int Reserve7;
	public int Reserve8;
	public int Reserve9;
	public int Reserve10;
	/**
	 * ToBinary recomputes NameSize and DataSize from Name and Data, so values assigned to them
	 * beforehand are overwritten.
	 */
	public int NameSize;
	public int DataSize;
	public String Name;
	public byte[] Data;
	
	public VFSDataRequest(VFRBaseFilters pFilters) {

		Clear();
		
		// Get United States id
		for (VData pData : pFilters.arrCountry)
		{
			// The loop does not stop at a match, so if several entries match case-insensitively
			// the last one's ID wins; with no match Country stays 0 from Clear.
			if (pData._data.compareToIgnoreCase("United States") == 0)
			{
				Country = pData.getId();
			}	
		}
	}
	
	void Clear(){
		GalerySource = 0;
		Country = 0; 
		State = 0; 
		County = 0; 
		Source = 0; 
		Alert = 0; 
		Race = 0; 
		Gender = 0; 
		NumCandidate = 10;
		LevelSearch = 1;
		LevelSearchThresol = 0;
		ImageQuality = 0;
		Longitude = 0.0;
		Latitude = 0.0;
		PageIndex = 0;
		Reserve1 = 0;
		Reserve2 = 0;
		Reserve3 = 0;
		Reserve4 = 0;
		Reserve5 = 0;
		Reserve6 = 0;
		Reserve7 = 0;
		Reserve8 = 0;
		Reserve9 = 0;
		Reserve10 = 0;
		NameSize = 0; 
		Name = ""; 
		DataSize = 0;
		Data = null;
	}
	
	/**
	 * Layout: 25 slots for the filter fields in declaration order (offsets 0 to 399), the NameSize
	 * slot at 400, the name bytes from 416, then the DataSize slot and the payload right after the
	 * name, unpadded. For Name "ab" and no Data, the DataSize slot sits at 418 and the buffer is
	 * 434 bytes.
	 */
	public byte[] ToBinary(){
		int iSize = GetSize();
		byte[] arrData = new byte[iSize];

		byte[] pTmp;
		int iOffset = 0; // start

		// Each encoded value goes to the start of its slot and the offset then moves a full 16
		// bytes; slot bytes past the encoded value stay zero because a new Java array starts
		// zeroed.
		pTmp = DfcGlobalFunctions.Int2ByteArray(GalerySource);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Country);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;

		pTmp = DfcGlobalFunctions.Int2ByteArray(State);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;

		pTmp = DfcGlobalFunctions.Int2ByteArray(County);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;		

		pTmp = DfcGlobalFunctions.Int2ByteArray(Source);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Alert);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Race);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Gender);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;

		pTmp = DfcGlobalFunctions.Int2ByteArray(NumCandidate);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;

		pTmp = DfcGlobalFunctions.Int2ByteArray(LevelSearch);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(LevelSearchThresol);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(ImageQuality);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;
		
		pTmp = DfcGlobalFunctions.Double2ByteArray(Longitude);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Double2ByteArray(Latitude);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;

		pTmp = DfcGlobalFunctions.Int2ByteArray(PageIndex);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	

		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve1);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve2);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve3);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve4);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve5);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve6);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve7);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve8);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve9);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(Reserve10);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);
		iOffset += 16;	

		// Uses the same platform-default encoding as GetSize, so both count the same name bytes.
		NameSize = Name.getBytes().length;
		pTmp = DfcGlobalFunctions.Int2ByteArray(NameSize);
		CGlobalFunction.memcpy(arrData, iOffset,  pTmp, 0, pTmp.length);
		iOffset += 16;
		
		// Name bytes follow the NameSize slot directly, so the DataSize slot's offset shifts with
		// the name length.
		if (NameSize > 0){		
			pTmp = Name.getBytes();
			CGlobalFunction.memcpy(arrData, iOffset,  pTmp, 0, NameSize);
			iOffset += NameSize;
		}

		// DataSize reflects Data as it is now; a null Data writes 0 and no payload.
		if (Data != null){		
			DataSize = Data.length;
		}else{
			DataSize = 0;
		}
		
		pTmp = DfcGlobalFunctions.Int2ByteArray(DataSize);
		CGlobalFunction.memcpy(arrData, iOffset,  pTmp, 0, pTmp.length);
		iOffset += 16;
		
		if (DataSize > 0)
		{
			CGlobalFunction.memcpy(arrData, iOffset,  Data, 0, DataSize);
			iOffset += DataSize;
		}
		
		return arrData;
	}
	
	void FromBinary(){
		
	}

	/**
	 * Counts 26 fixed slots (416 bytes) for the 25 filter fields and NameSize, then one more
	 * 16-byte slot for DataSize folded into the name term, plus the name and payload lengths: 432
	 * bytes plus both lengths. The slot count and order here must stay in step with ToBinary,
	 * which writes into a buffer of exactly this size.
	 */
	int GetSize(){
		int size = 0;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;

		size += (Name.getBytes().length + 16);
		
		size += (Data != null) ? Data.length : 0;
		
		return size;
	}

	/**
	 * Unlike Clear, leaves the filter, location, page and reserve fields untouched.
	 */
	public void reset(){
		Name = "";
		NameSize = 0;
		Data = null;
		DataSize = 0;
	}

	
}
