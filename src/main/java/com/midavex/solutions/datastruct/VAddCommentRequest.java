/*
 * Builds XML request bodies for adding a comment, from public string fields the caller sets first.
 * createRequest produces a hitcomment inside hitcomments and includes eventid and gmtdatetime.
 * createRequestCommnetHot produces a hotcomment inside hotcomments and includes user instead. Both
 * pass each value through cdata and wrap the result in a CDATA section.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;

public class VAddCommentRequest extends VRequest{
	public String eventid="";
	public String gmtdatetime=""; 	
	public String source=""; 
	public String orderno="";
	public String date=""; 
	public String subject=""; 
	public String comment=""; 
	public String alarmid=""; 
	public String status=""; 
	public String enteredvia="Mobile Companion"; 
	public String user="";

	@Override
	public String createRequest(VApplication application) {
	
		String str="";
		
		// Elements are joined with tab characters but no line breaks, so the whole request comes
		// out on a single line.
		str=str+"<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		str=str+"<Request>";
		str=str+"\t<Data>";
		str=str+"\t\t<hitcomments>";
		str=str+"\t\t\t<hitcomment>";
		
		str=str+"\t\t\t\t<eventid><![CDATA["+cdata(eventid)+"]]></eventid>";
		str=str+"\t\t\t\t<gmtdatetime><![CDATA["+cdata(gmtdatetime)+"]]></gmtdatetime>";
		str=str+"\t\t\t\t<source><![CDATA["+cdata(source)+"]]></source>";
		str=str+"\t\t\t\t<orderno><![CDATA["+cdata(orderno)+"]]></orderno>";
		
		str=str+"\t\t\t\t<date><![CDATA["+cdata(date)+"]]></date>";
		str=str+"\t\t\t\t<subject><![CDATA["+cdata(subject)+"]]></subject>";
		str=str+"\t\t\t\t<comment><![CDATA["+cdata(comment)+"]]></comment>";
		str=str+"\t\t\t\t<alarmid><![CDATA["+cdata(alarmid)+"]]></alarmid>";
		str=str+"\t\t\t\t<status><![CDATA["+cdata(status)+"]]></status>";
		// This element is a fixed literal; the enteredvia field is not read here or in the hot
		// variant.
		str=str+"\t\t\t\t<enteredvia>Mobile Companion</enteredvia>";
		str=str+"\t\t\t</hitcomment>";
		str=str+"\t\t</hitcomments>";
		str=str+"\t</Data>";
		str=str+"</Request>";
		
		return str;
	}
	
	/**
	 * Needs no application argument. It writes source, orderno, user, date, subject, comment,
	 * alarmid and status in that order, then the fixed enteredvia element.
	 */
	public String createRequestCommnetHot()
	{
		String str="";
		
		str=str+"<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		str=str+"<Request>";
		str=str+"\t<Data>";
		str=str+"\t\t<hotcomments>";
		str=str+"\t\t\t<hotcomment>";		
		
		
		str=str+"\t\t\t\t<source><![CDATA["+cdata(source)+"]]></source>";
		str=str+"\t\t\t\t<orderno><![CDATA["+cdata(orderno)+"]]></orderno>";
		str=str+"\t\t\t\t<user><![CDATA["+cdata(user)+"]]></user>";
		str=str+"\t\t\t\t<date><![CDATA["+cdata(date)+"]]></date>";
		str=str+"\t\t\t\t<subject><![CDATA["+cdata(subject)+"]]></subject>";
		str=str+"\t\t\t\t<comment><![CDATA["+cdata(comment)+"]]></comment>";
		str=str+"\t\t\t\t<alarmid><![CDATA["+cdata(alarmid)+"]]></alarmid>";
		str=str+"\t\t\t\t<status><![CDATA["+cdata(status)+"]]></status>";
		str=str+"\t\t\t\t<enteredvia>Mobile Companion</enteredvia>";
		str=str+"\t\t\t</hotcomment>";
		str=str+"\t\t</hotcomments>";
		str=str+"\t</Data>";
		str=str+"</Request>";
		
		return str;
	}
}
