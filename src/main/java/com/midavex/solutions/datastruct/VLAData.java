/*
 * Holds a return code and message, both empty strings by default.
 */
package com.midavex.solutions.datastruct;

public class VLAData
{
	public String strReturnCode = "";
	public String strReturnMessage = "";
	public VLAData() {
	}
}
