// Starts the stand-in servers on free loopback ports and points the app's settings at them.
package com.midavex.solutions.host;

import android.content.Context;

public class Servers implements AutoCloseable {

	public final LearnServer learn;

	private Servers() throws Exception {
		learn = new LearnServer(LearnData.seed());
		learn.start();
	}

	/**
	 * Readies the device, starts fresh stand-ins and stores their addresses where the app reads
	 * its settings.
	 */
	public static Servers start(Context context) throws Exception {
		Device.ready(context);
		Servers servers = new Servers();
		context.getSharedPreferences("MobileCompanion", 0).edit()
				.putString("LEARNAddress", servers.learn.address())
				.commit();
		return servers;
	}

	@Override
	public void close() {
		learn.stop();
	}
}
