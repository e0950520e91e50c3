/*
 * Wraps a fair single-permit semaphore as a lock: Lock blocks until the permit is free and UnLock
 * gives it back, each reporting success as a boolean.
 */
package com.midavex.solutions.thread;

import java.util.concurrent.Semaphore;

public class DfcSem 
{
	private final Semaphore available = new Semaphore(1,true);
	public DfcSem()
	{
		super();
	}
	
	public boolean Lock()
	{
		try 
		{
			available.acquire();
			return true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean UnLock()
	{
		try
		{
			available.release();
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
}
