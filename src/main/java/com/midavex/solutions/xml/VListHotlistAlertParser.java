/*
 * Turns an XML response into a VArrayHitAlert of VHitAlertInfo records, leaving out alerts whose
 * id the caller lists as deleted. parse(List) walks each Result element through Data to
 * HitAlertInfoList and passes every HitAlertInfo element to readHitAlertInfo, which copies the
 * child elements it recognises into one record. The parsed document and the m_bLowerCase flag come
 * from VXML through the two constructors. Callers need parse(List), since the no-argument override
 * returns null.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VArrayHitAlert;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.utilities.Global;

import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListHotlistAlertParser extends VXML {
	
	    public VListHotlistAlertParser(String strFilePath) throws Exception {
			super(strFilePath);
			 
		}
	    public VListHotlistAlertParser(byte[] pData) throws Exception {
			super(pData);
			 
		}
	    
	  /**
	   * The inherited entry point returns null, so the parsing can only be reached through
	   * parse(List), which takes the deleted-id list.
	   */
	  @Override
	  public Object parse(){
		  return null;
	  }
	/**
	 * A null arrayDeletedId disables filtering. Lookups use List.indexOf, so ids match by exact,
	 * case-sensitive equality, and each lookup scans the whole list.
	 */
	public Object parse(List<String> arrayDeletedId){
		 
    	VArrayHitAlert list= new VArrayHitAlert();
		String strRoot="Result";
		// getElementsByTagName is case-sensitive, so the root name follows m_bLowerCase, while
		// every tag below it is compared ignoring case.
		if(m_bLowerCase)
		     strRoot=strRoot.toLowerCase();
		// obtain root node
		NodeList parentNode = (NodeList) document.getElementsByTagName(strRoot);
		for(int i = 0; i < parentNode.getLength(); i++){		
			Node root = parentNode.item(i);
		
			int nType = root.getNodeType();
			if(nType==Node.ELEMENT_NODE){
				Node childLevel1Node= root.getFirstChild();
				while(childLevel1Node!=null){
					if(childLevel1Node.getNodeType()==Node.ELEMENT_NODE){
					   String strKey=childLevel1Node.getNodeName().trim();	 
					   String strValue=childLevel1Node.getTextContent().trim();
					   if(strKey.compareToIgnoreCase("Code")==0){
						   // ignored
					   }
					   else if(strKey.compareToIgnoreCase("Message")==0){
						   // ignored
					   }
					   else if(strKey.compareToIgnoreCase("Data")==0){
						   Node childLevel2Node= childLevel1Node.getFirstChild();
							while(childLevel2Node!=null){
								if(childLevel2Node.getNodeType()==Node.ELEMENT_NODE){
									strKey=childLevel2Node.getNodeName().trim();
									strValue=childLevel2Node.getTextContent().trim();
									if(strKey.compareToIgnoreCase("TotalRecord")==0){
										list.TotalRecords=Global.atoi(strValue);
										// A zero count returns immediately, skipping any later
										// Result elements and any HitAlertInfoList that follows
										// within this Data.
										if(list.TotalRecords==0 )
											return list;
									}
									else if(strKey.compareToIgnoreCase("HitAlertInfoList")==0){
										Node childLevel3Node= childLevel2Node.getFirstChild();
										while(childLevel3Node!=null){
											if(childLevel3Node.getNodeType()==Node.ELEMENT_NODE){
												strKey=childLevel3Node.getNodeName().trim();
												strValue=childLevel3Node.getTextContent().trim();
												if(strKey.compareToIgnoreCase("HitAlertInfo")==0){
													// Example: with arrayDeletedId ["17"], records with
													// id "17" or "" are dropped and id "18" is added.
													// TotalRecords still holds the count read from the
													// tag, not the number kept.
													VHitAlertInfo hitInfo=readHitAlertInfo(childLevel3Node);
													// skip entries without id and those already deleted
													if(hitInfo.id.length()!=0 && (arrayDeletedId==null || arrayDeletedId.indexOf(hitInfo.id  )==-1) )
													list.add(hitInfo);
												}
											}
											try
											{
												childLevel3Node=childLevel3Node.getNextSibling();
											}
											catch(Exception e){
												
											}
										}
									}
								}
								try
								{
									childLevel2Node=childLevel2Node.getNextSibling();
								}
								catch(Exception e){
									
								}
							}
					   }
					}
					try
					{
						childLevel1Node=childLevel1Node.getNextSibling();
					}
					catch(Exception e){
						
					}
				}		
			}
		}
		return list;
	}
	
	 
	
	/**
	 * Both platenumber and hotplate write PlateNumber, so when both appear the one later in the
	 * document wins; the same last-one-wins rule holds for any repeated tag.
	 */
	VHitAlertInfo readHitAlertInfo(Node root){
		
		int nType;
		VHitAlertInfo info= new VHitAlertInfo();
		Node node=root.getFirstChild();
		while( node != null){
			 nType = node.getNodeType();
			if( nType== Node.ELEMENT_NODE){
				String strKey=node.getNodeName().trim();
				String strValue=node.getTextContent().trim();
				if(strKey.compareToIgnoreCase("platenumber")==0){
					info.PlateNumber=strValue;
				}
				else if(strKey.compareToIgnoreCase("status")==0){
					// status, correct and UserID are the only tags converted with Global.atoi into
					// numbers; every other value is stored as its trimmed string.
					info.status=Global.atoi(strValue);
				}
				else if(strKey.compareToIgnoreCase("latitude")==0){
					info.Latitude=strValue;
				}
				else if(strKey.compareToIgnoreCase("longitude")==0){
					info.Longitude=strValue;
				}
				else if(strKey.compareToIgnoreCase("correct")==0){
					info.correct_status=Global.atoi(strValue);
				}
				else if(strKey.compareToIgnoreCase("hitid")==0){
					info.hitid=strValue;
				}
				else if(strKey.compareToIgnoreCase("id")==0){
					info.id=strValue;
				}
				else if(strKey.compareToIgnoreCase("hotplate")==0){
					info.PlateNumber=strValue;
				}
				else if(strKey.compareToIgnoreCase("hotid")==0){
					info.hotid=strValue;
				}
				else if(strKey.compareToIgnoreCase("eventid")==0){
					info.EventID=strValue;
				}
				else if(strKey.compareToIgnoreCase("gmtdatetime")==0){
					info.gmtdatetime=strValue;
				}
				else if(strKey.compareToIgnoreCase("timezone")==0){
					info.timezone=strValue;
				}
				else if(strKey.compareToIgnoreCase("orderno")==0){
					info.orderno=strValue;
				}
				else if(strKey.compareToIgnoreCase("state")==0){
					info.state=strValue;
				}
				else if(strKey.compareToIgnoreCase("agency")==0){
					info.agency=strValue;
				}
				else if(strKey.compareToIgnoreCase("dateoford")==0){
					info.dateoford=strValue;
				}
				else if(strKey.compareToIgnoreCase("alert")==0){
					info.alert=strValue;
				}
				else if(strKey.compareToIgnoreCase("alertlevel")==0){
					info.alertlevel=strValue;
				}
				else if(strKey.compareToIgnoreCase("vehicleowner")==0){
					info.vehicleowner=strValue;
				}
				else if(strKey.compareToIgnoreCase("note1")==0){
					info.note1=strValue;
				}
				else if(strKey.compareToIgnoreCase("note2")==0){
					info.note2=strValue;
				}
				else if(strKey.compareToIgnoreCase("note3")==0){
					info.note3=strValue;
				}
				else if(strKey.compareToIgnoreCase("note4")==0){
					info.note4=strValue;
				}
				else if(strKey.compareToIgnoreCase("note5")==0){
					info.note5=strValue;
				}
				else if(strKey.compareToIgnoreCase("note6")==0){
					info.note6=strValue;
				}
				else if(strKey.compareToIgnoreCase("note1title")==0){
					info.note1title=strValue;
				}
				else if(strKey.compareToIgnoreCase("note2title")==0){
					info.note2title=strValue;
				}
				else if(strKey.compareToIgnoreCase("note3title")==0){
					info.note3title=strValue;
				}
				else if(strKey.compareToIgnoreCase("note4title")==0){
					info.note4title=strValue;
				}
				else if(strKey.compareToIgnoreCase("note5title")==0){
					info.note5title=strValue;
				}
				else if(strKey.compareToIgnoreCase("note6title")==0){
					info.note6title=strValue;
				}
				else if(strKey.compareToIgnoreCase("client")==0){
					info.client=strValue;
				}
				else if(strKey.compareToIgnoreCase("make")==0){
					info.make=strValue;
				}
				else if(strKey.compareToIgnoreCase("model")==0){
					info.model=strValue;
				}
				else if(strKey.compareToIgnoreCase("year")==0){
					info.year=strValue;
				}
				else if(strKey.compareToIgnoreCase("vin")==0){
					info.vin=strValue;
				}
				else if(strKey.compareToIgnoreCase("source")==0){
					info.source=strValue;
				}
				else if(strKey.compareToIgnoreCase("typehotlist")==0){
					info.typehotlist=strValue;
				}
				else if(strKey.compareToIgnoreCase("privateuser")==0){
					info.privateuser=strValue;
				}
				else if(strKey.compareToIgnoreCase("GMTDateTimeID")==0){
					info.GMTDateTimeID=strValue;
				}
				else if(strKey.compareToIgnoreCase("Province")==0){
					info.Province=strValue;
				}
				else if(strKey.compareToIgnoreCase("comments")==0){
					// Each element child of comments is handed as a raw Node to info.addComment,
					// which pulls out its fields; whitespace text between the children is skipped.
					Node commentNode=node.getFirstChild();
					while(commentNode!=null){
						if(commentNode.getNodeType()==Node.ELEMENT_NODE){
							info.addComment(commentNode) ;
						}
						commentNode=commentNode.getNextSibling();
					}
				}
				else if(strKey.compareToIgnoreCase("CreatedDate")==0){
					// CreatedDate is stored in createdatetime, whose name differs from the tag.
					info.createdatetime=strValue;
				}
				else if(strKey.compareToIgnoreCase("UserID")==0){
					info.UserId=Global.atoi(strValue);
				}
				
			}
			try
			{
				node=node.getNextSibling();
			}
			catch(Exception e){
				
			}
		}
		return info;
	}
}
