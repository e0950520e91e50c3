/*
 * Hands the cursor, data directory and application to AdapterCursor unchanged; both of its row
 * hooks, createRow and fillInfo, return null.
 */
package com.midavex.solutions.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.midavex.solutions.app.VApplication;

public class FRAdapterHistory extends AdapterCursor {
	public FRAdapterHistory(Context context, Cursor c, boolean autoRequery,
			String dataDirectory, VApplication application) {
		super(context, c, autoRequery, dataDirectory, application);
	}

	@Override
	protected View createRow(View vi) {
		return null;
	}

	@Override
	protected View fillInfo(View vi, Cursor pCursor) {
		return null;
	}

}
