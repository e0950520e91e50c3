/*
 * Turns an XML response into a VListHotPlate. parse walks each Result element down through Data to
 * HotInfoList and hands every HotInfo element to readNode, which copies the child elements it
 * recognises into a new VHotPlateInfo and passes a nested comments element on to readComments. The
 * parsed document and the m_bLowerCase flag come from VXML through the two constructors. Tag names
 * below Result are trimmed and compared ignoring case, text values are trimmed, and elements with
 * unknown names are skipped.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VComment;
import com.midavex.solutions.datastruct.VHotPlateInfo;
import com.midavex.solutions.datastruct.VListHotPlate;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VListHotPlateParser  extends VXML{
	
    /**
     * Both constructors only forward their input to VXML, and whatever VXML throws reaches the
     * caller.
     */
    public VListHotPlateParser(String strFilePath) throws Exception {
		super(strFilePath);
		 
	}
    public VListHotPlateParser(byte[] pData) throws Exception {
		super(pData);
		 
	}
	/**
	 * With no Result element the outer loop runs zero times, and the new list is returned
	 * untouched.
	 */
	@Override
	public Object parse(){
		 
		VListHotPlate list= new VListHotPlate();
		String strRoot="Result";
		// getElementsByTagName matches names case-sensitively, so the root tag is lowered when
		// m_bLowerCase is set; the tags below Result need no such step because they are compared
		// with compareToIgnoreCase.
		if(m_bLowerCase)
		     strRoot=strRoot.toLowerCase();
		// obtain root node
		NodeList parentNode = (NodeList) document.getElementsByTagName(strRoot);
		// getElementsByTagName finds Result elements at any depth, and all of them feed the same
		// list in document order.
		for(int i = 0; i < parentNode.getLength(); i++){		
			Node root = parentNode.item(i);
		
			int nType = root.getNodeType();
			if(nType==Node.ELEMENT_NODE){
				Node childLevel1Node= root.getFirstChild();
				while(childLevel1Node!=null){
					// Skipping non-element nodes drops the whitespace text and other non-element
					// nodes that sit between tags.
					if(childLevel1Node.getNodeType()==Node.ELEMENT_NODE){
					   String strKey=childLevel1Node.getNodeName().trim();
					   // getTextContent joins the text of all descendants, so for a container such
					   // as Data this is the whole subtree's text; the value only matters for leaf
					   // tags like TotalRecord.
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
										// TotalRecords is taken from the tag itself and is never
										// compared with the number of HotInfo entries actually
										// added.
										list.TotalRecords=DfcGlobalFunctions.atoi(strValue);
										// A zero count ends parsing at once, even if later Result
										// elements or a HotInfoList follow. For example,
										// <TotalRecord>0</TotalRecord> ahead of HotInfoList yields
										// an empty list. If HotInfoList came first, the entries
										// already added stay in the returned list.
										if(list.TotalRecords==0 )
											return list;
									}
									else if(strKey.compareToIgnoreCase("HotInfoList")==0){
										Node childLevel3Node= childLevel2Node.getFirstChild();
										while(childLevel3Node!=null){
											if(childLevel3Node.getNodeType()==Node.ELEMENT_NODE){
												strKey=childLevel3Node.getNodeName().trim();
												strValue=childLevel3Node.getTextContent().trim();
												// Only HotInfo children become records; other
												// siblings inside HotInfoList are passed over.
												if(strKey.compareToIgnoreCase("HotInfo")==0){
													VHotPlateInfo hotInfo=readNode(childLevel3Node);
													list.add(hotInfo);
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
	 * Builds one record from the direct children of a HotInfo element. A tag that appears twice
	 * leaves its later value, and a missing tag leaves the field as VHotPlateInfo sets it. Deeper
	 * nesting is followed only for comments.
	 */
	VHotPlateInfo readNode(Node root){
		
		int nType;
		VHotPlateInfo info= new VHotPlateInfo();
		Node node=root.getFirstChild();
		while( node != null){
			 nType = node.getNodeType();
			if( nType== Node.ELEMENT_NODE){
				String strKey=node.getNodeName().trim();
				String strValue=node.getTextContent().trim();
				if(strKey.compareToIgnoreCase("T_User")==0){
					info.T_User=strValue;
				}
				else if(strKey.compareToIgnoreCase("T_Agency")==0){
					info.T_Agency=strValue;
				}
				else if(strKey.compareToIgnoreCase("T_Status")==0){
					info.T_Status=strValue;
				}
				else if(strKey.compareToIgnoreCase("HotID")==0){
					info.HotID=strValue;
				}
				else if(strKey.compareToIgnoreCase("CarNumber")==0){
					info.CarNumber=strValue;
				}
				else if(strKey.compareToIgnoreCase("DateTime")==0){
					info.DateTime=strValue;
				}
				else if(strKey.compareToIgnoreCase("OwnerName")==0){
					info.OwnerName=strValue;
				}
				else if(strKey.compareToIgnoreCase("StateID")==0){
					info.StateID=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note")==0){
					info.Note=strValue;
				}
				else if(strKey.compareToIgnoreCase("OrderNo")==0){
					info.OrderNo=strValue;
				}
				else if(strKey.compareToIgnoreCase("Source")==0){
					info.Source=strValue;
				}
				else if(strKey.compareToIgnoreCase("Year")==0){
					info.Year=strValue;
				}
				else if(strKey.compareToIgnoreCase("Model")==0){
					info.Model=strValue;
				}
				else if(strKey.compareToIgnoreCase("VIN")==0){
					info.VIN=strValue;
				}
				else if(strKey.compareToIgnoreCase("Phone")==0){
					info.Phone=strValue;
				}
				else if(strKey.compareToIgnoreCase("Status")==0){
					info.Status=strValue;
				}
				else if(strKey.compareToIgnoreCase("UserName")==0){
					info.UserName=strValue;
				}
				else if(strKey.compareToIgnoreCase("DeadLine")==0){
					info.DeadLine=strValue;
				}
				else if(strKey.compareToIgnoreCase("EventUploadID")==0){
					info.EventUploadID=strValue;
				}
				else if(strKey.compareToIgnoreCase("ID")==0){
					info.ID=strValue;
				}
				else if(strKey.compareToIgnoreCase("Type")==0){
					info.Type=strValue;
				}
				else if(strKey.compareToIgnoreCase("SearchType")==0){
					info.SearchType=strValue;
				}
				else if(strKey.compareToIgnoreCase("IsCheck")==0){
					info.IsCheck=strValue;
				}
				else if(strKey.compareToIgnoreCase("LimitDay")==0){
					info.LimitDay=strValue;
				}
				else if(strKey.compareToIgnoreCase("Date_of_load")==0){
					info.Date_of_load=strValue;
				}
				else if(strKey.compareToIgnoreCase("INFRACTION")==0){
					info.INFRACTION=strValue;
				}
				else if(strKey.compareToIgnoreCase("Notes2")==0){
					info.Notes2=strValue;
				}
				else if(strKey.compareToIgnoreCase("Notes3")==0){
					info.Notes3=strValue;
				}
				else if(strKey.compareToIgnoreCase("Notes4")==0){
					info.Notes4=strValue;
				}
				else if(strKey.compareToIgnoreCase("Notes5")==0){
					info.Notes5=strValue;
				}

				else if(strKey.compareToIgnoreCase("Notes6")==0){
					info.Notes6=strValue;
				}
				else if(strKey.compareToIgnoreCase("TypeHotList")==0){
					info.TypeHotList=strValue;
				}
				else if(strKey.compareToIgnoreCase("TypeUpload")==0){
					info.TypeUpload=strValue;
				}
				else if(strKey.compareToIgnoreCase("Make")==0){
					info.Make=strValue;
				}
				
				else if(strKey.compareToIgnoreCase("Level")==0){
					info.Level=strValue;
				}
				else if(strKey.compareToIgnoreCase("UserID")==0){
					info.UserID=strValue;
				}
				else if(strKey.compareToIgnoreCase("AgencyID")==0){
					info.AgencyID=strValue;
				}
				else if(strKey.compareToIgnoreCase("Style")==0){
					info.Style=strValue;
				}
				else if(strKey.compareToIgnoreCase("T_TypeHotlist")==0){
					info.T_TypeHotlist=strValue;
				}
				else if(strKey.compareToIgnoreCase("hotlistsource")==0){
					info.hotlistsource=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note1Title")==0){
					// The NoteNTitle tags are stored in the TitleN fields, whose names differ from
					// the tags.
					info.Title1=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note2Title")==0){
					info.Title2=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note3Title")==0){
					info.Title3=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note4Title")==0){
					info.Title4=strValue;
				}
				else if(strKey.compareToIgnoreCase("Note5Title")==0){
					info.Title5=strValue;
				}

				else if(strKey.compareToIgnoreCase("Note6Title")==0){
					info.Title6=strValue;
				}
				
				else if(strKey.compareToIgnoreCase("comments")==0){
				  // The comments element itself is passed in, and readComments writes into info
				  // directly instead of returning a value.
				  readComments(node , info );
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
	
	/**
	 * Each call first puts a new empty list into info.comments. It then builds one VComment per
	 * CommentInfo child and hands it to info.addComment only after all of that child's tags are
	 * read. Children with other names are ignored. A CommentInfo with no known tags still adds a
	 * VComment with default fields.
	 */
	void readComments(Node root ,VHotPlateInfo info ){
		info.comments  = new ArrayList<VComment>();
		
		int nType;
		Node node=root.getFirstChild();
		while( node != null){
			 nType = node.getNodeType();
			if( nType== Node.ELEMENT_NODE){
				String strKey=node.getNodeName().trim();
				String strValue=node.getTextContent().trim();
				if(strKey.compareToIgnoreCase("CommentInfo")==0){
					Node commentNode=node.getFirstChild();
					VComment comment = new VComment();
					while(commentNode!=null){
						if(commentNode.getNodeType()==Node.ELEMENT_NODE){
							strKey=commentNode.getNodeName().trim();
							strValue=commentNode.getTextContent().trim();
							if(strKey.compareToIgnoreCase("gmtdatetime")==0){
								comment.gmtdatetime=strValue;
							}
							else if(strKey.compareToIgnoreCase("subject")==0){
								comment.Subject=strValue;
							}
							else if(strKey.compareToIgnoreCase("comment")==0){
								comment.Comment=strValue;
							}
							else if(strKey.compareToIgnoreCase("enteredvia")==0){
								comment.Enteredvia=strValue;
							}
							else if(strKey.compareToIgnoreCase("username")==0){
								comment.username=strValue;
							}
							else if(strKey.compareToIgnoreCase("name")==0){
								comment.name=strValue;
							}
							else if(strKey.compareToIgnoreCase("datetime")==0){
								comment.datetime=strValue;
							}
						}
						try
						{
							commentNode=commentNode.getNextSibling();
						}
						catch(Exception e){
							
						}
					}
					info.addComment(comment);
				}
			}
			try
			{
				node=node.getNextSibling();
			}
			catch(Exception e){
				
			}
		}
		 
		 
	}
}
