package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive thread checks every 30 s, so this job's test takes that long. */
@RunWith(RobolectricTestRunner.class)
public class IdleLogoutTest {

	@Test
	public void fiveIdleMinutesEndTheSession() throws Exception {
		try (Servers servers = Servers.start(RuntimeEnvironment.getApplication())) {
			LearnData.User officer = servers.learn.data.user("officer");
			ActivityLoader loader = Screen.start();
			Screen.logIn(loader, "officer", "Patrol#1");
			Screen.settle();
			assertTrue(servers.learn.hasSession(officer));
			MCApplication app = (MCApplication) loader.getApplication();
			app.putLong("LastCommunicate", System.currentTimeMillis() - 6 * 60 * 1000);
			long end = System.currentTimeMillis() + 40000;
			while (servers.learn.hasSession(officer) && System.currentTimeMillis() < end)
				Thread.sleep(500);
			assertFalse(servers.learn.hasSession(officer));
		}
	}
}
