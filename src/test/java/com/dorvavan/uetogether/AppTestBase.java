/*
 * Gives every Robolectric test its own ApiServer, resets the static state the app carries from one
 * test to the next, and after each test waits for pending calls before stopping the server. Tests
 * drive screens on the main looper while replies arrive on okhttp's threads, so waitUntil and
 * settle poll the looper and the HTTP clients' dispatchers instead of blocking. logIn goes through
 * the real login screen with the code the server recorded, texts reads a screen's visible text,
 * and fileCameraPhotos answers the media store's calls.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.user.LoginNewActivity;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import server.ApiServer;
import unnamed.ApiClient;
import unnamed.ClickGuard;
import unnamed.ImageLoader;
import unnamed.UserInfoHolder;

/**
 * Runs each test against its own server stand-in, on a free port that the app's base URL setting
 * points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, so tests never clash over a fixed one.
		server = ApiServer.start(0);
		// Must be set before any screen makes a call, since the app takes its base URL from this
		// property.
		System.setProperty("uetogether.api", server.baseUrl());
		// The click guard keeps the last tap's time in a static field, which outlives the clock
		// that Robolectric resets for each test.
		Field lastTime = ClickGuard.class.getDeclaredField("lastTime");
		// The field is private and static, so it is opened by reflection and written with a null
		// instance.
		lastTime.setAccessible(true);
		// Half of Long.MIN_VALUE, so that "now minus lastTime" cannot overflow: with now at 5000,
		// 5000 − (MIN_VALUE/2) is still a large positive gap, whereas subtracting MIN_VALUE itself
		// would wrap to a negative number.
		lastTime.setLong(null, Long.MIN_VALUE / 2);
		// The logged-in user's values are copied into static fields too (AppConstants, UserApi...):
		// the last test's user would still be there, with its gesture lock.
		UserInfoHolder.clear();
	}

	@After
	public void stopServer() throws Exception {
		// A reply still on its way would reach the next test's main looper: let each one come in first.
		settle();
		server.stop();
	}

	/** Waits until the app has handled the reply of every call it made. */
	protected static void settle() throws Exception {
		// Both parts are needed: a call can be finished while its reply is still queued on the
		// looper, and a handled reply can start a new call.
		waitUntil(() -> calls() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The calls of the app's HTTP clients (its API client's and its image loader's) not answered yet. */
	private static int calls() throws Exception {
		int n = 0;
		// Both classes are expected to keep a static OkHttpClient in a field named "client"; if
		// either field is renamed, getDeclaredField throws here.
		for (Class<?> c : new Class<?>[] { ApiClient.class, ImageLoader.class }) {
			Field client = c.getDeclaredField("client");
			client.setAccessible(true);
			Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
			// Queued calls are counted too, because the dispatcher holds back calls beyond its
			// limit of running calls.
			n += calls.getRunningCallCount() + calls.getQueuedCallCount();
		}
		return n;
	}

	/** Logs the seeded patient in through the login screen, with the code the server issued. */
	protected void logIn() throws Exception {
		final String mobile = "13800138000";
		// setup runs the full lifecycle, so the screen is shown and its views are ready for input.
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(mobile);
		login.findViewById(R.id.login_send_code_btn).performClick();
		// The code arrives only after the send-code request reaches the server, so the test polls
		// for it instead of reading it straight away.
		waitUntil(() -> server.lastCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(server.lastCode(mobile));
		// Moves the clock past the click guard, because the send-code button was tapped just
		// before.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishes itself only after a successful reply has been handled, which
		// marks the end of the login.
		waitUntil(() -> login.isFinishing());
	}

	/**
	 * Lets the main looper run until the condition holds: the server's replies come on okhttp's threads.
	 * It gives up after 30 s, time enough on a slow, busy machine.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 30 s in nanoseconds; nanoTime is used because Robolectric's shadowed clock only moves
		// when a test moves it.
		long end = System.nanoTime() + 30_000_000_000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			// Comparing the difference with zero, not the two values, keeps working even if
			// nanoTime wraps around.
			if (System.nanoTime() - end > 0) {
				fail("timed out");
			}
			// Sleeping gives okhttp's threads time to post their replies to the main looper before
			// the next idle.
			Thread.sleep(10);
		}
	}

	/** The texts of every shown TextView under the view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Any view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// EditTexts are TextViews too, so typed input is included, while empty texts are skipped.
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

	/** Files the photo of a camera intent in the media store as Android does, under its own file's address. */
	protected static void fileCameraPhotos() {
		// Answers only call, returning the file URI built from the string argument; every other
		// operation returns null or 0.
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}

			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// attachInfo gives the provider its context and authority, and it also runs onCreate.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Once registered under MediaStore.AUTHORITY, the app's media store calls in this test
		// reach this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}
}
