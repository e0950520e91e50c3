/*
 * Callback that receives a view and an integer height when a menu is closed.
 */
package com.midavex.solutions.Interface;

import android.view.View;

public interface onMenuClosedListener {

	public void onMenuClosed(View view, int nHeight);
	
}
