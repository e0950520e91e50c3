/*
 * Runs the start-up and login screen of a check-in app. On start it checks external storage and
 * the network, then shows a login form whose server spinner is filled from a JSON list in the
 * working directory. Each login, whether typed in or passed through the launching intent's extras,
 * runs as an asynchronous request held in m_pRequest, and completed() routes every finished
 * request. A successful login stores permissions, token and credentials in the application
 * settings, fetches base data, and only then launches the check-in activity. Selecting, adding or
 * editing a server rewrites fsserver.json and the stored address, with one entry flagged checked
 * as the current server.
 */
package com.midavex.solutions.facesearch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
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
import com.midavex.solutions.camera.VSCameraCheckIn;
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
import com.midavex.solutions.utilities.Global;

import java.util.List;

public class FaceSearchMobileCheckIn extends FRActivity implements onAPIRequestListener {
	/**
	 * Loader modes; onTouchEvent compares against MODE_LOGIN to decide whether touches hide the
	 * keyboard or go to the base class.
	 */
	static final int MODE_SPLASH=0;
	static final int MODE_LOGIN=1;
	static final int MODE_MAIN=2;
	
	View m_pLayoutLogin;
	TextView m_pLabelUserName, m_pLabelPassword, m_pLabelAddressNFLS;
	EditText m_pEditUserName, m_pEditPassword;
	Spinner m_pSpinnerServerNFLS;
	Button m_pButtonLogin;
	Button m_pButtonEditNFLS;

	LinearLayout m_pLayoutServerNFLS;
	ImageView m_pImageLogo;
	LinearLayout m_pLayoutContent;
	TextView m_pLabelTopTitleBottom;
	/**
	 * Set to MODE_LOGIN in customPreCreate.
	 */
	int m_nLoaderMode;
	
	/**
	 * Credentials from the launching intent's extras; showLogin uses them for one auto login and
	 * then resets both to empty so a later return to the form does not repeat it.
	 */
	String m_strUsername="";
	String m_strPassword="";
	/**
	 * Set true after a server is added through the popup and false when that popup is left empty
	 * or cancelled.
	 */
	boolean m_bGetWebVersion=true;
	/**
	 * Server entries in the same order as the spinner, so a spinner position is also an index
	 * here; the spinner's extra "add new" item sits at position size().
	 */
	FSList.FSDataList m_pArrServerAddress;
	/**
	 * True when the edit button opened the popup, false when the spinner's "add new" item did;
	 * processAddNewFSServer chooses edit or add mode from it.
	 */
	boolean m_bEditServer;
	/**
	 * Index of the selected server entry, kept in step with the spinner position.
	 */
	int m_nCurrentServer;
	
	protected LinearLayout m_pLayoutTop;
	protected LinearLayout m_pLayoutTopFR;
	protected TextView m_pLabelTopTitleTopFR;

	@Override
	protected boolean customBack() {
		// For the MobileCompanion source it returns false at once; otherwise it shows an exit
		// confirmation and returns true.
		int MC = VEnum.FRActivitySource.MobileCompanion.ordinal();
		System.out.println("Activity Source " + MC);
		if(m_nActivitySource==MC)
			return false;
		
		showAlert(getString(R.string.str_confirm_exit), getString(R.string.str_yes), getString(R.string.str_no), new VActivity.VAlertDismissListener() {
			@Override
			public void alertPositiveButtonClick() {
				// The "Startup" flag is cleared in settings before the activity finishes.
				m_pApplication.putBoolean("Startup", false);
				finish();
			}
			@Override
			public void alertNegativeButtonClick() {
			}
		});
		
		return true;
	}

	@Override
	protected boolean customDismiss(int nResultCode) {
		return false;
	}

	@Override
	protected void customOnActivityResult(int requestCode, int resultCode, Intent intentData) {
	}

	@Override
	protected boolean customShowMenu() {
		return false;
	}

	@Override
	protected boolean customCancel(DialogInterface pDialog) {
		return false;
	}

