/*
 * Drives a plate lookup screen with two collapsible panels: a plate search form and a list of
 * saved searches, only one of which is open at a time. A search, typed or saved, may first pass
 * through an audit dialog, which is shown while the login grants audit permission and m_bShowAudit
 * is set. The search then sends an XML request through MCLocateAnalysisSearchPlate, and tapping
 * the saved-search header fetches the list through MCLocateAnalysisGetSaveSearch. Every reply
 * comes back to completed(), which branches on the request's class. Data passes between steps
 * through keyed values in m_pApplication, such as "LoginInfo", "LA_SearchPlateResult" and
 * "LA_ListSaveSearch".
 */
package com.midavex.solutions.mobilecompanion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VSavedAdapter;
import com.midavex.solutions.base.VActivity;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCLocateAnalysisGetSaveSearch;
import com.midavex.solutions.communicate.MCLocateAnalysisGetURL;
import com.midavex.solutions.communicate.MCLocateAnalysisSearchPlate;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VLASearchPlateRequest;
import com.midavex.solutions.datastruct.VLASearchResult;
import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSavedSearchInfo;

public class ActivityLocateAnalysis extends VActivity implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener{
	TextView m_pLabelTitle;
	TextView m_pLabelTitleLocateAnalysis;
	ImageView m_pImageTitleSearchPlateExpandable;
	LinearLayout m_pLayoutLocateAnalysisFilters;
	Button m_pButtonSearch;
	EditText m_pEditPlateNumber;
	TextView m_pLabelTitleSavedSearch;
	ImageView m_pImageTitleSavedSearchExpandable;
	LinearLayout m_pLayoutLocateAnalysisSaved;
	ListView m_pListLocateAnalysisSaved;
	
	/**
	 * Menu currently shown, if any; customDismiss cancels it and sets it back to null.
	 */
	ViewCommonMenu m_pViewMenu;
	/**
	 * Holds the last request built by processSearchRequest; the same object is also stored under
	 * "LA_ListSearchRequest".
	 */
	VLASearchPlateRequest pSearchRequest;
	
	/**
	 * Saved searches from the last previewData call; list click positions index into it.
	 */
	VListSavedSearchInfo m_pListSaved;
	/**
	 * Whether the audit dialog may appear; postCreate sets it to true, and an accepted dialog may
	 * turn it off.
	 */
	boolean m_bShowAudit;

	@Override
	protected void customButtonClickListener(View v) 
	{
		hideKeyboard();
		// Search flow: validate the plate, pass the optional audit gate, then request page 1 with
		// 150 records.
		if(v == m_pButtonSearch)
		{
			String strPlateSearch = m_pEditPlateNumber.getText().toString();
			
			// Without "MultiLanguage" the plate must be 1 to 9 letters or digits; with it, any
			// non-empty text passes. For example, "AB-12" is rejected only in the first mode.
			if(!m_pApplication.getBoolean("MultiLanguage"))
			{
				if(!checkPlateNumber(strPlateSearch))
				{
					showAlert(R.string.message_search_plate_locate_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
					return;
				}
			}
			else
			{
				if(strPlateSearch.length() == 0)
				{
					showAlert(R.string.str_required_plate, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
					return;
				}
			}
			
			VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
			
			// The dialog is shown only when nAuditPermission is 1 and m_bShowAudit is true.
			// Otherwise the search goes straight out.
			if(info.nAuditPermission == 1 && m_bShowAudit)
			{
				ViewAuditInquiry m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner() {
					
					@Override
					public void viewDismiss(VView view, int code) {
						// Any code other than CodeOK leaves the search unsent.
						if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal())
						{
							VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
							
							// Only when input is required and the case level is 1 do later
							// searches on this screen skip the dialog. In every other case it is
							// shown again next time.
							if(info.nAuditPermissionRequireInput == 1 && info.nAuditPermissionCaseLevel == 1)
							{
								m_bShowAudit = false;
							}
							else
							{
								m_bShowAudit = true;
							}
							
							m_pApplication.putBoolean("FirstShowAudit", false);
							processSearchRequest(1, 150);
						}
					}
				});
				m_pViewAudit.show();
			}
			else
			{
				processSearchRequest(1, 150);
			}
			
		}
		else if(v == m_pImageTitleSearchPlateExpandable || v == m_pLabelTitleLocateAnalysis)
		{
			expandFilter();
		}
		else if(v == m_pImageTitleSavedSearchExpandable || v == m_pLabelTitleSavedSearch)
		{
			// A header tap always sends a fetch, even to close the panel, because expandSaved only
			// toggles once the reply arrives.
			processGetSaveSearch();
		}
	}

