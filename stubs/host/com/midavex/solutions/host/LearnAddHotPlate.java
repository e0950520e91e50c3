// Stand-in for the LEARN server's Add Hot Plate commands (11, 12, 14-19, 62), answered from LearnData.
package com.midavex.solutions.host;

final class LearnAddHotPlate {

	private LearnAddHotPlate() {
	}

	static void register(LearnServer server) {
	}
}
