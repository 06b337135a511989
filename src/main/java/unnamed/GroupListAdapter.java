/*
 * Holds the groups as a list of JSON objects that setList fills, move and remove change, and
 * getView draws. Each change calls notifyDataSetChanged so the list view redraws. The chooseMode
 * flag is fixed at construction and hides the delete button and the drag handle. The click
 * listener passed in is set on every row's delete button.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The groups of a group screen, in their order: name and number of members, with a delete button
 * (tagged with the row's position, for the screen's click listener) and a drag handle; in choose
 * mode only the names.
 */
public class GroupListAdapter extends BaseAdapter {
	private Activity activity;
	private View.OnClickListener clickListener;
	private boolean chooseMode;
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	public GroupListAdapter(Activity activity, View.OnClickListener clickListener, boolean chooseMode) {
		this.activity = activity;
		this.clickListener = clickListener;
		this.chooseMode = chooseMode;
	}

	/**
	 * The old groups are dropped first; a null array leaves the list empty.
	 */
	public void setList(JSONArray array) {
		list.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * The groups in their order.
	 */
	public ArrayList<JSONObject> getList() {
		return list;
	}

	public void move(int from, int to) {
		// Example: with [A, B, C, D], move(0, 2) removes A to leave [B, C, D] and inserts it at
		// index 2, giving [B, C, A, D].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_group_item, parent, false);
		}
		JSONObject group = list.get(position);
		// A group without a "children" array shows as "name (0)"; with three children it shows
		// "name (3)".
		JSONArray children = group.optJSONArray("children");
		((TextView) convertView.findViewById(R.id.contacts_group_name_tv)).setText(group.optString("name") + " ("
				+ (children == null ? 0 : children.length()) + ")");
		View delete = convertView.findViewById(R.id.group_delete_iv);
		// The tag is set again on every bind because a recycled row may have held another
		// position.
		delete.setTag(position);
		delete.setOnClickListener(clickListener);
		delete.setVisibility(chooseMode ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.drag_handle).setVisibility(chooseMode ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
