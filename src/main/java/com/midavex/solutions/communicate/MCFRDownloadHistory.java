/*
 * Defines a request whose prepare, process and request steps each return false without doing
 * anything, so running it sends nothing and stores no result.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;

public class MCFRDownloadHistory extends VAPIRequestMC
{
	public MCFRDownloadHistory(VApplication pApplication, VInterface.VAPIRequestListener pEventListener) 
	{
		super(pApplication, pEventListener);
	}
	@Override
	protected boolean prepareData(VBundle pData) 
	{
		//nothing to do
		return false;
	}
	@Override
	protected boolean processData(VBundle pData) 
	{
		return false;
	}
	@Override
	protected boolean request(VBundle pData) 
	{
		return false;
	}
}
