package com.midavex.solutions.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midavex.solutions.app.VApplication;

/**
 * A view that lives inside an activity's own layout (for example the content of a drawer), as
 * opposed to base.VView, which shows itself in a dialog. The subclass builds m_pView; the host
 * adds it to a container, sets m_bShow while it is visible and calls refresh when it opens.
 */
@SuppressLint("HandlerLeak")
public abstract class VView
{
	protected Activity m_pActivity;
	protected VApplication m_pApplication;

	public View m_pView;
	public boolean m_bShow = false;

	public VView(Activity pActivity)
	{
		m_pActivity = pActivity;
		m_pApplication = (VApplication)pActivity.getApplication();
	}

	/** Called by the host each time the view is shown. */
	public abstract void refresh();

	//-----------------------------------------------------------------------------------------------------------
	/** Message process */
	protected abstract void processLocalMessage(Message msg);

	/**
	 * Bound to the looper of the thread that builds the view, so a VView must be built on a thread
	 * with a looper. Messages are handed to the subclass.
	 */
	protected final Handler m_pLocalMessageProcess = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			processLocalMessage(msg);
		}
	};

	//-----------------------------------------------------------------------------------------------------------
	/** Button Click */
	protected abstract void customButtonClickListener(View v);

	protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clicks are dropped whenever the application reports button presses as disabled,
			// as in app.VActivity.
			if(m_pApplication.getButtonPress())
				customButtonClickListener(v);
		}
	};
}
