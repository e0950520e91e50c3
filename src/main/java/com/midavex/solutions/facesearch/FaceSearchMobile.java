/*
 * Runs the face-search login screen: it checks the device, manages a list of search servers, logs
 * in and opens the main face-search screen. When launched from the TLO or CheckIn source it checks
 * the SD card, then the network, then location services and the EULA before showing the login
 * form; from MobileCompanion it shows the form at once. Login requests run through VAPIRequest
 * subclasses that call back into completed, which routes each result by request type. A background
 * counter thread posts a timeout message if a manual login takes too long. The server list is kept
 * in fsserver.json in the working directory and mirrored in the spinner.
 */
package com.midavex.solutions.facesearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.adapter.FRAdapterData;
import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.app.VProgress;
import com.midavex.solutions.camera.VSCamera;
import com.midavex.solutions.communicate.FRAutoLogin;
import com.midavex.solutions.communicate.FRGetBase;
import com.midavex.solutions.communicate.FRGetWebVersion;
import com.midavex.solutions.communicate.FRLogin;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultLogin;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThread;
import com.midavex.solutions.utilities.Global;

import java.util.List;

public class FaceSearchMobile extends FRActivity implements onAPIRequestListener
{
	static final int MODE_SPLASH = 0;
	static final int MODE_LOGIN = 1;
	static final int MODE_MAIN = 2;
	
	/**
	 * Language tag sent with each login request; it is refreshed from application settings just
	 * before every request is built.
	 */
	String str_DeviceLanguage ;
	
	/**
	 * When true, the server popup edits the entry at m_nCurrentServer; when false, it adds a new
	 * entry.
	 */
	boolean m_bEditServer;
	/**
	 * Index of the selected server in m_pArrServerAddress. It can equal the list size when the
	 * trailing add-new spinner item is picked, so readers must check it against the size.
	 */
	int m_nCurrentServer;
	
	/**
	 * In-memory copy of fsserver.json. The spinner shows these entries plus one extra add-new item
	 * at the end.
	 */
	FSList.FSDataList m_pArrServerAddress;
	
	int m_nLoaderMode;
	
	LinearLayout m_pLayoutServerNFLS;
	Spinner m_pSpinnerServerNFLS;
	EditText m_pEditUserName;
	EditText m_pEditPassword;
	
	TextView m_pLabelAddressNFLS;
	TextView m_pLabelUserName;
	TextView m_pLabelPassword;
	
	Button m_pButtonEditNFLS;
	Button m_pButtonLogin;
	
	ImageView m_pImageLogo;
	LinearLayout m_pLayoutContent;
	View m_pLayoutLogin;
	
	protected LinearLayout m_pLayoutTopFR;
	protected LinearLayout m_pLayoutTop;	
	protected TextView m_pLabelTopTitleTopFR;

	/**
	 * Created anew for each manual login in processLoginRequest. Both the timeout handler and the
	 * FRLogin branch of completed use it, so a manual login must run before either of them.
	 */
	DfcThreadRequestTime m_pDfcThreadRequestTime;
		
	//Username and password passed in from another activity for auto login
	String m_strUsername = "";
	/**
	 * Stays empty unless the launching intent carried credentials. In that case showLogin fills
	 * the form and logs in automatically.
	 */
	String m_strPassword = "";
	boolean m_bGetWebVersion = true;
    /**
     * Counts consecutive "failed to connect" login results. Only a successful login resets it, so
     * the retry offer appears at most twice in a row.
     */
    int m_nCountLogin= 0;

	@Override
	protected boolean customBack()
	{
		boolean bRet = false;

		int MC = VEnum.FRActivitySource.MobileCompanion.ordinal();
		System.out.println("Activity Source "+MC);

		if(m_nActivitySource ==VEnum.FRActivitySource.MobileCompanion.ordinal())
		{
			// Writes the current address back as a saved parameter, so the companion app sees the
			// last server used here.
			m_pApplication.addSavedParam("NFLSAddress", m_pApplication.getString("NFLSAddress"), false);
			m_pApplication.saveSettings();
		}
		else
		{
			showAlert(getString(R.string.str_confirm_exit), getString(R.string.str_yes), getString(R.string.str_no), new VActivity.VAlertDismissListener()
			{

				@Override
				public void alertPositiveButtonClick()
				{
					// Clears the Startup flag before closing, so the next launch is treated as a
					// fresh start.
					m_pApplication.putBoolean("Startup",false);
					finish();
				}

				@Override
				public void alertNegativeButtonClick()
				{

				}
			});
			bRet = true;
		}

		return bRet;
	}

	@Override
	protected boolean customDismiss(int nResultCode)
	{
		return false;
	}

	@Override
	protected boolean customShowMenu()
	{
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface dialog)
	{
		return false;
	}