	@Override
	protected boolean customButtonClickListener(View pButton) {
		// The keyboard is hidden on every click, including taps on the login layout background,
		// which also uses this listener.
		hideKeyboard();
		if(pButton==m_pButtonLogin)
			processLoginRequest();

		else if(pButton==m_pButtonEditNFLS){
			m_bEditServer=true;
			processAddNewFSServer();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In login mode touches are consumed here and only close the keyboard; in other modes the
		// base class decides.
		boolean bConsumer=true;
		if(m_nLoaderMode!=MODE_LOGIN)
			bConsumer=super.onTouchEvent(event);
		else
			hideKeyboard();

		return bConsumer;
	}
	
	@Override
	protected void processLocalMessage(Message msg) {
		// A startup message starts the same storage, network and login chain that startup() runs.
		if(msg.what==VEnum.MessageType.Message_Startup.ordinal()){
			checkSDCard();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		// Result codes are tested before request codes, so a logout or exit from any child wins.
		// Otherwise a return from ActivityMainFR does nothing, Wi-Fi settings re-runs the network
		// check, location settings leads to the login form, and any other request, such as
		// ActivityFSMCheckIn, opens ActivityMainFSCheckIn.
		if(resultCode==VEnum.SubActivityReturnCode.CodeLogout.ordinal()){
			showLogin();
		}else if(resultCode==VEnum.SubActivityReturnCode.CodeExit.ordinal()){
			finish();
		}else if(requestCode==VEnum.ActivityName.ActivityMainFR.ordinal()){
		}else if(requestCode==VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal()){
			checkNetworkConnection();
		}else if(requestCode==VEnum.ActivityName.REQUEST_LOCATION_SOURCE_SETTINGS.ordinal()){
			checkGPS();
		}else{
			showMainFSMCheckIn();
		}
	}
	
	@Override
	protected void customPreCreate(Bundle savedInstanceState) {
		m_pActivityName=VEnum.ActivityName.FaceSearchMobile;
		// This screen is the CheckIn launcher, whichever package it is installed in.
		m_nActivitySource=VEnum.FRActivitySource.FaceSearchCheckIn.ordinal();
		setContentView(R.layout.activity_facial_recognition);

		// Login mode is set before any view exists, so touches during set-up already hide the
		// keyboard.
		m_nLoaderMode=MODE_LOGIN;
		m_pLayoutTopFR=(LinearLayout)findViewById(R.id.LayoutTopFR);
		m_pLayoutTop=(LinearLayout)findViewById(R.id.LayoutTop);
		
		// The source was assigned just above, so this picks which top bar is visible.
		if(m_nActivitySource==VEnum.FRActivitySource.MobileCompanion.ordinal()){
			m_pLayoutTopFR.setVisibility(View.VISIBLE);
			m_pLayoutTop.setVisibility(View.GONE);
		}else{
			m_pLayoutTopFR.setVisibility(View.GONE);
			m_pLayoutTop.setVisibility(View.VISIBLE);
		}
		
		// Camera and timeout defaults are written to the application store on every create,
		// replacing earlier values.
		m_pApplication.putObject("CameraFlash", VSCameraCheckIn.FlashMode.FlashModeOn);
		m_pApplication.putString("CameraFlash", "on");
		m_pApplication.putInt("CameraZoom", 150);	
		m_pApplication.putInt(FRKey.NFLSTimeout, 60);
		m_bCreateDirectory=false;
		
		m_pApplication.putString("ApplicationName", "FaceSearch Mobile");
		m_pApplication.putInt("CameraMaxWidth", 720); 
		
		m_pLayoutLogin=(LinearLayout)findViewById(R.id.LayoutLogin);
		m_pLayoutServerNFLS=(LinearLayout)findViewById(R.id.LayoutServerNFLS);
		m_pSpinnerServerNFLS=(Spinner)findViewById(R.id.EditAddressNFLS);
		m_pEditUserName=(EditText)findViewById(R.id.EditUserName);
		m_pEditPassword=(EditText)findViewById(R.id.EditPassword);
		m_pLabelAddressNFLS=(TextView)findViewById(R.id.LabelAddressNFLS);
		m_pLabelPassword=(TextView)findViewById(R.id.LabelPassword);
		m_pLabelUserName=(TextView)findViewById(R.id.LabelUserName);
		m_pButtonLogin=(Button)findViewById(R.id.ButtonLogin);
		m_pButtonEditNFLS=(Button)findViewById(R.id.ButtonEditServerNFLS);
		m_pButtonLogin.setOnClickListener(m_pButtonClickListener);
		// Giving the layout itself the click listener lets background taps reach
		// customButtonClickListener and close the keyboard.
		m_pLayoutLogin.setOnClickListener(m_pButtonClickListener);
		m_pButtonEditNFLS.setOnClickListener(m_pButtonClickListener);
		m_pImageLogo=(ImageView)findViewById(R.id.ImageLogo);
		m_pLayoutContent=(LinearLayout)findViewById(R.id.LayoutContent);
		m_pLabelTopTitleBottom=(TextView)findViewById(R.id.LabelTopTitleBottom);
		m_pLabelTopTitleBottom.setText("FaceSearch CheckIn");
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) {
		 // Credentials are read before startup() so showLogin can find them. Bundle.getString
		 // returns null for a missing key, and the null then throws inside showLogin's try, so no
		 // auto login is made.
		 Bundle extras = getIntent().getExtras();
		 
		 if(extras!=null){
			 m_strUsername=extras.getString("UserName");
			 m_strPassword=extras.getString("Password");
		 }
				
		startup();
		return false;
	}
	
	@Override
	protected void previewData() {
		// The login layout is taken out of the content; showLogin puts it back inside a try
		// because addView throws when the view already has a parent.
		m_pLayoutContent.removeView(m_pLayoutLogin);
	}

	@Override
	protected void reloadData() {
	}
	
	@Override
	public void step(VAPIRequest pRequest, int nStep) {
	}
	@Override
	public void receiving(VAPIRequest pRequest, int nReceiving) {
	}
	
	@Override
	public void completed(VAPIRequest request, VBundle result) {
		// Each branch clears m_pRequest so the cancel listeners no longer point at a finished
		// request. Both login kinds share afterLogin; base data opens the check-in only on
		// success; the web version result only raises an alert on failure.
		int result_service = result.getInt("ResponseResult");
		if(request instanceof FRLogin){
			m_pRequest=null;
			afterLogin(result);
		}else if(request instanceof FRAutoLogin){
			m_pRequest=null;
			afterLogin(result);
		}else if(request instanceof FRGetBase){
			m_pRequest=null;
			hideProgress();
			if(result_service==VEnum.CommunicationCode.ret_code_success.ordinal()){
				showMain();
			}else{
				showAlert(result.getString("ResponseData"), "OK", null, null);
			}
		}else if(request instanceof FRGetWebVersion){
			m_pRequest=null;
			hideProgress();
			if(result_service!=VEnum.CommunicationCode.ret_code_success.ordinal()){
				showAlert(result.getString("ResponseData"), "OK", null, null);
			}
		}
	}

	void afterLogin(VBundle result){
		int result_service=result.getInt("ResponseResult");
		if(result_service==VEnum.CommunicationCode.ret_code_success.ordinal()){
			// On success ResponseData holds a ResultLogin object; on failure it holds the message
			// string shown below.
			ResultLogin pData=(ResultLogin)result.get("ResponseData");
			
			// Server permissions are copied into settings keys; note that AllowView takes the
			// SearchHotList value and AllowUpload takes UploadHotList.
			m_pApplication.putInt(FRKey.AllowSearchFace, pData.permissons.SearchFace); 
			m_pApplication.putInt(FRKey.AllowView, pData.permissons.SearchHotList); 
			m_pApplication.putInt(FRKey.AllowUpload, pData.permissons.UploadHotList); 
			m_pApplication.putInt(FRKey.AllowVerify, pData.permissons.Verify); 

			m_pApplication.putInt(FRKey.MultiCountry, pData.countryVersion); 
			m_pApplication.putInt(FRKey.buildVersion, pData.buildVersion); 
			m_pApplication.putBoolean("NFLSLogin", true); 
			m_pApplication.putString(FRKey.NFLSToken, pData.token); 
			m_pApplication.putString(FRKey.NFLSName, pData.fullname); 
			
			// Address and credentials come from the result bundle rather than the form, so typed
			// logins and auto logins store them the same way.
			m_pApplication.putString("NFLSAddress", result.getString("NFLSAddress"));
			m_pApplication.putString("NFLSUserName", result.getString("NFLSUserName"));
			m_pApplication.putString("NFLSPassword", result.getString("NFLSPassword"));
			// The state and alert directories are checked after the settings keys are stored.
			// getBase runs only after saveSettings; its completion opens the check-in.
			Global.checkDirectory(m_pApplication.getString("FRStateDerectory"));
			Global.checkDirectory(m_pApplication.getString("FRAlertDerectory"));
			m_pApplication.saveSettings();
						
			// getBase reuses the progress dialog shown for login through changeProgress, so one
			// dialog spans login and base loading.
			getBase();
		}else{
			// On failure the progress is closed; ConnectionFailed shows the app's generic network
			// message, and any other code shows the server's text.
			hideProgress();
			if(result_service==VEnum.CommunicationCode.ConnectionFailed.ordinal())
				showAlert(getString(R.string.ret_code_network_error), getString(R.string.str_ok), null, null);
			else
				showAlert(result.getString("ResponseData"), getString(R.string.str_ok), null, null);
		}
	}
	
	void autoLoginFromMC(){
		// When the NFLSLogin flag is already set (afterLogin sets it), no request is sent and the
		// check-in opens at once.
		if(m_pApplication.getBoolean("NFLSLogin")){
			showMain();
		}else{
			// Cancelling the dialog cancels the pending request and clears m_pRequest.
			showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
				@Override
				public void onCancel() {
					if(m_pRequest!=null){
						m_pRequest.cancelRequest(true);
						m_pRequest=null;
					}
				}
			}, false);
			
			VBundle param=new VBundle();
			// Home date, GMT time and time zone offset are taken at send time and go with the
			// credentials.
			String dt=Global.getHomeDateTime();
			String gmt=Global.getHomeGMTDateTime();
			String tz=Global.getHomeTimeZoneOffset();
			param.putString("LEARNAddress", m_pApplication.getString("LEARNAddress"));
			param.putString("NFLSAddress", m_pApplication.getString("NFLSAddress"));
			// This variant sends the credentials stored under "UserName" and "Password", whereas
			// autoLoginFromOtherActivity sends the ones taken from the intent.
			param.putString("NFLSUserName", m_pApplication.getString("UserName"));
			param.putString("NFLSPassword", m_pApplication.getString("Password"));
			param.putString("DeviceLanguage", "en");
			param.putString(FRKey.DateTime, dt);
			param.putString(FRKey.GMT, gmt);
			param.putString(FRKey.TimeZone, tz);
			m_pRequest=new FRAutoLogin(m_pApplication, this);
			m_pRequest.execute(param);
		}
	}
	
