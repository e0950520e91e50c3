/*
 * Robolectric tests that drive the stakeout search screen and its results screen as a user would,
 * against the servers held by the Servers rule. Each test checks both what the screens show and
 * what the learn server recorded in the account's stakeout session. A test opens the search screen
 * from the main menu tile, draws a zone and may set dates and a plate, then searches. The results
 * screen supplies tabs, the visit list, filters and the More menu. The private helpers at the
 * bottom wrap these steps, and most actions are followed by Screen.settle so pending work finishes
 * before the next check.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.midavex.solutions.host.LearnStakeout;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Stakeout from the main menu's tile. Seed detections: 5001 (ABC1234) and 5002 (JKL4567) downtown
 * on Dec 1, 5003 (XYZ987) on Dec 2 and 5004 (ABC1234) on Dec 3 about a kilometre north-west.
 */
@RunWith(RobolectricTestRunner.class)
public class StakeoutTest {

	/**
	 * Supplies the servers for each test; session() reads the stakeout data its learn server
	 * recorded, so assertions on it see what the app actually sent.
	 */
	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void aCircleSearchWithDatesAndPlateListsTheVisitsInTheZone() {
		ActivityStakeout search = open();
		// A circle about 150 m across at downtown, so by the seed only 5001 and 5002 fall inside;
		// the date range below then bounds the search.
		circle(search, 34.0525, -118.2440);
		Screen.pickTime(search, R.id.ButtonDateFrom, 2026, 12, 1, 0, 0);
		Screen.pickTime(search, R.id.ButtonDateTo, 2026, 12, 3, 0, 0);
		Screen.type(search, R.id.EditPlate, "ABC1234");
		ActivityStakeoutResults results = search(search);
		assertTrue(Screen.shows(results, "Targets Scanned: 1/1"));
		LearnStakeout.Tab tab = session().tabs.get(0);
		// The server stores 1 in toz for this tab, matching the "Targets Scanned: 1/1" the screen
		// shows.
		assertEquals(1, tab.toz);
		// pr is checked only by its count of comma-separated parts, three for this circle search.
		assertEquals(3, tab.pr.split(",").length);
		// The From date reaches the server in the two-digit-year format shown, with the time at
		// midnight.
		assertEquals("12-01-26 00:00:00", tab.from);
		// Visits are lists of detection ids; the two downtown detections are grouped into a single
		// visit.
		assertEquals(Arrays.asList(Arrays.asList(5001, 5002)), tab.visits);
		Screen.click(results, R.id.ButtonOpenListVisit);
		assertTrue(Screen.shows(results, "Visit 1"));
		assertTrue(Screen.shows(results, "Plates Scanned: 2"));
		assertTrue(Screen.shows(results, "Targets Scanned: YES"));
	}

	@Test
	public void aVisitOpensWithItsDetectionsAndImagesAndTheFilterKeepsTargetVisits() {
		ActivityStakeout search = open();
		// The polygon at zoom 13 covers far more ground than the circle, so more of the seeded
		// detections fall in the zone.
		polygon(search, 34.0655, -118.2550);
		Screen.type(search, R.id.EditPlate, "ABC1234");
		ActivityStakeoutResults results = search(search);
		// The wider zone raises toz to 3, against 1 for the small circle in the first test.
		assertEquals(3, session().tabs.get(0).toz);
		assertTrue(Screen.shows(results, "XYZ987"));
		Screen.click(results, R.id.ButtonOpenListVisit);
		// Row 1 is the second visit, so the detail view that opens is labelled "Visit 2".
		Screen.clickRow(Screen.view(results, R.id.ListViewVisit), 1);
		Screen.settle();
		assertTrue(Screen.shows(results, "Visit 2"));
		assertTrue(Screen.shows(results, "ABC1234"));
		// Images load in the background, so waitFor polls until the first detection row is laid
		// out and its full image view holds a picture; row() returns null until then.
		assertTrue(Screen.waitFor(() -> row(results, R.id.ListViewDetection, 0) != null
				&& Screen.picture(row(results, R.id.ListViewDetection, 0).findViewById(R.id.ImageFull))));
		Screen.click(results, R.id.ButtonFilter);
		// Keeps only visits containing the target plate; the list below shrinks to one row, still
		// "Visit 2".
		Screen.click(results, R.id.RadioVisitWithTarget);
		Screen.settle();
		Screen.click(results, R.id.ButtonOpenListVisit);
		assertEquals(1, ((ListView) Screen.view(results, R.id.ListViewVisit)).getAdapter().getCount());
		assertTrue(Screen.shows(results, "Visit 2"));
	}

