/*
 * Builds a list of save-search tabs from a DOM node. Every element child of root becomes one
 * VStakeoutSaveSearchTab, whatever its tag, and its own element children fill the fields by name,
 * ignoring case. A nested Loc element supplies the address fields. Text comes straight from
 * getTextContent. There is no exception handling, so a caller such as the saved-search parser sees
 * any failure.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Vector;

import org.w3c.dom.Node;

public class VListStakeoutTabSaveSearch extends Vector<VStakeoutSaveSearchTab> {
	private static final long serialVersionUID = 1L;

	/**
	 * root must not be null; a root with no element children yields an empty list.
	 */
	public static VListStakeoutTabSaveSearch fomrNode(Node root) {
   		VListStakeoutTabSaveSearch datalist = new VListStakeoutTabSaveSearch();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			int nType = node.getNodeType();
			if (nType!=Node.ELEMENT_NODE)
				continue;
			VStakeoutSaveSearchTab tab = new VStakeoutSaveSearchTab();
			String nodeName = node.getNodeName();
			String value = node.getTextContent();
			for (Node childLevel1Node = node.getFirstChild(); childLevel1Node != null; childLevel1Node = childLevel1Node.getNextSibling()) {
				if (childLevel1Node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				
				nodeName = childLevel1Node.getNodeName();
				// getTextContent concatenates the text of the node and all its descendants. That
				// is why Loc is read through its children instead of through this value.
				value = childLevel1Node.getTextContent();
				if (nodeName.compareToIgnoreCase("TabID")==0) {
					tab._TabID = DfcGlobalFunctions.atoi(value);
				}			
				else if (nodeName.compareToIgnoreCase("From")==0) {
					tab._From = value;
				}
				else if (nodeName.compareToIgnoreCase("To")==0) {
					tab._To = value;
				}
				else if (nodeName.compareToIgnoreCase("Plate")==0) {
					tab._Plate = value;
				}				
				else if (nodeName.compareToIgnoreCase("Make")==0) {
					tab._Make = value;
				}
				else if (nodeName.compareToIgnoreCase("Model")==0) {
					tab._Model = value;
				}
				else if (nodeName.compareToIgnoreCase("Year")==0) {
					tab._Year = value;
				}
				else if (nodeName.compareToIgnoreCase("CheckDayImage")==0) {
					tab._CheckDayImage = DfcGlobalFunctions.atoi(value);
				}
				else if (nodeName.compareToIgnoreCase("Loc")==0) {
					// Only addr, toz and pr are read inside Loc. Any other child is ignored, and a
					// repeated tag overwrites the earlier value.
					for (Node childLevel2Node = childLevel1Node.getFirstChild(); childLevel2Node != null; childLevel2Node = childLevel2Node.getNextSibling()) {
						if (childLevel2Node.getNodeType() != Node.ELEMENT_NODE)
							continue;	
						
						nodeName= childLevel2Node.getNodeName();
	            		value = childLevel2Node.getTextContent();

	            		if (nodeName.compareToIgnoreCase("addr")==0)
	            			tab._locAddr = value;
	            		else if (nodeName.compareToIgnoreCase("toz")==0)
	            			tab._locToz = DfcGlobalFunctions.atoi(value);
	            		else if (nodeName.compareToIgnoreCase("pr")==0)
	            			tab._locPr = value;
	            	}
				}
			}			
			// Tabs are added in document order, even when none of their children matched a known
			// tag.
			datalist.add(tab);
		}	
		return datalist;
	}
}
