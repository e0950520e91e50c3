/*
 * Pulls an address out of a parsed XML reply: parse walks every Result element of the inherited
 * document, skips its Code and Message children, and inside Data takes the trimmed text of an
 * Address child. The result is a String, empty when no such element exists.
 */
package com.midavex.solutions.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VAddressParser extends VXML
{
    public VAddressParser(String strXMLPath) throws Exception
    {
        super(strXMLPath);
    }

    public VAddressParser(byte[] byData) throws Exception
    {
        super(byData);
    }

    @Override
    public Object parse() 
    {
        String pRet = "";
        String strRoot = "Result";
        // getElementsByTagName matches the tag exactly, so the root is found only as "Result", or
        // only as "result" when m_bLowerCase is set; child names below are matched
        // case-insensitively.
        if (m_bLowerCase) strRoot = strRoot.toLowerCase();

        NodeList parentNode = document.getElementsByTagName(strRoot);

        for (int i = 0; i < parentNode.getLength(); i++) 
        {
            Node root = parentNode.item(i);         
            int nType = root.getNodeType();

            if (nType == Node.ELEMENT_NODE)
            {
                Node childLevel1Node = root.getFirstChild();
                while (childLevel1Node != null)
                {
                    int nLevel1Type = childLevel1Node.getNodeType();
                    // Only element children are inspected; whitespace text and comment nodes
                    // between tags are stepped over.
                    if (nLevel1Type == Node.ELEMENT_NODE)
                    {
                        String strKey = childLevel1Node.getNodeName().trim();
                        String strValue = (childLevel1Node.getTextContent()).trim();
                        if (strKey.compareToIgnoreCase("Code") == 0)
                        {

                        }
                        else if (strKey.compareToIgnoreCase("Message") == 0 )
                        {

                        }
                        else if (strKey.compareToIgnoreCase("Data") == 0)
                        {
                            Node childLevel2Node = childLevel1Node.getFirstChild();

                            while (childLevel2Node != null)
                            {

                                int nLevel2Type = childLevel2Node.getNodeType();

                                if (nLevel2Type == Node.ELEMENT_NODE)
                                {

                                    strKey = childLevel2Node.getNodeName().trim();
                                    strValue = childLevel2Node.getTextContent().trim();
                                    // Each matching Address overwrites pRet, so with several Data
                                    // or Result blocks the last Address in document order wins.
                                    if (strKey.compareToIgnoreCase("Address") == 0)
                                        pRet = strValue;										
                                }

                                try
                                {
                                    childLevel2Node = childLevel2Node.getNextSibling();
                                }
                                catch (Exception ee){}
                            }                           
                        }
                    }
                    try
                    {
                        childLevel1Node = childLevel1Node.getNextSibling();
                    }
                    catch (Exception e1){}
                }
            }
        }
        // For <Result><Data><Address> x </Address></Data></Result> this returns "x"; with no
        // Address element it returns "".
        return pRet;
    } 
}
