/*
 * Shows a spinner ProgressDialog for one activity, with an optional Cancel button and an optional
 * counter appended to its message. showProgress builds and shows the dialog, changeProgress swaps
 * its text, and hideProgress dismisses it. When counting is on, a minimum-priority ThreadCountTime
 * raises m_nCountViewing and posts it through m_pLocalMessageProcess, so processLocalMessage
 * updates the dialog on the handler's thread instead of the worker's. m_strMessage keeps the base
 * text that each count is appended to.
 */
package com.midavex.solutions.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midavex.solutions.library.R;
import com.midavex.solutions.thread.DfcThread;
import com.midavex.solutions.utilities.Global;

public class VProgress
{
	ThreadCountTime m_pThreadCountTime;
	public interface VProgressCancelListener
	{
		public void onCancel();
	}
	
	VProgressCancelListener m_pCancelListener;

	/**
	 * Built with the no-argument Handler constructor, so its messages are handled on the thread
	 * that created this object; the counting thread depends on this to reach the dialog.
	 */
	final Handler m_pLocalMessageProcess = new Handler() {
        
		// Identify, receive and redirect the message to the corresponding subprocess
		@Override
        public void handleMessage(Message msg) {
			processLocalMessage(msg);
        }
    };
    
	// Get an empty message
	protected Message getLocalMessage()
	{
		return m_pLocalMessageProcess.obtainMessage();
	}
	
	protected boolean sendLocalMessage(Message msg, long nDelay)
	{
		// A delay of zero or less queues the message at once; a positive delay is in milliseconds.
		if (nDelay > 0)
		{
			return m_pLocalMessageProcess.sendMessageDelayed(msg, nDelay);
		}
		else
		{
			return m_pLocalMessageProcess.sendMessage(msg);
		}
	}
	
	
	protected void processLocalMessage(Message msg)
    {
		// Counts that arrive after hideProgress has cleared the dialog are dropped.
		if (m_pProgress == null)
		{
			return;
		}
		int nTimeCount = msg.arg1;
		// With base text "Loading" and arg1 equal to 3, the dialog reads "Loading 3".
		String strMessage = m_strMessage + " " + nTimeCount;
		m_pProgress.setMessage(strMessage);
    }
	
    ProgressDialog m_pProgress;
    String m_strMessage;
    int m_nCountViewing;
    Activity m_pActivity;
    boolean m_bCancelable;
    boolean m_bCountTime;
    public VProgress(Activity activity)
    {
    	m_pActivity=activity;
    	m_bCancelable = true;
    }
    public void showProgress(String message, boolean bCountTime, VProgressCancelListener listener, boolean bCancelable)
    {
    	m_strMessage = message;
    	m_nCountViewing = 0;
    	m_bCancelable = bCancelable;
    	m_bCountTime = bCountTime;
    	// The previous dialog is closed first so that repeated calls do not stack dialogs.
    	if (m_pProgress!=null)
    	{
   		 	m_pProgress.dismiss();
    	}
    	
   	 	m_pProgress = new ProgressDialog(m_pActivity);
   	 	m_pProgress.setMessage(message);
   	 	m_pProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   	 	m_pProgress.setProgress(0);
   	 	m_pProgress.setMax(20);
   	 	// The Back key and outside touches cannot close the dialog, so when bCancelable is set the
   	 	// negative button is the only way to cancel it.
   	 	m_pProgress.setCancelable(false);   	    
   	    m_pCancelListener = listener;
   	    
   	    if (bCancelable)
   	    {
   	    	m_pProgress.setButton(DialogInterface.BUTTON_NEGATIVE,
   	    		  m_pActivity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
   	    	      public void onClick(DialogInterface dialog, int which) {
   	    	    	 // The listener runs before the dialog is cancelled.
   	    	    	 if (m_pCancelListener!=null)
   	    	    	 {
   	    	    		 m_pCancelListener.onCancel();
   	    	    	 }
   	    	         dialog.cancel();
   	    	       }
   	    	    });
   	    }
   	    m_pProgress.show();
   	    
		// These lookups come after show(), once the dialog's views exist; an id absent from the
		// layout yields a null view.
		View view_message = m_pProgress.findViewById(android.R.id.message);
		View view_button1 = m_pProgress.findViewById(android.R.id.button1);
		View view_button2 = m_pProgress.findViewById(android.R.id.button2);
		View view_button3 = m_pProgress.findViewById(android.R.id.button3);
		
		Global.setTypeFaces(m_pActivity, view_message);
		Global.setTypeFaces(m_pActivity,view_button1);
		Global.setTypeFaces(m_pActivity,view_button2);
		Global.setTypeFaces(m_pActivity,view_button3);
		
		if (bCancelable)
		{
			m_pProgress.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		}

   	    if (m_bCountTime)
   	    {
   	    	startCountThread();
   	    }
    }
    
    public void changeProgress(String message, boolean bCancelable)
    {
    	m_strMessage = message;
    	
    	// With no dialog showing, a new one opens with the last counting flag and listener and the
    	// new cancelable flag.
    	if (m_pProgress==null)
	    {
    		showProgress(message, m_bCountTime, m_pCancelListener, bCancelable);
    		return;
	    }
    	
    	m_pProgress.setMessage(message);
    }
    public void hideProgress()
    {
   	 	try
    	{
   		 	if (m_pProgress!=null)
   		 	{
   		 		m_pProgress.dismiss();
   		 	}
		   	m_pProgress=null;
    	}
   	 	catch (Exception e)
   	 	{
   	 		
   	 	}
    }
    
    class ThreadCountTime extends DfcThread {
         public ThreadCountTime(Handler h, Activity pActivity) {
               super(h, pActivity);
         }
         
         @Override
         protected void Run() {
              // Busy-waits on the inherited control value, pausing 100 ms per check only while it
              // equals 2.
              setPriority(Thread.MIN_PRIORITY);
              // wait until the thread control switches to running
              while (m_iThreadControl != 1)
              {
            	  if (m_iThreadControl == 2)
            	  {
            		  Sleep(100);
            	  }
              }
              // In one pass, the count rises by one after a second and goes to the handler 10 ms
              // later; from the 1 set in startCountThread, the first value shown is 2.
              Sleep(1000);
              m_nCountViewing++;
              Message msg = getLocalMessage();
              msg.arg1 = m_nCountViewing;
              sendLocalMessage(msg, 10);
         }
    }
    
    void startCountThread()
    {
    	// At most one counting thread is kept at a time.
    	if (m_pThreadCountTime==null)
    	{
    		m_pThreadCountTime = new ThreadCountTime(null, null);
    		m_nCountViewing=1;
    		m_pThreadCountTime.Start();    	
    	}
    }
    
    void stopCountThread()
    {
    	if (m_pThreadCountTime!=null)
    	{
    		m_pThreadCountTime.Stop();
    		m_pThreadCountTime = null;
    	}
    }
}
