/*
 * Groups the record and list types for hits, detections and hot entries, and turns a hit-result
 * XML file into a list of hits. VArrayHit.fromXML builds a VArrayHitParser on the file path. Its
 * parse walks the Result, Data, HitQuery, HitDetails and hitdetail elements and hands each
 * hitdetail to readHit, which copies that element's children into a VHit. The hits are collected
 * in document order in a Vector subclass. A load or parse failure is printed as a stack trace and
 * yields an empty list.
 */
package com.midavex.solutions.datastruct;

import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonData {
	
	/**
	 * Shared instance created at class load. VDetection and VHot are inner classes, not static
	 * ones, so creating them needs an enclosing CommonData such as this one.
	 */
	public static CommonData instance=new CommonData();
	
	
	public static class VArrayDetection extends Vector<VDetection>
	{
		private static final long serialVersionUID = 9143148225266312135L;

		public static VArrayDetection fromXML()
		{
		
			return null;
		}
	}
	
	public  class VDetection extends VRecord
	{
	}
	
	public static class VArrayHit extends Vector<VHit>
	{
		private static final long serialVersionUID = -3810086874553315884L;

		public static VArrayHit fromXML(String strFilePath)
		{
			VArrayHit list=null;
			// Any exception from building the parser or from parsing is caught here. The trace is
			// printed and an empty list is returned, so the caller gets a list rather than an
			// exception.
			try
			{
				VArrayHitParser parser=new VArrayHitParser(strFilePath);
				list=(VArrayHit)parser.parse();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				list=new VArrayHit();
			}
			return list;
		}
	}
	
	public static class VArrayHitParser extends VXML
	{
		
		
		public VArrayHitParser(String strFilePath) throws Exception 
		{
			// The file path goes to the superclass; parse then reads the inherited document and
			// m_bLowerCase.
			super(strFilePath);
			
		}
		

		@Override
		public Object parse() 
		{
			VArrayHit list=new VArrayHit();
			// getElementsByTagName matches names case-sensitively, so the root name is lowercased
			// when the parser is in lower-case mode. The nested names below are compared ignoring
			// case and need no such step.
			String strRoot="Result";
			if(m_bLowerCase)
				strRoot=strRoot.toLowerCase();
			
			NodeList parentNode=document.getElementsByTagName(strRoot);			
			
			// Every Result element in the document is walked, and the hits from all of them go
			// into the one list.
			for(int i=0;i < parentNode.getLength() ;i++)
			{
				
				Node root = parentNode.item(i);				
				
				int nType = root.getNodeType();
				
				if(nType == Node.ELEMENT_NODE)
				{
					Node childLevel1Node=root.getFirstChild();
					while(childLevel1Node != null)
					{
						// Only element children are examined; whitespace text and other node types
						// between tags are passed over.
						if(childLevel1Node.getNodeType()==Node.ELEMENT_NODE){            					
        					String strKey =childLevel1Node.getNodeName().trim();
        					// Code and Message are recognised but add nothing to the list; only
        					// Data is descended into.
        					if(strKey.compareToIgnoreCase("Code")==0)
            				{
            				}
            				else if(strKey.compareToIgnoreCase("Message")==0)
            				{
            				}
            				else if(strKey.compareToIgnoreCase("Data")==0)
            				{			
            					Node childLevel2Node=childLevel1Node.getFirstChild();
            					while(childLevel2Node != null)
            					{
            						
            						if(childLevel2Node.getNodeType()==Node.ELEMENT_NODE)
            						{
                    					String strKey2 =childLevel2Node.getNodeName().trim();
                    					if(strKey2.compareToIgnoreCase("HitQuery")==0)
                        				{
                    						Node childLevel3Node=childLevel2Node.getFirstChild();
                    						while(childLevel3Node !=null)
                    						{
                    							if(childLevel3Node.getNodeType()==Node.ELEMENT_NODE)
                                				{
                        							String strKey3 =childLevel3Node.getNodeName().trim();                    					
													if(strKey3.compareToIgnoreCase("HitDetails")==0)
													{
														Node childLevel4Node=childLevel3Node.getFirstChild();
														while(childLevel4Node !=null)
														{
															if(childLevel4Node.getNodeType()==Node.ELEMENT_NODE){
								            					String strKey4 =childLevel4Node.getNodeName().trim();								            					
																// Each hitdetail element becomes one VHit appended
																// in document order; elements with other names under
																// HitDetails are ignored.
																if(strKey4.compareToIgnoreCase("hitdetail")==0)
																{																		
																	VHit info=readHit(childLevel4Node);
																	list.add(info);
								            					}
															}
															// The step to the next sibling sits outside the
															// element check, at this level and every other, so
															// non-element nodes are also stepped past; without
															// it the loop would never advance.
															try{
							            						childLevel4Node=childLevel4Node.getNextSibling();
						            						}
						            						catch(Exception ex){}
														}	
                        							}
                        						}
                    							try{
                    								childLevel3Node=childLevel3Node.getNextSibling();
                						}
                						catch(Exception ex){}
                    						}	
                        				}
            						}
            						try{
	            						childLevel2Node=childLevel2Node.getNextSibling();
            						}
            						catch(Exception ex){}
            					}	            					            					
            				}
						}
						try{
							childLevel1Node = childLevel1Node.getNextSibling();
						}
						catch(Exception ex)
						{
							
						}
					}
				}
			}
			return list;
		}
		
		/**
		 * Builds a VHit from the direct children of one hitdetail element. Each child name is
		 * trimmed and matched ignoring case, and the child's trimmed text is stored. Unknown names
		 * and comments leave the hit unchanged, and fields declared in VHit stay null when their
		 * tag is absent.
		 */
		VHit readHit(Node root)
		{
			VHit info=new VHit();
			Node node=root.getFirstChild();
			while(node != null)
			{
				if(node.getNodeType()==Node.ELEMENT_NODE)
				{
    					String strKey =node.getNodeName().trim();
    					// Text is trimmed and names ignore case, so <PlateNumber> ABC123
    					// </PlateNumber> stores ABC123 in _platenumber.
    					String strValue=node.getTextContent().trim();
    					
    					// platenumber and hotplate both write _platenumber, so when both appear
    					// the later one in the element wins. longitude and latitude pass through
    					// atod and id through atoi. Matches are on whole names, so note1title
    					// never matches note1.
    					if(strKey.compareToIgnoreCase("platenumber")==0){info._platenumber=strValue;}
    					else if(strKey.compareToIgnoreCase("longitude")==0){info._longitude=DfcGlobalFunctions.atod(strValue);}
    					else if(strKey.compareToIgnoreCase("latitude")==0){info._latitude=DfcGlobalFunctions.atod(strValue);}
    					else if(strKey.compareToIgnoreCase("id")==0){info.ID=DfcGlobalFunctions.atoi(strValue);}
    					
    					else if(strKey.compareToIgnoreCase("hotplate")==0){info._platenumber=strValue;}					
    					else if(strKey.compareToIgnoreCase("hotid")==0){info.hotid=strValue;}
    					else if(strKey.compareToIgnoreCase("eventid")==0){info.EventID=strValue;}
    					else if(strKey.compareToIgnoreCase("gmtdatetime")==0){info._gmtdatetime=strValue;}
    					else if(strKey.compareToIgnoreCase("timezone")==0){info._timezone=strValue;}
    						
    					else if(strKey.compareToIgnoreCase("orderno")==0){info.orderno=strValue;}
    					else if(strKey.compareToIgnoreCase("state")==0){info.state=strValue;}
    					else if(strKey.compareToIgnoreCase("agency")==0){info.agency=strValue;}
    					else if(strKey.compareToIgnoreCase("dateoford")==0){info.dateoford=strValue;}
    					else if(strKey.compareToIgnoreCase("alert")==0){info.alert=strValue;}
    					else if(strKey.compareToIgnoreCase("alertlevel")==0){info.alertlevel=strValue;}
    					else if(strKey.compareToIgnoreCase("vehicleowner")==0){info.vehicleowner=strValue;}
    					else if(strKey.compareToIgnoreCase("note1")==0){info.note1=strValue;}
    					else if(strKey.compareToIgnoreCase("note2")==0){info.note2=strValue;}
    					else if(strKey.compareToIgnoreCase("note3")==0){info.note3=strValue;}
    					else if(strKey.compareToIgnoreCase("note4")==0){info.note4=strValue;}
    					else if(strKey.compareToIgnoreCase("note5")==0){info.note5=strValue;}
    					else if(strKey.compareToIgnoreCase("note6")==0){info.note6=strValue;}
    						
    						
    					else if(strKey.compareToIgnoreCase("note1title")==0){info.note1title=strValue;}
    					else if(strKey.compareToIgnoreCase("note2title")==0){info.note2title=strValue;}
    					else if(strKey.compareToIgnoreCase("note3title")==0){info.note3title=strValue;}
    					else if(strKey.compareToIgnoreCase("note4title")==0){info.note4title=strValue;}
    					else if(strKey.compareToIgnoreCase("note5title")==0){info.note5title=strValue;}
    					else if(strKey.compareToIgnoreCase("note6title")==0){info.note6title=strValue;}					
    						
    					else if(strKey.compareToIgnoreCase("client")==0){info.client=strValue;}
    					else if(strKey.compareToIgnoreCase("make")==0){info.make=strValue;}
    					else if(strKey.compareToIgnoreCase("model")==0){info.model=strValue;}
    					else if(strKey.compareToIgnoreCase("year")==0){info.year=strValue;}
    					else if(strKey.compareToIgnoreCase("vin")==0){info.vin=strValue;}
    					else if(strKey.compareToIgnoreCase("source")==0){info.source=strValue;}    						
    					else if(strKey.compareToIgnoreCase("typehotlist")==0){info.typehotlist=strValue;}
    					else if(strKey.compareToIgnoreCase("privateuser")==0){info.privateuser=strValue;}
    					else if(strKey.compareToIgnoreCase("GMTDateTimeID")==0){info.GMTDateTimeID=strValue;}
    					else if(strKey.compareToIgnoreCase("comments")==0){}
				}
				try{
					node=node.getNextSibling();
				}
				catch(Exception ex){}
			}
			return info;
		}
	}
	
	@SuppressWarnings("serial")
	public static class VHit extends VRecord
	{
		/**
		 * Each field is filled by readHit from the tag of the same name and holds that tag's
		 * trimmed text without conversion.
		 */
		public String hotid; 
		public String orderno; 
		public String state; 
		public String agency; 
		public String dateoford; 
		public String alert; 
		public String alertlevel; 
		public String vehicleowner; 
		public String note1; 
		public String note2; 
		public String note3; 
		public String note4; 
		public String note5; 
		public String note6; 
		public String note1title; 
		public String note2title; 
		public String note3title; 
		public String note4title; 
		public String note5title; 
		public String note6title; 
		public String client; 
		public String make; 
		public String model; 
		public String year; 
		public String vin; 
		public String source; 
		public String typehotlist; 
		public String privateuser;
	}
	
	public static class VArrayHot extends Vector<VHot>
	{
		private static final long serialVersionUID = -3105309700792367787L;

		public static VArrayHot fromXML()
		{
			return null;
		}
	}
	
	public  class VHot extends VRecord
	{
	}
	
}
