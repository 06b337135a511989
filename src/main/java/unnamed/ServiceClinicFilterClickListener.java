/*
 * Routes clicks on the services screen's filter controls. The filter button clears the keyword,
 * rebuilds the parameters and reloads. Each filter row opens an option dialog, built by the
 * activity's data helper from that FilterItem's options. A tapped option stores its id and name in
 * the FilterItem and shows the name, and choosing a kind of service is what enables the filter
 * button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity;
import com.dorvavan.uetogether.activity.hospitalize.IndexServiceClinicListActivity.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A filter row offers its options (department and hospital also "不限") and shows the one
 * picked; once a kind of service is picked the filter button searches with the filters.
 */
public class ServiceClinicFilterClickListener implements View.OnClickListener {
	private IndexServiceClinicListActivity activity;

	public ServiceClinicFilterClickListener(IndexServiceClinicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.service_filter_btn) {
			// The keyword is cleared so that a filter search does not also carry a typed keyword.
			IndexServiceClinicListActivity.setKeyword(activity, null);
			IndexServiceClinicListActivity.triggerBuildParams(activity);
			activity.refresh(true);
		} else if (id == R.id.service_type_layout_rl) {
			pick(IndexServiceClinicListActivity.getTypeFilter(activity), false);
		} else if (id == R.id.service_departments_layout_rl) {
			pick(IndexServiceClinicListActivity.getDepartmentFilter(activity), true);
		} else if (id == R.id.service_hospital_layout_rl) {
			pick(IndexServiceClinicListActivity.getHospitalFilter(activity), true);
		}
	}

	private void pick(final FilterItem filter, boolean any) {
		List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
		final List<JSONObject> values = new ArrayList<JSONObject>();
		// For department and hospital an empty JSONObject is put first. Having no id or name, it
		// reads as id -1 and name 不限.
		if (any) {
			values.add(new JSONObject());
		}
		for (Object o : filter.options) {
			values.add((JSONObject) o);
		}
		for (JSONObject value : values) {
			Map<String, Object> option = new HashMap<String, Object>();
			option.put("words", value.optString("name", "不限"));
			option.put("color", R.color._494949);
			option.put("background", R.color._FFFFFF);
			options.add(option);
		}
		final Dialog dialog = new Dialog(activity, R.style.mydialog);
		// Each button is looked up by the same label text that was used to build its option.
		Map<String, Button> buttons = IndexServiceClinicListActivity.getDataHelper(activity).showOptionDialog(activity, dialog, options);
		for (final JSONObject value : values) {
			buttons.get(value.optString("name", "不限")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The values land in the FilterItem that the activity getter returned, so the
					// activity sees the choice. The 不限 option stores id -1.
					filter.filterId = value.optInt("id", -1);
					filter.filterName = value.optString("name", "不限");
					filter.valueView.setText(filter.filterName);
					// Only a choice on the type filter enables the filter button and turns it red.
					if (filter == IndexServiceClinicListActivity.getTypeFilter(activity)) {
						Button button = IndexServiceClinicListActivity.getFilterButton(activity);
						IndexServiceClinicListActivity.setFilterBackground(activity, R.drawable.btn_background_red_corner);
						button.setEnabled(true);
						button.setBackgroundResource(R.drawable.btn_background_red_corner);
					}
				}
			});
		}
	}
}
