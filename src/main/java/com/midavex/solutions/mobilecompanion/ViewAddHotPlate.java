/*
 * Runs a four-step wizard that collects a hot plate entry and submits it. postShow binds the
 * widgets and takes a request object from the application store, and completed calls previewData
 * once the information request succeeds, which fills the spinners from lists kept in that same
 * store. Back and Next move m_nCurrentStep between steps one and four; moving forward validates
 * the visible step and copies its widgets into m_pDataRequest, while spinner picks are written
 * directly by m_pSpinnerSelected. Finish validates step four, may show the audit screen, then
 * sends m_pDataRequest with MCAddHotPlateAddHotlist, whose result comes back through completed.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddHotPlateAddHotlist;
import com.midavex.solutions.communicate.MCAddHotPlateGetInfomations;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAddHotPlateRequest;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VDataList;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the dismiss listener for every child screen it opens with this, and as the listener
 * for its own API requests, so child results and server replies both come back into this class.
 */
public class ViewAddHotPlate extends VView implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener {
	/**
	 * Widget fields are grouped by the layout that holds them: step one, step two, step three's
	 * six notes, step four and the Back/Next row; postShow binds all of them.
	 */
	TextView m_pLabelHotlistAlertsTitle, m_pLabelAddHotPlateStep;
	LinearLayout m_pLayoutAddHotPlateStepOne;
	EditText m_pEditAddHotPlateHotPlate;
	Spinner m_pSpinnerAddHotPlateAlert, m_pSpinnerAddHotPlateState;
	Button m_pButtonAddHotPlateAddAlert;
	EditText m_pEditAddHotPlateOwner, m_pEditAddHotPlateMake, m_pEditAddHotPlateModel;
	EditText m_pEditAddHotPlateYear, m_pEditAddHotPlateVIN;
	LinearLayout m_pLayoutAddHotPlateStepTwo;
	EditText m_pEditAddHotPlateDateOfLoad, m_pEditAddHotPlateOrderDate;
	CheckBox m_pCheckAddHotPlateOrderDate;
	Button m_pButtonAddHotPlateOrderDate;
	CheckBox m_pCheckAddHotPlateAssignAlertLevel;
	Spinner  m_pSpinnerAddHotPlateAssignAlertLevel, m_pSpinnerAddHotPlateDistribution;
	LinearLayout m_pLayoutAddHotPlateDistributionSelectUser;
	Button m_pButtonAddHotPlateDistributionSelectUser;
	CheckBox m_pCheckAddHotPlateEmailRecipient;
	EditText m_pEditAddHotPlateEmailRecipient;
	CheckBox m_pCheckAddHotPlateMakeInactiveAfter;
	EditText m_pEditAddHotPlateMakeInactiveAfter;
	CheckBox m_pCheckAddHotPlateGenarateHistorical;
	EditText m_pEditAddHotPlateGenarateHistorical;
	LinearLayout m_pLayoutAddHotPlateStepThree;
	CheckBox m_pCheckAddHotPlateStep3Note1;
	EditText m_pEditAddHotPlateStep3Note1Subject, m_pEditAddHotPlateStep3Note1;
	CheckBox m_pCheckAddHotPlateStep3Note2;
	EditText m_pEditAddHotPlateStep3Note2Subject, m_pEditAddHotPlateStep3Note2;
	CheckBox m_pCheckAddHotPlateStep3Note3;
	EditText m_pEditAddHotPlateStep3Note3Subject, m_pEditAddHotPlateStep3Note3;
	CheckBox m_pCheckAddHotPlateStep3Note4;
	EditText m_pEditAddHotPlateStep3Note4Subject, m_pEditAddHotPlateStep3Note4;
	CheckBox m_pCheckAddHotPlateStep3Note5;
	EditText m_pEditAddHotPlateStep3Note5Subject, m_pEditAddHotPlateStep3Note5;
	CheckBox m_pCheckAddHotPlateStep3Note6;
	EditText m_pEditAddHotPlateStep3Note6Subject, m_pEditAddHotPlateStep3Note6;
	LinearLayout m_pLayoutAddHotPlateStepFour;
	EditText m_pEditAddHotPlateStep4Subject, m_pEditAddHotPlateStep4Comment;
	LinearLayout m_pLayoutAddHotPlateButton;
	Button m_pButtonAddHotPlateBack, m_pButtonAddHotPlateNext;
	/**
	 * Entries are VData, where _data is the label shown in a spinner; for distribution and alert
	 * level, _id is the value stored in the request. Those two lists begin with a placeholder row,
	 * so a list index equals a spinner position.
	 */
	VDataList m_pListUser, m_pListAlert, m_pListDistribution, m_pListEmailSupport, m_pListEmailNotSupport,
					m_pListAssignAlertLevel;
	/**
	 * m_pListSelectedUser holds the user IDs picked in the select-user screen, without duplicates;
	 * checkStepTwoData joins them with commas when distribution is "1".
	 */
	List<String> m_pListStates, m_pListSelectedUser;
	/**
	 * The visible step, 1 to 4 once showStepOne has run; previousStep briefly drops it to 0 and
	 * then restores it to 1.
	 */
	int m_nCurrentStep;
	/**
	 * Held in the application store under "AddHotPlateRequest"; it is filled step by step and
	 * finishWizard sends it as a whole.
	 */
	VAddHotPlateRequest m_pDataRequest;
	VUserProfile m_pAuditInfo;
	/**
	 * While true, showAudit opens the audit screen for users with audit permission; an OK on that
	 * screen can turn it off so that a later Finish skips the audit.
	 */
	boolean m_bShowAudit;

	/**
	 * Each child screen is created again every time it opens; cancelAllChild or customDismiss
	 * cancels it and clears its field.
	 */
	ViewCommonMenu m_pViewMenu;
	ViewAddHotPlateAddNewAlert m_pViewAddHotPlateAddNewAlert;
	ViewAddHotPlateSelectOrderDate m_pViewAddHotPlateSelectOrderDate;
	ViewAddHotlistPlateSelectUser m_pViewAddHotlistPlateSelectUser;
	ViewAuditInquiry m_pViewAudit;

	public ViewAddHotPlate(Activity pActivity, VInterface.onViewDismissListenner listener){
		super(pActivity, listener);
	}

