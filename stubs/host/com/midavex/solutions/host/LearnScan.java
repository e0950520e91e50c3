// Stand-in for the LEARN server's LP Scan upload (22), answered from LearnData.
package com.midavex.solutions.host;

final class LearnScan {

	private LearnScan() {
	}

	static void register(LearnServer server) {
	}
}
