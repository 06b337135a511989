/*
 * Keeps the rows of a list screen as JSON objects in one list, which the subclasses read to build
 * their row views. Every change goes through a method that ends in notifyDataSetChanged, so the
 * list view redraws after each replace, append, insert or removal. setData and addData are the
 * same calls under other names.
 */
package unnamed;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the list adapters whose rows are the JSON objects of a server list: the screen's
 * callbacks replace the rows with a first page, append further pages and insert a new row.
 */
public abstract class JsonListAdapter extends BaseAdapter {
	protected Activity activity;
	/**
	 * Shared with subclasses; changing it directly skips the redraw the methods below trigger.
	 */
	protected List<JSONObject> list = new ArrayList<JSONObject>();

	public JsonListAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the rows with those of array (none when it is null).
	 */
	public void setList(JSONArray array) {
		list.clear();
		addAll(array);
	}

	/**
	 * Appends the rows of array, e.g. a further page.
	 */
	public void addAll(JSONArray array) {
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for an entry that isn't an object, so such a row is
				// held as null.
				list.add(array.optJSONObject(i));
			}
		}
		notifyDataSetChanged();
	}

	public void setData(JSONArray array) {
		setList(array);
	}

	public void addData(JSONArray array) {
		addAll(array);
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void insert(int position, JSONObject item) {
		list.add(position, item);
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
	public JSONObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
