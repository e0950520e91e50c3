/*
 * Shows a menu dialog with five location-analysis actions and reports the chosen one as its
 * dismiss code. preShow inflates the layout and adds the image and label views to
 * m_arrViewResizeFollowRatio. postShow binds the five label views as buttons and gives them the
 * shared m_pButtonClickListener. A click on a bound button reaches customButtonClickListener,
 * which dismisses with that action's code, and back dismisses with CodeCancel. The dialog loads no
 * data and handles no keys or touches.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

public class ViewLocateAnalysisMoreFunction extends VView
{


	/**
	 * Bound in postShow and compared by identity in customButtonClickListener, so they must be set
	 * before any click arrives.
	 */
	Button				m_pLabelAddLocation;
	Button				m_pLabelMergeLocation;
	Button				m_pLabelSendLAReport;
	Button				m_pLabelGeoSpatiaReport;
	Button				m_pLabelDeleteLocation;
	
	public ViewLocateAnalysisMoreFunction(Activity pActivity, VInterface.onViewDismissListenner listener)
	{
		super(pActivity, listener);
	}

	@Override
	protected void alertPositiveButtonClick(int tag)
	{
	}

	@Override
	protected void alertNegativeButtonClick(int tag)
	{
	}

	@Override
	protected boolean customBack()
	{
		// Back always closes the dialog with the cancel code, so the listener sees the same code
		// as an explicit cancel; the method still returns false after dismissing.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		return false;
	}

	@Override
	protected void customButtonClickListener(View v)
	{
		// Each button maps to exactly one SubActivityReturnCode ordinal. A view that matches none
		// of the five fields falls through and nothing happens.
		if(v == m_pLabelAddLocation)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLAAddLocation.ordinal());
		}
		else if(v == m_pLabelMergeLocation)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLAMergeLocation.ordinal());
		}
		else if(v == m_pLabelSendLAReport)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLASendLAReport.ordinal());
		}
		else if(v == m_pLabelGeoSpatiaReport)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLASendGeoSpatiaReport.ordinal());
		}
		else if(v == m_pLabelDeleteLocation)
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLADeleteLocation.ordinal());
		}
	}

	@Override
	public void cancelAllChild()
	{
	}

	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		return 0;
	}

	@Override
	protected int customDismiss(int nDismissCode)
	{
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event)
	{
		// Returns false for every key, including the menu key, so this dialog consumes no keys.
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void preShow()
	{
		m_pView = m_pLayoutInflate.inflate(R.layout.view_06_locate_analysis_more_function, null);
		// The images are only added for resizing; they are not bound to fields or given click
		// listeners.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageAddLocation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageMergeLocation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageSendReport));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageSendGeoSpatiaReport));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageDeleteLocation));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddLocation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMergeLocation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelSendLAReport));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelGeoSpatiaReport));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelDeleteLocation));
	}

	@Override
	protected boolean postShow()
	{
		// The label ids are cast to Button, so the layout must declare these ids as Button views
		// or the cast fails.
		m_pLabelAddLocation = (Button) m_pView.findViewById(R.id.LabelAddLocation);
		m_pLabelMergeLocation = (Button) m_pView.findViewById(R.id.LabelMergeLocation);
		m_pLabelSendLAReport = (Button) m_pView.findViewById(R.id.LabelSendLAReport);
		m_pLabelGeoSpatiaReport = (Button) m_pView.findViewById(R.id.LabelGeoSpatiaReport);
		m_pLabelDeleteLocation = (Button) m_pView.findViewById(R.id.LabelDeleteLocation);
		
		// All five buttons share one listener, so clicks are told apart only by the identity
		// checks in customButtonClickListener.
		m_pLabelAddLocation.setOnClickListener(m_pButtonClickListener);
		m_pLabelMergeLocation.setOnClickListener(m_pButtonClickListener);
		m_pLabelSendLAReport.setOnClickListener(m_pButtonClickListener);
		m_pLabelGeoSpatiaReport.setOnClickListener(m_pButtonClickListener);
		m_pLabelDeleteLocation.setOnClickListener(m_pButtonClickListener);
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg)
	{
	}

	@Override
	protected void reloadData()
	{
	}

	@Override
	protected void previewData()
	{
	}


	@Override
	protected void showMenu()
	{
	}
}
