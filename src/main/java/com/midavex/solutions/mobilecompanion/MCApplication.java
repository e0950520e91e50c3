/*
 * Supplies the app's startup configuration on top of VApplication. customStartup resets the image
 * directory, registers saved parameters through addDefault, and writes runtime defaults for map
 * following, hit alerts and simulated GPS. It also records the package version, copies resources
 * into the working directory and turns off the system setting that always finishes activities.
 * addDefault lists the persisted server addresses, credentials, language and last location. It
 * passes its reset flag to every entry except LEARNAddress, which always gets false. customLoad
 * does nothing.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

public class MCApplication extends VApplication {
	
	@Override
	public void customStartup() {
		DfcGlobalFunctions.deleteDirectory(getString("ImageDirectory"));
		DfcGlobalFunctions.checkDirectory(getString("ImageDirectory"));
		System.out.println("MCApplication.customStartup()");
		addSavedParam("SettingsVersion", "0", false);
		
		// Startup passes false, so every entry addDefault registers here gets reset=false.
		addDefault(false);
		
		putString("ApplicationType", "LEARN_MC_GENERAL");
		putInt("ServerTimeOut", 60);
		putInt("FR_LoginStatus", -1);

		putBoolean("MHH_FollowMyLocation", true);
		
		putInt("MHH_MovingMode", 0);
		putDouble("MHH_WalkModeRadius", 2);
		putDouble("MHH_VehicleModeRadius", 4);
		putDouble("MHH_HitRadius", 2);
		// The path is built from the WorkingDirectory value current at this point, so that key
		// must already be set.
		putString("MHH_SimulatedFile", getString("WorkingDirectory") + "/SimuGPS.csv");
		
		putBoolean("MHH_SimulatedGPS", false);
		putInt("MHH_SimulatedInterval", 120);
		putBoolean("MHH_ShowMyLocation", true);
		putBoolean("MHH_EnableTargetScope", true);
		
		putBoolean("MultiLanguage", true);
		putInt("MHH_HitVolume", 100);
		putInt("MHH_HitHistory", 60);
		putInt("MHH_HitSavedHistory", 60);
		putInt("MHH_GetHitInterval", 5);
		
		putString("MHH_SelectedHotlist", "");
		putString("MHH_SelectedAlertType", "English");
		
		putInt("BuildCountry", VEnum.BuildCountry.General.ordinal());
		
		putBoolean("ShowAudit", true);
		
		try
		{
			String strPackageName = this.getPackageName();
			PackageManager pk;
			PackageInfo pi;
			
			pk = getPackageManager();
	    	pi = pk.getPackageInfo(strPackageName, 0);
	    	
	    	putString("ApplicationVersion", pi.versionName);
	    	putInt("VersionCode", pi.versionCode);
		}
		catch(Exception e)
		{
			// Only the version name gets a fallback when the package lookup throws; VersionCode is
			// not written in that case.
			putString("ApplicationVersion", "1.0");
		}
		
		//Copy resources into the working directory
		DfcGlobalFunctions.copyResources(getApplicationContext(), getString("WorkingDirectory"));
	
		// Any exception from reading or writing this system setting is swallowed, so startup
		// carries on either way.
		try
		{
			int nCheck = Settings.System.getInt(getContentResolver(), 
					   Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
			
			if(nCheck == 1)	//If enabled then setting to Off
			{
				Settings.System.putInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
			}
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public void customLoad()
	{
	}

	@Override
	public void addDefault(boolean reset) {
		addSavedParam("LEARNAddress", "https://server-a.example/MOBILE/", false);
		addSavedParam("NFLSAddress", "https://server-b.example", reset);
		addSavedParam("LPRAddress", "https://server-a.example:8888/", reset);
		addSavedParam("LPScanEngineProfile", "General", reset);
		
		addSavedParam("UserName", "", reset);
		addSavedParam("Password", "", reset);
		addSavedParam("NFLSUserName", "", reset);
		addSavedParam("NFLSPassword", "", reset);
		addSavedParam("Token", "", reset);
		addSavedParam("DeviceLanguage", "en", reset);
		addSavedParam("DeviceLanguageRequest", "en-US", reset);
		addSavedParam("LastLatitude", "37.696862", reset);
		addSavedParam("LastLongitude", "-121.776815", reset);
		addSavedParam("Users", "", reset);
		addSavedParam("StoredData", "0", reset);
	}
}
