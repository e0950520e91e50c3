/*
 * Reads a visit-summary XML file into a list of VStakeoutVisit records plus two counters stored on
 * the list itself. Under Result/Data, TargetScan and NumVisit set the counters, and each element
 * under ListVisit becomes one visit filled from its child tags. Tags are compared ignoring case,
 * and unknown tags are skipped. Any exception is printed and null is returned.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListStakeoutVisit extends Vector<VStakeoutVisit> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Taken from the NumVisit tag, not counted from the list's size, so it can differ from size().
	 * It stays 0 when the tag is absent.
	 */
	public int nNumVisit;
	/**
	 * Taken from the TargetScan tag; it stays 0 when absent. If the tag appears again, including
	 * under another Result, the last value wins.
	 */
	public int nTargetScan;
	
	public static VListStakeoutVisit fromXml(String path) {
		VListStakeoutVisit dataList = null;
		try {
			VXML xml = new VXML(path) {
				public Object parse() {
					VListStakeoutVisit list = new VListStakeoutVisit();
					NodeList parentNode = document.getElementsByTagName("Result");
			        for(int i = 0 ; i < parentNode.getLength(); i++){
			            Node root = parentNode.item(i);
			            int nType = root.getNodeType();
			            if(nType == Node.ELEMENT_NODE){
			            	for (Node childLevel1Node = root.getFirstChild(); childLevel1Node != null; childLevel1Node = childLevel1Node.getNextSibling()) {
			            		if (childLevel1Node.getNodeType() != Node.ELEMENT_NODE)
			            			continue;	
			            		
			            		String strKey= getKey(childLevel1Node);
			            		getValue(childLevel1Node);
			            		if (strKey.compareToIgnoreCase("Code")==0 || strKey.compareToIgnoreCase("Message")==0)
			            			continue;	// do nothing
			            		else if (strKey.compareToIgnoreCase("Data")==0) {
			            			
			            			for (Node childLevel2Node = childLevel1Node.getFirstChild(); childLevel2Node != null; childLevel2Node = childLevel2Node.getNextSibling()) {
			    	            		if (childLevel2Node.getNodeType() != Node.ELEMENT_NODE)
			    	            			continue;
			    	            		
			    	            		strKey = getKey(childLevel2Node);
			    	            		String strValue = getValue(childLevel2Node);
			    	            		if (strKey.compareToIgnoreCase("TargetScan")==0)
			    	            			list.nTargetScan = DfcGlobalFunctions.atoi(strValue);
			    	            		else if (strKey.compareToIgnoreCase("NumVisit")==0)
			    	            			list.nNumVisit = DfcGlobalFunctions.atoi(strValue);
			    	            		else if (strKey.compareToIgnoreCase("ListVisit")==0) {
			    	            			for (Node childLevel3Node = childLevel2Node.getFirstChild(); childLevel3Node != null; childLevel3Node = childLevel3Node.getNextSibling()) {
			    	            				// A visit object is built for every child, text
			    	            				// nodes included, but only element children are
			    	            				// filled and added. The other objects are simply
			    	            				// discarded.
			    	            				VStakeoutVisit visit = new VStakeoutVisit();
			    	            				
			    	            				if (childLevel3Node.getNodeType() == Node.ELEMENT_NODE) {	            			
			    	            					for (Node childLevel4Node = childLevel3Node.getFirstChild(); childLevel4Node != null; childLevel4Node = childLevel4Node.getNextSibling()) {
			    	            						if (childLevel4Node.getNodeType() != Node.ELEMENT_NODE)
			    	            							continue;	
			    	            						strKey= getKey(childLevel4Node);
			    	            						strValue = getValue(childLevel4Node);
			    	            						// VsID, PlScan and TargetNum are converted with
			    	            						// atoi, while Date and TagScan are kept as raw text.
			    	            						if (strKey.compareToIgnoreCase("VsID")==0)
			    	            							visit.vsID = DfcGlobalFunctions.atoi(strValue);
			    	            						else if(strKey.compareToIgnoreCase("Date")==0)
			    	            							visit.strDate = strValue;
			    	            						else if(strKey.compareToIgnoreCase("PlScan")==0)
			    	            							visit.nPlScan = DfcGlobalFunctions.atoi(strValue);
			    	            						else if (strKey.compareToIgnoreCase("TagScan")==0)
			    	            							visit.strTagScan = strValue;
			    	            						else if(strKey.compareToIgnoreCase("TargetNum")==0)
			    	            							visit.nTargetNum = DfcGlobalFunctions.atoi(strValue);
			    	    	            			}
			    	            					// Visits are appended in document order, including
			    	            					// ones with no recognised fields.
			    	            					list.add(visit);
			    	            				}
			    	            			}

			    	            		}
			    	            	}
			            		}
			            	}	
			            }			            
			        }				
					return list;
				}				
			};
			dataList = (VListStakeoutVisit) xml.parse();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// This is null after any exception; otherwise it is the list, which is empty when no
		// ListVisit elements exist.
		return dataList;
	}
}
