/*
 * Adds helpers for the account tests on top of AppTestBase's per-test server and login.
 */
package com.dorvavan.uetogether;

import android.app.Activity;
import android.widget.EditText;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowSystemClock;

/** What the account screens' tests share: typing, tapping past the click guard, the seeded patient. */
public abstract class AccountTestBase extends AppTestBase {

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		// Without moving the clock a second ahead, two quick taps would fall inside the guard's
		// interval and the second would be dropped.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(id).performClick();
	}

	protected JSONObject user(int index) throws Exception {
		// Returns the server's live object, so changes to it change the seeded user for the rest
		// of the test.
		return server.data().getJSONArray("users").getJSONObject(index);
	}
}
