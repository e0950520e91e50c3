/*
 * Callback through which a VView passes an integer value to its listener.
 */
package com.midavex.solutions.Interface;

import com.midavex.solutions.view.VView;

public interface onViewMessage {

	public void viewMessage(VView view, int value);
		
}
