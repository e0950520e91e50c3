package com.midavex.solutions.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midavex.solutions.datastruct.VData;

/**
 * Language choices for the login screen's spinner. Each item is a VData whose _data (the country
 * name, e.g. "US") is shown, both in the spinner and in its drop-down list.
 */
public class MCLanguageAdapter extends ArrayAdapter<VData>
{
	public MCLanguageAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		((TextView)row).setText(getItem(position)._data);
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getDropDownView(position, convertView, parent);
		((TextView)row).setText(getItem(position)._data);
		return row;
	}
}
