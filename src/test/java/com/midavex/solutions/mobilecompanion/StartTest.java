/*
 * Robolectric tests of the start path against the Servers rule's seeded learn server: splash,
 * login checks, the main menu and its tiles, settings, session takeover, logout, common-menu
 * navigation, the audit case inquiry and the unread-alerts badge. Each test starts at
 * ActivityLoader and checks both what is shown and server state such as open sessions.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.LearnServer;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Gives each test its own learn server with the seeded users.
	 */
	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void splashPassesItsChecksAndShowsTheLogin() {
		ActivityLoader loader = Screen.start();
		assertNotNull(Screen.view(loader, R.id.EditUsername));
	}

	@Test
	public void loginRefusesAnEmptyUserNameAndAWrongPassword() {
		ActivityLoader loader = Screen.start();
		// An empty user name is refused with its own alert; the next login reuses the same loader
		// once the alert is dismissed.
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
		// The server version arrives after login in the background; waitFor's result is ignored,
		// so the assertion below does the real check.
		Screen.waitFor(() -> "4.5".equals(((MCApplication) loader.getApplication()).getString("VersionLEARN")));
		assertEquals("4.5", ((MCApplication) loader.getApplication()).getString("VersionLEARN"));
	}

	@Test
	public void theLoginRepliesPermissionsHideAndGreyTheTiles() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "analyst", "Audit#2");
		Screen.settle();
		// The analyst account's login reply greys the locate analysis tile, keeps plate query
		// enabled and hides the stakeout tile, whose view is then null.
		assertFalse(Screen.view(loader, R.id.ButtonLocateAnalysis).isEnabled());
		assertTrue(Screen.view(loader, R.id.ButtonLicensePlateQuery).isEnabled());
		assertNull(Screen.view(loader, R.id.ButtonStakeout));
	}

	@Test
	public void settingsPointTheNextLoginAtAnotherServerAndKeepStoredData() throws Exception {
		// A second learn server with the same seed; it is stopped in finally so it does not
		// outlive a failing test.
		LearnServer other = new LearnServer(LearnData.seed());
		other.start();
		try {
			ActivityLoader loader = Screen.start();
			Screen.click(loader, R.id.ButtonSettings);
			Screen.type(loader, R.id.EditLearnServer, other.address());
			// Ticking stored data raises a confirmation, answered positively, and the choice is
			// stored as "1" in preferences.
			Screen.click(loader, R.id.CheckStoredData);
			Screen.answer(DialogInterface.BUTTON_POSITIVE);
			Screen.logIn(loader, "officer", "Patrol#1");
			// The login reached only the server typed into the settings.
			assertTrue(other.hasSession(other.data.user("officer")));
			assertFalse(m_pServers.learn.hasSession(m_pServers.learn.data.user("officer")));
			assertEquals("1", loader.getSharedPreferences("MobileCompanion", 0).getString("StoredData", ""));
		} finally {
			other.stop();
		}
	}

	@Test
	public void aSessionOpenElsewhereIsTakenOverOnConfirm() {
		LearnData.User officer = m_pServers.learn.data.user("officer");
		// Opens a session for the same user as if from another device, before the app logs in.
		String elsewhere = m_pServers.learn.openSession(officer);
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		assertEquals("This user has logged in on another device.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.waitFor(() -> Screen.view(loader, R.id.ButtonUserProfile) != null);
		assertNotNull(Screen.view(loader, R.id.ButtonUserProfile));
		// After the takeover the earlier session no longer resolves to a user.
		assertNull(m_pServers.learn.sessionUser(elsewhere));
	}

	@Test
	public void logoutFromTheCommonMenuEndsTheSession() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		Screen.click(loader, R.id.ButtonNavigationMenu);
		Screen.click(loader, R.id.ButtonMenuLogout);
		assertTrue(Screen.waitFor(() -> Screen.view(loader, R.id.ButtonLogIn) != null));
		assertFalse(m_pServers.learn.hasSession(m_pServers.learn.data.user("officer")));
	}

	@Test
	public void commonMenuOpensAModuleAndTheMainMenuStaysBehindIt() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		Screen.click(loader, R.id.ButtonNavigationMenu);
		Screen.click(loader, R.id.ButtonLicensePlateScan);
		ActivityLPScan scan = Screen.follow(loader);
		Screen.click(scan, R.id.ButtonNavigationBack);
		// Back finishes the module; returnTo then resumes the main menu behind it.
		assertTrue(scan.isFinishing());
		Screen.returnTo(loader, scan);
		assertNotNull(Screen.view(loader, R.id.ButtonHotListAlerts));
	}

	@Test
	public void auditInquiryStoresTheCaseForLaterRequests() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "analyst", "Audit#2");
		Screen.settle();
		Screen.click(loader, R.id.ButtonNewCase);
		Screen.type(loader, R.id.EditAuditInquiryNumber, "C-2041");
		Screen.type(loader, R.id.EditAuditInquiryReason, "Follow-up on a stolen car");
		Screen.click(loader, R.id.ButtonAuditInquiryContinue);
		assertTrue(Screen.shows(loader, "Case#: C-2041"));
		// The inquiry's reason is kept in the application store under AuditPurpose for later
		// requests.
		assertEquals("Follow-up on a stolen car", ((MCApplication) loader.getApplication()).getString("AuditPurpose"));
	}

	@Test
	public void theBadgeShowsTheUnreadAlerts() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		// The badge is filled after login in the background, so the test waits for it to appear.
		assertTrue(Screen.waitFor(() -> Screen.badge(loader) != null));
		assertEquals("3", Screen.badge(loader));
	}

	@Test
	public void theBadgeCountsOnlyTheUnreadAlertsTheSavedFilterSelects() {
		// Stolen vehicles only: the unread parking violation is left out.
		m_pServers.learn.data.user("officer").selectedAlerts = Arrays.asList("5_3");
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		assertTrue(Screen.waitFor(() -> Screen.badge(loader) != null));
		// The filtered count is 2 against 3 unfiltered.
		assertEquals("2", Screen.badge(loader));
	}
}
