/*
 * Runs a full-screen screen inside a translucent Dialog owned by an Activity, with subclasses
 * filling in the abstract hooks. A subclass builds m_pView in preShow(). show() then installs that
 * view, wires the navigation buttons, displays the dialog and picks up the user profile. It then
 * rescales sizes laid out for a 480x800, density 1.5 reference screen and finally runs postShow()
 * and possibly previewData(). Touch, key, back and click events from the dialog are funnelled into
 * overridable hooks. dismiss() closes the dialog, runs customDismiss() and then reports a result
 * code to the listener, while a Handler, the alert helpers and the progress helpers send their
 * callbacks back into the subclass.
 */
package com.midavex.solutions.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public abstract class VView  implements DialogInterface.OnCancelListener{

	public static final int BUTTON_BACK = 1001;
	/**
	 * Default result code held in m_nDismissCode until dismiss() records another.
	 */
	public static final int VIEW_CANCEL = 1000;
	
	protected Activity m_pActivity;
	protected LayoutInflater m_pLayoutInflate;
	/**
	 * Created in the constructor, shown by show(), and closed by dismiss(), cancel() or back
	 * handling.
	 */
	DialogEX m_pDialog;
	/**
	 * Must be built by the subclass in preShow(), because show() passes it straight to
	 * setContentView and searches it for the navigation views.
	 */
	protected View m_pView;
	AlertDialog.Builder m_pAlert;
	
	protected Button m_pButtonNavigationBack;
	protected Button m_pButtonNavigationMenu;
	
	/**
	 * Set to true by onCancel after the pending request has been cancelled; nothing in this class
	 * resets it.
	 */
	protected boolean m_bCancelRequest;

	/**
	 * Notified at the end of dismiss() with the final code; may stay null, in which case no one is
	 * told.
	 */
	VInterface.onViewDismissListenner m_pListener = null;
	/**
	 * Created lazily by showProgress() or showButtonCancel() and set back to null by
	 * hideProgress(), so each view shares at most one progress instance at a time.
	 */
	VProgress m_pProgress;
	
	protected VApplication m_pApplication;
	protected VUserProfile m_pUserProfile;
	
	/**
	 * Read once from the application store in the constructor and used by resizePortrait() as the
	 * target screen metrics.
	 */
	protected int m_nDeviceWidth, m_nDeviceHeight;
	protected float m_fDeviceDensity;
	/**
	 * Rebuilt in show(). Views in FollowRatio have width, height and all four margins scaled
	 * independently, while views in KeepRatio scale their width and derive the height from the
	 * original aspect ratio.
	 */
	protected List<View> 	m_arrViewResizeFollowRatio;
	protected List<View>	m_arrViewResizeKeepRatio;
	
	protected TextView m_pLabelTitle;
	protected String m_strViewTag;
	/**
	 * Dialog subclass that hands touch, back and key events to the enclosing VView before any
	 * default handling.
	 */
	public class DialogEX extends Dialog
	{
		public DialogEX(Context context, int theme)
		{
			super(context, theme);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// The subclass hook receives a null dialog here; returning true consumes the event.
			if(onTouch(null, event))
				return true;
			return super.onTouchEvent(event);
		}
		

		@Override
		public void onBackPressed()
		{
			// super is not called, so the system never closes the dialog on Back by itself; back()
			// decides whether to dismiss.
			back();
		}
		
		/**
		 * Gives subclasses the plain Dialog touch behaviour without going through onTouch.
		 */
		public boolean onTouchEventEx(MotionEvent event)  
		{
			   return super.onTouchEvent(event); 
		}
		
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
			// The subclass sees each key first; only when it returns false does the default Dialog
			// handling run.
			boolean ret = onKeyDownAction(keyCode , event);
			if(ret == false)
				return super.onKeyDown(keyCode, event);
			else
				return true;
		}
	}

	protected int m_nDismissCode;
	public VView(Activity pActivity, VInterface.onViewDismissListenner listener)
	{
		m_pActivity = pActivity;
		m_pListener = listener;

		// Requires the application object to be a VApplication, otherwise the cast throws here.
		m_pApplication = (VApplication)m_pActivity.getApplication();
		
		m_pDialog = new DialogEX(m_pActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		m_pLayoutInflate = m_pActivity.getLayoutInflater();

		m_bBusy = false;

		m_nDismissCode = VIEW_CANCEL;
		
		m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
		
		// With this true the menu button opens showMenu(); a subclass that clears it gets menu
		// clicks in customButtonClickListener instead.
		m_bHaveMenu = true;
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	/** Message process */
	protected Handler getLocalHandler()
	{
		return m_pLocalMessageProcess;
	}

	protected Message getLocalMessage()
	{
		// The message is obtained from the local handler, so it is targeted at this view's
		// processLocalMessage.
		return m_pLocalMessageProcess.obtainMessage();
	}

	protected abstract void processLocalMessage(Message msg);

	/**
	 * A Handler built without a Looper binds to the thread constructing this VView, so
	 * processLocalMessage runs on that thread.
	 */
	final Handler m_pLocalMessageProcess = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			processLocalMessage(msg);
		}
	};

	protected boolean sendLocalMessage(Message msg, long delayMillis)
	{
		// Any delay of zero or below, such as 0 or -5, sends the message immediately.
		if(delayMillis > 0)
			return m_pLocalMessageProcess.sendMessageDelayed(msg, delayMillis);
		else
			return m_pLocalMessageProcess.sendMessage(msg);
	}

	//-----------------------------------------------------------------------------------------------------------
	/** Key process */
	protected abstract boolean customBack();
	protected void back()
	{
		// The subclass returns true to let the base dismiss with CodeOK; false means it handled
		// Back itself and the view stays open.
		boolean bResult = customBack();
		if(bResult == true)
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
	}

	protected abstract boolean onKeyDownAction(int keyCode, KeyEvent event);
	
	//-----------------------------------------------------------------------------------------------------------
	/** Tap View start */

	protected abstract boolean onTouch(DialogEX dialog, MotionEvent motionEvent);
	public class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event)
		{
			// A true result from the subclass consumes the double tap; otherwise the default
			// listener result is returned.
			if(onDoubleTouch(event))
				return true;
			return super.onDoubleTap(event);
		}
	}

	protected abstract boolean onDoubleTouch(MotionEvent event);
	
	//-----------------------------------------------------------------------------------------------------------
	/** Button Click View start */
	protected boolean m_bBusy;
	protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A click is handled only when the application reports button presses as enabled and
			// no click is already running. The busy flag is set around the synchronous handler so
			// a nested click during it is ignored.
			if((getButtonPress() == true) && (m_bBusy == false))
			{
				m_bBusy = true;
				buttonClickListener(v);
				m_bBusy = false;
			}
		}
	};
	protected abstract void customButtonClickListener(View v);

	protected void buttonClickListener(View v)
	{
		// Buttons are matched by identity against the ones found in show(); before show() both are
		// null and every click goes to the subclass.
		if(v == m_pButtonNavigationMenu)
		{
			if(m_bHaveMenu)
			{
				showMenu();	
			}
			else
			{
				customButtonClickListener(v);
			}
		}
		else if(v == m_pButtonNavigationBack)
		{
			back();
		}
		else
		{
			customButtonClickListener(v);
		}
	}

	
	protected abstract void showMenu();
	//-----------------------------------------------------------------------------------------------------------
	/** screen view start */
	protected abstract int customDismiss(int nDismissCode);
	protected abstract int customOnCancel(DialogInterface dialog);
	public abstract void cancelAllChild();

	/**
	 * Order matters. The code is stored first so that hooks can read it, then the dialog is
	 * cancelled, then the subclass cleans up, and finally the listener is told. The return value
	 * of customDismiss is ignored and 0 is always returned.
	 */
	public int dismiss(int nDismissCode)
	{
		m_nDismissCode = nDismissCode;
		m_pDialog.cancel();
		
		customDismiss(m_nDismissCode);

		if(m_pListener != null)
			m_pListener.viewDismiss(this, m_nDismissCode);
		return 0;
	}

	protected abstract void preShow();
	protected abstract boolean postShow();
	protected abstract void previewData();
	protected abstract void reloadData();

	protected boolean m_bHaveMenu;
	public void show()
	{
		preShow();
		
		m_pDialog.setContentView(m_pView);
		// The fade animation is set on the window attributes before show() so that it applies when
		// the dialog appears.
		m_pDialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

		// Fresh lists are created on each show(), so entries from an earlier show() are not kept.
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
		
		// IDs come from several R classes. findViewById yields null for views a layout lacks, and
		// resizePortrait skips nulls.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(com.midavex.solutions.mobilecompanion.R.id.LayoutNavigation));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationMenu));
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationBack));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(com.midavex.solutions.library.R.id.LayoutContent));
		
		m_pButtonNavigationMenu = (Button)m_pView.findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationMenu);
		m_pButtonNavigationBack = (Button)m_pView.findViewById(com.midavex.solutions.mobilecompanion.R.id.ButtonNavigationBack);
		m_pLabelTitle = (TextView)m_pView.findViewById(R.id.LabelTitle);

		// The null checks let layouts without navigation buttons still be shown.
		if(m_pButtonNavigationMenu != null)
			m_pButtonNavigationMenu.setOnClickListener(m_pButtonClickListener);
		
		if(m_pButtonNavigationBack != null)
			m_pButtonNavigationBack.setOnClickListener(m_pButtonClickListener);
		
		m_pDialog.show();
		
		try
		{
			// The profile is taken from whichever host type the activity actually is; a failed
			// cast is swallowed, and the field stays null if the activity is neither type.
			m_pUserProfile = ((VActivity)m_pActivity).m_pUserProfile;
		}
		catch (Exception e)
		{
		}
		
		if(m_pUserProfile == null)
		{
			try
			{
				m_pUserProfile = ((VMapActivity)m_pActivity).m_pUserProfile;
			}
			catch (Exception e)
			{
			}
		}
		
		resizePortrait();
		
		
		// Data is previewed only when the subclass's postShow() reports true.
		if(postShow())
		{
			previewData();
		}
	}

	/**
	 * Children are cancelled before the dialog itself. Unlike dismiss(), this skips customDismiss
	 * and the listener.
	 */
	public void cancel()
	{
		cancelAllChild();
		m_pDialog.cancel();
	}
	
	boolean getButtonPress()
	{
		return m_pApplication.getButtonPress();
	}

	//---------------------------------------------------------------		
	public final static float STD_DENSITY = 1.5f;
	public final static int STD_WIDTH = 480;
	public final static int STD_HEIGHT = 800;
	protected void resizePortrait()
	{
		try
		{
			for(View view : m_arrViewResizeFollowRatio )
			{
				if(view != null)
				{
					try
					{
						// Views whose params are not MarginLayoutParams throw here; the per-view
						// catch lets the remaining views still be processed.
						ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
						int top = viewParams.topMargin;
						int left = viewParams.leftMargin;
						int right = viewParams.rightMargin;
						int bottom = viewParams.bottomMargin;
						int width = viewParams.width;
						int height = viewParams.height;
	
						// Only positive values are converted, so MATCH_PARENT (-1), WRAP_CONTENT
						// (-2) and zero stay as they are.
						if(width > 0 ) 
							viewParams.width = DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						if(height > 0) 
							viewParams.height = DfcGlobalFunctions.convertVertical(height, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
						if(top > 0) 
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(top, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
						if(bottom > 0) 
							viewParams.bottomMargin = DfcGlobalFunctions.convertVertical(bottom, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
						if(left > 0) 
							viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(left, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						if(right > 0) 
							viewParams.rightMargin = DfcGlobalFunctions.convertHorizontal(right, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
	
						view.setLayoutParams(viewParams);
						
						// Button and EditText both extend TextView, so they must be tested before
						// the plain TextView branch.
						if(Button.class.isInstance(view))
						{
							int textsize = (int)((Button)view).getTextSize();
							// getTextSize returns pixels, and dividing by density turns them back
							// into unscaled units. For example, 24 px at density 1.5 gives 16,
							// which is then converted and passed to setTextSize as sp.
							int newTextSize =  (int)(textsize / m_fDeviceDensity);
							textsize = DfcGlobalFunctions.convertHorizontal(newTextSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
							((Button)view).setTextSize(textsize);
						}
						else if(EditText.class.isInstance(view))
						{
							// The text is saved and set again after the size change so the field
							// keeps its content.
							String text = ((EditText)view).getEditableText().toString();
							int sizePixels = (int)((EditText)view).getTextSize();
							int sizeSP = (int)(sizePixels/m_fDeviceDensity);
							sizePixels = DfcGlobalFunctions.convertHorizontal(sizeSP, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
							((EditText)view).setTextSize(sizePixels);
							((EditText)view).setText(text);
						}
						else if(TextView.class.isInstance(view))
						{
							// The cast requires the text to be a plain String; otherwise the
							// exception is caught after the layout params have already been
							// applied, and the text size stays unchanged.
							String text = (String)((TextView)view).getText();
							int sizePixels = (int)((TextView)view).getTextSize();
							int sizeSP = (int)(sizePixels / m_fDeviceDensity);
							sizePixels = DfcGlobalFunctions.convertHorizontal(sizeSP, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
							((TextView)view).setTextSize(sizePixels);
							((TextView)view).setText(text);
						}
					}
					catch(Exception e)
					{
						
					}
				}
			}
			
			for(View view : m_arrViewResizeKeepRatio )
			{
				if(view != null)
				{
					try
					{
						ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
						int top = viewParams.topMargin;
						int left = viewParams.leftMargin;
						int right = viewParams.rightMargin;
						int bottom = viewParams.bottomMargin;
						int width = viewParams.width;
						int height = viewParams.height;

						// Only the left and top margins are scaled for keep-ratio views; the right
						// and bottom margins are left as laid out.
						if(left > 0) 
							viewParams.leftMargin = DfcGlobalFunctions.convertHorizontal(left, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
						if(top > 0) 
							viewParams.topMargin = DfcGlobalFunctions.convertVertical(top, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT, STD_DENSITY);
						
						if(width > 0 && height > 0)
						{
							// Example: a 60x30 view has a ratio of 2.0. If convertHorizontal
							// returns 90, the height becomes 90 / 2.0 = 45, so the shape is
							// preserved.
							float fRatio = width *1.0f / height;
							width =  DfcGlobalFunctions.convertHorizontal(width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
							viewParams.width = width;
							height = (int)(width * 1.0f / fRatio);
							viewParams.height = height;
						}

						view.setLayoutParams(viewParams);
						
						// This branch also covers Buttons, since Button extends TextView.
						if(TextView.class.isInstance(view))
						{
							String text = (String)((TextView)view).getText();
							int textsize = (int)((TextView)view).getTextSize();
							int newTextSize =  (int)(textsize / m_fDeviceDensity);
							textsize = DfcGlobalFunctions.convertHorizontal(newTextSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH, STD_DENSITY);
							((TextView)view).setTextSize(textsize);
							((TextView)view).setText(text);
						}
					}
					catch(Exception e)
					{
						
					}
				}
			}
		}
		catch(Exception e)
		{
		}
	}

	//	------------------------------------------------------------------------------------------------------------------------
	//	Message Box
	protected void showAlert(int message, int buttonLeft, int buttonRight, final int tag)
	{
		String strMessage = m_pActivity.getString(message);
		String strButtonLeft = null;
		String strButtonRight = null;
		// A resource id of zero or below leaves the label null. A null right label means no
		// negative button is added.
		if(buttonLeft > 0)
			strButtonLeft =  m_pActivity.getString(buttonLeft);
		if(buttonRight > 0)
			strButtonRight = m_pActivity.getString(buttonRight);
		
		showAlert(strMessage, strButtonLeft, strButtonRight, tag);
	}
	
	protected void showAlert(final String message, String buttonLeft, final String buttonRight, final int tag)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(m_pActivity);
			dialog.setMessage(message);
			// The alert cannot be dismissed with Back or an outside tap, so the user must choose a
			// button.
			dialog.setCancelable(false);
			// The left label becomes the positive button. The tag is passed back so the subclass
			// can tell which alert was answered.
			dialog.setPositiveButton(buttonLeft,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							alertPositiveButtonClick(tag);
						}
					});
			
			if(buttonRight != null)
				dialog.setNegativeButton(buttonRight,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								alertNegativeButtonClick(tag);
							}
						});
		
			dialog.show();
		}
		catch (Exception e)
		{

		}
	}
	
	protected abstract void alertPositiveButtonClick(int tag);
	protected abstract void alertNegativeButtonClick(int tag);

	//	------------------------------------------------------------------------------------------------------------------------
	// Progress
	protected void showProgress(int message)
	{
		String strMessage = m_pActivity.getString(message);
		showProgress(strMessage);
	}

	protected void showProgress(String message)
	{
		// The view itself is passed to VProgress, and an existing instance is reused for each new
		// message.
		if(m_pProgress == null)
			m_pProgress = new VProgress(m_pActivity, this);
		m_pProgress.showProgress(message, 60);
	}
	
	protected void showButtonCancel(boolean bShow)
	{
		if(m_pProgress == null)
			m_pProgress = new VProgress(m_pActivity, this);
		m_pProgress.showCancelBtn(bShow);
	}
	
	protected void changeProgress(int message)
	{
	   	String strMessage = m_pActivity.getString(message);
	    
    	// If no progress is showing yet, one is created with the new text instead of updated.
    	if(m_pProgress == null)
    	{
			showProgress(strMessage);
    	}
    	else
	    	m_pProgress.changeProgress(strMessage);
	}

	protected void hideProgress()
	{
		try
		{
			if(m_pProgress != null)
				m_pProgress.hideProgress();
			// Cleared even if hiding throws, so the next showProgress() builds a new instance.
			m_pProgress = null;
		}
		catch (Exception e)
		{
		}
	}

	public void logout()
	{
    	hideProgress();
		// Progress is hidden first, then the view closes with CodeLogout so that the listener can
		// react to the logout.
		dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
	}
	
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		// Records the current time under "LastCommunicate", cancels the outstanding request,
		// raises the cancel flag and only then runs the subclass hook.
		m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
		LEARNInterface.CancelRequest();
		m_bCancelRequest = true;
		customOnCancel(dialog);
	}
	
	protected void getDirection(String sAddressTo)
	{
		// "N/A" and the placeholder label mean there is no address yet, so no map is launched.
		if((sAddressTo.compareToIgnoreCase("N/A") == 0) || (sAddressTo
				.compareToIgnoreCase(m_pActivity.getString(R.string.label_getting_address)) == 0))
		{
			return;
		}
		else
		{
			sAddressTo = sAddressTo.trim();
			// Words are joined with '+' to form the destination query, so "12 Main St" becomes
			// "12+Main+St". Consecutive spaces give empty words and therefore "++".
			String[] arrTo = sAddressTo.split(" "); 

			String sTmp = "";
			for(String s : arrTo)
				sTmp += s + "+";

			String sAddress = "";
			// The substring drops the trailing '+' added by the loop.
			sAddress = "http://maps.google.com/maps/?daddr=" + sTmp.substring(0, sTmp.length() - 1);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sAddress));

			m_pActivity.startActivity(intent);
		}
	}
}
