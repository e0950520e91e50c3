/*
 * Result carrying two lists of strings in addition to what ResultBase provides.
 */
package com.midavex.solutions.data;

import java.util.List;

public class ResultGetMugshotData extends ResultBase {
	public List<String> inmatecharges;
    public List<String> inmate;
}
