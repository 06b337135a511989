/*
 * Binds each JSON user in the list to a v_follow_item row, reusing convertView when one is given.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * The rows of a follow list: avatar, name, a doctor's hospital and department, and whether the
 * user follows the person (followStatus).
 */
public class FollowListAdapter extends JsonListAdapter {

	public FollowListAdapter(Activity activity, int userId) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.v_follow_item, parent, false);
		JSONObject user = getItem(position);
		ImageLoader.load(activity, user.optString("logoLink"), R.drawable.bg_imgdefault, (ImageView) row.findViewById(R.id.avatar_iv), true);
		((TextView) row.findViewById(R.id.name_tv)).setText(user.optString("name"));
		((TextView) row.findViewById(R.id.desc_tv)).setText(user.optString("hospitalName") + " " + user.optString("departmentName"));
		((TextView) row.findViewById(R.id.follow_tv)).setText(user.optInt("followStatus") == 1 ? "已关注" : "");
		return row;
	}
}
