/*
 * Copies the three option arrays of a filter reply into the activity's type, department and
 * hospital FilterItem lists, replacing what they held before.
 */
package unnamed;

import android.content.Context;

import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the filter options: the kinds of service, departments and hospitals ({id, name} each).
 */
public class ServiceFilterOptionsCallback extends BasePresenter {
	private IndexServiceClinicListActivity activity;

	public ServiceFilterOptionsCallback(Context context, IndexServiceClinicListActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(String api, JSONObject result) {
		fill(IndexServiceClinicListActivity.getTypeFilter(activity).options, result.optJSONArray("types"));
		fill(IndexServiceClinicListActivity.getDepartmentFilter(activity).options, result.optJSONArray("departments"));
		fill(IndexServiceClinicListActivity.getHospitalFilter(activity).options, result.optJSONArray("hospitals"));
	}

	@SuppressWarnings("unchecked")
	private static void fill(List options, JSONArray array) {
		// Clearing first means a repeated load does not duplicate options. A missing array leaves
		// the list empty, and an entry that is not an object is added as null.
		options.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			options.add(array.optJSONObject(i));
		}
	}
}
