/*
 * Robolectric tests of the user profile screen reached from the main menu: loading the profile and
 * settings, validated editing and saving, and the alert-management filters. Results are checked
 * against the learn server's user record. Every test logs in first in logIn(); openProfile and
 * save wrap opening the screen and saving back to the main menu.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	@Rule
	public final Servers m_pServers = new Servers();
	/**
	 * The main menu screen, kept so each helper can press tiles and return to it.
	 */
	private ActivityLoader m_pLoader;

	@Before
	public void logIn() {
		m_pLoader = Screen.start();
		Screen.logIn(m_pLoader, "officer", "Patrol#1");
	}

	/** Presses the main menu's User Profile tile and opens the screen it starts once the profile has loaded. */
	private ActivityUserProfileMain openProfile() {
		Screen.click(m_pLoader, R.id.ButtonUserProfile);
		return Screen.follow(m_pLoader);
	}

	private void save(ActivityUserProfileMain profile) {
		Screen.click(profile, R.id.ButtonAUPSave);
		// A successful save finishes the profile screen; waiting for that, then resuming the
		// loader, lets openProfile press the tile again.
		Screen.waitFor(profile::isFinishing);
		Screen.returnTo(m_pLoader, profile);
	}

	@Test
	public void theTileShowsMyProfileAndLoadsMySettings() {
		// Set on the server before the profile loads, so loading delivers it to the application
		// store under MHH_ListDismissHit.
		m_pServers.learn.data.user("officer").dismissedHits.add(5004);
		ActivityUserProfileMain profile = openProfile();
		assertEquals("officer", Screen.text(profile, R.id.EditAUPProfileUsername));
		assertEquals("Pat Officer", Screen.text(profile, R.id.EditAUPProfileName));
		assertEquals("B1207", Screen.text(profile, R.id.EditAUPProfileBadge));
		assertEquals("CA", ((Spinner) profile.findViewById(R.id.SpinnerAUPProfileState)).getSelectedItem());
		assertTrue(((CheckBox) profile.findViewById(R.id.CheckAUPEmail)).isChecked());
		MCApplication app = (MCApplication) profile.getApplication();
		assertEquals(Arrays.asList(5004), app.getObject("MHH_ListDismissHit"));
		// Compared with a delta of 0, so the loaded radius must be exactly 0.5.
		assertEquals(0.5, app.getDouble("MHH_HitRadius"), 0);
	}

	@Test
	public void anEditedProfileIsCheckedSavedAndShownNextTime() {
		ActivityUserProfileMain profile = openProfile();
		Screen.click(profile, R.id.ButtonAUPEdit);
		Screen.type(profile, R.id.EditAUPProfileName, "Pat Q. Officer");
		Screen.type(profile, R.id.EditAUPProfileBadge, "B-1207");
		Screen.click(profile, R.id.ButtonAUPSave);
		// The hyphen fails the badge check, so nothing is saved and the screen stays open for a
		// retry.
		assertEquals("The badge may contain only letters and digits.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.type(profile, R.id.EditAUPProfileBadge, "B1208");
		save(profile);
		assertEquals("B1208", m_pServers.learn.data.user("officer").badge);

		// Reopening reloads from the server, so the fields show what was saved.
		profile = openProfile();
		assertEquals("Pat Q. Officer", Screen.text(profile, R.id.EditAUPProfileName));
		assertEquals("B1208", Screen.text(profile, R.id.EditAUPProfileBadge));
	}

	@Test
	public void alertManagementAndFiltersAreSaved() {
		ActivityUserProfileMain profile = openProfile();
		Screen.click(profile, R.id.LabelAUPTitleAlertManagement);
		Screen.click(profile, R.id.CheckAUPIgnore);
		Screen.click(profile, R.id.ButtonAUPConfigure);
		// Rows toggle; the agency result below depends on the seeded selection as well as these
		// two clicks.
		Screen.clickRow(Screen.view(profile, R.id.ListConfigure), "Agencies");
		Screen.clickRow(Screen.view(profile, R.id.ListFilter), "County Sheriff");
		Screen.clickRow(Screen.view(profile, R.id.ListFilter), "Metro Police");
		Screen.click(profile, R.id.ButtonNavigationBack);
		Screen.clickRow(Screen.view(profile, R.id.ListConfigure), "Alert Types");
		// Alert ids are kept in alert_source form, as "5_3" and "8_4" below show.
		Screen.clickRow(Screen.view(profile, R.id.ListFilter), "Wanted Person");
		Screen.click(profile, R.id.ButtonNavigationBack);
		// Two backs: from the filter list to the configure list, then from there to the profile.
		Screen.click(profile, R.id.ButtonNavigationBack);
		save(profile);

		LearnData.User officer = m_pServers.learn.data.user("officer");
		// The ignore checkbox is stored on the server as 1.
		assertEquals(1, officer.ignoreOutOfStateAlerts);
		assertEquals(Arrays.asList("2"), officer.selectedAgencies);
		assertTrue(officer.selectedAlerts.containsAll(Arrays.asList("5_3", "8_4")));
		assertEquals(2, officer.selectedAlerts.size());
	}
}
