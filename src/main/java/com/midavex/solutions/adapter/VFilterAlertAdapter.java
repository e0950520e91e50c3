/*
 * Same checked-list rendering as the filter adapter but for alert items and with no permission
 * check: each row shows the item's text and checked state, and the entry whose id equals "-1"
 * ignoring case is bold.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.midavex.solutions.R;
import com.midavex.solutions.datastruct.VAlert;

public class VFilterAlertAdapter extends ArrayAdapter<VAlert>{

	Context m_pContext;
	LayoutInflater inflater;

	public VFilterAlertAdapter(final Context context,
			final int textViewResourceId) {
		super(context, textViewResourceId);
		m_pContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when no recycled view is supplied; otherwise the recycled row is
		// overwritten with this position's data.
		if (row == null) {
			row = inflater.inflate(
					android.R.layout.simple_list_item_multiple_choice, null);
		}

		final VAlert data = this.getItem(position);
		CheckedTextView ctv = (CheckedTextView) row
				.findViewById(android.R.id.text1);
		ctv.setTextColor(m_pContext.getResources().getColor(R.color.black));
		ctv.setText(data._data);
		// The tag holds the position for later lookup from the view.
		ctv.setTag((int) position);
		ctv.setChecked(data.checked);
		if (data._id.compareToIgnoreCase("-1") == 0)
			ctv.setTypeface(null, Typeface.BOLD);
		else
			ctv.setTypeface(null, Typeface.NORMAL);
		return row;
	}
}
