// Drives the app under Robolectric the way a user does: waits for the screen to settle, reads its
// text, types into fields, clicks, taps list rows and picks spinner entries, across the activity's
// window and any dialog on top of it, and opens the screens it starts.
package com.midavex.solutions.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.midavex.solutions.mobilecompanion.ActivityLoader;
import com.midavex.solutions.mobilecompanion.R;
import com.midavex.solutions.widget.BadgeView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public final class Screen {

	private Screen() {
	}

	/**
	 * Runs the main looper with its clock following real time, letting background threads post,
	 * until the condition holds (10 s at most).
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The roots shown now: the activity's content, then every dialog still showing, topmost last. */
	public static List<View> roots(Activity activity) {
		List<View> roots = new ArrayList<>();
		roots.add(activity.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing())
				roots.add(dialog.getWindow().getDecorView());
		}
		return roots;
	}

	/** Every visible text on the screen, one per line. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		for (View root : roots(activity))
			collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = view instanceof EditText ? ((EditText) view).getText() : ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				sb.append(text.toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	/** Every text under the view, shown or not, one per line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The text of the shown text view or field with this id. */
	public static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	public static boolean shows(Activity activity, String text) {
		return text(activity).contains(text);
	}

	/** The shown view with this id, topmost window first. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Activity activity, int id) {
		List<View> roots = roots(activity);
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = roots.get(i).findViewById(id);
			if (view != null && view.isShown())
				return (T) view;
		}
		return null;
	}

	public static void type(Activity activity, int id, String text) {
		EditText field = view(activity, id);
		field.setText(text);
	}

	/** The message of the alert shown on top (a progress dialog is no alert), or null. */
	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
				? String.valueOf(Shadows.shadowOf(dialog).getMessage()) : null;
	}

	/** Presses a button of the alert on top: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	public static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits as a user's next tap does: no sooner than the app's 400 ms guard against double presses allows. */
	public static void pause() {
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks as a user does, no sooner than the app's 400 ms guard against double presses allows. */
	public static void click(Activity activity, int id) {
		pause();
		View view = view(activity, id);
		if (view == null)
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " shown on:\n" + text(activity));
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button the screen made itself (no id), as a user does once it shows. */
	public static void press(View button) {
		pause();
		if (!waitFor(button::isShown))
			throw new AssertionError("the button is not shown");
		button.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the shown button with this text, the activity's own window searched first. */
	public static void clickText(Activity activity, String text) {
		for (View root : roots(activity)) {
			Button button = button(root, text);
			if (button != null) {
				pause();
				button.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no button " + text + " on:\n" + text(activity));
	}

	private static Button button(View view, String text) {
		if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the shown row holding this text, or else the first such row of the list, scrolled to. */
	public static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		for (int position = 0; position < list.getCount(); position++) {
			if (text(row(list, position)).contains(text)) {
				clickRow(list, position);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + text(list));
	}

	/** Taps the row at this position, scrolled to first if need be. */
	public static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls the list until the row at this position shows, as a user's swipe does, and gives its view. */
	public static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Picks the entry showing this text from the spinner, as a user does from its drop-down list. */
	public static void choose(Activity activity, int id, String text) {
		Spinner spinner = view(activity, id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
				spinner.setSelection(i, false);
				settle();
				return;
			}
		}
		throw new AssertionError("no " + text + " in the list");
	}

	/** Opens the From or To picker the button shows, sets the day and time (month 1 to 12) and saves them. */
	public static void pickTime(Activity activity, int button, int year, int month, int day, int hour, int minute) {
		click(activity, button);
		((DatePicker) view(activity, R.id.datePicker1)).updateDate(year, month - 1, day);
		((TimePicker) view(activity, R.id.timePicker1)).setHour(hour);
		((TimePicker) view(activity, R.id.timePicker1)).setMinute(minute);
		click(activity, R.id.ButtonSelectDateTimeSave);
	}

	/** Whether the image view is there, visible, and shows a picture. */
	public static boolean picture(ImageView image) {
		return image != null && image.getVisibility() == View.VISIBLE && image.getDrawable() != null;
	}

	/** The unread count shown on the main menu's Hotlist Alerts tile, or null. */
	public static String badge(ActivityLoader loader) {
		View tile = view(loader, R.id.ButtonHotListAlerts);
		ViewGroup frame = (ViewGroup) tile.getParent();
		String count = null;
		// The badge last put on the tile is the one on top.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof BadgeView && frame.getChildAt(i).isShown())
				count = ((TextView) frame.getChildAt(i)).getText().toString();
		}
		return count;
	}

	/** The map of the screen's map fragment. */
	public static GoogleMap map(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Starts the app as a user does and waits for the login screen. */
	public static ActivityLoader start() {
		ActivityLoader loader = Robolectric.buildActivity(ActivityLoader.class).setup().get();
		if (!waitFor(() -> view(loader, R.id.ButtonLogIn) != null))
			throw new AssertionError("no login screen:\n" + text(loader));
		return loader;
	}

	/** Types the credentials on the login screen, presses Log In and lets the reply arrive. */
	public static void logIn(ActivityLoader loader, String user, String password) {
		type(loader, R.id.EditUsername, user);
		type(loader, R.id.EditPassword, password);
		click(loader, R.id.ButtonLogIn);
		waitFor(() -> alert() != null || view(loader, R.id.ButtonLogIn) == null);
	}

	/** From the program's start: logs the user in and opens the module behind this main-menu tile. */
	public static <T extends Activity> T open(String user, String password, int tile) {
		ActivityLoader loader = start();
		logIn(loader, user, password);
		settle();
		click(loader, tile);
		return follow(loader);
	}

	/**
	 * Opens the screen the given one has started, as the system would, once it is ready: not
	 * closing, no alert and no progress dialog.
	 */
	public static <T extends Activity> T follow(Activity from) {
		T next = started(from);
		waitFor(() -> false == next.isFinishing() && alert() == null && !progress());
		return next;
	}

	/** Opens the screen the given one has started, as the system would; the new screen's own notices may show. */
	public static <T extends Activity> T next(Activity from) {
		T next = started(from);
		settle();
		return next;
	}

	/** The screen the given one has started (waiting for the start), built as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T started(Activity from) {
		waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no screen started from:\n" + text(from));
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished screen's result back to the screen that started it, as the system would. */
	public static void returnTo(Activity parent, Activity child) {
		Intent started = Shadows.shadowOf(parent).peekNextStartedActivityForResult() != null
				? Shadows.shadowOf(parent).getNextStartedActivityForResult().intent : child.getIntent();
		Shadows.shadowOf(parent).receiveResult(started, Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Whether a progress dialog is showing. */
	public static boolean progress() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	/** Waits until no progress dialog shows: the request under way has answered. */
	public static void settle() {
		waitFor(() -> !progress());
	}
}
