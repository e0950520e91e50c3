/*
 * Shows the app's shared navigation menu as a view that closes itself with a return code naming
 * the chosen screen. preShow inflates the layout and registers its views for resizing. postShow
 * then looks up the buttons and labels, points all of their clicks at one listener, and greys out
 * or hides entries according to permission flags in the stored login result.
 * customButtonClickListener turns a click into a dismiss code and skips the screen named by
 * pActivityTag. The navigation buttons, Back and the hardware menu key all close the menu with
 * CodeCancel.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VLoginLearnResult;

public class ViewCommonMenu extends VView {

    /**
     * Row containers, one per permission-controlled entry; postShow sets a row to GONE when its
     * flag is 0, which removes both icon and label from the list.
     */
    LinearLayout m_pLayoutButtonUserProfile, m_pLayoutButtonHotListAlerts, m_pLayoutButtonCreateHotPlate,
            m_pLayoutButtonLicensePlateScan, m_pLayoutButtonLicensePlateQuery, m_pLayoutButtonLocateAnalysis, m_pLayoutButtonStakeout;
    /**
     * Icon buttons for each menu entry; m_pButtonHelp gets the shared click listener but has no
     * branch in customButtonClickListener.
     */
    Button m_pButtonUserProfile, m_pButtonHotlistAlerts, m_pButtonAddHotPlate, m_pButtonLicensePlateScan,
    	m_pButtonLicensePlateQueries, m_pButtonLocateAnalysis, m_pButtonMobileHitHunter,
    	m_pButtonStakeOut, m_pButtonFacialRecognition, m_pButtonHelp, m_pButtonLogout;
    /**
     * Text labels beside the icons; each label is compared in customButtonClickListener alongside
     * its button, so tapping either gives the same return code.
     */
    TextView m_pLabelUserProfile, m_pLabelHotlistAlerts, m_pLabelAddHotPlate, m_pLabelLicensePlateScan,
    	m_pLabelLicensePlateQueries, m_pLabelLocateAnalysis, m_pLabelMobileHitHunter,
    	m_pLabelStakeOut, m_pLabelFacialRecognition, m_pLabelLogout;

	/**
	 * Screen the menu was opened from; an entry whose screen equals this tag does nothing when
	 * tapped, so the menu stays open instead of reopening the same screen. If left null, every
	 * entry dismisses.
	 */
	public VEnum.ActivityName pActivityTag;
	
	public ViewCommonMenu(Activity pActivity, VInterface.onViewDismissListenner pParent) {
		super(pActivity, pParent);
		// Cleared right after the base constructor so the base class treats this view as having no
		// menu of its own; showMenu below is empty to match.
		m_bHaveMenu = false;
		
		return;
	}
	/**
	 * This view raises no alerts of its own, so both alert callbacks are empty.
	 */
	protected void alertPositiveButtonClick(int nMessageID) {
		
		return;
	}
	protected void alertNegativeButtonClick(int nMessageID) {
		
		return;
	}
	/**
	 * Back closes the menu with the same CodeCancel as the navigation buttons, so the caller stays
	 * on its current screen.
	 */
	protected boolean customBack() {
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		
		return false;
	}
	protected void customButtonClickListener(View pButton) {
		// Branches are matched by reference against the fields set in postShow. Each entry checks
		// pActivityTag first, e.g. with pActivityTag set to ActivityStakeout, tapping Stakeout
		// leaves the menu open while tapping Locate Analysis dismisses with
		// CodeMenuLocateAnalysis.
		if(pButton == m_pButtonNavigationMenu || pButton == m_pButtonNavigationBack) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}else if(pButton == m_pButtonUserProfile || pButton == m_pLabelUserProfile) {
			if(pActivityTag != VEnum.ActivityName.ActivityUserProfile)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal());
		}else if(pButton == m_pButtonHotlistAlerts || pButton == m_pLabelHotlistAlerts) {
			if(pActivityTag != VEnum.ActivityName.ActivityHotlistAlerts)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuHotlistAlerts.ordinal());
		}else if(pButton == m_pButtonAddHotPlate || pButton == m_pLabelAddHotPlate) {
			if(pActivityTag != VEnum.ActivityName.AddHotPlate)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuAddHotPlate.ordinal());
		}else if(pButton == m_pButtonLicensePlateScan || pButton == m_pLabelLicensePlateScan) {
			if(pActivityTag != VEnum.ActivityName.ActivityLicensePlateScan)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuLicensePlateScan.ordinal());
		}else if(pButton == m_pButtonLicensePlateQueries || pButton == m_pLabelLicensePlateQueries) {
			if(pActivityTag != VEnum.ActivityName.ActivityLicensePlateQuery)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuLicensePlateQuery.ordinal());
		}else if(pButton == m_pButtonLocateAnalysis || pButton == m_pLabelLocateAnalysis) {
			if(pActivityTag != VEnum.ActivityName.ActivityLocateAnalysis)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuLocateAnalysis.ordinal());
		}else if(pButton == m_pButtonMobileHitHunter || pButton == m_pLabelMobileHitHunter) {
			if(pActivityTag != VEnum.ActivityName.ActivityMobileHitHunter)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuMobileHitHunter.ordinal());
		}else if(pButton == m_pButtonStakeOut  || pButton == m_pLabelStakeOut) {
			if(pActivityTag != VEnum.ActivityName.ActivityStakeout)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuStakeout.ordinal());
		}else if(pButton == m_pButtonFacialRecognition || pButton == m_pLabelFacialRecognition) {
			if(pActivityTag != VEnum.ActivityName.FaceSearchMobile)
				dismiss(VEnum.SubActivityReturnCode.CodeMenuFacialRecognition.ordinal());
		}else if(pButton == m_pButtonLogout || pButton == m_pLabelLogout) {
			// The "Debug" flag is cleared before dismissing, so it is already false by the time
			// the caller acts on CodeMenuLogout.
			m_pApplication.putBoolean("Debug", false);
			dismiss(VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal());
		}
		
		return;
	}
	public void cancelAllChild() {
		
		return;
	}
	protected int customDismiss(int nReturnCode) {
		
		return 0;
	}
	protected int customOnCancel(DialogInterface arg0) {
		
		return 0;
	}
	/**
	 * Pressing the hardware menu key while the menu is open closes it with CodeCancel; returning
	 * true marks the key as handled, and all other keys return false.
	 */
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent event) {
    	boolean bReturn = false;
    	
		if(nKeyCode == KeyEvent.KEYCODE_MENU) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
			bReturn = true;
		}
		    	
		return bReturn;
	}
    /**
     * Touches are not consumed here, and double touches are ignored likewise.
     */
    protected boolean onTouch(DialogEX pFather, MotionEvent event) {
    	boolean bReturn = false;
    	
		return bReturn;
	}
    protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}
	protected void processLocalMessage(Message pMessage) {
		
		return;
	}
	protected void reloadData() {
		
		return;
	}
	protected void previewData() {
		
		return;
	}
	/**
	 * Inflates the layout into m_pView, which postShow reads, so this must run before postShow.
	 * Icon-like views (logo, help, entry buttons, logout button) go into the keep-ratio list so
	 * they keep their proportions, while header, scroll area, labels and footer go into the
	 * follow-ratio list and stretch with the screen.
	 */
	protected void preShow() {
        m_pView = m_pLayoutInflate.inflate(R.layout.view_common_menu, null);

        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutMenuHeader));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ImageLogo));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonMenuHelp));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollMenuContents));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonUserProfile));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelUserProfile));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonHotListAlerts));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelHotListAlerts));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonAddHotPlate));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlate));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonLicensePlateScan));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLicensePlateScan));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonLicensePlateQuery));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLicensePlateQuery));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonMobileHitHunter));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMobileHitHunter));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonFacialRecognition));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelFacialRecognition));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonLocateAnalysis));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelLocateAnalysis));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonStakeout));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelStakeout));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutMenuFooter));
        m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelMenuLogout));
        m_arrViewResizeKeepRatio.add(m_pView.findViewById(R.id.ButtonMenuLogout));
        
        return;
	}
	/**
	 * Looks up views in the m_pView inflated by preShow, attaches m_pButtonClickListener to every
	 * button and label, then applies permissions. Returns true in all cases.
	 */
	protected boolean postShow() {
        m_pButtonHelp = (Button)m_pView.findViewById(R.id.ButtonMenuHelp);
        m_pButtonUserProfile = (Button)m_pView.findViewById(R.id.ButtonUserProfile);
        m_pButtonHotlistAlerts = (Button)m_pView.findViewById(R.id.ButtonHotListAlerts);
        m_pButtonAddHotPlate = (Button)m_pView.findViewById(R.id.ButtonAddHotPlate);
        m_pButtonLicensePlateScan = (Button)m_pView.findViewById(R.id.ButtonLicensePlateScan);
        m_pButtonLicensePlateQueries = (Button)m_pView.findViewById(R.id.ButtonLicensePlateQuery);
        m_pButtonLocateAnalysis = (Button)m_pView.findViewById(R.id.ButtonLocateAnalysis);
        m_pButtonMobileHitHunter = (Button)m_pView.findViewById(R.id.ButtonMobileHitHunter);
        m_pButtonStakeOut = (Button)m_pView.findViewById(R.id.ButtonStakeout);
        m_pButtonFacialRecognition = (Button)m_pView.findViewById(R.id.ButtonFacialRecognition);
        m_pButtonLogout = (Button)m_pView.findViewById(R.id.ButtonMenuLogout);

        m_pLabelUserProfile = (TextView)m_pView.findViewById(R.id.LabelUserProfile);
        m_pLabelHotlistAlerts = (TextView)m_pView.findViewById(R.id.LabelHotListAlerts);
        m_pLabelAddHotPlate = (TextView)m_pView.findViewById(R.id.LabelAddHotPlate);
        m_pLabelLicensePlateScan = (TextView)m_pView.findViewById(R.id.LabelLicensePlateScan);
        m_pLabelLicensePlateQueries = (TextView)m_pView.findViewById(R.id.LabelLicensePlateQuery);
        m_pLabelLocateAnalysis = (TextView)m_pView.findViewById(R.id.LabelLocateAnalysis);
        m_pLabelMobileHitHunter = (TextView)m_pView.findViewById(R.id.LabelMobileHitHunter);
        m_pLabelStakeOut = (TextView)m_pView.findViewById(R.id.LabelStakeout);
        m_pLabelFacialRecognition = (TextView)m_pView.findViewById(R.id.LabelFacialRecognition);
        m_pLabelLogout = (TextView)m_pView.findViewById(R.id.LabelMenuLogout);

        m_pButtonHelp.setOnClickListener(m_pButtonClickListener);
        m_pButtonUserProfile.setOnClickListener(m_pButtonClickListener);
        m_pButtonHotlistAlerts.setOnClickListener(m_pButtonClickListener);
        m_pButtonAddHotPlate.setOnClickListener(m_pButtonClickListener);
        m_pButtonLicensePlateScan.setOnClickListener(m_pButtonClickListener);
        m_pButtonLicensePlateQueries.setOnClickListener(m_pButtonClickListener);
        m_pButtonLocateAnalysis.setOnClickListener(m_pButtonClickListener);
        m_pButtonMobileHitHunter.setOnClickListener(m_pButtonClickListener);
        m_pButtonStakeOut.setOnClickListener(m_pButtonClickListener);
        m_pButtonFacialRecognition.setOnClickListener(m_pButtonClickListener);
        m_pButtonLogout.setOnClickListener(m_pButtonClickListener);

        m_pLabelUserProfile.setOnClickListener(m_pButtonClickListener);
        m_pLabelHotlistAlerts.setOnClickListener(m_pButtonClickListener);
        m_pLabelAddHotPlate.setOnClickListener(m_pButtonClickListener);
        m_pLabelLicensePlateScan.setOnClickListener(m_pButtonClickListener);
        m_pLabelLicensePlateQueries.setOnClickListener(m_pButtonClickListener);
        m_pLabelLocateAnalysis.setOnClickListener(m_pButtonClickListener);
        m_pLabelMobileHitHunter.setOnClickListener(m_pButtonClickListener);
        m_pLabelStakeOut.setOnClickListener(m_pButtonClickListener);
        m_pLabelFacialRecognition.setOnClickListener(m_pButtonClickListener);
        m_pLabelLogout.setOnClickListener(m_pButtonClickListener);

        m_pLayoutButtonUserProfile = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonUserProfile);
        m_pLayoutButtonHotListAlerts = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonHotListAlerts);
        m_pLayoutButtonCreateHotPlate = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonAddHotPlate);
        m_pLayoutButtonLicensePlateScan = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonLicensePlateScan);
        m_pLayoutButtonLicensePlateQuery = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonLicensePlateQuery);
        m_pLayoutButtonLocateAnalysis = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonLocateAnalysis);
        m_pLayoutButtonStakeout = (LinearLayout)m_pView.findViewById(R.id.LayoutButtonStakeout);

        //! Display common menu button, base on user permission.
        VLoginLearnResult resultLogin = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
        // Both button and label are disabled so neither can trigger a dismiss, and the inactive
        // background replaces the normal icon.
        if(resultLogin.m_nMyProfile == 1){
            m_pButtonUserProfile.setEnabled(false);
            m_pLabelUserProfile.setEnabled(false);
            m_pButtonUserProfile.setBackgroundResource(R.drawable.btn_main_user_profile_inactive);
            m_pLabelUserProfile.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nMyProfile == 0){
            m_pLayoutButtonUserProfile.setVisibility(View.GONE);
        }

        // Disabled when at least one of the two flags is 1 and the other is 0 or 1: upload 1 and
        // search 0 disables Add Hot Plate. Only both 0 hides rows, and then the Hotlist Alerts row
        // goes as well as the Add Hot Plate row.
        if((resultLogin.m_nUploadHotlist == 1 && resultLogin.m_nSearchRecord == 1)
                || (resultLogin.m_nUploadHotlist == 0 && resultLogin.m_nSearchRecord == 1)
                || (resultLogin.m_nUploadHotlist == 1 && resultLogin.m_nSearchRecord == 0)){
            m_pButtonAddHotPlate.setEnabled(false);
            m_pLabelAddHotPlate.setEnabled(false);
            m_pButtonAddHotPlate.setBackgroundResource(R.drawable.btn_main_create_hotlist_inactive);
            m_pLabelAddHotPlate.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nUploadHotlist == 0 && resultLogin.m_nSearchRecord == 0){
            m_pLayoutButtonHotListAlerts.setVisibility(View.GONE);
            m_pLayoutButtonCreateHotPlate.setVisibility(View.GONE);
        }

        // Plate Scan follows the same 1-disables, 0-hides rule using the detections upload flag.
        if(resultLogin.m_nUploadDetections == 1){
            m_pButtonLicensePlateScan.setEnabled(false);
            m_pLabelLicensePlateScan.setEnabled(false);
            m_pButtonLicensePlateScan.setBackgroundResource(R.drawable.btn_main_lp_scan_inactive);
            m_pLabelLicensePlateScan.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nUploadDetections == 0){
            m_pLayoutButtonLicensePlateScan.setVisibility(View.GONE);
        }

        // This one flag controls two entries, Hotlist Alerts and Plate Queries. Hotlist Alerts can
        // therefore be hidden either here or by the upload/search rule above, whichever hides it.
        if(resultLogin.m_nLicensePlateQuery == 1){
            m_pButtonHotlistAlerts.setEnabled(false);
            m_pLabelHotlistAlerts.setEnabled(false);
            m_pButtonHotlistAlerts.setBackgroundResource(R.drawable.btn_main_hotlist_alerts_inactive);
            m_pLabelHotlistAlerts.setTextColor(Color.GRAY);
            m_pButtonLicensePlateQueries.setEnabled(false);
            m_pLabelLicensePlateQueries.setEnabled(false);
            m_pButtonLicensePlateQueries.setBackgroundResource(R.drawable.btn_main_lp_queries_inactive);
            m_pLabelLicensePlateQueries.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nLicensePlateQuery == 0){
            m_pLayoutButtonHotListAlerts.setVisibility(View.GONE);
            m_pLayoutButtonLicensePlateQuery.setVisibility(View.GONE);
        }

        // Locate Analysis and, below, Stakeout each follow the single-flag rule. Mobile Hit Hunter
        // and Facial Recognition have no permission check in this method and stay enabled.
        if(resultLogin.m_nLocateAnalysis == 1){
            m_pButtonLocateAnalysis.setEnabled(false);
            m_pLabelLocateAnalysis.setEnabled(false);
            m_pButtonLocateAnalysis.setBackgroundResource(R.drawable.btn_main_locate_analysis_inactive);
            m_pLabelLocateAnalysis.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nLocateAnalysis == 0){
            m_pLayoutButtonLocateAnalysis.setVisibility(View.GONE);
        }

        if(resultLogin.m_nStakeOut == 1){
            m_pButtonStakeOut.setEnabled(false);
            m_pLabelStakeOut.setEnabled(false);
            m_pButtonStakeOut.setBackgroundResource(R.drawable.btn_main_stakeout_inactive);
            m_pLabelStakeOut.setTextColor(Color.GRAY);
        }else if(resultLogin.m_nStakeOut == 0){
            m_pLayoutButtonStakeout.setVisibility(View.GONE);
        }

		return true;
	}
	/**
	 * Left empty; m_bHaveMenu is false for this view, as set in the constructor.
	 */
	protected void showMenu() {
	}

}
