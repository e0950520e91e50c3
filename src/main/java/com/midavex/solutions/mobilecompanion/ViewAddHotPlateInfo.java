/*
 * Shows the details of one hot-plate record as label/value rows: plate, state, alert and level,
 * source and order date, then vehicle data, optional notes, and a striped list of comments read
 * from a folder for that record. Rows are built at runtime by copying layout params and text sizes
 * from sample views bound in postShow. So preShow, then postShow, must run before previewData, and
 * m_pCurrentHotPlate and m_strDataPath must be set beforehand. Adding a comment runs from the
 * popup to processAddComment, then the MCAddCommentHot request, then completed, which on success
 * appends, saves and redraws through updateCommentHot. The menu button, the menu key and showMenu
 * each open a ViewCommonMenu, whose dismiss codes come back through viewDismiss.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCAddCommentHot;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VAddCommentRequest;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VComment;
import com.midavex.solutions.datastruct.VHotPlateInfo;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VUserProfile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.widget.VPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * This instance listens both to its own API requests (step, receiving, completed) and to the menu
 * it opens, so both kinds of result come back into the same object.
 */
public class ViewAddHotPlateInfo extends VView implements VInterface.VAPIRequestListener, VInterface.onViewDismissListenner{
	TextView m_pLabelTitle;
	Button m_pButtonNavigationBack, m_pButtonNavigationMenu;

	/**
	 * previewData appends generated rows to these containers, one for the hot-plate section and
	 * one for vehicle data plus notes. The coloured insertSubView overload also uses the
	 * vehicle-data container's layout params as its row template.
	 */
	LinearLayout m_pLayoutInfoRowContentsHotPlateInfo, m_pLayoutInfoRowContentsVehicleData;
	
	/**
	 * The sample row's layout params are copied onto each row made by the uncoloured
	 * insertSubView. m_pLayoutInfoRowCommentData is the container that is cleared and refilled
	 * with comment rows.
	 */
	LinearLayout m_pLayoutInfoRowSample, m_pLayoutInfoRowVehicleData, m_pLayoutInfoRowCommentData;

	/**
	 * Every generated title and detail label copies its layout params and text size from these
	 * sample labels.
	 */
	TextView m_pLabelInfoTitleSample, m_pLabelInfoTitleVehicleData;
	TextView m_pLabelInfoDetailSample, m_pLabelInfoDetailVehicleData;
	LinearLayout m_pLayoutInfoRowContentsComment;
	Button m_pButtonAddNewComment;
	/**
	 * HotID is appended to this path with no separator to name the record's comment folder, so any
	 * separator has to be part of this value itself.
	 */
	public String m_strDataPath;
	
	public ViewAddHotPlateInfo(Activity pActivity, VInterface.onViewDismissListenner pViewDismissListenner) {
		super(pActivity, pViewDismissListenner);
	}
	
	/**
	 * Holds the last menu opened so cancelAllChild can cancel it; each open replaces the
	 * reference.
	 */
	ViewCommonMenu m_pViewMenu;
	
	@Override
	protected void alertPositiveButtonClick(int nAlertTag) {
		// completed uses ALERT_LOGGED_OUT for session-ended alerts, so confirming one closes this
		// view with the logout code.
		if(nAlertTag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) {
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}
	}

	@Override
	protected void alertNegativeButtonClick(int nAlertTag) {
	}

	@Override
	protected boolean customBack() {	
		// Back always closes this view with CodeCancel.
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		return false;
	}

	@Override
	protected void customButtonClickListener(View view) {
		// The menu button opens the shared menu tagged AddHotPlate, and the add-comment button
		// starts the popup flow.
		if(view == m_pButtonNavigationMenu) {
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
			m_pViewMenu.show();
		}else if(view == m_pButtonAddNewComment) {
			showAddComment();
		}
	}

	@Override
	public void cancelAllChild() {
		if(m_pViewMenu != null) {
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}

	@Override
	protected int customDismiss(int nReturn) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int nKeyCode, KeyEvent pKeyEvent) {
		boolean result = false;
		
		// Only the hardware menu key is consumed and returns true; every other key returns false.
		if (nKeyCode == KeyEvent.KEYCODE_MENU) {
        	m_pViewMenu = new ViewCommonMenu(m_pActivity,this);
        	m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
    		m_pViewMenu.show();
    		
    		result =  true;
		}

		return result;
	}

