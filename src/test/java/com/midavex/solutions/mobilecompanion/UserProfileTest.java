package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	private Servers m_pServers;
	private ActivityLoader m_pLoader;

	@Before
	public void startServers() throws Exception {
		m_pServers = Servers.start(RuntimeEnvironment.getApplication());
		m_pLoader = Screen.start();
		Screen.logIn(m_pLoader, "officer", "Patrol#1");
	}

	@After
	public void stopServers() {
		m_pServers.close();
	}

	/** Presses the main menu's User Profile tile and opens the screen it starts once the profile has loaded. */
	private ActivityUserProfileMain openProfile() {
		Screen.click(m_pLoader, R.id.ButtonUserProfile);
		Screen.waitFor(() -> Shadows.shadowOf(m_pLoader).peekNextStartedActivity() != null);
		return Screen.follow(m_pLoader);
	}

	/** Taps the row showing this text in the shown list. */
	private static void tapRow(Activity activity, int listId, String text) {
		ListView list = Screen.view(activity, listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView label = row instanceof TextView ? (TextView) row : row.findViewById(android.R.id.text1);
			if (label.getText().toString().equals(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in:\n" + Screen.text(activity));
	}

	private static String field(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void save(ActivityUserProfileMain profile) {
		Screen.click(profile, R.id.ButtonAUPSave);
		Screen.waitFor(profile::isFinishing);
		Screen.returnTo(m_pLoader, profile);
	}

	@Test
	public void theTileShowsMyProfileAndLoadsMySettings() {
		m_pServers.learn.data.user("officer").dismissedHits.add(5004);
		ActivityUserProfileMain profile = openProfile();
		assertEquals("officer", field(profile, R.id.EditAUPProfileUsername));
		assertEquals("Pat Officer", field(profile, R.id.EditAUPProfileName));
		assertEquals("B1207", field(profile, R.id.EditAUPProfileBadge));
		assertEquals("CA", ((Spinner) profile.findViewById(R.id.SpinnerAUPProfileState)).getSelectedItem());
		assertTrue(((CheckBox) profile.findViewById(R.id.CheckAUPEmail)).isChecked());
		MCApplication app = (MCApplication) profile.getApplication();
		assertEquals(Arrays.asList(5004), app.getObject("MHH_ListDismissHit"));
		assertEquals(0.5, app.getDouble("MHH_HitRadius"), 0);
	}

	@Test
	public void anEditedProfileIsCheckedSavedAndShownNextTime() {
		ActivityUserProfileMain profile = openProfile();
		Screen.click(profile, R.id.ButtonAUPEdit);
		Screen.type(profile, R.id.EditAUPProfileName, "Pat Q. Officer");
		Screen.type(profile, R.id.EditAUPProfileBadge, "B-1207");
		Screen.click(profile, R.id.ButtonAUPSave);
		assertEquals("The badge may contain only letters and digits.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.type(profile, R.id.EditAUPProfileBadge, "B1208");
		save(profile);
		assertEquals("B1208", m_pServers.learn.data.user("officer").badge);

		profile = openProfile();
		assertEquals("Pat Q. Officer", field(profile, R.id.EditAUPProfileName));
		assertEquals("B1208", field(profile, R.id.EditAUPProfileBadge));
	}

	@Test
	public void alertManagementAndFiltersAreSaved() {
		ActivityUserProfileMain profile = openProfile();
		Screen.click(profile, R.id.LabelAUPTitleAlertManagement);
		Screen.click(profile, R.id.CheckAUPIgnore);
		Screen.click(profile, R.id.ButtonAUPConfigure);
		tapRow(profile, R.id.ListConfigure, "Agencies");
		tapRow(profile, R.id.ListFilter, "County Sheriff");
		tapRow(profile, R.id.ListFilter, "Metro Police");
		Screen.click(profile, R.id.ButtonNavigationBack);
		tapRow(profile, R.id.ListConfigure, "Alert Types");
		tapRow(profile, R.id.ListFilter, "Wanted Person");
		Screen.click(profile, R.id.ButtonNavigationBack);
		Screen.click(profile, R.id.ButtonNavigationBack);
		save(profile);

		LearnData.User officer = m_pServers.learn.data.user("officer");
		assertEquals(1, officer.ignoreOutOfStateAlerts);
		assertEquals(Arrays.asList("2"), officer.selectedAgencies);
		assertTrue(officer.selectedAlerts.containsAll(Arrays.asList("5_3", "8_4")));
		assertEquals(2, officer.selectedAlerts.size());
	}
}
