/*
 * Drives Locate Analysis end to end under Robolectric against the Servers rule's seeded data. A
 * test logs in, searches a plate and follows into the result screen, then checks its location
 * list, map, timeline and More actions: merge, delete, add, reports and save. sightings() adds
 * eleven JKL4567 detections to the server, so any test expecting 12 detections must call it before
 * searching. Times on screen are compared through local(), which converts the seed's GMT times to
 * the default zone. assertShows() and waitFor cover replies and pictures that arrive after the
 * screen is drawn.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocateAnalysisTest {

	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void aPlateSearchShowsItsLocationsInTheListAndOnTheMap() {
		ActivityLocateAnalysis screen = open();
		// An empty plate is refused before any request; the unknown plate after it is sent and
		// comes back with no location.
		Screen.type(screen, R.id.EditPlateNumber, "");
		Screen.click(screen, R.id.ButtonSearch);
		assertEquals("Please enter the plate number.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.type(screen, R.id.EditPlateNumber, "ZZZ999");
		Screen.click(screen, R.id.ButtonSearch);
		Screen.settle();
		assertEquals("No location was found.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		// Lower case is accepted, and the search finds the seed's two ABC1234 detections, each at
		// a place of its own.
		ActivityLocateAnalysisResult result = search(screen, "abc1234");
		String text = Screen.text(result);
		assertTrue(text, text.contains("2 locations from 2 detections"));
		assertTrue(text, text.contains("1. Most Recent/ Most Popular Sighting"));
		assertTrue(text, text.contains("2. Second Most Popular Sighting Location"));
		// The last-seen time is shown in the default zone, hence local() on the seed's GMT time.
		assertTrue(text, text.contains("Last Seen: " + local("2026-12-03 18:45:00") + "\nSubject vehicle sighted 1 times"));

		Screen.click(result, R.id.ButtonNavigationMapView);
		Screen.settle();
		Screen.click(result, R.id.ButtonExpandMap);
		GoogleMap map = Screen.map(result);
		// One marker per location; the latitudes fix their order, 34.07 first and then the seed's
		// place at 34.0522.
		assertEquals(2, map.getMarkers().size());
		assertEquals(34.07, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(34.0522, map.getMarkers().get(1).getPosition().latitude, 1e-6);
	}

	@Test
	public void theLocationListPagesByTen() {
		// The seed's single JKL4567 detection plus the eleven added makes 12 detections. The
		// seed's place and the first added place fall into one location, so there are 11
		// locations.
		sightings();
		ActivityLocateAnalysisResult result = search(open(), "JKL4567");
		assertTrue(Screen.text(result), Screen.shows(result, "11 locations from 12 detections"));
		assertEquals(10, result.m_pAdapter.getCount());
		// The last row is scrolled into view before the page button is pressed, as a user would
		// do.
		Screen.row(result.m_pListResult, result.m_pListResult.getCount() - 1);
		Screen.press(result.m_pButtonLoadNextPage);
		// With ten locations a page, 11 locations leave one on page two.
		assertEquals(1, result.m_pAdapter.getCount());
		assertTrue(Screen.shows(result, "11. Location 11"));
		Screen.press(result.m_pButtonLoadPreviousPage);
		assertEquals(10, result.m_pAdapter.getCount());
		assertTrue(Screen.shows(result, "2. Most Popular Sighting Location"));
	}

	@Test
	public void aLocationShowsItsDetectionsTheirImagesAndStatistics() {
		sightings();
		ActivityLocateAnalysisResult result = search(open(), "JKL4567");
		// Location 2 holds the seed's sighting and the first added one (i = 0), so it has two
		// detections: first seen at the seed's time, last seen at the added one's.
		Screen.clickRow(result.m_pListResult, "2. Most Popular Sighting Location");
		Screen.settle();
		String text = Screen.text(result);
		// Detection 1 of 2 is the newer sighting; Next below moves to the older one.
		assertTrue(text, text.contains("Detections 1 of 2\n"));
		assertTrue(text, text.contains("Sightings:\n2\nLPR Visits:\n2\nPercent:\n100.00%\n"));
		assertTrue(text, text.contains("First Seen:\n" + local("2026-12-01 14:20:00") + "\nLast Seen:\n" + local("2026-12-02 08:15:00")));
		// Once its plate picture has come (command 48), on to the older one, the seed's.
		Screen.waitFor(() -> result.m_pImageInfoPlate.isShown());
		Screen.click(result, R.id.ButtonNext);
		Screen.settle();
		assertTrue(Screen.shows(result, "Detections 2 of 2"));
		// substring(0, 10) keeps the "yyyy-MM-dd" part of the local time, the date shown for the
		// detection.
		assertTrue(Screen.shows(result, local("2026-12-01 14:20:00").substring(0, 10)));
		Screen.waitFor(() -> result.m_pImageInfoPlate.isShown());
		assertNotNull(result.m_pImageInfoPlate.getDrawable());
		// Once the picture shows, its loading label is hidden.
		assertFalse(result.m_pLabelLoadingPlateImage.isShown());
	}

	@Test
	public void theTimelineShowsEveryDetectionAndOneTouchedOnTheMap() {
		sightings();
		ActivityLocateAnalysisResult result = search(open(), "JKL4567");
		Screen.click(result, R.id.ButtonNavigationMapView);
		Screen.settle();
		// The timeline has one entry per detection, oldest first. Entry 0 carries the seed's date
		// and entry 11 the newest added sighting: i = 10 gives day 2 + 10/3 = 5 and hour 8 + 10 =
		// 18.
		assertEquals(12, result.arr.size());
		assertEquals(local("2026-12-01 14:20:00").substring(0, 10), result.arr.get(0).getText().toString());
		assertEquals(local("2026-12-05 18:15:00").substring(0, 10), result.arr.get(11).getText().toString());
		// Once the current place's plate picture has come, the oldest sighting is touched.
		Screen.waitFor(() -> result.m_pProgressTimelinePlate.getVisibility() == View.GONE);
		result.arr.get(0).performClick();
		Screen.settle();
		assertShows(result, "Most Popular Sighting Location");
		assertShows(result, "Local time: " + local("2026-12-01 14:20:00"));
		// The touched sighting's place moves the map's marker to latitude 34.0531, the first added
		// place.
		assertEquals(34.0531, Screen.map(result).getMarkers().get(0).getPosition().latitude, 1e-6);
		// Touching a sighting also loads that place's plate picture, so the test waits for the
		// drawable instead of expecting it at once.
		Screen.waitFor(() -> result.m_pImageTimelinePlate.getDrawable() != null);
		assertNotNull(result.m_pImageTimelinePlate.getDrawable());
	}

	@Test
	public void theTimelineTitlesADetectionAtARecentAndPopularPlace() {
		ActivityLocateAnalysisResult result = search(open(), "ABC1234");
		Screen.click(result, R.id.ButtonNavigationMapView);
		Screen.settle();
		Screen.waitFor(() -> result.m_pProgressTimelinePlate.getVisibility() == View.GONE);
		// The newest sighting, at location 1.
		result.arr.get(1).performClick();
		Screen.settle();
		assertShows(result, "Local time: " + local("2026-12-03 18:45:00"));
		assertEquals("Most Recent/ Most Popular Sighting", Screen.text(result, R.id.LabelTimelineTypeLocation));
	}

	@Test
	public void locationsAreMergedUnlessTooFarApartDeletedAndAdded() {
		sightings();
		ActivityLocateAnalysisResult result = search(open(), "JKL4567");
		// Row 0 is location 1, the newest sighting's place, kilometres from row 1, the seed's
		// place. That merge is refused, and the count stays at 11.
		more(result, R.id.LabelMergeLocation);
		select(result, 0, 1);
		assertEquals("Locate analysis: the locations are too far apart to merge.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertShows(result, "11 locations from 12 detections");

		// The two places 430 m apart become one.
		more(result, R.id.LabelMergeLocation);
		select(result, 1, 2);
		assertShows(result, "10 locations from 12 detections");
		// The merged place counts the two sightings of location 2 plus the one at the 430 m place.
		assertShows(result, "Subject vehicle sighted 3 times");

		// Deleting row 0, the newest place with its one sighting, removes one location and one
		// detection.
		more(result, R.id.LabelDeleteLocation);
		select(result, 0);
		assertShows(result, "9 locations from 11 detections");

		// A place looked up by name (the system's search dialog hands the query over; the device's
		// geocoder finds it), 60 m from the seed's place, so it counts that place's two sightings.
		more(result, R.id.LabelAddLocation);
		// onNewIntent is called directly with what the search dialog would deliver; the wait
		// covers the geocoder's reply, which puts one marker on the map.
		result.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Spring Street Courthouse"));
		Screen.waitFor(() -> Screen.map(result).getMarkers().size() == 1);
		Screen.click(result, R.id.ButtonAddLocation);
		Screen.settle();
		assertShows(result, "10 locations from 11 detections");
		// The added place is appended as location 10, so the last row is scrolled into view before
		// the text is read.
		Screen.row(result.m_pListResult, result.m_pListResult.getCount() - 1);
		String text = Screen.text(result);
		assertTrue(text, text.contains("10. Location 10\n"));
		assertTrue(text, text.contains("Subject vehicle sighted 2 times"));
	}

	@Test
	public void reportsAreSentForTheChosenLocationsAndForTheMap() {
		ActivityLocateAnalysisResult result = search(open(), "ABC1234");
		more(result, R.id.LabelSendLAReport);
		// Choosing row 1 sends a report_pdf request with locations [1]. The map report after it
		// needs no chooser and answers with the same alert.
		select(result, 1);
		assertEquals("The report was sent to pat.officer@agency.test.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		more(result, R.id.LabelGeoSpatiaReport);
		Screen.settle();
		assertEquals("The report was sent to pat.officer@agency.test.", Screen.alert());

		// The server keeps the reports in the order they were sent: the PDF first, the map second.
		assertEquals(2, m_pServers.learn.data.laReports.size());
		LearnData.LAReport pdf = m_pServers.learn.data.laReports.get(0), map = m_pServers.learn.data.laReports.get(1);
		assertEquals("report_pdf ABC1234 [1]", pdf.type + " " + pdf.plate + " " + pdf.locations);
		assertEquals("report_mapit map", map.type + " " + map.mapType);
	}

	@Test
	public void aSearchIsSavedOnceUnderItsPlateListedAndRunAgain() {
		ActivityLocateAnalysis screen = open();
		ActivityLocateAnalysisResult result = search(screen, "ABC1234");
		// Saves twice under the name filled in from the plate; the second save is refused as a
		// duplicate.
		for (int i = 0; i < 2; i++) {
			Screen.click(result, R.id.ButtonOperationSave);
			assertEquals("ABC1234", Screen.text(result, R.id.EditSaveFilterName));
			Screen.type(result, R.id.EditSaveFilterSubject, "Stolen Camry");
			Screen.click(result, R.id.ButtonSaveFilterSave);
			Screen.settle();
		}
		assertEquals("Locate analysis: a saved search with this name already exists.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		// Cancel closes the save form, which stays open after the refusal.
		Screen.click(result, R.id.ButtonSaveFilterCancel);

		Screen.click(result, R.id.ButtonNavigationSearch);
		// Brings back the search screen that the result screen was opened from.
		Screen.returnTo(screen, result);
		Screen.click(screen, R.id.LabelTitleSavedSearch);
		Screen.settle();
		ListView saved = Screen.view(screen, R.id.ListLocateAnalysisSaved);
		// The saved list fills from a reply, so the test waits for rows before counting them. A
		// single entry shows the duplicate was not stored.
		Screen.waitFor(() -> saved.getChildCount() > 0);
		assertEquals(1, saved.getAdapter().getCount());
		Screen.clickRow(saved, "Stolen Camry");
		Screen.settle();
		// Running the saved search opens a new result screen with the same two locations.
		result = Screen.follow(screen);
		assertTrue(Screen.shows(result, "2 locations from 2 detections"));
	}

	// ---- driving the screens ----

	/** Logs in and opens Locate Analysis from its main-menu tile. */
	private ActivityLocateAnalysis open() {
		// Takes the credentials and the id of the main-menu tile to press.
		return Screen.open("officer", "Patrol#1", R.id.ButtonLocateAnalysis);
	}

	private ActivityLocateAnalysisResult search(ActivityLocateAnalysis screen, String plate) {
		Screen.type(screen, R.id.EditPlateNumber, plate);
		Screen.click(screen, R.id.ButtonSearch);
		Screen.settle();
		// settle lets the search reply arrive, then follow returns the result screen that the
		// search opened.
		return Screen.follow(screen);
	}

	/** More, then one of its actions. */
	private static void more(ActivityLocateAnalysisResult result, int action) {
		// The action labels sit in the More menu, so More is clicked first.
		Screen.click(result, R.id.ButtonOperationMore);
		Screen.click(result, action);
	}

	/** Ticks these rows of the location chooser and presses its button (Merge, Delete or Send). */
	private static void select(ActivityLocateAnalysisResult result, int... rows) {
		ListView list = Screen.view(result, R.id.ListViewSelectLocation);
		for (int row : rows)
			Screen.clickRow(list, row);
		Screen.click(result, R.id.ButtonExecute);
		Screen.settle();
	}

	/** Waits for the screen to show this text (a reply may still be on its way). */
	private static void assertShows(ActivityLocateAnalysisResult result, String text) {
		Screen.waitFor(() -> Screen.shows(result, text));
		// Checks again after the wait, so a timeout fails with the screen's whole text as the
		// message.
		assertTrue(Screen.text(result), Screen.shows(result, text));
	}

	// ---- data ----

	/** A GMT time of the seed as the device shows it. */
	private static String local(String gmt) {
		// Parses the text as GMT, then formats the same instant in the JVM's default zone with the
		// same pattern; text that does not parse fails the test.
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = format.parse(gmt);
			format.setTimeZone(TimeZone.getDefault());
			return format.format(date);
		} catch (ParseException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Eleven more sightings of JKL4567 (seen once at the seed's place), one a day-hour apart, the
	 * newest last: again at the seed's place, at nine places kilometres apart, and (the second
	 * newest) 430 m from the seed's place.
	 */
	private void sightings() {
		// Index 0 joins the seed's place, index 9 is the place 430 m away, and each of the others
		// forms a location of its own.
		double[][] places = { { 34.0531, -118.2451 }, { 34.1600, -118.3100 }, { 34.0900, -118.3000 }, { 34.1100, -118.2200 },
				{ 34.0200, -118.2800 }, { 34.0000, -118.3300 }, { 34.1400, -118.2600 }, { 34.0700, -118.3600 },
				{ 33.9800, -118.2300 }, { 34.0560, -118.2480 }, { 34.0400, -118.1900 } };
		for (int i = 0; i < places.length; i++) {
			LearnData.Detection d = new LearnData.Detection();
			// Ids run from 5201 to 5211, one per place.
			d.id = 5201 + i;
			d.plate = "JKL4567";
			d.state = "CA";
			d.lat = places[i][0];
			d.lon = places[i][1];
			// Day 2 + i/3 at hour 8 + i: i = 0 is day 02 at 08:15, and i = 10, the newest, is day
			// 05 at 18:15.
			d.time = String.format("2026-12-%02d %02d:15:00", 2 + i / 3, 8 + i);
			d.source = "3";
			// The cameras alternate: even indexes are "Unit 12", odd ones "Gate 2".
			d.camera = i % 2 == 0 ? "Unit 12" : "Gate 2";
			d.agency = "1";
			d.userId = 7;
			m_pServers.learn.data.detections.add(d);
		}
	}
}
