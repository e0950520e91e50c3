package com.midavex.solutions.mobilecompanion;

import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotlistAlertsTest {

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
	public void explore() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		System.out.println("MAIN:\n" + Screen.text(loader));
		Screen.click(loader, R.id.ButtonHotListAlerts);
		Screen.settle();
		System.out.println("FILTER:\n" + Screen.text(loader) + "\nALERT " + Screen.alert());
		Screen.click(loader, R.id.ButtonSaveFilterAlert);
		Screen.settle();
		System.out.println("AFTER SAVE:\n" + Screen.text(loader) + "\nALERT " + Screen.alert());
		ActivityHotlistAlerts list = Screen.follow(loader);
		System.out.println("LIST:\n" + Screen.text(list) + "\nALERT " + Screen.alert());
	}
}
