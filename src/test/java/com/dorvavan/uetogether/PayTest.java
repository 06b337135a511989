/*
 * Takes one order from the patient order list through the pay screen. The list's second bottom
 * button opens OrdersPayActivity, where neither payment channel completes. The pay-success
 * broadcast then asks the server to set the order's status, and the server accepts this only after
 * the test marks the order paid. The final step hands the pay screen's result back to the list and
 * reads the list's refreshed row.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.uetogether.activity.orders.OrdersPayActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid order from the order list: the pay stand-ins answer unpaid; a payment the test marks moves the order on. */
public class PayTest extends AppTestBase {

	private JSONObject order() throws Exception {
		return server.data().getJSONArray("orders").getJSONObject(0);
	}

	@Test
	public void unpaidOrderStaysUnpaidUntilPaidAndThenShowsItsStatus() throws Exception {
		logIn();
		PatientOrdersListActivity list = Robolectric.buildActivity(PatientOrdersListActivity.class, new Intent()).setup().get();
		waitUntil(() -> OrdersListTest.rows(OrdersListTest.shownList(list, R.id.orders_main_layout_fl)).size() == 1);
		ListView lv = OrdersListTest.shownList(list, R.id.orders_main_layout_fl);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.orders_bottom_second_btn).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OrdersPayActivity.class.getName(), next.getComponent().getClassName());
		OrdersPayActivity pay = Robolectric.buildActivity(OrdersPayActivity.class, next).setup().get();
		assertEquals("￥200", ((TextView) pay.findViewById(R.id.pay_price_tv)).getText().toString());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		pay.findViewById(R.id.pay_wechat_cbtn).performClick();
		waitUntil(() -> "无法启动微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		pay.findViewById(R.id.pay_alipay_cbtn).performClick();
		// Gives the Alipay attempt about 300 ms of real time plus main-looper turns. Afterwards
		// the page must still be open and the order still at status 2.
		for (int i = 0; i < 30; i++) {
			waitUntil(() -> true);
			Thread.sleep(10);
		}
		assertFalse(pay.isFinishing());
		assertEquals(2, order().getInt("status"));

		// Not paid yet, so the server refuses the new status: the loading dialog closes all the same.
		pay.sendBroadcast(new Intent("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER"));
		// The refused update shows the server's message as a toast. The loading dialog closes
		// because the request's onFinish runs on failure as well as on success.
		waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Marks order 1001 paid on the server, so the same broadcast now sets status 4 and the pay
		// page finishes.
		server.markPaid(1001);
		pay.sendBroadcast(new Intent("ORDERS_PAY_SUCCESS__BROADCAST_BROADCASTRECEIVER"));
		waitUntil(() -> pay.isFinishing());
		assertEquals(4, order().getInt("status"));
		// Robolectric does not route results between activities built separately, so the pay
		// page's result is handed to the list directly, which makes the list reload.
		shadowOf(list).receiveResult(next, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("[糖尿病饮食指导 等待服务]", OrdersListTest.rows(lv).toString());
	}
}