	@Override
	protected void customDismiss(int resultCode) 
	{
		// Nothing to do unless a menu is open; clearing the field lets showMenu create a fresh
		// one.
		if(m_pViewMenu != null)
		{
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}
	}
	
	/**
	 * Toggles the saved panel and shows the filter panel in the opposite state, swapping the arrow
	 * icons to match. Any state other than VISIBLE or GONE (INVISIBLE) falls through to the
	 * filters-open layout.
	 */
	private void expandSaved()
	{
		if(m_pLayoutLocateAnalysisSaved.getVisibility() == View.VISIBLE)
		{
			m_pLayoutLocateAnalysisSaved.setVisibility(View.GONE);
			m_pLayoutLocateAnalysisFilters.setVisibility(View.VISIBLE);
			m_pImageTitleSavedSearchExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleSearchPlateExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
		else if(m_pLayoutLocateAnalysisSaved.getVisibility() == View.GONE)
		{
			m_pLayoutLocateAnalysisSaved.setVisibility(View.VISIBLE);
			m_pLayoutLocateAnalysisFilters.setVisibility(View.GONE);
			m_pImageTitleSavedSearchExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageTitleSearchPlateExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
		}
		else
		{
			m_pLayoutLocateAnalysisSaved.setVisibility(View.GONE);
			m_pLayoutLocateAnalysisFilters.setVisibility(View.VISIBLE);
			m_pImageTitleSavedSearchExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleSearchPlateExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
	}
	
	/**
	 * Mirror of expandSaved keyed on the filter panel; anything not VISIBLE opens the filters.
	 */
	private void expandFilter()
	{
		if(m_pLayoutLocateAnalysisFilters.getVisibility() == View.VISIBLE)
		{
			m_pLayoutLocateAnalysisSaved.setVisibility(View.VISIBLE);
			m_pLayoutLocateAnalysisFilters.setVisibility(View.GONE);
			m_pImageTitleSavedSearchExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageTitleSearchPlateExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
		}
		else
		{
			m_pLayoutLocateAnalysisSaved.setVisibility(View.GONE);
			m_pLayoutLocateAnalysisFilters.setVisibility(View.VISIBLE);
			m_pImageTitleSavedSearchExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageTitleSearchPlateExpandable.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
	}

	@Override
	protected void preCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_06_locate_analysis);
		
		// Views are registered for screen-ratio scaling; the two arrow images go in the keep-ratio
		// list and the rest follow the ratio.
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTitle));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutInformation));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTitleLocateAnalysis));
		m_arrViewResizeKeepRatio.add(findViewById(R.id.ImageTitleSearchPlateExpandable));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.EditPlateNumber));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutButton));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonSearch));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutTitleSavedSearch));
		m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelTitleSavedSearch));
		m_arrViewResizeKeepRatio.add(findViewById(R.id.ImageTitleSavedSearchExpandable));
		m_strActivityName = "LA";
	}

	@Override
	protected boolean postCreate(Bundle savedInstanceState) 
	{
		m_pLabelTitle = (TextView) findViewById(R.id.LabelTitle);
		m_pLabelTitleLocateAnalysis = (TextView) findViewById(R.id.LabelTitleLocateAnalysis);
		m_pImageTitleSearchPlateExpandable = (ImageView) findViewById(R.id.ImageTitleSearchPlateExpandable);
		m_pLayoutLocateAnalysisFilters = (LinearLayout) findViewById(R.id.LayoutLocateAnalysisFilters);
		m_pButtonSearch = (Button) findViewById(R.id.ButtonSearch);
		m_pEditPlateNumber = (EditText) findViewById(R.id.EditPlateNumber);
		m_pLabelTitleSavedSearch = (TextView) findViewById(R.id.LabelTitleSavedSearch);
		m_pImageTitleSavedSearchExpandable = (ImageView) findViewById(R.id.ImageTitleSavedSearchExpandable);
		m_pLayoutLocateAnalysisSaved = (LinearLayout) findViewById(R.id.LayoutLocateAnalysisSaved);
		m_pListLocateAnalysisSaved = (ListView) findViewById(R.id.ListLocateAnalysisSaved);
		
		m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
		m_pLabelTitleLocateAnalysis.setOnClickListener(m_pButtonClickListener);
		m_pLabelTitleSavedSearch.setOnClickListener(m_pButtonClickListener);
		m_pImageTitleSearchPlateExpandable.setOnClickListener(m_pButtonClickListener);
		m_pImageTitleSavedSearchExpandable.setOnClickListener(m_pButtonClickListener);
		
		// The field is cleared first, so a prefill happens only when another screen has asked for
		// this one.
		m_pEditPlateNumber.setText("");
		
		VEnum.ActivityName specialSearch = (VEnum.ActivityName) m_pApplication.getObject("Common_ExecuteSpecialSearch");
		if (specialSearch != null)
		{
			if (specialSearch == VEnum.ActivityName.ActivityLocateAnalysis)
			{
				m_pEditPlateNumber.setText(m_pApplication.getString("Common_ExecuteSpecialSearchPlate"));
			}
		}
		// Both special-search keys are cleared on every creation, so a requested prefill applies
		// once.
		m_pApplication.putObject("Common_ExecuteSpecialSearch" , null);
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate" , null);
		m_bShowAudit = true;
		return true;
	}

	@Override
	protected void reloadData() 
	{
		
	}

	@Override
	protected void processLocalMessage(Message msg) 
	{
		// An invalid-token message ends the session through the logged-out alert, whose OK button
		// dismisses with CodeLogout.
		if(msg.what == VEnum.MessageType.Common_InvalidToken.ordinal())
		{
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
	}

	@Override
	protected void alertPositiveButtonClick(int tag) 
	{
		if(tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal())
		{
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
			return;
		}
		
	}

	@Override
	protected void alertNegativeButtonClick(int tag) 
	{
		
	}

	@Override
	public void viewDismiss(VView view, int code) 
	{
		// Menu choices are forwarded by dismissing with the same code. The range test depends on
		// the menu codes having consecutive ordinals from CodeMenuUserProfile to CodeMenuLogout.
		if(code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			dismiss(code);
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step) {
		
	}

	@Override
	public void receiving(VAPIRequestMC request, int total) {
		
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle bundle) {
		// The progress view is hidden before the cancel check, so it closes even for a cancelled
		// request.
		hideProgress();
		
		if(m_bCancelRequest == true) return;
		
		int result = bundle.getInt("ResponseResult");
		
		// Four server codes count as an ended session and lead to the logged-out alert, whatever
		// request produced them.
		if(result == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal() || result == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal() || 
				result == LEARNInterface.RETURN_CODE.ret_code_LA_Invalid_User.ordinal() || result == LEARNInterface.RETURN_CODE.ret_code_LA_End_Session.ordinal())
		{
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
			return;
		}
		// For this request a success shows nothing here; only failures raise an alert.
		if(request instanceof MCLocateAnalysisGetURL)
		{
			if(result != LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if(request instanceof MCLocateAnalysisSearchPlate)
		{
			// Typed searches and saved-search runs both send this request type, so both end in
			// showResultList.
			if(result == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
			{
				showResultList();
			}
			else
			{
				showAlert(LEARNInterface.GetErrorMessageId(result), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
		}
		else if(request instanceof MCLocateAnalysisGetSaveSearch)
		{
			// No result code is checked here beyond the session codes above. The list is rebuilt
			// from storage and then the panels are toggled.
			previewData();
			expandSaved();
		}
	}
	
	/**
	 * Returns true only for 1 to 9 ASCII letters or digits. For example, "ABC123" (length 6)
	 * passes, while "ABCDEFGHIJ" (length 10) and "AB*1" fail.
	 */
	boolean checkPlateNumber(String strPlateNumber)
	{
		int len = strPlateNumber.length();
		
		if(len == 0 || len > 9)
			return false;
		
		if(strPlateNumber.contains("*"))
			return false;
		
		if (!check(strPlateNumber, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
			return false;

		return true;
	}
	
	void showResultList()
	{
		// Reads the reply stored under "LA_SearchPlateResult". A positive location count opens the
		// result screen with its ActivityName ordinal as the request code; zero shows a "no
		// location" alert.
		VLASearchResult pLASearchPlate = (VLASearchResult) m_pApplication.getObject("LA_SearchPlateResult");
		if(pLASearchPlate.nNumberOfLocation > 0)
		{
			startOtherActivityForResult(getPackageName(),
					ActivityLocateAnalysisResult.class.getName(),
					VEnum.ActivityName.ActivityLocateAnalysisResult.ordinal());
		}
		else
		{
			showAlert(R.string.message_no_location_found, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// Logout and menu codes from the result screen are passed up by dismissing this screen
		// too. Other result codes keep the user here.
		if(requestCode == VEnum.ActivityName.ActivityLocateAnalysisResult.ordinal())
		{
			if(resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
				dismiss(resultCode);
			else if(resultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() && resultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
				dismiss(resultCode);
		}
	}
	
	/**
	 * Builds a plate-type search for the text field's current contents, not for any text validated
	 * earlier. The plate and the request object are stored in m_pApplication before sending.
	 */
	void processSearchRequest(int nPageIndex, int nRecordToShow)
	{
		String strPlateSearch = m_pEditPlateNumber.getText().toString();
		
		pSearchRequest = new VLASearchPlateRequest();
	
		pSearchRequest.strPlateNumber = strPlateSearch;
		pSearchRequest.nPageIndex = nPageIndex;
		pSearchRequest.nRecordToShow = nRecordToShow;
		pSearchRequest.nSearchType = VEnum.LASearchType.PlateSearch.ordinal();
		
		m_pApplication.putString("LA_PlateSearch", strPlateSearch);
		m_pApplication.putObject("LA_ListSearchRequest", pSearchRequest);
		
		VBundle params = new VBundle();
		params.putString("RequestData", pSearchRequest.createRequest(m_pApplication));
		
		showProgress(R.string.message_processing);
		new MCLocateAnalysisSearchPlate(m_pApplication, this).execute(params);
	}
	
	/**
	 * Checks each character of input, one at a time, against the allowed set and returns false at
	 * the first miss. An empty input returns true, so callers test the length separately.
	 */
	boolean check( String input, String patern)
	{
		for(int index = 0 ; index < input.length() ; index++)
		{
			if(patern.contains(input.substring(index, index+1)) == false)
				return false;
		}
		return true;
	}
	
	void executeSearchRequest()
	{
		
	}
	
	@Override
	protected boolean customBack() 
	{
		return true;
	}

	@Override
	protected void previewData() 
	{
		m_pListSaved = (VListSavedSearchInfo) m_pApplication.getObject("LA_ListSaveSearch");
		
		// The adapter is set for a non-empty list and cleared otherwise. The click listener below
		// is attached either way, and positions index m_pListSaved.
		if(m_pListSaved != null && m_pListSaved.size() > 0)
		{
			VSavedAdapter adapter = new VSavedAdapter(m_pApplication, R.layout.list_05_lp_query_saved_item, m_pListSaved);
			m_pListLocateAnalysisSaved.setAdapter(adapter);
			m_pListLocateAnalysisSaved.setFastScrollEnabled(true);
		}
		else
		{
			m_pListLocateAnalysisSaved.setAdapter(null);
		}
		
		// Each click stamps "LastCommunicate" with the current time in milliseconds, then runs the
		// saved search at that position through the audit gate.
		m_pListLocateAnalysisSaved.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				processExeSaveSearch(position);
				
			}
		});
	}

	@Override
	protected void showMenu() 
	{
		// The menu is given this activity as its dismiss listener, so its choice reaches
		// viewDismiss.
		m_pViewMenu = new ViewCommonMenu(this, this);
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLocateAnalysis;
		m_pViewMenu.show();
	}
	
	void showAuditExeSavedSearch(final int pos)
	{
		VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
		
		// Same audit gate as the search button. It also stores "ShowAudit" as false when the
		// dialog is turned off, and on OK it hands over to processExeSaveSearch.
		if(info.nAuditPermission == 1 && m_bShowAudit)
		{
			ViewAuditInquiry m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner() {
				
				@Override
				public void viewDismiss(VView view, int code) {
					if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal())
					{
						VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
						
						if(info.nAuditPermissionRequireInput == 1 && info.nAuditPermissionCaseLevel == 1)
						{
							m_bShowAudit = false;
							m_pApplication.putBoolean("ShowAudit", false);
						}
						else
						{
							m_bShowAudit = true;
						}
						
						m_pApplication.putBoolean("FirstShowAudit", false);
						processExeSaveSearch(pos);
					}
				}
			});
			m_pViewAudit.show();
		}
		else
		{
			processExeSaveSearch(pos);
		}
	}
	
	void processExeSaveSearch(final int pos)
	{
		VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
		
		// Audit gate for running a saved search. An accepted dialog updates m_bShowAudit by the
		// same rule as the search button, then sends the request.
		if(info.nAuditPermission == 1 && m_bShowAudit)
		{
			ViewAuditInquiry m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner() {
				
				@Override
				public void viewDismiss(VView view, int code) {
					if(code == VEnum.SubActivityReturnCode.CodeOK.ordinal())
					{
						VLoginLearnResult info = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
						
						if(info.nAuditPermissionRequireInput == 1 && info.nAuditPermissionCaseLevel == 1)
						{
							m_bShowAudit = false;
						}
						else
						{
							m_bShowAudit = true;
						}
						
						m_pApplication.putBoolean("FirstShowAudit", false);
						processExeSS(pos);
					}
				}
			});
			m_pViewAudit.show();
		}
		else
		{
			processExeSS(pos);
		}
	}
	
	// Escapes user-entered text before it is placed inside an XML element
	String escapeXml(String value)
	{
		// For null input it returns the literal text "null", so that text is sent in place of a
		// missing value. Only &, < and > are replaced, with & handled first so the entities added
		// later are not escaped again.
		if(value == null)
			return "null";
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	void processExeSS(int pos)
	{
		// pos indexes m_pListSaved as loaded by the last previewData. The saved search's name is
		// stored as the current plate text.
		VSavedSearchInfo pExeSearch = m_pListSaved.get(pos);
		m_pApplication.putString("LA_PlateSearch", pExeSearch.SearchName);
		String strData = "";
		
		strData += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		// The token is inserted as is; the audit fields below go through escapeXml.
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		
		strData += "<AuditInfo>";
		strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
		strData += "<Name>" + escapeXml(m_pApplication.getString("AuditName")) + "</Name>";
		strData += "<CaseNumber>" + escapeXml(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
		strData += "<Reason>" + escapeXml(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		strData += "</AuditInfo>";
		
		strData += "<Type>SS_exec</Type>";
		strData += "<prs>";
		
		// The parameters are the saved search ID, page 1 and 150 records, the same paging that the
		// typed search uses.
		strData += "<pr>" + pExeSearch.ID + "</pr>";
		strData += "<pr>1</pr>";
		strData += "<pr>" + 150 + "</pr>";
		
		strData += "</prs>";
		strData += "</Data>";
		strData += "</Request>";
		
		showProgress(R.string.message_processing);
		
		VBundle params = new VBundle();
		params.putString("RequestData", strData);
		new MCLocateAnalysisSearchPlate(m_pApplication, this).execute(params);
	}
	
	void processGetSaveSearch()
	{
		// Same XML envelope as processExeSS, but with type SS_inf and an empty parameter list; the
		// reply is handled in completed() under MCLocateAnalysisGetSaveSearch.
		String strData = "";
		
		strData += "<?xml version=\"1.0\" encoding =\"UTF-8\" standalone =\"no\" ?>";
		strData += "<Request>";
		strData += "<Data>";
		strData += "<auth>" + LEARNInterface.GetToken() + "</auth>";
		
		strData += "<AuditInfo>";
		strData += "<Type>" + m_pApplication.getInt("AuditType") + "</Type>";
		strData += "<Name>" + escapeXml(m_pApplication.getString("AuditName")) + "</Name>";
		strData += "<CaseNumber>" + escapeXml(m_pApplication.getString("AuditCaseNumber")) + "</CaseNumber>";
		strData += "<Reason>" + escapeXml(m_pApplication.getString("AuditPurpose")) + "</Reason>";
		strData += "</AuditInfo>";
		
		strData += "<Type>SS_inf</Type>";
		strData += "<prs>";
		
		
		strData += "</prs>";
		strData += "</Data>";
		strData += "</Request>";
		
		VBundle params = new VBundle();
		params.putString("RequestData", strData);
		showProgress(R.string.message_processing);
		new MCLocateAnalysisGetSaveSearch(m_pApplication, this).execute(params);
	}
}
