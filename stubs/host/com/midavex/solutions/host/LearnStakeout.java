// Stand-in for the LEARN server's Stakeout command (63), answered from LearnData.
package com.midavex.solutions.host;

final class LearnStakeout {

	private LearnStakeout() {
	}

	static void register(LearnServer server) {
	}
}
