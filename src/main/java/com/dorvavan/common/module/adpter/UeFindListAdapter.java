/*
 * Fills post rows from JSON and rebuilds each row's picture strip on every bind: the old pictures
 * are removed, then at most three new square ImageViews are added. picWidth and addPhoto are
 * package-level helpers that UeNewsListAdapter also uses, so changing their sizing affects both
 * lists.
 */
package com.dorvavan.common.module.adpter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.common.adpter.DorvavanBaseAdapter;
import com.dorvavan.uetogether.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageLoader;

/**
 * List of posts (a clinic's notices): who posted it, title, text, up to three of its pictures and
 * the comment count. In mode 1 the poster is the clinic, whose name the screen puts in each row
 * as clinicName; otherwise it is the row's user.
 */
public class UeFindListAdapter extends DorvavanBaseAdapter<JSONObject> {
	private static final int MAX_PHOTOS = 3;
	private int mode;
	private int picWidth;

	public UeFindListAdapter(Activity activity, Object target) {
		super(activity, target);
		picWidth = picWidth(activity);
	}

	/** Three pictures side by side in a row less its padding. */
	static int picWidth(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Screen width minus 40dp of padding, split three ways: on a 1080-pixel screen at density
		// 3, (1080 - 120) / 3 = 320 pixels each. The cast applies before the division, so the
		// division is on integers.
		return (int) (dm.widthPixels - 40 * dm.density) / 3;
	}

	/** Adds a square picture, width wide, to a row's pictures, dp5 after the one before. */
	static ImageView addPhoto(LinearLayout photoLl, Object target, String link, int width) {
		ImageView picIv = new ImageView(photoLl.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
		// The first picture gets no left margin so the strip starts flush; each later picture is
		// spaced by dp5.
		if (photoLl.getChildCount() > 0) {
			lp.leftMargin = photoLl.getResources().getDimensionPixelSize(R.dimen.dp5);
		}
		picIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.display(target, link, picIv);
		photoLl.addView(picIv, lp);
		return picIv;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.v_find_items, parent, false);
		}
		JSONObject item = list.get(position);
		JSONObject user = item.optJSONObject("user");
		// In mode 1 a missing clinicName gives empty text; in other modes a post without a user
		// shows no name.
		String creator = mode == 1 ? item.optString("clinicName") : (user != null ? user.optString("name") : "");
		((TextView) convertView.findViewById(R.id.find_item_creator_tv)).setText(creator);
		((TextView) convertView.findViewById(R.id.find_item_title_tv)).setText(item.optString("title"));
		((TextView) convertView.findViewById(R.id.find_item_desc_tv)).setText(item.optString("desc"));
		((TextView) convertView.findViewById(R.id.find_item_comment_tv)).setText(item.optInt("commentCount") + "评论");

		LinearLayout photoLl = (LinearLayout) convertView.findViewById(R.id.find_item_photo_ll);
		// Recycled rows still hold the previous post's pictures, so those are removed before new
		// ones are added.
		photoLl.removeAllViews();
		JSONArray picList = item.optJSONArray("picList");
		// A null or empty picList gives 0 and hides the strip; five pictures give 3.
		int count = picList == null ? 0 : Math.min(picList.length(), MAX_PHOTOS);
		for (int i = 0; i < count; i++) {
			addPhoto(photoLl, target, picList.optJSONObject(i).optString("link"), picWidth);
		}
		photoLl.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
