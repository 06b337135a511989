/*
 * Checks the doctor's income screen against orders placed in the server data, and the gesture lock
 * that guards it once the app is left with the home key. The first test adds one finished and one
 * unfinished order, then compares the four tiles and the seven-day detail list. The second gives
 * the doctor a gesture password and walks the activity out and back in.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.set.UebabyActivity;
import com.dorvavan.uetogether.activity.set.UebabyDetailActivity;
import com.dorvavan.uetogether.activity.user.GesturePwdActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppConfig2;

/** Job 6: the doctor's income totals and its entries of the last seven days from the server; the gesture lock in front of them. */
public class IncomeTest extends DoctorTestBase {

	@Test
	public void incomeTotalsAndTheLastSevenDaysEntries() throws Exception {
		// Order 1001 becomes finished (status 8), paid and finished now, so it counts for today,
		// this month and all time; a copy with id 1004, status 4 and price 150 is added as the
		// unfinished one. The today tile reading ￥200 shows that 1001's price is 200.
		JSONObject done = row("orders", 1001).put("status", 8).put("payTime", System.currentTimeMillis()).put("finishTime", System.currentTimeMillis());
		server.data().getJSONArray("orders").put(new JSONObject(done.toString()).put("id", 1004).put("status", 4).put("productPrice", 150));
		logInDoctor();
		UebabyActivity income = open(UebabyActivity.class, new Intent().putExtra("doctorId", 101));
		waitUntil(() -> "￥200".equals(income.todayTv.getText().toString()));
		List<String> tiles = new ArrayList<String>();
		for (int id : new int[] { R.id.undo_ll, R.id.week_ll, R.id.month_ll, R.id.all_ll }) {
			tiles.addAll(texts(income.findViewById(id)));
		}
		// In order: unfinished ￥150 from order 1004; last week ￥0, since both orders are dated
		// now; this month and all time ￥200 from order 1001.
		assertEquals("[未完成, ￥150, 上周, ￥0, 本月, ￥200, 所有, ￥200]", tiles.toString());

		// The week tile starts no screen; only income_ll opens the detail list.
		tap(income, R.id.week_ll);
		assertEquals(null, shadowOf(income).getNextStartedActivity());
		tap(income, R.id.income_ll);
		UebabyDetailActivity detail = follow(income);
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.main_ptrlv)).getRefreshableView();
		// Exactly one entry, order 1001 at ￥200; the unfinished order is not listed.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals("最近七日收入", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
		assertTrue(texts(list).contains("￥200"));
		assertTrue(texts(detail.findViewById(R.id.root_ll)).contains("合计：￥200"));
	}

	@Test
	public void gestureLockAsksAfterTheHomeKeyAndAForcedCloseGoesToLogin() throws Exception {
		row("users", 101).put("gesturePwd", "0125");
		logInDoctor();
		ActivityController<UebabyActivity> controller = Robolectric.buildActivity(UebabyActivity.class, new Intent().putExtra("doctorId", 101)).setup();
		UebabyActivity income = controller.get();
		assertEquals(null, shadowOf(income).getNextStartedActivity());

		// A close-system-dialogs broadcast with reason homekey sets AppConfig2.needVerify. The
		// lifecycle pass below then makes the screen request the gesture lock with mode 3 through
		// startActivityForResult.
		income.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		waitUntil(() -> AppConfig2.needVerify);
		controller.pause().stop().restart().start().resume();
		Intent lock = shadowOf(income).getNextStartedActivityForResult().intent;
		assertEquals(GesturePwdActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(3, lock.getIntExtra("mode", 0));

		// An OK result with isForceClose true finishes the income screen, clears needVerify and
		// opens the login screen flagged sessionOut.
		shadowOf(income).receiveResult(lock, android.app.Activity.RESULT_OK, new Intent().putExtra("isForceClose", true));
		assertTrue(income.isFinishing());
		assertFalse(AppConfig2.needVerify);
		Intent login = shadowOf(income).getNextStartedActivity();
		assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("sessionOut", false));
	}
}
