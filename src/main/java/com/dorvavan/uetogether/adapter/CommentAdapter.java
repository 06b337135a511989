/*
 * Binds a list of comment JSON objects to rows that show the author, avatar, text, time, like
 * count and inline replies. getView fills a recycled row through CommentViewHolder and hands the
 * reply block to initCommentChildList. The reply and long-press listeners come from the two
 * setters and are attached when a row is bound, while likes are handled here by calling DoctorApi
 * and updating the comment JSON in place. Callers can use dealChildComment to insert a new reply
 * into the shared list and getItemPositionById to find every row for a comment id, then must
 * refresh the adapter themselves.
 */
package com.dorvavan.uetogether.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.StringUtil;
import unnamed.LoginChecker;
import unnamed.JsonResponseCallback;
import unnamed.DoctorApi;
import unnamed.UiUtil;

public class CommentAdapter extends DorvavanBaseAdapter<JSONObject> {
	/**
	 * Shared handler for every reply label; it reads the comment id and author name from the
	 * label's tag_first and tag_second.
	 */
	private View.OnClickListener replayOnClinicListener;
	/**
	 * Shared long-press handler for every reply row; it reads the parent comment id from tag_first
	 * and the reply's index in commentList from tag_second.
	 */
	private View.OnLongClickListener childOnLongClickListener; 
	/**
	 * Layout mode passed at construction; getView checks only for the value 6.
	 */
	private int type;

	public CommentAdapter(Activity activity, Object target, int type) {
		super(activity, target);
		//type 为 6 时隐藏分割线
		this.type = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is the comment object held in the list, so the like handler below can change it and
		// then redraw.
		final JSONObject comment = list.get(position);
		final int commentId = comment.optInt("id");
		CommentViewHolder viewHolder;
		// Views are inflated once per new row and cached in the holder; recycled rows reuse them,
		// so every visible state below must be set again on each bind.
		if (convertView == null) {
			viewHolder = new CommentViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_comment_item, null);
			viewHolder.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.praiseTv = (TextView) convertView.findViewById(R.id.praise_tv);
			viewHolder.replyTv = (TextView) convertView.findViewById(R.id.reply_tv);
			viewHolder.splitLayout = convertView.findViewById(R.id.comment_split_layout_rl);
			viewHolder.noReplayLayout = convertView.findViewById(R.id.comment_noreplay_rl);
			viewHolder.newDataSplitLayout = convertView.findViewById(R.id.comment_new_data_split_layout_rl);
			viewHolder.dividerView = convertView.findViewById(R.id.comment_divider_v);
			viewHolder.childListLayout = (LinearLayout) convertView.findViewById(R.id.comment_child_list_ll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentViewHolder) convertView.getTag();
		}
		// Reset because a recycled row may still show a divider; it is turned back on only when
		// type is not 6 and the comment is not a split.
		viewHolder.dividerView.setVisibility(View.GONE);
		JSONArray childList = comment.optJSONArray("commentList");
		JSONObject user = comment.optJSONObject("user");

