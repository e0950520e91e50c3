/*
 * Holds MHH filter settings as strings and moves them between the application store, JSON and the
 * server's XML. fromApplication fills each public field by reflection, using the field's name as
 * the application key. toRequest embeds the Gson JSON of these fields in Request/Data XML and
 * Base64-encodes the whole text. update parses a result file, decodes the JSON found in
 * Data/FilterMHH, and writes each value back into the application store, converted to the type it
 * is stored as.
 */
package com.midavex.solutions.datastruct;

import android.util.Base64;

import com.google.gson.Gson;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.xml.VXML;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VSettings
{
	/**
	 * Field names serve both as application keys in fromApplication and as JSON property names
	 * under Gson's default naming, so renaming a field changes both.
	 */
	public String MHH_ShowMyLocation;
	public String MHH_HitVolume;
	public String MHH_HitHistory;
	public String MHH_HitSavedHistory;
	public String MHH_HitRadius;
	public String MHH_State;
	public String MHH_SelectedHotlist;
	public String MHH_SelectedAlertTypeString;
	public String MHH_MapType;
	public String MHH_MovingMode;
	public String MHH_BookingImages;
	public String MHH_WalkModeRadius;
	public String MHH_VehicleModeRadius;
	public String MHH_ListFilterDistance;
	public String MHH_ListFilterMin;
	public String MHH_ListFilterMax;
	public String HotlistAlertsSelectedAlertType;
	
	/**
	 * Gson uses this no-argument constructor when decoding, so keys missing from the JSON stay ""
	 * rather than null, which keeps the split calls in update working.
	 */
	public VSettings()
	{
		MHH_ShowMyLocation 	= "";
		MHH_HitVolume 			= "";
		MHH_HitHistory 			= "";
		MHH_HitSavedHistory = "";
		MHH_HitRadius 			= "";
		MHH_State 					= "";
		MHH_SelectedHotlist = "";
		MHH_SelectedAlertTypeString = "";
		MHH_MapType 				= "";
		MHH_MovingMode 			= "";
		MHH_BookingImages			= "";
		MHH_WalkModeRadius 	= "";
		MHH_VehicleModeRadius 	= "";
		MHH_ListFilterDistance 	= "";
		MHH_ListFilterMin 			= "";
		MHH_ListFilterMax 			= "";
		HotlistAlertsSelectedAlertType = "";
	}
	
	public VSettings(VApplication pApplication) 
	{
		fromApplication(pApplication);
	}
	
	/**
	 * getFields returns every public field, inherited ones included. A set that throws is
	 * swallowed and leaves that field unchanged; when called from the constructor, such a field
	 * stays null.
	 */
	void fromApplication(VApplication pApplication) 
	{
		Class<?> parent = getClass();
		
		// Each public field is filled from the application value stored under its name
		Field[] propertyArray = parent.getFields();
		for (Field property : propertyArray) 
		{
		   String filed_name = property.getName();
			String value = pApplication.getString(filed_name);
			
			
			try 
			{
				property.set(this, value);
			} 
			catch (Exception e) 
			{
			}
		}
	}
	
	public String toJson()
	{
		Gson gs = new Gson();
		return gs.toJson(this);
	}
	
	/**
	 * The JSON is placed raw between the Data tags, then the text is Base64-encoded with DEFAULT
	 * flags, which insert line breaks into the output.
	 */
	public String toRequest()
	{
		String strRequest = "";
		try
		{
			strRequest = "";
			strRequest += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
			strRequest += "<Request>";
			strRequest += "\t<Data>";
			strRequest += this.toJson();
			strRequest += "\t</Data>";
			strRequest += "</Request>";
			strRequest = Base64.encodeToString(strRequest.getBytes(), Base64.DEFAULT);
		}
		catch (Exception e)
		{

		}
		
		return strRequest;
	}
	
	/**
	 * strPath names the XML to parse. Parsing happens only at the explicit parse call below, and
	 * the VXML anonymous subclass reads its document and m_bLowerCase state.
	 */
	public void update(String strPath, VApplication m_pApplication)
	{
		VXML pVXML = null;
		try
		{
			pVXML = new VXML(strPath)
			{
				@Override
				public Object parse()
				{
					VSettings pSettings = null;

					String strRoot = "Result";
					if (m_bLowerCase)
						strRoot = strRoot.toLowerCase();
					
					// getElementsByTagName returns every matching element anywhere in the
					// document, in document order, so a nested Result would also be walked.
					NodeList ndlRoot = (NodeList) document.getElementsByTagName(strRoot);
					for (int i = 0; i < ndlRoot.getLength(); i++)
					{
						Node ndRoot = ndlRoot.item(i);
						int nType = ndRoot.getNodeType();
						if (nType == Node.ELEMENT_NODE)
						{
							Node NDLevel1 = ndRoot.getFirstChild();
							while (NDLevel1 != null)
							{
								if (NDLevel1.getNodeType() == Node.ELEMENT_NODE)
								{
									String strKEY = getKey(NDLevel1);
									String strVALUE = getValue(NDLevel1);

									// Code and Message are matched but skipped, and only Data is
									// descended into.
									if (strKEY.compareToIgnoreCase("Code") == 0)
									{

									}
									else if (strKEY.compareToIgnoreCase("Message") == 0)
									{

									}
									else if (strKEY.compareToIgnoreCase("Data") == 0)
									{
										Node NDLevel2 = NDLevel1.getFirstChild();
										while (NDLevel2 != null)
										{
											if (NDLevel2.getNodeType() == Node.ELEMENT_NODE)
											{
												strKEY = getKey(NDLevel2);
												strVALUE = getValue(NDLevel2);
												
												// The first FilterMHH with non-empty text ends the
												// whole parse: its JSON is decoded and returned, and
												// a decode failure returns null. If no such node
												// exists, parse also returns null.
												if (strKEY.compareToIgnoreCase("FilterMHH") == 0 && strVALUE.length() > 0)
												{
													try
													{
														Gson gs = new Gson();
														return gs.fromJson(strVALUE, VSettings.class);
													}
													catch (Exception e2)
													{
														return pSettings;
													}
												}
											}

											NDLevel2 = NDLevel2.getNextSibling();
										}// End of Data
									}
								}

								NDLevel1 = NDLevel1.getNextSibling();
							}
						}// End of Root
					}

					return pSettings;
				}
			};
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		List<String> selected = new ArrayList<String>();
		
		if (pVXML != null)
		{
			// A null result, from a missing node or bad JSON, leaves the application store
			// untouched.
			VSettings pSettings = (VSettings)pVXML.parse();
			if (pSettings != null)
			{
				// Each string is converted to the type its key is stored as (boolean, int or
				// double), with DfcGlobalFunctions doing the conversion.
				m_pApplication.putBoolean("MHH_ShowMyLocation", DfcGlobalFunctions.atob(pSettings.MHH_ShowMyLocation));
				m_pApplication.putInt("MHH_HitVolume", DfcGlobalFunctions.atoi(pSettings.MHH_HitVolume));
				m_pApplication.putInt("MHH_HitHistory", DfcGlobalFunctions.atoi(pSettings.MHH_HitHistory));
				m_pApplication.putInt("MHH_HitSavedHistory", DfcGlobalFunctions.atoi(pSettings.MHH_HitSavedHistory));
				m_pApplication.putDouble("MHH_HitRadius", DfcGlobalFunctions.atod(pSettings.MHH_HitRadius));
				m_pApplication.putString("MHH_State", pSettings.MHH_State);
				m_pApplication.putString("MHH_SelectedHotlist", pSettings.MHH_SelectedHotlist);
				m_pApplication.putString("MHH_SelectedAlertTypeString", pSettings.MHH_SelectedAlertTypeString);
				List<String> listAlertType = new ArrayList<String>();
				// Empty pieces are dropped: "A,,B," gives [A, B], and "" gives an empty list
				// because its one piece has length 0.
				String arrAlertType[] = pSettings.MHH_SelectedAlertTypeString.split(",");
				for (String type : arrAlertType)
				{
					if (type.length() > 0)
						listAlertType.add(type);
				}
				
				m_pApplication.putObject("MHH_SelectedAlertType", listAlertType);
				
				m_pApplication.putInt("MHH_MapType", DfcGlobalFunctions.atoi(pSettings.MHH_MapType));
				m_pApplication.putInt("MHH_MovingMode", DfcGlobalFunctions.atoi(pSettings.MHH_MovingMode));
				// As in ViewMHHFilters.checkAndSaveFilter: without the booking-image permission the
				// flag is stored as false, whatever the saved settings say.
				VLoginLearnResult infoLogin = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
				m_pApplication.putBoolean("MHH_BookingImages", infoLogin != null && infoLogin.m_nPermissionBookingImage != 0
						&& DfcGlobalFunctions.atob(pSettings.MHH_BookingImages));
				m_pApplication.putDouble("MHH_WalkModeRadius", DfcGlobalFunctions.atod(pSettings.MHH_WalkModeRadius));
				m_pApplication.putDouble("MHH_VehicleModeRadius", DfcGlobalFunctions.atod(pSettings.MHH_VehicleModeRadius));
				m_pApplication.putBoolean("MHH_ListFilterDistance", DfcGlobalFunctions.atob(pSettings.MHH_ListFilterDistance));
				m_pApplication.putDouble("MHH_ListFilterMin", DfcGlobalFunctions.atod(pSettings.MHH_ListFilterMin));
				m_pApplication.putDouble("MHH_ListFilterMax", DfcGlobalFunctions.atod(pSettings.MHH_ListFilterMax));
				
				// The raw comma-separated string is stored as is, and its non-empty pieces are
				// collected with the same filtering as the alert types above.
				m_pApplication.putString("HotlistAlertsSelectedAlertType", pSettings.HotlistAlertsSelectedAlertType);
				String arr[] = pSettings.HotlistAlertsSelectedAlertType.split(",");
				if (arr != null && arr.length > 0)
				{
					for (String each : arr)
					{
						if (each.length() > 0)
						{
							selected.add(each);
						}
					}
				}
			}
		}
	}
}
