/*
 * Turns a user-profile XML response into one VUserProfile. parse walks each Result element down
 * through Data and Configure. It hands the agency, source and server-link lists to the read*
 * helpers, which build whole objects. It reads the Selected, Audit and SelectedHAL sections inline
 * into ID lists and integer fields on the same profile. Tag names are matched ignoring case at
 * every level, and elements with other names are skipped. readAgencyList and readSourceList pass
 * nested user, system and alert lists to readDatas, which shapes each ID by whether a parent ID is
 * given.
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

/**
 * Loading the XML happens in the VXML constructors; parse reads only the inherited document and
 * m_bLowerCase, so it must run after construction has succeeded.
 */
public class VGetUserProfileParser extends VXML {
	public VGetUserProfileParser(String path) throws Exception {
		super(path);
	}

	public VGetUserProfileParser(byte[] pData) throws Exception {
		super(pData);
	}

	/**
	 * Fills a single profile from all Result elements. With several Results, a later AgencyList,
	 * SourceList or ServerLinkList replaces the earlier list and later Audit values overwrite,
	 * while every Selected and SelectedHAL entry is appended.
	 */
	@Override
	public Object parse() {
		Node root, childLevel1Node, childLevel2Node, childLevel3Node, childLevel4Node, childLevel5Node, childLevel6Node;
		int nType;
		VUserProfile profile = new VUserProfile();
		// The root tag is lowercased when m_bLowerCase is set, because getElementsByTagName
		// matches exactly; the key checks below ignore case on their own.
		String strRoot = "Result";
		if (m_bLowerCase)
			strRoot = strRoot.toLowerCase();
		NodeList parentNode = document.getElementsByTagName(strRoot);
		String strKey, strValue;
		// getElementsByTagName returns matching elements at any depth, in document order.
		for (int i = 0; i < parentNode.getLength(); i++) {
			root = parentNode.item(i);
			nType = root.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				childLevel1Node = root.getFirstChild();
				while (childLevel1Node != null) {
					nType = childLevel1Node.getNodeType();
					if (nType == Node.ELEMENT_NODE) {
						strKey = getKey(childLevel1Node);
						strValue = getValue(childLevel1Node);
						// Code and Message are recognised but their values are not stored; only
						// Data feeds the profile.
						if (strKey.compareToIgnoreCase("Code") == 0) {
						} else if (strKey.compareToIgnoreCase("Message") == 0) {
						} else if (strKey.compareToIgnoreCase("Data") == 0) {
							childLevel2Node = childLevel1Node.getFirstChild();
							while (childLevel2Node != null) {
								nType = childLevel2Node.getNodeType();
								if (nType == Node.ELEMENT_NODE) {
									strKey = getKey(childLevel2Node);
									strValue = getValue(childLevel2Node);
									// Only a Configure child of Data is read; any other Data child
									// is passed over.
									if (strKey.compareToIgnoreCase("Configure") == 0) {
										childLevel3Node = childLevel2Node
												.getFirstChild();
										while (childLevel3Node != null) {
											nType = childLevel3Node.getNodeType();
											if (nType == Node.ELEMENT_NODE) {
												strKey = getKey(childLevel3Node);
												strValue = getValue(childLevel3Node);
												if (strKey
														.compareToIgnoreCase("AgencyList") == 0) {
													// Assigning the helper's result replaces whatever an
													// earlier AgencyList gave, rather than merging with
													// it.
													profile.Agencies = readAgencyList(childLevel3Node);
												} else if (strKey
														.compareToIgnoreCase("SourceList") == 0) {
													profile.Sources = readSourceList(childLevel3Node);
												} else if (strKey
														.compareToIgnoreCase("Selected") == 0) {
													// Each Selected sub-list holds entries whose ID
													// child is appended to the matching Selected* list.
													// User and system IDs are cut at the first
													// underscore, while agency, source and alert IDs are
													// kept whole.
													childLevel4Node = childLevel3Node
															.getFirstChild();
													while (childLevel4Node != null) {
														nType = childLevel4Node
																.getNodeType();
														if (nType == Node.ELEMENT_NODE) {
															strKey = getKey(childLevel4Node);
															strValue = getValue(childLevel4Node);
															if (strKey
																	.compareToIgnoreCase("AgencyList") == 0) {
																childLevel5Node = childLevel4Node
																		.getFirstChild();
																while (childLevel5Node != null) {
																	nType = childLevel5Node
																			.getNodeType();
																	if (nType == Node.ELEMENT_NODE) {
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		if (strKey
																				.compareToIgnoreCase("Agency") == 0) {
																			childLevel6Node = childLevel5Node
																					.getFirstChild();
																			while (childLevel6Node != null) {
																				nType = childLevel6Node
																						.getNodeType();
																				if (nType == Node.ELEMENT_NODE) {
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					if (strKey
																							.compareToIgnoreCase("ID") == 0) {
																						profile.SelectedAgencies
																								.add(strValue);
																					}
																				}
																				try {
																					childLevel6Node = childLevel6Node
																							.getNextSibling();
																				} catch (Exception e) {
																				}
																			}
																		}
																	}
																	try {
																		childLevel5Node = childLevel5Node
																				.getNextSibling();
																	} catch (Exception e) {
																	}
																}
															} else if (strKey
																	.compareToIgnoreCase("UserList") == 0) {
																childLevel5Node = childLevel4Node
																		.getFirstChild();
																while (childLevel5Node != null) {
																	nType = childLevel5Node
																			.getNodeType();
																	if (nType == Node.ELEMENT_NODE) {
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		if (strKey
																				.compareToIgnoreCase("User") == 0) {
																			childLevel6Node = childLevel5Node
																					.getFirstChild();
																			while (childLevel6Node != null) {
																				nType = childLevel6Node
																						.getNodeType();
																				if (nType == Node.ELEMENT_NODE) {
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					if (strKey
																							.compareToIgnoreCase("ID") == 0) {
																						// Keeps only the text before the first underscore:
																						// "12_4" adds "12" and "12" adds "12". A value made
																						// only of underscores, such as "_", splits to an
																						// empty array, which the length check stops from
																						// being indexed.
																						String[] ids = strValue
																								.split("_");
																						if (ids != null
																								&& ids.length > 0) {
																							profile.SelectedUsers
																									.add(ids[0]);
																						}
																					}
																				}
																				try {
																					childLevel6Node = childLevel6Node
																							.getNextSibling();
																				} catch (Exception e) {
																				}
																			}
																		}
																	}
																	try {
																		childLevel5Node = childLevel5Node
																				.getNextSibling();
																	} catch (Exception e) {
																	}
																}
															} else if (strKey
																	.compareToIgnoreCase("SystemList") == 0) {
																childLevel5Node = childLevel4Node
																		.getFirstChild();
																while (childLevel5Node != null) {
																	nType = childLevel5Node
																			.getNodeType();
																	if (nType == Node.ELEMENT_NODE) {
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		if (strKey
																				.compareToIgnoreCase("System") == 0) {
																			childLevel6Node = childLevel5Node
																					.getFirstChild();
																			while (childLevel6Node != null) {
																				nType = childLevel6Node
																						.getNodeType();
																				if (nType == Node.ELEMENT_NODE) {
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					if (strKey
																							.compareToIgnoreCase("ID") == 0) {
																						// Same trimming as for users: "5_9" adds "5".
																						String[] ids = strValue
																								.split("_");
																						if (ids != null
																								&& ids.length > 0) {
																							profile.SelectedSystems
																									.add(ids[0]);
																						}
																					}
																				}
																				try {
																					childLevel6Node = childLevel6Node
																							.getNextSibling();
																				} catch (Exception e) {
																				}
																			}
																		}
																	}
																	try {
																		childLevel5Node = childLevel5Node
																				.getNextSibling();
																	} catch (Exception e) {
																	}
																}
															} else if (strKey
																	.compareToIgnoreCase("SourceList") == 0) {
																childLevel5Node = childLevel4Node
																		.getFirstChild();
																while (childLevel5Node != null) {
																	nType = childLevel5Node
																			.getNodeType();
																	if (nType == Node.ELEMENT_NODE) {
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		if (strKey
																				.compareToIgnoreCase("Source") == 0) {
																			childLevel6Node = childLevel5Node
																					.getFirstChild();
																			while (childLevel6Node != null) {
																				nType = childLevel6Node
																						.getNodeType();
																				if (nType == Node.ELEMENT_NODE) {
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					if (strKey
																							.compareToIgnoreCase("ID") == 0) {
																						profile.SelectedSources
																								.add(strValue);
																					}
																				}
																				try {
																					childLevel6Node = childLevel6Node
																							.getNextSibling();
																				} catch (Exception e) {
																				}
																			}
																		}
																	}
																	try {
																		childLevel5Node = childLevel5Node
																				.getNextSibling();
																	} catch (Exception e) {
																	}
																}
															} else if (strKey
																	.compareToIgnoreCase("AlertList") == 0) {
																childLevel5Node = childLevel4Node
																		.getFirstChild();
																while (childLevel5Node != null) {
																	nType = childLevel5Node
																			.getNodeType();
																	if (nType == Node.ELEMENT_NODE) {
																		strKey = getKey(childLevel5Node);
																		strValue = getValue(childLevel5Node);
																		if (strKey
																				.compareToIgnoreCase("Alert") == 0) {
																			childLevel6Node = childLevel5Node
																					.getFirstChild();
																			while (childLevel6Node != null) {
																				nType = childLevel6Node
																						.getNodeType();
																				if (nType == Node.ELEMENT_NODE) {
																					strKey = getKey(childLevel6Node);
																					strValue = getValue(childLevel6Node);
																					if (strKey
																							.compareToIgnoreCase("ID") == 0) {
																						// Alert IDs go in whole, so "7_3" stays "7_3".
																						profile.SelectedAlerts
																								.add(strValue);
																					}
																				}
																				try {
																					childLevel6Node = childLevel6Node
																							.getNextSibling();
																				} catch (Exception e) {
																				}
																			}
																		}
																	}
																	try {
																		childLevel5Node = childLevel5Node
																				.getNextSibling();
																	} catch (Exception e) {
																	}
																}
															}
														}
														try {
															childLevel4Node = childLevel4Node
																	.getNextSibling();
														} catch (Exception e) {
														}
													}

												} else if (strKey
														.compareToIgnoreCase("ServerLinkList") == 0) {
													// readServerLinkList dereferences its argument at
													// once; here it is always the current element, so it
													// is never null.
													profile.ServerLinks = readServerLinkList(childLevel3Node);
												} else if (strKey
														.compareToIgnoreCase("Audit") == 0) {
													childLevel4Node = childLevel3Node
															.getFirstChild();
													while (childLevel4Node != null) {
														nType = childLevel4Node
																.getNodeType();
														if (nType == Node.ELEMENT_NODE) {
															strKey = getKey(childLevel4Node);
															strValue = getValue(childLevel4Node);
															if (strKey
																	.compareToIgnoreCase("Permission") == 0) {
																// Permission and RequireInput are converted with
																// DfcGlobalFunctions.atoi; a repeated element
																// overwrites the earlier value.
																profile.nAuditPermission = DfcGlobalFunctions
																		.atoi(strValue);
															} else if (strKey
																	.compareToIgnoreCase("RequireInput") == 0) {
																profile.nAuditRequire = DfcGlobalFunctions
																		.atoi(strValue);
															}
														}
														try {
															childLevel4Node = childLevel4Node
																	.getNextSibling();
														} catch (Exception e) {
														}
													}
												} else if (strKey
														.compareToIgnoreCase("SelectedHAL") == 0) {
													// SelectedHAL holds a comma list that is added to
													// SelectedAlerts, the same list as AlertList IDs.
													// "1,4,9" adds "1", "4" and "9". split drops
													// trailing empty pieces, so "1,4," adds two, but
													// "1,,4" adds an empty string between. An exception
													// here is swallowed and the element contributes
													// nothing.
													try {
														strValue = getValue(childLevel3Node);
														String[] ids = strValue.split(",");
														for (String sID : ids) {
															if (sID != null) {
																profile.SelectedAlerts.add(sID);
															}
														}
													} catch (Exception e) {

													}
												}
											}
											try {
												childLevel3Node = childLevel3Node
														.getNextSibling();
											} catch (Exception e) {
											}
										}
									}
								}
								try {
									childLevel2Node = childLevel2Node
											.getNextSibling();
								} catch (Exception e) {
								}
							}
						}
					}
					try {
						childLevel1Node = childLevel1Node.getNextSibling();
					} catch (Exception e) {

					}
				}
			}
		}
		// When the document has no Result element, the profile comes back as its constructor left
		// it.
		return profile;
	}

	/**
	 * Collects the text of each State child of root in document order, each passed through
	 * DfcGlobalFunctions.ReplaceSpecialCharaters. Other children are ignored. root must not be
	 * null, since getFirstChild is called on it directly.
	 */
	List<String> readStateList(Node root) {
		Node childLevel4Node;
		int nType;
		String strKey, strValue;
		List<String> list = new ArrayList<>();
		childLevel4Node = root.getFirstChild();
		while (childLevel4Node != null) {
			nType = childLevel4Node.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				strKey = getKey(childLevel4Node);
				strValue = getValue(childLevel4Node);
				if (strKey.compareToIgnoreCase("State") == 0) {
					list.add(DfcGlobalFunctions.ReplaceSpecialCharaters(strValue));
				}
			}
			try {
				childLevel4Node = childLevel4Node.getNextSibling();
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * A null root yields an empty list. Each agency is added one step late: a finished agency goes
	 * into the list at the start of the next sibling's turn, and the last one after the loop. This
	 * keeps document order, and children other than Agency leave agency null, so they add nothing.
	 */
	List<VAgency> readAgencyList(Node root) {
		List<VAgency> agencies = new ArrayList<>();
		if (root != null) {
			VAgency agency = null;
			String strKey, strValue;
			Node child, subChild;
			int nType;
			for (child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (agency != null) {
					agencies.add(agency);
					agency = null;
				}
				nType = child.getNodeType();
				if (nType == Node.ELEMENT_NODE) {
					strKey = getKey(child);
					if (strKey.compareToIgnoreCase("Agency") == 0) {
						agency = new VAgency();
						for (subChild = child.getFirstChild(); subChild != null; subChild = subChild
								.getNextSibling()) {
							if (subChild.getNodeType() == Node.ELEMENT_NODE) {
								strKey = getKey(subChild);
								strValue = getValue(subChild);
								if (strKey.compareToIgnoreCase("ID") == 0) {
									agency._id = strValue;
								} else if (strKey.compareToIgnoreCase("Name") == 0) {
									agency._data = strValue;
								} else if (strKey.compareToIgnoreCase("UserList") == 0) {
									// Users and systems are read with no parent ID, so readDatas
									// cuts their IDs at the first underscore, as the Selected
									// section does.
									agency.Users = readDatas(subChild, "User", "ID", "Name", null);
								} else if (strKey.compareToIgnoreCase("SystemList") == 0) {
									agency.Systems = readDatas(subChild, "System", "ID", "Name", null);
								}
							}
						}
					}
				}
			}
			if (agency != null) {
				agencies.add(agency);
			}
		}
		return agencies;
	}

	/**
	 * Uses the same one-step-late adding as readAgencyList: a null root gives an empty list and
	 * only Source children produce entries, in document order.
	 */
	List<VSource> readSourceList(Node root) {
		List<VSource> sources = new ArrayList<>();
		if (root != null) {
			VSource source = null;
			String strKey, strValue;
			Node child, subChild;
			int nType;
			for (child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (source != null) {
					sources.add(source);
					source = null;
				}
				nType = child.getNodeType();
				if (nType == Node.ELEMENT_NODE) {
					strKey = getKey(child);
					if (strKey.compareToIgnoreCase("Source") == 0) {
						source = new VSource();
						for (subChild = child.getFirstChild(); subChild != null; subChild = subChild
								.getNextSibling()) {
							if (subChild.getNodeType() == Node.ELEMENT_NODE) {
								strKey = getKey(subChild);
								strValue = getValue(subChild);
								if (strKey.compareToIgnoreCase("ID") == 0) {
									source._id = strValue;
								} else if (strKey.compareToIgnoreCase("Name") == 0) {
									source._data = strValue;
								} else if (strKey.compareToIgnoreCase("AlertList") == 0) {
									// source._id is passed as it stands when AlertList is reached,
									// so an ID element must come before AlertList for the alerts
									// to carry it. Alert "7" under source "3" then becomes "7_3".
									source.Alerts = readDatas(subChild, "Alert", "ID", "Name", source._id);
								}
							}
						}
					}
				}
			}
			if (source != null) {
				sources.add(source);
			}
		}
		return sources;
	}

	/**
	 * Uses the same deferred adding as the other readers, but root is not checked for null. Name
	 * is passed through ReplaceSpecialCharaters, while ID is stored as read.
	 */
	List<VServerLink> readServerLinkList(Node root) {
		Node childLevel4Node, childLevel5Node;
		childLevel4Node = root.getFirstChild();
		int nType;
		List<VServerLink> ServerLinks = new ArrayList<>();
		VServerLink serverlink = null;
		while (childLevel4Node != null) {
			if (serverlink != null) {
				ServerLinks.add(serverlink);
				serverlink = null;
			}
			nType = childLevel4Node.getNodeType();
			if (nType == Node.ELEMENT_NODE) {
				String strKey = getKey(childLevel4Node);
				String strValue = getValue(childLevel4Node);
				if (strKey.compareToIgnoreCase("ServerLink") == 0) {
					childLevel5Node = childLevel4Node.getFirstChild();
					serverlink = new VServerLink();
					while (childLevel5Node != null) {
						if (childLevel5Node.getNodeType() == Node.ELEMENT_NODE) {
							String strKey1 = getKey(childLevel5Node);
							String strValue1 = getValue(childLevel5Node);
							if (strKey1.compareToIgnoreCase("ID") == 0) {
								serverlink._id = strValue1;
							} else if (strKey1.compareToIgnoreCase("Name") == 0) {
								serverlink._data = DfcGlobalFunctions.ReplaceSpecialCharaters(strValue1);
							}
						}
						try {
							childLevel5Node = childLevel5Node.getNextSibling();
						} catch (Exception e) {
						}
					}
				}
			}
			try {
				childLevel4Node = childLevel4Node.getNextSibling();
			} catch (Exception e) {
			}
		}
		if (serverlink != null) {
			ServerLinks.add(serverlink);
		}
		return ServerLinks;
	}

	/**
	 * rootName names the entry elements, and sID and sName name the children holding the ID and
	 * the display text. Every element child produces a VData; one whose tag is not rootName is
	 * still added, with its fields left as constructed. strParentId picks how IDs are shaped and
	 * is copied into each entry's _parentID.
	 */
	List<VData> readDatas(Node root, String rootName, String sID, String sName, String strParentId) {
		List<VData> datas = new ArrayList<>();
		if (root != null) {
			VData data = null;
			String strKey, strValue;
			Node child, subChild;
			int nType;
			for (child = root.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				// A pending entry gets the parent ID just before it is added, one iteration after
				// it was filled.
				if (data != null) {
					if (strParentId != null) {
						data._parentID = strParentId;
					}
					datas.add(data);
					data = null;
				}
				nType = child.getNodeType();
				if (nType == Node.ELEMENT_NODE) {
					data = new VData();
					strKey = getKey(child);
					if (strKey.compareToIgnoreCase(rootName) == 0) {
						for (subChild = child.getFirstChild(); subChild != null; subChild = subChild
								.getNextSibling()) {
							if (subChild.getNodeType() == Node.ELEMENT_NODE) {
								strKey = getKey(subChild);
								strValue = getValue(subChild);
								if (strKey.compareToIgnoreCase(sID) == 0) {
									// With a parent, an ID lacking an underscore gets "_" plus the
									// parent appended: "7" with parent "3" becomes "7_3", and
									// "7_3" is kept. Without a parent, "7_3" is cut to "7".
									if (strParentId != null) {
										if (strValue.contains("_")) {
											data._id = strValue;
										} else {
											data._id = strValue + "_" + strParentId;
										}
									} else {
										String[] ids = strValue.split("_");
										if (ids != null && ids.length > 0) {
											data._id = ids[0];
										}
									}
								} else if (strKey.compareToIgnoreCase(sName) == 0) {
									data._data = strValue;
								}
							}
						}
					}
				}
			}
			// The last entry is flushed after the loop. Its parent is set after the add, which
			// still reaches the listed entry because it is the same object.
			if (data != null) {
				datas.add(data);
				if (strParentId != null) {
					data._parentID = strParentId;
				}
			}
		}
		return datas;
	}

}
