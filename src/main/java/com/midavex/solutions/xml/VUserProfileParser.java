/*
 * Builds a VUserProfile from a user-profile XML reply. The constructors hand a file path or raw
 * bytes to VXML, which supplies the document, the m_bLowerCase flag and the getKey/getValue
 * helpers that every method here depends on. parse walks each Result element down through Data
 * into the Profile, AlertManagement, FilterAlerts and Configure sections, setting scalar fields
 * directly. Repeated groups go to readStateList, readAgencyList, readSourceList and
 * readServerLinkList, which call readDatas for nested user, system and alert entries. All matching
 * of element keys is case-insensitive, and every reader returns a newly built list.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VAgency;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VServerLink;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VUserProfileParser extends VXML
{
	/**
	 * Passes the path to VXML; any exception raised while loading propagates, so no parser exists
	 * for input that failed to load.
	 */
	public VUserProfileParser(String path) throws Exception
	{
		super(path);
	}

	/**
	 * Same as the path constructor, but the XML comes from an in-memory byte array.
	 */
	public VUserProfileParser(byte[] pData) throws Exception 
	{
		super(pData);
	}
	
	/**
	 * Returns the profile typed as Object, so callers must cast it to VUserProfile. Fields whose
	 * elements are absent keep the values VUserProfile starts with.
	 */
	@Override
	public Object parse() 
	{
		VUserProfile profile = new VUserProfile();
		
		//Build root node
		String strRoot = "Result";
		// getElementsByTagName matches tag names case-sensitively, unlike the compareToIgnoreCase
		// checks below. The root name must therefore follow the document's casing flag, which
		// gives "result" when m_bLowerCase is set.
		if(m_bLowerCase)
			strRoot = strRoot.toLowerCase();
		// All Result elements at any depth are returned in document order, and each one writes
		// into the same profile. A later Result overwrites scalar fields set by an earlier one and
		// appends more IDs to the Selected lists.
		NodeList parentNode = document.getElementsByTagName(strRoot);	
		
		//Loop all nodes
		for (int i = 0; i < parentNode.getLength(); i++) 
		{
			Node root = parentNode.item(i);
			int nType = root.getNodeType(); 
			// Only element nodes are descended into; getElementsByTagName yields elements, so this
			// check passes for each item.
			if(nType == Node.ELEMENT_NODE)
			{
				
				//One level down node
				Node childLevel1Node = root.getFirstChild();				
				String strKey, strValue;
				
				// Walks the direct children of Result by sibling links. Text and comment nodes are
				// stepped over, because only element nodes reach getKey and getValue.
				while(childLevel1Node != null)
				{
					nType = childLevel1Node.getNodeType(); 
					if(nType == Node.ELEMENT_NODE)
					{
						strKey = getKey(childLevel1Node);
						strValue = getValue(childLevel1Node);

						// Code and Message are recognised but left unused; only the Data branch
						// fills the profile.
						if(strKey.compareToIgnoreCase("Code") == 0)
						{}
						else if(strKey.compareToIgnoreCase("Message") == 0)
						{}
						else if(strKey.compareToIgnoreCase("Data") == 0)
						{
							Node childLevel2Node = childLevel1Node.getFirstChild();
							while(childLevel2Node != null)
							{
								nType = childLevel2Node.getNodeType(); 
								if(nType == Node.ELEMENT_NODE)
								{
									strKey = getKey(childLevel2Node);
									strValue = getValue(childLevel2Node);									
									// Each Data child names one section: Profile, AlertManagement,
									// FilterAlerts or Configure. Other keys are skipped, and the
									// sibling walk continues past them.
									if(strKey.compareToIgnoreCase("Profile") == 0)
									{
										Node childLevel3Node = childLevel2Node.getFirstChild();										
										while(childLevel3Node != null)
										{
											nType = childLevel3Node.getNodeType(); 
											if(nType == Node.ELEMENT_NODE)
											{
												strKey = getKey(childLevel3Node);
												strValue = getValue(childLevel3Node);
												
												// Text fields pass through
												// DfcGlobalFunctions.ReplaceSpecialCharaters before
												// being stored, while Systemtype is converted with
												// atoi. StateList replaces profile.States with a
												// fresh list rather than adding to it.
												if(strKey.compareToIgnoreCase("UserName") == 0)
													profile.UserName = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Name") == 0)
													profile.Name = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Address") == 0)
													profile.Address = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("City") == 0)
													profile.City = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("State") == 0)
													profile.State = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Zip") == 0)
													profile.Zip = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Badge") == 0)
													profile.Badge = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Phone") == 0)
													profile.Phone = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Mobile") == 0)
													profile.Mobile = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Email") == 0)
													profile.Email = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Description") == 0)
													profile.Description =  DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
												else if(strKey.compareToIgnoreCase("Systemtype") == 0)
													profile.Systemtype = DfcGlobalFunctions.atoi(strValue);
												else if(strKey.compareToIgnoreCase("StateList") == 0)
													profile.States = readStateList(childLevel3Node);												
											}
											
											try {
												childLevel3Node = childLevel3Node.getNextSibling();
											} catch (Exception e) {}
										}
									}
									else if(strKey.compareToIgnoreCase("AlertManagement") == 0)
									{
										Node childLevel3Node = childLevel2Node.getFirstChild();										
										while(childLevel3Node != null)
										{
											nType = childLevel3Node.getNodeType(); 
											if(nType == Node.ELEMENT_NODE)
											{
												strKey = getKey(childLevel3Node);
												strValue = getValue(childLevel3Node);												
												// Both flags are numeric and are converted with
												// atoi. MobileHitHunter is matched only so that it
												// falls through without effect.
												if(strKey.compareToIgnoreCase("EmailService") == 0)
													profile.EmailService = DfcGlobalFunctions.atoi(strValue);
												else if(strKey.compareToIgnoreCase("ReceiveHistoricalHits") == 0)
													profile.ReceiveHistoricalHits = DfcGlobalFunctions.atoi(strValue);
												else if(strKey.compareToIgnoreCase("MobileHitHunter") == 0){}
											}
											try {
												childLevel3Node = childLevel3Node.getNextSibling();
											} catch (Exception e) {}
										}
									}
									else if(strKey.compareToIgnoreCase("FilterAlerts") == 0)
									{
										Node childLevel3Node = childLevel2Node.getFirstChild();										
										while(childLevel3Node != null)
										{
											nType = childLevel3Node.getNodeType(); 
											if(nType == Node.ELEMENT_NODE)
											{
												strKey = getKey(childLevel3Node);
												strValue = getValue(childLevel3Node);												
												if(strKey.compareToIgnoreCase("AllowSecondaryPlate") == 0)
												{
													profile.AllowSecondaryPlate = DfcGlobalFunctions.atoi(strValue);
												}
												else if(strKey.compareToIgnoreCase("IgnoreOut-of-StateAlerts") == 0)
												{
													profile.IgnoreOutOfStateAlerts = DfcGlobalFunctions.atoi(strValue);
												}
											}
											try {
												childLevel3Node = childLevel3Node.getNextSibling();
											} catch (Exception e) {}
										}										
									}
									else if(strKey.compareToIgnoreCase("Configure") == 0)
									{
										Node childLevel3Node = childLevel2Node.getFirstChild();										
										while(childLevel3Node != null)
										{
											nType = childLevel3Node.getNodeType(); 
											if(nType == Node.ELEMENT_NODE)
											{
												strKey = getKey(childLevel3Node);
												strValue = getValue(childLevel3Node);
												
												// Inside Configure, AgencyList and SourceList hold
												// the full agency and source records, read into
												// objects. The same key names inside Selected carry
												// only chosen IDs.
												if(strKey.compareToIgnoreCase("AgencyList") == 0)
													profile.Agencies = readAgencyList(childLevel3Node);												
												else if(strKey.compareToIgnoreCase("SourceList") == 0)
													profile.Sources = readSourceList(childLevel3Node);
												else if(strKey.compareToIgnoreCase("Selected") == 0)
												{													
													// Selected holds the chosen IDs for five kinds of
													// item. Each list is walked to its items, and then
													// to each item's ID child.
													Node childLevel4Node = childLevel3Node.getFirstChild();													
													while(childLevel4Node != null)
													{
														nType = childLevel4Node.getNodeType(); 
														if(nType == Node.ELEMENT_NODE)
														{
															strKey = getKey(childLevel4Node);
															strValue = getValue(childLevel4Node);

															if(strKey.compareToIgnoreCase("AgencyList") == 0)
															{																
																Node childLevel5Node = childLevel4Node.getFirstChild();																
																while(childLevel5Node != null)
																{
																	nType = childLevel5Node.getNodeType(); 
																	if(nType == Node.ELEMENT_NODE)
																	{
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("Agency") == 0)
																		{
																			Node childLevel6Node = childLevel5Node.getFirstChild();																			
																			while(childLevel6Node != null)
																			{
																				nType = childLevel6Node.getNodeType(); 
																				if(nType == Node.ELEMENT_NODE)
																				{																					
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					
																					// Agency IDs are added verbatim, with no suffix
																					// trimming.
																					if(strKey.compareToIgnoreCase("ID") == 0)
							     													profile.SelectedAgencies.add(strValue);
																				}
																				
																				try {
																					childLevel6Node = childLevel6Node.getNextSibling();
																				} catch (Exception e) {}
																			}																			
																		}
																	}
																	
																	try {
																		childLevel5Node = childLevel5Node.getNextSibling();
																	} catch (Exception e) {}
																}
															}
															else if(strKey.compareToIgnoreCase("UserList") == 0)
															{																
																Node childLevel5Node = childLevel4Node.getFirstChild();																
																while(childLevel5Node != null)
																{
																	nType = childLevel5Node.getNodeType(); 
																	if(nType == Node.ELEMENT_NODE)
																	{
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("User") == 0)
																		{
																			Node childLevel6Node = childLevel5Node.getFirstChild();																			
																			while(childLevel6Node != null)
																			{
																				nType = childLevel6Node.getNodeType(); 
																				if(nType == Node.ELEMENT_NODE)
																				{																					
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					
																					if(strKey.compareToIgnoreCase("ID") == 0)
																					{
																						// User IDs keep only the text before the first
																						// underscore, so "42_7" adds "42" and "42" adds
																						// "42". This matches how readDatas trims user IDs
																						// when it has no parent.
																						String[] ids = strValue.split("_");
																						// split drops trailing empty strings, so an ID of
																						// "__" gives a zero-length array and adds nothing.
																						// An empty ID gives one empty string, which is
																						// added.
																						if(ids != null && ids.length > 0)																							
																							profile.SelectedUsers.add(ids[0]);
																					}
																				}
																				
																				try {
																					childLevel6Node = childLevel6Node.getNextSibling();
																				} catch (Exception e) {}
																			}																			
																		}
																	}
																	
																	try {
																		childLevel5Node = childLevel5Node.getNextSibling();
																	} catch (Exception e) {}
																}
															}
															else if(strKey.compareToIgnoreCase("SystemList") == 0)
															{
																Node childLevel5Node = childLevel4Node.getFirstChild();																
																while(childLevel5Node != null)
																{
																	nType = childLevel5Node.getNodeType(); 
																	if(nType == Node.ELEMENT_NODE)
																	{
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("System") == 0)
																		{
																			Node childLevel6Node = childLevel5Node.getFirstChild();																			
																			while(childLevel6Node != null)
																			{
																				nType = childLevel6Node.getNodeType(); 
																				if(nType == Node.ELEMENT_NODE)
																				{																					
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					
																					if(strKey.compareToIgnoreCase("ID") == 0)
																					{
																						// System IDs are trimmed the same way as user IDs:
																						// "5_2" adds "5".
																						String[] ids = strValue.split("_");
																						if(ids != null && ids.length > 0)
																							profile.SelectedSystems.add(ids[0]);
																					}
																				}
																				
																				try {
																					childLevel6Node = childLevel6Node.getNextSibling();
																				} catch (Exception e) {}
																			}																			
																		}
																	}
																	
																	try {
																		childLevel5Node = childLevel5Node.getNextSibling();
																	} catch (Exception e) {}
																}
															}
															else if(strKey.compareToIgnoreCase("SourceList") == 0)
															{
																Node childLevel5Node = childLevel4Node.getFirstChild();																
																while(childLevel5Node != null)
																{
																	nType = childLevel5Node.getNodeType(); 
																	if(nType == Node.ELEMENT_NODE)
																	{
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("Source") == 0)
																		{
																			Node childLevel6Node = childLevel5Node.getFirstChild();																			
																			while(childLevel6Node != null)
																			{
																				nType = childLevel6Node.getNodeType(); 
																				if(nType == Node.ELEMENT_NODE)
																				{																					
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					
																					// Source IDs are added verbatim.
																					if(strKey.compareToIgnoreCase("ID") == 0)
							     													profile.SelectedSources.add(strValue);
																				}
																				
																				try {
																					childLevel6Node = childLevel6Node.getNextSibling();
																				} catch (Exception e) {}
																			}																			
																		}
																	}
																	
																	try {
																		childLevel5Node = childLevel5Node.getNextSibling();
																	} catch (Exception e) {}
																}
															}
															else if(strKey.compareToIgnoreCase("AlertList") == 0)
															{
																Node childLevel5Node = childLevel4Node.getFirstChild();																
																while(childLevel5Node != null)
																{
																	nType = childLevel5Node.getNodeType(); 
																	if(nType == Node.ELEMENT_NODE)
																	{
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		
																		if(strKey.compareToIgnoreCase("Alert") == 0)
																		{
																			Node childLevel6Node = childLevel5Node.getFirstChild();																			
																			while(childLevel6Node != null)
																			{
																				nType = childLevel6Node.getNodeType(); 
																				if(nType == Node.ELEMENT_NODE)
																				{																					
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					
																					// Alert IDs are added verbatim, so "9_3" keeps its
																					// suffix. That is the form readDatas gives alert IDs
																					// read under a source.
																					if(strKey.compareToIgnoreCase("ID") == 0)
							     													profile.SelectedAlerts.add(strValue);
																				}
																				
																				try {
																					childLevel6Node = childLevel6Node.getNextSibling();
																				} catch (Exception e) {}
																			}																			
																		}
																	}
																	
																	try {
																		childLevel5Node = childLevel5Node.getNextSibling();
																	} catch (Exception e) {}
																}
															}
														}
														try {
															childLevel4Node = childLevel4Node.getNextSibling();
														} catch (Exception e) {}
													}													
												}
												else if(strKey.compareToIgnoreCase("ServerLinkList") == 0)
												{
													// ServerLinkList replaces profile.ServerLinks
													// wholesale with a newly read list.
													profile.ServerLinks = readServerLinkList(childLevel3Node);
												}
												else if(strKey.compareToIgnoreCase("Audit") == 0)
												{
													Node childLevel4Node = childLevel3Node.getFirstChild();													
													while(childLevel4Node != null)
													{
														nType = childLevel4Node.getNodeType(); 
														if(nType == Node.ELEMENT_NODE)
														{
															strKey = getKey(childLevel4Node);
															strValue = getValue(childLevel4Node);
	
															// Audit settings are numeric and converted with
															// atoi; other Audit children are ignored.
															if(strKey.compareToIgnoreCase("Permission") == 0)
																profile.nAuditPermission = DfcGlobalFunctions.atoi(strValue);
															else if(strKey.compareToIgnoreCase("RequireInput") == 0)
																profile.nAuditRequire = DfcGlobalFunctions.atoi(strValue);																
														}
														
														try {
															childLevel4Node = childLevel4Node.getNextSibling();
														} catch (Exception e) {}
													}
												}												
											}
	
											try {
												childLevel3Node = childLevel3Node.getNextSibling();
											} catch (Exception e) {}
										}
									}								
								}
								
								try {
									childLevel2Node = childLevel2Node.getNextSibling();
								} catch (Exception e) {}
							}
						}						
					}
					
					try {						
						childLevel1Node = childLevel1Node.getNextSibling();
					} catch (Exception e) {}
				}			
				
			}//end check type one
		}
		
		// The profile is returned even when no Result element exists, in which case every field
		// keeps its initial value.
		return profile;
	}
	
	/** Read state list
	 * @param root */
	List<String> readStateList(Node root)
	{		
		// root must be non-null, because getFirstChild is called on it with no check. Each State
		// child adds one converted string in document order, and other children are ignored.
		List<String> list = new ArrayList<String>();		
		Node childLevel4Node = root.getFirstChild();		
		while(childLevel4Node != null)
		{
			if(childLevel4Node.getNodeType() == Node.ELEMENT_NODE)
			{
				String strKey = getKey(childLevel4Node);
				String strValue = getValue(childLevel4Node);
				if(strKey.compareToIgnoreCase("State") == 0)
					list.add(DfcGlobalFunctions.ReplaceSpecialCharaters(strValue));
			}
			
			try {
				childLevel4Node = childLevel4Node.getNextSibling();
			} catch (Exception e) {}
		}
		
		return list;
	}
	
	/** Read Agency list
	 * @param root */
	List<VAgency> readAgencyList(Node root)
	{		
		// Returns an empty list for a null root.
		List<VAgency> list = new ArrayList<VAgency>();	
		if(root == null)
			return list;
		
		// e holds the agency being built. It is appended at the start of the next loop pass, or
		// after the loop ends, so each Agency element is added exactly once and in order.
		VAgency e = null;
		Node child = root.getFirstChild();
		
		while (child != null) 
		{			
			// Flushing here, before the next child is examined, means that non-Agency children in
			// between add nothing, since e is already null for them.
			if(e != null)
			{
				list.add(e);
				e = null;
			}
			
			int nType = child.getNodeType();
			if( nType == Node.ELEMENT_NODE)
			{
				String strKey;
				String strValue;				
				strKey = getKey(child);
				if(strKey.compareToIgnoreCase("Agency") == 0)
				{
					// A new agency is started only for an Agency element. Its fields are filled
					// from the element's children before the outer walk moves on.
					e = new VAgency();					
					Node subChild = child.getFirstChild();
					while (subChild != null) 
					{
						nType = subChild.getNodeType();
						if( nType == Node.ELEMENT_NODE)
						{
							strKey = getKey(subChild);
							strValue = getValue(subChild);							
							// ID and Name are stored raw. UserList and SystemList go to readDatas
							// with no parent ID, which trims each ID to the part before its first
							// underscore.
							if(strKey.compareToIgnoreCase("ID") == 0)
								e._id = strValue;
							else if(strKey.compareToIgnoreCase("Name") == 0)
								e._data = strValue;
							else if(strKey.compareToIgnoreCase("UserList") == 0)
							e.Users = readDatas(subChild, "User", "ID", "Name", null);
							else if(strKey.compareToIgnoreCase("SystemList") == 0) 
								e.Systems =  readDatas(subChild, "System", "ID", "Name", null);
						}
						
						try {
							subChild = subChild.getNextSibling();
						} catch (Exception e1) {}
					}					
				}
			}
			
			try {
				child = child.getNextSibling();
			} catch (Exception e1) {}
		}
		// Flushes the agency built from the last child, which no later loop pass would add.
		if(e != null)
			list.add(e);
		return list;
	}
	
	/** Read Source list
	 * @param root */
	List<VSource> readSourceList(Node root)
	{		
		List<VSource> list = new ArrayList<VSource>();	
		if(root == null)
			return list;
		
		// Uses the same pending-element pattern as readAgencyList: a source is appended on the
		// next pass or after the loop.
		VSource e = null;
		Node child = root.getFirstChild();
		
		while (child != null) 
		{			
			if(e != null)
			{
				list.add(e);
				e = null;
			}
			
			int nType = child.getNodeType();
			if( nType == Node.ELEMENT_NODE)
			{
				String strKey;
				String strValue;				
				strKey = getKey(child);
				if(strKey.compareToIgnoreCase("Source") == 0)
				{
					e = new VSource();					
					Node subChild = child.getFirstChild();
					while (subChild != null) 
					{
						nType = subChild.getNodeType();
						if( nType == Node.ELEMENT_NODE)
						{
							strKey = getKey(subChild);
							strValue = getValue(subChild);							
							// AlertList is read with e._id as the parent ID, using whatever _id
							// holds at that moment. If the ID element comes after AlertList, the
							// alerts don't get that source's ID as their suffix.
							if(strKey.compareToIgnoreCase("ID") == 0)
								e._id = strValue;
							else if(strKey.compareToIgnoreCase("Name") == 0)
								e._data = strValue;
							else if(strKey.compareToIgnoreCase("AlertList") == 0)
							e.Alerts = readDatas(subChild, "Alert", "ID", "Name", e._id);
						}
						
						try {
							subChild = subChild.getNextSibling();
						} catch (Exception e1) {}
					}					
				}
			}
			
			try {
				child = child.getNextSibling();
			} catch (Exception e1) {}
		}
		// Adds the source built from the final child.
		if(e != null)
			list.add(e);
		return list;
	}
	
	/** Read server link list
	 * @param root */
	List<VServerLink> readServerLinkList(Node root)
	{		
		// Unlike the agency and source readers, this one has no null check, so root must be
		// non-null.
		Node childLevel4Node = root.getFirstChild();
		List<VServerLink> ServerLinks = new ArrayList<VServerLink>();
		VServerLink serverlink = null;
		
		while(childLevel4Node != null)
		{
			// A pending link is appended when the next child is reached, which keeps the links in
			// document order.
			if(serverlink != null)
			{
				ServerLinks.add(serverlink);
				serverlink = null;
			}
			
			int nType = childLevel4Node.getNodeType();						
			if(nType == Node.ELEMENT_NODE)
			{
				String strKey = getKey(childLevel4Node);
				String strValue = getValue(childLevel4Node);
				
				if(strKey.compareToIgnoreCase("ServerLink") == 0)
				{
					Node childLevel5Node = childLevel4Node.getFirstChild();
					// A link object is created for each ServerLink element before its children are
					// read. An element with no ID or Name children therefore still adds a link.
					serverlink = new VServerLink();
					while(childLevel5Node != null)
					{
						if(childLevel5Node.getNodeType() == Node.ELEMENT_NODE)
						{
							String strKey1 = getKey(childLevel5Node);
							strValue = getValue(childLevel5Node);
							
							// ID is stored raw, and Name goes through ReplaceSpecialCharaters into
							// _data.
							if(strKey1.compareToIgnoreCase("ID") == 0)
								serverlink._id = strValue;
							else if(strKey1.compareToIgnoreCase("Name") == 0) 
								serverlink._data = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue);
						}
						
						try {
							childLevel5Node = childLevel5Node.getNextSibling();
						} catch (Exception e) {}
					}
				}
			}
			
			try {
				childLevel4Node = childLevel4Node.getNextSibling();
			} catch (Exception e) {}
		}	
		// Adds the link built from the last child.
		if(serverlink != null)
		{
			ServerLinks.add(serverlink);
		}
		
		return ServerLinks;
	}
	
	/** Read data list
	 * @param root */
	List<VData> readDatas(Node root, String rootName, String sID, String sName, String strParentId)
	{		
		// A null root gives an empty list. rootName, sID and sName say which item element, ID
		// child and name child to read, so one method serves users, systems and alerts.
		List<VData> list = new ArrayList<VData>();	
		if(root == null)
			return list;
		
		// e is the pending entry. When a parent ID is given, it is stamped with _parentID at the
		// moment it is flushed.
		VData e = null;
		Node child = root.getFirstChild();
		
		while (child != null) 
		{			
			// Sets the parent on the previous entry just before appending it, so each entry
			// carries the parent passed to this call.
			if(e != null)
			{
				if(strParentId != null)
					e._parentID = strParentId;
				
				list.add(e);
				e = null;
			}
			
			int nType = child.getNodeType();
			if( nType == Node.ELEMENT_NODE)
			{
				// An entry is created for every element child, whether or not its key equals
				// rootName. Only entries whose key matches get _id and _data filled from their
				// children.
				e = new VData();					
				String strKey;
				String strValue;				
				strKey = getKey(child);
				if(strKey.compareToIgnoreCase(rootName) == 0)
				{				
					Node subChild = child.getFirstChild();
					while (subChild != null) 
					{
						nType = subChild.getNodeType();
						if( nType == Node.ELEMENT_NODE)
						{
							strKey = getKey(subChild);
							strValue = getValue(subChild);							
							if(strKey.compareToIgnoreCase(sID) == 0)
							{
								// With a parent, an ID without an underscore gets the parent
								// appended. For example, alert "9" under source "3" becomes "9_3",
								// while "9_3" is stored unchanged.
								if(strParentId != null)
								{
									if(strValue.contains("_"))  // id already carries a "_" suffix, keep it as is
										e._id = strValue;
									else
										e._id = strValue + "_" + strParentId;
								}								
								else
								{
									// Without a parent, only the part before the first underscore
									// is kept, so "9_3" becomes "9". An ID of "__" splits to an
									// empty array and leaves _id unset.
									String[] ids = strValue.split("_");
									if(ids != null && ids.length > 0)
										e._id = ids[0];
								}
									
							}
							else if(strKey.compareToIgnoreCase(sName) == 0)
								e._data = strValue;
						}
						
						try {
							subChild = subChild.getNextSibling();
						} catch (Exception e1) {}
					}					
				}
			}
			
			try {
				child = child.getNextSibling();
			} catch (Exception e1) {}
		}
		// Adds the final pending entry and sets its parent after adding it. The list holds the
		// same object, so the parent ID still shows up in the list.
		if(e != null)
		{
			list.add(e);
			if(strParentId != null)
				e._parentID = strParentId;
		}
		
		return list;
	}
}
