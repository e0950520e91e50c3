/*
 * Runs a low-priority background worker that fetches geocoded address JSON files one queued
 * request at a time and tells each request's Handler once a usable file exists. Callers feed the
 * shared queue through add, insert or addList, and every queue access here is wrapped in
 * mpLockQueue so the worker and callers can use it from different threads. For each item, Run
 * takes the head with get, download either reuses a cached file whose status is OK or fetches the
 * URL into the item's path, and sendMessage reports success, while failures are requeued at the
 * tail.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.midavex.solutions.datastruct.GeoAddress;
import com.midavex.solutions.datastruct.VDownloadParams;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class  DfcThreadDownloadAddress extends DfcThread
{	
	/**
	 * Pending requests, head first; every method here reads or changes it only while holding
	 * mpLockQueue.
	 */
	List<VDownloadParams> m_pListDownload = new ArrayList<VDownloadParams>();
	DfcSem mpLockQueue = new DfcSem();
	public DfcThreadDownloadAddress(Handler pHandle, Activity act)
	{
		super(pHandle, act);
	}
	/**
	 * Loops until control becomes 1, setting m_iThreadStatus to 2 while paused and 0 while active;
	 * it polls every second when paused or when the queue is empty, and waits 500 ms after each
	 * processed item.
	 */
	protected void Run()
	{
		setPriority(Thread.MIN_PRIORITY);
		// control: 1 = terminate, 2 = pause
		while (m_iThreadControl != 1)
		{
			if (m_iThreadControl == 2)
			{
				m_iThreadStatus = 2;
				Sleep(1000);
			}
			else
			{
				m_iThreadStatus = 0;
				VDownloadParams pInfo = get();
				if (pInfo == null)
				{
					Sleep(1000);
				}
				else
				{
					boolean haveMapInfo = download(pInfo);
					// A failed item goes back to the end of the queue, so it is tried again after
					// the items waiting ahead of it.
					if(haveMapInfo ==false)
						add(pInfo, false);
					else
						sendMessage(pInfo);
					Sleep(500);
				}
			}
		}
	}

	
	/**
	 * Removes and returns the head item, or null when the queue is empty: get(0) on an empty list
	 * throws IndexOutOfBoundsException, which is swallowed, and the finally block still releases
	 * the lock.
	 */
	VDownloadParams get()
	{
		VDownloadParams pRet = null;
		try 
		{
			mpLockQueue.Lock();
			pRet = m_pListDownload.get(0);
			m_pListDownload.remove(0);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			mpLockQueue.UnLock();	
		}
		return pRet;
	}
	public void removeAll()
	{
		try 
		{
			mpLockQueue.Lock();
			m_pListDownload.clear();
		}
		catch (Exception e)
		{

		}
		finally
		{
			mpLockQueue.UnLock();	
		}
	}
	public void addList(List<VDownloadParams> pList)
	{
		try 
		{
			mpLockQueue.Lock();
			// Appends without the duplicate check that add performs, so equal items can end up
			// queued twice.
			m_pListDownload.addAll(pList);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			mpLockQueue.UnLock();	
		}

	}
	int retry;
	VDownloadParams m_pParams;
	/**
	 * Queues pParam only if it matches neither m_pParams nor any queued item by compare; bExist
	 * stays true only in that case. For example, a failed item that Run requeues is dropped if an
	 * equal request was added in the meantime.
	 */
	public void add(VDownloadParams pParam, boolean bTop)
	{
		try 
		{
			mpLockQueue.Lock();
			boolean bExist = true;
			if((m_pParams != null)&&(pParam.compare(m_pParams)))
			{
				bExist = false;
			}
			else
			{				
				for(VDownloadParams p : m_pListDownload)
				{
					if (p.compare(pParam)) 
					{
						bExist = false;
						break;
					}
				}
			}
			if (bExist) 
			{
				// With bTop, items go to the front, so the newest request is served first;
				// otherwise they go to the end.
				if (bTop)
					m_pListDownload.add(0,pParam);
				else
					m_pListDownload.add(pParam);
			}
		}
		catch (Exception e) 
		{

		}
		finally
		{
			mpLockQueue.UnLock();	
		}
	}

	public void insert(VDownloadParams p)
	{
		try 
		{
			mpLockQueue.Lock();
			// Puts p at the head with no duplicate check, so it is the next item that get returns.
			m_pListDownload.add(0,p);
		}
		catch (Exception e) 
		{

		}
		finally
		{
			mpLockQueue.UnLock();	
		}
	}
	/**
	 * Holds the most recent request built by download.
	 */
	HttpUriRequest m_pRequest;
	/**
	 * Streams the GET response for urlString into the file at path, returning false on any
	 * request, file or read error; a file opened before a read error keeps the bytes written so
	 * far.
	 */
	protected boolean download(String urlString, String path) 
	{
		InputStream in = null;
		OutputStream out = null;

		try {
			HttpClient pCLient = getNewHttpClient();
			HttpParams httpParams = pCLient.getParams();
			// Both the connect and the read timeout are 10 seconds, given in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			try {
				m_pRequest = new HttpGet(urlString);
				m_pRequest.setHeader("Accept-Encoding", "gzip");
			} catch (IllegalStateException e) {
				return false;
			}
			System.out.println(toString()+" Step  : Wait Processing");
			try 
			{
				// getUngzippedContent unwraps the body only when the response declares gzip
				// encoding, so the copy loop below always sees plain bytes.
				HttpResponse pResponse = pCLient.execute(m_pRequest);				
				in =  AndroidHttpClient.getUngzippedContent(pResponse
						.getEntity());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
			try {
				out = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			System.out.println(toString()+" Step  : Downloading response");
			// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			byte[] pData = new byte[1024];
			while (true) 
			{
				int count = -1;
				try
				{
					count = in.read(pData);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				if (count == -1)
				{
					break;
				}
				out.write(pData, 0, count);
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		} 
		finally 
		{
			// Streams are flushed and closed even after an early return; errors while closing are
			// only printed.
			if(out!=null) 
			{
				try
				{
					out.flush();
					out.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			if(in!=null)
			{
				try
				{
					in.close();
				} catch (Exception e) 
				{			
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * SSL socket factory whose sockets come from a TLS context built with the platform's default
	 * trust managers rather than from the key store given to the parent constructor.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory 
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException 
		{
			super(truststore);

			// verify server certificates against the system trust store
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the default system trust store.
			tmf.init((KeyStore) null);

			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException 
		{
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}


		@Override
		public Socket createSocket() throws IOException 
		{
			return sslContext.getSocketFactory().createSocket();
		}
	}
	/**
	 * Builds a client with a thread-safe connection manager and HTTP/1.1 UTF-8 params, mapping
	 * http to port 80 and https to port 443 through MySSLSocketFactory; any exception during setup
	 * falls back to a plain DefaultHttpClient. A new client is made for every download call.
	 */
	public HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty key store, which only serves to satisfy the
			// parent SSLSocketFactory constructor.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) 
		{
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * True only when a file exists at id, parses as GeoAddress JSON and has status exactly "OK";
	 * this match is case-sensitive, unlike the checks in download.
	 */
	boolean isHaveAddress(String id)
	{
		if(DfcGlobalFunctions.checkExist(id) ==  false)
			return false;
		GeoAddress info = null;
		Gson gs = new Gson();
		try {
			info = gs.fromJson(DfcGlobalFunctions.readTextFile(id), GeoAddress.class);
		}
		catch (Exception e) {
			
		}
		if(info == null)
			return false;
		if (info.status != null && info.status.compareTo("OK") == 0)
		{
			return true;
		}
		return false;
	}
	/**
	 * Returns true without any network call when isHaveAddress accepts the cached file at _path.
	 * Otherwise it fetches once, and if the fetched file does not parse with status OK ignoring
	 * case, it builds the URL again and fetches a second time; so each dequeue makes at most two
	 * requests, and false sends the item back to Run for requeueing.
	 */
	boolean download(VDownloadParams pParam)
	{
		if(isHaveAddress(pParam._path))
		{
			return true;
		}
		
		String url = DfcGlobalFunctions.createDownloadAddress(pParam._url);
		boolean bRet = download(url, pParam._path);
		if (bRet == true)
		{
			Gson gs = new Gson();
			GeoAddress info = null;
			try {
				info = gs.fromJson(DfcGlobalFunctions.readTextFile(pParam._path), GeoAddress.class);
			}
			catch (Exception e) {
			}
			if (info != null && info.status != null && info.status.compareToIgnoreCase("OK") == 0)
			{
				return true;
			}
			else
			{
				url = DfcGlobalFunctions.createDownloadAddress(pParam._url);
				bRet = download(url, pParam._path);
				if (bRet == true)
				{
					gs = new Gson();
					info = null;
					try {
						info = gs.fromJson(DfcGlobalFunctions.readTextFile(pParam._path), GeoAddress.class);
					}
					catch (Exception e) {
					}
					if (info != null && info.status != null && info.status.compareToIgnoreCase("OK") == 0)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		}
		else
		{			
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Reports a finished item to its listener Handler, with the request's _url under key "id",
	 * _code as what and _extra_data as obj; when there is no listener nothing is sent.
	 */
	public void sendMessage(VDownloadParams pParam)
	{		
		if(pParam._listener !=null)
		{

			Message pMsg = pParam._listener.obtainMessage();
			pMsg.getData().putString("id",pParam._url);
			pMsg.what = pParam._code;
			pMsg.obj = pParam._extra_data;
			pParam._listener.sendMessage(pMsg);

		}
	}

}
