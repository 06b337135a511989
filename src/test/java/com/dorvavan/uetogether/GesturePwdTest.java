/*
 * Drives the gesture lock screens through Robolectric: the security settings open the manager, and
 * the manager starts the lock screen for a result. Patterns are drawn as touch events on the lock
 * view, and results are handed back by hand with receiveResult. The lock's values and the tries
 * left are static and shared, so the After hook resets them between tests.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.HandPwdManagerActivity;
import com.dorvavan.uetogether.activity.user.SecuritySettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.UserInfoHolder;

/** The gesture lock: set and saved from the settings, asked for by home, verified with five tries. */
public class GesturePwdTest extends AccountTestBase {

	@After
	public void logOut() {
		// the lock's values and the tries left are static: leave them as a new start has them
		UserInfoHolder.clear();
		GesturePwdActivity.setRemainingAttempts(5);
	}

	/** Draws the pattern through the cells (0 to 8, row by row) on the screen's lock view. */
	private static void draw(GesturePwdActivity screen, int... cells) {
		View lock = screen.findViewById(R.id.gp_lock_pattern_view);
		long t = SystemClock.uptimeMillis();
		// Runs cells.length + 1 times: DOWN on the first cell, MOVE on each later one, and UP
		// again on the last cell, reached through the Math.min clamp. For 0,1,2,5 that is DOWN 0,
		// MOVE 1, 2, 5, UP 5. At least one cell is needed.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Cell c lies in column c % 3 and row c / 3 and is touched at its centre; cell 5 gives
			// x = 2.5 * width / 3 and y = 1.5 * height / 3.
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (c % 3 + 0.5f) * lock.getWidth() / 3, (c / 3 + 0.5f) * lock.getHeight() / 3, 0));
		}
	}

	private static String hint(Activity screen) {
		return ((TextView) screen.findViewById(R.id.gp_top_hint_tv)).getText().toString();
	}

	@Test
	public void lockSetInSettingsIsSavedAndAskedForWhenHomeOpens() throws Exception {
		logIn();
		SecuritySettingsActivity settings = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
		tap(settings, R.id.ss_hand_layout_rl);
		HandPwdManagerActivity manager = Robolectric.buildActivity(HandPwdManagerActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Before a lock exists the extra options stay hidden; switching the lock on shows them.
		assertEquals(View.GONE, manager.findViewById(R.id.hpwd_other_layout_ll).getVisibility());
		tap(manager, R.id.hpwd_open_or_close_iv);
		assertEquals(View.VISIBLE, manager.findViewById(R.id.hpwd_other_layout_ll).getVisibility());
		tap(manager, R.id.hpwd_add_or_modify_lr);
		Intent setIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
		GesturePwdActivity set = Robolectric.buildActivity(GesturePwdActivity.class, setIntent).setup().get();

		draw(set, 0, 1, 2, 5);
		assertEquals("再次绘制解锁图案", hint(set));
		// A differing second drawing is refused, yet the third drawing, matching the first,
		// completes, so the first pattern is kept across the mismatch.
		draw(set, 0, 1, 2, 4);
		assertEquals("与上一次绘制不一致,请重新绘制", hint(set));
		draw(set, 0, 1, 2, 5);
		waitUntil(() -> set.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// The saved value is the drawn cell numbers joined in order.
		assertEquals("0125", user(0).getString("gesturePwd"));
		// Robolectric does not deliver the result by itself, so the test feeds it to the manager.
		shadowOf(manager).receiveResult(setIntent, Activity.RESULT_OK, null);
		assertEquals("修改手势密码", ((TextView) manager.findViewById(R.id.hpwd_add_or_modify_tv)).getText().toString());

		tap(manager, R.id.hpwd_show_line_iv);
		// optInt defaults to 1, so this waits until the server has written 0 for the line option.
		waitUntil(() -> user(0).optInt("gestureLine", 1) == 0);

		// Empties the record of started intents so the peek below only sees what the home screen
		// starts.
		shadowOf(manager).clearNextStartedActivities();
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent asked = shadowOf(home).getNextStartedActivity();
		assertEquals(GesturePwdActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(3, asked.getIntExtra("mode", 0));
		assertTrue(asked.getBooleanExtra("forceVerify", false));

		// Back on the forced check closes the app instead of passing the lock.
		GesturePwdActivity check = Robolectric.buildActivity(GesturePwdActivity.class, asked).setup().get();
		check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back result is handed to home, and handling it finishes home.
		shadowOf(home).receiveResult(asked, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
		assertTrue(home.isFinishing());
	}

	@Test
	public void verifyAllowsFiveTriesAndForcedBackAsksToClose() throws Exception {
		user(0).put("gesturePwd", "0125");
		logIn();
		Intent verify = new Intent().putExtra("mode", 3).putExtra("forceVerify", true);
		ActivityController<GesturePwdActivity> first = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup();
		// Four wrong three-cell drawings leave one of the five tries; the fifth, correct drawing
		// still passes.
		for (int i = 0; i < 4; i++) {
			draw(first.get(), 0, 1, 2);
		}
		assertEquals("密码错误，还可再输入1 次", hint(first.get()));
		draw(first.get(), 0, 1, 2, 5);
		assertTrue(first.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());
		first.destroy();

		// A fresh forced check answered with back returns isfinish rather than a pass.
		GesturePwdActivity back = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(back).getResultIntent().getBooleanExtra("isfinish", false));

		GesturePwdActivity wrong = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup().get();
		// Five wrong drawings are allowed before the lockout, so the count was back at five after
		// the earlier success.
		for (int i = 0; i < 5; i++) {
			assertFalse(wrong.isFinishing());
			draw(wrong, 3, 4, 5);
		}
		assertTrue(wrong.isFinishing());
		assertTrue(shadowOf(wrong).getResultIntent().getBooleanExtra("isForceClose", false));
		assertNull(UserInfoHolder.getUserInfo());
	}

	@Test
	public void wrongTriesCountOnWhenTheScreenIsRecreatedAndStartAgainAfterTheLockout() throws Exception {
		user(0).put("gesturePwd", "0125");
		logIn();
		Intent verify = new Intent().putExtra("mode", 3).putExtra("forceVerify", true);
		ActivityController<GesturePwdActivity> screen = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup();
		draw(screen.get(), 0, 1, 2);
		draw(screen.get(), 0, 1, 2);
		// After two wrong tries the screen is recreated; the third wrong try reports 2 left (5
		// minus 3), so the count outlives recreation.
		screen.recreate();
		draw(screen.get(), 0, 1, 2);
		assertEquals("密码错误，还可再输入2 次", hint(screen.get()));
		draw(screen.get(), 0, 1, 2);
		draw(screen.get(), 0, 1, 2);
		assertTrue(screen.get().isFinishing());
		screen.destroy();

		// After the lockout a new screen starts from five again: one wrong try leaves 4.
		GesturePwdActivity next = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup().get();
		draw(next, 0, 1, 2);
		assertEquals("密码错误，还可再输入4 次", hint(next));
	}

	@Test
	public void turningTheLockOffAsksForThePatternAndClearsItOnTheServer() throws Exception {
		// The pattern is put on the user record before logIn so the manager opens with the lock
		// already on.
		user(0).put("gesturePwd", "0125");
		logIn();
		HandPwdManagerActivity manager = Robolectric.buildActivity(HandPwdManagerActivity.class).setup().get();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.hpwd_other_layout_ll).getVisibility());
		tap(manager, R.id.hpwd_open_or_close_iv);
		Intent verify = shadowOf(manager).getNextStartedActivityForResult().intent;
		ActivityController<GesturePwdActivity> screen = Robolectric.buildActivity(GesturePwdActivity.class, verify).setup();
		// Turning the lock off first demands the current pattern; only after the correct drawing
		// and the handed-back result does the manager hide its options and clear the pattern on
		// the server.
		draw(screen.get(), 0, 1, 2, 5);
		shadowOf(manager).receiveResult(verify, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		screen.destroy();
		assertEquals(View.GONE, manager.findViewById(R.id.hpwd_other_layout_ll).getVisibility());
		waitUntil(() -> "设置手势密码".equals(((TextView) manager.findViewById(R.id.hpwd_add_or_modify_tv)).getText().toString()));
		assertEquals("", user(0).getString("gesturePwd"));
	}
}
