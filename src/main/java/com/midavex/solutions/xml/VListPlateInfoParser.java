/*
 * Turns an XML result document into a VListPlateInfo holding one VPlateInfo per EventInfo record.
 * parse walks each Result element down to its Data child. It reads TotalRecord into the list's
 * count and hands each EventInfo element under EventInfoList to readPlateInfo, which copies its
 * recognised child elements into a new VPlateInfo that parse appends. The parsed document and the
 * m_bLowerCase flag come from the VXML base class through either constructor, so parse relies on
 * construction having built document. Element names below Result match ignoring case, and every
 * value is the trimmed text of its element.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListPlateInfoParser extends VXML
{

	public VListPlateInfoParser(String path) throws Exception
	{
		super(path);
	}

	public VListPlateInfoParser(byte[] pData) throws Exception
	{
		super(pData);
	}

	@Override
	public Object parse()
	{
		VListPlateInfo	listPlateInfo	= new VListPlateInfo();

		// The root tag is looked up by exact name, so with m_bLowerCase set only "result" elements
		// are found and "Result" ones are not.
		String			strRoot			= "Result";
		if (m_bLowerCase)
		{
			strRoot = strRoot.toLowerCase();
		}

		// getElementsByTagName returns every matching element anywhere in the tree in document
		// order. Several Result elements all feed the same listPlateInfo, and a later TotalRecord
		// overwrites an earlier one.
		NodeList parentNode = document.getElementsByTagName(strRoot);

		for (int i = 0; i < parentNode.getLength(); i++)
		{
			Node root = parentNode.item(i);

			int nType = root.getNodeType();
			if (nType == Node.ELEMENT_NODE)
			{
				// Get Content
				Node childLevel1Node = root.getFirstChild();
				while (childLevel1Node != null)
				{
					if (childLevel1Node.getNodeType() == Node.ELEMENT_NODE)
					{
						// Names are trimmed and compared ignoring case, so <data> and <DATA> both
						// take the Data branch; only that branch adds anything to the result.
						String strKey	= childLevel1Node.getNodeName().trim();
						String strValue = childLevel1Node.getTextContent().trim();

						if (strKey.compareToIgnoreCase("Code") == 0)
						{
						}
						else if (strKey.compareToIgnoreCase("Message") == 0)
						{
						}
						else if (strKey.compareToIgnoreCase("Data") == 0)
						{
							// Get Data List
							Node childLevel2Node = childLevel1Node.getFirstChild();
							while (childLevel2Node != null)
							{
								if (childLevel2Node.getNodeType() == Node.ELEMENT_NODE)
								{
									strKey	= childLevel2Node.getNodeName().trim();
									strValue = childLevel2Node.getTextContent().trim();

									if (strKey.compareToIgnoreCase("TotalRecord") == 0)
									{
										// A value such as " 125 " is trimmed to "125" before
										// DfcGlobalFunctions.atoi converts it. TotalRecords is the
										// reported total and is not checked against the number of
										// EventInfo entries added.
										listPlateInfo.TotalRecords = DfcGlobalFunctions.atoi(strValue);
									}
									else if (strKey.compareToIgnoreCase("EventInfoList") == 0)
									{
										Node childLevel3Node = childLevel2Node.getFirstChild();
										while (childLevel3Node != null)
										{
											// Text and comment nodes between records are skipped,
											// and only EventInfo elements become entries, so each
											// EventInfo appends exactly one VPlateInfo in document
											// order.
											if (childLevel3Node.getNodeType() == Node.ELEMENT_NODE)
											{
												strKey	= childLevel3Node.getNodeName().trim();
												strValue = childLevel3Node.getTextContent().trim();

												if (strKey.compareToIgnoreCase("EventInfo") == 0)
												{

													// Get plate info
													VPlateInfo pPlateInfo = readPlateInfo(childLevel3Node);
													listPlateInfo.add(pPlateInfo);
												}
											}
											try
											{
												childLevel3Node	= childLevel3Node.getNextSibling();
											}
											catch (Exception e)
											{
											}
										}
									}
								}
								try
								{
									childLevel2Node = childLevel2Node.getNextSibling();
								}
								catch (Exception e)
								{
								}
							}
						}
					}
					try
					{
						childLevel1Node = childLevel1Node.getNextSibling();
					}
					catch (Exception e)
					{
					}
				}

			}

		}
		return listPlateInfo;
	}


	/**
	 * Builds one VPlateInfo from the direct child elements of an EventInfo node and stores each
	 * trimmed text value as a string field. Names match ignoring case and unknown children are
	 * ignored. When a name repeats, the last occurrence wins, and fields whose element is absent
	 * keep their initial value.
	 */
	VPlateInfo readPlateInfo(Node root)
	{
		VPlateInfo	pPlateInfo	= new VPlateInfo();

		Node node = root.getFirstChild();
		while (node != null)
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey	= node.getNodeName().trim();
				String strValue = node.getTextContent().trim();

				if (strKey.compareToIgnoreCase("UserID") == 0)
				{
					pPlateInfo.UserID = strValue;
				}
				else if (strKey.compareToIgnoreCase("EventID") == 0)
				{
					pPlateInfo.EventID = strValue;
				}
				else if (strKey.compareToIgnoreCase("CarNumber") == 0)
				{
					// The XML name and the field name differ here: CarNumber fills PlateNumber.
					pPlateInfo.PlateNumber = strValue;
				}
				else if (strKey.compareToIgnoreCase("DateTime") == 0)
				{
					pPlateInfo.DateTime = strValue;
				}
				else if (strKey.compareToIgnoreCase("GMTDateTime") == 0)
				{
					pPlateInfo.GMTDateTime = strValue;
				}
				else if (strKey.compareToIgnoreCase("X") == 0)
				{
					// X is stored as Latitude and Y as Longitude, both as raw text with no numeric
					// parsing.
					pPlateInfo.Latitude = strValue;
				}
				else if (strKey.compareToIgnoreCase("Y") == 0)
				{
					pPlateInfo.Longitude = strValue;
				}
				else if (strKey.compareToIgnoreCase("HotID") == 0)
				{
					pPlateInfo.HotID = strValue;
				}
				else if (strKey.compareToIgnoreCase("Notes") == 0)
				{
					pPlateInfo.Notes = strValue;
				}
				else if (strKey.compareToIgnoreCase("Source") == 0)
				{
					pPlateInfo.Source = strValue;
				}
				else if (strKey.compareToIgnoreCase("UploadDate") == 0)
				{
					pPlateInfo.UploadDate = strValue;
				}
				else if (strKey.compareToIgnoreCase("Accuracy") == 0)
				{
					pPlateInfo.Accuracy = strValue;
				}
				else if (strKey.compareToIgnoreCase("IsCheck") == 0)
				{
					pPlateInfo.IsCheck = strValue;
				}
				else if (strKey.compareToIgnoreCase("Client") == 0)
				{
					pPlateInfo.Client = strValue;
				}
				else if (strKey.compareToIgnoreCase("DRNSource") == 0)
				{
					pPlateInfo.DRNSource = strValue;
				}
				else if (strKey.compareToIgnoreCase("plateheight") == 0)
				{
					pPlateInfo.plateheight = strValue;
				}
				else if (strKey.compareToIgnoreCase("EventUploadID") == 0)
				{
					pPlateInfo.EventUploadID = strValue;
				}
				else if (strKey.compareToIgnoreCase("TimeZone") == 0)
				{
					pPlateInfo.TimeZone = strValue;
				}
				else if (strKey.compareToIgnoreCase("Name_UserName") == 0)
				{
					pPlateInfo.Name_UserName = strValue;
				}
				else if (strKey.compareToIgnoreCase("CameraType") == 0)
				{
					pPlateInfo.CameraType = strValue;
				}
				else if (strKey.compareToIgnoreCase("Agency") == 0)
				{
					pPlateInfo.Agency = strValue;
				}
				else if (strKey.compareToIgnoreCase("TableName") == 0)
				{
					pPlateInfo.TableName = strValue;
				}
				else if (strKey.compareToIgnoreCase("GMTDatetimeID") == 0)
				{
					// Because matching ignores case, the GMTDatetimeID element fills the
					// GMTDateTimeID field.
					pPlateInfo.GMTDateTimeID = strValue;
				}
				else if (strKey.compareToIgnoreCase("LinkName") == 0)
				{
					pPlateInfo.LinkName = strValue;
				}
				else if (strKey.compareToIgnoreCase("IsHit") == 0)
				{
					pPlateInfo.IsHit = strValue;
				} else if (strKey.compareToIgnoreCase("ID") == 0)
				{
					pPlateInfo.ID = strValue;
				}
				else if (strKey.compareToIgnoreCase("EventAutoID") == 0)
				{
					pPlateInfo.EventAutoID = strValue;
				}
				else if (strKey.compareToIgnoreCase("RowNumber") == 0)
				{
					pPlateInfo.RowNumber = strValue;
				}
				else if (strKey.compareToIgnoreCase("seq") == 0)
				{
					pPlateInfo.seq = strValue;
				}
				else if (strKey.compareToIgnoreCase("HotlistSource") == 0)
				{
					pPlateInfo.HotlistSource = strValue;
				}
				else if (strKey.compareToIgnoreCase("Province") == 0)
				{
					pPlateInfo.Province = strValue;
					// Each Province value is also printed to standard output as it is read.
					System.out.println("Province: " + strValue);
				}
				else if (strKey.compareToIgnoreCase("AlarmStatus") == 0)
				{		
					pPlateInfo.AlarmStatus = strValue;
				}

			}
			try
			{
				node = node.getNextSibling();
			}
			catch (Exception e)
			{
			}
		}

		return pPlateInfo;
	}
}
