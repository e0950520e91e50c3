/*
 * Reads a parsed XML document into a VLAResultInfo that holds summary values and a list of
 * detections, using the document, the m_bLowerCase flag and the getKey/getValue helpers inherited
 * from VXML. Each "Result" element is walked level by level: Data, then its fields, then
 * ListDetection (or ListDetections), then each Detection and its fields. Every level walks only
 * direct children with getFirstChild/getNextSibling and skips non-element nodes such as whitespace
 * text. Numeric fields go through DfcGlobalFunctions; string fields are stored unchanged. The two
 * public parse methods differ only in which list tag and detection keys they recognise.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VLADetection;
import com.midavex.solutions.datastruct.VLAResultInfo;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLAGetResultInfoParser extends VXML { 
	public VLAGetResultInfoParser(String strFilePath) throws Exception{
		super(strFilePath);
	}
	
	public VLAGetResultInfoParser(byte[] pData) throws Exception{
		super(pData);
	}
	

	/**
	 * Returns a VLAResultInfo that is never null; a document with no Result element yields a
	 * fresh, unfilled object.
	 */
	@Override
	public Object parse() {
		// One object serves every Result root, so a scalar field read twice keeps the last value,
		// and detections from all roots go into one list.
		VLAResultInfo pResultInfo = new VLAResultInfo();
		
		int nType = 0;
		String strKey = "", strValue = "";
        
        String strRoot = "Result";
        
        // Only the root tag name is lowercased; child keys are compared with compareToIgnoreCase,
        // so they match in either case.
        if(m_bLowerCase)
        	strRoot = strRoot.toLowerCase();
        
        // getElementsByTagName returns every matching element in document order, including nested
        // ones, and each is walked in turn.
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
						// Code and Message are matched but their values are not stored; only the
						// Data subtree fills the result.
						if(strKey.compareToIgnoreCase("Code") == 0){
							
						} else if(strKey.compareToIgnoreCase("Message") == 0){
							
						} else if(strKey.compareToIgnoreCase("Data") == 0){
							
							Node childLevel2Node = childLevel1Node.getFirstChild();
							while(childLevel2Node != null){
								nType = childLevel2Node.getNodeType();
								if(nType == Node.ELEMENT_NODE){
									strKey = this.getKey(childLevel2Node);
									strValue = this.getValue(childLevel2Node);
									
									// Unknown keys at this level fall through to the final else
									// and are skipped, so extra fields in the XML do no harm.
									if(strKey.compareToIgnoreCase("LType") == 0){
										pResultInfo.strLType = strValue;
									}else if(strKey.compareToIgnoreCase("TotalVisits") == 0){
										pResultInfo.nTotalVisits = DfcGlobalFunctions.atoi(strValue);
									}else if(strKey.compareToIgnoreCase("LastLPRVisits") == 0){
										pResultInfo.strLastLPRVisits = strValue;
									}else if(strKey.compareToIgnoreCase("PercentSeen") == 0){
										pResultInfo.dPercentSeen = DfcGlobalFunctions.atod(strValue);
									}else if(strKey.compareToIgnoreCase("VPopularity") == 0){
										pResultInfo.strVPopularity = strValue;
									}else if(strKey.compareToIgnoreCase("PopularScore") == 0){
										pResultInfo.nPopularityScore = DfcGlobalFunctions.atoi(strValue);
									}else if(strKey.compareToIgnoreCase("VFirstSeen") == 0){
										pResultInfo.strVFirstSeen = strValue;
									}else if(strKey.compareToIgnoreCase("VLastSeen") == 0){
										pResultInfo.strVLastSeen = strValue;
									}else if(strKey.compareToIgnoreCase("LocatorScore") == 0){
										pResultInfo.nLocatorScore = DfcGlobalFunctions.atoi(strValue);
									}else if(strKey.compareToIgnoreCase("VSeenMore") == 0){
										pResultInfo.strVSeenMore = strValue;
									}else if(strKey.compareToIgnoreCase("ListDetection") == 0){
										
										// Only Detection children of ListDetection are read; other
										// element names in the list are passed over.
										Node childLevel3Node = childLevel2Node.getFirstChild();
										while(childLevel3Node != null){
											nType = childLevel3Node.getNodeType();
											if(nType == Node.ELEMENT_NODE){
												strKey = this.getKey(childLevel3Node);
												strValue = this.getValue(childLevel3Node);
												
												if(strKey.compareToIgnoreCase("Detection") == 0){
													Node childLevel4Node = childLevel3Node.getFirstChild();
													// A new VLADetection is made for each Detection
													// element, so a field missing from the XML keeps the
													// default that VLADetection gives it.
													VLADetection pDetection = new VLADetection();
													while(childLevel4Node != null){
														nType = childLevel4Node.getNodeType();
														if(nType == Node.ELEMENT_NODE){
															strKey = this.getKey(childLevel4Node);
															strValue = this.getValue(childLevel4Node);
															
															if(strKey.compareToIgnoreCase("EventID") == 0){
																pDetection.strEventID = strValue;
															}else if(strKey.compareToIgnoreCase("DRNSource") == 0){
																pDetection.nDRNSource = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("DateTime") == 0){
																pDetection.strDateTime = strValue;
															}else if(strKey.compareToIgnoreCase("GMTDateTime") == 0){
																pDetection.strGMTDateTime = strValue;
															}else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0){
																pDetection.nGMTDateTimeID = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("Lat") == 0){
																pDetection.dLat = DfcGlobalFunctions.atod(strValue);
															}else if(strKey.compareToIgnoreCase("Long") == 0){
																pDetection.dLong = DfcGlobalFunctions.atod(strValue);
															}
															
														};
														childLevel4Node = childLevel4Node.getNextSibling();
													}// while
													
													
													// The list is capped at 100 entries across all
													// Result roots; for example, with 150 Detection
													// elements the first 100 are kept, and the other 50
													// are still parsed, then dropped.
													if(pResultInfo.arrDetection.size() < 100){
														
														pResultInfo.arrDetection.add(pDetection);
													}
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
		
		return pResultInfo;
	}
	

	/**
	 * Same walk and result type as parse, but it reads the list from ListDetections and also
	 * stores LocIndex on each detection. NumberOfLocation and TotalDetections are matched but not
	 * stored, so only arrDetection is filled here.
	 */
	public Object parseGetAllDetection() {
		VLAResultInfo pResultInfo = new VLAResultInfo();
		
		int nType = 0;
		String strKey = "", strValue = "";
        
        String strRoot = "Result";
        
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
									
									if(strKey.compareToIgnoreCase("NumberOfLocation") == 0){
										
									}else if(strKey.compareToIgnoreCase("TotalDetections") == 0){
										
									}else if(strKey.compareToIgnoreCase("ListDetections") == 0){
										
										Node childLevel3Node = childLevel2Node.getFirstChild();
										while(childLevel3Node != null){
											nType = childLevel3Node.getNodeType();
											if(nType == Node.ELEMENT_NODE){
												strKey = this.getKey(childLevel3Node);
												strValue = this.getValue(childLevel3Node);
												
												if(strKey.compareToIgnoreCase("Detection") == 0){
													Node childLevel4Node = childLevel3Node.getFirstChild();
													// As in parse, each Detection element gets its own
													// object, and keys not listed below leave their
													// fields at the default.
													VLADetection pDetection = new VLADetection();
													while(childLevel4Node != null){
														nType = childLevel4Node.getNodeType();
														if(nType == Node.ELEMENT_NODE){
															strKey = this.getKey(childLevel4Node);
															strValue = this.getValue(childLevel4Node);
															
															if(strKey.compareToIgnoreCase("LocIndex") == 0){
																pDetection.nLocIndex = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("EventID") == 0){
																pDetection.strEventID = strValue;
															}else if(strKey.compareToIgnoreCase("DRNSource") == 0){
																pDetection.nDRNSource = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("DateTime") == 0){
																pDetection.strDateTime = strValue;
															}else if(strKey.compareToIgnoreCase("GMTDateTime") == 0){
																pDetection.strGMTDateTime = strValue;
															}else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0){
																pDetection.nGMTDateTimeID = DfcGlobalFunctions.atoi(strValue);
															}else if(strKey.compareToIgnoreCase("Lat") == 0){
																pDetection.dLat = DfcGlobalFunctions.atod(strValue);
															}else if(strKey.compareToIgnoreCase("Long") == 0){
																pDetection.dLong = DfcGlobalFunctions.atod(strValue);
															}
															
														};
														childLevel4Node = childLevel4Node.getNextSibling();
													}// while
													
													
													// Same 100-entry cap as in parse; later Detection
													// elements are parsed and then discarded.
													if(pResultInfo.arrDetection.size() < 100){
														
														pResultInfo.arrDetection.add(pDetection);
													}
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
		
		return pResultInfo;
	}
}
