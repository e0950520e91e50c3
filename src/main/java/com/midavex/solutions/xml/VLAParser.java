/*
 * Reads a parsed XML document into a VLASearchResult that holds plate, count fields and a list of
 * VLALocation entries. Under each Result/Data it reads Plate, NumberOfLocation and
 * TotalDetections. It then walks ListLocations → Location → fields, and goes one level deeper for
 * LastDetection. Each level visits only direct children, skips non-element nodes and matches keys
 * ignoring case. The document, the m_bLowerCase flag and the getKey/getValue helpers are inherited
 * from VXML.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLAParser extends VXML {
	public VLAParser(String strFilePath) throws Exception{
		super(strFilePath);
	}
	
	public VLAParser(byte[] pData) throws Exception{
		super(pData);
	}
	
	@Override
	public Object parse() {
		
		int nType = 0;
		String strKey = "", strValue = "";
        // A single result object covers all Result roots: scalar fields keep the last value read,
        // and locations from every root are appended to one list.
        VLASearchResult pLASearchResult = new VLASearchResult();
        String strRoot = "Result";
        
        // Only the root name is lowercased; the child keys below already match in either case
        // through compareToIgnoreCase.
        if(m_bLowerCase)
        	strRoot = strRoot.toLowerCase();
        
        NodeList parentNode = document.getElementsByTagName(strRoot);

		for (int i = 0; i < parentNode.getLength(); i++) {
			 
			Node root = parentNode.item(i);
			nType = root.getNodeType();
			if(nType == Node.ELEMENT_NODE){
	            Node childLevel1Node = root.getFirstChild();
				while(childLevel1Node != null){
					nType = childLevel1Node.getNodeType();
					if(nType == Node.ELEMENT_NODE){
						strKey = this.getKey(childLevel1Node);
						strValue = this.getValue(childLevel1Node);
						if(strKey.compareToIgnoreCase("Code") == 0){
							
						} else if(strKey.compareToIgnoreCase("Message") == 0){
							
						} else if(strKey.compareToIgnoreCase("Data") == 0){
							
							Node childLevel2Node = childLevel1Node.getFirstChild();
							while(childLevel2Node != null){
								nType = childLevel2Node.getNodeType();
								if(nType == Node.ELEMENT_NODE){
									strKey = this.getKey(childLevel2Node);
									strValue = this.getValue(childLevel2Node);
									
									if(strKey.compareToIgnoreCase("Plate") == 0){
										pLASearchResult.strPlateNumber = strValue;
									}else if(strKey.compareToIgnoreCase("NumberOfLocation") == 0){
										// The counts are copied from the XML as given; they are
										// not checked against the number of Location elements
										// actually parsed.
										pLASearchResult.nNumberOfLocation = DfcGlobalFunctions.atoi(strValue);
									}else if(strKey.compareToIgnoreCase("TotalDetections") == 0){
										pLASearchResult.nTotalDetections = DfcGlobalFunctions.atoi(strValue);
									}else if(strKey.compareToIgnoreCase("ListLocations") == 0){
										
										Node childLevel3Node = childLevel2Node.getFirstChild();
										while(childLevel3Node != null){
											nType = childLevel3Node.getNodeType();
											if(nType == Node.ELEMENT_NODE){
												strKey = this.getKey(childLevel3Node);
												strValue = this.getValue(childLevel3Node);
												
												if(strKey.compareToIgnoreCase("Location") == 0){
													Node childLevel4Node = childLevel3Node.getFirstChild();
													// A new VLALocation is made for each Location
													// element; fields absent from the XML keep the
													// defaults the constructor gives them.
													VLALocation pLocation = new VLALocation();
													while(childLevel4Node != null){
														nType = childLevel4Node.getNodeType();
														if(nType == Node.ELEMENT_NODE){
															strKey = this.getKey(childLevel4Node);
															strValue = this.getValue(childLevel4Node);
															
															if(strKey.compareToIgnoreCase("AddressType") == 0){
																pLocation.strAddressType = strValue;
															}else if(strKey.compareToIgnoreCase("Position") == 0){
																pLocation.strPosition = strValue;
															}else if(strKey.compareToIgnoreCase("VSighted") == 0){
																pLocation.nVSighted = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("LastSeen") == 0){
																pLocation.strLastSeen = strValue;
															}else if(strKey.compareToIgnoreCase("LastDetection") == 0){
																// LastDetection values are written into the
																// pLastDetection object that the location already
																// holds, so that object must exist once VLALocation
																// is constructed. A second LastDetection element
																// would overwrite the first.
																Node childLevel5Node = childLevel4Node.getFirstChild();
																while(childLevel5Node != null){
																	nType = childLevel5Node.getNodeType();
																	if(nType == Node.ELEMENT_NODE){
																		strKey = this.getKey(childLevel5Node);
																		strValue = this.getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("EventID") == 0){
																			pLocation.pLastDetection.strEventID = strValue;
																		}else if(strKey.compareToIgnoreCase("DRNSource") == 0){
																			pLocation.pLastDetection.nDRNSource = DfcGlobalFunctions.atoi(strValue);
																		}else if(strKey.compareToIgnoreCase("DateTime") == 0){
																			pLocation.pLastDetection.strDateTime = strValue;
																		}else if(strKey.compareToIgnoreCase("GMTDateTime") == 0){
																			pLocation.pLastDetection.strGMTDateTime = strValue;
																		}else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0){
																			pLocation.pLastDetection.nGMTDateTimeID = DfcGlobalFunctions.atoi(strValue);
																		}else if(strKey.compareToIgnoreCase("Lat") == 0){
																			// Lat and Long here are converted with
																			// DfcGlobalFunctions.atof, while the integer fields
																			// use atoi.
																			pLocation.pLastDetection.dLat = DfcGlobalFunctions.atof(strValue);
																		}else if(strKey.compareToIgnoreCase("Long") == 0){
																			pLocation.pLastDetection.dLong = DfcGlobalFunctions.atof(strValue);
																		}
																		
																	}
																	childLevel5Node = childLevel5Node.getNextSibling();
																}// while
																
																
															} else {
																// extending xml data, just ignore.
															}
															
															
														}
														childLevel4Node = childLevel4Node.getNextSibling();
														
														
													}// while
													
													// Locations are appended without any cap, in
													// document order, even if a Location element had no
													// recognised children.
													pLASearchResult.arrLocation.add(pLocation);
												}
												
											}
											childLevel3Node = childLevel3Node.getNextSibling();
										}// while
										
										
									} else {
										// extending xml data, just ignore.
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
		
		return pLASearchResult;
	}	
}
