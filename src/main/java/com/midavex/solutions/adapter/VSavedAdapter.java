/*
 * Shows saved searches in a list, one row per VSavedSearchInfo with its name, subject and
 * last-visited date.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VSavedSearchInfo;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.List;

public class VSavedAdapter extends ArrayAdapter<VSavedSearchInfo> {

	LayoutInflater inflater;
	
	public VSavedAdapter(Context context, int resource,	List<VSavedSearchInfo> objects) 
	{
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		// A recycled row is reused as it is; its three text fields are overwritten below for the
		// new item.
		if (row == null) 
			row = inflater.inflate(R.layout.list_05_lp_query_saved_item, null);

		VSavedSearchInfo pInfo = getItem(position);

		TextView txtName = (TextView) row.findViewById(R.id.text1);
		TextView txtSubject = (TextView) row.findViewById(R.id.text2);
		TextView txtDate = (TextView) row.findViewById(R.id.text3);
		
		// Only the part of LastVisited up to the first space goes to ChangeDate, so a date
		// followed by a time keeps just the date; with no space the whole string is used.
		String strDate = DfcGlobalFunctions.ChangeDate(pInfo.LastVisited.split(" ")[0]);
		
		txtName.setText(pInfo.SearchName);
		txtSubject.setText(pInfo.Subject);
		txtDate.setText(strDate);

		return row;
	}
}
