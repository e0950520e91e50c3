/*
 * Wraps a spinner ProgressDialog for an activity. showProgress builds a fresh dialog and dismisses
 * any earlier one, changeProgress updates the message or opens a dialog, and hideProgress
 * dismisses it. A handler hides the dialog on message 0, which a timer thread can post once the
 * timeout has passed.
 */
package com.midavex.solutions.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.thread.DfcThread;

public class VProgress
{
	Activity				m_pActivity;
	
	ProgressDialog			m_pProgress;
	DialogInterface.OnCancelListener m_pCancelListener;
	
	int						m_nMaxTimeout;
	boolean					m_bShowCancelBtn;
	
	@SuppressWarnings( "unused" )
	int						m_nCountViewing = 0;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs VProgress.
	 */
	final Handler			m_pLocalMessageProcess	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == 0)
			{
				hideProgress();
			}
		}
	};
	
	protected Handler getLocalHandler()
	{
		return m_pLocalMessageProcess;
	}
	
	protected Message getLocalMessage()
	{
		return m_pLocalMessageProcess.obtainMessage();
	}
	
	protected boolean sendLocalMessage(Message message, long delay)
	{
		if(delay > 0)
		{
			return m_pLocalMessageProcess.sendMessageDelayed(message, delay);
		}
		else
		{
			return m_pLocalMessageProcess.sendMessage(message);
		}
	}
	
	class ThreadCountViewing extends DfcThread	{
		public ThreadCountViewing(Handler mainHandler, Activity activity) {
			super(mainHandler, activity);
		}
			
		@Override
		protected void Run() {
			long nTimeStart = System.currentTimeMillis();
			// Control 1 ends the loop, and control 2 reports status 2 without checking the time.
			// Otherwise elapsed milliseconds are compared with the timeout in seconds (60 s is
			// 60000 ms), and message 0 is then posted 100 ms later.
			while(m_iThreadControl != 1) {
				if(m_iThreadControl == 2) {
					m_iThreadStatus = 2;
				} else {
					m_iThreadStatus = 0;
					long nTimeEnd = System.currentTimeMillis();
					if((nTimeEnd - nTimeStart) > m_nMaxTimeout * 1000) {
						Message message = getLocalMessage();
						message.what = 0;
						sendLocalMessage(message, 100);
						Stop();
					}
				}
			}
			m_iThreadStatus = 1;
		}
	}
	
	protected void showProgress(String strMessage, int max_timeout)
	{
		m_nCountViewing = 0;
		
		//Set waiting maximum time for progressbar
		m_nMaxTimeout = max_timeout;
		// Zero means 60 seconds; negative values are kept as given.
		if((m_nMaxTimeout == 0))
		{
			m_nMaxTimeout = 60;
		}
		
		if(m_pProgress != null)
		{
			m_pProgress.dismiss();
		}
		
		m_pProgress = new ProgressDialog(m_pActivity);
		m_pProgress.setMessage(strMessage);
		m_pProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pProgress.setProgress(0);
		m_pProgress.setMax(20);
		// Back presses cannot cancel the dialog, so only the Cancel button's dialog.cancel()
		// reaches the cancel listener.
		m_pProgress.setCancelable(false);
		m_pProgress.setOnCancelListener(m_pCancelListener);
		if(m_bShowCancelBtn)
		{
			m_pProgress.setButton(DialogInterface.BUTTON_NEGATIVE,
					m_pActivity.getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
		}
		
		m_pProgress.show();
		// Dialog buttons exist only after show(), so their visibility is set afterwards.
		if(m_bShowCancelBtn)
		{
			m_pProgress.getButton(ProgressDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		}
	}
	
	protected void changeProgress(String strMessage)
	{
		m_nCountViewing = 0;
		
		if((m_pProgress == null))
		{
			// Reuses the last timeout. Before any show that value is 0, which becomes 60.
			showProgress(strMessage, m_nMaxTimeout);
		}
		else
		{
			m_pProgress.setMessage(strMessage);
		}
	}
	
	protected void hideProgress()
	{
		try
		{
			if( ( m_pProgress != null ) )
			{
				m_pProgress.dismiss();
			}
			// Cleared so that the next changeProgress opens a new dialog.
			m_pProgress = null;
		}
		catch(Exception ex){}
	}
	
	public VProgress(Activity pActivity, DialogInterface.OnCancelListener pListener)
	{
		this.m_pActivity = pActivity;
		this.m_pCancelListener = pListener;
		this.m_bShowCancelBtn = true;
	}
	
	/**
	 * Takes effect on the next showProgress call; the button defaults to shown.
	 */
	public void showCancelBtn(boolean bShow)
	{
		this.m_bShowCancelBtn = bShow;
	}
}
