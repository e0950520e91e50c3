package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.Global;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ClassName: ThreadDownload
 * Function: Fetches one file from m_strUrl into m_strOutputPath, then lets the subclass show it
 * in m_pView on the UI thread. A file already at m_strOutputPath is used as it is.
 */
public abstract class ThreadDownload extends DfcThread
{
	public VApplication m_pApplication = null;
	public String m_strUrl = "";
	public String m_strOutputPath = "";
	public View m_pView = null;

	/** Set by cancelRequest; afterDownloaded is then not called. */
	volatile boolean m_bCancel = false;
	volatile HttpGet m_pRequest = null;

	public ThreadDownload(Handler handler, Activity activity)
	{
		super(handler, activity);
	}

	/**
	 * Runs on the UI thread once the file is there, or once the download has failed.
	 */
	public abstract void afterDownloaded();

	/**
	 * Stops a download under way and drops the afterDownloaded call.
	 */
	public void cancelRequest()
	{
		m_bCancel = true;
		HttpGet pRequest = m_pRequest;
		if (pRequest != null)
			pRequest.abort();
	}

	@Override
	protected void Run()
	{
		m_iThreadStatus = THREAD_RUN;

		if (!Global.checkExist(m_strOutputPath))
			download();

		if (!m_bCancel && m_iThreadControl != THREAD_STOP)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					if (!m_bCancel)
						afterDownloaded();
				}
			});
		}

		m_iThreadStatus = THREAD_STOP;
	}

	/**
	 * HTTP GET of m_strUrl into m_strOutputPath with 10 s connect and read timeouts. A failed or
	 * cancelled download leaves no file behind.
	 */
	boolean download()
	{
		boolean bResult = false;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			m_pRequest = new HttpGet(m_strUrl);
			if (m_bCancel)
				return false;

			HttpResponse response = httpclient.execute(m_pRequest);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				in = response.getEntity().getContent();
				out = new FileOutputStream(m_strOutputPath);
				byte[] pBuffer = new byte[4096];
				int nRead;
				while ((nRead = in.read(pBuffer)) != -1)
					out.write(pBuffer, 0, nRead);
				out.flush();
				bResult = !m_bCancel;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (Exception e) {}
			m_pRequest = null;
		}

		if (!bResult)
			Global.deleteFile(m_strOutputPath);
		return bResult;
	}
}
