// Starts the stand-in servers on free loopback ports and points the app's settings at them: for
// each test of a class that holds them as its rule (@Rule public final Servers m_pServers = new
// Servers();), or once with Servers.start(context).
package com.midavex.solutions.host;

import android.content.Context;

import com.midavex.solutions.app.VApplication;

import com.midavex.solutions.thread.DfcThread;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

public class Servers extends ExternalResource implements AutoCloseable {

	public LearnServer learn;
	public LprServer lpr;
	public FaceServer face;

	/** Stand-ins a test class's rule starts before each test and closes after it. */
	public Servers() {
	}

	/**
	 * Readies the device, starts fresh stand-ins and stores their addresses where the app reads
	 * its settings.
	 */
	public static Servers start(Context context) throws Exception {
		Servers servers = new Servers();
		servers.open(context);
		return servers;
	}

	private void open(Context context) throws Exception {
		Device.ready(context);
		learn = new LearnServer(LearnData.seed());
		learn.start();
		lpr = new LprServer(learn.data);
		lpr.start();
		face = FaceServer.start(learn);
		context.getSharedPreferences("MobileCompanion", 0).edit()
				// The app has run before: its saved settings are kept, not reset to their defaults.
				.putString("SettingsVersion", "45")
				.putString("LEARNAddress", learn.address())
				.putString("LPRAddress", lpr.address())
				.putString("NFLSAddress", face.address())
				.commit();
		// The static maps of the detail screens come from the "GoogleMapsAddress" setting.
		((VApplication) context).putString("GoogleMapsAddress", learn.address());
	}

	@Override
	protected void before() throws Exception {
		open(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		close();
	}

	@Override
	public void close() {
		learn.stop();
		lpr.stop();
		face.stop();
		// The app's background threads (keep-alive, hunts, downloads) end with the test, as they
		// end with the app's process: none may talk to the next test's stand-ins.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof DfcThread) {
				((DfcThread) thread).Stop();
				thread.interrupt();
			}
		}
	}
}
