/*
 * Shows a dialog with a multiple-choice list of items and runs in one of two parallel modes,
 * chosen on every call by the application flag FRKey.ViewWatchList: the WL fields and methods when
 * it is true, the GL ones when it is false. A caller passes the items through setData, which drops
 * duplicates. afterCreate then builds the dialog and restores a selection saved in the application
 * store, and afterShow wires up item clicks. Selection is held in two forms that must stay in
 * step: a list of integer ids, where id 0 stands for the "all" entry, and the checked flag on each
 * item. ConfigureSelected() rebuilds the selected-item list and the ListView checks from those
 * ids. OK saves the selected items and flags to the application store and notifies the listener,
 * or re-shows the dialog if nothing is chosen; Cancel reloads the ids from the saved list.
 */
package com.midavex.solutions.multipleselected;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VSMultipleSelectedGenderViewGallery extends VPopup {
	/**
	 * Gallery-mode state. This field holds the saved selection read back from the application
	 * store when the dialog is built; it is null or empty when nothing usable was saved.
	 */
	List<FSData> m_pListGenderGL;
	AdapterData m_pAdapterGL;
	/**
	 * Items shown in the list after setData removes duplicates. Positions in this list match the
	 * adapter and ListView positions, and click handling relies on that.
	 */
	List<FSData> m_pListDataGL;
	/**
	 * Selected items, rebuilt from scratch by ConfigureSelected() and saved to the application
	 * store on OK.
	 */
	List<FSData> m_pListSelectedDataGL;
	ListView m_pListViewGenderGL;
	/**
	 * Copy of FRKey.FlagListGenderGallery; when true, the saved selection is ignored and the
	 * dialog opens with none restored.
	 */
	boolean m_bFlagGenderGL = false;
	FSData m_pFSDataSelectedGL;
	/**
	 * Selected ids, where 0 stands for the "all" entry. Only the two-argument constructor creates
	 * this list, and only for the mode active at that moment.
	 */
	List<Integer> m_pListSelectedGL;
	LayoutInflater m_pLayoutInflaterGL;
	
	
	/**
	 * Watch-list counterparts of the fields above, used while FRKey.ViewWatchList is true.
	 */
	List<FSData> m_pListGenderWL;
	AdapterData m_pAdapterWL;
	List<FSData> m_pListDataWL;
	List<FSData> m_pListSelectedDataWL;	
	ListView m_pListViewGenderWL;
	boolean m_bFlagGenderWL = false;
	FSData m_pFSDataSelectedWL;
	List<Integer> m_pListSelectedWL;
	LayoutInflater m_pLayoutInflaterWL;
	
	
	
	
	

	/**
	 * This constructor creates neither selected-id list, and the selection methods depend on those
	 * lists.
	 */
	public VSMultipleSelectedGenderViewGallery(VActivity activity) {
		super(activity);
		
	}

	public VSMultipleSelectedGenderViewGallery(VActivity activity, VApplication application) {
		super(activity);
		m_pApplication = application;
		
		
		// Only the mode active now gets its selection state. FRKey.ViewWatchList must therefore
		// keep its value while this popup is in use, because the other mode's id list stays null.
		if(checkActivity()){
			m_pFSDataSelectedWL = new FSData();
			m_pListSelectedWL = new ArrayList<Integer>();
		}else{
			m_pFSDataSelectedGL = new FSData();
			m_pListSelectedGL = new ArrayList<Integer>();
		}
		
		
	}

	@Override
	public void afterCreate() {
		if(checkActivity()){
			showActivitySearchWatchList();
		}else{
			showActivitySearchGallery();
		}
	}

	/**
	 * Runs after the dialog is built, because the click handler needs the ListView that
	 * afterCreate finds.
	 */
	@Override
	public void afterShow() {
		if(checkActivity()){
			setOnItemListViewSearchWL();
		}else{
			setOnItemListView();
		}
	}

	@Override
	public void popupPositiveButtonClick() {
		if(checkActivity()){
			positiveButtonClickWL();
		}else{
			positiveButtonClick();
		}
		
	}

	@Override
	public void popupNeutralButtonClick() {
		
	}

	@Override
	public void popupNegativeButtonClick() {
		if(checkActivity()){
			negativeButtonClickWL();
		}else{
			negativeButtonClick();
		}
	}

	@Override
	protected boolean customButtonClickListener(View v) {
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg) {
		
	}
	
	/**
	 * Copies pData into a new list, keeping the first occurrence of each item in input order. It
	 * must run before afterCreate, which fills the adapter from this list. In watch-list mode two
	 * items match when both id and userID are equal; in gallery mode they match when their ids,
	 * turned into strings, compare equal ignoring case, so userID plays no part. Example: ids 3,
	 * 5, 3 give a list with ids 3 and 5.
	 */
	public void setData(List<FSData> pData) {
		if(checkActivity()){
			m_pListDataWL = new ArrayList<FSData>();
			for (FSData alert : pData) {
				if(m_pListDataWL.size()==0){
					m_pListDataWL.add(alert);
				}else{
					boolean contain = false;
					// The loop stops at the first match, so contain is true only when some kept
					// item matches.
					for (FSData exist : m_pListDataWL) {
						if(alert.id == exist.id && alert.userID == exist.userID){
							contain = true;
							break;
						}else{
							contain = false;
						}
					}
					if(!contain){
						m_pListDataWL.add(alert);
					}
				}

			}
		}else{
			m_pListDataGL = new ArrayList<FSData>();
			for (FSData alert : pData) {
				if(m_pListDataGL.size()==0){
					m_pListDataGL.add(alert);
				}else{
					boolean contain = false;
					for (FSData exist : m_pListDataGL) {
						String _idAlert = alert.id+"";
						String _idExist = exist.id+"";
						if(_idAlert.compareToIgnoreCase(_idExist)==0){
							contain = true;
							break;
						}else{
							contain = false;
						}
					}
					if(!contain){
						m_pListDataGL.add(alert);
					}
				}

			}
		}
		
	}
	
	/**
	 * Applies one toggle to the selected-id list, with id 0 meaning "all". Toggling 0 clears
	 * everything and, when selected, selects every item. Deselecting any other id also drops 0.
	 * Example with items all(0), A(1), B(2): choosing A gives [1], and since 1 is not 3 - 1, 0
	 * stays out. Choosing B then gives [1, 2]; size 2 equals 3 - 1, so addAll makes it [0, 1, 2].
	 */
	protected void ConfigureSelected(int id,boolean selected) {
		if(checkActivity()){
			
			if (id == 0) {
				removeAll();
				if (selected) {
					addAll();
				}
			} else {
				if (selected) {
					addSelected(id);
				} else {
					removeSelected(id);
					removeSelected(0);
				}

				// select "all" again once every other item is selected
				if (m_pListSelectedWL.size() == m_pListDataWL.size() - 1
						&& !m_pListDataWL.contains(0)) {
					addAll();
				} else {
					removeSelected(0);
				}
			}

		}else{
			if (id == 0) {
				removeAll();
				if (selected) {
					addAll();
				}
			} else {
				if (selected) {
					addSelected(id);
				} else {
					removeSelected(id);
					removeSelected(0);
				}

				// select "all" again once every other item is selected
				if (m_pListSelectedGL.size() == m_pListDataGL.size() - 1
						&& !m_pListDataGL.contains(0)) {
					addAll();
				} else {
					removeSelected(0);
				}
			}
		}
	}
	
	
	/**
	 * Walks the items in order. Each item is marked checked or unchecked by whether its id, read
	 * through its string form and Global.convertStringtoInt, is in the selected-id list, and the
	 * ListView row with the same index gets the same state. A fresh selected-item list is built on
	 * each call, and OK saves that list. The ListView must already be found, so this runs only
	 * after the dialog view is inflated.
	 */
	void ConfigureSelected() {
		if(checkActivity()){
			int index = 0;
			m_pListSelectedDataWL = new ArrayList<FSData>();
			FSData data;
			for (Iterator<FSData> iterator = m_pListDataWL.iterator(); iterator.hasNext();) {
				data = iterator.next();
				String _idItem = data.id + "";
				boolean checked = m_pListSelectedWL.contains(Global
						.convertStringtoInt(_idItem));

				if (checked) {
					data.checked = true;
					m_pFSDataSelectedWL = m_pListDataWL.get(index);
					// Guards against the same item object appearing twice; the row is checked on
					// the ListView only when its item is first added.
					if (!m_pListSelectedDataWL.contains(m_pFSDataSelectedWL)) {
						m_pListSelectedDataWL.add(m_pFSDataSelectedWL);
						m_pListViewGenderWL.setItemChecked(index, true);
					}
				} else {
					data.checked = false;
					m_pListViewGenderWL.setItemChecked(index, false);
				}
				// Keeps the row index in step with the iterator so setItemChecked hits the
				// matching row.
				index = index + 1;

			}
		}else{
			int index = 0;
			m_pListSelectedDataGL = new ArrayList<FSData>();
			FSData data;
			for (Iterator<FSData> iterator = m_pListDataGL.iterator(); iterator.hasNext();) {
				data = iterator.next();
				String _idItem = data.id + "";
				boolean checked = m_pListSelectedGL.contains(Global
						.convertStringtoInt(_idItem));

				if (checked) {
					data.checked = true;
					m_pFSDataSelectedGL = m_pListDataGL.get(index);
					if (!m_pListSelectedDataGL.contains(m_pFSDataSelectedGL)) {
						m_pListSelectedDataGL.add(m_pFSDataSelectedGL);
						m_pListViewGenderGL.setItemChecked(index, true);
					}
				} else {
					data.checked = false;
					m_pListViewGenderGL.setItemChecked(index, false);
				}
				index = index + 1;

			}
		}
	}
	
	/**
	 * Clears every id, including 0, and unchecks every item.
	 */
	void removeAll() {
		if(checkActivity()){
			m_pListSelectedWL.clear();
			for (FSData data : m_pListDataWL) {
				data.checked = false;
			}
		}else{
			m_pListSelectedGL.clear();
			for (FSData data : m_pListDataGL) {
				data.checked = false;
			}
		}
	}

	/**
	 * Rebuilds the id list as 0 first, followed by each item's id in order, and marks every item
	 * checked. addSelected skips ids already present, so an item whose id is 0 is not added twice.
	 */
	void addAll() {
		if(checkActivity()){
			m_pListSelectedWL.clear();
			addSelected(0);
			for (FSData data : m_pListDataWL) {
				String _idItem = data.id + "";
				addSelected(Global.convertStringtoInt(_idItem));
			}
		}else{
			m_pListSelectedGL.clear();
			addSelected(0);
			for (FSData data : m_pListDataGL) {
				String _idItem = data.id + "";
				addSelected(Global.convertStringtoInt(_idItem));
			}
		}
	}

	/**
	 * Adds the id once and checks every item carrying that id; an id matching no item is still
	 * recorded.
	 */
	void addSelected(int id) {
		if(checkActivity()){
			if (!m_pListSelectedWL.contains(id))
				m_pListSelectedWL.add(id);

			for (FSData data : m_pListDataWL) {
				String _idItem = data.id + "";
				if (Global.convertStringtoInt(_idItem) == id) {
					data.checked = true;
				}
			}
		}else{
			if (!m_pListSelectedGL.contains(id))
				m_pListSelectedGL.add(id);

			for (FSData data : m_pListDataGL) {
				String _idItem = data.id + "";
				if (Global.convertStringtoInt(_idItem) == id) {
					data.checked = true;
				}
			}
		}
		
	}

	/**
	 * Item 0 is taken to be the "all" row, so removing id 0 unchecks the first item; the list must
	 * then hold at least one item. The id is boxed so that List.remove removes by value. With a
	 * plain int, remove(2) on [5, 2] would be read as index 2 and throw.
	 */
	@SuppressLint("UseValueOf") void removeSelected(int id) {
		if(checkActivity()){
			if (id == 0)
				m_pListDataWL.get(0).checked = false;
			m_pListSelectedWL.remove(new Integer(id));
		}else{
			if (id == 0)
				m_pListDataGL.get(0).checked = false;
			m_pListSelectedGL.remove(new Integer(id));
		}
	}
	
	/**
	 * Reads FRKey.ViewWatchList from the application on each call, so every mode branch follows
	 * the current value.
	 */
	boolean checkActivity(){
		boolean m_bFlagValue = m_pApplication.getBoolean(FRKey.ViewWatchList);
		return m_bFlagValue;
	}
	
	/**
	 * Builds and shows the gallery dialog, fills the adapter from m_pListDataGL in order and
	 * restores the selection.
	 */
	@SuppressLint({ "InflateParams", "InlinedApi" })
	void showActivitySearchGallery(){
		m_pLayoutInflaterGL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflaterGL.inflate(R.layout.list_item_gender, null);
		m_pAlertBuilder.setView(m_pContentView);
		// Back presses and outside touches do not close the dialog, so it is closed through OK or
		// Cancel.
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(false);

		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_gender);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);

		m_pListViewGenderGL = (ListView) m_pContentView.findViewById(R.id.ListViewGender);
		m_pAdapterGL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterGL.notifyDataSetChanged();
		// FlagListGenderGallery is set true when OK was pressed with nothing chosen, and the
		// dialog is then re-shown without the saved list. FlagSelectedGenderGallery decides
		// whether an empty saved list means "select all".
		m_bFlagGenderGL = m_pApplication.getBoolean(FRKey.FlagListGenderGallery);
		boolean flag = m_pApplication.getBoolean(FRKey.FlagSelectedGenderGallery);
		if (!m_bFlagGenderGL) {
			@SuppressWarnings("unchecked")
			List<FSData> sources = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderGallery);
			m_pListGenderGL = sources;
		} else {
			m_pListGenderGL = new ArrayList<FSData>();

		}

		// When no list was saved, every item is shown and all are selected. When the saved list is
		// empty, all are selected only if FlagSelectedGenderGallery is true. The empty-OK path
		// sets that flag false, so the re-shown dialog starts with nothing chosen.
		if (m_pListGenderGL == null) {
			m_pListGenderGL = new ArrayList<FSData>();
			for (FSData agency : m_pListDataGL) {
				m_pAdapterGL.add(agency);
			}
			addAll();

		} else if (m_pListGenderGL.size() == 0) {
			for (FSData agency : m_pListDataGL) {
				m_pAdapterGL.add(agency);
			}
			if (flag) {
				addAll();
			}
		} else {
			// restore the previously saved selection
			for (FSData agency : m_pListDataGL) {
				// Each item is compared with every saved item. A saved id of 0 selects all, and a
				// saved id equal to this item's id checks the item and runs both ConfigureSelected
				// steps. The !agency.checked test stops an item that is already checked, for
				// instance by addAll, from being processed again.
				for (FSData sources : m_pListGenderGL) {
					String _id = sources.id + "";
					String _idItem = agency.id + "";
					if (Global.convertStringtoInt(_id) == 0) {
						addAll();
					}

					if (Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem)
							&& !agency.checked) {
						agency.checked = true;
						ConfigureSelected(Global.convertStringtoInt(_idItem),
								agency.checked);
						ConfigureSelected();
					}
				}
				// Items are added after matching and in data order, which keeps adapter positions
				// equal to m_pListDataGL indexes.
				m_pAdapterGL.add(agency);
			}
		}
		// Multiple choice mode lets setItemChecked keep several rows checked at once.
		m_pListViewGenderGL.setAdapter(m_pAdapterGL);
		m_pListViewGenderGL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGenderGL.setItemsCanFocus(false);
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				popupPositiveButtonClick();
			}
		});
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				popupNegativeButtonClick();
			}
		});
		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		// Buttons are fetched after show(), once the dialog has created them.
		Button pbuttonOk = m_pAlert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		Button pbuttonCancel = m_pAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * A click flips the checked flag of the item at the clicked position and passes the new state
	 * through both ConfigureSelected steps. The position indexes m_pListDataGL directly, which
	 * relies on the adapter holding the same order. Each click also stores the current time under
	 * "LastCommunicate" in the application.
	 */
	void setOnItemListView(){
		m_pListViewGenderGL.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				FSData data = m_pListDataGL.get(position);
				if (!data.checked) {
					data.checked = true;
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),
							data.checked);
					ConfigureSelected();
				} else {
					data.checked = false;
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),
							data.checked);
					ConfigureSelected();
				}
			}
		});
		// Syncs the ListView checks with the restored state and builds the selected-item list
		// before any click, so OK works even if the user clicks nothing.
		ConfigureSelected();
	}
	
	/**
	 * An empty id list with items available is refused: a message is shown, and its OK sets the
	 * flags so that the re-shown dialog restores nothing and selects nothing. Otherwise the
	 * selected items are saved, along with flags that make the next opening restore them, and the
	 * listener is told.
	 */
	void positiveButtonClick(){
		if (m_pListSelectedGL.size() == 0 && m_pListDataGL.size() > 0) {
			showAlert(m_pApplication.getString(R.string.message_select_multiple),
					m_pApplication.getString(R.string.str_ok), null,
					new VActivity.VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(
							FRKey.FlagSelectedGenderGallery,
							false);
					m_pApplication.putBoolean(
							FRKey.FlagListGenderGallery,
							true);
					show(m_pListener);
				}
						
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		} else {
			// Setting FlagListGenderGallery false makes the next showActivitySearchGallery read
			// the list saved here.
			m_pApplication.putBoolean(FRKey.FlagSelectedGenderGallery, true);
			m_pApplication.putBoolean(FRKey.FlagListGenderGallery, false);
			m_pApplication.putObject(
					FRKey.MultipleSelectedGenderGallery,
					m_pListSelectedDataGL);

			if (m_pListener != null) {
				m_pListener.popupPositiveButtonClick(VSMultipleSelectedGenderViewGallery.this);
			}

		}
	}
	
	/**
	 * Discards the ids chosen in this session and rebuilds them from the last saved item list. It
	 * also sets the flags so the next opening restores that saved list, then tells the listener.
	 */
	void negativeButtonClick() {
		m_pListSelectedGL.clear();
		@SuppressWarnings("unchecked")
		List<FSData> sources = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderGallery);
		m_pApplication.putBoolean(FRKey.FlagSelectedGenderGallery, true);
		m_pApplication.putBoolean(FRKey.FlagListGenderGallery, false);
		if (sources != null) {
			for (FSData data : sources) {
				String _idItem = data.id + "";
				m_pListSelectedGL.add(Global
						.convertStringtoInt(_idItem));
			}
		}
		if (m_pListener != null) {
			m_pListener.popupNegativeButtonClick(this);
		}
	}
	
	/**
	 * Watch-list counterpart of showActivitySearchGallery, with its own layout, ListView id and
	 * FRKey entries; here the inverse background is forced on.
	 */
	@SuppressLint("InflateParams")
	void showActivitySearchWatchList(){
		m_pLayoutInflaterWL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflaterWL.inflate(R.layout.list_item_gender_watch_list, null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(true);

		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_gender);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);

		m_pListViewGenderWL = (ListView) m_pContentView.findViewById(R.id.ListViewGenderWatchList);
		m_pAdapterWL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterWL.notifyDataSetChanged();
		m_bFlagGenderWL = m_pApplication.getBoolean(FRKey.FlagListGenderWatchList);
		boolean flag = m_pApplication.getBoolean(FRKey.FlagSelectedGenderWatchList);
		if (!m_bFlagGenderWL) {
			@SuppressWarnings("unchecked")
			List<FSData> sources = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderWatchList);
			m_pListGenderWL = sources;
		} else {
			m_pListGenderWL = new ArrayList<FSData>();

		}

		if (m_pListGenderWL == null) {
			m_pListGenderWL = new ArrayList<FSData>();
			for (FSData agency : m_pListDataWL) {
				m_pAdapterWL.add(agency);
			}
			addAll();

		} else if (m_pListGenderWL.size() == 0) {
			for (FSData agency : m_pListDataWL) {
				m_pAdapterWL.add(agency);
			}
			if (flag) {
				addAll();
			}
		} else {
			// restore the previously saved selection
			for (FSData agency : m_pListDataWL) {
				for (FSData sources : m_pListGenderWL) {
					String _id = sources.id + "";
					String _idItem = agency.id + "";
					if (Global.convertStringtoInt(_id) == 0) {
						addAll();
					}

					if (Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem)
							&& !agency.checked) {
						agency.checked = true;
						ConfigureSelected(Global.convertStringtoInt(_idItem),agency.checked);
						ConfigureSelected();
					}
				}
				m_pAdapterWL.add(agency);
			}
		}
		m_pListViewGenderWL.setAdapter(m_pAdapterWL);
		m_pListViewGenderWL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGenderWL.setItemsCanFocus(false);
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				popupPositiveButtonClick();
			}
		});
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				popupNegativeButtonClick();
			}
		});
		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		Button pbuttonOk = m_pAlert.getButton(DialogInterface.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		Button pbuttonCancel = m_pAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * Watch-list counterpart of setOnItemListView; positions index m_pListDataWL.
	 */
	void setOnItemListViewSearchWL(){
		m_pListViewGenderWL.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				FSData data = m_pListDataWL.get(position);
				if (!data.checked) {
					data.checked = true;
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),
							data.checked);
					ConfigureSelected();
				} else {
					data.checked = false;
					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem),
							data.checked);
					ConfigureSelected();
				}
			}
		});
		ConfigureSelected();
	}
	
	/**
	 * Watch-list counterpart of positiveButtonClick, using the FRKey watch-list flags and saved
	 * list.
	 */
	void positiveButtonClickWL(){
		if (m_pListSelectedWL.size() == 0 && m_pListDataWL.size() > 0) {
			showAlert(m_pApplication.getString(R.string.message_select_multiple),
					m_pApplication.getString(R.string.str_ok), null,
					new VActivity.VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(
							FRKey.FlagSelectedGenderWatchList,
							false);
					m_pApplication.putBoolean(
							FRKey.FlagListGenderWatchList,
							true);
					show(m_pListener);
				}
						
				@Override
				public void alertNegativeButtonClick() {
				}
			});
		} else {
			m_pApplication.putBoolean(FRKey.FlagSelectedGenderWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagListGenderWatchList, false);
			m_pApplication.putObject(
					FRKey.MultipleSelectedGenderWatchList,
					m_pListSelectedDataWL);

			if (m_pListener != null) {
				m_pListener.popupPositiveButtonClick(VSMultipleSelectedGenderViewGallery.this);
			}

		}
	}
	
	/**
	 * Rebuilds the ids from the saved watch-list selection. Unlike the gallery version, only
	 * FlagListGenderWatchList is reset, and FlagSelectedGenderWatchList keeps its value.
	 */
	void negativeButtonClickWL(){
		m_pListSelectedWL.clear();
		@SuppressWarnings("unchecked")
		List<FSData> sources = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderWatchList);
		m_pApplication.putBoolean(FRKey.FlagListGenderWatchList, false);
		if (sources != null) {
			for (FSData data : sources) {
				String _idItem = data.id + "";
				m_pListSelectedWL.add(Global.convertStringtoInt(_idItem));
			}
		}
		if (m_pListener != null) {
			m_pListener.popupNegativeButtonClick(this);
		}
	}

	/**
	 * Shows each item's name in a black 14-size row. The row whose name equals the str_all string,
	 * ignoring case, is shown in bold.
	 */
	private class AdapterData extends ArrayAdapter<FSData> {
		public AdapterData(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(checkActivity()){
				m_pAdapterWL.notifyDataSetChanged();
			}else{
				m_pAdapterGL.notifyDataSetChanged();
			}
			// The cast holds only if the row layout's root is a TextView, because the adapter is
			// built without a separate text view id.
			TextView _pTextView = (TextView) super.getView(position, convertView, parent);
			// Setting the color of the text in the list
			_pTextView.setTextSize(14);
			_pTextView.setTextColor(Color.BLACK);
			_pTextView.setMinHeight(10);
			_pTextView.setGravity(Gravity.CENTER_VERTICAL);
			FSData sound = getItem(position);
			// The later setTypeface(null, ...) calls pick the default family in the given style,
			// which replaces whatever typeface this call set.
			Global.setTypeFaces(getContext(), _pTextView);
			_pTextView.setText(sound.name);
			if (sound.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
				_pTextView.setTypeface(null, android.graphics.Typeface.BOLD);
			} else {
				_pTextView.setTypeface(null, android.graphics.Typeface.NORMAL);
			}
			return _pTextView;
		}
	}
}
