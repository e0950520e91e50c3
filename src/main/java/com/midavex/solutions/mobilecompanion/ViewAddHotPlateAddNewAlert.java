/*
 * Presents a screen where the user names a new alert type and sends it to the server. preShow
 * inflates the layout and registers its views for ratio-based resizing, and postShow binds the
 * widgets and click handling. The Create button runs AddNewAlert, which wraps the name in an XML
 * request and starts an MCAddHotPlateAddAlertType call with this view as its listener. completed
 * handles the reply: on success it reads the stored result and closes with CodeOK, otherwise it
 * shows the mapped error. Logout and menu result codes close this view with the same code.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddHotPlateAddAlertType;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;

public class ViewAddHotPlateAddNewAlert extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner
{
	TextView m_pLabelAddNewAlertTitle;
	TextView m_pLabelAddNewAlertNote;
	
	EditText m_pEditAddNewAlertName;
	
	Button m_pButtonAddNewAlertCreate;
	Button m_pButtonAddNewAlertCancel;
	ViewCommonMenu m_pViewMenu;
	
	VData m_pDataAlert;

	public ViewAddHotPlateAddNewAlert(Activity pActivity, VInterface.onViewDismissListenner listener)
	{
		super(pActivity, listener);
	}

	@Override
	protected void alertPositiveButtonClick(int tag)
	{
		// Only the logged-out alert has a follow-up on OK; other tags do nothing.
		if(tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
		{
			//We will close all view activity if user was logged out
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int tag)
	{
	}

	@Override
	protected void customButtonClickListener(View pButton)
	{
		if(pButton == m_pButtonAddNewAlertCreate)
		{
			AddNewAlert();
		}
		else if(pButton == m_pButtonAddNewAlertCancel)
		{
			// Cancel closes the view with CodeCancel without sending anything.
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}
	}

	@Override
	public void cancelAllChild()
	{
	}

	@Override
	protected int customDismiss(int nDismissCode)
	{
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent pEvent)
	{
		
		return false;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent pEvent)
	{
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent pEvent)
	{
		return false;
	}

	@Override
	protected void preShow()
	{
		// postShow looks up its widgets from m_pView, so the layout has to be inflated here.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_03_01_02_add_hot_plate_add_alert, null);
		
		//Add elements requiring responsive resize
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutParent));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutInformation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddNewAlert));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddNewAlertTitle));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddNewAlertContent));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelAddNewAlertNote));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.EditAddNewAlertName));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutAddNewAlertButton));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddNewAlertCreate));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddNewAlertCancel));
	}

	@Override
	protected boolean postShow()
	{
		m_pLabelAddNewAlertTitle = (TextView) m_pView.findViewById(R.id.LabelAddNewAlertTitle);
		m_pLabelAddNewAlertNote = (TextView) m_pView.findViewById(R.id.LabelAddNewAlertNote);
		
		m_pEditAddNewAlertName = (EditText) m_pView.findViewById(R.id.EditAddNewAlertName);
		
		m_pButtonAddNewAlertCreate = (Button) m_pView.findViewById(R.id.ButtonAddNewAlertCreate);
    	m_pButtonAddNewAlertCancel = (Button) m_pView.findViewById(R.id.ButtonAddNewAlertCancel);
    	
    	m_pButtonAddNewAlertCreate.setOnClickListener(m_pButtonClickListener);
		m_pButtonAddNewAlertCancel.setOnClickListener(m_pButtonClickListener);
		
		// Starts empty and is replaced by the stored server result on success.
		m_pDataAlert = new VData();

		return true;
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
	protected boolean customBack()
	{
		return false;
	}
	
	public void AddNewAlert()
	{
		String sAlertNameNew = m_pEditAddNewAlertName.getEditableText().toString();
		// An empty name is rejected with an alert and no request is sent; the text is not trimmed,
		// so a name of spaces passes.
		if(sAlertNameNew.length()==0)
		{
			showAlert(R.string.message_alert_name_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else
		{
			//Generate data to sent to server
			String strRequest="<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
			strRequest+="<Request>";
			
			// The name goes in a CDATA section; for example "a]]>b" is written as
			// <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser reads back as "a]]>b".
			strRequest+="\t<Data>";
			
			//Split any CDATA terminator in the name so it cannot close the section
			strRequest+="<Alert><![CDATA[" + sAlertNameNew.replace("]]>", "]]]]><![CDATA[>") + "]]></Alert>";
			
			strRequest+="\t</Data>";
			
			strRequest+="</Request>";
			
			// completed hides this progress indicator before checking anything, whatever the
			// outcome.
			showProgress(R.string.message_processing);
			
			VBundle params = new VBundle();
			
			params.putString("RequestData", strRequest);
			
			MCAddHotPlateAddAlertType pRequest;
			
			pRequest = new MCAddHotPlateAddAlertType(m_pApplication, this);

			// This view was passed as the request's listener, and completed is where it handles
			// the reply.
			pRequest.execute(params);
		}
	}
	
	//Override from interface VAPIRequestListener

	@Override
	public void step(VAPIRequestMC pRequest, int nStep)
	{
		
	}

	@Override
	public void receiving(VAPIRequestMC pRequest, int nLengthReceive)
	{
		
	}

	@Override
	public void completed(VAPIRequestMC pRequest, VBundle result)
	{
		hideProgress();
		
		// For a cancelled request the result is ignored, and the flag is cleared so the next reply
		// is handled normally.
		if(m_bCancelRequest == true)
		{
			m_bCancelRequest = false;
			
			return;
		}
		
		int nResponseResult = result.getInt("ResponseResult");
		if(nResponseResult == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
		{
			// The success result is read from the application store under AddHotPlateAddAlertType,
			// not from the result bundle.
			m_pDataAlert = (VData)m_pApplication.getObject("AddHotPlateAddAlertType");
			
			//Notify user
			showAlert(R.string.message_add_alert_type_success, R.string.button_ok, 0, VEnum.AlertTag.ALERT_CREATEHOTLIST_ADD_ALERT_TYPE_SUCCESS.ordinal());
			
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else
		{
			//Notify user
			int nErrorMessageId = LEARNInterface.GetErrorMessageId(nResponseResult);
			
			// LEARNInterface maps the response code to a string resource; the view stays open so
			// the user can try again.
			showAlert(nErrorMessageId, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
	}

	@Override
	protected void previewData()
	{
		
	}

	@Override
	public void viewDismiss(VView pView, int nResultCode)
	{
		// Logout from a child view is passed on by closing this view with the same code.
		if(nResultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(nResultCode);
		}
		else if((nResultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() 
				&& (nResultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())))
		{
			// Menu codes are the ordinals from CodeMenuUserProfile to CodeMenuLogout, both ends
			// included; any other code leaves this view open.
			dismiss(nResultCode);
		}
	}
	
	@Override
	protected int customOnCancel(DialogInterface dialog)
	{
		return 0;
	}

	@Override
	protected void showMenu() {

	}
}