	/** After a tab is deleted, ids and positions differ: the target filter must use the current tab's own plate. */
	@Test
	public void tabsAreAddedSwitchedAndDeleted() {
		ActivityStakeout search = open();
		circle(search, 34.0525, -118.2440);
		// The first tab comes from the small circle without a plate; New Location then returns to
		// the search screen for a second, polygon tab.
		newTab(search, search(search));
		polygon(search, 34.0655, -118.2550);
		ActivityStakeoutResults results = search(search);
		assertTrue(Screen.shows(results, "XYZ987"));
		// Selecting the tab to the left goes back to the first tab, whose results show ABC1234.
		Screen.click(results, R.id.ButtonTabLeftSelect);
		Screen.settle();
		assertTrue(Screen.shows(results, "ABC1234"));
		// Closes the first tab while it is the current one, leaving the polygon tab shown.
		Screen.click(results, R.id.ButtonCloseTab);
		Screen.settle();
		// Tab keys are not renumbered after a delete: only key 1 remains, not 0.
		assertEquals(Arrays.asList(1), Arrays.asList(session().tabs.keySet().toArray()));
		assertFalse(Screen.shows(results, "Loc 1"));
		assertTrue(Screen.shows(results, "XYZ987"));

		// The third tab gets key 2 and the label "Loc 3", although only two tabs are open.
		newTab(search, results);
		rectangle(search, 34.0700, -118.2600);
		Screen.type(search, R.id.EditPlate, "ABC1234");
		ActivityStakeoutResults third = search(search);
		assertEquals(2, session().tabs.get(2).toz);
		assertTrue(Screen.shows(third, "Loc 3"));
		Screen.click(third, R.id.ButtonFilter);
		// The target-only filter must take ABC1234 from this tab's own plate; it leaves exactly
		// one detection row.
		Screen.click(third, R.id.RadioTargetVehicleOnly);
		Screen.settle();
		assertEquals(1, ((ListView) Screen.view(third, R.id.ListViewDetection)).getAdapter().getCount());
		assertTrue(Screen.shows(third, "ABC1234"));
	}

