/*
 * Each screen is built from the intent its opener started, so a test follows the same path as a
 * tap. Results are delivered back by hand through receiveResult. Server writes are checked on the
 * test server's reports and feedback arrays.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.module.activity.ProtocolViewActivity;
import com.dorvavan.uetogether.activity.PatientHomeActivity;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.user.AboutUsActivity;
import com.dorvavan.uetogether.activity.user.FeedBackActivity;
import com.dorvavan.uetogether.activity.user.ReportActivity;
import com.dorvavan.uetogether.activity.user.SupplyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppConstants;

/** Reporting a clinic, sending feedback, and the about page's links. */
public class ReportFeedbackTest extends AccountTestBase {

	@Test
	public void clinicReportSendsTheTickedReasonsAndTheText() throws Exception {
		logIn();
		ClinicActivity clinic = Robolectric.buildActivity(ClinicActivity.class, new Intent().putExtra("clinicid", 2)).setup().get();
		tap(clinic, R.id.report_btn);
		IntentForResult opened = shadowOf(clinic).getNextStartedActivityForResult();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, opened.intent).setup().get();
		ListView reasons = (ListView) report.findViewById(R.id.listView);
		// Position 1 is clicked twice, ticking and then unticking it, so only reasons 3 and 4
		// remain; the content joins their two labels with the supplementary text.
		for (int i : new int[] { 1, 3, 1, 4 }) {
			reasons.performItemClick(reasons.getChildAt(i), i, i);
		}
		tap(report, R.id.desc_rl);
		IntentForResult supplyIntent = shadowOf(report).getNextStartedActivityForResult();
		SupplyActivity supply = Robolectric.buildActivity(SupplyActivity.class, supplyIntent.intent).setup().get();
		type(supply, R.id.content_et, "冒充医生收费");
		// Leaving by back_iv still returns the typed text as the result, which report then shows
		// in desc_tv.
		tap(supply, R.id.back_iv);
		shadowOf(report).receiveResult(supplyIntent.intent, shadowOf(supply).getResultCode(), shadowOf(supply).getResultIntent());
		assertEquals("冒充医生收费", ((TextView) report.findViewById(R.id.desc_tv)).getText().toString());

		tap(report, R.id.save_tv);
		waitUntil(() -> report.isFinishing());
		JSONObject sent = server.data().getJSONArray("reports").getJSONObject(0);
		// refId echoes the clinicid extra; userId 1 is the account logIn uses.
		assertEquals(2, sent.getInt("refId"));
		assertEquals(3, sent.getInt("type"));
		assertEquals(1, sent.getInt("userId"));
		assertEquals("谣言,欺诈骗钱,冒充医生收费", sent.getString("content"));
	}

	@Test
	public void feedbackFromTheDrawerReachesTheServerAndABlankOneIsRefused() throws Exception {
		logIn();
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		tap(home, R.id.home_menu_feedback_rl);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Whitespace-only text is refused: the screen stays open, and the single feedback row
		// asserted below proves nothing was sent.
		type(feedback, R.id.content_et, "  ");
		tap(feedback, R.id.ok_tv);
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.content_et, "希望增加夜间问诊");
		tap(feedback, R.id.ok_tv);
		waitUntil(() -> feedback.isFinishing());
		assertEquals(1, server.data().getJSONArray("feedback").length());
		JSONObject sent = server.data().getJSONArray("feedback").getJSONObject(0);
		assertEquals("希望增加夜间问诊", sent.getString("content"));
		assertEquals(1, sent.getInt("userId"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
		// This test opens the home screen without logging in first.
		PatientHomeActivity home = Robolectric.buildActivity(PatientHomeActivity.class).setup().get();
		tap(home, R.id.home_menu_about_rl);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("版本: 1.0", ((TextView) about.findViewById(R.id.ab_app_version_tv)).getText().toString());
		tap(about, R.id.ab_server_protocol_tv);
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(ProtocolViewActivity.class.getName(), page.getComponent().getClassName());
		// The agreement page gets the app's protocol url and its title as extras.
		assertEquals(AppConstants.SERVER_PROTOCOL_URL, page.getStringExtra("http_url"));
		assertEquals("健康家服务协议", page.getStringExtra("title"));
	}
}
