/*
 * Callback contract for a VAPIRequest that reports a receive percentage, a step number, and
 * finally the VBundle it produced.
 */
package com.midavex.solutions.Interface;

import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.VBundle;

public interface onAPIRequestListener {

	public void receiving(VAPIRequest request, int percent);
	
	public void step(VAPIRequest request, int step);
	
	public void completed(VAPIRequest request, VBundle data);	
	
}
