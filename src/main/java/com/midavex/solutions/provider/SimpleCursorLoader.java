package com.midavex.solutions.provider;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.midavex.solutions.database.VSQLite;

/**
 * Loads the rows of one SQL query on the application's own database in the background and hands
 * them to the loader's callbacks. onContentChanged runs the query again. The loader closes the
 * cursors it replaces.
 */
public class SimpleCursorLoader extends AsyncTaskLoader<Cursor>
{
	VSQLite m_pDatabase;
	String m_strQuery;
	Cursor m_pCursor = null;

	public SimpleCursorLoader(Context context, VSQLite pDatabase, String strQuery)
	{
		super(context);
		m_pDatabase = pDatabase;
		m_strQuery = strQuery;
	}

	@Override
	public Cursor loadInBackground()
	{
		Cursor cursor = m_pDatabase.select(m_strQuery);
		// Reading the count runs the query here, off the UI thread.
		if (cursor != null)
			cursor.getCount();
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor)
	{
		if (isReset())
		{
			if (cursor != null)
				cursor.close();
			return;
		}
		Cursor oldCursor = m_pCursor;
		m_pCursor = cursor;

		if (isStarted())
			super.deliverResult(cursor);

		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed())
			oldCursor.close();
	}

	@Override
	protected void onStartLoading()
	{
		if (m_pCursor != null)
			deliverResult(m_pCursor);
		if (takeContentChanged() || m_pCursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading()
	{
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onReset()
	{
		super.onReset();
		onStopLoading();
		if (m_pCursor != null && !m_pCursor.isClosed())
			m_pCursor.close();
		m_pCursor = null;
	}
}
