/*
 * Base for AlertDialog popups: show() creates a builder, lets the subclass fill it in afterCreate,
 * creates the dialog, lets the subclass adjust it in afterShow, shows it, then applies the
 * application's type faces to its standard buttons. A Handler owned by the popup delivers messages
 * to processLocalMessage. Helpers manage one reusable progress dialog, a click listener gated by
 * the application's button-press check, and a simple alert with one or two buttons.
 */
package com.midavex.solutions.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.utilities.Global;

/*
 * Popup base class for create Popup user interface
 */
public abstract class VPopup {
	
	//Application
	protected VApplication m_pApplication;
	
	//Progress Dialog
	protected VProgress m_pProgress;
	
	//Local handler variable
	final Handler m_pLocalMessageProcess = new Handler()
	{
		// The no-argument Handler binds to the Looper of the thread that constructs the popup, so
		// popups must be created on a thread that has one, and processLocalMessage then runs on
		// that thread.
		public void handleMessage(android.os.Message msg)
		{
			processLocalMessage(msg);
		}
	};
	protected Handler getLocalHandler() {return m_pLocalMessageProcess;}//end getLocalHandler()
	/**
	 * obtainMessage sets this handler as the target, so the result can go straight to
	 * sendLocalMessage.
	 */
	protected Message getLocalMessage() {return m_pLocalMessageProcess.obtainMessage();}//end getLocalMessage()
	protected boolean sendLocalMessage(Message pMessage, long milisecond)
	{
		// A delay of zero or less sends the message at once; the Handler's result is returned,
		// false when the message could not be queued.
		if(milisecond > 0) return m_pLocalMessageProcess.sendMessageDelayed(pMessage, milisecond);
		else return m_pLocalMessageProcess.sendMessage(pMessage);
	}//end sendLocalMessage(Message pMessage, long milisecond)
	
	//Common Variable
	protected VActivity m_pActivity;
	protected AlertDialog m_pAlert;
	protected AlertDialog.Builder m_pAlertBuilder;
	protected View m_pContentView;
	protected VAPIRequest m_pRequest;
	
	//FaceSearch Alias
	protected final String AliasFaceSearch = "/fsmobilenf";
	
	protected abstract void processLocalMessage(Message message);
	
	public VPopup(VActivity parent)
	{
		m_pActivity = parent;
	}
	
	public abstract void afterCreate();
	public abstract void afterShow();

	//Listener
	public static interface VPopupDismissListener 
	{
		public void popupPositiveButtonClick(VPopup popup);
		public void popupNegativeButtonClick(VPopup popup);
	}//end VPopupDismissListener 
	
	protected VPopupDismissListener m_pListener;
	
	public void show(VPopupDismissListener listener)
	{
		// The listener is stored before building, so afterCreate and afterShow can already reach
		// it.
		m_pListener = listener;
		try
		{
			m_pAlertBuilder = new AlertDialog.Builder(m_pActivity);
			// afterCreate must configure m_pAlertBuilder here, because changes to the builder
			// after create() do not reach m_pAlert.
			afterCreate();
			
			m_pAlert = m_pAlertBuilder.create();
			// afterShow works on the created dialog before it becomes visible.
			afterShow();

			m_pAlert.show();
		}//try
		catch(Exception e) 
		{
			// A failure while building or showing ends show() here and skips the button styling
			// below.
			e.printStackTrace();
			return;
		}


		try 
		{
			// button1, button2 and button3 are the positive, negative and neutral buttons; each is
			// styled in its own try, so a missing button does not stop the others.
			View btn_yes = m_pAlert.findViewById(android.R.id.button1);
			Global.setTypeFaces(m_pActivity, btn_yes);

		}
		catch(Exception e){}
		
		
		try{
			View btn_no = m_pAlert.findViewById(android.R.id.button2);
			Global.setTypeFaces(m_pActivity, btn_no);

		}
		catch(Exception e){}
		
		
		try{
			View btn_cancel = m_pAlert.findViewById(android.R.id.button3);
			Global.setTypeFaces(m_pActivity, btn_cancel);
			
		}
		catch(Exception e){}
	}//end show(VPopupDismissListener listener)
	
	public abstract void popupPositiveButtonClick();
	public abstract void popupNeutralButtonClick();
	public abstract void popupNegativeButtonClick();
	
	protected void showProgress(String message, boolean show_time, VProgress.VProgressCancelListener listener, boolean cancelable)
	{
		// One VProgress is kept per popup and reused until hideProgress clears it.
		if(m_pProgress == null) m_pProgress = new VProgress(m_pActivity);
		m_pProgress.showProgress(message, show_time, listener, cancelable);
	}//end showProgress(String message, boolean show_time, VProgress.VProgressCancelListener listener, boolean cancelable)
	
	protected void changeProgress(String message, boolean show_time, VProgress.VProgressCancelListener listener, boolean cancelable)
	{
		// show_time and listener are used only when no progress exists yet; an existing one
		// receives just the message and the cancelable flag.
		if(m_pProgress == null) showProgress(message, show_time, listener, cancelable);
		else m_pProgress.changeProgress(message, cancelable);
	}//end changeProgress(String message, boolean show_time, VProgress.VProgressCancelListener listener, boolean cancelable)

	protected void hideProgress()
	{
		    try {
                if (m_pProgress != null) {
                    m_pProgress.hideProgress();
                }
                // Clearing the field makes the next showProgress build a fresh VProgress; if
                // hiding throws, this step is skipped and the old instance stays.
                m_pProgress = null;
                return;
            }
            catch (Exception localException) {
            }
    }//end hideProgress()

	protected View.OnClickListener m_pButtonClickListener =
            new View.OnClickListener() {

                public void onClick(View v) {
                    // Clicks reach buttonClickListener only when the application's getButtonPress
                    // returns true.
                    if (getButtonPress()) {
                        buttonClickListener(v);
                    }
                }
            };

	protected boolean getButtonPress() {
        return m_pApplication.getButtonPress();
    }

	protected void buttonClickListener(View v){
		// The boolean returned by the subclass handler is ignored here.
		customButtonClickListener(v);
	}
	
	//button listener
    protected abstract boolean customButtonClickListener(View v);

    //return negative/positive button
	protected void showAlert(String sMessage, String positive_button, String sNegativeButton, final VActivity.VAlertDismissListener listener) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(m_pActivity);
			dialog.setMessage(sMessage);
			// The alert cannot be cancelled, so it closes only through one of its buttons.
			dialog.setCancelable(false);
			dialog.setPositiveButton(positive_button, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (listener != null)
						listener.alertPositiveButtonClick();
				}
			});

			// The negative button is added only when a label is given, so null yields a one-button
			// alert; the listener may be null for either button.
			if (sNegativeButton != null) {
				dialog.setNegativeButton(sNegativeButton, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.alertNegativeButtonClick();
					}
				});
			}

			AlertDialog alert = dialog.show();

			alert.findViewById(android.R.id.message);

			alert.findViewById(android.R.id.button1);

			alert.findViewById(android.R.id.button2);

		} catch (Exception e) {
		}
		return;
	} // end showAlert(String sMessage, String positive_button, String
		// sNegativeButton, VAlertDismissListener listener)

}
