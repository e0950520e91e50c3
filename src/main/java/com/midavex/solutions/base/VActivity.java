/*
 * Base for the app's activities. onCreate runs a fixed sequence: start the application, apply the
 * stored language, call preCreate, create a per-activity data directory, read the device size,
 * collect the navigation views and rescale them against a 480 by 800 reference, publish this
 * activity's handler, then call postCreate and, if it returns true, previewData. Subclasses supply
 * the abstract hooks for back, menu, clicks, alerts, dismissal and messages. Shared state lives in
 * VApplication under string keys such as DeviceLanguage, DataDirectory and LastCommunicate, which
 * clicks and cancels update. The class also provides alert and progress helpers, sub-activity
 * launching, keyboard hiding and a map directions intent.
 */
package com.midavex.solutions.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.mobilecompanion.ActivityLoader;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class VActivity extends Activity implements DialogInterface.OnCancelListener
{
	protected static final int MODE_SPLASH = 0;
	protected static final int MODE_LOGIN = 1;
	protected static final int MODE_MAIN = 2;
	
	/**
	 * Names this activity's data subfolder and is also checked by setPreferLanguage; subclasses
	 * can replace it in preCreate.
	 */
	protected String m_strActivityName = "Common";
	/**
	 * Compared against MODE_LOGIN in setPreferLanguage.
	 */
	protected int m_nLoaderMode = 0;
	
	protected float m_fDeviceDensity;
	protected int m_nDeviceWidth;
	protected int m_nDeviceHeight;
	
	/**
	 * Views in the follow-ratio list have width, height and margins scaled separately; views in
	 * the keep-ratio list have their width scaled and their height derived from the old aspect
	 * ratio.
	 */
	protected List<View> m_arrViewResizeFollowRatio;
	protected List<View> m_arrViewResizeKeepRatio;

	
	
	protected LinearLayout m_pLayoutBody;
	
	protected Button m_pButtonNavigationBack;
	protected Button m_pButtonNavigationMenu;
	
	
	protected VApplication m_pApplication;
	protected String m_strActivityDataDirectory;
	
	protected abstract void alertNegativeButtonClick(int code);
	protected abstract void alertPositiveButtonClick(int code);
	protected abstract boolean customBack();
	protected abstract void customButtonClickListener(View v);
	protected abstract void customDismiss(int resultCode);
	protected abstract boolean postCreate(Bundle savedInstanceState);
	protected abstract void preCreate(Bundle savedInstanceState);
	protected abstract void previewData();
	protected abstract void processLocalMessage(Message msg);
	protected abstract void reloadData();
	protected abstract void showMenu();
	
	
	protected VUserProfile m_pUserProfile;
	
	public boolean writeLocale(String strLanguage)
	{
		// Stores the language both in the application and under "Locale" in this activity's
		// preferences; the result is the commit outcome, or false if anything throws.
		boolean bReturn = false;
		try
		{
			m_pApplication.putString("DeviceLanguage", strLanguage);
			SharedPreferences.Editor editor = getPreferences(0).edit();
			editor.putString("Locale", strLanguage);
			bReturn = editor.commit();
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bReturn;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		m_pApplication = (VApplication) getApplication();
		m_pApplication.startup(this);
		
		// Runs before preCreate, so a name or loader mode assigned in preCreate is not yet seen
		// here.
		String strLocale = m_pApplication.getString("DeviceLanguage");
		setPreferLanguage(strLocale);
		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
		
		preCreate(savedInstanceState);
		
		// preCreate runs first so that a subclass name decides the folder; the default name gives
		// DataDirectory followed by "Common/".
		m_strActivityDataDirectory = m_pApplication.getString("DataDirectory") + m_strActivityName + "/";
		
		DfcGlobalFunctions.checkDirectory(m_strActivityDataDirectory);
		
		// The key is the simple class name, so other code can look up this activity's directory by
		// class.
		String strKey = this.getClass().getSimpleName();
		m_pApplication.putString( strKey, m_strActivityDataDirectory);
		m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
		
		// findViewById returns null for ids missing from the current layout, and resizePortrait
		// skips null entries.
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutNavigation));
		m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonNavigationMenu));
		m_arrViewResizeKeepRatio.add(findViewById(R.id.ButtonNavigationBack));
		m_arrViewResizeFollowRatio.add(findViewById(com.midavex.solutions.R.id.LabelTitle));
		m_arrViewResizeFollowRatio.add(findViewById(com.midavex.solutions.library.R.id.LayoutContent));
		
		m_pButtonNavigationMenu = (Button) findViewById(R.id.ButtonNavigationMenu);
		m_pButtonNavigationBack = (Button) findViewById(R.id.ButtonNavigationBack);
		if (m_pButtonNavigationMenu!=null)
		{
			m_pButtonNavigationMenu.setOnClickListener(m_pButtonClickListener);
		}
		if (m_pButtonNavigationBack!=null)
		{
			m_pButtonNavigationBack.setOnClickListener(m_pButtonClickListener);
		}
		
		m_pUserProfile = (VUserProfile) m_pApplication.getObject("UserProfile");
		
		resizePortrait();
		
		// Published under one key, so it holds the handler of whichever activity ran onCreate most
		// recently.
		m_pApplication.putObject("CurrentActivityHandler", getLocalHandler());
		
		// previewData runs only when postCreate returns true.
		if (postCreate(savedInstanceState))
		{
			previewData();
		}
		
	}

	// back button override parent action
	public void onBackPressed()
    {
		// Routes the system Back key through back() so that customBack can veto leaving.
		back();
    }
	
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {     	
    	boolean bReturn=false;
    	// The Menu key opens showMenu and is reported as handled; other keys get the default
    	// handling.
    	if (keyCode==KeyEvent.KEYCODE_MENU)
		{
			showMenu();
			bReturn=true;
		}
		else
		{
			bReturn=super.onKeyDown(keyCode, event);
		}
    	return bReturn;
    }
    protected void back()
    {
    	// When customBack returns true, the activity closes with CodeOK; when it returns false,
    	// the activity stays open.
    	if (customBack())
    	{
    		dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
    	}
    }
	protected void buttonClickListener(View v)
	{
		// Every click that passes getButtonPress refreshes the LastCommunicate timestamp.
		m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
		if (v == m_pButtonNavigationMenu)
		{
			showMenu();
		}
		else if (v == m_pButtonNavigationBack)
		{
			back();
		}
		else
		{
			customButtonClickListener(v);
		}
	}

    protected void dismiss(int resultCode)
    {
    	customDismiss(resultCode);
    	setResult(resultCode);
    	// super.onBackPressed calls Activity's own Back handling, not this class's override, which
    	// would re-enter back(); it finishes the activity with the result set just above.
    	super.onBackPressed();
		overridePendingTransition(com.midavex.solutions.R.anim.fade_in, com.midavex.solutions.R.anim.fade_out);
    }
 // click listener
	protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A click reaches buttonClickListener only when the application's getButtonPress
			// returns true.
			if (getButtonPress())
			{
				buttonClickListener(v);
			}
		}
	}; 
	
	protected boolean getButtonPress()
	{
		return m_pApplication.getButtonPress();
	}

    /**
     * Created with the activity on its main thread, so processLocalMessage runs there even when
     * the messages come from other threads.
     */
    @SuppressLint("HandlerLeak")
	final Handler m_pLocalMessageProcess = new Handler() {
        
		// Identify, receive and redirect the message to the corresponding subprocess
		@Override
        public void handleMessage(Message msg) {
			processLocalMessage(msg);
        }
    };
    
    protected Handler getLocalHandler()
    {
    	return m_pLocalMessageProcess;
    }
    
	// Get an empty message
	protected Message getLocalMessage()
	{
		return m_pLocalMessageProcess.obtainMessage();
	}
	
	protected boolean sendLocalMessage(Message msg, long nDelay)
	{
		// A delay of zero or less queues the message immediately.
		if (nDelay > 0)
		{
			return m_pLocalMessageProcess.sendMessageDelayed(msg, nDelay);
		}
		else
		{
			return m_pLocalMessageProcess.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		System.out.println(getClass().toString() + ".onDestroy()");
		super.onDestroy();

		// The cleanup runs only for ActivityLoader itself, not for its subclasses.
		if (getClass() == ActivityLoader.class)
		{
			// A StoredData value of "1", in any case, keeps the files; any other value deletes the
			// listed directories.
			boolean bSaveData = (m_pApplication.getString("StoredData").compareToIgnoreCase("1") == 0) ;

			if (!bSaveData)
			{
				Global.deleteDirectory(m_pApplication.getString("CacheDirectory"));
				Global.deleteDirectory(m_pApplication.getString("DataDirectory") + "/LPScan");
				Global.deleteDirectory(m_pApplication.getString("ImageDirectory"));
				
				Global.deleteDirectory(m_pApplication.getString("TemporaryDirectory"));
				Global.deleteDirectory(m_pApplication.getString("AddressDirectory"));
				Global.deleteDirectory(m_pApplication.getString("PolylineDirectory"));	
				Global.deleteDirectory(m_pApplication.getString("DatabaseDirectory"));			
				Global.deleteDirectory(m_pApplication.getString("FRStateDerectory"));
				Global.deleteDirectory(m_pApplication.getString("FRAlertDerectory"));
			}
		}
	}

	@Override
	protected void onPause()
	{
		System.out.println(getClass().toString() + ".onPause()");
		super.onPause();
	}

	@Override
	protected void onRestart()
	{
		System.out.println(getClass().toString() + ".onRestart()");
		super.onRestart();
		// The language is applied again on restart because the activity may return after the
		// locale has changed.
		String strLocale = m_pApplication.getString("DeviceLanguage");
		setPreferLanguage(strLocale);
	}
	/**
	 * The reference passed to the converters is 480 wide and 800 high with factor 1.5; a failure
	 * on one view is caught so the remaining views are still processed.
	 */
	protected void resizePortrait()
	{
		try
		{
			// resize follow ratio with default screen 480 wide
			for (View view : m_arrViewResizeFollowRatio)
			{
				if (view != null)
				{
					try
					{
						// true size on sceen
						ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						int nTop = viewParams.topMargin;
						int nLeft = viewParams.leftMargin;
						int nRight = viewParams.rightMargin;
						int nBottom = viewParams.bottomMargin;
						int nWidth = viewParams.width;
						int nHeight = viewParams.height;
						//set size follow scale
						if (nWidth>0)
						{
							viewParams.width = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth,480, 1.5f);
						}
						if (nHeight>0)
						{
							viewParams.height = DfcGlobalFunctions.convertVertical(nHeight, m_fDeviceDensity, m_nDeviceHeight,800, 1.5f);
						}
						
						if (nTop>0)
						{
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(nTop, m_fDeviceDensity, m_nDeviceHeight,800, 1.5f);	
						}
						if (nBottom>0)
						{
							viewParams.bottomMargin = DfcGlobalFunctions.convertVertical(nBottom, m_fDeviceDensity, m_nDeviceHeight,800, 1.5f);
						}
						if (nLeft>0)
						{
							viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeft, m_fDeviceDensity, m_nDeviceWidth,480, 1.5f);
						}
						if (nRight>0)
						{
							viewParams.rightMargin = DfcGlobalFunctions.convertHorizontal(nRight, m_fDeviceDensity, m_nDeviceWidth,480, 1.5f);
						}
						view.setLayoutParams(viewParams);
						// Button and EditText are both TextView subclasses, so they are checked
						// first; this order decides which branch runs.
						if (Button.class.isInstance(view))
						{
							// resize text size
							int nTextSize = (int) (((Button)view).getTextSize());
							// getTextSize is in pixels, so 30 px at density 2.0 becomes 15 before
							// conversion, and setTextSize then reads the result as sp.
							nTextSize = (int) (nTextSize/m_fDeviceDensity);
							nTextSize = DfcGlobalFunctions.convertHorizontal(nTextSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
							((Button)view).setTextSize(nTextSize);
						}
						else if (EditText.class.isInstance(view))
						{
							// resize text size
							String strText = ((EditText)view).getEditableText().toString();
							int nTextSize = (int) (((EditText)view).getTextSize());
							nTextSize = (int) (nTextSize/m_fDeviceDensity);
							nTextSize = DfcGlobalFunctions.convertHorizontal(nTextSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
							((EditText)view).setTextSize(nTextSize);
							((EditText)view).setText(strText);
						}
						else if (TextView.class.isInstance(view))
						{
							// resize text size
							String strText = (String) ((TextView)view).getText();
							int nTextSize = (int) (((TextView)view).getTextSize());
							nTextSize = (int) (nTextSize/m_fDeviceDensity);
							nTextSize = DfcGlobalFunctions.convertHorizontal(nTextSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
							((TextView)view).setTextSize(nTextSize);
							((TextView)view).setText(strText);
						}
	                }
	                catch (Exception error)
	                {
	                }
				}
            }
			for (View view : m_arrViewResizeKeepRatio)
			{
				if (view != null)
				{
					try
					{
						// true size on sceen
						ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
						
						int nTop = viewParams.topMargin;
						int nLeft = viewParams.leftMargin;
						int nRight = viewParams.rightMargin;
						int nBottom = viewParams.bottomMargin;
						int nWidth = viewParams.width;
						int nHeight = viewParams.height;
						if (nLeft>0)
						{
							viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(nLeft, m_fDeviceDensity, m_nDeviceWidth,480, 1.5f);
						}
						
						if (nTop>0)
						{
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(nTop, m_fDeviceDensity, m_nDeviceHeight,800, 1.5f);
						}
						
						
						// set size resize follow width
						if (nWidth>0 && nHeight>0)
						{
							// For width 60 and height 30 the ratio is 2.0; if the converted width
							// is 90, the height becomes 45.
							float fRatio = 1.0f*nWidth/nHeight;
							nWidth = DfcGlobalFunctions.convertHorizontal(nWidth, m_fDeviceDensity, m_nDeviceWidth,480, 1.5f);
							viewParams.width = nWidth;
							viewParams.height = (int) (1.0f*nWidth/fRatio);
						}
						view.setLayoutParams(viewParams);
						
						if (TextView.class.isInstance(view))
						{
							// resize text size
							String strText = (String) ((TextView)view).getText();
							int nTextSize = (int) (((TextView)view).getTextSize());
							nTextSize = (int) (nTextSize/m_fDeviceDensity);
							nTextSize = DfcGlobalFunctions.convertHorizontal(nTextSize, m_fDeviceDensity, m_nDeviceWidth, 480, 1.5f);
							((TextView)view).setTextSize(nTextSize);
							((TextView)view).setText(strText);
						}
	                }
	                catch (Exception error)
	                {
	                }
				}
            }
		}
		catch (Exception e)
		{
			
		}
	}
	
	
	// progress dialog
	
	VProgress m_pProgress;AlertDialog.Builder m_pAlert;
	protected boolean m_bCancelRequest;
	/**
	 * Ids of zero or less become null text, and a null negative text means no negative button is
	 * added.
	 */
	protected void showAlert(int nMessageId, int nPositive, int nNegative, final int nReturnCode)
    {
		String strMessage = getString(nMessageId);
		String strPositive = null;
		String strNegative = null;
		if (nPositive>0)
		{
			strPositive = getString(nPositive);
		}
		if (nNegative>0)
		{
			strNegative = getString(nNegative);
		}
		showAlert(strMessage, strPositive, strNegative, nReturnCode);
    }
	protected void showAlert(String strMessage, String strPositive, String strNegative, final int nReturnCode)
    {
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(strMessage);
			// The alert cannot be cancelled, so only its buttons close it, and both pass
			// nReturnCode to the subclass handlers.
			alert.setCancelable(false);
			alert.setPositiveButton(strPositive,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							alertPositiveButtonClick(nReturnCode);
						}
					});
			if (strNegative!=null)
			{
				alert.setNegativeButton(strNegative,	
						new DialogInterface.OnClickListener() {
				
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								alertNegativeButtonClick(nReturnCode);
							}
						});
			}
			alert.show();
		}
		catch (Exception e)
		{
			
		}
    }
	protected void showProgress(int nMessageId)
    {
		String strMessage=getString(nMessageId);
		showProgress(strMessage);
    }
	protected void showProgress(String strMessage)
    {
		// The cancel flag is cleared for each new progress, and onCancel sets it again.
		m_bCancelRequest = false;
		if (m_pProgress == null)
		{
    		m_pProgress=new VProgress(this, this);
		}
	    m_pProgress.showProgress(strMessage, 60);
    }
	protected void changeProgress(int nMessageId)
    {
		String strMessage=getString(nMessageId);
		if (m_pProgress==null)
	    {
	    	showProgress(strMessage);
	    }
		else
		{
			m_pProgress.changeProgress(strMessage);
		}
    }
    
	protected void hideProgress()
	{
    	try
    	{
    		if (m_pProgress!=null)
    		{
    			m_pProgress.hideProgress();
    		}
    		// The field is cleared so that the next showProgress builds a fresh VProgress.
    		m_pProgress=null;
    	}
    	catch (Exception e)
    	{
    		
    	}
    }
	@Override
	public void onCancel(DialogInterface dialog)
    {
		m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
    	// Subclasses can poll m_bCancelRequest to stop the work that the progress dialog covers.
    	m_bCancelRequest=true;
    }
	
	// open subactivity
	protected void startOtherActivityForResult(Intent intent, int nRequestCode)
    {
		
		// The no-animation flag suppresses the default transition, and the fade pair replaces it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, nRequestCode);
		overridePendingTransition(com.midavex.solutions.R.anim.fade_in, com.midavex.solutions.R.anim.fade_out);
    }
	
	public void startOtherActivityForResult(String strPackage, String strClassName, int nRequestCode)
    {
		// The intent targets an explicit component with ACTION_SEND and adds no extras.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(strPackage, strClassName));
		startActivityForResult(intent, nRequestCode);
    }
	
	protected void hideKeyboard()
    {
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	// When nothing has focus, getCurrentFocus returns null and the exception is caught and
	    	// printed.
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
    }
	
	
	protected void getDirection(String sAddressTo)
	{
		// "N/A" or the label shown while an address is being fetched means no address is known
		// yet, so nothing opens.
		if(sAddressTo.compareToIgnoreCase("N/A") == 0 ||sAddressTo.compareToIgnoreCase(getString(com.midavex.solutions.R.string.label_getting_address)) == 0)
		{
			return;
		}
		else
		{
			String sTmp = sAddressTo;
	        sTmp.trim();
	        // The words are split on single spaces and joined with '+', and the trailing '+' is
	        // dropped, so "a b c" becomes "a+b+c".
	        String sTo[] = sTmp.split(" ");
	        
	        String sCallTo="";
	        for (String itr : sTo) 
	        	sCallTo +=itr+"+";
	        String uri ="http://maps.google.com/maps/?daddr=" + sCallTo.substring(0, sCallTo.length()-1);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
			Uri.parse(uri));
	        startActivity(intent);
	        
	        
		}
        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String strLocale = m_pApplication.getString("DeviceLanguage");
		setPreferLanguage(strLocale);
		Intent m_pIntent = this.getIntent();
		// When the launcher brings an existing task to the front with a MAIN intent, this instance
		// finishes.
		if ((m_pIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) 
		{
			if ((m_pIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) 
			&& (m_pIntent.getAction() != null && m_pIntent.getAction().equals(Intent.ACTION_MAIN)))
			{	
				finish();
			}
		}
	}
	
	protected void setPreferLanguage(String strLocale)
	{
		// The method acts only for ActivityLoader in login mode; for any other activity it leaves
		// the locale untouched.
		if (m_strActivityName.compareToIgnoreCase("ActivityLoader")==0 &&
				m_nLoaderMode == MODE_LOGIN
				)
		{
			try
			{
				Locale lng = new Locale(strLocale);
				Locale.setDefault(lng);
			    Configuration config = new Configuration();
			    config.locale = lng;
			    // Sets the process default locale and pushes a configuration with it into the base
			    // context's resources, so later getString calls use the chosen language.
			    getBaseContext().getResources().updateConfiguration(config,  getBaseContext().getResources().getDisplayMetrics());
			    
			    System.out.println(getClass().toString() + " setting language : " + strLocale);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		    
		}
	}
}
