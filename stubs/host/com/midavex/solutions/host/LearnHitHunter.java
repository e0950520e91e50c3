// Stand-in for the LEARN server's Mobile Hit Hunter commands (28-38, 40, 64), answered from LearnData.
package com.midavex.solutions.host;

final class LearnHitHunter {

	private LearnHitHunter() {
	}

	static void register(LearnServer server) {
	}
}
