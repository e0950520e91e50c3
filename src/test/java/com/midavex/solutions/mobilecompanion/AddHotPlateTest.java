package com.midavex.solutions.mobilecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.midavex.solutions.communicate.LEARNInterface;
import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.host.LearnData;
import com.midavex.solutions.host.Screen;
import com.midavex.solutions.host.Servers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddHotPlateTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own Servers.
	 * Tests may seed or read its learn.data directly, as the paging test does before opening the
	 * screen.
	 */
	@Rule
	public final Servers m_pServers = new Servers();

	/** Logs the officer in and opens Add Hot Plate from its main-menu tile. */
	private ActivityAddHotPlate open() {
		return Screen.open("officer", "Patrol#1", R.id.ButtonCreateHotPlate);
	}

	/** Presses Add New and waits for the wizard with its lists. */
	private void openWizard(Activity screen) {
		Screen.click(screen, R.id.ButtonAddHotPlateAddNew);
		// The wizard counts as ready only when the Next button exists and no progress indicator
		// shows. Later typing and choosing therefore never run while the screen is still loading.
		Screen.waitFor(() -> Screen.view(screen, R.id.ButtonAddHotPlateNext) != null && !Screen.progress());
	}

	/** Presses Next and returns the alert it raised, answering it, or null. */
	private static String next(Activity screen) {
		Screen.click(screen, R.id.ButtonAddHotPlateNext);
		// Settling first lets any validation alert or server reply appear before Screen.alert() is
		// read.
		Screen.settle();
		String alert = Screen.alert();
		// Answering the alert dismisses it, so the same page can be corrected and Next pressed
		// again. A null return means Next moved on without raising anything.
		if (alert != null)
			Screen.answer(DialogInterface.BUTTON_POSITIVE);
		return alert;
	}

	/**
	 * Scans by exact plate text and returns the first match, or null when no hotlist entry has
	 * that plate.
	 */
	private static LearnData.Hotlist hotlist(LearnData data, String plate) {
		for (LearnData.Hotlist h : data.hotlists) {
			if (h.plate.equals(plate))
				return h;
		}
		return null;
	}

	@Test
	public void wizardChecksTheFormAndAddsAPlateWhoseDetectionsBecomeHits() {
		ActivityAddHotPlate screen = open();
		openWizard(screen);
		LearnData data = m_pServers.learn.data;

		Screen.type(screen, R.id.EditAddHotPlateHotPlate, "JK");
		// Validation reports one missing item per press, in this order: plate length ("JK" is too
		// short), then state, then alert type.
		assertEquals(screen.getString(R.string.message_hot_plate_length_required), next(screen));
		Screen.type(screen, R.id.EditAddHotPlateHotPlate, "JKL4567");
		assertEquals(screen.getString(R.string.message_state_required), next(screen));
		Screen.choose(screen, R.id.SpinnerAddHotPlateState, "CA");
		assertEquals(screen.getString(R.string.message_alert_required), next(screen));
		Screen.choose(screen, R.id.SpinnerAddHotPlateAlert, "Parking Violation");
		Screen.type(screen, R.id.EditAddHotPlateOwner, "Ana Diaz]]>");
		assertNull(next(screen));

		// Step two: a high alert level, one chosen user and a mail recipient, whose blocked domain
		// is refused unless the address is one the server allows.
		Screen.click(screen, R.id.CheckAddHotPlateAssignAlertLevel);
		Screen.choose(screen, R.id.SpinnerAddHotPlateAssignAlertLevel, screen.getString(R.string.label_high));
		Screen.choose(screen, R.id.SpinnerAddHotPlateDistribution, screen.getString(R.string.label_select_users));
		Screen.click(screen, R.id.ButtonAddHotPlateDistributionSelectUser);
		ListView users = Screen.view(screen, R.id.ListAddHotPlateSelectUser);
		// The Select User list holds the two users of the seeded data; only the row whose _data is
		// "Sam Analyst" is clicked.
		assertEquals(2, users.getCount());
		for (int i = 0; i < users.getCount(); i++) {
			if (((VData) users.getItemAtPosition(i))._data.equals("Sam Analyst"))
				users.performItemClick(null, i, i);
		}
		Screen.click(screen, R.id.ButtonSelectUserBack);
		Screen.click(screen, R.id.CheckAddHotPlateEmailRecipient);
		Screen.type(screen, R.id.EditAddHotPlateEmailRecipient, "desk@freemail.test");
		// The domain check runs when Next is pressed, so the refusal arrives as that press's
		// alert.
		assertEquals(screen.getString(R.string.message_email_domain), next(screen));
		Screen.type(screen, R.id.EditAddHotPlateEmailRecipient, "tips@freemail.test");
		assertNull(next(screen));
		// After the distribution page come the notes page and the comment page. Only the last
		// press submits the record and reports success.
		assertNull(next(screen)); // no notes
		assertEquals(screen.getString(R.string.message_create_hot_plate_success), next(screen)); // no comment

		LearnData.Hotlist added = hotlist(data, "JKL4567");
		assertNotNull(added);
		assertEquals("CA", added.state);
		assertEquals("Parking Violation", added.alert);
		// The "High" alert level is stored as 1.
		assertEquals(1, added.alertLevel);
		assertEquals("Ana Diaz]]>", added.owner);
		boolean bHit = false;
		// The test passes if at least one hit refers to detection 5002.
		for (LearnData.Hit hit : data.hits())
			bHit |= hit.detection.id == 5002;
		assertTrue(bHit);
	}

	@Test
	public void anAlertLevelUncheckedAgainIsNotSent() {
		ActivityAddHotPlate screen = open();
		openWizard(screen);
		Screen.type(screen, R.id.EditAddHotPlateHotPlate, "JKL4567");
		Screen.choose(screen, R.id.SpinnerAddHotPlateState, "CA");
		Screen.choose(screen, R.id.SpinnerAddHotPlateAlert, "Parking Violation");
		assertNull(next(screen));
		Screen.click(screen, R.id.CheckAddHotPlateAssignAlertLevel);
		Screen.choose(screen, R.id.SpinnerAddHotPlateAssignAlertLevel, screen.getString(R.string.label_high));
		// The second click unchecks the box again, after a level was already chosen.
		Screen.click(screen, R.id.CheckAddHotPlateAssignAlertLevel);
		Screen.choose(screen, R.id.SpinnerAddHotPlateDistribution, screen.getString(R.string.label_all_agency_users));
		assertNull(next(screen));
		assertNull(next(screen));
		assertEquals(screen.getString(R.string.message_create_hot_plate_success), next(screen));
		// -1 is what the stored record holds when no alert level is sent.
		assertEquals(-1, hotlist(m_pServers.learn.data, "JKL4567").alertLevel);
	}

	@Test
	public void aNewAlertTypeIsOfferedAtOnceAndTheFirstStaysChoosable() {
		ActivityAddHotPlate screen = open();
		openWizard(screen);
		Screen.click(screen, R.id.ButtonAddHotPlateAddAlert);
		Screen.type(screen, R.id.EditAddNewAlertName, "Amber Alert");
		Screen.click(screen, R.id.ButtonAddNewAlertCreate);
		Screen.settle();
		// Creating the alert type reports success through an alert that must be answered before
		// the form can be used.
		assertEquals(screen.getString(R.string.message_add_alert_type_success), Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);

		Spinner alerts = Screen.view(screen, R.id.SpinnerAddHotPlateAlert);
		// The new type is selected in the spinner at once, without reopening the wizard.
		assertEquals("Amber Alert", alerts.getSelectedItem().toString());
		LearnData data = m_pServers.learn.data;
		boolean bStored = false;
		for (LearnData.Source source : data.sources) {
			for (LearnData.Named alert : source.alerts)
				bStored |= source.id.equals(data.hotlistSource) && alert.name.equals("Amber Alert");
		}
		assertTrue(bStored);
		Screen.type(screen, R.id.EditAddHotPlateHotPlate, "JKL4567");
		Screen.choose(screen, R.id.SpinnerAddHotPlateState, "CA");
		// Switching back to the first type still passes the first page's checks.
		Screen.choose(screen, R.id.SpinnerAddHotPlateAlert, "Parking Violation");
		assertNull(next(screen));
	}

	/** Opens My Hot Plates and waits for its list. */
	private static ListView myHotPlates(Activity screen) {
		Screen.click(screen, R.id.ButtonAddHotPlateGetHotPlate);
		Screen.settle();
		// The list is read only after settling, once the server reply has filled it.
		return Screen.view(screen, R.id.ListAddHotPlateRecords);
	}

	@Test
	public void myHotPlatesComeFiftyToAPageWithTheRestOnTheNext() {
		// The officer has 53 plates on the hotlist: the 2 seeded and 51 more.
		for (int i = 0; i < 51; i++) {
			LearnData.Hotlist h = new LearnData.Hotlist();
			// Ids from 200 and plates TST100 to TST150 keep the added rows distinct from each
			// other.
			h.id = 200 + i;
			h.plate = "TST" + (100 + i);
			h.state = "NV";
			h.alert = "Parking Violation";
			h.source = "4";
			h.agency = "1";
			h.userId = 7;
			m_pServers.learn.data.hotlists.add(h);
		}
		ActivityAddHotPlate screen = open();
		ListView list = myHotPlates(screen);
		// 2 seeded plus 51 added gives the total of 53.
		assertTrue(Screen.shows(screen, String.format(screen.getString(R.string.label_total_record), 53)));
		// The first page shows 50 rows, and one footer row offers the rest.
		assertEquals(50, list.getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());

		Screen.pause();
		((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
		// Clicking the footer, which sits at the adapter's last position, loads the remaining 3
		// rows. The footer then goes away and the list holds all 53, so the next page is appended,
		// not swapped in.
		Screen.settle();
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(53, list.getCount());
	}

	@Test
	public void myHotPlatesTellOfAnEndedSession() {
		ActivityAddHotPlate screen = open();
		// Ending the session of the token the app holds makes its next LEARN call fail with the
		// invalid-token code.
		m_pServers.learn.closeSession(LEARNInterface.GetToken());
		myHotPlates(screen);
		assertEquals(screen.getString(R.string.ret_code_invalid_token), Screen.alert());
	}

	@Test
	public void aHotPlateShowsItsDetailsAndTakesAComment() {
		ActivityAddHotPlate screen = open();
		ListView list = myHotPlates(screen);
		for (int i = 0; i < list.getCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			// The record is found by its CarNumber column and clicked with the adapter's row id.
			if (row.getString(row.getColumnIndex("CarNumber")).equals("ABC1234"))
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
		}
		// Idling the main looper lets the details view draw before its text is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.shows(screen, "Stolen Vehicle"));
		assertTrue(Screen.shows(screen, "Lee Jordan"));

		Screen.click(screen, R.id.ButtonAddNewComment);
		Screen.type(screen, R.id.EditSubject, "Sighting");
		Screen.type(screen, R.id.EditComment, "Parked outside the depot.");
		// The positive answer submits the comment dialog with the subject and text typed into it.
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		Screen.settle();
		assertEquals(screen.getString(R.string.ret_code_success), Screen.alert());
		Screen.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Screen.shows(screen, "Parked outside the depot."));
		// The stored comment carries the logged-in officer as its user.
		LearnData.Comment comment = hotlist(m_pServers.learn.data, "ABC1234").comments.get(0);
		assertEquals("Sighting", comment.subject);
		assertEquals("officer", comment.user);
	}
}
