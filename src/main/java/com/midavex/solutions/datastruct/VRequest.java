package com.midavex.solutions.datastruct;

import com.midavex.solutions.app.VApplication;

/**
 * Subclasses return the request text built for the given application.
 */
public abstract class VRequest {

	public abstract String createRequest(VApplication app);

}
