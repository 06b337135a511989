/*
 * Binds each comment JSON from the inherited list into a recycled row. The avatar comes from the
 * user's logoLink with a placeholder, the name from ShareListAdapter.getUserName, and the time
 * from the formatted createTime, followed by the content. mode is fixed at construction and only
 * decides whether avatars are tappable.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

import org.json.JSONObject;

/**
 * 评论列表: one row per comment (avatar, name, time, text). In mode 1 a commenter's avatar opens
 * his page.
 */
public class TodayCommentAdapter extends JsonListAdapter {
	private int mode;

	public TodayCommentAdapter(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_today_comment_item, parent, false);
		}
		JSONObject comment = list.get(position);
		final JSONObject user = comment.optJSONObject("user");
		ImageView avatar = (ImageView) convertView.findViewById(R.id.comment_item_avatar_iv);
		ImageLoader.display(activity, user == null ? null : user.optString("logoLink"), R.drawable.bg_photo_empty, avatar, true);
		((TextView) convertView.findViewById(R.id.comment_item_name_tv)).setText(ShareListAdapter.getUserName(user));
		((TextView) convertView.findViewById(R.id.comment_item_time_tv)).setText(DateUtils.formatDateTime(comment.optLong("createTime")));
		((TextView) convertView.findViewById(R.id.comment_item_content_tv)).setText(comment.optString("content"));
		// The listener is reset on every bind, and set to null when mode is not 1 or the user is
		// missing, so a recycled row never keeps the click of the comment it showed before.
		avatar.setOnClickListener(mode == 1 && user != null ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareListAdapter.openUser(activity, user);
			}
		} : null);
		return convertView;
	}
}
