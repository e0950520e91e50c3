/*
 * Runs the app's entry screen through three stages. The stages are a splash that checks device
 * readiness, a login form, and a main grid of feature tiles built from the permission values
 * returned at login. Startup runs postCreate, a delayed background post, then checkSDCard,
 * checkNetworkConnection, checkGPS and showLogin; a Settings round trip re-enters the check that
 * sent the user there. Logging in runs processLoginRequest, then MCLogin, then
 * completed(VAPIRequestMC), which stores the credentials and token, calls showMain and requests
 * the server version. Most state passes through the shared m_pApplication key/value store, which
 * child screens, worker threads and request classes read and write. Feature taps and menu choices
 * either start a request whose completion opens a child screen, or open it directly;
 * onActivityResult handles what the child returns.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.adapter.MCLanguageAdapter;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VKey;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.FRAutoLogin;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCFRAutoLogin;
import com.midavex.solutions.communicate.MCGetVersionInfo;
import com.midavex.solutions.communicate.MCHALGetFilter;
import com.midavex.solutions.communicate.MCHotlistAlertsGetHits;
import com.midavex.solutions.communicate.MCHotlistAlertsGetTotalUnread;
import com.midavex.solutions.communicate.MCLPQueryGetFilter;
import com.midavex.solutions.communicate.MCLPQueryLoad;
import com.midavex.solutions.communicate.MCLocateAnalysisGetSaveSearch;
import com.midavex.solutions.communicate.MCLocateAnalysisGetURL;
import com.midavex.solutions.communicate.MCLogin;
import com.midavex.solutions.communicate.MCLoginACK;
import com.midavex.solutions.communicate.MCLogout;
import com.midavex.solutions.communicate.MCMHHGetSourceAlert;
import com.midavex.solutions.communicate.MCUserProfileGet;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.data.FSList;
import com.midavex.solutions.data.ResultLogin;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.datastruct.VVersionLearnResult;
import com.midavex.solutions.facesearch.ActivityMainFR;
import com.midavex.solutions.facesearch.FaceSearchMobile;
import com.midavex.solutions.thread.DfcThread;
import com.midavex.solutions.thread.DfcThreadAmAlive;
import com.midavex.solutions.thread.DfcThreadDownload;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.widget.BadgeView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Listens to three callback families. completed(VAPIRequestMC, ...) receives the main API
 * requests, completed(VAPIRequest, ...) receives the face-search login and version requests, and
 * viewDismiss receives in-screen views such as the menu and the hotlist filter.
 */
