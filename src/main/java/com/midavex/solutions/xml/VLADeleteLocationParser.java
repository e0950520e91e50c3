/*
 * Opens an XML source from a path or bytes through VXML, but parse extracts nothing and always
 * returns null.
 */
package com.midavex.solutions.xml;

public class VLADeleteLocationParser extends VXML
{
    public VLADeleteLocationParser(String strFilePath) throws Exception
    {
	super(strFilePath);
    }
    public VLADeleteLocationParser(byte[] pData) throws Exception
    {
        super(pData);
    }
    @Override
    public Object parse()
    {
	return null;
    }
}
