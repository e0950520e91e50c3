/*
 * Drives the LP Scan screens under Robolectric against the test servers held by the Servers rule.
 * Each test logs in, opens LP Scan and uses scan() to capture a picture through the shadowed
 * camera; the record screen then reads the plate through the engine. The tests check what the
 * local database keeps, which states the engine is asked for, what is uploaded to the server and
 * what the settings save. The camera's aim is set through a static call and is cleared after each
 * test. The engine's list of requested states grows with each scan within a test.
 */
package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.midavex.solutions.database.LPScanDB;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;
import com.midavex.solutions.host.ShadowPlateCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LPScanTest {

	/** Where the device stands (the device stand-in's position): downtown, at the seed's first detection. */
	private static final double LAT = 34.0522, LON = -118.2437;

	@Rule
	public final Servers m_pServers = new Servers();

	/**
	 * The aim is set through a static call, so it is cleared here; otherwise a later test's
	 * capture could still read the last plate.
	 */
	@After
	public void aimAtNoPlate() {
		ShadowPlateCamera.aimAtPlate(null);
	}

	@Test
	public void aCaptureIsKeptOnTheDeviceWithItsPositionAndTime() throws Exception {
		ActivityLPScan lps = open();
		// Taken before the capture, so the record's GMT time, parsed by gmt(), can be checked to
		// lie within 60 s of it.
		long now = System.currentTimeMillis();
		scan(lps, "scan-ABC1234.jpg");
		// Leaving the record screen with Back keeps the capture locally, which is why the list
		// then counts one record.
		Screen.click(lps, R.id.ButtonNavigationBack);
		assertTrue(Screen.text(lps), Screen.shows(lps, "Total records: 1"));
		// Row 0 is the only row, so its database record is this capture.
		VLPScanInfo scan = record(lps, 0);
		assertEquals(LAT, scan.getLatitude(), 1e-9);
		assertEquals(LON, scan.getLongitude(), 1e-9);
		assertTrue(scan.GMTDateTime, Math.abs(gmt(scan.GMTDateTime) - now) < 60000);
		assertTrue(Screen.shows(lps, scan.getDate()) && Screen.shows(lps, scan.getTime()));
		// OriginalImage is a file path; a non-empty file means the picture was written to the
		// device.
		assertTrue(new java.io.File(scan.OriginalImage).length() > 0);
	}

	@Test
	public void theEngineReadsAKnownPlateAndNoneOtherwise() {
		ActivityLPScan lps = open();
		scan(lps, "scan-ABC1234.jpg");
		assertEquals("ABC1234", plate(lps));
		// The General profile asks the engine for the state at the device's position first.
		assertEquals("[CA]", m_pServers.lpr.states.toString());

		// A picture the engine does not know leaves the plate field empty, yet the state is still
		// asked for, so the list now holds two entries.
		Screen.click(lps, R.id.ButtonNavigationBack);
		scan(lps, "scan-QRS5555.jpg");
		assertEquals("", plate(lps));
		assertEquals("[CA, CA]", m_pServers.lpr.states.toString());
	}

	@Test
	public void aConfirmedPlateIsUploadedAndBecomesAHit() {
		ActivityLPScan lps = open();
		scan(lps, "scan-ABC1234.jpg");
		// An empty plate is refused with an alert and is not uploaded; the OK answer closes the
		// alert before the retry.
		Screen.type(lps, R.id.EditLPScanPlate, "");
		Screen.click(lps, R.id.ButtonLPScanSave);
		assertEquals("Please enter the plate number.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		// Typed in lower case, but the server's detection below is checked in upper case.
		Screen.type(lps, R.id.EditLPScanPlate, "abc1234");
		Screen.click(lps, R.id.ButtonLPScanSave);
		Screen.settle();
		assertEquals("The detection was uploaded. Do you want to keep a copy on this device?", Screen.alert());
		// Answering yes keeps a local copy, which is why the list ends with one record.
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		LearnData data = m_pServers.learn.data;
		// The upload is the last detection the server holds.
		LearnData.Detection d = data.detections.get(data.detections.size() - 1);
		assertEquals("ABC1234", d.plate);
		assertEquals(LAT, d.lat, 1e-9);
		assertEquals(LON, d.lon, 1e-9);
		assertEquals(data.user("officer").id, d.userId);
		assertTrue(d.time, Math.abs(gmt(d.time) - System.currentTimeMillis()) < 60000);
		assertTrue(d.plateImage.length > 0 && d.carImage.length > 0);
		// The hit is matched by identity, so it must refer to this very detection object.
		assertTrue(data.hits().stream().anyMatch(hit -> hit.detection == d));
		assertTrue(Screen.shows(lps, "Total records: 1"));
	}

	@Test
	public void localScansAreListedCorrectedOnlyWithLettersAndDigitsAndDeleted() {
		ActivityLPScan lps = open();
		scan(lps, "scan-ABC1234.jpg");
		// A hyphen is neither a letter nor a digit, so this edit is not kept and the list still
		// shows the engine's reading.
		Screen.type(lps, R.id.EditLPScanPlate, "AB-12");
		Screen.click(lps, R.id.ButtonNavigationBack);
		assertTrue(Screen.text(lps), Screen.shows(lps, "ABC1234"));

		openRow(lps, 0);
		assertEquals("ABC1234", plate(lps));
		// Only letters and digits, so this correction replaces the plate in the list.
		Screen.type(lps, R.id.EditLPScanPlate, "XYZ987");
		Screen.click(lps, R.id.ButtonNavigationBack);
		assertTrue(Screen.shows(lps, "XYZ987"));

		openRow(lps, 0);
		// Deletion asks for confirmation first; the list drops to zero records only after the yes.
		Screen.click(lps, R.id.ButtonLPScanDelete);
		assertEquals("Do you want to delete this capture?", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Screen.text(lps), Screen.shows(lps, "Total records: 0"));
	}

	@Test
	public void settingsNameTheEngineAndTheProfileItReadsWith() {
		ActivityLPScan lps = open();
		Screen.click(lps, R.id.ButtonLPScanSettings);
		assertEquals(m_pServers.lpr.address(), Screen.text(lps, R.id.EditLPScanServer));
		// The same host written differently, so the check below shows the preference holds the
		// text as typed, not the address shown at first.
		String typed = m_pServers.lpr.address().replace("127.0.0.1", "localhost");
		Screen.type(lps, R.id.EditLPScanServer, typed);
		// The Nevada choice is saved in the MobileCompanion preferences as the state code NV.
		Screen.choose(lps, R.id.SpinnerLPScanEngineProfile, "Nevada");
		Screen.click(lps, R.id.ButtonNavigationBack);
		SharedPreferences saved = lps.getSharedPreferences("MobileCompanion", 0);
		assertEquals(typed, saved.getString("LPRAddress", ""));
		assertEquals("NV", saved.getString("LPScanEngineProfile", ""));
		scan(lps, "scan-ABC1234.jpg");
		assertEquals("ABC1234", plate(lps));

		// General, chosen here, looks the state up by position as the default does.
		Screen.click(lps, R.id.ButtonNavigationBack);
		Screen.click(lps, R.id.ButtonLPScanSettings);
		Screen.choose(lps, R.id.SpinnerLPScanEngineProfile, "General");
		Screen.click(lps, R.id.ButtonNavigationBack);
		scan(lps, "scan-ABC1234.jpg");
		// The Nevada scan sent NV as its state, and the General scan looked the state up by
		// position and sent CA.
		assertArrayEquals(new Object[] { "NV", "CA" }, m_pServers.lpr.states.toArray());
	}

	/** Logs in as the officer and opens LP Scan from its main-menu tile. */
	private static ActivityLPScan open() {
		// Takes the user name, the password and the id of the main-menu tile to press.
		return Screen.open("officer", "Patrol#1", R.id.ButtonLicensePlateScan);
	}

	/**
	 * Opens the camera, takes a picture of the plate scene, goes back and lets the record screen
	 * that opens read the plate.
	 */
	private static void scan(ActivityLPScan lps, String picture) {
		Screen.click(lps, R.id.ButtonLPScanCapture);
		// follow returns the activity that the click started, here the camera screen.
		ActivityLPScanCapture camera = Screen.follow(lps);
		// Aimed after the camera screen is up and before the shutter button is pressed, so the
		// capture takes this picture.
		ShadowPlateCamera.aimAtPlate(picture);
		Screen.click(camera, R.id.ButtonCapture);
		camera.onBackPressed();
		// Brings LP Scan back from the finished camera screen; settle lets the plate reading
		// answer before the caller checks the field.
		Screen.returnTo(lps, camera);
		Screen.settle();
	}

	private static String plate(ActivityLPScan lps) {
		return Screen.text(lps, R.id.EditLPScanPlate);
	}

	/** The local record of a row of the list. */
	private static VLPScanInfo record(ActivityLPScan lps, int position) {
		ListView list = Screen.view(lps, R.id.ListLPScanSavedRecords);
		// The app holds its LPScanDB under "LPScanDatabase"; a row's item id is the key that
		// getRecord looks up.
		LPScanDB db = (LPScanDB) ((MCApplication) lps.getApplication()).getObject("LPScanDatabase");
		return db.getRecord(list.getItemIdAtPosition(position));
	}

	private static void openRow(ActivityLPScan lps, int position) {
		Screen.clickRow(Screen.view(lps, R.id.ListLPScanSavedRecords), position);
		Screen.settle();
	}

	/**
	 * Parses a stored "yyyy-MM-dd HH:mm:ss" time as GMT into epoch milliseconds; text that does
	 * not parse fails the test, with the text as the message.
	 */
	private static long gmt(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return format.parse(time).getTime();
		} catch (java.text.ParseException e) {
			throw new AssertionError(time);
		}
	}
}
