/*
 * Fills the doctors tab of the clinic view from the clinic's offers, keeping each user id once,
 * and refreshes the tab counts when the request ends.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.dorvavan.uetogether.activity.set.ClinicViewActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 诊所签约医生: the doctors of the clinic's offers, each once, fill the doctors tab.
 */
public class DoctorLoadCallback extends BasePresenter {
	private ClinicViewActivity act;
	private boolean firstTime;

	public DoctorLoadCallback(Context context, ClinicViewActivity act, boolean firstTime) {
		super(context);
		this.act = act;
		this.firstTime = firstTime;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		JSONArray offers = result.optJSONArray("pgResultList");
		JSONArray doctors = new JSONArray();
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; offers != null && i < offers.length(); i++) {
			JSONObject user = offers.optJSONObject(i).optJSONObject("user");
			if (user != null && ids.add(user.optInt("id"))) {
				doctors.put(user);
			}
		}
		ClinicViewActivity.getDoctorAdapter(act).setList(doctors);
		// The empty view is toggled only when currentTab % 3 is 1; for example, tab 1 or tab 4
		// matches, and tab 0 or tab 2 leaves it alone.
		if (act.currentTab % 3 == 1) {
			act.emptyLayout.setVisibility(doctors.length() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFinish(String api) {
		// Only the first load showed the base helper's dialog, so only that load dismisses it.
		if (firstTime) {
			ClinicViewActivity.getBaseHelper(act).dismiss();
		}
		act.updateCounts();
	}
}