		// Display name is "name" when non-empty, otherwise "nickName". A verified doctor (status 3
		// and doctorFlag 1) always gets "name", even if it is empty: name "" with nickName "Lee"
		// shows "" for a doctor but "Lee" for anyone else.
		String name = "";
		if (user != null) {
			if (StringUtil.isEmpty(user.optString("name"))) {
				name = user.optString("nickName");
			} else {
				name = user.optString("name");
			}
			int status = user.optInt("status");
			int doctorFlag = user.optInt("doctorFlag");
			if (status == 3 && doctorFlag == 1) {
				name = user.optString("name");
			}
			ImageLoader.display(target, user.optString("logoLink"), R.drawable.bg_photo_empty, viewHolder.avatarIv, true);
			// A listener is installed on every bind so a recycled row never keeps another user's
			// handler; it opens DoctorInfoActivity only for a verified doctor.
			viewHolder.avatarIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status == 3 && doctorFlag == 1) {
						Intent intent = new Intent(mActivity, DoctorInfoActivity.class);
						intent.putExtra("doctorId", user.optInt("id"));
						mActivity.startActivity(intent);
					}
				}
			});
		} else {//头像设为默认
			viewHolder.avatarIv.setImageResource(R.drawable.bg_photo_empty);
			// Cleared so that a row without a user, showing the default avatar, does not keep the
			// listener from the row's previous binding.
			viewHolder.avatarIv.setOnClickListener(null);
		}
		viewHolder.nameTv.setText(name);
		// When replies exist, the label shows the count in the highlight colour (3 replies gives
		// "回复(3)") and the reply views are rebuilt. With no replies the label turns grey and the
		// empty-reply placeholder shows instead.
		if (childList != null && childList.length() > 0) {
			viewHolder.replyTv.setText("回复(" + childList.length() + ")");
			viewHolder.replyTv.setTextColor(UiUtil.getColor(R.color._0ec5ba));
			viewHolder.noReplayLayout.setVisibility(View.GONE);
			viewHolder.childListLayout.setVisibility(View.VISIBLE);
			initCommentChildList(commentId, childList, viewHolder.childListLayout);
		} else {
			viewHolder.replyTv.setText("回复(0)");
			viewHolder.replyTv.setTextColor(UiUtil.getColor(R.color._d0d0d0));
			viewHolder.noReplayLayout.setVisibility(View.VISIBLE);
			viewHolder.childListLayout.setVisibility(View.GONE);
		}
		//分割线
		if (type == 6) {
			viewHolder.splitLayout.setVisibility(View.GONE);
		} else {
			viewHolder.splitLayout.setVisibility(View.VISIBLE);
			viewHolder.noReplayLayout.setVisibility(View.GONE);
			if (comment.optInt("split") == 1) {
				viewHolder.newDataSplitLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
				viewHolder.newDataSplitLayout.setVisibility(View.GONE);
			}
		}

		// The comment id and resolved name are stored on the reply label for
		// replayOnClinicListener to read, because that one listener serves every row.
		viewHolder.replyTv.setTag(R.id.tag_first, commentId);
		viewHolder.replyTv.setTag(R.id.tag_second, name);
		viewHolder.replyTv.setOnClickListener(replayOnClinicListener);

		viewHolder.contentTv.setText(comment.optString("content"));
		viewHolder.timeTv.setText(DateUtils.format(comment.optLong("createTime")));
		// The like count and colour come straight from the JSON; praiseStatus 0 means not yet
		// liked and is drawn in grey.
		viewHolder.praiseTv.setText("赞(" + comment.optInt("praiseCount") + ")");
		if (comment.optInt("praiseStatus") == 0) {
			viewHolder.praiseTv.setTextColor(UiUtil.getColor(R.color._d0d0d0));
		} else {
			viewHolder.praiseTv.setTextColor(UiUtil.getColor(R.color._0ec5ba));
		}
		viewHolder.praiseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// praiseStatus is read at click time, so once a like succeeds and sets it to 1,
				// further taps do nothing.
				if (LoginChecker.isLoggedIn(mActivity) && comment.optInt("praiseStatus") == 0) {
					DoctorApi.praiseComment(CommentAdapter.this.mActivity, commentId, new JsonResponseCallback(mActivity) {
						@Override
						public void onSuccess(Response response, JSONObject result) {
							int resCode = result.optInt("resCode");
							// On resCode 0 the like is applied locally: praiseStatus becomes 1 and
							// the count rises by one, for example from 4 to 5.
							// notifyDataSetChanged then redraws the row as "赞(5)" in the highlight
							// colour. Any other code goes to onFailure with the server's resMsg.
							if (resCode == 0) {
								try {
									comment.put("praiseStatus", 1);
									comment.put("praiseCount", comment.optInt("praiseCount") + 1);
									CommentAdapter.this.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								onFailure(resCode, result.optString("resMsg"));
							}
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Rebuilds the reply block from scratch. Old views are cleared first, because a recycled row
	 * would otherwise stack the previous comment's replies, and then one view is inflated per
	 * reply.
	 */
	private void initCommentChildList(int commentId, JSONArray childList, LinearLayout childListLayout) {
		childListLayout.removeAllViews();
		for (int i = 0; i < childList.length(); i++) {
			JSONObject childComment = childList.optJSONObject(i);
			JSONObject childCommentUser = childComment.optJSONObject("user");
			JSONObject childCommentMyClinic = childComment.optJSONObject("myClinic");
			View childView = LayoutInflater.from(mActivity).inflate(R.layout.v_comment_child_item, null);
			// The verified-doctor check here reads status and doctorFlag from the reply object
			// itself, while the fallback name comes from the reply's "user" object.
			int status = childComment.optInt("status");
			int doctorFlag = childComment.optInt("doctorFlag");
			String name = StringUtil.isEmpty(childCommentUser.optString("name")) ? childCommentUser.optString("nickName") : childCommentUser.optString("name");
			if (status == 3 && doctorFlag == 1) {
				name = childComment.optString("name");
			}
			((TextView) childView.findViewById(R.id.name_tv)).setText(name);
			// The clinic line is filled only when the reply has "myClinic"; the view is freshly
			// inflated, so no old text can remain.
			if (childCommentMyClinic != null) {
				((TextView) childView.findViewById(R.id.clinic_tv)).setText(childCommentMyClinic.optString("name"));
			}
			ImageView circleMemberImageView = (ImageView) childView.findViewById(R.id.avatar_iv);
			ImageLoader.display(target, childCommentUser.optString("logoLink"), R.drawable.bg_photo_empty, circleMemberImageView, true);
			((TextView) childView.findViewById(R.id.content_tv)).setText(childComment.optString("content"));
			((TextView) childView.findViewById(R.id.time_tv)).setText(DateUtils.format(childComment.optLong("createTime")));
			// The parent comment id and reply index i are tagged for childOnLongClickListener. The
			// index is the reply's position in commentList at bind time, so it no longer matches
			// if replies are inserted before the list is bound again.
			childView.findViewById(R.id.comment_child_item_ll).setTag(R.id.tag_first, commentId);
			childView.findViewById(R.id.comment_child_item_ll).setTag(R.id.tag_second, i);
			childView.findViewById(R.id.comment_child_item_ll).setOnLongClickListener(childOnLongClickListener);
			childListLayout.addView(childView);
		}
	}

	class CommentViewHolder {
		ImageView avatarIv;
		TextView nameTv;
		TextView contentTv;
		TextView timeTv;
		TextView praiseTv;
		TextView replyTv;
		View splitLayout;
		View noReplayLayout;
		View newDataSplitLayout;
		View dividerView;
		LinearLayout childListLayout;
	}

	//查找指定评论id所在的所有位置
	public List<Integer> getItemPositionById(int commentId) {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			int id = list.get(i).optInt("id");
			if (commentId == id) {
				positions.add(i);
			}
		}
		return positions;
	}

	//将新回复插入到子评论列表开头
	public void dealChildComment(int position, JSONObject comment) {
		// Builds a fresh array with the new reply at index 0 and copies the old replies after it,
		// so [a, b] becomes [new, a, b]. It does not redraw; call notifyDataSetChanged afterwards.
		try {
			JSONObject obj = list.get(position);
			JSONArray childList = new JSONArray();
			childList.put(0, comment);
			if (obj.has("commentList")) {
				JSONArray old = obj.optJSONArray("commentList");
				for (int i = 0; i < old.length(); i++) {
					childList.put(i + 1, old.optJSONObject(i));
				}
			}
			obj.put("commentList", childList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both listeners are read only when rows are bound, so set them before the list is shown, or
	 * refresh afterwards.
	 */
	public void setReplayOnClinicListener(View.OnClickListener replayOnClinicListener) {
		this.replayOnClinicListener = replayOnClinicListener;
	}

	public void setChildOnLongClickListener(View.OnLongClickListener childOnLongClickListener) {
		this.childOnLongClickListener = childOnLongClickListener;
	}
}
