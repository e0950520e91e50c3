/*
 * Base for worker threads that a shared control flag steers. Start sets the flag to run and
 * launches the thread, whose run hands control to the subclass's Run loop. Stop, Pause and Resume
 * only change the flag, which that loop polls. Subclasses record their own state in the status
 * field, and isRunning reads it.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;

public abstract class DfcThread extends Thread 
{
	public static final String THREAD_TAG = "DfcThread";
	public final int THREAD_RUN = 0;
	public final int THREAD_STOP = 1;
	public final int THREAD_PAUSE = 2;
	public final int DFC_FOREVER = Integer.MAX_VALUE;
	protected int m_iThreadStatus = THREAD_STOP;
	protected int m_iThreadControl = THREAD_STOP;
	protected Handler m_Handler;
	protected Activity m_Activity;
	
	public DfcThread(Handler pHandle,Activity activity)
	{
		super();
		this.setName(this.getClass().getSimpleName());
		this.setHandler(pHandle);
		this.m_Activity = activity;
	}

    public void run() 
    {
    	this.Run();
    }
    
    public void Start()
    {
    	this.m_iThreadControl = THREAD_RUN;
    	this.start();
    }
    
    public void Stop()
    {
    	this.m_iThreadControl = THREAD_STOP;
    }
    
    public void Pause()
    {
    	this.m_iThreadControl = THREAD_PAUSE;
    }
    
    public void Resume()
    {
    	this.m_iThreadControl = THREAD_RUN;
    }
    
    protected abstract void Run();
    
    /**
     * An interruption is printed and swallowed, so Sleep can return early without rethrowing.
     */
    protected void Sleep(long millis)
    {
    	try 
		{
			this.sleep(millis);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
    }
    public Handler getHandler() 
	{
		return this.m_Handler;
	}
	
	public void setHandler(Handler handler) 
	{
		this.m_Handler = handler;
	}
	
	public boolean isRunning()
	{
		return this.m_iThreadStatus == this.THREAD_RUN;
	}
}
