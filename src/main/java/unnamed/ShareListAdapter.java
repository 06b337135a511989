/*
 * Binds share JSON objects to recycled rows: a poster block, the time, the text, up to three
 * picture slots, a comment button and a delete button. Pictures open the full-screen gallery
 * through the static showPictures, which ServiceCarousel also uses. The comment button opens
 * TodayPostCommentActivity for the share, and delete hands the row to the item callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavan.common.vo.ImageBean;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.today.TodayPhotoGalleryActivity;
import com.dorvavan.uetogether.activity.today.TodayPostCommentActivity;
import com.dorvavan.uetogether.entity.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布列表: one row per share (poster, time, text, up to three pictures, comments). Mode 1 is one
 * user's own list, whose page header shows the poster, so rows leave him out; mode 0 shows him.
 * On the user's own list (self) each row offers "删除", reported to the item callback as
 * (position, share).
 */
public class ShareListAdapter extends JsonListAdapter {
	/**
	 * These are the three picture slots in row order. A share with more pictures shows only the
	 * first three here, but the gallery gets all of them.
	 */
	private static final int[] PIC_IDS = { R.id.share_item_pic1_iv, R.id.share_item_pic2_iv, R.id.share_item_pic3_iv };
	private boolean self;
	private int mode;
	/**
	 * Only the second constructor sets this. The first leaves it false, so posters cannot be
	 * tapped.
	 */
	private boolean linkUser;
	private ActionCallback itemCallback;

	public ShareListAdapter(Activity activity, boolean self, int mode, ActionCallback itemCallback) {
		super(activity);
		this.self = self;
		this.mode = mode;
		this.itemCallback = itemCallback;
	}

	/**
	 * @param linkUser whether a tap on the poster opens his page
	 */
	public ShareListAdapter(Activity activity, boolean self, int mode, boolean linkUser) {
		// The cast selects the callback constructor, so this adapter has no item callback and
		// never shows delete.
		this(activity, self, mode, (ActionCallback) null);
		this.linkUser = linkUser;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is set on each call, including hiding the ones
		// the previous share used.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.v_share_item, parent, false);
		}
		final JSONObject share = list.get(position);
		final JSONObject user = share.optJSONObject("user");
		View userLayout = convertView.findViewById(R.id.share_item_user_ll);
		// The poster block shows only in mode 0 and only when the share carries a user. Any other
		// mode hides it.
		userLayout.setVisibility(mode == 0 && user != null ? View.VISIBLE : View.GONE);
		if (user != null) {
			ImageLoader.display(activity, user.optString("logoLink"), R.drawable.bg_photo_empty,
					(ImageView) convertView.findViewById(R.id.share_item_avatar_iv), true);
			((TextView) convertView.findViewById(R.id.share_item_name_tv)).setText(getUserName(user));
		}
		// Passing null removes a listener left over from a recycled row that had one.
		userLayout.setOnClickListener(linkUser ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUser(activity, user);
			}
		} : null);
		((TextView) convertView.findViewById(R.id.share_item_time_tv)).setText(DateUtils.formatDateTime(share.optLong("createTime")));
		((TextView) convertView.findViewById(R.id.share_item_content_tv)).setText(share.optString("content"));

		final JSONArray pics = share.optJSONArray("picList");
		for (int i = 0; i < PIC_IDS.length; i++) {
			ImageView picView = (ImageView) convertView.findViewById(PIC_IDS[i]);
			// For example, two pictures fill slots 1 and 2 and hide slot 3, and a missing picList
			// hides all three.
			if (pics != null && i < pics.length()) {
				picView.setVisibility(View.VISIBLE);
				ImageLoader.display(activity, pics.optJSONObject(i).optString("link"), picView);
				// The anonymous listener needs a final copy of the loop index.
				final int index = i;
				picView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictures(share, pics, index);
					}
				});
			} else {
				picView.setVisibility(View.GONE);
			}
		}

		TextView commentTv = (TextView) convertView.findViewById(R.id.share_item_comment_tv);
		commentTv.setText("评论(" + share.optInt("commentCount") + ")");
		commentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TodayPostCommentActivity.class);
				intent.putExtra("itemCode", share.optInt("id"));
				intent.putExtra("type", 1);
				// The row position is passed along to the comment screen.
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});

		View deleteTv = convertView.findViewById(R.id.share_item_delete_tv);
		deleteTv.setVisibility(self && itemCallback != null ? View.VISIBLE : View.GONE);
		deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemCallback.call(position, share);
			}
		});
		return convertView;
	}

	private void showPictures(JSONObject share, JSONArray pics, int index) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		for (int i = 0; i < pics.length(); i++) {
			JSONObject pic = pics.optJSONObject(i);
			// Every picture carries the share's text as its description.
			images.add(new ImageBean(pic.optInt("id"), share.optString("content"), pic.optString("link")));
		}
		showPictures(activity, images, index);
	}

	/**
	 * Shows the pictures large from the one at index, without the gallery's "more" button.
	 */
	static void showPictures(Context context, ArrayList<ImageBean> images, int index) {
		Intent intent = new Intent(context, TodayPhotoGalleryActivity.class);
		intent.putExtra("imglist", images);
		intent.putExtra("index", index);
		intent.putExtra("rightHide", true);
		context.startActivity(intent);
	}

	/**
	 * The name a user goes by: his nickname, else his name.
	 */
	static String getUserName(JSONObject user) {
		// A null user gives an empty name. An empty or missing nickname falls back to the name.
		if (user == null) {
			return "";
		}
		String nickName = user.optString("nickName");
		return StringUtil.isEmpty(nickName) ? user.optString("name") : nickName;
	}

	/**
	 * Opens the page of a user given as a User JSON.
	 */
	static void openUser(Activity activity, JSONObject user) {
		UserInfo info = new UserInfo();
		// Only the id, display name and logo link are copied into the UserInfo handed to the
		// user's share list.
		info.setUserId(user.optInt("id"));
		info.setName(getUserName(user));
		info.setAvatarUrl(user.optString("logoLink"));
		Intent intent = new Intent(activity, UserShareListActivity.class);
		intent.putExtra("userInfo", info);
		activity.startActivity(intent);
	}
}
