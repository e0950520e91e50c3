/*
 * Shared base for the face-search screens, layered on VActivity. On the first create in an
 * application, preCreate runs one-time startup: it initialises FRInterface, resets the image
 * directory, seeds saved defaults, and re-seeds them when the stored settings version is older.
 * prepareMenu builds the side drawer. The drawer's ClosedCode text view carries the chosen menu
 * code from open to close. Menu codes that come back through onActivityResult go to goto methods,
 * which act in place, hand off to ActivityMainFR, or dismiss with the code so the caller receives
 * it.
 */
package com.midavex.solutions.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.R;
import com.midavex.solutions.communicate.FRInterface;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSDataRequest;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.facesearch.ActivityMainFR;
import com.midavex.solutions.facesearch.ActivitySettings;
import com.midavex.solutions.facesearch.FRMenu;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.view.VView;
import com.midavex.solutions.widget.VSwipeLayout;

public abstract class FRActivity extends VActivity {
	/**
	 * Holds the ordinal of the FRActivitySource matching the package name, set in preCreate; it
	 * keeps its previous value (0 by default) when no package name matches.
	 */
	protected  int m_nActivitySource;
	final protected String AliasFaceSearch = "/fsmobilenf";
	protected FSDataRequest m_pDataRequest;
	protected VAPIRequest m_pRequest;
	
	/**
	 * Loaded in logout from FRKey.StartActivityFS to choose the logout return code.
	 */
	boolean m_bStartActivity = false;
	@Override
	protected void customStartup() {
		FRInterface.InitAPI(m_pApplication.getString("WorkingDirectory"));
		// The image directory is deleted and then recreated, so images from an earlier run do not
		// carry over into this one.
		Global.deleteDirectory(m_pApplication.getString("ImageDirectory"));
		Global.checkDirectory(m_pApplication.getString("ImageDirectory"));
		// Must run before addDefault below, which reads "Debug" to choose the default user name
		// and password.
		m_pApplication.putBoolean("Debug",
				m_pApplication.isDebuggable(getApplicationContext()));
		// Seeds SettingsVersion with "0" so the version check below has a stored value to compare
		// on first run.
		m_pApplication.addSavedParam("SettingsVersion", "0", false);
		m_pApplication.addSavedParam(FRKey.ShowEULA, "true", false);
		addDefault(false);
		try {
			String strPackageName = getPackageName();
			PackageManager pk = getPackageManager();
			PackageInfo pi = pk.getPackageInfo(strPackageName, 0);
			m_pApplication.putString("ApplicationVersion",
					pi.versionName);
		} catch (Exception e) {
			// If the package info lookup throws, the version falls back to "1.0".
			m_pApplication.putString("ApplicationVersion", "1.0");
		}
		// A stored version older than the application's SettingsVersion makes every default reset
		// once. For example, stored 0 and current 2 resets the defaults and stores 2, so on the
		// next start 2 < 2 is false and saved values are kept.
		if (m_pApplication.getInt("SettingsVersion") < m_pApplication.SettingsVersion) {
			addDefault(true);
			m_pApplication
					.putInt("SettingsVersion", m_pApplication.SettingsVersion);
			m_pApplication.saveSettings();
		}
		Global.copyResources(getApplicationContext(),
				m_pApplication.getString("WorkingDirectory"));
	addDefault(false);
}
	@Override
	protected void addDefault(boolean reset){
		m_pApplication.addSavedParam("NFLSAddress", "https://nfls.example", reset);
		m_pApplication.addSavedParam(FRKey.NFLSToken, "", reset);
		if (m_pApplication.getBoolean("Debug")) {
			m_pApplication.addSavedParam("NFLSUserName", "demo_user", reset);
			m_pApplication.addSavedParam("NFLSPassword", "PASSWORD_PLACEHOLDER", reset);
		} else {
			m_pApplication.addSavedParam("NFLSUserName", "", reset);
			m_pApplication.addSavedParam("NFLSPassword", "", reset);
		}
	}
	
