/*
 * Callback for the price calendar's scroll. args[0] is the first day in view as a Long. For the
 * chosen place it calls SetPriceActivity.loadPrices, unless that day is already in the place's
 * list of loaded days.
 */
package unnamed;

import com.dorvavan.uetogether.activity.set.SetPriceActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The price screen's days scrolled: the server's prices of the chosen place from the first day
 * in view are fetched, unless they are already.
 */
public class CalendarDismissListener extends ActionCallback {
	private SetPriceActivity activity;

	public CalendarDismissListener(SetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object... args) {
		long day = (Long) args[0];
		int id = SetPriceActivity.getSelectedId(activity);
		List days = (List) SetPriceActivity.getWeekPriceMap(activity).get(id);
		for (Object item : SetPriceActivity.getSelectedItems(activity)) {
			JSONObject hospital = (JSONObject) item;
			// Loads only for the selected entry, and only when it has a positive
			// csdHandlerHospitalId. Example: with id 7 and loaded days [d1], day d2 loads and day
			// d1 does not.
			if (hospital.optInt("id") == id && hospital.optInt("csdHandlerHospitalId") > 0 && (days == null || !days.contains(day))) {
				SetPriceActivity.loadPrices(activity, hospital.optInt("csdHandlerHospitalId"), id, day);
			}
		}
	}
}
