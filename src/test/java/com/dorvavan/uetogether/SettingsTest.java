/*
 * Covers the settings screen and the screens it opens: about, service phone, update check, logout,
 * feedback and report. Each test taps views through the local `tap`, which returns the intent
 * started, if any. `start` asserts that intent's target class and builds that activity, and `type`
 * fills text fields. Submissions are checked in `server.data()` once the sending screen is
 * finishing.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.module.activity.TelephoneActivity;
import com.dorvavan.uetogether.activity.set.AboutUsActivity;
import com.dorvavan.uetogether.activity.set.FeedbackActivity;
import com.dorvavan.uetogether.activity.set.ReportActivity;
import com.dorvavan.uetogether.activity.set.SetActivity;
import com.dorvavan.uetogether.activity.set.SupplyActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserApi;

public class SettingsTest extends AppTestBase {

	/**
	 * Moves the clock a second forward before each click, so every tap is a second apart from the
	 * one before. Returns the next started intent, or null if none.
	 */
	private static Intent tap(Activity activity, int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fails unless the intent targets `type`, then builds that activity from it.
	 */
	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private SetActivity openSettings() throws Exception {
		logIn();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Settings is ready when the exit button shows the logout text and the last dialog has
		// closed.
		waitUntil(() -> "退出登录".equals(set.exitButton.getText().toString()) && !ShadowDialog.getLatestDialog().isShowing());
		return set;
	}

	@Test
	public void settingsOpenAboutAndServicePhoneAndFindNoNewerVersion() throws Exception {
		SetActivity set = openSettings();
		AboutUsActivity about = start(tap(set, R.id.about_btn), AboutUsActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString().startsWith("版本: "));
		// The link text starts a view intent carrying the site's address as its data.
		about.findViewById(R.id.url_tv).performClick();
		assertEquals("http://www.healthapp.example", shadowOf(about).getNextStartedActivity().getDataString());

		Intent tel = tap(set, R.id.tel_btn);
		assertEquals(TelephoneActivity.class.getName(), tel.getComponent().getClassName());
		assertEquals("400-000-0000", tel.getStringExtra("number"));
		// The update check starts nothing and only shows the up-to-date toast.
		assertNull(tap(set, R.id.update_btn));
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutIsConfirmedAndTheExitButtonThenLogsIn() throws Exception {
		SetActivity set = openSettings();
		// Logout is confirmed in a dialog. The button then shows the login text, and a second tap
		// opens `LoginNewActivity`.
		tap(set, R.id.exit_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		waitUntil(() -> "登录".equals(set.exitButton.getText().toString()));
		assertFalse(UserApi.loggedIn);
		assertEquals(LoginNewActivity.class.getName(), tap(set, R.id.exit_btn).getComponent().getClassName());
	}

	@Test
	public void feedbackWithPhoneAndQqReachesTheServerAndAWrongPhoneStopsIt() throws Exception {
		FeedbackActivity feedback = start(tap(openSettings(), R.id.feedback_btn), FeedbackActivity.class);
		type(feedback, R.id.feed_et, "希望增加夜间问诊");
		// The phone "12345" is refused: nothing reaches the server and the field shows an error.
		type(feedback, R.id.tel_et, "12345");
		tap(feedback, R.id.send_dcb);
		assertEquals(0, server.data().getJSONArray("feedback").length());
		assertTrue(((EditText) feedback.findViewById(R.id.tel_et)).getError() != null);

		// With a valid phone and a QQ number, all three fields reach the server and the screen
		// finishes.
		type(feedback, R.id.tel_et, "13800138000");
		type(feedback, R.id.qq_et, "10001");
		tap(feedback, R.id.send_dcb);
		waitUntil(() -> feedback.isFinishing());
		JSONObject sent = server.data().getJSONArray("feedback").getJSONObject(0);
		assertEquals("希望增加夜间问诊", sent.getString("content"));
		assertEquals("13800138000", sent.getString("mobile"));
		assertEquals("10001", sent.getString("qq"));
	}

	@Test
	public void reportSendsTheChosenReasonsAndTheWrittenText() throws Exception {
		logIn();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("refId", 2)).setup().get();
		ListView reasons = (ListView) report.findViewById(R.id.listView);
		for (int i : new int[] { 1, 3 }) {
			// Picks the reasons at positions 1 and 3, passing each position as the id too.
			reasons.performItemClick(reasons.getAdapter().getView(i, null, reasons), i, i);
		}
		Intent edit = tap(report, R.id.desc_rl);
		SupplyActivity supply = start(edit, SupplyActivity.class);
		type(supply, R.id.content_et, "冒用医生身份");
		// Going back from `SupplyActivity` sets its result, but separately built activities don't
		// pass results to each other. The result is therefore handed to the report screen with
		// `receiveResult`.
		supply.findViewById(R.id.back_iv).performClick();
		shadowOf(report).receiveResult(edit, shadowOf(supply).getResultCode(), shadowOf(supply).getResultIntent());
		assertEquals("冒用医生身份", ((TextView) report.findViewById(R.id.desc_tv)).getText().toString());

		tap(report, R.id.save_tv);
		waitUntil(() -> report.isFinishing());
		JSONObject sent = server.data().getJSONArray("reports").getJSONObject(0);
		// The content is the chosen reasons in list order, followed by the written text, joined by
		// commas.
		assertEquals("广告骚扰,谣言,冒用医生身份", sent.getString("content"));
		assertEquals(2, sent.getInt("refId"));
		assertEquals(3, sent.getInt("type"));
	}
}
