/*
 * Takes the text of the Message element under each Result element and returns it as a String. It
 * walks the direct children of every Result with getFirstChild/getNextSibling and matches keys
 * ignoring case; Code and Data are matched but not read. The document, the m_bLowerCase flag and
 * the getKey/getValue helpers come from VXML.
 */
package com.midavex.solutions.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLAReportParser extends VXML {
	public VLAReportParser(String strFilePath) throws Exception{
		super(strFilePath);
	}
	
	public VLAReportParser(byte[] pData) throws Exception{
		super(pData);
	}
	

	@Override
	public Object parse() {
	
		int nType = 0;
		// strReturn starts empty, so a document without any Message element returns "" rather than
		// null.
		String strKey = "", strValue = "", strReturn = "";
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
							// Each Message found replaces the last, so with several Result roots
							// the Message of the last one in document order is returned.
							strReturn = strValue;
						} else if(strKey.compareToIgnoreCase("Data") == 0){
							// do not need to anything.
						}
					}
					childLevel1Node = childLevel1Node.getNextSibling();
				}
			}	
		}
		return strReturn;
	}
}
