/*
 * Lets the user pick the shape for drawing a zone: rectangle, circle or polygon. Each button
 * stores the matching VEnum.DrawMode object under "MHH_DrawMode" in the application and closes
 * with CodeOK, so the caller reads the shape from the store. Back closes with CodeCancel and
 * leaves any earlier shape in place.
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

public class ViewMHHSelectDrawZone extends VView {

	Button m_pButtonRectangle;
	Button m_pButtonCircle;
	Button m_pButtonPolygon;
	
	public ViewMHHSelectDrawZone(Activity pActivity, VInterface.onViewDismissListenner pListenerDismiss) {
		super(pActivity, pListenerDismiss);
	}
	
	protected void alertPositiveButtonClick(int nAlertID) {
	}

	protected void alertNegativeButtonClick(int nAlertID) {
	}

	protected boolean customBack() {
		// Back dismisses with CodeCancel and returns false, whereas the list views in this package
		// return true without dismissing.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		return false;
	}

	protected void customButtonClickListener(View vView) {
		if(vView == m_pButtonRectangle) 
		{		
	        // An enum object, not an int, is stored, so readers of "MHH_DrawMode" must fetch it as
	        // an object.
	        m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawRectangle);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else if(vView == m_pButtonCircle) 
		{		
	        m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawCircle);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else if(vView == m_pButtonPolygon) 
		{		
	        m_pApplication.putObject("MHH_DrawMode", VEnum.DrawMode.DrawPolygon);
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}

	public void cancelAllChild() {
	}

	protected int customDismiss(int nDismissCode) {
		return 0;
	}

	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	protected boolean onKeyDownAction(int nKeyCode, KeyEvent event) 	{
		return false;
	}

	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	protected void preShow() {
        m_pView = m_pLayoutInflate.inflate(R.layout.view_07_05_mhh_draw_zone, null);

        // The three shape buttons keep their aspect ratio, and the navigation layout follows the
        // screen ratio.
        m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonRectangle));
        m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonCircle));
        m_arrViewResizeKeepRatio.add((View)m_pView.findViewById(R.id.ButtonPolygon));		
        m_arrViewResizeFollowRatio.add((View)m_pView.findViewById(R.id.LayoutNavigation));
	}

	protected boolean postShow() {
				
		m_pButtonRectangle = (Button)m_pView.findViewById(R.id.ButtonRectangle);		
		m_pButtonCircle = (Button)m_pView.findViewById(R.id.ButtonCircle);		
		m_pButtonPolygon = (Button)m_pView.findViewById(R.id.ButtonPolygon);
		
		// All three buttons route through customButtonClickListener, which tells them apart by
		// reference.
		m_pButtonRectangle.setOnClickListener(m_pButtonClickListener);
		m_pButtonCircle.setOnClickListener(m_pButtonClickListener);
		m_pButtonPolygon.setOnClickListener(m_pButtonClickListener);

		return true;
	}

	protected void processLocalMessage(Message msg) {
	}
	protected void reloadData() {
	}	

	/**
	 * The last chosen shape is not shown when the view opens.
	 */
	protected void previewData() {
		
	}
	protected void showMenu() {
	}
}