	@Override
	protected void alertPositiveButtonClick(int tag){
		// Only three alert tags close the screen: a logout alert closes it with CodeLogout, and
		// both the cancel confirmation and the success message close it with CodeOK. Any other
		// tag, including ALERT_COMMON and the information-failure tag, leaves the screen open.
		if (tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			this.dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		} else if (tag == VEnum.AlertTag.ALERT_CREATEHOTLIST_CONFIRM_CANCEL.ordinal()) {
			this.dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		} else if (tag == VEnum.AlertTag.ALERT_CREATEHOTLIST_ADD_HOT_LIST_SUCCESS.ordinal()) {
			this.dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}

	/**
	 * No alert on this screen acts on its negative button, so answering No to the cancel
	 * confirmation keeps the wizard on its current step.
	 */
	@Override
	protected void alertNegativeButtonClick(int tag){
	}

	@Override
	protected void customButtonClickListener(View v){
		// Dispatches by the identity of the clicked view, so a widget only reaches this method if
		// postShow registered it with m_pButtonClickListener. Each option checkbox enables its
		// paired input; unchecking also clears that input and moves focus back to the plate field,
		// so focus does not stay on a disabled widget.
		if (v == m_pButtonAddHotPlateAddAlert) {
			showScreenAlertNewAlert();
		} else if (v == m_pButtonAddHotPlateDistributionSelectUser) {
			showScreenSelectUser();
		} else if (v == m_pButtonAddHotPlateBack) {
			previousStep();
		} else if (v == m_pButtonAddHotPlateNext) {
			nextStep();
		} else if (v == m_pCheckAddHotPlateOrderDate) {
			boolean check = m_pCheckAddHotPlateOrderDate.isChecked();
			m_pButtonAddHotPlateOrderDate.setEnabled(check);
			// The order date is reset to the load date whenever the box is toggled either way, so
			// unchecking throws away a date picked earlier and the field shows the load date
			// again.
			m_pDataRequest.DateOfOrder = m_pDataRequest.DateOfLoad;
			if (check == false) {
				m_pEditAddHotPlateOrderDate.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			} else {
				m_pEditAddHotPlateOrderDate.requestFocus();
			}
			m_pEditAddHotPlateOrderDate.setText(m_pDataRequest.DateOfOrder);
		} else if (v == m_pButtonAddHotPlateOrderDate) {
			showSelectOrderDate();
		} else if (v == m_pCheckAddHotPlateAssignAlertLevel) {
			boolean check = m_pCheckAddHotPlateAssignAlertLevel.isChecked();
			m_pSpinnerAddHotPlateAssignAlertLevel.setEnabled(check);
			if(check == false){
				// Unchecking puts the level spinner back on its placeholder and clears the stored
				// level; checkStepTwoData only requires a level while this box is checked.
				m_pSpinnerAddHotPlateAssignAlertLevel.setSelection(0);
				m_pDataRequest.AssignAlertLevel = "";
				m_pSpinnerAddHotPlateAssignAlertLevel.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pSpinnerAddHotPlateAssignAlertLevel.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateEmailRecipient) {
			// Only the text field is cleared here; m_pDataRequest.EmailRecipient is written later
			// by checkEmailStepTwo from whatever the field then holds.
			boolean check = m_pCheckAddHotPlateEmailRecipient.isChecked();
			m_pEditAddHotPlateEmailRecipient.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateEmailRecipient.setText("");
				m_pEditAddHotPlateEmailRecipient.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateEmailRecipient.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateMakeInactiveAfter) {
			boolean check = m_pCheckAddHotPlateMakeInactiveAfter.isChecked();
			m_pEditAddHotPlateMakeInactiveAfter.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateMakeInactiveAfter.setText("");
				m_pEditAddHotPlateMakeInactiveAfter.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateMakeInactiveAfter.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateGenarateHistorical) {
			boolean check = m_pCheckAddHotPlateGenarateHistorical.isChecked();
			m_pEditAddHotPlateGenarateHistorical.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateGenarateHistorical.setText("");
				m_pEditAddHotPlateGenarateHistorical.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateGenarateHistorical.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note1) {
			// All six note checkboxes follow one pattern: checking enables both the subject and
			// the body and focuses the subject, while unchecking empties both. checkStepThreeData
			// reads the same pairs and the same boxes.
			boolean check = m_pCheckAddHotPlateStep3Note1.isChecked();
			m_pEditAddHotPlateStep3Note1Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note1.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note1Subject.setText("");
				m_pEditAddHotPlateStep3Note1Subject.clearFocus();
				m_pEditAddHotPlateStep3Note1.setText("");
				m_pEditAddHotPlateStep3Note1.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note1Subject.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note2) {
			boolean check = m_pCheckAddHotPlateStep3Note2.isChecked();
			m_pEditAddHotPlateStep3Note2Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note2.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note2Subject.setText("");
				m_pEditAddHotPlateStep3Note2Subject.clearFocus();
				m_pEditAddHotPlateStep3Note2.setText("");
				m_pEditAddHotPlateStep3Note2.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note2Subject.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note3) {
			boolean check = m_pCheckAddHotPlateStep3Note3.isChecked();
			m_pEditAddHotPlateStep3Note3Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note3.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note3Subject.setText("");
				m_pEditAddHotPlateStep3Note3Subject.clearFocus();
				m_pEditAddHotPlateStep3Note3.setText("");
				m_pEditAddHotPlateStep3Note3.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note3Subject.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note4) {
			boolean check = m_pCheckAddHotPlateStep3Note4.isChecked();
			m_pEditAddHotPlateStep3Note4Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note4.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note4Subject.setText("");
				m_pEditAddHotPlateStep3Note4Subject.clearFocus();
				m_pEditAddHotPlateStep3Note4.setText("");
				m_pEditAddHotPlateStep3Note4.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note4Subject.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note5) {
			boolean check = m_pCheckAddHotPlateStep3Note5.isChecked();
			m_pEditAddHotPlateStep3Note5Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note5.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note5Subject.setText("");
				m_pEditAddHotPlateStep3Note5Subject.clearFocus();
				m_pEditAddHotPlateStep3Note5.setText("");
				m_pEditAddHotPlateStep3Note5.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note5Subject.requestFocus();
			}
		} else if (v == m_pCheckAddHotPlateStep3Note6) {
			boolean check = m_pCheckAddHotPlateStep3Note6.isChecked();
			m_pEditAddHotPlateStep3Note6Subject.setEnabled(check);
			m_pEditAddHotPlateStep3Note6.setEnabled(check);
			if(check == false){
				m_pEditAddHotPlateStep3Note6Subject.setText("");
				m_pEditAddHotPlateStep3Note6Subject.clearFocus();
				m_pEditAddHotPlateStep3Note6.setText("");
				m_pEditAddHotPlateStep3Note6.clearFocus();
				m_pEditAddHotPlateHotPlate.requestFocus();
			}else {
				m_pEditAddHotPlateStep3Note6Subject.requestFocus();
			}
		} else if (v == m_pButtonNavigationMenu) {
			// The menu gets this as its listener, so the menu codes it returns come through
			// viewDismiss, which passes them on by dismissing this screen.
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
			m_pViewMenu.show();
		}
	}

	@Override
	public void cancelAllChild(){
		// Cancels and forgets each open child screen except the audit screen, which customDismiss
		// handles. Setting a field to null means a second call does not cancel the same screen
		// again.
		if(m_pViewAddHotlistPlateSelectUser != null){
			m_pViewAddHotlistPlateSelectUser.cancel();
			m_pViewAddHotlistPlateSelectUser = null;
		}
		if(m_pViewAddHotPlateAddNewAlert != null){
			m_pViewAddHotPlateAddNewAlert.cancel();
			m_pViewAddHotPlateAddNewAlert = null;
		}
		if(m_pViewAddHotPlateSelectOrderDate != null){
			m_pViewAddHotPlateSelectOrderDate.cancel();
			m_pViewAddHotPlateSelectOrderDate = null;
		}
		if(m_pViewMenu != null){
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected void processLocalMessage(Message msg){
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event){
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event){
		return false;
	}

	@Override
	protected int customDismiss(int nDismissCode){
		// Cancels an audit screen that is still open when this screen is dismissed; returns 0 in
		// every case.
		if(m_pViewAudit != null){
			m_pViewAudit.cancel();
			m_pViewAudit = null;
		}
		return 0;
	}

	@Override
	protected boolean customBack(){
		// Back never closes the screen directly. It asks for confirmation, and a Yes reaches
		// alertPositiveButtonClick with ALERT_CREATEHOTLIST_CONFIRM_CANCEL, which dismisses with
		// CodeOK.
		showAlert(R.string.message_cancel_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_CREATEHOTLIST_CONFIRM_CANCEL.ordinal());
		return false;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event){
		boolean bRet = false;
		// Only the menu key is handled, and it returns true; every other key returns false.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
			m_pViewMenu.show();
			bRet = true;
		}
		return bRet;
	}

	@Override
	protected int customOnCancel(DialogInterface dialog){
		return 0;
	}

	@Override
	protected void preShow(){
		//inflate your activity layout here!!!
		m_pView = m_pLayoutInflate.inflate(R.layout.view_03_01_add_hot_plate, null);

   		// Adds the navigation bar, each step's labels and inputs, and the Back and Next buttons to
   		// the inherited m_arrViewResizeFollowRatio list; a widget added to the layout gets no
   		// entry unless it is added here too.
   		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutNavigation));
   		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonNavigationMenu));
   		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonNavigationBack));
   		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelHotlistAlertsTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutHotlistAlertsContents));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateStep));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateHotPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateHotPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateState));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerAddHotPlateState));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateAlert));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerAddHotPlateAlert));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateAddAlert));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateHotPlate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateOwner));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateMake));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateMake));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateModel));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateModel));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateModel));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateYear));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateVIN));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateVIN));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateDateOfLoad));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateDateOfLoad));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateOrderDate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateOrderDate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddHotPlateOrderDate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateAssignAlertLevel));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerAddHotPlateAssignAlertLevel));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateDistribution));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerAddHotPlateDistribution));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddHotPlateDistributionSelectUser));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateEmailRecipient));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateEmailRecipient));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateMakeInactiveAfter));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateMakeInactiveAfter));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateMakeInactiveAfter));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateGenarateHistorical));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateGenarateHistorical));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateGenarateHistorical));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateStep3Title));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateTextViewSelect));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateTextViewTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateTextViewData));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note1Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note1));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote2));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note2));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note2Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note2));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote3));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note3));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note3Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note3));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote4));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note4));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note4Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note4));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote5));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note5));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note5Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note5));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddHotPlateNote6));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.CheckAddHotPlateStep3Note6));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note6Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep3Note6));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateStep4Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep4Subject));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddHotPlateStep4Comment));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddHotPlateStep4Comment));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddHotPlateBack));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddHotPlateNext));
	}

	@Override
	protected boolean postShow() {
		//findview here!!!
		m_pLabelHotlistAlertsTitle = (TextView) m_pView.findViewById(R.id.LabelHotlistAlertsTitle);
		// Every widget field is bound here. The click handlers, previewData and the step methods
		// all dereference these fields, so they depend on postShow having run first.
		m_pLabelAddHotPlateStep = (TextView) m_pView.findViewById(R.id.LabelAddHotPlateStep);

		m_pLayoutAddHotPlateStepOne = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateStepOne);
		m_pEditAddHotPlateHotPlate = (EditText) m_pView.findViewById(R.id.EditAddHotPlateHotPlate);
		m_pSpinnerAddHotPlateState = (Spinner) m_pView.findViewById(R.id.SpinnerAddHotPlateState);
		m_pSpinnerAddHotPlateAlert = (Spinner) m_pView.findViewById(R.id.SpinnerAddHotPlateAlert);
		m_pButtonAddHotPlateAddAlert = (Button) m_pView.findViewById(R.id.ButtonAddHotPlateAddAlert);
		m_pEditAddHotPlateOwner = (EditText) m_pView.findViewById(R.id.EditAddHotPlateOwner);
		m_pEditAddHotPlateMake = (EditText) m_pView.findViewById(R.id.EditAddHotPlateMake);
		m_pEditAddHotPlateModel = (EditText) m_pView.findViewById(R.id.EditAddHotPlateModel);
		m_pEditAddHotPlateYear = (EditText) m_pView.findViewById(R.id.EditAddHotPlateYear);
		m_pEditAddHotPlateVIN = (EditText) m_pView.findViewById(R.id.EditAddHotPlateVIN);

		m_pLayoutAddHotPlateStepTwo = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateStepTwo);
		m_pEditAddHotPlateDateOfLoad = (EditText) m_pView.findViewById(R.id.EditAddHotPlateDateOfLoad);
		m_pEditAddHotPlateOrderDate = (EditText) m_pView.findViewById(R.id.EditAddHotPlateOrderDate);
		m_pCheckAddHotPlateOrderDate = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateOrderDate);
		m_pButtonAddHotPlateOrderDate = (Button) m_pView.findViewById(R.id.ButtonAddHotPlateOrderDate);
		m_pCheckAddHotPlateAssignAlertLevel = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateAssignAlertLevel);
		m_pSpinnerAddHotPlateAssignAlertLevel = (Spinner) m_pView.findViewById(R.id.SpinnerAddHotPlateAssignAlertLevel);
		m_pSpinnerAddHotPlateDistribution = (Spinner) m_pView.findViewById(R.id.SpinnerAddHotPlateDistribution);
		m_pLayoutAddHotPlateDistributionSelectUser = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateDistributionSelectUser);
		m_pButtonAddHotPlateDistributionSelectUser = (Button) m_pView.findViewById(R.id.ButtonAddHotPlateDistributionSelectUser);
		m_pCheckAddHotPlateEmailRecipient = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateEmailRecipient);
		m_pEditAddHotPlateEmailRecipient = (EditText) m_pView.findViewById(R.id.EditAddHotPlateEmailRecipient);
		m_pCheckAddHotPlateMakeInactiveAfter = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateMakeInactiveAfter);
		m_pEditAddHotPlateMakeInactiveAfter = (EditText) m_pView.findViewById(R.id.EditAddHotPlateMakeInactiveAfter);
		m_pCheckAddHotPlateGenarateHistorical = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateGenarateHistorical);
		m_pEditAddHotPlateGenarateHistorical = (EditText) m_pView.findViewById(R.id.EditAddHotPlateGenarateHistorical);

		m_pLayoutAddHotPlateStepThree = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateStepThree);
		m_pCheckAddHotPlateStep3Note1 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note1);
		m_pEditAddHotPlateStep3Note1Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note1Subject);
		m_pEditAddHotPlateStep3Note1 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note1);
		m_pCheckAddHotPlateStep3Note2 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note2);
		m_pEditAddHotPlateStep3Note2Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note2Subject);
		m_pEditAddHotPlateStep3Note2 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note2);
		m_pCheckAddHotPlateStep3Note3 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note3);
		m_pEditAddHotPlateStep3Note3Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note3Subject);
		m_pEditAddHotPlateStep3Note3 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note3);
		m_pCheckAddHotPlateStep3Note4 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note4);
		m_pEditAddHotPlateStep3Note4Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note4Subject);
		m_pEditAddHotPlateStep3Note4 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note4);
		m_pCheckAddHotPlateStep3Note5 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note5);
		m_pEditAddHotPlateStep3Note5Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note5Subject);
		m_pEditAddHotPlateStep3Note5 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note5);
		m_pCheckAddHotPlateStep3Note6 = (CheckBox) m_pView.findViewById(R.id.CheckAddHotPlateStep3Note6);
		m_pEditAddHotPlateStep3Note6Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note6Subject);
		m_pEditAddHotPlateStep3Note6 = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep3Note6);

		m_pLayoutAddHotPlateStepFour = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateStepFour);
		m_pEditAddHotPlateStep4Subject = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep4Subject);
		m_pEditAddHotPlateStep4Comment = (EditText) m_pView.findViewById(R.id.EditAddHotPlateStep4Comment);

		m_pLayoutAddHotPlateButton = (LinearLayout) m_pView.findViewById(R.id.LayoutAddHotPlateButton);
		m_pButtonAddHotPlateBack = (Button) m_pView.findViewById(R.id.ButtonAddHotPlateBack);
		m_pButtonAddHotPlateNext = (Button) m_pView.findViewById(R.id.ButtonAddHotPlateNext);

		//set click listener or another listener!!!
		m_pButtonAddHotPlateAddAlert.setOnClickListener(m_pButtonClickListener);

		m_pButtonAddHotPlateBack.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddHotPlateNext.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateAssignAlertLevel.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddHotPlateDistributionSelectUser.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateEmailRecipient.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateMakeInactiveAfter.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateGenarateHistorical.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateOrderDate.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddHotPlateOrderDate.setOnClickListener(m_pButtonClickListener);

		// Each optional input starts enabled only if its checkbox is already checked, which is the
		// same state the click handlers keep from then on.
		m_pSpinnerAddHotPlateAssignAlertLevel.setEnabled(m_pCheckAddHotPlateAssignAlertLevel.isChecked());
		m_pEditAddHotPlateEmailRecipient.setEnabled(m_pCheckAddHotPlateEmailRecipient.isChecked());
		m_pEditAddHotPlateMakeInactiveAfter.setEnabled(m_pCheckAddHotPlateMakeInactiveAfter.isChecked());
		m_pEditAddHotPlateGenarateHistorical.setEnabled(m_pCheckAddHotPlateGenarateHistorical.isChecked());

		m_pCheckAddHotPlateStep3Note1.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateStep3Note2.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateStep3Note3.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateStep3Note4.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateStep3Note5.setOnClickListener(m_pButtonClickListener);
		m_pCheckAddHotPlateStep3Note6.setOnClickListener(m_pButtonClickListener);

		// Because the request object lives in the application store, the same instance is reused
		// each time this screen opens; clear is called on every opening, whether the object was
		// found or was just created.
		m_pDataRequest = (VAddHotPlateRequest)m_pApplication.getObject("AddHotPlateRequest");
		m_pAuditInfo = (VUserProfile)m_pApplication.getObject("LPQuerySearchFilter");
		if(m_pDataRequest == null){
			m_pDataRequest = new VAddHotPlateRequest();
			m_pApplication.putObject("AddHotPlateRequest", m_pDataRequest);
		}
		m_pDataRequest.clear();

		// Each opening starts with the audit screen allowed again.
		m_bShowAudit = true;
		return true;
	}

	@Override
	protected void reloadData(){
	}

	@Override
	protected void previewData() {
		// Reads the lists held in the application store under the AddHotPlate keys and builds one
		// adapter per spinner. In each adapter, position 0 is a placeholder, and
		// m_pSpinnerSelected stores a pick at position 0 as an empty string.
		m_pListUser = (VDataList)m_pApplication.getObject("AddHotPlateListUser");
		// The selected users start empty on every call, so users picked before previewData runs
		// again are dropped.
		m_pListSelectedUser = new ArrayList<>();
		m_pListStates = (List<String>)m_pApplication.getObject("AddHotPlateListState");
		if(m_pListStates == null){
			m_pListStates = new ArrayList<>();
			m_pListStates.add("- Select -");
		}
		m_pListAlert = (VDataList)m_pApplication.getObject("AddHotPlateListAlert");
		m_pListEmailNotSupport = (VDataList)m_pApplication.getObject("AddHotPlateListEmailNotSupport");
		m_pListEmailSupport = (VDataList)m_pApplication.getObject("AddHotPlateListEmailSupport");

		//Spinner state
		ArrayAdapter<CharSequence> adapterStates = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterStates.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// selected keeps the last state equal to m_pDataRequest.State, ignoring case; when nothing
		// matches it stays 0, the placeholder row.
		int selected = 0, count = 0;
		adapterStates.add(m_pActivity.getString(R.string.label_select_dash));
		for(String state : m_pListStates){
			adapterStates.add(state);
			if(state.compareToIgnoreCase(m_pDataRequest.State)==0){
				selected = count;
			}
			count++;
		}
		SetSpinnerComponents(m_pSpinnerAddHotPlateState, adapterStates, m_pSpinnerSelected, selected);
		//-----------------------------------

		//Spinner alert
		ArrayAdapter<CharSequence> adapterAlerts = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterAlerts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selected = 0;
		count = 0;
		adapterAlerts.add(m_pActivity.getString(R.string.label_select_dash));
		// A missing alert list is replaced by an empty one, so viewDismiss can append a newly
		// created alert and RefreshListAlert can loop over it.
		if(m_pListAlert == null){
			m_pListAlert = new VDataList();
		}
		for(VData alert : m_pListAlert){
			adapterAlerts.add(alert._data);
			if(alert._data.compareToIgnoreCase(m_pDataRequest.Alert)==0){
				selected = count;
			}
			count++;
		}

		SetSpinnerComponents(m_pSpinnerAddHotPlateAlert, adapterAlerts, m_pSpinnerSelected, selected);
		//------------

		m_pEditAddHotPlateDateOfLoad.setText(m_pDataRequest.DateOfLoad);
		m_pEditAddHotPlateOrderDate.setText(m_pDataRequest.DateOfOrder);

		// The distribution list starts empty here and is filled after the alert-level block, where
		// its entries depend on permissions.
		m_pListDistribution = new VDataList();
		//Spinner alert level
		m_pListAssignAlertLevel = new VDataList();
		// Level ids run opposite to the labels: Low is "3", Medium "2" and High "1".
		// m_pSpinnerSelected stores the _id of the row at the picked position, so picking position
		// 3 stores "1".
		m_pListAssignAlertLevel.add(new VData("-1",m_pActivity.getString(R.string.label_select_dash)));
		m_pListAssignAlertLevel.add(new VData("3", m_pActivity.getString(R.string.label_low)));
		m_pListAssignAlertLevel.add(new VData("2", m_pActivity.getString(R.string.label_medium)));
		m_pListAssignAlertLevel.add(new VData("1", m_pActivity.getString(R.string.label_high)));
		ArrayAdapter<CharSequence> adapterAssignAlertLevel = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterAssignAlertLevel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selected = 0;
		count = 0;
		for(VData alertLevel : m_pListAssignAlertLevel){
			adapterAssignAlertLevel.add(alertLevel._data);
			if(alertLevel._id.compareToIgnoreCase(m_pDataRequest.Alert)==0){
				selected = count;
			}
			count++;
		}
		SetSpinnerComponents(m_pSpinnerAddHotPlateAssignAlertLevel, adapterAssignAlertLevel, m_pSpinnerSelected, selected);
		m_pCheckAddHotPlateAssignAlertLevel.setChecked(m_pDataRequest.Alert.length() > 0);
		//---------

		//Spinner distribution
		m_pListDistribution.add(new VData("-1", m_pActivity.getString(R.string.label_select_dash)));
		if(LEARNInterface.GetPermission( LEARNInterface.Permission.PermissionAddHotPlateAgency.ordinal()) == 1 ) {
			m_pListDistribution.add(new VData("0", m_pActivity.getString(R.string.label_all_agency_users)));
		}
		if(LEARNInterface.GetPermission( LEARNInterface.Permission.PermissionAddHotPlatePrivate.ordinal()) == 1 ) {
			m_pListDistribution.add(new VData("1", m_pActivity.getString(R.string.label_select_users)));
		}
		m_pListDistribution.add(new VData("2", m_pActivity.getString(R.string.label_only_email_recipients)));
		ArrayAdapter<CharSequence> adapterDistribution = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterDistribution.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selected = 0;
		count = 0;
		for(VData distribution : m_pListDistribution){
			adapterDistribution.add(distribution._data);
			if(distribution._id.compareToIgnoreCase(m_pDataRequest.Distribution)==0){
				selected = count;
			}
			count++;
		}

		SetSpinnerComponents(m_pSpinnerAddHotPlateDistribution, adapterDistribution, m_pSpinnerSelected, selected);
		//-----------------------------------

		m_pCheckAddHotPlateEmailRecipient.setChecked(m_pDataRequest.EmailRecipient.length() > 0);
		m_pCheckAddHotPlateEmailRecipient.setEnabled(m_pDataRequest.Distribution.compareToIgnoreCase("2")!=0);

		// previewData always ends on step one, whatever step was showing before.
		showStepOne();
	}

	void nextStep(){
		// Each case validates the visible step inside its show method and stays on the current
		// step when validation fails; on step four it hands over to showAudit, which validates
		// step four and then submits.
		switch (m_nCurrentStep) {
			case 1:
				showStepTwo(true);
				break;
			case 2:
				showStepThree(true);
				break;
			case 3:
				showStepFour(true);
				break;
			case 4:
				showAudit();
				break;
			default:
				break;
		}
	}

	void previousStep(){
		// Going back passes false, so no validation runs. From step one the step drops to 0, is
		// put back to 1, and the cancel confirmation appears instead of a step change.
		m_nCurrentStep--;
		if(m_nCurrentStep < 0){
			m_nCurrentStep = 0;
		}
		switch (m_nCurrentStep){
			case 0:
				m_nCurrentStep = 1;
				showAlert(R.string.message_cancel_confirm, R.string.button_yes, R.string.button_no, VEnum.AlertTag.ALERT_CREATEHOTLIST_CONFIRM_CANCEL.ordinal());
				break;
			case 1:
				showStepOne();
				break;
			case 2:
				showStepTwo(false);
				break;
			case 3:
				showStepThree(false);
				break;
			case 4:
				showStepFour(false);
				break;
			default:
				break;
		}
	}

	boolean checkStepOneData(){
		// Returns false after showing the alert for the first rule that fails. When MultiLanguage
		// is off, the plate needs at least 3 characters, all ASCII letters or digits. In every
		// mode it needs 3 characters, and State and Alert, which the spinner listener sets, must
		// both be non-empty.
		boolean bRet = false;

		String strHotPlate = m_pEditAddHotPlateHotPlate.getText().toString();
		if (!m_pApplication.getBoolean("MultiLanguage")) {
			if (strHotPlate.length() < 3) {
				showAlert(R.string.message_hot_plate_length_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			} else if (!check(strHotPlate, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")) {
				showAlert(R.string.message_search_plate_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}
		// This length check runs in every language mode, so a plate shorter than 3 characters
		// always fails, even with MultiLanguage on.
		if(strHotPlate.length() < 3){
			showAlert(R.string.message_hot_plate_length_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else if (m_pDataRequest.State.length() == 0) {
			showAlert(R.string.message_state_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else if(m_pDataRequest.Alert.length() == 0){
			showAlert(R.string.message_alert_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else{
			// Only when every rule passes are the plate and the optional owner, make, model, year
			// and VIN copied into the request; these optional fields are not checked and may be
			// empty.
			m_pDataRequest.HotPlate = strHotPlate;
			m_pDataRequest.Owner = m_pEditAddHotPlateOwner.getEditableText().toString();
			m_pDataRequest.Make = m_pEditAddHotPlateMake.getEditableText().toString();
			m_pDataRequest.Model = m_pEditAddHotPlateModel.getEditableText().toString();
			m_pDataRequest.Year = m_pEditAddHotPlateYear.getEditableText().toString();
			m_pDataRequest.VIN = m_pEditAddHotPlateVIN.getEditableText().toString();
			bRet = true;
		}
		return bRet;
	}

	boolean check(String string, String patern){
		// Returns true when each character of string occurs in patern, tested one character at a
		// time; an empty string passes. Example: "AB12" passes the letter-and-digit pattern, while
		// "AB-12" fails at the '-'.
		boolean bRet = true;
		for(int i = 0; i < string.length(); i++) {
			if(!patern.contains(string.substring(i,i+1))) {
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	boolean checkEmailStepTwo(){
		// Validates only while the email box is checked: the address must be non-empty and must
		// pass checkEmail. When the box is unchecked, the field's text, empty after unchecking, is
		// stored without any checks and the method returns true.
		boolean bRet = false;
		String strEmailRecipient = m_pEditAddHotPlateEmailRecipient.getText().toString();
		if(m_pCheckAddHotPlateEmailRecipient.isChecked() ) {
			if(strEmailRecipient.length() == 0){
				showAlert(R.string.message_email_recipent_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}else if(!DfcGlobalFunctions.checkEmail(strEmailRecipient)){
				showAlert(R.string.message_email_format, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}else{
				// The supported list is searched first and needs an exact match ignoring case, so
				// an address listed there is accepted even when it also contains a blocked domain.
				if (m_pListEmailSupport != null && m_pListEmailSupport.size() > 0) {
					for (VData data : m_pListEmailSupport) {
						if (data != null && data._data.compareToIgnoreCase(strEmailRecipient) == 0) {
							m_pDataRequest.EmailRecipient = strEmailRecipient;
							return true;
						}
					}
				}

				for(VData data : m_pListEmailNotSupport){
					if (strEmailRecipient.indexOf(data._data) > -1) {
						showAlert(R.string.message_email_domain, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
						return bRet;
					}
				}

			}
		}

		m_pDataRequest.EmailRecipient = strEmailRecipient;
		return true;
	}

	boolean checkStepTwoData(){
		// Checks in order: the alert level while its box is checked, the distribution, the
		// inactive days, the historical hits, then the selected users when distribution is "1". On
		// a failure it shows one alert and returns false with nothing written; the level and
		// distribution are already in the request from the spinner listener.
		boolean bRet = false;
		if(m_pCheckAddHotPlateAssignAlertLevel.isChecked() && m_pDataRequest.AssignAlertLevel.length() == 0){
			showAlert(R.string.message_alert_level_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else if(m_pDataRequest.Distribution.length() == 0){
			showAlert(R.string.message_distribution_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}else{
			String strMakeInactiveAfter = m_pEditAddHotPlateMakeInactiveAfter.getText().toString();
			if(m_pCheckAddHotPlateMakeInactiveAfter.isChecked() && strMakeInactiveAfter.length() == 0){
				showAlert(R.string.message_day_make_inactive_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}else{
				String strGenarateHistorical = m_pEditAddHotPlateGenarateHistorical.getText().toString();
				if(m_pCheckAddHotPlateGenarateHistorical.isChecked() && strGenarateHistorical.length() == 0){
					showAlert(R.string.message_generate_historical_hits_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}else{
					String strSelectedUsers = "";
					if(m_pDataRequest.Distribution.compareToIgnoreCase("1") == 0){
						if(m_pListSelectedUser.size() == 0){
							showAlert(R.string.message_select_user_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
							return bRet;
						}else{
							for(String strID : m_pListSelectedUser){
								strSelectedUsers += strID + ",";
							}
							// Example: selected IDs 12 and 34 build "12,34," and cutting the last
							// character gives "12,34". The empty list already returned above, so
							// this cut never runs on an empty string.
							strSelectedUsers = strSelectedUsers.substring(0, strSelectedUsers.length()-1);
						}
					}
					// The order date comes from its text field, which holds either the load date
					// or the date formatted by viewDismiss after a pick.
					m_pDataRequest.DateOfOrder = m_pEditAddHotPlateOrderDate.getEditableText().toString();
					// For any distribution other than "1", UserDistribution is written as an empty
					// string.
					m_pDataRequest.UserDistribution = strSelectedUsers;
					m_pDataRequest.MakeInactiveAfter = strMakeInactiveAfter;
					m_pDataRequest.GenerateHistoricalHitsForLast = strGenarateHistorical;
					return true;
				}
			}
		}

		return bRet;
	}

	boolean checkStepThreeData(){
		// Notes are handled one to six. Each pair is read into the request and then blanked if its
		// box is unchecked, and a checked note needs both a title and data. It stops at the first
		// incomplete note, so the notes before it are already written.
		boolean bRet = false;

		m_pDataRequest.TitleNode1 = m_pEditAddHotPlateStep3Note1Subject.getEditableText().toString();
		m_pDataRequest.DataNode1 = m_pEditAddHotPlateStep3Note1.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note1.isChecked()){
			if(m_pDataRequest.TitleNode1.length() == 0 || m_pDataRequest.DataNode1.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode1 = "";
			m_pDataRequest.DataNode1 = "";
		}

		m_pDataRequest.TitleNode2 = m_pEditAddHotPlateStep3Note2Subject.getEditableText().toString();
		m_pDataRequest.DataNode2 = m_pEditAddHotPlateStep3Note2.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note2.isChecked()){
			if(m_pDataRequest.TitleNode2.length() == 0 || m_pDataRequest.DataNode2.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode2 = "";
			m_pDataRequest.DataNode2 = "";
		}

		m_pDataRequest.TitleNode3 = m_pEditAddHotPlateStep3Note3Subject.getEditableText().toString();
		m_pDataRequest.DataNode3 = m_pEditAddHotPlateStep3Note3.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note3.isChecked()){
			if(m_pDataRequest.TitleNode3.length() == 0 || m_pDataRequest.DataNode3.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode3 = "";
			m_pDataRequest.DataNode3 = "";
		}

		m_pDataRequest.TitleNode4 = m_pEditAddHotPlateStep3Note4Subject.getEditableText().toString();
		m_pDataRequest.DataNode4 = m_pEditAddHotPlateStep3Note4.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note4.isChecked()){
			if(m_pDataRequest.TitleNode4.length() == 0 || m_pDataRequest.DataNode4.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode4 = "";
			m_pDataRequest.DataNode4 = "";
		}

		m_pDataRequest.TitleNode5 = m_pEditAddHotPlateStep3Note5Subject.getEditableText().toString();
		m_pDataRequest.DataNode5 = m_pEditAddHotPlateStep3Note5.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note5.isChecked()){
			if(m_pDataRequest.TitleNode5.length() == 0 || m_pDataRequest.DataNode5.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode5 = "";
			m_pDataRequest.DataNode5 = "";
		}

		m_pDataRequest.TitleNode6 = m_pEditAddHotPlateStep3Note6Subject.getEditableText().toString();
		m_pDataRequest.DataNode6 = m_pEditAddHotPlateStep3Note6.getEditableText().toString();
		if(m_pCheckAddHotPlateStep3Note6.isChecked()){
			if(m_pDataRequest.TitleNode6.length() == 0 || m_pDataRequest.DataNode6.length() == 0){
				showAlert(R.string.message_title_data_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return bRet;
			}
		}else{
			m_pDataRequest.TitleNode6 = "";
			m_pDataRequest.DataNode6 = "";
		}
		return true;

	}

	boolean checkStepFourData(){
		// The subject and the comment must be both empty or both filled. Example: subject "Stolen"
		// with an empty comment fails, while both empty passes.
		boolean bRet = false;
		m_pDataRequest.SubjectComment = m_pEditAddHotPlateStep4Subject.getEditableText().toString();
		m_pDataRequest.ContentComment = m_pEditAddHotPlateStep4Comment.getEditableText().toString();

		if(m_pDataRequest.SubjectComment.length() == 0 && m_pDataRequest.ContentComment.length() > 0 ||
				m_pDataRequest.SubjectComment.length() > 0 && m_pDataRequest.ContentComment.length() == 0){
			showAlert(R.string.message_sbj_cmt_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return bRet;
		}
		return true;
	}

	void showStepOne(){
		// Step one labels the Back button Cancel, because previousStep from step one asks to
		// cancel the wizard; each show method makes exactly one of the four step layouts visible.
		m_nCurrentStep = 1;
		m_pButtonAddHotPlateBack.setText(m_pActivity.getString(R.string.button_cancel));
		m_pButtonAddHotPlateNext.setText(m_pActivity.getString(R.string.button_next));
		m_pLabelAddHotPlateStep.setText(m_pActivity.getString(R.string.label_step_one));
		m_pEditAddHotPlateHotPlate.requestFocus();
		m_pLayoutAddHotPlateStepOne.setVisibility(View.VISIBLE);
		m_pLayoutAddHotPlateStepTwo.setVisibility(View.GONE);
		m_pLayoutAddHotPlateStepThree.setVisibility(View.GONE);
		m_pLayoutAddHotPlateStepFour.setVisibility(View.GONE);
	}

	void showStepTwo(boolean check){
		// With check true the step changes only if step one's data is valid; with false it changes
		// without any validation.
		if(!check || (check && checkStepOneData())){
			m_nCurrentStep = 2;
			m_pButtonAddHotPlateBack.setText(m_pActivity.getString(R.string.button_back));
			m_pButtonAddHotPlateNext.setText(m_pActivity.getString(R.string.button_next));
			m_pLabelAddHotPlateStep.setText(m_pActivity.getString(R.string.label_step_two));
			m_pLayoutAddHotPlateStepOne.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepTwo.setVisibility(View.VISIBLE);
			m_pLayoutAddHotPlateStepThree.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepFour.setVisibility(View.GONE);
		}
	}

	void showStepThree(boolean check){
		// The step changes when check is false, or when both checkEmailStepTwo and
		// checkStepTwoData return true. Both checks run before the condition is tested, whatever
		// the value of check.
		boolean bMail;
		boolean bData;
		bMail = checkEmailStepTwo();
		bData = checkStepTwoData();
		if((!check) || (check && bMail) && (check && bData)){
			m_nCurrentStep = 3;
			m_pButtonAddHotPlateBack.setText(m_pActivity.getString(R.string.button_back));
			m_pButtonAddHotPlateNext.setText(m_pActivity.getString(R.string.button_next));
			m_pLabelAddHotPlateStep.setText(m_pActivity.getString(R.string.label_step_three));
			m_pLayoutAddHotPlateStepOne.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepTwo.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepThree.setVisibility(View.VISIBLE);
			m_pLayoutAddHotPlateStepFour.setVisibility(View.GONE);
		}
	}

	void showStepFour(boolean check){
		// Step four labels Next as Finish, and nextStep sends that click to showAudit.
		if(!check || (check && checkStepThreeData())){
			m_nCurrentStep = 4;
			m_pButtonAddHotPlateBack.setText(m_pActivity.getString(R.string.button_back));
			m_pButtonAddHotPlateNext.setText(m_pActivity.getString(R.string.button_finish));
			m_pLabelAddHotPlateStep.setText(m_pActivity.getString(R.string.label_step_four));
			m_pLayoutAddHotPlateStepOne.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepTwo.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepThree.setVisibility(View.GONE);
			m_pLayoutAddHotPlateStepFour.setVisibility(View.VISIBLE);
		}
	}

	void showAudit(){
		// Nothing is submitted unless the step four data is valid. The audit screen appears only
		// when LoginInfo has nAuditPermission 1 and m_bShowAudit is set; otherwise finishWizard
		// runs straight away.
		if(checkStepFourData()){
			VLoginLearnResult info = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
			if(info != null && info.nAuditPermission == 1 && m_bShowAudit){
				// The audit screen reports to this inline listener: on OK it decides whether a
				// later Finish shows the audit again, then submits. Any other code leaves the
				// wizard on step four.
				m_pViewAudit = new ViewAuditInquiry(m_pActivity, new VInterface.onViewDismissListenner(){
					@Override
					public void viewDismiss(VView view, int code){
						if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal()){
							VLoginLearnResult info = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
							// When both input and case level are required, m_bShowAudit is turned
							// off, so a second Finish on this screen, for example after a failed
							// submit, sends the request without reopening the audit.
							if(info.nAuditPermissionRequireInput == 1 && info.nAuditPermissionCaseLevel == 1){
								m_bShowAudit = false;
							}else{
								m_bShowAudit = true;
							}
							m_pApplication.putBoolean("FirstShowAudit", false);
							finishWizard();
						}
					}
				});
				m_pViewAudit.show();
			}else{
				finishWizard();
			}
		}
	}

	void finishWizard(){
		// Shows a progress indicator and sends the whole request under "RequestObject"; completed
		// hides the indicator and reports the result.
		showProgress(R.string.message_processing);
		VBundle params = new VBundle();
		params.put("RequestObject", m_pDataRequest);
		new MCAddHotPlateAddHotlist(m_pApplication, this).execute(params);
	}

	/**
	 * Like previewData, the placeholder row comes first, so position N is m_pListAlert entry N-1.
	 */
	public void RefreshListAlert(int selected){
		ArrayAdapter<CharSequence> adapterAlert = new ArrayAdapter<CharSequence>(m_pActivity, android.R.layout.simple_spinner_item);
		adapterAlert.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterAlert.add(m_pActivity.getString(R.string.label_select_dash));
		for(VData alert : m_pListAlert){
			adapterAlert.add(alert._data);
		}
		// The same listener is attached again, so the new selection is handled like a user's pick
		// and its label is stored in m_pDataRequest.Alert.
		SetSpinnerComponents(m_pSpinnerAddHotPlateAlert, adapterAlert, m_pSpinnerSelected, selected);
	}

	/**
	 * Shared by all four spinners, which it tells apart by identity. State and alert store the
	 * shown label; distribution and alert level store the _id of the row at the same position in
	 * their lists, which works because each list starts with the placeholder row, as its adapter
	 * does.
	 */
	AdapterView.OnItemSelectedListener m_pSpinnerSelected = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> spinner, View arg1, int position, long arg3) {
			String strSelected = spinner.getSelectedItem().toString();
			if(spinner == m_pSpinnerAddHotPlateAlert){
				if(position > 0) {
					m_pDataRequest.Alert = strSelected;
				} else {
					m_pDataRequest.Alert = "";
				}
			}else if(spinner == m_pSpinnerAddHotPlateState){
				if(position > 0){
					m_pDataRequest.State = strSelected;
				}else{
					m_pDataRequest.State = "";
				}
			}else if(spinner == m_pSpinnerAddHotPlateDistribution){
				// Any change of distribution first resets the email option to its unchecked, empty
				// default, and the chosen option may then override that.
				m_pCheckAddHotPlateEmailRecipient.setEnabled(true);
				m_pCheckAddHotPlateEmailRecipient.setChecked(false);
				m_pEditAddHotPlateEmailRecipient.setText("");
				m_pEditAddHotPlateEmailRecipient.setEnabled(false);
				if(position > 0){
					m_pDataRequest.Distribution = m_pListDistribution.get(position)._id;
					m_pLayoutAddHotPlateDistributionSelectUser.setVisibility(View.GONE);
					// Options are matched by their shown label rather than by id, so these label
					// strings must equal the ones used to build m_pListDistribution in
					// previewData.
					if(strSelected.compareToIgnoreCase(m_pActivity.getString(R.string.label_select_users)) == 0){
						m_pLayoutAddHotPlateDistributionSelectUser.setVisibility(View.VISIBLE);
					}
					else if(strSelected.compareToIgnoreCase(m_pActivity.getString(R.string.label_only_email_recipients)) == 0){
						// For only-email-recipients the box is forced on and locked, so
						// checkEmailStepTwo always demands a valid address for this option.
						m_pCheckAddHotPlateEmailRecipient.setEnabled(false);
						m_pCheckAddHotPlateEmailRecipient.setChecked(true);
						m_pEditAddHotPlateEmailRecipient.setEnabled(true);
						m_pEditAddHotPlateEmailRecipient.requestFocus();
						//enable email recipent
					}
				}else{
					// An empty Distribution makes checkStepTwoData ask for a choice before step
					// three.
					m_pDataRequest.Distribution = "";
				}
			}else if(spinner == m_pSpinnerAddHotPlateAssignAlertLevel){
				if(position > 0){
					m_pDataRequest.AssignAlertLevel = m_pListAssignAlertLevel.get(position)._id;
				}else{
					m_pDataRequest.AssignAlertLevel = "";
				}
			}
		}
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

    private void SetSpinnerComponents(Spinner spinner, ArrayAdapter<CharSequence> adapter, AdapterView.OnItemSelectedListener listener, int selected) {
        // The listener is attached before setSelection, so the preset selection reaches
        // m_pSpinnerSelected and is written into m_pDataRequest just as a user's pick would be.
        spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(listener);
        spinner.setSelection(selected);
    }

    void showScreenSelectUser(){
    	// Gives the select-user screen the full user list and the current selection; on OK,
    	// viewDismiss copies that screen's selection back.
    	m_pViewAddHotlistPlateSelectUser = new ViewAddHotlistPlateSelectUser(m_pActivity, this);
    	m_pViewAddHotlistPlateSelectUser.setData(m_pListUser, m_pListSelectedUser);
    	m_pViewAddHotlistPlateSelectUser.show();
    }

    void showSelectOrderDate(){
    	// Opens the picker preset to the current order date; on OK, viewDismiss formats the chosen
    	// date back into the request and the field.
    	m_pViewAddHotPlateSelectOrderDate = new ViewAddHotPlateSelectOrderDate(m_pActivity, this);
    	m_pViewAddHotPlateSelectOrderDate.setData(m_pDataRequest.DateOfOrder, null);
    	m_pViewAddHotPlateSelectOrderDate.show();
    }

	@Override
	public void viewDismiss(VView view, int code) {
			// Logout and menu codes from any child are passed upward by dismissing this screen
			// with the same code; the menu check relies on the menu codes forming one ordinal
			// range from CodeMenuUserProfile to CodeMenuLogout. Other codes are routed by the
			// child that sent them, and a non-OK code changes nothing.
			if(code == VEnum.SubActivityReturnCode.CodeLogout.ordinal()){
				dismiss(code);
			} else if(code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()){
				dismiss(code);
			}else if(view == m_pViewAddHotlistPlateSelectUser){
				if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal()){
					// The selection is replaced rather than merged, and duplicate IDs from the
					// child are skipped.
					m_pListSelectedUser.clear();
					for(String select : m_pViewAddHotlistPlateSelectUser.m_pListSelectedUser){
						if(!m_pListSelectedUser.contains(select))
							m_pListSelectedUser.add(select);
					}
				}
			}else if(view == m_pViewAddHotPlateAddNewAlert){
				if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal()){
					// A null alert from the child is ignored, so the alert list and the spinner
					// stay as they were.
					if(m_pViewAddHotPlateAddNewAlert.m_pDataAlert != null){
						m_pListAlert.add(m_pViewAddHotPlateAddNewAlert.m_pDataAlert);
						// The new alert is last in m_pListAlert, and the refreshed adapter starts with
						// the placeholder, so size() selects it.
						RefreshListAlert(m_pListAlert.size());
					}
				}
			}else if(view == m_pViewAddHotPlateSelectOrderDate){
				if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal()){
					try{
						Date selected = m_pViewAddHotPlateSelectOrderDate.m_pSelectedDate;
				        // Seconds are always written as 00, and Locale.US keeps the digits ASCII;
				        // a time of 14:05:37 is stored as 14:05:00 with its date. If formatting
				        // throws, the load date is used instead.
				        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US);
						m_pDataRequest.DateOfOrder = formater.format(selected);
					} catch (Exception e) {
						m_pDataRequest.DateOfOrder = m_pDataRequest.DateOfLoad;
					}
					m_pEditAddHotPlateOrderDate.setText(m_pDataRequest.DateOfOrder);
				}
			}else if(view == m_pViewAudit){
				if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal()){
					// The audit answers are copied into the request before it is submitted.
					m_pDataRequest.nAuditType = m_pViewAudit.m_nAuditType;
					m_pDataRequest.strOnBehalfName = m_pViewAudit.m_strOnBehalfName;
					m_pDataRequest.strOnBehalfNumber = m_pViewAudit.m_strOnBehalfNumber;
					m_pDataRequest.strOnBehalfReason = m_pViewAudit.m_strOnBehalfReason;
					finishWizard();
				}
			}
	}

	String getSelectStateID(String stateName){
		 // Returns the list's own spelling of a state that matches ignoring case, or an empty
		 // string when none does; the loop never stops early, so with several matches the last one
		 // wins.
		 String ret = "";
		 for(String state : m_pListStates){
			 if(stateName.compareToIgnoreCase(state)==0){
				 ret = state;
			 }
		 }
		 return ret;
	 }

	 String getSelectAlertID(String alertName){
		 // Returns the stored label of the alert that matches ignoring case, the last one if
		 // several match, or an empty string when none does.
		 String ret = "";
		 for(VData alert : m_pListAlert){
			 if(alertName.compareToIgnoreCase(alert._data)==0){
				 ret = alert._data;
			 }
		 }
		 return ret;
	}

	String getSelectAsignAlertID(String name){
		 // Maps a shown alert-level label to its id, so the High label gives "1" and the Low label
		 // gives "3"; the result is empty when no label matches.
		 String ret = "";
		 for(VData alertLevel : m_pListAssignAlertLevel){
			 if(name.compareToIgnoreCase(alertLevel._data)==0){
				 ret = alertLevel._id;
			 }
		 }
		 return ret;
 	}

	String getSelectDistributionID(String disName){
		 // Maps a shown distribution label to its id in the permission-dependent list; the result
		 // is empty when the label is not in the list.
		 String ret = "";
		 for(VData dis : m_pListDistribution){
			 if(disName.compareToIgnoreCase(dis._data)==0){
				 ret = dis._id;
			 }
		 }
		 return ret;
	 }

	void showScreenAlertNewAlert(){
		// On OK, viewDismiss appends the new alert to m_pListAlert and selects it in the spinner.
		m_pViewAddHotPlateAddNewAlert = new ViewAddHotPlateAddNewAlert(m_pActivity, this);
		m_pViewAddHotPlateAddNewAlert.show();
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle bundle) {
		int result;
		int nErrorCaseMeassge;
		// A response that arrives while m_bCancelRequest is set is dropped and the flag is reset,
		// so only that one response is ignored.
		if(m_bCancelRequest){
			m_bCancelRequest = false;
			return;
		} else if (request instanceof MCAddHotPlateGetInfomations) {
			result = bundle.getInt("ResponseResult");
			// On success the screen is filled by previewData; on failure the mapped error uses a
			// tag that alertPositiveButtonClick does not handle, so the screen stays open but
			// unfilled.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				hideProgress();
				previewData();
			} else {
				hideProgress();
				nErrorCaseMeassge = LEARNInterface.GetErrorMessageId(result);
				showAlert(nErrorCaseMeassge, R.string.button_ok, 0, VEnum.AlertTag.ALERT_CREATEHOTLIST_GET_INFORMATION_FAILED.ordinal());
			}
		} else if (request instanceof MCAddHotPlateAddHotlist) {
			hideProgress();
			result = bundle.getInt("ResponseResult");
			// On success the message's OK closes the screen with CodeOK; on failure the error is
			// shown and the wizard stays on step four, so Finish can be pressed again.
			if (result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
				showAlert(R.string.message_create_hot_plate_success, R.string.button_ok, 0, VEnum.AlertTag.ALERT_CREATEHOTLIST_ADD_HOT_LIST_SUCCESS.ordinal());
			} else {
	    		nErrorCaseMeassge = LEARNInterface.GetErrorMessageId(result);
				showAlert(nErrorCaseMeassge, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step) {
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
	}

	@Override
	protected void showMenu() {
		/** Callback for the Menu key action */
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
		m_pViewMenu.show();
	}
}
