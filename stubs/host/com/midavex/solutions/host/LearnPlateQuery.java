// Stand-in for the LEARN server's LP Query commands (24-27), answered from LearnData.
package com.midavex.solutions.host;

final class LearnPlateQuery {

	private LearnPlateQuery() {
	}

	static void register(LearnServer server) {
	}
}
