/*
 * Handles the reply to a three-day price request for place id from day on. It fills the screen's
 * shared per-place maps, which the day strip reads. A nonzero resCode goes to onError and leaves
 * the maps unchanged. onFinish dismisses the screen's helper.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the day prices of a place from a day on (that day and the next two): they are kept for
 * the place, the days marked as asked, and the day strip redrawn.
 */
public class PaymentCallback extends JsonResponseCallback {
	private DoctorPostOrdersNewActivity activity;
	private int id;
	private long day;

	public PaymentCallback(Context context, DoctorPostOrdersNewActivity activity, int id, long day) {
		super(context);
		this.activity = activity;
		this.id = id;
		this.day = day;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Response response, JSONObject result) {
		if (result.optInt("resCode") != 0) {
			onError(result.optInt("resCode"), result.optString("resMsg"));
			return;
		}
		// Both per-place containers are created on first use, so the casts below never meet a
		// missing entry.
		HashMap checked = DoctorPostOrdersNewActivity.getCheckedTimesMap(activity);
		if (!checked.containsKey(id)) {
			checked.put(id, new ArrayList<Long>());
		}
		HashMap data = DoctorPostOrdersNewActivity.getDataMap(activity);
		if (!data.containsKey(id)) {
			data.put(id, new HashMap<Long, PriceEntry>());
		}
		// Marks day, day+1 and day+2 as asked even when the server returns no price for them, so
		// days without a price still count as fetched.
		for (int i = 0; i < 3; i++) {
			((ArrayList<Long>) checked.get(id)).add(DateUtils.addDays(day, i));
		}
		JSONArray slots = result.optJSONArray("pgResultList");
		for (int i = 0; slots != null && i < slots.length(); i++) {
			JSONObject slot = slots.optJSONObject(i);
			// A missing price defaults to -1 and is skipped; a price of 0 is kept.
			if (slot.optInt("price", -1) > -1) {
				// Keys are cut to the day's start, so a later slot on the same day overwrites an
				// earlier one.
				long time = DateUtils.getDayStart(slot.optLong("time"));
				((HashMap) data.get(id)).put(time, new PriceEntry(time, slot.optInt("price"), slot.optInt("num")));
			}
		}
		// Flags the timer to redraw from the updated maps.
		DoctorPostOrdersNewActivity.getCountdownTimer(activity).setRefresh(true);
	}

	@Override
	public void onFinish() {
		DoctorPostOrdersNewActivity.getHelper(activity).dismiss();
	}
}
