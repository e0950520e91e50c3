/*
 * Popup offering three zone shapes (rectangle, circle, polygon); tapping one closes the popup and
 * reports the matching SubActivityReturnCode ordinal to the dismiss listener. The layout is
 * inflated in the constructor, so the root view already exists when PopupAction.show calls
 * mapControls. mapControls finds the three buttons and attaches the shared click listener, which
 * forwards each click to buttonClickListener.
 */
package com.midavex.solutions.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.mobilecompanion.R;

public class MHHDrawMode extends PopupAction {

	public MHHDrawMode(Context context, VApplication application, onPopupDismissListener listener) { 
		super(context, application, listener);
        
		// Inflating here also registers this popup as the window's dismiss listener, which
		// onDismiss needs in order to deliver the code.
		setContentView(R.layout.action_mhh_draw_mode);
	}

	Button m_pButtonRectangle;
	Button m_pButtonCircle;
	Button m_pButtonPolygon;
	
	@Override
	protected void preShow() {		

	}

	@Override
	protected void mapControls() {
		m_pButtonRectangle = (Button)mRootView.findViewById(R.id.ButtonRectangle); 
		m_pButtonCircle = (Button)mRootView.findViewById(R.id.ButtonCircle); 
		m_pButtonPolygon = (Button)mRootView.findViewById(R.id.ButtonPolygon); 
		
		m_pButtonRectangle.setOnClickListener(m_pButtonClickListener);
		m_pButtonCircle.setOnClickListener(m_pButtonClickListener);
		m_pButtonPolygon.setOnClickListener(m_pButtonClickListener);
	}

	@Override
	protected void postShow() {		

	}
	
	@Override
	protected void previewData() {

	}
	
	@Override
	protected void buttonClickListener(View v) {

		// Clicks are matched by identity against the mapped button fields; a view that matches
		// none of them leaves the popup open.
		if(v == m_pButtonRectangle)
		{
			dismiss(SubActivityReturnCode.CodeMHHZoneRectangle.ordinal());			
			return;
		} else if(v == m_pButtonCircle)
		{
			dismiss(SubActivityReturnCode.CodeMHHZoneCircle.ordinal());	
			return;
		} else if(v == m_pButtonPolygon)
		{
			dismiss(SubActivityReturnCode.CodeMHHZonePolygon.ordinal());	
			return;
		}
	}

	@Override
	protected boolean customDismiss() {
		// Returning true lets dismiss(int) close the window, so the code stored by dismiss reaches
		// the listener through onDismiss.
		return true;
	}	
}
