/*
 * Checks that each status tab of the orders screen lists only the matching orders from the server,
 * and that a row opens the detail screen. shownList finds the visible fragment's list inside the
 * container, and rows turns it into "service status" strings that compare as one string. pick
 * switches tabs and waits for the expected row count, because each tab loads asynchronously. The
 * test adds orders to server.data() before it opens the screen.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.orders.OrdersDetailActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** My orders: each status list shows the server's orders of its statuses; a row opens the order. */
public class OrdersListTest extends AppTestBase {

	/** The list of the fragment shown. */
	static ListView shownList(android.app.Activity a, int containerId) {
		// Tabs are fragments inside this container, and the shown one is the only visible child.
		// The method returns null when no child is visible.
		ViewGroup frame = (ViewGroup) a.findViewById(containerId);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((PullToRefreshListView) frame.getChildAt(i).findViewById(R.id.common_list_plv)).getRefreshableView();
			}
		}
		return null;
	}

	/** Each row's service name and status text. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// The loop skips header and footer rows, so only data rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate and bind a new row on every call.
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.orders_service_name_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.orders_status_tv)).getText());
		}
		return out;
	}

	private List<String> pick(PatientOrdersListActivity a, int buttonId, int count) throws Exception {
		// Moves the clock one second so this tab tap is not dropped as a repeat of the one before.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(buttonId).performClick();
		waitUntil(() -> rows(shownList(a, R.id.orders_main_layout_fl)).size() == count);
		return rows(shownList(a, R.id.orders_main_layout_fl));
	}

	@Test
	public void statusListsShowTheServersOrdersAndARowOpensItsDetail() throws Exception {
		logIn();
		// Copying through toString makes an independent object, so the puts below do not change
		// the seeded order 0.
		JSONObject paid = new JSONObject(server.data().getJSONArray("orders").getJSONObject(0).toString());
		server.data().getJSONArray("orders").put(paid.put("id", 1004).put("status", 4).put("serviceId", 2).put("createTime", 1714600000000L));
		JSONObject other = new JSONObject(paid.toString());
		// This copy belongs to patient 2. The unfinished list still has only two rows, which shows
		// that orders from another patient are left out.
		server.data().getJSONArray("orders").put(other.put("id", 1005).put("patientId", 2));
		server.data().getJSONArray("orders").put(new JSONObject(paid.toString()).put("id", 1006).put("status", 8).put("serviceId", 3));

		PatientOrdersListActivity a = Robolectric.buildActivity(PatientOrdersListActivity.class, new Intent()).setup().get();
		waitUntil(() -> rows(shownList(a, R.id.orders_main_layout_fl)).size() == 2);
		List<String> unfinished = rows(shownList(a, R.id.orders_main_layout_fl));
		// The default tab is the unfinished list. It shows the seeded unpaid order together with
		// the added status-4 order.
		assertEquals("[血糖监测方案 等待服务, 糖尿病饮食指导 等待付款]", unfinished.toString());
		assertEquals("[心脏彩超解读 已完成]", pick(a, R.id.orders_status_finish_btn, 1).toString());
		assertEquals("已完成订单", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("[糖尿病饮食指导 已取消]", pick(a, R.id.orders_status_cancel_btn, 1).toString());

		pick(a, R.id.orders_status_unfinish_btn, 2);
		ListView list = shownList(a, R.id.orders_main_layout_fl);
		// The position counts the list header, so 2 is the second data row. That row is order
		// 1001, as the extra check confirms.
		list.performItemClick(null, 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrdersDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001L, next.getLongExtra("orderid", -1));
	}
}
