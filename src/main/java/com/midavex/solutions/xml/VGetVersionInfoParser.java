/*
 * Reads version information from an XML response. parse scans each Result element for Data
 * children and copies Version, as a float, and Language into a VVersionLearnResult. Code and
 * Message are recognised but not stored, and with several Results later values overwrite earlier
 * ones.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VVersionLearnResult;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VGetVersionInfoParser extends VXML
{	
	public VGetVersionInfoParser(byte[] pData) throws Exception
	{
		super(pData);
	}
	
	
	public VGetVersionInfoParser(String path) throws Exception
	{
		super(path);
	}

	@Override
	public Object parse() 
	{
		Node child1Node, child2Node,root;
		int nType;
		//Response		
		VVersionLearnResult versionLEARN = new VVersionLearnResult();
		
		/* Get Version Info */
		String strRoot = "Result";
		if(m_bLowerCase)
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);
		String strKey;
		for(int i = 0; i < parentNode.getLength(); i++){
			root = parentNode.item(i);
			nType = root.getNodeType();
			if(nType == Node.ELEMENT_NODE){
				//Read code & message & Data
				for(child1Node = root.getFirstChild(); child1Node != null; child1Node = child1Node.getNextSibling()){
					nType = child1Node.getNodeType();
					if(nType == Node.ELEMENT_NODE){
						strKey = getKey(child1Node);
						getValue(child1Node);
						if(strKey.compareToIgnoreCase("Code") == 0){
						}
						else if(strKey.compareToIgnoreCase("Message") == 0){
						}
						else if(strKey.compareToIgnoreCase("Data") == 0){
							
							for(child2Node = child1Node.getFirstChild(); child2Node != null; child2Node = child2Node.getNextSibling()){
								nType = child2Node.getNodeType();
								if(nType == Node.ELEMENT_NODE){
									strKey = getKey(child2Node);
    								String strValue = getValue(child2Node);
									if(strKey.compareToIgnoreCase("Version") == 0){
    									// Float.parseFloat turns "2.5" into 2.5f. Non-numeric text
    									// throws NumberFormatException, which is not caught here,
    									// so parse fails instead of returning a partly filled
    									// result.
    									versionLEARN.m_strVersion= Float.parseFloat(strValue);
    								}
									else if(strKey.compareToIgnoreCase("Language") == 0){
										versionLEARN.m_strLanguage = strValue;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// If no Version or Language element is found, those fields keep their constructor values.
		return versionLEARN;
	}
	
}
