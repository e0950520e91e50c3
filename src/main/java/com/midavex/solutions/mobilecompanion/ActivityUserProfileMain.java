/*
 * Shows the signed-in user's profile in two collapsible sections, user details and alert settings,
 * lets the user unlock and edit the fields, validates them and sends an update request. preCreate
 * sets the layout and registers views for resizing. postCreate binds the widgets and points their
 * clicks at the inherited m_pButtonClickListener, and customButtonClickListener tells them apart
 * by identity. previewData copies the inherited m_pUserProfile into the widgets and sets which
 * controls are enabled from EmailService and LEARNInterface permissions. On Save, getDataFromGUI
 * validates the fields and writes them back into m_pUserProfile, its createUpdate string goes out
 * through MCUserProfileUpdate, and the outcome arrives in completed.
 */
package com.midavex.solutions.mobilecompanion;

import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.LEARNInterface.Permission;
import com.midavex.solutions.communicate.LEARNInterface.RETURN_CODE;
import com.midavex.solutions.communicate.MCUserProfileUpdate;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VEnum.ActivityName;
import com.midavex.solutions.data.VEnum.AlertTag;
import com.midavex.solutions.data.VEnum.MessageType;
import com.midavex.solutions.data.VEnum.SubActivityReturnCode;
import com.midavex.solutions.datastruct.VBundle;

/**
 * Acts as the dismiss listener for its own pop-up views and as the request listener, so the
 * profile update reports back to completed on this object.
 */
public class ActivityUserProfileMain extends VActivity implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {
	/**
	 * The two scroll areas are shown one at a time: every branch of expandUserProfile and
	 * expandAlertManagement makes one VISIBLE and the other GONE.
	 */
	ScrollView		m_pScrollUserInfomation;
	ScrollView		m_pScrollAlertManagement;
	TextView		m_pLabelTitleAlertManagement;
	TextView		m_pLabelTitleUserInfomation;
	ImageView		m_pImageTitleUserInfoExpandable;
	ImageView		m_pImageTitleAlertExpandable;
	/**
	 * Bound to the EditAUPProfileUsername id but held as a TextView, and enableEditing never
	 * enables it, so the username cannot be edited from this screen.
	 */
	TextView		m_pLabelUserName;
	EditText		m_pEditName			;
	EditText		m_pEditAddress		;
	EditText		m_pEditCity			;
	Spinner			m_pSpinnerState		;
	EditText		m_pEditZip			;
	EditText		m_pEditBadge		;
	EditText		m_pEditPhone		;
	EditText		m_pEditMobile		;
	EditText		m_pEditEmail		;
	EditText		m_pEditDescription	;
	CheckBox		m_pCheckEmail		;
	CheckBox		m_pCheckReceiveHistoricalHits;
	CheckBox		m_pCheckAllowSecondary	;
	CheckBox		m_pCheckIgnore			;
	Button			m_pButtonEdit		;
	Button			m_pButtonConfigure	;
	Button			m_pButtonSave		;
	/**
	 * A new configure view is created on every showConfigure; customDismiss cancels it and sets
	 * this to null.
	 */
	ViewUserProfileConfigure	m_pAlertConfigure;
	ViewCommonMenu				m_pViewMenu;
	boolean			m_bEdit;

