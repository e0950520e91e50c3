/*
 * Holds the parameters of a gallery search or upload request and turns them into three outputs: a
 * binary buffer of 16-byte slots, an XML search document, and an XML document for adding a person
 * to a gallery. Every constructor starts from the defaults in Clear. ToBinary sets NameSize from
 * Name before asking GetSize for the buffer length, so the two must walk the same slot order.
 * createName fills Name, the only string that reaches the binary form. setTotalRecord derives
 * TotalRecord and TotalPage from NumCandidate, which the getters then report.
 */
package com.midavex.solutions.data;

import com.midavex.solutions.utilities.Global;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Clone relies on Object.clone, so copies are shallow: the four FSData lists and the Data array
 * are shared with the original.
 */
public class FSDataRequest implements Cloneable{
	public static final int SourceMyGallery=1;
	public static final int SourceMyWatchList=2;
	public int			GalleryData;
	public int			Country;
	public int			State;
	public int 			County;
	public int 			GallerySource;
	public int 			GalleryType;
	public int 			Race;
	public int 			Gender;
	public int 			NumCandidate;
	public int 			LevelSearch;
	public int 			LevelSearchThresol;
	public int 			ImageQuality;
	public double 		Longitude;
	public double 		Latitude;
	public int 			PageIndex;
	public int 			MetroArea;
	public int 			Hair;
	public int 			Eye;
	public int 			IncludeNA;
	public int 			Reserve5;
	public int 			Reserve6;
	public int 			Reserve7;
	public int 			Reserve8;
	public int 			Reserve9;
	public int 			Reserve10;
	public int 			NameSize;
	public String 		Name;
	public String 		FirstName;
	public String 		MiddleName;
	public String 		LastName;
	public int 			DataSize;
	public String 		PersonID;
	public String 		SearchFullName;
	public String 		FullName;
	public String 		Height;
	public String 		Weight;
	public String 		AliasName;
	public String 		Address;
	public String 		Note;
	public String 		ImageData;
	public String 		ObjectID;

	/**
	 * These lists are rendered by toXML as repeated id elements. An empty list is sent as a single
	 * entry with id 0.
	 */
	public List<FSData> ListState;
	public List<FSData> ListGender;
	public List<FSData> ListRace;
	public List<FSData> ListGalleryType;

	/**
	 * Raw payload bytes appended after the DataSize slot in ToBinary; a null array is written as
	 * length 0.
	 */
	public byte[] 		Data;
	/**
	 * Set only through setTotalRecord and resetTotal; not reset by Clear.
	 */
	int TotalRecord;


