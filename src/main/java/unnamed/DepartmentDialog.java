/*
 * Builds the department chooser from a JSON array. Each entry's name becomes a row of a
 * single-choice list, and getDepartment maps the checked row back to the same index of the array,
 * so rows and entries must stay in the same order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择科室: the departments ({id, name}) as a single-choice list, the first one chosen at first;
 * the caller's listener on ok_tv reads the choice.
 */
public class DepartmentDialog extends Dialog {
	private JSONArray departments;
	private ListView listView;

	public DepartmentDialog(Context context, int theme, JSONArray departments) {
		super(context, theme);
		this.departments = departments;
		setContentView(R.layout.dialog_department);
		String[] names = new String[departments.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = departments.optJSONObject(i).optString("name");
		}
		listView = (ListView) findViewById(R.id.depart_lv);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		// Checking row 0 up front gives getDepartment a choice even if the user taps ok without
		// picking.
		listView.setItemChecked(0, true);
	}

	public JSONObject getDepartment() {
		// The checked row's index is used directly as the array index, for example row 2 gives
		// departments[2].
		return departments.optJSONObject(listView.getCheckedItemPosition());
	}
}
