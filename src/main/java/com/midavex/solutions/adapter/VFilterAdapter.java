/*
 * Renders filter choices as rows of the platform multiple-choice list layout, showing each item's
 * text and checked state, bolding the entry whose id is "-1" and disabling rows when the
 * permission value given to the constructor is 0.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.midavex.solutions.R;
import com.midavex.solutions.datastruct.VData;

public class VFilterAdapter extends ArrayAdapter<VData> {

    Context m_pContext;
    LayoutInflater	  inflater;
    int per_profile = 0;

    public VFilterAdapter(final Context context,
			   final int textViewResourceId, int permision) {
	super(context, textViewResourceId);

	m_pContext = context;
	inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	per_profile = permision;
    }

    @Override
    public View getView(final int position, final View convertView,
			final ViewGroup parent) {
	View row = convertView;
	if (row == null) {
	    row = inflater.inflate(
		    android.R.layout.simple_list_item_multiple_choice, null);
	}

	final VData data = this.getItem(position);
	CheckedTextView ctv = (CheckedTextView) row
		.findViewById(android.R.id.text1);

	ctv.setTextColor(m_pContext.getResources().getColor(R.color.black));
	// The text appearance is applied before the final setTextColor so that the black set
	// afterwards is the color that remains.
	ctv.setTextAppearance(m_pContext, android.R.style.TextAppearance_Small);
	ctv.setText(data._data);
	ctv.setTextColor(Color.BLACK);
	// The row's position is stored as its tag so code holding the view can find the matching item.
	ctv.setTag((int) position);
	ctv.setChecked(data.checked);

	if (data._id.compareToIgnoreCase("-1") == 0)
	    ctv.setTypeface(null, Typeface.BOLD);
	else
	    ctv.setTypeface(null, Typeface.NORMAL);
	if (per_profile == 0) {
	    ctv.setEnabled(false);
	}

	return row;
    }
}
