/*
 * Drives the daily sign-in screen against the test server and checks both the rows the screen
 * shows and what server.data() recorded. Each test calls open() first, which logs in, builds the
 * screen, waits for the habit list and sets the shared fields signIn and list. rows() reads the
 * adapter's current data, and menu() opens the add_iv popup and taps one of its buttons. Screens
 * the sign-in screen starts are built by hand from the intents it fired, and a result is passed
 * back with receiveResult.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.today.HabitActivity;
import com.dorvavan.uetogether.activity.today.SignInActivity;
import com.dorvavan.uetogether.activity.today.TodaySignInStatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import cn.sharesdk.framework.Platform;

/** Daily sign-in as the menu's 健康打卡 opens it: habits, a new habit, the stats, the reminder. */
public class SignInTest extends AppTestBase {
	private SignInActivity signIn;
	private ListView list;

	private void open() throws Exception {
		logIn();
		// setup() runs the activity through create, start, resume and visible, so its first load
		// has already been asked for when the list is looked up.
		signIn = Robolectric.buildActivity(SignInActivity.class, new Intent()).setup().get();
		list = (ListView) signIn.findViewById(R.id.signin_main_lv);
		// The rows come from a server reply, so the count is zero right after setup and rows()
		// would return an empty list.
		waitUntil(() -> list.getCount() > 0);
		// The reminder's state comes in a reply of its own: it too, before a tap changes it.
		settle();
	}

