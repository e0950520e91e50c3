/*
 * Reads an XML response file and turns it into a list of detection records. An anonymous VXML
 * subclass supplies the parse logic, and xml.parse() runs it. Inside each Result element, the Code
 * and Message children are skipped. Under Data, the parser goes two levels deeper, and each
 * element it finds there becomes one VStakeoutDetection, filled from that element's children by
 * tag name. Any exception is printed and null is returned.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListStakeoutDetection extends Vector<VStakeoutDetection> {
	private static final long serialVersionUID = 1L;

	public static VListStakeoutDetection fromXml(String path) {
		VListStakeoutDetection datalist = null;
		try {
			VXML xml = new VXML(path) {
				public Object parse() {
					VListStakeoutDetection list = new VListStakeoutDetection();
					// getElementsByTagName returns every Result element in the whole document, in
					// document order, so each Result found adds its detections to the same list.
					NodeList parentNode = document.getElementsByTagName("Result");
			        for(int i = 0 ; i < parentNode.getLength(); i++){
			            Node root = parentNode.item(i);
			            int nType = root.getNodeType();
			            if(nType == Node.ELEMENT_NODE){
			            	for (Node childLevel1Node = root.getFirstChild(); childLevel1Node != null; childLevel1Node = childLevel1Node.getNextSibling()) {
			            		if (childLevel1Node.getNodeType() != Node.ELEMENT_NODE)
			            			continue;	
			            		
			            		// Code & Message
			            		String strKey= getKey(childLevel1Node);
			            		getValue(childLevel1Node);
			            		if (strKey.compareToIgnoreCase("Code")==0 || strKey.compareToIgnoreCase("Message")==0)
			            			continue;	// do nothing

			            		// Data
			            		else if (strKey.compareToIgnoreCase("Data")==0) {
			            			// Every element child of Data is treated as a container,
			            			// whatever its tag. Each element inside that container yields
			            			// exactly one detection.
			            			for (Node childLevel2Node = childLevel1Node.getFirstChild(); childLevel2Node != null; childLevel2Node = childLevel2Node.getNextSibling()) {
			            				if (childLevel2Node.getNodeType() != Node.ELEMENT_NODE)
			            					continue;
			            				strKey = getKey(childLevel2Node);
		            					String strValue = getValue(childLevel2Node);
		            					
		            						for (Node childLevel3Node = childLevel2Node.getFirstChild(); childLevel3Node != null; childLevel3Node = childLevel3Node.getNextSibling()) {
		            							if (childLevel3Node.getNodeType() != Node.ELEMENT_NODE) continue;
		            							strKey = getKey(childLevel3Node);
		            							strValue = getValue(childLevel3Node);
		            							Node childLevel4Node = childLevel3Node.getFirstChild();
		            							
		            							// The detection is created before any field is read.
		            							// So an element with no recognised children still
		            							// adds a detection that keeps the field values its
		            							// constructor sets.
		            							VStakeoutDetection detection = new VStakeoutDetection();
		            							// This is a while loop, so each path has to advance
		            							// childLevel4Node itself. Both the skip branch and
		            							// the end of the body call getNextSibling; without
		            							// either one the loop would never end.
		            							while (childLevel4Node != null) {
		            								if (childLevel4Node.getNodeType() != Node.ELEMENT_NODE) {
		            									childLevel4Node = childLevel4Node.getNextSibling();
		            									continue;
		            								}
		            								
		            								strKey = getKey(childLevel4Node);
		            								strValue = getValue(childLevel4Node);
		            								
		            								// Tags are matched ignoring case, and unknown tags
		            								// are ignored. If a tag repeats, the later value
		            								// overwrites the earlier one.
		            								if (strKey.compareToIgnoreCase("EventID") == 0) { 
		            									detection._EventID = strValue; 
		            								}
		            								else if (strKey.compareToIgnoreCase("Plate") == 0) { 
		            									detection._Plate = strValue; 
		            								}
		            								else if (strKey.compareToIgnoreCase("LocalTime") == 0) { 
		            									detection._LocalTime = strValue; 
		            								}
		            								else if (strKey.compareToIgnoreCase("GMTTime") == 0) { 
		            									detection._GMTTime = strValue; 
		            								}
		            								else if (strKey.compareToIgnoreCase("GMTDateTimeID") == 0) { 
		            									detection._GMTDateTimeID = DfcGlobalFunctions.atoi(strValue); 
		            								}
		            								else if (strKey.compareToIgnoreCase("IsDay") == 0) { 
		            									detection._IsDay = DfcGlobalFunctions.atoi(strValue); 
		            								}
		            								else if (strKey.compareToIgnoreCase("Lat") == 0) { 
		            									detection._latitude = DfcGlobalFunctions.atod(strValue); 
		            								}
		            								else if (strKey.compareToIgnoreCase("Lng") == 0) { 
		            									detection._lngitude = DfcGlobalFunctions.atod(strValue); 
		            								}
		            								else if (strKey.compareToIgnoreCase("DRNSource") == 0) { 
		            									detection._DRNSource = DfcGlobalFunctions.atoi(strValue); 
		            								}
		            								childLevel4Node = childLevel4Node.getNextSibling();
		            							}
		            							// Detections are appended in document order.
		            							list.add(detection);	            							
		            						}
		     					}
			            		}
			            		
			            	}								
			            }			            
			        }
					return list;
				}
			};
			datalist = (VListStakeoutDetection) xml.parse();
		}
		catch(Exception e) {
			// If constructing VXML or parsing throws, datalist stays null. Callers can therefore
			// get null on failure, but an empty list when no Result or Data element exists.
			e.printStackTrace();
		}
		return datalist;
	}

}
