package com.midavex.solutions.utilities;

import android.os.AsyncTask;
import android.view.View;

import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum.CommunicationCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Loads data for a view off the UI thread. Each bundle given to loadData is handled by its own
 * LoaderWork: processData runs in the background, then fillData runs on the UI thread with the
 * bundle processData returned.
 */
public abstract class AsyncLoader
{
	public enum AsyncStatus
	{
		StatusOk,
		StatusNotExist,
		StatusRetry,
	}

	/**
	 * One piece of work: the row position and views it is for, its input and output values, and
	 * the outcome. getTag gives the LoaderWork that handles it.
	 */
	public static class AsyncBundle
	{
		public int position = 0;
		public View views = null;
		public VBundle dataIns = new VBundle();
		public VBundle dataOuts = new VBundle();
		public AsyncStatus status = AsyncStatus.StatusNotExist;
		Object m_pTag = null;

		public Object getTag()
		{
			return m_pTag;
		}
	}

	/**
	 * Runs in the background for one bundle; returns the bundle with its status and outputs set.
	 */
	protected abstract AsyncBundle processData(AsyncBundle pBundle);

	/**
	 * Runs on the UI thread with what processData returned.
	 */
	protected abstract void fillData(AsyncBundle pBundle);

	/**
	 * Queues the bundle. Several bundles are handled at the same time.
	 */
	public void loadData(AsyncBundle pBundle)
	{
		new LoaderWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pBundle);
	}

	/**
	 * The background task of one bundle, which it also offers for downloads.
	 */
	public class LoaderWork extends AsyncTask<AsyncBundle, Void, AsyncBundle>
	{
		@Override
		protected AsyncBundle doInBackground(AsyncBundle... arrBundle)
		{
			AsyncBundle pBundle = arrBundle[0];
			pBundle.m_pTag = this;
			return processData(pBundle);
		}

		@Override
		protected void onPostExecute(AsyncBundle pBundle)
		{
			fillData(pBundle);
		}

		/**
		 * Sends a GET to strUrl, or a POST of pData when it is not null, and copies the reply body
		 * to pOut. The bundle's "RequestTimeout" (ms) bounds the connection and each read. When the
		 * server answers with an error, "ResponseData" gets its message and "ResponseDataCode" its
		 * HTTP code; when the connection fails, "ResponseData" gets the error text.
		 */
		public CommunicationCode download(String strUrl, OutputStream pOut, byte[] pData, VBundle pBundle)
		{
			HttpURLConnection pConnection = null;
			try
			{
				pConnection = (HttpURLConnection) new URL(strUrl).openConnection();
				int nTimeout = pBundle.getInt("RequestTimeout");
				pConnection.setConnectTimeout(nTimeout);
				pConnection.setReadTimeout(nTimeout);
				if (pData != null)
				{
					pConnection.setRequestMethod("POST");
					pConnection.setDoOutput(true);
					pConnection.setFixedLengthStreamingMode(pData.length);
					OutputStream pRequest = pConnection.getOutputStream();
					pRequest.write(pData);
					pRequest.close();
				}

				int nCode = pConnection.getResponseCode();
				if (nCode != HttpURLConnection.HTTP_OK)
				{
					pBundle.putString("ResponseData", pConnection.getResponseMessage());
					pBundle.putInt("ResponseDataCode", nCode);
					return CommunicationCode.ConnectionFailed;
				}

				InputStream in = pConnection.getInputStream();
				try
				{
					byte[] pBuffer = new byte[4096];
					int nRead;
					while ((nRead = in.read(pBuffer)) != -1)
					{
						if (isCancelled())
							return CommunicationCode.ConnectionInterrupt;
						pOut.write(pBuffer, 0, nRead);
					}
				}
				finally
				{
					in.close();
				}
				return CommunicationCode.ConnectionSuccess;
			}
			catch (MalformedURLException e)
			{
				pBundle.putString("ResponseData", e.getMessage());
				return CommunicationCode.ConnectionMalformedURL;
			}
			catch (SocketTimeoutException e)
			{
				pBundle.putString("ResponseData", e.getMessage());
				return CommunicationCode.ConnectionTimedOut;
			}
			catch (Exception e)
			{
				pBundle.putString("ResponseData", e.getMessage());
				return CommunicationCode.ConnectionFailed;
			}
			finally
			{
				if (pConnection != null)
					pConnection.disconnect();
			}
		}
	}
}
