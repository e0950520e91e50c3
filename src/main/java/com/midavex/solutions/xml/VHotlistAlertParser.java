/*
 * Accepts an XML source through VXML like the sibling parsers, but reads nothing from it: parse()
 * returns null and parse(info) returns info untouched.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VHitAlertInfo;

public class VHotlistAlertParser extends VXML
{
    public VHotlistAlertParser(String strFilePath) throws Exception
    {
        super(strFilePath);
    }
    public VHotlistAlertParser(byte[] pData) throws Exception
    {
        super(pData);
    }

    @Override
    public Object parse()
    {
	return null;
    }

    public Object parse(VHitAlertInfo info)
    {
	return info;
    }
}
