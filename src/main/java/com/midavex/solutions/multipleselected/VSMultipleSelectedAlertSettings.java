/*
 * Shows a popup dialog listing FSData rows with checkboxes so the user can pick several, where
 * selection key 0 acts as an all-rows choice. setData must run first to fill m_pListData without
 * duplicates. afterCreate then builds the dialog and seeds checks from the list saved in the
 * application store, and afterShow wires row clicks. Selection is held both as keys in
 * m_pListSelectedID and as each row's checked flag; ConfigureSelected() copies them onto the
 * ListView and into m_pListSelectedData. OK saves that data list and flags to the application
 * store; Cancel reloads the keys from the saved list.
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
public class VSMultipleSelectedAlertSettings extends VPopup {
	AdapterData m_pAdapter;
	LayoutInflater m_pLayoutInflater;
	List<FSData> m_pListData;
	List<FSData> m_pListGalleryType;
	/**
	 * When true, showSelecteGalleryType ignores the saved list and takes the empty-list path, so
	 * no row starts checked unless FlagSelectedAlertSettings is set.
	 */
	boolean m_bFlagGalleryType = false;
	FSData m_pFSDataSelected;
	ListView m_pListViewGallery;
	/**
	 * Selection keys of checked rows; may hold 0 when every row is selected.
	 */
	List<Long> m_pListSelectedID;
	List<FSData> m_pListSelectedData;

	public VSMultipleSelectedAlertSettings(VActivity pActivity) {
		super(pActivity);
	}

	/**
	 * Only this constructor creates m_pFSDataSelected and m_pListSelectedID, which the selection
	 * methods dereference.
	 */
	public VSMultipleSelectedAlertSettings(VActivity pActivity, VApplication pApplication) {
		super(pActivity);
		m_pApplication = pApplication;
		m_pFSDataSelected = new FSData();
		m_pListSelectedID = new ArrayList<Long>();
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
	 * Keeps the first of any rows whose id and name match ignoring case, in input order; for
	 * example ids 5 "Fire" then 5 "fire" keep only the first.
	 */
	public void setData(List<FSData> pData) {
		m_pListData = new ArrayList<FSData>();
		for (FSData alert : pData) {
			if (m_pListData.size() == 0) {
				m_pListData.add(alert);
			} else {
				boolean contain = false;
				for (FSData exist : m_pListData) {
					String _idAlert = "" + alert.id;
					String _idExist = "" + exist.id;
					String _nameAlert = alert.name;
					String _nameExist = exist.name;
					if ((_idAlert.compareToIgnoreCase(_idExist) == 0) && (_nameAlert.compareToIgnoreCase(_nameExist) == 0)) {
						contain = true;
						break;
					} else {
						contain = false;
					}
				}
				if (contain == false) {
					m_pListData.add(alert);
				}
			}
		}
	}

	/**
	 * Key 0 clears everything and, when selecting, selects all; any other key adds or removes just
	 * that row, and deselecting also drops key 0.
	 */
	protected void ConfigureSelected(long idItem, boolean selectedItem) {

		if (idItem == 0) {
			removeAll();
			if (selectedItem == true) {

				addAll();
			}
		} else {
			if (selectedItem == true) {

				addSelected(idItem);

			} else {
				// Remove the item and item All .
				removeSelected(idItem);
				removeSelected(0);
			}
			// With 4 rows and 2 keys held, selecting a third makes 3 == 4 - 1, so addAll marks
			// every row and adds key 0; below that count key 0 is kept out.
			if (m_pListSelectedID.size() == (m_pListData.size() - 1) && (!m_pListData.contains(0))) {
				addAll();
			} else {
				removeSelected(0);
			}
		}
	}

	/**
	 * Needs m_pListViewGallery, so it only works after showSelecteGalleryType; it rebuilds
	 * m_pListSelectedData from scratch on each call.
	 */
	void ConfigureSelected() {
		int idx = 0;
		m_pListSelectedData = new ArrayList<FSData>();
		for (FSData data : m_pListData) {
			String _idItem = "" + data.selectionKey();
			// A row's key is FSData.selectionKey(), which keeps id and userID apart.
			boolean checked = m_pListSelectedID.contains(Global.convertStringtoLong(_idItem));
			if (checked) {
				data.checked = true;
				// After the loop this holds the last checked row in list order.
				m_pFSDataSelected = m_pListData.get(idx);
				if (!m_pListSelectedData.contains(m_pFSDataSelected)) {
					m_pListSelectedData.add(m_pFSDataSelected);
					m_pListViewGallery.setItemChecked(idx, true);
				}
			} else {
				data.checked = false;
				m_pListViewGallery.setItemChecked(idx, false);
			}
			idx++;
		}
	}

	/**
	 * Only the flags change here; the ListView keeps its checks until ConfigureSelected() runs.
	 */
	void removeAll() {
		m_pListSelectedID.clear();
		for (FSData data : m_pListData) {
			data.checked = false;
		}
	}

	/**
	 * Key 0 goes in first, then every row's key, and addSelected flags each matching row, so all
	 * rows end checked.
	 */
	void addAll() {
		m_pListSelectedID.clear();
		addSelected(0);
		for (FSData data : m_pListData) {
			String _idItem = "" + data.selectionKey();
			addSelected(Global.convertStringtoLong(_idItem));
		}
	}

	void addSelected(long idItem) {
		if (m_pListSelectedID.contains(idItem) == false) {
			m_pListSelectedID.add(idItem);
		}
		for (FSData data : m_pListData) {
			String _idItem = "" + data.selectionKey();
			if (Global.convertStringtoLong(_idItem) == idItem) {
				data.checked = true;
			}
		}
	}

	@SuppressLint("UseValueOf")
	void removeSelected(long idItem) {
		if (idItem == 0) {
			m_pListData.get(0).checked = false;
		}
		// Boxing to Long makes this call List.remove(Object) and remove by value; a plain long
		// would resolve to remove(int) and remove by index.
		m_pListSelectedID.remove(new Long(idItem));
	}

	boolean checkActivity() {
		return m_pApplication.getBoolean(FRKey.ViewWatchList);
	}

	@SuppressLint("InflateParams")
	void showSelecteGalleryType() {
		m_pLayoutInflater = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflater.inflate(R.layout.list_item_gallery_type_settings, (ViewGroup) m_pActivity.findViewById(R.id.layoutselected));
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(false);
		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_gallery_type);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);

		m_pListViewGallery = (ListView) m_pContentView.findViewById(R.id.ListViewGalleryTypeSettings);
		m_pAdapter = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapter.notifyDataSetChanged();
		m_bFlagGalleryType = m_pApplication.getBoolean(FRKey.FlagListGalleryTypeSettings);
		boolean m_bFlag = m_pApplication.getBoolean(FRKey.FlagSelectedAlertSettings);
		// FlagListGalleryTypeSettings is set when OK was pressed with nothing selected, so the
		// saved list is skipped and the dialog reopens unselected.
		if (m_bFlagGalleryType == false) {
			m_pListGalleryType = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertSettings);
		} else {
			m_pListGalleryType = new ArrayList<FSData>();
		}
		// No saved list yet: every row starts selected.
		if (m_pListGalleryType == null) {
			m_pListGalleryType = new ArrayList<FSData>();
			for (FSData agency : m_pListData) {
				m_pAdapter.add(agency);
			}
			addAll();
		} else if (m_pListGalleryType.size() == 0) {
			for (FSData agency : m_pListData) {
				m_pAdapter.add(agency);
			}
			if (m_bFlag == true)
				addAll();

		} else {
			// Each saved key checks the row with the same key, and a saved key 0 selects all; rows
			// already checked are skipped so a row is configured once.
			for (FSData agency : m_pListData) {
				for (FSData selected : m_pListGalleryType) {
					String _id = "" + selected.selectionKey();
					String _idItem = "" + agency.selectionKey();
					if (Global.convertStringtoLong(_id) == 0) {
						addAll();
					}
					if (Global.convertStringtoLong(_id).compareTo(Global.convertStringtoLong(_idItem)) == 0 && agency.checked == false) {
						agency.checked = true;
						ConfigureSelected(Global.convertStringtoLong(_idItem), agency.checked);
						ConfigureSelected();
					}
				}
				// Rows go in m_pListData order on every path, so adapter positions equal list
				// indexes, which the click handler relies on.
				m_pAdapter.add(agency);
			}
		}
		m_pListViewGallery.setAdapter(m_pAdapter);
		m_pListViewGallery.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGallery.setItemsCanFocus(false);
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				popupPositiveButtonClick();
			}
		});
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				popupNegativeButtonClick();
			}
		});

		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		// Dialog buttons exist only after show(), so their typeface is set afterwards.
		m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
		m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.BOLD);
	}

	void setOnItemListView() {
		m_pListViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Stores the time of this user action in the application store under
				// "LastCommunicate".
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				// Toggles the clicked row's flag, applies the matching key rules, then resyncs the
				// ListView and the selected-data list.
				FSData data = m_pListData.get(position);
				if (data.checked == false) {
					data.checked = true;
					String _idItem = "" + data.selectionKey();
					ConfigureSelected(Global.convertStringtoLong(_idItem), data.checked);
					ConfigureSelected();

				} else {
					data.checked = false;
					String _idItem = "" + data.selectionKey();
					ConfigureSelected(Global.convertStringtoLong(_idItem), data.checked);
					ConfigureSelected();
				}
			}
		});
		// Applies the selection built in afterCreate to the ListView once it is shown.
		ConfigureSelected();
	}

	void positiveButtonClick() {
		// Selecting nothing while rows exist is refused with a message instead of being saved.
		if (m_pListSelectedID.size() == 0 && m_pListData.size() > 0) {
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null,
					new VActivity.VAlertDismissListener() {
						@Override
						public void alertPositiveButtonClick() {
							m_pApplication.putBoolean(FRKey.FlagSelectedAlertSettings, false);
							m_pApplication.putBoolean(FRKey.FlagListGalleryTypeSettings, true);
							// These flags make the reopened popup skip the saved list and the
							// automatic select-all, so it starts with nothing checked.
							show(m_pListener);
						}

						@Override
						public void alertNegativeButtonClick() {
						}
					});
		} else {
			m_pApplication.putBoolean(FRKey.FlagSelectedAlertSettings, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateSettings, true);
			m_pApplication.putBoolean(FRKey.FlagListGalleryTypeSettings, false);
			// Saves the list built by the last ConfigureSelected() call, not the key list.
			m_pApplication.putObject(FRKey.MultipleSelectedAlertSettings, m_pListSelectedData);
			if (m_pListener != null) {
				m_pListener.popupPositiveButtonClick(this);
			}
		}
	}

	void negativeButtonClick() {
		m_pListSelectedID.clear();
		// Cancel throws away this session's picks and rebuilds the keys from whatever OK last
		// saved; row flags and ListView checks are left as they are.
		List<FSData> m_pListALert = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertSettings);
		m_pApplication.putBoolean(FRKey.FlagSelectedAlertSettings, true);
		m_pApplication.putBoolean(FRKey.FlagSelectedStateSettings, true);
		m_pApplication.putBoolean(FRKey.FlagListGalleryTypeSettings, false);
		if (m_pListALert != null) {
			for (FSData data : m_pListALert) {
				String _idItem = "" + data.selectionKey();
				m_pListSelectedID.add(Global.convertStringtoLong(_idItem));
			}
		}

		if (m_pListener != null) {
			m_pListener.popupNegativeButtonClick(this);
		}
	}

	private class AdapterData extends ArrayAdapter<FSData> {
		public AdapterData(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			m_pAdapter.notifyDataSetChanged();
			TextView textView = (TextView) super.getView(position, convertView, parent);
			
			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setMinimumHeight(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			FSData data = getItem(position);
			Global.setTypeFaces(getContext(), textView);
			textView.setText(data.name);
			// The row whose name matches the str_all text ignoring case is drawn bold; all others
			// are drawn normal.
			if (data.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0)
				textView.setTypeface(null, Typeface.BOLD);
			else
				textView.setTypeface(null, Typeface.NORMAL);
			return textView;
		}
	}

}
