/*
 * Pulls hit-alert fields out of an XML response that VXML has already loaded into document, and
 * fills a VHitAlertInfo supplied by the caller instead of returning a new object. read walks
 * Result > Data > HitQuery > HitDetails and hands each hitdetail element to readHitAlertInfo.
 * readHitAlertInfo copies recognized child elements into info by case-insensitive name, and calls
 * readComments for a comments element when info.bReadComments is set. All three methods write into
 * the same info instance, so values from later elements replace earlier ones. Only the root tag
 * name depends on m_bLowerCase; every other name is compared ignoring case.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VComment;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VHitAlertParser extends VXML
{
    /**
     * Both constructors pass the source straight to VXML, which sets up the inherited document and
     * m_bLowerCase that read relies on; any failure there surfaces as the declared Exception.
     */
    public VHitAlertParser(String strFilePath) throws Exception
    {
        super(strFilePath);
    }
    public VHitAlertParser(byte[] pData) throws Exception
    {
        super(pData);
    }

    /**
     * Returns null; this parser delivers its results through read(info) instead.
     */
    @Override
    public Object parse()
    {
	return null;
    }

    /**
     * Fills info from every Result element in the document and returns true; nothing is cleared
     * first, so fields absent from the XML keep whatever info already held.
     */
    public boolean read(VHitAlertInfo info)
    {
        try
        {
            String strRoot = "Result";
            // Only the root name is lowercased; the nested names below are matched with
            // compareToIgnoreCase, so their case never matters.
            if(m_bLowerCase == true)
                strRoot = strRoot.toLowerCase();

            // getElementsByTagName returns matching elements at any depth in document order, so
            // several Result elements are each walked and all write into the same info.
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
			    String strKey = childLevel1Node.getNodeName().trim();
			    // Code and Message are recognized but ignored, so an error response leaves info
			    // unchanged instead of reporting the error.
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
				        strKey = childLevel2Node.getNodeName().trim();
				        if(strKey.compareToIgnoreCase("HitQuery") == 0)
				        {
					    Node childLevel3Node = childLevel2Node.getFirstChild();
					    while(childLevel3Node != null)
					    {
	                        	        if(childLevel3Node.getNodeType() == Node.ELEMENT_NODE)
					        {
						    strKey = childLevel3Node.getNodeName().trim();
						    if(strKey.compareToIgnoreCase("HitDetails") == 0)
						    {
							Node childLevel4Node = childLevel3Node.getFirstChild();
					    		while(childLevel4Node != null)
					    		{
	                        		    if(childLevel4Node.getNodeType() == Node.ELEMENT_NODE)
							    {
						    		strKey = childLevel4Node.getNodeName().trim();
						    		if(strKey.compareToIgnoreCase("hitdetail") == 0)
						    		{
						        	// Every hitdetail writes into the same info: with two
						        	// hitdetail elements, a field present in both ends with the
						        	// second one's value, while a field found only in the first
						        	// survives.
						        	readHitAlertInfo(childLevel4Node, info);
						    		}
							    }

							    try 
							    {
								childLevel4Node = childLevel4Node.getNextSibling();
								if(childLevel4Node == null)
								    break;
							    }
							    catch (Exception e2) 
							    {
							    }
							}
						    }
						}

						try 
						{
						    childLevel3Node = childLevel3Node.getNextSibling();
						    if(childLevel3Node == null)
							 break;
						}
						catch (Exception e2) 
						{
						}
					    }
				        }
				    }

				    try 
				    {
					childLevel2Node = childLevel2Node.getNextSibling();
					if(childLevel2Node == null)
					    break;
				    }
				    catch (Exception e2) 
				    {
				    }
				}
			    }
			}

			try 
			{
			    childLevel1Node = childLevel1Node.getNextSibling();
			    if(childLevel1Node == null)
			        break;
			}
			catch (Exception e2) 
			{
			}
		    }
		}
	    }
	}
	catch(Exception ex)
	{
	}

	// Reached both after a full walk and after an exception swallowed by the catch above, so the
	// result is always true and cannot signal a parse failure.
	return true;
    }

    /**
     * Copies each direct child element of one hitdetail into info, keyed by its trimmed name
     * compared without case, with the trimmed text content as the value; unrecognized names are
     * skipped.
     */
    void readHitAlertInfo(Node root, VHitAlertInfo info)
    {
	Node node = root.getFirstChild();
	while(node != null)
	{
            int nType = node.getNodeType();
            if(nType == Node.ELEMENT_NODE)
            {
        	String strKey = node.getNodeName().trim();
        	// getTextContent joins the text of all descendants, so for a comments element this is
        	// the flattened text of every comment, which is not stored; readComments reads the
        	// structure instead.
        	String strValue = node.getTextContent().trim();
		if(strKey.compareToIgnoreCase("platenumber") == 0)
		{
		    info.PlateNumber = strValue;
		}
		else if(strKey.compareToIgnoreCase("longitude") == 0)
		{
		    info.Longitude = strValue;
		}
		else if(strKey.compareToIgnoreCase("latitude") == 0)
		{
		    info.Latitude = strValue;
		}
		else if(strKey.compareToIgnoreCase("id") == 0)
		{
		    info.id = strValue;
		}
		else if(strKey.compareToIgnoreCase("hotplate") == 0)
		{
		    // hotplate also sets PlateNumber, so document order decides: with platenumber A
		    // followed by hotplate B, PlateNumber ends as B.
		    info.PlateNumber = strValue;
		}
		else if(strKey.compareToIgnoreCase("hotid") == 0)
		{
		    info.hotid = strValue;
		}
		else if(strKey.compareToIgnoreCase("eventid") == 0)
		{
		    info.EventID = strValue;
		}
		else if(strKey.compareToIgnoreCase("gmtdatetime") == 0)
		{
		    info.gmtdatetime = strValue;
		}
		else if(strKey.compareToIgnoreCase("timezone") == 0)
		{
		    info.timezone = strValue;
		}
		else if(strKey.compareToIgnoreCase("orderno") == 0)
		{
		    info.orderno = strValue;
		}
		else if(strKey.compareToIgnoreCase("state") == 0)
		{
		    info.state = strValue;
		}
		else if(strKey.compareToIgnoreCase("agency") == 0)
		{
		    info.agency = strValue;
		}
		else if(strKey.compareToIgnoreCase("dateoford") == 0)
		{
		    info.dateoford = strValue;
		}
		else if(strKey.compareToIgnoreCase("alert") == 0)
		{
		    info.alert = strValue;
		}
		else if(strKey.compareToIgnoreCase("alertlevel") == 0)
		{
		    info.alertlevel = strValue;
		}
		else if(strKey.compareToIgnoreCase("vehicleowner") == 0)
		{
		    info.vehicleowner = strValue;
		}
		else if(strKey.compareToIgnoreCase("note1") == 0)
		{
		    info.note1 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note2") == 0)
		{
		    info.note2 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note3") == 0)
		{
		    info.note3 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note4") == 0)
		{
		    info.note4 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note5") == 0)
		{
		    info.note5 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note6") == 0)
		{
		    info.note6 = strValue;
		}
		else if(strKey.compareToIgnoreCase("note1title") == 0)
		{
		    info.note1title = strValue;
		}
		else if(strKey.compareToIgnoreCase("note2title") == 0)
		{
		    info.note2title = strValue;
		}
		else if(strKey.compareToIgnoreCase("note3title") == 0)
		{
		    info.note3title = strValue;
		}
		else if(strKey.compareToIgnoreCase("note4title") == 0)
		{
		    info.note4title = strValue;
		}
		else if(strKey.compareToIgnoreCase("note5title") == 0)
		{
		    info.note5title = strValue;
		}
		else if(strKey.compareToIgnoreCase("note6title") == 0)
		{
		    info.note6title = strValue;
		}
		else if(strKey.compareToIgnoreCase("client") == 0)
		{
		    info.client = strValue;
		}
		else if(strKey.compareToIgnoreCase("make") == 0)
		{
		    info.make = strValue;
		}
		else if(strKey.compareToIgnoreCase("model") == 0)
		{
		    info.model = strValue;
		}
		else if(strKey.compareToIgnoreCase("year") == 0)
		{
		    info.year = strValue;
		}
		else if(strKey.compareToIgnoreCase("vin") == 0)
		{
		    info.vin = strValue;
		}
		else if(strKey.compareToIgnoreCase("source") == 0)
		{
		    info.source = strValue;
		}
		else if(strKey.compareToIgnoreCase("typehotlist") == 0)
		{
		    info.typehotlist = strValue;
		}
		else if(strKey.compareToIgnoreCase("privateuser") == 0)
		{
		    info.privateuser = strValue;
		}
		else if(strKey.compareToIgnoreCase("GMTDateTimeID") == 0)
		{
		    info.GMTDateTimeID = strValue;
		}
		else if(strKey.compareToIgnoreCase("ID") == 0)
		{
		    info.id = strValue;
		}
		else if(strKey.compareToIgnoreCase("comments") == 0)
		{
		    // Comments are parsed only when the caller set bReadComments before calling read;
		    // otherwise the element is skipped entirely.
		    if(info.bReadComments == true)
			readComments(node, info);
		}
		else if(strKey.compareToIgnoreCase("hitid") == 0)
		{
		    info.hitid = strValue;
		}
		else if(strKey.compareToIgnoreCase("UserId") == 0)
		{
		    // UserId is the one field converted to a number here, via DfcGlobalFunctions.atoi;
		    // every other field is kept as the trimmed string.
		    info.UserId = DfcGlobalFunctions.atoi(strValue);
		}
	    }

	    try
	    {
	        node = node.getNextSibling();
	    }
	    catch(Exception ex)
	    {
	    }
	}
    }

    /**
     * Builds one VComment per comment child of the comments element and passes each to
     * info.addComment.
     */
    void readComments(Node root, VHitAlertInfo info)
    {
	// A new list is assigned on every call, so whatever info.comments referenced before is
	// replaced, such as a list filled for an earlier hitdetail in the same read.
	info.comments = new ArrayList<VComment>();

	Node node = root.getFirstChild();
	while(node != null)
	{
            int nType = node.getNodeType();
            if(nType == Node.ELEMENT_NODE)
            {
        	String strKey = node.getNodeName().trim();
        	String strValue = node.getTextContent().trim();
		if(strKey.compareToIgnoreCase("comment") == 0)
		{
		    Node commentNode = node.getFirstChild();
		    VComment comment = new VComment();
		    while(commentNode != null)
		    {
                        if(commentNode.getNodeType() == Node.ELEMENT_NODE)
                        {
            		    strKey = commentNode.getNodeName().trim();
            		    strValue = commentNode.getTextContent().trim();
        		    if(strKey.compareToIgnoreCase("gmtdatetime") == 0)
        		    {
        			comment.gmtdatetime = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("subject") == 0)
        		    {
        			comment.Subject = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("comment") == 0)
        		    {
        			comment.Comment = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("enteredvia") == 0)
        		    {
        			comment.Enteredvia = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("username") == 0)
        		    {
        			comment.username = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("name") == 0)
        		    {
        			comment.name = strValue;
        		    }
        		    else if(strKey.compareToIgnoreCase("datetime") == 0)
        		    {
        			comment.datetime = strValue;
        		    }
			}

			try
			{
			    commentNode = commentNode.getNextSibling();
			}
                        catch(Exception ex)
                        {
                        }
		    }

		    // The comment is added after all its children are read, even when none matched, in
		    // which case it keeps VComment's default field values.
		    info.addComment(comment);
		}
	    }

	    try
	    {
	        node = node.getNextSibling();
	    }
	    catch(Exception ex)
	    {
	    }
	}
    }
}