	void autoLoginFromOtherActivity(){
		// Same flow as autoLoginFromMC, but it sends m_strUsername and m_strPassword from the
		// launching intent.
		if(m_pApplication.getBoolean("NFLSLogin")){
			showMain();
		}else{
			showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
				@Override
				public void onCancel() {
					if(m_pRequest!=null){
						m_pRequest.cancelRequest(true);
						m_pRequest=null;
					}
				}
			}, false);
			
			VBundle param=new VBundle();
			String dt=Global.getHomeDateTime();
			String gmt=Global.getHomeGMTDateTime();
			String tz=Global.getHomeTimeZoneOffset();
			param.putString("LEARNAddress", m_pApplication.getString("LEARNAddress"));
			param.putString("NFLSAddress", m_pApplication.getString("NFLSAddress"));
			param.putString("NFLSUserName", m_strUsername);
			param.putString("NFLSPassword", m_strPassword);
			param.putString("DeviceLanguage", "en");
			param.putString(FRKey.DateTime, dt);
			param.putString(FRKey.GMT, gmt);
			param.putString(FRKey.TimeZone, tz);
			m_pRequest=new FRAutoLogin(m_pApplication, this);
			m_pRequest.execute(param);
		}
	}
	
	void clearData(){
		// Cached search, gallery, watch list and matching data are reset so the next login starts
		// without a previous session's requests or lists.
		m_pApplication.putObject(FRKey.FilterData, null);
		m_pApplication.putObject(FRKey.ViewGalleryRequestData, null);
		m_pApplication.putObject(FRKey.ViewWatchListRequestData, null);
		m_pApplication.putObject(FRKey.MatchingRequestData, null);
		m_pApplication.putObject("ListMSA", null);
		m_pApplication.putObject("ListCounty", null);
	}

	void checkSDCard(){
		// External storage must report MEDIA_MOUNTED; otherwise the alert's OK button finishes the
		// activity.
		boolean bSDCardPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(bSDCardPresent){
			checkNetworkConnection();
		}else{
			String strMessage=	"Application requires an available SD memory card present and writeable. Please be sure your SD card is plugged in and functioning properly before running Application.";
			showAlert(strMessage, "OK", null, new VActivity.VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					finish();
				}
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		}
	}
	
	void checkNetworkConnection(){
		// wifiEnable returns 1 when connected, 0 when Wi-Fi is on but not connected, and -1 when
		// it is off; mobileNetworkEnable returns 1 when the active network of any type is
		// connected. Only when neither is 1 is the user blocked; for example, Wi-Fi off (-1) with
		// mobile connected (1) goes on to checkGPS.
		int nWifi=wifiEnable();
		int nMN=mobileNetworkEnable();
		if((nWifi!=1)&&(nMN!=1)){
			String strMessage="Your device is not connected to a network. Connect to a network and try again.";
			showAlert(strMessage, "Settings", "Exit", new VActivity.VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					// Returning from Wi-Fi settings calls checkNetworkConnection again through
					// onActivityResult, so the check repeats until a network is up or the user
					// exits.
					startOtherActivityForResult(intent, VEnum.ActivityName.REQUEST_WIFI_SETTINGS.ordinal());
				}
				@Override
				public void alertNegativeButtonClick() {
					finish();
				}
			});
		}else{
			checkGPS();
		}
	}

	void checkGPS(){
		// Leads straight to the login form.
		showLogin();
	}
	
	void getBase(){
		changeProgress("Loading base ...", true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if(m_pRequest!=null){
					m_pRequest.cancelRequest(true);
					m_pRequest=null;
				}
			}
		}, false);
		
		m_pRequest=new FRGetBase(m_pApplication, this);
		// The activity data directory is the only parameter; completed() opens the check-in when
		// this request succeeds.
		VBundle param=new VBundle().putString(FRKey.ActivityDirectory, m_strActivityDataDirectory);
		m_pRequest.execute(param);
	}
	
	// True only when every location provider is enabled
	boolean locationServicesEnable(){
		// Returns false at the first disabled provider or on any exception. An empty provider list
		// makes the loop do nothing, so the result is true.
		boolean ret=false;
		try {
			LocationManager pLocationManager= (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			List<String> provides = pLocationManager.getAllProviders();
			for (String provide : provides) {
				boolean enables = pLocationManager.isProviderEnabled(provide);
				if (!enables) {
					return ret;
				}
			}
			return true;
		} catch (Exception e) {
		}
		return ret;
    } 
	
	int mobileNetworkEnable(){
		int ret=0;
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, and the isConnected
			// call then throws. The catch writes the stack trace to LogCrash.txt in the temporary
			// directory and returns 0.
			NetworkInfo mMobile = connManager.getActiveNetworkInfo();

			if (mMobile.isConnected()) {
				ret=1;
			}
			return ret;
		}catch(Exception pException){
			StackTraceElement[]arrElement=pException.getStackTrace();
			String s=pException.toString()+"\n\n";
			for(int i=0; i<arrElement.length; i++){
				s+="    "+arrElement[i].toString()+"\n";
			}
			Global.writeTextFile(m_pApplication.getString("TemporaryDirectory")+"/LogCrash.txt", s);
			return ret;
		}
	}
		
	void processLoginRequest(){
		// The selected entry's name is the server address and its id is stored as CurrentFSServer.
		// Address, user name and password are checked in that order, and the first empty one stops
		// with its alert.
		FSData pNFLSAddress=(FSData)m_pSpinnerServerNFLS.getSelectedItem();
		String strNFLSAddress=pNFLSAddress.name;
		if(strNFLSAddress.length()==0){
			showAlert(getString(R.string.str_required_server_address), "OK", null, null);	
			return;
		}
		
		String strUserName=m_pEditUserName.getEditableText().toString();
		if(strUserName.length()==0){
			showAlert(getString(R.string.str_required_user_name), "OK", null, null);
			return;
		}
		
		String strPassword=m_pEditPassword.getEditableText().toString();
		if(strPassword.length()==0){
			showAlert(getString(R.string.str_required_password), "OK", null, null);
			return;
		}
		

		// Address and server id are stored before the request is sent, so they persist even when
		// the login fails.
		m_pApplication.putString("NFLSAddress", strNFLSAddress);
		m_pApplication.putString("CurrentFSServer", pNFLSAddress.id+"");

		showProgress(getString(R.string.str_progress_connecting), true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if(m_pRequest!=null){
					m_pRequest.cancelRequest(true);
					m_pRequest=null;
				}
			}
		}, true);
		
		VBundle param=new VBundle();
		String dt=Global.getHomeDateTime();
		String gmt=Global.getHomeGMTDateTime();
		String tz=Global.getHomeTimeZoneOffset();
		param.putString("NFLSAddress", strNFLSAddress);
		param.putString("NFLSUserName", strUserName);
		param.putString("NFLSPassword", strPassword);
		param.putString("DeviceLanguage", "en");
		param.putString(FRKey.DateTime, dt);
		param.putString(FRKey.GMT, gmt);
		param.putString(FRKey.TimeZone, tz);
		
		m_pRequest=new FRLogin(m_pApplication, this);
		m_pRequest.execute(param);
	}
			
	void showLogin(){
		// Rebuilds the whole form each time it is called: clears cached data, re-adds the layout,
		// reloads the server list and resets the fields.
		clearData();
		try{
			m_pLayoutContent.addView(m_pLayoutLogin);
		}catch(Exception e){}
		m_pLayoutLogin.setVisibility(View.VISIBLE);
		
		String strAddress=m_pApplication.getString("NFLSAddress");
		int nCurrServer = 0;
		FSData pData;
		int i = 0;

		FRAdapterData pAdapterGender = new FRAdapterData(this, R.layout.simple_spinner_item_view);
		pAdapterGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_facesearch);

		Gson gs = new Gson();
		String path = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
		// If the file is missing or empty and Gson returns null, a one-entry list is built from
		// the stored address with id 0. That list is only put in the application store, not
		// written to the file.
		m_pArrServerAddress = gs.fromJson(Global.readTextFile(path), FSList.FSDataList.class);
		
		if(m_pArrServerAddress==null){
			m_pArrServerAddress=new FSList.FSDataList();
			m_pArrServerAddress.add(new FSData(0, strAddress));
			m_pApplication.putObject("ListFaceSearchServer", m_pArrServerAddress);
		}

		// When the stored address equals this fixed default, the current entry is found by a
		// case-insensitive name match; otherwise by the checked flag. The last match wins, and
		// with none the index stays 0. For example, [A unchecked, B checked] selects index 1.
		if(strAddress.compareToIgnoreCase("https://fr-server.example/fsmobilenf")==0){
			for(FSData data:m_pArrServerAddress){
				if(data.name.compareToIgnoreCase(strAddress)==0){
					nCurrServer=i;
					m_nCurrentServer=nCurrServer;
				}

				i++;
				pAdapterGender.add(data);
			}
		}else{
			for(FSData data:m_pArrServerAddress){
				if(data.checked){
					nCurrServer=i;
					m_nCurrentServer=nCurrServer;
				}

				i++;
				pAdapterGender.add(data);
			}
		}

		// A sentinel with id -1 is appended after the entries, so its position equals the list
		// size; onItemSelected treats it as "add new".
		pData = new FSData(-1, getString(R.string.label_add_new_server_fs));
		pAdapterGender.add(pData);
		
		// An index at or beyond the list size would land on the sentinel, so it falls back to the
		// first entry.
		if(nCurrServer>=m_pArrServerAddress.size())
			nCurrServer=0;
		
		SetSpinnerComponents(m_pSpinnerServerNFLS, pAdapterGender, m_pSpinnerSelected, nCurrServer);
		
		// The user name is prefilled from the last successful login stored by afterLogin; the
		// password is always cleared.
		m_pEditUserName.setText(m_pApplication.getString("NFLSUserName"));
		m_pEditPassword.setText("");
		
		try{
			// Intent credentials override the form and trigger an auto login once; both are reset
			// afterwards so a later logout back to this form does not log in again.
			if(m_strUsername.length()>0 || m_strPassword.length()>0){
				m_pEditUserName.setText(m_strUsername);
				m_pEditPassword.setText(m_strPassword);
				autoLoginFromOtherActivity();
				m_strUsername="";
				m_strPassword="";
			}				
		}catch(Exception pException){}
	}
	
	void showMain(){
		// The state directory is deleted before the check-in starts. Because its request code is
		// ActivityFSMCheckIn, a normal return from it falls to onActivityResult's last branch and
		// opens ActivityMainFSCheckIn.
		Global.deleteDirectory(m_pApplication.getString("FRStateDerectory"));
		m_pApplication.putBoolean("FSMModeSearch", true);

		startOtherActivityForResult(getPackageName(), ActivityFSMCheckIn.class.getName(), VEnum.ActivityName.ActivityFSMCheckIn.ordinal(), true);
	}
	
	void showMainFSMCheckIn(){
		
		m_pApplication.putBoolean("FSMModeSearch", true);
		// Launched with the ActivityMainFR request code, which onActivityResult ignores unless a
		// logout or exit result code comes back.
		startOtherActivityForResult(getPackageName(), ActivityMainFSCheckIn.class.getName(), VEnum.ActivityName.ActivityMainFR.ordinal(), true);
	}

	void startup(){
		// A MobileCompanion source goes straight to the login form; TLO and CheckIn sources run
		// the storage and network checks first; any other source does nothing here.
		if(m_nActivitySource==VEnum.FRActivitySource.MobileCompanion.ordinal()){//source from MC
			showLogin();
		}else if(m_nActivitySource==VEnum.FRActivitySource.FaceSearchTLO.ordinal() || m_nActivitySource==VEnum.FRActivitySource.FaceSearchCheckIn.ordinal()){
			checkSDCard();
		}
	}
	
	int wifiEnable(){
		int ret=0;
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Returns -1 when Wi-Fi is switched off, 1 when the Wi-Fi network is connected, and
		// otherwise 0.
		if(wifi.isWifiEnabled()){
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mWifi.isConnected()){
				ret=1;
			}
		}else{
			ret=-1;
		}
		return ret;
	}

	/**
	 * The adapter and listener are set before the selection, so the listener is in place when the
	 * starting position is applied.
	 */
	private void SetSpinnerComponents(Spinner pSpinner, FRAdapterData pAdapter, AdapterView.OnItemSelectedListener pListener, int nPosition){
		pSpinner.setAdapter(pAdapter);
		pSpinner.setOnItemSelectedListener(pListener);
		pSpinner.setSelection(nPosition);
	}
	
	/**
	 * Handles spinner picks: a real server becomes the current one and is saved, while the
	 * sentinel opens the add popup.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected=new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			FSData data= (FSData) adapter.getItemAtPosition(position);
			m_nCurrentServer=position;
			// The picked entry is removed, every other flag is cleared, and the entry is
			// re-inserted at the same position, so it is the only checked entry. The list is then
			// written to fsserver.json and its address becomes the stored address. For example,
			// picking position 2 leaves only entry 2 checked.
			if (data.id != -1) {
				data.checked = true;
				m_pArrServerAddress.remove(m_nCurrentServer);
				for (FSData s : m_pArrServerAddress
						) {
					 s.checked = false;
				}
				m_pArrServerAddress.add(m_nCurrentServer, data);
				Gson gs = new Gson();
				String serverlist = gs.toJson(m_pArrServerAddress, FSList.FSDataList.class);
				String strPath = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
				Global.writeTextFile(strPath, serverlist);
				m_pApplication.putString("NFLSAddress", data.name);
				m_pApplication.saveSettings();
			} else {
				// Picking the sentinel opens the popup in add mode.
				m_bEditServer=false;
				processAddNewFSServer();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
		}
	};

	void processAddNewFSServer(){
		PopupAddNewFSServer pPopup=new PopupAddNewFSServer(this);
		// When the current index points past the list, for example at the sentinel, edit mode is
		// dropped and the popup opens for adding.
		if(m_bEditServer && m_nCurrentServer>=m_pArrServerAddress.size())
			m_bEditServer=false;
		if(m_bEditServer){
			FSData data = m_pArrServerAddress.get(m_nCurrentServer);
			pPopup.setData(getString(R.string.label_edit_server), data.name);
		}else
			pPopup.setData(getString(R.string.label_add_new_server_fs), "");

		pPopup.show(new VPopup.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				// In add mode, an empty or cancelled popup rebuilds the form through showLogin,
				// which moves the spinner off the sentinel again.
				if(!m_bEditServer){
					if(((PopupAddNewFSServer)pPopup).m_pEditServerAddress.length()==0
							|| ((PopupAddNewFSServer)pPopup).m_bCancel==true){
						m_bGetWebVersion=false;
						showLogin();
						return;
					}

					// The duplicate check is case-insensitive. An existing address only takes that
					// entry's index, with nothing inserted, although the list is still saved and
					// the address stored. A new address is appended with id equal to the old size
					// and flagged checked; with two entries it lands at index 2 with id 2.
					int nIndex=m_pArrServerAddress.size();
					String strAddress=((PopupAddNewFSServer)pPopup).m_strServerAddress;
					boolean isExist = false;
					int count = 0;

					for (FSData data : m_pArrServerAddress
							) {
						if (data.name.compareToIgnoreCase(strAddress) == 0) {
							isExist = true;
							nIndex = count;

							break;
						} else {
							isExist = false;
							count++;
						}
					}

					if (!isExist)
						m_pArrServerAddress.add(nIndex, new FSData(nIndex, strAddress, true));

					m_pApplication.putObject("ListFaceSearchServer", m_pArrServerAddress);
					Gson gs = new Gson();
					String serverlist = gs.toJson(m_pArrServerAddress, FSList.FSDataList.class);
					String strPath = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
					Global.writeTextFile(strPath, serverlist);
					m_bGetWebVersion=true;
					m_pApplication.putString("NFLSAddress", strAddress);
					m_pApplication.saveSettings();
					// Other entries keep their checked flags here, but the new entry is last, so
					// showLogin's last-match rule selects it unless the stored address is the
					// fixed default.
					showLogin();
				}else{
					// In edit mode, an empty or cancelled popup returns without rebuilding the
					// form, and a case-insensitively unchanged address also returns.
					if(((PopupAddNewFSServer)pPopup).m_pEditServerAddress.length()==0
							|| ((PopupAddNewFSServer)pPopup).m_bCancel==true){
						return;
					}

					String strAddress=((PopupAddNewFSServer)pPopup).m_strServerAddress;
					FSData data=m_pArrServerAddress.get(m_nCurrentServer);
					if(strAddress.compareToIgnoreCase(data.name)==0)
						return;

					// The entry is renamed in place and made the only checked one, using the same
					// remove, clear and re-insert steps as onItemSelected, before saving and
					// rebuilding the form.
					data.name=strAddress;
					data.checked=true;
					m_pArrServerAddress.remove(m_nCurrentServer);
					for (FSData s : m_pArrServerAddress
							) {
						s.checked = false;
					}
					m_pArrServerAddress.add(m_nCurrentServer, data);
					Gson gs = new Gson();
					String serverlist = gs.toJson(m_pArrServerAddress, FSList.FSDataList.class);
					String strPath = m_pApplication.getString("WorkingDirectory") + "/fsserver.json";
					Global.writeTextFile(strPath, serverlist);

					m_pApplication.putString("NFLSAddress", data.name);
					m_pApplication.saveSettings();
					showLogin();
				}
			}

			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {
			}
		});
	}

	/**
	 * Sends an empty parameter bundle; completed() only shows an alert when this request fails.
	 */
	void processGetWebVersion(){
		showProgress(getString(R.string.str_progress_loading), true, new VProgress.VProgressCancelListener() {
			@Override
			public void onCancel() {
				if(m_pRequest!=null) {
					m_pRequest.cancelRequest(true);
					m_pRequest=null;
				}
			}
		}, false);
		VBundle param=new VBundle();
		m_pRequest=new FRGetWebVersion(m_pApplication, this);
		m_pRequest.execute(param);
	}
}
