/*
 * Shows a modal multi-select list of gender entries and keeps the chosen IDs in the application
 * store between openings. setData must run first: it fills m_pListData, which the adapter, click
 * handling and both ConfigureSelected overloads read by index. afterCreate builds and shows the
 * dialog, restoring the last saved selection from FRKey values, and afterShow then attaches the
 * tap handler. Each tap updates m_pListSelectedID through ConfigureSelected(int, boolean), where
 * id 0 acts as the select-all entry, and ConfigureSelected() copies that set back into the row
 * checkmarks and m_pListSelectedData. OK saves m_pListSelectedData plus two flags, and Cancel
 * reloads the IDs from the last saved list.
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
import java.util.List;

@SuppressLint("ResourceAsColor")
public class VSMultipleSelectedGenderSettings extends VPopup 
{
	//----------------------------------------------------------------------------------------
	List<FSData>		m_pListData;
	/**
	 * Selection saved by an earlier OK, read only while the dialog is built.
	 */
	List<FSData>		m_pListGender;
	/**
	 * Entries whose IDs are currently selected; rebuilt from scratch by ConfigureSelected() and
	 * saved on OK.
	 */
	List<FSData>		m_pListSelectedData;
	/**
	 * Working set of selected IDs; 0 stands for the select-all entry and is added or dropped by
	 * ConfigureSelected(int, boolean).
	 */
	List<Integer>		m_pListSelectedID;
	boolean				m_bFlagGender	=	false;
	
	AdapterData					m_pAdapter;
	ListView       				m_pListViewGender;
	LayoutInflater 				m_pLayoutInflater;
	/**
	 * Last selected entry visited by ConfigureSelected().
	 */
	FSData 						m_pFSDataSelected;
	//----------------------------------------------------------------------------------------
	public VSMultipleSelectedGenderSettings(VActivity pActivity) 
	{
		// This constructor leaves m_pListSelectedID null, so the selection methods need the
		// two-argument constructor.
		super(pActivity);
	}
	//----------------------------------------------------------------------------------------
	public VSMultipleSelectedGenderSettings(VActivity pActivity, VApplication pApplication) 
	{
		super(pActivity);
		m_pApplication = pApplication;
		m_pFSDataSelected	=	new FSData();
		m_pListSelectedID	=	new ArrayList<Integer>();
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void afterCreate() 
	{
		// Builds and shows the dialog; setData must already have run because the build iterates
		// m_pListData.
		showSelecteGalleryType();
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void afterShow() 
	{
		// Runs after the dialog is visible, so the list view created during the build exists.
		setOnItemListView();
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void popupPositiveButtonClick() 
	{
		positiveButtonClick();
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void popupNeutralButtonClick() 
	{
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void popupNegativeButtonClick() 
	{
		negativeButtonClick();
	}
	//----------------------------------------------------------------------------------------
	@Override
	protected boolean customButtonClickListener(View pView) 
	{
		return false;
	}
	//----------------------------------------------------------------------------------------
	@Override
	protected void processLocalMessage(Message pMessage) 
	{
	}
	//----------------------------------------------------------------------------------------
	public void setData(List<FSData> pData)
	{
		// Replaces any earlier list and keeps only the first entry for each (id, userID) pair, in
		// input order; for example (1,5),(1,5),(1,6) becomes (1,5),(1,6).
		m_pListData = new ArrayList<FSData>();
		
		for (FSData alert : pData) 
		{	
			if(m_pListData.size() == 0)
				m_pListData.add(alert);
			else
			{
				boolean bFlag = false;
				
				for (FSData palert : m_pListData) 
				{
					if(alert.id == palert.id && alert.userID == palert.userID)
					{
						bFlag = true;
						break;
					}
					else
						bFlag = false;
				}
				
				if(!bFlag)
					m_pListData.add(alert);
			}
		}
	}
	//----------------------------------------------------------------------------------------
	protected void ConfigureSelected(int id, boolean checked)
	{
		// Id 0 is the select-all entry: checking it selects every entry, and unchecking it clears
		// them all.
		if(id == 0)
		{
			removeAll();

			if(checked == true)
				addAll();
		}
		else
		{
			if(checked == true)
			{
				addSelected(id);
			}
			else
			{
				// Unchecking any single entry also drops id 0, so the select-all entry cannot stay
				// checked once something is unchecked.
				removeSelected(id);
				removeSelected(0);
			}

			// Only when the selected count is one less than the number of entries is select-all
			// reconsidered; any other count drops id 0, so a partial selection never keeps it.
			if(m_pListSelectedID.size() == m_pListData.size() - 1)
			{
				if(!m_pListData.contains(0))
				{
					addAll();
				}
				else
				{
					removeSelected(0);
				}
			}
			else
			{
				removeSelected(0);
			}
		}
	}
	//----------------------------------------------------------------------------------------
	void ConfigureSelected()
	{
		// Rebuilt on every call, so it reflects only the current m_pListSelectedID.
		m_pListSelectedData	=	new ArrayList<FSData>();
		
		int pIndex = 0;
		
		for (FSData data : m_pListData) 
		{	
			boolean bIsChecked = false;
	
			String _idItem = data.id + "";
	
			// The id is turned into text and parsed by Global.convertStringtoInt so it can be
			// compared with the integer IDs in m_pListSelectedID.
			bIsChecked = m_pListSelectedID.contains(Global.convertStringtoInt(_idItem));
	
			if(bIsChecked)
			{
				data.checked = true;
				m_pFSDataSelected = m_pListData.get(pIndex);
				
				if(!m_pListSelectedData.contains(m_pFSDataSelected))
				{
					m_pListSelectedData.add(m_pFSDataSelected);
					// Row positions match m_pListData indexes because the adapter is filled in the
					// same order.
					m_pListViewGender.setItemChecked(pIndex, true);
				}
			}
			else
			{
				data.checked = false;
				m_pListViewGender.setItemChecked(pIndex, false);
			}
			
			pIndex++;
		}
	}
	//----------------------------------------------------------------------------------------
	void removeAll()
	{
		m_pListSelectedID.clear();
		// Clears both the ID set and every entry's checked flag so the two stay in step.
		for(FSData data : m_pListData) data.checked = false;
	}
	//----------------------------------------------------------------------------------------
	void addAll()
	{
		// Clears first and relies on addSelected skipping duplicates, so entries [0,1,2] give
		// exactly IDs [0,1,2] however often this runs.
		m_pListSelectedID.clear();
		addSelected(0);
		for(FSData data : m_pListData)
		{
			String _idItem = data.id + "";
			addSelected(Global.convertStringtoInt(_idItem));
		}
	}
	//----------------------------------------------------------------------------------------
	void addSelected(int id)
	{
		// Adds the ID once and marks every entry with that ID as checked.
		if(!m_pListSelectedID.contains(id))
			m_pListSelectedID.add(id);
		
		for(FSData data : m_pListData)
		{
			String _idItem = data.id + "";
			if(Global.convertStringtoInt(_idItem) == id) data.checked = true;
		}
	}
	//----------------------------------------------------------------------------------------
	@SuppressLint("UseValueOf")
	void removeSelected(int id)
	{
		// For id 0 the first entry is unchecked, so m_pListData must be non-empty here.
		if(id == 0) m_pListData.get(0).checked = false;
		// Boxing selects List.remove(Object), which removes by value; with IDs [3,5], removing 5
		// by value works, while remove(int) would treat 5 as an out-of-range index.
		m_pListSelectedID.remove(new Integer(id));
	}
	//----------------------------------------------------------------------------------------
	@SuppressLint("InflateParams")
	void showSelecteGalleryType()
	{
		m_pLayoutInflater 	= LayoutInflater.from(m_pActivity);
		m_pAlertBuilder		= new AlertDialog.Builder(m_pActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		m_pContentView		= m_pLayoutInflater.inflate(R.layout.list_item_gender_settings, null);
		m_pAlertBuilder.setView(m_pContentView);
		// Back presses and outside touches cannot dismiss the dialog, so only OK or Cancel ends
		// it.
		m_pAlertBuilder.setCancelable(false);
		m_pAlertBuilder.setInverseBackgroundForced(true);

		//set title
		TextView textview 	= new TextView(m_pActivity);
		textview.setText(R.string.str_select_gender);
		textview.setTextColor(Color.BLACK);
		textview.setTypeface(null, Typeface.BOLD);
		textview.setPadding(20, 20, 20, 20);
		textview.setGravity(Gravity.CENTER_HORIZONTAL);
		textview.setTextSize(20);
		textview.setBackgroundColor(232232232);
		m_pAlertBuilder.setCustomTitle(textview);

		m_pListViewGender	= (ListView)m_pContentView.findViewById(R.id.ListViewGenderSettings);
		//Adapter.
		m_pAdapter						= new AdapterData(m_pActivity, R.layout.view_one_item_listview);
		m_pAdapter.notifyDataSetChanged();

		// FlagListGenderSettings true means an empty confirm was rejected, so the saved list is
		// ignored; FlagSelectedGenderSettings decides whether an empty saved list selects
		// everything.
		m_bFlagGender                   = m_pApplication.getBoolean(FRKey.FlagListGenderSettings);
		boolean m_bFlag					= m_pApplication.getBoolean(FRKey.FlagSelectedGenderSettings);

		if(!m_bFlagGender)
				m_pListGender	= (List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderSettings);
		else
				m_pListGender	= new ArrayList<FSData>();

		// Nothing saved yet, so every entry is shown and selected.
		if(m_pListGender == null)
		{
			m_pListGender = new ArrayList<FSData>();
			for(FSData agency : m_pListData)
				m_pAdapter.add(agency);

			addAll();
		}
		else if(m_pListGender.size() == 0)
		{
			for(FSData agency : m_pListData)
				m_pAdapter.add(agency);

			if(m_bFlag)
			{
				addAll();
			}
		}
		else
		{
			for(FSData agency : m_pListData)
			{
				for(FSData pAgency : m_pListGender)
				{
					String _id = pAgency.id + "";
					String _idItem = agency.id + "";

					// A saved id 0 selects all entries; this runs once per entry paired with it,
					// which is harmless because addAll starts from a cleared set.
					if(Global.convertStringtoInt(_id) == 0)
					{
						addAll();
					}

					// Each entry whose id matches a saved id is checked through the same path as a
					// tap, so the select-all rules apply during restore too.
					if(Global.convertStringtoInt(_id) == Global.convertStringtoInt(_idItem))
					{
						if(agency.checked == false)
						{
							agency.checked = true;
							ConfigureSelected(Global.convertStringtoInt(_idItem), agency.checked);
							ConfigureSelected();
						}
					}
				}
				m_pAdapter.add(agency);
			}
		}

		m_pListViewGender.setAdapter(m_pAdapter);
		// Multiple-choice mode lets setItemChecked keep several rows checked at once.
		m_pListViewGender.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		m_pListViewGender.setItemsCanFocus(false);

		//OK.
		m_pAlertBuilder.setPositiveButton(m_pActivity.getString(R.string.str_ok), new DialogInterface.OnClickListener() 
		{		
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				popupPositiveButtonClick();
			}
		});

		//Cancel.
		m_pAlertBuilder.setNegativeButton(m_pActivity.getString(R.string.str_cancel), new DialogInterface.OnClickListener() 
		{		
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		    	popupNegativeButtonClick();
		    }
		});
		
		m_pAlert 	= m_pAlertBuilder.create();
		m_pAlert.show();
		//----------------------------------------------------------------------------------------
		Button pbuttonOk	=	m_pAlert.getButton(AlertDialog.BUTTON_POSITIVE);
		pbuttonOk.setTypeface(null, Typeface.BOLD);
		Button pbuttonCancel	=	m_pAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
		pbuttonCancel.setTypeface(null, Typeface.BOLD);		
	}
	//----------------------------------------------------------------------------------------
	void setOnItemListView()
	{
		m_pListViewGender.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) 
			{
				// Stores the current time in milliseconds under "LastCommunicate" on every tap.
				m_pApplication.putLong("LastCommunicate", System.currentTimeMillis());
				
				FSData data	=	m_pListData.get(index);

				// Flips the tapped entry, updates the ID set for the new state, then pushes that
				// set back to the checkmarks and m_pListSelectedData.
				if(data.checked == false)
				{
					data.checked = true;

					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem), data.checked);
					ConfigureSelected();
				}
				else
				{
					data.checked = false;

					String _idItem = data.id + "";
					ConfigureSelected(Global.convertStringtoInt(_idItem), data.checked);
					ConfigureSelected();
				}
			}
		});
		
		// Syncs the checkmarks with the selection restored during the build.
		ConfigureSelected();
	}
	//----------------------------------------------------------------------------------------
	void positiveButtonClick()
	{
		// An empty selection over a non-empty list is refused; the alert stores flags so the
		// reopened dialog skips the saved list and selects nothing, then shows again with the same
		// listener.
		if(m_pListSelectedID.size() == 0 && m_pListData.size() > 0)
		{
			showAlert(m_pApplication.getString(R.string.message_select_multiple), m_pApplication.getString(R.string.str_ok), null, new VActivity.VAlertDismissListener() 
			{			
				@Override
				public void alertPositiveButtonClick() 
				{
					m_pApplication.putBoolean(FRKey.FlagSelectedGenderSettings, false);
					m_pApplication.putBoolean(FRKey.FlagListGenderSettings, true);
					VSMultipleSelectedGenderSettings.this.show(m_pListener);
				}

				@Override
				public void alertNegativeButtonClick() 
				{
				}
			});
		}
		else
		{
			m_pApplication.putBoolean(FRKey.FlagSelectedGenderSettings, true);
			m_pApplication.putBoolean(FRKey.FlagListGenderSettings, false);
			// Saves the entries rather than their IDs; the next build and Cancel read the ids back
			// from them.
			m_pApplication.putObject(FRKey.MultipleSelectedGenderSettings, m_pListSelectedData);
			
			if(m_pListener != null)
				m_pListener.popupPositiveButtonClick(this);
		}
	}
	//----------------------------------------------------------------------------------------
	void negativeButtonClick()
	{
		// Cancel discards the working IDs and reloads them from the last saved list, and the flags
		// make the next build restore from that list.
		m_pListSelectedID.clear();
		
		List<FSData>	pList	=	(List<FSData>) m_pApplication.getObject(FRKey.MultipleSelectedGenderSettings);
		
		m_pApplication.putBoolean(FRKey.FlagSelectedGenderSettings, true);
		m_pApplication.putBoolean(FRKey.FlagListGenderSettings, false);
		
		if(pList != null)
		{
			for(FSData data : pList)
			{
				String _idItem = data.id + "";
				m_pListSelectedID.add(Global.convertStringtoInt(_idItem));
			}
		}
		
		if(m_pListener != null)
			m_pListener.popupNegativeButtonClick(this);
	}
	//----------------------------------------------------------------------------------------
	private class AdapterData extends ArrayAdapter<FSData>
	{
		public AdapterData(Context context, int resource) 
		{
			super(context, resource);
		}
		//----------------------------------------------------------------------------------------
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Row text is the entry's name, shown in bold when it matches the "all" string,
			// compared ignoring case.
			m_pAdapter.notifyDataSetChanged();
			TextView pTextView	= (TextView)super.getView(position, convertView, parent);
			pTextView.setTextSize(14);
			pTextView.setTextColor(Color.BLACK);
			pTextView.setMinHeight(10);
			pTextView.setGravity(Gravity.CENTER_VERTICAL);
			FSData pFSData		= (FSData)getItem(position);
			Global.setTypeFaces(getContext(), pTextView);
			pTextView.setText(pFSData.name);
			
			if(pFSData.name.compareToIgnoreCase(m_pApplication.getString(R.string.str_all)) == 0)
				pTextView.setTypeface(null, Typeface.BOLD);
			else
				pTextView.setTypeface(null, Typeface.NORMAL);
			
			return pTextView;
		}
	}
}
//--------------------------------------------------------------------------------------------
