/*
 * Turns the Data section of each Result element in an XML reply into a VFRListHistory of
 * VFRHistoryInfo entries. parse walks Result, then Data, and passes every element child of Data to
 * readData, which copies the matching child values into a new entry; the document and m_bLowerCase
 * come from VXML after the constructor has loaded the input.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VFRHistoryInfo;
import com.midavex.solutions.datastruct.VFRListHistory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListHistoryInfoParser extends VXML
{
	public VListHistoryInfoParser(String strData) throws Exception
	{
		super(strData);
	}
	public VListHistoryInfoParser(byte[] bData) throws Exception
	{
		super(bData);
	}
	
	@Override
	public Object parse() 
	{
		// The list is returned empty, not null, when no Data element holds element children.
		VFRListHistory l = new VFRListHistory();
		
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node pResult  = parentNode.item(i); //get one root Result
			int  nType = pResult.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{
				String strKey = null;
				Node pData = pResult.getFirstChild();//Code,Message,Data from root Result
				while(pData != null)
				{
					if(pData.getNodeType() == Node.ELEMENT_NODE)
					{
						strKey = getKey(pData);
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message")!= 0)
						{
							if(strKey.compareToIgnoreCase("Data")== 0)
							{
							
								Node pNodeList = pData.getFirstChild();
								while(pNodeList != null)
								{
									// Every element child of Data is taken as a history entry
									// whatever its name, so any element there adds an entry with
									// only the fields its own children match.
									if(pNodeList.getNodeType() == Node.ELEMENT_NODE)
									{
										VFRHistoryInfo pData2 = readData(pNodeList);
										l.add(pData2);
									}
									
									try {
										pNodeList = pNodeList.getNextSibling();
									} catch (Exception e) {
									}
								}
							}
						}
					}
					try {
						pData = pData.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return l;
	}

	/**
	 * Matches child names to the seven fields ignoring case, so latitude and LATITUDE both fill
	 * Latitude; values come from getValue unchanged, unknown names are skipped and a repeated name
	 * keeps the last value.
	 */
	VFRHistoryInfo readData(Node root)
	{
		VFRHistoryInfo d = new VFRHistoryInfo();
		Node pNode = root.getFirstChild();
		while(pNode != null)
		{
			if(pNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey = getKey(pNode);
				String strValue = getValue(pNode);
				if(strKey.compareToIgnoreCase("ThumbImageURL") == 0)
				{
					d.ThumbImageURL = strValue;
				}else if(strKey.compareToIgnoreCase("FullImageURL") == 0)
				{
					d.FullImageURL = strValue;
				}else if(strKey.compareToIgnoreCase("Latitude") == 0)
				{
					d.Latitude = strValue;
				}else if(strKey.compareToIgnoreCase("Longitude") == 0)
				{
					d.Longitude = strValue;
				}else if(strKey.compareToIgnoreCase("Accuracy") == 0)
				{
					d.Accuracy = strValue;
				}else if(strKey.compareToIgnoreCase("EventID") == 0)
				{
					d.EventID = strValue;
				}else if(strKey.compareToIgnoreCase("UploadDate") == 0)
				{
					d.UploadDate = strValue;
				}
			}
			
			try {
				pNode = pNode.getNextSibling();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
}
