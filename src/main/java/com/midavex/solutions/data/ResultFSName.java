/*
 * Adds name, height, weight and personid strings to the shared result fields; toJson returns the
 * Gson text that saveJson would write.
 */
package com.midavex.solutions.data;

import com.google.gson.Gson;

public class ResultFSName extends ResultBase {
	
	public String first;
	public String middle;
	public String last;
	
	public String height;
	public String weight;
	public String personid;
	
	public String toJson() {
		Gson gs = new Gson();
        String data = gs.toJson(this);
        return data;
	}
}
