/*
 * Collects booking image records from an XML reply into a VArrayBookingImage. parse walks each
 * Result element, enters its Data child, then each MugShots child, and hands every MugShotInfo
 * element under it to readBookingImageInfo, which copies known child values into a new
 * BookingImageInfo. The document and the m_bLowerCase flag come from VXML, whose constructor
 * receives the raw text or bytes before parse reads them. Records are appended in document order
 * across all Result elements.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.BookingImageInfo;
import com.midavex.solutions.datastruct.VArrayBookingImage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListBookingImageParser extends VXML
{
	public VListBookingImageParser(String pData) throws Exception
	{
		super(pData);
	}
	public VListBookingImageParser(byte[] pData) throws Exception
	{
		super(pData);
	}
	
	@Override
	public Object parse() 
	{
		// The array is returned empty, not null, when there is no Result element or none of them
		// holds MugShotInfo entries.
		VArrayBookingImage l = new VArrayBookingImage();
		
		// getElementsByTagName matches tag names case-sensitively, so the root name becomes
		// "result" when m_bLowerCase is set; the deeper names below are compared with
		// compareToIgnoreCase instead.
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node root  = parentNode.item(i); //get one root Result
			int  nType = root.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{		
				Node pNodeLevel1 = root.getFirstChild();//Code,Message,Data from root Result
				while(pNodeLevel1 != null)
				{
					// Text, whitespace and comment nodes between elements fail this type test, so
					// only element children are checked by name.
					if(pNodeLevel1.getNodeType() == Node.ELEMENT_NODE)
					{
						String strKey =  pNodeLevel1.getNodeName().trim();
						// Only a child named Data, in any letter case, passes this test, so Code
						// and Message children are visited but not read.
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message")!= 0 && strKey.compareToIgnoreCase("Data")== 0)
						{
							Node pNodeLevel2 = pNodeLevel1.getFirstChild();
							
							while(pNodeLevel2 != null)
							{
								if(pNodeLevel2.getNodeType() == Node.ELEMENT_NODE)
								{
									strKey =  pNodeLevel2.getNodeName().trim();
									if(strKey.compareToIgnoreCase("MugShots") == 0)
									{
										//is image list
										Node pNodeLevel3 = pNodeLevel2.getFirstChild();
										while(pNodeLevel3 != null)
										{
											if(pNodeLevel3.getNodeType() == Node.ELEMENT_NODE)
											{
												strKey =  pNodeLevel3.getNodeName().trim();
												if(strKey.compareToIgnoreCase("MugShotInfo") == 0)
												{
													//Read and add to list
													BookingImageInfo pData = readBookingImageInfo(pNodeLevel3);
													// Each MugShotInfo becomes one list entry even when
													// none of its children is recognised.
													l.add(pData);
												}
											}
											try {
												pNodeLevel3 = pNodeLevel3.getNextSibling();
											} catch (Exception e) {
											}
										}
										
									}
								}
								try {
									pNodeLevel2 = pNodeLevel2.getNextSibling();
								} catch (Exception e) {
								}
							}
						}
					}
					try {
						pNodeLevel1 = pNodeLevel1.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return l;
	}
	
	/**
	 * Copies each element child's trimmed text into the field whose name matches it ignoring case;
	 * unknown children are skipped and a repeated child overwrites the earlier value, so
	 * <ID>7</ID><ID>9</ID> leaves ID as "9". Fields with no matching child keep the values the new
	 * BookingImageInfo was given.
	 */
	BookingImageInfo readBookingImageInfo(Node root)
	{
		BookingImageInfo bImgInfo = new BookingImageInfo();
		
		Node pNode = root.getFirstChild();
		while(pNode != null)
		{
			if(pNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey = pNode.getNodeName().trim();
				// getTextContent joins all text below the child, so any markup nested inside a
				// value is flattened into one string before trimming.
				String strValue = pNode.getTextContent().trim();
				if(strKey.compareToIgnoreCase("ID") == 0)
				{
					bImgInfo.ID = strValue;//Image Id
				}
				else if(strKey.compareToIgnoreCase("Agency") == 0)
				{
					bImgInfo.Agency = strValue;
				}
				else if(strKey.compareToIgnoreCase("booking_no") == 0)
				{
					bImgInfo.booking_no = strValue;//Booking information
				}
				else if(strKey.compareToIgnoreCase("booking_date") == 0)
				{
					bImgInfo.booking_date = strValue;//Booking information
				}
				else if(strKey.compareToIgnoreCase("BestFirstName") == 0)
				{
					bImgInfo.BestFirstName = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestMiddleName") == 0)
				{
					bImgInfo.BestMiddleName = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestLastName") == 0)
				{
					bImgInfo.BestLastName = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestDateOfBirth") == 0)
				{
					bImgInfo.BestDateOfBirth = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestStreetAddress") == 0)
				{
					bImgInfo.BestStreetAddress = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestCity") == 0)
				{
					bImgInfo.BestCity = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestState") == 0)
				{
					bImgInfo.BestState = strValue;
				}
				else if(strKey.compareToIgnoreCase("BestZip") == 0)
				{
					bImgInfo.BestZip = strValue;
				}
				else if(strKey.compareToIgnoreCase("offense_date") == 0)
				{
					bImgInfo.offense_date = strValue;
				}
				else if(strKey.compareToIgnoreCase("offense_literal") == 0)
				{
					bImgInfo.offense_literal = strValue;
				}
				else if(strKey.compareToIgnoreCase("X") == 0)
				{
					bImgInfo.X = strValue;
				}
				else if(strKey.compareToIgnoreCase("Y") == 0)
				{
					bImgInfo.Y = strValue;
				}
				else if(strKey.compareToIgnoreCase("Race") == 0)
				{
					bImgInfo.Race = strValue;
				}
				else if(strKey.compareToIgnoreCase("Sex") == 0)
				{
					bImgInfo.Sex = strValue;
				}
				else if(strKey.compareToIgnoreCase("URL") == 0)
				{
					bImgInfo.URL = strValue;
				}
			}
			
			try {
				pNode = pNode.getNextSibling();
			} catch (Exception e) {
			}
		}
		
		return bImgInfo;
	}
}
