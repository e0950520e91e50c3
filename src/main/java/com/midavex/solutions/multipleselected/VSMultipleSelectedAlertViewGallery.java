/*
 * Shows a multiple-choice dialog over a list of FSData items and keeps the user's picks in shared
 * application storage. Each call first asks checkActivity() whether the watch-list mode is on, and
 * then works only on that mode's WL or GL fields. Items are tracked by a long key built from
 * selectionKey(), and key 0 stands for the "all" entry. setData must fill the item list before
 * afterCreate builds the dialog and adapter, and afterShow then attaches the row click handler. On
 * OK the selected items are stored, and on Cancel the keys from the last stored selection are read
 * back in; both cases then notify m_pListener.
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
import android.widget.ListView;
import android.widget.TextView;

import com.midavex.solutions.R;
import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VActivity.VAlertDismissListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.app.VPopup;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.FSData;
import com.midavex.solutions.utilities.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class VSMultipleSelectedAlertViewGallery extends VPopup {

	/**
	 * Row i of each ListView shows m_pListData*.get(i), because each show method fills the adapter
	 * in list order; click handling and setItemChecked rely on this alignment.
	 */
	ListView		m_pListViewGalleryTypeGL, m_pListViewGalleryTypeWL;
	AdapterData		m_pAdapterGL, m_pAdapterWL;
	LayoutInflater	m_pLayoutInflaterGL, m_pLayoutInflaterWL;
	
	/**
	 * Copied from FlagListGalleryType* when the dialog is built; when true, any stored selection
	 * is ignored.
	 */
	boolean		m_bFlagGalleryTypeGL = false, m_bFlagGalleryTypeWL = false;
	
	FSData			m_pFSDataSelectedWL;
	/**
	 * Selected keys in watch-list mode, with no repeats; key 0 is present only while every item is
	 * selected.
	 */
	List<Long>		m_pListSelectedWL;
	/**
	 * Selection stored by the last OK, read when the dialog is built to pre-check matching rows.
	 */
	List<FSData>	m_pListGalleryTypeWL;
	/**
	 * Items set by setData, with duplicates removed, in adapter row order.
	 */
	List<FSData>	m_pListDataWL;
	/**
	 * Selected item objects, rebuilt by ConfigureSelected() and stored on OK.
	 */
	List<FSData>	m_pListSelectedDataWL;

	/**
	 * Same roles as the watch-list fields above, for gallery mode.
	 */
	FSData			m_pFSDataSelectedGL;
	List<Long>		m_pListSelectedGL;
	List<FSData>	m_pListGalleryTypeGL;
	List<FSData>	m_pListDataGL;
	List<FSData>	m_pListSelectedDataGL;

	public VSMultipleSelectedAlertViewGallery(VActivity activity) {
		super(activity);
	}

	/**
	 * Only the key list of the mode active now is allocated and the other stays null, so
	 * FRKey.ViewWatchList must not change while this popup is in use.
	 */
	public VSMultipleSelectedAlertViewGallery(
			VActivity activity, VApplication application) {

		super(activity);

		m_pApplication = application;

		if (checkActivity()) {
			m_pFSDataSelectedWL = new FSData();
			m_pListSelectedWL = new ArrayList<Long>();
		} else {
			m_pFSDataSelectedGL = new FSData();
			m_pListSelectedGL = new ArrayList<Long>();
		}
	}

	/**
	 * Builds and shows the dialog for the active mode; this also sets the ListView that afterShow
	 * needs.
	 */
	@Override
	public void afterCreate() {
		if (checkActivity()) {
			showActivitySearchWatchList();
		} else {
			showActivitySearchGallery();
		}

	}

	/**
	 * Attaches the row click handler and syncs check marks, so it needs the ListView created in
	 * afterCreate.
	 */
	@Override
	public void afterShow() {
		if (checkActivity()) {
			setOnItemListViewSearchWL();
		} else {
			setOnItemListView();
		}
	}

	@Override
	public void popupPositiveButtonClick() {
		if (checkActivity()) {
			positiveButtonClickWL();
		} else {
			positiveButtonClick();
		}
	}

	@Override
	public void popupNeutralButtonClick() {
	}

	@Override
	public void popupNegativeButtonClick() {
		if (checkActivity()) {
			negativeButtonClickWL();
		} else {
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
	 * Copies pData into the active mode's item list, keeping the first of any items whose id text
	 * and name match ignoring case; order is kept.
	 */
	public void setData(List<FSData> pData) {
		
		if (checkActivity()) {
			m_pListDataWL = new ArrayList<FSData>();
			
			for (FSData alert : pData) {
				if (m_pListDataWL.size() == 0) {
					m_pListDataWL.add(alert);
				} else {
					boolean bContain = false;
					
					for (FSData exist : m_pListDataWL) {
						String _idAlert = "" + alert.id;
						String _idExist = "" + exist.id;
						String _nameAlert = alert.name;
						String _nameExist = exist.name;
						
						// Example: (5,"Cars"), (5,"cars"), (6,"Cars") keeps the first and third,
						// since only the second matches both id and name ignoring case.
						if(_idAlert.compareToIgnoreCase(_idExist)==0 && _nameAlert.compareToIgnoreCase(_nameExist)==0){
							bContain = true;
							break;
						} else {
							bContain = false;
						}
					}
					
					if (!bContain) {
						m_pListDataWL.add(alert);
					}
				}
			}
		} else {
			m_pListDataGL = new ArrayList<FSData>();

			for (FSData alert : pData) {
				if (m_pListDataGL.size() == 0) {
					m_pListDataGL.add(alert);
				} else {
					boolean bContain = false;
					
					for (FSData exist : m_pListDataGL) {
						String _idAlert = "" + alert.id;
						String _idExist = "" + exist.id;
						String _nameAlert = alert.name;
						String _nameExist = exist.name;
						
						if(_idAlert.compareToIgnoreCase(_idExist)==0 && _nameAlert.compareToIgnoreCase(_nameExist)==0){
							bContain = true;
							break;
						} else {
							bContain = false;
						}
					}
					
					if (!bContain) {
						m_pListDataGL.add(alert);
					}
				}
			}
		}
	}

	/**
	 * Updates the key list for one toggled key; id 0 means the "all" row, which selects or clears
	 * everything at once.
	 */
	protected void ConfigureSelected(long id, boolean checked) {
		
		if (checkActivity()) {
			// Toggling "all" resets every key first, so unchecking it clears the selection and
			// checking it selects every item.
			if (id == 0) {
				removeAll();

				if (checked) {
					addAll();
				}
			} else {
				if (checked) {
					addSelected(id);
				} else {
					// Unchecking any single item also drops key 0, because "all" can no longer
					// hold.
					removeSelected(id);
					removeSelected(0);
				}
				
				// Example: with 4 items and 3 keys selected, 3 equals 4-1, so addAll re-adds key 0
				// and every item; in any other case key 0 is removed.
				if (m_pListSelectedWL.size() == m_pListDataWL.size() - 1 && !m_pListDataWL.contains(0)) {
					addAll();
				} else {
					removeSelected(0);
				}
			}	
		} else {
			if (id == 0) {
				removeAll();

				if (checked) {
					addAll();
				}
			} else {
				if (checked) {
					addSelected(id);
				} else {
					removeSelected(id);
					removeSelected(0);
				}
				
				if (m_pListSelectedGL.size() == m_pListDataGL.size() - 1 && !m_pListDataGL.contains(0)) {
					addAll();
				} else {
					removeSelected(0);
				}
			}
		}
	}

	/**
	 * Rebuilds the selected item list from the key list by walking the items in order, setting
	 * each item's checked flag and its ListView row check state to match.
	 */
	void ConfigureSelected() {
		
		if (checkActivity()) {
			int i = 0;
			
			m_pListSelectedDataWL = new ArrayList<FSData>();
			
			for (FSData value : m_pListDataWL) {
				
				// Selection keys are FSData.selectionKey() in decimal, parsed back as a long. Every
				// place that builds or compares keys must build them this way.
				String _idItem = "" + value.selectionKey();
				boolean flag = m_pListSelectedWL.contains(Global.convertStringtoLong(_idItem));
				
				if (flag) {
					value.checked = true;
					
					m_pFSDataSelectedWL = m_pListDataWL.get(i);
					
					if (!m_pListSelectedDataWL.contains(m_pFSDataSelectedWL)) {
						m_pListSelectedDataWL.add(m_pFSDataSelectedWL);						
						// Row index i equals the item's list position, which holds because the
						// adapter was filled in the same order.
						m_pListViewGalleryTypeWL.setItemChecked(i, true);
					}
				} else {
					value.checked = false;
					m_pListViewGalleryTypeWL.setItemChecked(i, false);
				}
				i++;
			}
		} else {
			int i = 0;
			
			m_pListSelectedDataGL = new ArrayList<FSData>();
			
			for (FSData value : m_pListDataGL) {
				
				String _idItem = "" + value.selectionKey();
				boolean flag = m_pListSelectedGL.contains(Global.convertStringtoLong(_idItem));
				
				if (flag) {
					value.checked = true;
					
					m_pFSDataSelectedGL = m_pListDataGL.get(i);
					
					if (!m_pListSelectedDataGL.contains(m_pFSDataSelectedGL)) {
						m_pListSelectedDataGL.add(m_pFSDataSelectedGL);						
						m_pListViewGalleryTypeGL.setItemChecked(i, true);
					}
				} else {
					value.checked = false;
					m_pListViewGalleryTypeGL.setItemChecked(i, false);
				}
				i++;
			}
		}
	}

	/**
	 * Clears the key list and unchecks every item, but leaves ListView check marks until
	 * ConfigureSelected() runs.
	 */
	void removeAll() {

		if (checkActivity()) {
			m_pListSelectedWL.clear();
		
			for (FSData value : m_pListDataWL) {
				value.checked = false;
			}	
		} else {
			m_pListSelectedGL.clear();
		
			for (FSData value : m_pListDataGL) {
				value.checked = false;
			}
		}
	}

	/**
	 * Selects everything: the list is cleared first so no stale keys remain, then key 0 and every
	 * item's key are added.
	 */
	void addAll() {

		if (checkActivity()) {
			m_pListSelectedWL.clear();
		
			// Key 0 is added before the item keys, so it is present even when the item list is
			// empty.
			addSelected(0);
		
			for (FSData value : m_pListDataWL) {
					String _idItem = "" + value.selectionKey();
					addSelected(Global.convertStringtoLong(_idItem));	
			}	
		} else {
			m_pListSelectedGL.clear();
			addSelected(0);
		
			for (FSData value : m_pListDataGL) {
					String _idItem = "" + value.selectionKey();
					addSelected(Global.convertStringtoLong(_idItem));	
			}	
		}
	}

	/**
	 * Adds id once and sets checked on every item whose key equals id; an id no item has is still
	 * kept in the key list.
	 */
	void addSelected(long id) {

		if (checkActivity()) {
			if (!m_pListSelectedWL.contains(id)) {
				m_pListSelectedWL.add(id);
			}
		
			for (FSData value : m_pListDataWL) {
				String _idItem = "" + value.selectionKey();
				if (Global.convertStringtoLong(_idItem) == id) {
					value.checked = true;
				}
			}	
		} else {
			if (!m_pListSelectedGL.contains(id)) {
				m_pListSelectedGL.add(id);
			}
		
			for (FSData value : m_pListDataGL) {
					String _idItem = "" + value.selectionKey();
	
					if (Global.convertStringtoLong(_idItem) == id) {
						value.checked = true;
					}
			}	
		}	
	}

	/**
	 * Drops id from the key list; for id 0 it also unchecks the first item, which is taken to be
	 * the "all" row.
	 */
	@SuppressLint("UseValueOf")
	void removeSelected(long id) {

		if (checkActivity()) {
			if (id == 0) {
				// Throws IndexOutOfBoundsException if the item list is empty.
				m_pListDataWL.get(0).checked = false;
			}
		
			// Boxing picks List.remove(Object), so the key value is removed and not an element at
			// an index.
			m_pListSelectedWL.remove(new Long(id));	
		} else {
			if (id == 0) {
				m_pListDataGL.get(0).checked = false;
			}
		
			m_pListSelectedGL.remove(new Long(id));	
		}	
	}

	/**
	 * Picks the mode for every call: true uses the watch-list fields, false the gallery fields.
	 */
	boolean checkActivity() {		
		return m_pApplication.getBoolean(FRKey.ViewWatchList);
	}

	/**
	 * Builds the gallery dialog: a custom bold title, a multi-choice list filled from
	 * m_pListDataGL, and OK and Cancel buttons; the starting selection depends on the stored list
	 * and flags.
	 */
	@SuppressLint({ "InflateParams", "InlinedApi" })
	void showActivitySearchGallery() {
		m_pLayoutInflaterGL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);		
		m_pContentView = m_pLayoutInflaterGL.inflate(
				R.layout.list_item_gallery_type, null);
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

		// Must be set before the pre-check loop below, because ConfigureSelected() writes check
		// marks into this ListView.
		m_pListViewGalleryTypeGL = (ListView) m_pContentView
				.findViewById(R.id.ListViewGalleryType);
		m_pAdapterGL = new AdapterData(m_pActivity,
				R.layout.view_one_item_listview);
		m_pAdapterGL.notifyDataSetChanged();

		m_bFlagGalleryTypeGL = m_pApplication
				.getBoolean(FRKey.FlagListGalleryTypeGallery);

		boolean flagSelectedAlertGL = m_pApplication
				.getBoolean(FRKey.FlagSelectedAlertGallery);

		// When the list-type flag is set, the stored selection is replaced by an empty list, so
		// the dialog opens like a fresh empty selection.
		if (!m_bFlagGalleryTypeGL) {
			m_pListGalleryTypeGL = (List<FSData>) m_pApplication
					.getObject(FRKey.MultipleSelectedAlertGallery);
		} else {
			m_pListGalleryTypeGL = new ArrayList<FSData>();
		}

		// Nothing stored yet: every item is listed and addAll selects all by default.
		if (m_pListGalleryTypeGL == null) {
			m_pListGalleryTypeGL = new ArrayList<FSData>();
			for (FSData value : m_pListDataGL) {
				m_pAdapterGL.add(value);

			}
			addAll();
		} else if (m_pListGalleryTypeGL.size() == 0) {
			for (FSData value : m_pListDataGL) {
				m_pAdapterGL.add(value);
			}
			if (flagSelectedAlertGL) {
				addAll();
			}
		} else {
			// Stored selection present: each item matching a stored key is checked, and keys and
			// row marks are synced before the item is added to the adapter.
			for (FSData value : m_pListDataGL) {
				for (FSData selected : m_pListGalleryTypeGL) {
					String _id = "" + selected.selectionKey();
					String _idItem = "" + value.selectionKey();

					// A stored key 0 means "all" was chosen, so every item is selected again.
					if (Global.convertStringtoLong(_id) == 0) {
						addAll();
					}

					if ((Global.convertStringtoLong(_id) 
							.compareTo(Global.convertStringtoLong(_idItem)) == 0)
							&& !value.checked) {
						value.checked = true;

						ConfigureSelected(Global.convertStringtoLong(_idItem),
								value.checked);
						ConfigureSelected();
					}
				}
				m_pAdapterGL.add(value);
			}
		}

		// Multiple choice lets setItemChecked show several rows as checked at once.
		m_pListViewGalleryTypeGL.setAdapter(m_pAdapterGL);
		m_pListViewGalleryTypeGL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGalleryTypeGL.setItemsCanFocus(false);

		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {						
						popupPositiveButtonClick();
					}
				});

		m_pAlertBuilder.setNegativeButton(
				m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {						
						popupNegativeButtonClick();
					}
				});

		m_pAlert = m_pAlertBuilder.create();
		// Dialog buttons exist only once the dialog has been shown, so the bold styling must come
		// after show().
		m_pAlert.show();
		m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
		m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Row clicks toggle the clicked item and resync all state; the trailing call applies the
	 * selection built while the dialog was created to the row check marks.
	 */
	void setOnItemListView() {
		m_pListViewGalleryTypeGL.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Records the time of user activity in application storage.
						m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());

						// Position maps straight to the item list because adapter rows follow its
						// order.
						FSData seclected = m_pListDataGL.get(arg2);

						if (!seclected.checked) {
							seclected.checked = true;
							String _idItem = "" + seclected.selectionKey();

							ConfigureSelected(
									Global.convertStringtoLong(_idItem),
									seclected.checked);
							ConfigureSelected();
						} else {
							seclected.checked = false;
							String _idItem = "" + seclected.selectionKey();

							ConfigureSelected(
									Global.convertStringtoLong(_idItem),
									seclected.checked);
							ConfigureSelected();
						}
					}
				});
		ConfigureSelected();
	}

	/**
	 * OK in gallery mode: an empty selection over a non-empty list is refused with a message;
	 * otherwise flags are set and the selected items are stored before the listener is told.
	 */
	void positiveButtonClick() {
		if (m_pListSelectedGL.size() == 0 && m_pListDataGL.size() > 0) {

			// On dismissing the message, FlagSelectedAlertGallery false and
			// FlagListGalleryTypeGallery true make the rebuilt dialog start from an empty stored
			// list with nothing checked, and show is called again with the same listener.
			showAlert(
					m_pApplication
							.getString(R.string.message_select_multiple),
					m_pApplication.getString(R.string.str_ok), null, new VAlertDismissListener() {
						@Override
						public void alertPositiveButtonClick() {							
							m_pApplication.putBoolean(FRKey.FlagSelectedAlertGallery, false);
							m_pApplication.putBoolean(FRKey.FlagListGalleryTypeGallery, true);
							show(m_pListener);
						}

						@Override
						public void alertNegativeButtonClick() {
						}
					});
		} else {
			m_pApplication.putBoolean(FRKey.FlagSelectedAlertGallery, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateGallery, true);
			m_pApplication.putBoolean(FRKey.FlagListGalleryTypeGallery, false);

			// The stored list is what the next dialog build and a Cancel read back as the
			// confirmed selection.
			m_pApplication.putObject(FRKey.MultipleSelectedAlertGallery, m_pListSelectedDataGL);

			if (m_pListener != null) {
				m_pListener.popupPositiveButtonClick(this);
			}
		}
	}

	/**
	 * Cancel in gallery mode discards the current picks by reloading keys from the last stored
	 * selection, resets flags so the next build reads that list, then tells the listener.
	 */
	void negativeButtonClick() {
		m_pListSelectedGL.clear();
		List<FSData> mList = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertGallery);

		m_pApplication.putBoolean(FRKey.FlagSelectedAlertGallery, true);
		m_pApplication.putBoolean(FRKey.FlagSelectedStateGallery, true);
		m_pApplication.putBoolean(FRKey.FlagListGalleryTypeGallery, false);

		// With nothing stored, the key list stays empty.
		if (mList != null) {
			for (FSData value : mList) {
				String _idItem = "" + value.selectionKey();

				m_pListSelectedGL.add(Global.convertStringtoLong(_idItem));
			}
		}

		if (m_pListener != null) {
			m_pListener.popupNegativeButtonClick(this);
		}
	}

	/**
	 * Watch-list twin of showActivitySearchGallery, using the WL layout, fields and FRKey entries;
	 * it differs by forcing the inverse background.
	 */
	@SuppressLint("InflateParams")
	void showActivitySearchWatchList() {
		m_pLayoutInflaterWL = LayoutInflater.from(m_pActivity);
		m_pAlertBuilder = new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView = m_pLayoutInflaterWL.inflate(
				R.layout.list_item_gallery_type_watch_list, null);
		m_pAlertBuilder.setView(m_pContentView);
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(true);

		TextView textview = new TextView(m_pActivity);
		textview.setText(R.string.str_select_gallery_type);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);

		m_pListViewGalleryTypeWL = (ListView) m_pContentView.findViewById(R.id.ListViewGalleryTypeWL);
		m_pAdapterWL = new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapterWL.notifyDataSetChanged();

		m_bFlagGalleryTypeWL = m_pApplication.getBoolean(FRKey.FlagListGalleryTypeWatchList);

		boolean flagSelectedAlertWL = m_pApplication.getBoolean(FRKey.FlagSelectedAlertWatchList);

		if (!m_bFlagGalleryTypeWL) {
			m_pListGalleryTypeWL = (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedAlertWatchList);
		} else {
			m_pListGalleryTypeWL = new ArrayList<FSData>();
			}

		if (m_pListGalleryTypeWL == null) {
			m_pListGalleryTypeWL = new ArrayList<FSData>();
			for (FSData value : m_pListDataWL) {
					m_pAdapterWL.add(value);

				}
			addAll();
		} else if (m_pListGalleryTypeWL.size() == 0) {
			for (FSData value : m_pListDataWL) {
				m_pAdapterWL.add(value);
			}
			if (flagSelectedAlertWL) {
				addAll();
			}
		} else {
			for (FSData value : m_pListDataWL) {
				for (FSData selected : m_pListGalleryTypeWL) {
					String _id = "" + selected.selectionKey();
					String _idItem = "" + value.selectionKey();

					if (Global.convertStringtoLong(_id) == 0) {
						addAll();
					}

					if ((Global.convertStringtoLong(_id).compareTo(
							Global.convertStringtoLong(_idItem)) == 0)
							&& !value.checked) {
						value.checked = true;
						ConfigureSelected(Global.convertStringtoLong(_idItem),
								value.checked);
						ConfigureSelected();
					}
				}
				m_pAdapterWL.add(value);
			}
		}

		m_pListViewGalleryTypeWL.setAdapter(m_pAdapterWL);
		m_pListViewGalleryTypeWL.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGalleryTypeWL.setItemsCanFocus(false);

		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {						
						popupPositiveButtonClick();
					}
				});

		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						popupNegativeButtonClick();
					}
				});

		m_pAlert = m_pAlertBuilder.create();
		m_pAlert.show();
		m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
		m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(null, Typeface.BOLD);
	}

	/**
	 * Watch-list twin of setOnItemListView: toggles the clicked item, updates the keys and row
	 * marks, then syncs the initial selection into the rows.
	 */
	void setOnItemListViewSearchWL() {
		m_pListViewGalleryTypeWL.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						m_pApplication.putLong("LastCommunicate",  System.currentTimeMillis());

						FSData seclected = m_pListDataWL.get(arg2);

						if (!seclected.checked) {
							seclected.checked = true;
							String _idItem = "" + seclected.selectionKey();

							ConfigureSelected(Global.convertStringtoLong(_idItem), seclected.checked);
							ConfigureSelected();	
						} else {
							seclected.checked = false;
							String _idItem = "" + seclected.selectionKey();

							ConfigureSelected(Global.convertStringtoLong(_idItem), seclected.checked);
							ConfigureSelected();
						}
					}
				});
		
		ConfigureSelected();
	}

	/**
	 * OK in watch-list mode follows the same rules as positiveButtonClick, using the watch-list
	 * keys.
	 */
	void positiveButtonClickWL() {
		if (m_pListSelectedWL.size() == 0 && m_pListDataWL.size() > 0) {
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), 
					null, new VAlertDismissListener() {
						@Override
						public void alertPositiveButtonClick() {
							// Clearing the alert flag and setting the list-type flag make the
							// rebuilt dialog open with nothing checked.
							m_pApplication.putBoolean(FRKey.FlagSelectedAlertWatchList, false);
							m_pApplication.putBoolean(FRKey.FlagListGalleryTypeWatchList, true);
							show(m_pListener);
						}

						@Override
						public void alertNegativeButtonClick() {
						}
					});
		} else {
			m_pApplication.putBoolean(FRKey.FlagSelectedAlertWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagSelectedStateWatchList, true);
			m_pApplication.putBoolean(FRKey.FlagListGalleryTypeWatchList, false);

			m_pApplication.putObject(FRKey.MultipleSelectedAlertWatchList, m_pListSelectedDataWL);

			if (m_pListener != null) {
				m_pListener.popupPositiveButtonClick(this);
			}
		}
	}

	/**
	 * Cancel in watch-list mode reloads keys from the stored selection; only the state and
	 * list-type flags are written, and FlagSelectedAlertWatchList is left as it was.
	 */
	void negativeButtonClickWL() {
		m_pListSelectedWL.clear();
		List<FSData> mList = (List<FSData>) m_pApplication
				.getObject(FRKey.MultipleSelectedAlertWatchList);

		m_pApplication.putBoolean(FRKey.FlagSelectedStateWatchList, true);
		m_pApplication.putBoolean(FRKey.FlagListGalleryTypeWatchList, false);

		if (mList != null) {
			for (FSData value : mList) {
				String _idItem = "" + value.selectionKey();

				m_pListSelectedWL.add(Global.convertStringtoLong(_idItem));
			}
		}

		if (m_pListener != null) {
			m_pListener.popupNegativeButtonClick(this);
		}
	}

	/**
	 * Draws each row as the item's name with black 14sp text.
	 */
	private class AdapterData extends ArrayAdapter<FSData> {

		public AdapterData(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (checkActivity()) {
				m_pAdapterWL.notifyDataSetChanged();
			} else {
				m_pAdapterGL.notifyDataSetChanged();
			}
			
			// ArrayAdapter built with only a layout id needs that layout's root to be a TextView,
			// so this cast holds for view_one_item_listview.
			TextView textView = (TextView) super.getView(position, convertView,	parent);

			textView.setTextSize(14);
			textView.setTextColor(Color.BLACK);
			textView.setMinHeight(10);
			textView.setGravity(Gravity.CENTER_VERTICAL);

			FSData item = getItem(position);

			Global.setTypeFaces(getContext(), textView);

			textView.setText(item.name);

			// The row whose name matches the "all" string ignoring case is bold; other rows are
			// reset to normal because recycled views may still be bold.
			if (item.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0) {
				textView.setTypeface(null, Typeface.BOLD);
			} else {
				textView.setTypeface(null, Typeface.NORMAL);
			}

			return textView;
		}
	}

}
