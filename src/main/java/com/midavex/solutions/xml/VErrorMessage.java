/*
 * Reads the error text from an XML reply: parse walks each Result element of the inherited
 * document and returns the trimmed text of its Message child as a String, ignoring Code and Data.
 */
package com.midavex.solutions.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VErrorMessage extends VXML
{
    public VErrorMessage(String strXMLPath) throws Exception
    {
        super(strXMLPath);
    }

    public VErrorMessage(byte[] byData) throws Exception
    {
        super(byData);
    }

    @Override
    public Object parse()
    {
        String pRet = "";
        String strRoot = "Result";
        // The root tag is matched exactly, so only "result" is found when m_bLowerCase is set and
        // only "Result" otherwise.
        if (m_bLowerCase) strRoot = strRoot.toLowerCase();

        try
        {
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
                        if (nLevel1Type == Node.ELEMENT_NODE)
                        {
                            String strKey = childLevel1Node.getNodeName().trim();
                            String strValue = (childLevel1Node.getTextContent()).trim();
                            // Key matching ignores case, so message or MESSAGE also counts.
                            if (strKey.compareToIgnoreCase("Code") == 0)
                            {

                            }
                            else if (strKey.compareToIgnoreCase("Message") == 0 )
                            {
                                // Each Message found overwrites pRet, so the last one in document
                                // order is returned.
                                pRet = strValue;
                            }
                            else if (strKey.compareToIgnoreCase("Data") == 0)
                            {

                            }
                        }

                        childLevel1Node = childLevel1Node.getNextSibling();
                    }
                }
            }
        }
        catch(Exception ee)
        {			
        }

        // Returns "" when no Result or Message element exists, or whatever was collected before an
        // exception stopped the walk.
        return pRet;
    }  
}
