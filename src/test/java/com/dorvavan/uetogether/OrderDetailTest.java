/*
 * Drives the order detail screen against the server data that AppTestBase exposes as
 * server.data(), and checks both the screen and the stored JSON after each action. The order and
 * comments helpers read that JSON back, so each assertion shows what reached the server and not
 * only what the views show. Each test logs in first and builds the activity with an "orderid" long
 * extra. Loading and saving are asynchronous, so the tests poll with waitUntil instead of
 * asserting at once.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.activity.record.PatientRecordListActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** An order's detail: what the server holds, messages posted and deleted, a record linked. */
public class OrderDetailTest extends AppTestBase {

	/**
	 * Linear scan of the orders array. It returns null when no order has the id, so a caller that
	 * chains getInt on the result would throw.
	 */
	private JSONObject order(long id) throws Exception {
		JSONArray orders = server.data().getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getLong("id") == id) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	private int comments(long orderId) throws Exception {
		JSONArray all = server.data().getJSONArray("comments");
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			// Only comments with type 3 and a matching refId are counted. For example, entries of
			// type 3, 3 and 1 that all carry refId 1002 give 2.
			n += all.getJSONObject(i).getInt("type") == 3 && all.getJSONObject(i).getLong("refId") == orderId ? 1 : 0;
		}
		return n;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheOrderAndMessagesArePostedAndDeleted() throws Exception {
		logIn();
		OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, new Intent().putExtra("orderid", 1002L)).setup().get();
		// A non-empty service name shows that the detail response has been bound to the views.
		waitUntil(() -> text(detail, R.id.orders_detail_service_name_tv).length() > 0);
		assertEquals("心脏彩超解读", text(detail, R.id.orders_detail_service_name_tv));
		assertEquals("就医地点：瑞金医院特需门诊", text(detail, R.id.orders_detail_hospital_name_tv));
		assertEquals("注意事项：请携带彩超报告原件", text(detail, R.id.orders_detail_notice_tv));
		assertEquals("已关联病历>", text(detail, R.id.orders_detail_top_btn));
		assertTrue(texts(detail.findViewById(R.id.orders_detail_leave_message_layout_ll)).contains("报告已看，请按时服药，三个月后复查。"));

		EditText leave = (EditText) detail.findViewById(R.id.orders_detail_add_message_et);
		leave.setText("好的，谢谢医生");
		// The message is sent through the keyboard's send action, so the editor-action listener is
		// what posts it.
		leave.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The stored count goes from 1 to 2 before the view is checked, which proves the post
		// reached the server and was not only shown locally.
		waitUntil(() -> comments(1002) == 2);
		waitUntil(() -> texts(detail.findViewById(R.id.orders_detail_leave_message_layout_ll)).contains("好的，谢谢医生"));

		android.view.ViewGroup messages = (android.view.ViewGroup) detail.findViewById(R.id.orders_detail_leave_message_layout_ll);
		Dialog before = ShadowDialog.getLatestDialog();
		// At this point child 0 is the new message and child 1 is the seeded one, as the deletion
		// below leaves only the seeded text. Long-pressing the seeded message must open no dialog,
		// so the latest dialog is unchanged.
		messages.getChildAt(1).performLongClick();
		assertEquals(before, ShadowDialog.getLatestDialog());
		messages.getChildAt(0).performLongClick();
		// first_btn of the confirm dialog deletes the message. The stored count then drops back to
		// 1 and one row remains.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_btn).performClick();
		waitUntil(() -> comments(1002) == 1);
		waitUntil(() -> messages.getChildCount() == 1);
		assertTrue(texts(messages).contains("报告已看，请按时服药，三个月后复查。"));
	}

	@Test
	public void linkingARecordUpdatesTheOrder() throws Exception {
		logIn();
		OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, new Intent().putExtra("orderid", 1001L)).setup().get();
		waitUntil(() -> text(detail, R.id.orders_detail_top_btn).equals("关联病历"));
		// Moves the clock one second so the tap is not ignored as a repeat. The home screen drops
		// a second tap that comes right after the first.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		detail.findViewById(R.id.orders_detail_top_btn).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(PatientRecordListActivity.class.getName(), pick.getComponent().getClassName());

		PatientRecordListActivity records = Robolectric.buildActivity(PatientRecordListActivity.class, pick).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.record_pull_list_lv)).getRefreshableView();
		// The count includes header and footer rows, and the item position below counts headers as
		// well.
		waitUntil(() -> list.getAdapter().getCount() > 3);
		list.performItemClick(null, 2, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.first_btn).performClick();
		waitUntil(() -> records.isFinishing());
		// The server already holds the link (recordId 1) before the detail screen is told about
		// it.
		assertEquals(1, order(1001).getInt("recordId"));

		// Robolectric does not deliver activity results by itself, so the picker's code and intent
		// are passed back by hand.
		shadowOf(detail).receiveResult(pick, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
		assertEquals("已关联病历>", text(detail, R.id.orders_detail_top_btn));
	}

	@Test
	public void recordPickedBeforeTheDetailLoadsMarksTheButton() throws Exception {
		logIn();
		OrdersDetailActivity detail = Robolectric.buildActivity(OrdersDetailActivity.class, new Intent().putExtra("orderid", 9999L)).setup().get();
		// This is called right after setup with no wait, so the result arrives before any detail
		// response. The button must still read as linked.
		detail.onActivityResult(9, 11, new Intent().putExtra("recordId", 1));
		assertEquals("已关联病历>", text(detail, R.id.orders_detail_top_btn));
	}
}
