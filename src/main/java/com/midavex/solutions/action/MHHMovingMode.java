/*
 * Popup that uses the moving-mode layout, inflated in the constructor so that show() has a root
 * view to measure and position. Clicks are told apart by comparing the view with the three button
 * fields, and each branch calls one of the package-private show helpers. customDismiss returns
 * true, so dismiss(int) closes the window and the listener receives the code.
 */
package com.midavex.solutions.action;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.mobilecompanion.R;

public class MHHMovingMode extends PopupAction {

	public MHHMovingMode(Context context, VApplication application, onPopupDismissListener listener) { 
		super(context, application, listener);
        
		setContentView(R.layout.action_mhh_moving_mode);
	}

	Button m_pButtonRectangle;
	Button m_pButtonCircle;
	Button m_pButtonPolygon;
	
	@Override
	protected void preShow() {		

	}

	@Override
	protected void mapControls() {
	}

	@Override
	protected void postShow() {		

	}
	
	@Override
	protected void previewData() {

	}

	@Override
	protected void buttonClickListener(View v) {
		if(v == m_pButtonRectangle)
		{
			this.showActionMapType();
			return;
		} else if(v == m_pButtonCircle)
		{
			this.showActionMovingMode();
			return;
		} else if(v == m_pButtonPolygon)
		{
			this.showActionDrawMode();
			return;
		}
	}

	@Override
	protected boolean customDismiss() {
		return true;
	}
	
	void showActionMapType(){
		
	}
	
	void showActionMovingMode(){
		
	}
	
	void showActionDrawMode(){
		
	}
}
