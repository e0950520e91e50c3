/*
 * Saves the plate and car images carried in an XML reply to files. read walks every Result element
 * of the inherited document and, inside its Data child, looks for PlateImage and CarImage
 * elements, reading keys and values through the inherited getKey and getValue. Each value is
 * hex-decoded and written through CFile to strPlatePath or strFullPath respectively, or replaced
 * by the bytes of "NoImage" when it is under ten characters. parse returns nothing, so read is the
 * entry point and its output is the two files rather than a return value.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VDetectionImageParser extends VXML
{
    public VDetectionImageParser(String strXMLPath) throws Exception
    {
        super(strXMLPath);
    }

    public VDetectionImageParser(byte[] byData) throws Exception
    {
        super(byData);
    }

    @Override
    public Object parse() 
    {
        // Always null; callers needing this class's work must call read.
        return null;
    }

    /**
     * strFullPath receives the CarImage bytes and strPlatePath the PlateImage bytes; a path is
     * opened only when the matching element is present, so a reply without CarImage leaves
     * strFullPath untouched.
     */
    public void read(String strFullPath, String strPlatePath)
    {
        // Any exception not handled further in, from the DOM walk or the decode, is caught at the
        // end of this block, so read returns normally and images after the failure point are not
        // written.
        try
        {
            String strRoot = "Result";
            // getElementsByTagName matches exactly, so only "result" is found when m_bLowerCase is
            // set and only "Result" otherwise.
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
                        // Text and other non-element nodes between tags are skipped here and at
                        // the level below.
                        if (nLevel1Type == Node.ELEMENT_NODE)
                        {
                            String strKey = getKey(childLevel1Node);
                            String strValue = getValue(childLevel1Node);
                            // Code and Message are recognised but ignored; only Data is descended
                            // into.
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

                                        strKey = getKey(childLevel2Node);
                                        strValue = getValue(childLevel2Node);
                                        // Key matching is case-insensitive, so PlateImage,
                                        // plateimage and PLATEIMAGE all select the plate branch.
                                        if (strKey.compareToIgnoreCase("PlateImage") == 0)
                                        {
                                            // Values this short carry no image; a marker is written instead
                                            if (strValue.length() < 10)
                                            {
                                                CFile pFile = new CFile();
                                                // Opened for writing at strPlatePath; a second
                                                // PlateImage element in the reply opens and writes
                                                // the same path again.
                                                pFile.Open(strPlatePath, CFile.ModeWrite);
                                                try
                                                {
                                                    // An empty element or a value like "00" (length 2)
                                                    // lands here, and the file then holds the bytes of
                                                    // "NoImage" rather than image data.
                                                    pFile.Write("NoImage".getBytes());
                                                }
                                                catch (IOException e)
                                                {
                                                    // A write failure is only printed; the loop goes on
                                                    // to the next element.
                                                    e.printStackTrace();
                                                }
                                                finally
                                                {
                                                    // Closing in finally releases the file even when
                                                    // Write throws.
                                                    pFile.Close();
                                                }
                                            }
                                            else
                                            {
                                                // Values of ten or more characters are treated as
                                                // hex text and turned into raw bytes before writing;
                                                // if decoding throws, the outer catch ends the whole
                                                // walk.
                                                byte[] pData = DfcGlobalFunctions.hexStringToByteArray(strValue, true);
                                                CFile pFile = new CFile();
                                                pFile.Open(strPlatePath, CFile.ModeWrite);
                                                try
                                                {
                                                    pFile.Write(pData);
                                                }
                                                catch (IOException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                                finally
                                                {
                                                    pFile.Close();
                                                }
                                            }
                                        }
                                        else if (strKey.compareToIgnoreCase("CarImage") == 0)
                                        {
                                            // Same ten-character threshold as the plate branch,
                                            // applied to the car image.
                                            if (strValue.length() < 10)
                                            {
                                                CFile pFile = new CFile();
                                                // The car image, or its marker, goes to strFullPath,
                                                // not strPlatePath.
                                                pFile.Open(strFullPath, CFile.ModeWrite);
                                                try
                                                {
                                                    pFile.Write("NoImage".getBytes());
                                                }
                                                catch (IOException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                                finally
                                                {
                                                    pFile.Close();
                                                }
                                            }
                                            else
                                            {
                                                byte[] pData = DfcGlobalFunctions.hexStringToByteArray(strValue, true);
                                                CFile pFile = new CFile();
                                                pFile.Open(strFullPath, CFile.ModeWrite);
                                                try
                                                {
                                                    pFile.Write(pData);
                                                }
                                                catch (IOException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                                finally
                                                {
                                                    pFile.Close();
                                                }
                                            }										
                                        }
                                    }

                                    // Advancing to the next sibling ends the loop once it returns
                                    // null after the last child.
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
        }
        catch (Exception ee){}
    }
}
