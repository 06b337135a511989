package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 医生列表 whose rows are doctor JSONs (name, title, department, hospital, proficiencies); a row
 * tap goes to the list's item click listener. Mode 3 (a clinic's signed doctors) shows the arrow
 * to the doctor's page.
 */
public class DoctorListAdapter extends JsonListAdapter {
	private int mode;

	public DoctorListAdapter(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return com.dorvavan.common.module.adpter.DoctorListAdapter.bind(activity, activity, convertView, parent, list.get(position), mode == 3);
	}
}
