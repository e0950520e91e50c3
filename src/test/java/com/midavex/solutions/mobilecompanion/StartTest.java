package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
	public void splashPassesItsChecksAndShowsTheLogin() {
		ActivityLoader loader = Screen.start();
		assertNotNull(Screen.view(loader, R.id.EditUsername));
	}

	@Test
	public void loginRefusesAnEmptyUserNameAndAWrongPassword() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "", "Patrol#1");
		assertEquals("Please enter the user name.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.logIn(loader, "officer", "wrong");
		assertEquals("Invalid password.", Screen.alert());
	}

	@Test
	public void goodCredentialsOpenTheMainMenu() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		assertNull(Screen.alert());
		assertNotNull(Screen.view(loader, R.id.ButtonUserProfile));
		Screen.waitFor(() -> "4.5".equals(((MCApplication) loader.getApplication()).getString("VersionLEARN")));
		assertEquals("4.5", ((MCApplication) loader.getApplication()).getString("VersionLEARN"));
	}
}