	/**
	 * setContentView must come first, because every findViewById below looks up views in that
	 * layout.
	 */
	@Override
	protected void preCreate(Bundle savedInstanceState) {
		// Set Content View
		setContentView(R.layout.activity_01_user_profile_main);
		// Add Component For Resize
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LayoutInformation));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPTitleUserInformation));
		// The two expand arrows go into m_arrViewResizeKeepRatio, and every other registered view
		// goes into m_arrViewResizeFollowRatio.
		m_arrViewResizeKeepRatio.add((View)findViewById(R.id.ImageAUPTitleUserInfoExpandable));

		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileUsername));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileUsername));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileName));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileName));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileAddress));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileAddress));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileCity));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileCity));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileState));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.SpinnerAUPProfileState));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileZip));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileZip));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileBadge));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileBadge));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfilePhone));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfilePhone));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileMobile));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileMobile));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileEmail));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileEmail));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPProfileDescription));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.EditAUPProfileDescription));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LayoutAUPTitleAlertManagement));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LabelAUPTitleAlertManagement));
		m_arrViewResizeKeepRatio.add((View)findViewById(R.id.ImageAUPTitleAlertExpandable));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPEmail));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPReceiveHistoricalHits));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPMobileHitHunter));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPFilterTitle));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPAllowSecondary));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.TextAUPIgnore));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.LayoutAUPProfileButtonOperation));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.ButtonAUPEdit));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.ButtonAUPConfigure));
		m_arrViewResizeFollowRatio.add((View)findViewById(R.id.ButtonAUPSave));

	}

	/**
	 * Runs after preCreate, so the layout is already set and these lookups find their views.
	 */
	@Override
	protected boolean postCreate(Bundle savedInstanceState) {

		m_pLabelTitleUserInfomation			= (TextView)findViewById(R.id.LabelAUPTitleUserInformation);
		m_pScrollUserInfomation				= (ScrollView)findViewById(R.id.ScrollAUPUserInformation);

		m_pLabelTitleAlertManagement		= (TextView)findViewById(R.id.LabelAUPTitleAlertManagement);
		m_pScrollAlertManagement			= (ScrollView)findViewById(R.id.ScrollAUPAlertManagement);

		m_pImageTitleUserInfoExpandable		= (ImageView)findViewById(R.id.ImageAUPTitleUserInfoExpandable);
		m_pImageTitleAlertExpandable		= (ImageView)findViewById(R.id.ImageAUPTitleAlertExpandable);

		m_pLabelUserName			= (TextView)findViewById(R.id.EditAUPProfileUsername);
		m_pEditName					= (EditText)findViewById(R.id.EditAUPProfileName);
		m_pEditAddress				= (EditText)findViewById(R.id.EditAUPProfileAddress);
		m_pEditCity					= (EditText)findViewById(R.id.EditAUPProfileCity);
		m_pSpinnerState				= (Spinner)findViewById(R.id.SpinnerAUPProfileState);
		m_pEditZip					= (EditText)findViewById(R.id.EditAUPProfileZip);
		m_pEditBadge				= (EditText)findViewById(R.id.EditAUPProfileBadge);
		m_pEditPhone				= (EditText)findViewById(R.id.EditAUPProfilePhone);
		m_pEditMobile				= (EditText)findViewById(R.id.EditAUPProfileMobile);
		m_pEditEmail				= (EditText)findViewById(R.id.EditAUPProfileEmail);
		m_pEditDescription			= (EditText)findViewById(R.id.EditAUPProfileDescription);

		m_pCheckEmail				= (CheckBox)findViewById(R.id.CheckAUPEmail);
		m_pCheckReceiveHistoricalHits = (CheckBox)findViewById(R.id.CheckAUPReceiveHistoricalHits);
		m_pCheckAllowSecondary			= (CheckBox)findViewById(R.id.CheckAUPAllowSecondary);
		m_pCheckIgnore						= (CheckBox)findViewById(R.id.CheckAUPIgnore);

		m_pButtonEdit				= (Button)findViewById(R.id.ButtonAUPEdit);
		m_pButtonConfigure			= (Button)findViewById(R.id.ButtonAUPConfigure);
		m_pButtonSave				= (Button)findViewById(R.id.ButtonAUPSave);

		m_pButtonEdit.setOnClickListener(m_pButtonClickListener);
		m_pButtonConfigure.setOnClickListener(m_pButtonClickListener);
		m_pButtonSave.setOnClickListener(m_pButtonClickListener);

		// m_pCheckIgnore gets no click listener, so toggling it only changes its checked state,
		// which getDataFromGUI reads at save time.
		m_pCheckEmail.setOnClickListener(m_pButtonClickListener);
		m_pCheckAllowSecondary.setOnClickListener(m_pButtonClickListener);
		m_pCheckReceiveHistoricalHits.setOnClickListener(m_pButtonClickListener);

		// The title label and the arrow of each section share one handler, so a click on either
		// one toggles the same section.
		m_pLabelTitleUserInfomation.setOnClickListener(m_pButtonClickListener);
		m_pLabelTitleAlertManagement.setOnClickListener(m_pButtonClickListener);

		m_pImageTitleUserInfoExpandable.setOnClickListener(m_pButtonClickListener);
		m_pImageTitleAlertExpandable.setOnClickListener(m_pButtonClickListener);

		// The keyboard starts hidden; enableEditing switches the mode to visible once fields
		// become editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return true;
	}

	@Override
	protected void reloadData() {

	}

	/**
	 * The whole body runs inside a catch-all, so any exception stops filling at that point and is
	 * ignored, and later widgets keep their layout values.
	 */
	@Override
	protected void previewData() {
		try
		{
			m_pLabelUserName.setText(m_pUserProfile.UserName);
			m_pEditName.setText(m_pUserProfile.Name);
			m_pEditName.clearFocus();
			m_pEditAddress.setText(m_pUserProfile.Address);
			m_pEditCity.setText(m_pUserProfile.City);
			// The spinner lists "Non-USA" at position 0 and then States in order, so a match at
			// index i is selected at position i+1. Example: States [AL, AK, AZ] with State "ak"
			// matches at index 1 and selects position 2. With no match the selection stays 0, and
			// with several matches the last one wins.
			int select_index = 0;
			int index = 0;
			ArrayAdapter<CharSequence> adapterStates = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
			adapterStates.add("Non-USA");
			for(String state : m_pUserProfile.States)
			{
				if(m_pUserProfile.State.compareToIgnoreCase(state) == 0) {
					select_index = index + 1;
				}
				adapterStates.add(state);
				index ++;
			}
			adapterStates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_pSpinnerState.setAdapter(adapterStates);
			m_pSpinnerState.setSelection(select_index);
			// The state spinner stays disabled until enableEditing turns it on for users who hold
			// the address permission.
			m_pSpinnerState.setEnabled(false);
			m_pEditZip.setText(m_pUserProfile.Zip);
			m_pEditBadge.setText(m_pUserProfile.Badge);
			m_pEditPhone.setText(m_pUserProfile.Phone);
			m_pEditMobile.setText(m_pUserProfile.Mobile);
			m_pEditEmail.setText(m_pUserProfile.Email);
			m_pEditDescription.setText(m_pUserProfile.Description);

			// EmailService works as three states. At -1 both email boxes are disabled and their
			// checked state is not touched. At 1 both are enabled and the email box is checked. At
			// 0 the email box is enabled but unchecked, and the historical box is disabled.
			if (m_pUserProfile.EmailService == -1) {
				m_pCheckEmail.setEnabled(false);
				m_pCheckReceiveHistoricalHits.setEnabled(false);
			}
			else {
				m_pCheckEmail.setEnabled(true);
				m_pCheckEmail.setChecked(m_pUserProfile.EmailService == 1);
				m_pCheckReceiveHistoricalHits.setEnabled(m_pUserProfile.EmailService == 1);
				m_pCheckReceiveHistoricalHits.setChecked(m_pUserProfile.ReceiveHistoricalHits == 1);
			}

			m_pCheckAllowSecondary.setChecked(m_pUserProfile.AllowSecondaryPlate == 1);
			m_pCheckIgnore.setChecked(m_pUserProfile.IgnoreOutOfStateAlerts == 1);

			// The filter boxes are enabled when email service is on or the MHH permission is 1.
			// The else branch runs only when neither is 1, and then only when one of them is 0.
			// For example, EmailService -1 with mhhPer 0 also disables the Configure button.
			int mhhPer = LEARNInterface.GetPermission(Permission.PermissionMHH.ordinal());
			if ((m_pUserProfile.EmailService == 1) || (mhhPer == 1)) {
				m_pCheckIgnore.setEnabled(true);
				m_pCheckAllowSecondary.setEnabled(true);

				if (m_pUserProfile.EmailService == 1) {
					m_pCheckEmail.setEnabled(true);
					m_pCheckReceiveHistoricalHits.setEnabled(true);
				}
			}
			else if ((m_pUserProfile.EmailService == 0) || (mhhPer == 0)) {
				m_pButtonConfigure.setEnabled(false);
				m_pCheckIgnore.setEnabled(false);
				m_pCheckAllowSecondary.setEnabled(false);
			}

			// This runs last on purpose: a profile permission of 0 disables all four checkboxes no
			// matter what the code above enabled. The Configure button is not affected by it.
			int permission = LEARNInterface.GetPermission(Permission.PermissionProfile.ordinal());
			if (permission == 0){
				m_pCheckEmail.setEnabled(false);
				m_pCheckReceiveHistoricalHits.setEnabled(false);
				m_pCheckAllowSecondary.setEnabled(false);
				m_pCheckIgnore.setEnabled(false);
			}
		}catch(Exception ex) {}
	}

	@Override
	protected void customButtonClickListener(View v) {
		if(v == m_pImageTitleUserInfoExpandable) {
			expandUserProfile();
		} else if(v == m_pImageTitleAlertExpandable) {
			expandAlertManagement();
		} else if(v == m_pLabelTitleUserInfomation) {
			expandUserProfile();
		}else if(v == m_pLabelTitleAlertManagement) {
			expandAlertManagement();
		}
		else if(v == m_pButtonEdit)
		{
			enableEditing();
		}
		else if(v == m_pButtonConfigure) {
			showConfigure();
		}
		else if(v == m_pButtonSave) {
			// getDataFromGUI returns n for a bad format in field n, and n*100+1 for an empty
			// required field. Example: an empty City returns 301, which maps to
			// message_city_required.
			int ret = getDataFromGUI();
			if(ret != 0) {
				int displayId = 0;
				if(ret == 1				) displayId = R.string.message_name_format;
				else if(ret == 2		) displayId = R.string.message_address_format;
				else if(ret == 3		) displayId = R.string.message_city_format;
				else if(ret == 4		) displayId = R.string.message_zip_format;
				else if(ret == 5		) displayId = R.string.message_badge_format;
				else if(ret == 6		) displayId = R.string.message_phone_format;
				else if(ret == 7		) displayId = R.string.message_mobile_format;
				else if(ret == 8		) displayId = R.string.message_email_format;
				else if(ret == 9		) displayId = R.string.message_description_format;
				else if(ret == 101		) displayId = R.string.message_name_required;
				else if(ret == 201		) displayId = R.string.message_address_required;
				else if(ret == 301		) displayId = R.string.message_city_required;
				else if(ret == 401		) displayId = R.string.message_zip_required;
				else if(ret == 501		) displayId = R.string.message_badge_required;
				else if(ret == 601		) displayId = R.string.message_phone_required;
				else if(ret == 701		) displayId = R.string.message_mobile_required;
				else if(ret == 801		) displayId = R.string.message_email_required;
				else if(ret == 901		) displayId = R.string.message_description_required;
				showAlert( displayId, R.string.button_ok,0, AlertTag.ALERT_COMMON.ordinal());
				// Returns before any request is built. m_pUserProfile is still unchanged at this
				// point, because getDataFromGUI copies values only after every check passes.
				return;
			}
			
			// createUpdate serializes the profile that getDataFromGUI has just filled. The
			// progress shown here stays up until completed hides it.
			String str = m_pUserProfile.createUpdate();
			showProgress(R.string.message_updating);
			VBundle bundle = new VBundle();
			bundle.putString("RequestData", str);
			new MCUserProfileUpdate(m_pApplication,this).execute(bundle);
		}
		else if(v == m_pCheckEmail) {
			if (m_pCheckEmail.isChecked()) {
				m_pUserProfile.EmailService = 1;
				m_pCheckReceiveHistoricalHits.setEnabled(true);
				m_pCheckAllowSecondary.setEnabled(true);
				m_pCheckIgnore.setEnabled(true);
				m_pButtonConfigure.setEnabled(true);
			} else {
				// On unchecking without the MHH permission, every dependent box is cleared and
				// disabled and Configure is disabled. With the permission, only secondary plate
				// and historical hits are cleared, only historical is disabled, and Ignore stays
				// as it was.
				int mhhPer = LEARNInterface.GetPermission(Permission.PermissionMHH.ordinal());
				m_pUserProfile.EmailService = 0;

				if (mhhPer == 0)
				{
					m_pCheckIgnore.setEnabled(false);
					m_pCheckAllowSecondary.setEnabled(false);
					m_pCheckReceiveHistoricalHits.setEnabled(false);

					m_pCheckIgnore.setChecked(false);
					m_pCheckAllowSecondary.setChecked(false);
					m_pCheckReceiveHistoricalHits.setChecked(false);

					m_pButtonConfigure.setEnabled(false);
				}
				else {
					m_pCheckAllowSecondary.setChecked(false);
					m_pCheckReceiveHistoricalHits.setChecked(false);
					m_pCheckReceiveHistoricalHits.setEnabled(false);
				}
			}
		}
		else if (v == m_pCheckAllowSecondary) {
			int mhhPer = LEARNInterface.GetPermission(Permission.PermissionMHH.ordinal());
			if (m_pUserProfile.EmailService != 1) {
				if (mhhPer == 1)
				{
					m_pCheckAllowSecondary.setChecked(false);

					if (!m_pCheckAllowSecondary.isChecked()) {
						showAlert(R.string.message_secondary_plate_warning, R.string.button_ok,0, AlertTag.ALERT_COMMON.ordinal());
					}
				}
			}
			else {
				if (mhhPer == 1 && m_pCheckAllowSecondary.isChecked()) {
					showAlert(R.string.message_secondary_plate_warning, R.string.button_ok,0, AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
		else if (v == m_pCheckReceiveHistoricalHits) {
			// With the MHH permission at 1, checking historical hits shows a warning but is not
			// blocked.
			if (m_pCheckReceiveHistoricalHits.isChecked()) {
				int mhhPer = LEARNInterface.GetPermission(Permission.PermissionMHH.ordinal());
				if (mhhPer == 1) {
					showAlert(R.string.message_historical_warning, R.string.button_ok,0, AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
	}

	/**
	 * The reference is kept so that customDismiss can cancel the view later.
	 */
	void showConfigure() {
		m_pAlertConfigure = new ViewUserProfileConfigure(this, this);
		m_pAlertConfigure.show();
	}

	/**
	 * Cancels and releases whichever pop-ups are open, so the next showConfigure or showMenu
	 * starts from a new view.
	 */
	@Override
	protected void customDismiss(int resultCode) {
		if (m_pAlertConfigure != null) {
			m_pAlertConfigure.cancel();
			m_pAlertConfigure = null;
		}
		if (m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected void alertPositiveButtonClick(int resultCode) {
		// The logged-out alert ends in a dismiss with the logout code, which the base class
		// handles.
		if(resultCode == AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
		else if (resultCode == AlertTag.ALERT_SAVE_RETURN_HOME.ordinal()) {
			// If validation fails, the Save path runs again so that the user sees the same field
			// error alert. That call validates again and returns before sending anything. On
			// success, the same update request as Save is sent.
			if(getDataFromGUI() != 0) {
				customButtonClickListener(m_pButtonSave);
				return;
			}
			String str = m_pUserProfile.createUpdate();
			showProgress(R.string.message_updating);
			VBundle bundle = new VBundle();
			bundle.putString("RequestData", str);
			new MCUserProfileUpdate(m_pApplication,this).execute(bundle);
		}
	}

	@Override
	protected void alertNegativeButtonClick(int resultCode) {
		// Choosing the negative button on the save-before-leaving alert leaves the screen without
		// saving.
		if(resultCode == AlertTag.ALERT_SAVE_RETURN_HOME.ordinal()) {
			back();
		}
	}

	@Override
	protected void processLocalMessage(Message msg) {
		// The alert is tagged ALERT_LOGGED_OUT, so pressing OK leads to the logout dismiss in
		// alertPositiveButtonClick.
		if(msg.what == MessageType.Common_InvalidToken.ordinal()) {
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(this, this);
		// The tag tells the menu which screen opened it.
		m_pViewMenu.pActivityTag = ActivityName.ActivityUserProfile;
		m_pViewMenu.show();
	}

	@Override
	protected boolean customBack() {
		return true;
	}

	/**
	 * A menu result passes through as this activity's dismiss code when it is the logout code or
	 * any ordinal from CodeMenuUserProfile through CodeMenuLogout inclusive, so this relies on the
	 * enum order. Any other result is ignored.
	 */
	@Override
	public void viewDismiss(VView view, int result) {
		if(result == SubActivityReturnCode.CodeLogout.ordinal()) {
			dismiss(result);
		}  else if(result >= SubActivityReturnCode.CodeMenuUserProfile.ordinal() && result <= SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			dismiss(result);
		}
	}

	/**
	 * Acts only while the name field is still disabled, so after the first Edit press, further
	 * presses do nothing.
	 */
	void enableEditing() {
		if(m_pEditName.isEnabled() == false) {
			m_pEditName.requestFocus();
			m_pEditName.setEnabled(true);

			// The address, city, zip and state fields open only when the address permission is 1.
			// Badge, phone, mobile, email and description always open.
			int per_addressEdit = LEARNInterface.GetPermission(Permission.PermissionAddress.ordinal());

			if (per_addressEdit == 1) {
				m_pEditAddress.setEnabled(true);
				m_pEditCity.setEnabled(true);
				m_pEditZip.setEnabled(true);
				m_pSpinnerState.setEnabled(true);
				m_pSpinnerState.setClickable(true);
			} else {
				m_pEditAddress.setEnabled(false);
				m_pEditCity.setEnabled(false);
				m_pEditZip.setEnabled(false);
				m_pSpinnerState.setEnabled(false);
			}


			m_pEditBadge.setEnabled(true);
			m_pEditPhone.setEnabled(true);
			m_pEditMobile.setEnabled(true);
			m_pEditEmail.setEnabled(true);
			m_pEditDescription.setEnabled(true);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * Allow-list check: every character of text must appear in patern. Empty text passes only when
	 * allownull is true. Example with the zip set: "12-34" passes and "12_34" fails at '_'.
	 */
	boolean checkAlphabet(String text,String patern, boolean allownull)
	{
		if(text.length() == 0 && allownull == false) return false;
		for(int i = 0; i < text.length(); i++) {
			if(patern.contains(text.substring(i,i + 1)) == false) return false;
		}
		return true;
	}

	/**
	 * Block-list check: returns false for empty text, or as soon as text contains any character of
	 * patern. Example: the name "O'Neil" fails on the apostrophe.
	 */
	boolean check(String text, String patern)
	{
		if(text.length() == 0) return false;
		for(int i = 0; i < patern.length(); i++) {
			if(text.contains(patern.substring(i,i + 1)) == true) return false;
		}
		return true;
	}

	/**
	 * The empty check comes first; anything else is matched in full against Android's
	 * EMAIL_ADDRESS pattern.
	 */
	boolean checkEmail(String Email)
	{
		if(Email.length() == 0) return false;
		return Patterns.EMAIL_ADDRESS.matcher(Email).matches();
	}

	// Returns 0 on success, 1-9 for a bad field format, or x01 for a missing required field.
	int getDataFromGUI(){
		// Fields are checked in screen order and the first failure is returned. Example: an empty
		// Name together with a bad email returns 101.
		String Name = m_pEditName.getEditableText().toString();
		if(Name.length() == 0)  return 101;
		if(check(Name,"\\/*?:'|'%<>,") == false) return 1;

		String Address = m_pEditAddress.getEditableText().toString();
		if(Address.length() == 0)  return 201;
		if(check(Address,"*?'|'%") == false) return 2;

		String City = m_pEditCity.getEditableText().toString();
		if(City.length() == 0)  return 301;
		if(check(City,"*?'|'%") == false) return 3;

		String Zip = m_pEditZip.getEditableText().toString();
		if(Zip.length() == 0)  return 401;
		if(checkAlphabet(Zip,"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -",false) == false) return 4;

		String Badge = m_pEditBadge.getEditableText().toString();
		// Badge is optional: empty is accepted, otherwise only ASCII letters and digits are
		// allowed.
		if(checkAlphabet(Badge,"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ",true) == false) return 5;

		String Phone = m_pEditPhone.getEditableText().toString();
		if(Phone.length() == 0)  return 601;
		if(checkAlphabet(Phone,"0123456789+-,",false) == false) return 6;

		String Mobile = m_pEditMobile.getEditableText().toString();
		// Mobile is optional, unlike Phone: empty is accepted, otherwise only digits, '+', '-' and
		// ',' are allowed.
		if(checkAlphabet(Mobile,"0123456789+-,",true) == false) return 7;

		String Email = m_pEditEmail.getEditableText().toString();
		if(Email.length() == 0)  return 801;
		if(checkEmail(Email) == false) return 8;

		String Description = m_pEditDescription.getEditableText().toString();
		// Description is optional. It is screened only when non-empty, because check rejects empty
		// text.
		if(Description.length() > 0 && check(Description,"*?'|'%") == false) return 9;


		// Nothing reaches the profile until every check above has passed, so a failed save leaves
		// m_pUserProfile as it was.
		m_pUserProfile.Name = m_pEditName.getEditableText().toString();
		m_pUserProfile.Address = m_pEditAddress.getEditableText().toString();
		m_pUserProfile.City = m_pEditCity.getEditableText().toString();
		m_pUserProfile.State = (String)m_pSpinnerState.getSelectedItem();
		// The spinner's "Non-USA" entry is stored as "--".
		if (m_pUserProfile.State.compareToIgnoreCase("Non-USA") == 0)
		{
			m_pUserProfile.State = "--";
		}
		m_pUserProfile.Zip = m_pEditZip.getEditableText().toString();
		m_pUserProfile.Badge = m_pEditBadge.getEditableText().toString();
		m_pUserProfile.Phone = m_pEditPhone.getEditableText().toString();
		m_pUserProfile.Mobile = m_pEditMobile.getEditableText().toString();
		m_pUserProfile.Email = m_pEditEmail.getEditableText().toString();
		m_pUserProfile.Description = m_pEditDescription.getEditableText().toString();

		// The checkbox states overwrite the profile flags, including the EmailService value that
		// the email box click already set.
		m_pUserProfile.EmailService = (m_pCheckEmail.isChecked())?1:0;
		m_pUserProfile.ReceiveHistoricalHits = (m_pCheckReceiveHistoricalHits.isChecked())?1:0;
		m_pUserProfile.AllowSecondaryPlate = (m_pCheckAllowSecondary.isChecked())?1:0;
		m_pUserProfile.IgnoreOutOfStateAlerts = m_pCheckIgnore.isChecked()?1:0;

		return 0;
	}
	// User Interface
	private void expandAlertManagement() {
		if(m_pScrollAlertManagement.getVisibility() == View.VISIBLE)
		{
			m_pScrollAlertManagement.setVisibility(View.GONE);
			m_pScrollUserInfomation.setVisibility(View.VISIBLE);

			m_pImageTitleAlertExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleUserInfoExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
		else if(m_pScrollAlertManagement.getVisibility() == View.GONE)
		{
			m_pScrollAlertManagement.setVisibility(View.VISIBLE);
			m_pScrollUserInfomation.setVisibility(View.GONE);

			m_pImageTitleAlertExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageTitleUserInfoExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));

		}
		else
		{
			m_pScrollAlertManagement.setVisibility(View.GONE);
			m_pScrollUserInfomation.setVisibility(View.VISIBLE);

			m_pImageTitleAlertExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleUserInfoExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
	}

	/**
	 * Any state other than VISIBLE opens user details and closes alerts.
	 */
	private void expandUserProfile() {
		if(m_pScrollUserInfomation.getVisibility() == View.VISIBLE)
		{
			m_pScrollAlertManagement.setVisibility(View.VISIBLE);
			m_pScrollUserInfomation.setVisibility(View.GONE);

			m_pImageTitleAlertExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageTitleUserInfoExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
		}
		else
		{
			m_pScrollAlertManagement.setVisibility(View.GONE);
			m_pScrollUserInfomation.setVisibility(View.VISIBLE);

			m_pImageTitleAlertExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleUserInfoExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
	}

	// API
	@Override
	public void completed(VAPIRequestMC request, VBundle bundle) {
		// Timeout and invalid token are checked before the cancel flag, so the session-ended alert
		// appears even after a cancel.
		int ret = bundle.getInt("ResponseResult");

		if (ret == RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		} 
		else if (ret == RETURN_CODE.ret_code_invalid_token.ordinal() || ret == RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, AlertTag.ALERT_LOGGED_OUT.ordinal());
		} 
		else if (m_bCancelRequest) {
			m_bCancelRequest = false;
		} else {
			if (request instanceof MCUserProfileUpdate) {
				boolean hasError = true;
				hideProgress();
				// On success the screen closes through back(); any other code shows the message
				// that GetErrorMessageId returns for that code.
				if(ret == RETURN_CODE.ret_code_success.ordinal()) {
					hasError = false;
				}
				if(!hasError) {
					back();
				}
				else
				{
					showAlert(LEARNInterface.GetErrorMessageId(ret), R.string.button_ok, 0, AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step) {

	}

	@Override
	public void receiving(VAPIRequestMC request, int data) {

	}
}
