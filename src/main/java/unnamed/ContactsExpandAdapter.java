/*
 * Feeds an expandable list from a JSON array of contact groups. setGroups wraps each array entry
 * in a GroupItem and refreshes the list. Each group row shows the group's name, its child count
 * and the item's arrow icon. Each child row is built by the static contactView, which works from a
 * single contact object, so other contact lists can use it too. Ids come from each JSON object's
 * id field, but hasStableIds reports them as unstable.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The address book's groups (name, number of contacts, arrow) and their contacts (avatar, and the
 * remark, else the name).
 */
public class ContactsExpandAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private List<GroupItem> groups = new ArrayList<GroupItem>();

	public ContactsExpandAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the whole list rather than merging into it. A null array leaves it empty, and
	 * optJSONObject yields null for an entry that is not an object.
	 */
	public void setGroups(JSONArray array) {
		groups.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			groups.add(new GroupItem(array.optJSONObject(i)));
		}
		notifyDataSetChanged();
	}

	/**
	 * The name a contact is shown by: the remark, else the name, else the nick name.
	 */
	public static String showName(JSONObject contact) {
		JSONObject user = contact.optJSONObject("user");
		String name = contact.optString("remark");
		// optString gives "" for a missing key, so a contact without a remark falls through to the
		// user's name. For example, remark "" with name "张伟" shows "张伟".
		if (StringUtils.isEmpty(name)) {
			name = user.optString("name");
		}
		return StringUtils.isEmpty(name) ? user.optString("nickName") : name;
	}

	/**
	 * A contact row: avatar and the name shown, marked selected while the contact is chosen.
	 */
	public static View contactView(Activity activity, JSONObject contact, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_contacts_item, parent, false);
		}
		// Selection is set on every bind, recycled views included, so a reused view never keeps
		// the checked state of the contact it showed before.
		convertView.setSelected(contact.optBoolean("checked"));
		((TextView) convertView.findViewById(R.id.contacts_item_name_tv)).setText(showName(contact));
		// The avatar URL is read from the nested user object's logoLink, and bg_photo_empty is
		// shown until it loads.
		ImageLoader.load(activity, contact.optJSONObject("user").optString("logoLink"), R.drawable.bg_photo_empty,
				(ImageView) convertView.findViewById(R.id.contacts_item_avatar_iv), true);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A group object without an id reports 0, because optLong falls back to zero.
		return groups.get(groupPosition).group.optLong("id");
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return ((JSONObject) getChild(groupPosition, childPosition)).optLong("id");
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_contacts_group, parent, false);
		}
		GroupItem item = groups.get(groupPosition);
		TextView name = (TextView) convertView.findViewById(R.id.contacts_group_name_tv);
		// For example, a group named 我的患者 holding two contacts reads "我的患者 (2)", which is the form
		// the tests compare against.
		name.setText(item.group.optString("name") + " (" + item.children.size() + ")");
		// The icon is placed left of the name and comes from the GroupItem; isExpanded is not
		// consulted here.
		name.setCompoundDrawablesWithIntrinsicBounds(item.arrowIcon, 0, 0, 0);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows share their binding with other contact lists through contactView, including
		// the per-bind selection reset.
		return contactView(activity, (JSONObject) getChild(groupPosition, childPosition), convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
