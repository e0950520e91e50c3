package com.midavex.solutions.mobilecompanion;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.base.VDrawingCircle;
import com.midavex.solutions.base.VDrawingPolygon;
import com.midavex.solutions.base.VDrawingRectangle;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.host.Device;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HitHunterTest {

	/** Where the seed's first hit (5001, ABC1234) was read: only it lies within half a mile. */
	private static final LatLng AT_5001 = new LatLng(34.0522, -118.2437);
	/** Between hits 5001 and 5003 (XYZ987): both lie within half a mile, 5004 does not. */
	private static final LatLng BETWEEN = new LatLng(34.0566, -118.24685);

	@Rule
	public final Servers m_pServers = new Servers();
	private static final DateTimeFormatter SEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private LearnData m_pData;
	private LearnData.User m_pOfficer;

	@Before
	public void keepTheSightingsRecent() {
		m_pData = m_pServers.learn.data;
		m_pOfficer = m_pData.user("officer");
		// Hunts reach back a number of days from today: the seed's sightings keep their age.
		for (LearnData.Detection d : m_pData.detections)
			d.time = recent(d.time);
	}

	/** A seed time moved on by the days since the seed's own today, 2026-12-05. */
	private static String recent(String time) {
		LocalDateTime seen = LocalDateTime.parse(time, SEED_TIME);
		long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 5), LocalDate.now(ZoneOffset.UTC)));
		return seen.plusDays(days).format(SEED_TIME);
	}

	@Test
	public void theTileLoadsTheSourcesAndTheSettingsBeforeTheHunterOpens() {
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		// The user's settings came from the server: a hit radius of half a mile (the app's own is two).
		assertEquals(804, Screen.map(mhh).getCircles().get(0).getRadius(), 0);
		assertEquals("5001", titles(mhh));
		// The hotlist sources and their alert types came from the server.
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		assertEquals("All Hotlists, NCIC, Local Hotlist", items(Screen.view(mhh, R.id.SpinnerMHHFilterHotlist)));
		ListView alerts = Screen.view(mhh, R.id.ListMHHFilterAlertType);
		assertEquals("All Alert Types, Parking Violation, Stolen Vehicle, Wanted Person", rows(alerts));
		assertTrue(alerts.getChildCount() > 0);
	}

	@Test
	public void huntsAroundThePositionAndShowsANewHitAtTheNextRefresh() {
		// Hunts are repeated every MHH_GetHitInterval minutes; 0 here, so the next one follows within a second.
		// The device is where it starts, at the seed's first hit.
		ActivityMobileHitHunter mhh = openAt(null, loader -> app().putInt("MHH_GetHitInterval", 0));
		Marker me = marker(mhh, "-1");
		assertEquals(AT_5001.latitude, me.getPosition().latitude, 1e-9);
		assertEquals(AT_5001.latitude, Screen.map(mhh).getCircles().get(0).getCenter().latitude, 1e-9);
		assertEquals("5001", titles(mhh));

		// XYZ987 is read a street away: the next hunt shows it.
		LearnData.Detection d = new LearnData.Detection();
		d.id = 5005;
		d.plate = "XYZ987";
		d.state = "NV";
		d.lat = 34.0540;
		d.lon = -118.2450;
		d.time = recent("2026-12-04 08:30:00");
		d.source = "4";
		d.camera = "Unit 12";
		d.agency = "1";
		d.userId = 7;
		m_pData.detections.add(d);
		assertTrue(Screen.waitFor(() -> marker(mhh, "5005") != null));
		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckActiveLocation);
		String list = Screen.text(Screen.view(mhh, R.id.ListLPQueryResult));
		assertTrue(list, list.contains("XYZ987") && list.contains("ABC1234"));
	}

	@Test
	public void aPlaceSearchMovesTheMapToThePlace() {
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		mhh.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "union station"));
		Screen.waitFor(() -> Screen.map(mhh).getCameraPosition().target.latitude == 34.0562);
		LatLng target = Screen.map(mhh).getCameraPosition().target;
		assertEquals("34.0562,-118.2365", target.latitude + "," + target.longitude);
	}

	@Test
	public void inDebugModeHuntsFromTheSimulatedTrack() {
		// Five taps on the login screen's debug button turn debug mode on, which offers the simulated GPS.
		ActivityMobileHitHunter mhh = openAt(BETWEEN, loader -> {
			for (int i = 0; i < 5; i++)
				Screen.click(loader, R.id.ButtonDebug);
		});
		assertEquals(BETWEEN.latitude, marker(mhh, "-1").getPosition().latitude, 1e-9);
		Screen.click(mhh, R.id.ButtonMHHSettings);
		Screen.click(mhh, R.id.CheckMHHSettingsSimulatedGPS);
		Screen.click(mhh, R.id.ButtonMHHSettingsSave);
		Screen.settle();
		idle(mhh);
		// The track's first point (SimuGPS.csv) is where 5001 was read.
		assertEquals(AT_5001.latitude, marker(mhh, "-1").getPosition().latitude, 1e-5);
		assertEquals(AT_5001.longitude, Screen.map(mhh).getCircles().get(0).getCenter().longitude, 1e-5);
	}

	@Test
	public void huntsInADrawnRectangleAndThenInTheVisibleArea() {
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		Screen.click(mhh, R.id.ButtonMapDrawGeo);
		Screen.click(mhh, R.id.ButtonRectangle);
		VDrawingRectangle rect = Screen.view(mhh, R.id.DrawingRectangle);
		// The square is moved onto the middle of the map (where the user is), and its top left
		// corner pulled in so that 5004, up and to the left, stays out while 5003 stays in.
		Point middle = new Point(rect.getWidth() / 2, rect.getHeight() / 2);
		drag(rect, centre(rect.point1, rect.point3), middle.x, middle.y);
		drag(rect, new Point(rect.point1), middle.x - 25, middle.y - 30);
		Screen.click(mhh, R.id.ButtonNavigationMHHApply);
		idle(mhh);
		assertEquals("5003 5001", titles(mhh));
		assertEquals(1, Screen.map(mhh).getPolygons().size());
		assertTrue(Screen.shows(mhh, "Total results: 2"));

		// Moved to 5004's street, the hunt follows the area in view.
		Screen.map(mhh).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.0700, -118.2600), 15));
		assertTrue(Screen.waitFor(() -> "5004".equals(titles(mhh))));
		idle(mhh);
		assertTrue(Screen.shows(mhh, "Total results: 1"));
	}

	@Test
	public void aPolygonOrCircleZoneKeepsOnlyTheHitsInsideItsShape() {
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		Screen.click(mhh, R.id.ButtonMapDrawGeo);
		Screen.click(mhh, R.id.ButtonPolygon);
		VDrawingPolygon polygon = Screen.view(mhh, R.id.DrawingPolygon);
		int x = polygon.getWidth() / 2, y = polygon.getHeight() / 2;
		// A triangle round 5001 whose bounding box also holds 5003 (up and to the left).
		trace(polygon, new Point(x - 40, y + 20), new Point(x + 40, y + 20), new Point(x + 40, y - 40), new Point(x - 40, y + 20));
		Screen.click(mhh, R.id.ButtonNavigationMHHApply);
		idle(mhh);
		assertEquals("5001", titles(mhh));

		// A circle a little right of and below the user: its square also holds 5004, in a corner.
		Screen.click(mhh, R.id.ButtonMapDrawGeo);
		Screen.click(mhh, R.id.ButtonCircle);
		VDrawingCircle circle = Screen.view(mhh, R.id.DrawingCircle);
		drag(circle, new Point(circle.center.x, circle.center.y), x + 28, y + 18);
		Screen.click(mhh, R.id.ButtonNavigationMHHApply);
		idle(mhh);
		assertEquals("5003 5001", titles(mhh));
	}

	@Test
	public void opensAHitWithItsDetailsImagesAndComments() {
		LearnData.Comment comment = new LearnData.Comment();
		comment.user = "dispatch";
		comment.name = "Night Dispatch";
		comment.subject = "Seen";
		comment.comment = "Parked behind the depot.";
		comment.enteredVia = "LEARN";
		comment.time = "2026-12-01 15:00:00";
		m_pData.hitComments.computeIfAbsent(5001, k -> new ArrayList<>()).add(comment);
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		// The hit's marker opens its bubble; the bubble opens the hit.
		Screen.map(mhh).clickMarker(marker(mhh, "5001"));
		String bubble = Screen.text(Screen.map(mhh).getInfoWindowView());
		assertTrue(bubble, bubble.contains("ABC1234") && bubble.contains("Stolen Vehicle"));
		Screen.map(mhh).clickInfoWindow();
		Screen.settle();
		String text = Screen.text(mhh);
		assertTrue(text, text.contains("Stolen Vehicle # ABC1234 / CA"));
		assertTrue(text, text.contains("Lee Jordan") && text.contains("Camry") && text.contains("NCIC"));
		assertTrue(text, text.contains("Parked behind the depot."));
		assertTrue(Screen.picture(Screen.view(mhh, R.id.ImageInfoFull)));
		assertTrue(Screen.picture(Screen.view(mhh, R.id.ImageInfoPlate)));
		assertTrue(Screen.picture(Screen.view(mhh, R.id.ImageInfoMap)));
	}

	@Test
	public void keepsAHitAsCorrectAndDismissesAnother() {
		ActivityMobileHitHunter mhh = openAt(BETWEEN);
		assertEquals("5003 5001", titles(mhh));
		openHit(mhh, "ABC1234");
		Screen.click(mhh, R.id.ButtonMHHDismiss);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(List.of(5001), m_pOfficer.dismissedHits);

		Screen.clickRow(Screen.view(mhh, R.id.ListLPQueryResult), "XYZ987");
		Screen.settle();
		Screen.click(mhh, R.id.ButtonMHHSave);
		assertEquals("Is this hit correct? It will be saved.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(1, m_pOfficer.keptHits.get(5003).correct);
		assertEquals(R.drawable.marker_hit_saved_normal, marker(mhh, "5003").getIcon().getResourceId());

		// Hunted again: the kept hit shows once, as kept, and the dismissed one not at all.
		Screen.click(mhh, R.id.ButtonMapLocation);
		idle(mhh);
		assertEquals("5003", titles(mhh));
		assertEquals(R.drawable.marker_hit_saved_normal, marker(mhh, "5003").getIcon().getResourceId());
	}

	@Test
	public void dismissesAndUnsavesSavedHits() {
		keep(5001, 1);
		keep(5003, 2);
		ActivityMobileHitHunter mhh = openAt(BETWEEN);
		assertEquals("5003 5001", titles(mhh));
		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckSavedHits);
		String saved = Screen.text(Screen.view(mhh, R.id.ListLPQueryResult));
		assertTrue(saved, saved.contains("ABC1234") && saved.contains("XYZ987"));

		Screen.click(mhh, R.id.ButtonSaveHitDismiss);
		Screen.clickRow(Screen.view(mhh, R.id.ListLPQueryResult), "XYZ987");
		Screen.click(mhh, R.id.ButtonSaveHitUnsave);
		assertEquals("Do you want to dismiss the selected hits?", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(List.of(5001), new ArrayList<>(m_pOfficer.keptHits.keySet()));
		assertEquals(List.of(5003), m_pOfficer.dismissedHits);
		saved = Screen.text(Screen.view(mhh, R.id.ListLPQueryResult));
		assertFalse(saved, saved.contains("XYZ987"));
		// Back on the map the dismissed hit is gone.
		Screen.click(mhh, R.id.ButtonNavigationMHHMapView);
		assertEquals("5001", titles(mhh));

		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckSavedHits);
		Screen.click(mhh, R.id.ButtonSaveHitUnsave);
		Screen.clickRow(Screen.view(mhh, R.id.ListLPQueryResult), "ABC1234");
		Screen.click(mhh, R.id.ButtonSaveHitUnsave);
		assertEquals("Do you want to unsave the selected hits?", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertTrue(m_pOfficer.keptHits.isEmpty());
		// The list is empty and closes; the unsaved hit is hunted again, as a new one.
		idle(mhh);
		assertNull(Screen.view(mhh, R.id.ListLPQueryResult));
		assertEquals(R.drawable.marker_hit_new_normal, marker(mhh, "5001").getIcon().getResourceId());
	}

	@Test
	public void listsTheBookingsNearbyAndOpensOne() {
		m_pData.version = "5.3";
		ActivityMobileHitHunter mhh = openAt(AT_5001);
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		Screen.click(mhh, R.id.CheckBookingImages);
		Screen.click(mhh, R.id.ButtonMHHFilterSave);
		assertTrue(Screen.waitFor(() -> marker(mhh, "B7001_24-1187") != null));
		idle(mhh);
		assertNull(marker(mhh, "B7002_24-2210"));
		assertTrue(Screen.shows(mhh, "Total results: 1, 1 Booking Images"));

		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckBookingImages);
		Screen.clickRow(Screen.view(mhh, R.id.ListLPQueryResult), "Mercer, Dale R");
		Screen.settle();
		String text = Screen.text(mhh);
		assertTrue(text, text.contains("Vehicle theft") && text.contains("24-1187") && text.contains("Metro Police"));
		assertTrue(text, text.contains("120 Spring St, Los Angeles, CA, 90012, USA"));
		assertTrue(Screen.picture(Screen.view(mhh, R.id.ImageInfoFull)));
	}

	@Test
	public void aCancelledFilterKeepsTheSavedAlertTypes() {
		ActivityMobileHitHunter mhh = openAt(BETWEEN);
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		Screen.clickRow(Screen.view(mhh, R.id.ListMHHFilterAlertType), "Parking Violation");
		Screen.click(mhh, R.id.ButtonMHHFilterSave);
		assertTrue(Screen.waitFor(() -> "5001".equals(titles(mhh))));
		idle(mhh);
		// Another hotlist picked, then Cancel: the filter opens again with the saved types.
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		((Spinner) Screen.view(mhh, R.id.SpinnerMHHFilterHotlist)).setSelection(2);
		ShadowLooper.idleMainLooper();
		Screen.click(mhh, R.id.ButtonMHHFilterCancel);
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		ListView alerts = Screen.view(mhh, R.id.ListMHHFilterAlertType);
		assertEquals("All Alert Types, Parking Violation, Stolen Vehicle, Wanted Person", rows(alerts));
		assertFalse(alerts.isItemChecked(1));
		assertTrue(alerts.isItemChecked(2));
	}

	@Test
	public void settingsFiltersMovingModeAndMapTypeChangeTheHunt() {
		ActivityMobileHitHunter mhh = openAt(BETWEEN);
		assertEquals("-1 5003 5001", titlesAll(mhh));

		// Settings: my position no longer shown.
		Screen.click(mhh, R.id.ButtonMHHSettings);
		Screen.click(mhh, R.id.CheckMHHSettingsDisplayLocation);
		Screen.click(mhh, R.id.ButtonMHHSettingsSave);
		Screen.settle();
		idle(mhh);
		assertNull(marker(mhh, "-1"));
		assertEquals("false", m_pOfficer.settings.get("MHH_ShowMyLocation"));

		// Moving mode: in a vehicle the radius is the vehicle one.
		Screen.click(mhh, R.id.ButtonNavigationMHHMoreAction);
		Screen.click(mhh, R.id.CheckMovingModeVehicle);
		Screen.settle();
		assertEquals(4 * 1609, Screen.map(mhh).getCircles().get(0).getRadius(), 0);
		assertEquals("1", m_pOfficer.settings.get("MHH_MovingMode"));

		// Map type.
		Screen.click(mhh, R.id.ButtonMapType);
		Screen.click(mhh, R.id.CheckMaptypeHybrid);
		Screen.settle();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, Screen.map(mhh).getMapType());
		assertEquals("4", m_pOfficer.settings.get("MHH_MapType"));

		// Filters: only the local hotlist's hits.
		idle(mhh);
		Screen.click(mhh, R.id.ButtonMHHFilterResult);
		Spinner hotlist = Screen.view(mhh, R.id.SpinnerMHHFilterHotlist);
		hotlist.setSelection(2);
		ShadowLooper.idleMainLooper();
		Screen.click(mhh, R.id.ButtonMHHFilterSave);
		Screen.waitFor(() -> "5003".equals(titles(mhh)));
		idle(mhh);
		assertEquals("5003", titles(mhh));
		assertEquals("4", m_pOfficer.settings.get("MHH_SelectedHotlist"));

		// Distance filter of the list: 5003 lies about a third of a mile away.
		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckActiveLocation);
		Screen.click(mhh, R.id.ButtonLPQueryFilterResult);
		Screen.click(mhh, R.id.CheckMHHFilterResultsDistance);
		Screen.type(mhh, R.id.EditMHHFilterResultsMin, "1");
		Screen.type(mhh, R.id.EditMHHFilterResultsMax, "3");
		Screen.click(mhh, R.id.ButtonMHHFilterResultsSave);
		Screen.settle();
		assertTrue(Screen.shows(mhh, "Total results: 0"));
		assertEquals("true", m_pOfficer.settings.get("MHH_ListFilterDistance"));
	}

	// ---- the user's steps ----

	private static MCApplication app() {
		return (MCApplication) RuntimeEnvironment.getApplication();
	}

	private ActivityMobileHitHunter openAt(LatLng position) {
		return openAt(position, loader -> { });
	}

	/**
	 * The device is here (null: where the device stand-in puts it); the user logs in (after
	 * whatever the login screen is given to do first) and taps the Mobile Hit Hunter tile, closes
	 * the menu the screen opens with, and waits for the first hunt.
	 */
	private ActivityMobileHitHunter openAt(LatLng position, java.util.function.Consumer<ActivityLoader> beforeLogIn) {
		if (position != null)
			Device.at(app(), position.latitude, position.longitude);
		ActivityLoader loader = Screen.start();
		beforeLogIn.accept(loader);
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.click(loader, R.id.ButtonMHH);
		ActivityMobileHitHunter mhh = Screen.follow(loader);
		if (Screen.view(mhh, R.id.ButtonMenuLogout) != null)
			Screen.click(mhh, R.id.ButtonNavigationMenu);
		Screen.waitFor(() -> Screen.shows(mhh, "Total results"));
		idle(mhh);
		return mhh;
	}

	/** The hit in the list of active hits, opened. */
	private static void openHit(ActivityMobileHitHunter mhh, String plate) {
		Screen.click(mhh, R.id.ButtonNavigationMHHListView);
		Screen.click(mhh, R.id.CheckActiveLocation);
		Screen.clickRow(Screen.view(mhh, R.id.ListLPQueryResult), plate);
		Screen.settle();
	}

	/** The user kept this hit as correct some days ago. */
	private void keep(int id, int daysAgo) {
		LearnData.KeptHit kept = new LearnData.KeptHit();
		kept.correct = 1;
		kept.savedDate = System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000;
		m_pOfficer.keptHits.put(id, kept);
	}

	/** Waits until the hunt under way has answered (the map's loading spinner is gone). */
	private static void idle(ActivityMobileHitHunter mhh) {
		Screen.waitFor(() -> !mhh.m_bDownloading && mhh.m_pProgressLoading.getVisibility() != View.VISIBLE);
	}

	/** A finger put down, moved and lifted. */
	private static void drag(View view, Point from, int toX, int toY) {
		trace(view, from, new Point(toX, toY));
	}

	private static void trace(View view, Point... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, points[i].x, points[i].y, 0));
		}
		Point last = points[points.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 50, MotionEvent.ACTION_UP, last.x, last.y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static Point centre(Point a, Point b) {
		return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	// ---- what the screens show ----

	private static Marker marker(ActivityMobileHitHunter mhh, String title) {
		for (Marker m : Screen.map(mhh).getMarkers()) {
			if (m.getTitle().equals(title))
				return m;
		}
		return null;
	}

	/** The hits on the map, by id, in the order drawn (the user's own position left out). */
	private static String titles(ActivityMobileHitHunter mhh) {
		return titlesAll(mhh).replaceFirst("^-1 ?", "");
	}

	private static String titlesAll(ActivityMobileHitHunter mhh) {
		StringBuilder sb = new StringBuilder();
		for (Marker m : Screen.map(mhh).getMarkers())
			sb.append(sb.length() > 0 ? " " : "").append(m.getTitle());
		return sb.toString();
	}

	private static String items(Spinner spinner) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			sb.append(i > 0 ? ", " : "").append(spinner.getAdapter().getItem(i));
		return sb.toString();
	}

	/** Every row of the list, scrolled to or not. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(i > 0 ? ", " : "").append(((VData) list.getAdapter().getItem(i))._data);
		return sb.toString();
	}

}
