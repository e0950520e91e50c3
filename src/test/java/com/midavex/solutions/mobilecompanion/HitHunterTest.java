package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertNotNull;

import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HitHunterTest {

	private Servers m_pServers;

	@Before
	public void startServers() throws Exception {
		m_pServers = Servers.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServers() {
		m_pServers.close();
	}

	@Test
	public void openMhh() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.click(loader, R.id.ButtonMHH);
		Screen.waitFor(() -> !Screen.progress());
		System.out.println("ALERT " + Screen.alert());
		ActivityMobileHitHunter mhh = Screen.follow(loader);
		Screen.waitFor(() -> false);
		System.out.println("TEXT " + Screen.text(mhh));
		assertNotNull(mhh);
	}
}
