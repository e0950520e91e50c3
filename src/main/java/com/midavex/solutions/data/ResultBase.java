/*
 * Holds the code and msg shared by results; saveJson writes the whole object, subclass fields
 * included, as Gson JSON to path.
 */
package com.midavex.solutions.data;

import com.google.gson.Gson;
import com.midavex.solutions.utilities.Global;

public class ResultBase {
	public int code;
	public String msg;
	
	public void saveJson(String path) {
		
		Gson gs = new Gson();
        String data = gs.toJson(this);
        
        Global.writeTextFile(path, data);
	}
}
