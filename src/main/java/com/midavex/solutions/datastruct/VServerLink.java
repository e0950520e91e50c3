/*
 * Server-link entry; both constructors defer to VData, whose _id and _data the plate search
 * request reads.
 */
package com.midavex.solutions.datastruct;

public class VServerLink extends VData
{
	public VServerLink(String pID, String pData)
	{
		super(pID, pData);
	}
	
	public VServerLink()
	{
		
	}
}
