package com.midavex.solutions.communicate;

import android.os.Handler;
import android.os.Looper;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A request to a web server. request(VBundle) runs on a worker thread; the listener then gets
 * completed(this, bundle) on the UI thread with the same bundle that was passed to execute, unless
 * the request was cancelled first. The result travels in the bundle ("ResponseResult",
 * "ResponseData").
 */
public abstract class VAPIRequest
{
	protected VApplication m_pApplication;
	
	onAPIRequestListener m_pListener;
	
	Handler m_pHandler = new Handler(Looper.getMainLooper());
	
	HttpURLConnection m_pConnection;
	
	volatile boolean m_bCancelled = false;
	
	public VAPIRequest(VApplication pApplication, onAPIRequestListener pListener)
	{
		m_pApplication = pApplication;
		m_pListener = pListener;
	}
	
	/**
	 * Does the whole job of the request on the worker thread and leaves its outcome in the bundle.
	 */
	protected abstract boolean request(VBundle bundle);
	
	public void execute(VBundle... params)
	{
		final VBundle pBundle = params[0];
		m_bCancelled = false;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				request(pBundle);
				m_pHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!m_bCancelled && m_pListener != null)
							m_pListener.completed(VAPIRequest.this, pBundle);
					}
				});
			}
		}).start();
	}
	
	/**
	 * The listener hears nothing more from this request. With bInterrupt the transfer in progress is
	 * cut off as well.
	 */
	public void cancelRequest(boolean bInterrupt)
	{
		m_bCancelled = true;
		if (bInterrupt)
		{
			HttpURLConnection pConnection = m_pConnection;
			if (pConnection != null)
				pConnection.disconnect();
		}
	}
	
	/**
	 * The file each request writes its server reply to, named after the request class.
	 */
	protected String getServiceTemporaryPath()
	{
		return m_pApplication.getString("TemporaryDirectory") + getClass().getSimpleName() + ".xml";
	}
	
	/**
	 * Fetches strUrl into pOutput: a GET when arrData is null, otherwise a POST of arrData. Returns a
	 * CommunicationCode ordinal; on failure "ResponseData" holds the server's status text or the
	 * error message, and "ResponseDataCode" the HTTP status when the server answered.
	 */
	protected int request(String strUrl, OutputStream pOutput, byte[] arrData, VBundle bundle)
	{
		return transfer(strUrl, pOutput, arrData, bundle, this);
	}
	
	/**
	 * request(url, ...) into the file strPath: ConnectionOpenOutput when the file cannot be made,
	 * ConnectionWriteOutput when it cannot be finished.
	 */
	protected int download(String strUrl, String strPath, byte[] arrData, VBundle bundle)
	{
		return save(strUrl, strPath, arrData, bundle, this);
	}
	
	static int save(String strUrl, String strPath, byte[] arrData, VBundle bundle, VAPIRequest pRequest)
	{
		OutputStream pOutput;
		try
		{
			pOutput = new FileOutputStream(strPath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return VEnum.CommunicationCode.ConnectionOpenOutput.ordinal();
		}
		
		int nResult = transfer(strUrl, pOutput, arrData, bundle, pRequest);
		try
		{
			pOutput.flush();
			pOutput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			nResult = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
		}
		return nResult;
	}
	
	/**
	 * The transfer behind request(url, ...). "RequestTimeout" in the bundle is in seconds and bounds
	 * both the connection and each read. pRequest, when given, is told the progress and can cut the
	 * transfer off.
	 */
	static int transfer(String strUrl, OutputStream pOutput, byte[] arrData, VBundle bundle, VAPIRequest pRequest)
	{
		int nTimeout = bundle.getInt("RequestTimeout") * 1000;
		int nResult = VEnum.CommunicationCode.ConnectionFailed.ordinal();
		HttpURLConnection pConnection = null;
		try
		{
			pConnection = (HttpURLConnection) new URL(strUrl).openConnection();
			if (pRequest != null)
				pRequest.m_pConnection = pConnection;
			pConnection.setConnectTimeout(nTimeout);
			pConnection.setReadTimeout(nTimeout);
			if (arrData != null)
			{
				pConnection.setRequestMethod("POST");
				pConnection.setDoOutput(true);
				pConnection.setFixedLengthStreamingMode(arrData.length);
				OutputStream pBody = pConnection.getOutputStream();
				pBody.write(arrData);
				pBody.close();
			}
			
			int nCode = pConnection.getResponseCode();
			if (nCode != HttpURLConnection.HTTP_OK)
			{
				bundle.putString("ResponseData", pConnection.getResponseMessage());
				bundle.putInt("ResponseDataCode", nCode);
				return VEnum.CommunicationCode.ConnectionOpenInput.ordinal();
			}
			
			nResult = VEnum.CommunicationCode.ConnectionReadInput.ordinal();
			InputStream pInput = pConnection.getInputStream();
			int nTotal = pConnection.getContentLength();
			int nReceived = 0;
			byte[] arrBuffer = new byte[8192];
			int nLength;
			while ((nLength = pInput.read(arrBuffer)) != -1)
			{
				if (pRequest != null && pRequest.m_bCancelled)
				{
					pInput.close();
					bundle.putString("ResponseData", "Cancelled");
					return VEnum.CommunicationCode.ConnectionInterrupt.ordinal();
				}
				nResult = VEnum.CommunicationCode.ConnectionWriteOutput.ordinal();
				pOutput.write(arrBuffer, 0, nLength);
				nResult = VEnum.CommunicationCode.ConnectionReadInput.ordinal();
				nReceived += nLength;
				if (pRequest != null && nTotal > 0)
					pRequest.receiving(nReceived * 100L / nTotal);
			}
			pInput.close();
			nResult = VEnum.CommunicationCode.ConnectionSuccess.ordinal();
		}
		catch (MalformedURLException e)
		{
			bundle.putString("ResponseData", errorText(e));
			nResult = VEnum.CommunicationCode.ConnectionMalformedURL.ordinal();
		}
		catch (SocketTimeoutException e)
		{
			bundle.putString("ResponseData", errorText(e));
			nResult = VEnum.CommunicationCode.ConnectionTimedOut.ordinal();
		}
		catch (IOException e)
		{
			bundle.putString("ResponseData", errorText(e));
			if (pRequest != null && pRequest.m_bCancelled)
				nResult = VEnum.CommunicationCode.ConnectionInterrupt.ordinal();
		}
		catch (Exception e)
		{
			bundle.putString("ResponseData", errorText(e));
			nResult = VEnum.CommunicationCode.GeneralError.ordinal();
		}
		finally
		{
			if (pConnection != null)
				pConnection.disconnect();
			if (pRequest != null)
				pRequest.m_pConnection = null;
		}
		return nResult;
	}
	
	/**
	 * The exception's own message, which screens search for known words ("failed to connect",
	 * "Connection reset"); its class name when it has none.
	 */
	static String errorText(Exception e)
	{
		String strText = e.getMessage();
		if (strText == null)
			strText = e.toString();
		return strText;
	}
	
	void receiving(final long nPercent)
	{
		m_pHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!m_bCancelled && m_pListener != null)
					m_pListener.receiving(VAPIRequest.this, (int) nPercent);
			}
		});
	}
}
