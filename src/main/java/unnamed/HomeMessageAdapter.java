/*
 * Draws the rows of a raw list set from outside. setData swaps the list and redraws, getCount
 * treats a missing list as zero rows, and getView shows each element's string form.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

/**
 * The message centre's conversation rows, each showing its text.
 */
public class HomeMessageAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held as given, not copied, so getData returns the same list the caller set.
	 */
	private ArrayList data;

	public HomeMessageAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(ArrayList data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list view offers one and inflates a new row only otherwise.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.list_home_message, parent, false);
		((TextView) row.findViewById(R.id.content_tv)).setText(String.valueOf(data.get(position)));
		return row;
	}
}