	int TotalPage;
	public FSDataRequest()
	{
		Clear();
	}
	/**
	 * With a non-null IDLevelSearch, the level is looked up by id in "lstLevelSearchList", and
	 * that level then selects NumCandidate from the same list. With null, the defaults from Clear
	 * (level 5, 10 candidates) remain.
	 */
	public FSDataRequest(ResultGetBase result,String IDLevelSearch)
	{
		Clear();
		if (IDLevelSearch!=null)
		{
			LevelSearch=result.getId("lstLevelSearchList",IDLevelSearch);
			NumCandidate=result.getValue("lstLevelSearchList",LevelSearch);
		}
	}
	/**
	 * Produces the same defaults as the no-argument constructor.
	 */
	public FSDataRequest(ResultGetBaseUpload result)
	{
		Clear();
	}
	/**
	 * GalleryData, TotalRecord and TotalPage are not assigned here, so a fresh object holds Java's
	 * default 0 in them. PageIndex starts at 1, so pages are counted from 1. IncludeNA 1 is the
	 * value ToBinary treats as true.
	 */
	void Clear()
	{
		Country = 0;
		State = 0;
		County = 0;
		GallerySource = 0;
		GalleryType = 0;

		//HARD CODE 
		 Race = 0;
		 Gender=0;
		 NumCandidate = 10;
		 LevelSearch = 5;
		 LevelSearchThresol=0;
		 ImageQuality = 4;
		 Longitude = 0;
		 Latitude = 0;
		 PageIndex = 1;
		 MetroArea = 0;
		 Hair = 0;
		 Eye = 0;
		 IncludeNA = 1;
		 Reserve5 = 0;
		 Reserve6 = 0;
		 Reserve7 = 0;
		 Reserve8 = 0;
		 Reserve9 = 0;
		 Reserve10 = 0;
		NameSize = 0;
		 Name = "";
		FirstName="";
		MiddleName="";
		LastName="";
		DataSize = 0;
		 Data = null;
		 PersonID = "";
		 FullName = "";
		 Height = "";
		 Weight = "";
		 AliasName = "";
		 Address = "";
		 Note = "";
		 ImageData = "";
		 ObjectID = "";
		 // Kept as the string "1" because it is sent as CDATA text in toXML.
		 SearchFullName="1";
		 // Fresh empty lists mean toXML can call size() without a null check and will send the
		 // id-0 entry for each.
		 ListGalleryType = new ArrayList<FSData>();
		 ListState = new ArrayList<FSData>();
		 ListGender = new ArrayList<FSData>();
		 ListRace = new ArrayList<FSData>();
	}
	
	
	/**
	 * Layout: 26 slots of 16 bytes (GalleryData through NameSize), then the raw UTF-8 name bytes,
	 * then a DataSize slot, then the Data bytes. For example, Name "Ann;Lee" (7 bytes) with no
	 * Data gives 26*16 + 7 + 16 = 439 bytes. The name occupies offsets 416 to 422 and the DataSize
	 * slot starts at 423.
	 */
	public byte[] ToBinary()
	{
		byte[] temp=null;
		try {
			// NameSize counts UTF-8 bytes rather than characters, so a non-ASCII letter adds more
			// than one. It must be set before GetSize, which reads it. UTF-8 is always supported
			// in Java, so the catch is not reached in practice.
			temp=Name.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		NameSize=temp.length;
		int sz = GetSize();
		byte[] data = new byte[sz];
		int pos = 0;
		// pos advances by a full 16 whatever temp's length, keeping offsets in step with GetSize.
		// Slot bytes that are not written stay zero from array creation.
		temp = Global.Int2ByteArray(GalleryData);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Country);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(State);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(County);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(GallerySource);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(GalleryType);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Race);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Gender);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(NumCandidate);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(LevelSearch);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(LevelSearchThresol);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(ImageQuality);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Double2ByteArray(Longitude);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Double2ByteArray(Latitude);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(PageIndex);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(MetroArea);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Hair);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Eye);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		// Only IncludeNA equal to 1 is sent as true; any other value is sent as false.
		temp = Global.Bool2ByteArray(IncludeNA==1?true:false);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve5);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve6);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve7);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve8);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve9);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(Reserve10);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		temp = Global.Int2ByteArray(NameSize);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;
		// The name is written unpadded, so the DataSize slot that follows is not 16-aligned unless
		// NameSize is a multiple of 16.
		if(NameSize>0)
		{
			temp=Name.getBytes(Charset.forName("utf-8"));
			memcpy(data, pos, temp, 0, NameSize);
			pos=pos+NameSize;	
		}
		// DataSize is always recomputed from Data here, overriding any value a caller stored.
		DataSize = Data == null ? 0 : Data.length;
		temp = Global.Int2ByteArray(DataSize);
		memcpy(data, pos, temp, 0, temp.length);
		pos += 16;

		if (DataSize > 0) {
			memcpy(data, pos, Data, 0, DataSize);
			pos += DataSize;
		}

		// When the writes match GetSize, pos ends equal to the array length.
		return data;
	}
	/**
	 * Must list the same slots in the same order as ToBinary: 26 fixed slots, the name, one more
	 * slot, then the data. It uses NameSize as already stored, so on its own it reflects the last
	 * ToBinary or reset rather than the current Name. It also refreshes DataSize as a side effect.
	 */
	int GetSize()
	{
		DataSize = Data == null ? 0 : Data.length;
		int sz = 0;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += 16;
		sz += NameSize;
		sz += 16;
		sz += DataSize;
		return sz;
	}
	/**
	 * Clears the name parts and the binary payload only. Name, the search filters and the paging
	 * state are kept.
	 */
	public void reset()
	{
		FirstName="";
		MiddleName="";
		LastName="";
		NameSize = 0;
		 Data = null;
		 DataSize=0;
	}
	/**
	 * Takes the destination first, C-style, and maps it onto System.arraycopy's source-first
	 * order. A range past either array's end throws IndexOutOfBoundsException.
	 */
	public static void memcpy(Object dst, int dstPos, Object src, int srcPos, int count) {
		System.arraycopy(src, srcPos, dst, dstPos , count);
	}
	/**
	 * Replaces the five XML special characters with entities one character at a time, so an
	 * existing "&amp;" becomes "&amp;amp;". Null comes back as null.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Splits each "]]>" across two CDATA sections so the surrounding section is not ended early.
	 * For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b". Null
	 * returns null, which string concatenation then writes as the text "null".
	 */
	private static String escapeCData(String s) {
		if (s == null)
			return null;
		return s.replace("]]>", "]]]]><![CDATA[>");
	}
	/**
	 * Because the class implements Cloneable, super.clone succeeds and the null return is not
	 * reached in practice.
	 */
	public FSDataRequest Clone() {		
		FSDataRequest o = null;
		try {
			o = (FSDataRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	 
	/**
	 * The ";" separators are always added, so the contains check always passes and only the length
	 * test decides. ";" (both parts empty) or ";;" (all three empty) has length 2 or less and
	 * becomes "", so ToBinary then writes no name bytes. "A;" is two characters long and is
	 * cleared as well.
	 */
	public void createName(boolean uploadScreen)
	{
		Name="";
	    if (uploadScreen)
	    	Name=FirstName+";"+MiddleName+";"+LastName;
	    else
	    	Name=FirstName+";"+LastName;
	    if(Name.contains(";"))
		{
			if(Name.length()<=2)
			{
			    Name="";
			}
		}
		
	}
	/**
	 * Ceiling division by the page size: 25 records with NumCandidate 10 gives 25/10 = 2; 2*10 =
	 * 20 differs from 25, so TotalPage becomes 3. NumCandidate 0 throws ArithmeticException.
	 */
	public void setTotalRecord(int total)
	{
		TotalRecord = total;
		TotalPage = TotalRecord/NumCandidate;
		int totalPage = TotalPage*NumCandidate;
		if (totalPage!=total)
			TotalPage++;
	}
	public int getTotalRecord()
	{
		return TotalRecord;
	}
	public int getTotalPage()
	{
		return TotalPage;
	}
	public int getPageIndex()
	{
		return PageIndex;
	}
	/**
	 * No bound against TotalPage is applied here.
	 */
	public void increasePageIndex()
	{
		PageIndex++;
	}
	public void resetTotal()
	{
		TotalRecord=0;
		TotalPage = 0;
	}
	
	/**
	 * Builds the search document. Numbers and free text are wrapped in CDATA, and the free text
	 * passes through escapeCData. flag is a local fixed at 0, so gender and race are always sent
	 * in their list form, not as single values.
	 */
	public String toXML()
	{
		int flag = 0;
		String strConfig="";
		
		strConfig+="<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strConfig+="<FSUploadData>";
		strConfig+="<GalleryData><![CDATA["+GalleryData+"]]></GalleryData>";
		strConfig+="<Country><![CDATA["+Country+"]]></Country>";
		strConfig+="<MSA><![CDATA["+MetroArea+"]]></MSA>";
		strConfig+="<County><![CDATA["+County+"]]></County>";
		strConfig+="<Source><![CDATA["+GallerySource+"]]></Source>";
		if(flag==1)
		{
			strConfig+="<Race><![CDATA["+Race+"]]></Race>";
			strConfig+="<Gender><![CDATA["+Gender+"]]></Gender>";
		}else
		{
			{
				strConfig+="<lstGender>";
				{
					// Entries are sent in list order, but output stops after the first entry whose
					// id is 0, and that entry is still written. For example, ids [3, 0, 5] are
					// sent as 3 and 0.
					if(ListGender.size()>0)
					{
						for(FSData temp:ListGender)
						{
							if(temp.id==0)
							{
								strConfig+="<Gender>";
									strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+="</Gender>";
								break;
							}
							else {
								strConfig+="<Gender>";
									strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+="</Gender>";
							}
						}
					}
					else {
						strConfig+="<Gender>";
							strConfig+=Global.createXmlNode("id", 0);
						strConfig+="</Gender>";
					}
				}
				strConfig+="</lstGender>";

				strConfig+="<lstRace>";
				{
					if(ListRace.size()>0)
					{
						for(FSData temp:ListRace)
						{
							if(temp.id==0)
							{
								strConfig+="<Race>";
									strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+="</Race>";
								break;
							}
							else
							{
								strConfig+="<Race>";
									strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+="</Race>";
							}
						}
					}
					else
					{
						strConfig+="<Race>";
							strConfig+=Global.createXmlNode("id", 0);
						strConfig+="</Race>";
					}
				}
				strConfig+="</lstRace>";
			}	


		}
		strConfig+="<NumCandidate><![CDATA["+NumCandidate+"]]></NumCandidate>";
		strConfig+="<LevelSearch><![CDATA["+LevelSearch+"]]></LevelSearch>";
		strConfig+="<LevelSearchThresol><![CDATA["+LevelSearchThresol+"]]></LevelSearchThresol>";
		strConfig+="<ImageQuality><![CDATA["+ImageQuality+"]]></ImageQuality>";
		strConfig+="<Longitude><![CDATA["+Longitude+"]]></Longitude>";
		strConfig+="<Latitude><![CDATA["+Latitude+"]]></Latitude>";
		strConfig+="<PageIndex><![CDATA["+PageIndex+"]]></PageIndex>";
		strConfig+="<IncludeNA><![CDATA["+IncludeNA+"]]></IncludeNA>";
		// A null string field comes out as the CDATA text "null", because escapeCData passes null
		// through.
		strConfig+="<PersonID><![CDATA["+escapeCData(PersonID)+"]]></PersonID>";
		strConfig+="<Name>";
		strConfig+="<SearchFullName><![CDATA["+escapeCData(SearchFullName)+"]]></SearchFullName>";
		strConfig+="<FullName><![CDATA["+escapeCData(FullName)+"]]></FullName>";
		strConfig+="<FirstName><![CDATA["+escapeCData(FirstName)+"]]></FirstName>";
		strConfig+="<MiddleName><![CDATA["+escapeCData(MiddleName)+"]]></MiddleName>";
		strConfig+="<LastName><![CDATA["+escapeCData(LastName)+"]]></LastName>";
		strConfig+="<AliasName><![CDATA["+escapeCData(AliasName)+"]]></AliasName>";
		strConfig+="<Height><![CDATA["+escapeCData(Height)+"]]></Height>";
		strConfig+="<Weight><![CDATA["+escapeCData(Weight)+"]]></Weight>";
		strConfig+="<Address><![CDATA["+escapeCData(Address)+"]]></Address>";
		strConfig+="<Note><![CDATA["+escapeCData(Note)+"]]></Note>";

		strConfig+="</Name>";
		strConfig+="<FaceData>";
		strConfig+="<ImageData><![CDATA["+escapeCData(ImageData)+"]]></ImageData>";
		strConfig+="</FaceData>";
		strConfig+="<ObjectID><![CDATA["+escapeCData(ObjectID)+"]]></ObjectID>";
		{
			// State uses the same rule as gender and race: an empty list is sent as id 0, and
			// output stops after the first id 0.
			strConfig+="<lstState>";
			{
				if(ListState.size()>0)
				{
					for(FSData temp:ListState)
					{
						if(temp.id==0)
						{
							strConfig+="<State>";
								strConfig+=Global.createXmlNode("id", temp.id);
							strConfig+="</State>";
							break;
						}
						else
						{
							strConfig+="<State>";
								strConfig+=Global.createXmlNode("id", temp.id);
							strConfig+="</State>";
						}
					}
				}
				else
				{
					strConfig+="<State>";
						strConfig+=Global.createXmlNode("id", 0);
					strConfig+="</State>";
				}
			}
			strConfig+="</lstState>";

			strConfig+="<lstGallery>";
			{
				if(ListGalleryType.size()>0)
				{
					for(FSData temp:ListGalleryType)
					{
						// For galleries, output stops only on an entry whose id and userID are
						// both 0. An entry with id 0 and a non-zero userID is written and the loop
						// continues.
						if(temp.id==0 && temp.userID==0)
						{
							strConfig+="<Gallery>";
								strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+=Global.createXmlNode("userid", temp.userID);
							strConfig+="</Gallery>";
							break;
						}
						else
						{
							strConfig+="<Gallery>";
								strConfig+=Global.createXmlNode("id", temp.id);
								strConfig+=Global.createXmlNode("userid", temp.userID);
							strConfig+="</Gallery>";
						}
					}
				}
				else
				{
					strConfig+="<Gallery>";
						strConfig+=Global.createXmlNode("id", 0);
						strConfig+=Global.createXmlNode("userid", 0);
					strConfig+="</Gallery>";
				}
			}
			strConfig+="</lstGallery>";
		}
		strConfig+="</FSUploadData>";
		return strConfig;
	}
	/**
	 * Builds the add-to-gallery document under a different element scheme. Values are element text
	 * rather than CDATA, and strings are escaped with escapeXml. Address and Note are
	 * Base64-encoded instead. Gender and Race go out as single numbers here, not from the lists.
	 */
	public String toXMLAddGallery()
	{
		String strConfig="";
		
		
		strConfig+="<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strConfig+="<root>\n";
		{
			strConfig+="<Booking>\n";
			{
				strConfig+="<BookingAgency>\n";
				{
					strConfig+="<OrganizationCountry>"+Country+"</OrganizationCountry>\n";
					strConfig+="<OrganizationID></OrganizationID>\n";
					strConfig+="<OrganizationStateID>"+State+"</OrganizationStateID>\n";
					strConfig+="<OrganizationCountyID>"+County+"</OrganizationCountyID>\n";
					strConfig+="<OrganizationMSAID>"+MetroArea+"</OrganizationMSAID>\n";
				}
				strConfig+="</BookingAgency>\n";
			}
			strConfig+="</Booking>\n";
			strConfig+="<GalleryTypeID>"+GalleryType+"</GalleryTypeID>\n";
			strConfig+="<Subject>\n";
			{
				{
					{
						strConfig+="<Person>\n";
						{
							strConfig+="<PersonAssignedIDDetails>";
								// escapeXml returns null for null, so a null field appears as the
								// text "null".
								strConfig+="<PersonID>"+escapeXml(PersonID)+"</PersonID>";
							strConfig+="</PersonAssignedIDDetails>";
							strConfig+="<PersonName>";
								strConfig+="<PersonGivenName>"+escapeXml(FirstName)+"</PersonGivenName>";
								strConfig+="<PersonMiddleName>"+escapeXml(MiddleName)+"</PersonMiddleName>";
								strConfig+="<PersonSurName>"+escapeXml(LastName)+"</PersonSurName>";
								strConfig+="<PersonFullName>"+escapeXml(FullName)+"</PersonFullName>";
								strConfig+="<PersonAliasName>"+escapeXml(AliasName)+"</PersonAliasName>";
							strConfig+="</PersonName>";
							strConfig+="<PersonBirthDate></PersonBirthDate>";
							strConfig+="<PersonPhysicalDetails>";
								strConfig+="<PersonHeightMeasure>"+escapeXml(Height)+"</PersonHeightMeasure>";
								strConfig+="<PersonWeightMeasure>"+escapeXml(Weight)+"</PersonWeightMeasure>";
								strConfig+="<PersonSexText>"+Gender+"</PersonSexText>";
								strConfig+="<PersonRaceText>"+Race+"</PersonRaceText>";
								strConfig+="<PersonHairColorText>"+Hair+"</PersonHairColorText>";
								strConfig+="<PersonEyeColorText>"+Eye+"</PersonEyeColorText>";
							strConfig+="</PersonPhysicalDetails>";
							strConfig+="<Residence>";
								strConfig+="<LocationAddress>";
										// Base64 encoding means markup characters in the address
										// need no escaping.
										strConfig+="<FullAddress>"+Global.encodeBase64(Address)+"</FullAddress>";	
										strConfig+="<Latitude>"+Latitude+"</Latitude>";
										strConfig+="<Longitude>"+Longitude+"</Longitude>";
								strConfig+="</LocationAddress>";
							strConfig+="</Residence>";
							strConfig+="<PersonBiometricDetails>";
								strConfig+="<PersonDigitalImage>";
									strConfig+="<BinaryFormatText>image/jpeg</BinaryFormatText>";
									strConfig+="<ImagePoseCode>Other</ImagePoseCode>";
									// The image string is placed as escaped text; its format
									// element is fixed to image/jpeg and the pose code to Other,
									// regardless of content.
									strConfig+="<BinaryObject.Base64>"+escapeXml(ImageData)+"</BinaryObject.Base64>";
								strConfig+="</PersonDigitalImage>";
							strConfig+="</PersonBiometricDetails>";
						}
						strConfig+="</Person>\n";
					}	
				}
			}
			strConfig+="</Subject>\n";
			strConfig+="<Extension>";
			strConfig+="</Extension>";
		}
		// Notes sits directly under root, after Subject and Extension, not inside Person.
		strConfig+="<Notes>"+Global.encodeBase64(Note)+"</Notes>";
		
		strConfig+="</root>\n";
		return strConfig;
		
	}
}
