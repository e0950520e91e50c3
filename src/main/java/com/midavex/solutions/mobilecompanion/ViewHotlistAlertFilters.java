/*
 * Lets the user pick which hotlist alert types to show and saves that choice before fetching hits
 * again. Alert types from every source in the cached "HotlistAlertsFilter" profile are merged,
 * sorted, prefixed with an "all types" row whose id is "-1", and shown as a multiple-choice list.
 * If the profile is not cached yet, it is fetched first and the list is built when the request
 * completes. The selection lives in m_pListSelected as ids and is mirrored into each VData.checked
 * flag. Saving writes it into the shared "HotlistAlertsRequest", may show an audit dialog first,
 * and then requests page 1 of hits.
 */
package com.midavex.solutions.mobilecompanion;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.adapter.VFilterAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.communicate.MCHALGetFilter;
import com.midavex.solutions.communicate.MCHotlistAlertsGetHits;
import com.midavex.solutions.communicate.VAPIRequestMC;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VBundle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VHotlistAlertRequest;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSource;
import com.midavex.solutions.datastruct.VUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewHotlistAlertFilters extends VView implements VInterface.onViewDismissListenner,VInterface.VAPIRequestListener {
	/**
	 * Set true only when the filter profile was already cached at show time, or by the audit
	 * callback; it decides whether the audit dialog appears before saving.
	 */
	boolean m_bShowAudit;
	Button m_pButtonSaveFilterAlert;
	Button m_pButtonCancelFilterAlert;
	TextView m_pLabelTitle;
	LinearLayout m_pLayoutButton;
	ListView m_pListFilter;
	
	boolean bShowButtonSave=false;
	List<VData> m_pListData=null;
	/**
	 * Ids of the checked rows, including "-1" while the "all types" row counts as checked.
	 */
	List<String> m_pListSelected=new ArrayList<String>();
	/**
	 * Selection as it was loaded from the stored request, kept for comparison in
	 * checkChangeFilter.
	 */
	List<String> m_pListSelectedRoot=new ArrayList<String>();
	String m_strTitle;
	ViewCommonMenu m_pViewMenu;

	VHotlistAlertRequest m_pHotlistAlertRequest;	
	VUserProfile m_pFilters;

	
	public ViewHotlistAlertFilters(Activity pActivity, VInterface.onViewDismissListenner pListenner) {
		super(pActivity, pListenner);
	}

	@Override
	protected void alertPositiveButtonClick(int nTag) {
	}

	@Override
	protected void alertNegativeButtonClick(int nTag) {
	}

	@Override
	protected void customButtonClickListener(View pView) {
		if(pView==m_pButtonNavigationBack){
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
		else if(pView==m_pButtonNavigationMenu){
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag=VEnum.ActivityName.ActivityUserProfile;
			m_pViewMenu.show();			
		}
		else if(pView==m_pButtonSaveFilterAlert){
			// m_pListData includes the "all types" row, so more than one row means at least one
			// real alert type exists and one must be chosen.
			if (m_pListSelected.size()==0&&m_pListData.size()>1){
				showAlert(R.string.message_select_required,R.string.button_ok,0,VEnum.AlertTag.ALERT_COMMON.ordinal());
			}
			else{
				if (checkChangeFilter()){
					m_pApplication.putObject("HotlistAlertsDeletedIds",new ArrayList<String>());//reset DeletedIds 
					
					// "-1" is carried as the SelectAll flag instead, so SelectedAlertTypes holds
					// only real alert type ids.
					if (m_pListSelected.contains("-1")){
						m_pHotlistAlertRequest.SelectAll=true;
						m_pListSelected.remove("-1");
					}
					else{
						m_pHotlistAlertRequest.SelectAll=false;
					}
					m_pHotlistAlertRequest.SelectedAlertTypes.clear();
					
					m_pHotlistAlertRequest.SelectedAlertTypes.addAll(m_pListSelected);
					m_pApplication.putObject("HotlistAlertsRequest", m_pHotlistAlertRequest);
					VLoginLearnResult pLoginInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
					// The audit dialog runs before the fetch only when the login has audit
					// permission and this view allows it; otherwise hits are requested at once.
					if (pLoginInfo != null && pLoginInfo.nAuditPermission==1&&m_bShowAudit){
						ViewAuditInquiry pViewAudit = new ViewAuditInquiry(m_pActivity, new VInterface.onViewDismissListenner() {
							@Override
							public void viewDismiss(VView pView, int nCode) {
								if(nCode==VEnum.SubActivityReturnCode.CodeOK.ordinal()){
									VLoginLearnResult pLoginInfo = (VLoginLearnResult) m_pApplication.getObject("LoginInfo");
									// When audit input is required at case level 1, later saves
									// skip the audit dialog; any other setting shows it again on
									// the next save.
									if(pLoginInfo.nAuditPermissionRequireInput==1&&pLoginInfo.nAuditPermissionCaseLevel==1){
										//Only audit first time
										m_bShowAudit=false;
									}
									else{
										m_bShowAudit=true;
									}
									m_pApplication.putBoolean("FirstShowAudit", false);
									getHotlistAlert();									
								}
							}
						});
						pViewAudit.show();
					}
					else{
						getHotlistAlert();
					}
				}
				else{
					dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
				}				
			}
		}
		else if(pView==m_pButtonCancelFilterAlert){
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}
	}
		
	@Override
	public void cancelAllChild() {
		if(m_pViewMenu!=null){m_pViewMenu.cancel();m_pViewMenu=null;}
	}

	@Override
	protected int customDismiss(int nDismissCode) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent event) {
		boolean bReturn=false;
		if(keyCode==KeyEvent.KEYCODE_MENU){
			m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
			m_pViewMenu.pActivityTag=VEnum.ActivityName.ActivityUserProfile;
			m_pViewMenu.show();
			bReturn=true;
		}
		return bReturn;
	}

	@Override
	protected boolean onTouch(DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void preShow() {
		m_pView=m_pLayoutInflate.inflate(R.layout.page_01_01_01_filter, null);
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ListFilter));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonSaveFilterAlert));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonCancelFilterAlert));
	}

	@Override
	protected boolean postShow() {
		m_pLabelTitle = (TextView) m_pView.findViewById(R.id.LabelTitle);
		m_pListFilter = (ListView) m_pView.findViewById(R.id.ListFilter);
		m_pLayoutButton = (LinearLayout) m_pView.findViewById(R.id.LayoutButton);
		m_pButtonSaveFilterAlert=(Button)m_pView.findViewById(R.id.ButtonSaveFilterAlert);
		m_pButtonCancelFilterAlert=(Button)m_pView.findViewById(R.id.ButtonCancelFilterAlert);
		if(bShowButtonSave==true){		
			m_pButtonSaveFilterAlert.setVisibility(View.VISIBLE);
		}
		m_pButtonSaveFilterAlert.setOnClickListener(m_pButtonClickListener);
		m_pButtonCancelFilterAlert.setOnClickListener(m_pButtonClickListener);
		m_pLabelTitle.setText(m_strTitle);
		m_pLayoutButton.setVisibility(View.VISIBLE);
		
		boolean bSuccess=true;	
		// With no cached profile, the filter is fetched and false is returned; completed() builds
		// and shows the list when that request ends.
		m_pFilters = (VUserProfile) m_pApplication.getObject("HotlistAlertsFilter");//First time no filter
		if(m_pFilters==null){
			getFilter();
			bSuccess=false;
		}
		else{
			m_bShowAudit=true;
		}
		return bSuccess;
	}

	@Override
	protected void processLocalMessage(Message pMessage) {
		
	}

	@Override
	protected void reloadData() {		
	}
	
	public void setData(String strTitle){
		m_strTitle=strTitle;
	}
	
	public void setData(String strTitle,List<VData> pListAllAlertType,List<VSource> pSourceParent){
		m_pHotlistAlertRequest=(VHotlistAlertRequest)m_pApplication.getObject("HotlistAlertsRequest");
		if(m_pHotlistAlertRequest==null){
			m_pHotlistAlertRequest=new VHotlistAlertRequest();
		}
		
		// An empty title keeps the one already set, which is how configBeforePreview calls this.
		if(0<strTitle.length()){
			m_strTitle=strTitle;
		}
		m_pListData=new ArrayList<VData>();
		//alert names shared by several sources (the list is sorted, so duplicates are adjacent)
		List<String> list_alert_appeare_2_times=new ArrayList<String>();
		int i;
		// Walks runs of equal names in the sorted list; i jumps to j, the first index past each
		// run. For names A, B, b, C the run B, b is found, so "B" is recorded once.
		for(i=0;i<pListAllAlertType.size();){
			VData data1=pListAllAlertType.get(i);
			int j;
			for(j=i+1;j<pListAllAlertType.size();j++){
				VData data2=pListAllAlertType.get(j);
				if(data1._data.compareToIgnoreCase(data2._data)==0){
					if(!list_alert_appeare_2_times.contains(data1._data)){
						list_alert_appeare_2_times.add(data1._data);
					}
				}
				else{
					//next
					break;
				}
			}
			i=j;			
		}
		for(VData data2:pListAllAlertType){
			VData data_new=new VData(data2._id,data2._data);
			if(list_alert_appeare_2_times.contains(data_new._data)){
				VSource pFather=null;
				// The part after the first underscore in the id is matched against source ids to
				// find the owning source, whose name is appended so that equal names can be told
				// apart.
				String[] strings=data_new._id.split("_");
				for(VSource source:pSourceParent){
					if(source._id.compareToIgnoreCase(strings[1])==0){
						pFather=source;
						break;
					}
				}
				data_new._data+=" ("+pFather._data+")";
			}
			m_pListData.add(data_new);
		}

		m_pListSelected.clear();
		List<String> pListSelectedAlertsType=m_pHotlistAlertRequest.SelectedAlertTypes;
		// With SelectAll set, every row including "-1" is checked; otherwise only the stored ids
		// are restored.
		if(m_pHotlistAlertRequest.SelectAll){
			addAll();
		}
		else{
			for (String selected : pListSelectedAlertsType) {
				String [] strIds=selected.split("_");
				if(strIds[0]!=null){
					m_pListSelected.add(selected);
					m_pListSelectedRoot.add(selected);
				}
			}
		}		
		// m_pListData counts the "all types" row, so selecting every real type also marks "-1".
		// With 5 types there are 6 rows, and 5 selected ids add "-1".
		if(m_pListSelected.size()>=m_pListData.size()-1&&!m_pHotlistAlertRequest.SelectAll){
			m_pListSelected.add("-1");//select all
		}		
	}
	
	/**
	 * Adds the id at most once and sets the checked flag on the matching row.
	 */
	void addSelected(String strId){
		if(!m_pListSelected.contains(strId)){
			m_pListSelected.add(strId);
		}
		for (VData adapter_item : m_pListData) {
			if(adapter_item._id==strId){
				adapter_item.checked=true;
			}
		}
	}
	
	void addAll(){
		m_pListSelected.clear();
		// "-1" goes in first, then each row's id; since row 0 is the "-1" row, addSelected skips
		// it as a duplicate.
		addSelected("-1");
		for (VData adapter_item : m_pListData) {
			addSelected(adapter_item._id);
		}
	}
	void removeAll(){
		m_pListSelected.clear();		
		for (VData adapter_item : m_pListData) {
			adapter_item.checked=false;
		}
	}	
	void removeSelected(String strId){
		// The "all types" row is assumed to sit at index 0, as configBeforePreview inserts it
		// there.
		if(strId.compareToIgnoreCase("-1")==0){
			m_pListData.get(0).checked=false;
		}
		m_pListSelected.remove(strId);
	}
	
	/**
	 * Pushes m_pListSelected onto both the VData flags and the ListView check marks, row by row,
	 * so the screen matches the selection.
	 */
	protected void ConfigureSelected(){
		int idx=0;
		for(VData data:m_pListData){
			boolean checked=m_pListSelected.contains(data._id);
			if(checked){
				data.checked=true;
				m_pListFilter.setItemChecked(idx, true);
			}
			else{
				data.checked=false;
				m_pListFilter.setItemChecked(idx, false);
			}
			idx++;
			System.out.println("onItemConfigure "+data._id+" : "+data._data+" : "+checked);
		}
	}
	
	protected void ConfigureSelected(String id,boolean bCheck){
		// Toggling the "all types" row clears everything and, if it was checked, selects every
		// row.
		if(id.compareToIgnoreCase("-1")==0){
			removeAll();
			if(bCheck){
				addAll();
			}
		}
		else{
			if(bCheck){
				addSelected(id);
			}
			else{
				removeSelected(id);
				// Unchecking any single type also unchecks "all types".
				removeSelected("-1");
			}
			// If every real type is now selected, the "all types" row is checked too; for 3 types
			// plus that row, a third selected id gives 3 == 4 - 1 and addAll runs.
			if(m_pListSelected.size()==m_pListData.size()-1&&!m_pListData.contains("-1")){
				addAll();
			}
			else{
				removeSelected("-1");
			}			
		}
	}

	@Override
	protected boolean customBack() {
		boolean bReturn=false;
		// Going back follows the same rule as Save: at least one type must be chosen when any
		// exist.
		if (m_pListSelected.size()==0&&m_pListData.size()>1){
			showAlert(R.string.message_select_required,R.string.button_ok,0,VEnum.AlertTag.ALERT_COMMON.ordinal());
		}
		else{
			//allow to back
			bReturn=true;
		}
		return bReturn;
	}

	@Override
	protected void previewData() {
		// Rebuilds m_pListData and m_pListSelected from the cached profile before the adapter is
		// filled.
		configBeforePreview();
		
		m_pListFilter.setVisibility(View.VISIBLE);
		VFilterAdapter adapter = new VFilterAdapter(m_pActivity, android.R.layout.simple_list_item_multiple_choice,1);
		for (VData agency : m_pListData) {
			adapter.add(agency);
		}
		m_pListFilter.setAdapter(adapter);
		m_pListFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// A tap counts as activity, so the "LastCommunicate" time is refreshed.
				m_pApplication.putLong("LastCommunicate",System.currentTimeMillis());					
				CheckedTextView ctv = (CheckedTextView) arg1;				
				VData pData=m_pListData.get(position);
				// The row's flag is flipped first; ConfigureSelected then updates the id list, and
				// the full redraw fixes rows changed as a side effect, such as "all types".
				pData.checked=!pData.checked;
				ConfigureSelected(pData._id,pData.checked);
				System.out.println("onItemClick "+pData._id+" : "+pData._data+" : "+ctv.isChecked());
				ConfigureSelected();
			}
        });
		ConfigureSelected();
	}

	@Override
	public void viewDismiss(VView pView, int nCode) {
		// Menu results from the user profile code through the logout code are passed on by
		// dismissing this view with the same code.
		if(nCode>=VEnum.SubActivityReturnCode.CodeMenuUserProfile.ordinal()&&nCode<=VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()){
			dismiss(nCode);
		}
	}

	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}

	@Override
	protected void showMenu() {
		m_pViewMenu = new ViewCommonMenu(m_pActivity, this);
		m_pViewMenu.pActivityTag=VEnum.ActivityName.ActivityUserProfile;
		m_pViewMenu.show();
	}
	
	/**
	 * Compares only the sizes of the current and loaded selections; the result stays true on
	 * either path.
	 */
	boolean checkChangeFilter(){
		boolean bReturn=true;
		if(m_pListSelected.size()==m_pListSelectedRoot.size()){
			
		}
		else{
			bReturn=true;//default
		}
		return bReturn;
	}
	
	
	
	void getFilter(){
		showProgress(m_pApplication.getString(R.string.message_loading));
		MCHALGetFilter interface_communicate=new MCHALGetFilter(m_pApplication, this);
		interface_communicate.execute(new VBundle());
	}
	@Override
	public void step(VAPIRequestMC pRequest, int nStep) {
		
	}
	@Override
	public void receiving(VAPIRequestMC pRequest, int nTotal) {
		
	}
	/**
	 * A timed-out session or an invalid token both end in the logged-out alert, whichever request
	 * was running.
	 */
	@Override
	public void completed(VAPIRequestMC pRequest, VBundle pResult) {
		int nResponseResult=pResult.getInt("ResponseResult");
		if(nResponseResult==LEARNInterface.RETURN_CODE.ret_code_timed_out.ordinal()){
			hideProgress();
			showAlert(R.string.message_session_ended,R.string.button_ok,0,VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else if(nResponseResult==LEARNInterface.RETURN_CODE.ret_code_invalid_token.ordinal()){
			hideProgress();
			showAlert(R.string.message_session_ended,R.string.button_ok,0,VEnum.AlertTag.ALERT_LOGGED_OUT.ordinal());
		}
		else{
			// The filter profile has arrived, so the list can now be built and shown.
			if(pRequest instanceof MCHALGetFilter){							
				hideProgress();
				configBeforePreview();
				previewData();
			}
			else if(pRequest instanceof MCHotlistAlertsGetHits){
				hideProgress();
				// Stores the unread hotlist count, then closes with the save-filter code so the
				// caller can reload.
				m_pApplication.putInt("HotlistAlertsTotalUnread", LEARNInterface.GetPermission(LEARNInterface.Permission.ValueTotalUnreadHotlistAlert.ordinal()));
				dismiss(VEnum.SubActivityReturnCode.CodeHotlistAlertsSaveFilter.ordinal());
			}
		}
	}
	
	void getHotlistAlert(){
		showProgress(R.string.message_get_hotlist_alert);
		VBundle bundle=new VBundle();
		// A changed filter always restarts paging from the first page.
		m_pHotlistAlertRequest.PageIndex=1;
		bundle.put("RequestObject",m_pHotlistAlertRequest);		
		MCHotlistAlertsGetHits interface_communicate=new MCHotlistAlertsGetHits(m_pApplication,this);
		interface_communicate.execute(bundle);
	}

	/**
	 * Expects "HotlistAlertsFilter" to be in the application store, put there earlier or by the
	 * filter request.
	 */
	void configBeforePreview(){
		m_pFilters = (VUserProfile) m_pApplication.getObject("HotlistAlertsFilter");
		
		List<VSource> pSource = m_pFilters.getHotlistSource();
		List<VData> m_pListAllAlertType=new ArrayList<VData>();
		for (VSource souce : pSource) {			
			m_pListAllAlertType.addAll(souce.getAllAlertList());
		}
		Collections.sort(m_pListAllAlertType, new SortVData());
		// Added after sorting, so the "all types" row always stays at index 0.
		m_pListAllAlertType.add(0,new VData("-1", m_pApplication.getString(R.string.label_all_alert_types)));
		setData("",m_pListAllAlertType,pSource);
	}
	
	/**
	 * Orders rows by display text without case, which setData needs so that equal names are next
	 * to each other.
	 */
	public class SortVData implements Comparator<Object>{
		@Override
		public int compare(Object obj1, Object obj2) {
			VData source1 = (VData)obj1;
			VData source2 = (VData)obj2;
			int result = source1._data.compareToIgnoreCase(source2._data);
			return result;
		}
	}
}