	@Override
	protected boolean customButtonClickListener(View pView)
	{
		// The keyboard is hidden before dispatch so a popup or progress dialog does not open
		// beneath it.
		hideKeyboard();
		if(pView == m_pButtonLogin)
			processLoginRequest();
		else if(pView == m_pButtonEditNFLS)
		{
			m_bEditServer = true;
			processAddNewFSServer();
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent pEvent)
	{
		// While the login form is shown, a touch anywhere outside a field hides the keyboard and
		// is consumed by returning true. In any other mode the superclass handles it.
		boolean bResult = true;

		if(m_nLoaderMode == MODE_LOGIN)
			hideKeyboard();
		else
			bResult = super.onTouchEvent(pEvent);

		return bResult;
	}

	@Override
	protected void processLocalMessage(Message pMessage)
	{
		// Message_Startup starts the same check chain as startup: SD card, then network, then
		// location services.
		if(pMessage.what == VEnum.MessageType.Message_Startup.ordinal())
			checkSDCard();
		else if(pMessage.what == VEnum.MessageType.Handle_Request_Timeout.ordinal()) {
			hideProgress();
			if (m_pRequest != null)
			{
				m_pRequest.cancelRequest(true);
				m_pRequest = null;
			}
			System.out.println("Count time: "+"End");
			// The alert appears only if the counter thread is still alive. If completed already
			// stopped it, a late timeout just hides the progress dialog.
			if (m_pDfcThreadRequestTime.isAlive()){
				m_pDfcThreadRequestTime.Stop();
				showAlert(getString(R.string.label_state_connect_internet), getString(R.string.str_ok), null, null);
			}
		}

	}

	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent pData)
	{
		// Result codes are checked before request codes, so a logout or exit from any child screen
		// wins. Clearing the passed credentials stops showLogin from logging in again
		// automatically after a logout.
		if(nResultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			m_strUsername = "";
			m_strPassword = "";
			showLogin();
		}
		else if(nResultCode == VEnum.SubActivityReturnCode.CodeExit.ordinal())
			finish();
		else if(nRequestCode == VEnum.ActivityName.ActivityMainFR.ordinal())
		{
			//Returning from the main screen needs no handling
		}
		else if(nRequestCode == VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal())
			checkNetworkConnection();
		else if (nRequestCode == VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS.ordinal())
			checkGPS();
	}

	@Override
	protected void customOnActivityResult(int nRequestCode, int nResultCode, Intent pData)
	{

	}