	/** Each row's habit name and its sign button's text. */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter inflate a new row, so the text read here is
			// what it binds for position i now, not a stale on-screen view.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			// Each entry is the name, a space, then the button text, for example "晨跑 打卡", which is
			// why the tests compare against toString() of such lists.
			out.add(((TextView) row.findViewById(R.id.signin_item_name_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.signin_item_sign_btn)).getText());
		}
		return out;
	}

	private void menu(int button) {
		signIn.findViewById(R.id.add_iv).performClick();
		// Every tap is followed by a one-second advance of the shadow clock, so two menu() calls
		// in a row sit a couple of seconds apart in shadow time.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		signIn.findViewById(button).performClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	@Test
	public void habitsAreSignedOnTheServerAndANewHabitIsAdded() throws Exception {
		open();
		assertEquals("[晨跑 打卡, 按时吃药 打卡]", rows().toString());
		// The button is on a freshly inflated row, not one attached to the list, so this relies on
		// the adapter wiring the click when it binds.
		list.getAdapter().getView(0, null, list).findViewById(R.id.signin_item_sign_btn).performClick();
		waitUntil(() -> rows().get(0).equals("晨跑 已打卡"));
		// The first entry in signs is the one this tap made: habitId 1 for the first row, 晨跑, and
		// userId 1 for the logged-in user.
		JSONObject sign = server.data().getJSONArray("signs").getJSONObject(0);
		assertEquals(1, sign.getInt("habitId"));
		assertEquals(1, sign.getInt("userId"));

		menu(R.id.habit_btn);
		IntentForResult habitIntent = shadowOf(signIn).getNextStartedActivityForResult();
		// The habit screen is started for a result with request code 22; the same intent is handed
		// back to receiveResult further down.
		assertEquals(22, habitIntent.requestCode);
		HabitActivity habit = Robolectric.buildActivity(HabitActivity.class, habitIntent.intent).setup().get();
		((EditText) habit.findViewById(R.id.name_et)).setText("喝八杯水");
		// The first cell of the third child in the first row of circle_tlyt is tapped; the saved
		// habit is then expected to carry colorEnd #5b8def.
		TableRow firstRow = (TableRow) ((TableLayout) habit.findViewById(R.id.circle_tlyt)).getChildAt(0);
		((ViewGroup) ((ViewGroup) firstRow.getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
		habit.findViewById(R.id.save_dcb).performClick();
		// isFinishing only turns true once saving has finished the screen, which is what the wait
		// depends on before reading the server.
		waitUntil(() -> habit.isFinishing());
		JSONArray habits = server.data().getJSONArray("habits");
		// Index 2 because the server already holds two habits, 晨跑 and 按时吃药, ahead of the new one.
		assertEquals("喝八杯水", habits.getJSONObject(2).getString("name"));
		assertEquals("#5b8def", habits.getJSONObject(2).getString("colorEnd"));

		// Robolectric does not deliver the result by itself: the habit screen's result code is
		// passed to signIn, which is then expected to reload to three rows.
		shadowOf(signIn).receiveResult(habitIntent.intent, shadowOf(habit).getResultCode(), null);
		waitUntil(() -> list.getCount() == 3);
		// The earlier sign survives the reload, so 晨跑 still reads 已打卡.
		assertEquals("[晨跑 已打卡, 按时吃药 打卡, 喝八杯水 打卡]", rows().toString());
	}

	@Test
	public void statsShowTheWeekThenTheMonthAndShareThem() throws Exception {
		open();
		// Row 1 is 按时吃药; signing it makes the single sign the week and month stats count.
		list.getAdapter().getView(1, null, list).findViewById(R.id.signin_item_sign_btn).performClick();
		waitUntil(() -> server.data().getJSONArray("signs").length() == 1);
		menu(R.id.report_btn);
		TodaySignInStatActivity stat = Robolectric.buildActivity(TodaySignInStatActivity.class, shadowOf(signIn).getNextStartedActivity())
				.setup().get();
		// The week view is filled by a reply; three texts in all, the summary first and the
		// habit's line last.
		waitUntil(() -> texts(stat.findViewById(R.id.si_stat_week_view)).size() == 3);
		assertTrue(texts(stat.findViewById(R.id.si_stat_week_view)).get(0).endsWith("本周打卡1天，共1次"));
		assertEquals("按时吃药  1次", texts(stat.findViewById(R.id.si_stat_week_view)).get(2));

		stat.findViewById(R.id.head_right_tv).performClick();
		// The month view fills after the tab switch; the loop idles the main looper at most 20
		// rounds of 50 ms, one second in all, stopping as soon as any text appears.
		for (int i = 0; i < 20 && texts(stat.findViewById(R.id.si_stat_month_view)).isEmpty(); i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			waitUntil(() -> true);
		}
		assertEquals("本月打卡", ((TextView) stat.findViewById(R.id.head_title_tv)).getText().toString());
		waitUntil(() -> texts(stat.findViewById(R.id.si_stat_month_view)).size() == 3);
		assertTrue(texts(stat.findViewById(R.id.si_stat_month_view)).get(0).endsWith("本月打卡1天，共1次"));

		// SHARED is static and keeps every share, so it is emptied first to make index 0 this
		// test's first share.
		Platform.SHARED.clear();
		stat.findViewById(R.id.si_stat_share_dcbtn).performClick();
		// Item 0 of the share dialog is expected to send text that starts with the title line and
		// ends with the server's base URL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String weibo = Platform.SHARED.get(0).get("text").toString();
		assertTrue(weibo.startsWith("我的健康打卡\n") && weibo.contains("本月打卡1天，共1次") && weibo.endsWith("\n" + server.baseUrl()));
		// WeChat Moments reads the link, which the stats have none of their own: the app's site.
		stat.findViewById(R.id.si_stat_share_dcbtn).performClick();
		// Item 3 is the second share since the clear, so it sits at index 1, and its text starts
		// with the URL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertTrue(Platform.SHARED.get(1).get("text").toString().startsWith(server.baseUrl() + "\n我的健康打卡\n"));
	}

	@Test
	public void reminderSwitchIsSavedAndItsNotificationOpensHome() throws Exception {
		open();
		// The first tap turns the reminder on: the button then offers 关闭提醒 and the user's
		// remindType becomes 1.
		menu(R.id.remind_btn);
		waitUntil(() -> ((TextView) signIn.findViewById(R.id.remind_btn)).getText().toString().equals("关闭提醒"));
		assertEquals(1, server.data().getJSONArray("users").getJSONObject(0).optInt("remindType"));

		AlarmManager alarms = (AlarmManager) signIn.getSystemService(Context.ALARM_SERVICE);
		// The reminder is scheduled as an alarm repeating every day.
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent runs what the alarm would; the notification it posts
		// must open PatientHomeActivity.
		alarm.operation.send();
		waitUntil(() -> true);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("康友-健康打卡", shadowOf(shown).getContentTitle().toString());
		assertEquals(PatientHomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// The second tap turns it off: remindType goes back to 0 and no alarm is left scheduled.
		menu(R.id.remind_btn);
		waitUntil(() -> ((TextView) signIn.findViewById(R.id.remind_btn)).getText().toString().equals("打开提醒"));
		assertEquals(0, server.data().getJSONArray("users").getJSONObject(0).optInt("remindType"));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}
}
