package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.datastruct.VPlateInfo;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlateQueryTest {

	private Servers m_pServers;

	@Before
	public void startServers() throws Exception {
		m_pServers = Servers.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopServers() {
		m_pServers.close();
	}

	@Test
	public void openingLPQueryListsTheSavedFilters() {
		ActivityLPQuery lpq = open();
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Camry sightings"));
		assertTrue(Screen.shows(lpq, "Stolen Toyota ABC1234"));
	}

	@Test
	public void searchFindsThePlateInTheTimeRangeFromTheChosenSources() {
		ActivityLPQuery lpq = open();
		Screen.click(lpq, R.id.ButtonLPQSearch);
		assertEquals("Please enter the plate number.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		Screen.click(lpq, R.id.ButtonLPQFilter);
		pickTime(lpq, R.id.ButtonSelectFrom, 1, 0, 0);
		pickTime(lpq, R.id.ButtonSelectTo, 2, 23, 59);
		pick(lpq, R.id.ListCriteria, "Hotlist Sources");
		pick(lpq, R.id.ListFilter, "Local Hotlist");
		Screen.click(lpq, R.id.ButtonNavigationBack);
		Screen.click(lpq, R.id.ButtonNavigationBack);

		// Every plate: ABC1234 of 12-03 is out of range, XYZ987 of 12-02 comes from the Local Hotlist.
		search(lpq, "*");
		List<String> found = records(lpq);
		assertTrue(found.toString(), found.contains("JKL4567 2026-12-01 14:20:00"));
		assertTrue(found.contains("ABC1234 2026-12-01 14:05:00"));
		assertFalse(found.contains("ABC1234 2026-12-03 18:45:00"));
		assertFalse(found.contains("XYZ987 2026-12-02 09:10:00"));
		assertTrue(Screen.shows(lpq, "Total results: " + found.size()));
	}

	@Test
	public void resultsPageOnAndHiddenRecordsLeaveTheList() {
		sightings("PAGE1", 60);
		ActivityLPQuery lpq = open();
		search(lpq, "PAGE1");
		assertEquals(50, records(lpq).size());
		nextPage(lpq);
		assertEquals(60, records(lpq).size());

		Screen.click(lpq, R.id.ButtonNavigationLPQueryDelete);
		pick(lpq, R.id.ListLPQueryResult, 0);
		pick(lpq, R.id.ListLPQueryResult, 1);
		Screen.click(lpq, R.id.ButtonConfirmDeleteLPQuery);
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
		Screen.click(lpq, R.id.ButtonNavigationLPQueryBack);
		Screen.settle();
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Metro ABC"));
		assertTrue(m_pServers.learn.data.savedFilters.stream().anyMatch(f -> f.name.equals("Metro ABC") && f.query.plate.equals("ABC1234")));
	}

	@Test
	public void aSavedFilterRunsAndItsResultsPageOn() {
		sightings("ABC1234", 55);
		long total = m_pServers.learn.data.detections.stream().filter(d -> d.plate.equals("ABC1234")).count();
		ActivityLPQuery lpq = open();
		Screen.click(lpq, R.id.LabelLPQTitleSavedSearch);
		pick(lpq, R.id.ListLPQSearchPlateSaved, "Camry sightings");
		Screen.settle();
		assertEquals(50, records(lpq).size());
		assertTrue(Screen.shows(lpq, "Total results: " + total));
		nextPage(lpq);
		assertEquals(Screen.alert(), total, records(lpq).size());
	}

	@Test
	public void aDetectionOpensWithItsDetailsAndImages() throws Exception {
		ActivityLPQuery lpq = open();
		search(lpq, "XYZ987");
		pick(lpq, R.id.ListLPQueryResult, records(lpq).indexOf("XYZ987 2026-12-02 09:10:00"));
		Screen.settle();
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Hit Information"));
		assertTrue(Screen.shows(lpq, "NV"));
		assertTrue(Screen.shows(lpq, "Local Hotlist"));
		assertNotNull(Screen.view(lpq, R.id.ImageInfoPlate));
		assertNotNull(Screen.view(lpq, R.id.ImageInfoFull));
		String images = ((MCApplication) lpq.getApplication()).getString("ImageDirectory");
		LearnData.Detection detection = m_pServers.learn.data.detection("5003");
		assertArrayEquals(detection.plateImage, Files.readAllBytes(new File(images, "5003_20261202_Plate.jpg").toPath()));
		assertArrayEquals(detection.carImage, Files.readAllBytes(new File(images, "5003_20261202_Full.jpg").toPath()));
	}

	@Test
	public void aDetectionOpenedAfterTheSessionEndedAsksToLogInAgain() {
		ActivityLPQuery lpq = open();
		search(lpq, "XYZ987");
		m_pServers.learn.closeSession(LEARNInterface.GetToken());
		pick(lpq, R.id.ListLPQueryResult, 0);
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
		GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(found.size(), google.getMarkers().size());
		int i = found.indexOf("ABC1234 2026-12-01 14:05:00");
		assertEquals(34.0522, google.getMarkers().get(i).getPosition().latitude, 1e-6);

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
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "officer", "Patrol#1");
		Screen.settle();
		Screen.click(loader, R.id.ButtonLicensePlateQuery);
		Screen.settle();
		return Screen.follow(loader);
	}

	private void search(ActivityLPQuery lpq, String plate) {
		Screen.type(lpq, R.id.EditLPQPlateNumber, plate);
		Screen.click(lpq, R.id.ButtonLPQSearch);
		Screen.settle();
	}

	/** Opens the From or To picker, sets a day of December 2026 and a time, and saves it. */
	private void pickTime(Activity activity, int button, int day, int hour, int minute) {
		Screen.click(activity, button);
		((DatePicker) Screen.view(activity, R.id.datePicker1)).updateDate(2026, 11, day);
		((TimePicker) Screen.view(activity, R.id.timePicker1)).setHour(hour);
		((TimePicker) Screen.view(activity, R.id.timePicker1)).setMinute(minute);
		Screen.click(activity, R.id.ButtonSelectDateTimeSave);
	}

	/** Taps the row of a list that shows this text. */
	private void pick(Activity activity, int list, String text) {
		ListView view = Screen.view(activity, list);
		for (int i = 0; i < view.getCount(); i++) {
			if (texts(row(view, i)).contains(text + "\n")) {
				pick(activity, list, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in:\n" + Screen.text(activity));
	}

	private void pick(Activity activity, int list, int position) {
		ListView view = Screen.view(activity, list);
		View row = row(view, position);
		pause();
		view.performItemClick(row, position, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls the list until the row at this position shows, and gives its view. */
	private static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			Screen.waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A user's taps come no sooner than the app's guard against double presses allows. */
	private static void pause() {
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Scrolls the result list to its end and taps the page button there. */
	private void nextPage(Activity activity) {
		ListView list = Screen.view(activity, R.id.ListLPQueryResult);
		row(list, list.getCount() - 1);
		clickText(activity, "Next");
		Screen.settle();
	}

	/** Taps the shown button with this text, topmost window first. */
	private void clickText(Activity activity, String text) {
		for (View root : Screen.roots(activity)) {
			Button button = find(root, text);
			if (button != null) {
				pause();
				button.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no button " + text + " on:\n" + Screen.text(activity));
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	/** The records the result list holds, as "PLATE GMT-time", without its page buttons. */
	private static List<String> records(Activity activity) {
		ListView list = Screen.view(activity, R.id.ListLPQueryResult);
		List<String> records = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof VPlateInfo)
				records.add(((VPlateInfo) list.getItemAtPosition(i)).PlateNumber + " " + ((VPlateInfo) list.getItemAtPosition(i)).GMTDateTime);
		}
		return records;
	}

	/** Sightings of a plate, one an hour through November 2026, added to the server's detections. */
	private void sightings(String plate, int count) {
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