public class ActivityLoader extends VActivity implements VInterface.VAPIRequestListener, 
																		VInterface.onViewDismissListenner,
																		onAPIRequestListener
{
	
	
	/**
	 * Orders VData items by their _data text, ignoring case; a non-VData argument fails the cast
	 * with ClassCastException.
	 */
	public class SortVData implements Comparator<Object>
	{
	    @Override
	    public int compare(Object o1, Object o2) 
	    {
	    	VData _o1 = (VData) o1;
	    	VData _o2 = (VData) o2;
	        // For example "ksa" and "KSA" compare as 0, and "Turkey" sorts after "KSA" because 't'
	        // is greater than 'k'.
	        return _o1._data.compareToIgnoreCase(_o2._data);
	    }
	}

	/**
	 * Counts taps on the debug button; from the fifth tap on, each tap turns the "Debug" key on
	 * and shows a toast.
	 */
	int countdebug = 0;
	
	/**
	 * Background poller. It waits until the shared store holds a token and a user profile, then
	 * parks itself and posts MESSAGE_GET_TOTAL_UNREAD_HOTLIST_ALERT so the badge is redrawn on the
	 * activity side. m_pThreadApplication must be assigned before Run starts, because every pass
	 * reads the store through it.
	 */
	public class ThreadGetTotalUnreadHotListAlert extends DfcThread
	{
		VApplication m_pThreadApplication;
		
		public ThreadGetTotalUnreadHotListAlert(Handler handler, Activity activity)
		{
			super(handler, activity);
		}
		
		@Override
		protected void Run()
		{
			Message msgLocal;
			String strToken;
			// Low priority keeps this polling from competing with the UI and request threads.
			this.setPriority(Thread.MIN_PRIORITY);
			
			// thread control 1 ends the loop, 2 parks it
			while (m_iThreadControl != 1)
			{							
				// While parked, the status field reports 2 and the loop pauses one second. With no
				// continue, it then runs the token check in the same pass.
				if (m_iThreadControl == 2)
				{
					m_iThreadStatus = 2;
					Sleep(1000L);
				}
				
				strToken = m_pThreadApplication.getString("Token");
				// With no token the pass ends without sleeping and the loop checks again at once.
				if (strToken == null || strToken.length() == 0)
				{
					
				}
				else
				{
					// m_pUserProfile is an inherited field; filling it here makes the loaded
					// profile visible to the activity as well.
					m_pUserProfile = (VUserProfile)m_pThreadApplication.getObject("UserProfile");
					if (m_pUserProfile != null)
					{	
						// The loop parks before posting, so each wake-up of the thread yields one
						// message; a later pass repeats this only if the pause falls through.
						m_iThreadControl = 2;
						msgLocal = getLocalMessage();
						msgLocal.what = ActivityLoader.MESSAGE_GET_TOTAL_UNREAD_HOTLIST_ALERT;
						sendLocalMessage(msgLocal, 100);
					}
					// Five seconds between passes limits how often the store is polled once a
					// token exists.
					Sleep(5000L);
				}
				
			}
		}
	}
	/**
	 * Background trigger for the hit list. It waits until m_bWaitingLoadFilter is false, posts
	 * MESSAGE_SHOW_HOTLIST_ALERT once and parks, so showHotlistAlert then runs with the filter
	 * already loaded.
	 */
	public class ThreadHotlistAlertGetHit extends DfcThread
	{
		VApplication m_pThreadApplication;
		
		public ThreadHotlistAlertGetHit(Handler handler, Activity activity)
		{
			super(handler, activity);
		}
		
		@Override
		protected void Run()
		{
			Message msgLocal;
			this.setPriority(Thread.MIN_PRIORITY);
			
			// thread control 1 ends the loop, 2 parks it
			while (m_iThreadControl != 1)
			{							
				if (m_iThreadControl == 2)
				{
					// Parked passes skip the rest of the loop and only sleep, so no further
					// message is posted until something resets the control value.
					m_iThreadStatus = 2;
					Sleep(1000L);
					continue;
				}
				
				// The outer activity clears this flag in the MCHALGetFilter completion; until then
				// the loop re-checks without sleeping.
				if (m_bWaitingLoadFilter == false)
				{
					msgLocal = getLocalMessage();
					msgLocal.what = ActivityLoader.MESSAGE_SHOW_HOTLIST_ALERT;
					sendLocalMessage(msgLocal, 100);
					// Parking after the post keeps the next pass from queueing a second request.
					m_iThreadControl = 2;
				}
			}
		}
	}	

	/**
	 * What values processLocalMessage switches on; they are posted by startup, the flag buttons
	 * and the worker threads.
	 */
	static final int MESSAGE_CHECK_SDCARD				= 0;
	static final int MESSAGE_SHOW_MAIN					= 1;
	static final int MESSAGE_SELECT_EN					= 10;
	static final int MESSAGE_SELECT_AR					= 11;	
	
	static final int MESSAGE_GET_TOTAL_UNREAD_HOTLIST_ALERT	= 15;
	static final int MESSAGE_SHOW_HOTLIST_ALERT			= 16;
	
	/**
	 * Screen modes kept in m_nLoaderMode. customBack, showMenu and onTouchEvent read them to
	 * decide what back, menu and touches do.
	 */
	static final int MODE_STARTUP						= 0;
	static final int MODE_LOGIN							= 1;
	static final int MODE_MAIN							= 2;
	
	/**
	 * Tile views inflated anew by each showMain call and placed into the three grid rows.
	 */
	View m_pViewUserProfile, m_pViewHotListAlerts, m_pViewCreateHotPlate;
	View m_pViewLicensePlateScan, m_pViewLicensePlateQueries, m_pViewMHH, m_pViewFaceSearch, m_pViewLocateAnalysis, m_pViewStakeOut, m_pViewTemptOne, m_pViewTemptTwo;
	
	Button m_pButtonLogout;
	TextView m_pLabelWelcome, m_pLabelVersion;
	Button m_pButtonUserProfile, m_pButtonHotlistAlerts, m_pButtonAddHotPlate, m_pButtonLicensePlateScan, m_pButtonLicensePlateQueries;
	Button m_pButtonMobileHitHunter, m_pButtonFaceSearch, m_pButtonLocateAnalytics;
	Button m_pButtonStakeOut;
	TextView m_pLabelUserProfile, m_pLabelHotListAlerts, m_pLabelCreateHotPlate, m_pLabelLicensePlateScan, m_pLabelLicensePlateQuery; 
	TextView m_pLabelLocateAnalysis,m_pLabelStakeOut;
	Button m_pButtonNewCase;
	TextView m_pLabelAuditCase;

	RelativeLayout m_pLayoutMain;
	LinearLayout m_pLayoutContent;
	
	/**
	 * Flags that tell the MCUserProfileGet completion which screen to open next.
	 * processUserProfileRequest sets them, and the completion checks them in a fixed order.
	 */
	boolean m_bShowMobileHitHunter	= false;
	boolean m_bShowUserProfile		= false;
	boolean m_bShowHotlistAlert		= false;
	boolean m_bShowLoader			= true;
	boolean m_bShowStakeout			= false;
	
	RelativeLayout m_pLayoutLogin;
	LinearLayout m_pLayoutLEARNServer, m_pLayoutNFLSServer, m_pLayoutLPRServer, m_pLayoutTimeout, m_pLayoutLanguage;
	EditText m_pEditLEARNServer, m_pEditNFLSServer, m_pEditLPRServer, m_pEditUserName, m_pEditPasssword, m_pEditTimeout;
	Button m_pButtonLogin;
	Button m_pButtonUS, m_pButtonAR, m_pButtonDebug, m_pButtonSettings;
	Spinner m_pSpinnerLanguage;
	
	
	DfcThreadAmAlive m_pThreadAmAlive;
	DfcThreadDownload m_pThreadDownload;
	DfcThreadDownloadAddress m_pThreadDownloadAddress;
	ThreadGetTotalUnreadHotListAlert m_pThreadGetTotalUnreadHotListAlert;
	ThreadHotlistAlertGetHit m_pThreadHotlistAlertGetHit;
	
	/**
	 * When true, a profile load runs without a progress dialog, and its completion only clears
	 * this flag.
	 */
	boolean m_bFirstload = false;
	
	/**
	 * Read by ThreadHotlistAlertGetHit as a gate; the MCHALGetFilter completion clears it.
	 */
	boolean m_bWaitingLoadFilter = false;
	
	boolean m_bFirstSelect = true;

	/**
	 * Entries offered in the login language spinner. The build-country branch in postCreate fills
	 * it, and an empty list hides the spinner.
	 */
	List<VData> m_pListLanguageSupport;
	List<VData> m_pListAllAlertType;
	/**
	 * The language entry picked in the spinner. showLogin treats an _id of "-1" as no choice yet
	 * and then matches the stored DeviceLanguage and DeviceLanguagePre keys instead.
	 */
	VData m_pCurrentCountry;
	AfterGetUserProfile m_pModeShow;

	/**
	 * Reset to 0 after a successful face-search auto login.
	 */
	int m_nCountLogin = 0;
	
	/**
	 * Login result read from the "LoginInfo" store key after a successful MCLogin or MCLoginACK.
	 * showMain needs it set, because it reads the name, audit and tile permission values from it.
	 */
	VLoginLearnResult m_pResultLogin = null;

	/**
	 * Routes every registered button to its action by comparing the clicked view with the stored
	 * fields. Because showLogin and showMain re-find the fields after each setContentView, only
	 * buttons of the current layout match.
	 */
	@Override
	protected void customButtonClickListener(View v)
	{
		hideKeyboard();

		System.out.println("buttonClickListener");
		if (v == m_pButtonLogin)
		{
			// The face-search server list file is updated from the typed address before the login
			// request is built.
			updateNFLSAddress();
			processLoginRequest();
		}
		else if (v == m_pButtonNavigationMenu)
		{
			// The menu opens only in main mode; showMenu checks m_nLoaderMode.
			showMenu();
		}
		else if (v == m_pButtonNavigationBack)
		{
			back();
		}
		else if (v == m_pButtonUserProfile)
		{
			processUserProfileRequest();
		}
		else if (v == m_pButtonHotlistAlerts)
		{
			showHotlistAlertFilter();
		}
		else if (v == m_pButtonAddHotPlate)
		{
			processAddHotPlateRequest();
		}
		else if (v == m_pButtonLicensePlateScan)
		{
			processLPScanRequest();
		}
		else if (v == m_pButtonLicensePlateQueries)
		{
			processLPQueryRequest();
		}
		else if (v == m_pButtonLocateAnalytics)
		{
			processLocateAnalysisRequest();
		}
		else if (v == m_pButtonMobileHitHunter)
		{
			processMobileHitHunterRequest();
		}
		else if (v == m_pButtonStakeOut)
		{
			processStakeoutRequest();
		}
		else if (v == m_pButtonFaceSearch)
		{
			processFaceSearchRequest();
		}
		else if (v == m_pButtonLogout)
		{
			processLogoutRequest();
		}
		else if (v == m_pButtonDebug)
		{
			// The counter is not reset in the shown code, so each tap after the fifth repeats the
			// enable and the toast.
			countdebug++;
			if (countdebug >= 5)
			{
				m_pApplication.putBoolean("Debug", true);
				Toast.makeText(this, "Debug mode enable.", Toast.LENGTH_SHORT).show();
				if (m_pApplication.getBoolean("Debug") == true)
				{
					// Shows the server address and timeout rows at once, the same rows showLogin
					// shows when Debug is on.
					m_pLayoutLEARNServer.setVisibility(View.VISIBLE);
					m_pLayoutNFLSServer.setVisibility(View.VISIBLE);
					m_pLayoutLPRServer.setVisibility(View.VISIBLE);
					m_pLayoutTimeout.setVisibility(View.VISIBLE);
				}
				else
				{
					m_pLayoutLEARNServer.setVisibility(View.GONE);
					m_pLayoutNFLSServer.setVisibility(View.GONE);
					m_pLayoutLPRServer.setVisibility(View.GONE);
					m_pLayoutTimeout.setVisibility(View.GONE);
				}
			}
		}
		else if(v == m_pButtonUS)
		{
			Message msgLocal;
			// Saves the language key and applies it, then posts MESSAGE_SELECT_EN with a 100 ms
			// delay to repaint the flag highlights. The login layout is then rebuilt with the
			// typed password carried over, since showLogin otherwise clears or reloads that field.
			String strLocale = "en";
			m_pApplication.putString("DeviceLanguage", strLocale);
			setPreferLanguage(strLocale);
			msgLocal = getLocalMessage();
			msgLocal.what = MESSAGE_SELECT_EN;
			sendLocalMessage(msgLocal, 100);
			String strPassword = m_pEditPasssword.getEditableText().toString();
			showLogin(strPassword);
		}
		else if(v == m_pButtonAR)
		{
			Message msgLocal;
			// Same sequence as the US flag, with "ar" and MESSAGE_SELECT_AR.
			String strLocale = "ar";
			m_pApplication.putString("DeviceLanguage", strLocale);
			setPreferLanguage(strLocale);
			msgLocal = getLocalMessage();
			msgLocal.what = MESSAGE_SELECT_AR;
			sendLocalMessage(msgLocal, 100);
			String strPassword = m_pEditPasssword.getEditableText().toString();
			showLogin(strPassword);
		}
		else if (v == m_pButtonSettings)
		{
			showSettings();
		}
		else if(v== m_pButtonNewCase)
		{
			// Opens the audit inquiry view; showAudit updates the case label when that view
			// closes.
			showAudit();
		}
	}
	
	/**
	 * Shows the audit inquiry view. When it closes with CodeOK and a non-empty stored
	 * AuditCaseNumber, the main screen label changes to "Case#: " followed by that number; any
	 * other close leaves the label unchanged.
	 */
	void showAudit()
	{
		ViewAuditInquiry m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner() {
			
			@Override
			public void viewDismiss(VView view, int code) {
				if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal() && 
						m_pApplication.getString("AuditCaseNumber").length() != 0)
				{
					m_pLabelAuditCase.setText("Case#: " + m_pApplication.getString("AuditCaseNumber"));
				}
			}

		});
		m_pViewAudit.show();
	}

	@Override
	protected void customDismiss(int resultCode)
	{
	}
	
	@Override
	protected void preCreate(Bundle savedInstanceState)
	{
		// The splash layout is shown until checkGPS succeeds and showLogin replaces it.
		setContentView(R.layout.activity_00_loader_splash);		
	}

	/**
	 * Sets startup mode, prepares the language list for the build country held in "BuildCountry",
	 * and starts the delayed readiness checks. Returns true to the base class.
	 */
	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{		
		m_nLoaderMode = MODE_STARTUP;
		m_strActivityName = "ActivityLoader";
		
		m_pCurrentCountry = new VData();
		
		// General builds get an empty language list and fixed English keys, saved at once, so the
		// login spinner stays hidden.
		if(m_pApplication.getInt("BuildCountry") == VEnum.BuildCountry.General.ordinal())
		{
			m_pListLanguageSupport = new ArrayList<VData>();
			
			m_pApplication.putString("DeviceLanguageRequest", "en-US");
			m_pApplication.putString("DeviceLanguage", "en");
			m_pApplication.putString("DeviceLanguagePre", "US");
			m_pApplication.saveSettings();
		}
		else if(m_pApplication.getInt("BuildCountry") == VEnum.BuildCountry.KSA.ordinal())
		{
			// KSA builds offer four entries in the spinner. The spinner handler reads each entry's
			// _value as DeviceLanguage, _data as DeviceLanguagePre and _parentID as
			// LPScanEngineProfile, and maps its _id to a request language tag.
			m_pListLanguageSupport = new ArrayList<VData>();
			m_pListLanguageSupport.add(new VData("1", "US", "en","GEN"));
			m_pListLanguageSupport.add(new VData("2", "KSA", "ar","SA"));
			m_pListLanguageSupport.add(new VData("3", "UAE", "ar","UAE"));
			m_pListLanguageSupport.add(new VData("4", "Turkey", "tr", "TR"));
		}
		else if(m_pApplication.getInt("BuildCountry") == VEnum.BuildCountry.ThaiLand.ordinal())
		{
			// ThaiLand builds offer English and Thai; the spinner handler maps their ids 1 and 5
			// to "en-US" and "tl-TL".
			m_pListLanguageSupport = new ArrayList<VData>();
			m_pListLanguageSupport.add(new VData("1", "US", "en","TL"));
			m_pListLanguageSupport.add(new VData("5", "ThaiLand", "th","TL"));
		}
		else if(m_pApplication.getInt("BuildCountry") == VEnum.BuildCountry.VietNamese.ordinal())
		{
			// VietNamese builds get an empty list and fixed Vietnamese keys, saved at once, like
			// the General case.
			m_pListLanguageSupport = new ArrayList<VData>();
			m_pApplication.putString("DeviceLanguageRequest", "vi-VN");
			m_pApplication.putString("DeviceLanguage", "vi");
			m_pApplication.putString("DeviceLanguagePre", "VN");
			m_pApplication.saveSettings();
		}
		
		
		// Readiness checks start after the language keys above are set, so the login screen they
		// end in sees the right language.
		startup();
		
		return true;
	}

	@Override
	protected void reloadData()
	{
	}

	/**
	 * Handles messages posted through sendLocalMessage by the startup thread, the flag buttons and
	 * the two poller threads, so their effects run here rather than on those threads.
	 */
	@Override
	protected void processLocalMessage(Message msg)
	{		
		switch (msg.what)
		{
			case MESSAGE_CHECK_SDCARD:
			{
				checkSDCard();
			}
			break;
			case MESSAGE_SHOW_MAIN:
			{
				showMain(true);
			}
			break;
			case MESSAGE_SELECT_AR:
			{
				// Arabic selected: the BR flag gets the selected drawable and the US flag the
				// plain one.
				m_pButtonUS.setBackgroundResource(R.drawable.us_flag);
				m_pButtonAR.setBackgroundResource(R.drawable.br_flag_select);
			}
			break;
			case MESSAGE_SELECT_EN:
			{
				m_pButtonUS.setBackgroundResource(R.drawable.us_flag_select);
				m_pButtonAR.setBackgroundResource(R.drawable.br_flag);
			}
			break;
			case MESSAGE_GET_TOTAL_UNREAD_HOTLIST_ALERT:
			{
				// Redraws the badge from the stored unread count; no request is made here.
				getTotalUnreadHotListAlert();
			}
			break;
			case MESSAGE_SHOW_HOTLIST_ALERT:
			{
				// Loads hits with the stored filter; the result opens the hotlist alerts screen.
				showHotlistAlert();
			}
			break;			
		}
	}

	/**
	 * Acts on the positive button of an alert, chosen by the tag passed to showAlert.
	 */
	@Override
	protected void alertPositiveButtonClick(int tag)
	{
		Intent intent;
		
		if (tag == VEnum.AlertTag.ALERT_EXIT.ordinal())
		{
			// Clears the "Startup" key before the activity closes.
			m_pApplication.putBoolean("Startup", false);
			finish();
		}
		else if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
		{
			showLogin("");
		}
		else if (tag == VEnum.AlertTag.ALERT_KICK.ordinal())
		{
			// Sent after the user agrees to replace another session. It repeats the login with the
			// LEARN address, user name and password through MCLoginACK, without the NFLS, LPR,
			// token and timeout values that MCLogin sends.
			showProgress(R.string.message_connecting);		
			VBundle params = new VBundle();		
			String strServerAddress = m_pEditLEARNServer.getEditableText().toString();
			String strUserName = m_pEditUserName.getEditableText().toString();
			String strPassword = m_pEditPasssword.getEditableText().toString();
			
			params.putString("LEARNAddress", strServerAddress);
			params.putString("UserName", strUserName);
			params.putString("Password", strPassword);
			
			new MCLoginACK(m_pApplication, this).execute(params);
		}
		else if (tag == VEnum.AlertTag.ALERT_SDCARD_REQUIRED.ordinal())
		{
			finish();
		}
		else if (tag == VEnum.AlertTag.ALERT_INTERNET_CONNECTION_REQUIRED.ordinal())
		{
			// Returning from Wi-Fi settings reaches onActivityResult with REQUEST_WIFI_SETTINGS,
			// which runs checkNetworkConnection again.
			intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startOtherActivityForResult(intent, VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal());
		}
		else if (tag == VEnum.AlertTag.ALERT_GPS_REQUIRED.ordinal())
		{
			// Returning from location settings reaches onActivityResult with
			// REQUEST_LOCATION_SOURCE_SETTINGS, which runs checkGPS again.
			intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startOtherActivityForResult(intent, VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS.ordinal());
		}
	}

	/**
	 * Declining to open network or location settings closes the activity, since startup cannot go
	 * on without them.
	 */
	@Override
	protected void alertNegativeButtonClick(int tag)
	{
		if (tag == VEnum.AlertTag.ALERT_INTERNET_CONNECTION_REQUIRED.ordinal())
		{
			finish();
		}
		else if (tag == VEnum.AlertTag.ALERT_GPS_REQUIRED.ordinal())
		{
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * Handles every child screen's return. It clears the current show index and hides progress
	 * first. A logout code rebuilds the login screen, and codes from CodeMenuUserProfile through
	 * CodeMenuLogout act as menu choices. Any other code refreshes the badge, runs the cleanup for
	 * the returning screen, restores the audit label and backs up LoginInfo. Any exception in this
	 * body rebuilds the main screen through showMain(false).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try {
		m_pApplication.putInt("Common_CurrentShowIndex", -1);
		hideProgress();	
		int nCodeLogoutAutoLoginFS = VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS.ordinal();
		
		if ((resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()))
		{
			showLogin("");
		}
		else if (resultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && resultCode<= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			onMenuDismiss(resultCode);
		}
		else
		{
			try {
				// The old badge is hidden before getTotalUnreadHotListAlert draws a new one when
				// the stored count is above zero.
				if (m_pBadgeUnread != null)
					m_pBadgeUnread.hide();
				getTotalUnreadHotListAlert();
			} catch (Exception e)
			{
			}
		
			if (requestCode == VEnum.ActivityName.ActivityUserProfile.ordinal())//sub activity : user profile
			{
				System.out.println(VEnum.ActivityName.ActivityUserProfile + " dismiss.");
			}
			else if (requestCode == VEnum.ActivityName.ActivityHotlistAlerts.ordinal())
			{
				// Screens that list records can leave image and address download threads in the
				// store; stopDownload stops them and clears the keys.
				stopDownload();
	
				// The hotlist alerts screen can return a code asking for a follow-up screen, which
				// then opens from here.
				if (resultCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendStakeout.ordinal())
				{
					processStakeoutRequest();
				}
				else if (resultCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
				{
					processLocateAnalysisRequest();
				}
				else if (resultCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
				{
					processLPQueryRequest();
				}
			}
			else if (requestCode == VEnum.ActivityName.ActivityHotlistAlerts.ordinal())
			{
				stopDownload();
			}
			else if (requestCode == VEnum.ActivityName.AddHotPlate.ordinal() || requestCode == VEnum.ActivityName.ActivityLicensePlateScan.ordinal())
			{
			}
			else if (requestCode == VEnum.ActivityName.ActivityLicensePlateQuery.ordinal())
			{
				stopDownload();
			}
			else if (requestCode == VEnum.ActivityName.ActivityLocateAnalysis.ordinal())
			{
				stopDownload(); 
			}
			else if (requestCode == VEnum.ActivityName.ActivityMobileHitHunter.ordinal())
			{
				stopDownload();
				// The hit hunter screen can ask for a follow-up plate query or locate analysis in
				// the same way.
				if (resultCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal())
				{
					processLPQueryRequest();
				}
				else if (resultCode == VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal())
				{
					processLocateAnalysisRequest();
				}
			}
			else if (requestCode == VEnum.ActivityName.ActivityStakeout.ordinal())
			{
				stopDownload();
			}			
			else if (requestCode == VEnum.ActivityName.FaceSearchMobile.ordinal())
			{
				try {
					// The keep-alive thread was paused before the face-search screen opened and
					// resumes here; an exception, such as when the thread was never created, is
					// ignored.
					m_pThreadAmAlive.Resume();
				} catch (Exception e) {
				}
				stopDownload();
			}
			
			else if (requestCode == VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal())
			{
				// The user came back from Wi-Fi settings, so the network check and the chain after
				// it run again.
				checkNetworkConnection();
			}
			else if (requestCode == VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS.ordinal())
			{
				checkGPS();
			}
			
			// When all three audit values are 1, the main screen shows the case number entered in
			// a child screen.
			if (m_pResultLogin != null && m_pResultLogin.nAuditPermission == 1
					&& m_pResultLogin.nAuditPermissionCaseLevel == 1
					&& m_pResultLogin.nAuditPermissionRequireInput == 1)
			{
				if (m_pApplication.getString("AuditCaseNumber").length() != 0)
				{
					m_pLabelAuditCase.setText("Case#: " + m_pApplication.getString("AuditCaseNumber"));
				}
			}
			
			// If the store has lost LoginInfo, it is put back from the copy kept in
			// m_pResultLogin.
			VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
			if(info == null)
			{
				m_pApplication.putObject("LoginInfo", m_pResultLogin);
			}
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e)
		{
			showMain(false);
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step)
	{
	}

	@Override
	public void receiving(VAPIRequestMC request, int total)
	{
		
	}
	
	/**
	 * Handles completion of the main API requests. A logout completion is handled first, whatever
	 * its result. For any other request, a timed-out or invalid-token result ends the session with
	 * an alert whose OK shows the login screen. A pending cancel then discards one completion.
	 * After that, each request type gets its own success and failure handling.
	 */
	@Override
	public void completed(VAPIRequestMC request, VBundle bundle)
	{
		int result = bundle.getInt("ResponseResult");
		
		// Logout clears the audit keys back to their defaults and re-arms the audit prompts. It
		// then shows the login screen, which also clears the profile and hit hunter keys.
		if (request instanceof MCLogout)
		{
			hideProgress();
			m_pApplication.putString("AuditName", "");
			m_pApplication.putString("AuditCaseNumber", "");
			m_pApplication.putString("AuditPurpose", "");
			m_pApplication.putInt("AuditType", VEnum.AuditType.AuditMyPurpose.ordinal());
			m_pApplication.putBoolean("ShowAudit", true);
			m_pApplication.putBoolean("FirstShowAudit", true);
			showLogin("");
			m_pApplication.putObject("MHHFilter", null);
		}	
		else if(result == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			return;
		}
		else if(result == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			return;
		}
		
		// A cancel set elsewhere swallows exactly one completion and resets itself, so the next
		// completion is handled normally.
		if (m_bCancelRequest)
		{
			m_bCancelRequest = false;
			return;
		}
		
		System.out.println("completed " + request + " : " + result);
				
		if (request instanceof MCLogin)
		{					
			hideProgress();
			// On success the store keeps the address, user name, password and the token from
			// LoginInfo; later requests and the thumbnail URL in showMain read them from there.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				m_pResultLogin = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
				m_pApplication.putString("LEARNAddress", bundle.getString("LEARNAddress"));
				m_pApplication.putString("UserName", bundle.getString("UserName"));
				m_pApplication.putString("Password", bundle.getString("Password"));
				m_pApplication.putString("Token", m_pResultLogin.m_strToken);
				// showMain runs before the version request, so the version progress dialog appears
				// over the new main screen.
				showMain(true);
				processGetVersionLEARN();
			}
			else if (result == LEARNInterface.RETURN_CODE.ret_code_other_user_login.ordinal())
			{
				// Another session holds this user; a yes/no alert tagged ALERT_KICK lets
				// alertPositiveButtonClick retry through MCLoginACK.
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_KICK.ordinal());
			}
			else if(result == LEARNInterface.RETURN_CODE.ret_code_invalid_data.ordinal())
			{
				// Invalid data is shown as a network error rather than through GetErrorMessageId.
				showAlert(R.string.ret_code_network_error, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCLoginACK)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				m_pResultLogin = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
				m_pApplication.putString("LEARNAddress", bundle.getString("LEARNAddress"));
				m_pApplication.putString("UserName", bundle.getString("UserName"));
				m_pApplication.putString("Password", bundle.getString("Password"));
				// Unlike MCLogin, the token comes from LEARNInterface.GetToken instead of the
				// stored login result.
				m_pApplication.putString("Token", LEARNInterface.GetToken());
				showMain(true);
				processGetVersionLEARN();
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCUserProfileGet)
		{
			// On success the flags are checked in order: first load, user profile, hit hunter,
			// hotlist alert, loader. For example, after processUserProfileRequest only
			// m_bShowUserProfile is true, so the profile screen opens.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				hideProgress();
				if (m_bFirstload == true)
				{
					m_bFirstload = false;
				}
				else if (m_bShowUserProfile == true)
				{
					showUserProfile();
				}
				else if (m_bShowMobileHitHunter == true)
				{	
					showMobileHitHunter();
				}
				else if (m_bShowHotlistAlert == true)
				{
					m_bShowHotlistAlert = false;
					showHotlistAlert();
				}
				else if (m_bShowLoader == true)
				{
					getTotalUnreadHotListAlert();
				}
			}
			else
			{
				// A failed load while on the loader rebuilds the main screen without an alert;
				// elsewhere it shows the server's error message.
				if (m_bShowLoader == true)
				{
					showMain(false);
				}
				else
				{
					hideProgress();
					showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
		else if (request instanceof MCHotlistAlertsGetHits)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{						
				showHotlistAlerts();
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCLPQueryGetFilter)
		{
			// On success the progress dialog stays up while MCLPQueryLoad is chained; the LP query
			// screen opens when that second request succeeds.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				VBundle params = new VBundle();		
				new MCLPQueryLoad(m_pApplication, this).execute(params);
			}
			else
			{
				hideProgress();
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCLPQueryLoad)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				showLPQuery();
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCLocateAnalysisGetURL)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				// The same URL request serves stakeout and locate analysis; m_bShowStakeout, set
				// by the caller just before the request, picks the screen to open.
				if (m_bShowStakeout == true)
				{
					showStakeout();
				}
				else
				{
					startOtherActivityForResult(getPackageName(), ActivityLocateAnalysis.class.getName(), VEnum.ActivityName.ActivityLocateAnalysis.ordinal());
				}
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCLocateAnalysisGetSaveSearch)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				startOtherActivityForResult(getPackageName(), ActivityLocateAnalysis.class.getName(), VEnum.ActivityName.ActivityLocateAnalysis.ordinal());
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCHotlistAlertsGetTotalUnread)
		{
			// On success a badge with the stored count is drawn when the count is above zero, and
			// the unread poller is stopped. On failure the badge is redrawn from whatever count is
			// already stored.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				int totalUnread = m_pApplication.getInt("HotlistAlertsTotalUnread");
				
				try {
					if (totalUnread > 0)
					{		
						// A new badge view is attached to the hotlist button each time a count
						// above zero is shown.
						m_pBadgeUnread = new BadgeView(this, m_pButtonHotlistAlerts);
						m_pBadgeUnread.setText(Integer.toString(totalUnread));
						m_pBadgeUnread.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						m_pBadgeUnread.show();
					}
					if (m_pThreadGetTotalUnreadHotListAlert != null)
					{
						m_pThreadGetTotalUnreadHotListAlert.Stop();
					}
				} catch (Exception e) {
				}
			}
			else
			{
				getTotalUnreadHotListAlert();
			}
		}
		else if (request instanceof MCFRAutoLogin)
		{
		}
		else if (request instanceof MCMHHGetSourceAlert)
		{
			hideProgress();
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				showMobileHitHunter();
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if (request instanceof MCHALGetFilter)
		{
			// Clearing the flag releases ThreadHotlistAlertGetHit, and the badge is redrawn from
			// the stored count before the new count arrives.
			m_bWaitingLoadFilter = false;
			getTotalUnreadHotListAlert();
			// The filter's hotlist request asks the server for the unread count the badge shows.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				VBundle params = new VBundle();
				params.put("RequestData", m_pApplication.getObject("HotlistAlertsRequest"));
				new MCHotlistAlertsGetTotalUnread(m_pApplication, this).execute(params);
			}
		}
	}
	
	/**
	 * Checks the typed fields in order: LEARN address, LPR address, user name, password. The first
	 * empty one shows its alert and stops the login. The LPR address is stored as soon as it
	 * passes, before the other checks.
	 */
	void processLoginRequest()
	{
		String strServerAddress = m_pEditLEARNServer.getEditableText().toString();
		if (strServerAddress.length() == 0)
		{
			showAlert(R.string.message_server_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		else {
			String strServerLPR = m_pEditLPRServer.getEditableText().toString();
			if (strServerLPR.length() == 0)
			{
				showAlert(R.string.message_server_lpr_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
			m_pApplication.putString("LPRAddress", strServerLPR);
		}
		
		String strUserName = m_pEditUserName.getEditableText().toString();
		if (strUserName.length() == 0)
		{
			showAlert(R.string.message_user_name_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		
		String strPassword = m_pEditPasssword.getEditableText().toString();
		if (strPassword.length() == 0)
		{
			showAlert(R.string.message_password_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		
		String strNFLSAddress = m_pEditNFLSServer.getEditableText().toString();
		// In debug mode the typed timeout is raised to at least 60 and stored. For example 45
		// becomes 60 and 120 stays 120. Outside debug mode the stored timeout is left as it is.
		int nTimeout = DfcGlobalFunctions.atoi(m_pEditTimeout.getEditableText().toString());
		if(m_pApplication.getBoolean("Debug")){
			if(nTimeout <= 60){
				nTimeout = 60;
			}
			m_pApplication.putInt("ServerTimeOut", nTimeout);
		}
		
		// The API layer is set up with the working directory and debug flag before any request is
		// built.
		LEARNInterface.InitAPI(m_pApplication.getString("WorkingDirectory"), m_pApplication.getBoolean("Debug"));
		
		strNFLSAddress = strNFLSAddress.trim();
		// keep only the server part in front of "/fsmobilenf"
		int range = strNFLSAddress.indexOf("/fsmobilenf");
		if (range != -1)
		{
			String sTemp = strNFLSAddress.substring(0, range);
			strNFLSAddress = sTemp;
		}
		
		m_pApplication.putString("NFLSAddress", strNFLSAddress);
		
		
		// The request carries the saved token and timeout along with the typed values; its
		// completion runs the MCLogin branch of completed.
		showProgress(R.string.message_connecting);		
		VBundle params = new VBundle();		
		params.putString("LEARNAddress", strServerAddress);
		params.putString("NFLSAddress", strNFLSAddress);
		params.putString("LPRAddress", m_pApplication.getString("LPRAddress"));
		params.putString("UserName", strUserName);
		params.putString("Password", strPassword);
		String strToken = m_pApplication.getString("Token");
		params.putString("Token", strToken);		
		params.putString("ServerTimeOut", m_pApplication.getString("ServerTimeOut"));
		
		new MCLogin(m_pApplication, this).execute(params);
	}
	
	/**
	 * Logout is sent with an empty bundle; its completion clears the audit keys and shows the
	 * login screen.
	 */
	void processLogoutRequest()
	{
		showProgress(R.string.message_disconnecting);		
		VBundle params = new VBundle();		
		new MCLogout(m_pApplication, this).execute(params);
	}
	
	/**
	 * Sets the flags so that only m_bShowUserProfile is true and asks the profile request to
	 * download settings. The profile screen opens from the completion. The progress dialog is
	 * skipped during a first load.
	 */
	void processUserProfileRequest()
	{
		if (m_bFirstload == false)
		{
			showProgress(R.string.message_loading);
		}
		
		VBundle params = new VBundle();
		m_bShowMobileHitHunter = false;
		m_bShowUserProfile = true;
		m_bShowHotlistAlert = false;
		m_bShowLoader = false;
		params.putBoolean("DownloadSetting", true);
		
		new MCUserProfileGet(m_pApplication, this).execute(params);
	}	
	
	/**
	 * Loads the hotlist filter only when the hotlist alerts permission is nonzero; a zero value
	 * shows the permission alert instead.
	 */
	void processHotlistAlertsRequest()
	{
		int permission = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionHotlistAlerts.ordinal());		
		if (permission == 0)
		{
			showAlert(R.string.message_permission_denied, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			getHALFilter();
		}
	}
	
	/**
	 * Filter used for the last hit request; it is reloaded from the store on each showHotlistAlert
	 * call.
	 */
	VHotlistAlertRequest m_pHotlistAlertRequest;
	
	/**
	 * Fetches hotlist hits with the stored filter, or with a new default filter when none is
	 * stored. The deleted-id list is reset to empty before the fetch so the hit screen starts with
	 * no deletions. A successful result opens the hotlist alerts screen.
	 */
	void showHotlistAlert()
	{
		m_pHotlistAlertRequest = (VHotlistAlertRequest) m_pApplication.getObject("HotlistAlertsRequest");
		
		if (m_pHotlistAlertRequest == null)
		{
			m_pHotlistAlertRequest = new VHotlistAlertRequest();
		}
		
		m_pApplication.putObject("HotlistAlertsDeletedIds", new ArrayList<String>());
		
		VBundle params = new VBundle();
		params.put("RequestObject", m_pHotlistAlertRequest);
		
		new MCHotlistAlertsGetHits(m_pApplication, this).execute(params);
	}
	
	void processAddHotPlateRequest()
	{
		// The permission alert appears only when both the agency and the private add permissions
		// are 0; either one being nonzero opens the add screen.
		int permission_agency = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionAddHotPlateAgency.ordinal());		
		int permission_private = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionAddHotPlatePrivate.ordinal());		
		if ((permission_agency == 0 && permission_private == 0))
		{
			showAlert(R.string.message_permission_denied, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			showAddHotPlate();
		}
	}
	
	void processLPScanRequest()
	{
		showLPScan();
	}
	
	/**
	 * With the plate query permission nonzero, the load request goes straight to MCLPQueryLoad;
	 * the screen opens from its completion.
	 */
	void processLPQueryRequest()
	{
		int permission = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionLPQuery.ordinal());		
		if (permission == 0)
		{
			showAlert(R.string.message_permission_denied, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			showProgress(R.string.message_loading);			
			VBundle params = new VBundle();		
			new MCLPQueryLoad(m_pApplication, this).execute(params);
		}
	}
	
	void processLocateAnalysisRequest()
	{
		showLocateAnalysis();
	}
	
	void processMobileHitHunterRequest()
	{
		int permission = LEARNInterface.GetPermission(LEARNInterface.Permission.PermissionMHH.ordinal());
		if (permission == 0)
		{
			showAlert(R.string.message_permission_denied, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			// A cached non-empty source filter opens the hit hunter screen directly. A null or
			// empty filter first fetches source alerts, and their completion opens the screen.
			List<VSource> arrData = (List<VSource>)m_pApplication.getObject("MHHFilter");
			if(arrData == null || arrData.size() == 0)
			{
				showProgress(R.string.message_loading);
				new MCMHHGetSourceAlert(m_pApplication, this).execute(new VBundle());
			}
			else
			{
				showMobileHitHunter();
			}
		}
	}	
	
	void processStakeoutRequest()
	{
		// The flag is set before the request so the shared URL completion opens the stakeout
		// screen instead of locate analysis.
		m_bShowStakeout = true;
		
		showProgress(R.string.message_loading);
		new MCLocateAnalysisGetURL(m_pApplication, this).execute(new VBundle());
	}
	
	void processFaceSearchRequest()
	{
		showFaceSearch();
	}
	
	/**
	 * Rebuilds the login layout in full. It registers views for resizing, re-finds every widget
	 * because setContentView replaced them, and fills the language spinner. It then prefills the
	 * server and user fields from the store and shows or hides the debug rows. Last, it clears the
	 * profile and hit hunter objects so a new session starts empty. Any exception is printed and
	 * the screen is left as built so far.
	 */
	void showLogin(String password)
	{
		try {
			
			setContentView(R.layout.view_00_01_loader_login);
			
			m_nLoaderMode = MODE_LOGIN;

			// The resize lists hold views of the layout being replaced, so they are emptied before
			// the new views are registered for resizePortrait.
			m_arrViewResizeKeepRatio.clear();
			m_arrViewResizeFollowRatio.clear();
			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLogin));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTitle));			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonUS));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonBR));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLearnServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditLearnServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelNFLSServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditNFLSServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLPRServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditLPRServer));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelUsername));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditUsername));			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelPassword));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditPassword));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTimeOut));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.EditTimeOut));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutButton));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLogIn));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelVersion));	
			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonSettings));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLanguage));	

			m_pButtonUS = (Button)findViewById(R.id.ButtonUS);
			m_pButtonAR = (Button)findViewById(R.id.ButtonBR);
			m_pButtonSettings = (Button)findViewById(R.id.ButtonSettings);
			
			m_pLayoutLogin = (RelativeLayout)findViewById(R.id.LayoutParent);
			m_pLayoutLEARNServer = (LinearLayout)findViewById(R.id.LayoutLearnServer);
			m_pLayoutNFLSServer = (LinearLayout)findViewById(R.id.LayoutNFLSServer);
			m_pLayoutLPRServer = (LinearLayout)findViewById(R.id.LayoutLPRServer);
			m_pLayoutTimeout = (LinearLayout)findViewById(R.id.LayoutTimeout);
			m_pEditLEARNServer = (EditText)findViewById(R.id.EditLearnServer);
			m_pEditNFLSServer = (EditText)findViewById(R.id.EditNFLSServer);
			m_pEditLPRServer = (EditText)findViewById(R.id.EditLPRServer);
			m_pEditUserName = (EditText)findViewById(R.id.EditUsername);
			m_pEditPasssword = (EditText)findViewById(R.id.EditPassword);
			m_pEditTimeout = (EditText)findViewById(R.id.EditTimeOut);
			m_pButtonLogin = (Button)findViewById(R.id.ButtonLogIn);
			m_pButtonDebug = (Button)findViewById(R.id.ButtonDebug);
			m_pButtonUS.setOnClickListener(m_pButtonClickListener);
			m_pButtonAR.setOnClickListener(m_pButtonClickListener);
			m_pButtonSettings.setOnClickListener(m_pButtonClickListener);
			
			m_pButtonLogin.setOnClickListener(m_pButtonClickListener);
			m_pButtonDebug.setOnClickListener(m_pButtonClickListener);
			
			m_pLabelVersion = (TextView)findViewById(R.id.LabelVersion);
			m_pLayoutLanguage = (LinearLayout)findViewById(R.id.LayoutLanguage);
			m_pSpinnerLanguage = (Spinner)findViewById(R.id.SpinnerLanguage);
			
			
			// The flag buttons are hidden; language choice on this screen goes through the
			// spinner.
			m_pButtonUS.setVisibility(View.INVISIBLE);
			m_pButtonAR.setVisibility(View.INVISIBLE);
			
			if(m_pApplication.getBoolean("MultiLanguage") == false)
			{
				m_pLayoutLanguage.setVisibility(View.INVISIBLE);
			}
			
			if(m_pListLanguageSupport.size()>0)
			{
				m_pSpinnerLanguage.setVisibility(View.VISIBLE);
				int selected = 0;
				int count = 0;
				
				MCLanguageAdapter adapterLanguage = new MCLanguageAdapter(ActivityLoader.this, android.R.layout.simple_spinner_item);
				adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// Picks the spinner index by walking the list. With no choice yet, an entry
				// matches when its _value equals DeviceLanguage and its _data equals
				// DeviceLanguagePre, ignoring case; otherwise it matches on _id. With no break,
				// the last match wins, and with no match the index stays 0.
				for (VData country : m_pListLanguageSupport)
				{
					
					if(m_pCurrentCountry._id.compareToIgnoreCase("-1") == 0)
					{
						m_pApplication.getString("DeviceLanguage");
							
						if(country._value.compareToIgnoreCase(m_pApplication.getString("DeviceLanguage")) == 0 && country._data.compareToIgnoreCase(m_pApplication.getString("DeviceLanguagePre")) == 0)
						{
							selected = count;
						}
					}
					else
					{
						if(country._id.compareToIgnoreCase(m_pCurrentCountry._id) == 0)
						{
							selected = count;
						}
					}
					
					count++;
					adapterLanguage.add(country);					
				}
				
				
				// The adapter is set first, then the listener, then the selection. The listener
				// rebuilds this screen only when the chosen entry differs from m_pCurrentCountry,
				// so on the rebuilt screen the _id match selects the same entry and the cycle
				// stops.
				SetSpinnerComponents(m_pSpinnerLanguage,adapterLanguage, m_pSpinnerSelected,selected);
			}
			else
			{
				m_pSpinnerLanguage.setVisibility(View.GONE);
			}
			
			resizePortrait();
						
			m_pEditLEARNServer.setText(m_pApplication.getString("LEARNAddress"));
			m_pEditNFLSServer.setText(m_pApplication.getString("NFLSAddress"));
			m_pEditLPRServer.setText(m_pApplication.getString("LPRAddress"));
			m_pEditUserName.setText(m_pApplication.getString("UserName"));
			
			// The flag highlight follows the stored language: "ar" marks the BR flag, and any
			// other value marks the US flag.
			if(m_pApplication.getString("DeviceLanguage").compareTo("ar") == 0)
			{
				m_pButtonUS.setBackgroundResource(R.drawable.us_flag);
				m_pButtonAR.setBackgroundResource(R.drawable.br_flag_select);
			}
			else
			{
				m_pButtonUS.setBackgroundResource(R.drawable.us_flag_select);
				m_pButtonAR.setBackgroundResource(R.drawable.br_flag);
			}
					
			// Debug mode shows the server and timeout rows and refills the saved password and
			// timeout. Otherwise those rows are hidden and the password field is emptied.
			if (m_pApplication.getBoolean("Debug"))
			{
				m_pLayoutLEARNServer.setVisibility(View.VISIBLE);
				m_pLayoutNFLSServer.setVisibility(View.VISIBLE);
				m_pLayoutLPRServer.setVisibility(View.VISIBLE);
				m_pLayoutTimeout.setVisibility(View.VISIBLE);
				m_pEditPasssword.setText(m_pApplication.getString("Password"));
				m_pEditTimeout.setText(Integer.toString(m_pApplication.getInt("ServerTimeOut")));
			}
			else
			{
				m_pLayoutLEARNServer.setVisibility(View.GONE);
				m_pLayoutNFLSServer.setVisibility(View.GONE);
				m_pLayoutLPRServer.setVisibility(View.GONE);
				m_pLayoutTimeout.setVisibility(View.GONE);
				m_pEditPasssword.setText("");
			}
			
			// A password passed in by the caller, as the flag buttons do, replaces whatever the
			// debug branch set.
			if (password.length() > 0)
			{
				m_pEditPasssword.setText(password);
			}
			
			String strVersion = getString(R.string.app_name) + " - " + getString(R.string.label_version) +
								" " + m_pApplication.getString("ApplicationVersion");
			m_pLabelVersion.setText(strVersion);
			
			// Dropping these objects makes the next session load a fresh profile and hit hunter
			// filter.
			m_pApplication.putObject("UserProfile", null);
			m_pApplication.putObject("MHHFilter", null);
			m_pApplication.putObject("MHH_SelectedAlertType", null);
			m_pUserProfile = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies a language chosen in the spinner. It stores the request tag, language, pre key and
	 * scan profile, saves them, applies the language, and rebuilds the login screen so its texts
	 * reload.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected= new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
        	VData data = (VData) parent.getItemAtPosition(pos);
     
        	if(m_pCurrentCountry == null || m_pCurrentCountry._id != data._id)
        	{
        		m_pCurrentCountry = data;
	     		int idCountry = Global.atoi(data._id);
	
	     		String strLngRequest = "";
	     		
	     		// Maps the entry id to a request tag. For example, id "3" (UAE) gives "ar-ae", the
	     		// same as id "2"; an id outside 1 to 5 leaves an empty tag.
	     		switch(idCountry)
	     		{
	     			case 1:
	     				strLngRequest = "en-US";
	     			break;
	     			case 2:
	     				strLngRequest = "ar-ae";
	     			break;
	     			case 3:
	     				strLngRequest = "ar-ae";
	     			break;
	     			case 4:
	     				strLngRequest = "tr-TR";
	     			break;
	     			case 5:
	     				strLngRequest = "tl-TL";
	     			break;
	     		}
	     		
	     		m_pApplication.putString("DeviceLanguageRequest", strLngRequest);
	     		m_pApplication.putString("DeviceLanguage", data._value);
	     		m_pApplication.putString("DeviceLanguagePre", data._data);
	     		m_pApplication.putString("LPScanEngineProfile",data._parentID);
	    		m_pApplication.saveSettings();
	    		setPreferLanguage(data._value);
	    		showLogin("");
        	}
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
      
        }
    };
	
	/**
	 * The listener is attached before setSelection so that the initial selection also reaches
	 * onItemSelected.
	 */
	private void SetSpinnerComponents(Spinner spinner,MCLanguageAdapter adapter,AdapterView.OnItemSelectedListener listener,int pos){
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(listener);
		spinner.setSelection(pos);
	}
	
	/**
	 * Builds the main screen after login and resets the face-search and hit hunter mode keys. It
	 * adds the user to the known-users list, stores the thumbnail and address URLs built from the
	 * LEARN address and token, and lays out the feature tiles from the login permissions. It then
	 * starts or resumes the keep-alive thread, resets hit hunter data and loads the hotlist
	 * filter. All of this runs inside a try; an exception is printed and leaves the screen as
	 * built so far.
	 */
	void showMain(boolean get_total_unread_hot_list_alert)
	{
		try {
			m_pApplication.putInt("FR_LoginStatus", -1);
			m_pApplication.putObject("MHH_FunctionMode", null);
			m_pApplication.putObject("MHH_ManualZone", null);
			
			String strUsername = m_pApplication.getString("UserName");
			
			// "Users" is a comma-separated list; a name not found is appended in lower case. For
			// example, with "user1" stored and "USER2" logging in, the value becomes
			// "user1,user2"; with nothing stored it becomes just "user2".
			String users = m_pApplication.getString("Users");
			String[] array_user = users.split(",");
			boolean add = true;
			for (String user : array_user) {
				if (user.compareTo(strUsername) == 0){
					add = false;
					break;
				}
			}
			if (add) {
				if(users.length() == 0)
					users += strUsername.toLowerCase(Locale.US);
				else
					users += ("," + strUsername.toLowerCase(Locale.US));
			}
			m_pApplication.putString("Users", users);
			m_pApplication.saveSettings();
			
			m_pApplication.putInt("HotlistAlertsTotalUnread", 0);
			
			// The thumbnail URL is the LEARN address plus the GetImagesBinary.aspx path, the
			// current token and a thumbnail flag. It is rebuilt here because the token changes
			// with each login.
			String url = "";
			url += m_pApplication.getString("LEARNAddress");
			url += "/GetImagesBinary.aspx?token=";
			url += m_pApplication.getString("Token");
			url += "&IsThumnail=1";
			m_pApplication.putString("Common_DownloadThumbImageURL", url);
			
			url = "";
			url += m_pApplication.getString("LEARNAddress");
			url += "/GeoCodeAdrress.aspx";
			m_pApplication.putString("Common_DownloadAddressURL", url);
			
			setContentView(R.layout.view_00_02_loader_main);
			
			m_nLoaderMode = MODE_MAIN;
			
			m_arrViewResizeKeepRatio.clear();
			m_arrViewResizeFollowRatio.clear();
			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigation));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonNavigationMenu));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonNavigationBack));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTitle));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutContent));
			
			// The navigation buttons are looked up again because setContentView replaced the
			// previous views; null checks allow a layout without them.
			m_pButtonNavigationMenu = (Button)findViewById(R.id.ButtonNavigationMenu);
			m_pButtonNavigationBack = (Button)findViewById(R.id.ButtonNavigationBack);
			
			if (m_pButtonNavigationMenu != null)
				m_pButtonNavigationMenu.setOnClickListener(m_pButtonClickListener);
			
			if (m_pButtonNavigationBack != null)
				m_pButtonNavigationBack.setOnClickListener(m_pButtonClickListener);
			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutContent));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonUserProfile));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonAddHotPlate));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelUserProfile));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelAddHotPlate));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonLicensePlateScan));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonLocateAnalysis));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLicensePlateScan));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLocateAnalysis));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonMobileHitHunter));
			m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonStakeout));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelMobileHitHunter));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelStakeout));

			m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelVersion));
			
			m_pLabelWelcome = (TextView)findViewById(R.id.LabelWelcome);			
			m_pButtonLogout = (Button)findViewById(R.id.ButtonLogout);
			m_pLabelVersion = (TextView)findViewById(R.id.LabelVersion);
			m_pLayoutContent = (LinearLayout) findViewById(R.id.LayoutContent);
			
			m_pButtonNewCase=(Button)findViewById(R.id.ButtonNewCase);
			m_pLabelAuditCase=(TextView) findViewById(R.id.LabelAuditCase);
			
			m_pButtonLogout.setOnClickListener(m_pButtonClickListener);
			m_pButtonNewCase.setOnClickListener(m_pButtonClickListener);
			
			// The main screen's window uses the fade animation style.
			getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
			
			String strVersion = getString(R.string.app_name) + " - " + getString(R.string.label_version) +
								" " + m_pApplication.getString("ApplicationVersion");
			m_pLabelVersion.setText(strVersion);
			
			// m_pResultLogin must already be set from the login completion; a null value throws
			// and stops the build in the catch.
			m_pLabelWelcome.setText(getString(R.string.str_welcome) + m_pResultLogin.m_strName);
			
			// The new-case button appears only when the audit permission, required input and case
			// level values are all 1.
			if(m_pResultLogin.nAuditPermission == 1
					&& m_pResultLogin.nAuditPermissionRequireInput ==1
					&&m_pResultLogin.nAuditPermissionCaseLevel == 1)
			{
				m_pButtonNewCase.setVisibility(View.VISIBLE);
			}
			else
			{
				m_pButtonNewCase.setVisibility(View.GONE);
			}
			
			// Each tile is inflated with no parent and added to one of three rows, each with
			// weight 1 against a weight sum of 3. The if/else chain below finds the first
			// permission equal to 0, in the order MyProfile, LicensePlateQuery, UploadHotlist with
			// SearchRecord, UploadDetections, LocateAnalysis, StakeOut. That branch sets the rows
			// without that tile, and inner checks leave out further tiles that are also 0. For
			// example, with MyProfile 0, LicensePlateQuery 2, UploadHotlist and SearchRecord 0,
			// UploadDetections 1, LocateAnalysis 2 and StakeOut 0, row one is hotlist alerts,
			// plate scan (disabled) and plate queries, and row two is hit hunter, face search and
			// locate analysis.
			LayoutInflater layoutinflater = getLayoutInflater();
			
			LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1.0f;
			
			LinearLayout m_pLayout_one		= new LinearLayout(getApplicationContext());
			LinearLayout m_pLayout_two		= new LinearLayout(getApplicationContext());
			LinearLayout m_pLayout_three	= new LinearLayout(getApplicationContext());
			
			m_pViewUserProfile			=  (View)layoutinflater.inflate(R.layout.view_01_layout_button_user_profile, null);
			m_pViewHotListAlerts		=  (View)layoutinflater.inflate(R.layout.view_02_layout_button_hot_list_alerts, null);
			m_pViewCreateHotPlate		=  (View)layoutinflater.inflate(R.layout.view_03_layout_button_create_hot_plate, null);
			m_pViewLicensePlateScan		=  (View)layoutinflater.inflate(R.layout.view_04_layout_button_license_plate_scan, null);
			m_pViewLicensePlateQueries	=  (View)layoutinflater.inflate(R.layout.view_05_layout_button_license_plate_query, null);
			m_pViewMHH					=  (View)layoutinflater.inflate(R.layout.view_06_layout_button_mhh, null);
			m_pViewFaceSearch			=  (View)layoutinflater.inflate(R.layout.view_07_layout_button_face_search, null);
			m_pViewLocateAnalysis		=  (View)layoutinflater.inflate(R.layout.view_08_layout_button_locate_analysis, null);
			m_pViewStakeOut				=  (View)layoutinflater.inflate(R.layout.view_09_layout_button_stakeout, null);
			m_pViewTemptOne				=  (View)layoutinflater.inflate(R.layout.view_layout_tempt_one, null);
			m_pViewTemptTwo				=  (View)layoutinflater.inflate(R.layout.view_layout_tempt_two, null);
			
			m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutContent));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonUserProfile));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonHotListAlerts));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonCreateHotPlate));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLicensePlateScan));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLicensePlateQuery));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonMHH));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonFaceSearch));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLocateAnalysis));
			m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonStackOut));
			
			m_pButtonUserProfile		=  (Button)m_pViewUserProfile.findViewById(R.id.ButtonUserProfile);
			m_pButtonHotlistAlerts		=  (Button)m_pViewHotListAlerts.findViewById(R.id.ButtonHotListAlerts);
			m_pButtonAddHotPlate		=  (Button)m_pViewCreateHotPlate.findViewById(R.id.ButtonCreateHotPlate);
			m_pButtonLicensePlateScan	=  (Button)m_pViewLicensePlateScan.findViewById(R.id.ButtonLicensePlateScan);
			m_pButtonLicensePlateQueries=  (Button)m_pViewLicensePlateQueries.findViewById(R.id.ButtonLicensePlateQuery);
			m_pButtonMobileHitHunter	=  (Button)m_pViewMHH.findViewById(R.id.ButtonMHH);
			m_pButtonFaceSearch			=  (Button)m_pViewFaceSearch.findViewById(R.id.ButtonFaceSearch);
			m_pButtonLocateAnalytics	=  (Button)m_pViewLocateAnalysis.findViewById(R.id.ButtonLocateAnalysis);
			m_pButtonStakeOut			=  (Button)m_pViewStakeOut.findViewById(R.id.ButtonStackOut);
			m_pLabelUserProfile			=  (TextView)m_pViewUserProfile.findViewById(R.id.LabelUserProfile);
			m_pLabelHotListAlerts		=  (TextView)m_pViewHotListAlerts.findViewById(R.id.LabelHotListAlerts);
			m_pLabelCreateHotPlate		=  (TextView)m_pViewCreateHotPlate.findViewById(R.id.LabelCreateHotPlate);
			m_pLabelLicensePlateScan	=  (TextView)m_pViewLicensePlateScan.findViewById(R.id.LabelLicensePlateScan);
			m_pLabelLicensePlateQuery	=  (TextView)m_pViewLicensePlateQueries.findViewById(R.id.LabelLicensePlateQuery);
			m_pLabelLocateAnalysis		=  (TextView)m_pViewLocateAnalysis.findViewById(R.id.LabelLocateAnalysis);		
			m_pLabelStakeOut			=  (TextView)m_pViewStakeOut.findViewById(R.id.LabelStackOut);
			
			m_pButtonUserProfile.setOnClickListener(m_pButtonClickListener);
			m_pButtonHotlistAlerts.setOnClickListener(m_pButtonClickListener);
			m_pButtonAddHotPlate.setOnClickListener(m_pButtonClickListener);
			m_pButtonLicensePlateScan.setOnClickListener(m_pButtonClickListener);
			m_pButtonLicensePlateQueries.setOnClickListener(m_pButtonClickListener);
			m_pButtonMobileHitHunter.setOnClickListener(m_pButtonClickListener);
			m_pButtonFaceSearch.setOnClickListener(m_pButtonClickListener);
			m_pButtonLocateAnalytics.setOnClickListener(m_pButtonClickListener);
			m_pButtonStakeOut.setOnClickListener(m_pButtonClickListener);
			
			// For the "LEARN_MC_BR" application type the face search tile is shown but disabled.
			if(m_pApplication.getString("ApplicationType").compareToIgnoreCase("LEARN_MC_BR") == 0)
			{
				m_pButtonFaceSearch.setEnabled(false);
			}
			
			// permission value 0 hides a button, 1 shows it disabled, anything else shows it enabled
			if (m_pResultLogin.m_nMyProfile == 0)//my profile
			{
				// Hotlist alerts follows the LicensePlateQuery value: it appears whenever that
				// value is nonzero, and it is disabled together with the plate queries tile when
				// the value is 1.
				if (m_pResultLogin.m_nLicensePlateQuery != 0)//lp
				{
					if (m_pResultLogin.m_nLicensePlateQuery == 1)
					{
						m_pButtonHotlistAlerts.setEnabled(false);
						m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
						m_pLabelHotListAlerts.setTextColor(Color.GRAY);
						m_pButtonLicensePlateQueries.setEnabled(false);
						m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
						m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
					}
					
					m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
					
					// With both UploadHotlist and SearchRecord at 0, the create-hot-plate tile is
					// left out and the remaining tiles move up one slot.
					if (m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 0)//hotlist or search
					{
						if (m_pResultLogin.m_nUploadDetections != 0)//upload
						{
							if (m_pResultLogin.m_nUploadDetections == 1)
							{
								m_pButtonLicensePlateScan.setEnabled(false);
								m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
								m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
							}
							
							m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
							m_pLayout_one.addView(m_pViewLicensePlateQueries, layoutParams);
							m_pLayout_two.addView(m_pViewMHH, layoutParams);
							m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
							// Where stakeout goes depends on whether locate analysis took a slot
							// in row two. With locate analysis present, row two is full and
							// stakeout moves to row three; without it, stakeout fills row two.
							if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
							{
								if (m_pResultLogin.m_nLocateAnalysis == 1)
								{
									m_pButtonLocateAnalytics.setEnabled(false);
									m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
									m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
								if (m_pResultLogin.m_nStakeOut != 0)//sko
								{
									if (m_pResultLogin.m_nStakeOut == 1)
									{
										m_pButtonStakeOut.setEnabled(false);
										m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
										m_pLabelStakeOut.setTextColor(Color.GRAY);
									}
									m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
								}
							}
							else if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
							}
						}
						else
						{
							m_pLayout_one.addView(m_pViewLicensePlateQueries, layoutParams);
							m_pLayout_one.addView(m_pViewMHH, layoutParams);
							m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
							if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
							{
								if (m_pResultLogin.m_nLocateAnalysis == 1)
								{
									m_pButtonLocateAnalytics.setEnabled(false);
									m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
									m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
							}
							if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
							}
						}
					}
					else
					{
						m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
						
						// The create-hot-plate tile is disabled when neither value exceeds 1. For
						// example, UploadHotlist 1 with SearchRecord 0 disables it, and
						// UploadHotlist 2 with SearchRecord 0 leaves it enabled. Both at 0 never
						// reach here, because that case hides the tile.
						if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
								|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
								|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
						{
							m_pButtonAddHotPlate.setEnabled(false);
							m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
							m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
						}
						
						if (m_pResultLogin.m_nUploadDetections != 0)//upload
						{
							if (m_pResultLogin.m_nUploadDetections == 1)
							{
								m_pButtonLicensePlateScan.setEnabled(false);
								m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
								m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
							}
							
							m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
							m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
							m_pLayout_two.addView(m_pViewMHH, layoutParams);
							m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
							if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
							{
								if (m_pResultLogin.m_nLocateAnalysis == 1)
								{
									m_pButtonLocateAnalytics.setEnabled(false);
									m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
									m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
								}
								m_pLayout_three.addView(m_pViewLocateAnalysis, layoutParams);
							}
							if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
							}
						}
						else
						{
							m_pLayout_one.addView(m_pViewLicensePlateQueries, layoutParams);
							m_pLayout_two.addView(m_pViewMHH, layoutParams);
							m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
							if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
							{
								if (m_pResultLogin.m_nLocateAnalysis == 1)
								{
									m_pButtonLocateAnalytics.setEnabled(false);
									m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
									m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
								if (m_pResultLogin.m_nStakeOut != 0)//sko
								{
									if (m_pResultLogin.m_nStakeOut == 1)
									{
										m_pButtonStakeOut.setEnabled(false);
										m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
										m_pLabelStakeOut.setTextColor(Color.GRAY);
									}
									m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
								}
							}
							else if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
							}
						}
					}
				}
				else if (m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 0)//hotlist or search
				{
					if (m_pResultLogin.m_nUploadDetections != 0)//upload
					{
						if (m_pResultLogin.m_nUploadDetections == 1)
						{
							m_pButtonLicensePlateScan.setEnabled(false);
							m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
							m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
						}
						
						m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_one.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
					else
					{
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_one.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_one.addView(m_pViewLocateAnalysis, layoutParams);
							if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
							}
						}
						else if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_one.addView(m_pViewStakeOut, layoutParams);
						}
					}
				}
				else
				{
					m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
					
					if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
							|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
							|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
					{
						m_pButtonAddHotPlate.setEnabled(false);
						m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
						m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
					}
					
					if (m_pResultLogin.m_nUploadDetections != 0)//upload
					{
						if (m_pResultLogin.m_nUploadDetections == 1)
						{
							m_pButtonLicensePlateScan.setEnabled(false);
							m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
							m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
						}
						
						m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
					else
					{
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_one.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
				}
			}
			else if (m_pResultLogin.m_nLicensePlateQuery == 0)//lpq
			{
				// Reached when MyProfile is nonzero and LicensePlateQuery is 0, so neither the
				// hotlist alerts nor the plate queries tile is placed in this branch.
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				
				// Without the create-hot-plate tile, the user profile tile is followed directly by
				// the scan or hit hunter tiles in row one.
				if (m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 0)//hotlist or search
				{
					if (m_pResultLogin.m_nUploadDetections != 0)//upload
					{
						if (m_pResultLogin.m_nUploadDetections == 1)
						{
							m_pButtonLicensePlateScan.setEnabled(false);
							m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
							m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
						}
						
						m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
					else
					{
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_one.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
				}
				else
				{
					m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
					
					if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
							|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
							|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
					{
						m_pButtonAddHotPlate.setEnabled(false);
						m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
						m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
					}
					
					if (m_pResultLogin.m_nUploadDetections != 0)//upload
					{
						if (m_pResultLogin.m_nUploadDetections == 1)
						{
							m_pButtonLicensePlateScan.setEnabled(false);
							m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
							m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
						}
						
						m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
						m_pLayout_two.addView(m_pViewMHH, layoutParams);
						m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
							if (m_pResultLogin.m_nStakeOut != 0)//sko
							{
								if (m_pResultLogin.m_nStakeOut == 1)
								{
									m_pButtonStakeOut.setEnabled(false);
									m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
									m_pLabelStakeOut.setTextColor(Color.GRAY);
								}
								m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
							}
						}
						else if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
					else
					{
						m_pLayout_one.addView(m_pViewMHH, layoutParams);
						m_pLayout_one.addView(m_pViewFaceSearch, layoutParams);
						if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
						{
							if (m_pResultLogin.m_nLocateAnalysis == 1)
							{
								m_pButtonLocateAnalytics.setEnabled(false);
								m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
								m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						}
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
						}
					}
				}
			}
			else if (m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 0)//hotlist or search
			{
				// Reached when MyProfile and LicensePlateQuery are nonzero and UploadHotlist and
				// SearchRecord are both 0. Only create-hot-plate is left out at this level; inner
				// checks may drop scan, locate analysis or stakeout.
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLicensePlateQuery == 1)
				{
					m_pButtonHotlistAlerts.setEnabled(false);
					m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
					m_pLabelHotListAlerts.setTextColor(Color.GRAY);
					m_pButtonLicensePlateQueries.setEnabled(false);
					m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
					m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
				}
				
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
				
				if (m_pResultLogin.m_nUploadDetections != 0)//upload
				{
					if (m_pResultLogin.m_nUploadDetections == 1)
					{
						m_pButtonLicensePlateScan.setEnabled(false);
						m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
						m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
					}
					
					m_pLayout_one.addView(m_pViewLicensePlateScan, layoutParams);
					m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
					m_pLayout_two.addView(m_pViewMHH, layoutParams);
					m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
					if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
					{
						if (m_pResultLogin.m_nLocateAnalysis == 1)
						{
							m_pButtonLocateAnalytics.setEnabled(false);
							m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
							m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
						}
						m_pLayout_three.addView(m_pViewLocateAnalysis, layoutParams);
					}
					if (m_pResultLogin.m_nStakeOut != 0)//sko
					{
						if (m_pResultLogin.m_nStakeOut == 1)
						{
							m_pButtonStakeOut.setEnabled(false);
							m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
							m_pLabelStakeOut.setTextColor(Color.GRAY);
						}
						m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
					}
				}
				else
				{
					m_pLayout_one.addView(m_pViewLicensePlateQueries, layoutParams);
					m_pLayout_two.addView(m_pViewMHH, layoutParams);
					m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
					if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
					{
						if (m_pResultLogin.m_nLocateAnalysis == 1)
						{
							m_pButtonLocateAnalytics.setEnabled(false);
							m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
							m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
						}
						m_pLayout_two.addView(m_pViewLocateAnalysis, layoutParams);
						if (m_pResultLogin.m_nStakeOut != 0)//sko
						{
							if (m_pResultLogin.m_nStakeOut == 1)
							{
								m_pButtonStakeOut.setEnabled(false);
								m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
								m_pLabelStakeOut.setTextColor(Color.GRAY);
							}
							m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
						}
					}
					else if (m_pResultLogin.m_nStakeOut != 0)//sko
					{
						if (m_pResultLogin.m_nStakeOut == 1)
						{
							m_pButtonStakeOut.setEnabled(false);
							m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
							m_pLabelStakeOut.setTextColor(Color.GRAY);
						}
						m_pLayout_two.addView(m_pViewStakeOut, layoutParams);
					}
				}
			}
			else if (m_pResultLogin.m_nUploadDetections == 0)//upload
			{
				// Reached when every earlier value is nonzero and UploadDetections is 0. Only the
				// plate scan tile is left out at this level, and the rest fill rows one and two,
				// with locate analysis and stakeout in row three when nonzero.
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLicensePlateQuery == 1)
				{
					m_pButtonHotlistAlerts.setEnabled(false);
					m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
					m_pLabelHotListAlerts.setTextColor(Color.GRAY);
					m_pButtonLicensePlateQueries.setEnabled(false);
					m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
					m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
				{
					m_pButtonAddHotPlate.setEnabled(false);
					m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
					m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
				}
				
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
				m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
				m_pLayout_two.addView(m_pViewMHH, layoutParams);
				m_pLayout_two.addView(m_pViewFaceSearch, layoutParams);
				if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
				{
					if (m_pResultLogin.m_nLocateAnalysis == 1)
					{
						m_pButtonLocateAnalytics.setEnabled(false);
						m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
						m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
					}
					m_pLayout_three.addView(m_pViewLocateAnalysis, layoutParams);
				}
				if (m_pResultLogin.m_nStakeOut != 0 && m_pResultLogin.m_nStakeOut != 0)//sko
				{
					if (m_pResultLogin.m_nStakeOut == 1)
					{
						m_pButtonStakeOut.setEnabled(false);
						m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
						m_pLabelStakeOut.setTextColor(Color.GRAY);
					}
					m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
				}
			}
			else if (m_pResultLogin.m_nLocateAnalysis == 0)//lc
			{
				// Reached when every earlier value is nonzero and LocateAnalysis is 0; eight tiles
				// at most, with stakeout after face search in row three.
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLicensePlateQuery == 1)
				{
					m_pButtonHotlistAlerts.setEnabled(false);
					m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
					m_pLabelHotListAlerts.setTextColor(Color.GRAY);
					m_pButtonLicensePlateQueries.setEnabled(false);
					m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
					m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
				{
					m_pButtonAddHotPlate.setEnabled(false);
					m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
					m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadDetections == 1)
				{
					m_pButtonLicensePlateScan.setEnabled(false);
					m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
					m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
				}
				
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
				m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateScan, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
				m_pLayout_two.addView(m_pViewMHH, layoutParams);
				m_pLayout_three.addView(m_pViewFaceSearch, layoutParams);
				if (m_pResultLogin.m_nStakeOut != 0 && m_pResultLogin.m_nStakeOut != 0)//sko
				{
					if (m_pResultLogin.m_nStakeOut == 1)
					{
						m_pButtonStakeOut.setEnabled(false);
						m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
						m_pLabelStakeOut.setTextColor(Color.GRAY);
					}
					m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
				}
			}
			else if (m_pResultLogin.m_nStakeOut == 0)//sko
			{
				// Reached when every value except StakeOut is nonzero; face search and locate
				// analysis share row three.
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLicensePlateQuery == 1)
				{
					m_pButtonHotlistAlerts.setEnabled(false);
					m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
					m_pLabelHotListAlerts.setTextColor(Color.GRAY);
					m_pButtonLicensePlateQueries.setEnabled(false);
					m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
					m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
				{
					m_pButtonAddHotPlate.setEnabled(false);
					m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
					m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadDetections == 1)
				{
					m_pButtonLicensePlateScan.setEnabled(false);
					m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
					m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
				}
				
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
				m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateScan, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
				m_pLayout_two.addView(m_pViewMHH, layoutParams);
				m_pLayout_three.addView(m_pViewFaceSearch, layoutParams);
				if (m_pResultLogin.m_nLocateAnalysis != 0)//lc
				{
					if (m_pResultLogin.m_nLocateAnalysis == 1)
					{
						m_pButtonLocateAnalytics.setEnabled(false);
						m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
						m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
					}
					m_pLayout_three.addView(m_pViewLocateAnalysis, layoutParams);
				}
			}
			else
			{
				// Every value is nonzero, so all nine tiles fill the three rows. Those whose value
				// is 1 are then disabled.
				m_pLayout_one.addView(m_pViewUserProfile, layoutParams);
				m_pLayout_one.addView(m_pViewHotListAlerts, layoutParams);
				m_pLayout_one.addView(m_pViewCreateHotPlate, layoutParams);
				
				m_pLayout_two.addView(m_pViewLicensePlateScan, layoutParams);
				m_pLayout_two.addView(m_pViewLicensePlateQueries, layoutParams);
				m_pLayout_two.addView(m_pViewMHH, layoutParams);
				
				m_pLayout_three.addView(m_pViewFaceSearch, layoutParams);
				m_pLayout_three.addView(m_pViewLocateAnalysis, layoutParams);
				m_pLayout_three.addView(m_pViewStakeOut, layoutParams);
				
				if (m_pResultLogin.m_nMyProfile == 1)//my profile
				{
					m_pButtonUserProfile.setEnabled(false);
					m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
					m_pLabelUserProfile.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 0 && m_pResultLogin.m_nSearchRecord == 1
						|| m_pResultLogin.m_nUploadHotlist == 1 && m_pResultLogin.m_nSearchRecord == 0)
				{
					m_pButtonAddHotPlate.setEnabled(false);
					m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
					m_pLabelCreateHotPlate.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLicensePlateQuery == 1)
				{
					m_pButtonHotlistAlerts.setEnabled(false);
					m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
					m_pLabelHotListAlerts.setTextColor(Color.GRAY);
					m_pButtonLicensePlateQueries.setEnabled(false);
					m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
					m_pLabelLicensePlateQuery.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nLocateAnalysis == 1)
				{
					m_pButtonLocateAnalytics.setEnabled(false);
					m_pButtonLocateAnalytics.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
					m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nStakeOut == 1)
				{
					m_pButtonStakeOut.setEnabled(false);
					m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
					m_pLabelStakeOut.setTextColor(Color.GRAY);
				}
				if (m_pResultLogin.m_nUploadDetections == 1)
				{
					m_pButtonLicensePlateScan.setEnabled(false);
					m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
					m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
				}
			}
			
			// With a weight sum of 3 and weight 1 per tile, each tile takes a third of its row.
			m_pLayout_one.setWeightSum(3);
			m_pLayout_two.setWeightSum(3);
			m_pLayout_three.setWeightSum(3);
			
			// pad short rows with invisible placeholders so each row keeps three slots
			if(m_pLayout_two.getChildCount() < 3)
			{
				// Invisible placeholders keep a short row's tiles at one-third width. For example,
				// a row holding two tiles gets one placeholder, so its third slot stays empty
				// instead of the two tiles stretching. Row one is not padded here.
				if(m_pLayout_two.getChildCount() == 1)
				{
					// 4 is the value of View.INVISIBLE, which keeps the placeholder's space in the
					// row while drawing nothing.
					m_pViewTemptOne.setVisibility(4);
					m_pViewTemptTwo.setVisibility(4);
					m_pLayout_two.addView(m_pViewTemptOne);
					m_pLayout_two.addView(m_pViewTemptTwo);
				}
				else if(m_pLayout_two.getChildCount() == 2)
				{
					m_pViewTemptOne.setVisibility(4);
					m_pLayout_two.addView(m_pViewTemptOne);
				}
			}
			
			if(m_pLayout_three.getChildCount() < 3)
			{
				if(m_pLayout_three.getChildCount() == 1)
				{
					m_pViewTemptOne.setVisibility(4);
					m_pViewTemptTwo.setVisibility(4);
					m_pLayout_three.addView(m_pViewTemptOne);
					m_pLayout_three.addView(m_pViewTemptTwo);
				}
				else if(m_pLayout_three.getChildCount() == 2)
				{
					m_pViewTemptOne.setVisibility(4);
					m_pLayout_three.addView(m_pViewTemptOne);
				}
			}
			
			// The rows are added in order, so row one appears at the top of the content area.
			m_pLayoutContent.addView(m_pLayout_one);
			m_pLayoutContent.addView(m_pLayout_two);
			m_pLayoutContent.addView(m_pLayout_three);
						
			resizePortrait();
			
			// The keep-alive thread is created once and gets the application before Start; later
			// calls to showMain only resume it.
			if (m_pThreadAmAlive == null)
			{
				m_pThreadAmAlive = new DfcThreadAmAlive(null, this);
				m_pThreadAmAlive.m_pApplication = m_pApplication;
				m_pThreadAmAlive.Start();
			}
			else
			{
				m_pThreadAmAlive.Resume();
			}
			
			// Hit hunter lists are cleared before the filter request, so the hotlist and hit
			// hunter screens do not see data from a previous session.
			resetData();
			getHALFilter();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the hit hunter lists and manual zone, and sets the draw mode to none and the
	 * function mode to automatic by location, in the shared store.
	 */
	void resetData()
	{
		m_pApplication.putObject("MHH_ListNewHitAlert", null);
		m_pApplication.putObject("MHH_ListSavedHitAlert", null);
		m_pApplication.putObject("MHH_ListAllHitAlert", null);
		m_pApplication.putObject("MHH_ListManualHitAlert", null);
		m_pApplication.putObject("MHH_ManualZone", null);
		m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawNone);
		m_pApplication.putObject("MHH_FunctionMode", ActivityMobileHitHunter.FunctionMode.ModeAutomaticByLocation);
	}
	
	/**
	 * Each show method below starts its screen with its own request code; onActivityResult uses
	 * that code to choose the cleanup and any follow-up screen.
	 */
	void showUserProfile()
	{
		startOtherActivityForResult(getPackageName(), ActivityUserProfileMain.class.getName(), VEnum.ActivityName.ActivityUserProfile.ordinal());
	}
	
	void showHotlistAlerts()
	{
		startOtherActivityForResult(getPackageName(), ActivityHotlistAlerts.class.getName(), VEnum.ActivityName.ActivityHotlistAlerts.ordinal());
	}
	
	void showAddHotPlate()
	{
		startOtherActivityForResult(getPackageName(), ActivityAddHotPlate.class.getName(), VEnum.ActivityName.AddHotPlate.ordinal());
	}
	
	void showLPScan()
	{
		startOtherActivityForResult(getPackageName(), ActivityLPScan.class.getName(), VEnum.ActivityName.ActivityLicensePlateScan.ordinal());
	}
	
	/**
	 * Built once from the stored LPQuerySearchFilter profile and published under
	 * LPQuerySearchPlateRequest; later opens reuse it and only clear its paged records.
	 */
	VSearchPlateRequest	m_pSearchPlateRequest;
	void showLPQuery()
	{
		if(m_pSearchPlateRequest == null)
		{
			VUserProfile profile = (VUserProfile) m_pApplication.getObject("LPQuerySearchFilter");
			m_pSearchPlateRequest = new VSearchPlateRequest(profile);
			m_pApplication.putObject("LPQuerySearchPlateRequest", m_pSearchPlateRequest);
		}
		else
		{
			m_pSearchPlateRequest.clearListRecordToPage();
		}
		
		startOtherActivityForResult(getPackageName(), ActivityLPQuery.class.getName(), VEnum.ActivityName.ActivityLicensePlateQuery.ordinal());
	}
	
	/**
	 * Clears the stakeout flag so the URL completion opens locate analysis, then requests the URL.
	 */
	void showLocateAnalysis()
	{
		m_bShowStakeout = false;
		showProgress(R.string.message_loading);
		new MCLocateAnalysisGetURL(m_pApplication, this).execute(new VBundle());
	}
	
	void showMobileHitHunter()
	{
		startOtherActivityForResult(getPackageName(), ActivityMobileHitHunter.class.getName(), VEnum.ActivityName.ActivityMobileHitHunter.ordinal());
	}
	
	/**
	 * Shares the hit hunter request code, so onActivityResult treats its return the same way as
	 * showMobileHitHunter's.
	 */
	void showMobileHitHunterEx()
	{
		startOtherActivityForResult(getPackageName(), ActivityMobileHitHunterEx.class.getName(), VEnum.ActivityName.ActivityMobileHitHunter.ordinal());
	}
	
	void showStakeout()
	{
		startOtherActivityForResult(getPackageName(), ActivityStakeout.class.getName(), VEnum.ActivityName.ActivityStakeout.ordinal());
	}
	
	/**
	 * Uses the face-search user from the login result, or from saved settings when there is no
	 * login result. A non-empty user logs in automatically. An empty one pauses the keep-alive
	 * thread, stores the FR token and opens the face-search screen directly, and onActivityResult
	 * resumes the thread on return.
	 */
	void showFaceSearch()
	{
		
		if (m_pResultLogin != null)
		{
			m_pApplication.addSavedParam("FaceSearchUser", m_pResultLogin.m_strFaceSearchUser, false);
			m_pApplication.saveSettings();
			if (m_pResultLogin.m_strFaceSearchUser.isEmpty() == false)
			{
				autoLoginFaceSearch();
			}
			else
			{
				m_pThreadAmAlive.Pause();
				m_pApplication.putString("FRToken", LEARNInterface.GetFRToken());
				startOtherActivityForResult(getPackageName(), FaceSearchMobile.class.getName(), VEnum.ActivityName.FaceSearchMobile.ordinal());
			}
		}
		else
		{
			m_pApplication.loadSettings();
			String userFS = m_pApplication.getString("FaceSearchUser");
			if (userFS.isEmpty() == false)
			{
				autoLoginFaceSearch();
			}
			else
			{
				m_pThreadAmAlive.Pause();
				m_pApplication.putString("FRToken", LEARNInterface.GetFRToken());
				startOtherActivityForResult(getPackageName(), FaceSearchMobile.class.getName(), VEnum.ActivityName.FaceSearchMobile.ordinal());
			}
		}
	}
	
	/**
	 * Waits two seconds on a plain thread, then posts MESSAGE_CHECK_SDCARD with a 100 ms delay, so
	 * the checks run in processLocalMessage while the splash shows.
	 */
	void startup()
	{
		Thread threadStartUp = new Thread(new Runnable()
		{
			public void run()
			{
				try { Thread.sleep(2000); } catch (InterruptedException e) { e.printStackTrace(); }
				Message msgLocal = getLocalMessage();
				msgLocal.what = MESSAGE_CHECK_SDCARD;
				sendLocalMessage(msgLocal, 100);
			}
		});
		
		threadStartUp.start();
	}
	
	void checkSDCard()
	{
		// Only a mounted external storage state counts as present; read-only or other states show
		// the required alert.
		boolean bSDCardPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if (bSDCardPresent)
		{
			checkNetworkConnection();
		}
		else
		{
			showAlert(R.string.message_sdcard_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_SDCARD_REQUIRED.ordinal());
		}
	}
	
	/**
	 * Returns -1 when Wi-Fi is off, 0 when it is on but not connected, and 1 when connected.
	 */
	int wifiEnable()
	{
		int ret = 0;
		
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
		boolean bEnable = wifi.isWifiEnabled(); 
		if (bEnable == true)
		{
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isConnected = mWifi.isConnected();
			if (isConnected == true)
			{
				ret = 1;
			}
		}
		else
		{
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * Returns 1 when the active network of any type is connected and 0 otherwise. A failure is
	 * written with its stack trace to LogCrash.txt and returns 0.
	 */
	int mobileNetworkEnable()
	{
		int ret = 0;
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobile = connManager.getActiveNetworkInfo();
			if (mMobile != null && mMobile.isConnected()) 
			{
				ret = 1;
			}
		} catch (Exception e) {
			StackTraceElement[] arrElement = e.getStackTrace();
			String report = e.toString() + "\n\n";
			for (int i = 0; i < arrElement.length; i++)
			{
				report += "    " + arrElement[i].toString() + "\n";
			}
			
			DfcGlobalFunctions.writeTextFile(m_pApplication.getString("TemporaryDirectory") + "/" + "LogCrash.txt", report);
		}
		return ret;
	}
	
	/**
	 * Writes the app version and time zone to LogCrash.txt, then goes on to checkGPS if either
	 * Wi-Fi or the active network is connected. Otherwise it offers network settings or exit. A
	 * failure is logged to the same file and stops the check chain.
	 */
	void checkNetworkConnection()
	{
		String strVersion = "version app :" + m_pApplication.getString("ApplicationVersion");
		DfcGlobalFunctions.writeTextFile(m_pApplication.getString("TemporaryDirectory") + "/" + "LogCrash.txt", strVersion);
		
		String strTimezone = LEARNInterface.GetTimeZone();
		DfcGlobalFunctions.writeTextFile(m_pApplication.getString("TemporaryDirectory") + "/" + "LogCrash.txt", "Timezone : " + strTimezone);
		try {
			int wifiState = wifiEnable();
			int mobileState = mobileNetworkEnable();
			if (wifiState == 1 || mobileState == 1)
			{
				checkGPS();
			}
			else
			{
				showAlert(R.string.message_internet_required, R.string.button_settings, R.string.button_exit, VEnum.AlertTag.ALERT_INTERNET_CONNECTION_REQUIRED.ordinal());
			}
			
		} catch (Exception e) {
			StackTraceElement[] arrElement = e.getStackTrace();
			String report = e.toString() + "\n\n";
			for (int i = 0; i < arrElement.length; i++)
			{
				report += "    " + arrElement[i].toString() + "\n";
			}
			
			DfcGlobalFunctions.writeTextFile(m_pApplication.getString("TemporaryDirectory") + "/" + "LogCrash.txt", report);
		}
	}
	
	/**
	 * True only when both the GPS and the network location providers are enabled; a failure
	 * returns false.
	 */
	boolean locationServicesEnable()
	{
		boolean ret = false;
		try {
			LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				ret = true;
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Passing goes to the login screen. Failing offers location settings, and onActivityResult
	 * runs this check again when the user comes back from them.
	 */
	void checkGPS()
	{
		int gpsState = 0;
		
		if (locationServicesEnable() == true)
		{
			gpsState = 1;
		}
		
		if (gpsState == 1)
		{
			showLogin("");
		}
		else
		{
			showAlert(R.string.message_gps_required, R.string.button_settings, R.string.button_exit, VEnum.AlertTag.ALERT_GPS_REQUIRED.ordinal());
		}
	}
	
	/**
	 * In login and main mode, back asks before exiting, and confirming finishes the activity
	 * through ALERT_EXIT. Startup mode ignores back. Only a mode outside these three returns true.
	 */
	@Override
	protected boolean customBack()
	{
		boolean ret = false;
		
		if (m_nLoaderMode == MODE_STARTUP)
		{
			
		}
		else if (m_nLoaderMode == MODE_LOGIN)
		{
			showAlert(R.string.message_exit_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_EXIT.ordinal());
		}
		else if (m_nLoaderMode == MODE_MAIN)
		{
			showAlert(R.string.message_exit_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_EXIT.ordinal());
		}
		else
		{
			ret = true;
		}
		
		return ret;
	}

	@Override
	protected void previewData()
	{
		
	}
	
	@Override
	protected void showMenu()
	{
		if (m_nLoaderMode == MODE_MAIN)
		{
			m_pViewMenu = new ViewCommonMenu(this, this);
			m_pViewMenu.show();
		}
	}
	
	/**
	 * Edits the LEARN address and the stored-data flag in a dialog. The positive listener is
	 * attached after show, because getButton returns null before the dialog is shown, and
	 * replacing it keeps the dialog open on an empty address. The stored-data choice is saved on
	 * every press, even when the address is empty.
	 */
	void showSettings()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(m_pApplication.getString(R.string.label_learn_server));
		LayoutInflater inflater = getLayoutInflater();
		View pSettings = inflater.inflate(R.layout.view_settings, null);		
		final EditText input = (EditText)pSettings.findViewById(R.id.EditLearnServer);
		final CheckBox cbStoredData = (CheckBox)pSettings.findViewById(R.id.CheckStoredData);
		input.setText(m_pApplication.getString("LEARNAddress"));
		cbStoredData.setChecked(m_pApplication.getString("StoredData").compareToIgnoreCase("1") == 0);
		alert.setView(pSettings);
		alert.setPositiveButton(m_pApplication.getString(R.string.button_ok), null);
		alert.setNegativeButton(m_pApplication.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Canceled.
			}
		});
		final AlertDialog dlg = alert.create();
		dlg.show();
		
		Button theButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener()
		{
		    @Override
		    public void onClick(View view)
		    {
		        String value = input.getEditableText().toString();
		        if(value.length() > 0){
		        	dlg.dismiss();
		        	m_pEditLEARNServer.setText(value);
		        	m_pApplication.putString("LEARNAddress", value);
		        	m_pApplication.saveSettings();
		        }
		        
		        if(cbStoredData.isChecked()){
		        	m_pApplication.putString("StoredData", "1");
		        }else{
		        	m_pApplication.putString("StoredData", "0");
		        }
		        m_pApplication.saveSettings();
		    }
		});
	}

	ViewCommonMenu m_pViewMenu;
	ViewHotlistAlertFilters m_pViewHotlistAlertFilters;
	
	/**
	 * A menu dismissal is handled like a menu result from a child screen. Saving the hotlist
	 * filter redraws the badge from the stored count and opens the hotlist alerts screen.
	 */
	@Override
	public void viewDismiss(VView view, int code)
	{
		if (view == m_pViewMenu)
		{
			onMenuDismiss(code);
		}
		else if (view == m_pViewHotlistAlertFilters)
		{	
			if (code == VEnum.SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal())
			{
				int totalUnread = m_pApplication.getInt("HotlistAlertsTotalUnread");
				if (totalUnread > 0)
				{	
					try {
						m_pBadgeUnread = new BadgeView(this, m_pButtonHotlistAlerts);
						m_pBadgeUnread.setText(Integer.toString(totalUnread));
						m_pBadgeUnread.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
						m_pBadgeUnread.show();
					} catch (Exception e) {
					}
				}
				showHotlistAlerts();
			}
		}
	}
	
	/**
	 * Maps each menu return code to the same action as the matching main-screen tile.
	 */
	void onMenuDismiss(int code)
	{
		if (code == VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal())
		{
			processUserProfileRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuHotlistAlerts.ordinal())
		{
			showHotlistAlertFilter();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuAddHotPlate.ordinal())
		{
			processAddHotPlateRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuLicensePlateScan.ordinal())
		{
			processLPScanRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuLicensePlateQuery.ordinal())
		{
			processLPQueryRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuLocateAnalysis.ordinal())
		{
			processLocateAnalysisRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuMobileHitHunter.ordinal())
		{
			processMobileHitHunterRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuStakeout.ordinal())
		{
			processStakeoutRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuFacialRecognition.ordinal())
		{
			processFaceSearchRequest();
		}
		else if (code == VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			processLogoutRequest();
		}
	}
	
	/**
	 * On the login screen every touch hides the keyboard and is consumed; other modes use the
	 * default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (m_nLoaderMode == MODE_LOGIN)
		{
			hideKeyboard();
			
			return true;
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Stops the image and address download threads that child screens published in the store, then
	 * clears both the local references and the store keys so a later call finds nothing to stop.
	 */
	void stopDownload()
	{
		m_pThreadDownload = (DfcThreadDownload)m_pApplication.getObject("Thread_DownloadImage");
		m_pThreadDownloadAddress = (DfcThreadDownloadAddress)m_pApplication.getObject("Thread_DownloadAddress");
		
		if (m_pThreadDownload != null)
		{
			m_pThreadDownload.Stop();
		}
		
		if (m_pThreadDownloadAddress != null)
		{
			m_pThreadDownloadAddress.Stop();
		}
		
		m_pThreadDownload = null;
		m_pThreadDownloadAddress = null;
		
		m_pApplication.putObject("Thread_DownloadImage", null);
		m_pApplication.putObject("Thread_DownloadAddress", null);
		
	}
	
	BadgeView m_pBadgeUnread;
	
	/**
	 * Redraws the badge from the stored unread count only; a count of 0 or less leaves the badge
	 * as it is.
	 */
	void getTotalUnreadHotListAlert()
	{
		int totalUnread = m_pApplication.getInt("HotlistAlertsTotalUnread");
		if (totalUnread > 0)
		{	
			try {
				m_pBadgeUnread = new BadgeView(this, m_pButtonHotlistAlerts);
				m_pBadgeUnread.setText(Integer.toString(totalUnread));
				m_pBadgeUnread.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				m_pBadgeUnread.show();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The MCHALGetFilter completion clears m_bWaitingLoadFilter and requests the unread count.
	 */
	void getHALFilter()
	{
		new MCHALGetFilter(m_pApplication, this).execute(new VBundle());
	}
	
	enum AfterGetUserProfile
	{
		ShowLoader,
		ShowUserprofile,
		ShowHotlistalert,
		ShowCreateHA
	}
	
	/**
	 * Opens the hotlist filter view with its save button; a save returns through viewDismiss with
	 * CodeHotlistAlertsSaveFilter.
	 */
	public void showHotlistAlertFilter()
	{
		m_pViewHotlistAlertFilters = new ViewHotlistAlertFilters(this, this);
		m_pViewHotlistAlertFilters.bShowButtonSave = true;
		m_pViewHotlistAlertFilters.setData(getString(R.string.label_filter_results_title));
		m_pViewHotlistAlertFilters.show();
	}
	
	/**
	 * Sends the face-search auto login with the face-search user, the device language and the home
	 * date, GMT time and time zone offset. The user comes from the login result, or from saved
	 * settings when there is none. The result arrives in completed(VAPIRequest, ...).
	 */
	public void autoLoginFaceSearch() {
	
		showProgress(R.string.message_connecting);
		com.midavex.solutions.data.VBundle params = new com.midavex.solutions.data.VBundle();
		String user;
		if (m_pResultLogin == null)
		{
			m_pApplication.loadSettings();
			user = m_pApplication.getString("FaceSearchUser");
		}
		else
			user = m_pResultLogin.m_strFaceSearchUser;
		String str_DeviceLanguage = m_pApplication.getString("DeviceLanguage");
		String dt = Global.getHomeDateTime();
		String gmt = Global.getHomeGMTDateTime();
		String tz = Global.getHomeTimeZoneOffset();
		params.putString("DeviceLanguage", str_DeviceLanguage);
		
		params.putString(FRKey.DateTime, dt);
		params.putString(FRKey.GMT, gmt);
		params.putString(FRKey.TimeZone, tz);
		params.putString(FRKey.FaceSearchUser, user);
		new FRAutoLogin(m_pApplication, this).execute(params);
	}
	
	/**
	 * On success, stores the face-search permissions, country and build versions, token, name and
	 * credentials from the response. It then makes sure the state and alert directories exist,
	 * saves settings and opens the face-search main screen. On failure, the manual face-search
	 * screen opens instead.
	 */
	public void afterLogin(com.midavex.solutions.data.VBundle bundle) {
		
		hideProgress();
		int ret = bundle.getInt("ResponseResult");
		
		if (ret == VEnum.CommunicationCode.ret_code_success.ordinal()) {
			m_nCountLogin = 0;
			ResultLogin result = (ResultLogin) bundle.get("ResponseData");
			m_pApplication.putInt(FRKey.AllowSearchFace, result.permissons.SearchFace);
			m_pApplication.putInt(FRKey.AllowView, result.permissons.SearchHotList);
			m_pApplication.putInt(FRKey.AllowUpload, result.permissons.UploadHotList);
			m_pApplication.putInt(FRKey.AllowVerify, result.permissons.Verify);
			m_pApplication.putInt(FRKey.MultiCountry, result.countryVersion);
			m_pApplication.putInt(FRKey.buildVersion, result.buildVersion);
			m_pApplication.putBoolean("NFLSLogin", true);
			m_pApplication.putString(FRKey.NFLSToken, result.token);
			m_pApplication.putString(FRKey.NFLSName, result.fullname);
			m_pApplication.putString("NFLSUserName", bundle.getString("NFLSUserName"));
			m_pApplication.putString("NFLSPassword", bundle.getString("NFLSPassword"));
			m_pApplication.putObject(FRKey.ResultLoginFS, result);

			Global.checkDirectory(m_pApplication.getString("FRStateDerectory"));
			Global.checkDirectory(m_pApplication.getString("FRAlertDerectory"));
			
			// Settings are reloaded and NFLSAddress is written back with its reloaded value before
			// saving.
			m_pApplication.loadSettings();
			m_pApplication.putString("NFLSAddress", m_pApplication.getString("NFLSAddress"));
			m_pApplication.saveSettings();
			
			showMainFS();
		} else
		{
			startOtherActivityForResult(getPackageName(), FaceSearchMobile.class.getName(), VEnum.ActivityName.FaceSearchMobile.ordinal());
		}
	}
	
	/**
	 * Empties the state and alert directories, then starts the face-search main screen with the
	 * token from the stored login result. ResultLoginFS must be stored first, as afterLogin does.
	 */
	public void showMainFS() {
		
		Global.deleteDirectory(m_pApplication.getString("FRStateDerectory"));
		Global.deleteDirectory(m_pApplication.getString("FRAlertDerectory"));
		
		ResultLogin result = (ResultLogin) m_pApplication.getObject(FRKey.ResultLoginFS);
		
		m_pApplication.putString(FRKey.NFLSToken, result.token);
		m_pApplication.putBoolean(FRKey.StartActivityFS, true);
		
		startOtherActivityForResult(getPackageName(), ActivityMainFR.class.getName(), VEnum.ActivityName.ActivityMainFR.ordinal());
		
	}
	
	/**
	 * The login token is stored under the NFLS token key before the version request; the version
	 * value is stored when the request completes.
	 */
	private void processGetVersionLEARN() {
		showProgress(R.string.message_get_version_info);
		com.midavex.solutions.data.VBundle params = new com.midavex.solutions.data.VBundle();
		m_pApplication.putString(VKey.NFLSToken, m_pResultLogin.m_strToken);
		new MCGetVersionInfo(m_pApplication, this).execute(params);
	}

	@Override
	public void step(VAPIRequest request, int step) {
		
	}

	@Override
	public void receiving(VAPIRequest request, int total) {
		
	}

	/**
	 * Handles the face-search auto login and the version request. A successful auto login goes
	 * through afterLogin, and a failed one opens the manual face-search screen. The version is
	 * stored as text, for example 3.5f becomes "3.5", or as an empty string when the request
	 * fails.
	 */
	@Override
	public void completed(VAPIRequest request, com.midavex.solutions.data.VBundle bundle) {
	
		int result = bundle.getInt("ResponseResult");
		
		if (request instanceof FRAutoLogin) {
				
			if (result == VEnum.CommunicationCode.ret_code_success.ordinal()) {
				
				afterLogin(bundle);
				
			} else {
				
				startOtherActivityForResult(getPackageName(), FaceSearchMobile.class.getName(), VEnum.ActivityName.FaceSearchMobile.ordinal());
			}
		}
		else if (request instanceof MCGetVersionInfo)
		{
			hideProgress();
			if (result == VEnum.CommunicationCode.ConnectionSuccess.ordinal())
			{
				VVersionLearnResult versionLEARN = (VVersionLearnResult)m_pApplication.getObject("VersionInfo");
				String m_strVersion = Float.toString(versionLEARN.m_strVersion);
				m_pApplication.putString("VersionLEARN", m_strVersion);
			}
			else
			{
				m_pApplication.putString("VersionLEARN", "");
			}
		}
	}
	
	/**
	 * Updates the saved face-search server list in fsserver.json with the typed NFLS address. The
	 * first checked entry's slot is replaced by a new checked entry holding the address, and slot
	 * 0 is used when none is checked. For example [a, b(checked)] with "c" typed becomes [a,
	 * c(checked)]. When the file does not parse to a list, a one-entry list is created and
	 * published under ListFaceSearchServer before the same replacement.
	 */
	void updateNFLSAddress(){
		String strAddress = m_pEditNFLSServer.getText().toString().trim();
		
		FSData fsdata = new FSData();
		
		Gson gs = new Gson();
		int pos = 0;
		String path = m_pApplication.getString("WorkingDirectory") + "/fsserver.json"; 
		String json = Global.readTextFile(path);
		FSList.FSDataList m_pArrServerAddress = gs.fromJson(json, FSList.FSDataList.class);
		if(m_pArrServerAddress == null){
			m_pArrServerAddress = new FSList.FSDataList();
			m_pArrServerAddress.add(new FSData(0, strAddress));
			m_pApplication.putObject("ListFaceSearchServer", m_pArrServerAddress);
		}
		for (FSData data : m_pArrServerAddress) {
			if (data.checked) {
				pos = m_pArrServerAddress.indexOf(data);
				break;
			}
		}
		fsdata.name = strAddress;
		fsdata.checked = true;
		m_pArrServerAddress.remove(pos);
		m_pArrServerAddress.add(pos, fsdata);
		// The whole list is serialized with Gson and written back over the file.
		String serverlist = gs.toJson(m_pArrServerAddress,FSList.FSDataList.class);
		Global.writeTextFile(path,serverlist);
	}
}
