/*
 * Takes the first day in view as a Long in params[0], sets the timer-started flag and records the
 * day in the start map under the selected place id. It then scans the hospitalize JSON objects for
 * that id. It requests prices at most once, for the first match whose csdHandlerHospitalId is
 * above 0 and whose checked-days list lacks the day.
 */
package unnamed;

import com.dorvavan.uetogether.activity.doctor.DoctorPostOrdersNewActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * The first day in view of the doctor's order screen's day strip (a Long): kept as the chosen
 * place's start, and its prices asked for once.
 */
public class TimerStartListener extends ActionCallback {
	private DoctorPostOrdersNewActivity activity;

	public TimerStartListener(DoctorPostOrdersNewActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onAction(Object... params) {
		long day = (Long) params[0];
		int id = DoctorPostOrdersNewActivity.getSelectedId(activity);
		DoctorPostOrdersNewActivity.setTimerStarted(activity, true);
		DoctorPostOrdersNewActivity.getTimerStartMap(activity).put(id, day);
		// This is null when the place has no entry yet, and the test below treats that as no day
		// checked.
		List<Long> checked = (List<Long>) DoctorPostOrdersNewActivity.getCheckedTimesMap(activity).get(id);
		for (Object o : DoctorPostOrdersNewActivity.getHospitalizeObjects(activity)) {
			JSONObject place = (JSONObject) o;
			if (place.optInt("id") == id && place.optInt("csdHandlerHospitalId") > 0 && (checked == null || !checked.contains(day))) {
				DoctorPostOrdersNewActivity.requestPayment(activity, place.optInt("csdHandlerHospitalId"), id, day);
				return;
			}
		}
	}
}
