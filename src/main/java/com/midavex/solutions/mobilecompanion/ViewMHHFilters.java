/*
 * Shows a filter dialog for hit records. Three spinners pick a record count and two day ranges, a
 * hotlist spinner picks one source or all of them, and a multi-choice list picks alert types from
 * that source. postShow binds the widgets and loads the hotlist sources from the application
 * object store. previewData uses those widgets to fill the spinners from stored values, and the
 * hotlist spinner's selection callback rebuilds the alert list through getAlerts and setData.
 * m_pListSelected holds the chosen alert ids, with "-1" for the All row, and ConfigureSelected
 * copies it onto the rows; Save writes everything back to the application store.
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
import android.widget.ListView;
import android.widget.Spinner;

import com.midavex.solutions.adapter.VFilterAdapter;
import com.midavex.solutions.base.VView;
import com.midavex.solutions.communicate.VInterface;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VLoginLearnResult;
import com.midavex.solutions.datastruct.VSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewMHHFilters extends VView{
	ListView m_pListFilter;
	Button m_pButtonFilterSave, m_pButtonFilterCancel;
	CheckBox m_pCheckBookingImages;
	
	Spinner m_pSpinnerFilterHitVolume,m_pSpinnerFilterHitHistory, m_pSpinnerFilterHotlist,m_pSpinnerFilterSavedHistory;
	/**
	 * Values of the three numeric spinners, set only by their selection listeners and written out
	 * by checkAndSaveFilter. m_nHitVolume is a record count from 50 to 1000, and the two history
	 * fields are day counts from 1 to 60.
	 */
	int m_nHitVolume;
	int m_nHitHistory;
	int m_nSavedHistory;
	/**
	 * Id of the chosen hotlist, where "-1" means all hotlists.
	 */
	String m_strSelectedHotlistId;
	public ViewMHHFilters(Activity pActivity,
			VInterface.onViewDismissListenner pOnDismissListener) {
		super(pActivity, pOnDismissListener);
	}
	/**
	 * True until the first loadAlertType call. Only that call keeps the stored alert-type
	 * selection, so later hotlist changes start with nothing checked.
	 */
	boolean m_bFirstShow = true;
	List<VData> m_pArrayAlertType = null;	
	List<VSource> m_pArrayHotlistSource;
	List<String> m_pListSelectedAlertType;	
	/**
	 * Ids of the checked alert types in the form getAlerts produces (such as "7_3"), plus "-1"
	 * when the All row is checked. ConfigureSelected applies this list to the rows' flags and
	 * checkmarks.
	 */
	List<String> m_pListSelected = new java.util.ArrayList<String>();
	List<String> m_pListUnSelected = new java.util.ArrayList<String>();
	/**
	 * Orders alerts by display name, ignoring case, so alerts with equal names sit next to each
	 * other, which the duplicate scan in setData depends on.
	 */
	public class SortData implements Comparator<Object>{

		@Override
		public int compare(Object o1, Object o2) {
			VData pData = (VData)o1;
			VData pDataCompare = (VData)o2;
			
			return pData._data.compareToIgnoreCase(pDataCompare._data);
		}
		
	}
	@Override
	protected void alertPositiveButtonClick(int nTag) {

	}

	@Override
	protected void alertNegativeButtonClick(int nTag) {

	}

	@Override
	protected void customButtonClickListener(View pView) {
		// Save validates and stores the filter, while Cancel closes with CodeCancel and stores
		// nothing.
		if (pView == m_pButtonFilterSave) {
			checkAndSaveFilter();
		} else if (pView == m_pButtonFilterCancel) {
			dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		}

	}

	@Override
	public void cancelAllChild() {

	}

	@Override
	protected int customDismiss(int nDismissCode) {
		return 0;
	}

	@Override
	protected boolean onKeyDownAction(int keyCode, KeyEvent msg) {
		return false;
	}

	@Override
	protected boolean onTouch(VView.DialogEX pFather, MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onDoubleTouch(MotionEvent event) {
		return false;
	}

	@Override
	protected void preShow() {
		// postShow searches the inflated m_pView for its widgets. The spinners and buttons listed
		// here are registered in m_arrViewResizeFollowRatio.
		m_pView = m_pLayoutInflate.inflate(R.layout.view_07_03_mhh_filters, null);
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerMHHFilterHitVolume));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerMHHFilterHitHistory));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.SpinnerMHHFilterSavedHistory));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHFilterSave));
		m_arrViewResizeFollowRatio.add(m_pView.findViewById(R.id.ButtonMHHFilterCancel));

	}

	@Override
	protected boolean postShow() {
		m_pSpinnerFilterHitVolume = (Spinner)m_pView.findViewById(R.id.SpinnerMHHFilterHitVolume);
		m_pSpinnerFilterHitHistory = (Spinner)m_pView.findViewById(R.id.SpinnerMHHFilterHitHistory);
		m_pSpinnerFilterSavedHistory = (Spinner)m_pView.findViewById(R.id.SpinnerMHHFilterSavedHistory);
		m_pSpinnerFilterHotlist = (Spinner)m_pView.findViewById(R.id.SpinnerMHHFilterHotlist);
		m_pListFilter = (ListView)m_pView.findViewById(R.id.ListMHHFilterAlertType);
		m_pCheckBookingImages = (CheckBox)m_pView.findViewById(R.id.CheckBookingImages);

		m_pButtonFilterSave = (Button)m_pView.findViewById(R.id.ButtonMHHFilterSave);
		m_pButtonFilterCancel = (Button)m_pView.findViewById(R.id.ButtonMHHFilterCancel);
		m_pButtonFilterSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonFilterCancel.setOnClickListener(m_pButtonClickListener);
		// Each hotlist source carries its own Alerts list; previewData and getAlerts both iterate
		// this list.
		m_pArrayHotlistSource  = (List<VSource>)m_pApplication.getObject("MHHFilter");
		
		
		VLoginLearnResult infoLogin = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
		// Without the booking-image permission the checkbox is hidden and cleared; otherwise it
		// shows the last saved choice.
		if (infoLogin.m_nPermissionBookingImage == 0){
			m_pCheckBookingImages.setVisibility(View.GONE);
			m_pCheckBookingImages.setChecked(false);
		} else {
			m_pCheckBookingImages.setVisibility(View.VISIBLE);
			m_pCheckBookingImages.setChecked(m_pApplication.getBoolean("MHH_BookingImages"));
		}
		
		return true;
	}

	@Override
	protected void processLocalMessage(Message msg) {

	}

	@Override
	protected void reloadData() {

	}
	void checkAndSaveFilter(){
		// An empty selection is refused with an alert, and the dialog stays open.
		if (m_pListSelected.size() == 0)
			showAlert(R.string.message_alert_required, R.string.button_ok, 0, VEnum.AlertTag.ALERT_COMMON.ordinal());
		else {
			// These keys are the ones previewData and loadAlertType read, so the dialog reopens
			// with these choices.
			m_pApplication.putString("MHH_SelectedHotlist", m_strSelectedHotlistId);
			m_pApplication.putObject("MHH_SelectedAlertType", m_pListSelected);
			m_pApplication.putInt("MHH_HitVolume", m_nHitVolume);
			m_pApplication.putInt("MHH_HitHistory", m_nHitHistory);
			m_pApplication.putInt("MHH_HitSavedHistory", m_nSavedHistory);
			VLoginLearnResult infoLogin = (VLoginLearnResult)m_pApplication.getObject("LoginInfo");
			// Permission is checked again so that, without it, false is saved whatever the
			// checkbox holds.
			if (infoLogin.m_nPermissionBookingImage == 0)
				m_pApplication.putBoolean("MHH_BookingImages", false);
			else
				m_pApplication.putBoolean("MHH_BookingImages", m_pCheckBookingImages.isChecked());
			
			dismiss(VEnum.SubActivityReturnCode.CodeOK.ordinal());
		}
	}
	@Override
	protected boolean customBack() {
		dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
		return false;
	}

	@Override
	protected void previewData() {
		
		//spinner HitVolume
		final List<Integer> arrListVolume = new ArrayList<Integer>();
		// Labels and arrListVolume are filled in the same order, so one spinner position indexes
		// both. The stored MHH_HitVolume is looked up with indexOf in the value list.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(m_pActivity,android.R.layout.simple_spinner_item);
		adapter.add(String.format(m_pActivity.getString(R.string.label_last_n_records),50));
		adapter.add(String.format(m_pActivity.getString(R.string.label_last_n_records),100));
		adapter.add(String.format(m_pActivity.getString(R.string.label_last_n_records),500));
		adapter.add(String.format(m_pActivity.getString(R.string.label_last_n_records),1000));
		arrListVolume.add(50);
		arrListVolume.add(100);
		arrListVolume.add(500);
		arrListVolume.add(1000);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selected = arrListVolume.indexOf(m_pApplication.getInt("MHH_HitVolume"));	
		m_pSpinnerFilterHitVolume.setAdapter(adapter);
		m_pSpinnerFilterHitVolume.setSelection(selected);
		// The listener, not setSelection, fills m_nHitVolume. Android calls onItemSelected for the
		// initial selection once the spinner is laid out, so the field takes the shown value
		// before any user action.
		m_pSpinnerFilterHitVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				m_nHitVolume = arrListVolume.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//spinner HitHistory
		final List<Integer> arrListHistory = new ArrayList<Integer>();
		// Same pattern with day counts: position 0 has its own one-day label, and position 3
		// yields 15, for example.
		ArrayAdapter<CharSequence> adapterHitHistory = new ArrayAdapter<CharSequence>(m_pActivity,android.R.layout.simple_spinner_item);
		adapterHitHistory.add(m_pActivity.getString(R.string.label_last_one_day));
		adapterHitHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),5));
		adapterHitHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),10));
		adapterHitHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),15));
		adapterHitHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),30));
		adapterHitHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),60));
		arrListHistory.add(1);
		arrListHistory.add(5);
		arrListHistory.add(10);
		arrListHistory.add(15);
		arrListHistory.add(30);
		arrListHistory.add(60);
		
		adapterHitHistory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selected = arrListHistory.indexOf(m_pApplication.getInt("MHH_HitHistory"));	
		m_pSpinnerFilterHitHistory.setAdapter(adapterHitHistory);
		m_pSpinnerFilterHitHistory.setSelection(selected);
		m_pSpinnerFilterHitHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				m_nHitHistory = arrListHistory.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
		//spinner SavedHistory
		final List<Integer> arrSavedHistory = new ArrayList<Integer>();
		// Same six day values as HitHistory, stored under MHH_HitSavedHistory.
		ArrayAdapter<CharSequence> adapterSavedHistory = new ArrayAdapter<CharSequence>(m_pActivity,android.R.layout.simple_spinner_item);
		adapterSavedHistory.add(m_pActivity.getString(R.string.label_last_one_day));
		adapterSavedHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),5));
		adapterSavedHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),10));
		adapterSavedHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),15));
		adapterSavedHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),30));
		adapterSavedHistory.add(String.format(m_pActivity.getString(R.string.label_last_n_day),60));
		arrSavedHistory.add(1);
		arrSavedHistory.add(5);
		arrSavedHistory.add(10);
		arrSavedHistory.add(15);
		arrSavedHistory.add(30);
		arrSavedHistory.add(60);
		
		adapterSavedHistory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selected = arrSavedHistory.indexOf(m_pApplication.getInt("MHH_HitSavedHistory"));	
		m_pSpinnerFilterSavedHistory.setAdapter(adapterSavedHistory);
		m_pSpinnerFilterSavedHistory.setSelection(selected);
		m_pSpinnerFilterSavedHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				m_nSavedHistory = arrSavedHistory.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	
		
		//spinner hotlist
		final List<String> arrHotListId = new ArrayList<String>();		
		ArrayAdapter<CharSequence> adapterHotlist = new ArrayAdapter<CharSequence>(m_pActivity , android.R.layout.simple_spinner_item);
		// Position 0 is the All hotlists entry with id "-1", and each source follows at its list
		// index plus one, keeping arrHotListId and the labels aligned.
		arrHotListId.add("-1");
		adapterHotlist.add(m_pActivity.getString(R.string.label_all_hotlists));
		for (VSource hotlist : m_pArrayHotlistSource) {
			arrHotListId.add(hotlist._id);			
			adapterHotlist.add(hotlist._data);
		}		
		adapterHotlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_strSelectedHotlistId = m_pApplication.getString("MHH_SelectedHotlist");	
		selected = arrHotListId.indexOf(m_strSelectedHotlistId);
		// If no id is stored, or the stored id is not among the current sources, the spinner falls
		// back to All.
		if (selected == -1) selected = 0;
		m_pSpinnerFilterHotlist.setAdapter(adapterHotlist);
		m_pSpinnerFilterHotlist.setSelection(selected);	
		// Choosing a hotlist, including the initial selection, rebuilds the alert-type list for
		// just that id; the id "-1" makes getAlerts use every source.
		m_pSpinnerFilterHotlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				m_strSelectedHotlistId = arrHotListId.get(position);
				List<String> arr = new ArrayList<String>();
				arr.add(m_strSelectedHotlistId);
				loadAlertType(arr);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	
		// This runs after postShow's permission check and can override it: unless the stored
		// version equals "5.3", ignoring case, the booking-images checkbox is hidden and
		// unchecked.
		if (m_pApplication.getString("VersionLEARN").compareToIgnoreCase("5.3") != 0){
			m_pCheckBookingImages.setVisibility(View.GONE);
			m_pCheckBookingImages.setChecked(false);
		}
		
	}
	void loadAlertType(List<String> selectedHotlist){
		
		// With nothing stored, every alert starts selected ("-1"). A stored selection is reused
		// only on the first call, when the dialog opens.
		List<String> selected = (List<String>)m_pApplication.getObject("MHH_SelectedAlertType");
		if (selected == null || selected.size() == 0) {
			selected = new ArrayList<String>();
			selected.add("-1");
		} else {
			if (!m_bFirstShow)
				selected = new ArrayList<String>();
		}
		m_bFirstShow = false;
		// getAlerts returns the sorted alerts. setData turns them into display rows and assigns
		// them back to m_pArrayAlertType, so the adapter below iterates the rebuilt list with the
		// All row at index 0.
		m_pArrayAlertType = getAlerts(selectedHotlist);
		setData(m_pArrayAlertType, selected);
		
		m_pListFilter.setVisibility(View.VISIBLE);
		final VFilterAdapter adapterAlertType = new VFilterAdapter(m_pActivity, android.R.layout.simple_list_item_multiple_choice, 1);
		for (VData alerttype : m_pArrayAlertType) {
			adapterAlertType.add(alerttype);
		}

		m_pListFilter.setAdapter(adapterAlertType);
		m_pListFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A click stamps LastCommunicate and flips the row's own flag. It then updates
		// m_pListSelected through ConfigureSelected(id, checked) and reapplies the whole list, so
		// side effects such as the All row changing also show.
		m_pListFilter.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				VData data = m_pArrayAlertType.get(position);
				data.checked = !data.checked;
				ConfigureSelected(data._id, data.checked);
				ConfigureSelected();
			}});
		// Applies the starting selection to the new list's checkmarks.
		ConfigureSelected();
	}
	/**
	 * Rebuilds m_pArrayAlertType as an All row with id "-1" followed by new VData copies of
	 * pData's alerts, so display names can change without touching the sources' objects. It then
	 * loads pSelected into m_pListSelected.
	 */
	public void setData(List<VData> pData, List<String> pSelected){
		
		m_pArrayAlertType = new ArrayList<VData>();
		m_pArrayAlertType.add(new VData("-1", m_pActivity.getString(R.string.label_all_alert_types)));
		if (m_pArrayHotlistSource != null){
			// names shared by adjacent alerts of the sorted list get their hotlist name appended
			List<String> list_alert_appeare_2_times = new ArrayList<String>();
			int j = 0;
			// j stops at the first alert whose name differs from alerti, and i jumps there, so
			// each run of equal names is scanned once. For sorted names Fire, Fire, Theft: i=0
			// matches at j=1, breaks at j=2, records Fire, and continues at i=2.
			for (int i = 0; i < pData.size(); i = j){
				VData alerti = pData.get(i);
				for (j = i+1 ; j < pData.size(); j++){
					VData alertj = pData.get(j);
					if (alerti._data.compareToIgnoreCase(alertj._data) == 0){
						if (!list_alert_appeare_2_times.contains(alerti._data)){
							list_alert_appeare_2_times.add(alerti._data);
						}
					} else {
						break;
					}
				}
			}
			for (VData alert : pData){
				VData alert_new = new VData(alert._id, alert._data);
				// Each alert with a recorded name gets its hotlist's name, found by matching
				// _parentID against the source ids. Two alerts named Fire from hotlists A and B
				// show as Fire (A) and Fire (B).
				if (list_alert_appeare_2_times.contains(alert_new._data)){
					VData parent = null;
					for (VSource source : m_pArrayHotlistSource){
						if (alert._parentID.compareToIgnoreCase(source._id) == 0) {
							parent = source;
							break;
						}
					}
					alert_new._data = alert_new._data + " (" + parent._data + ")";
				}
				m_pArrayAlertType.add(alert_new);
			}
		}

		// A stored "-1" selects every row through addAll; otherwise the stored ids replace the
		// current selection.
		if (pSelected.contains("-1"))
			addAll();
		else{
			m_pListSelected.clear();
			for (String select : pSelected){
				String[] parts = select.split("_");
				if (parts[0] != null)
					m_pListSelected.add(select);
			}
		}
		boolean contain = m_pListSelected.contains("-1");
		// If the selection has at least as many ids as there are alert rows (rows minus All), "-1"
		// is added as well. With 3 alerts and 3 stored ids, the list becomes those ids plus "-1".
		if (m_pListSelected.size() >= m_pArrayAlertType.size() - 1 && !contain) m_pListSelected.add("-1");
	}
	
	//add or remove iTem
	
	void addSelected(String id){
		// Keeps ids unique in m_pListSelected, which is what ConfigureSelected() later reads to
		// set every row's flag.
		if (!m_pListSelected.contains(id))
			m_pListSelected.add(id);
		
		for (VData data : m_pArrayAlertType){
			if (data._id == id){
				data.checked = true;
			}
				
		}
		
	}
	/**
	 * Resets the selection to "-1" plus every row's id. The All row's own "-1" is skipped by
	 * addSelected's duplicate check.
	 */
	void addAll(){
		m_pListSelected.clear();
		addSelected("-1");
		for (VData data : m_pArrayAlertType){
				addSelected(data._id);
		}
	}
	void removeAll(){
		m_pListSelected.clear();
		for (VData data : m_pArrayAlertType){
			data.checked = false;	
		}
	}
	void removeSelected(String id){
		// Removing "-1" also clears the flag of row 0, the All row that setData always puts first.
		if (id.compareToIgnoreCase("-1") == 0)
		{
			m_pArrayAlertType.get(0).checked = false;
		}
		m_pListSelected.remove(id);
	}
	
	/**
	 * Walks the rows in adapter order, so idx matches the ListView position. Each row's
	 * VData.checked and ListView check are set from membership in m_pListSelected, and each row is
	 * printed to standard output.
	 */
	protected void ConfigureSelected() {
        int idx = 0;
        for (VData data : m_pArrayAlertType) {
            boolean checked = m_pListSelected.contains(data._id);
            if (checked) {
                data.checked = true;
                m_pListFilter.setItemChecked(idx,true);
            } else {
                data.checked = false;
                m_pListFilter.setItemChecked(idx, false);
            }
            idx++;
            System.out.println("onItemConfigure " + data._id + " : " + data._data + " : " + checked);
        }
    }
	
	protected void ConfigureSelected(String id, boolean selected){
		//checkall
		if (id.compareToIgnoreCase("-1") == 0){
			removeAll();
			if (selected)
				addAll();
		//check or uncheck     
		}else {
			// Unticking one alert also drops "-1", because not every alert is still selected.
			if (selected)
				addSelected(id);
			else{
				removeSelected(id);
				removeSelected("-1");
			}
				
			// The size test catches the moment every specific alert is ticked. With 3 alerts (4
			// rows), ticking c after a and b gives size 3 and addAll makes it {-1,a,b,c}; any
			// other count removes "-1".
			if(m_pListSelected.size() == m_pArrayAlertType.size() - 1 && !m_pArrayAlertType.contains("-1"))
				addAll();
			else
				removeSelected("-1");
		}
	}
	@Override
	protected int customOnCancel(DialogInterface dialog) {
		return 0;
	}
	@Override
	protected void showMenu() {
		
	}
	/**
	 * Collects the alerts of every source when selectedSources contains "-1", otherwise only those
	 * of the listed source ids, and returns them sorted by name.
	 */
	protected List<VData> getAlerts(List<String> selectedSources){
		List<VData> alerts = new ArrayList<VData>();
		if (selectedSources.contains("-1")){
			for (VSource source : m_pArrayHotlistSource) {
				// These are the sources' own VData objects, so id and parent changes persist
				// between calls. The underscore test keeps a repeated call from turning 7_3 into
				// 7_3_3.
				for (VData alert : source.Alerts) {
					if (!alert._id.contains("_")) // ids without a suffix get "_" plus the source id appended
						alert._id = alert._id + "_" + source._id ;
					alert._parentID = source._id;
					alerts.add(alert);
				}	
			}
		} else {
			for (VSource source : m_pArrayHotlistSource) {
				if (selectedSources.contains(source._id)){
					for (VData alert : source.Alerts){
						if (!alert._id.contains("_")) // ids without a suffix get "_" plus the source id appended
							alert._id = alert._id + "_" + source._id;
						alert._parentID = source._id;
						alerts.add(alert);
					}
				}
			}
		}
		Collections.sort(alerts, new SortData());
		return alerts;
	}
	
}
