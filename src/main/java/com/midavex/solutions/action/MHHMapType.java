/*
 * Popup that lets the user pick a normal or satellite map; each button closes it and reports its
 * SubActivityReturnCode ordinal through the dismiss listener. Unlike the draw-mode popup, it
 * inflates its layout in preShow.
 */
package com.midavex.solutions.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.mobilecompanion.R;

public class MHHMapType extends PopupAction {

	public MHHMapType(Context context, VApplication application, onPopupDismissListener listener) { 
		super(context, application, listener);
        
		
	}

	Button m_pButtonNormal;
	Button m_pButtonSattelite;
	
	@Override
	protected void preShow() {		
		// This works because show() calls preShow before resizePortrait and mapControls; until the
		// first show, mRootView stays null, and each show inflates a fresh view.
		setContentView(R.layout.action_mhh_map_type);
	}

	@Override
	protected void mapControls() {
		m_pButtonNormal = (Button)mRootView.findViewById(R.id.ButtonNormal); 
		m_pButtonSattelite = (Button)mRootView.findViewById(R.id.ButtonSattelite); 
				
		m_pButtonNormal.setOnClickListener(m_pButtonClickListener);
		m_pButtonSattelite.setOnClickListener(m_pButtonClickListener);
	}

	@Override
	protected void postShow() {		

	}
	
	@Override
	protected void previewData() {

	}
	
	@Override
	protected void buttonClickListener(View v) {

		// Any other view falls through without dismissing.
		if(v == m_pButtonNormal)
		{
			dismiss(SubActivityReturnCode.CodeMHHMapNormal.ordinal());			
			return;
		} else if(v == m_pButtonSattelite)
		{
			dismiss(SubActivityReturnCode.CodeMHHMapSattelite.ordinal());			
			return;
		}
		
	}

	@Override
	protected boolean customDismiss() {
		// True means dismiss(int) really closes the window.
		return true;
	}	

}
