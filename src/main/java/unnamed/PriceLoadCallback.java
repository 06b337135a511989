/*
 * Fills the price screen's shared maps from a server reply: the place's day-price map and the list
 * of start dates already loaded. It then asks the calendar to redraw. Days the screen already
 * holds keep their value.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.set.SetPriceActivity;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's day prices of a place from a day on: each day with a price, and not set on this
 * screen already, becomes the place's price of that day.
 */
public class PriceLoadCallback extends JsonResponseCallback {
	private SetPriceActivity activity;
	private int payHospitalId;
	private long date;

	public PriceLoadCallback(Context context, SetPriceActivity activity, int payHospitalId, long date) {
		super(context);
		this.activity = activity;
		this.payHospitalId = payHospitalId;
		this.date = date;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Response response, JSONObject result) {
		Map prices = SetPriceActivity.getPnhMap(activity), loaded = SetPriceActivity.getWeekPriceMap(activity);
		// Both per-place containers are created on first use, so later lookups need no null check.
		if (prices.get(payHospitalId) == null) {
			prices.put(payHospitalId, new HashMap());
		}
		if (loaded.get(payHospitalId) == null) {
			loaded.put(payHospitalId, new ArrayList());
		}
		((List) loaded.get(payHospitalId)).add(date);
		JSONArray days = result.optJSONArray("pgResultList");
		for (int i = 0; days != null && i < days.length(); i++) {
			JSONObject day = days.optJSONObject(i);
			Map dayPrices = (Map) prices.get(payHospitalId);
			// A negative or missing price is skipped, and an existing key wins, so edits made on
			// screen survive a load. E.g. a day set to 50 here stays 50 when the server sends 80.
			if (day.optInt("price", -1) >= 0 && !dayPrices.containsKey(day.optLong("time"))) {
				// The key is the raw server time, not cut to the day's start.
				dayPrices.put(day.optLong("time"), new PriceEntry(day.optLong("time"), day.optInt("price"), day.optInt("num")));
			}
		}
		SetPriceActivity.getCalendar(activity).setRefresh(true);
	}

	@Override
	public void onFinish() {
		// Dismisses the screen's API client.
		SetPriceActivity.getApiClient(activity).dismiss();
	}
}
