/*
 * Reads the Data section of each Result element in an XML reply and turns it into simple values:
 * lists of id and name pairs, a single pair, domain and email entries, or state ids. Each public
 * method that reads the document walks from Result to its Data child and passes over Code and
 * Message; parse, ReadResultAddNewAlert and parseStateList then read each item through readData,
 * which picks two named children out of it. The document, m_bLowerCase, getKey and getValue come
 * from VXML, and the constructor loads the input before any of these methods can walk it.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VDataList;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListDataParser extends VXML{

	public VListDataParser(String strData) throws Exception {
		super(strData);
	}
	public VListDataParser(byte[] bData) throws Exception {
		super(bData);
	}
	
	/**
	 * Returns null, so no list comes from this overload; list reading is done by the two-argument
	 * parse.
	 */
	@Override
	public Object parse() 
	{
		return null;
	}

	/**
	 * Returns a VDataList with one entry per element child of every element named
	 * rootNodeNameList, ignoring case, under each Data; each item's ID and Name children are read
	 * through readData. With no matching list the result is empty, not null.
	 */
	public Object parse(String rootNodeNameList,String rootNodeName) 
	{
		VDataList l = new VDataList();
		
		// The root name is lowercased when m_bLowerCase is set because getElementsByTagName
		// compares tag names exactly.
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node pResult  = parentNode.item(i); //get one root Result
			int  nType = pResult.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{
				String strKey = null;
				Node pData = pResult.getFirstChild();//Code,Message,Data from root Result
				while(pData != null)
				{
					if(pData.getNodeType() == Node.ELEMENT_NODE)
					{
						strKey = getKey(pData);
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message") != 0)
						{
							if(strKey.compareToIgnoreCase("Data")== 0)
							{
								Node pNodeList = pData.getFirstChild();
								while(pNodeList != null)
								{
									if(pNodeList.getNodeType() == Node.ELEMENT_NODE)
									{
										strKey = getKey(pNodeList);
										// Items are read from every matching list element, so two
										// lists with this name under one Data are merged into one
										// result in document order.
										if(strKey.compareToIgnoreCase(rootNodeNameList) == 0)
										{
											Node pNode = pNodeList.getFirstChild();
											while(pNode != null)
											{
												if(pNode.getNodeType() == Node.ELEMENT_NODE)
												{
													VData pData2 = readData(pNode,"ID","Name");
													// entries with id "-2" are skipped
													if(pData2._id.compareToIgnoreCase("-2") != 0)
													{
														l.add(pData2);
													}
												}
												try {
													pNode = pNode.getNextSibling();
												} catch (Exception e) {
												}
											}
										}
									}
									try {
										pNodeList = pNodeList.getNextSibling();
									} catch (Exception e) {
									}
								}
							}
						}
					}
					try {
						pData = pData.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return l;
	}

	/**
	 * Reads the ID and Name of the element children directly under Data, keeping only the one met
	 * last; across several Result elements the last Data child read overrides all earlier ones. If
	 * no element child is found, the empty VData created before the loop is returned, never null.
	 */
	public VData ReadResultAddNewAlert() 
	{
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		VData pData2 = new VData();
		
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node pResult  = parentNode.item(i); //get one root Result
			int  nType = pResult.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{
				String strKey = null;
				Node pData = pResult.getFirstChild();//Code,Message,Data from root Result
				while(pData != null)
				{
					if(pData.getNodeType() == Node.ELEMENT_NODE)
					{
						strKey = getKey(pData);
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message") != 0)
						{
							if(strKey.compareToIgnoreCase("Data")== 0)
							{
								Node pNode = pData.getFirstChild();
								while(pNode != null)
								{
									if(pNode.getNodeType() == Node.ELEMENT_NODE)
									{
										// the last element child wins
										pData2 = readData(pNode,"ID","Name");
									}
									try {
										pNode = pNode.getNextSibling();
									} catch (Exception e) {
									}
								}
							}
						}
					}
					try {
						pData = pData.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return pData2;
	}

	/**
	 * Builds a VData from the children of root whose names equal sID or sName ignoring case: the
	 * first goes to _id as read, the second to _data after
	 * DfcGlobalFunctions.ReplaceSpecialCharaters. A later child with the same name replaces the
	 * earlier value and other children are ignored. For example, parseStateList passes StateID and
	 * StateName, so <StateID>7</StateID> sets _id to "7".
	 */
	VData readData(Node root,String sID,String sName)
	{
		VData d = new VData();
		Node pNode = root.getFirstChild();
		while(pNode != null)
		{
			if(pNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey = getKey(pNode);
				String strValue = getValue(pNode);
				if(strKey.compareToIgnoreCase(sID) == 0)
				{
					d._id = strValue;
				}else if(strKey.compareToIgnoreCase(sName) == 0)
				{
					d._data = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
				}
			}
			
			try {
				pNode = pNode.getNextSibling();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
	
	/**
	 * Collects the children of the DomainList and EmailList elements under Data into one
	 * VDataList, in the order their elements appear; each entry carries its text in _data only,
	 * leaving _id as the new VData set it.
	 */
	public Object parseEmailNotSupport() 
	{
		VDataList l = new VDataList();
		
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node pResult  = parentNode.item(i); //get one root Result
			int  nType = pResult.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{
				String strKey = null;
				Node pData = pResult.getFirstChild();//Code,Message,Data from root Result
				while(pData != null)
				{
					if(pData.getNodeType() == Node.ELEMENT_NODE)
					{
						strKey = getKey(pData);
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message") != 0)
						{
							if(strKey.compareToIgnoreCase("Data")== 0)
							{
								Node pNodeList = pData.getFirstChild();
								while(pNodeList != null)
								{
									if(pNodeList.getNodeType() == Node.ELEMENT_NODE)
									{
										strKey = getKey(pNodeList);
										if(strKey != null)
										{
											if(strKey.compareToIgnoreCase("DomainList") == 0)
											{
												Node pNode = pNodeList.getFirstChild();
												while(pNode != null)
												{
													if(pNode.getNodeType() == Node.ELEMENT_NODE)
													{
														VData pData2 = new VData();
														String strValue = getValue(pNode);
														// Domains get "@" in front of the cleaned value, so
														// a child whose cleaned text is abc yields "@abc",
														// which sets domains apart from full addresses in
														// the shared list.
														pData2._data = "@" + DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);//domain
														l.add(pData2);
													}
													try {
														pNode = pNode.getNextSibling();//next domain
													} catch (Exception e) {
													}
												}
											}
											else if(strKey.compareToIgnoreCase("EmailList") == 0)
											{
												Node pNode = pNodeList.getFirstChild();
												while(pNode != null)
												{
													if(pNode.getNodeType() == Node.ELEMENT_NODE)
													{
														VData pData2 = new VData();
														String strValue = getValue(pNode);
														// Email values are stored as getValue returns them,
														// without the ReplaceSpecialCharaters step used for
														// domains.
														pData2._data = strValue;//email list
														l.add(pData2);
													}
													try {
														pNode = pNode.getNextSibling();//next email
													} catch (Exception e) {
													}
												}
											}
										}
									}
									try {
										pNodeList = pNodeList.getNextSibling();//next domain list + email list
									} catch (Exception e) {
									}
								}
							}
						}
					}
					try {
						pData = pData.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return l;
	}
	/**
	 * Returns a List<String> of the StateID values of every element child of each SateInfoList
	 * under Data, in document order; readData also reads StateName, but only the id is kept.
	 */
	public Object parseStateList() 
	{
		List<String> l = new ArrayList<String>();
		
		String strRoot = "Result";
		if(m_bLowerCase) 
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);//get all <Result> in document
		for(int i =0;i<parentNode.getLength();i++)
		{
			Node pResult  = parentNode.item(i); //get one root Result
			int  nType = pResult.getNodeType();
			if(nType==Node.ELEMENT_NODE)
			{
				String strKey = null;
				Node pData = pResult.getFirstChild();//Code,Message,Data from root Result
				while(pData != null)
				{
					if(pData.getNodeType() == Node.ELEMENT_NODE)
					{
						strKey = getKey(pData);
						if(strKey.compareToIgnoreCase("Code") != 0 && strKey.compareToIgnoreCase("Message") != 0)
						{
							if(strKey.compareToIgnoreCase("Data")== 0)
							{
								Node pNodeList = pData.getFirstChild();
								while(pNodeList != null)
								{
									if(pNodeList.getNodeType() == Node.ELEMENT_NODE)
									{
										strKey = getKey(pNodeList);
										if(strKey.compareToIgnoreCase("SateInfoList") == 0)
										{
											Node pNode = pNodeList.getFirstChild();
											while(pNode != null)
											{
												if(pNode.getNodeType() == Node.ELEMENT_NODE)
												{
													// A state with no StateID child still adds an entry,
													// holding whatever _id a new VData has.
													VData d = readData(pNode,"StateID","StateName");
													l.add(d._id);//State Id
												}
												try {
													pNode = pNode.getNextSibling();//next state
												} catch (Exception e) {
												}
											}
										}
									}
									try {
										pNodeList = pNodeList.getNextSibling();
									} catch (Exception e) {
									}
								}
							}
						}
					}
					try {
						pData = pData.getNextSibling();
					} catch (Exception e) {
					}
				}
			}	
		}
		return l;
	}

}
