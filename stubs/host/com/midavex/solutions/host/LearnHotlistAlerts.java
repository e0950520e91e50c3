// Stand-in for the LEARN server's Hotlist Alerts commands (7, 9, 10, 61) and the plate and car images (48, GetImagesBinary.aspx), answered from LearnData.
package com.midavex.solutions.host;

final class LearnHotlistAlerts {

	private LearnHotlistAlerts() {
	}

	static void register(LearnServer server) {
	}
}
