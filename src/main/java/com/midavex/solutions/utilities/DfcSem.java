/*
 * Mutual-exclusion lock built on a single-permit, first-come-first-served semaphore.
 */
package com.midavex.solutions.utilities;

import java.util.concurrent.Semaphore;

public class DfcSem 
{
	private final Semaphore available;
	public DfcSem()
	{
		boolean fair = true;
        available = new Semaphore(1, fair);
	}
	
	public boolean Lock()
	{
		boolean ret = false;
		try {
			// Blocks until the permit is free; an interruption makes Lock return false.
			available.acquire();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (ret) this.UnLock();
		}
		return ret;
	}
	
	public boolean UnLock()
	{
		boolean ret = false;
		try {
			// Semaphore does not check the caller, so a release without a prior Lock adds an extra
			// permit.
			available.release();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
}
