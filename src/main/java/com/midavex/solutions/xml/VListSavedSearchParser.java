/*
 * Turns an XML result document into a VListSavedSearchInfo of saved searches. parse walks each
 * Result element to its Data child and then into SaveSearchList. It passes each SaveSearchInfo
 * element to readSavedSearchInfo, which copies the known child values into a new VSavedSearchInfo
 * that parse appends. The document and the m_bLowerCase flag come from the VXML base class, which
 * either constructor fills.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.datastruct.VSavedSearchInfo;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListSavedSearchParser extends VXML
{
    public VListSavedSearchParser(String path) throws Exception
    {
        super(path);
    }

    public VListSavedSearchParser(byte[] pData) throws Exception
    {
        super(pData);
    }
    @Override
    public Object parse()
    {
        VListSavedSearchInfo list = new VListSavedSearchInfo();

        // With m_bLowerCase set, the lookup uses "result". getElementsByTagName matches the name
        // exactly and searches the whole tree, so every matching element, nested or not, is
        // walked, and all their records land in the one list.
        String strRoot = "Result";
        if(m_bLowerCase)
            strRoot = strRoot.toLowerCase();
        NodeList parentNode = document.getElementsByTagName(strRoot);
        for(int i = 0 ; i< parentNode.getLength() ;i++)
        {
            Node root = parentNode.item(i);
            int nType = root.getNodeType();

            if(nType == Node.ELEMENT_NODE)
            {
                // Get contents
                Node childLevel1Node = root.getFirstChild();
                while (childLevel1Node != null)
                {
                    if(childLevel1Node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        // The name compared at this level comes from getKey in VXML, while the
                        // deeper levels read getNodeName directly and trim it. Only the Data
                        // branch adds to the list.
                        String strKey = getKey(childLevel1Node);
                        if(strKey.compareToIgnoreCase("Code") == 0)
                        {

                        }
                        else if(strKey.compareToIgnoreCase("Message") == 0)
                        {

                        }
                        else if(strKey.compareToIgnoreCase("Data") == 0)
                        {
                            //contents data list
                            Node childLevel2Node = childLevel1Node.getFirstChild();
                            while (childLevel2Node != null)
                            {
                                if(childLevel2Node.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    String strNodeName = childLevel2Node.getNodeName().trim();
                                    // SaveSearchList and SaveSearchInfo are compared ignoring case
                                    // after trimming, so a tag written savesearchlist still
                                    // matches. Other children of Data, and any non-element nodes,
                                    // are passed over.
                                    if(strNodeName.compareToIgnoreCase("SaveSearchList") == 0)
                                    {
                                        Node childLevel3Node = childLevel2Node.getFirstChild();
                                        while (childLevel3Node != null)
                                        {
                                            if (childLevel3Node.getNodeType() == Node.ELEMENT_NODE)
                                            {
                                                strNodeName = childLevel3Node.getNodeName().trim();
                                                if(strNodeName.compareToIgnoreCase("SaveSearchInfo") == 0)
                                                {
                                                    VSavedSearchInfo info = readSavedSearchInfo(childLevel3Node);
                                                    // Records are appended in document order, one per
                                                    // SaveSearchInfo, even when it has no recognised
                                                    // children.
                                                    list.add(info);
                                                }
                                            }
                                            try
                                            {
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }
                                            catch (Exception e)
                                            {
                                            }
                                        }
                                    }
                                }

                                try
                                {
                                    childLevel2Node = childLevel2Node.getNextSibling();
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        }
                    }
                    try
                    {
                        childLevel1Node = childLevel1Node.getNextSibling();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the direct child elements of one SaveSearchInfo node into a fresh VSavedSearchInfo and
     * keeps every value as trimmed text from getTextContent. Unknown names are ignored, and a
     * repeated name keeps its last value.
     */
    VSavedSearchInfo readSavedSearchInfo(Node root)
    {
        VSavedSearchInfo pInfo = new VSavedSearchInfo();
        Node node = root.getFirstChild();
        while (node != null)
        {
            if(node.getNodeType() == Node.ELEMENT_NODE)
            {
                String strKey = node.getNodeName().trim();
                String strValue = node.getTextContent().trim();
                // Unlike the other names, ID is compared with compareTo, which is case-sensitive:
                // <ID> fills pInfo.ID, but <id> or <Id> matches none of the branches and is
                // dropped.
                if(strKey.compareTo("ID") ==0)
                {
                    pInfo.ID = strValue;
                }
                else if(strKey.compareToIgnoreCase("SearchName")==0)
                {
                    pInfo.SearchName = strValue;
                }  
                else if(strKey.compareToIgnoreCase("Subject")==0)
                {
                    pInfo.Subject = strValue;
                } 
                else if(strKey.compareToIgnoreCase("CreatedBy")==0)
                {
                    pInfo.CreatedBy = strValue;
                } 
                else if(strKey.compareToIgnoreCase("UserID")==0)
                {
                    pInfo.UserID = strValue;
                } 
                else if(strKey.compareToIgnoreCase("LastVisited")==0)
                {
                    pInfo.LastVisited = strValue;
                } 
                else if(strKey.compareToIgnoreCase("SearchType")==0)
                {
                    pInfo.SearchType = strValue;
                } 
            }
            try
            {
                node = node.getNextSibling();
            }
            catch (Exception e)
            {
            }
        }
        return pInfo;
    }
}
