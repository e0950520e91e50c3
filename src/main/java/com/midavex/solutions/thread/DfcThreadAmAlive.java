/*
 * Logs the user out after five minutes without communication. Every 30 seconds it reads the stored
 * token and the last-communication time from the application object. When a token exists and the
 * gap exceeds the limit, it sends a logout request and marks the time as -1. It then posts an
 * invalid-token message to the handler stored as the current activity's. Run dereferences
 * m_pApplication, so it has to be set before Start.
 */
package com.midavex.solutions.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.data.VEnum;

public class DfcThreadAmAlive extends DfcThread 
{
	public VApplication m_pApplication;
	
	public DfcThreadAmAlive(Handler pHandle,Activity activity)
	{
		super(pHandle,activity);
	}
	
	@Override
	protected void Run() 
	{
		long currentTime = 0;
		long lastCommunicateTime = 0;
		// 1000 ms × 60 × 5 = 300000 ms, that is five minutes.
		long invalidTime = 1000*60*5;
		
		this.setPriority(MIN_PRIORITY);
		while (this.m_iThreadControl != this.THREAD_STOP)
		{
			if(this.m_iThreadControl == this.THREAD_PAUSE)
			{
				this.m_iThreadStatus = this.THREAD_PAUSE;
				this.Sleep(1000 * 10);
				continue;
			}
			this.Sleep(1000 * 30);
			// A pause that came during the sleep also skips the check.
			if (this.m_iThreadControl == this.THREAD_PAUSE)
				continue;
			
			String strToken = m_pApplication.getString("Token");
			if (strToken == null || strToken.length() == 0) {
				continue;
			}
			
			lastCommunicateTime = m_pApplication.getLong("LastCommunicate");
			// A value of -1 marks an expired session, so the loop idles until a real time is
			// stored again, as the download thread does before each request.
			if (lastCommunicateTime == -1) {
				this.Sleep(1000 * 10);
				continue;
			}
			
			currentTime = System.currentTimeMillis();
			if ( currentTime - lastCommunicateTime > invalidTime ) {
				String strRequest = "<RequestData>";
				strRequest += "<TemporaryPath><![CDATA[" + m_pApplication.getString("TemporaryDirectory") + "MCLogout.xml]]></TemporaryPath>";
				strRequest += "<Token><![CDATA[" + strToken + "]]></Token>";
				strRequest += "</RequestData>";
				
				LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_Logout.ordinal(), strRequest);
				
				m_pApplication.putLong("LastCommunicate", -1);
				// The handler is read at expiry time, so the message reaches whichever activity
				// registered itself last.
				Handler pCurrentHandler = (Handler)m_pApplication.getObject("CurrentActivityHandler");
				
				sendMessage(pCurrentHandler);
			}
		}
		
	}
	
	//使用Handler类的sendMessage(Message msg)方法
	public void sendMessage(Handler handle) {
	  Message msg = handle.obtainMessage(); //创建一个Message对象
	  msg.what = VEnum.MessageType.Common_InvalidToken.ordinal(); //设置Message对象的what值，用于标识该消息
	  handle.sendMessage(msg); //使用Handler的sendMessage(Message msg)方法发送Message对象
	  }
}
