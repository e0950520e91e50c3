/*
 * Turns an XML result document into a List of VSource objects, each carrying its VData alerts.
 * parse walks Result, Data, SourceList and Source. Within a Source it reads ID and Name and, under
 * AlertList, builds a VData for each Alert from that alert's own ID and Name. The document and
 * m_bLowerCase come from the VXML base class through the constructors. Names are taken through
 * getKey and values through getValue, both defined there, and compared ignoring case.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VSource;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListSourceAlertMHHParser extends VXML
{

	public VListSourceAlertMHHParser(String path) throws Exception
	{
		super(path);
	}

	public VListSourceAlertMHHParser(byte[] pData) throws Exception
	{
		super(pData);
	}

	@Override
	public Object parse()
	{
		// A plain list of sources is returned rather than a dedicated list type; callers cast the
		// Object from parse to this List.
		List<VSource>	arrSource	= new ArrayList<VSource>();

		String			strRoot		= "Result";
		if (m_bLowerCase)
		{
			strRoot = strRoot.toLowerCase();
		}

		NodeList parentNode = document.getElementsByTagName(strRoot);

		for (int i = 0; i < parentNode.getLength(); i++)
		{
			Node root = parentNode.item(i);

			int nType = root.getNodeType();
			if (nType == Node.ELEMENT_NODE)
			{
				// Get first child
				Node childLevel1Node = root.getFirstChild();
				while (childLevel1Node != null)
				{
					nType = childLevel1Node.getNodeType();
					if (nType == Node.ELEMENT_NODE)
					{
						String strKey = getKey(childLevel1Node);
						if (strKey.compareToIgnoreCase("Code") == 0)
						{
						}
						else if (strKey.compareToIgnoreCase("Message") == 0)
						{
						}
						else if (strKey.compareToIgnoreCase("Data") == 0)
						{
							Node childLevel2Node = childLevel1Node.getFirstChild();
							while (childLevel2Node != null)
							{
								strKey = getKey(childLevel2Node);
								if (strKey.compareToIgnoreCase("SourceList") == 0)
								{
									Node childLevel3Node = childLevel2Node.getFirstChild();
									while (childLevel3Node != null)
									{
										strKey = getKey(childLevel3Node);
										if (strKey.compareToIgnoreCase("Source") == 0)
										{
											// A new VSource is made for every Source element and
											// appended once all of its children are read, so the
											// list follows document order.
											VSource	source			= new VSource();
											Node	childLevel4Node = childLevel3Node.getFirstChild();
											while (childLevel4Node != null)
											{
												strKey = getKey(childLevel4Node);
												String strValue = getValue(childLevel4Node);
												if (strKey.compareToIgnoreCase("ID") == 0)
												{
													source._id = strValue;
												}
												else if (strKey.compareToIgnoreCase("Name") == 0)
												{
													// The source's Name goes into the generic _data
													// field, the same field each alert uses for its
													// name.
													source._data = strValue;
												}
												else if (strKey.compareToIgnoreCase("AlertList") == 0)
												{
													Node childLevel5Node = childLevel4Node.getFirstChild();
													while (childLevel5Node != null)
													{
														strKey = getKey(childLevel5Node);
														if (strKey.compareToIgnoreCase("Alert") == 0)
														{
															Node	childLevel6Node = childLevel5Node.getFirstChild();
															VData	alert			= new VData();
															// The parent link copies source._id when the Alert
															// is reached, so it equals the source's ID only if
															// the ID element comes before AlertList. An ID read
															// later updates the source but not the alerts
															// already built.
															alert._parentID = source._id;
															while (childLevel6Node != null)
															{
																strKey	= getKey(childLevel6Node);
																strValue = getValue(childLevel6Node);
																if (strKey.compareToIgnoreCase("ID") == 0)
																{
																	alert._id = strValue;
																}
																else if (strKey.compareToIgnoreCase("Name") == 0)
																{
																	alert._data = strValue;
																}
																childLevel6Node = childLevel6Node.getNextSibling();
															}

															if (alert != null)
															{
																source.add(alert);
															}
														}
														childLevel5Node = childLevel5Node.getNextSibling();
													}
												}
												childLevel4Node = childLevel4Node.getNextSibling();
											}

											if (source != null)
											{
												arrSource.add(source);
											}
										}
										childLevel3Node = childLevel3Node.getNextSibling();
									}
								}
								childLevel2Node = childLevel2Node.getNextSibling();
							}
						}
					}
					childLevel1Node = childLevel1Node.getNextSibling();
				}
			}
		}
		return arrSource;
	}
}
