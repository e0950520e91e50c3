/*
 * Downloads files one at a time from a shared queue. Callers fill the queue with addList or
 * insert, or empty it with removeAll. The Run loop takes the head item and asks the interface to
 * fetch it through an XML request. It re-queues a failed item at the tail and, on success, posts a
 * message to the item's own handler. Every queue access goes through the DfcSem lock. The
 * application field must be set before items are processed, because each request stamps the
 * last-communication time.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.datastruct.VDownloadParams;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DfcThreadDownload extends DfcThread 
{
	int retry;
	public VApplication application;
	public DfcThreadDownload(Handler pHandle,Activity activity)
	{
		super(pHandle,activity);
	}
	
	VDownloadParams m_pParams;
	List<VDownloadParams> m_pListDownload = new ArrayList<VDownloadParams>();
	/**
	 * Guards m_pListDownload, which both the worker thread and calling threads change.
	 */
	DfcSem mpLockQueue = new DfcSem();
	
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
				continue;
			}
			this.m_iThreadStatus = this.THREAD_RUN;
			VDownloadParams pParams = get();
			if(pParams == null) 
			{
				this.Sleep(1000);
				continue;
			}
			boolean bSuccess = download(pParams);
			if (!bSuccess) {
				// A failed item goes to the back, so other queued items get a turn first. When it
				// is the only item, it is retried about every 500 ms.
				add(pParams);
			} else {
				this.sendMessage(pParams);
			}
			this.Sleep(500);
		}
		this.m_iThreadStatus = this.THREAD_STOP;
	}
	
	VDownloadParams get() 
	{
		VDownloadParams pParams = null;
		try
		{
			this.mpLockQueue.Lock();
			// On an empty list get(0) throws, the catch swallows it and null is returned, which
			// Run treats as nothing to do.
			pParams = this.m_pListDownload.get(0);
			this.m_pListDownload.remove(0);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			// Runs on every path, so the permit comes back even when the list is empty.
			this.mpLockQueue.UnLock();
		}
		return pParams;
	}
	
	public void removeAll() 
	{
		try
		{
			this.mpLockQueue.Lock();
			this.m_pListDownload.clear();
		}
		catch (Exception e) 
		{
		}
		finally
		{
			this.mpLockQueue.UnLock();
		}
	}
	
	public void addList(List<VDownloadParams> pParams) 
	{
		try
		{
			this.mpLockQueue.Lock();
			// Replaces the queue rather than appending to it, so items still pending are dropped.
			this.m_pListDownload.clear();
			this.m_pListDownload.addAll(pParams);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			this.mpLockQueue.UnLock();
		}
	}
	
	void add(VDownloadParams pParams) 
	{
		try
		{
			this.mpLockQueue.Lock();
			this.m_pListDownload.add(pParams);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			this.mpLockQueue.UnLock();
		}
	}
	
	public void insert(VDownloadParams pParams) 
	{
		try
		{
			this.mpLockQueue.Lock();
			// Puts the item at the head so it is taken next, ahead of queued and re-queued items.
			this.m_pListDownload.add(0,pParams);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			this.mpLockQueue.UnLock();
		}
	}
	
	/**
	 * Performs a direct HTTP GET of urlstr into the file strPath with 10-second connect and read
	 * timeouts. It returns true only after the whole body has been copied and both streams are
	 * closed.
	 */
	protected boolean download(String urlstr,String strPath)
	{
		boolean result = false;
		try 
		{
			HttpClient httpclient = new DefaultHttpClient();
			//设置超时时间
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			HttpGet request = new HttpGet(urlstr);
			OutputStream out = null;
			InputStream is = null;
			try 
			{
				out = new FileOutputStream(strPath);
			} catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
				return result;
			}
			
			try 
			{
				HttpResponse response = httpclient.execute(request);
				is = response.getEntity().getContent();
			} catch (IllegalStateException e) 
			{
				e.printStackTrace();
			} catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}

			// Copies the body in 1024-byte chunks until read returns -1 at the end of the stream.
			byte buffer[] = new byte[1024];
			try 
			{
				while (true) 
				{
					int len = is.read(buffer);
					if (len == -1) 
					{
						break;
					}
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				is.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
				return result;
			}
			result = true;
		} 
		catch (Exception e) 
		{
		}
		return result;
	}
	
	/**
	 * Payload and URL are Base64-encoded inside CDATA, and since the Base64 alphabet has no '<' or
	 * ']', they cannot end the section early. A null payload is sent as empty. Success means only
	 * that the interface returned the success code.
	 */
	boolean download(VDownloadParams params) 
	{
		boolean bSuccess = false;
		String strContent = "";
		if(params._data != null)
			strContent = Base64.encodeToString(params._data.getBytes(), Base64.DEFAULT);
		
		String strUrl = "";
		strUrl = Base64.encodeToString(params._url.getBytes(), Base64.DEFAULT);
		
		String strRequest = "<RequestData>";
		strRequest += "<TemporaryPath><![CDATA[" + params._path + "]]></TemporaryPath>";
		strRequest += "<DataBase64><![CDATA[" + strContent + "]]></DataBase64>";
		strRequest += "<URLBase64><![CDATA[" + strUrl + "]]></URLBase64>";
		strRequest += "</RequestData>";
		
		// Stamped before the request, so the keep-alive thread counts each download attempt as
		// activity.
		application.putLong("LastCommunicate", System.currentTimeMillis());
		int iRet = LEARNInterface.DownloadFile(strRequest);
		if(iRet == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
			bSuccess = true;
		}
		return bSuccess;
	}
	//使用Handler类的sendMessage(Message msg)方法
	public void sendMessage(VDownloadParams param) {
		// Items without a listener finish silently. The message carries the URL under "id", the
		// item's code as what, and its extra data as obj.
		if( param._listener != null) {
			Message msg = param._listener.obtainMessage(); //创建一个Message对象
			msg.getData().putString("id", param._url);
			msg.what = param._code; //设置Message对象的what值，用于标识该消息
			msg.obj = param._extra_data;
			param._listener.sendMessage(msg); //使用Handler的sendMessage(Message msg)方法发送Message对象
		}
	}
}
