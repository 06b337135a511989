/*
 * Keeps the list handling of JsonListAdapter and leaves each row's building to the shared bind
 * method of the common module's adapter of the same name, with the activity passed in two argument
 * slots.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rows of the clinic list screen: cover, name, founder's team and hospital, and the clinic's
 * fields; taps go to the list's item click listener.
 */
public class ClinicListAdapter extends JsonListAdapter {

	public ClinicListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return com.dorvavan.common.module.adpter.ClinicListAdapter.bind(activity, activity, convertView, parent, getItem(position));
	}
}
