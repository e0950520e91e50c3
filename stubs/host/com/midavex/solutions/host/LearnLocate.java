// Stand-in for the LEARN server's Locate Analysis commands (50-60), answered from LearnData.
package com.midavex.solutions.host;

final class LearnLocate {

	private LearnLocate() {
	}

	static void register(LearnServer server) {
	}
}
