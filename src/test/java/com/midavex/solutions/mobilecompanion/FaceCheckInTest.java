package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.facesearch.ActivityFSMCheckIn;
import com.midavex.solutions.facesearch.ActivityMainFSCheckIn;
import com.midavex.solutions.facesearch.FaceSearchMobileCheckIn;
import com.midavex.solutions.host.Device;
import com.midavex.solutions.host.FaceData;
import com.midavex.solutions.host.FaceServer;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;
import com.midavex.solutions.host.ShadowFaceCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Face Search Check-In from its own launcher entry, against the face-server stand-in. Native
 * graphics: captured and downloaded pictures are decoded, cropped and turned for real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCheckInTest {

	private Servers m_pServers;
	private FaceServer m_pFace;

	@Before
	public void startServers() throws Exception {
		m_pServers = Servers.start(RuntimeEnvironment.getApplication());
		m_pFace = m_pServers.face;
	}

	@After
	public void stopServers() {
		m_pServers.close();
	}

	/** Starts the check-in from its launcher icon and lets its checks run. */
	private static FaceSearchMobileCheckIn launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), FaceSearchMobileCheckIn.class));
		FaceSearchMobileCheckIn login = Robolectric.buildActivity(FaceSearchMobileCheckIn.class, intent).setup().get();
		Screen.waitFor(() -> Screen.view(login, R.id.ButtonLogin) != null || Screen.alert() != null);
		return login;
	}

	/** Logs fsofficer in; the check-in camera opens and its notice is answered. */
	private static ActivityFSMCheckIn logIn(FaceSearchMobileCheckIn login) {
		Screen.type(login, R.id.EditUserName, "fsofficer");
		Screen.type(login, R.id.EditPassword, "Face#1");
		Screen.click(login, R.id.ButtonLogin);
		Screen.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
		assertNotNull("no check-in after login:\n" + Screen.text(login), intent);
		ActivityFSMCheckIn camera = Robolectric.buildActivity(ActivityFSMCheckIn.class, intent).setup().get();
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		return camera;
	}

	/** Takes a picture of what the camera is aimed at; returns the strip of candidates. */
	private static ViewGroup shoot(Activity camera, String frame) {
		ShadowFaceCamera.aim(frame);
		Screen.click(camera, R.id.ButtonCapture);
		ViewGroup strip = camera.findViewById(R.id.LayoutViewResult);
		Screen.waitFor(() -> strip.getChildCount() > 0 || Screen.alert() != null);
		Screen.settle();
		return strip;
	}

	/** Chooses the entry at this position of a spinner; returns the text it shows. */
	private static String select(Activity activity, int id, int position) {
		Spinner spinner = Screen.view(activity, id);
		spinner.setSelection(position);
		ShadowLooper.idleMainLooper();
		Screen.settle();
		return String.valueOf(spinner.getSelectedItem());
	}

	/** Opens the settings with the menu key, chooses this entry of a spinner and saves; returns the entry's text. */
	private static String setting(ActivityFSMCheckIn camera, int id, int position) {
		camera.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screen.settle();
		String chosen = select(camera, id, position);
		Screen.click(camera, android.R.id.button1);
		return chosen;
	}

	/** With no network the start stops at its check; connected, it shows its login screen. */
	@Test
	public void startChecksTheNetworkFirst() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		FaceSearchMobileCheckIn login = launch();
		assertEquals("Your device is not connected to a network. Connect to a network and try again.", Screen.alert());
		// The user opens the network settings, connects and comes back.
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Device.ready(app);
		Intent settings = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(login).receiveResult(settings, Activity.RESULT_CANCELED, null);
		Screen.waitFor(() -> Screen.view(login, R.id.ButtonLogin) != null);
		assertNotNull(Screen.text(login), Screen.view(login, R.id.ButtonLogin));
	}

	/** The login screen is titled for the check-in; a wrong password gets the server's message. */
	@Test
	public void logInToTheFaceServer() {
		FaceSearchMobileCheckIn login = launch();
		assertTrue(Screen.text(login), Screen.shows(login, "FaceSearch CheckIn"));
		Screen.type(login, R.id.EditUserName, "fsofficer");
		Screen.type(login, R.id.EditPassword, "wrong");
		Screen.click(login, R.id.ButtonLogin);
		Screen.waitFor(() -> Screen.alert() != null);
		assertEquals(FaceServer.INVALID_USER, Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		ActivityFSMCheckIn camera = logIn(login);
		assertTrue(Screen.text(camera), Screen.shows(camera, "Search Mode"));
		assertTrue(m_pFace.calls.toString(), m_pFace.calls.toString().matches(".*login.*getbaselist.*getmsa.*getcounty.*"));
	}

	/** A captured face is searched; a candidate's details show, it is verified and its history shows. */
	@Test
	public void checkInAPerson() {
		ActivityFSMCheckIn camera = logIn(launch());
		ViewGroup strip = shoot(camera, "camera_jordan_lee_probe.jpg");
		assertEquals(5, strip.getChildCount());
		assertTrue(Screen.text(camera), Screen.shows(camera, "Search Results\nJordan A Lee\n"));

		strip.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.text(camera), Screen.shows(camera, "Reference:\nBK-26-1001\nGallery Data\nSSN:\nA1001"));
		Screen.click(camera, R.id.ButtonVerify);
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(2, m_pFace.data.person("G1001").history.size());

		// The verified match is now a sighting in the candidate's history.
		Screen.waitFor(() -> strip.getChildAt(0).isEnabled());
		strip.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		Screen.click(camera, R.id.LabelHistory);
		Screen.settle();
		ViewGroup history = Screen.view(camera, R.id.LayoutGalleryHistory);
		assertEquals(2, history.getChildCount());
		assertTrue(Screen.text(camera), Screen.shows(camera, "2026-11-20 10:15:00"));
	}

	/** In learning mode the captured person is added to a gallery. */
	@Test
	public void addThePersonInLearningMode() {
		ActivityFSMCheckIn camera = logIn(launch());
		Screen.click(camera, R.id.ButtonModeSearch);
		Screen.click(camera, R.id.ButtonModeLearning);
		ShadowFaceCamera.aim("camera_kim_rivera_probe.jpg");
		Screen.click(camera, R.id.ButtonCapture);
		Screen.waitFor(() -> Screen.view(camera, R.id.ButtonAdd) != null);
		Screen.settle();
		Screen.type(camera, R.id.EditFirstName, "Casey");
		Screen.type(camera, R.id.EditLastName, "Quinn");
		assertEquals("Person of Interest", select(camera, R.id.SpinnerGalleryType, 3));
		assertEquals("Nevada", select(camera, R.id.SpinnerState, 2));
		Screen.click(camera, R.id.ButtonAdd);
		Screen.settle();
		assertEquals("The record was added to the gallery.", Screen.alert());

		FaceData.Person added = m_pFace.data.people.get(m_pFace.data.people.size() - 1);
		assertEquals("Casey Quinn", added.fullName());
		assertEquals(3, added.galleryType);
		assertEquals(29, added.state);
		assertEquals("fsofficer", added.user);
	}

	/** Settings chosen from the menu key are used by the next check-in. */
	@Test
	public void settingsAreUsedByTheNextCheckIn() {
		ActivityFSMCheckIn camera = logIn(launch());
		assertEquals("Top 3", setting(camera, R.id.SpinnerLevelSearch, 0));
		assertEquals(3, shoot(camera, "camera_jordan_lee_probe.jpg").getChildCount());
	}

	/** A gallery type chosen in the settings limits the next check-in to that type's people. */
	@Test
	public void aGalleryTypeChosenInTheSettingsLimitsTheCheckIn() {
		ActivityFSMCheckIn camera = logIn(launch());
		assertEquals("Missing Person", setting(camera, R.id.SpinnerGalleryType, 2));
		ViewGroup strip = shoot(camera, "camera_jordan_lee_probe.jpg");
		assertEquals(2, strip.getChildCount());
		assertTrue(Screen.text(camera), Screen.shows(camera, "Kim Rivera") && !Screen.shows(camera, "Jordan A Lee"));
	}

	/** Leaving the camera opens the check-in menu, whose menu codes and logout work. */
	@Test
	public void checkInMenuAndLogout() {
		FaceSearchMobileCheckIn login = launch();
		ActivityFSMCheckIn camera = logIn(login);
		camera.onBackPressed();
		Screen.returnTo(login, camera);
		Activity menu = Screen.follow(login);
		assertEquals(ActivityMainFSCheckIn.class, menu.getClass());
		assertTrue(Screen.text(menu), Screen.shows(menu, "FaceSearch CheckIn") && Screen.shows(menu, "Add To Gallery"));

		// A screen opened from the menu closes with the Face Capture code, as its drawer menu does
		// (Robolectric draws no drawer); the menu opens the check-in camera.
		Screen.click(menu, R.id.ButtonViewGallery);
		VActivity gallery = Screen.follow(menu);
		gallery.dismiss(VEnum.SubActivityReturnCode.CodeMenuFacialRecognitionFaceCapture.ordinal());
		Screen.returnTo(menu, gallery);
		assertEquals(ActivityFSMCheckIn.class.getName(),
				Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		Screen.click(menu, R.id.ButtonLogout);
		assertTrue(menu.isFinishing());
		Screen.returnTo(login, menu);
		assertNotNull(Screen.text(login), Screen.view(login, R.id.ButtonLogin));
		assertEquals("", ((EditText) Screen.view(login, R.id.EditPassword)).getText().toString());
	}
}
