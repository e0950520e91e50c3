// Drives the app under Robolectric the way a user does: waits for the screen to settle, reads its
// text, types into fields and clicks, across the activity's window and any dialog on top of it.
package com.midavex.solutions.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midavex.solutions.mobilecompanion.ActivityLoader;
import com.midavex.solutions.mobilecompanion.R;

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

	/** Clicks as a user does, no sooner than the app's 400 ms guard against double presses allows. */
	public static void click(Activity activity, int id) {
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		View view = view(activity, id);
		if (view == null)
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " shown on:\n" + text(activity));
		view.performClick();
		ShadowLooper.idleMainLooper();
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

	/** Opens the screen the given one has just started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no screen started from:\n" + text(from));
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(type, intent).setup().get();
			waitFor(() -> false == next.isFinishing() && alert() == null && !progress());
			return next;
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
