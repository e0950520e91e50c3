package com.midavex.solutions.communicate;

import android.os.Handler;
import android.os.Looper;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;

import java.io.File;
import java.io.OutputStream;

/**
 * A request to the LEARN server. prepareData, request and processData run in that order on a
 * worker thread, each whatever the one before returned; the listener then gets
 * completed(this, bundle) on the UI thread with the same bundle that was passed to execute. A
 * request cut short by LEARNInterface.CancelRequest still completes, so screens drop that result
 * themselves. The result travels in the bundle as "ResponseResult".
 */
public abstract class VAPIRequestMC
{
	protected VApplication m_pApplication;
	
	VInterface.VAPIRequestListener m_pListener;
	
	Handler m_pHandler = new Handler(Looper.getMainLooper());
	
	public VAPIRequestMC(VApplication pApplication, VInterface.VAPIRequestListener pListener)
	{
		m_pApplication = pApplication;
		m_pListener = pListener;
	}
	
	/**
	 * Builds what request sends; a request with nothing to build keeps this.
	 */
	protected boolean prepareData(VBundle bundle)
	{
		return true;
	}
	
	protected abstract boolean request(VBundle bundle);
	
	protected abstract boolean processData(VBundle bundle);
	
	public void execute(VBundle... params)
	{
		final VBundle pBundle = params[0];
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each request counts as activity for the idle logout in DfcThreadAmAlive.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				step(0);
				prepareData(pBundle);
				step(1);
				request(pBundle);
				step(2);
				processData(pBundle);
				m_pHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (m_pListener != null)
							m_pListener.completed(VAPIRequestMC.this, pBundle);
					}
				});
			}
		}).start();
	}
	
	void step(final int nStep)
	{
		m_pHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_pListener != null)
					m_pListener.step(VAPIRequestMC.this, nStep);
			}
		});
	}
	
	/**
	 * The file the LEARN library writes this request's reply to, named after the request class.
	 */
	protected String getServiceTemporaryPath()
	{
		return m_pApplication.getString("TemporaryDirectory") + getClass().getSimpleName() + ".xml";
	}
	
	/**
	 * Fetches strUrl straight from the web server into pOutput: a GET when arrData is null,
	 * otherwise a POST of arrData, bounded by the "ServerTimeOut" setting (seconds). True when the
	 * whole reply was written.
	 */
	protected boolean request(String strUrl, OutputStream pOutput, byte[] arrData)
	{
		com.midavex.solutions.data.VBundle pResult = new com.midavex.solutions.data.VBundle();
		pResult.putInt("RequestTimeout", m_pApplication.getInt("ServerTimeOut"));
		int nResult = VAPIRequest.transfer(strUrl, pOutput, arrData, pResult, null);
		return nResult == VEnum.CommunicationCode.ConnectionSuccess.ordinal();
	}
	
	/**
	 * Saves the static map image at strUrl as strPath. A failed download leaves no file, so the
	 * image is tried again next time.
	 */
	protected boolean getGoogleMapThumbnail(String strUrl, String strPath)
	{
		com.midavex.solutions.data.VBundle pResult = new com.midavex.solutions.data.VBundle();
		pResult.putInt("RequestTimeout", m_pApplication.getInt("ServerTimeOut"));
		int nResult = VAPIRequest.save(strUrl, strPath, null, pResult, null);
		if (nResult == VEnum.CommunicationCode.ConnectionSuccess.ordinal())
			return true;
		
		new File(strPath).delete();
		return false;
	}
}
