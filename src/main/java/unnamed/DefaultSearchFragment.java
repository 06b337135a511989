/*
 * A search fragment whose search picks a request by the activity's model and the current
 * condition; every reply comes back through show. show keeps the latest page in last and lists a
 * copy of it, sorted by the chosen SORT key when sortBy is set, so sort can reorder without a new
 * request. text looks through the nested clinic, founder or main clinic objects for a value, both
 * for sorting and for each row's content line. bind sends a row to the service, clinic or doctor
 * page depending on which nested object it holds.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.ClinicActivity;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.clinic.ServiceActivity;
import com.dorvavan.uetogether.activity.hospitalize.SearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The search list of clinics, doctors or services matching the keyword, in the order chosen; in
 * model 7 the clinics the user storeUserId follows. A row opens its page.
 */
public class DefaultSearchFragment extends BaseSearchFragment {
	/**
	 * Indexed by sortBy: 0 is hospital name, 1 is name, 2 is department name.
	 */
	private static final String[] SORT = { "hospitalName", "name", "departmentName" };
	private int condition;
	/**
	 * -1 lists rows in reply order.
	 */
	private int sortBy = -1;

	@Override
	public void search() {
		String keyword = SearchActivity.getKeyword(activity);
		if (SearchActivity.getModel(activity) == 7) {
			// Model 7 ignores the keyword and condition and asks for the clinics of the
			// storeUserId extra, which is 0 when absent.
			UserApi.getClinicList(activity, 1, "", 1, activity.getIntent().getIntExtra("storeUserId", 0), new Rows());
		} else if (condition == 1) {
			// Condition 1 searches doctors, 2 searches services, and anything else searches
			// clinics.
			DoctorApi.getDoctorList(activity, -1, -1, keyword, 1, rows());
		} else if (condition == 2) {
			UserApi.getServiceList(activity, 1, keyword, -1, 0, 0, 0, new Rows());
		} else {
			UserApi.getClinicList(activity, 1, keyword, -1, 0, new Rows());
		}
	}

	@Override
	public void setCondition(int condition) {
		this.condition = condition;
		// The old rows are cleared first so they don't show under the new condition while the
		// search runs.
		adapter.setList(null);
		search();
	}

	@Override
	public void sort(int by) {
		sortBy = by;
		// Passing null keeps last as it is and only reorders it.
		show(null);
	}

	/**
	 * The latest reply's rows, in reply order. They are replaced only when show gets a non-null
	 * result.
	 */
	private List<JSONObject> last = new ArrayList<JSONObject>();

	@Override
	protected void show(JSONObject result) {
		if (result != null) {
			last.clear();
			JSONArray array = result.optJSONArray("pgResultList");
			for (int i = 0; array != null && i < array.length(); i++) {
				last.add(array.optJSONObject(i));
			}
		}
		// Sorting a copy leaves last in reply order, so sort(-1) brings that order back.
		List<JSONObject> rows = new ArrayList<JSONObject>(last);
		if (sortBy >= 0) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					// String.compareTo orders by character code, not by locale. Rows lacking the
					// key compare as empty text and sort first.
					return text(a, SORT[sortBy]).compareTo(text(b, SORT[sortBy]));
				}
			});
		}
		adapter.setList(new JSONArray(rows));
	}

	/**
	 * The row's value of key, or its clinic's, founder's or main clinic's.
	 */
	private static String text(JSONObject row, String key) {
		for (String part : new String[] { "clinic", "founder", "doctorClinicMain" }) {
			// A row lacking key takes it from the first of these nested objects that exists,
			// searching recursively. For example, a service {clinic:{hospitalName:H}} yields H. If
			// none exists, optString gives empty text.
			if (!row.has(key) && row.optJSONObject(part) != null) {
				return text(row.optJSONObject(part), key);
			}
		}
		return row.optString(key);
	}

	@Override
	protected void bind(View row, final JSONObject item) {
		super.bind(row, item);
		row.findViewById(R.id.accept_btn).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.content_tv)).setText(text(item, "hospitalName") + " " + text(item, "departmentName"));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's shape picks the page: a clinic object marks a service, a founder marks
				// a clinic, and anything else is a doctor. The row's own id is passed in every
				// case.
				if (item.has("clinic")) {
					open(ServiceActivity.class, "serviceId", item.optInt("id"));
				} else if (item.has("founder")) {
					open(ClinicActivity.class, "clinicid", item.optInt("id"));
				} else {
					open(DoctorInfoActivity.class, "doctorId", item.optInt("id"));
				}
			}
		});
	}
}
