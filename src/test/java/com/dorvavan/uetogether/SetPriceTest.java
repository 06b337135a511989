/*
 * Opens `SetPriceActivity` as a logged-in doctor for one service and one place, then sets prices
 * through its dialogs. `open` builds the extras, and `setPrice` fills and confirms whatever dialog
 * was opened last. `done` confirms the screen and returns its result intent. Tests check the day
 * grid's texts, then the min, max and place data sent back.
 */
package com.dorvavan.uetogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvavan.uetogether.activity.hospitalize.SearchHospitalizeActivity;
import com.dorvavan.uetogether.activity.set.SetPriceActivity;
import com.dorvavan.uetogether.entity.Doctor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.HospitalPriceData;

/** Job 3's prices: a doctor's place gets the server's day prices, a base price and a changed day; the range and prices go back. */
public class SetPriceTest extends DoctorTestBase {
	/**
	 * The screen under test; `open` sets it and `done` confirms it.
	 */
	private SetPriceActivity price;

	private void open() throws Exception {
		// The offer starts with price, minPrice and maxPrice all at -1.
		JSONObject offer = new JSONObject().put("user", new JSONObject().put("id", 101).put("name", "王建国")).put("price", -1).put("minPrice", -1).put("maxPrice", -1);
		JSONObject place = new JSONObject().put("id", 1).put("name", "协和医院门诊楼三层").put("csdHandlerHospitalId", 11);
		// The extras give a price list (null) and one place, id 1, which is the key used later in
		// `getPriceMap()`.
		price = DoctorTestBase.open(SetPriceActivity.class, new Intent().putExtra("clinicId", 1).putExtra("serviceId", 1).putExtra("serviceName", "糖尿病饮食指导")
				.putExtra("doctor", new Doctor(offer, 1)).putExtra("pnhData", new HospitalPriceData(null, new ArrayList<Object>(Arrays.asList(place)))));
	}

	/**
	 * Fills the latest dialog's two fields and confirms it. The grid then shows a day as "￥amount
	 * 余count": `setPrice("260", "2")` gives "￥260 余2".
	 */
	private void setPrice(String amount, String places) {
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.title_et)).setText(amount);
		((EditText) form.findViewById(R.id.content_et)).setText(places);
		form.findViewById(R.id.ok_btn).performClick();
	}

	private Intent done() {
		// Confirming must finish with `RESULT_OK`; the result intent is returned for the
		// assertions.
		tap(price, R.id.ok_tv);
		assertEquals(Activity.RESULT_OK, shadowOf(price).getResultCode());
		return shadowOf(price).getResultIntent();
	}

	@Test
	public void basePriceAndAChangedDayGiveTheRangeReturned() throws Exception {
		logInDoctor();
		open();
		// The day cells are the first child of the first child of `timer_layout_rl`.
		ViewGroup days = (ViewGroup) ((ViewGroup) ((ViewGroup) price.findViewById(R.id.timer_layout_rl)).getChildAt(0)).getChildAt(0);
		// The server gives one day at 200 with 3 left; every other day shows "未设置" until a base
		// price is set.
		waitUntil(() -> texts(days).contains("￥200 余3"));
		assertTrue(texts(days).contains("未设置"));

		tap(price, R.id.base_price_tv);
		// A base price of 180 fills every unset day.
		setPrice("180", "5");
		assertFalse(texts(days).contains("未设置"));
		// Cell 2 gets its own price of 260, which becomes the highest price.
		days.getChildAt(2).performClick();
		setPrice("260", "2");
		assertTrue(texts(days).contains("￥260 余2"));

		Intent result = done();
		// The range returned runs from the base price, 180, to the changed day, 260.
		assertEquals(180, result.getIntExtra("minprice", 0));
		assertEquals(260, result.getIntExtra("maxprice", 0));
		assertEquals(101, result.getIntExtra("doctorId", 0));
		HospitalPriceData data = (HospitalPriceData) result.getSerializableExtra("pnhData");
		assertEquals(180, ((JSONObject) data.getHospitalList().get(0)).getInt("basicPrice"));
		// The prices for place 1 come back as a map of 30 entries.
		assertEquals(30, ((Map) data.getPriceMap().get(1)).size());
	}

	@Test
	public void aPlacePickedAgainIsListedOnceAndRemovingItDropsItsPrices() throws Exception {
		logInDoctor();
		open();
		ViewGroup places = (ViewGroup) price.findViewById(R.id.hospitalize_list_ll);
		tap(price, R.id.hospitalize_choose_rl);
		Intent pick = shadowOf(price).getNextStartedActivityForResult().intent;
		assertEquals(SearchHospitalizeActivity.class.getName(), pick.getComponent().getClassName());
		// The picker returns the same place, id 1, that the screen already has, so it is still
		// listed only once.
		shadowOf(price).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("hospitalize", "{\"id\":1,\"name\":\"协和医院门诊楼三层\"}"));
		assertEquals(1, places.getChildCount());

		// A long click asks to remove the place; confirming removes its row.
		places.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals(0, places.getChildCount());
		Intent result = done();
		// With no place left, the result carries no "minprice" and an empty place list.
		assertFalse(result.hasExtra("minprice"));
		assertTrue(((HospitalPriceData) result.getSerializableExtra("pnhData")).getHospitalList().isEmpty());
	}
}
