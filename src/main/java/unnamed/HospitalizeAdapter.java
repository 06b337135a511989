/*
 * Draws each place's name from the base adapter's items and puts the place object itself in the
 * row tag. The base class's itemListener is the click handler, so a tap hands the whole place to
 * that listener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * A clinic's places of service: the name of each; a row's tag is its place.
 */
public class HospitalizeAdapter extends BaseListAdapter {

	public HospitalizeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.v_hospitalize_item, parent, false);
		((TextView) row.findViewById(R.id.hospitalize_name_tv)).setText(getItem(position).optString("name"));
		row.setTag(getItem(position));
		row.setOnClickListener(itemListener);
		return row;
	}
}