	@Override
	protected void preCreate(Bundle savedInstanceState) {
		// The flag lives on m_pApplication, so customStartup runs once for the application however
		// many FRActivity screens are created.
		if (!m_pApplication.getBoolean("FRApplicationStartup")) {
			customStartup();
			m_pApplication.putBoolean("FRApplicationStartup", true);
		}
		m_bCreateDirectory = true;
		String strPackage = getPackageName();
		// Package names are matched case-insensitively against the four known builds; an unknown
		// name leaves m_nActivitySource untouched.
		if (strPackage
				.compareToIgnoreCase("com.midavex.solutions.mobilecompanion") == 0) {
			m_nActivitySource = VEnum.FRActivitySource.MobileCompanion.ordinal();
		} else if (strPackage.compareToIgnoreCase("FaceSearchMobile.App") == 0) {
			m_nActivitySource = VEnum.FRActivitySource.FaceSearchTLO.ordinal();
		} else if (strPackage
				.compareToIgnoreCase("com.midavex.solutions.facesearch.fsmncric") == 0) {
			m_nActivitySource = VEnum.FRActivitySource.FaceSearchNCRIC.ordinal();
		} else if (strPackage.compareToIgnoreCase("FaceSearchMobile.CheckIn") == 0) {
			m_nActivitySource = VEnum.FRActivitySource.FaceSearchCheckIn.ordinal();
		}
		// Subclass hook, called after one-time startup and the activity source are settled.
		customPreCreate(savedInstanceState);
	}

	abstract protected void customPreCreate(Bundle savedInstanceState);

