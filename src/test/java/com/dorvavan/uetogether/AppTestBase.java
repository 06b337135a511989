package com.dorvavan.uetogether;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.ApiServer;
import unnamed.ClickGuard;

/**
 * Runs each test against its own server stand-in, on a free port that the app's base URL setting
 * points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("uetogether.api", server.baseUrl());
		// The click guard keeps the last tap's time in a static field, which outlives the clock
		// that Robolectric resets for each test.
		Field lastTime = ClickGuard.class.getDeclaredField("lastTime");
		lastTime.setAccessible(true);
		lastTime.setLong(null, Long.MIN_VALUE / 2);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the seeded patient in through the login screen, with the code the server issued. */
	protected void logIn() throws Exception {
		final String mobile = "13800138000";
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(mobile);
		login.findViewById(R.id.login_send_code_btn).performClick();
		waitUntil(() -> server.lastCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(server.lastCode(mobile));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> login.isFinishing());
	}

	/** Lets the main looper run until the condition holds: the server's replies come on okhttp's threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** The texts of every shown TextView under the view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