	@Override
	protected boolean onTouch(DialogEX pDialog, MotionEvent pMotionEvent) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent pMotionEvent) {
		return false;
	}

	@Override
	protected void preShow() {
		// The inflated layout becomes m_pView, and postShow looks up every field from it, so this
		// must run first.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_03_03_hot_plate_info, null);
		
		// Views listed here are handed to the base class through m_arrViewResizeFollowRatio; a
		// view in the layout that is not added here is left out of that handling.
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutNavigation));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonNavigationMenu));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonNavigationBack));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelTitle));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LayoutContents));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ScrollInfo));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeaderHotPlateInfo));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoTitleSample));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoDetailSample));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeaderVehicleData));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoTitleVehicleData));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.LabelInfoHeaderCommentData));
		
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonAddNewComment));
	}

	@Override
	protected boolean postShow() {
		// Binds the containers and sample views that insertSubView copies from; previewData
		// depends on all of them being set.
		m_pLayoutInfoRowContentsHotPlateInfo = (LinearLayout)m_pView.findViewById(R.id.LayoutInfoRowContentsHotPlateInfo);
		m_pLayoutInfoRowContentsVehicleData = (LinearLayout)m_pView.findViewById(R.id.LayoutInfoRowContentsVehicleData);
		
		m_pLayoutInfoRowSample = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowSample);
		m_pLabelInfoTitleSample = (TextView) m_pView.findViewById(R.id.LabelInfoTitleSample);
		m_pLabelInfoDetailSample = (TextView) m_pView.findViewById(R.id.LabelInfoDetailSample);
		
		m_pLayoutInfoRowVehicleData = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowVehicleData);
		m_pLabelInfoTitleVehicleData = (TextView) m_pView.findViewById(R.id.LabelInfoTitleVehicleData);
		m_pLabelInfoDetailVehicleData = (TextView) m_pView.findViewById(R.id.LabelInfoDetailVehicleData);
		
		m_pLayoutInfoRowContentsComment = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowContentsComment);
		m_pLayoutInfoRowCommentData  = (LinearLayout) m_pView.findViewById(R.id.LayoutInfoRowCommentData);
		m_pButtonAddNewComment = (Button) m_pView.findViewById(R.id.ButtonAddNewComment);
		m_pButtonAddNewComment.setOnClickListener(m_pButtonClickListener);
		
		// Init data
		m_pUserProfile = (VUserProfile) m_pApplication.getObject("UserProfile");	
		return true;
	}

	@Override
	protected void processLocalMessage(Message pMessage) {
	}

	@Override
	protected void reloadData() {
	}
	VHotPlateInfo m_pCurrentHotPlate;
	
	@Override
	protected void previewData() {
		// Every field of m_pCurrentHotPlate is dereferenced without a null check, so a null record
		// or a null string field throws here.
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_hot_plate_colon), 
				m_pCurrentHotPlate.CarNumber, false);
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_state_colon), 
				m_pCurrentHotPlate.StateID, false);
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_alert_colon), 
				m_pCurrentHotPlate.Status, false);
		
		// The level string maps 1 to high, 2 to medium, 3 to low and -1 to N/A. Any other value,
		// for example "4", leaves the text empty, but the row is still added.
		String strAlertLevel = "";
		if(m_pCurrentHotPlate.Level.compareToIgnoreCase("-1") == 0) {
			strAlertLevel = "N/A";
		}else if(m_pCurrentHotPlate.Level.compareToIgnoreCase("3") == 0) {
			strAlertLevel = m_pActivity.getString(R.string.label_low);
		}else if(m_pCurrentHotPlate.Level.compareToIgnoreCase("2") == 0) {
			strAlertLevel = m_pActivity.getString(R.string.label_medium);
		}else if(m_pCurrentHotPlate.Level.compareToIgnoreCase("1") == 0) {
			strAlertLevel = m_pActivity.getString(R.string.label_high);
		}
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_alert_level_colon), 
				strAlertLevel, false);
		
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_source_colon), 
				m_pCurrentHotPlate.Source, false);
		// The order date is shown as date only, formatted as yyyy-MM-dd.
		insertSubView(m_pLayoutInfoRowContentsHotPlateInfo, m_pActivity.getString(R.string.label_order_date_colon), 
				DfcGlobalFunctions.changeDateTimeFormat(m_pCurrentHotPlate.DateTime, "yyyy-MM-dd"), false); 
		
		// An empty vehicle field shows N/A, so these rows always appear, unlike the note rows
		// below.
		if(m_pCurrentHotPlate.OwnerName.length() == 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_owner_colon), 
				"N/A", false);
		}else {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_owner_colon), 
					m_pCurrentHotPlate.OwnerName, false);
		}
		if(m_pCurrentHotPlate.Year.length() == 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_year_colon), 
					"N/A", false);
		}else {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_year_colon), 
					m_pCurrentHotPlate.Year, false);
		}
		
		if(m_pCurrentHotPlate.Make.length() == 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_make_colon), 
					"N/A", false);
		}else {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_make_colon), 
					m_pCurrentHotPlate.Make, false);
		}
		if(m_pCurrentHotPlate.Model.length() == 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_model_colon), 
					"N/A", false);
		}else {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_model_colon), 
					m_pCurrentHotPlate.Model, false);
		}
		if(m_pCurrentHotPlate.VIN.length() == 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_vin_colon), 
					"N/A", false);
		}else {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, m_pActivity.getString(R.string.label_vin_colon), 
					m_pCurrentHotPlate.VIN, false);
		}
		// Set Note
		if(m_pCurrentHotPlate.Note.length() > 0) {
			// The first note comes from Note and Title1, the rest from NotesN and TitleN. A note
			// row appears only when its text is non-empty, and a non-empty TitleN replaces the
			// default label. For example, Title2 "Color" with Notes2 "Red" shows "Color" beside
			// "Red", while an empty Title2 falls back to the note2 string resource.
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title1.length()>0?m_pCurrentHotPlate.Title1: 
						m_pActivity.getString(R.string.label_note1_colon), 
					m_pCurrentHotPlate.Note, false);
		}

		if(m_pCurrentHotPlate.Notes2.length() > 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title2.length()>0?m_pCurrentHotPlate.Title2: 
						m_pActivity.getString(R.string.label_note2_colon), 
					m_pCurrentHotPlate.Notes2, false);
		}
		
		if(m_pCurrentHotPlate.Notes3.length() > 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title3.length()>0?m_pCurrentHotPlate.Title3: 
						m_pActivity.getString(R.string.label_note3_colon), 
					m_pCurrentHotPlate.Notes3, false);
		}

		if(m_pCurrentHotPlate.Notes4.length() > 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title4.length()>0?m_pCurrentHotPlate.Title4: 
						m_pActivity.getString(R.string.label_note4_colon), 
					m_pCurrentHotPlate.Notes4, false);
		}

		if(m_pCurrentHotPlate.Notes5.length() > 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title5.length()>0?m_pCurrentHotPlate.Title5: 
						m_pActivity.getString(R.string.label_note5_colon), 
					m_pCurrentHotPlate.Notes5, false);
		}

		if(m_pCurrentHotPlate.Notes6.length() > 0) {
			insertSubView(m_pLayoutInfoRowContentsVehicleData, 
					m_pCurrentHotPlate.Title6.length()>0?m_pCurrentHotPlate.Title6: 
						m_pActivity.getString(R.string.label_note6_colon), 
					m_pCurrentHotPlate.Notes6, false);
		}
		
		// Comments are reloaded from the record's folder, and the container is emptied before
		// rebuilding, so repeated calls don't duplicate rows. updateCommentHot repeats this block,
		// so a change here has to be made there as well.
		String strPathandForder = m_strDataPath + m_pCurrentHotPlate.HotID;
		m_pCurrentHotPlate.reloadComment(strPathandForder);
		m_pLayoutInfoRowCommentData.removeAllViews();
		
		// With no comments the container stays empty, and its visibility is not changed here.
		if(m_pCurrentHotPlate.hasComments()) {
			m_pLayoutInfoRowCommentData.setVisibility(View.VISIBLE);
			
			// Even positions get white rows and odd ones a translucent grey-blue (alpha 50 of
			// 255), so comments 0, 1 and 2 show white, tinted, white.
			int nCommentPosition = 0;
			for(VComment pVComment: m_pCurrentHotPlate.comments) {	
				List<String> arrTitles = new ArrayList<String>();
				List<String> arrDetails = new ArrayList<String>();
				pVComment.getInformation(arrTitles, arrDetails, m_pActivity);
				
				// Each comment is framed by a blank row above and below in its own colour. A
				// comment with 3 detail lines therefore takes 5 rows, and two such comments take
				// 10.
				if(nCommentPosition%2 == 0) {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.WHITE);
				}else {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.argb(50, 140, 160, 180));
				}
				
				// The loop is bounded by the details list but indexes titles with the same i, so
				// getInformation has to fill arrTitles with at least as many entries.
				for(int i = 0; i<arrDetails.size(); i++) {
					if(nCommentPosition%2 == 0) {
						insertSubView(m_pLayoutInfoRowCommentData, arrTitles.get(i), arrDetails.get(i), false, Color.WHITE);
					}else {
						insertSubView(m_pLayoutInfoRowCommentData, arrTitles.get(i), arrDetails.get(i), false, 
								Color.argb(50, 140, 160, 180));
					}
				}
				
				if(nCommentPosition%2 == 0) {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.WHITE);
				}else {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.argb(50, 140, 160, 180));
				}
					
				nCommentPosition++;
			}
		}
	}

	/**
	 * Uncoloured row: copies the sample row's layout params, places a title label then a detail
	 * label side by side, and optionally linkifies web URLs in the detail in red. Every
	 * previewData call passes false for bLinkAble.
	 */
	void insertSubView(LinearLayout pFather, String strTitle, String strDetail, boolean bLinkAble) {
		LinearLayout pLayout = new LinearLayout(m_pActivity.getApplicationContext());
		pLayout.setLayoutParams(m_pLayoutInfoRowSample.getLayoutParams());
		pLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView pLabelTitle = new TextView(m_pActivity.getApplicationContext());
		// getLayoutParams returns the sample title's own params object, so setting leftMargin to
		// 10 also changes it for the sample and for every label that shares that object.
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) m_pLabelInfoTitleSample.getLayoutParams();
		params.leftMargin = 10;
		pLabelTitle.setLayoutParams(params);  
		pLabelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelTitle.setText(strTitle);
		// getTextSize returns pixels while setTextSize(float) takes scaled units, so dividing by
		// the density keeps the visual size: 30 px at density 2.0 becomes 15.
		float _fTextSize = m_pLabelInfoTitleSample.getTextSize();
		_fTextSize = _fTextSize/m_fDeviceDensity;
		pLabelTitle.setTextSize(_fTextSize);
		
		TextView pLabelDetail = new TextView(m_pActivity.getApplicationContext());
		pLabelDetail.setLayoutParams(m_pLabelInfoDetailSample.getLayoutParams());
		pLabelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelDetail.setText(strDetail);
		_fTextSize = m_pLabelInfoDetailSample.getTextSize();
		_fTextSize = _fTextSize/m_fDeviceDensity;
		pLabelDetail.setTextSize(_fTextSize);
		
		if(bLinkAble) {
			Linkify.addLinks(pLabelDetail, Linkify.WEB_URLS);
			pLabelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}
		
		pLabelTitle.setVisibility(View.VISIBLE);
		pLabelDetail.setVisibility(View.VISIBLE);
		pLayout.setVisibility(View.VISIBLE);
		
		pLayout.addView(pLabelTitle);
		pLayout.addView(pLabelDetail);
		
		// Rows appear in the container in the order the calls are made.
		pFather.addView(pLayout);
	}
	
	/**
	 * Coloured overload used for comment rows. The row takes the vehicle-data container's layout
	 * params and the given background colour, and the title keeps the sample's params with no
	 * margin change.
	 */
	void insertSubView(LinearLayout pFather, String strTitle, String strDetail, boolean bLinkAble,int nColor) {
		LinearLayout pLayout = new LinearLayout(m_pActivity.getApplicationContext());
		pLayout.setLayoutParams(m_pLayoutInfoRowContentsVehicleData.getLayoutParams());
		pLayout.setOrientation(LinearLayout.HORIZONTAL);
		pLayout.setBackgroundColor(nColor);
		
		TextView pLabelTitle = new TextView(m_pActivity.getApplicationContext());
		pLabelTitle.setLayoutParams(m_pLabelInfoTitleSample.getLayoutParams());
		pLabelTitle.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelTitle.setText(strTitle);
		float _fTextSize = m_pLabelInfoTitleSample.getTextSize();
		_fTextSize = _fTextSize/m_fDeviceDensity;
		pLabelTitle.setTextSize(_fTextSize);
		
		TextView pLabelDetail = new TextView(m_pActivity.getApplicationContext());
		pLabelDetail.setLayoutParams(m_pLabelInfoDetailSample.getLayoutParams());
		pLabelDetail.setTextColor(m_pActivity.getResources().getColor(R.color.black));
		pLabelDetail.setText(strDetail);
		_fTextSize = m_pLabelInfoDetailSample.getTextSize();
		_fTextSize = _fTextSize/m_fDeviceDensity;
		pLabelDetail.setTextSize(_fTextSize);
		
		if(bLinkAble) {
			Linkify.addLinks(pLabelDetail, Linkify.WEB_URLS);
			pLabelDetail.setLinkTextColor(Color.rgb(255, 0, 0));
		}
		
		pLabelTitle.setVisibility(View.VISIBLE);
		pLabelDetail.setVisibility(View.VISIBLE);
		pLayout.setVisibility(View.VISIBLE);
		
		pLayout.addView(pLabelTitle);
		pLayout.addView(pLabelDetail);
		
		pFather.addView(pLayout);
	}
		
	@Override
	public void viewDismiss(VView pDialog, int nReturn) {
		// Logout, and any code whose ordinal falls from CodeMenuUserProfile through
		// CodeMenuLogout, closes this view and passes the same code on; other codes keep it open.
		// This relies on those menu codes staying contiguous in the enum.
		if(nReturn == VEnum.SubActivityReturnCode.CodeLogout.ordinal()) {
			dismiss(nReturn);
		}else if(nReturn >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() 
				&& nReturn <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
			dismiss(nReturn);
		}
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected void showMenu() {
		// Same menu setup as the menu-button and menu-key paths.
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
    	m_pViewMenu.pActivityTag = VEnum.ActivityName.AddHotPlate;
		m_pViewMenu.show();
	}

	// Show add comment
	void showAddComment() {
		PopupAddComment pAddnewComment = new PopupAddComment((VActivity)m_pActivity);
		// Only the positive button acts: it reads the popup's subject and comment fields and sends
		// them. The negative button sends nothing.
		pAddnewComment.show(new VInterface.VPopupDismissListener() {
			@Override
			public void popupPositiveButtonClick(VPopup pPopup) {
				String strSubject = ((PopupAddComment)pPopup).subject; 
				String strComent = ((PopupAddComment)pPopup).comment; 
				processAddComment(strSubject, strComent);
			}
			
			@Override
			public void popupNegativeButtonClick(VPopup pPopup) {
			}
		});
	}
		
	void processAddComment(String strSubject, String strComent) {
		// The request carries the record's source, order number, HotID as alarmid and current
		// status, plus a home-GMT timestamp and the logged-in user's name.
		VAddCommentRequest pAddCommentRequest = new VAddCommentRequest();
		pAddCommentRequest.source = m_pCurrentHotPlate.Source;
		pAddCommentRequest.orderno = m_pCurrentHotPlate.OrderNo;
		pAddCommentRequest.date = DfcGlobalFunctions.getHomeGMTDateTime();
		pAddCommentRequest.subject = strSubject;
		pAddCommentRequest.comment = strComent;
		
		pAddCommentRequest.alarmid = m_pCurrentHotPlate.HotID;
		pAddCommentRequest.status = m_pCurrentHotPlate.Status;
		
		// LoginInfo is read from the application store and dereferenced, so a login result must
		// already be stored there.
		VLoginLearnResult pLoginInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
		pAddCommentRequest.user = pLoginInfo.m_strName;
				
		// The progress indicator stays up until completed hides it.
		showProgress(R.string.message_processing);
		
		VBundle params = new VBundle();
		// completed reads the request back under this same RequestData key when it builds the
		// local comment.
		params.put("RequestData", pAddCommentRequest);
		
		MCAddCommentHot pMCAddCommentHot = new MCAddCommentHot(m_pApplication, this);
		// The result arrives later in completed on this listener.
		pMCAddCommentHot.execute(new VBundle[]{params}); 
	}
		
	@Override
	public void step(VAPIRequestMC pRequest, int nCurrent) {	
	}

	@Override
	public void receiving(VAPIRequestMC pRequest, int nReceiving) {	
	}
	
	@Override
	public void completed(VAPIRequestMC pRequest, VBundle result) {
		// Session problems (timed out or invalid token) are checked first and show the
		// session-ended alert tagged ALERT_LOGGED_OUT; its OK button dismisses with CodeLogout.
		int nReturnCode = result.getInt("ResponseResult");

		if(nReturnCode == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, 
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()); 
		}else if(nReturnCode == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()
				|| nReturnCode == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()) {
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, 
					VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()) ;
		}else {
			hideProgress();
			
			// When m_bCancelRequest is set, this result is dropped and the flag is reset, so one
			// cancel ignores one result.
			if(m_bCancelRequest){
				m_bCancelRequest = false;
			}else {
				if(pRequest instanceof MCAddCommentHot) {
					hideProgress();

					if (nReturnCode == LEARNInterface.RETURN_CODE.ret_code_success.ordinal()) {
						VComment pVComment = new VComment();
						VAddCommentRequest pAddCommentRequest = (VAddCommentRequest) result.get("RequestData");
						VLoginLearnResult pLoginInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
						
						// The request date is converted from MM/dd/yyyy H:mm:ss to yyyy-MM-dd
						// H:mm:ss before it is stored on the comment.
						pVComment.gmtdatetime = DfcGlobalFunctions.changeDateFormat(
								pAddCommentRequest.date, "MM/dd/yyyy H:mm:ss", "yyyy-MM-dd H:mm:ss");
						pVComment.Subject = pAddCommentRequest.subject;
						pVComment.Comment = pAddCommentRequest.comment;
						// Entered-via is a fixed text, and the name comes from the current login,
						// not from the response.
						pVComment.Enteredvia = "Mobile Companion";
						pVComment.name = pLoginInfo.m_strName;
						
						// Save comment to disk
						m_pCurrentHotPlate.addComment(pVComment);
						// The save goes to the same folder that updateCommentHot reloads from, so
						// it has to come before the redraw for the new comment to appear.
						String strPathandForder = m_strDataPath + m_pCurrentHotPlate.HotID;
						m_pCurrentHotPlate.saveComment(strPathandForder);
						updateCommentHot();
						
						// Success also shows an alert, with the message looked up for the success
						// code.
						showAlert(LEARNInterface.GetErrorMessageId(nReturnCode), R.string.button_ok, 0, 
								VEnum.AlertTag.ALERT_COMMON.ordinal());
					}else {
						// Any other code shows its mapped message and leaves the stored comments
						// unchanged.
						showAlert(LEARNInterface.GetErrorMessageId(nReturnCode), R.string.button_ok, 0, 
								VEnum.AlertTag.ALERT_COMMON.ordinal());
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the comment list the same way the end of previewData does: reload from the record's
	 * folder, clear the container, then add framed, alternately coloured rows for each comment.
	 */
	private void updateCommentHot() {
		String strPathandForder = m_strDataPath + m_pCurrentHotPlate.HotID;
		m_pCurrentHotPlate.reloadComment(strPathandForder);
		m_pLayoutInfoRowCommentData.removeAllViews();
		
		if(m_pCurrentHotPlate.hasComments()) {
			m_pLayoutInfoRowCommentData.setVisibility(View.VISIBLE);
			int nCommentPosition = 0;
			
			for(VComment pVComment: m_pCurrentHotPlate.comments) {	
				List<String> arrTitles = new ArrayList<String>();
				List<String> arrDetails = new ArrayList<String>();
				pVComment.getInformation(arrTitles, arrDetails, m_pActivity);
				
				if(nCommentPosition%2 == 0) {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.WHITE);
				}else {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.argb(50, 140, 160, 180));
				}
				
				for(int i = 0; i<arrDetails.size(); i++) {
					if(nCommentPosition%2 == 0) {
						insertSubView(m_pLayoutInfoRowCommentData, arrTitles.get(i), arrDetails.get(i), false, Color.WHITE);
					}else {
						insertSubView(m_pLayoutInfoRowCommentData, arrTitles.get(i), arrDetails.get(i), false, 
								Color.argb(50, 140, 160, 180));
					}
				}
				
				if(nCommentPosition%2 == 0) {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.WHITE);
				}else {
					insertSubView(m_pLayoutInfoRowCommentData, "", "", false, Color.argb(50, 140, 160, 180));
				}
					
				nCommentPosition++;
			}
		}
	}
}
