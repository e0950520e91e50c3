/*
 * Lets the user pick a normal or hybrid map type. preShow inflates the layout and adds its views
 * to the keep-ratio and follow-ratio resize lists, postShow binds the close button and two radios
 * to the shared click listener, and previewData checks the radio matching m_nMapType. m_nMapType
 * is public, so it can be set before the view is shown and read after it dismisses; choosing an
 * option updates it and dismisses with CodeOK, while Close dismisses with CodeOK and leaves it
 * unchanged.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;

public class ViewCommonMapType extends VView {

	Button							m_pButtonMaptypeClose;
	RadioButton						m_pCheckMaptypeNormal;
	RadioButton						m_pCheckMaptypeHybrid;
	// 1 = normal, 4 = hybrid
	public int						m_nMapType;
	
	public ViewCommonMapType(Activity pActivity, VInterface.onViewDismissListenner _listener) {
		super(pActivity, _listener);

	}

	@Override
	protected void alertPositiveButtonClick(int nMenuTag) {

	}

	@Override
	protected void alertNegativeButtonClick(int nMenuTag) {

	}

	@Override
	protected void customButtonClickListener(View view) {
		 // Every branch dismisses with CodeOK, so the return code alone does not tell a close from
		 // a choice; only m_nMapType shows which option was picked.
		 if (view == m_pButtonMaptypeClose) {
			 dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		 } else
			 if (view == m_pCheckMaptypeNormal) {
				 // reloadData is empty in this class, so the choice takes effect only through
				 // m_nMapType.
				 m_nMapType = 1;
				 reloadData();
				 dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
			 } else
				 if (view == m_pCheckMaptypeHybrid) {
					 m_nMapType = 4;
					 reloadData();
					 dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
				 } 
	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customDismiss(int nDialogId) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pView, MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent motionEvent) {
		return false;
	}

	@Override
	protected void preShow() {
		m_pView = (View) m_pLayoutInflate.inflate(R.layout.view_07_07_map_type, null);
		
		// The close button goes to the keep-ratio list, while the separators and radios go to the
		// follow-ratio list.
		m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonMaptypeClose));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageMaptypeSeparate1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckMaptypeNormal));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ImageMaptypeSeparate2));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckMaptypeHybrid));
	}

	@Override
	protected boolean postShow() {
		m_pButtonMaptypeClose = (Button) m_pView.findViewById(R.id.ButtonMaptypeClose);		
		m_pCheckMaptypeNormal = (RadioButton) m_pView.findViewById(R.id.CheckMaptypeNormal);
		m_pCheckMaptypeHybrid = (RadioButton) m_pView.findViewById(R.id.CheckMaptypeHybrid);
		
		m_pButtonMaptypeClose.setOnClickListener(m_pButtonClickListener);
		m_pCheckMaptypeNormal.setOnClickListener(m_pButtonClickListener);
		m_pCheckMaptypeHybrid.setOnClickListener(m_pButtonClickListener);
	
		return true;
	}

	@Override
	protected void processLocalMessage(Message message) {
		
	}

	@Override
	protected void reloadData() {
			
	}

	@Override
	protected boolean customBack() {
		return true;
	}

	@Override
	protected void previewData() {
		// Both radios are cleared first so that only the one matching m_nMapType ends up checked;
		// any value other than 1 or 4 leaves neither checked.
		m_pCheckMaptypeNormal.setChecked(false);
		m_pCheckMaptypeHybrid.setChecked(false);
		
		if (m_nMapType == 1)
			m_pCheckMaptypeNormal.setChecked(true);
		else
			if (m_nMapType == 4)
				m_pCheckMaptypeHybrid.setChecked(true);
		
	}

	@Override
	protected int customOnCancel(DialogInterface dialogInterface) {

		return 0;
	}

	@Override
	protected void showMenu() {

	}
}