	@Test
	public void aSavedSearchIsListedAndRunsAgainWithItsTabs() {
		ActivityStakeout search = open();
		circle(search, 34.0525, -118.2440);
		newTab(search, search(search));
		polygon(search, 34.0655, -118.2550);
		ActivityStakeoutResults results = search(search);
		// Item 2 of the More menu opens the save form for the current search with all its tabs.
		more(results, 2);
		Screen.type(results, R.id.EditSaveFilterSubject, "Downtown");
		Screen.click(results, R.id.ButtonSaveFilterSave);
		Screen.settle();
		assertEquals("The search was saved.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		more(results, 2);
		// Same name in a different case: the second save is refused, so names are compared without
		// regard to case.
		Screen.type(results, R.id.EditSaveFilterSubject, "downtown");
		Screen.click(results, R.id.ButtonSaveFilterSave);
		Screen.settle();
		assertEquals("Stakeout: a saved search with this name already exists.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.click(results, R.id.ButtonSaveFilterCancel);
		// Only the first save reached the server.
		assertEquals(1, session().saved.size());

		Screen.click(results, R.id.ButtonNavigationBack);
		// The back button finishes the results screen; returnTo resumes the search screen
		// underneath.
		Screen.returnTo(search, results);
		Screen.click(search, R.id.LabelStakeoutSaved);
		Screen.settle();
		assertTrue(Screen.shows(search, "Downtown"));
		// Choosing the saved search starts a new results screen rebuilt from its stored tabs.
		Screen.clickRow(Screen.view(search, R.id.ListStakeoutSaved), 0);
		Screen.settle();
		ActivityStakeoutResults loaded = Screen.follow(search);
		Screen.settle();
		assertTrue(Screen.shows(loaded, "Loc 2"));
		assertTrue(Screen.shows(loaded, "ABC1234"));
		// Moving one tab to the right reaches the polygon tab, which shows XYZ987.
		Screen.click(loaded, R.id.ButtonTabRightSelect);
		Screen.settle();
		assertTrue(Screen.shows(loaded, "XYZ987"));
	}

	@Test
	public void reportsGoForCommonPlatesAndForTheSelectedVisitsOfSeveralTabs() {
		ActivityStakeout search = open();
		circle(search, 34.0525, -118.2440);
		Screen.type(search, R.id.EditPlate, "ABC1234");
		ActivityStakeoutResults first = search(search);
		// With a single tab the common report is refused before anything is sent.
		more(first, 0);
		assertEquals("A common report needs at least two locations.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		newTab(search, first);
		polygon(search, 34.0655, -118.2550);
		Screen.type(search, R.id.EditPlate, "ABC1234");
		ActivityStakeoutResults results = search(search);
		// With two tabs the common report is accepted, and the server records ABC1234 as the
		// common plate.
		more(results, 0);
		assertEquals("The report will be sent to pat.officer@agency.test", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("ABC1234"), session().reports.get(0).plates);

		more(results, 1);
		// Sending with no visit picked raises an alert and leaves the Send button enabled, so the
		// user can pick and retry.
		Screen.click(results, R.id.ButtonSend);
		assertEquals("Please select at least one scan.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Screen.view(results, R.id.ButtonSend).isEnabled());
		// Picks the second visit of the current, polygon tab.
		Screen.clickRow(Screen.view(results, R.id.ListViewVisit), 1);
		// Narrowing the list keeps the pick, found by its visit id.
		Screen.click(results, R.id.ButtonFilter);
		Screen.click(results, R.id.RadioVisitWithTarget);
		Screen.settle();
		// After filtering, the picked visit is the first row and still shows its selection mark.
		assertTrue(Screen.waitFor(() -> row(results, R.id.ListViewVisit, 0) != null && row(results, R.id.ListViewVisit, 0)
				.findViewById(R.id.ImageSelectScan).getVisibility() == View.VISIBLE));
		Screen.click(results, R.id.ButtonTabLeftSelect);
		Screen.settle();
		// Picks the first visit of the first tab, so the report spans picks from two tabs.
		Screen.clickRow(Screen.view(results, R.id.ListViewVisit), 0);
		Screen.click(results, R.id.ButtonSend);
		// Sending runs in the background, so the test waits for the confirmation alert before
		// checking the server.
		Screen.waitFor(() -> Screen.alert() != null);
		assertEquals("The report will be sent to pat.officer@agency.test", Screen.alert());
		LearnStakeout.Report report = session().reports.get(1);
		assertEquals("SO_SelectedReport", report.type);
		// selected holds one entry per tab in tab order: visit 0 for the circle tab, visit 1 for
		// the polygon tab.
		assertEquals(Arrays.asList(0), report.selected.get(0));
		assertEquals(Arrays.asList(1), report.selected.get(1));
	}

	// ---- what a user does on these screens ----

	private LearnStakeout.Session session() {
		// Stakeout sessions are keyed by user name on the learn server.
		return m_pServers.learn.data.stakeouts.get("officer");
	}

	private static ActivityStakeout open() {
		// Logs in with the seeded account and presses the stakeout tile, returning the search
		// screen it starts.
		return Screen.open("officer", "Patrol#1", R.id.ButtonStackOut);
	}

	/**
	 * Settling before follow lets the results screen start; settling after lets its search data
	 * load before the caller asserts.
	 */
	private static ActivityStakeoutResults search(ActivityStakeout search) {
		Screen.click(search, R.id.ButtonSearch);
		Screen.settle();
		ActivityStakeoutResults results = Screen.follow(search);
		Screen.settle();
		return results;
	}

	/** New Location: back on the search screen for the next tab's zone. */
	private static void newTab(ActivityStakeout search, ActivityStakeoutResults results) {
		Screen.click(results, R.id.ButtonNewTab);
		Screen.returnTo(search, results);
		// The search screen keeps the previous plate, so it is cleared and the new tab starts
		// without one.
		Screen.type(search, R.id.EditPlate, "");
	}

	/** Pans and zooms the map there, as a user's fingers do. */
	private static void moveMap(FragmentActivity activity, double lat, double lng, float zoom) {
		// moveCamera jumps at once, with no animation to wait for.
		Screen.map(activity).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
	}

	/** The circle drawn around the map's centre, about 150 m across at this zoom. */
	private static void circle(ActivityStakeout search, double lat, double lng) {
		// Zoom 16 is what gives the circle its size of about 150 m.
		moveMap(search, lat, lng, 16);
		Screen.click(search, R.id.ButtonZoneCircle);
	}

	/**
	 * Same zoom as circle(), so the rectangle has a comparable small extent.
	 */
	private static void rectangle(ActivityStakeout search, double lat, double lng) {
		moveMap(search, lat, lng, 16);
		Screen.click(search, R.id.ButtonZoneRectangle);
	}

	/** A square about 1.9 km wide drawn with a finger around the map's centre. */
	private static void polygon(ActivityStakeout search, double lat, double lng) {
		moveMap(search, lat, lng, 13);
		Screen.click(search, R.id.ButtonZonePolygon);
		View drawing = Screen.view(search, R.id.DrawingPolygon);
		// The four corners sit 60 px from the drawing's centre, giving a 120 px square that covers
		// about 1.9 km at zoom 13.
		float x = drawing.getWidth() / 2f, y = drawing.getHeight() / 2f;
		float[][] points = { { x - 60, y - 60 }, { x + 60, y - 60 }, { x + 60, y + 60 }, { x - 60, y + 60 } };
		long time = SystemClock.uptimeMillis();
		// The loop runs points.length + 1 times: DOWN on the first corner, MOVE through the
		// others, then UP repeated on the last corner, which Math.min selects for i == 4.
		for (int i = 0; i <= points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float[] point = points[Math.min(i, points.length - 1)];
			// Every event shares the same down time and is 20 ms after the previous one, as one
			// continuous stroke.
			drawing.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, action, point[0], point[1], 0));
		}
	}

	/** An item of the More menu: 0 common report, 1 selected scans, 2 save this search. */
	private static void more(Activity activity, int item) {
		Screen.click(activity, R.id.ButtonMore);
		// The More menu is an item dialog; clicking item n of the latest one picks the action.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// Idling the main looper runs the click handler that the dialog posted, before settle
		// waits for the rest.
		ShadowLooper.idleMainLooper();
		Screen.settle();
	}

	/** The row shown at that position of the list, or null. */
	private static View row(Activity activity, int list, int position) {
		ListView view = Screen.view(activity, list);
		// getChildAt counts from the first visible row, so the position is shifted; a row scrolled
		// out of view gives null.
		return view == null ? null : view.getChildAt(position - view.getFirstVisiblePosition());
	}
}
