/*
 * Splits CursorAdapter's two callbacks into createRow and fillInfo. newView passes null to
 * createRow to get a fresh view, while bindView passes the existing view to createRow before
 * fillInfo writes the cursor row into it. Subclasses must inflate when given null and otherwise
 * return the view they are given; bindView ignores fillInfo's return value.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midavex.solutions.Interface.onListCursorItemVisible;

public abstract class VCursorAdapter extends CursorAdapter  implements onListCursorItemVisible
{
	protected LayoutInflater inflater;

	public VCursorAdapter(Context context, Cursor c,boolean autoRequery) {
		super(context, c, autoRequery);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		View v = createRow(view);
		fillInfo(v, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return createRow(null);
	}


	protected abstract View createRow(View vi);

	protected abstract View fillInfo(View vi, Cursor pCursor);

}
