/*
 * Turns a location response that VXML has already loaded into document into a single VLALocation.
 * parse walks Result > Data. It stores AddressType, Position, VSighted and LastSeen on the
 * location, and the fields under LastDetection on its pLastDetection member, converting numeric
 * values with DfcGlobalFunctions helpers. Names come from getKey and values from getValue, and
 * names are compared without case. Unlike VHitAlertParser, nothing is caught here, so any runtime
 * exception raised during the walk reaches the caller.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VLAAddLocationParser extends VXML
{
    /**
     * Both constructors hand the source to VXML, which sets up the document and m_bLowerCase that
     * parse reads; failures surface as the declared Exception.
     */
    public VLAAddLocationParser(String strFilePath) throws Exception
    {
        super(strFilePath);
    }
    public VLAAddLocationParser(byte[] pData) throws Exception
    {
        super(pData);
    }
    @Override
    public Object parse()
    {
        // Created before the search, so a document without any Result element still yields a
        // location with default field values rather than null.
        VLALocation pLocation = new VLALocation();

        String strRoot = "Result";
        if(m_bLowerCase == true)
            strRoot = strRoot.toLowerCase();

        // Matches Result at any depth in document order; with several, each writes into the same
        // pLocation and later values overwrite earlier ones.
        NodeList parentNode = document.getElementsByTagName(strRoot);
        for(int i=0; i<parentNode.getLength(); i++)
        {
            Node root = parentNode.item(i);
            int nType = root.getNodeType();
            if(nType == Node.ELEMENT_NODE)
            {
                Node childLevel1Node = root.getFirstChild();
                while(childLevel1Node != null)
                {
                    if(childLevel1Node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        String strKey = getKey(childLevel1Node);
                        String strValue = getValue(childLevel1Node);
                        // Code and Message are matched and ignored, so an error status is not
                        // checked and the caller just sees unfilled fields.
                        if(strKey.compareToIgnoreCase("Code") == 0)
                        {
                        }
                        else if(strKey.compareToIgnoreCase("Message") == 0)
                        {
                        }
                        else if(strKey.compareToIgnoreCase("Data") == 0)
                        {
                            Node childLevel2Node = childLevel1Node.getFirstChild();
                            while(childLevel2Node != null)
                            {
                                if(childLevel2Node.getNodeType() == Node.ELEMENT_NODE)
                                {
                                    strKey = getKey(childLevel2Node);
                                    strValue = getValue(childLevel2Node);
                                    if(strKey.compareToIgnoreCase("AddressType") == 0)
                                    {
                                        pLocation.strAddressType = strValue;
                                    }
                                    else if(strKey.compareToIgnoreCase("Position") == 0)
                                    {
                                        pLocation.strPosition = strValue;
                                    }
                                    else if(strKey.compareToIgnoreCase("VSighted") == 0)
                                    {
                                        // VSighted is kept as an int via atoi, while the other
                                        // Data fields stay as strings.
                                        pLocation.nVSighted = DfcGlobalFunctions.atoi(strValue);
                                    }
                                    else if(strKey.compareToIgnoreCase("LastSeen") == 0)
                                    {
                                        pLocation.strLastSeen = strValue;
                                    }
                                    else if(strKey.compareToIgnoreCase("LastDetection") == 0)
                                    {
                                        // pLastDetection is dereferenced without a null check, so
                                        // it must already exist when parse runs; only the children
                                        // of LastDetection fill it.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();
                                        while(childLevel3Node != null)
                                        {
                                            if(childLevel3Node.getNodeType() == Node.ELEMENT_NODE)
                                            {
                                                strKey = getKey(childLevel3Node);
                                                strValue = getValue(childLevel3Node);
                                                if(strKey.compareToIgnoreCase("EventID") == 0)
                                                {
                                                    pLocation.pLastDetection.strEventID = strValue;
                                                }
                                                else if(strKey.compareToIgnoreCase("DRNSource") == 0)
                                                {
                                                    // Of the detection fields, DRNSource and
                                                    // GMTDateTimeID become ints, Lat and Long are
                                                    // converted with the atod and atof helpers, and the
                                                    // rest stay strings.
                                                    pLocation.pLastDetection.nDRNSource = DfcGlobalFunctions.atoi(strValue);
                                                }
                                                else if(strKey.compareToIgnoreCase("DateTime") == 0)
                                                {
                                                    pLocation.pLastDetection.strDateTime = strValue;
                                                }
                                                else if(strKey.compareToIgnoreCase("GMTDateTime") == 0)
                                                {
                                                    pLocation.pLastDetection.strGMTDateTime = strValue;
                                                }
                                                else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0)
                                                {
                                                    pLocation.pLastDetection.nGMTDateTimeID = DfcGlobalFunctions.atoi(strValue);
                                                }
                                                else if(strKey.compareToIgnoreCase("Lat") == 0)
                                                {
                                                    pLocation.pLastDetection.dLat = DfcGlobalFunctions.atod(strValue);
                                                }
                                                else if(strKey.compareToIgnoreCase("Long") == 0)
                                                {
                                                    pLocation.pLastDetection.dLong = DfcGlobalFunctions.atof(strValue);
                                                }
                                            }
                                            // Advancing here, outside the element check, keeps
                                            // text and other non-element nodes from stalling the
                                            // loop.
                                            childLevel3Node = childLevel3Node.getNextSibling();
                                        }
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

	// The declared return type is Object, so the VLALocation built from all matched elements has
	// to be cast back by whoever calls parse.
	return pLocation;
    }
}
