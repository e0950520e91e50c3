package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Spinner;

import com.midavex.solutions.facesearch.ActivityCapturedConfirm;
import com.midavex.solutions.facesearch.ActivityFaceCature;
import com.midavex.solutions.facesearch.ActivityMainFR;
import com.midavex.solutions.facesearch.ActivityMatchingFaceResult;
import com.midavex.solutions.facesearch.FaceSearchMobile;
import com.midavex.solutions.host.FaceData;
import com.midavex.solutions.host.FaceServer;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;
import com.midavex.solutions.host.ShadowFaceCamera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * Face Search from the main menu's tile, against the LEARN and face-server stand-ins. Native
 * graphics: captured and downloaded pictures are decoded, cropped and turned for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSearchTest {

	@Rule
	public final Servers m_pServers = new Servers();
	private FaceServer m_pFace;

	@Before
	public void useTheFaceServer() {
		m_pFace = m_pServers.face;
	}

	/** Taps a row of the list on the screen. */
	private static void tapRow(Activity activity, int row) {
		Screen.clickRow(Screen.view(activity, R.id.ListRecord), row);
		Screen.settle();
	}

	/** From the program's start: LEARN login, then the main menu's Face Search tile. */
	private Activity faceSearchTile(String learnUser, String learnPassword) {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, learnUser, learnPassword);
		Screen.click(loader, R.id.ButtonFaceSearch);
		return Screen.next(loader);
	}

	/** Logs in on the face-search login screen; the main screen opens and its notice is answered. */
	private ActivityMainFR logIn(Activity login, String user, String password) {
		Screen.type(login, R.id.EditUserName, user);
		Screen.type(login, R.id.EditPassword, password);
		Screen.click(login, R.id.ButtonLogin);
		ActivityMainFR main = Screen.next(login);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	/** The face-search main screen of fsofficer, on a device that knows the face server. */
	private ActivityMainFR officerMain() {
		return logIn(faceSearchTile("officer", "Patrol#1"), "fsofficer", "Face#1");
	}

	/** Takes a picture of what the camera is aimed at; the capture screen then closes. */
	private static ActivityFaceCature shoot(ActivityFaceCature camera, String frame) {
		ShadowFaceCamera.aim(frame);
		Screen.click(camera, R.id.ButtonCapture);
		Screen.waitFor(camera::isFinishing);
		return camera;
	}

	/** Face Capture from the main screen: the notice answered, the picture taken and checked. */
	private ActivityCapturedConfirm capture(ActivityMainFR main, String frame) {
		Screen.click(main, R.id.ButtonCaptureFace);
		ActivityFaceCature camera = Screen.next(main);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.returnTo(main, shoot(camera, frame));
		return Screen.next(main);
	}

	/** Add the face server, a wrong password gets the server's message, then log in. */
	@Test
	public void addTheServerAndLogIn() throws Exception {
		Activity login = faceSearchTile("officer", "Patrol#1");
		assertEquals(FaceSearchMobile.class, login.getClass());
		Screen.choose(login, R.id.EditAddressNFLS, "Add New Server...");
		Screen.type(login, R.id.EditFaceSearchServer, m_pFace.address() + "/fsmobilenf");
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		String list = new String(Files.readAllBytes(new File(login.getExternalFilesDir(null), "fsserver.json").toPath()));
		assertTrue(list, list.contains("\"name\":\"" + m_pFace.address() + "\",\"stateid\":0,\"userID\":0,\"checked\":true"));

		Screen.type(login, R.id.EditUserName, "fsofficer");
		Screen.type(login, R.id.EditPassword, "wrong");
		Screen.click(login, R.id.ButtonLogin);
		Screen.waitFor(() -> Screen.alert() != null);
		assertEquals(FaceServer.INVALID_USER, Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		ActivityMainFR main = logIn(login, "fsofficer", "Face#1");
		assertTrue(Screen.text(main), Screen.shows(main, "Welcome  Dana Reyes"));
	}

	/** A LEARN user linked to a face-search user gets in without the form. */
	@Test
	public void linkedLearnUserLogsInWithoutTheForm() {
		Activity main = faceSearchTile("analyst", "Audit#2");
		assertEquals(ActivityMainFR.class, main.getClass());
		assertTrue(Screen.text(main), Screen.shows(main, "Welcome  Lou Park"));
	}

	/** A version reply without digits counts as version 0; the login goes on. */
	@Test
	public void loginGoesOnWhenTheVersionHasNoDigits() {
		m_pFace.data.version = "Face Search";
		ActivityMainFR main = logIn(faceSearchTile("officer", "Patrol#1"), "fsofficer", "Face#1");
		assertEquals(0, ((MCApplication) main.getApplication()).getLong("VersionWebFS"));
	}

	/** The main screen loads the server's filter lists, which the search settings offer. */
	@Test
	public void mainScreenLoadsTheFilterLists() {
		ActivityMainFR main = (ActivityMainFR) faceSearchTile("analyst", "Audit#2");
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.click(main, R.id.ButtonSettings);
		Activity settings = Screen.next(main);
		Spinner levels = Screen.view(settings, R.id.SpinnerLevelSearch);
		assertEquals(3, levels.getCount());
		assertEquals("Top 20", String.valueOf(levels.getItemAtPosition(2)));
		assertEquals("My watch list", String.valueOf(((Spinner) Screen.view(settings, R.id.SpinnerData)).getItemAtPosition(2)));
		assertTrue(m_pFace.calls.toString(), m_pFace.calls.toString().matches(".*getbaselist.*getmsa.*getcounty.*"));
	}

	/** A picture with no face is refused; a face is searched and its candidates shown with scores. */
	@Test
	public void captureAFaceAndSearchIt() {
		ActivityMainFR main = officerMain();
		ActivityCapturedConfirm wall = capture(main, "camera_wall.jpg");
		assertEquals("No face was found in the capture.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		// Back on the main screen, the camera opens again.
		Screen.returnTo(main, wall);
		ActivityFaceCature camera = Screen.next(main);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.returnTo(main, shoot(camera, "camera_jordan_lee_probe.jpg"));
		ActivityCapturedConfirm confirm = Screen.next(main);
		assertNull(Screen.alert());

		Screen.choose(confirm, R.id.SpinnerLevelSearch, "Top 3");
		Screen.click(confirm, R.id.ButtonSearch);
		ActivityMatchingFaceResult results = Screen.next(confirm);
		String text = Screen.text(results);
		assertTrue(text, text.matches("(?s).*Jordan A Lee\nFRQ: \\d+\n97\nRank: 1\n.*Rank: 3\n.*"));
		assertFalse(text, text.contains("Rank: 4"));
	}

	/** A verified candidate becomes a sighting in its history; mugshot details and pictures show. */
	@Test
	public void verifyAMatchAndSeeItsHistory() {
		ActivityMainFR main = officerMain();
		ActivityCapturedConfirm confirm = capture(main, "camera_jordan_lee_probe.jpg");
		Screen.click(confirm, R.id.ButtonSearch);
		ActivityMatchingFaceResult results = Screen.next(confirm);
		tapRow(results, 0);
		assertTrue(Screen.text(results), Screen.shows(results, "Exact match\nScore : 97"));

		Screen.click(results, R.id.ButtonVerify);
		Screen.choose(results, R.id.SpinnerVerifyStatus, "Confirmed match");
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals("The match was verified.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, m_pFace.data.person("G1001").history.size());

		Screen.click(results, R.id.HeaderDownloadHistory);
		Screen.click(results, R.id.LabelMugshotInfo);
		// The mugshot details and the history come from the face server after the taps.
		Screen.waitFor(() -> Screen.text(results).contains("PC 459 Burglary") && Screen.text(results).contains("History\n2026-11-20"));
		String text = Screen.text(results);
		assertTrue(text, text.contains("Booking No:\n26-1001") && text.contains("PC 459 Burglary"));
		assertTrue(text, text.contains("History\n2026-11-20 10:15:00"));
		assertTrue(new File(((MCApplication) results.getApplication()).getFullImagePath("G1001")).length() > 0);
	}

	/** An earlier capture is searched again from Browse Captured. */
	@Test
	public void searchAnEarlierCaptureAgain() {
		ActivityMainFR main = officerMain();
		ActivityCapturedConfirm confirm = capture(main, "camera_kim_rivera_probe.jpg");
		Screen.click(confirm, R.id.ButtonTopBack);
		// Back on the main screen the camera opens again; the user leaves it too.
		Screen.returnTo(main, confirm);
		ActivityFaceCature camera = Screen.next(main);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		camera.onBackPressed();
		Screen.returnTo(main, camera);

		Screen.click(main, R.id.ButtonBrowseCaptured);
		Activity captured = Screen.next(main);
		assertTrue(Screen.text(captured), Screen.shows(captured, "Total 1 records"));
		tapRow(captured, 0);
		Screen.click(captured, R.id.ButtonSearch);
		Activity results = Screen.next(captured);
		assertTrue(Screen.text(results), Screen.text(results).matches("(?s).*Kim Rivera\nFRQ: \\d+\n98\nRank: 1\n.*"));
	}

	/** A photo picked from the device's storage is searched. */
	@Test
	public void searchAPhotoFromTheDevice() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		Files.write(new File(pictures, "kim.jpg").toPath(), FaceData.picture("kim_rivera_probe.jpg"));
		ActivityMainFR main = officerMain();
		Screen.click(main, R.id.ButtonBrowsePhotos);
		Activity photos = Screen.next(main);
		tapRow(photos, 0);
		assertTrue(Screen.text(photos), Screen.shows(photos, "kim.jpg"));
		tapRow(photos, 0);
		Screen.click(photos, R.id.ButtonSearch);
		Activity results = Screen.next(photos);
		assertTrue(Screen.text(results), Screen.text(results).matches("(?s).*Kim Rivera\nFRQ: \\d+\n98\nRank: 1\n.*"));
	}

	/** The gallery filtered by country and name, one opened, and its face searched. */
	@Test
	public void browseTheGalleryAndSearchWithAFace() {
		ActivityMainFR main = officerMain();
		Screen.click(main, R.id.ButtonViewGallery);
		Activity gallery = Screen.next(main);
		Screen.choose(gallery, R.id.SpinnerCountry, "United States");
		assertEquals("All", String.valueOf(((Spinner) Screen.view(gallery, R.id.SpinnerMSA)).getSelectedItem()));
		Screen.type(gallery, R.id.EditFullName, "Lee");
		Screen.click(gallery, R.id.ButtonView);
		Activity results = Screen.next(gallery);
		assertTrue(Screen.text(results), Screen.shows(results, "Total 1 records\nWanted Person\nJordan A Lee"));

		tapRow(results, 0);
		assertTrue(Screen.text(results), Screen.shows(results, "Notes:\nTattoo on the left arm"));
		Screen.click(results, R.id.HeaderAddWatchList);
		Screen.waitFor(() -> m_pFace.data.watch("fsofficer", "G1001") != null);
		assertNotNull(m_pFace.data.watch("fsofficer", "G1001"));
		Screen.click(results, R.id.HeaderSearchFace);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Activity fromGallery = Screen.next(results);
		Screen.click(fromGallery, R.id.ButtonSearch);
		Activity matches = Screen.next(fromGallery);
		String text = Screen.text(matches);
		assertTrue(text, text.contains("Rank: 1") && !text.contains("Jordan A Lee"));
	}

	/** The watch list shows the user's watched subjects with their watch-list notes. */
	@Test
	public void watchListShowsTheWatchedSubjects() {
		ActivityMainFR main = officerMain();
		Screen.click(main, R.id.ButtonViewWatchList);
		Activity watchList = Screen.next(main);
		Screen.click(watchList, R.id.ButtonView);
		Activity results = Screen.next(watchList);
		assertTrue(Screen.text(results), Screen.shows(results, "Total 1 records\nWanted Person\nSam Carter"));
		tapRow(results, 0);
		assertTrue(Screen.text(results), Screen.shows(results, "Match Confidence:\n85"));
	}

	/** Saved matching settings are used by the next search. */
	@Test
	public void savedSettingsAreUsedByTheNextSearch() {
		ActivityMainFR main = officerMain();
		Screen.click(main, R.id.ButtonSettings);
		Activity settings = Screen.next(main);
		Screen.choose(settings, R.id.SpinnerData, "My watch list");
		Screen.choose(settings, R.id.SpinnerLevelSearch, "Top 3");
		Screen.click(settings, R.id.ButtonSave);
		assertEquals("The settings were saved.", Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.returnTo(main, settings);

		ActivityCapturedConfirm confirm = capture(main, "camera_jordan_lee_probe.jpg");
		assertEquals("Top 3", String.valueOf(((Spinner) Screen.view(confirm, R.id.SpinnerLevelSearch)).getSelectedItem()));
		Screen.click(confirm, R.id.ButtonSearch);
		String text = Screen.text(Screen.next(confirm));
		assertTrue(text, text.contains("Sam Carter\n") && !text.contains("Jordan A Lee"));
	}

	/** A captured person is added to a gallery. */
	@Test
	public void addAPersonToAGallery() {
		ActivityMainFR main = officerMain();
		ActivityCapturedConfirm confirm = capture(main, "camera_kim_rivera_probe.jpg");
		Screen.click(confirm, R.id.ButtonAddGallery);
		Activity add = Screen.next(confirm);
		Screen.type(add, R.id.EditFirstName, "Casey");
		Screen.type(add, R.id.EditLastName, "Quinn");
		Screen.choose(add, R.id.SpinnerGalleryType, "Person of Interest");
		Screen.choose(add, R.id.SpinnerState, "Nevada");
		Screen.click(add, R.id.ButtonAdd);
		Screen.settle();
		assertEquals("The record was added to the gallery.", Screen.alert());

		FaceData.Person added = m_pFace.data.people.get(m_pFace.data.people.size() - 1);
		assertEquals("Casey Quinn", added.fullName());
		assertEquals(3, added.galleryType);
		assertEquals(29, added.state);
		assertEquals("fsofficer", added.user);
	}

	/** Logging out of Face Search returns to the LEARN main menu, whose screens keep what they hold. */
	@Test
	public void logOutReturnsToTheMainMenu() {
		ActivityLoader loader = Screen.start();
		Screen.logIn(loader, "analyst", "Audit#2");
		Screen.click(loader, R.id.ButtonFaceSearch);
		ActivityMainFR main = Screen.next(loader);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.click(main, R.id.ButtonLogout);
		assertTrue(main.isFinishing());
		Screen.returnTo(loader, main);
		assertNotNull(Screen.view(loader, R.id.ButtonFaceSearch));
		assertTrue(Screen.text(loader), Screen.shows(loader, "Welcome Sam Analyst"));
		// What the main menu's screens keep is still there: the plate query searches with its filter.
		Screen.click(loader, R.id.ButtonLicensePlateQuery);
		Screen.settle();
		ActivityLPQuery lpq = Screen.follow(loader);
		Screen.type(lpq, R.id.EditLPQPlateNumber, "ABC1234");
		Screen.click(lpq, R.id.ButtonLPQSearch);
		Screen.type(lpq, R.id.EditAuditInquiryNumber, "C-2041");
		Screen.type(lpq, R.id.EditAuditInquiryReason, "Stolen car & its driver");
		Screen.click(lpq, R.id.ButtonAuditInquiryContinue);
		Screen.settle();
		assertTrue(Screen.text(lpq), Screen.shows(lpq, "Total results: 2"));
	}
}
