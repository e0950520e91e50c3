/*
 * Drives LP Query under Robolectric against the Servers rule. Each test logs in, opens LP Query,
 * then searches or runs a saved filter. It reads the result list through records(), which keeps
 * only VPlateInfo rows, written as "PLATE GMT-time". sightings() appends hourly detections of one
 * plate to the server, so paging can be tested past the first page of 50. Other tests cover the
 * filter screen, hiding records, saving filters, opening a detection with its images, an ended
 * session and the map view.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlateQueryTest {

	@Rule
	public final Servers m_pServers = new Servers();

	@Test
	public void openingLPQueryListsTheSavedFilters() {
		ActivityLPQuery lpq = open();
		// The seeded saved filters are listed under the Saved Search title.
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Camry sightings"));
		assertTrue(Screen.shows(lpq, "Stolen Toyota ABC1234"));
	}

	@Test
	public void searchFindsThePlateInTheTimeRangeFromTheChosenSources() {
		ActivityLPQuery lpq = open();
		// Searching with no plate is refused with an alert before any request.
		Screen.click(lpq, R.id.ButtonLPQSearch);
		assertEquals("Please enter the plate number.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		Screen.click(lpq, R.id.ButtonLPQFilter);
		Screen.pickTime(lpq, R.id.ButtonSelectFrom, 2026, 12, 1, 0, 0);
		Screen.pickTime(lpq, R.id.ButtonSelectTo, 2026, 12, 2, 23, 59);
		Screen.clickRow(Screen.view(lpq, R.id.ListCriteria), "Hotlist Sources");
		// This tap turns that source off, as the exclusion checked below shows.
		Screen.clickRow(Screen.view(lpq, R.id.ListFilter), "Local Hotlist");
		// Two Backs leave the source list and then the filter screen.
		Screen.click(lpq, R.id.ButtonNavigationBack);
		Screen.click(lpq, R.id.ButtonNavigationBack);

		// Every plate: ABC1234 of 12-03 is out of range, XYZ987 of 12-02 comes from the Local Hotlist.
		search(lpq, "*");
		List<String> found = records(lpq);
		assertTrue(found.toString(), found.contains("JKL4567 2026-12-01 14:20:00"));
		assertTrue(found.contains("ABC1234 2026-12-01 14:05:00"));
		assertFalse(found.contains("ABC1234 2026-12-03 18:45:00"));
		assertFalse(found.contains("XYZ987 2026-12-02 09:10:00"));
		// The total shown equals the number of records listed, so the filtered result fits on one
		// page.
		assertTrue(Screen.shows(lpq, "Total results: " + found.size()));
	}

	@Test
	public void resultsPageOnAndHiddenRecordsLeaveTheList() {
		// Adds 60 sightings with ids 6000 to 6059. The first page shows 50, and Next adds the
		// other 10 to the list.
		sightings("PAGE1", 60);
		ActivityLPQuery lpq = open();
		search(lpq, "PAGE1");
		assertEquals(50, records(lpq).size());
		nextPage(lpq);
		assertEquals(60, records(lpq).size());

		Screen.click(lpq, R.id.ButtonNavigationLPQueryDelete);
		// The test expects the newest sighting, i = 59 (day 03 at 11:00, id 6059), among the first
		// two rows.
		pick(lpq, 0);
		pick(lpq, 1);
		Screen.click(lpq, R.id.ButtonConfirmDeleteLPQuery);
		// The OK answer hides both picks, so 60 less 2 leaves 58.
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		List<String> left = records(lpq);
		assertEquals(58, left.size());
		assertFalse(left.contains("PAGE1 2026-11-03 11:00:00"));
		// Hidden on this device only: the server still holds them.
		assertNotNull(m_pServers.learn.data.detection("6059"));
	}

	@Test
	public void aFilterIsSavedUnderANewNameOnlyAndThenListed() {
		ActivityLPQuery lpq = open();
		search(lpq, "ABC1234");
		Screen.click(lpq, R.id.ButtonLPQuerySaveSearched);
		// A seeded filter's name, so the save is refused as a duplicate; the form stays open, and
		// only the name is retyped below.
		Screen.type(lpq, R.id.EditSaveFilterName, "Camry sightings");
		Screen.type(lpq, R.id.EditSaveFilterSubject, "Again");
		Screen.click(lpq, R.id.ButtonSaveFilterSave);
		Screen.settle();
		assertEquals("A saved filter with this name already exists.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		Screen.type(lpq, R.id.EditSaveFilterName, "Metro ABC");
		Screen.click(lpq, R.id.ButtonSaveFilterSave);
		Screen.settle();
		assertEquals("The search criteria were saved.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		// Back on the search form, the saved list now holds the new name.
		Screen.click(lpq, R.id.ButtonNavigationLPQueryBack);
		Screen.settle();
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Metro ABC"));
		// The server stores the filter with the plate of the search it was saved from.
		assertTrue(m_pServers.learn.data.savedFilters.stream().anyMatch(f -> f.name.equals("Metro ABC") && f.query.plate.equals("ABC1234")));
	}

	@Test
	public void aSavedFilterRunsAndItsResultsPageOn() {
		sightings("ABC1234", 55);
		// Counts the seed's ABC1234 detections plus the 55 added, which is more than one page of
		// 50.
		long total = m_pServers.learn.data.detections.stream().filter(d -> d.plate.equals("ABC1234")).count();
		ActivityLPQuery lpq = open();
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		Screen.clickRow(Screen.view(lpq, R.id.ListLPQSearchPlateSaved), "Camry sightings");
		Screen.settle();
		assertEquals(50, records(lpq).size());
		assertTrue(Screen.shows(lpq, "Total results: " + total));
		nextPage(lpq);
		// After Next the list holds every match; the assertion's message is whatever alert is
		// showing, if any.
		assertEquals(Screen.alert(), total, records(lpq).size());
	}

	@Test
	public void aDetectionOpensWithItsDetailsAndImages() throws Exception {
		ActivityLPQuery lpq = open();
		search(lpq, "XYZ987");
		pick(lpq, records(lpq).indexOf("XYZ987 2026-12-02 09:10:00"));
		Screen.settle();
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Hit Information"));
		assertTrue(Screen.shows(lpq, "NV"));
		assertTrue(Screen.shows(lpq, "Local Hotlist"));
		assertNotNull(Screen.view(lpq, R.id.ImageInfoPlate));
		assertNotNull(Screen.view(lpq, R.id.ImageInfoFull));
		// Detection 5003 is the XYZ987 sighting. Its images are saved in the app's ImageDirectory
		// as <id>_<GMT date>_Plate.jpg and _Full.jpg, byte for byte the server's.
		String images = ((MCApplication) lpq.getApplication()).getString("ImageDirectory");
		LearnData.Detection detection = m_pServers.learn.data.detection("5003");
		assertArrayEquals(detection.plateImage, Files.readAllBytes(new File(images, "5003_20261202_Plate.jpg").toPath()));
		assertArrayEquals(detection.carImage, Files.readAllBytes(new File(images, "5003_20261202_Full.jpg").toPath()));
	}

	@Test
	public void aDetectionOpenedAfterTheSessionEndedAsksToLogInAgain() {
		ActivityLPQuery lpq = open();
		search(lpq, "XYZ987");
		// The server drops the session under the token the app holds, so the next request from the
		// list is answered as logged out.
		m_pServers.learn.closeSession(LEARNInterface.GetToken());
		pick(lpq, 0);
		Screen.settle();
		assertEquals("Your session has ended. Please log in again.", Screen.alert());
	}

	@Test
	public void theMapShowsTheResultsAndOpensOneFromItsMarker() {
		ActivityLPQuery lpq = open();
		search(lpq, "ABC1234");
		List<String> found = records(lpq);
		Screen.click(lpq, R.id.ButtonNavigationLPQueryMapView);
		ActivityLPQueryMapView map = Screen.follow(lpq);
		GoogleMap google = Screen.map(map);
		// One marker per record, and the test expects marker i to be record i of the list.
		assertEquals(found.size(), google.getMarkers().size());
		int i = found.indexOf("ABC1234 2026-12-01 14:05:00");
		assertEquals(34.0522, google.getMarkers().get(i).getPosition().latitude, 1e-6);

		// Tapping the marker opens its info window; tapping that window opens the record, numbered
		// from 1 out of the total.
		google.clickMarker(google.getMarkers().get(i));
		assertNotNull(google.getInfoWindowView());
		google.clickInfoWindow();
		Screen.settle();
		assertTrue(Screen.text(map), Screen.shows(map, "Record " + (i + 1) + " of " + found.size()));
		assertTrue(Screen.shows(map, "2026-12-01"));
	}

	// ---- what a user does on these screens ----

	/** Logs in as the officer and opens LP Query from its tile. */
	private ActivityLPQuery open() {
		return Screen.open("officer", "Patrol#1", R.id.ButtonLicensePlateQuery);
	}

	private void search(ActivityLPQuery lpq, String plate) {
		Screen.type(lpq, R.id.EditLPQPlateNumber, plate);
		Screen.click(lpq, R.id.ButtonLPQSearch);
		// The caller reads the results afterwards with records().
		Screen.settle();
	}

	/** Taps the row of the result list at this position, no sooner than a user's next tap. */
	private void pick(Activity activity, int position) {
		Screen.pause();
		Screen.clickRow(Screen.view(activity, R.id.ListLPQueryResult), position);
	}

	/** Scrolls the result list to its end and taps the page button there. */
	private void nextPage(Activity activity) {
		ListView list = Screen.view(activity, R.id.ListLPQueryResult);
		// The last row is scrolled into view so the page button there is shown, then it is clicked
		// by its text.
		Screen.row(list, list.getCount() - 1);
		Screen.clickText(activity, "Next");
		Screen.settle();
	}

	/** The records the result list holds, as "PLATE GMT-time", without its page buttons. */
	private static List<String> records(Activity activity) {
		ListView list = Screen.view(activity, R.id.ListLPQueryResult);
		List<String> records = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// The list also holds page buttons, which are not VPlateInfo and are skipped.
			if (list.getItemAtPosition(i) instanceof VPlateInfo)
				records.add(((VPlateInfo) list.getItemAtPosition(i)).PlateNumber + " " + ((VPlateInfo) list.getItemAtPosition(i)).GMTDateTime);
		}
		return records;
	}

	/** Sightings of a plate, one an hour through November 2026, added to the server's detections. */
	private void sightings(String plate, int count) {
		// Ids start at 6000. Each time is day 1 + i/24 at hour i % 24, so i = 59 falls on day 03
		// at 11:00. Latitude steps 0.001 per sighting: 34.05 up to 34.109 for 60 sightings.
		for (int i = 0; i < count; i++) {
			LearnData.Detection d = new LearnData.Detection();
			d.id = 6000 + i;
			d.plate = plate;
			d.state = "CA";
			d.lat = 34.05 + i / 1000.0;
			d.lon = -118.25;
			d.time = String.format("2026-11-%02d %02d:00:00", 1 + i / 24, i % 24);
			d.source = "3";
			d.camera = "Unit 12";
			d.agency = "1";
			d.userId = 7;
			m_pServers.learn.data.detections.add(d);
		}
	}
}
