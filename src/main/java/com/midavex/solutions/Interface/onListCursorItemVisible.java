/*
 * Callbacks that bind a cursor row to a list item view and report the list's scroll position
 * counts.
 */
package com.midavex.solutions.Interface;

import android.database.Cursor;
import android.view.View;

public interface onListCursorItemVisible {

	public void showItem(View view, Cursor cursor);
	
	public void scrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount);
	
}
