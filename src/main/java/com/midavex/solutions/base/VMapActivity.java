/*
 * Base activity for map screens that share one startup sequence, shared helpers and a Google map.
 * onCreate registers with the application, runs the subclass's preCreate, builds a per-activity
 * data directory, sets up the map, scales the registered views to the screen and wires the
 * navigation buttons. It then reads the user profile and calls postCreate, and previewData only
 * when postCreate returns true. Clicks on wired buttons go through m_pButtonClickListener to
 * buttonClickListener, and messages sent to the handler published as "CurrentActivityHandler"
 * reach processLocalMessage. Alerts, progress, the GPS check, directions and slide animations are
 * helpers for subclasses, which answer through the abstract hooks.
 */
package com.midavex.solutions.base;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.mobilecompanion.ViewCommonMapType;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public abstract class VMapActivity extends FragmentActivity implements
		GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener, DialogInterface.OnCancelListener {
	
	/**
	 * onCreate builds the data directory after preCreate, so a subclass can replace this default
	 * there.
	 */
	protected String m_strActivityName = "Common";
	protected String m_strActivityDataDirectory;
	
	/**
	 * Set to true by onCancel; nothing in this class clears it.
	 */
	protected boolean m_bCancelRequest;
	
	// Routes messages posted to this activity to processLocalMessage
	final Handler m_pLocalMessageProcess = new Handler() {
		// Runs on the looper of the thread that constructed the activity, so processLocalMessage
		// can touch views.
		public void handleMessage(Message msg) {
			processLocalMessage(msg);
		}
	};
	protected Handler getLocalHandler() {
		return m_pLocalMessageProcess;
	}
	protected Message getLocalMessage() {
		return m_pLocalMessageProcess.obtainMessage();
	}
	/**
	 * A delay of zero or less queues the message at once; the return value is false when the
	 * handler could not queue it.
	 */
	protected boolean sendLocalMessage(Message msg, long l) {
		if(l > 0)
			return m_pLocalMessageProcess.sendMessageDelayed(msg, l);
		else
			return m_pLocalMessageProcess.sendMessage(msg);
	}
	protected abstract void processLocalMessage(Message msg);
	
	/** 
     * Finishes the activity with the given result
     */
    protected void dismiss(int result) {
    	// customDismiss runs before the result is set and the activity finishes, so subclass
    	// cleanup still sees a live activity; the transition override must follow finish for the
    	// fade to apply.
    	customDismiss(result);
    	setResult(result);
    	finish();
    	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    protected abstract void customDismiss(int result);
	
	// Application
	protected VApplication m_pApplication;

	// Resize
	protected List<View> m_arrViewResizeFollowRatio;
	/**
	 * Views here get a scaled width and a height derived from their original aspect ratio, while
	 * views in m_arrViewResizeFollowRatio have each dimension scaled on its own axis.
	 */
	protected List<View> m_arrViewResizeKeepRatio;
	/**
	 * These three are read from the application in onCreate, after preCreate and before
	 * resizePortrait uses them.
	 */
	protected int m_nDeviceWidth;
	protected int m_nDeviceHeight;
	protected float m_fDeviceDensity;
	
	// Progress
	VProgress m_pProgress;
	
	// Popup
	AlertDialog.Builder m_pAlert;
	
	// Body
	protected LinearLayout m_pLayoutBody;
	
	//### Map related
	protected int m_nMapType = 1;
	
	// Location Manager to determine whether user turn on the GPS
	protected LocationManager m_pLocationManager;
	
	// Selecte Map Type
	protected ViewCommonMapType m_pChangeMapType;
	
	// Button Nativation Menu
	protected Button m_pButtonNavigationMenu;
	
	// Button Nativation Back
	protected Button m_pButtonNavigationBack;
	
	// Button Map
	protected ImageButton m_pButonChangeMapType;
	
	// List Of Markers on the map
	protected List<Marker> m_pListMarkers;
	
	/**
	 * Runs before the data directory and map are set up, so values it sets in m_strActivityName,
	 * m_nMapType or the resize lists take effect in the rest of onCreate.
	 */
	protected abstract void preCreate(Bundle saveInstanceState);
	/**
	 * Returning true makes onCreate call previewData right after.
	 */
	protected abstract boolean postCreate(Bundle saveInstanceState);
	
	protected abstract void reloadData();
	protected abstract void previewData();
	protected abstract void buttonClickListener(View view);
	protected abstract void showMenu();
	
	// User Profile
	protected VUserProfile m_pUserProfile;
	
	/**
	 * Delegates to the application's gate; when it returns false the click is dropped without
	 * reaching buttonClickListener.
	 */
	protected boolean getButtonPress(){
		return m_pApplication.getButtonPress();
	};
	protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(getButtonPress())
				buttonClickListener(view);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Init Argument
		m_pApplication = (VApplication) getApplication();
		// The application is handed this activity before any other setup step.
		m_pApplication.startup(VMapActivity.this);
		
		// Init Map Marker List
		m_pListMarkers = new ArrayList<Marker>();
		
		// Resize
		// All view
		VMapActivity.this.m_arrViewResizeFollowRatio = new ArrayList<View>();
		VMapActivity.this.m_arrViewResizeKeepRatio = new ArrayList<View>();
				
		// Set default title
		VMapActivity.this.m_arrViewResizeFollowRatio.add(VMapActivity.this.findViewById(R.id.LabelTitle));
		
		// Before loading view
		preCreate(savedInstanceState);
		
		// Data Directory
		m_strActivityDataDirectory = m_pApplication.getString("DataDirectory") + m_strActivityName + "/";
		// Path is the application's "DataDirectory" value plus the activity name and a slash, for
		// example "/data/" and "Common" give "/data/Common/".
		DfcGlobalFunctions.checkDirectory(m_strActivityDataDirectory);
		// Stored under the subclass's simple class name, so each concrete activity has its own
		// key.
		m_pApplication.putString(VMapActivity.this.getClass().getSimpleName(), m_strActivityDataDirectory);
		
		// 0 is GoogleMap.MAP_TYPE_NONE, which this code treats as unset and replaces with 1,
		// MAP_TYPE_NORMAL.
		if(m_nMapType == 0) {
			m_nMapType = 1;
		}
		// Called after preCreate so a map type chosen by the subclass is applied to the map.
		setUpMapIfNeeded();
		
		// Device params
		m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");

		// The map type button is optional; if the layout lacks it, the exception is swallowed and
		// startup continues.
		try{
		m_pButonChangeMapType = (ImageButton) findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonMapType);
		m_pButonChangeMapType.setOnClickListener(m_pButtonClickListener);
		} catch(Exception e){
		}
		
		// Runs after the device size and density fields are filled, since every conversion uses
		// them.
		resizePortrait();
		
		// Set Current Activity Handler
		m_pApplication.putObject("CurrentActivityHandler",
				VMapActivity.this.getLocalHandler());
		
		// Button Navigation
		// Menu Button
		m_pButtonNavigationMenu = (Button) findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationMenu);
		// Either navigation button may be missing from the layout; the null checks below skip
		// wiring it.
		m_pButtonNavigationBack = (Button) findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationBack);
		
		if(m_pButtonNavigationMenu != null)
			m_pButtonNavigationMenu.setOnClickListener(m_pButtonClickListener);
		
		if(m_pButtonNavigationBack != null)
		m_pButtonNavigationBack.setOnClickListener(m_pButtonClickListener);

		// May be null if the application holds no "UserProfile" object.
		m_pUserProfile = (VUserProfile) m_pApplication.getObject("UserProfile");
		
		if (postCreate(savedInstanceState)) {
			previewData();
		}
	}
	@Override
	protected void onDestroy() {
		System.out.println(VMapActivity.this.getClass().toString() + ".onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		System.out.println(VMapActivity.this.getClass().toString() + ".onPause()");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		System.out.println(VMapActivity.this.getClass().toString() + ".onRestart()");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		System.out.println(VMapActivity.this.getClass().toString() + ".onResume()");
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the subclass menu and is consumed; any other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		else { 
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Converts sizes laid out for a 480 by 800 screen at density 1.5 to this device. Only positive
	 * values are converted, so MATCH_PARENT, WRAP_CONTENT and zero margins stay as they are. Each
	 * view has its own try block, so a view without margin layout params is skipped without
	 * stopping the rest.
	 */
	protected void resizePortrait() {
		try {
			int topMargin, leftMargin, rightMargin, bottomMargin, width, height, textsize;
			float ratio;
			
			ViewGroup.MarginLayoutParams viewParams;
			
			for (View v : VMapActivity.this.m_arrViewResizeFollowRatio) {
				if (v != null) {
					try {
						viewParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
						
						topMargin = viewParams.topMargin;
						leftMargin = viewParams.leftMargin;
						rightMargin = viewParams.rightMargin;
						bottomMargin = viewParams.bottomMargin;
						
						width = viewParams.width;
						height = viewParams.height;
						
						if(width > 0)
							viewParams.width = DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
						if(height > 0)
							viewParams.height = DfcGlobalFunctions.convertVertical(height, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
						if(topMargin > 0)
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
						if(bottomMargin > 0)
							viewParams.bottomMargin = DfcGlobalFunctions.convertVertical(bottomMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
						if(leftMargin > 0)
							viewParams.leftMargin = (leftMargin > 0) ? DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F) : leftMargin;
						if(rightMargin > 0)
							viewParams.rightMargin = DfcGlobalFunctions.convertHorizontal(rightMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
						
						v.setLayoutParams(viewParams);
						
						// Text size
						if (Button.class.isInstance(v)) {
							textsize = (int) ((Button) v).getTextSize();
							textsize = (int) (textsize / VMapActivity.this.m_fDeviceDensity);
							// getTextSize returns pixels; dividing by density first puts the value
							// back in the unit that setTextSize then reads as sp, for example 24
							// px at density 1.5 becomes 16 before conversion.
							textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							
							((Button) v).setTextSize(textsize);
						}
						else if (EditText.class.isInstance(v)) {
							// The text is read before the size change and written back after it.
							String editontrolvalue = ((EditText) v).getEditableText().toString();
							textsize = (int) ((EditText) v).getTextSize();
							textsize = (int) (textsize / VMapActivity.this.m_fDeviceDensity);
							textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
														
							((EditText) v).setTextSize(textsize);
							((EditText) v).setText(editontrolvalue);
						}
						else if (TextView.class.isInstance(v)) {
							// If the text is not a plain String, this cast throws, the catch below
							// runs and the view keeps its layout changes but not a new text size.
							String textvalue = (String) ((TextView) v).getText();
							textsize = (int) ((TextView) v).getTextSize();
							textsize = (int) (textsize / VMapActivity.this.m_fDeviceDensity);
							textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							
							((TextView) v).setTextSize(textsize);
							((TextView) v).setText(textvalue);
						}
					}
					catch (Exception ex) {
						
					}
				}
			}
			
			// In this pass only the left and top margins are converted; the right and bottom
			// margins are kept as they are.
			for (View v : VMapActivity.this.m_arrViewResizeKeepRatio) {
				if (v != null) {
					try {
						viewParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
						
						topMargin = viewParams.topMargin;
						leftMargin = viewParams.leftMargin;
						rightMargin = viewParams.rightMargin;
						bottomMargin = viewParams.bottomMargin;
						
						width = viewParams.width;
						height = viewParams.height;

						if (leftMargin > 0)
							viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
						
						if (topMargin > 0)
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, 800, 1.5F);
						
						if (width > 0 && height > 0) {
							// For example a 200 by 100 view has ratio 2; if its width converts to
							// 300, its height becomes 150.
							ratio = width * 1.0f / height;
							
							width = DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							viewParams.width = width;
							viewParams.height = (int) ((width * 1.0f) / ratio);
						}
						v.setLayoutParams(viewParams);
						
						// Text size
						if (TextView.class.isInstance(v)) {
							String textvalue = (String) ((TextView) v).getText();
							textsize = (int) ((TextView) v).getTextSize();
							textsize = (int) (textsize / m_fDeviceDensity);
							textsize = DfcGlobalFunctions.convertHorizontal(textsize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5F);
							
							((TextView) v).setTextSize(textsize);
							((TextView) v).setText(textvalue);
						}
					}
					catch (Exception ex) {
					}
				}
			}
		}
		catch (Exception ex) {
			
		}
	}
	/**
	 * A resource id of zero or less means no text for that button, while the message id must be a
	 * valid resource.
	 */
	protected void showAlert(int messageID, int rightTextID, int leftTextID, int tag) {
		String strMessage = getString(messageID);
		String strRightText = null, strLeftText = null;
		
		// Right Text
		if(rightTextID > 0)
			strRightText  = getString(rightTextID);
		if(leftTextID > 0)
			strLeftText = getString(leftTextID);
		
		showAlert(strMessage, strRightText, strLeftText, tag);
	}
	protected void showAlert(String message, String rightText, String leftText, final int tag) {
		try {
			AlertDialog.Builder dlAlert = new AlertDialog.Builder(VMapActivity.this);
			
			dlAlert.setMessage(message);
			// Not cancelable, so only a button press closes the dialog and reaches one of the two
			// hooks with the caller's tag.
			dlAlert.setCancelable(false);
			dlAlert.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Custom 
					alertPositiveButtonClick(tag);
				}
			});
			// The negative button is added only when there is left text; the positive button is
			// always added.
			if(leftText != null)
			dlAlert.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Custom
					alertNegativeButtonClick(tag);
				}
			});

			dlAlert.show();
		}
		catch (Exception ex) {
		}
	}
	protected abstract void alertPositiveButtonClick(int tag);
	protected abstract void alertNegativeButtonClick(int tag);
	
	//### Progress
	protected void showProgress(int tag) {
		String strMessage = getString(tag);
		showProgress(strMessage);
	}
	/**
	 * One VProgress is reused until hideProgress clears it; this activity is passed twice to its
	 * constructor, and the title and 60 go to its showProgress.
	 */
	protected void showProgress(String strTitle) {
		try {
			if (m_pProgress == null) {
				m_pProgress = new VProgress(VMapActivity.this, VMapActivity.this);
			}
			
			m_pProgress.showProgress(strTitle, 60);
		}
		catch (Exception ex) {
			
		}
	}
	protected void changeProgress(int tag) {
		String strMessage = getString(tag);
		
		// With no progress showing, a change opens a new one with the message instead.
		if(m_pProgress == null) {
			showProgress(strMessage);
		} else {
			m_pProgress.changeProgress(strMessage);
		}
	}
	protected void hideProgress() {
		try {
			if(m_pProgress != null)
				m_pProgress.hideProgress();
			// The reference is dropped even if hiding fails, so the next showProgress builds a new
			// instance.
			m_pProgress = null;
		}
		catch(Exception ex) {
			
		}
	}
	
	/**
	 * The no-animation flag together with the transition override makes the fade animations
	 * replace the default transition.
	 */
	protected void startOtherActivityForResult(Intent intent, int code) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, code);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	//### Map Related
	protected GoogleMap mMap;
	protected void setUpMapIfNeeded() {
		if(mMap == null) {
			// getMap can return null when the map is not ready; mMap then stays null and a later
			// call retries.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(com.midavex.solutions.mobilecompanion.R.id.map)).getMap();
			if(mMap != null) {
				mMap.setMapType(m_nMapType);
				// This activity receives both map callbacks and passes them to the abstract custom
				// hooks.
				mMap.setOnMarkerClickListener(this);
				mMap.setOnMapLoadedCallback(this);
			}
		}
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		return onCustomMarkerClick(marker);
	}
	@Override
	public void onMapLoaded() {
		onCustomMapLoaded();
	}
	// Custom Method
	public abstract boolean onCustomMarkerClick(Marker marker);
	public abstract void onCustomMapLoaded();

	
	protected void moveToLocation(double latitude, double longitude, float zoom) {
		// Without a map this call only tries to set it up; the camera is not moved until a later
		// call.
		if(mMap == null) {
			setUpMapIfNeeded();
		} else {
			LatLng latlng = new LatLng(latitude, longitude);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
		}
	}
	
	protected void checkGPS() {
		boolean result = locationServicesEnable();
		if(!result) {
			String strMessage = "The GPS device appears to be turned OFF, do you wish to activate the GPS device?";
			// "Settings" becomes the positive button and "Continue" the negative one; the subclass
			// handles the choice in its alert hooks through the ALERT_GPS_REQUIRED tag.
			showAlert(strMessage, "Settings", "Continue",  VEnum.AlertTag.ALERT_GPS_REQUIRED.ordinal());
		}
	}
	protected boolean locationServicesEnable() {
		boolean retn = false;
		try {
			if(m_pLocationManager == null) {
				m_pLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			}
			// True only when both the GPS and network providers are enabled; any exception leaves
			// the result false.
			retn = (m_pLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) &&
					m_pLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
			
		} catch(Exception ex) {
			
		}
		return retn;
	}
	
	
	// Select map type
	protected void selectMapType(VInterface.onViewDismissListenner listener) {
		m_pChangeMapType = new ViewCommonMapType(VMapActivity.this, listener);
		// The dialog starts on the current map type; the listener is told when it is dismissed.
		m_pChangeMapType.m_nMapType = m_nMapType;
		
		m_pChangeMapType.show();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The cancel time is recorded under "LastCommunicate" before the pending LEARNInterface
		// request is cancelled and the flag is set.
		m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
		LEARNInterface.CancelRequest();
		m_bCancelRequest = true;
		
	}
	
	//### Get Direction
	protected void getDirection(String sAddressTo) {
		// "N/A" or the placeholder label mean no address has been resolved yet, so no directions
		// are started.
		if((sAddressTo.compareToIgnoreCase("N/A") == 0)
				|| (sAddressTo.compareToIgnoreCase(getString(R.string.label_getting_address)) == 0))
			return;
		String sTmp = sAddressTo;
		sTmp = sTmp.trim();
		// Splits on single spaces, so two spaces in a row give an empty word and a double "+"
		// below.
		String[] arrTo = sTmp.split(" ");

		String sAddress = "";
		// Join the words with '+' and drop the trailing one
		for (String s : arrTo) {
			// For example "1 Main St" builds "1+Main+St+", and the substring below removes the
			// final "+".
			sAddress += s + "+";
		}
		sAddress = "http://maps.google.com/maps/?daddr="
				+ sAddress.substring(0, sAddress.length() - 1);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(sAddress));
		startActivity(intent);
	}
	/**
	 * Sends an explicit ACTION_SEND intent to the named component and expects a result under the
	 * given code, with the same fade as the other start method.
	 */
	public void startOtherActivityForResult(String packageName, String className, int code)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	protected Animation inFromRightAnimation() {

		// RELATIVE_TO_PARENT values are fractions of the parent's width, so +1.0 starts the view
		// one full parent width to the right and it slides to its place.
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		// Each of the four slide animations lasts 500 ms and speeds up as it goes.
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		}
		protected Animation outToLeftAnimation() {
		// Moves the view from its place to one parent width to the left, so it ends off screen.
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,    0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
		}
		protected Animation inFromLeftAnimation() {
		// Mirror of inFromRightAnimation: starts one parent width to the left and slides into
		// place.
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
		}
		protected Animation outToRightAnimation() {
		// Mirror of outToLeftAnimation: ends one parent width to the right.
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,    0.0f
		);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
		}
	
}
