/*
 * Turns a parsed XML document into a VListSavedSearchInfo, with one VSavedSearchInfo for each "SS"
 * element found under Result/Data. It walks the direct children at each level with
 * getFirstChild/getNextSibling, skips non-element nodes and compares keys ignoring case. The
 * document, the m_bLowerCase flag and the getKey/getValue helpers come from the VXML base class.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.datastruct.VSavedSearchInfo;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLAGetSaveSearchParser extends VXML {
	public VLAGetSaveSearchParser(String strFilePath) throws Exception{
		super(strFilePath);
	}
	
	public VLAGetSaveSearchParser(byte[] pData) throws Exception{
		super(pData);
	}
	

	@Override
	public Object parse() {
	
		int nType = 0;
		String strKey = "", strValue = "";
		String strRoot = "Result";
        // One list collects entries from every Result element in the document, in document order;
        // with no Result element the empty list is returned.
        VListSavedSearchInfo list = new VListSavedSearchInfo();
        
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
									
									// An object is made for each element child of Data, but it is
									// only added to the list when the key is SS; for any other key
									// it is dropped.
									VSavedSearchInfo pInfo = new VSavedSearchInfo();
									
									if(strKey.compareToIgnoreCase("SS") == 0){
										Node childLevel3Node = childLevel2Node.getFirstChild();
										while(childLevel3Node != null){
											nType = childLevel3Node.getNodeType();
											if(nType == Node.ELEMENT_NODE){
												strKey = this.getKey(childLevel3Node);
												strValue = this.getValue(childLevel3Node);
												
												// XML keys map to fields with different names: Plate
												// goes to SearchName, Date to LastVisited and Owner
												// to CreatedBy.
												if(strKey.compareToIgnoreCase("ID") == 0){
													pInfo.ID = strValue;
												}else if(strKey.compareToIgnoreCase("Plate") == 0){
													pInfo.SearchName = strValue;
												}else if(strKey.compareToIgnoreCase("Subject") == 0){
													pInfo.Subject = strValue;
												}else if(strKey.compareToIgnoreCase("Date") == 0){
													pInfo.LastVisited = strValue;
												}else if(strKey.compareToIgnoreCase("Owner") == 0){
													pInfo.CreatedBy = strValue;
												}
											}
											childLevel3Node = childLevel3Node.getNextSibling();
										}
										// An entry is added once all its children have been read,
										// so an SS element with no recognised children still adds
										// an entry with default fields.
										list.add(pInfo);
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
		return list;
	}	
}
