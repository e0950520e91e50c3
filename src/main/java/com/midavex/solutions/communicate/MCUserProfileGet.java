/*
 * Fetches the user profile and, on request, the related dismiss list, search filters and settings.
 * request sends the profile command with a service temporary path and stores that path and the
 * return code in the bundle. processData parses the file at that path, sorts the profile and
 * stores it as "UserProfile". When "DownloadSetting" is true, it then makes further blocking
 * requests in a fixed order: the dismiss-hit IDs go to "MHH_ListDismissHit", the filter profile to
 * "LPQuerySearchFilter", and then the settings are applied through VSettings. A parse failure
 * changes "ResponseResult" to invalid data and returns false.
 */
package com.midavex.solutions.communicate;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VSettings;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VUserProfileParser;
import com.midavex.solutions.xml.VXML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MCUserProfileGet extends VAPIRequestMC
{
	public MCUserProfileGet(VApplication pApplication, VInterface.VAPIRequestListener listener)
	{
		super(pApplication, listener);
	}

	@Override
	protected boolean request(VBundle dData) 
	{		
		//Pre process data
		String strTemporaryPath		= this.getServiceTemporaryPath();
		// processData reads this key back to find the response file, so request must run first on
		// the same bundle.
		dData.putString("TemporaryPath", strTemporaryPath);

		//Create the request
		String strRequestData = "<RequestData>";
		strRequestData	+= "<TemporaryPath><![CDATA[" + strTemporaryPath + "]]></TemporaryPath>";
		strRequestData	+= "</RequestData>";
		
		//Send the request
		int ret = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_UserProfileGet.ordinal(), strRequestData);
		
		//Save result 
		dData.putInt("ResponseResult", ret);

		return true;
	}

	@Override
	protected boolean prepareData(VBundle dData) 
	{
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean processData(VBundle dData) 
	{		
		VUserProfileParser xml;
		VUserProfile profile;
		
		//Get input
		int result = dData.getInt("ResponseResult");
		
		//Process data
		if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			System.out.println(dData.getString("TemporaryPath"));
			try {
				xml = new VUserProfileParser(dData.getString("TemporaryPath"));
			}
			catch (Exception e)
			{
				e.printStackTrace();	
				// The command itself succeeded, but an unreadable file is reported to callers as
				// invalid data rather than success.
				dData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}

			//Save the user profile into the application
			if (xml == null)
			{
				dData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
				return false;
			}
			else
			{
				profile = (VUserProfile)xml.parse();

				// The profile is sorted before it is stored, so readers of "UserProfile" get
				// agencies, sources and server links already in order.
				profile.sortAgency();
				profile.sortSource();
				profile.sortServerLink();

				m_pApplication.putObject("UserProfile", profile);

				//Read settings if user choose.
				if (dData.getBoolean("DownloadSetting") == false)
				{
					// With settings not requested, the result is set to success and false is
					// returned, skipping every chained request below.
					dData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_success.ordinal());
					return false;
				}

				String strTemporaryPathSettings	= m_pApplication.getString("TemporaryDirectory") + "DismissHit.xml";
				String strRequestSettings		= "<RequestData>";
				strRequestSettings	+= "<TemporaryPath><![CDATA[" + strTemporaryPathSettings + "]]></TemporaryPath>";
				strRequestSettings	+= "</RequestData>";
				// The file is read only when the request succeeds. Any exception while reading it
				// sets ResponseResult to invalid data.
				int ret_dismiss = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_MHHGetDismissHit.ordinal(), strRequestSettings);
				// If this request fails, no dismiss list is stored and processing still continues
				// to the filter request.
				if (ret_dismiss == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
				try
				{
					// This anonymous parser visits every Result element and looks inside its Data
					// child for an IDs element. The IDs text is split on commas and each piece is
					// converted with atoi; for example, "3,7,12" yields [3, 7, 12]. Code and
					// Message are matched but ignored. When m_bLowerCase is set, the tag searched
					// for is "result" instead.
					List<Integer> dismiss = (List<Integer>) new VXML(strTemporaryPathSettings)
					{
						@Override
						public Object parse() 
						{
							List<Integer> listDismiss = new ArrayList<Integer>();
							String strTagResult = "Result";
							
							if (m_bLowerCase)
								strTagResult = strTagResult.toLowerCase();
							
							NodeList parentNode = document.getElementsByTagName(strTagResult);
							
							for (int i = 0; i < parentNode.getLength(); i++)
							{
								Node root = parentNode.item(i);
								String strKey;
								String strValue;
								int nType;
								
								nType = root.getNodeType();

								if (nType == Node.ELEMENT_NODE)
								{
									Node tNode = root.getFirstChild();
									
									// Retrieve all the info
									while (tNode != null)
									{
										if (tNode.getNodeType() == Node.ELEMENT_NODE)
										{
											strKey 			= tNode.getNodeName().trim();

											if (strKey.compareToIgnoreCase("Code") == 0)
											{
											}
											else if (strKey.compareToIgnoreCase("Message") == 0)
											{
											}
											else if (strKey.compareToIgnoreCase("Data") == 0)
											{
												Node		tNodedata;
												tNodedata		= tNode.getFirstChild();
												
												while (tNodedata != null)
												{
													if (tNodedata.getNodeType() == Node.ELEMENT_NODE)
													{
														strKey 		= tNodedata.getNodeName().trim();
														strValue 	= tNodedata.getTextContent().trim();
														
														if (strKey.compareToIgnoreCase("IDs") == 0)
														{
															String[] 	listsplit = strValue.split(",");

															if (listsplit != null)
															{
																for(int nCount = 0; nCount < listsplit.length; nCount++)
																{
																	// Values from all Result elements go into one list
																	// in document order, and duplicates are kept.
																	listDismiss.add(DfcGlobalFunctions.atoi(listsplit[nCount]));																				
																}
															}
														}
													}

													try
													{
														tNodedata			= tNodedata.getNextSibling();
													}

													catch (Exception e)
													{
													}
												}
											}
										}

										try
										{
											tNode			= tNode.getNextSibling();
										}
										catch (Exception e)
										{
										}
									}
								}
							}

							return listDismiss;
						}
						
					}.parse();

					m_pApplication.putObject("MHH_ListDismissHit", dismiss);					
				} 
				catch (Exception e)
				{
					dData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
					return false;
				}
				}

				VUserProfile 	filters;
				//Create the request
				String strTemporaryPathFilter	= m_pApplication.getString("TemporaryDirectory") + "MCLPQueryGetFilter.xml";
				String strRequest			= "<RequestData>";
				strRequest	+= "<TemporaryPath><![CDATA[" + strTemporaryPathFilter + "]]></TemporaryPath>";
				strRequest	+= "</RequestData>";
				int ret_filter = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_LPQuery_GetFilter.ordinal(), strRequest);
				
				// The settings request is nested inside this branch, so a failed filter request
				// also means settings are never fetched.
				if (ret_filter == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					try
					{
						xml = new VUserProfileParser(strTemporaryPathFilter);
					}
					catch (Exception e)
					{
						e.printStackTrace();	
						dData.putInt("ResponseResult", LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal());
						return false;					
					}

					if (xml != null)
					{
						filters = (VUserProfile)xml.parse();
						// Only agencies and sources are sorted for filters; server links are left
						// in file order.
						filters.sortAgency();
						filters.sortSource();
						
						m_pApplication.putObject("LPQuerySearchFilter", filters);
					}

					// The settings path and request strings reuse the dismiss-hit variables, which
					// are no longer needed at this point.
					strTemporaryPathSettings	= m_pApplication.getString("TemporaryDirectory") + "SettingsGet.xml";
					strRequestSettings			= "<RequestData>";
					strRequestSettings	+= "<TemporaryPath><![CDATA[" + strTemporaryPathSettings + "]]></TemporaryPath>";
					strRequestSettings	+= "</RequestData>";
					int ret_settings = LEARNInterface.Request(LEARNInterface.RequestCommand.Cmd_SettingsGet.ordinal(), strRequestSettings);
					
					// The settings file is read for logging whatever ret_settings is, so this may
					// print an old or missing file.
					System.out.println("" + ret_settings + " : " + DfcGlobalFunctions.readTextFile(strTemporaryPathSettings));

					VSettings settings = new VSettings(m_pApplication);
					// The settings file is applied only when ret_settings is success.
					if (ret_settings == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
						settings.update(strTemporaryPathSettings, m_pApplication);
				}
			}
		}
		
		return true;
	}

}
