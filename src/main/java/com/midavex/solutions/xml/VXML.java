/*
 * Loads XML from a file path, a byte array or a string into a DOM Document that subclasses read.
 * Both constructors lock down the factory first, so that external entities, external DTD loading
 * and XInclude are off, and only then create the builder and parse. Subclasses implement parse()
 * to walk the document, using getKey and getValue for trimmed names and text.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.utilities.CFile;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public abstract class VXML extends DefaultHandler
{	
	
	DocumentBuilderFactory documentBuilderFactory = null;
	DocumentBuilder documentBuilder = null;
	/**
	 * Stays null until a parse succeeds through init or initString.
	 */
	protected Document document = null;
	boolean m_bDebugMode = false;
	
	protected boolean m_bLowerCase = false;
	 
	public VXML(String strFilePath) throws Exception
	{
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// The features must be set before newDocumentBuilder, because the builder takes the
		// factory's settings when it is created.
		secureFactory(documentBuilderFactory);
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		
		CFile file = new CFile();
		if(!file.Open(strFilePath, CFile.ModeRead))
		{
			throw new Exception("Caaaannot open file for reading.");
		}
		
		// The buffer is sized from the reported file length, so an empty file gives a zero-length
		// array, which init skips and leaves the document null.
		byte[] buffer = new byte[file.GetLength()];
		
		file.Read(buffer, buffer.length);
		file.Close();
		
		init(buffer);
		
	}
	
	public VXML(byte[] pData) throws Exception
	{
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		secureFactory(documentBuilderFactory);
		documentBuilder = documentBuilderFactory.newDocumentBuilder();
		init(pData);
	}
	
	// Keeps the parser from resolving external entities and DTDs
	private static void secureFactory(DocumentBuilderFactory factory) throws ParserConfigurationException
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
	}
	
	/**
	 * Any parse error is swallowed and reported only as false, and the document then keeps its
	 * earlier value.
	 */
	public boolean initString(String strData)
	{
		boolean bResult = false;
		try
		{
			document = documentBuilder.parse(new InputSource(new StringReader(strData)));
			bResult = document != null;
			
		}
		catch(Exception ex)
		{
		}
		
		return bResult;
	}
	
	boolean init(byte[] pData) throws Exception
	{
		boolean bResult = false;
		
		// Null or empty data is not parsed and returns false, while parse errors propagate to the
		// caller.
		if(pData != null && pData.length != 0)
		{
			// The raw bytes are handed to the parser, so the encoding named in the XML
			// declaration (or detected from the bytes) is used to decode them.
			document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(pData)));
			
			if(document != null)
				bResult = true;
		}	
		
		return bResult;
	}
	
	protected String getKey(Node node)
	{
		String strKey = "";
		
		try
		{
			strKey = node.getNodeName();
			strKey = strKey.trim();
		}
		catch(Exception ex){}
		
		return strKey;
		
	}
	
	protected String getValue(Node node)
	{
		String strValue = "";
		
		try
		{
			// getTextContent joins the text of all descendants, so a parent element yields its
			// children's text combined.
			strValue = node.getTextContent();
			strValue = strValue.trim();
		}
		catch(Exception ex){}
		
		
		return strValue;
	}
	
	public abstract Object parse();
}