	@Override
	protected void prepareMenu() {
		try {
			// A check-in build (flag equal to "FSMCheckIn") gets a drawer locked closed. If this
			// lookup throws, the outer catch skips the rest of the setup, and no drawer listener
			// is installed.
			String m_pFlag = m_pApplication.getString(FRKey.FSMCheckIn);
			m_pDrawerLayout = (VSwipeLayout) findViewById(R.id.drawer_layout);
			if (m_pFlag.compareToIgnoreCase("FSMCheckIn") == 0)
				m_pDrawerLayout
						.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			// The inner try keeps a failure while building FRMenu from stopping creation of the
			// drawer toggle.
			try {
				m_pLayoutMenu = (LinearLayout) findViewById(R.id.left_drawer);
				m_pViewMenu = new FRMenu(this, m_pDrawerLayout, m_pLayoutMenu);
				m_pLayoutMenu.addView(m_pViewMenu.m_pView);
			} catch (Exception ex) {

			}

			m_pDrawerToggle = new ActionBarDrawerToggle(this, /*
																 * host Activity
																 */
			m_pDrawerLayout, /* DrawerLayout object */
			R.drawable.icon_menu, /*
								 * nav drawer image to replace 'Up' caret
								 */
			R.string.str_fs_app_name, /* "open drawer" description for accessibility */
			R.string.str_fs_app_name /*
									 * "close drawer" description for accessibility
									 */
			) {

				@Override
				public void onDrawerClosed(View arg0) {
					if (arg0 == m_pLayoutMenu) {
						((VView) m_pViewMenu).m_bShow = false;
					}
					RelativeLayout layoutMain = (RelativeLayout) arg0
							.findViewById(R.id.LayoutParent);
					TextView closedCode = (TextView) layoutMain
							.findViewById(R.id.ClosedCode);
					int value = Global.atoi((String) closedCode.getText());
					if(value== VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionSettings.ordinal()){
						gotoSettings();
					}
					else
						FRActivity.this.onMenuClosed(arg0, value);

				}

				@Override
				public void onDrawerOpened(View arg0) {
					if (arg0 == m_pLayoutMenu) {
						((VView) m_pViewMenu).m_bShow = true;
						m_pViewMenu.refresh();
					}
					RelativeLayout layoutMain = (RelativeLayout) arg0
							.findViewById(R.id.LayoutParent);
					TextView closedCode = (TextView) layoutMain
							.findViewById(R.id.ClosedCode);
					closedCode.setText(Integer.toString(VEnum.SubActivityReturnCode.CodeCancel
							.ordinal()));
				}

			};
			m_pDrawerLayout.setDrawerListener(m_pDrawerToggle);
		} catch (Exception ex) {
			;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// Dispatches on resultCode, since child screens return menu codes as their result. Codes
		// not matched here go to customOnActivityResult.
		super.onActivityResult(requestCode, resultCode, intentData);
		if(resultCode == VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal()){
			gotoAbout();
		}
		else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal()){
			// When the screen is already the captured-images browser, the subclass handles the
			// result instead of navigating to itself.
			if(m_pActivityName==VEnum.ActivityName.ActivityBrowseCaptured){
				customOnActivityResult(requestCode,resultCode, intentData);
			}
			else
				gotoBrowseCaptured();
		}
		else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowsePhotos.ordinal()){
			gotoBrowsePhotos();
		}else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal()){
			gotoFaceCapture();
		}
		else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionSettings.ordinal()){
			gotoSettings();
		}
		else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewGallery.ordinal()){
			gotoViewGallery();
		}
		else if(resultCode == VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewWatchList.ordinal()){
			gotoViewWatchList();
		}else if(resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal()){
			// The logout code is passed on by dismissing with it, so it travels back through each
			// calling screen.
			dismiss(resultCode);
		}
		else
			customOnActivityResult(requestCode,resultCode,intentData);
	}
	@Override
	protected void logout(onAPIRequestListener pParent){
		m_bStartActivity = m_pApplication.getBoolean(FRKey.StartActivityFS);
		if(m_bStartActivity){
			dismiss(VEnum.SubActivityReturnCode.CodeLogoutAutoLoginFS
					.ordinal());
		}else{
			
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
		clearDataMultiple();
	}
	@Override
	protected void showHomePage(){
		// Opens the vendor page in a viewer app; if no app handles the intent, the exception is
		// printed and nothing else happens.
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://vendor.example/about"));
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	
		
		
	}

	/**
	 * Same pattern as the other goto methods. It does nothing when this screen is already the
	 * target. ActivityMainFR handles the code in place through processMenu. Any other screen
	 * dismisses with the code, which onActivityResult above recognises.
	 */
	void gotoFaceCapture() {
		int value = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityFaceCature) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}
}

	void gotoBrowseCaptured() {
		int value = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowseCaptured.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityBrowseCaptured) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}
	}

	/**
	 * Does nothing on the photo browser, handles in place on the main screen, and otherwise
	 * dismisses with the photo-browse code.
	 */
	void gotoBrowsePhotos() {
		int value = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionBrowsePhotos.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityBrowsePhotos) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}

	}

	/**
	 * Stays put on the gallery screen, lets the main screen process the code, and otherwise
	 * returns the gallery code to the caller.
	 */
	void gotoViewGallery() {
		int value = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewGallery.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityViewGallery) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}

	}

	/**
	 * Stays put on the watch-list screen, lets the main screen process the code, and otherwise
	 * returns the watch-list code to the caller.
	 */
	void gotoViewWatchList() {
		int value = VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionViewWatchList.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityViewWatchList) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}

	}

	protected void gotoSettings() {
		// Unlike the other goto methods, this always starts ActivitySettings for a result. Its
		// request code is the ActivitySettings ordinal.
		startOtherActivityForResult(getPackageName(), ActivitySettings.class.getName(), VEnum.ActivityName.ActivitySettings.ordinal(), true);
	}
	
	/**
	 * Stays put on the about screen, lets the main screen process the code, and otherwise returns
	 * the about code.
	 */
	void gotoAbout() {
		int value = VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal();
		if (m_pActivityName == VEnum.ActivityName.ActivityAbout) {

		} else {
			if (m_pActivityName == VEnum.ActivityName.ActivityMainFR) {
				((ActivityMainFR)FRActivity.this).processMenu(value);
			} else
				dismiss(value);

		}
	}
	public void processScrollView(int what, long time) {
		// Sends a local message carrying only the what code; time is passed to sendLocalMessage as
		// given.
		Message msg = getLocalMessage();
		msg.what = what;
		sendLocalMessage(msg, time);
	}

	public void clearDataMultiple() {
		// Clears the alert and state entries for gallery, watch list and settings multi-selection,
		// six keys in all.
		m_pApplication.clearObject(FRKey.MultipleSelectedAlertGallery);
		m_pApplication.clearObject(FRKey.MultipleSelectedAlertWatchList);
		m_pApplication.clearObject(FRKey.MultipleSelectedAlertSettings);
		m_pApplication.clearObject(FRKey.MultipleSelectedStateGallery);
		m_pApplication.clearObject(FRKey.MultipleSelectedStateWatchList);
		m_pApplication.clearObject(FRKey.MultipleSelectedStateSettings);
	}

}
