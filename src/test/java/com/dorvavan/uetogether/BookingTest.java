/*
 * Books services through the order screens against the seeded server data and checks what reaches
 * the server's "orders" list. openBooking waits for service 1's offers, taps the chosen one and
 * waits until the calendar shows prices. The tests cover a full booking, the form's checks from a
 * missing slot through to a missing name, and the doctor-side order screens for a remark, a doctor
 * and a doctor with places.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.activity.clinic.ServiceActivity;
import com.dorvavan.uetogether.activity.orders.OrdersPostActivity;
import com.dorvavan.uetogether.activity.orders.PatientOrdersListActivity;
import com.dorvavan.uetogether.activity.user.PersonActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserInfoHolder;

/** Booking a service from the service page: places and slots from the server, the form's checks, the stored order. */
public class BookingTest extends AppTestBase {

	/** Opens service 1's page and taps the row of the offer (1: doctor 王建国, 3: the remark). */
	private OrdersPostActivity openBooking(int offerId) throws Exception {
		// setup runs the full lifecycle, so the service page starts loading its offers at once.
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, new Intent().putExtra("serviceId", 1)).setup().get();
		ListView list = ((PullToRefreshListView) service.findViewById(R.id.service_pull_lv)).getRefreshableView();
		// A one-slot array, because the lambda can only write to an effectively final local.
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			// Header and footer rows are skipped, so each index is a data row whose item is a
			// JSONObject.
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				if (((JSONObject) list.getAdapter().getItem(i)).optInt("clinicServiceId") == offerId) {
					// The tap is inside the wait because the rows appear only after the offers'
					// reply, and each poll scans again until a started activity appears.
					tap(list.getAdapter().getView(i, null, list).findViewById(R.id.service_mode_layout_rl));
					next[0] = shadowOf(service).getNextStartedActivity();
				}
			}
			return next[0] != null;
		});
		assertEquals(OrdersPostActivity.class.getName(), next[0].getComponent().getClassName());
		OrdersPostActivity post = Robolectric.buildActivity(OrdersPostActivity.class, next[0]).setup().get();
		// Child 1 of a day cell is its price text; it stays empty until the slots' reply is drawn.
		waitUntil(() -> day(post, 0).getChildCount() > 0 && ((TextView) day(post, 0).getChildAt(1)).length() > 0);
		return post;
	}

	/** The calendar's cell of today plus n days. */
	private static ViewGroup day(OrdersPostActivity post, int n) {
		// Goes down through the first child of timer_layout_rl and its first child to reach the
		// strip of day cells.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) post.findViewById(R.id.timer_layout_rl)).getChildAt(0)).getChildAt(0);
		return (ViewGroup) strip.getChildAt(n);
	}

	private static void tap(View v) {
		// Moves the clock a second so the click guard accepts taps made in quick succession.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v.performClick();
	}

	/**
	 * Copies the server's orders into a list so tests can take its size and index it.
	 */
	private List<JSONObject> orders() throws Exception {
		JSONArray all = server.data().getJSONArray("orders");
		List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		return list;
	}

	@Test
	public void bookingStoresTheOrderAndOpensTheOrderList() throws Exception {
		logIn();
		OrdersPostActivity post = openBooking(1);
		assertEquals("协和医院门诊楼三层", ((TextView) post.findViewById(R.id.hospitalize_name_tv)).getText().toString());
		assertEquals("￥200", ((TextView) day(post, 1).getChildAt(1)).getText().toString());
		// Tapping tomorrow's cell chooses that slot, and the form shows its price.
		tap(day(post, 1));
		assertEquals("￥200", ((TextView) post.findViewById(R.id.post_orders_price_tv)).getText().toString());
		((EditText) post.findViewById(R.id.condition_et)).setText("餐后血糖高");
		tap(post.findViewById(R.id.ok_tv));
		// The screen closes only after the order reply is handled.
		waitUntil(() -> post.isFinishing());

		// The booking appends its order, so the new order is the last entry.
		JSONObject order = orders().get(orders().size() - 1);
		assertEquals(1, order.getInt("patientId"));
		assertEquals(101, order.getInt("doctorId"));
		assertEquals(2, order.getInt("status"));
		assertEquals("餐后血糖高", order.getString("desc"));
		assertEquals("13800138000", order.getString("mobile"));
		assertEquals(4, server.data().getJSONArray("timers").getJSONObject(1).getInt("num"));
		assertEquals(PatientOrdersListActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void formChecksSlotAndMobileAndAsksForAName() throws Exception {
		logIn();
		OrdersPostActivity post = openBooking(3);
		// Counted after login, so any order this test adds would change the size.
		int before = orders().size();
		tap(post.findViewById(R.id.ok_tv));
		// The form is sent with no slot chosen, and the check happens locally without a request.
		assertEquals("请选择就医时间！", ShadowToast.getTextOfLatestToast());
		tap(day(post, 2));
		// The cell two days ahead is taken as full, so tapping it only shows a toast.
		assertEquals("医生该地点当日服务已约满，您可以尝试选择其它就医地点", ShadowToast.getTextOfLatestToast());
		tap(day(post, 0));
		((EditText) post.findViewById(R.id.mobile_et)).setText("1380013");
		tap(post.findViewById(R.id.ok_tv));
		assertEquals("请输入正确的手机号码", ((EditText) post.findViewById(R.id.mobile_et)).getError().toString());

		((EditText) post.findViewById(R.id.mobile_et)).setText("13912345678");
		JSONObject me = new JSONObject().put("name", "");
		// Stores an empty name over the logged-in user's name; update then also calls publish.
		UserInfoHolder.update(me);
		tap(post.findViewById(R.id.ok_tv));
		// With no name, sending leads to the person screen instead of posting an order.
		assertEquals(PersonActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, orders().size());
		assertNull(shadowOf(post).getNextStartedActivity());
		// No order was added, nothing else was started and the form is still open for the user to
		// come back to.
		assertTrue(!post.isFinishing());
	}

	private JSONObject offer(int i) throws Exception {
		// The offer is copied through its text so that adding "user" and "hospitalList" leaves the
		// server's data untouched; offer(i) reads entry i−1.
		JSONObject o = new JSONObject(server.data().getJSONArray("offers").getJSONObject(i - 1).toString());
		return o.put("user", server.data().getJSONArray("users").getJSONObject(2)).put("hospitalList",
				new JSONArray().put(server.data().getJSONArray("places").getJSONObject(0)));
	}

	@Test
	public void doctorSideOrderScreensPostTheirOrders() throws Exception {
		logIn();
		int before = orders().size();
		// Builds the order screen from a Remark for offer 3, as the doctor screens would pass it.
		Intent remark = new Intent().putExtra("remark", new com.dorvavan.uetogether.entity.Remark(offer(3), 1)).putExtra("clinicId", 1)
				.putExtra("serviceId", 1).putExtra("serviceName", "糖尿病饮食指导");
		com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity post = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity.class, remark).setup().get();
		assertEquals("周末营养师门诊", ((TextView) post.findViewById(R.id.orders_service_remark_title_tv)).getText().toString());
		assertEquals("￥120", ((TextView) post.findViewById(R.id.orders_price_tv)).getText().toString());
		tap(post.findViewById(R.id.ok_tv));
		// An empty description is caught on the form, and no order is posted.
		assertEquals("请填写病情描述", ((EditText) post.findViewById(R.id.condition_et)).getError().toString());
		((EditText) post.findViewById(R.id.condition_et)).setText("想咨询饮食");
		tap(post.findViewById(R.id.post_orders_dcbtn));
		waitUntil(() -> post.isFinishing());
		// The remark's order is the first one added after "before", carrying offer 3.
		assertEquals(3, orders().get(before).getInt("offerId"));

		Intent doctor = new Intent().putExtra("id", 101).putExtra("doctor", new com.dorvavan.uetogether.entity.Doctor(offer(1), 1))
				.putExtra("clinicName", "糖尿病综合管理诊所");
		com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity byDoctor = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersActivity.class, doctor).setup().get();
		// The doctor block is shown only once the screen's own load has finished, so the test
		// waits for it.
		waitUntil(() -> byDoctor.findViewById(R.id.doctor_layout_rl).isShown());
		((EditText) byDoctor.findViewById(R.id.condition_et)).setText("血糖控制");
		// Runs the main looper about twenty times over some 400 ms, so any late reply is handled
		// before checking that the screen has not closed by itself.
		for (int i = 0; i < 20; i++) {
			waitUntil(() -> true);
			Thread.sleep(20);
		}
		assertTrue(!byDoctor.isFinishing());
		tap(byDoctor.findViewById(R.id.ok_tv));
		waitUntil(() -> byDoctor.isFinishing());
		assertEquals(101, orders().get(before + 1).getInt("doctorId"));

		// A HospitalPriceData made from the first place, passed in as "pnhData".
		unnamed.HospitalPriceData places = new unnamed.HospitalPriceData(null, java.util.Arrays.asList(
				server.data().getJSONArray("places").getJSONObject(0)));
		Intent next = new Intent().putExtra("doctor", new com.dorvavan.uetogether.entity.Doctor(offer(1), 1)).putExtra("clinicId", 1)
				.putExtra("serviceId", 1).putExtra("pnhData", places);
		com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity news = Robolectric.buildActivity(
				com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity.class, next).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) news.findViewById(R.id.timer_layout_rl)).getChildAt(0)).getChildAt(0);
		// Waits until tomorrow's cell shows its price, meaning the slots have loaded.
		waitUntil(() -> "￥200".equals(((TextView) ((ViewGroup) strip.getChildAt(1)).getChildAt(1)).getText().toString()));
		tap(news.findViewById(R.id.ok_tv));
		assertEquals("请选择就医时间！", ShadowToast.getTextOfLatestToast());
		tap(strip.getChildAt(1));
		assertEquals("￥200", ((TextView) news.findViewById(R.id.orders_price_tv)).getText().toString());
		tap(news.findViewById(R.id.ok_tv));
		waitUntil(() -> news.isFinishing());
		// The order's chooseTime must be the time of the slot record the cell was drawn from.
		assertEquals(server.data().getJSONArray("timers").getJSONObject(1).getLong("time"), orders().get(before + 2).getLong("chooseTime"));
		assertEquals(4, server.data().getJSONArray("timers").getJSONObject(1).getInt("num"));
	}
}
