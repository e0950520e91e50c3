/*
 * Shows a non-cancelable multiple-choice dialog of FSData rows and keeps their selection in step
 * across three places: the id list m_pListSelectedID, each row's checked flag, and the ListView's
 * checked positions. setData must run before the popup is created, because afterCreate fills the
 * adapter from the deduplicated rows and seeds the selection from the application's saved list and
 * flags. afterShow then wires up row clicks, and each click passes the row's id through
 * ConfigureSelected(int, boolean) and then ConfigureSelected() to resync. OK stores the chosen
 * rows and flags in the application, while Cancel rebuilds the id list from the previously stored
 * rows. Id 0 stands for the select-all entry.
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
import java.util.List;

@SuppressLint("ResourceAsColor")
public class VSMultipleSelectedRaceSettings extends VPopup {
	/**
	 * Read from the application on open; when true, the saved list is ignored and the dialog
	 * starts from an empty list.
	 */
	boolean m_bFlagRace = false;
	List<FSData> m_pListData;
	List<FSData> m_pListRace;
	/**
	 * Rows whose ids are selected, rebuilt in list order by ConfigureSelected(); this is the list
	 * that OK stores.
	 */
	List<FSData> m_pListSelectedData;
	ListView m_pListViewRace;
	FSData m_pFSDataSelected;
	AdapterData m_pAdapter;
	LayoutInflater m_pLayoutInflater;
	/**
	 * Selected row ids, with 0 present when every row is selected; the checked flags and the
	 * ListView are resynced from this list.
	 */
	List<Integer> m_pListSelectedID;
	
	public VSMultipleSelectedRaceSettings(VActivity pActivity) {
		super(pActivity);
	}
	
	/**
	 * Only this constructor creates the id list and the placeholder selection that the selection
	 * methods use.
	 */
	public VSMultipleSelectedRaceSettings(VActivity pActivity, VApplication pApplication) {
		super(pActivity);
		m_pApplication = pApplication;
		m_pFSDataSelected = new FSData();
		m_pListSelectedID = new ArrayList<Integer>();
	}

	@Override
	public void afterCreate() {
		showSelecteGalleryType();
	}

	@Override
	public void afterShow() {
		setOnItemListView();
	}

	@Override
	public void popupPositiveButtonClick() {
		positiveButtonClick();
	}

	@Override
	public void popupNeutralButtonClick() {
	}

	@Override
	public void popupNegativeButtonClick() {
		negativeButtonClick();
	}

	@Override
	protected boolean customButtonClickListener(View view) {
		return false;
	}

	@Override
	protected void processLocalMessage(Message msg) {
	}
	
	/**
	 * Copies the rows and drops any row whose id and userID both match an earlier row, so the
	 * first occurrence wins; for example (3,1),(3,1),(3,2) keeps two rows.
	 */
	public void setData(List<FSData> pListData) {
		m_pListData = new ArrayList<FSData>();
		for (FSData item : pListData) {
			if (m_pListData.size() == 0) {
				m_pListData.add(item);
			} else {
				boolean bFlag = false;
				for (FSData itemData : m_pListData) {
					if (item.id == itemData.id && item.userID == itemData.userID) {
						bFlag = true;
						break;
					} else {
						bFlag = false;
					}
				}
				if (!bFlag) m_pListData.add(item);
			}
		}
	}
	
	/**
	 * Applies one toggle given a row id, not a position. Id 0 clears everything and, when
	 * selecting, reselects all. Any other id is added or removed, and a removal also drops id 0
	 * because not every row remains selected.
	 */
	protected void ConfigureSelected(int idx, boolean isSelected) {
		if (idx == 0) { // select all
			removeAll();
			if (isSelected) addAll();
		} else {	// select 1 record
			if (isSelected) addSelected(idx);
			else {
				removeSelected(idx);
				removeSelected(0);
			}
			// Once the ids number one less than the rows, addAll selects every row plus id 0; for
			// example, with the all row and three races, checking the third race gives three ids,
			// which equals 4 - 1, and addAll makes it four. Otherwise id 0 is dropped.
			if (m_pListSelectedID.size() == (m_pListData.size() - 1) && !m_pListData.contains(0)) addAll();
			else removeSelected(0);
		}  
	}
	
	/**
	 * Pushes m_pListSelectedID onto the rows by position: a row is checked when its id is in the
	 * list, checked rows are collected into m_pListSelectedData, and the ListView's checked state
	 * at the same position is set to match. It needs m_pListViewRace, so it can only run after the
	 * dialog view is inflated.
	 */
	void ConfigureSelected() {
		int idx = 0;
		m_pListSelectedData = new ArrayList<FSData>();
		// check all record selected.
		for (FSData item : m_pListData) {
			boolean isCheck = false;
			String _idItem  = item.id + "";
			int itemData = Global.convertStringtoInt(_idItem);
			isCheck = m_pListSelectedID.contains(itemData);
			if (isCheck) {
				item.checked = true;
				// m_pFSDataSelected ends up as the last checked row.
				m_pFSDataSelected = m_pListData.get(idx);
				if (!m_pListSelectedData.contains(m_pFSDataSelected)) {
					m_pListSelectedData.add(m_pFSDataSelected);
					m_pListViewRace.setItemChecked(idx, true);
				}
			} else {
				item.checked = false;
				m_pListViewRace.setItemChecked(idx, false);
			}
			idx++;
		}
	}
	
	/**
	 * Clears the ids and the flags but not the ListView; ConfigureSelected() resyncs the ListView
	 * afterwards.
	 */
	void removeAll() {
		m_pListSelectedID.clear();
		for (FSData item : m_pListData) {
			item.checked = false;
		}
	}
	
	/**
	 * Selects id 0 plus every row's id, marking each row checked.
	 */
	void addAll() {
		m_pListSelectedID.clear();
		addSelected(0);
		for (FSData itemData : m_pListData) {
			String _idItemData  = itemData.id + "";
			addSelected(Global.convertStringtoInt(_idItemData));
		}
	}
	
	/**
	 * Adds the id only once and checks every row that carries it.
	 */
	void addSelected(int idx) {
		if (!m_pListSelectedID.contains(idx)) {
			m_pListSelectedID.add(idx);
		}
		for (FSData itemData : m_pListData) {
			String _idItemData  = itemData.id + "";
			int iIDdata = Global.convertStringtoInt(_idItemData);
			if (iIDdata == idx) {
				itemData.checked = true;
			}
		}
	}
	
	@SuppressLint("UseValueOf")
	void removeSelected(int idx) {
		// Index 0 here assumes the all row is first in the list.
		if (idx == 0) m_pListData.get(0).checked = false;
		// Boxing makes this call List.remove(Object), which removes the id value; a plain int
		// would remove by index.
		m_pListSelectedID.remove(new Integer(idx));
	}
	
	@SuppressLint("InflateParams")
	void showSelecteGalleryType() {
		m_pLayoutInflater = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflater.inflate(R.layout.list_item_race_settings, null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
    	m_pAlertBuilder.setInverseBackgroundForced(true);
		
		TextView myMsg = new TextView(m_pActivity);
		myMsg.setText(R.string.str_select_race);
		myMsg.setTextColor(Color.BLACK);
		myMsg.setTypeface(null, Typeface.BOLD);
		myMsg.setPadding(20, 20, 20, 20);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20);
		myMsg.setBackgroundColor(232232232);
        m_pAlertBuilder.setCustomTitle(myMsg);
        
		m_pListViewRace = (ListView) m_pContentView.findViewById(R.id.ListViewRaceSettings);
		m_pAdapter = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapter.notifyDataSetChanged();
		
		// Seeding rules: a null saved list selects all rows; an empty one, which is also used when
		// the list flag is set, selects all only if the selected flag is set; a non-empty one
		// checks the rows whose ids it holds.
		m_bFlagRace = m_pApplication.getBoolean(FRKey.FlagListRaceSettings);
		boolean m_bFlag = m_pApplication.getBoolean(FRKey.FlagSelectedRaceSettings);
		if (!m_bFlagRace) m_pListRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceSettings);
		else m_pListRace = new ArrayList<FSData>();
		if (m_pListRace == null) {
			m_pListRace = new ArrayList<FSData>();
			for (FSData item : m_pListData) {
				m_pAdapter.add(item);
			}
			addAll();
		} else {
			if (m_pListRace.size() == 0) {
				for (FSData item : m_pListData) {
					m_pAdapter.add(item);
				}
				if (m_bFlag) addAll();
			} else {
				for (FSData itemData : m_pListData) {
					for (FSData item : m_pListRace) {
						String _id  = item.id + "";
						String _idItem  = itemData.id + "";
						// A saved id 0 means everything was chosen, so addAll checks every row,
						// and later matches are skipped as already checked.
						if (Global.convertStringtoInt(_id) == 0) addAll();
						if (Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem)) {
							if (!itemData.checked) {
								itemData.checked = true;
								ConfigureSelected(Global.convertStringtoInt(_idItem), itemData.checked);
								ConfigureSelected();
							}
						}
					}
					m_pAdapter.add(itemData);
				}
			}
		}
		m_pListViewRace.setAdapter(m_pAdapter);
		m_pListViewRace.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewRace.setItemsCanFocus(false);
		
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				popupPositiveButtonClick();
			}
		});
		
        m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				popupNegativeButtonClick();
			}
		});
        
        // The buttons exist only after show, so the bold styling has to come after it.
        m_pAlert = m_pAlertBuilder.create();
        m_pAlert.show();
        Button pbuttonOk = m_pAlert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbuttonOk.setTypeface(null, Typeface.BOLD);
        Button pbuttonCancel = m_pAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
        pbuttonCancel.setTypeface(null, Typeface.BOLD);
	}
	
	void setOnItemListView() {
		m_pListViewRace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the time of this interaction in the application under LastCommunicate.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				// The position indexes m_pListData because the adapter was filled from it in
				// order; the row's checked flag is flipped and its id is resynced through both
				// ConfigureSelected methods.
				FSData item = m_pListData.get(position); 
				if (!item.checked) {
					item.checked = true;
					String _idItem = item.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem), item.checked);
					ConfigureSelected();
				} else {
					item.checked = false;
					String _idItem = item.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem), item.checked);
					ConfigureSelected();
				}
			}
		});
		// Initial sync, so the ListView shows the selection seeded at creation.
		ConfigureSelected();
	}
	
	void positiveButtonClick() {
		// Confirming with nothing selected shows a message; its OK sets the flags so that
		// reopening starts from an empty list with no rows selected, then shows the popup again
		// with the same listener.
		if (m_pListSelectedID.size() == 0 && m_pListData.size() > 0) {
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() {
				@Override
				public void alertPositiveButtonClick() {
					m_pApplication.putBoolean(FRKey.FlagSelectedRaceSettings, false);
					m_pApplication.putBoolean(FRKey.FlagListRaceSettings, true);
					show(m_pListener);
				}

				@Override
				public void alertNegativeButtonClick() {
				}
			});
			
		} else {
			// Saves the chosen rows and the flags so that the next open checks exactly these rows.
			m_pApplication.putBoolean(FRKey.FlagSelectedRaceSettings, true);
			m_pApplication.putBoolean(FRKey.FlagListRaceSettings, false);
			m_pApplication.putObject(FRKey.MultipleSelectedRaceSettings, m_pListSelectedData);
			if (m_pListener != null) m_pListener.popupPositiveButtonClick(this);
		}
	}
	
	/**
	 * Discards this session's choices by rebuilding the id list from the last stored rows, and
	 * sets the flags so that the next open reads that stored list.
	 */
	void negativeButtonClick() {
		m_pListSelectedID.clear();
		List<FSData> m_pListRace = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedRaceSettings);
		m_pApplication.putBoolean(FRKey.FlagSelectedRaceSettings, true);
		m_pApplication.putBoolean(FRKey.FlagListRaceSettings, false);
		if (m_pListRace != null) {
			for (FSData item : m_pListRace) {
				String _idItem = item.id + "";
				m_pListSelectedID.add(Global.convertStringtoInt(_idItem));
			}
		}
		if (m_pListener != null) m_pListener.popupNegativeButtonClick(this);
	}
	
	/**
	 * Renders each row as the TextView inflated from the given layout, labelled with item.name; a
	 * row whose name equals the all string, ignoring case, is shown in bold.
	 */
	private class AdapterData extends ArrayAdapter<FSData> {
		public AdapterData(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, android.view.View convertView, ViewGroup parent) {
			m_pAdapter.notifyDataSetChanged();
			// ArrayAdapter's view must be a TextView here, so the row layout's root has to be one.
			TextView textView = (TextView) super.getView(position, convertView, parent);
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setMinHeight(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			FSData item = getItem(position);
			Global.setTypeFaces(getContext(), textView);
			textView.setText(item.name);
			if (item.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
				textView.setTypeface(null, Typeface.BOLD);
			} else
				textView.setTypeface(null, Typeface.NORMAL);
			return textView;
		}
	}
}
