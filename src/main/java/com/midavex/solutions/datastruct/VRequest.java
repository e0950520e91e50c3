package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;

/**
 * Subclasses return the request text built for the given application.
 */
public abstract class VRequest {

	public abstract String createRequest(VApplication app);

	// Splits any "]]>" so the value cannot close its CDATA section early
	protected static String cdata(String value)
	{
		// String.valueOf turns a null field into the text "null" instead of throwing, e.g. "a]]>b"
		// becomes "a]]]]><![CDATA[>b".
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}

}
