/*
 * Helpers for tests of the doctor-side screens: logging in by SMS code, looking up server rows,
 * typing, tapping, picking a photo and following the screen an activity started. logInDoctor reads
 * the login code from the fake server's last sent message, so it needs no fixed code. The other
 * helpers work on any activity and assume the Robolectric shadows that the calling test sets up.
 */
package com.dorvavan.uetogether;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The doctor-side screens' tests: the seeded doctor 王建国 (id 101) logs in, then screens are opened and tapped. */
public abstract class DoctorTestBase extends AppTestBase {

	/**
	 * Logs in with the doctor's mobile: it requests a code, waits until the server has sent one,
	 * types it as the password, taps login and waits for the login screen to finish.
	 */
	protected void logInDoctor() throws Exception {
		final String mobile = "13600136001";
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		type(login, R.id.login_account_et, mobile);
		login.findViewById(R.id.login_send_code_btn).performClick();
		waitUntil(() -> server.lastCode(mobile) != null);
		type(login, R.id.login_pwd_et, server.lastCode(mobile));
		tap(login, R.id.login_btn);
		waitUntil(() -> login.isFinishing());
	}

	/**
	 * Returns the first row of the named server table whose id equals the given id, or null when
	 * there is none; optLong reads a missing id as 0.
	 */
	protected JSONObject row(String table, long id) throws Exception {
		for (int i = 0; i < server.data().getJSONArray(table).length(); i++) {
			if (server.data().getJSONArray(table).getJSONObject(i).optLong("id") == id) {
				return server.data().getJSONArray(table).getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Sets the text of the EditText with this id on the activity.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Advancing the system clock a second before each click keeps two taps in a row from landing
	 * within a second of each other.
	 */
	protected static void tap(Activity a, int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(id).performClick();
	}

	/** Picks a picture "from the gallery" in the picker dialog the tap opened: the picture's bytes land where the pick asked. */
	protected static void pickPhoto(Activity a, byte[] picture) throws Exception {
		// Item 1 of the latest alert dialog is the gallery choice; the picker then starts an
		// activity for a result whose intent carries the output Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The picture's bytes are written to the file path of EXTRA_OUTPUT, and only then is
		// RESULT_OK delivered with an empty intent, so the activity finds the file in place when
		// it handles the result.
		Files.write(Paths.get(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), picture);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent());
	}

	/** Taps the shown view under root whose text is text. */
	protected static boolean tapText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tapText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the activity of the given type from the intent and takes it through setup.
	 */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the activity started last, opened from its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}
}
