/*
 * A worker loop that only tracks state: every half second it checks the control flag, records
 * running or paused, and ends once stopped.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;

public class DfcThreadDetection extends DfcThread 
{
	public DfcThreadDetection(Handler pHandle,Activity activity)
	{
		super(pHandle,activity);
	}
	@Override
	protected void Run() 
	{
		this.setPriority(MIN_PRIORITY);
		while (this.m_iThreadControl != this.THREAD_STOP)
		{
			if(this.m_iThreadControl == this.THREAD_PAUSE)
			{
				this.m_iThreadStatus = this.THREAD_PAUSE;
				this.Sleep(1000);
			}
			this.m_iThreadStatus = this.THREAD_RUN;
			
			this.Sleep(500);
		}
	}

}
