package com.midavex.solutions.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.midavex.solutions.data.FSData;

/**
 * Face-search choices for a spinner. Each row shows the entry's name (FSData.toString), in the
 * spinner and in its drop-down list; the row layout must be a single TextView.
 */
public class FRAdapterData extends ArrayAdapter<FSData>
{
	public FRAdapterData(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}
}
