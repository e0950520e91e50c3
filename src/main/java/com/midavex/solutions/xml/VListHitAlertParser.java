/*
 * Builds a VArrayHitAlert from the hit details in an XML reply. parse descends from Result through
 * Data, HitQuery and HitDetails to hitdetail, matching every name below Result ignoring case, and
 * passes each hitdetail element to readHitAlertInfo, which maps its children onto a new
 * VHitAlertInfo. The document and m_bLowerCase come from VXML, loaded by the constructor before
 * parse runs. Entries are appended in document order across all Result elements.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListHitAlertParser extends VXML
{
	public VListHitAlertParser(String pData) throws Exception
	{
		super(pData);
	}
	public VListHitAlertParser(byte[] pData) throws Exception
	{
		super(pData);
	}
	
	@Override
	public Object parse() 
	{
		// An empty array is returned, not null, when no hitdetail element is reached.
		VArrayHitAlert l = new VArrayHitAlert();
		
		// Only this Result lookup depends on m_bLowerCase, since getElementsByTagName is
		// case-sensitive while the deeper names are compared with compareToIgnoreCase.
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
				// Walks the children of one Result whatever their order; Code and Message are
				// visited but not read.
				while(pNodeLevel1 != null)
				{
					if(pNodeLevel1.getNodeType() == Node.ELEMENT_NODE)
					{
						String strKey =  pNodeLevel1.getNodeName().trim();
						// Only a Data child passes, in any letter case.
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message")!= 0 && strKey.compareToIgnoreCase("Data")== 0)
						{
							Node pNodeLevel2 = pNodeLevel1.getFirstChild();
							
							while(pNodeLevel2 != null)
							{
								if(pNodeLevel2.getNodeType() == Node.ELEMENT_NODE)
								{
									strKey =  pNodeLevel2.getNodeName().trim();
									if(strKey.compareToIgnoreCase("HitQuery") == 0)
									{
										Node pNodeLevel3 = pNodeLevel2.getFirstChild();
										while(pNodeLevel3 != null)
										{
											if(pNodeLevel3.getNodeType() == Node.ELEMENT_NODE)
											{
												strKey =  pNodeLevel3.getNodeName().trim();
												// Several HitQuery or HitDetails elements are all
												// walked, so their hitdetail entries end up in one
												// flat list.
												if(strKey.compareToIgnoreCase("HitDetails") == 0)
												{
													//Read and add to list
													Node pNodeLevel4 = pNodeLevel3.getFirstChild();
													// Whitespace text between hitdetail elements fails
													// the node type test and is skipped.
													while(pNodeLevel4 != null) {
														if(pNodeLevel4.getNodeType() == Node.ELEMENT_NODE)
														{
															strKey =  pNodeLevel4.getNodeName().trim();
															if(strKey.compareToIgnoreCase("hitdetail") == 0) {
																// Each hitdetail becomes one entry even when none of
																// its children is recognised.
																VHitAlertInfo info = readHitAlertInfo(pNodeLevel4);
																l.add(info);
															}
														}
														try {
															pNodeLevel4 = pNodeLevel4.getNextSibling();
														} catch (Exception e) {
														}
													}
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
	 * Each element child's trimmed text is matched to a field by name, ignoring case; the first
	 * matching branch takes it and a later child overwrites an earlier one for the same field.
	 * Unknown names are skipped, and fields with no child keep the values the new VHitAlertInfo
	 * was given.
	 */
	VHitAlertInfo readHitAlertInfo(Node root)
	{
		VHitAlertInfo pHitInfo = new VHitAlertInfo();
		
		Node pNode = root.getFirstChild();
		while(pNode != null)
		{
			if(pNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey = pNode.getNodeName().trim();
				// getTextContent gathers all text below the child, so markup inside a value is
				// flattened before trimming.
				String strValue = pNode.getTextContent().trim();
				// platenumber and hotplate both write PlateNumber, so the later one in document
				// order decides it: <platenumber>A1</platenumber><hotplate>B2</hotplate> leaves
				// "B2".
				if(strKey.compareToIgnoreCase("platenumber") == 0)
				{
					pHitInfo.PlateNumber = strValue;
				}
				else if(strKey.compareToIgnoreCase("longitude") == 0)
				{
					pHitInfo.Longitude = strValue;
				}
				else if(strKey.compareToIgnoreCase("latitude") == 0)
				{
					pHitInfo.Latitude = strValue;
				}
				else if(strKey.compareToIgnoreCase("correct") == 0)
				{
					// correct and UserId are the only values converted to numbers, through
					// DfcGlobalFunctions.atoi; every other field stays a string.
					pHitInfo.correct_status = DfcGlobalFunctions.atoi(strValue);
				}
				else if(strKey.compareToIgnoreCase("id") == 0)
				{
					// Because the comparison ignores case, this branch also takes a child named
					// ID.
					pHitInfo.id = strValue;
				}
				else if(strKey.compareToIgnoreCase("hotplate") == 0)
				{
					pHitInfo.PlateNumber = strValue;
				}
				else if(strKey.compareToIgnoreCase("hotid") == 0)
				{
					pHitInfo.hotid = strValue;
				}
				else if(strKey.compareToIgnoreCase("eventid") == 0)
				{
					pHitInfo.EventID = strValue;
				}
				else if(strKey.compareToIgnoreCase("gmtdatetime") == 0)
				{
					pHitInfo.gmtdatetime = strValue;
				}
				else if(strKey.compareToIgnoreCase("timezone") == 0)
				{
					pHitInfo.timezone = strValue;
				}
				else if(strKey.compareToIgnoreCase("orderno") == 0)
				{
					pHitInfo.orderno = strValue;
				}
				else if(strKey.compareToIgnoreCase("state") == 0)
				{
					pHitInfo.state = strValue;
				}
				else if(strKey.compareToIgnoreCase("agency") == 0)
				{
					pHitInfo.agency = strValue;
				}
				else if(strKey.compareToIgnoreCase("dateoford") == 0)
				{
					pHitInfo.dateoford = strValue;
				}
				else if(strKey.compareToIgnoreCase("alert") == 0)
				{
					// alert and AlertType both fill alert, so whichever comes last among the
					// children sets it.
					pHitInfo.alert = strValue;
				}
				else if(strKey.compareToIgnoreCase("AlertType") == 0)
				{
					pHitInfo.alert = strValue;
				}
				else if(strKey.compareToIgnoreCase("alertlevel") == 0)
				{
					pHitInfo.alertlevel = strValue;
				}
				else if(strKey.compareToIgnoreCase("vehicleowner") == 0)
				{
					pHitInfo.vehicleowner = strValue;
				}
				else if(strKey.compareToIgnoreCase("note1") == 0)
				{
					// The six notes and their six titles are stored in separate fields, note1 to
					// note6 and note1title to note6title.
					pHitInfo.note1 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note2") == 0)
				{
					pHitInfo.note2 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note3") == 0)
				{
					pHitInfo.note3 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note4") == 0)
				{
					pHitInfo.note4 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note5") == 0)
				{
					pHitInfo.note5 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note6") == 0)
				{
					pHitInfo.note6 = strValue;
				}
				else if(strKey.compareToIgnoreCase("note1title") == 0)
				{
					pHitInfo.note1title = strValue;
				}
				else if(strKey.compareToIgnoreCase("note2title") == 0)
				{
					pHitInfo.note2title = strValue;
				}
				else if(strKey.compareToIgnoreCase("note3title") == 0)
				{
					pHitInfo.note3title = strValue;
				}
				else if(strKey.compareToIgnoreCase("note4title") == 0)
				{
					pHitInfo.note4title = strValue;
				}
				else if(strKey.compareToIgnoreCase("note5title") == 0)
				{
					pHitInfo.note5title = strValue;
				}
				else if(strKey.compareToIgnoreCase("note6title") == 0)
				{
					pHitInfo.note6title = strValue;
				}
				else if(strKey.compareToIgnoreCase("client") == 0)
				{
					pHitInfo.client = strValue;
				}
				else if(strKey.compareToIgnoreCase("make") == 0)
				{
					pHitInfo.make = strValue;
				}
				else if(strKey.compareToIgnoreCase("model") == 0)
				{
					pHitInfo.model = strValue;
				}
				else if(strKey.compareToIgnoreCase("year") == 0)
				{
					pHitInfo.year = strValue;
				}
				else if(strKey.compareToIgnoreCase("vin") == 0)
				{
					pHitInfo.vin = strValue;
				}
				else if(strKey.compareToIgnoreCase("source") == 0)
				{
					pHitInfo.source = strValue;
				}
				else if(strKey.compareToIgnoreCase("typehotlist") == 0)
				{
					pHitInfo.typehotlist = strValue;
				}
				else if(strKey.compareToIgnoreCase("privateuser") == 0)
				{
					pHitInfo.privateuser = strValue;
				}
				else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0)
				{
					// GMTDateTimeID differs from gmtdatetime by more than letter case, so the two
					// fill separate fields.
					pHitInfo.GMTDateTimeID = strValue;
				}
				else if(strKey.compareToIgnoreCase("ID") == 0) {
					pHitInfo.id = strValue;
				}
				else if(strKey.compareToIgnoreCase("comments") == 0) {
					// comments are ignored
				}
				else if(strKey.compareToIgnoreCase("hitid") == 0) {
					pHitInfo.hitid = strValue;
				}
				else if(strKey.compareToIgnoreCase("UserId") == 0) {
					pHitInfo.UserId = DfcGlobalFunctions.atoi(strValue);
				}
			}
			
			try {
				pNode = pNode.getNextSibling();
			} catch (Exception e) {
			}
		}
		
		return pHitInfo;
	}
}