	@Override
	protected void customPreCreate(Bundle pSavedInstanceState)
	{
		m_pActivityName = VEnum.ActivityName.FaceSearchMobile;
		setContentView(R.layout.activity_facial_recognition);
		m_nLoaderMode = MODE_LOGIN;
		
		m_pLayoutTopFR = (LinearLayout) findViewById(R.id.LayoutTopFR);
		m_pLayoutTop = (LinearLayout) findViewById(R.id.LayoutTop);
		
		// The FR header bar is shown for the MobileCompanion source and the plain header for all
		// others.
		if(m_nActivitySource == VEnum.FRActivitySource.MobileCompanion.ordinal())
		{
			m_pLayoutTopFR.setVisibility(android.view.View.VISIBLE);
			m_pLayoutTop.setVisibility(android.view.View.GONE);
		}
		else
		{
			m_pLayoutTopFR.setVisibility(android.view.View.GONE);
			m_pLayoutTop.setVisibility(android.view.View.VISIBLE);
		}
		
		// Seeds shared camera and network defaults before any child screen reads them: flash on,
		// zoom 150, maximum capture width 720, and a 30-unit timeout under FRKey.NFLSTimeout.
		m_pApplication.putObject("CameraFlash", VSCamera.FlashMode.FlashModeOn);
		m_pApplication.putString("CameraFlash", "on");
		m_pApplication.putInt("CameraZoom",150);
		m_pApplication.putInt(FRKey.NFLSTimeout,30);
		m_bCreateDirectory = false;
		m_pApplication.putString("ApplicationName", "FaceSearch Mobile");
		m_pApplication.putInt("CameraMaxWidth",720);
		
		m_pLayoutLogin = (LinearLayout)findViewById(R.id.LayoutLogin);
		m_pLayoutServerNFLS = (LinearLayout)findViewById(R.id.LayoutServerNFLS);
		m_pSpinnerServerNFLS = (Spinner)findViewById(R.id.EditAddressNFLS);
		m_pEditUserName = (EditText)findViewById(R.id.EditUserName);
		m_pEditPassword = (EditText)findViewById(R.id.EditPassword);
		
		m_pLabelAddressNFLS = (TextView)findViewById(R.id.LabelAddressNFLS);
		m_pLabelPassword = (TextView)findViewById(R.id.LabelPassword);
		m_pLabelUserName = (TextView)findViewById(R.id.LabelUserName);
		
		m_pButtonEditNFLS = (Button)findViewById(R.id.ButtonEditServerNFLS);
		m_pButtonLogin = (Button)findViewById(R.id.ButtonLogin);
		
		m_pButtonLogin.setOnClickListener(m_pButtonClickListener);
		// The layout itself also gets the click listener, so tapping empty space in the form hides
		// the keyboard through customButtonClickListener.
		m_pLayoutLogin.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonEditNFLS.setOnClickListener(m_pButtonClickListener);
		
		m_pImageLogo = (ImageView)findViewById(R.id.ImageLogo);

		m_pLayoutContent = (LinearLayout)findViewById(R.id.LayoutContent);

	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// If a key is missing, getString can give null here, which replaces the empty
			// defaults. showLogin guards its length checks with a try block for this reason.
			m_strUsername = bundle.getString("UserName");
			m_strPassword = bundle.getString("Password");
		}
		startup();
		return false;
	}

	@Override
	protected void previewData()
	{
		// Detaches the login form. showLogin attaches it again before showing it.
		m_pLayoutContent.removeView(m_pLayoutLogin);
	}

	@Override
	protected void reloadData()
	{


	}
	
	@Override
	public void step(VAPIRequest pRequest, int nStep) { }

	@Override
	public void receiving(VAPIRequest pRequest, int nLength) { }

	@Override
	public void completed(VAPIRequest pRequest, VBundle pResult)
	{
		// Read once for all branches. The FRLogin and FRAutoLogin branches leave the outcome to
		// afterLogin, which reads it again.
		int result_service = pResult.getInt("ResponseResult");

		if (pRequest instanceof FRLogin) {
			// Each branch clears m_pRequest first, so the progress cancel listeners cannot cancel
			// a request that has already finished.
			m_pRequest = null;
			// Only manual logins start the timeout counter. That is why the FRAutoLogin branch has
			// nothing to stop.
			if (m_pDfcThreadRequestTime.isRunning() || m_pDfcThreadRequestTime.isAlive())
				m_pDfcThreadRequestTime.Stop();
			afterLogin(pResult);
		} else if (pRequest instanceof FRAutoLogin) {
			m_pRequest = null;
			afterLogin(pResult);
		} else if (pRequest instanceof FRGetBase) {
			m_pRequest = null;
			hideProgress();
			if (result_service == (VEnum.CommunicationCode.ret_code_success.ordinal())) {
				showMain();
			} else {
				showAlert(pResult.getString("ResponseData"), "OK", null, null);
			}
		} else if (pRequest instanceof FRGetWebVersion) {
			m_pRequest = null;
			hideProgress();

			if (result_service != VEnum.CommunicationCode.ret_code_success.ordinal()) {
				showAlert(pResult.getString("ResponseData"), "OK", null, null);
			}
		}


	}
	
	void afterLogin(VBundle pResult)
	{
		hideProgress();
		
		int result_service = pResult.getInt("ResponseResult");
		
		if(result_service == VEnum.CommunicationCode.ret_code_success.ordinal())
		{
			m_nCountLogin = 0;
			// On success ResponseData holds a ResultLogin object; on failure it holds a message
			// string.
			ResultLogin resultLogin = (ResultLogin)pResult.get("ResponseData");
			
			// Copies the server-granted permissions, country and build flags, token and display
			// name into the application store for the main screen to read.
			m_pApplication.putInt(FRKey.AllowSearchFace, resultLogin.permissons.SearchFace);
			m_pApplication.putInt(FRKey.AllowView, resultLogin.permissons.SearchHotList);
			m_pApplication.putInt(FRKey.AllowUpload, resultLogin.permissons.UploadHotList);
			m_pApplication.putInt(FRKey.AllowVerify, resultLogin.permissons.Verify);
			m_pApplication.putInt(FRKey.MultiCountry, resultLogin.countryVersion);
			m_pApplication.putInt(FRKey.buildVersion, resultLogin.buildVersion);
			
			m_pApplication.putBoolean("NFLSLogin", true);
			m_pApplication.putString(FRKey.NFLSToken, resultLogin.token);
			m_pApplication.putString(FRKey.NFLSName, resultLogin.fullname);
			
			//save address, username and password of success login
			m_pApplication.putString("NFLSAddress", pResult.getString("NFLSAddress"));
			m_pApplication.putString("NFLSUserName", pResult.getString("NFLSUserName"));
			m_pApplication.putString("NFLSPassword", pResult.getString("NFLSPassword"));
			
			// The state and alert directories are created once login succeeds, before the main
			// screen needs them.
			Global.checkDirectory(m_pApplication.getString("FRStateDerectory"));
			Global.checkDirectory(m_pApplication.getString("FRAlertDerectory"));
			
			m_pApplication.saveSettings();

			showMain();
		}
		else
		{
			String connectionMessage = pResult.getString("ResponseData");

			if(result_service == VEnum.CommunicationCode.ConnectionFailed.ordinal())
			{
				// Only a "failed to connect" message counts toward the retry limit. With the
				// counter at 0, the first two such failures show a retry prompt labelled (1) and
				// (2), and the third shows the generic network error.
				if(connectionMessage.contains("failed to connect"))
				{
					m_nCountLogin++;
					if(m_nCountLogin < 3)
					{
						showAlert(getString(R.string.message_connect_server) + "(" + m_nCountLogin + ")", getString(R.string.str_ok), getString(R.string.button_cancel), new VActivity.VAlertDismissListener()
						{
							
							@Override
							public void alertPositiveButtonClick()
							{
								// Retry runs processLoginRequest again with the values still in
								// the form, which starts a fresh timeout counter.
								processLoginRequest();
							}
							
							@Override
							public void alertNegativeButtonClick() {}
							
						});
					}
					else {
						showAlert(getString(R.string.ret_code_network_error), getString(R.string.str_ok), null, null);
					}

				}
				else {
					showAlert(getString(R.string.ret_code_network_error), getString(R.string.str_ok), null, null);
				}



			}
			else
			{
				showAlert(pResult.getString("ResponseData"), getString(R.string.str_ok), null, null);
			}
		}
	}
	
	/**
	 * Opens the face-search main screen for the session logged in here. Its logout then comes back
	 * to this screen as CodeLogout, not as the code meant for MobileCompanion's auto-login.
	 */
	void showMain()
	{
		m_pApplication.putBoolean(FRKey.StartActivityFS, false);
		startOtherActivityForResult(getPackageName(), ActivityMainFR.class.getName(), VEnum.ActivityName.ActivityMainFR.ordinal(), true);
	}
	
	void autoLoginFromMC() {
		// If an earlier login already set NFLSLogin, no request is sent. Otherwise FRAutoLogin
		// uses the UserName and Password keys from application settings, not the form.
		if(m_pApplication.getBoolean("NFLSLogin")) {
			showMain();
		} else {
			showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
				@Override
				public void onCancel() {
					if (m_pRequest != null) {
						m_pRequest.cancelRequest(true);
						m_pRequest = null;
					}
				}
			}, false);

			str_DeviceLanguage = m_pApplication.getString("LanguageDevice");

			VBundle pBundle = new VBundle();

			// Home date, GMT time and timezone offset are sent so the server can record the
			// device's local time.
			String sDateTimeHome = Global.getHomeDateTime();
			String sGMTDateTimeHome = Global.getHomeGMTDateTime();
			String sTimeZone = Global.getHomeTimeZoneOffset();

			pBundle.putString("LEARNAddress", m_pApplication.getString("LEARNAddress"));
			pBundle.putString("NFLSAddress", m_pApplication.getString("NFLSAddress"));
			pBundle.putString("NFLSUserName", m_pApplication.getString("UserName"));
			pBundle.putString("NFLSPassword", m_pApplication.getString("Password"));
			pBundle.putString("DeviceLanguage", str_DeviceLanguage);
			pBundle.putString(FRKey.DateTime, sDateTimeHome);
			pBundle.putString(FRKey.GMT, sGMTDateTimeHome);
			pBundle.putString(FRKey.TimeZone, sTimeZone);

			m_pRequest = new FRAutoLogin(m_pApplication, this);
			m_pRequest.execute(pBundle);
		}

	}
	
	void autoLoginFromOtherActivity() {
		// Same flow as autoLoginFromMC, except the credentials are the ones passed in by the
		// launching activity. Its result also goes through afterLogin.
		if(m_pApplication.getBoolean("NFLSLogin")) {
			showMain();
		} else {
			showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
				@Override
				public void onCancel() {
					if (m_pRequest != null) {
						m_pRequest.cancelRequest(true);
						m_pRequest = null;
					}
				}
			}, false);

			str_DeviceLanguage = m_pApplication.getString("LanguageDevice");

			VBundle pBundle = new VBundle();

			String sDateTimeHome = Global.getHomeDateTime();
			String sGMTDateTimeHome = Global.getHomeGMTDateTime();
			String sTimeZone = Global.getHomeTimeZoneOffset();

			pBundle.putString("LEARNAddress", m_pApplication.getString("LEARNAddress"));
			pBundle.putString("NFLSAddress", m_pApplication.getString("NFLSAddress"));
			pBundle.putString("NFLSUserName", m_strUsername);
			pBundle.putString("NFLSPassword", m_strPassword);
			pBundle.putString("DeviceLanguage", str_DeviceLanguage);
			pBundle.putString(FRKey.DateTime, sDateTimeHome);
			pBundle.putString(FRKey.GMT, sGMTDateTimeHome);
			pBundle.putString(FRKey.TimeZone, sTimeZone);

			m_pRequest = new FRAutoLogin(m_pApplication, this);
			m_pRequest.execute(pBundle);
		}
	}
	
	/**
	 * Drops cached filter, gallery, watch-list, matching and area lists so a new session does not
	 * reuse results from the previous one.
	 */
	void clearData()
	{
			m_pApplication.putObject(FRKey.FilterData, null);
			m_pApplication.putObject(FRKey.ViewGalleryRequestData, null);
			m_pApplication.putObject(FRKey.ViewWatchListRequestData, null);
			m_pApplication.putObject(FRKey.MatchingRequestData, null);

			m_pApplication.putObject("ListMSA", null);
			m_pApplication.putObject("ListCounty", null);


	}
	
	void checkSDCard()
	{
		// Continues the startup chain only when external storage is mounted. Otherwise the only
		// choice is OK, which closes the activity.
		boolean bSDCardPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if(bSDCardPresent)
			checkNetworkConnection();
		else
		{
			String strMessage = "Application requires an available SD memory card present and writeable. Please be sure your SD card is plugged in and functioning properly before running Application.";

			showAlert(strMessage, "OK", null, new VActivity.VAlertDismissListener()
			{
				@Override
				public void alertPositiveButtonClick()
				{
					finish();
				}
						
				@Override
				public void alertNegativeButtonClick() {}
			});
		}
	}
	
	/**
	 * Login timeout counter. It is created and started per manual login and stopped by completed,
	 * the progress cancel listener or the timeout handler.
	 */
	protected class DfcThreadRequestTime extends DfcThread{

		public DfcThreadRequestTime(Handler pHandler, Activity pParent)
		{
			super(pHandler, pParent);
		}
		
        //Counts the seconds of a login request and posts a timeout message once 90 have passed
        @Override
        protected void Run ()
        {
        	setPriority(MIN_PRIORITY);
        	// One count is added per one-second pass. After 90 passes the count is 90, so the 91st
        	// pass posts the first timeout message, about 91 seconds after Start.
        	int m_nRequestTime = 0;
            //Thread control 1 stops the loop, 2 suspends it
            while(m_iThreadControl != 1 )
            {
            	
            	switch(m_iThreadControl)
        		{
        		case 2:
        			// While suspended, each pass sleeps an extra ten seconds on top of the regular
        			// one, so time spent paused still advances the count.
        			m_iThreadStatus = 2;
        			Sleep(10*1000);
        			break;
        		}
            	Sleep(1000);
            	
                if (m_nRequestTime < 90)
                {
                	m_nRequestTime++;
                	System.out.println("Count time: " + m_nRequestTime);
                	
                }
                else
                {
                	// Once the count reaches 90 the else branch runs on every later pass, posting
                	// a timeout each second until the loop ends. The handler stops the thread on
                	// the first one it processes.
                	Message msg = FaceSearchMobile.this.getLocalMessage();
                	msg.what = VEnum.MessageType.Handle_Request_Timeout.ordinal();
                	FaceSearchMobile.this.sendLocalMessage(msg,100);
                	
                }
            }
        }
        
	}
	
	void checkNetworkConnection()
	{
		// Either Wi-Fi or the active network must report connected. Anything else offers the Wi-Fi
		// settings screen, which returns through onActivityResult to run this check again.
		int wifiState = wifiEnable();
		int mobileNetworkState = mobileNetworkEnable();
		if(wifiState == 1 || mobileNetworkState == 1)
		{
			checkGPS();
		}
		else
		{
			String strMessage = "Your device is not connected to a network. Connect to a network and try again.";

			showAlert(strMessage, "Settings", "Exit", new VActivity.VAlertDismissListener()
			{
				@Override
				public void alertPositiveButtonClick()
				{
					Intent pIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startOtherActivityForResult(pIntent, VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal());
				}

				@Override
				public void alertNegativeButtonClick()
				{
					finish();
				}
			});
		}
	}
	
	int wifiEnable() {
    	// Returns -1 when Wi-Fi is switched off, 0 when it is on but not connected, and 1 when
    	// connected. Callers only test for 1.
    	int nReturn = 0;
    	WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    	
    	if (wifi.isWifiEnabled()){
    		ConnectivityManager pConnManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = pConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi.isConnected())
               nReturn = 1;
    	}else
    		nReturn = -1;
    	
    	return nReturn;
    }
	
	int mobileNetworkEnable()
    {
    	int nReturn = 0;
    	try {
    		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        	// getActiveNetworkInfo returns null when no network is active. The resulting exception
        	// lands in the catch block, which writes the stack trace to LogCrash.txt and leaves
        	// the result at 0.
        	NetworkInfo mMobile = connManager.getActiveNetworkInfo();
        	
        	if(mMobile.isConnected())
        		nReturn = 1;
		} catch (Exception e) {
			StackTraceElement[] arrElement = e.getStackTrace();
			String strTrace = e.toString() + "\n\n";
			
			for(int i=0;i<arrElement.length;i++)
				strTrace += "    " + arrElement[i].toString() + "\n";
			
			Global.writeTextFile(m_pApplication.getString("TemporaryDirectory") + "/LogCrash.txt", strTrace);
		}

    	return nReturn;
    }

	void processLoginRequest()
	{
		str_DeviceLanguage = m_pApplication.getString("DeviceLanguageRequest");
		str_DeviceLanguage = m_pApplication.getString("DeviceLanguagePre");
		str_DeviceLanguage = m_pApplication.getString("DeviceLanguage");

		// The spinner item holds an FSData, and its name is the server address. The trailing
		// add-new item also passes the empty check because its name is the label text.
		FSData pNFLSAddress = (FSData)m_pSpinnerServerNFLS.getSelectedItem();
		String strNFLSAddress = pNFLSAddress.name;
		if(strNFLSAddress.length() == 0)
		{
			showAlert(getString(R.string.str_required_server_address), getString(R.string.button_ok), null, null);
			return;
		}

		String strUserName = m_pEditUserName.getEditableText().toString();
		if(strUserName.length() == 0)
		{
			showAlert(getString(R.string.str_required_user_name), getString(R.string.button_ok), null, null);
			return;
		}

		String strPassword = m_pEditPassword.getEditableText().toString();
		if(strPassword.length() == 0)
		{
			showAlert(getString(R.string.str_required_password), getString(R.string.button_ok), null, null);
			return;
		}

		m_pApplication.putString("NFLSAddress", strNFLSAddress);
		m_pApplication.putString("NFLSAddress", strNFLSAddress);

		// Cancelling the progress dialog cancels the request and stops the timeout counter
		// together, so no timeout alert follows a user cancel.
		showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if (m_pRequest != null) {
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
				if (m_pDfcThreadRequestTime.isRunning() || m_pDfcThreadRequestTime.isAlive())
					m_pDfcThreadRequestTime.Stop();
			}
		}, true);

		VBundle pBundle = new VBundle();

		String sDateTimeHome = Global.getHomeDateTime();
		String sGMTDateTimeHome = Global.getHomeGMTDateTime();
		String sTimeZone = Global.getHomeTimeZoneOffset();

		pBundle.putString("NFLSAddress", strNFLSAddress);
		pBundle.putString("NFLSUserName", strUserName);
		pBundle.putString("NFLSPassword", strPassword);
		pBundle.putString("DeviceLanguage", str_DeviceLanguage);
		pBundle.putString(FRKey.DateTime, sDateTimeHome);
		pBundle.putString(FRKey.GMT, sGMTDateTimeHome);
		pBundle.putString(FRKey.TimeZone, sTimeZone);

		//start counting the request time for the login timeout
		m_pDfcThreadRequestTime = new DfcThreadRequestTime(null, this);
		m_pDfcThreadRequestTime.Start();

		m_pRequest = new FRLogin(m_pApplication, this);
		m_pRequest.execute(pBundle);
	}

	
	void checkGPS()
	{
		// locationServicesEnable returns true only if every provider reported by LocationManager
		// is enabled. Any exception counts as disabled.
		int nResultCheckGPS = locationServicesEnable() ? 1 : 0;

        if(nResultCheckGPS == 1)
        {
        	m_pApplication.enableLocation();

        	// The EULA popup appears while ShowEULA is set. Accepting stores the popup's own flag,
        	// so the user can stop it from appearing on later launches.
        	if (m_pApplication.getBoolean(FRKey.ShowEULA)) {
           		PopupEULA pPopup = new PopupEULA(this);

           		pPopup.show(new VPopup.VPopupDismissListener() {

            			@Override
            			public void popupPositiveButtonClick(VPopup pPopup) {
            				m_pApplication.putBoolean(FRKey.ShowEULA, ((PopupEULA)pPopup).m_bShowEULA);
            				m_pApplication.saveSettings();
            				showLogin();
            			}

             		@Override
             		public void popupNegativeButtonClick(VPopup pPopup) {}
        			});

        		}
        	else
        		showLogin();
        }
        else
        {
        	// Exit closes the activity. Settings opens the location settings, and the return lands
        	// in onActivityResult to run checkGPS again.
        	showAlert(getString(R.string.str_required_gps), getString(R.string.str_settings), getString(R.string.str_exit), new VActivity.VAlertDismissListener()
    		{
				@Override
				public void alertPositiveButtonClick()
				{
					Intent pIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startOtherActivityForResult(pIntent, VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS.ordinal());

				}

				@Override
				public void alertNegativeButtonClick()
				{
					finish();
				}
    		});
        }
	}
	
	boolean locationServicesEnable()
	{
		boolean nReturn = false;
		try
		{
			LocationManager pLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			List<String> nArrProvides = pLocationManager.getAllProviders();
			for(String provide : nArrProvides)
			{
				if(!pLocationManager.isProviderEnabled(provide))
					return false;
			}
			return true;
		}
		catch (Exception e)
		{
			return nReturn;
		}
	}

	void getBase()
	{
		// changeProgress updates the dialog already on screen. The FRGetBase result is handled in
		// completed, which opens the main screen on success.
		changeProgress("Loading base ...", true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if(m_pRequest != null)
				{
					m_pRequest.cancelRequest(true);
					m_pRequest = null;
				}
			}
		}, false);

		m_pRequest = new FRGetBase(m_pApplication, this);
		m_pRequest.execute(new VBundle().putString(FRKey.ActivityDirectory, m_strActivityDataDirectory));
	}
	
	void showLogin()
	{
		// Cached search data is cleared each time the form is shown, including after a logout.
		clearData();
		try {
			// addView throws if the form is already attached, for example when showLogin runs
			// twice without previewData in between, so the exception is ignored.
			m_pLayoutContent.addView(m_pLayoutLogin);
		}catch (Exception ex){

		}

		m_pLayoutLogin.setVisibility(View.VISIBLE);
		String strAddress = m_pApplication.getString("NFLSAddress");

		int ix				=0;
		int index			=0;
		FRAdapterData pAdapterGender = new FRAdapterData(this, R.layout.simple_spinner_item_view);
		pAdapterGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);

		Gson gson = new Gson();
		String sPathToTemplate = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
		String sTemp = Global.readTextFile(sPathToTemplate);

		// Gson gives null for an empty or missing file. In that case the list is rebuilt with a
		// single entry holding the saved address.
		m_pArrServerAddress = gson.fromJson(sTemp, FSList.FSDataList.class);
		if(m_pArrServerAddress== null)
		{
			m_pArrServerAddress = new FSList.FSDataList();
			FSData pServer = new FSData(0, strAddress);
			m_pArrServerAddress.add(pServer);

			//save to application to use later
			m_pApplication.putObject("ListFaceSearchServer", m_pArrServerAddress);
		}
		// For the fixed default address the entry is selected by matching name. For any other
		// address it is the entry flagged checked. In both loops the last match wins.
		if(strAddress.compareToIgnoreCase("https://default-server.example") == 0){
				for(final FSData pServer : m_pArrServerAddress)
				{
					if(pServer.name.compareToIgnoreCase(strAddress) == 0) {
						index = ix;
					    m_nCurrentServer = index;
					}
					ix++;
					pAdapterGender.add(pServer);
				}
		} else {
			for (final FSData pServer : m_pArrServerAddress) {
				if (pServer.checked) {
					index = ix;
					m_nCurrentServer = index;
				}
				ix++;
				pAdapterGender.add(pServer);
			}
		}

			// The add-new item has id -1. It always sits one past the last real server, so index
			// values equal to the list size are reset to 0.
			FSData pAddNew = new FSData(-1,getString(R.string.label_add_new_server_fs));
			pAdapterGender.add(pAddNew);
		if(index >= m_pArrServerAddress.size())
			index = 0;

		SetSpinnerComponents(m_pSpinnerServerNFLS, pAdapterGender, m_pSpinnerSelected, index);

			
		m_pEditUserName.setText(m_pApplication.getString("NFLSUserName"));
		// The password field is always cleared. Only the user name is restored from settings.
		m_pEditPassword.setText("");

		//credentials from the launching activity may be missing
		try{
			// When credentials were passed in, the form is filled with them and an automatic login
			// starts straight away.
			if(m_strUsername.length()>0 || m_strPassword.length() > 0){
				m_pEditUserName.setText(m_strUsername);
				m_pEditPassword.setText(m_strPassword);
				autoLoginFromOtherActivity();
			}
		}catch(Exception ex){
		}
	}

	AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            FSData pServer = (FSData)parent.getItemAtPosition(pos);
			// Trims spaces and cuts the address at the first "/fsmobilenf". For example,
			// "host/app/fsmobilenf/x" becomes "host/app", so stored addresses keep only the base
			// part.
			pServer.name = pServer.name.trim();
			int range = pServer.name.indexOf("/fsmobilenf");
			if(range != -1) {
				String sTemp = pServer.name.substring(0, range);
				pServer.name = sTemp;
			}

		    m_nCurrentServer = pos;
            // A real server becomes the only checked entry. It is removed and put back at the same
            // index so the list order does not change, and then the list and address are saved.
            if(pServer.id != -1)
            {
                pServer.checked = true;
            	m_pArrServerAddress.remove(m_nCurrentServer);
                for(final FSData pServerTemp : m_pArrServerAddress)
                {
                    pServerTemp.checked = false;

                }
				m_pArrServerAddress.add(m_nCurrentServer, pServer);

                Gson gson = new Gson();
                String sServerlist;
                sServerlist = gson.toJson(m_pArrServerAddress, FSList.FSDataList.class);
                String sPathToTemplate = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
                Global.writeTextFile(sPathToTemplate, sServerlist);
                m_pApplication.putString("NFLSAddress", pServer.name);

				m_pApplication.saveSettings();

            }
            else
            {
                // Picking the add-new item opens the popup in add mode. m_nCurrentServer now
                // equals the list size, which processAddNewFSServer treats as add mode as well.
                m_bEditServer = false;
                processAddNewFSServer();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

	private void SetSpinnerComponents(Spinner pSpinner, FRAdapterData pAdapter, AdapterView.OnItemSelectedListener pListener, int nIndex)
	{
		// The listener is set before the selection so that the initial selection goes through
		// m_pSpinnerSelected.
		pSpinner.setAdapter(pAdapter);
		pSpinner.setOnItemSelectedListener(pListener);
		pSpinner.setSelection(nIndex);
	}
	
	void startup()
	{
		// Sources other than MobileCompanion, TLO and CheckIn get neither checks nor the login
		// form.
		if(m_nActivitySource == VEnum.FRActivitySource.MobileCompanion.ordinal())
		{
			showLogin();
		}
		else if(m_nActivitySource == VEnum.FRActivitySource.FaceSearchTLO.ordinal() || m_nActivitySource == VEnum.FRActivitySource.FaceSearchCheckIn.ordinal()) {
			checkSDCard();
		}
	}
	
	void processAddNewFSServer()
	{
		PopupAddNewFSServer pPopup = new PopupAddNewFSServer(this);
		// When the add-new item is the current spinner position, m_nCurrentServer is past the last
		// real entry, so edit mode changes to add mode instead of reading outside the list.
		if(m_bEditServer && m_nCurrentServer >= m_pArrServerAddress.size())
			m_bEditServer = false;
		if(m_bEditServer)
		{
			FSData pServer = m_pArrServerAddress.get(m_nCurrentServer);
			pPopup.setData(getString(R.string.label_edit_server), pServer.name);
		}
		else
			pPopup.setData(getString(R.string.label_add_new_server_fs), "");
		pPopup.show(new VPopup.VPopupDismissListener()
		{	
			@Override
			public void popupPositiveButtonClick(VPopup pPopup)
				{

					if(!m_bEditServer) {

						// An empty or cancelled add calls showLogin, which rebuilds the spinner so
						// the add-new item no longer stays selected.
						if (((PopupAddNewFSServer) pPopup).m_pEditServerAddress.length() == 0 ||
								((PopupAddNewFSServer)pPopup).m_bCancel)
						{
							m_bGetWebVersion = false;
							showLogin();
						}
						else{
							// Starts at the list size, so a new address is appended with that
							// number as its id. With two servers, the new entry gets id 2 at index
							// 2.
							int id_max = m_pArrServerAddress.size();
							String strAddress = ((PopupAddNewFSServer) pPopup).m_strServerAddress;
							strAddress = strAddress.trim();
							int range = strAddress.indexOf("/fsmobilenf");
							if(range != -1) {
								String sTemp = strAddress.substring(0, range);
								strAddress = sTemp;
							}
							boolean check = false;
							int index = 0;
								for(final FSData pServer : m_pArrServerAddress) {
									// Addresses are compared ignoring case. A match uses the
									// existing entry, and nothing new is inserted.
									if (pServer.name.compareToIgnoreCase(strAddress) == 0) {
										check = true;
										id_max = index;
										break;
									}
									check = false;
									index ++;
								}
							if(!check) {
									m_pArrServerAddress.add(id_max, new FSData(id_max, strAddress, true));
							}

							//save to application to use late
							m_pApplication.putObject("ListFaceSearchServer", m_pArrServerAddress);
							Gson gson = new Gson();

							String sServerlist;
							sServerlist = gson.toJson(m_pArrServerAddress, FSList.FSDataList.class);
							String sPathToTemplate = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
							Global.writeTextFile(sPathToTemplate, sServerlist);
							m_bGetWebVersion = true;
							m_pApplication.putString("NFLSAddress", strAddress);
							m_pApplication.saveSettings();
							showLogin();
						}
					} else
						{

							if (((PopupAddNewFSServer) pPopup).m_pEditServerAddress.length() == 0 ||
									((PopupAddNewFSServer)pPopup).m_bCancel)
							{
								//nothing to do when the edit is empty or cancelled
							}
							else
							{
								String strAddress = ((PopupAddNewFSServer)pPopup).m_strServerAddress;
								strAddress = strAddress.trim();
								int range = strAddress.indexOf("/fsmobilenf");
								if(range != -1) {
									String sTemp = strAddress.substring(0, range);
									strAddress = sTemp;

								}
								// Editing changes the name of the current entry in place and only
								// when the address really changed. An unchanged address saves
								// nothing and does not rebuild the form.
								FSData pServer = m_pArrServerAddress.get(m_nCurrentServer);
								//check if select url != old url, don't set again
								if(strAddress.compareToIgnoreCase(pServer.name) != 0 ) {
									//luu lai server moi.
									pServer.name = strAddress;
									pServer.checked = true;

									// Remove and reinsert at the same index, as in the spinner
									// listener, so the edited entry becomes the only checked one
									// without moving.
									m_pArrServerAddress.remove(m_nCurrentServer);
									for (final FSData pServerTemp : m_pArrServerAddress) {
										pServerTemp.checked = false;

									}
									m_pArrServerAddress.add(m_nCurrentServer, pServer);
									Gson gson = new Gson();
									String sServerlist;
									sServerlist = gson.toJson(m_pArrServerAddress, FSList.FSDataList.class);
									String sPathToTemplate = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
									Global.writeTextFile(sPathToTemplate, sServerlist);
									m_pApplication.putString("NFLSAddress", pServer.name);
									m_pApplication.saveSettings();

									showLogin();
								}
							}
						}
				
				}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {}
		});
	}

	void processGetWebVersion()
	{
		// The progress dialog has no cancel listener. completed hides it and alerts only when the
		// FRGetWebVersion result is not a success.
		showProgress(getString(R.string.str_progress_loading), true, null, false);
		m_pRequest = new FRGetWebVersion(m_pApplication, this);

		m_pRequest.execute(new VBundle());


	}


	
	void handleRequestTime(){
		// Counts 90 one-second sleeps on a plain thread, then posts the same timeout message as
		// DfcThreadRequestTime. An interrupted sleep stops the count early but still posts the
		// message.
		Thread nThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int m_nRequestTime = 0;
				while(m_nRequestTime < 90) {
					m_nRequestTime++;
					try {
						Thread.sleep(1000);
						System.out.println("Count time: "+m_nRequestTime);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				
		
			Message msg = getLocalMessage();
			msg.what = VEnum.MessageType.Handle_Request_Timeout.ordinal();
			sendLocalMessage(msg,100);
			}
		});
		
		nThread.start();
	}
}
