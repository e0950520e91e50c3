/*
 * Fills the rows of a location-selection list from VLALocation items. getView takes its row from
 * the base class's createViewSelect, which inflates and resizes new rows. It then sets the saved
 * flag, the thumbnail, a numbered type label, the address, the last-seen text and the sighting
 * count. The row number comes from nCurrentPage at ten items per page. The base setParams must run
 * before rows are drawn, because each label string here is read through m_pApplication.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VLALocation;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class VListAdapterSelectLocation extends VListBaseAdapter
{
	/**
	 * One-based page number; together with the position it gives the number shown in each row's
	 * type label.
	 */
	int nCurrentPage;
	/**
	 * Handler passed to VLALocation.getAddress for each row; it is declared here separately from
	 * the base class's field of the same name.
	 */
	public Handler m_pHanlder;
	
	public VListAdapterSelectLocation(Context context, int resource, Object[] objects, Handler handler, int CurrentPage) 
	{
		super(context, resource, objects);
		
		m_pHanlder = handler;
		nCurrentPage = CurrentPage;
	}
	
	public VListAdapterSelectLocation(Context context, int resource, List<Object> objects, Handler handler, int CurrentPage) 
	{
		super(context, resource, objects);
		
		// Replaces the inflater and lists made by the base constructor with fresh, equivalent
		// ones, so both constructors leave the adapter in the same state.
		inflater = LayoutInflater.from(context);		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();		
		
		m_pHanlder = handler;
		nCurrentPage = CurrentPage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Uses the base class's select-location layout rather than createView; a recycled
		// convertView comes back unchanged, so every view below has to be reset for the new item.
		View pViewRow = createViewSelect(convertView);
		VLALocation pLocation = (VLALocation)this.getItem(position);
		LinearLayout pLayoutItemTop = (LinearLayout)pViewRow.findViewById(R.id.LayoutItemTop);
		TextView pLabelAddressType = (TextView)pViewRow.findViewById(com.midavex.solutions.library.R.id.LabelAddress);
		ProgressBar loading = (ProgressBar)pViewRow.findViewById(R.id.ProgressLoading);
		TextView labeLLoading = (TextView)pViewRow.findViewById(R.id.LabelLoading);
		ImageView imageFull = (ImageView)pViewRow.findViewById(com.midavex.solutions.library.R.id.ImageFull);
		TextView labeLNoImage = (TextView)pViewRow.findViewById(R.id.LabelFullNoImage);
		TextView pLabelItemCenter = (TextView)pViewRow.findViewById(R.id.LabelItemCenter);
		TextView pLabelItemCenterRight = (TextView)pViewRow.findViewById(R.id.LabelItemCenterRight);
		TextView pLabelDate = (TextView)pViewRow.findViewById(com.midavex.solutions.library.R.id.LabelDate);
		LinearLayout pLayoutAddressLA = (LinearLayout)pViewRow.findViewById(R.id.LayoutAddressLA);
		TextView pLabelAddressLA = (TextView)pViewRow.findViewById(R.id.LabelAddressLA);		
		ImageView pImageItemFlag = (ImageView)pViewRow.findViewById(R.id.ImageItemFlagCenter);
		// The flag icon is always the saved-flag drawable; only its visibility follows bSelect.
		pImageItemFlag.setImageResource(com.midavex.solutions.R.drawable.flag_saved);
		if ( pLocation.bSelect == true )
		{
			pImageItemFlag.setVisibility(View.VISIBLE);
		}
		else
		{
			pImageItemFlag.setVisibility(View.GONE);
		}
		
		// Hides the image, progress and no-image views and drops the old bitmap, so a recycled row
		// keeps nothing of its previous item before showImage is given the thumbnail path.
		loading.setVisibility(View.GONE);
		imageFull.setVisibility(View.GONE);
		labeLNoImage.setVisibility(View.GONE);
		imageFull.setImageBitmap(null);
		DfcGlobalFunctions.showImage(imageFull, loading, labeLLoading, labeLNoImage, pLocation.ThumbImagePath, false, -1);
		pLayoutItemTop.setVisibility(View.VISIBLE);
		
		//Number no.
		int nNum = (nCurrentPage-1)*10 + position + 1;
				
		//Address type.
		String strType = "";
		// nNum is the item's overall number at ten per page: page 3, position 4 gives (3-1)*10+4+1
		// = 25. A non-empty strAddressType is compared case-insensitively with the localized
		// labels, and a match becomes "25. " plus that label. A type that matches none of them
		// leaves strType empty.
		if ( pLocation.strAddressType.length() > 0 )
		{
			if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_sighting)) == 0 )
			{
				strType = nNum + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_sighting);
			}
			else 
				if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_popular_sighting)) == 0 )
				{
					strType = nNum + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_popular_sighting);
				}
				else 
					if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_second_popular_sighting)) == 0 )
					{
						strType = nNum + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_first_most_recent_second_popular_sighting);
					}
					else 
					if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_second_most_popular_sighting)) == 0 )
					{
						strType = nNum + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_second_most_popular_sighting);
					}
					else 
						if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_third_second_most_popular_sighting)) == 0 )
						{
							strType = nNum + ". " + m_pApplication.getString(com.midavex.solutions.R.string.label_third_second_most_popular_sighting);
						}
						else 
							if ( pLocation.strAddressType.compareToIgnoreCase(m_pApplication.getString(com.midavex.solutions.R.string.label_detection_no_gps)) == 0 )
							{
								// The no-GPS label is both the text compared against and a format
								// pattern that receives nNum.
								strType = String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_detection_no_gps), nNum);
							}
		}
		else
		{
			// An empty type uses the label_location_n pattern, with nNum passed for two
			// placeholders.
			strType = String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_location_n), nNum, nNum);
		}
		
		pLabelAddressType.setText(strType);
		
		//Address.
		String strAddress = pLocation.getAddress(m_pApplication, m_pHanlder, null, false);
		// An empty address hides the whole address layout instead of showing a blank line.
		if ( strAddress.length() > 0 )
		{
			pLayoutAddressLA.setVisibility(View.VISIBLE);
			pLabelAddressLA.setText(strAddress);
		}
		else{
			pLayoutAddressLA.setVisibility(View.GONE);
		}
		
		//Last seen.
		String strLastSeen = m_pApplication.getString(com.midavex.solutions.R.string.label_last_seen_colon) + pLocation.strLastSeen;		
		// The last-seen text goes in the right-hand center label while the left one stays hidden.
		pLabelItemCenter.setVisibility(View.GONE);
		pLabelItemCenterRight.setText(strLastSeen);
		
		//Vehicle sighted
		String strVSighted = String.format(m_pApplication.getString(com.midavex.solutions.R.string.label_timesubject_vehicle_sighted), pLocation.nVSighted);
		// The vehicle-sighted pattern is filled with nVSighted and shown in the date label.
		pLabelDate.setText(strVSighted);

		return pViewRow;
	}
	
	/**
	 * Inflates the common list-item layout for a new row and registers its views for resizing, as
	 * createViewSelect does for the select layout; getView in this class calls createViewSelect
	 * instead.
	 */
	@Override
	protected View createView(View convertView)
	{
		View row;
		
		if ( convertView == null )
		{
			row = inflater.inflate(R.layout.list_item_common, null);
			
			// Clearing first means resizePortrait touches only the views of the row just inflated,
			// so rows that were already resized are not scaled again.
			m_arrViewResizeFollowRatio.clear();
			m_arrViewResizeKeepRatio.clear();
			
			m_arrViewResizeKeepRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LayoutImage));
			
			m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LabelAddress));
			m_arrViewResizeFollowRatio.add(row.findViewById(R.id.LabelItemCenter));
			m_arrViewResizeFollowRatio.add(row.findViewById(R.id.LabelItemCenterRight));
			m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.library.R.id.LabelDate));
			m_arrViewResizeFollowRatio.add(row.findViewById(com.midavex.solutions.R.id.LabelTime));
			
			resizePortrait();
		}
		else
		{
			row = convertView;
		}
		
		return row;
	}
}
