/*
 * Wraps one group object and copies its "children" array into a list when constructed.
 */
package unnamed;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of the address book: the server's group, its contacts, and the arrow shown beside it.
 */
public class GroupItem {
	public JSONObject group;
	public List<JSONObject> children = new ArrayList<JSONObject>();
	public int arrowIcon = R.drawable.icon_rightarrow_grey;

	public GroupItem(JSONObject group) {
		this.group = group;
		JSONArray array = group.optJSONArray("children");
		// A missing "children" leaves the list empty; optJSONObject gives null for an entry that
		// is not an object, so the list can hold nulls.
		for (int i = 0; array != null && i < array.length(); i++) {
			children.add(array.optJSONObject(i));
		}
	}
}
