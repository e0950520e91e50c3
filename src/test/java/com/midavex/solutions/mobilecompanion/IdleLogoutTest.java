package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midavex.solutions.facesearch.FaceSearchMobile;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keep-alive thread checks every 30 s, so this job's test takes that long. */
@RunWith(RobolectricTestRunner.class)
public class IdleLogoutTest {

	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void fiveIdleMinutesEndTheSession() throws Exception {
		LearnData.User officer = m_pServers.learn.data.user("officer");
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		assertTrue(m_pServers.learn.hasSession(officer));
		MCApplication app = (MCApplication) loader.getApplication();
		// The main menu's last request (the unread count for the badge) has answered: from here on
		// nothing is sent until the user acts.
		Screen.waitFor(() -> app.getInt("HotlistAlertsTotalUnread") > 0);
		app.putLong("LastCommunicate", System.currentTimeMillis() - 6 * 60 * 1000);
		assertFalse(sessionAfter(officer, 40000));
	}

	@Test
	public void theIdleCheckWaitsWhileFaceSearchIsOpen() throws Exception {
		LearnData.User officer = m_pServers.learn.data.user("officer");
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		MCApplication app = (MCApplication) loader.getApplication();
		Screen.waitFor(() -> app.getInt("HotlistAlertsTotalUnread") > 0);
		// The face-search login screen is open: the keep-alive thread is paused.
		Screen.click(loader, R.id.ButtonFaceSearch);
		assertEquals(FaceSearchMobile.class, Screen.next(loader).getClass());
		app.putLong("LastCommunicate", System.currentTimeMillis() - 6 * 60 * 1000);
		assertTrue(sessionAfter(officer, 45000));
	}

	/** Whether the user's session still stands after this long, or ends sooner. */
	private boolean sessionAfter(LearnData.User user, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (m_pServers.learn.hasSession(user) && System.currentTimeMillis() < end)
			Thread.sleep(500);
		return m_pServers.learn.hasSession(user);
	}
}
