// Starts the stand-in servers on free loopback ports and points the app's settings at them.
package com.midavex.solutions.host;

import android.content.Context;

import com.midavex.solutions.app.VApplication;

public class Servers implements AutoCloseable {

	public final LearnServer learn;
	public final LprServer lpr;
	public final FaceServer face;

	private Servers() throws Exception {
		learn = new LearnServer(LearnData.seed());
		learn.start();
		lpr = new LprServer(learn.data);
		lpr.start();
		face = FaceServer.start(learn);
	}

	/**
	 * Readies the device, starts fresh stand-ins and stores their addresses where the app reads
	 * its settings.
	 */
	public static Servers start(Context context) throws Exception {
		Device.ready(context);
		Servers servers = new Servers();
		context.getSharedPreferences("MobileCompanion", 0).edit()
				// The app has run before: its saved settings are kept, not reset to their defaults.
				.putString("SettingsVersion", "45")
				.putString("LEARNAddress", servers.learn.address())
				.putString("LPRAddress", servers.lpr.address())
				.putString("NFLSAddress", servers.face.address())
				.commit();
		// The static maps of the detail screens come from the "GoogleMapsAddress" setting.
		((VApplication) context).putString("GoogleMapsAddress", servers.learn.address());
		return servers;
	}

	@Override
	public void close() {
		learn.stop();
		lpr.stop();
		face.stop();
	}
}
