/*
 * Turns the clinic's offers into a list of doctors for the invite screen, with each doctor listed
 * once, and ends the loading state when the request finishes. onSuccess walks pgResultList and
 * keeps the first offer for each user id. It copies that offer's hospitalList onto the user object
 * and marks the doctors passed in the activity's "doctor" extra as chosen. It then hands the array
 * to the adapter of the pull list. onFinish dismisses the loading helper only if this request
 * showed it, and it stops the pull animation.
 */
package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.dorvavan.common.widget.refresh.PullToRefreshListView;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.set.ClinicDoctorInviteActivity;
import com.dorvavan.uetogether.entity.Doctor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clinic's doctors for choosing a service's doctors: each doctor of the clinic's offers once,
 * with the places of his offer; those the service has already are chosen.
 */
public class DoctorListCallback extends BasePresenter {
	private ClinicDoctorInviteActivity activity;
	private boolean showProgress;

	public DoctorListCallback(Context context, ClinicDoctorInviteActivity activity, boolean showProgress) {
		super(context);
		this.activity = activity;
		this.showProgress = showProgress;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		// A missing pgResultList gives null; the loop guard then ends at once and the adapter gets
		// an empty array.
		JSONArray offers = result.optJSONArray("pgResultList");
		JSONArray doctors = new JSONArray();
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; offers != null && i < offers.length(); i++) {
			JSONObject user = offers.optJSONObject(i).optJSONObject("user");
			// ids.add returns false for an id already seen, so a doctor found in several offers
			// keeps only the first offer's hospitals; users without an id all read as 0 through
			// optInt and collapse into one row.
			if (user != null && ids.add(user.optInt("id"))) {
				try {
					// put changes the user object inside the reply and returns it; if put throws,
					// that doctor is left out of the list.
					doctors.put(user.put("hospitalList", offers.optJSONObject(i).optJSONArray("hospitalList")));
				} catch (JSONException e) {
				}
			}
		}
		DoctorListAdapter adapter = DoctorListAdapter.of(list());
		// The chosen doctors come from the opening intent; without the extra the result is null
		// and nothing is marked.
		ArrayList<Doctor> chosen = activity.getIntent().getParcelableArrayListExtra("doctor");
		for (int i = 0; chosen != null && i < chosen.size(); i++) {
			adapter.select(chosen.get(i).getId());
		}
		adapter.setList(doctors);
	}

	private ListView list() {
		// The adapter is reached through the inner ListView of the pull-to-refresh wrapper with id
		// main_prlv.
		return ((PullToRefreshListView) activity.findViewById(R.id.main_prlv)).getRefreshableView();
	}

	@Override
	public void onFinish(String api) {
		if (showProgress) {
			ClinicDoctorInviteActivity.getLoadingHelper(activity).dismiss();
		}
		activity.stopPullRefresh();
	}
}
