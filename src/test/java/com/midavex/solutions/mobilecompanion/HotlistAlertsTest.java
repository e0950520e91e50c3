/*
 * Robolectric tests that drive the Hotlist Alerts screens the way a user would, against servers
 * seeded with the hits 5001, 5003 and 5004. Each test logs in on ActivityLoader, goes through the
 * alert-type filter with saveFilter, and follows into ActivityHotlistAlerts. From there it acts on
 * the list, an alert's details or the map view. Some tests first add detections with addHits, and
 * one closes the session partway through. Assertions check both what the screens show and what the
 * server data now holds. The helpers flag, more and choose pick actions from the menus.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.datastruct.VHitAlertInfo;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotlistAlertsTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Servers object and
	 * its own seeded data.
	 */
	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void theChosenAlertTypesListTheirHitsSortedByPlateOrTime() {
		ActivityLoader loader = logIn();
		Screen.click(loader, R.id.ButtonHotListAlerts);
		Screen.settle();
		// Every type starts out chosen, so this click unchecks Parking Violation, which is
		// XYZ987's type, leaving the two ABC1234 hits.
		Screen.clickRow(Screen.view(loader, R.id.ListFilter), "Parking Violation");
		ActivityHotlistAlerts list = saveFilter(loader);
		assertTrue(Screen.shows(list, "Total results: 2"));
		assertFalse(Screen.shows(list, "XYZ987"));
		// Newest first: sorting by date and time below gives this same order.
		assertEquals("5004 5001", ids(list));

		// Every type again, then by plate: ABC1234 (newest first), XYZ987.
		Screen.click(list, R.id.ButtonHotlistAlertFilterResult);
		// Clicking the row again puts Parking Violation back, so all three seed hits return.
		Screen.clickRow(Screen.view(list, R.id.ListFilter), "Parking Violation");
		Screen.click(list, R.id.ButtonSaveFilterAlert);
		Screen.settle();
		assertTrue(Screen.shows(list, "Total results: 3"));
		assertEquals("5004 5003 5001", ids(list));
		Screen.click(list, R.id.ButtonSortByAlert);
		assertEquals("ABC1234 ABC1234 XYZ987", plates(list));
		Screen.click(list, R.id.ButtonSortByDateTime);
		assertEquals("5004 5003 5001", ids(list));
	}

	@Test
	public void nextPagesComeFromTheServerAndThePreviousFromTheCachedPages() {
		// 85 added hits plus the 3 seed ones gives the 88 expected below, in pages of 20.
		addHits(85);
		ActivityHotlistAlerts list = openAlerts(logIn());
		assertTrue(Screen.shows(list, "Total results: 88"));
		assertEquals(20, rows(list));
		for (int page = 2; page <= 5; page++) {
			// Scrolls to the end of the rows held before the next page is asked for.
			list.m_pListHotlistAlertsResult.setSelection(rows(list));
			Screen.press(list.m_pButtonLoadNextPage);
			Screen.settle();
		}
		// Pages 2 to 5 are held (a window of four: 20 + 20 + 20 + 8); the previous page brings back 1 to 4.
		assertEquals(68, rows(list));
		list.m_pListHotlistAlertsResult.setSelection(0);
		Screen.press(list.m_pButtonLoadPreviousPage);
		Screen.settle();
		assertEquals(80, rows(list));
		// Page 1 starts with the newest seed hit.
		assertEquals("5004", ids(list).split(" ")[0]);
		// Back on the first page, the list carries no header view.
		assertEquals(0, list.m_pListHotlistAlertsResult.getHeaderViewsCount());
	}

	@Test
	public void anAlertShowsItsDetailsPlateAndCarImagesAndThumbnail() {
		ActivityHotlistAlerts list = openAlerts(logIn());
		// Thumbnails arrive after the rows do, so the test waits for the first row's image before
		// asserting it.
		Screen.waitFor(() -> Screen.picture(list.m_pListHotlistAlertsResult.getChildAt(0).findViewById(R.id.ImageFull)));
		assertTrue(Screen.picture(list.m_pListHotlistAlertsResult.getChildAt(0).findViewById(R.id.ImageFull)));
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		String text = Screen.text(list);
		assertTrue(text, text.contains("Parking Violation # XYZ987 / NV"));
		assertTrue(text, text.contains("Kim Rivera"));
		// XYZ987 (5003) is the second of the three rows in date order. Next then moves to 5001,
		// the third.
		assertTrue(text, text.contains("Record 2 of 3"));
		assertTrue(Screen.picture(Screen.view(list, R.id.ImageInfoPlate)));
		assertTrue(Screen.picture(Screen.view(list, R.id.ImageInfoFull)));
		assertTrue(Screen.picture(Screen.view(list, R.id.ImageInfoMap)));
		Screen.click(list, R.id.ButtonNavigationNext);
		Screen.settle();
		assertTrue(Screen.shows(list, "Stolen Vehicle # ABC1234 / CA"));
		assertTrue(Screen.shows(list, "Record 3 of 3"));
	}

	@Test
	public void anAlertOpenedAfterTheSessionEndedSaysSo() {
		ActivityHotlistAlerts list = openAlerts(logIn());
		// Ends the server session for the token the app holds, so the detail request that follows
		// is refused.
		m_pServers.learn.closeSession(((MCApplication) list.getApplication()).getString("Token"));
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		assertEquals("Your session has ended. Please log in again.", Screen.alert());
	}

	@Test
	public void markingReadUnreadOrDeletingChangesTheListAndTheBadge() {
		ActivityLoader loader = logIn();
		// All three seed hits start unread.
		assertBadge(loader, "3");
		ActivityHotlistAlerts list = openAlerts(loader);
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		flag(list, "Mark as Read");
		// The server marks a read hit with status 1, so the unread badge drops to 2.
		assertEquals(1, m_pServers.learn.data.hitStatus("officer", 5003));
		Screen.click(list, R.id.ButtonNavigationBack);
		returnTo(loader, list);
		assertBadge(loader, "2");

		// Opened again, the read alert stays read and the badge stays at two unread.
		list = openAlerts(loader);
		assertBadge(loader, "2");
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		flag(list, "Mark as Unread");
		// Unread again gives status 0 and three unread hits. Deleting then gives status -1, takes
		// the row out of the list and brings the badge back to 2.
		assertEquals(0, m_pServers.learn.data.hitStatus("officer", 5003));
		flag(list, "Delete");
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(-1, m_pServers.learn.data.hitStatus("officer", 5003));
		assertTrue(Screen.shows(list, "Total results: 2"));
		assertEquals("5004 5001", ids(list));
		returnTo(loader, list);
		assertBadge(loader, "2");
	}

	@Test
	public void anAlertGoesByMailOnlyToAWellFormedAddress() {
		ActivityHotlistAlerts list = openAlerts(logIn());
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		more(list, "Email Hotlist Alert Report");
		// An address with no dot in its domain is refused before anything reaches the server, so
		// no mail is recorded.
		Screen.type(list, R.id.EditEmailAddress, "dispatch@agency");
		Screen.type(list, R.id.EditEmailSubject, "Parked again");
		Screen.type(list, R.id.EditEmailContent, "Seen at Gate 2.");
		Screen.click(list, R.id.ButtonComposeAnEmail);
		assertEquals("The email address is not valid.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(m_pServers.learn.data.mails.isEmpty());
		Screen.type(list, R.id.EditEmailAddress, "dispatch@agency.test");
		Screen.click(list, R.id.ButtonComposeAnEmail);
		Screen.settle();
		assertEquals("The email was sent.", Screen.alert());
		LearnData.Mail mail = m_pServers.learn.data.mails.get(0);
		// The mail carries the id of the opened alert, 5003, along with the typed fields.
		assertEquals("dispatch@agency.test Parked again Seen at Gate 2. 5003",
				mail.to + " " + mail.subject + " " + mail.content + " " + mail.hitId);
	}

	@Test
	public void aCommentIsKeptByTheServerAndShownOnTheAlert() {
		ActivityLoader loader = logIn();
		ActivityHotlistAlerts list = openAlerts(loader);
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		more(list, "Add Comment");
		Screen.type(list, R.id.EditSubject, "Tow");
		Screen.type(list, R.id.EditComment, "Towed to the county lot.");
		// Presses the positive button of the comment dialog on top.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle();
		assertTrue(Screen.shows(list, "Towed to the county lot."));
		LearnData.Comment comment = m_pServers.learn.data.hitComments.get(5003).get(0);
		// The server stores the comment under hit 5003, with the logged-in user's name filled in.
		assertEquals("Tow Towed to the county lot. Pat Officer", comment.subject + " " + comment.comment + " " + comment.name);
	}

	@Test
	public void theMapShowsTheAlertsLoadsMoreAndOpensOneFromItsMarker() {
		// 20 added hits plus 3 seed hits make 23 alerts. The map first shows one page of 20, and
		// Load More brings the rest.
		addHits(20);
		ActivityHotlistAlerts list = openAlerts(logIn());
		Screen.clickRow(list.m_pListHotlistAlertsResult, "ABC1234");
		Screen.settle();
		Screen.click(list, R.id.ImageInfoMap);
		ActivityHotlistAlertsMapView map = Screen.follow(list);
		GoogleMap pMap = Screen.map(map);
		assertEquals(20, pMap.getMarkers().size());
		// Centred on the alert it was opened from.
		Screen.waitFor(() -> pMap.getInfoWindowMarker() != null);
		// The camera has moved to the alert the map was opened from.
		assertEquals(34.07, pMap.getCameraPosition().target.latitude, 1e-6);
		Screen.click(map, R.id.ButtonNavigationHotlistAlertsMoreAction);
		choose("Load More");
		Screen.settle();
		assertEquals(23, pMap.getMarkers().size());

		// The last marker of the 23 is the oldest added ABC1234 hit, so it opens as record 23 of
		// 23.
		pMap.clickMarker(pMap.getMarkers().get(22));
		assertTrue(Screen.text(pMap.getInfoWindowView()).contains("ABC1234"));
		pMap.clickInfoWindow();
		Screen.settle();
		assertTrue(Screen.shows(map, "Stolen Vehicle # ABC1234 / CA"));
		assertTrue(Screen.shows(map, "Record 23 of 23"));
	}

	@Test
	public void anAlertsPlateGoesToLicensePlateQueryOrLocateAnalysis() {
		ActivityLoader loader = logIn();
		ActivityHotlistAlerts list = openAlerts(loader);
		Screen.clickRow(list.m_pListHotlistAlertsResult, "XYZ987");
		Screen.settle();
		more(list, "Run License Plate Query");
		// Asking for a plate query closes the alerts screen with a result code. The target screen
		// and the plate are left in the application for the caller to act on.
		assertTrue(list.isFinishing());
		assertEquals(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLicensePlateQuery.ordinal(),
				Shadows.shadowOf(list).getResultCode());
		MCApplication app = (MCApplication) list.getApplication();
		assertEquals(VEnum.ActivityName.ActivityLicensePlateQuery, app.getObject("Common_ExecuteSpecialSearch"));
		assertEquals("XYZ987", app.getString("Common_ExecuteSpecialSearchPlate"));

		// The screen finished above, so it is opened afresh for the locate analysis.
		list = openAlerts(loader);
		Screen.clickRow(list.m_pListHotlistAlertsResult, "ABC1234");
		Screen.settle();
		more(list, "Run Locate Analysis");
		assertEquals(VEnum.SubActivityReturnCode.CodeHotlistAlertsSendLocateAnalysis.ordinal(),
				Shadows.shadowOf(list).getResultCode());
		assertEquals(VEnum.ActivityName.ActivityLocateAnalysis, app.getObject("Common_ExecuteSpecialSearch"));
		assertEquals("ABC1234", app.getString("Common_ExecuteSpecialSearchPlate"));
	}

	// ---- the user's steps ----

	private ActivityLoader logIn() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		return loader;
	}

	/** From the main menu: the Hotlist Alerts tile, every alert type as chosen, Save. */
	private ActivityHotlistAlerts openAlerts(ActivityLoader loader) {
		Screen.click(loader, R.id.ButtonHotListAlerts);
		Screen.settle();
		return saveFilter(loader);
	}

	private ActivityHotlistAlerts saveFilter(ActivityLoader loader) {
		Screen.click(loader, R.id.ButtonSaveFilterAlert);
		Screen.settle();
		ActivityHotlistAlerts list = Screen.follow(loader);
		Screen.settle();
		return list;
	}

	/** Back on the main menu after the alerts screen has closed. */
	private void returnTo(ActivityLoader loader, ActivityHotlistAlerts list) {
		// Some actions have already finished the screen. Back is pressed only when it is still
		// open.
		if (!list.isFinishing())
			Screen.click(list, R.id.ButtonNavigationBack);
		Screen.returnTo(loader, list);
		Screen.settle();
	}

	private static void flag(android.app.Activity activity, String action) {
		// On an alert's details, the Save button opens the read, unread and delete menu.
		Screen.click(activity, R.id.ButtonMHHSave);
		choose(action);
		Screen.settle();
	}

	private static void more(android.app.Activity activity, String action) {
		// On an alert's details, the Dismiss button opens the menu of further actions.
		Screen.click(activity, R.id.ButtonMHHDismiss);
		choose(action);
		Screen.settle();
	}

	/** Picks an item of the list dialog on top. */
	private static void choose(String item) {
		// Matches the item by its text, clicks it, and runs the main looper so the click is
		// handled before returning.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
				Shadows.shadowOf(dialog).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// A missing item fails the test with its name rather than doing nothing.
		throw new AssertionError("no item " + item);
	}

	// ---- what the screens show ----

	/** The alerts listed, in order, by hit id. */
	private static String ids(ActivityHotlistAlerts list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.m_pAdapter.getCount(); i++)
			sb.append(i > 0 ? " " : "").append(((VHitAlertInfo) list.m_pAdapter.getItem(i)).id);
		return sb.toString();
	}

	private static String plates(ActivityHotlistAlerts list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.m_pAdapter.getCount(); i++)
			sb.append(i > 0 ? " " : "").append(((VHitAlertInfo) list.m_pAdapter.getItem(i)).PlateNumber);
		return sb.toString();
	}

	private static int rows(ActivityHotlistAlerts list) {
		return list.m_pAdapter.getCount();
	}

	private static void assertBadge(ActivityLoader loader, String count) {
		// Waits for the badge to reach the count, then asserts, so a badge that never gets there
		// fails with both values shown.
		Screen.waitFor(() -> count.equals(Screen.badge(loader)));
		assertEquals(count, Screen.badge(loader));
	}

	/** Extra hits of the stolen ABC1234, older than the seed's. */
	private void addHits(int count) {
		for (int i = 0; i < count; i++) {
			LearnData.Detection d = new LearnData.Detection();
			// Ids from 6000 on stay clear of the seed's ids. Latitudes step by 0.001 from 34.0.
			d.id = 6000 + i;
			d.plate = "ABC1234";
			d.state = "CA";
			d.lat = 34.0 + i / 1000.0;
			d.lon = -118.3;
			// The times are all distinct, in November and older than the seed hits. For example, i
			// = 85 gives day 2, hour 8, minute 25, and i = 0 to 59 fall on day 1.
			d.time = String.format("2026-11-%02d %02d:%02d:00", 1 + i / 60, (i / 10) % 24, i % 60);
			d.source = "3";
			d.camera = "Unit 12";
			d.agency = "1";
			d.userId = 7;
			m_pServers.learn.data.detections.add(d);
		}
	}
}
