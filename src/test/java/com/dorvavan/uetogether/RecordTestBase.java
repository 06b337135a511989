/*
 * Shared steps for tests that walk from screen to screen. A screen's started intent is turned into
 * a real activity, and results are fed back by hand. The camera is faked by writing image bytes to
 * the file the photo helper exposes. next only peeks at the started intent while returnTo consumes
 * it, so each opened screen needs next and then returnTo, in that order.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.PicGridHelper;

/**
 * Helpers of the record area's tests: follow a screen to the next, hand results back, take photos,
 * find rows and log in as another user.
 */
public abstract class RecordTestBase extends AppTestBase {
	/**
	 * Image bytes used as every faked camera photo.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/** Starts the screen the activity last started, with the intent it built. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Peeks rather than takes, leaving the intent queued for returnTo to consume.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// The class comes from the intent's component name; the unchecked cast means a mismatch
		// with the caller's type fails with ClassCastException at the call site.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Hands the screen that opened the other one the result that the other one finished with. */
	static void returnTo(Activity from, Activity finished) {
		// Fails the test if the screen has not finished, since its result would not be final.
		assertTrue(finished.isFinishing());
		// Consumes the intent that next left queued and delivers the finished screen's result code
		// and intent.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Taps the grid's add cell and lets the camera hand back a photo. */
	static void addPhoto(Activity activity, ViewGroup grid, PicGridHelper helper) throws Exception {
		fileCameraPhotos();
		// The add cell is the grid's last child; clicking it starts a camera intent for result.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo straight into the helper's photo file before RESULT_OK is delivered.
		FileOutputStream out = new FileOutputStream(helper.getPhotoHelper().getPhotoFile());
		out.write(PNG);
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}


	/** Taps the view under root that shows the text; false if there is none. */
	static boolean tap(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			// The click's return value is ignored; any view showing the text counts as found.
			return root.performClick() || true;
		}
		// Searches children depth-first and stops at the first match.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tap(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first row whose key, read as a string, equals value's string form, so the int 2
	 * matches an id of 2; null when no row matches.
	 */
	static JSONObject find(JSONArray rows, String key, Object value) {
		for (int i = 0; i < rows.length(); i++) {
			if (String.valueOf(value).equals(rows.optJSONObject(i).optString(key))) {
				return rows.optJSONObject(i);
			}
		}
		return null;
	}

	/** Logs the user with the mobile in through the login screen, with the code the server issued. */
	protected void logIn(String mobile) throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(mobile);
		login.findViewById(R.id.login_send_code_btn).performClick();
		// Polls until the server has issued a code for this mobile, then types that code as the
		// password.
		waitUntil(() -> server.lastCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(server.lastCode(mobile));
		// Moves the system clock on by a second before the login click.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> login.isFinishing());
	}
}
