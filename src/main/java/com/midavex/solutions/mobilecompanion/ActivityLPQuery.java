/*
 * Drives the licence plate query screen: the user types a plate or picks a saved search, and the
 * shared VSearchPlateRequest kept in the application object store is filled in and sent through
 * MCLPQuerySearch. Before any search runs, showAudit may first show an audit inquiry view,
 * depending on login permissions. executeSearchRequest is reached only through showAudit. API
 * results arrive in completed, which opens the result list view or shows an alert. When the result
 * list closes with its save-filter flag set, MCLPQueryLoad refreshes the saved searches shown in
 * the list. Logout and menu codes from child views and activities are passed up by dismissing this
 * activity with the same code.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.midavex.solutions.communicate.MCLPQueryLoad;
import com.midavex.solutions.communicate.MCLPQuerySearch;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VListPlateInfo;
import com.midavex.solutions.datastruct.VListSavedSearchInfo;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSearchPlateRequest;
import com.midavex.solutions.datastruct.VUserProfile;

public class ActivityLPQuery extends VActivity implements VInterface.onViewDismissListenner, VInterface.VAPIRequestListener
{
	/* Activity Object */
	ViewLPQueryFilter				m_pQueryFilter;
	/**
	 * Result list view, kept so viewDismiss can recognise it and so completed can clear its
	 * request's save-filter flag after a reload.
	 */
	ViewLPQueryResultList			m_pResultList;
	/**
	 * Audit inquiry view; it is only created when the login info grants audit permission.
	 */
	ViewAuditInquiry				m_pViewAudit;
	ViewCommonMenu					m_pViewMenu;
	/**
	 * List of saved searches, rebuilt by ReloadSaveSearch each time the saved data is reloaded.
	 */
	ListView						m_pListViewSaved;
	VSavedAdapter					m_SavedAdapter;
	
	/* Layout Object */
	LinearLayout					m_pLayoutLPQTitleFilter;
	LinearLayout					m_pLayoutLPQTitleSaved;
	TextView						m_pLabelTitleSearch;
	ImageView						m_pImageExpandableFilter;
	EditText						m_pEditPlateNumber;	
	Button							m_pButtonFilter;
	Button							m_pButtonSearch;
	TextView						m_pLabelTitleSaved;
	ImageView						m_pImageExpandableSaved;
	
	/* Local Object */
	VListPlateInfo					m_pListResult;
	VSearchPlateRequest				m_pSearchPlateRequest;
	/**
	 * Backing list of the saved adapter; the item click handler indexes it by the clicked position
	 * to get the saved search name.
	 */
	VListSavedSearchInfo                         m_pListSaved;
	/**
	 * Gates the audit view: true at creation, and after each confirmed audit it is set again from
	 * the login info's audit flags.
	 */
	boolean                   			     m_bShowAudit;

	/**
	 * Characters that the plate edit box's input filter refuses to insert.
	 */
	private String m_pBlockCharacter = "\u00ef\u00bf\u00bd,\u00ef\u00bf\u00bd,\u00ef\u00bf\u00bd";



	@Override
	protected void customButtonClickListener(View v)
	{
		// The keyboard is hidden before any click is dispatched, so it is also hidden by taps that
		// only toggle a section.
		hideKeyboard();
		if(v == m_pButtonSearch){
			processSearchRequest();
		}else if(v == m_pButtonFilter){
			showFilters();
		}else if(v == m_pImageExpandableFilter){
			// The filter title label and its arrow image both toggle the same section, as do the
			// saved-search label and arrow below.
			expandFilter();
		}else if(v == m_pLabelTitleSearch){
			expandFilter();
		}else if(v == m_pImageExpandableSaved){
			expandSaved();
		}else if(v == m_pLabelTitleSaved){
			expandSaved();
		}
	}

	@Override
	protected void customDismiss(int code)
	{
		// Each open child view is cancelled and its reference dropped, so a later dismiss or
		// viewDismiss will not act on a stale view.
		if(m_pQueryFilter != null){
			m_pQueryFilter.cancel();
			m_pQueryFilter = null;
		}
		
		if(m_pResultList != null){
			m_pResultList.cancel();
			m_pResultList = null;
		}
		
		if(m_pViewAudit != null){
			m_pViewAudit.cancel();
			m_pViewAudit = null;
		}
		
		if(m_pViewMenu != null){
			m_pViewMenu.cancel();
			m_pViewMenu = null;
		}		
	}
	
	/**
	 * The filter and saved sections work as an accordion, with one shown and the other gone. For
	 * example, if saved is visible, tapping it hides saved, shows the filter section, and flips
	 * the arrows to right and down.
	 */
	private void expandSaved(){
		if(m_pLayoutLPQTitleSaved.getVisibility() == View.VISIBLE){
			m_pLayoutLPQTitleSaved.setVisibility(View.GONE);
			m_pLayoutLPQTitleFilter.setVisibility(View.VISIBLE);
			m_pImageExpandableSaved.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageExpandableFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}else if(m_pLayoutLPQTitleSaved.getVisibility() == View.GONE){
			m_pLayoutLPQTitleSaved.setVisibility(View.VISIBLE);
			m_pLayoutLPQTitleFilter.setVisibility(View.GONE);
			m_pImageExpandableSaved.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageExpandableFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
		}else{
			m_pLayoutLPQTitleSaved.setVisibility(View.GONE); 
			m_pLayoutLPQTitleFilter.setVisibility(View.VISIBLE);
			m_pImageExpandableSaved.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageExpandableFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
		
	}
	
	/**
	 * Any state of the filter section other than VISIBLE, including INVISIBLE, ends with the
	 * filter section shown and saved hidden.
	 */
	private void expandFilter(){
		if(m_pLayoutLPQTitleFilter.getVisibility() == View.VISIBLE){
			m_pLayoutLPQTitleSaved.setVisibility(View.VISIBLE);
			m_pLayoutLPQTitleFilter.setVisibility(View.GONE);
			m_pImageExpandableSaved.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
			m_pImageExpandableFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
		}else{
			m_pLayoutLPQTitleSaved.setVisibility(View.GONE); 
			m_pLayoutLPQTitleFilter.setVisibility(View.VISIBLE);
			m_pImageExpandableSaved.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_right));
			m_pImageExpandableFilter.setBackgroundDrawable(getResources().getDrawable(R.drawable.expandable_down));
		}
	}
	
	@Override
	protected void preCreate(Bundle savedInstanceState)
	{
		// layout id
		this.setContentView(R.layout.activity_05_lp_query);

		// resize layout
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutInformation));
        // Views in the follow-ratio list are scaled with the screen, while the two arrow images go
        // in the keep-ratio list so their aspect is preserved.
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPQTitleSearchPlate));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLPQTitleSearchPlate));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ImageLPQTitleSearchPlateExpandable));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPQSearchPlateFilters));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.EditLPQPlateNumber));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LayoutLPQButton));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLPQFilter));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ButtonLPQSearch));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.LabelLPQTitleSavedSearch));
        m_arrViewResizeKeepRatio.add(findViewById(R.id.ImageLPQTitleSavedSearchExpandable));
        m_arrViewResizeFollowRatio.add(findViewById(R.id.ListLPQSearchPlateSaved));

		// activity name
		m_strActivityName = "LPC";
				}

	@Override
	protected boolean postCreate(Bundle savedInstanceState)
	{
		// get object
		m_pLayoutLPQTitleFilter = (LinearLayout)		findViewById(R.id.LayoutLPQSearchPlateFilters);
		m_pLabelTitleSearch = (TextView)				findViewById(R.id.LabelLPQTitleSearchPlate);
		m_pImageExpandableFilter = (ImageView)			findViewById(R.id.ImageLPQTitleSearchPlateExpandable);
		m_pEditPlateNumber = (EditText)					findViewById(R.id.EditLPQPlateNumber);		
		m_pButtonFilter = (Button)						findViewById(R.id.ButtonLPQFilter);
		m_pButtonSearch = (Button)						findViewById(R.id.ButtonLPQSearch);
		m_pLabelTitleSaved = (TextView)			        findViewById(R.id.LabelLPQTitleSavedSearch);
		m_pImageExpandableSaved = (ImageView)	        findViewById(R.id.ImageLPQTitleSavedSearchExpandable);
		m_pLayoutLPQTitleSaved = (LinearLayout)         findViewById(R.id.LayoutLPQSearchPlateSaved);
		m_pListViewSaved = (ListView) 	         		findViewById(R.id.ListLPQSearchPlateSaved);
		
		// set click listener
		m_pLabelTitleSearch.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilter.setOnClickListener(m_pButtonClickListener);
		m_pButtonSearch.setOnClickListener(m_pButtonClickListener);
		
		m_pLabelTitleSaved.setOnClickListener(m_pButtonClickListener);
		m_pImageExpandableFilter.setOnClickListener(m_pButtonClickListener);
		m_pImageExpandableSaved.setOnClickListener(m_pButtonClickListener);
		
		// get/create object
		m_pSearchPlateRequest = (VSearchPlateRequest) m_pApplication.getObject("LPQuerySearchPlateRequest");
		// The user profile is read from the store under the filter key; an empty one is made if
		// none is stored, and it is used to reset or build the request.
		m_pUserProfile = (VUserProfile) m_pApplication.getObject("LPQuerySearchFilter");
		if(m_pUserProfile == null)
			m_pUserProfile = new VUserProfile();
		if(m_pSearchPlateRequest != null)
			m_pSearchPlateRequest.clear(m_pUserProfile);
		// This runs before the request may be created below, so the saved-search click handler
		// must not fire until postCreate has finished.
		ReloadSaveSearch();
		m_pEditPlateNumber.setText("");
		// check to execute special search
		Object pObject = m_pApplication.getObject("Common_ExecuteSpecialSearch");
		// Another screen can ask for a plate search here by storing this activity's enum. The
		// plate is only prefilled; no search starts until the user presses Search.
		if(pObject != null && 
		   (VEnum.ActivityName) pObject == VEnum.ActivityName.ActivityLicensePlateQuery)
		{
			// set plate number editbox
			m_pEditPlateNumber.setText(m_pApplication.getString("Common_ExecuteSpecialSearchPlate"));
		}

		// check to create
		if(m_pSearchPlateRequest == null)
		{
			m_pSearchPlateRequest = new VSearchPlateRequest(m_pUserProfile);
			m_pApplication.putObject("LPQuerySearchPlateRequest", m_pSearchPlateRequest);
		}
		
		// clear special flag
		m_pApplication.putObject("Common_ExecuteSpecialSearch", null);
		// Both special-search entries are cleared whether or not they were used, so the prefill
		// happens at most once.
		m_pApplication.putString("Common_ExecuteSpecialSearchPlate", null);
		
		InputFilter m_pFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end,
                                       Spanned dst, int dstart, int dend) {
                // Returning null keeps the typed text, and returning an empty string drops it.
                // Text is dropped when the whole inserted text appears inside m_pBlockCharacter.
                if (src == null || !m_pBlockCharacter.contains(src + "")) {
                    return null;
                }
                return "";
            }
        };
        // This call replaces every filter already set on the edit box, including any maximum
        // length set from the layout.
        m_pEditPlateNumber.setFilters(new InputFilter[] { m_pFilter });

		// showaudit
		m_bShowAudit = true;

		return true;
	}

	@Override
	protected void reloadData()
	{
	}

	@Override
	protected void processLocalMessage(Message message)
	{
		// An invalid token message ends the session through an alert whose OK button leads to
		// alertPositiveButtonClick.
		if(message.what == VEnum.MessageType.Common_InvalidToken.ordinal()){
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
	}

	@Override
	protected void alertPositiveButtonClick(int tag)
	{
		if(tag == VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal()){
			// Closes this activity with the logout code so the caller can return to login.
			dismiss(VEnum.SubActivityReturnCode.CodeLogout.ordinal());
		}		
	}

	@Override
	protected void alertNegativeButtonClick(int tag)
	{

	}

	@Override
	public void viewDismiss(VView view, int code)
	{
		// Logout and every code in the ordinal range from CodeMenuUserProfile to CodeMenuLogout
		// close this activity with the same code. Other codes are routed by which view closed.
		if(code == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(code);
		}
		else if(code >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() &&
				code <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
		{
			dismiss(code);
		}
		else if(view == m_pViewAudit){
			
		}else if(view == m_pResultList){
			// If the result list closed after saving a filter, saved searches are reloaded from
			// the server; completed handles the MCLPQueryLoad reply.
			if(m_pResultList.m_pSearchPlateRequest.m_bIsSaveFilter){
				showProgress(R.string.message_loading);
				
				VBundle pBundle = new VBundle();
				
				MCLPQueryLoad pAPI = new MCLPQueryLoad(m_pApplication, this);
				pAPI.execute(pBundle);
			}
		}
	}

	@Override
	public void step(VAPIRequestMC request, int step)
	{
	
	}

	@Override
	public void receiving(VAPIRequestMC request, int total)
	{
		
	}

	@Override
	public void completed(VAPIRequestMC request, VBundle response)
	{
		int code = response.getInt("ResponseResult");
		
		// A reply that arrives after a cancel is ignored once, and the flag is reset. This branch
		// does not hide progress.
		if(m_bCancelRequest){
			m_bCancelRequest = false;
			
		}else if(code == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()){
			hideProgress();
			showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}else if(code == LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal() || code == LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()){
			hideProgress();
            showAlert(R.string.message_session_ended, R.string.button_ok, 0, VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}else{
			// The search reply is checked before the load reply, and an error code is mapped to a
			// message through GetErrorMessageId.
			System.out.println("completed "+ request + " : "+ code);
			
			hideProgress();
			
			if(request instanceof MCLPQuerySearch){
				if(code == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					// get result list
					m_pListResult = (VListPlateInfo) m_pApplication.getObject("LPQuerySearchPlateResponse");
					
					// The result list is read back from the application store; an empty list shows
					// the no-detection alert instead of the result view.
					if(m_pListResult.size() == 0){
						showAlert(R.string.message_no_detection,R.string.button_ok,0,VEnum.AlertTag.ALERT_COMMON.ordinal());
					}else{
						// show result list
						showResultList();
					}
				}else{
					// show error message
					showAlert(LEARNInterface.GetErrorMessageId(code), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}else if(request instanceof MCLPQueryLoad){
				
				hideProgress();
				
				if(code == LEARNInterface.RETURN_CODE.ret_code_success.ordinal())
				{
					// disable save search
					m_pResultList.m_pSearchPlateRequest.m_bIsSaveFilter = false;
					
					ReloadSaveSearch();
				}else{
					// show error message
					showAlert(LEARNInterface.GetErrorMessageId(code), R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				}
			}
		}
	}

	/**
	 * Accepts 1 to 8 ASCII letters or digits. For example, "AB12CD" passes, while "AB-12" fails at
	 * the dash and "ABCDEFGHJ" fails on length 9.
	 */
	boolean checkPlateNumber(String strPlateNumber)
	{
		int length = strPlateNumber.length();

		if(length == 0 || length > 8)
			return false;

		if(strPlateNumber.contains("*"))
			return false;

		if(!check(strPlateNumber, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
			return false;

		return true;
	}
	
	void showFilters()
	{
		// This view is given this activity as dismiss listener, so its closing codes go through
		// viewDismiss.
		m_pQueryFilter = new ViewLPQueryFilter(this, this);
		m_pQueryFilter.show();
	}
	
	/**
	 * The paged record list is cleared, and the request is stored again before the result view
	 * opens, so the view starts from the first page.
	 */
	void showResultList()
	{
		// clear list record to page
		m_pSearchPlateRequest.clearListRecordToPage();
		
		// save application
		m_pApplication.putObject("LPQuerySearchPlateRequest", m_pSearchPlateRequest);
		
		// go to result list
		m_pResultList = new ViewLPQueryResultList(this, this);
		m_pResultList.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A logout result from any sub-activity closes this activity, whatever request started it.
		if(resultCode == VEnum.SubActivityReturnCode.CodeLogout.ordinal())
		{
			dismiss(resultCode);
		}
		else if(requestCode == VEnum.ActivityName.ActivityLPQueryResultMap.ordinal())
		{
			// From the result map, menu codes are passed up, and return-to-search closes the
			// result list so the search form shows again.
			if(resultCode >= VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal() &&
					resultCode <= VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal())
			{
				dismiss(resultCode);
			}
			else if(resultCode == VEnum.SubActivityReturnCode.CodeLPQueryReturnToSearch.ordinal())
			{
				// return to search
				if(m_pResultList != null)
				{
					m_pResultList.cancel();
				}
			}
			else
			{
				resultCode = VEnum.SubActivityReturnCode.CodeOK.ordinal();
			}
		}
	}
	
	/**
	 * Validates the typed plate, fills the shared request and then goes through the audit step;
	 * the search runs from showAudit.
	 */
	void processSearchRequest()
	{
		// get plate number
		String strPlateNumber = m_pEditPlateNumber.getEditableText().toString();
		
		// validate
		if(strPlateNumber.isEmpty())
		{
			// required
			showAlert(R.string.str_required_plate, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
			return;
		}
		
		// Character and length checks apply only when MultiLanguage is false; otherwise any
		// non-empty text is accepted.
		if(m_pApplication.getBoolean("MultiLanguage") == false){
			if(checkPlateNumber(strPlateNumber) == false)
			{
				// validate
				showAlert(R.string.message_search_plate_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
				return;
			}
		}
		
		// reset request
		m_pSearchPlateRequest.clearInfo();
		
		// set plate number
		m_pSearchPlateRequest.PlateNumber = strPlateNumber;
		
		// search type
		m_pSearchPlateRequest.nSearchType = VEnum.SearchType.SearchByGUIFilterInfo.ordinal();
		
		//show audit
		showAudit();
	}
    /**
     * Checks one character at a time that each is in patern, and returns false at the first miss.
     * An empty input returns true.
     */
    boolean check(String input, String patern)
    {
		for(int i=0; i < input.length(); i++)
		{
			if(!patern.contains(input.substring(i, i + 1)))
			{
				return false;
			}
		}
		return true;
    }
	
	void executeSearchRequest()
	{
		// show loading
		showProgress(R.string.message_processing);
		
		// The whole shared request travels under the key "RequestObject".
		VBundle pBundle = new VBundle();
		pBundle.put("RequestObject", m_pSearchPlateRequest);
		
		// call api get plates
		MCLPQuerySearch pAPI = new MCLPQuerySearch(m_pApplication, this);
		pAPI.execute(pBundle);
	}
	
    /**
     * Runs the search directly unless the login info has nAuditPermission 1 and m_bShowAudit is
     * set. In that case the search waits for the audit view to close with CodeOK; any other code
     * leaves it unrun.
     */
    void showAudit()
    {
    	VLoginLearnResult pInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
    	if (pInfo != null && pInfo.nAuditPermission == 1 && m_bShowAudit ){
		    m_pViewAudit = new ViewAuditInquiry(this, new VInterface.onViewDismissListenner(){

				@Override
				public void viewDismiss(VView view, int code) {
					if (code == VEnum.SubActivityReturnCode.CodeOK.ordinal()) {
				    	// Login info is read again here because the audit view is dismissed later,
				    	// after the outer lookup.
				    	VLoginLearnResult pInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");						
			       	 	// If input is required and the case level is 1, later searches in this
			       	 	// activity skip the audit view; otherwise it is shown before each search.
			       	 	if (pInfo.nAuditPermissionRequireInput == 1 && pInfo.nAuditPermissionCaseLevel == 1){
			       	 	  	m_bShowAudit = false;
			       	 	}else{
			       	 	  	m_bShowAudit = true;
			       	 	}
			       	 	m_pApplication.putBoolean("FirstShowAudit", false);

						executeSearchRequest();
					}
						

				}});
	        
		    m_pViewAudit.show();
    	}else{
		    executeSearchRequest();
    	}
    }
	
	@Override
	protected boolean customBack()
	{
		 return true;	
	}

	@Override
	protected void previewData()
	{
				
	}

	@Override
	protected void showMenu()
	{
		m_pViewMenu = new ViewCommonMenu(this, this);
		// The tag tells the menu which screen opened it; its closing code returns through
		// viewDismiss.
		m_pViewMenu.pActivityTag = VEnum.ActivityName.ActivityLicensePlateQuery;
		m_pViewMenu.show();
	}
	/**
	 * Reads the saved searches from the application store and replaces the adapter and the click
	 * handler each time, so the list shows the latest stored data.
	 */
	public void ReloadSaveSearch(){
		m_pListSaved = (VListSavedSearchInfo) m_pApplication.getObject("LPQuerySavedSearch");

		m_SavedAdapter = new VSavedAdapter(m_pApplication, R.layout.list_05_lp_query_saved_item, m_pListSaved); 
		m_pListViewSaved.setAdapter(m_SavedAdapter);
		m_pListViewSaved.setFastScrollEnabled(true);
		
		m_pListViewSaved.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last communication time is updated on each saved-search tap before the
				// request is reset.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				m_pSearchPlateRequest.clearInfo();
				
				// A saved search sends only the saved filter name; the plate field is left
				// unchanged.
				m_pSearchPlateRequest.nSearchType = VEnum.SearchType.SearchBySavedFilterInfo.ordinal();
				m_pSearchPlateRequest.SavedFilterName = m_pListSaved.get(position).SearchName;
				
				showAudit();				
			}});
		
	}
}
