package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midavex.solutions.app.VApplication;

/**
 * Adapter cursor part to support CursorAdapter
 * */
public abstract class AdapterCursor extends CursorAdapter
{
	
	static int count = 0;
	VApplication m_pApplication;
	String m_strDataDirectory;
	/**
	 * LayoutIterlater for set layout
	 * */
	protected LayoutInflater m_pViewInflater;
	
	/**
	 * initialize
	 * */
	public AdapterCursor(Context context, Cursor c, boolean autoRequery, String dataDirectory, VApplication application)
	{
		super(context, c, autoRequery);
		m_pViewInflater = LayoutInflater.from(context);
		m_pApplication = application;
		m_strDataDirectory = dataDirectory;
	}

	/**
	 * see super
	 * */
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// The recycled row goes through createRow first, which leaves a non-null row unchanged
		// here, and then fillInfo fills it from the cursor's current position.
		view = createRow(view);
		view = fillInfo(view, cursor);
	}

	/**
	 * see super
	 * */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		// createRow gets null here, so every subclass must inflate a fresh row when its argument
		// is null.
		return createRow(null);
	}
	/**
	 * @param view Row view
	 * @return filled row
	 * */
	protected abstract View createRow(View view);
	
	/**
	 * @param view
	 * @param cursor
	 * @return view filled with cursor
	 * */
	protected abstract View fillInfo(View view, Cursor cursor);
	
}
