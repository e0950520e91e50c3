/*
 * Base for dialogs built on an AlertDialog.Builder: show stores the dismiss listener, makes a
 * fresh builder for the activity, calls afterShow so the subclass can configure it, creates
 * m_pAlert, then calls beforeShow. show itself never displays the dialog.
 */
package com.midavex.solutions.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.communicate.VInterface;

/**
 *  The abstract class for Popup
 *
 */
public abstract class VPopup
{
    protected Activity m_pActivity;
    protected VApplication m_pApplication;
    protected View m_pContentView;
    protected AlertDialog m_pAlert;
    protected AlertDialog.Builder m_pAlertBuilder;
    protected VInterface.VPopupDismissListener m_pListener;

    /**
     * Constructs the object
     * @param activity The activity
     */
    public VPopup(Activity activity)
    {
        m_pActivity = activity;
        // The cast requires the activity's application object to be a VApplication, otherwise the
        // constructor throws ClassCastException.
        m_pApplication = (VApplication) m_pActivity.getApplication();
    }

    /**
     * Show the popup window
     * @param listener The listener for dismissing popup event
     */
    public void show(VInterface.VPopupDismissListener listener) 
    {
        m_pListener = listener;
        try
        {
            m_pAlertBuilder = new AlertDialog.Builder(m_pActivity);
            afterShow();
            m_pAlert = m_pAlertBuilder.create();
            // m_pAlert exists only from this point, so beforeShow is the hook that may use it.
            beforeShow();
        }
        catch (Exception ex)
        {
        }
    }

    public abstract void beforeShow();
    public abstract void afterShow();

    public abstract void popupPositiveButtonClick();
    public abstract void popupNeutralButtonClick();
    public abstract void popupNegativeButtonClick();    
}
