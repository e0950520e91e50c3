/*
 * Reads a saved-search XML file into a list of VStakeoutSaveSearch records, each stamped with
 * dbPath. Under Result/Data, each SS element becomes one record, filled from its children. Its
 * ListTab child is parsed with VListStakeoutTabSaveSearch.fomrNode. Each parsed tab is then
 * written through writeInfo with dbPath and the record's current _SSID, and its ID is appended to
 * _listTab. Parsing therefore has write side effects. Any exception is printed and null is
 * returned.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListStakeoutSaveSearch extends Vector<VStakeoutSaveSearch> {
	private static final long serialVersionUID = 1L;

	public static VListStakeoutSaveSearch fromXml(String path, String dbPath) {
		VListStakeoutSaveSearch dataList = null;
		try {
			VXML xml = new VXML(path) {
				public Object parse() {
					VListStakeoutSaveSearch list = new VListStakeoutSaveSearch();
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
			    	            		// A record is created for every element child of Data, but
			    	            		// it is added to the list only when the tag is SS (matched
			    	            		// ignoring case).
			    	            		VStakeoutSaveSearch savesearch = new VStakeoutSaveSearch();
			    	            		savesearch._path = dbPath;
			    	            		strKey= getKey(childLevel2Node);
			    	            		getValue(childLevel2Node);
			    	            		if (strKey.compareToIgnoreCase("SS")==0) 
			    	            		{
			    	            			for (Node childLevel3Node = childLevel2Node.getFirstChild(); childLevel3Node != null; childLevel3Node = childLevel3Node.getNextSibling()) {
			    	    	            		if (childLevel3Node.getNodeType() != Node.ELEMENT_NODE)
			    	    	            			continue;	
			    	    	            		strKey= getKey(childLevel3Node);
			    	    	            		String strValue = getValue(childLevel3Node);
			    	    	            		if (strKey.compareToIgnoreCase("ID")==0)
			    	    	            			savesearch._SSID = DfcGlobalFunctions.atoi(strValue);
			    	    	            		else if(strKey.compareToIgnoreCase("Name")==0)
			    	    	            			savesearch._name = strValue;
			    	    	            		else if(strKey.compareToIgnoreCase("DateTime")==0)
			    	    	            			savesearch._dateTime = strValue;
			    	    	            		else if(strKey.compareToIgnoreCase("NumTab")==0)
			    	    	            			savesearch._tabNum = DfcGlobalFunctions.atoi(strValue);
			    	    	            		else if (strKey.compareToIgnoreCase("ListTab")==0) {
			    	    	            			// ListTab is handled at the moment it is met, so
			    	    	            			// writeInfo receives whatever _SSID holds at that
			    	    	            			// point. ID must come before ListTab in the
			    	    	            			// document, or the tabs are written with the unset
			    	    	            			// ID.
			    	    	            			VListStakeoutTabSaveSearch listTab = VListStakeoutTabSaveSearch.fomrNode(childLevel3Node);
			    	    	            			for(VStakeoutSaveSearchTab tab : listTab) {
			    	    	            				// Each tab ID is followed by a comma and appended to
			    	    	            				// the existing _listTab text. Tabs 4 and 7 add
			    	    	            				// "4,7,", trailing comma included.
			    	    	            				savesearch._listTab += tab._TabID;
			    	    	            				savesearch._listTab += ",";
			    	    	            				// If writeInfo throws, the whole parse ends in the
			    	    	            				// catch below and null is returned. Writes already
			    	    	            				// made for earlier tabs are not undone here.
			    	    	            				tab.writeInfo(dbPath, savesearch._SSID);
			    	    	            			};
			    	    	            		}
			    	    	            	}
			    	            			// The record is added only after all its children are
			    	            			// processed, so every field, including _listTab, is
			    	            			// complete.
			    	            			list.add(savesearch);
			    	            		}
			            			}
			            		}
			            	}
			            }
			        }
					return list;
				}				
			};
			dataList = (VListStakeoutSaveSearch) xml.parse();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// dataList stays null if construction or parsing threw; otherwise it holds the list, which
		// may be empty.
		return dataList;
	}
}
