package com.midavex.solutions.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list of plain text rows in one colour, m_nTextColor (black unless the caller sets it). The
 * colour is set on every row, because rows built from the application context do not get the
 * screen's theme colours.
 */
public class VSimpleAdapter extends ArrayAdapter<String>
{
	public int m_nTextColor = Color.BLACK;

	public VSimpleAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		((TextView)row).setTextColor(m_nTextColor);
		return row;
	}
}
