/*
 * Turns a face-search response, held as a DOM in the VXML base class, into a VFRFaceResults
 * object. The summary fields come from the children of Data, and each ResultInfo becomes one
 * VFRGaleryInfo with its PersonalInfo details. parse walks a fixed nesting: Result, then Data,
 * then ResultInfo, then PersonalInfo. It matches child tag names without regard to case. The
 * record being built is held in one variable across the whole walk. It is added to the results
 * only when the next ResultInfo starts or the walk ends, and only if its full name is not null.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VFRFaceResults;
import com.midavex.solutions.datastruct.VFRGaleryInfo;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.text.DecimalFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VFRFaceResultsParser extends VXML{

    /**
     * Passes the file path to the VXML constructor, whose exceptions propagate to the caller.
     */
    public VFRFaceResultsParser(String strFilePath) throws Exception{
    	super(strFilePath);
    }

    /**
     * Passes the raw XML bytes to the VXML constructor, whose exceptions propagate to the caller.
     */
    public VFRFaceResultsParser(byte[] pData) throws Exception{
    	super(pData);
    }

    @Override
    public Object parse(){
    	 // Always returned, even when no Result element exists; in that case it holds no entries
    	 // and no summary fields are set here.
    	 VFRFaceResults m_pVFRSearchFace=new VFRFaceResults();


		 // getElementsByTagName matches the root name exactly, so it is lowered when m_bLowerCase
		 // is set. All deeper names are compared case-insensitively instead.
		 String strRoot="Result";
		 // Holds the record in progress across every Result element, not just one, so a record
		 // started under one Result is flushed by the first ResultInfo of the next Result.
		 VFRGaleryInfo pHotlist=null;
		 if(m_bLowerCase){
			 strRoot=strRoot.toLowerCase();
		 }

		 // Finds Result elements at any depth in the document, in document order.
		 NodeList parentNode = document.getElementsByTagName(strRoot);
    	 for (int i = 0; i < parentNode.getLength(); i++){
    		 Node childNode=parentNode.item(i);
    		 int nType=childNode.getNodeType();
           if (nType == Node.ELEMENT_NODE){
           	String strNodeName=childNode.getNodeName().trim();
           	String strNodeValue=childNode.getTextContent();
           	Node sub1ChildNode=childNode.getFirstChild();
         	// Only direct children of Result are visited; each level below repeats this
         	// first-child, next-sibling walk and skips text and other non-element nodes.
         	while(sub1ChildNode!=null){
         		nType=sub1ChildNode.getNodeType();
         		if (nType == Node.ELEMENT_NODE){
         			strNodeName=sub1ChildNode.getNodeName().trim();
         			// getTextContent joins the text of all descendants. For a container such as
         			// Data the value is unused, since only its children are read.
         			strNodeValue=sub1ChildNode.getTextContent();
         			if(strNodeName.compareToIgnoreCase("Code")==0){

         			}
         			else if(strNodeName.compareToIgnoreCase("Message")==0){

         			}
         			else if(strNodeName.compareToIgnoreCase("Data")==0){
            			// Data children either open a record (ResultInfo) or set one of the four
            			// search-wide summary fields.
            			Node sub2_1ChildNode=sub1ChildNode.getFirstChild();
                     	while(sub2_1ChildNode!=null){
						nType=sub2_1ChildNode.getNodeType();
						if (nType == Node.ELEMENT_NODE){
							strNodeName=sub2_1ChildNode.getNodeName().trim();
							strNodeValue=sub2_1ChildNode.getTextContent();
							if(strNodeName.compareToIgnoreCase("ResultInfo")==0){
								// Saves the first child before pHotlist is replaced, so the walk
								// below reads only this ResultInfo's children.
								Node sub2ChildNode=sub2_1ChildNode.getFirstChild();
								// store the previous result before starting a new one
								if(pHotlist!=null){
									// A record whose full name is still null is dropped rather
									// than added. An empty name is stored as "N/A", the same rule
									// used when FullName is parsed.
									if(pHotlist.pPersonalInfo.strFullName!=null){
										if(pHotlist.pPersonalInfo.strFullName.length()==0){
											pHotlist.pPersonalInfo.strFullName="N/A";
										}
										m_pVFRSearchFace.add(pHotlist);
									}
								}
								// Every later field assignment goes to this new record until the
								// next ResultInfo replaces it.
								pHotlist=new VFRGaleryInfo();
					         	while(sub2ChildNode!=null){
					         		nType=sub2ChildNode.getNodeType();
					         		if (nType == Node.ELEMENT_NODE){
					         			strNodeName=sub2ChildNode.getNodeName().trim();
					         			strNodeValue=sub2ChildNode.getTextContent();
		            					if(strNodeName.compareToIgnoreCase("UserName")==0){
		            						pHotlist.strUserName=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("AgencyName")==0){
		            						pHotlist.strAgencyName=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("ThumbImageURL")==0){
		            						pHotlist.strThumbImageURL=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("FullImageURL")==0){
		            						pHotlist.strFullImageURL=strNodeValue;

		            					}
		            					else if(strNodeName.compareToIgnoreCase("ImageGuid")==0){
		            						pHotlist.strImageGuid=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("Accuracy")==0){
		            						// An empty Accuracy becomes "0"; otherwise the stored
		            						// string is the converted value.
		            						pHotlist.strAccuracy=strNodeValue;
		            						if(strNodeValue.length()==0){
		            							pHotlist.strAccuracy="0";
		            						}
		            						else{
		            							// the service reports a distance; shown as 100 minus that value
		            							DecimalFormat df = new DecimalFormat("#.##");
		            							// Converts with DfcGlobalFunctions.atod, then
		            							// subtracts from 100 and formats to at most two
		            							// decimals with no trailing zeros. For example,
		            							// "7.5" gives 92.5 and is stored as "92.5", while
		            							// "0.123" gives 99.877 and is stored as "99.88".
		            							double acc=100-DfcGlobalFunctions.atod(strNodeValue);
		            							pHotlist.strAccuracy=df.format(acc);
		            						}
		            					}
		            					else if(strNodeName.compareToIgnoreCase("Alert")==0){
		            						pHotlist.strAlert=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("Source")==0){
		            						pHotlist.strSource=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("UploadDate")==0){
		            						pHotlist.strUploadDate=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("State")==0){
		            						// This is the record-level State; the State inside
		            						// PersonalInfo goes to pPersonalInfo.strState instead.
		            						pHotlist.strState=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("ObjectID")==0){
		            						pHotlist.strObjectID=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("eventID")==0){
		            						pHotlist.strEventID=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("tokenEvent")==0){
		            						pHotlist.strEventToken=strNodeValue;
		            					}
		            					else if(strNodeName.compareToIgnoreCase("PersonalInfo")==0){
		            						// The same tag name can mean a different field here;
		            						// for example, State is stored on the personal info,
		            						// not the record.
		            						Node sub3ChildNode=sub2ChildNode.getFirstChild();
		            						while(sub3ChildNode!=null){
		            							nType=sub3ChildNode.getNodeType();
		            							if (nType == Node.ELEMENT_NODE){
								         			strNodeName=sub3ChildNode.getNodeName().trim();
								         			strNodeValue=sub3ChildNode.getTextContent();
		            								if(strNodeName.compareToIgnoreCase("ZipCode")==0){
		            									pHotlist.pPersonalInfo.strZipCode=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Reference")==0){
		            									pHotlist.pPersonalInfo.strReference=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("ID")==0){
		            									pHotlist.pPersonalInfo.strID=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("FullName")==0){
		            									// Setting FullName is what makes the record eligible
		            									// to be added; an empty value is stored as "N/A".
		            									pHotlist.pPersonalInfo.strFullName=strNodeValue;
		            									if(pHotlist.pPersonalInfo.strFullName.length()==0){
		            										pHotlist.pPersonalInfo.strFullName="N/A";
		            									}
		            								}
		            								else if(strNodeName.compareToIgnoreCase("AliasName")==0){
		            									pHotlist.pPersonalInfo.strAliasName=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Birthday")==0){
		            									pHotlist.pPersonalInfo.strBirthday=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Gender")==0){
		            									pHotlist.pPersonalInfo.strGender=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Race")==0){
		            									pHotlist.pPersonalInfo.strRace=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Hair")==0){
		            									pHotlist.pPersonalInfo.strHair=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Eyes")==0){
		            									pHotlist.pPersonalInfo.strEyes=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Weight")==0){
		            									pHotlist.pPersonalInfo.strWeight=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Height")==0){
		            									pHotlist.pPersonalInfo.strHeight=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Education")==0){
		            									pHotlist.pPersonalInfo.strEducation=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Country")==0){
		            									pHotlist.pPersonalInfo.strCountry=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("State")==0){
		            									pHotlist.pPersonalInfo.strState=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("County")==0){
		            									pHotlist.pPersonalInfo.strCounty=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("PlaceOfBirth")==0){
		            									pHotlist.pPersonalInfo.strPlaceOfBirth=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("ArrayImageID")==0){
		            									pHotlist.pPersonalInfo.strArrayImageID=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("HotID")==0){
		            									pHotlist.pPersonalInfo.strHotID=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("X")==0){
		            									pHotlist.pPersonalInfo.strX=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("Y")==0){
		            									pHotlist.pPersonalInfo.strY=strNodeValue;
		            								}
		            								else if(strNodeName.compareToIgnoreCase("LastDateFound")==0){
		            									pHotlist.pPersonalInfo.strLastDateFound=strNodeValue;
		            								}
		            							}
						     	            	// If getNextSibling throws, the node is set to null,
						     	            	// which ends this loop. The outer walk then carries
						     	            	// on with the next sibling.
						     	            	try{
		    		     		                	sub3ChildNode=sub3ChildNode.getNextSibling();
						     	            	}
		    		     		                catch(Exception ex){
		    		     		                	sub3ChildNode=null;
		    		     		                }
		            						}
		            					}
		            					else if(strNodeName.compareToIgnoreCase("HistoryList")==0){
		            					}
					         		}
			     	            	// Advances past the current ResultInfo child; an exception
			     	            	// ends this record's field walk with whatever fields were read
			     	            	// so far.
			     	            	try{
			     		                sub2ChildNode=sub2ChildNode.getNextSibling();
			     	            	}
			     		            catch(Exception ex){
			     		                sub2ChildNode=null;
			     		            }
					         	}
							}
							else if(strNodeName.compareToIgnoreCase("TotalTime")==0){
								// TotalTime, EventID, Quality and Score are stored as raw text on
								// the results object. A repeated tag overwrites the earlier value.
								m_pVFRSearchFace.TotalTime=strNodeValue;
							}
		        			else if(strNodeName.compareToIgnoreCase("EventID")==0){
		        				m_pVFRSearchFace.EventID=strNodeValue;
		        			}
		        			else if(strNodeName.compareToIgnoreCase("Quality")==0){
		        				m_pVFRSearchFace.Quality=strNodeValue;
		        			}
		        			else if(strNodeName.compareToIgnoreCase("Score")==0){
		        				m_pVFRSearchFace.Score=strNodeValue;
		        			}
						}
	     	            // An exception here stops reading the rest of Data but keeps what was
	     	            // already parsed.
	     	            try{
	     		            sub2_1ChildNode=sub2_1ChildNode.getNextSibling();
	     	            }
		                catch(Exception ex){
		                	sub2_1ChildNode=null;
		                }
         			}
         		}
         		}
         	    // An exception here ends the walk of this Result's children; any Result elements
         	    // after it are still processed.
         	    try{
	             	sub1ChildNode=sub1ChildNode.getNextSibling();
         	    }
	             catch(Exception ex){
	             	sub1ChildNode=null;
	             }
         	}
           }
    	 }
    	 // Flushes the last record, which no following ResultInfo could add. It uses the same
    	 // null-name rejection and "N/A" substitution as the flush inside the loop.
    	 if(pHotlist!=null){
				if(pHotlist.pPersonalInfo.strFullName!=null){
					if(pHotlist.pPersonalInfo.strFullName.length()==0){
						pHotlist.pPersonalInfo.strFullName="N/A";
					}
					m_pVFRSearchFace.add(pHotlist);
				}
    	 }
    	// Records appear in the order their ResultInfo elements occur in the document.
    	return m_pVFRSearchFace;
    }
}
