/*
 * Exercises the order screens against the fake server for each role. The same orders screen is
 * opened with otype 1, 2 or 3 and a patient, doctor or clinic id. Tabs are tapped to change the
 * status filter, and rows are compared as service-and-status strings through OrdersListTest.rows.
 * Some tests log in as a doctor or clinic through logInAs or change order records in the server
 * data first. Started intents are then followed into the detail, search, schedule and pay screens.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.hospitalize.OrdersActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersRelatedActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersSearchActivity;
import com.dorvavan.uetogether.activity.hospitalize.OrdersTimerActivity;
import com.dorvavan.uetogether.activity.hospitalize.ReservationActivity;
import com.dorvavan.uetogether.activity.hospitalize.ReservationPayActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;
import com.dorvavan.uetogether.activity.user.LoginNewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The hospitalize versions of the order screens: the lists of a patient, a doctor and a clinic, search, schedule, detail and pay. */
public class HospitalizeOrdersTest extends AppTestBase {

	/** Logs the user of the mobile in through the login screen, with the code the server issued. */
	static void logInAs(server.ApiServer server, String mobile) throws Exception {
		// Uses the real login screen: it asks for a code, waits until the server holds one for
		// that mobile, types it as the password and waits for the screen to finish. It is static
		// so HospitalizeScreensTest logs in the same way.
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account_et)).setText(mobile);
		login.findViewById(R.id.login_send_code_btn).performClick();
		waitUntil(() -> server.lastCode(mobile) != null);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(server.lastCode(mobile));
		tap(login.findViewById(R.id.login_btn));
		waitUntil(() -> login.isFinishing());
	}

	private static void tap(View v) {
		// Moves the Robolectric clock a second ahead before each click, so taps made one after
		// another lie a second apart on the clock the app reads.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	/** Waits until the list shows these rows (service name and status of each). */
	private static void rows(ListView list, String expected) throws Exception {
		// String forms are compared, so row order matters and an empty list is written as [].
		waitUntil(() -> OrdersListTest.rows(list).toString().equals(expected));
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private OrdersActivity orders(String extra, int id, int otype) {
		return Robolectric.buildActivity(OrdersActivity.class, new Intent().putExtra("otype", otype).putExtra(extra, id)).setup().get();
	}

	private List<Long> orderIds(Activity a) {
		List<Long> ids = new ArrayList<Long>();
		// Drains every started intent, reading ordersId from each with -1 where it is missing,
		// until none is left.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			ids.add(i.getLongExtra("ordersId", -1));
		}
		return ids;
	}

	@Test
	public void patientOrdersByStatusAndARowOpensItsDetail() throws Exception {
		logIn();
		// otype 1 with patientId 1 opens the patient's own list, whose default tab shows the
		// unpaid order.
		OrdersActivity a = orders("patientId", 1, 1);
		ListView list = list(a, R.id.orders_list_pull_lv);
		assertEquals("我的订单", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		rows(list, "[糖尿病饮食指导 等待付款]");
		tap(a.findViewById(R.id.orders_condition_done_ll));
		rows(list, "[心脏彩超解读 已完成]");
		// The chosen tab's first child text takes the highlight colour.
		assertEquals(getColor(R.color._0ec5ba), ((TextView) ((ViewGroup) a.findViewById(R.id.orders_condition_done_ll)).getChildAt(0)).getCurrentTextColor());
		tap(a.findViewById(R.id.orders_condition_cancle_ll));
		rows(list, "[糖尿病饮食指导 已取消]");
		// Clicking position 1 opens the detail screen for order 1003, the cancelled one.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ReservationActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003, detail.getLongExtra("ordersId", -1));
	}

	private static int getColor(int id) {
		return unnamed.UiUtil.getColor(id);
	}

	@Test
	public void doctorAndClinicSeeTheirOrdersAndSearchThem() throws Exception {
		logInAs(server, "13600136001");
		OrdersActivity tasks = orders("doctorId", 101, 2);
		rows(list(tasks, R.id.orders_list_pull_lv), "[糖尿病饮食指导 等待付款]");
		tap(tasks.findViewById(R.id.orders_condition_other_pay_ll));
		rows(list(tasks, R.id.orders_list_pull_lv), "[]");
		// An empty result shows the empty view instead of rows.
		assertTrue(tasks.findViewById(R.id.empty_ll).isShown());
		// The clinic's founder, a doctor too, searches the clinic's orders, not only his own.
		OrdersSearchActivity founder = Robolectric.buildActivity(OrdersSearchActivity.class, new Intent().putExtra("otype", 3)).setup().get();
		((EditText) founder.findViewById(R.id.search_keyword_et)).setText("13800");
		rows(list(founder, R.id.main_prlv), "[糖尿病饮食指导 等待付款, 糖尿病饮食指导 已取消]");

		logInAs(server, "13700137001");
		// After logging in with the clinic's mobile, otype 3 with clinicId 1 lists the clinic's
		// orders.
		OrdersActivity clinic = orders("clinicId", 1, 3);
		rows(list(clinic, R.id.orders_list_pull_lv), "[糖尿病饮食指导 等待付款]");
		tap(clinic.findViewById(R.id.orders_condition_other_cancle_ll));
		rows(list(clinic, R.id.orders_list_pull_lv), "[糖尿病饮食指导 已取消]");
		tap(clinic.findViewById(R.id.right_btn));
		// The search button passes otype 3 on, so the search keeps the clinic's scope.
		Intent next = shadowOf(clinic).getNextStartedActivity();
		assertEquals(3, next.getIntExtra("otype", -1));
		OrdersSearchActivity search = Robolectric.buildActivity(OrdersSearchActivity.class, next).setup().get();
		((EditText) search.findViewById(R.id.search_keyword_et)).setText("13800");
		rows(list(search, R.id.main_prlv), "[糖尿病饮食指导 等待付款, 糖尿病饮食指导 已取消]");
		((EditText) search.findViewById(R.id.search_keyword_et)).setText("阿伟");
		rows(list(search, R.id.main_prlv), "[]");
	}

	@Test
	public void scheduleAndRelatedOrdersOfADoctor() throws Exception {
		// Order 0 gets status 4 with pay and schedule times, and order 2 gets status 8 with doctor
		// 101 and a finish time, so doctor 101 has one order in each of the two lists below.
		server.data().getJSONArray("orders").getJSONObject(0).put("status", 4).put("payTime", 1714600000000L).put("scheduleTime", 1714800000000L);
		server.data().getJSONArray("orders").getJSONObject(2).put("status", 8).put("doctorId", 101).put("finishTime", 1712500000000L);
		logInAs(server, "13600136001");
		OrdersTimerActivity timer = Robolectric.buildActivity(OrdersTimerActivity.class,
				new Intent().putExtra("otype", 2).putExtra("doctorId", 101)).setup().get();
		rows(list(timer, R.id.common_list_plv), "[糖尿病饮食指导 等待服务]");
		tap(timer.findViewById(R.id.orders_title_timer_plan_btn));
		// The plan button adds a second page to the frame; the done list is found inside that
		// page, not by id on the activity.
		waitUntil(() -> ((ViewGroup) timer.findViewById(R.id.orders_main_fl)).getChildCount() == 2);
		ListView done = ((PullToRefreshListView) ((ViewGroup) timer.findViewById(R.id.orders_main_fl)).getChildAt(1)
				.findViewById(R.id.common_list_plv)).getRefreshableView();
		rows(done, "[糖尿病饮食指导 已完成]");

		OrdersRelatedActivity related = Robolectric.buildActivity(OrdersRelatedActivity.class,
				new Intent().putExtra("doctorId", 101).putExtra("patientId", 1)).setup().get();
		ListView list = list(related, R.id.orders_list_pull_lv);
		rows(list, "[糖尿病饮食指导 等待服务, 糖尿病饮食指导 已完成]");
		list.performItemClick(null, 0, 0);
		// Only the one click's intent is in the queue, so the drained ids are just that order.
		assertEquals("[1001]", orderIds(related).toString());
	}

	@Test
	public void reservationShowsTheOrderTakesAMessageAndLinksARecord() throws Exception {
		logIn();
		ReservationActivity r = Robolectric.buildActivity(ReservationActivity.class,
				new Intent().putExtra("ordersId", 1001L).putExtra("patientId", 1)).setup().get();
		// The order loads asynchronously, so a non-empty status text marks the load as done.
		waitUntil(() -> ((TextView) r.findViewById(R.id.orders_status_tv)).length() > 0);
		List<String> shown = texts(r.findViewById(R.id.orders_layout_rl));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("待付款", "糖尿病饮食指导", "小梅", "王建国", "关联病历")));

		EditText remark = (EditText) r.findViewById(R.id.orders_add_remark_et);
		remark.setText("请问需要空腹吗");
		// The send action on the remark box posts a comment, which the server stores with the
		// order's id as refId.
		remark.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> texts(r.findViewById(R.id.orders_remark_layout_ll)).contains("请问需要空腹吗"));
		JSONArray comments = server.data().getJSONArray("comments");
		assertEquals("请问需要空腹吗", comments.getJSONObject(comments.length() - 1).getString("content"));
		assertEquals(1001, comments.getJSONObject(comments.length() - 1).getInt("refId"));

		tap(r.findViewById(R.id.orders_link_record_btn));
		Intent pick = shadowOf(r).getNextStartedActivity();
		assertEquals(PatientRecordListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1001L, pick.getLongExtra("orderid", -1));
	}

	@Test
	public void reservationPayLeavesTheOrderUnpaidUntilPaid() throws Exception {
		logIn();
		OrdersActivity a = orders("patientId", 1, 1);
		ListView list = list(a, R.id.orders_list_pull_lv);
		rows(list, "[糖尿病饮食指导 等待付款]");
		// The row's second bottom button opens the pay screen for the unpaid order.
		list.getAdapter().getView(1, null, list).findViewById(R.id.orders_bottom_second_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ReservationPayActivity back = Robolectric.buildActivity(ReservationPayActivity.class, next).setup().get();
		back.findViewById(R.id.back_iv).performClick();
		// Leaving with back finishes the screen without result code 9.
		assertTrue(back.isFinishing() && shadowOf(back).getResultCode() != 9);
		ReservationPayActivity pay = Robolectric.buildActivity(ReservationPayActivity.class, next).setup().get();
		waitUntil(() -> "￥200".equals(((TextView) pay.findViewById(R.id.orders_price_tv)).getText().toString()));
		tap(pay.findViewById(R.id.wechat_pay_btn));
		// Under Robolectric the WeChat payment cannot start, so only the toast appears.
		waitUntil(() -> "无法启动微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
		// A success broadcast alone does not close the screen: the order is checked with the
		// server, which still has status 2, so the error toast shows and the screen stays open.
		pay.sendBroadcast(new Intent("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER").putExtra("RESULT", true));
		waitUntil(() -> "服务器异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(2, server.data().getJSONArray("orders").getJSONObject(0).getInt("status"));

		// Once the server marks order 1001 paid, the same broadcast finishes the screen, and its
		// result moves the list row to waiting for service.
		server.markPaid(1001);
		pay.sendBroadcast(new Intent("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER").putExtra("RESULT", true));
		waitUntil(() -> pay.isFinishing());
		shadowOf(a).receiveResult(next, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("[糖尿病饮食指导 等待服务]", OrdersListTest.rows(list).toString());
	}
}
